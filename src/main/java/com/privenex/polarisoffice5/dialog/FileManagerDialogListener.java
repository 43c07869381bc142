/*
 * Dispatches the buttons of confirmation and input dialogs to the activity that opened them. The
 * constructor fixes a dialog kind, and each click picks a branch by that kind and then by the
 * runtime class of the parent, calling that activity's handler directly. For most kinds only the
 * positive button does anything. For kind 8, any other button calls the matching cancel handler.
 * Kinds 5, 6 and 7 pass along the text stored by setInputName, so that must be set before the
 * click arrives.
 */
package com.privenex.polarisoffice5.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.privenex.common.util.Utils;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.polarisoffice5.OfficeFileBaseActivity;
import com.privenex.polarisoffice5.OfficeHomeActivity;
import com.privenex.polarisoffice5.account.AddAccountActivity;
import com.privenex.polarisoffice5.browser.OfficeFileManager;
import com.privenex.polarisoffice5.favorite.FavoriteListActivity;
import com.privenex.polarisoffice5.search.SearchListActivity;
import com.privenex.polarisoffice5.types.TypesListActivity;

public class FileManagerDialogListener implements DialogInterface.OnClickListener
{
	/**
	 * Owning activity; its concrete class decides which handler each click reaches, and a parent
	 * matching no branch makes the click a no-op.
	 */
	private Activity	m_oParent;
	/**
	 * Dialog kind chosen by the caller; values not listed in the switch (for example 1) make every
	 * click do nothing beyond the first call in onClick.
	 */
	private int type = 0;
	/**
	 * Name typed by the user, read only for kinds 5, 6 and 7; it stays null if setInputName was
	 * never called.
	 */
	private String inputName;
	
	public FileManagerDialogListener(Activity parent, int _nType)
	{
		m_oParent = parent;
		type = _nType;
	}

	public void setInputName(String name)
	{
		inputName = name;
	}
	
	@Override
	public void onClick(DialogInterface v, int id)
	{
		// Runs on every click, whichever button or kind, before any handler is chosen.
		Utils.setButtonDisable();
		
		switch (type)
		{
		case 0:
			if (id == DialogInterface.BUTTON_POSITIVE)
			{
				// Java takes the first matching instanceof, so a more specific class must be
				// tested before a broader one it extends, or its handler would be skipped.
				if (m_oParent instanceof OfficeFileManager) {
					OfficeFileManager parent = (OfficeFileManager)m_oParent;
					parent.onConfirmDelete();
				} else if (m_oParent instanceof OfficeFileBaseActivity) {
					OfficeFileBaseActivity parent = (OfficeFileBaseActivity)m_oParent;
					parent.onConfirmDelete();
				}
			}
			break;
			
		case 2:
			if (id == DialogInterface.BUTTON_POSITIVE)
			{
				if(m_oParent instanceof FavoriteListActivity)
				{
					FavoriteListActivity parent = (FavoriteListActivity)m_oParent;
					parent.onDeleteFavorite();
				}
			}
			break;
			
		case 3:
			if (id == DialogInterface.BUTTON_POSITIVE)
			{
				if (m_oParent instanceof OfficeFileBaseActivity) {
					OfficeFileBaseActivity parent = (OfficeFileBaseActivity)m_oParent;
					parent.onRemoveAccount();
				} else if (m_oParent instanceof OfficeHomeActivity) {
					OfficeHomeActivity parent = (OfficeHomeActivity)m_oParent;
					parent.onRemoveAccount();
				}
			}
			break;
			
		case 4:
			if (id == DialogInterface.BUTTON_POSITIVE)
			{
				if (m_oParent instanceof OfficeFileBaseActivity) {
					OfficeFileBaseActivity parent = (OfficeFileBaseActivity)m_oParent;
					parent.onSyncStart();
				}
			}
			break;
			
		case 5:
		// Kinds 5 and 6 share one path: both hand the typed name to onConfirmRename.
		case 6:
			if (id == DialogInterface.BUTTON_POSITIVE)
			{
				if (m_oParent instanceof OfficeFileBaseActivity) {
					OfficeFileBaseActivity parent = (OfficeFileBaseActivity)m_oParent;
					parent.onConfirmRename(inputName);
				}
			}
			break;
			
		case 7:
			if (id == DialogInterface.BUTTON_POSITIVE)
			{
				if (m_oParent instanceof OfficeFileBaseActivity) {
					OfficeFileBaseActivity parent = (OfficeFileBaseActivity)m_oParent;
					parent.onConfirmCreateFolder(inputName);
				} else if (m_oParent instanceof FileSelectActivity) {
					FileSelectActivity parent = (FileSelectActivity)m_oParent;
					parent.onConfirmCreateFolder(inputName);
				}
			}
			break;
			
		case 8:
			if (id == DialogInterface.BUTTON_POSITIVE)
			{
				if (m_oParent instanceof TypesListActivity) {
					TypesListActivity parent = (TypesListActivity)m_oParent;
					parent.onAllowCloudConnection();
				} else if (m_oParent instanceof SearchListActivity) {
					SearchListActivity parent = (SearchListActivity)m_oParent;
					parent.onAllowCloudConnection();
				} else if (m_oParent instanceof FileBaseActivity) {
					FileBaseActivity parent = (FileBaseActivity)m_oParent;
					parent.onAllowCloudConnection();
				} else if (m_oParent instanceof FileSyncActivity) {
					FileSyncActivity parent = (FileSyncActivity)m_oParent;
					parent.onAllowCloudConnection();
				} else if (m_oParent instanceof AddAccountActivity) {
					AddAccountActivity parent = (AddAccountActivity)m_oParent;
					parent.onAllowCloudConnection();
				}
			} else {
				if (m_oParent instanceof TypesListActivity) {
					TypesListActivity parent = (TypesListActivity)m_oParent;
					parent.onCancelCloudConnection();
				} else if (m_oParent instanceof FileSelectActivity) {
					FileSelectActivity parent = (FileSelectActivity)m_oParent;
					parent.onCancelCloudConnection();
				} else if (m_oParent instanceof FileBaseActivity) {
					FileBaseActivity parent = (FileBaseActivity)m_oParent;
					parent.onCancelCloudConnection();
				} else if (m_oParent instanceof FileSyncActivity) {
					FileSyncActivity parent = (FileSyncActivity)m_oParent;
					parent.onCancelCloudConnection();
				} else if (m_oParent instanceof AddAccountActivity) {
					AddAccountActivity parent = (AddAccountActivity)m_oParent;
					parent.onCancelCloudConnection();
				}
			}
			break;
		}
	}

}
