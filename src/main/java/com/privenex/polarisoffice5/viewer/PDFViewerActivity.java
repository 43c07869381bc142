/*
 * Runs a PDF viewer screen on top of EvBaseViewerActivity, turning engine callbacks from
 * mEvInterface (annotations, hyperlinks, taps, save results) into popup menus, a note panel and an
 * annotation property panel. Action bar events and shortcut keys change the pen mode, layout,
 * reflow, annotation display, save, save-as, print and email. mPenMode, mAnnotShow, mReflowText
 * and the prevItem/currItem/nextItem holders are shared state that these handlers read and update.
 * Text actions such as share, search and dictionary take two steps: a run method sets mMoreMenu
 * and asks the engine to copy, then OnEditCopyCut uses the copied text. Saves start with
 * ISaveDocument and end in OnSaveDoc, which may upload to web storage or close the activity when
 * the save came from the back-press dialog.
 */
package com.privenex.polarisoffice5.viewer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.SBeamUtils;
import com.privenex.common.util.SbeamHelper;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.office.actionbar.ActionBarPopupMenu;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.porting.EvClipboardHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.PopupMenuWindow;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.panel.kit.CommonPanelColor;
import com.privenex.polarisoffice5.print.PrintActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PDFViewerActivity extends EvBaseViewerActivity implements EvListener.PdfViewerListener, E.EV_PEN_MODE
{
    /**
     * Checked by setDvfsLockIntent and releaseDvfsLockIntent on vendor "FT03"; holding it lets the
     * boost broadcasts go out even when the power saving setting is nonzero.
     */
    private final static String BOOST_PERMISSION = "com.sec.android.app.twdvfs.DVFS_BOOSTER_PERMISSION";

    /**
     * Pending text actions stored in mMoreMenu by the run methods and consumed once by
     * OnEditCopyCut when the engine returns the copied text; NO_MORE means an ordinary cut, copy
     * or paste.
     */
    private static final int MORE_TTS             = 1;
    private static final int MORE_SHARE           = 2;
    private static final int MORE_GOOGLE_SEARCH   = 3;
    private static final int MORE_WIKI_SEARCH     = 4;
    private static final int MORE_DIC_SEARCH      = 5;
    private static final int NO_MORE              = 0;

    /**
     * String resource id of the last save or web storage error; 0 means no toast is shown.
     */
    private int m_nErrMsgId = 0;
    /**
     * Created on first use and then reused, so a later error changes the text of this toast
     * instead of making another.
     */
    private Toast m_ToastMsg = null;
    protected Menu mMenu = null;

    private int mMoreMenu;

    private final static String Dictionary_URL_prefix_wiki = "http://";
    private final static String Dictionary_URL_infix_wiki = ".wikipedia.org/wiki/";


    // pdf 특화
    private Boolean mReflowText = false;
    /**
     * Looked up lazily in OnSetPrevAnnot and OnSetNextAnnot, which enable each button only when
     * the engine reports a nonzero page for that neighbour.
     */
    private ImageButton mAnnotNextBtn = null;
    private ImageButton mAnnotPrevBtn = null;
    /**
     * Whether annotations are drawn; each change here is followed by IAnnotationShow so the engine
     * matches this flag.
     */
    private Boolean mAnnotShow = false;
    /**
     * Neighbour and current annotations as last reported by OnSetPrevAnnot, OnSetCurrAnnot and
     * OnSetNextAnnot; the objects are reused across callbacks and set back to null when the note
     * panel or property panel closes.
     */
    private AnnotItem prevItem = null;
    private AnnotItem currItem = null;
    private AnnotItem nextItem = null;
    /**
     * Position of the last single tap from OnSingleTap, used by addStickyNote as the place for a
     * new note.
     */
    private int mPosX = 0;
    private int mPosY = 0;
    /**
     * Link text from OnPDFHyperLink; bClickHyperlink makes the next OnSingleTap skip its own popup
     * once, so the link popup stays up.
     */
    private String mHyperlink = null;
    private Boolean bClickHyperlink = false;
    private View mAnnotation = null;
    private EditText mAnnotText = null;
    private WheelButton mThicknessWhellButton = null;
    /**
     * Message code the thickness wheel sends to mHandler.
     */
    private final int ADUJUST_MARKER_THICKNESS = 1;
    /**
     * Pen size applied by mHandler after each wheel change; annotProperties resets it to 2 in pen
     * mode 8 and otherwise loads the current item's thickness.
     */
    private int mThickness = 2;
    private CommonPanelColor mColorSelection = null;
    private CommonPanelColor mFillColorSelection = null;
    private LinearLayout mAnnotProperty = null;
    /**
     * Pen mode number set alongside each ISetPenMode call in this class; popovers, OnReceiveAnnot,
     * OnSelectAnnots, deleteAnnot and the property panel branch on it.
     */
    private int mPenMode = 0;
    /**
     * 1 after onContinuousLayout and 0 after onSingleLayout; these are not the engine's page mode
     * values, which are 1 and 2 respectively.
     */
    private int mLayoutMode = 1;
    /**
     * Saved by onStartBroadcast, which forces continuous layout and no reflow, and read back by
     * onEndBroadcast to restore them.
     */
    private int mLastLayoutMode = mLayoutMode;
    private boolean mLastReflowText = false;

    /**
     * Set while the back-press save dialog is in play; a successful OnSaveDoc then finishes the
     * activity, and tap, annotation and hyperlink callbacks are ignored meanwhile. Cleared on
     * cancel, on a failed save and in finish.
     */
    private boolean mIsBackPressSave = false;
    /**
     * Target of a pending save-as; OnSaveDoc uses it for the thumbnail, media scan, upload and
     * title, then clears it.
     */
    private String mFileSaveAs = null;

    //NFC
    private NfcAdapter mNfcAdapter = null;
    private NfcCallback mNfcCallback = null;
    /**
     * Captured in createNdefMessage and read back in onNdefPushComplete to choose between the
     * disabled popup and the share service.
     */
    private boolean mSBeamEnabled = false;

    private boolean bHasText = false;
    private boolean bLoadHasText = false;
    private int m_TouchCmdID = 0;

    /**
     * One popover object reused for both the text and the shape tool lists; dismissMenuPopup drops
     * it so the next open builds a fresh one.
     */
    private ActionBarPopupMenu mMenuPopup = null;
    private View.OnClickListener mPopoverListener = null;
    /**
     * Settings.System key read with default 0; a value of 0 lets the boost broadcasts go out even
     * without BOOST_PERMISSION.
     */
    private final String KEY_MAXIMUM_POWER_SAVING_MODE = "maximum_power_saving";
    /**
     * mSaveWebStorage makes OnSaveDoc upload after a successful save; mSaveAsWebStorage makes the
     * upload use mFileSaveAs instead of the opened path. uploadWebStorage clears both.
     */
    private boolean mSaveWebStorage = false;
    private boolean mSaveAsWebStorage = false;

    //Sbeam
    private SbeamHelper mSbeamHelper = null;
    /**
     * Registered in onCreate on Jellybean and later and unregistered in onDestroy; the field is
     * nulled there so the receiver is unregistered once.
     */
    private BroadcastReceiver mSbeamBroadcastReceiver = null;

    /**
     * Whenever a tool popover closes, the action bar re-syncs its free-draw buttons to mPenMode,
     * which the popover listener may have just changed.
     */
    PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener()
    {
        @Override
        public void onDismiss()
        {
            mMainActionBar.checkFreeDrawMode(mPenMode);
        }
    };

    /**
     * Jumps to the neighbouring annotation, with first IGotoAnnotation argument 2 for next and 1
     * for previous, using the page, index, type and rect stored by OnSetNextAnnot or
     * OnSetPrevAnnot.
     */
    private View.OnClickListener btnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.annot_next_btn:
                    mEvInterface.IGotoAnnotation(2, nextItem.nType, nextItem.nPageNum, nextItem.nIndex,
                            nextItem.rect.left, nextItem.rect.top, nextItem.rect.right, nextItem.rect.bottom, false);
                    break;
                case R.id.annot_prev_btn:
                    mEvInterface.IGotoAnnotation(1, prevItem.nType, prevItem.nPageNum, prevItem.nIndex,
                            prevItem.rect.left, prevItem.rect.top, prevItem.rect.right, prevItem.rect.bottom, false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Window features have to be requested before setContentView, as Android requires.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);

        // The clipboard helper exists from the start; the run text actions and OnEditCopyCut do
        // nothing while it is null.
        mClipBoard = new EvClipboardHelper(this);
        mMoreMenu = 0;

        mAnnotation = (View)findViewById(R.id.pdf_annot_view);
        // Passes only down and up events to mAnnotText and consumes every other event on the
        // editAnnot area.
        findViewById(R.id.editAnnot).setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP)
                {
                    return mAnnotText.onTouchEvent(event);
                }
                return true;
            }
        });

        mAnnotText = (EditText)findViewById(R.id.pdf_annot_edittext);
        findViewById(R.id.annot_prev_btn).setOnClickListener(btnClickListener);
        findViewById(R.id.annot_next_btn).setOnClickListener(btnClickListener);

        // Maps popover item ids to engine pen modes: 132 to 10, 133 to 11, 134 to 12, 144 to 15,
        // 135 to 16, 136 to 17 and 137 to 14, keeping mPenMode equal to the chosen mode. Pen size
        // 3 is set on every click, even for an id outside the switch, and the popover then closes.
        mPopoverListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int id = view.getId();

                switch(id)
                {
                    case 132:
                        mEvInterface.ISetPenMode(10, true);
                        mPenMode = 10;
                        break;
                    case 133:
                        mEvInterface.ISetPenMode(11, true);
                        mPenMode = 11;
                        break;
                    case 134:
                        mEvInterface.ISetPenMode(12, true);
                        mPenMode = 12;
                        break;
                    case 144:
                        mEvInterface.ISetPenMode(15, true);
                        mPenMode = 15;
                        break;
                    case 135:
                        mEvInterface.ISetPenMode(16, true);
                        mPenMode = 16;
                        break;
                    case 136:
                        mEvInterface.ISetPenMode(17, true);
                        mPenMode = 17;
                        break;
                    case 137:
                        mEvInterface.ISetPenMode(14, true);
                        mPenMode = 14;
                        break;
                }

                mEvInterface.ISetPenSize(3);

                dismissMenuPopup();
            }
        };

        // Base Activity onCreate() 호출
        super.onCreate(savedInstanceState);

        // Context Menu 이벤트 등록
        mView.setOnCreateContextMenuListener(this);

        /**
         * Jellybean 이상은 SbeamHelper, 그 이전에서는 nfc 콜백을 사용한다.
         * */
        if(CMModelDefine.SAMSUNG.USE_SBEAM())
        {
            // On Jellybean and later the beam path uses SbeamHelper, whose URIs are refreshed on
            // each status bar collapse broadcast and in onResume; older versions go through
            // setNfcCallback instead.
            if(Utils.isJB())
            {
                mSbeamHelper = new SbeamHelper(this, "text/DirectSharePolarisEditor");
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.android.systemui.statusbar.COLLAPSED");

                mSbeamBroadcastReceiver = new BroadcastReceiver()
                {
                    @Override
                    public void onReceive(Context context, Intent intent)
                    {
                        if(intent.getAction().equals("com.android.systemui.statusbar.COLLAPSED"))
                        {
                            // The URI is rebuilt from mstrOpenFilePath on each broadcast, so a
                            // path changed by save-as through TitleRename is picked up.
                            Uri[] filePath = new Uri[]{Uri.fromFile(new File(mstrOpenFilePath))};
                            mSbeamHelper.setBeamUris(filePath, PDFViewerActivity.this, context);
                        }
                    }
                };

                registerReceiver(mSbeamBroadcastReceiver, intentFilter);
            }
            else
            {
                setNfcCallback();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        if (mClipBoard != null)
        {
            mClipBoard.thisFinalize();
            mClipBoard = null;
        }
        mMoreMenu = NO_MORE;

        super.onDestroy();

        // Runs after super.onDestroy; the null check keeps this safe when onCreate never created
        // the receiver.
        if(mSbeamBroadcastReceiver != null)
        {
            unregisterReceiver(mSbeamBroadcastReceiver);
            mSbeamBroadcastReceiver = null;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Same condition under which onCreate created mSbeamHelper, so the helper exists whenever
        // this branch runs.
        if(CMModelDefine.SAMSUNG.USE_SBEAM() && Utils.isJB())
        {
            Uri[] filePath = new Uri[]{Uri.fromFile(new File(mstrOpenFilePath))};
            mSbeamHelper.setBeamUris(filePath, this, getBaseContext());
        }
    }

    @Override
    protected void onStart()
    {
        // The boost broadcast is sent before super.onStart and released in onStop before
        // super.onStop, so the pair brackets the visible period.
        setDvfsLockIntent();
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        releaseDvfsLockIntent();
        super.onStop();
    }

    /*
     * PDF short-cut key 적용
     */
    protected void processShortCut( KeyEvent event )
    {
        // Keys arrive here from ActivityMsgProc message 48. F1 and F12 act without modifiers and
        // the others need Ctrl: Ctrl+P is skipped on vendor "FT03", Ctrl+S saves only when
        // IPDFUpdated reports changes, and Ctrl+C sends the same IEditDocument(1, 0, null) copy
        // request the run text actions use.
        boolean isCtrl = ( ( event.getMetaState() & KeyEvent.META_CTRL_ON ) != 0 ) ? true : false;
        boolean isShift = ( ( event.getMetaState() & KeyEvent.META_SHIFT_ON ) != 0 ) ? true : false;

        switch( event.getKeyCode() )
        {
            case KeyEvent.KEYCODE_F1:
                onHelp();
                break;
            case KeyEvent.KEYCODE_P:
                if( isCtrl && !CMModelDefine.S.CURRNT_VENDOR().equals("FT03") )
                    OnPrintActivity();
                break;
            case KeyEvent.KEYCODE_F:
                if( isCtrl )
                {
                    // Ctrl+F opens the find bar and hides the main action bar; onBackPressed shows
                    // the action bar again when FindBarClose succeeds.
                    InitFindBar();
                    FindBarShow(true);
                    mMainActionBar.hide();
                }
                break;
            case KeyEvent.KEYCODE_C:
                if( isCtrl )
                    mEvInterface.IEditDocument( 1, 0, null );
                break;
            case KeyEvent.KEYCODE_A:
                if( isCtrl )
                    selectAll();
                break;
            case KeyEvent.KEYCODE_S:
                if( isCtrl && mEvInterface.IPDFUpdated() )
                    OnSave();
                break;
            case KeyEvent.KEYCODE_F12:
                OnSaveAsActivity();
                break;
        }
    }

    @Override
    public void setEvListener()
    {
        // Does nothing until mEvInterface exists; after that, this activity receives engine
        // callbacks through the two slots it fills.
        if( mEvInterface != null )
            mEvInterface.ISetListener(this, null, null, null, null, this);
    }

    @Override
    public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
    {
        super.onCreateContextMenu( menu, v, menuInfo );
    }

    @Override
    public boolean onContextItemSelected( MenuItem item )
    {
        return super.onContextItemSelected( item );

    }

    //locale 업데이트.
    @Override
    public void onLocaleChange( int nLocale )
    {
        // handle option menu under loacle change.
        if( mMenu != null && mMenu.hasVisibleItems() )
        {
            // The option menu is rebuilt only when it currently shows items, and inflating it
            // again makes the edit-mode item enabled, so it is disabled once more right after.
            mMenu.clear();
            MenuInflater inflater = getMenuInflater();
            inflater.inflate( R.menu.view_menu, mMenu );
            mMenu.findItem( R.id.change_to_edit_mode ).setEnabled( false );
        }

        ((TextView)findViewById(R.id.pdf_annot_title)).setText(R.string.dm_pdf_note_title);
        // The note panel title and hint are reloaded from resources so they follow the new locale
        // before the base class handles the rest.
        mAnnotText.setHint(R.string.dm_pdf_note_title);

        super.onLocaleChange( nLocale );
    }

    @Override
    public void OnEditCopyCut( int caller, int nType, String text, String data, int nMode )
    {
        // Engine callback after an edit command. If a run method set mMoreMenu, that action uses
        // the text, resets mMoreMenu and leaves the clipboard alone. Otherwise nMode 0 and 1 toast
        // cut or copy and pass the text on to mClipBoard, nMode 2 toasts paste and returns without
        // the clipboard, and other modes go straight to the clipboard.
        if( mClipBoard != null )
        {

            String TempText = "";
            if (text != null)
            {
                TempText = text;
            }

            if (data != null)
            {
                TempText = data;
            }
            // data takes priority over text, and an empty result becomes one space. Example: text
            // "abc" with data null gives "abc"; both null give " ", so the share and search
            // intents never get an empty string.
            if( TempText.length() == 0 )
                TempText = " ";

            switch ( mMoreMenu )
            {
            case MORE_SHARE:
                {
                    mMoreMenu = NO_MORE;

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");

                    if (TempText != null && TempText.length() > 0)
                        intent.putExtra(Intent.EXTRA_TEXT, TempText);
                    startActivity(Intent.createChooser(intent, getApplicationContext().getResources().getString(R.string.popup_str_share)));
                }
                break;

            case MORE_GOOGLE_SEARCH:
                {
                    mMoreMenu = NO_MORE;

                    Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                    intent.putExtra(SearchManager.QUERY, TempText);
                    startActivity(intent);
                }
                break;

            case MORE_WIKI_SEARCH:
                {
                    mMoreMenu = NO_MORE;

                    String LookupUrl = null;
                    // The language code of the current locale picks the Wikipedia subdomain,
                    // falling back to "en" when it is null.
                    String locale = getResources().getConfiguration().locale.getLanguage();
                    if (locale == null)
                    {
                        locale = "en";
                    }

                    if (TempText != null)
                    {
                        try
                        {
                            LookupUrl = "http://" + locale + ".wikipedia.org/wiki/" + URLEncoder.encode(TempText, "UTF-8");
                            LookupUrl = LookupUrl.replaceAll("\\+", "%20");
                        }
                        catch ( UnsupportedEncodingException e)
                        {
                            e.printStackTrace();
                        }
                        Uri uri = Uri.parse(LookupUrl);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                }
                break;

            case MORE_DIC_SEARCH:
                {
                    mMoreMenu = NO_MORE;

                    // The dictionary lookup goes to messageHandler as message 888 with the copied
                    // text as obj.
                    Message msg = new Message();
                    msg.what = 888;
                    msg.obj = (Object)TempText;
                    messageHandler.sendMessage(msg);
                }
                break;

            default:
                {
                    // Toasts are built for every mode but shown only when the vendor string is not
                    // "FT03".
                    boolean isSamsung = CMModelDefine.S.CURRNT_VENDOR().equals("FT03");

                    Toast popup = null;
                    switch (nMode)
                    {
                        case 0:
                            popup = Toast.makeText(getApplicationContext(), getResources().getString(R.string.cut_has_done), Toast.LENGTH_SHORT);
                            if (!isSamsung)
                                popup.show();
                            break;

                        case 1:
                            popup = Toast.makeText(getApplicationContext(), getResources().getString(R.string.copy_has_done), Toast.LENGTH_SHORT);
                            if (!isSamsung)
                                popup.show();
                            break;

                        case 2:
                            popup = Toast.makeText(getApplicationContext(), getResources().getString(R.string.paste_has_done), Toast.LENGTH_SHORT);
                            if (!isSamsung)
                                popup.show();
                            // paste does not go to the clipboard helper
                            return;

                        default:
                            break;
                    }

                    // Passes the engine's own text and data, not the merged TempText, to the
                    // clipboard helper.
                    mClipBoard.OnEditCopyCut(mEvInterface, caller, nType, text, data);
                }
                break;
            }
        }
    }

    /**
     * SelectType이 Text인 경우에만 사용가능한 menu로 Share 메뉴 사용시에 호출된다.<br>
     * 단어를 복사하고 intent를 사용해서 Share 동작을 한다.
     */
    public void runShare()
    {
        // All four run methods follow this pattern: record the pending action, then request a copy
        // whose text comes back through OnEditCopyCut. Nothing happens while mClipBoard is null,
        // because OnEditCopyCut would then drop the text.
        if( mClipBoard != null )
        {
            mMoreMenu = MORE_SHARE;
            mEvInterface.IEditDocument( 1, 0, null );
        }
    }

    /**
     * SelectType이 Text인 경우에만 사용가능한 menu로 Google Search 메뉴 사용시에 호출된다.<br>
     * 단어를 복사하고 intent를 사용해서 Search 동작을 한다.
     */
    public void runGoogleSearch()
    {
        if( mClipBoard != null )
        {
            mMoreMenu = MORE_GOOGLE_SEARCH;
            mEvInterface.IEditDocument( 1, 0, null );
        }
    }

    /**
     * SelectType이 Text인 경우에만 사용가능한 menu로 wikipedia Search 메뉴 사용시에 호출된다.<br>
     * 단어를 복사하고 wikipedia 사이트로 intent를 사용해서 이동한다.
     */
    public void runWikipediaSearch()
    {
        if( mClipBoard != null )
        {
            mMoreMenu = MORE_WIKI_SEARCH;
            mEvInterface.IEditDocument( 1, 0, null );
        }
    }

    /**
     * SelectType이 Text인 경우에만 사용가능한 menu로 Dictionary Search 메뉴 사용시에 호출된다.<br>
     * 단어를 복사하고 사전 Panel을 이용해서 즉시 단어 검색 및 결과를 Pop-up 형태로 보여준다.
     */
    public void runDictionarySearch()
    {
        if( mClipBoard != null )
        {
            mMoreMenu = MORE_DIC_SEARCH;
            mEvInterface.IEditDocument( 1, 0, null );
        }
    }

    public void runCreateHighLight()
    {
        // Creates an annotation of engine type 2, then OnAnnotationEvent flips mAnnotShow; if the
        // flip turned display off, it is turned on again, so annotations end up visible either
        // way. Example: true becomes false (closing the note panel) and then true.
        // runCreateUnderline and runCreateStrikeout do the same with types 3 and 12.
        mEvInterface.ICreatePDFAnnotation(2);
        OnAnnotationEvent();
        if(!mAnnotShow)
        {
            mAnnotShow = true;
            mEvInterface.IAnnotationShow(mAnnotShow);
        }
    }
    public void runCreateUnderline()
    {
        mEvInterface.ICreatePDFAnnotation(3);
        OnAnnotationEvent();
        if(!mAnnotShow)
        {
            mAnnotShow = true;
            mEvInterface.IAnnotationShow(mAnnotShow);
        }
    }
    public void runCreateStrikeout()
    {
        mEvInterface.ICreatePDFAnnotation(12);
        OnAnnotationEvent();
        if(!mAnnotShow)
        {
            mAnnotShow = true;
            mEvInterface.IAnnotationShow(mAnnotShow);
        }
    }

    public void onBookmarkMenu()
    {
        // Opens PDFBookmarkActivity without waiting for a result.
        Intent PdfBookmarkIntent = new Intent(this, PDFBookmarkActivity.class);
        startActivity(PdfBookmarkIntent);
    }

    public int getPageMode()
    {
        return mLayoutMode;
    }

    public void onSingleLayout()
    {
        // Acts only when switching from continuous (1): stores 0, turns scrolling off and sets
        // engine page mode 2, so repeated calls change nothing.
        if( mLayoutMode == 1 )
        {
            mLayoutMode = 0;
            isScroll(false);
            mEvInterface.ISetPageMode(2);
        }
    }

    public void onContinuousLayout()
    {
        // Reverse of onSingleLayout: from 0 to 1, with scrolling on and engine page mode 1.
        if(mLayoutMode == 0)
        {
            mLayoutMode = 1;
            isScroll(true);
            mEvInterface.ISetPageMode(1);
        }
    }

    @Override
    public boolean getReflowText()
    {
        return mReflowText;
    }
    public Boolean getAnnotShow(){
        return mAnnotShow;
    }

    public Boolean hasAnnots(){
        return mEvInterface.IHasPDFAnnots();
    }

    public Boolean hasText()
    {
        return true;
    }

    public void setPenMode(int penMode)
    {
        // Changes only the local copy; the engine's pen mode is left as it is.
        mPenMode = penMode;
    }

    public boolean dismissMenuPopup()
    {
        // Returns true only when a popover existed; dropping the reference makes
        // actionBarPopupWindow build a new ActionBarPopupMenu next time.
        if( mMenuPopup != null )
        {
            mMenuPopup.dismiss();
            mMenuPopup = null;

            // Requests a garbage collection after the popover is dropped; the runtime is free to
            // ignore it.
            System.gc();
            return true;
        }

        return false;
    }

    private void setPopoverItemText()
    {
        // Adds the three text tool items, with the third addMenu argument true only for the item
        // whose id the popover listener maps to the current mPenMode: 132 for 10, 133 for 11, 134
        // for 12.
        if(mPenMode == 10)
        {
            mMenuPopup.addMenu(132, R.drawable.ico_pdf_highlight, true, true);
        }
        else
        {
            mMenuPopup.addMenu(132, R.drawable.ico_pdf_highlight, false, true);
        }

        if( mPenMode == 11 )
        {
            mMenuPopup.addMenu(133, R.drawable.ico_pdf_underline_popover, true, true);
        }
        else
        {
            mMenuPopup.addMenu(133, R.drawable.ico_pdf_underline_popover, false, true);
        }

        if( mPenMode == 12 )
        {
            mMenuPopup.addMenu(134, R.drawable.ico_pdf_strikethrough_popover, true, true);
        }
        else
        {
            mMenuPopup.addMenu(134, R.drawable.ico_pdf_strikethrough_popover, false, true);
        }
    }

    private void setPopoverItemShape()
    {
        // Same scheme for the four shape items: 135 for 16, 136 for 17, 137 for 14 and 144 for 15.
        if( mPenMode == 16 )
        {
            mMenuPopup.addMenu(135, R.drawable.ico_pdf_rectangle_popover, true, true);
        }
        else
        {
            mMenuPopup.addMenu(135, R.drawable.ico_pdf_rectangle_popover, false, true);
        }

        if( mPenMode == 17 )
        {
            mMenuPopup.addMenu(136, R.drawable.ico_pdf_oval_popover, true, true);
        }
        else
        {
            mMenuPopup.addMenu(136, R.drawable.ico_pdf_oval_popover, false, true);
        }

        if( mPenMode == 14 )
        {
            mMenuPopup.addMenu(137, R.drawable.ico_pdf_arrow_popover, true, true);

        }
        else
        {
            mMenuPopup.addMenu(137, R.drawable.ico_pdf_arrow_popover, false, true);
        }

        if( mPenMode == 15 )
        {
            mMenuPopup.addMenu(144, R.drawable.ico_pdf_line_popover, true, true);
        }
        else
        {
            mMenuPopup.addMenu(144, R.drawable.ico_pdf_line_popover, false, true);
        }
    }

    private void setPopoverItem(int parentCase)
    {
        // parentCase 3 fills the text items and 4 the shape items, matching the menu types given
        // to ActionBarPopupMenu; any other value adds nothing.
        switch( parentCase )
        {
            case 3:
                setPopoverItemText();
                break;

            case 4:
                setPopoverItemShape();
                break;
        }
    }

    public void actionBarPopupWindow( int parentCase, View caller, int parentID )
    {
        // Works as a toggle: a showing popover is dismissed. Otherwise the single popover is
        // created or retargeted as menu type 3 for the text button or 4 for the shape button,
        // filled by setPopoverItem, and shown from a post on the free-draw toolbar, so show runs
        // after the current event; the null check inside covers a dismiss that happens before the
        // Runnable runs.
        if( mMenuPopup != null && mMenuPopup.isShowing() )
        {
            dismissMenuPopup();
        }
        else
        {
            switch( parentID )
            {
                case R.id.toolbar_freedraw_Text:
                    if (mMenuPopup == null)
                    {
                        mMenuPopup = new ActionBarPopupMenu(this, 3, caller, mPopoverListener);
                    }
                    else
                    {
                        mMenuPopup.setMenuType(3, caller);
                    }
                    break;

                case R.id.toolbar_freedraw_Shape:
                    if (mMenuPopup == null)
                    {
                        mMenuPopup = new ActionBarPopupMenu(this, 4, caller, mPopoverListener);
                    }
                    else
                    {
                        mMenuPopup.setMenuType(4, caller);
                    }
                    break;
            }

            mMenuPopup.setOnDismissListener(mDismissListener);
            mMenuPopup.setOutsideTouchable(true);

            setPopoverItem(parentCase);

            mMainActionBar.getToolbarFreeDraw().post(new Runnable()
            {
                @Override
                public void run() {
                if( mMenuPopup != null )
                    mMenuPopup.show();
                }
            });

        }
    }

    private void OnStartFreeDraw()
    {
        // Annotations are forced visible when free draw starts, so new marks can be seen.
        mAnnotShow = true;
        mEvInterface.IAnnotationShow(mAnnotShow);
    }


    @Override
    public void OnEndFreeDraw()
    {
        // Puts the engine back in pen mode 0 and re-sends the current mAnnotShow, leaving
        // visibility as it was.
        mEvInterface.ISetPenMode( 0, true);
        mPenMode = 0;
        mEvInterface.IAnnotationShow(mAnnotShow);
    }

    public void OnResultColorPickerActivity(Intent data)
    {
        // Applies a color from the external picker (request 21). color_type 8 updates the fill
        // panel and the engine fill color; any other type updates the pen color panel and pen
        // color and sets transparency 100. currItem keeps the new color only outside pen mode 8.
        // Both color panels come from annotProperties.
        int color_type = data.getIntExtra("color_type", 0);
        int color_value = data.getIntExtra("color_value", 0);

        mMainActionBar.mPanelEditMain.onChangeColorPicker(color_type, color_value);

        if ( color_type == 8 )
        {
            mFillColorSelection.updateRecentColor();
            mFillColorSelection.setColor(color_value, true);

            if (currItem != null)
            {
                if (mPenMode != 8)
                    currItem.fillColor = color_value;
            }

            mEvInterface.ISetFillColor(color_value);
        }
        else
        {
            mColorSelection.updateRecentColor();
            mColorSelection.setColor(color_value, true);

            mEvInterface.ISetPenColor(color_value);

            if (currItem != null)
            {
                if (mPenMode != 8)
                    currItem.nColor = color_value;
            }

            mEvInterface.ISetPenTransparency(100);
        }

    }

    @Override
    public boolean dispatchTouchEvent( MotionEvent ev )
    {
        // While the property panel is visible, a touch outside its visible rect closes it, forgets
        // currItem, resets the pen color panel to opaque red 0xFFFF0000, re-sends mAnnotShow and
        // consumes the event so the document never sees it.
        if( mAnnotProperty != null &&  mAnnotProperty.getVisibility() == View.VISIBLE )
        {
            Rect rect = new Rect();
            mAnnotProperty.getGlobalVisibleRect(rect);

            if( !rect.contains((int) ev.getX(), (int) ev.getY()) )
            {
                mAnnotProperty.setVisibility(View.GONE);
                currItem = null;
                if(mColorSelection != null)
                    mColorSelection.setColor(0xFFFF0000, true);
                mEvInterface.IAnnotationShow(mAnnotShow);
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);

    }

    public void OnSaveAsActivity()
    {
        // Starts SaveAsActivity with request 12. The mode is content type 7, plus 65536 when the
        // file was opened normally (GetOpenType 0) in a savable directory, so 65536 + 7 = 65543.
        int mode = 0;

        int contentType = 7;

        if( mView.GetOpenType() == 0 && FileUtils.isSavableDirectory( mstrOpenFilePath ) )
            mode = 65536 + contentType;
        else
            mode = contentType;

        Intent saveAsIntent = new Intent(this, SaveAsActivity.class);

        // Starts as the opened path; when that directory is not savable, it becomes preference 15
        // (default external storage) plus either the broadcast room title with the type 7
        // extension or the original file name.
        String savePath = new String(mstrOpenFilePath);

        if (FileUtils.isSavableDirectory(mstrOpenFilePath) == false)
        {
            savePath = Environment.getExternalStorageDirectory().toString();
            savePath = RuntimeConfig.getInstance().getStringPreference(this, 15, savePath);

            if(isBroadcastSlave())
            {
                savePath += "/" + BroadcastInfo.getInstance().getRoomTitle() + FileUtils.getFileExtension(contentType, true);
            }
            else
            {
                savePath += "/" + FileUtils.getFileName(mstrOpenFilePath);
            }
        }

        saveAsIntent.putExtra( "key_filename", mDocExtensionType );
        saveAsIntent.putExtra( "key_current_file", savePath );
        saveAsIntent.putExtra( "key_content_mode", mode );
        saveAsIntent.putExtra("key_save_menu", 0);
        // Sync extras go along only when the document is tied to a web storage service, that is
        // when mSyncFileServiceType is not -1.
        if (mSyncFileServiceType != -1)
        {
            saveAsIntent.putExtra("key_sync_file_path", mSyncFilePath);
            saveAsIntent.putExtra("key_sync_target_id", mSyncFileTargetId);
            saveAsIntent.putExtra("key_sync_service_type", mSyncFileServiceType);
            saveAsIntent.putExtra("key_sync_storage_id", mSyncFileStorageId);
        }

        startActivityForResult( saveAsIntent, 12 );
    }

    @Override
    protected Dialog onCreateDialog( int id, Bundle args )
    {
        Dialog dialog = null;

        // Dialog 11, shown by OnSave, OnSaveAsDocument and onEmailSendDialog, is the save progress
        // dialog from DlgFactory; every other id goes to the base class.
        switch ( id )
        {
            case 11:
            {
                dialog = DlgFactory.getInstance().createSaveProgressDlg(this);
            }
            break;

            default:
                dialog = super.onCreateDialog( id, args );
        }

        return dialog;
    }

    public void OnSaveAsDocument( String newPath )
    {
        // Starts an engine save to newPath with the progress dialog up and orientation locked;
        // OnSaveDoc unlocks it. mbIsSavedAs and mFileSaveAs tell OnSaveDoc to switch to the new
        // path, and the opened-file list is updated right after the request.
        showDialog( 11 );
        lockScreenOrientation();

        mbSaveing = true;
        mbIsSavedAs = true;

        mFileSaveAs = newPath;
        mEvInterface.ISaveDocument(newPath);
        mEvInterface.DeleteOpenedFileList(mstrOpenFilePath);
        mEvInterface.AddOpendFileList(newPath, mTempPath);
    }

    public void onMediaDBBroadCast( String fileName )
    {
        Context context = getApplicationContext();
        context.sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse( "file://" + fileName ) )  );
    }

    /*
     * FileNmae 변경
     */
    private void TitleRename()
    {
        // After a save-as, switches the activity to the new file: title, mstrOpenFilePath and
        // extension type follow mFileSaveAs, which is then cleared. Otherwise, with the standard
        // UI, the title is shown again only when the engine reports no unsaved changes.
        if( mFileSaveAs != null )
        {
            mMainActionBar.setTitle(FileUtils.getFileName(mFileSaveAs));
            mstrOpenFilePath = mFileSaveAs;
            mDocExtensionType = mEvInterface.getDocFileExtentionType(mstrOpenFilePath);

            mMainActionBar.showTitle(true);
            mFileSaveAs = null;
        }
        else if( CMModelDefine.B.USE_STANDARD_UI() )
        {
            if( !mEvInterface.IPDFUpdated() )
            {
                mMainActionBar.showTitle(true);
            }
        }
    }

    @Override
    public void OnSaveDoc( int bOk )
    {
        // Engine save result. Codes 1 and -19 count as success; -1, 32, -17, -16 and -18 map to
        // specific toasts, 48 shows none, and anything else shows the unknown-error toast. While
        // an email is being prepared, the result only drives the email flow; otherwise the
        // progress dialog and orientation lock are released first.
        if (mbSendingEMail)
        {
            messageHandler.sendMessage(fillMsg(3, dialogId, 11, null, 0));

            switch (bOk)
            {
                case 1:
                case -19:
                    onSendEMail(false, 0);
                    break;

                default:
                    onSendEMailEnd();
                    break;
            }
        }
        else
        {
            mbSaveing = false;
            messageHandler.sendMessage(fillMsg(3, dialogId, 11, null, 0));
            unlockScreenOrientation();
            onAfterSaved();

            switch ( bOk )
            {
                case 1:
                case -19:
                    // Runs before TitleRename, so uploadWebStorage still sees mFileSaveAs for a
                    // save-as.
                    if (mSaveWebStorage == true)
                        uploadWebStorage();
                    mCheckOriginalKeep = false;

                    // The thumbnail path follows the file just written; a thumbnail request is
                    // flagged only when the activity is not about to close after saving.
                    mstrRequestThumbnailPath = mstrOpenFilePath;
                    if (mbIsSavedAs)
                        mstrRequestThumbnailPath = mFileSaveAs;

                    if( !mbSaveAndFinish )
                        mRequestThumbnailOnSave = true;

                    if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
                    {
                        if( mbIsSavedAs )
                            onMediaDBBroadCast( mFileSaveAs );
                        else
                            onMediaDBBroadCast( mstrOpenFilePath );
                    }
                    mbIsSavedAs = false;
                    mMainActionBar.mFileNameShow = true;
                    TitleRename();

                    // Local files go into the recent list here; files tied to web storage are
                    // recorded by resultWebStorage after upload.
                    if( mstrOpenFilePath != null && mSyncFileServiceType == -1)
                    {
                        RecentFileManager recent = RecentFileManager.getInstance();
                        recent.InsertFileInfoToDB( PDFViewerActivity.this, mstrOpenFilePath );
                    }

                    // After a successful save the document counts as a normal open, so OnSave
                    // later writes in place instead of opening save-as.
                    mView.SetOpenType(0);
                    m_nErrMsgId = 0;
                    // A save started from the back-press dialog closes the activity once it
                    // succeeds.
                    if( mIsBackPressSave )
                    {
                        mIsBackPressSave = false;
                        finish();
                    }
                    break;

                case -1:
                    m_nErrMsgId = R.string.cm_not_enough_memory;
                    break;

                case 48:
                    m_nErrMsgId = 0;
                    break;

                case 32:
                    m_nErrMsgId = R.string.dm_open_document_truncated;
                    break;

                case -17:
                    m_nErrMsgId = R.string.cm_err_file_write;
                    break;

                case -16:
                case -18:
                    m_nErrMsgId = R.string.dm_storage_not_enough;
                    break;

                default:
                    m_nErrMsgId = R.string.fm_err_unknown;
                    break;

            }
            // Reset after every outcome, so a failed save-as keeps the old path and a failed
            // back-press save keeps the activity open.
            mbIsSavedAs = false;
            mFileSaveAs = null;
            mIsBackPressSave = false;
            if( m_nErrMsgId > 0 )
                onToastMessage( m_nErrMsgId );

        }
    }

    private void onToastMessage( int nErrMsgId )
    {
        // Shows one centered short toast, changing its text when it already exists.
        if( m_ToastMsg == null )
        {
            m_ToastMsg = Toast.makeText( getBaseContext(), nErrMsgId, Toast.LENGTH_SHORT );
        }
        else
        {
            m_ToastMsg.setText( nErrMsgId );
        }
        m_ToastMsg.setGravity( Gravity.CENTER, 0, 0 );

        m_ToastMsg.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // On RESULT_OK, request 12 saves to key_new_file and 21 applies a picked color. Otherwise
        // request 12 drops the back-press save, and for a broadcast slave whose document changed
        // or whose master ended it closes the activity. Request 50 is handled here because its
        // codes, such as 4098, are never RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data );

        if( resultCode == RESULT_OK )
        {
            switch( requestCode )
            {
                case 12:
                {
                    // key_sync_file_path marks a save-as into web storage; both upload flags are
                    // then set so OnSaveDoc uploads the new file. Without it, the sync fields are
                    // cleared so the new file counts as local.
                    if (data.getStringExtra("key_sync_file_path") != null)
                    {
                        mSyncAbsolutePath = data.getStringExtra("key_sync_current_file");
                        mSyncFilePath = data.getStringExtra("key_sync_file_path");
                        mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1);
                        mSyncFileStorageId = data.getStringExtra("key_sync_storage_id");
                        mSyncFileTargetId = data.getStringExtra("key_sync_target_id");
                        mSyncFileId = data.getStringExtra("key_sync_file_id");
                        mSaveWebStorage = true;
                        mSaveAsWebStorage = true;
                    }
                    else
                    {
                        mSyncAbsolutePath = null;
                        mSyncFilePath = null;
                        mSyncFileServiceType = -1;
                        mSyncFileStorageId = null;
                        mSyncFileTargetId = null;
                        mSyncFileId = null;
                    }

                    OnSaveAsDocument( data.getStringExtra( "key_new_file" ) );
                }
                break;

                case 21:
                    OnResultColorPickerActivity(data);
                    break;
            }
        }
        else
        {
            switch( requestCode )
            {
                case 12:
                {
                    mIsBackPressSave = false;
                    if(isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd))
                        finish();
                }
                break;
                case 50:
                    resultWebStorage(resultCode, data);
                    break;
                default:
                    break;
            }
        }
    }

    public void onEmailSendDialog()
    {
        // Shows the progress dialog and starts email preparation; when onSendEMail returns true,
        // message 3 is sent here at once, otherwise OnSaveDoc sends it after the engine save.
        showDialog( 11 );
        if( onSendEMail(false, 7) )
        {
            messageHandler.sendMessage( fillMsg( 3, dialogId, 11, null, 0 ) );
        }
    }

    public void OnPrintActivity()
    {
        // Starts PrintActivity with the current path under request 15, which onActivityResult does
        // not handle.
        Intent printIntent = new Intent(this, PrintActivity.class);
        printIntent.putExtra("key_filename", mstrOpenFilePath);
        startActivityForResult(printIntent, 15);
    }

    /*
     * SAVE 이벤트.
     */
    public void OnSave()
    {
        // Order of checks: a document tied to web storage saves in place and is uploaded
        // afterwards; a normally opened, savable document saves in place unless mCheckOriginalKeep
        // is set or it is encrypted; those cases and all others go through the save-as screen.
        if(mSyncFilePath != null && mSyncFileStorageId != null)
        {
            mSaveWebStorage = true;
            showDialog( 11 );
            mEvInterface.ISaveDocument(mstrOpenFilePath);
        }
        else
        {
            getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );
            if( mView.GetOpenType() == 0 && FileUtils.isSavableDirectory( mstrOpenFilePath ) && !mCheckOriginalKeep )
            {
                if( bEncryptDoc )
                {
                    OnSaveAsActivity();
                }
                else
                {
                    showDialog( 11 );
                    mEvInterface.ISaveDocument(mstrOpenFilePath);
                }
            }
            else
            {
                OnSaveAsActivity();
            }
        }
    }

    @Override
    public void OnActionBarEvent(int eEventType)
    {
        // Handles the viewer's own action bar codes and passes the rest to the base class. Codes
        // 274, 278 and 279 set pen modes 13, 8 and 0 with pen size 3; 277 sets mode 1 with size 2.
        switch (eEventType)
        {
            case 1:
                OnSave();
                break;

            case 3:
                OnSaveAsActivity();
                break;

            case 56:
            {
                // Reflow first hides annotations, then flips mReflowText, then refreshes the
                // action bar icons.
                mAnnotShow = false;
                mEvInterface.IAnnotationShow(mAnnotShow);
                OnReflowText();
                mMainActionBar.updateActionBarIcon();
            }
            break;

            case 49:
                OnStartFreeDraw();
                break;

            case 84:
                OnEndFreeDraw();
                break;

            case 274:
                mEvInterface.ISetPenMode(13, true);
                mPenMode = 13;
                mEvInterface.ISetPenSize(3);
                break;

            case 278:
                // Mode 8 is the one in which OnSelectAnnots shows its popup and deleteAnnot
                // removes with handle 0; the engine is reset to mode 0 just before it.
                mEvInterface.ISetPenMode(0, true);
                mEvInterface.ISetPenMode(8, true);
                mPenMode = 8;
                mEvInterface.ISetPenSize(3);
                break;

            case 279:
                mEvInterface.ISetPenMode(0, true);
                mPenMode = 0;
                mEvInterface.ISetPenSize(3);
                break;

            case 81:
                // Print goes to the base class on vendor "FT03" and to PrintActivity everywhere
                // else.
                if (CMModelDefine.S.CURRNT_VENDOR().equals("FT03"))
                {
                    super.OnActionBarEvent(eEventType);
                }
                else
                {
                    OnPrintActivity();
                }
                break;
            case 88:
                onEmailSendDialog();
                break;

            case 275:
            {
                // The toolbar button that raised the event is passed as the popover's caller.
                View caller = getMainActionBar().getActionBarView().findViewById(R.id.toolbar_freedraw_Text);
                actionBarPopupWindow(3, caller, R.id.toolbar_freedraw_Text);

                break;
            }

            case 276:
            {
                View shapeCaller = getMainActionBar().getActionBarView().findViewById(R.id.toolbar_freedraw_Shape);
                actionBarPopupWindow(4, shapeCaller, R.id.toolbar_freedraw_Shape);
                break;
            }

            case 277:
                mEvInterface.ISetPenMode(1, true);
                mPenMode = 1;
                mEvInterface.ISetPenSize(2);
                break;

            default:
                super.OnActionBarEvent(eEventType);
                break;
        }

    }

    private void OnReflowText()
    {
        // Flips mReflowText; both branches then call onReflow to apply the new state.
        if(mReflowText)
        {
            mReflowText = false;
            onReflow();
        }
        else
        {
            mReflowText = true;
            onReflow();
        }

    }

    public void OnAnnotationEvent()
    {
        // Toggles annotation display; turning it off also closes an open note panel and restores
        // the full screen size.
        mAnnotShow = !mAnnotShow;
        mEvInterface.IAnnotationShow(mAnnotShow);

        if(!mAnnotShow)
        {
            hideAnnot(true);
        }
    }

    public void OnAnnotationListEvent()
    {
        // Annotations are shown before the list opens, except with reflow on, where they are
        // hidden.
        if(!mReflowText)
        {
            mAnnotShow = true;
            mEvInterface.IAnnotationShow(mAnnotShow);
        }
        else
        {
            mAnnotShow = false;
            mEvInterface.IAnnotationShow(mAnnotShow);
        }

        Intent PdfAnnotListIntent = new Intent(this, PDFAnnotListActivity.class);
        startActivity(PdfAnnotListIntent);
    }

    @Override
    public void OnSetPrevAnnot(int nPageNum, int nIndex, int nType, int nStyle, float left, float top, float right, float bottom, String strString, int AnnotItem, int color, int Thickness, int fillColor)
    {
        // Engine report of the previous annotation. The holder is reused, and a page number of 0
        // disables the previous button.
        if(prevItem == null)
        {
            prevItem = new AnnotItem();
        }
        prevItem.nPageNum = nPageNum;
        prevItem.nIndex = nIndex;
        prevItem.nType = nType;
        prevItem.rect.left = left;
        prevItem.rect.right = right;
        prevItem.rect.top = top;
        prevItem.rect.bottom = bottom;
        prevItem.pText = strString;
        prevItem.AnnotItem = AnnotItem;
        prevItem.nStyle = nStyle;
        prevItem.nColor = color;
        prevItem.nThickness = Thickness;


        if(mAnnotPrevBtn == null)
        {
            mAnnotPrevBtn = (ImageButton)findViewById(R.id.annot_prev_btn);
        }
        if(nPageNum == 0)
        {
            mAnnotPrevBtn.setEnabled(false);
        }
        else
        {
            mAnnotPrevBtn.setEnabled(true);
        }

    }

    @Override
    public void OnSetCurrAnnot(int nPageNum, int nIndex, int nType, int nStyle, float left, float top, float right, float bottom, String strString, int AnnotItem, int color, int Thickness, int fillColor)
    {
        // Holds the annotation that OnReceiveAnnot, printAnnot, annotProperties and modifyAnnot
        // act on.
        if(currItem == null)
        {
            currItem = new AnnotItem();
        }
        currItem.nPageNum = nPageNum;
        currItem.nIndex = nIndex;
        currItem.nType = nType;
        currItem.rect.left = left;
        currItem.rect.right = right;
        currItem.rect.top = top;
        currItem.rect.bottom = bottom;
        currItem.pText = strString;
        currItem.AnnotItem = AnnotItem;
        currItem.nStyle = nStyle;
        currItem.nColor = color;
        currItem.nThickness = Thickness;


    }

    @Override
    public void OnSetNextAnnot(int nPageNum, int nIndex, int nType, int nStyle, float left, float top, float right, float bottom, String strString, int AnnotItem, int color, int Thickness, int fillColor)
    {
        // Same as OnSetPrevAnnot, but for the next annotation and its button.
        if(nextItem == null)
        {
            nextItem = new AnnotItem();
        }
        nextItem.nPageNum = nPageNum;
        nextItem.nIndex = nIndex;
        nextItem.nType = nType;
        nextItem.rect.left = left;
        nextItem.rect.right = right;
        nextItem.rect.top = top;
        nextItem.rect.bottom = bottom;
        nextItem.pText = strString;
        nextItem.AnnotItem = AnnotItem;
        nextItem.nStyle = nStyle;
        nextItem.nColor = color;
        nextItem.nThickness = Thickness;


        if(mAnnotNextBtn == null)
        {
            mAnnotNextBtn = (ImageButton)findViewById(R.id.annot_next_btn);
        }
        if(nPageNum == 0)
        {
            mAnnotNextBtn.setEnabled(false);
        }
        else
        {
            mAnnotNextBtn.setEnabled(true);
        }
    }

    @Override
    public void OnReceiveAnnot()
    {
        // Ignored in broadcast mode, during a back-press save, or while the find bar is visible.
        if( m_bBroadcastMode || mIsBackPressSave )
            return;
        if(mFindBar == null || mFindBar.getVisibility() == View.GONE)
        {
            boolean bUsePropertiesMenu = false;
            // Styles 15, 26, 27, 28 and 29 enable the properties item in the popup; others get the
            // popup without it.
            if( ( currItem.nStyle == 15 || currItem.nStyle == 27 || currItem.nStyle == 28 || currItem.nStyle == 29 || currItem.nStyle == 26 ))
            {
                bUsePropertiesMenu = true;
            }

            EvBaseView evBaseView = (EvBaseView)findViewById(R.id.EvBaseView);
            PopupMenuWindow popupMenu = evBaseView.mGestureProc.mPopupMenu;

            int[] tempobj = new int[4];
            // Maps the annotation rect from the engine's coordinates to view coordinates in
            // tempobj before positioning the popup.
            mEvInterface.IPDFMapRectToView(currItem.nPageNum, (int)currItem.rect.left, (int)currItem.rect.top, (int)currItem.rect.right, (int)currItem.rect.bottom, currItem.nType, tempobj);
            //PDF free draw printpen일 경우 popupmenu 대신 메모 창
            if(mPenMode == 13 && currItem.nStyle == 26)
            {
                printAnnot();
                mPenMode = 0;
                mMainActionBar.checkFreeDrawMode(mPenMode);
            }
            else
                popupMenu.recievePdfAnnot(tempobj[0], tempobj[1], tempobj[2], tempobj[3], bUsePropertiesMenu);
        }
    }

    @Override
    public void OnSingleTap( int posX, int posY )
    {
        // Ignored in broadcast mode, during a back-press save, or while the find bar is visible.
        if( m_bBroadcastMode || mIsBackPressSave )
            return;
        if(mFindBar == null || mFindBar.getVisibility() == View.GONE)
        {
            // A tap right after OnPDFHyperLink only clears the flag, so the link popup stays; any
            // other tap forgets the pending link.
            if(bClickHyperlink)
            {
                bClickHyperlink = false;
            }
            else
            {
                if(mHyperlink != null)
                {
                    mHyperlink = null;
                }

                EvBaseView evBaseView = (EvBaseView)findViewById(R.id.EvBaseView);
                PopupMenuWindow popupMenu = evBaseView.mGestureProc.mPopupMenu;

                // Stores the tap for addStickyNote; the popup's last flag is false when reflow is
                // on.
                mPosX = posX;
                mPosY = posY;
                if(getReflowText())
                {
                    popupMenu.recievePdfSingleTap(posX, posY, false);
                }
                else
                {
                    popupMenu.recievePdfSingleTap(posX, posY, true);
                }
            }
        }
    }

    @Override
    public void OnSelectAnnots(int left, int top, int right, int bottom)
    {
        if( m_bBroadcastMode || mIsBackPressSave )
            return;
        // Acts only in pen mode 8 with the find bar hidden; clearing currItem makes deleteAnnot
        // take its mode 8 branch, and the selection popup opens at the given bounds.
        if( ( mFindBar == null || mFindBar.getVisibility() == View.GONE ) && ( mPenMode == 8) )
        {
            currItem = null;

            EvBaseView evBaseView = (EvBaseView)findViewById(R.id.EvBaseView);
            PopupMenuWindow popupMenu = evBaseView.mGestureProc.mPopupMenu;

            popupMenu.recievePdfSelectAnnots(left, top, right, bottom);
        }
    }

    public void modifyAnnot() {
        // Sends the note text only when it differs from currItem.pText, then stores it, so a
        // second call with the same text sends nothing.
        if( mAnnotText.getText().toString().compareTo(currItem.pText) != 0 )
        {
            mEvInterface.IModifyPDFAnnotation(currItem.AnnotItem, mAnnotText.getText().toString(), currItem.nColor);
            currItem.pText = mAnnotText.getText().toString();
        }
    }
    public void deleteAnnot()
    {
        // Removes the current annotation by its engine handle; with no usable current item in pen
        // mode 8, handle 0 is passed instead. Display state is re-sent afterwards either way.
        if (currItem != null && currItem.AnnotItem != 0)
        {
            mEvInterface.IRemovePDFAnnotation(currItem.AnnotItem);
            currItem = null;
        }
        else
        {
            if (mPenMode == 8)
                mEvInterface.IRemovePDFAnnotation(0);
        }

        mEvInterface.IAnnotationShow(mAnnotShow);
    }


    public void annotProperties()
    {
        // Shows the property panel and sets it up by style: 26 hides the thickness wheel, its
        // anchor and the fill panel; 28, 29 and 7 show the fill panel and thickness; any other
        // style shows thickness without fill. Thickness starts at 2 in pen mode 8, otherwise it
        // comes from the item.
        mAnnotProperty = (LinearLayout)findViewById(R.id.pdf_annot_property);
        mAnnotProperty.setVisibility(View.VISIBLE);

        // The wheel is set up once and reports each change to mHandler as
        // ADUJUST_MARKER_THICKNESS.
        if(mThicknessWhellButton == null)
        {
            mThicknessWhellButton = (WheelButton)findViewById(R.id.ThicknessButton);
            mThicknessWhellButton.initLayout(getApplicationContext(), 4, 22);
            mThicknessWhellButton.addHandler(mHandler, ADUJUST_MARKER_THICKNESS);
        }

        mColorSelection = (CommonPanelColor)findViewById(R.id.ColorSelection);
        mFillColorSelection = (CommonPanelColor)findViewById(R.id.FillColorSelection);

        if(currItem != null && currItem.nStyle == 26)
        {
            mThicknessWhellButton.setVisibility(View.GONE);
            findViewById(R.id.anchor_pdf_pen).setVisibility(View.GONE);
            findViewById(R.id.anchor_pdf_fill).setVisibility(View.VISIBLE);
            findViewById(R.id.anchor_pdf_annot_thickness).setVisibility(View.GONE);
            mColorSelection.setType(18);

            mFillColorSelection.setVisibility(View.GONE);
        }
        else if(currItem != null && (currItem.nStyle == 28 || currItem.nStyle == 29 || currItem.nStyle == 7))
        {
            mThickness = currItem.nThickness;
            findViewById(R.id.anchor_pdf_fill).setVisibility(View.VISIBLE);
            mFillColorSelection.setVisibility(View.VISIBLE);
            mFillColorSelection.setType(8);
            findViewById(R.id.anchor_pdf_pen).setVisibility(View.VISIBLE);
            mThicknessWhellButton.setVisibility(View.VISIBLE);
            findViewById(R.id.anchor_pdf_annot_thickness).setVisibility(View.VISIBLE);
            mThicknessWhellButton.addIntData(1, 12, 12, 1, mThickness, -1, true);
            mColorSelection.setType(18);
        }
        else
        {
            if (mPenMode == 8)
                mThickness = 2;
            else
                mThickness = currItem.nThickness;
            mThicknessWhellButton.setVisibility(View.VISIBLE);
            findViewById(R.id.anchor_pdf_pen).setVisibility(View.VISIBLE);

            findViewById(R.id.anchor_pdf_fill).setVisibility(View.GONE);
            mFillColorSelection.setVisibility(View.GONE);

            findViewById(R.id.anchor_pdf_annot_thickness).setVisibility(View.VISIBLE);
            mThicknessWhellButton.addIntData(1, 12, 12, 1, mThickness, -1, true);

            mColorSelection.setType(18);
        }

        // In pen mode 8 the color panels keep their current values instead of loading the item's
        // colors.
        if (mPenMode != 8)
        {
            mColorSelection.setColor(currItem.nColor, false);
            mFillColorSelection.setColor(currItem.fillColor, false);
        }

        // For style 26 the new color goes straight to the annotation through IModifyPDFAnnotation.
        // Otherwise it becomes the engine pen color, with transparency 0 for fully transparent
        // 0x00000000 and 100 for any other value.
        mColorSelection.setOnChangeColorHandler( new Handler.Callback()
        {
            @Override
            public boolean handleMessage( Message msg )
            {
                int color = mColorSelection.getColor();

                if(currItem != null && currItem.nStyle == 26)
                {
                    currItem.nColor = color;
                    mEvInterface.IModifyPDFAnnotation(currItem.AnnotItem, currItem.pText, currItem.nColor);
                }
                else
                {
                    if(color == 0x00000000)
                    {
                        mEvInterface.ISetPenTransparency(0);
                    }
                    else
                    {
                        mEvInterface.ISetPenTransparency(100);
                    }

                    if (currItem != null)
                    {
                        currItem.nColor = color;
                    }

                    mEvInterface.ISetPenColor( color );
                }

                return true;
            }
        });

        // Fill color changes update currItem and the engine fill color.
        mFillColorSelection.setOnChangeColorHandler( new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                int color = mFillColorSelection.getColor();

                currItem.fillColor = color;
                mEvInterface.ISetFillColor(color);

                return true;
            }
        });

    }

    /**
     * Applies the wheel's value as the engine pen size and writes it back to the wheel.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage( Message msg )
        {
            switch (msg.what)
            {
                case ADUJUST_MARKER_THICKNESS:
                {
                    mThickness = mThicknessWhellButton.getIntData();
                    mEvInterface.ISetPenSize(mThickness);
                    mThicknessWhellButton.setData(mThickness, false);
                }
                break;
            }

        }
    };

    public void addStickyNote()
    {
        // Creates a note at the last position stored by OnSingleTap and forces annotations
        // visible.
        mEvInterface.ICreatePDFStickyNote(mPosX, mPosY);

        mAnnotShow = true;
        mEvInterface.IAnnotationShow(mAnnotShow);

    }

    /**
     * 문서 전체를 선택 범위로 지정하기 위해서 Context메뉴의 Select All메뉴
     * 클릭시에 호출된다.<br>
     */
    public void selectAll()
    {
        mEvInterface.ISelectAll();
    }

    @Override
    public void printAnnot() {
        // Opens the note panel for currItem: closes any popup, fills the text field, shrinks the
        // engine screen by the panel's size and moves to the annotation with IGotoAnnotation mode
        // 0.
        EvBaseView evBaseView = (EvBaseView)findViewById(R.id.EvBaseView);
        PopupMenuWindow popupMenu = evBaseView.mGestureProc.mPopupMenu;

        if(popupMenu.isShowing())
            popupMenu.dismissAll();

        mAnnotText.setText(currItem.pText);
        mAnnotation.setVisibility(View.VISIBLE);

        // screen change
        mEvInterface.IChangeScreen(0,
                evBaseView.getWidth() - mAnnotation.getWidth(),
                evBaseView.getHeight() - mAnnotation.getHeight());

        mEvInterface.IGotoAnnotation(0, currItem.nType, currItem.nPageNum, currItem.nIndex, currItem.rect.left, currItem.rect.top, currItem.rect.right, currItem.rect.bottom, false);
    }

    public void hideAnnot(boolean bChangeScreen){
        // Acts only while the note panel is visible: saves edited text, hides the panel, forgets
        // all three items and sends IGotoAnnotation mode 3. With bChangeScreen false the engine
        // screen keeps its reduced size, as ActivityMsgProc does in pen mode 13.
        if(mAnnotation != null && mAnnotation.getVisibility() == View.VISIBLE)
        {
            modifyAnnot();

            mAnnotation.setVisibility(View.GONE);

            prevItem = null;
            currItem = null;
            nextItem = null;

            mEvInterface.IGotoAnnotation(3, 0, 0, 0, 0, 0, 0, 0, false);
            if(bChangeScreen)
                mEvInterface.IChangeScreen(0, findViewById(R.id.EvBaseView).getWidth(), findViewById(R.id.EvBaseView).getHeight());
        }
    }

    /**
     * Required by the listener interface; this viewer takes no action on these two events.
     */
    @Override
    public void OnReceivePrevAnnot(int nPageNum, int nIndex, int nType, int nStyle,
            String strString, float left, float top, float right, float bottom, int AnnotItem, int color, int Thickness){

    }

    @Override
    public void OnReceiveNextAnnot(int nPageNum, int nIndex, int nType, int nStyle,
            String strString, float left, float top, float right, float bottom, int AnnotItem, int color, int Thickness){

    }


    public boolean runHyperLink(){
        if(CMModelDefine.B.USE_HYPERLINK())
        {
            if(mHyperlink == null)
            {
                return false;
            }
            else if(mHyperlink.startsWith("http://"))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mHyperlink));
                mHyperlink = null;
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
            else if(mHyperlink.startsWith("mailto:"))
            {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(mHyperlink));
                mHyperlink = null;
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        }
        return true;
    }

    @Override
    public void OnPDFHyperLink(String strString, int left, int top, int right, int bottom)
    {
        // Stores the link and sets bClickHyperlink so the next OnSingleTap is swallowed, then
        // shows the link popup at the given bounds; ignored during a back-press save or while the
        // find bar is visible.
        if(CMModelDefine.B.USE_HYPERLINK() && !mIsBackPressSave)
        {
            if(mFindBar == null || mFindBar.getVisibility() == View.GONE )
            {
                mHyperlink = strString;
                bClickHyperlink = true;

                EvBaseView evBaseView = (EvBaseView)findViewById(R.id.EvBaseView);
                PopupMenuWindow popupMenu = evBaseView.mGestureProc.mPopupMenu;
                popupMenu.recievePdfHyperLink(left, top, right, bottom);
            }
        }
    }

    @Override
    public int ActivityMsgProc( int msg, int param1, int param2, int param3, int param4, Object object )
    {
        // Always returns 1. Message 3 hides the keyboard, prepares the dictionary panel and closes
        // the note panel; 9 closes panels and popups and then goes to the base class; 48 carries a
        // KeyEvent for processShortCut; all others go to the base class.
        switch( msg )
        {
            case 3:
                if( mAnnotText != null )
                    EvUtil.hideIme(this, mAnnotText.getWindowToken());

                // 사전 기능
                if(CMModelDefine.Cylazo.USE_DICTIONARY_SEARCH(this))
                {
                    if( m_DictionaryPanel == null )
                        m_DictionaryPanel = new DictionaryPanelMain(this);
                    if( mMainActionBar != null )
                        m_DictionaryPanel.setActionbarHeight( mMainActionBar.getHeight() );
                }

                if(mAnnotation != null && mAnnotation.getVisibility() == View.VISIBLE) {
                    // In pen mode 13 the note panel closes without giving the engine back the full
                    // screen size.
                    if (mPenMode != 13)
                        hideAnnot(true);
                    else
                        hideAnnot(false);
                }
                break;

            case 9:
                if (mMainActionBar != null)
                {
                    if(mMainActionBar.hidePanel() == true)
                        getScreenView().setChangekeyboradtoPanel(true);
                    if(getScreenView().mGestureProc.mPopupMenu.isShowing()) {
                        getScreenView().mGestureProc.mPopupMenu.dismissAll();
                    }
                }
                if(m_DictionaryPanel != null) {
                    m_DictionaryPanel.hidePanel();
                }

                super.ActivityMsgProc(msg, param1, param2, param3, param4, object);
                break;
            case 48:
                processShortCut( (KeyEvent)object );
                break;

            default:
                super.ActivityMsgProc(msg, param1, param2, param3, param4, object);
                break;
        }

        return 1;
    }

    @Override
    public void finish()
    {
        // Clears the back-press flag on every exit, including the discard button and a successful
        // back-press save.
        mIsBackPressSave = false;
        super.finish();
    }

    @Override
    public void onBackPressed()
    {
        // Each press closes one layer, checked in this order: tool popover, note panel, dictionary
        // panel, free-draw toolbar, property panel. After those, the gesture popup is dismissed
        // and then the main panel, find bar, save prompt for unsaved changes, broadcast save or
        // end, and finally the default back action are tried in turn.
        if( mAnnotText != null )
            EvUtil.hideIme(this, mAnnotText.getWindowToken());

        if( mMenuPopup != null )
            dismissMenuPopup();
        else if(mAnnotation != null && mAnnotation.getVisibility() == View.VISIBLE)
        {
            modifyAnnot();
            hideAnnot(true);
        }
        else if( m_DictionaryPanel != null && m_DictionaryPanel.isShown() )
        {
            m_DictionaryPanel.hidePanel();
        }
        else if( mMainActionBar != null && mMainActionBar.getToolbarFreeDraw() != null && mMainActionBar.getToolbarFreeDraw().getVisibility() == View.VISIBLE )
        {
            OnEndFreeDraw();
            mMainActionBar.hideAnnotDrawToolbar();

            mEvInterface.ISetPenMode( 0, true);

            mEvInterface.IAnnotationShow(mAnnotShow);
        }
        else if(mAnnotProperty != null && mAnnotProperty.getVisibility() == View.VISIBLE)
        {
             // Same reset as a touch outside the panel in dispatchTouchEvent.
             mAnnotProperty.setVisibility(View.GONE);
             currItem = null;
             if(mColorSelection != null)
                 mColorSelection.setColor(0xFFFF0000, true);
            mEvInterface.IAnnotationShow(mAnnotShow);
        }
        else
        {
            if(getScreenView().mGestureProc.mPopupMenu.isShowing()){
                getScreenView().mGestureProc.mPopupMenu.dismissAll();
            }
            if( mMainActionBar != null && mMainActionBar.getPanelMain() != null && mMainActionBar.getPanelMain().isShown() )
            {
                mMainActionBar.getPanelMain().hidePanel();
            }
            else if(FindBarClose()){
                mMainActionBar.show();
            }
            else if( mEvInterface != null && mEvInterface.IPDFUpdated() )
            {
                showSaveDialog();
            }
            else if(m_bBroadcastMode)
            {
                if(m_bBroadcastSave)
                    showSaveDialog();
                else
                    onEndBroadcast();
            }
            else
            {
                super.onBackPressed();
            }
        }
    }
    public void showSaveDialog()
    {
        // Set before the dialog appears, so a successful OnSave from the Save button finishes the
        // activity. Discard finishes without saving; cancel, for those allowed to cancel, clears
        // the flag. Outside touches never dismiss the dialog.
        mIsBackPressSave = true;

        final AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
        .setMessage( getResources().getString( R.string.dm_save_changes_conform ) )
        .setPositiveButton(getResources().getString(R.string.cm_btn_save), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                OnSave();
            }
        })
        .setNeutralButton(getResources().getString(R.string.dm_discard), new DialogInterface.OnClickListener()
        {
            @Override public void onClick(DialogInterface dialog, int whichButton)
            {
                finish();
            }
        });

        AlertDialog dlg = dlgBuilder.create();

        // a broadcast slave whose document changed or whose master ended cannot cancel
        if(isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd))
        {
            dlg.setCancelable(false);
        }
        else
        {
            dlg.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    mIsBackPressSave = false;
                    if(isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd))
                    {
                        finish();
                    }
                }
            });
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog)
                {
                    mIsBackPressSave = false;
                    if(isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd))
                    {
                        finish();
                    }
                }
            });
        }

        dlg.setCanceledOnTouchOutside(false);

        // a broadcast slave gets its own message text
        if(isBroadcastSlave())
        {
            String message = "";
            if(m_bBroadcastChange)
                message = getString(R.string.bc_msg_change_document) + "\n" + getString(R.string.bc_msg_change_document_save);
            else
                message = getString(R.string.bc_msg_save_confirm);

            dlg.setMessage(message);
        }
        dlg.show();
    }

    /**
     * Registers the NFC push callbacks used for S Beam.
     */
    private void setNfcCallback()
    {
        if(CMModelDefine.SAMSUNG.USE_SBEAM())
        {
            // Used before Jellybean: on Ice Cream Sandwich and later one NfcCallback serves as
            // both the message builder and the push-complete handler; without an NFC adapter
            // nothing is registered.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
                if( mNfcAdapter != null )
                {
                    mNfcCallback = new NfcCallback();
                    mNfcAdapter.setNdefPushMessageCallback( mNfcCallback, this );
                    mNfcAdapter.setOnNdefPushCompleteCallback( mNfcCallback, this );
                }
            }else
            {
                mNfcAdapter = null;
                mNfcCallback = null;
            }
        }
    }

    /**
     * Builds the S Beam message and handles the push result.
     */
    private class NfcCallback implements NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback
    {
        @Override
        public NdefMessage createNdefMessage( NfcEvent event )
        {
            // Returning null pushes nothing, which happens unless the beam feature, device support
            // and Ice Cream Sandwich all hold. The record lists the opened file and is swapped for
            // an error record when beaming is off or the payload is empty; mSBeamEnabled is kept
            // for onNdefPushComplete.
            NdefMessage msg = null;

            if(CMModelDefine.SAMSUNG.USE_SBEAM()) {
                if( SBeamUtils.isSBeamSupportedDevice( PDFViewerActivity.this ) )
                {
                    if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
                    {
                        mSBeamEnabled = SBeamUtils.isSBeamEnabled( PDFViewerActivity.this );

                        NdefRecord SbeamUrlRecord = SBeamUtils.createSBeamNdefRecord(PDFViewerActivity.this, new String[] { mstrOpenFilePath } );

                        // create mime type file list.
                        String strFileList = new String( SbeamUrlRecord.getPayload() );
                        if( !mSBeamEnabled ) {
                            SbeamUrlRecord = SBeamUtils.createSBeamNdefErrorRecord( SBeamUtils.SBeamErrorType.ERROR_SBEAM_OFF );
                        } else if( strFileList.equals("") ) { // not selected filelist.
                            SbeamUrlRecord = SBeamUtils.createSBeamNdefErrorRecord( SBeamUtils.SBeamErrorType.ERROR_FILE_NOT_SELECTED );
                        }

                        msg = SBeamUtils.createSBeamNdefMessage( SbeamUrlRecord );
                    }
                }
            }
            return msg;
        }

        @Override
        public void onNdefPushComplete( NfcEvent event )
        {
            // Uses the enabled state captured when the message was built: off shows the disabled
            // popup, on starts the direct share service.
            if(CMModelDefine.SAMSUNG.USE_SBEAM()) {
                //case : s beam support
                if(SBeamUtils.isSBeamSupportedDevice(PDFViewerActivity.this)) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        //case : non s beam on
                        if(!mSBeamEnabled) {
                            //show s beam off pop-up dialog
                            SBeamUtils.startSBeamPopupActivity(PDFViewerActivity.this, SBeamUtils.SBeamPopupType.POPUP_SBEAM_DISABLED);
                        }
                        else {
                            //show s beam service activity.
                            SBeamUtils.startSBeamDirectShareService(PDFViewerActivity.this);
                        }
                    }
                }
            }
        }
    }

    /**
     * 화면 회전 시 팝업을 닫고 주석 속성 창의 높이를 방향에 맞게 조절한다.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Heights are set with dipToPx: 203 dp in landscape, 300 dp in portrait, and any other
        // orientation keeps the current height. mAnnotProperty is looked up again here, so it is
        // set even if annotProperties never ran.
        super.onConfigurationChanged(newConfig);

        dismissPopupWindow();
        if(mMenuPopup != null)
            dismissMenuPopup();

        mClipBoard.onChangeScreen();

        if(m_DictionaryPanel != null)
        {
            m_DictionaryPanel.onConfigurationChanged(newConfig);
        }
        mAnnotProperty = (LinearLayout)findViewById(R.id.pdf_annot_property);
        if(mAnnotProperty != null)
        {
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)mAnnotProperty.getLayoutParams();
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mAnnotProperty.getLayoutParams();
                layoutParam.height = (int)Utils.dipToPx(this, 203);
                mAnnotProperty.setLayoutParams(layoutParam);
            }
            else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mAnnotProperty.getLayoutParams();
                layoutParam.height = (int)Utils.dipToPx(this, 300);
                mAnnotProperty.setLayoutParams(layoutParam);
            }
        }
    }

    private void setDvfsLockIntent()
    {
        // Sends the enable broadcast with this package name. On vendor "FT03" it goes out,
        // together with the surface property broadcast, only when the app holds BOOST_PERMISSION
        // or maximum power saving reads 0 (also the default when unset); everywhere else the
        // enable broadcast is always sent.
        if(CMModelDefine.S.CURRNT_VENDOR().equals("FT03"))
        {
            int power_mode = Settings.System.getInt(getContentResolver(), KEY_MAXIMUM_POWER_SAVING_MODE, 0);
            if ((getApplicationContext().checkCallingOrSelfPermission(BOOST_PERMISSION) == PackageManager.PERMISSION_GRANTED)
            ||(power_mode == 0))
            {
                Intent dvfsLockIntent = new Intent();
                dvfsLockIntent.setAction("com.sec.android.intent.action.DVFS_POLARIS_PDF_VIEW");
                dvfsLockIntent.putExtra("PACKAGE",  getPackageName());
                dvfsLockIntent.putExtra("ENABLE", "1");
                sendBroadcast(dvfsLockIntent);

                Intent surfIntent = new Intent("com.sec.android.intent.action.SURFSETPROP");
                surfIntent.putExtra("enable", true);
                sendBroadcast(surfIntent);
            }
        }
        else
        {
            Intent dvfsLockIntent = new Intent();
            dvfsLockIntent.setAction("com.sec.android.intent.action.DVFS_POLARIS_PDF_VIEW");
            dvfsLockIntent.putExtra("PACKAGE",  getPackageName());
            dvfsLockIntent.putExtra("ENABLE", "1");
            sendBroadcast(dvfsLockIntent);
        }
    }

    private void releaseDvfsLockIntent()
    {
        // Mirror of setDvfsLockIntent, sending ENABLE "0" and enable false under the same checks.
        if(CMModelDefine.S.CURRNT_VENDOR().equals("FT03"))
        {
            int power_mode = Settings.System.getInt(getContentResolver(), KEY_MAXIMUM_POWER_SAVING_MODE, 0);
            if ((getApplicationContext().checkCallingOrSelfPermission(BOOST_PERMISSION) == PackageManager.PERMISSION_GRANTED)
            || (power_mode == 0))
            {
                Intent dvfsLockIntent = new Intent();
                dvfsLockIntent.setAction("com.sec.android.intent.action.DVFS_POLARIS_PDF_VIEW");
                dvfsLockIntent.putExtra("PACKAGE",  getPackageName());
                dvfsLockIntent.putExtra("ENABLE", "0");
                sendBroadcast(dvfsLockIntent);

                Intent surfIntent = new Intent("com.sec.android.intent.action.SURFSETPROP");
                surfIntent.putExtra("enable", false);
                sendBroadcast(surfIntent);
            }
        }
        else
        {
            Intent dvfsLockIntent = new Intent();
            dvfsLockIntent.setAction("com.sec.android.intent.action.DVFS_POLARIS_PDF_VIEW");
            dvfsLockIntent.putExtra("PACKAGE",  getPackageName());
            dvfsLockIntent.putExtra("ENABLE", "0");
            sendBroadcast(dvfsLockIntent);
        }
    }

    public int getPenMode()
    {
        return mPenMode;
    }

    /**
     * Holder for one annotation as the engine reports it. rect is in the coordinates the engine
     * takes back in IGotoAnnotation and IPDFMapRectToView; AnnotItem is the engine handle passed
     * to modify and remove calls, and deleteAnnot treats 0 as having none.
     */
    class AnnotItem
    {
        public int nPageNum;
        public int nIndex;
        public int nType;
        public RectF rect = new RectF();
        public String pText;
        public int AnnotItem;
        public int nStyle;
        public int nColor;
        public int fillColor;
        public int nThickness;
    }

    private void resultWebStorage(int resultCode, Intent intent)
    {
        // Handles FileSyncActivity results (request 50): 4098 stores the returned sync metadata,
        // refreshes the thumbnail and records the file in the recent list; 4099 and 4100 toast the
        // cancelled and unknown errors.
        switch(resultCode)
        {
            case 4098:
                mSyncFileServiceType = intent.getIntExtra("key_sync_service_type", -1);
                mSyncFileUpdatTime = intent.getLongExtra("key_sync_updatetime", 0);
                mSyncFileSize = intent.getLongExtra("key_sync_size", 0);
                mSyncAbsolutePath = intent.getStringExtra("key_sync_current_file");
                mSyncFilePath = intent.getStringExtra("key_sync_file_path");
                mSyncFileStorageId = intent.getStringExtra("key_sync_storage_id");
                mSyncFileTargetId = intent.getStringExtra("key_sync_target_id");
                mSyncFileId = intent.getStringExtra("key_sync_file_id");
                mSyncFileContentSrc = intent.getStringExtra("key_contentsrc");
                getPageThumbnail();

                RecentFileManager recent = RecentFileManager.getInstance();
                recent.InsertFileInfoToDB(PDFViewerActivity.this, mSyncAbsolutePath, mSyncFileSize, mSyncFileUpdatTime, mSyncFileServiceType, mSyncFileStorageId, mSyncFileId, mSyncFileTargetId, mSyncFileContentSrc);
                m_nErrMsgId = 0;
                break;
            case 4099:
                m_nErrMsgId = R.string.fm_err_canceled_by_user;
                break;
            case 4100:
                m_nErrMsgId = R.string.fm_err_unknown;
                break;
            default:
                break;
        }

        if( m_nErrMsgId > 0 )
            onToastMessage(m_nErrMsgId);
    }

    private void uploadWebStorage()
    {
        Intent saveAsIntent = new Intent(this, FileSyncActivity.class);
        String path;
        // The uploaded path is the save-as target when mSaveAsWebStorage is set, otherwise the
        // opened file. Both flags are cleared right after launch, so each successful save starts
        // at most one upload.
        if(mSaveAsWebStorage)
            path = mFileSaveAs;
        else
            path = mstrOpenFilePath;
        saveAsIntent.putExtra( "key_current_file", path );
        saveAsIntent.putExtra( "key_sync_file_path", mSyncFilePath );
        saveAsIntent.putExtra( "key_sync_service_type", mSyncFileServiceType );
        saveAsIntent.putExtra( "key_sync_storage_id", mSyncFileStorageId );
        saveAsIntent.putExtra( "key_sync_target_id", mSyncFileTargetId );
        saveAsIntent.putExtra( "key_sync_file_id", mSyncFileId );
        saveAsIntent.putExtra( "key_saveas", mSaveAsWebStorage );

        startActivityForResult(saveAsIntent, 50);
        mSaveWebStorage = false;
        mSaveAsWebStorage = false;
    }

    @Override
    protected void onStartBroadcast()
    {
        // Before broadcasting, free draw ends, reflow is turned off and continuous layout is
        // forced; the earlier reflow and layout states are saved for onEndBroadcast.
        if( mMainActionBar.getToolbarFreeDraw() != null && mMainActionBar.getToolbarFreeDraw().getVisibility() == View.VISIBLE )
        {
            OnEndFreeDraw();
            mMainActionBar.hideAnnotDrawToolbar();
            mEvInterface.IAnnotationShow(mAnnotShow);
        }
        mLastReflowText = mReflowText;
        if(mLastReflowText)
            OnReflowText();

        mLastLayoutMode = mLayoutMode;
        onContinuousLayout();
        super.onStartBroadcast();
    }

    @Override
    protected void onEndBroadcast()
    {
        // Restores single layout if it was in use, and turns reflow back on by toggling when it
        // was on before, then lets the base class finish.
        if( mLastLayoutMode == 0 )
            onSingleLayout();
        if(mLastReflowText)
            OnReflowText();

        super.onEndBroadcast();
    }

    @Override
    public void OnLoadComplete(int bBookmarkExsit)
    {

    }

    @Override
    public void OnPDFScreenOffset(int offsetX, int offsetY) {
        // Passes the engine's screen offset on to the view.
        mView.setScreenOffset(offsetX, offsetY);
    }
}
