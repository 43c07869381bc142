/*
 * An Activity that shows a one-field dialog for naming a new folder, renaming a folder or file, or
 * entering a password, chosen by the integer extra "key_action_type" (0 to 3). onCreate fills the
 * path, name, extension and account fields from the Intent once through initFromExtra, and every
 * later step reads them. It then attaches an input filter and an EditWatcher that checks each edit
 * and turns the OK image button on or off. Tapping OK branches on the action type: local work runs
 * at once through FileManager and finishes the activity. Web-storage work is posted to
 * ActionHandler, which starts a worker thread that posts a close message back with the result code
 * in arg1.
 */
package com.privenex.polarisoffice5.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.file.FileInputFilter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.ImmManager;

import java.io.File;

public class FileManagerInputDialog extends Activity {
    
    /**
     * Log tag used by isExist.
     */
    private String tag = "FileManagerInputDialog";
    
    /**
     * Id of the extension-change confirmation, the only case createDialog builds.
     */
    static final int DIALOG_ID_CHANGE_EXT = 0;
    
    /**
     * Message codes for ActionHandler: CREATE and RENAME start web work on the handler's thread,
     * and the worker thread sends CLOSE with the result code in arg1.
     */
    static final int FMACTION_WEB_STORAGE_CREATE = 0;
    static final int FMACTION_WEB_STORAGE_RENAME = 1;
    static final int FMACTION_WEB_STORAGE_CLOSE = 99;
    
    private SdCardEvent m_oSDReceiver = null;
    
    /**
     * Cached so onConfigurationChanged can tell whether orientation or locale really changed.
     */
    private int m_nOrientation;
    private int m_nLocale;
    
    /**
     * 0 new folder, 1 rename folder, 2 rename file, 3 password; stays -1 when the extra is
     * missing, and then no switch case in the class matches.
     */
    private int m_nActionType = -1;
    /**
     * Turned false when a service type extra other than -1 is present; picks the local FileManager
     * path or the web-storage path in every operation.
     */
    private boolean m_bLocal = true;
    private int m_nServiceType = -1;
    private String m_strFilePath = null;
    private String m_strFileName = null;
    private String m_strFileExt  = null;
    private String m_strAccountId = null;
    private String m_strFileId = null;
    /**
     * Applied to the input filter in onCreate; initFromExtra raises it by 5 for a local file
     * rename that shows the extension in the field.
     */
    private int    m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH;
    
    private LinearLayout m_layoutTitle = null;
    private TextView m_tvTitle = null;
    private Button   m_btnTitle = null;
    private ImageButton m_ivTitle = null;
    private TextView m_tvMessage = null;
    private EditText m_etEdit = null;
    private TextView m_tvError = null;
    /**
     * Resource id of the current error text, 0 meaning none; reapplied to m_tvError after a locale
     * change.
     */
    private int        m_nErrorMessageId = 0;
    /**
     * The confirm dialog and its title and message ids are kept so a locale change can relabel a
     * dialog that is still showing.
     */
    private AlertDialog m_oConfirmDialog = null;
    private int        m_nDialogTitleId = 0;
    private int        m_nDialogMessageId = 0;
    
    /**
     * One Toast is reused, so a new message replaces the shown text instead of queueing another
     * toast.
     */
    private Toast m_oToastMsg = null;
    
    /**
     * Created while the activity is constructed, so the Handler binds to that thread's Looper and
     * handleMessage runs on the UI thread.
     */
    private ActionHandler m_oWebHandler = new ActionHandler();
    /**
     * Shown during a web operation and dismissed and cleared in closeWebProgress.
     */
    private ProgressDialog m_oWebProgress = null;
    private ImmManager m_oImmManager = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.po_common_input_dialog);
        
        m_nLocale = Utils.getCurrentLocaleType(getResources());
       
        m_layoutTitle = (LinearLayout)findViewById(R.id.cm_title_bar);
        m_tvTitle = (TextView)findViewById(R.id.cm_title_text);
        m_btnTitle = (Button)findViewById(R.id.cm_title_button);
        m_ivTitle = (ImageButton)findViewById(R.id.title_menu_ok);
        
        // A long press on the OK icon shows a tooltip with the OK label anchored to the title bar.
        m_ivTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(FileManagerInputDialog.this, m_layoutTitle, m_ivTitle, R.string.cm_btn_ok);
                return true;
            }
        });
        
        // The text button is hidden and the image button acts as OK; setButtonEnabled still
        // changes the hidden button's shadow.
        m_btnTitle.setVisibility(View.GONE);
        m_ivTitle.setVisibility(View.VISIBLE);
        
        m_etEdit = (EditText)findViewById(R.id.po_common_edit);
        m_etEdit.setHighlightColor( getResources().getColor( R.color.cm_edit_text_highlight ) );
        m_tvMessage = (TextView)findViewById(R.id.po_common_message);
        m_tvError = (TextView)findViewById(R.id.po_error_message);
        
        m_oImmManager = new ImmManager(this);
        
        // initFromExtra sets the texts and may change m_nMaxLength, so it must run before the
        // filter is built; it returns false only when there is no Intent.
        if ( initFromExtra() == false ) {
            finish();
            return;
        }

        // Built after initFromExtra so the raised length for a local file rename takes effect; the
        // text set inside initFromExtra was not filtered, so that method truncates it itself.
        FileInputFilter inputFilter = new FileInputFilter( this );
        inputFilter.setMaxLength( m_nMaxLength );
        InputFilter[] filter = inputFilter.getFilters();
        m_etEdit.setFilters( filter );
        
        // 입력값 검사 (빈 이름, '.'으로 시작, 중복 이름)
        EditWatcher watcher = new EditWatcher();
        // Added after the initial setText, so the starting text is not checked; the button state
        // set by initFromExtra holds until the first edit (enabled for a new folder, disabled for
        // renames and passwords).
        m_etEdit.addTextChangedListener( watcher );
 
        m_ivTitle.setOnClickListener(m_oButtonListener);
        
        // EditText에 입력이 가능하도록 키보드 올리는 window flag설정
        getWindow().setSoftInputMode( 
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | 
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE 
                );
        // Applies the portrait or landscape title-bar sizes at startup as well as on later
        // rotations.
        onOrientationChanged();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
        // Unregistered only when set, because unregistering a receiver that was never registered
        // throws.
        if ( m_oSDReceiver != null ) {
            unregisterReceiver( m_oSDReceiver );
        }
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Web errors are mapped by WSError, local errors and the duplicate-name code -3 by FileError;
     * either way the text is shown as a toast.
     */
    public void onErrorMessage( int errCode, boolean isWeb ) {
        
        String errMessage;
        if ( isWeb == true ) {
            errMessage = WSError.getErrorMessage( this, errCode );
        } else {
            errMessage = FileError.getErrorMessage( this, errCode );
        }
        onToastMessage( errMessage );
    }
    
    public void onToastMessage( String message ) {
        if ( m_oToastMsg == null ) {
            m_oToastMsg = Toast.makeText( this, message, Toast.LENGTH_SHORT );
        } else {
            m_oToastMsg.setText( message );
        }
        m_oToastMsg.show();
    }
    
    @Override
    public void onConfigurationChanged(Configuration _newConfig) {
        
        // On a locale change every visible string is set again from its resource id, since views
        // keep the text of the old locale.
        int nlocale = Utils.getLocaleType( _newConfig.locale );
        if ( m_nLocale != nlocale ) {
            m_nLocale = nlocale;
            
            m_btnTitle.setText( R.string.cm_btn_done );
            
            if ( m_nErrorMessageId > 0 ) {
                m_tvError.setText( m_nErrorMessageId );
            }
            
            // Same per-action title and message choices as initFromExtra; the password case has no
            // message line.
            switch ( m_nActionType ) {
            case 0 : // 새 폴더
                m_tvTitle.setText( R.string.po_dlg_title_new_folder );
                m_tvMessage.setText( R.string.po_msg_enter_folder_name );
                break;
                
            case 1 : // 폴더 이름 변경
                m_tvTitle.setText( R.string.po_dlg_title_rename_folder );
                m_tvMessage.setText( R.string.po_msg_enter_folder_name );
                break;
                
            case 2 : // 파일 이름 변경
                m_tvTitle.setText( R.string.po_dlg_title_rename_file );
                m_tvMessage.setText( R.string.po_msg_enter_file_name );
                break;
                
            case 3 : // Password 입력으로 사용
                m_tvTitle.setText( R.string.cm_hint_password );
                break;
                
            }
            
            // Only a dialog still on screen is relabeled; the ids were stored when createDialog
            // built it.
            if ( m_oConfirmDialog != null && m_oConfirmDialog.isShowing() == true ) {
                
                m_oConfirmDialog.setTitle( m_nDialogTitleId );
                m_oConfirmDialog.setMessage( getString( m_nDialogMessageId ) );
                m_oConfirmDialog.getButton( DialogInterface.BUTTON_POSITIVE ).setText( R.string.cm_btn_yes );
                m_oConfirmDialog.getButton( DialogInterface.BUTTON_NEGATIVE ).setText( R.string.cm_btn_no );
            }
        }
        
        // Orientation is compared separately, so one change can update both strings and layout.
        if ( m_nOrientation != _newConfig.orientation ) {
            
            onOrientationChanged();
        }
        super.onConfigurationChanged(_newConfig);
    }
    
    
    /**
     * Builds and shows the confirmation used when a local file rename changes the extension; Yes
     * goes on to renameFolder, No and Back cancel and leave the input dialog open for editing.
     */
    private void createDialog( int id ) {
        
        AlertDialog dlg = null;
        switch ( id ) {
        case DIALOG_ID_CHANGE_EXT :
            m_nDialogTitleId = R.string.cm_notification_title;
            m_nDialogMessageId = R.string.po_msg_rename_ext;
            
            dlg = new AlertDialog.Builder( FileManagerInputDialog.this, CMModelDefine.I.DIALOG_THEME() ) 
                    .setTitle( m_nDialogTitleId ) 
                    .setMessage( m_nDialogMessageId ) 
                    .setPositiveButton( R.string.cm_btn_yes, new DialogInterface.OnClickListener() { 
                        public void onClick( DialogInterface dialog, int whichButton ) {
                            renameFolder();
                        }
                    })
                    .setNegativeButton( R.string.cm_btn_no, new DialogInterface.OnClickListener() {
                        public void onClick( DialogInterface dialog, int whichButton ) {
                            /* User clicked Cancel */
                            dialog.cancel();
                        }
                    }) 
                    .setOnKeyListener( new DialogInterface.OnKeyListener() {
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            
                            boolean bKeyProcess = true;
                            // Search is consumed with no action, Back cancels, and any other key
                            // returns false so normal handling applies.
                            switch ( keyCode ) {
                            case KeyEvent.KEYCODE_SEARCH: 
                                {
                                    break;
                                }
                                
                            case KeyEvent.KEYCODE_BACK:
                                dialog.cancel();
                                break;
                            
                            default :
                                bKeyProcess = false;
                            }
                            
                            return bKeyProcess;
                        }
                    })
                    .create();
            
            // Stored so onConfigurationChanged can relabel it; touches outside do not dismiss it.
            m_oConfirmDialog = dlg;
            dlg.setCanceledOnTouchOutside(false);
            dlg.show();
            break;
        }
        
    }
    
    /**
     * Reads the orientation from the current resources, then sets the title bar to 48dip high in
     * portrait or 40dip otherwise, and a 13dip left margin for the title in both cases.
     */
    private void onOrientationChanged() {
     
        m_nOrientation = getResources().getConfiguration().orientation;
        
        Utils.setScreenMode( getWindow(), m_nOrientation );
        
        LinearLayout.LayoutParams layoutParamTitleText = (LinearLayout.LayoutParams)m_tvTitle.getLayoutParams();
        layoutParamTitleText.leftMargin = (int)Utils.dipToPx(this, 13);
        m_tvTitle.setLayoutParams( layoutParamTitleText );
     
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
        if ( m_nOrientation == Configuration.ORIENTATION_PORTRAIT ) {
            
            layoutParam.height = Utils.dipToPixel( this, 48 );
            m_layoutTitle.setLayoutParams( layoutParam );
            
            m_btnTitle.setTextSize( TypedValue.COMPLEX_UNIT_SP, 17.33f );
            
        } else {
            
            layoutParam.height = Utils.dipToPixel( this, 40 );
            m_layoutTitle.setLayoutParams( layoutParam );
            
            m_btnTitle.setTextSize( TypedValue.COMPLEX_UNIT_SP, 16 );
            
            // 가로모드에서는 EditText에 포커스를 주고 키보드를 표시
            m_etEdit.requestFocus();
            m_oImmManager.showDelayedIme();
        }
    }
    
    /**
     * An IntentFilter with a data scheme matches only intents whose data uses that scheme, so this
     * filter receives unmount broadcasts that carry a file URI.
     */
    public IntentFilter getSdcardIntentFilter() {
        IntentFilter intentFilter = new IntentFilter(); 
        intentFilter.addAction( Intent.ACTION_MEDIA_UNMOUNTED );
        intentFilter.addDataScheme( "file" );
        return intentFilter;
    }
    
    /**
     * On unmount of a local target, the dialog closes if the item it works on is gone: for action
     * 0 it checks the parent directory, and for actions 1 and 2 it checks parent plus name and
     * extension, e.g. "/sdcard/Docs" and "a","txt" give "/sdcard/Docs/a.txt".
     */
    public void isSdCardAction( String nowAction )
    {
        if( nowAction.equals( Intent.ACTION_MEDIA_UNMOUNTED) )
        {
            if( m_bLocal == true )
            {
                String strFileName = null;
                switch ( m_nActionType ) {
                case 0 :
                    strFileName = m_strFilePath;
                    break;
                case 1 :
                case 2 :
                    strFileName = m_strFilePath+"/"+combineFileName( m_strFileName, m_strFileExt );
                    break;
                }
                File file = new File( strFileName );
                if( file.exists() == false )
                {
                    finish();
                }
            }
        }
    }
    
    private boolean initFromExtra() {
        
        boolean bResult = true;
        Intent intent = getIntent();
        if ( intent != null ) {
            
            // Missing int extras default to -1, so a missing action type matches no case below.
            m_nActionType = intent.getIntExtra( "key_action_type", -1 );
            m_strFilePath = intent.getStringExtra( "key_file_path" );
            
            m_strFileName = intent.getStringExtra( "key_file_name" );
            // The local extension extra wins; the web extension extra is used only when it is
            // absent, which renameWebFile relies on when deciding whether to add the extension to
            // paths.
            if( intent.getStringExtra( "key_file_ext" ) != null )
            {
                m_strFileExt = intent.getStringExtra( "key_file_ext" );
            }
            else
            {
                m_strFileExt = intent.getStringExtra( "key_file_web_ext" );
            }
            m_strAccountId = intent.getStringExtra( "key_account_id" );
            m_strFileId    = intent.getStringExtra( "key_file_id" );
            m_nServiceType = intent.getIntExtra( "key_service_type", -1 );
            if ( m_nServiceType != -1 ) {
                m_bLocal = false;
            }
            
            m_btnTitle.setText( R.string.cm_btn_done );
            
            switch ( m_nActionType ) {
            
            case 0 : // 새 폴더
                m_tvTitle.setText( R.string.po_dlg_title_new_folder );
                setButtonEnabled(true);
                m_tvMessage.setText( R.string.po_msg_enter_folder_name );
                // A new folder with no name given gets the first free default name from
                // decideFolderName.
                if ( m_strFileName == null || m_strFileName.length() == 0 ) {
                    m_strFileName = decideFolderName( m_strFilePath, m_bLocal );
                }
                m_etEdit.setText( m_strFileName );
                
                m_nErrorMessageId = R.string.po_err_folder_already_exists;
                
                break;
                
            case 1 : // 폴더 이름 변경
                m_tvTitle.setText( R.string.po_dlg_title_rename_folder );
                setButtonEnabled(false);
                m_tvMessage.setText( R.string.po_msg_enter_folder_name );
                m_etEdit.setText( m_strFileName );
                
                m_nErrorMessageId = R.string.po_err_folder_already_exists;
                
                break;
                
            case 2 : // 파일 이름 변경
                m_tvTitle.setText( R.string.po_dlg_title_rename_file );
                setButtonEnabled(false);
                m_tvMessage.setText( R.string.po_msg_enter_file_name );
                // With preference 13 on (default true) and a local item, the field shows name and
                // extension, e.g. "report" and "docx" give "report.docx", and 5 extra characters
                // are allowed for the suffix; otherwise only the base name is shown.
                if ( RuntimeConfig.getInstance().getBooleanPreference( this, 13, true ) == true &&
                        m_bLocal == true ) {
                    m_etEdit.setText( combineFileName( m_strFileName, m_strFileExt ) );
                    m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH + 5;
                } else {
                    m_etEdit.setText( m_strFileName );
                    m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH;
                }
                
                m_nErrorMessageId = R.string.po_err_file_already_exists;
                
                break;
                
            case 3 : // 비밀번호 입력
            	m_tvTitle.setText( R.string.cm_hint_password );
            	setButtonEnabled(false);
            	
            	PasswordTransformationMethod passwd = new PasswordTransformationMethod();
            	m_etEdit.setTransformationMethod( passwd );
            	m_nErrorMessageId = 0;
            	
                break;
            }
            
            // The error text is set in advance but stays hidden until EditWatcher makes it
            // visible.
            if ( m_nErrorMessageId > 0 ) {
                m_tvError.setText( m_nErrorMessageId );
            }
            
            // An initial text longer than the limit is cut to m_nMaxLength and all of it selected.
            if ( m_etEdit.getText().length() > m_nMaxLength ) {
                String orgFilename = m_etEdit.getText().toString();
                if ( orgFilename != null ) {
                    m_etEdit.setText( orgFilename.subSequence( 0, m_nMaxLength ) );
                    m_etEdit.setSelection( 0, m_nMaxLength );
                }
            } else {
                // Otherwise only the base name is selected, so for "report.docx" the selection
                // covers characters 0 to 6 and typing replaces "report" but keeps ".docx".
                if( m_strFileName != null )
                    m_etEdit.setSelection( 0, m_strFileName.length() );
            }
        } else {
            bResult = false;
        }
        
        return bResult;
    }
    
    /**
     * Enables or disables the OK image button and gives the hidden text button a shadow only while
     * enabled.
     */
    private void setButtonEnabled( boolean isEnabled ) {
        if( m_ivTitle != null )
        {
            m_ivTitle.setEnabled( isEnabled );
            if ( isEnabled == true ) {
                m_btnTitle.setShadowLayer( 1.0f, 0.0f, getResources().getInteger( R.integer.cm_shadow_dy_title ), 
                        getResources().getColor(R.color.cm_title_text_shadow) );
            } else {
                m_btnTitle.setShadowLayer( 0.0f, 0.0f, 0.0f, getResources().getColor(R.color.cm_title_text_shadow) );
                
            }
        }
    }
    
    /**
     * A null or empty extension gives the name unchanged; otherwise e.g. "a" and "txt" give
     * "a.txt".
     */
    private String combineFileName( String fileName, String fileExt ) {
        return ( fileExt == null || fileExt.equals("") ) ? fileName : fileName + "." + fileExt;
    }
    
    /**
     * Starts from the default folder-name resource and, while a name exists under path, tries the
     * base name followed by "(1)", "(2)" and so on, returning the first free one; e.g. if the base
     * name and the base name with "(1)" both exist, the result ends in "(2)".
     */
    public String decideFolderName( String path, boolean bLocal ) {
        
        int count = 1;
        String szFileName = new String( getString( R.string.cm_default_folder_name ) );
        String szTmp = null;
        
        // The root "/" already ends in a slash, so one is added only for other paths.
        if ( path.equals("/") == false ) {
            path += "/";
        }
        
        if ( FileManager.isExist( path + szFileName, bLocal, this, m_nServiceType, m_strAccountId ) == true ) {
            
            szTmp = new String( szFileName + "(" + String.format("%d", count++ ) + ")" );
            while( FileManager.isExist( path + szTmp, bLocal, this, m_nServiceType, m_strAccountId ) == true ) {
                
                szTmp = new String( szFileName + "(" + String.format("%d", count++ ) + ")" );
            }
            
            szFileName = new String( szTmp );
        }
        return szFileName;
    }
    
    /**
     * Builds the full path of a candidate name under m_strFilePath and asks FileManager whether it
     * exists locally or in the current web account; a null m_strFilePath makes equals throw, which
     * is caught and reported as false.
     */
    private boolean isExist( String filename ) {
        
        boolean bResult = false;
        try {
            String strFilePath = m_strFilePath;
            if ( strFilePath.equals("/") ) {
                strFilePath += filename;
            } else {
                strFilePath += ( "/" + filename );
            }
            // When the field holds only the base name (preference 13 off, or a web item), the
            // stored extension is added so the check targets the real file name, e.g. "b" becomes
            // "b.txt".
            if ( RuntimeConfig.getInstance().getBooleanPreference( this, 13, true ) == false || 
                    m_bLocal == false ) {
                if ( m_strFileExt != null && m_strFileExt.length() > 0 ) {
                    strFilePath += "." + m_strFileExt;
                }
            }
            CMLog.w(tag, " [isExist] - FileNamePath: " + strFilePath);
            bResult = FileManager.isExist( strFilePath, m_bLocal, this, m_nServiceType, m_strAccountId );
        } catch ( NullPointerException e ) {
            bResult = false;
        }
        return bResult;
    }
    
    /**
     * Handles OK: Utils' button gate drops the tap if buttons are disabled and disables them
     * otherwise, then the action type picks the operation.
     */
    private View.OnClickListener m_oButtonListener = new View.OnClickListener() {
        
        public void onClick(View v) {
            
            if ( Utils.isButtonEnable() == false ) {
                return;
            }
            Utils.setButtonDisable();
            
            switch ( m_nActionType ) {
            
            case 0 :  // 새 폴더
                createFolder();
                break;
                
            case 1 :  // 폴더 이름 변경
                renameFolder();
                break;
                
            case 2 :  // 파일 이름 변경
                // A local rename whose typed extension differs, ignoring case, from the original
                // asks for confirmation first; "report.DOCX" against "docx" passes, while "report"
                // with no dot gives "" and opens the dialog.
                if ( RuntimeConfig.getInstance().getBooleanPreference( FileManagerInputDialog.this, 13, true ) == true &&
                        m_bLocal == true ) {
                    String filename = m_etEdit.getText().toString();
                    
                    int idx_ext = filename.lastIndexOf( '.' );
                    String ext = idx_ext < 0 ? "" : filename.substring( idx_ext + 1 );
                    if ( ext.equalsIgnoreCase( m_strFileExt ) == false ) {
                        
                        createDialog( DIALOG_ID_CHANGE_EXT );
                        return;
                    }
                }
                renameFolder();
                break;
                
            case 3 : // 비밀번호 입력
                // Password mode returns the raw text, not trimmed, under the "key_input_filedhint"
                // extra.
                Intent outIntent = new Intent();  
                outIntent.putExtra("key_input_filedhint", m_etEdit.getText().toString());
                setResult(RESULT_OK, outIntent);
                finish();
                break;
            }
            
        }
    };
    
    /**
     * Joins the parent path and the trimmed name, does nothing on an empty name, and shows error
     * -3 if the name exists; a local folder is made with mkdir and a web folder is handed to
     * ActionHandler.
     */
    private void createFolder() {
        
        String spath = null;
        if ( m_strFilePath.compareTo("/") == 0 ) {
            spath = m_strFilePath;
        } else {
            spath =  m_strFilePath + "/";
        }
        
        String sname = m_etEdit.getText().toString().trim();
        if ( sname == null || sname.length() == 0 ) {
            return;
        }
        
        String sfullpath = spath + sname;
        
        if ( FileManager.isExist( sfullpath, m_bLocal, this, m_nServiceType, m_strAccountId ) == true ) {
            
            onErrorMessage( -3, false );
        } else if ( m_bLocal == true ) {
            
            Intent outIntent = new Intent();
            
            File filepath = new File( sfullpath );
            // A failed mkdir is reported as -29 when the parent has no free blocks or StatFs
            // rejects the path, and as -1 otherwise.
            if ( filepath.mkdir() == false ) {
                
                // Holds the available block count from StatFs, not bytes; only zero versus nonzero
                // matters here.
                int nFreeBytes = 0;  
                
                try {
                    StatFs fs = new StatFs( filepath.getParent() );
                    nFreeBytes = (int)(fs.getAvailableBlocks());
                } catch ( IllegalArgumentException e ) {
                    onErrorMessage( -29, false );
                }
                
                if ( nFreeBytes == 0 ) {
                    onErrorMessage( -29, false );
                } else {
                    onErrorMessage( -1, false );
                }
                
            } else {
                // When the DropboxDI option is on and the new folder lies under its device cloud
                // path, a "FILE_CREATED" request is sent for it.
                if( DeviceConfig.DropboxDI.USE_DROPBOX_DI() )
                {
                	if(sfullpath.startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()))
                	{
                		DeviceConfig.DropboxDI.requestOperation(this, "FILE_CREATED", "", sfullpath);
                	}
                }
                
                setResult( RESULT_OK, outIntent );
            }
            // Local creation finishes the activity on success and on failure alike; only success
            // sets RESULT_OK.
            finish();
        } else {
            
            Message msg = m_oWebHandler.obtainMessage( FMACTION_WEB_STORAGE_CREATE );
            m_oWebHandler.sendMessage( msg );
        }
    }
    
    /**
     * For local items it places a one-item list holding the original path, name and extension into
     * the FileManager singleton, then renames it to the trimmed text with the preference-13 flag;
     * a return of 0 means success and any other value is shown as a FileError message.
     */
    private void renameFolder() {
        
        if ( m_bLocal == true ) {
            
            Intent outIntent = new Intent();
            FileSelectedList list = new FileSelectedList();
            
            list.clear();
            FileListItem filelistitem = new FileListItem();
            filelistitem.path = m_strFilePath;
            filelistitem.name = m_strFileName;
            filelistitem.ext = m_strFileExt;
            list.add( filelistitem );
            FileManager fm = FileManager.getInstance();
            fm.setItemList( list );
            
            String newName = m_etEdit.getText().toString().trim();
            boolean isExt = RuntimeConfig.getInstance().getBooleanPreference( this, 13, true );
            int nReturn = fm.rename( this, newName, isExt );
            if ( nReturn == 0 ) {
                setResult( RESULT_OK, outIntent );
            } else {
                onErrorMessage( nReturn, false );
            }
            // The activity finishes whether the rename worked or not.
            finish();
        } else {
            
            // Web renames run through ActionHandler, which calls renameWebFile.
            Message msg = m_oWebHandler.obtainMessage( FMACTION_WEB_STORAGE_RENAME );
            m_oWebHandler.sendMessage( msg );
        }
    }
    
    /**
     * Runs on the UI thread from ActionHandler; with no service type or no network it only shows a
     * toast and the dialog stays open.
     */
    private void createWebFolder() {
        
        final WebStorageAPI webAPI = WebStorageAPI.getInstance();
        if( m_nServiceType == -1 ) {
          onToastMessage( getString( R.string.fm_err_unknown ) );
        } else {
          if( Utils.isNetworkConnected( FileManagerInputDialog.this ) == false ) {
              onToastMessage( getString( R.string.cm_err_network_connect ) );
          } else {
              m_oWebProgress = new ProgressDialog( this, CMModelDefine.I.DIALOG_THEME() );
              m_oWebProgress.setCanceledOnTouchOutside(false);
              m_oWebProgress.setMessage( getString( R.string.fm_msg_progress_create ) );
              // While the request runs, system keys pass through and every other key is consumed
              // with a "busy" toast.
              m_oWebProgress.setOnKeyListener( new DialogInterface.OnKeyListener() {
                  public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
                      
                      boolean bIsKeyprocess = true;
                      if ( Utils.isSystemKey( keyCode ) ) {
                          bIsKeyprocess = false;
                      } else {
                          onToastMessage( getString( R.string.fm_err_webstorage_busy ) );
                      }
                      return bIsKeyprocess;
                  }
              });
              m_oWebProgress.show();
              
              Runnable run = new Runnable() {
                  @Override
                  public void run() {
                      
                      // arg1 starts at -1, so a false return from createFolder is reported as
                      // error -1.
                      Message msg = m_oWebHandler.obtainMessage( FMACTION_WEB_STORAGE_CLOSE );
                      msg.arg1 = -1;
                      String name = m_etEdit.getText().toString().trim();
                      try {
                          
                          if ( webAPI.createFolder( FileManagerInputDialog.this, m_nServiceType, m_strAccountId, m_strFileId, m_strFilePath, name ) == true ) {
                              
                              // On success the item left in WebStorageAPI.responseFileItem is
                              // added to the local web-file database for this account.
                              WebFileManager webFileManager = WebFileManager.getInstance( FileManagerInputDialog.this );
                              webFileManager.insertWebFile( WebStorageAPI.responseFileItem, m_strAccountId );
                              
                              msg.arg1 = 0;
                          }
                      } catch ( WebStorageException e ) {
                          
                          // A non-empty exception message is read as the integer error code passed
                          // to WSError.
                          if ( e.getMessage() != null && e.getMessage().length() > 0 ) {
                              msg.arg1 = Integer.parseInt( e.getMessage() );
                          }
                      }
                      // Every path through the worker sends CLOSE, which dismisses the progress
                      // dialog and finishes the activity.
                      m_oWebHandler.sendMessage( msg );
                  }
              };
              Thread thread = new Thread( run );
              thread.start();
          }
      }
    }
    
    /**
     * Checks network and, through isExist, a name clash (shown as error -3) before showing the
     * progress dialog and starting the rename on a worker thread.
     */
    private void renameWebFile() {
        
        if ( Utils.isNetworkConnected( FileManagerInputDialog.this ) == false ) {
            onToastMessage( getString( R.string.cm_err_network_connect ) );
        } else {
            
            String name = m_etEdit.getText().toString().trim();
            if ( isExist( name ) == true ) {
                onErrorMessage( -3, false );
            } else {
                final WebStorageAPI webAPI = WebStorageAPI.getInstance();
                m_oWebProgress = new ProgressDialog( FileManagerInputDialog.this, CMModelDefine.I.DIALOG_THEME() );
                m_oWebProgress.setCanceledOnTouchOutside(false);
                m_oWebProgress.setMessage( getString( R.string.fm_msg_progress_web_rename ) );
                m_oWebProgress.setOnKeyListener( new DialogInterface.OnKeyListener() {
                    public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
                        
                        boolean bIsKeyprocess = true;
                        if ( Utils.isSystemKey( keyCode ) ) {
                            bIsKeyprocess = false;
                        } else {
                            onToastMessage( getString( R.string.fm_err_webstorage_busy ) );
                        }
                        return bIsKeyprocess;
                    }
                });
                
                m_oWebProgress.show();
                
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        
                        // Source and destination are joined under the same parent, e.g. "/Docs",
                        // "a" and typed "b" give "/Docs/a" and "/Docs/b".
                        String strSrcPath = m_strFilePath;
                        if ( strSrcPath.equals("/") == false ) {
                            strSrcPath += "/";
                        }
                        strSrcPath += m_strFileName;
                        
                        String strDstPath = m_strFilePath;
                        if ( strDstPath.equals("/") == false ) {
                            strDstPath += "/";
                        }
                        strDstPath += m_etEdit.getText().toString().trim();
                        
                        boolean bIsFolder = false;
                        // Action 1 renames a folder, so no extension is added to either path.
                        if ( m_nActionType == 1 ) {
                            bIsFolder = true;
                        } else {
                            if ( m_strFileExt != null && m_strFileExt.length() != 0 ) {
                                Intent intent = getIntent();
                                // The extension is added only when it came from "key_file_ext",
                                // e.g. "txt" gives "/Docs/a.txt" and "/Docs/b.txt"; an extension
                                // from "key_file_web_ext" is left off both paths.
                                if ( m_strFileExt.equals( intent.getStringExtra("key_file_ext") ) == true ) {
                                    strSrcPath += "." + m_strFileExt;
                                    strDstPath += "." + m_strFileExt;
                                }
                            }
                        }
                        Message msg = m_oWebHandler.obtainMessage( FMACTION_WEB_STORAGE_CLOSE );
                        msg.arg1 = -1;
                        try { 
                            if ( webAPI.rename( FileManagerInputDialog.this, m_nServiceType, m_strAccountId, m_strFileId, strSrcPath, strDstPath, bIsFolder ) == true ) {
                                
                                // A null file id becomes "" before it is written to the database.
                                if( m_strFileId == null )
                                    m_strFileId = "";
                                WebFileManager webFileManager = WebFileManager.getInstance( FileManagerInputDialog.this );
                                // The local database is updated only after the server rename
                                // returns true, through the folder or file variant to match the
                                // item type.
                                if ( bIsFolder ) {
                                    webFileManager.renameWebFolder( 
                                            m_nServiceType, m_strAccountId, m_strFilePath, m_strFileName, m_etEdit.getText().toString().trim(), m_strFileId);
                                } else {
                                    webFileManager.renameWebFile(
                                            m_nServiceType, m_strAccountId, m_strFilePath, m_strFileName, m_strFileExt, m_etEdit.getText().toString().trim(), m_strFileId);
                                }
                                msg.arg1 = 0;
                            }
                        } catch ( WebStorageException e ) {
                            
                            if ( e.getMessage() != null && e.getMessage().length() > 0 ) {
                                msg.arg1 = Integer.parseInt( e.getMessage() );
                            }
                        }
                        
                        m_oWebHandler.sendMessage(msg);
                    }
                };
                
                Thread thread = new Thread( run );
                thread.start();
            }
        }
    }
    
    /**
     * Reached only from the CLOSE message, which is sent after the progress dialog exists; it
     * dismisses the dialog if shown and always finishes the activity.
     */
    private void closeWebProgress() {
        
        if ( m_oWebProgress.isShowing() == true ) {
            m_oWebProgress.dismiss();
        }
        m_oWebProgress = null;
        
        finish();
    }
    
    /**
     * Runs on the UI thread: CREATE and RENAME start the web operations, and CLOSE turns the
     * result code in arg1 into RESULT_OK for 0 or a WSError toast otherwise before closing.
     */
    private class ActionHandler extends Handler {
        
        @Override
        public void handleMessage(Message msg) {
            
            switch ( msg.what ) {
            case FMACTION_WEB_STORAGE_CREATE :
                createWebFolder();
                break;
                
            case FMACTION_WEB_STORAGE_RENAME :
                renameWebFile();
                break;
            
            case FMACTION_WEB_STORAGE_CLOSE :
                Intent outIntent = new Intent();
                if ( msg.arg1 == 0 ) {
                    setResult( RESULT_OK, outIntent );
                } else {
                    onErrorMessage( msg.arg1, true );
                }
                closeWebProgress();
                break;
            }
        }
    }
    
    /**
     * Checks the trimmed text after each edit in order: empty, then a leading '.', then an
     * existing name; the first failure shows its error and disables OK, and passing all checks
     * hides the error and enables OK.
     */
    private class EditWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
            
            String editName = editable.toString().trim();
            
            if( editName.length() == 0 ){
                // 빈 문자열 확인
                m_nErrorMessageId = 0;
                m_tvError.setVisibility( View.GONE );
                setButtonEnabled( false );
            } else {
                //.으로 시작했는지 확인
                if( editName.charAt(0) == '.' ) {
                    switch ( m_nActionType ) {
                    case 0 :  
                    case 1 :  
                    case 2 : 
                        m_nErrorMessageId = R.string.fm_err_invalid_filename;
                        break;
                    case 3: // Password 입력에서는 . 제한을두지않음
                        m_nErrorMessageId = 0; 
                        break;
                    }
                    if ( m_nErrorMessageId > 0 ) {
                        m_tvError.setText( m_nErrorMessageId );
                        m_tvError.setVisibility( View.VISIBLE );
                        setButtonEnabled( false );
                        return;
                    }
                }
                
                // The existence check is skipped for passwords, so the action-3 case of the switch
                // below is not reached.
                if( m_nActionType != 3 && isExist( editName ) ){
                    // 기존 파일과 일치하는지 확인
                    switch ( m_nActionType ) {
                    case 0 :  
                    case 1 :  
                        m_nErrorMessageId = R.string.po_err_folder_already_exists;
                        break;
                    case 2 : 
                        m_nErrorMessageId = R.string.po_err_file_already_exists;
                        break;
                    case 3: // Password 입력에서는 동일한 이름 입력을 허용
                        m_nErrorMessageId = 0;
                        break;
                    }
                    
                    if ( m_nErrorMessageId > 0 ) {
                        m_tvError.setText( m_nErrorMessageId );
                        m_tvError.setVisibility( View.VISIBLE );
                        setButtonEnabled( false );
                        return;
                    }
                }
                
                m_tvError.setVisibility( View.GONE );
                setButtonEnabled( true );
            }
        }

        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }
    }

}
