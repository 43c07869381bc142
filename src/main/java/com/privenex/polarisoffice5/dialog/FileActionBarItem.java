/*
 * Holds the data for one action-bar or popup menu entry, read by FileActionBarAdapter. Every
 * constructor enables the item and sets the service type to -1. With an icon id of 0 the adapter
 * then draws a text-only row, unless the caller sets m_nServiceType afterwards.
 */
package com.privenex.polarisoffice5.dialog;

public class FileActionBarItem {

    public int m_nMenuId;
    public int m_nIconId;
    public String m_strText;
    public boolean m_bEnable;
    public String m_strUserId;
    /**
     * Stays null unless the five-argument constructor is used; the adapter treats null and empty
     * the same.
     */
    public String m_strPath;
    /**
     * -1 marks no web storage service; other values index WSConfigDataList or the application
     * package list in the adapter.
     */
    public int m_nServiceType;

    public FileActionBarItem(int nMenuId, int nIconId, String strText) {

        m_nMenuId = nMenuId;
        m_nIconId = nIconId;
        m_strText = strText;
        m_strUserId = "";
        m_bEnable = true;
        m_nServiceType = -1;
    }

    public FileActionBarItem(int nMenuId, int nIconId, String strText, String strUserId) {

        m_nMenuId = nMenuId;
        m_nIconId = nIconId;
        m_strText = strText;
        m_strUserId = strUserId;
        m_bEnable = true;
        m_nServiceType = -1;
    }

    public FileActionBarItem(int nMenuId, int nIconId, String strText, String strUserId, String strPath) {

        m_nMenuId = nMenuId;
        m_nIconId = nIconId;
        m_strText = strText;
        m_strUserId = strUserId;
        m_strPath = strPath;
        m_bEnable = true;
        m_nServiceType = -1;
    }
}
