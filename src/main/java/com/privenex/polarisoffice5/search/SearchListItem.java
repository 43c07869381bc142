/*
 * Holds one row of the search-word table: its key, the word, and its insert and last-access times
 * in milliseconds.
 */
package com.privenex.polarisoffice5.search;

public class SearchListItem {
    int      m_nSearchId;            // prime key
    /**
     * SearchListManager never sets this field, so items it builds keep 0.
     */
    int      m_nSearchIconId;
    String 	m_strWord;
    long     m_nInsertDate;
    long     m_nAccessDate;
    
    
    public SearchListItem() {
    	m_nSearchId         = 0;
        m_nSearchIconId     = 0;
        m_strWord       	= "";
        m_nInsertDate       = 0;
        m_nAccessDate       = 0;
    }
    
    public SearchListItem( int aId, int nIconId, String strWord, long insertDate, long accessDate ) {
    	m_nSearchId         = aId;
        m_nSearchIconId     = nIconId;
        m_strWord       = strWord;
        m_nInsertDate       = insertDate;
        m_nAccessDate       = accessDate;
    }
}
