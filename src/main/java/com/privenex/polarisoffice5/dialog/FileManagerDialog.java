/*
 * Builds and shows AlertDialogs for file-manager actions: confirmations (delete, clear history,
 * delete favorite, remove account, sync, use network) and name entry (rename file, rename folder,
 * new folder). Each public *Dlg method stores a dialog type code, title and message resource in
 * fields, then calls showPromptFileName. That method creates the dialog with a fresh
 * FileManagerDialogListener to handle the buttons. For name dialogs, EditWatcher checks the text
 * on every edit, using isExist against the parent path. It passes the current name to the listener
 * and turns OK on or off. setWebInfo must come before a name dialog for remote existence checks to
 * use the right service and account. onShow and onSDCardRemoved act on the dialog already built.
 */
package com.privenex.polarisoffice5.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.file.FileInputFilter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.polarisoffice5.R;

import java.io.File;

public class FileManagerDialog {

    private Activity m_oParent = null;
    private AlertDialog m_oDialog = null;
    private EditText m_oEditText = null;
    private TextView m_oTextView = null;
    /**
     * Recreated for each dialog shown; EditWatcher keeps it updated with the latest valid or
     * rejected name.
     */
    private FileManagerDialogListener listener;

    /**
     * -1 means no dialog has been prepared; 0 to 8 are the codes named in the switch comments
     * below.
     */
    private int m_nDialogType = -1;
    private int m_nTitleId = -1;
    private int m_nMessage = -1;
    private int m_nItemCount = 0;
    /**
     * Character limit for the name field; raised by 5 when the field also holds an extension and
     * for folder dialogs.
     */
    private int m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH;
    private int m_nServiceType = -1;

    /**
     * Name without extension, used in rename-file mode to select only the name part of the field.
     */
    private String m_strName = null;
    private String m_strFileName = null;
    private String m_strParentPath = null;
    private String m_strExt = null;
    /**
     * Set from the constructor's file; onSDCardRemoved checks whether it still exists, and isExist
     * only appends the extension when it is non-null.
     */
    private String m_strPath = null;
    private String m_strAccount = null;

    private boolean m_bLocal = true;
    private boolean m_bEditFolder = false;

    public FileManagerDialog(Activity activity, FileListItem oFileInfo) {

        m_oParent = activity;
        if ( oFileInfo != null ) {
            m_strPath = oFileInfo.getAbsolutePath();
        }
    }

    public void setWebInfo(int nType , String strAccount) {
        m_nServiceType = nType;
        m_strAccount = strAccount;
    }

    public boolean isShowing() {

        if(m_oDialog == null) {
            return false;
        }
        return m_oDialog.isShowing();
    }

    public void dismiss() {

        if(isShowing() == true) {
            m_oDialog.dismiss();
        }
    }


    public void onPause() {

    }

    public void onResume() {

    }

    /**
     * Reapplies title, message and button labels to the existing dialog using the same formatting
     * as showPromptFileName; it does nothing before a dialog type is set.
     */
    public void onShow() {

        if (m_nDialogType != -1) {
            m_oDialog.setTitle(m_nTitleId);

            switch(m_nDialogType) {
                case 0 : // delete
                    m_oDialog.setMessage(String.format(m_oParent.getString(m_nMessage), m_nItemCount));
                    break;
                case 3 : // remove account
                    m_oDialog.setMessage(String.format(m_oParent.getString(m_nMessage), m_strAccount));
                    break;
                case 4 : // sync
                    m_oDialog.setMessage(String.format(m_oParent.getString(m_nMessage), m_strAccount));
                    break;

                case 5 : // rename file
                case 6 : // rename folder
                case 7 : // new folder
                    break;
                default :
                    m_oDialog.setMessage(m_oParent.getString(m_nMessage));
                    break;
            }


            // Remove account (3) is not listed, so its button labels are left as set when the
            // dialog was shown.
            switch(m_nDialogType) {
                case 0 : // delete
                case 1 : // clear history
                case 2 : // delete favorite
                case 4 : // sync
                case 5 : // rename file
                case 6 : // rename folder
                case 7 : // new folder
                case 8 : // use network
                    m_oDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(com.privenex.polarisoffice5.R.string.cm_btn_ok);
                    m_oDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(com.privenex.polarisoffice5.R.string.cm_btn_cancel);
                    break;

            }
        }
    }

    /**
     * With a backing path, the dialog closes only once that file is gone. Without one, only
     * clear-history and delete-favorite dialogs are closed.
     */
    public void onSDCardRemoved() {

        if(m_strPath != null && m_strPath.length() != 0) {
            File file = new File(m_strPath);
            if (file.exists() == false) {
                if (isShowing() == true) {
                    dismiss();
                }
            }
        } else {
            switch(m_nDialogType) {
                case 1 : // clear history
                case 2 : // delete favorite
                    dismiss();
                    break;
            }
        }
    }


    public void inputNameDlg(int nDialogType, String strFileName, String strParentPath, String strExt, boolean bLocal) {

        m_nDialogType = nDialogType;
        m_strFileName = strFileName;
        m_strParentPath = strParentPath;
        m_strExt = strExt;
        m_bLocal = bLocal;

        // For rename file, when the preference checked below is on and the file is local, the
        // extension either joins the editable text or stays out of it. The choice depends on
        // CMModelDefine.B.USE_EXT_CHANGE(). For example, name "report" with extension "docx" shows
        // "report.docx" with room for 5 more characters, while m_strName stays "report" for the
        // selection.
        switch(m_nDialogType) {
            case 5 : // rename file
                m_nTitleId = com.privenex.polarisoffice5.R.string.po_dlg_title_rename_file;
                //Rename파일명의 확장자 감추기 설정이 되어있고, 로컬인 경우에만 확장자를 분리한다.
                if (RuntimeConfig.getInstance().getBooleanPreference(m_oParent, 13, true)
                        && (true == m_bLocal)) {
                    if(CMModelDefine.B.USE_EXT_CHANGE()) {
                        m_strName = m_strFileName;
                        m_strFileName = combineFileName(m_strFileName, m_strExt);
                        m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH + 5;
                    } else {
                        m_strName = m_strFileName;
                        m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH;
                    }
                } else {
                    m_strName = m_strFileName;
                    m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH;
                }
                break;
            case 6 : // rename folder
                m_bEditFolder = true;
                m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH + 5;
                m_nTitleId = com.privenex.polarisoffice5.R.string.po_dlg_title_rename_folder;
                break;
            case 7 : // new folder
                m_bEditFolder = true;
                m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH + 5;
                m_nTitleId = com.privenex.polarisoffice5.R.string.po_dlg_title_new_folder;
                // A new folder without a suggested name gets the first default name not yet taken
                // in the parent folder.
                if( m_strFileName == null || m_strFileName.length() == 0) {
                    m_strFileName = decideFolderName(m_strParentPath, m_bLocal);
                }
                break;
        }

        showPromptFileName();
    }

    /**
     * The message is a format string filled with the count, so deleting 3 items puts 3 in the
     * text.
     */
    public void deleteDlg(int nCount) {

        m_nDialogType = 0;
        m_nTitleId = com.privenex.polarisoffice5.R.string.po_menu_item_delete;
        m_nMessage = com.privenex.polarisoffice5.R.string.cm_msg_delete_file;
        m_nItemCount = nCount;

        showPromptFileName();
    }

    public void clearHistoryDlg() {

        m_nDialogType = 1;
        m_nTitleId = com.privenex.polarisoffice5.R.string.po_dlg_title_clear_history;
        m_nMessage = com.privenex.polarisoffice5.R.string.po_msg_clear_history;

        showPromptFileName();
    }

    public void deleteFavoriteDlg() {

        m_nDialogType = 2;
        m_nTitleId = com.privenex.polarisoffice5.R.string.cm_notification_title;
        m_nMessage = com.privenex.polarisoffice5.R.string.po_msg_delete_favorite;

        showPromptFileName();
    }

    public void removeAccountDlg(String strAccount) {

        m_nDialogType = 3;
        m_nTitleId = com.privenex.polarisoffice5.R.string.cm_account_delete;
        m_nMessage = com.privenex.polarisoffice5.R.string.cm_msg_delete_navi_account;
        m_strAccount = strAccount;

        showPromptFileName();
    }

    public void selvasSyncDlg() {

        m_nDialogType = 4;
        m_nTitleId = com.privenex.polarisoffice5.R.string.po_dlg_title_sync;
        m_nMessage = com.privenex.polarisoffice5.R.string.po_msg_sync_charge;

        // China builds swap in their own sync message; the title stays the same.
        if(CMModelDefine.isChina() == true) {
            m_nMessage = com.privenex.polarisoffice5.R.string.po_msg_sync_charge_china;
        }

        showPromptFileName();
    }

    public void useNetworkDlg() {

        m_nDialogType = 8;
        m_nTitleId = R.string.cm_setting_network;
        m_nMessage = R.string.po_msg_use_network;

        showPromptFileName();
    }

    private void showPromptFileName() {

        View oView = LayoutInflater.from(m_oParent).inflate(com.privenex.polarisoffice5.R.layout.po_common_dialog, null);
        AlertDialog.Builder builder =  new AlertDialog.Builder(m_oParent, CMModelDefine.I.DIALOG_THEME());
        builder.setTitle(m_nTitleId);
        // The delete dialog shows only its message; every other type gets the common layout as its
        // custom view.
        if(m_nDialogType != 0) {
            builder.setView(oView);
        }

        listener = new FileManagerDialogListener(m_oParent, m_nDialogType);
        builder.setPositiveButton(com.privenex.polarisoffice5.R.string.cm_btn_ok, listener);
        builder.setNegativeButton(com.privenex.polarisoffice5.R.string.cm_btn_cancel, listener);

        switch( m_nDialogType ) {
            case 0 : // delete
                builder.setMessage(String.format(m_oParent.getString(m_nMessage), m_nItemCount));
                break;
            case 5 : // rename file
            case 6 : // rename folder
            case 7 : // new folder
                break;
            case 3 : // remove account
            case 4 : // sync
                builder.setMessage(String.format(m_oParent.getString(m_nMessage), m_strAccount));
                break;
            default :
                builder.setMessage(m_nMessage);
                break;
        }

        // Confirmation dialogs hide both the edit field and the error text. The use-network dialog
        // also ignores Back, so the user must press a button.
        switch( m_nDialogType ) {
            case 0 : // delete
            case 1 : // clear history
            case 2 : // delete favorite
            case 3 : // remove account
            case 4 : // sync
            case 8 : // use network
                m_oEditText = (EditText)oView.findViewById(com.privenex.polarisoffice5.R.id.fm_dialog_edit);
                m_oEditText.setVisibility(View.GONE);

                m_oTextView = (TextView)oView.findViewById(com.privenex.polarisoffice5.R.id.fm_dialog_text);
                m_oTextView.setVisibility(View.GONE);

                m_oDialog = builder.create();
                m_oDialog.setCanceledOnTouchOutside(false);
                if( m_nDialogType == 8 ) {
                    m_oDialog.setCancelable(false);
                }
                m_oDialog.show();

                // Button labels are set after show because AlertDialog.getButton returns null
                // until the dialog has been shown.
                m_oDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(com.privenex.polarisoffice5.R.string.cm_btn_ok);
                m_oDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(com.privenex.polarisoffice5.R.string.cm_btn_cancel);
                break;
            case 5 : // rename file
            case 6 : // rename folder
            case 7 : // new folder
                m_oEditText = (EditText)oView.findViewById(com.privenex.polarisoffice5.R.id.fm_dialog_edit);
                m_oEditText.setVisibility(View.VISIBLE);
                m_oEditText.setText(m_strFileName);

                if ( m_strFileName != null ) {

                    // A name longer than the limit is cut to m_nMaxLength characters and fully
                    // selected. Otherwise rename file selects only m_strName, so typing replaces
                    // the name and keeps the extension, and the folder dialogs select the whole
                    // text.
                    if ( m_strFileName.length() > m_nMaxLength ) {
                        String strWithoutExt = m_strFileName;
                        if ( strWithoutExt != null ) {
                            m_oEditText.setText( strWithoutExt.subSequence(0, m_nMaxLength) );
                            m_oEditText.setSelection(0, m_nMaxLength);
                        }
                    } else {

                        if ( m_nDialogType == 5 ) {
                            m_oEditText.setSelection(0, m_strName.length());
                        } else {
                            m_oEditText.setSelection(0, m_strFileName.length());
                        }
                    }
                }

                // Gives the listener the starting name so OK works without any edit, as in a
                // new-folder dialog with its default name.
                listener.setInputName( m_strFileName );

                // FileInputFilter enforces the length limit and the character rules, which differ
                // for folder names.
                FileInputFilter inputFilter = new FileInputFilter(m_oParent);
                inputFilter.setMaxLength(m_nMaxLength);
                inputFilter.setEditFolder(m_bEditFolder);
                InputFilter[] filter = inputFilter.getFilters();
                m_oEditText.setFilters(filter);

                // Added after setText so the watcher reacts only to user edits, not to the
                // prefilled name.
                EditWatcher wather = new EditWatcher();
                m_oEditText.addTextChangedListener(wather);

                m_oTextView = (TextView)oView.findViewById(com.privenex.polarisoffice5.R.id.fm_dialog_text);
                m_oTextView.setVisibility(View.GONE);

                m_oDialog = builder.create();
                m_oDialog.setCanceledOnTouchOutside(false);
                m_oDialog.show();

                m_oDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(com.privenex.polarisoffice5.R.string.cm_btn_ok);
                m_oDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(com.privenex.polarisoffice5.R.string.cm_btn_cancel);

                // OK stays disabled until the name is changed
                if(m_nDialogType == 5 || m_nDialogType == 6) {
                    m_oDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                }

                // Keeps the keyboard open and resizes the dialog so the name field stays visible
                // above it.
                m_oDialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                );

                break;
        }

        if(m_oDialog != null) {

            m_oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });

            m_oDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {

                    boolean bRet = false;
                    // KEYCODE_MENU falls through to KEYCODE_SEARCH, so both keys are consumed and
                    // do nothing; all other keys pass on to the dialog.
                    switch ( keyCode ) {
                        case KeyEvent.KEYCODE_MENU:
                            bRet = true;
                        case KeyEvent.KEYCODE_SEARCH:
                            bRet = true;
                        default:
                            break;
                    }
                    return bRet;
                }
            });
        }
    }

    private class EditWatcher implements TextWatcher {

        int m_nErrorMessageId = 0;

        public EditWatcher() {
        }

        @Override
        public void afterTextChanged(Editable arg0) {

            // Leading and trailing spaces are dropped before every check and before the name is
            // handed to the listener.
            String strFileName = arg0.toString().trim();

            // An empty name clears any error text and blocks OK.
            if(strFileName.length() == 0) {
                m_nErrorMessageId = 0;
                m_oTextView.setVisibility(View.GONE);
                m_oDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                return;
            }
            // A leading dot is rejected only for the name dialogs. Type 3 resets the error id, so
            // no message is shown and checking goes on.
            if(strFileName.charAt(0) == '.') {
                switch(m_nDialogType) {
                    case 3 : // remove account
                        m_nErrorMessageId = 0;
                        break;
                    case 5 : // rename file
                    case 6 : // rename folder
                    case 7 : // new folder
                        m_nErrorMessageId = com.privenex.polarisoffice5.R.string.fm_err_invalid_filename;
                        break;
                }
                if(m_nErrorMessageId > 0) {
                    m_oTextView.setText(m_nErrorMessageId);
                    m_oTextView.setVisibility(View.VISIBLE);
                    m_oDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    return;
                }
            }
            // An existing name shows a toast instead of the inline error. The name is still passed
            // to the listener, but OK stays disabled.
            if(isExist(strFileName) == true) {
                switch(m_nDialogType) {
                    case 3 : // remove account
                        m_nErrorMessageId = 0;
                        break;
                    case 5 : // rename file
                        m_nErrorMessageId = com.privenex.polarisoffice5.R.string.po_err_file_already_exists;
                        break;
                    case 6 : // rename folder
                    case 7 : // new folder
                        m_nErrorMessageId = com.privenex.polarisoffice5.R.string.po_err_folder_already_exists;
                        break;
                }
                if(m_nErrorMessageId > 0) {
                    Toast.makeText(m_oParent, m_oParent.getString(m_nErrorMessageId), Toast.LENGTH_LONG).show();

                    listener.setInputName( strFileName );

                    m_oDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    return;
                }
            }

            // Only a name that passed every check re-enables OK and hides the error text.
            listener.setInputName( strFileName );
            m_oTextView.setVisibility(View.GONE);
            m_oDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * Builds the full path from the parent path and the typed name, then asks FileManager whether
     * it exists locally or on the stored web service and account. Any NullPointerException, for
     * example from a null parent path or a null extension, yields false, which lets OK be enabled.
     */
    private boolean isExist(String strFileName) {

        boolean bRet = true;

        try {
            String strFilePath = m_strParentPath;

            // The root path already ends in a slash: "/" + "a" gives "/a", while "/docs" + "a"
            // gives "/docs/a".
            if(strFilePath.equals("/")) {
                strFilePath += strFileName;
            } else {
                strFilePath += "/" + strFileName;
            }

            //Rename파일명의 확장자 감추기 설정이 되어있고, 로컬인 경우에만 확장자를 분리하기에 분리 안할 때는 바인더던, 로컬이던 확장자 등록해야한다.
            if(((RuntimeConfig.getInstance().getBooleanPreference(m_oParent, 13, true) && !CMModelDefine.B.USE_EXT_CHANGE())
                    || ((RuntimeConfig.getInstance().getBooleanPreference(m_oParent, 13, true) == false)||(m_bLocal == false)))
                    && (m_strPath != null && m_strExt.length() > 0))
            {
                // The extension is added whenever the edit field did not already contain it, so
                // "/docs/report" with extension "docx" is checked as "/docs/report.docx".
                strFilePath += "." + m_strExt;
            }
            bRet = FileManager.isExist(strFilePath, m_bLocal, m_oParent, m_nServiceType, m_strAccount);


        } catch(NullPointerException e) {
            bRet = false;
        }
        return bRet;
    }

    // joins the name and the extension, if there is one
    private String combineFileName(String strFileName, String strExt) {

        String strFullName = strFileName;
        if(strExt != null && !strExt.equals("")) {
            strFullName = strFileName + "." + strExt;
        }

        return strFullName;
    }

    /**
     * Returns the default folder name if the parent does not contain it. Otherwise it tries
     * name(1), name(2) and so on until FileManager reports one free; if name and name(1) exist,
     * the result is name(2). The loop has no upper bound.
     */
    private String decideFolderName(String strParentPath, boolean bLocal) {

        int nCounter = 1;
        StringBuilder szFolderName;
        String strDst = new String( m_oParent.getString( com.privenex.polarisoffice5.R.string.cm_default_folder_name ) );

        // Appending a slash except at the root gives "/docs/" + name but "/" + name, never "//" +
        // name.
        if (!strParentPath.equals("/")) {
            strParentPath += "/";
        }

        if(FileManager.isExist(strParentPath+strDst, bLocal, m_oParent, m_nServiceType, m_strAccount) == false)
        {
            szFolderName = new StringBuilder(strDst);
            return szFolderName.toString();
        }

        szFolderName = new StringBuilder(strDst);
        szFolderName.append("(");
        szFolderName.append(String.format("%d", nCounter++));
        szFolderName.append(")");

        String strFullName = strParentPath + szFolderName.toString();

        while ( FileManager.isExist(strFullName, bLocal, m_oParent, m_nServiceType, m_strAccount) == true ) {

            szFolderName = new StringBuilder(strDst);
            szFolderName.append("(");
            szFolderName.append(String.format("%d", nCounter++));
            szFolderName.append(")");
            strFullName = strParentPath + szFolderName.toString();
        }

        return szFolderName.toString();
    }
}
