/*
 * Searches for files by keyword under a start path, on local storage or in a web storage account,
 * and shows a history of earlier search words while the user types. Typing shows up to five stored
 * words from SearchListManager. Submitting a word hides that history, saves the word and starts a
 * FileAsyncController, whose messages come back through uiUpdateHandler to drive a progress dialog
 * and fill the file adapter. Tapping a result opens a supported local file in
 * OfficeLauncherActivity, offers zip extraction, hands other local files to an outside app, or
 * syncs or downloads a web storage file. A download first asks for a local target folder. Zip work
 * runs through an UnzipProgressHandler, which reports back through unzipCallbackHandler.
 */
package com.privenex.polarisoffice5.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.control.custom.ClearableEditText;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileInputFilter;
import com.privenex.filemanager.file.FileListAdapter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.DRM;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.thread.DownloadThread;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.dialog.FileManagerInputDialog;
import com.privenex.polarisoffice5.dialog.FileManagerProgressDialog;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;
import com.privenex.polarisoffice5.zip.UnzipFileListActivity;
import com.privenex.polarisoffice5.zip.UnzipProgressHandler;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements SdCardListener so the SdCardEvent receiver registered in onCreate can report mount
 * and unmount broadcasts to isSdCardAction.
 */
public class SearchListActivity extends FileBaseActivity implements SdCardListener
{
    /**
     * Values for m_nAction. m_runAction only acts on FMACTION_WEB_STORAGE_DOWNLOAD; FMACTION_NONE
     * does nothing.
     */
    static final int FMACTION_NONE = 0;
    static final int FMACTION_WEB_STORAGE_DOWNLOAD  = 1;

    /**
     * Length limit given to the search box's input filter: five more than the file name limit.
     */
    private int   m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH + 5;

    /**
     * Move flag for zip extraction. onListItemClick sets it to true before showing the extract
     * dialog, and both dialog buttons pass it on.
     */
    private boolean     m_bIsMove;

    private ListView            m_listSearch;
    private ClearableEditText         m_etSearchKey;
    private ImageButton         m_btnSearch;

    /**
     * Registered in onCreate and unregistered in onDestroy. Both must stay paired so the receiver
     * does not outlive the activity.
     */
    private SdCardEvent             m_oSDReceiver = null;
    private FileManagerProgressDialog   m_oProgressDialog = null;
    private AlertDialog m_oDownloadPopup = null;

    /**
     * Two halves of the search progress message, built by setTitle and joined when the dialog is
     * shown or the locale changes.
     */
    private String  m_strTitle1 = null;
    private String  m_strTitle2 = null;

    private String   m_strSearchPath;
    private String   m_strSearchWord;

    private int      m_nServiceType;
    private String   m_strStorageId;

    /**
     * False while a search runs. updateList only rebuilds the result list when this is true, and
     * messages 8 and 10 and refreshList set it back.
     */
    private boolean m_bFinish = true;
    /**
     * True between onResume and onPause. isSdCardAction uses it so a storage event refreshes the
     * list only while the screen is shown.
     */
    private boolean m_bResume = false;
    /**
     * Set when the search button is pressed. The back key hides the history list only after this
     * is set.
     */
    private boolean m_bSearch = false;

    /**
     * Topmost activity in the parent chain. The progress dialog and the download handler are built
     * on it, not on this activity.
     */
    private Context m_oRootContext = null;
    private SearchListManager   m_oSearchListManager;
    private SearchListAdapter   m_oSearchListAdapter = null;
    /**
     * Destination folder chosen for a web download. onPostAction copies it into m_oPostItem, which
     * downloadWebStorage reads.
     */
    private FileListItem        m_oActionItem = null;
    private FileListItem        m_oPostItem = null;
    /**
     * Starts at -1. m_runAction sets it to 0 before a download. uiUpdateHandler checks for 0 or 1
     * to choose toasts and progress text.
     */
    private int                 m_nDownloadMode = -1;
    private int                 m_nAction = FMACTION_NONE;
    /**
     * Dialog id that the overwrite dialog was opened with, so its Yes button knows which action to
     * run.
     */
    private int                 m_nPopupType = 0;
    private AlertDialog         m_oDuplicatePopup = null;
    private AlertDialog         m_oExtractPopup = null;

    // 화면 전환 후 검색어 선택 영역을 복원하기 위해 저장
    private int m_nSearchSelectionStart = 0;
    private int m_nSearchSelectionEnd = 0;

    private DownloadThread          m_oDownLoadThread = null;

    /**
     * Created anew by each unzip call. onActivityResult and the overwrite dialog send it messages
     * 4 and 5, so it must exist before those paths run.
     */
    public UnzipProgressHandler     unzipProgressHandler;

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        // Turns off the base screen's sliding menu for this screen.
        m_oSlidingMenu.setSlidingEnabled(false);

        // 검색에서 Root Activity 얻기 위해 직접 Parent를 구한다.
        Activity oTabParent = this;
        // Climbs getParent until it returns null, so m_oRootContext ends as the outermost
        // activity. With no parent, this activity itself is kept.
        while( oTabParent != null )
        {
            m_oRootContext = oTabParent;
            oTabParent = oTabParent.getParent();
        }

        // Tapping a history word copies it into the search box and puts the cursor at its end. The
        // text change then refreshes the history for that word.
        m_oItemClickListener = new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchListItem item = (SearchListItem)m_oSearchListAdapter.getItem(position);
                m_etSearchKey.setText(item.m_strWord);
                m_etSearchKey.setSelection(item.m_strWord.length());
            }
        };

        m_oSearchListManager = SearchListManager.getInstance(this);

        m_layoutSearch.setVisibility(View.VISIBLE);

        m_listSearch = (ListView)findViewById( R.id.file_search_list );
        m_listSearch.setVisibility(View.GONE);

        m_btnSearch  = (ImageButton)findViewById( R.id.file_search_btn );
        // Starts disabled. afterTextChanged enables it only when the box holds non-blank text.
        m_btnSearch.setEnabled(false);
        m_btnSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(Utils.isButtonEnable())
                {
                    Utils.setButtonDisable();
                    m_bSearch = true;
                    String key = m_etSearchKey.getText().toString();
                    // A blank or whitespace-only key does nothing. Otherwise the trimmed key is
                    // searched, so "  memo " searches "memo".
                    if( key == null || key.trim().length() == 0 ) return;
                    searchList(key.trim());
                }
            }
        });

        m_etSearchKey = (ClearableEditText)findViewById( R.id.file_search_key );
        // Tells the clearable box which view follows it, here the search button.
        m_etSearchKey.setNextViewId(R.id.file_search_btn);
        // init runs after setNextViewId, so the box is set up with that target already in place.
        m_etSearchKey.init();
        m_etSearchKey.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
        m_etSearchKey.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean bConsumed = false;
                // Key down and repeat events return false at once. Only key-up events reach the
                // switch, so menu and search keys are consumed on release.
                if(event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE)
                    return bConsumed;

                switch (keyCode)
                {
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_SEARCH:
                    bConsumed = true;
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // Back closes the history list and refreshes the results only after a button
                    // search while the list is shown. Otherwise back is not consumed and reaches
                    // the activity.
                    if( m_listSearch.getVisibility() == View.VISIBLE && m_bSearch )
                    {
                        m_listSearch.setVisibility( View.GONE );
                        onUpdateList();
                        bConsumed =  true;
                    }
                    break;
                }
                return bConsumed;
            }
        });

        m_etSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2)
            {
                boolean bConsumed = false;
                // The keyboard's search action runs the same trimmed search as the button, but
                // does not set m_bSearch.
                if(arg1 == EditorInfo.IME_ACTION_SEARCH)
                {
                    String key = m_etSearchKey.getText().toString();
                    if( key == null || key.trim().length() == 0 ) return bConsumed;
                    searchList(key.trim());
                    bConsumed = true;
                }
                return bConsumed;
            }
        });

        // The filter works in search mode with the m_nMaxLength cap, and replaces the box's
        // filters.
        FileInputFilter inputfilter = new FileInputFilter(this);
        inputfilter.setSearchMode(true);
        inputfilter.setMaxLength(m_nMaxLength);
        m_etSearchKey.setFilters(inputfilter.getFilters());

        // register receiver mounted/unmounted
        m_oSDReceiver = new SdCardEvent();
        m_oSDReceiver.setSdListener(this);
        // Must be registered before any search starts so an unmount during the search can cancel
        // it.
        registerReceiver(m_oSDReceiver, getSdcardIntentFilter());

        Intent         intent   = getIntent();
        Bundle         bundle   = intent.getExtras();

        // The extras supply the start path, keyword, storage type (default 1), service type,
        // account id and folder id. With no extras, the search starts at the external storage root
        // with an empty key, and service type and ids keep their defaults.
        if (bundle != null) {
            m_strSearchPath = bundle.getString("key_search_path");
            m_strSearchWord = bundle.getString("key_search_key");
            m_nStorageType = bundle.getInt("key_storage_type", 1);
            m_nServiceType = bundle.getInt("key_service_type");
            m_strStorageId = bundle.getString("key_account_id");
            m_strCurFileId = bundle.getString("key_file_id");
        }
        else {
            m_strSearchPath = Environment.getExternalStorageDirectory().toString();
            m_strSearchWord = "";
            m_nStorageType = 1;
        }

        // A missing keyword becomes "", so the trim and the length checks below never see null.
        if (m_strSearchWord == null) m_strSearchWord = "";
        m_strSearchWord = m_strSearchWord.trim();
        m_etSearchKey.setText(m_strSearchWord);

        setEmptyScreen(R.drawable.img_no_search, R.string.fm_msg_no_search_key);

        // Creates the result adapter only if the base class has not already set one on the list.
        if (m_oFileAdapter == null) {
            m_oFileAdapter = new FileListAdapter(this);
            m_lvFileList.setAdapter(m_oFileAdapter);
        }

        // Result adapter setup: file extensions shown, ascending order, and its goto messages sent
        // to uiUpdateHandler like the search messages.
        m_oFileAdapter.setListType(3);
        m_oFileAdapter.setSortField(1);
        m_oFileAdapter.setShowExt(true);            //show file extension.
        m_oFileAdapter.setAscending(true);
        m_oFileAdapter.setGotoHandler(uiUpdateHandler);

        m_oSearchListAdapter = new SearchListAdapter(this);
        m_listSearch.setAdapter(m_oSearchListAdapter);
        // The history list is shown first. A search started just below hides it again.
        m_listSearch.setVisibility(View.VISIBLE);

        m_listSearch.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));

        m_listSearch.setOnItemClickListener(m_oItemClickListener);

        // Posted through m_oHandler, so the history is loaded after onCreate returns rather than
        // inside it.
        onUpdateSearchList();

        // A keyword passed in by the caller starts a search at once, before the text watcher
        // exists.
        if( m_strSearchWord!= null && m_strSearchWord.length() != 0 ) searchList( m_strSearchWord );

        // Added after setText, so the starting keyword does not switch the screen back to the
        // history view.
        m_etSearchKey.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit switches to the history view and hides the results, even while results
                // are loaded.
                m_listSearch.setVisibility(View.VISIBLE);
                m_lvFileList.setVisibility(View.GONE);
                String key = m_etSearchKey.getText().toString();
                if( key == null || key.trim().length() == 0 ){
                    m_btnSearch.setEnabled(false);
                }
                else {
                    m_btnSearch.setEnabled(true);
                }
                // The adapter's word only changes for non-empty text. Clearing the box leaves the
                // previous word in the adapter.
                if( key != null && key.length() != 0 )
                {
                    m_oSearchListAdapter.setSearchWord(key);
                }
                onUpdateSearchList();
            }
        });

        // Applies the current orientation's screen mode once at start.
        onOrientationChanged();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Gives the search box focus after creation, which SearchKeySoftInputManager relies on in
        // onResume.
        m_etSearchKey.setFocusable(true);
        m_etSearchKey.requestFocus();
    }

    @Override
    public void onResume(){
        // Shows the empty screen when the result adapter has no rows.
        showEmptyScreen( m_oFileAdapter.getCount() == 0);
        m_bResume = true;

        SearchKeySoftInputManager();
        // Restores the selection saved in onPause. An end of 0 means nothing to restore, so the
        // restore is skipped.
        if (m_nSearchSelectionEnd != 0 && m_etSearchKey != null) {
            m_etSearchKey.setSelection(m_nSearchSelectionStart, m_nSearchSelectionEnd);
        }
        super.onResume();
    }

    @Override
    public void onPause()
    {
        // Hides the keyboard before reading the selection, so the saved range is the one left
        // after the keyboard closes.
        m_bResume = false;
        ImmManager.hideDisposableIme(this);

        // IME가 hide된 후 Search EditText의 Selection Range를 저장한다.
        m_nSearchSelectionStart = m_etSearchKey.getSelectionStart();
        m_nSearchSelectionEnd = m_etSearchKey.getSelectionEnd();

        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Unregisters the SD card receiver registered in onCreate.
        if( m_oSDReceiver != null )
            unregisterReceiver(m_oSDReceiver);
        super.onDestroy();
    }

    @Override
    protected void onListItemClick( ListView l, View v, int position, long id )
    {

        // Kept in m_oSelectedItem so the extract and download dialogs can read the tapped row
        // later.
        FileListItem item = getFileItem( position );
        m_oSelectedItem = item;
        // Storage type 1 takes rows as plain paths. Type 2 takes them as web storage entries and
        // needs a network connection.
        if( m_nStorageType == 1 )
        {
            // A zip file, matched in any letter case, is not opened. It gets the extract dialog
            // (id 100) in move mode.
            if( !item.isFolder && item.ext.equalsIgnoreCase( "zip" ) )
            {
                m_bIsMove = true;
                createDialog( 100 );
            }
            else
            {
                String strPath = item.getAbsolutePath();
                // Supported files open in OfficeLauncherActivity with request code 4116 and are
                // added to the recent files database. Other files go to onUnknownExt.
                if( item.isSupported() )
                {
                    // 폴리스오피스에서 파일여는 부분
                    Intent intent = new Intent(SearchListActivity.this, OfficeLauncherActivity.class);
                    intent.putExtra( "INTCMD", 0 );
                    intent.putExtra( "key_filename", item.getAbsolutePath() );
                    startActivityForResult(intent, 4116 );

                    RecentFileManager recent = RecentFileManager.getInstance();
                    recent.InsertFileInfoToDB(this, item.getAbsolutePath());
                }
                else
                {
                    onUnknownExt( strPath );
                }
            }
        }
        else if( m_nStorageType == 2 )
        {
            if( !Utils.isNetworkConnected( this ) )
            {
                onToastMessage( getString( R.string.cm_err_network_connect ) );
                return;
            }

            m_oSelectedItem = item;
            // Unsupported files, or any file when web load is off, get the download dialog (id
            // 300). Otherwise the file is added to recent files with its remote metadata and
            // opened through FileSyncActivity.
            if( !item.isSupported() || !CMModelDefine.B.USE_WEB_LOAD() )
            {
                createDialog( 300 );
                return;
            }

            RecentFileManager recent = RecentFileManager.getInstance();
            recent.InsertFileInfoToDB(this, item.getAbsolutePath(),
                    item.size, item.updateTime, item.serviceType, item.accountId, item.fileId, item.parentFileId, item.contentSrc);

            Intent intent = new Intent(this, FileSyncActivity.class);
            intent.putExtra( "key_sync_current_file", item.getAbsolutePath() );
            intent.putExtra( "key_sync_file_path", item.path );
            intent.putExtra( "key_sync_file_id", item.fileId );
            intent.putExtra( "key_sync_target_id", item.parentFileId );
            intent.putExtra( "key_sync_service_type", item.serviceType );
            intent.putExtra( "key_sync_storage_id", item.accountId );
            intent.putExtra( "key_sync_updatetime", item.updateTime );
            intent.putExtra( "key_contentsrc", item.contentSrc);
            startActivityForResult(intent, 4116);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        switch (requestCode)
        {
        // Result of FileSelectActivity, started by fileOperationDownload. key_new_folder is the
        // folder chosen to receive the download.
        case 4129:
            if( resultCode == RESULT_OK && data != null )
            {
                String strPath = data.getStringExtra( "key_new_folder" );
                m_oActionItem = new FileListItem();
                m_oActionItem.path = strPath;

                boolean bIsExist = false;
                // Looks for a selected file that already exists in the target and stops at the
                // first match. For example, target "/sdcard/Download" and item "a.docx" checks
                // "/sdcard/Download/a.docx".
                for( int i=0; i<m_oSelectedList.size(); i++ )
                {
                    FileListItem item = m_oSelectedList.get( i );
                    String strName = strPath + "/" + item.getFullFileName();
                    if( FileManager.isExist( strName ) )
                    {
                        bIsExist = true;
                        break;
                    }
                }

                // A name clash asks createDialog for id 301. With no clash, the download is posted
                // with the target folder as the post item.
                if( bIsExist )
                {
                    createDialog( 301 );
                }
                else
                {
                    onPostAction( FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem );
                }
            }
            break;

        // Result of the UnzipFileListActivity preview. It returns the archive path, the chosen
        // charset and the move flag for unzip.
        case 4118 :
            if( resultCode == RESULT_OK)
            {
                String strZipFile = data.getStringExtra( "key_zip_file" );

                String charset = data.getStringExtra("key_zip_charset");
                boolean move = data.getBooleanExtra("key_zip_move", false);
                unzip(strZipFile, charset, move);
            }
            break;

        // Password typed into FileManagerInputDialog. It goes to the running unzip job as message
        // 4.
        case 4138 :
            if (resultCode == RESULT_OK && data != null)
            {
                String strPassWord = data.getStringExtra( "key_input_filedhint" );
                Message msg = new Message();
                msg.what = 4;
                msg.obj = strPassWord;
                unzipProgressHandler.sendMessage(msg);
            }
            break;
        }
    }

    /**
     * Builds one dialog for id 100, 101 or 300. Any other id shows nothing, and ids 100 and 300
     * need m_oSelectedItem.
     */
    private void createDialog(int nId)
    {
        switch(nId)
        {
        // Extract confirmation. Extract unzips at once with a charset derived from the locale;
        // Preview opens the archive's file list instead.
        case 100:

            if( m_oSelectedItem == null ) return;
            String msg = String.format( getString( R.string.po_msg_extract_file ), m_oSelectedItem.getFullFileName() );

            m_oExtractPopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
            .setIcon(R.drawable.ico_share)
            .setTitle(R.string.po_title_extract)
            .setMessage(msg)
            .setPositiveButton(R.string.cm_btn_extract,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1)
                        {
                            int locale = Utils.getLocaleType( getResources().getConfiguration().locale );
                            String charset = Utils.getANSICharSet( locale );
                            // Falls back to UTF-8 when the locale has no ANSI charset.
                            if( charset == null ) charset = "UTF-8";

                            unzip( m_oSelectedItem.getAbsolutePath(), charset, m_bIsMove );
                        }
                    })

            .setNeutralButton( R.string.cm_btn_preview,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1)
                        {

                            fileOperationExtract( m_oSelectedItem, m_bIsMove );
                        }
                    })

            .setNegativeButton(R.string.cm_btn_cancel, null)
                    .create();

            m_oExtractPopup.setCanceledOnTouchOutside(false);
            m_oExtractPopup.show();
            break;

        // Overwrite prompt, requested by the unzip job through callback message 1 with arg1 101.
        // Yes sends message 5 to the unzip handler, and No clears the update state.
        case 101:
            m_nPopupType = nId;
            msg = getString( R.string.fm_err_already_exist ) + " " + getString( R.string.cm_msg_overwrite );
            m_oDuplicatePopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
            .setIcon(R.drawable.ico_share)
            .setTitle(R.string.cm_notification_title)
            .setMessage(msg)
            .setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    switch( m_nPopupType )
                    {
                    case 101:
                        Message msg = new Message();
                        msg.what = 5;
                        unzipProgressHandler.sendMessage(msg);
                        break;
                    }
                }

            })
            .setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setUpdateState( false );
                }
            })

            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2)
                {
                    setUpdateState( false );
                    return false;
                }
            })
                    .create();

            m_oDuplicatePopup.setCanceledOnTouchOutside(false);
            m_oDuplicatePopup.show();
            break;

        // Download confirmation for web files that cannot be opened directly. OK starts the target
        // folder picker through fileOperationDownload.
        case 300:
            if( m_oSelectedItem == null ) return;
            msg = String.format( getString( R.string.po_msg_download_param ), m_oSelectedItem.getFullFileName() );

            m_oDownloadPopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
            .setTitle(R.string.cm_notification_title)
            .setIcon(R.drawable.ico_share)
            .setMessage(msg)
            .setPositiveButton(
                    R.string.cm_btn_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialog, int which )
                        {
                            fileOperationDownload( m_oSelectedItem );
                        }
                    })
            .setNegativeButton(R.string.cm_btn_cancel, null)
            .create();

            m_oDownloadPopup.setCanceledOnTouchOutside(false);
            m_oDownloadPopup.show();
            break;
        }
    }

    @Override
    public void onLocaleChanged( int nLocale )
    {
        // Reloads the hint in the new language. If a progress dialog is shown, setTitle rebuilds
        // its message from the current search word.
        m_nLocaleCode = nLocale;
        m_etSearchKey.setHint( R.string.fm_msg_search_file );

        closeContextMenu();
        if( m_oProgressDialog != null && m_oProgressDialog.isShowing() )
        {
            setTitle();
            m_oProgressDialog.setMessage( m_strTitle1 + m_strTitle2 );
        }

        super.onLocaleChanged( nLocale );
    }

    @Override
    public void onOrientationChanged()
    {
        // Reads the orientation again and applies the matching screen mode to the window.
        m_nOrientation = getResources().getConfiguration().orientation;
        Utils.setScreenMode( getWindow(),  m_nOrientation );
    }

    @Override
    public void updateList() {
        // The list is only rebuilt when no search is running, so results are not reordered while
        // they arrive.
        if( m_bFinish ) removeList();
    }

    @Override
    public void onAllowCloudConnection() {
        // Starts the thread of the current async controller, so m_oAsyncController must already be
        // set.
        m_oAsyncController.startThread();
    }

    public void onUnknownExt( String fileName )
    {
        DRM drm = DRM.getInstance();
        String strCategory = null;
        // For a DRM file, a rights value of 0 stops with a toast. Otherwise the file's DRM
        // category is added to the intent below.
        if( drm.isDRM( fileName, this ) > 0 )
        {
            int right = drm.getDrmContentJudge( drm.getContentType(fileName) );
            if( right == 0 )// license expired
            {
                onToastMessage( getString( R.string.cm_err_drm_license_expired ) );
                return;
            }

            int mediaType = drm.getContentType( fileName );
            strCategory = drm.getContentCategory( mediaType );
        }

        // A missing intent, or any exception while starting the activity, ends at the "not
        // supported" toast.
        Intent intent = Utils.getUnknownIntent(this, fileName, null);
        if(intent != null)
        {
            try
            {
                if( strCategory != null && strCategory.length() != 0 )
                    intent.addCategory( strCategory );

                startActivity( intent );
                return;
            }
            catch (Exception e) {}
        }
        onToastMessage(getString(R.string.po_msg_not_support_app));
        return;
    }

    private void onUpdateSearchList()
    {
        // Posted rather than called, so the history refresh runs later on m_oHandler, after the
        // current event.
        m_oHandler.post( m_runUpdateSearchList );
    }

    /**
     * Keeps the previous m_oPostItem. Only the action code changes.
     */
    public void onPostAction( int nAction )
    {
        m_nAction = nAction;
        m_oHandler.post( m_runAction );
    }

    private void onPostAction( int nAction, FileListItem item )
    {
        m_nAction = nAction;
        m_oPostItem = item;
        m_oHandler.post( m_runAction );
    }

    /**
     * Reads m_nAction when it runs, not when posted, so a second onPostAction before it runs
     * replaces the first action.
     */
    private Runnable m_runAction = new Runnable()
    {
        @Override
        public void run()
        {
            switch(m_nAction) {

                case FMACTION_WEB_STORAGE_DOWNLOAD:
                {
                    // Sets download mode 0 before starting, which later picks the success toast in
                    // uiUpdateHandler.
                    m_nDownloadMode = 0;

                    downloadWebStorage();
                }
            }
        }

    };

    private Runnable m_runUpdateSearchList = new Runnable()
    {
        @Override
        public void run()
        {
            updateSearchList();
        }
    };

    /**
     * Loads stored words matching the current text and shows at most five. For example, 8 matches
     * show the first 5 and 3 matches show all 3. A null list leaves the adapter cleared without a
     * redraw.
     */
    private void updateSearchList()
    {
        int nList = 5;
        String key = m_etSearchKey.getText().toString();
        m_oSearchListManager = SearchListManager.getInstance(this);
        m_oSearchListAdapter.clear();
        ArrayList<SearchListItem> list = m_oSearchListManager.getSearchWord(key);
        if(list != null) {
            if( list.size() <= 5 ) nList = list.size();
            for( int i=0; i< nList; i++)
            {
                m_oSearchListAdapter.addList(list.get( i ));
            }
            m_oSearchListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles messages from the search controller and the file adapter. what is the message type,
     * arg1 the operation, obj the payload. Operation 20 is the search controller; operation 12 is
     * the one whose cancel calls WebStorageAPI.cancel.
     */
    protected Handler uiUpdateHandler = new Handler() {
        @SuppressWarnings({ "deprecation" })
        @Override
            public void handleMessage(Message msg) {
                int nType = msg.what;
                Object obj = msg.obj;
                int operation = msg.arg1;

                switch(nType) {
                case 1:
                {
                    String strTitle = null;
                    int nTitle = 0;
                    // obj is parsed as a string resource id. For example, obj "0" or a mode 1
                    // download uses the web load text instead.
                    if( obj != null ) nTitle = Integer.valueOf(obj.toString()).intValue();
                    if( nTitle == 0 || ( operation == 12 && m_nDownloadMode == 1) )
                    {
                        strTitle = getString( R.string.fm_msg_progress_web_load );
                        startProgressing( strTitle, operation );
                        return;
                    }
                    startProgressing( getString( nTitle ), operation );
                }
                    return;

                case 3:
                    // Progress text is only updated for operation 12 in download mode 1.
                    if( operation == 12 )
                    {
                        if( m_oProgressDialog != null && m_nDownloadMode == 1 )
                            m_oProgressDialog.setMessage( (String)obj );
                    }
                    return;

                case 4:
                    // Each found item is added as it arrives, except for operation 12.
                    if( operation != 12 )
                        addList( obj );
                    return;

                // Type 8 ends the search and closes the dialog without a refresh. Type 10 also
                // rebuilds the list through onUpdateList.
                case 8:
                    m_bFinish = true;
                    stopProgressing();
                    break;
                case 10:
                    m_bFinish = true;
                    stopProgressing();
                    onUpdateList();
                    return;
                // Completion. A download may toast success in mode 0 and updates media. A search
                // disables the search button and refreshes the list.
                case 9:
                    stopProgressing();
                    switch(operation) {
                    case 12:
                        if( m_nDownloadMode == 0 && CMModelDefine.B.SHOW_SUCCESS_RESULT() )
                            onToastMessage( getString( R.string.fm_msg_success_download ) );

                        onUpdateMedia();
                        break;
                    case 20:
                        m_btnSearch.setEnabled(false);
                        onUpdateList();
                        break;
                    default:
                        onUpdateList();
                        break;
                    }
                    return;
                case 13:
                    // Web 다운로드 완료 후 결과를 돌려주고 종료한다.
                    if( msg.obj != null && msg.obj instanceof FileListItem )
                    {
                        Intent intent = new Intent();
                        // The parent folder id, folder path and full file name of the downloaded
                        // item go back to the caller with RESULT_OK.
                        intent.putExtra( "key_file_id", ((FileListItem)msg.obj).parentFileId );
                        intent.putExtra( "key_storage_path", ((FileListItem)msg.obj).path );
                        intent.putExtra( "key_storage_file", ((FileListItem)msg.obj).getFullFileName() );
                        setResult( RESULT_OK, intent );
                        finish();
                    }
                    return;

                default:
                    return;
                }
                return;
            }
    };

    /**
     * Receives callbacks from UnzipProgressHandler, with what as the action type and obj or arg1
     * as the payload.
     */
    protected Handler unzipCallbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            int ActionType =  msg.what;

            switch( ActionType )
            {
            case 0: // 압축파일 비밀번호 입력창 표시.
                onInputPassword();
                return;
            case 1: // 다이얼로그 표시.
                // arg1 is a createDialog id, for example 101 for the overwrite prompt.
                int id = msg.arg1;
                SearchListActivity.this.createDialog( id );
                return;
            case 2:
                // Type 2 carries the toast text in obj, type 3 asks for a media update, and type 4
                // carries a folder path for moveFolder.
                String toastMessage = (String) msg.obj;
                onToastMessage( toastMessage );
                return;
            case 3:
                onUpdateMedia();
                return;

            case 4: {
                String strPath = (String)msg.obj;
                moveFolder( strPath );
                }
                return;
            }
            return;
        }
    };

    public void refreshList()
    {
        // Empties the results and marks the search finished, so the onUpdateList that follows can
        // rebuild.
        m_oFileAdapter.clearList();
        m_oFileAdapter.notifyDataSetChanged();

        m_bFinish = true;
        onUpdateList();
    }

    /**
     * Builds the search progress message. For example, the word "memo" gives the suffix " -
     * 'memo'".
     */
    private void setTitle() {
        m_strTitle1 = getString( R.string.fm_msg_progress_search );
        m_strTitle2 = " - '" + m_strSearchWord + "'";
    }

    private void searchList(String keyword)
    {

        ImmManager.hideDisposableIme(this);

        // The trimmed word is saved to the history before the search starts, so it appears in
        // later suggestions.
        m_strSearchWord = keyword.trim();
        m_oSearchListManager.insertWordToDB(m_strSearchWord);
        // Stops updateList from rebuilding the list until message 8 or 10 arrives.
        m_bFinish = false;

        // Describes the search scope: folder id, start path, service, storage type, and the
        // keyword in name.
        FileListItem current = new FileListItem();
        current.fileId = m_strCurFileId;
        current.path = m_strSearchPath;
        current.serviceType = m_nServiceType;
        current.name = m_strSearchWord;
        current.type = m_nStorageType;

        setTitle();

        // Clears the previous results and sets the new word in the adapter before any new item
        // arrives.
        m_oFileAdapter.clearList();
        m_oFileAdapter.setSearchWord(m_strSearchWord);
        m_oFileAdapter.notifyDataSetChanged();

        // Resets the shared selection and hands it to FileManager with this account's user info.
        m_oSelectedList.clear();
        FileManager manager = FileManager.getInstance();
        m_oSelectedList.setUserInfo(m_strStorageId, "" );
        m_oSelectedList.setMode( 0 );
        manager.setItemList( m_oSelectedList );

        // Operation 20 controller, reporting through uiUpdateHandler, at minimum thread priority.
        FileAsyncControlHandler handler = new FileAsyncControlHandler( this, current, uiUpdateHandler );
        m_oAsyncController = new FileAsyncController(20, current, handler, false);
        m_oAsyncController.setPriority( Thread.MIN_PRIORITY );

        // A search from "/" only walks the SD card paths when storage is local and external SD is
        // used. Otherwise no path is added for it.
        if( m_strSearchPath.equals("/") )
        {
            if( m_nStorageType == 1 && DeviceConfig.ExternalSD.useExternalSD() )
            {
                for( int i=0; i<m_oSDCardList.size(); i++ )
                {
                    m_oAsyncController.addPathList( m_oSDCardList.get( i ).path );
                }
            }
        }
        else
        {
            m_oAsyncController.addPathList( m_strSearchPath );
        }
        m_oAsyncController.start();
        // Hides the history list. The scroll listener stays off until removeList attaches it again
        // once there are results.
        m_listSearch.setVisibility(View.GONE);

        m_lvFileList.setOnScrollListener(null);
        showEmptyScreen( false );
    }

    /**
     * Copies every row out, clears the adapter and adds the rows back in the same order, then
     * sorts. With rows it attaches the scroll listener and shows the list; with none it shows the
     * empty screen.
     */
    private void removeList()
    {
        if( m_oFileAdapter == null ) return;

        int count = m_oFileAdapter.getCount();
        ArrayList<FileListItem> itemList = new ArrayList<FileListItem>();
        FileListItem item;

        for( int i=0; i<count; i++ )
        {
            item = (FileListItem)m_oFileAdapter.getItem( i );
            itemList.add( item );
        }

        m_oFileAdapter.clearList();
        item = null;
        if( !itemList.isEmpty() ) item = (FileListItem)itemList.remove( 0 );
        while(item != null)
        {
            m_oFileAdapter.addList( item );
            if( !itemList.isEmpty() )
                item = (FileListItem)itemList.remove( 0 );
            else item = null;
        }

        if( m_oFileAdapter.getCount() > 0 )
        {
            m_lvFileList.setOnScrollListener( m_oScrollListener );
            m_oFileAdapter.sortFileList();
            m_oFileAdapter.notifyDataSetChanged();
            showEmptyScreen( false );
        }
        else
        {
            showEmptyScreen( true );
        }
    }

    /**
     * For local storage obj is a path string, and the item is built from File data as a file,
     * never a folder. For example, "/sdcard/docs/a.pdf" gives path "/sdcard/docs" and name
     * "a.pdf". For other storage obj is already a FileListItem.
     */
    private void addList(Object obj)
    {
        FileListItem item = null;
        if( m_nStorageType == 1 )
        {
            item = new FileListItem();
            File file = new File( (String)obj );

            item = new FileListItem();
            item.isFolder = false;
            item.type = m_nStorageType;
            item.path = file.getParent();
            item.setName( file.getName() );
            item.size = file.length();
            item.updateTime = file.lastModified();
        }
        else
        {
            item = (FileListItem)obj;
        }

        m_oFileAdapter.addList( item );
        m_oFileAdapter.notifyDataSetChanged();
    }

    private void startProgressing( String strTitle, final int operation )

    {
        // Creates a dialog only when none exists, so later start messages are ignored until
        // stopProgressing clears the field.
        if ( m_oProgressDialog == null )
        {
            if( Build.VERSION.SDK_INT >= 14) // Android 4.x..
                m_oProgressDialog = new FileManagerProgressDialog( m_oRootContext, CMModelDefine.I.DIALOG_THEME() );
            else
                m_oProgressDialog = new FileManagerProgressDialog( m_oRootContext );

            m_oProgressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );

            m_oProgressDialog.setCancelable(true);
            m_oProgressDialog.setCanceledOnTouchOutside(false);

            // A search shows the setTitle text, so setTitle must have run first. A download shows
            // the given title, and other operations get no message.
            if(operation == 20)
                m_oProgressDialog.setMessage( m_strTitle1 + m_strTitle2 );
            else if(operation == 12)
                m_oProgressDialog.setMessage( strTitle );

            // Cancelling cancels and interrupts the search controller, or clears the update state
            // and cancels the web API for a download. Either way the search word is cleared.
            m_oProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onToastMessage( getResources().getString( R.string.fm_err_canceled_by_user ) );

                    if(operation == 20 )
                    {
                        if( m_oAsyncController != null )
                        {
                            m_oAsyncController.Cancel();
                            m_oAsyncController.interrupt();
                        }
                    }
                    else if(operation == 12)
                    {
                        setUpdateState(false);
                        WebStorageAPI webAPI = WebStorageAPI.getInstance();
                        webAPI.cancel();
                    }
                    m_strSearchWord = "";
                }
            });
            // Every key clears the update state. System keys and back pass through so back can
            // cancel; other keys are swallowed.
            m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    setUpdateState( false );

                    if( Utils.isSystemKey( keyCode ) || keyCode == KeyEvent.KEYCODE_BACK ) return false;
                    return true;
                }
            });
            m_oProgressDialog.show();
        }
    }

    private void stopProgressing()
    {
        // Clears the field after dismissing, so the next start message builds a new dialog.
        // Exceptions from dismiss are ignored.
        if(m_oProgressDialog != null)
        {
            try
            {
                m_oProgressDialog.dismiss();
                m_oProgressDialog = null;
            }
            catch(Exception e) {}
        }
    }

    private void fileOperationDownload( FileListItem item )
    {
        // A given item replaces the selection. Without one, the current selection is used as it
        // is.
        if( item != null )
        {
            m_oSelectedList.clear();
            m_oSelectedList.add( item );
        }

        // One folder anywhere in the selection stops the whole download with a toast.
        for( int i=0; i<m_oSelectedList.size(); i++ )
        {
            FileListItem fItem = m_oSelectedList.get( i );
            if( fItem.isFolder )
            {
                onToastMessage( getString( R.string.po_err_download_folder ) );
                return;
            }
        }

        if(!Utils.isNetworkConnected( this ) ) // 네트웍 정보 얻기
        {
            onToastMessage(getString(R.string.cm_err_network_connect));
            return;
        }

        m_oSelectedList.setMode( 0 );
        // Opens the folder picker at root path 1 in mode 15. Its request code 4129 leads back to
        // the name clash check in onActivityResult.
        Intent intent = new Intent(SearchListActivity.this, FileSelectActivity.class);
        intent.putExtra("key_current_folder", getRootPath( 1 ) );
        intent.putExtra("key_interanl_mode", 15);
        intent.putExtra("key_service_type", m_nServiceType );
        intent.putExtra("key_file_count", m_oSelectedList.size());
        startActivityForResult(intent, 4129 );

    }
    private void downloadWebStorage()
    {
        WebStorageAPI webAPI = WebStorageAPI.getInstance();
        // Refuses while a web storage thread is still alive, and again when there is no network.
        if( webAPI.checkThreadAlive() )
        {
             onToastMessage( getString( R.string.fm_err_webstorage_busy ) );
             return;
        }

        if(!Utils.isNetworkConnected( this ) ) // 네트웍 정보 얻기
        {
            onToastMessage(getString(R.string.cm_err_network_connect));
            return;
        }

        FileManager manager = FileManager.getInstance();
        // Puts the selection into FileManager with this account's info before the thread is
        // created.
        m_oSelectedList.setUserInfo( m_strStorageId, "" );
        m_oSelectedList.setMode( 0 );
        manager.setItemList( m_oSelectedList );
        FileAsyncControlHandler handler = new FileAsyncControlHandler( m_oRootContext, null, uiUpdateHandler );

        // The "DOWNLOAD" type is cast to DownloadThread. Service type and account come from this
        // screen, and the download call also gets this screen's service type.
        m_oDownLoadThread = (DownloadThread)webAPI.createThreadByType( "DOWNLOAD", m_nServiceType , m_strStorageId, handler );
        // m_oPostItem is the destination folder from the picker. A non-zero return is shown as a
        // FileError message toast.
        int nRet = manager.download( m_oDownLoadThread, handler, m_oPostItem, m_nServiceType, true );
        if( nRet != 0 )
        {
            String strMsg = FileError.getErrorMessage( this, nRet );
            onToastMessage( strMsg );
            return;
        }
    }

    @Override
    public void isSdCardAction( String nowAction ) {

        // Only local storage reacts. A search controller is cancelled; with no controller, the
        // list is refreshed while the screen is resumed.
        if( m_nStorageType == 1 )
        {
            if( m_oAsyncController != null )
            {
                m_oAsyncController.Cancel();
            }
            else if( m_bResume ) onUpdateList();
        }
    }

    private IntentFilter getSdcardIntentFilter()
    {
        IntentFilter itf = new IntentFilter();

        itf.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        itf.addAction(Intent.ACTION_MEDIA_MOUNTED);

        // Media mount broadcasts carry file: URIs, so without this scheme the filter would match
        // none of them.
        itf.addDataScheme("file");
        return itf;
    }

    public void fileOperationExtract( FileListItem item, boolean bMove )
    {
        // Opens the archive preview with request code 4118, whose result calls unzip with the
        // charset chosen there.
        Intent intent = new Intent( this, UnzipFileListActivity.class );
        intent.putExtra( "key_zip_file", item.getAbsolutePath() );
        intent.putExtra( "key_zip_move", bMove );
        startActivityForResult( intent, 4118 );
    }

    public void unzip( String strPath, String strCharset, boolean bMove )
    {
        // A null path does nothing. Otherwise a new handler replaces any earlier one and sends its
        // callbacks to unzipCallbackHandler.
        if ( strPath != null )
        {
            unzipProgressHandler = new UnzipProgressHandler( this, unzipCallbackHandler, strPath, bMove, strCharset );
        }
    }

    public void onInputPassword()
    {
        Intent intent = new Intent(this, FileManagerInputDialog.class);
        // Action type 3 input dialog. Its result under 4138 sends the password to the unzip
        // handler.
        intent.putExtra( "key_action_type", 3 );
        startActivityForResult( intent, 4138 );
    }

    public void SearchKeySoftInputManager() {
            boolean findFocus = false;

            // Always shows the keyboard. If the search box lacks focus, it asks for focus first so
            // the keyboard opens on it.
            if (m_etSearchKey != null && m_etSearchKey.isFocused())
            {
                findFocus = true;
            }
            if(findFocus == true)
            {
                ImmManager.showDisposableIme(this);
            }
            else
            {
                m_etSearchKey.requestFocus();
                ImmManager.showDisposableIme(this);
            }
    }
}
