/*
 * Word-processing editor screen that routes engine callbacks, action-bar ids and dialog results
 * into calls on the shared engine interface mEvInterface. Two view modes are kept as flags here:
 * reflow text switches the engine between web and print layout, and no-margin view toggles the
 * engine view and the ruler. The view-dialog handler keeps these two modes from being on together.
 * Read-aloud runs through an EvTextToSpeechHelper that exists only between start and stop, with
 * mHandler messages and an optional toolbar driving play, pause and line jumps. Memo display,
 * header/footer options gathered and then applied in one call, bookmark and reference-note
 * insertion, and sharing the open file over NFC or a status-bar broadcast round out the screen.
 */
package com.privenex.polarisoffice5.word;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.SBeamUtils;
import com.privenex.common.util.SbeamHelper;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.porting.EvTextToSpeechHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.MemoView;
import com.privenex.polarisoffice5.common.ViewSettEventDlg;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.panel.EditPanelMain;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *  워드 에디터 클래스
 */
public class WordEditorActivity extends EvBaseEditorActivity implements EvListener.WordEditorListener, E.EV_BOOKMARK_EDITOR_MODE, EvBaseE.EV_ETC_TYPE
{
	/**
	 * Non-null only between onPlayTextToSpeech and onStopTextToSpeech; several methods test it to
	 * decide whether read-aloud is active.
	 */
	private EvTextToSpeechHelper mEvTextToSpeechHelper = null;					// TTS
	/**
	 * Toggled by onNomarginMode and reset from IGetViewOption() each time the view dialog opens.
	 */
	private boolean mbNoMargin = false;											// No Margin(TRUE)/Print(FALSE) Mode.
	/**
	 * Flipped only by onReflowText, which also switches the engine; saving and broadcasting turn
	 * it off first.
	 */
	private boolean mbReflowText = false;										// Reflow Text(TRUE)/Print(FALSE) Mode.
	private boolean mLastReflowText = false;									// broadcast 중 해제했던 reflow text 상태

	/**
	 * Guards ActivityMsgProc message 5 so the soft input mode is set at most once per activity.
	 */
	private boolean mShowImeOfNewDocument = false;

	/**
	 * Mirrors the memo show flag after each onSetMemoSetting call.
	 */
	public boolean mIsMemoViewMode = false;										// Memo가 현재 가시화 되어 있는 상태인지 여부.
	public MemoView mMemo_view = null;

	private NfcAdapter mNfcAdapter = null;							/** S Beam - NFC Adapter */
	private NfcCallback mNfcCallback = null;						/** S Beam - NFC Callback */
	private boolean mSBeamEnabled = false;							/** S Beam - 사용 가능 여부 */

	private final int	MEMO_SETTING_MODE		= 0;
	private final int	MEMO_CONTENT_MODE		= 1;
	private final int	MEMO_DIRECTION_MODE		= 2;

	/**
	 * Filled by memo command 7 in onShowMemoView; -1 means the caret has no memo to show. The
	 * delayed landscape runnable reads it later.
	 */
	private int			mMemoId					= -1;

	RelativeLayout mDocViewLayout 				= null;							//Editor Layout

	/**
	 * Lazily loaded from the engine by OnHeaderFooterOption and pushed back in one call by
	 * OnHeaderFooterOptionApply; null means no option has been touched.
	 */
	EV.HeaderFooterOption mHeaderFooterOption 	= null;

	private SbeamHelper	  mSbeamHelper 				= null;									//NFC 설정 보기 (sbeam)
	private BroadcastReceiver mSbeamBroadcastReceiver 	= null;								//NFC 설정 보기 (sbeam)

	public WordEditorActivity()
	{
		super();
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		// The no-title feature must be requested before any content view is set, so this call
		// precedes setContentView and the base onCreate.
		this.getWindow().requestFeature( Window.FEATURE_NO_TITLE );
		this.setContentView(R.layout.main);

		// The base onCreate runs after the layout is set, and mView, mMainLinearLayout and
		// mMainActionBar are used here only after it returns.
		super.onCreate(savedInstanceState);
		mView.setOnCreateContextMenuListener(this);

		mMemo_view = (MemoView) findViewById(R.id.memo_view);
		mMemo_view.init( this );

		if (mMainLinearLayout != null)
			mMainLinearLayout.setMemoView(this, mMemo_view);

		// the title bar of reading aloud (its button stops it), under the action bar
		LinearLayout titleBar = new LinearLayout(this);
		// The new layout is inserted at index 1 of the action bar's parent so it sits right after
		// the first child; the ActionTitleBar is then bound to it by this id.
		titleBar.setId(R.id.actiontitlebar_layout);
		((ViewGroup)mMainActionBar.getParent()).addView(titleBar, 1);
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 1, 7);

		// With USE_SBEAM, systems where Utils.isJB() is true get a helper plus a receiver that
		// refreshes the shared file on status-bar collapse, while others register NFC push
		// callbacks. onResume relies on the same two checks to know mSbeamHelper exists.
		if ( CMModelDefine.SAMSUNG.USE_SBEAM() )
		{
			if(Utils.isJB() )
			{
				mSbeamHelper = new SbeamHelper(this, "text/DirectSharePolarisEditor");

				// android 4.1 이상 SBeam: 상태바가 닫힐 때 공유할 파일 경로를 다시 설정
		        IntentFilter intentFilter = new IntentFilter();
		        intentFilter.addAction( "com.android.systemui.statusbar.COLLAPSED" );

		        mSbeamBroadcastReceiver = new BroadcastReceiver()
				{
					@Override
					public void onReceive(Context context, Intent intent)
					{
						if ( intent.getAction().equals( "com.android.systemui.statusbar.COLLAPSED" ) )
						{
							// Read at receive time, so the current value of mstrOpenFilePath is
							// shared, not the one at registration.
							Uri[] filePath	= { Uri.fromFile( new File(mstrOpenFilePath) ) ,};

							mSbeamHelper.setBeamUris( filePath, WordEditorActivity.this, context );
						}
					}
				};
				// Unregistered in onDestroy; the field is the only reference, so it must stay set
				// until then.
				registerReceiver(mSbeamBroadcastReceiver, intentFilter);
			}
			else{
				/** S Beam - NFC 콜백 초기화 */
				setNfcCallback();
			}
		}

		// requestFocusFromTouch also enters touch mode before asking for focus, so the document
		// view holds focus in either input mode.
		mView.requestFocus();
		mView.requestFocusFromTouch();
	}

	@Override
	protected void onDestroy()
	{
		// The memo view is finalized and cleared before the base teardown; other methods check
		// mMemo_view for null, so later callbacks skip it.
		if ( mMemo_view != null) {
			mMemo_view.finallizeMemoView();
			mMemo_view = null;
		}
		super.onDestroy();

		// The receiver exists only when onCreate registered it, so unregisterReceiver is called
		// only in that case.
		if ( mSbeamBroadcastReceiver != null ) {
			unregisterReceiver(mSbeamBroadcastReceiver);
			mSbeamBroadcastReceiver = null;
		}
	}

	@Override
	public void OnLoadComplete(int bBookmarkExsit) {

	}

	@Override
	public void setEvListener() {
		// Registers this activity as the first three engine listeners; the other three slots are
		// left null.
		if( mEvInterface != null )
			mEvInterface.ISetListener(this, this, this, null, null, null);
	}

	@Override
	protected void NewDocumentMode()
	{
	}

	@Override
	public void onLocaleChange( int nLocale ) {
		super.onLocaleChange( nLocale );
		if ( mMemo_view != null )
			this.mMemo_view.onLocaleChanged();
	}

	@Override
	public void OnObjectPoints( EV.EDITOR_OBJECT_POINTARRAY param ) {
		super.OnObjectPoints( param );
	}

	@Override
	public void OnPaperLayoutMode() {
		// Progress dialog 44 is dismissed 700 ms after the layout-mode callback rather than at
		// once.
		new Handler().postDelayed(new Runnable() { @Override public void run() {
				DlgFactory.getInstance().dismisProgress( WordEditorActivity.this, 44 );
			}},  700 );
	}

	@Override public void OnWordPageLayout() {}

	@Override public void OnIMEInsertMode() {}

	@Override
	public void OnInsertTableMode()
	{
	}

	@Override public void OnWordInsertStringMode() {}
	@Override public void OnWordCellInsertMode() {}
	@Override
	public void OnWordCellDeleteMode()
	{
	}

	@Override public void OnWordOneSelectCellMode() {}
	@Override public void OnWordMultiSelectCellMode() {}
	@Override public void OnWordMemoViewMode( String strMemo, int nExistDirection ) {}


	//*****************************************************************
	//* Menu
	//*****************************************************************
	@Override
	public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
	{
		super.onCreateContextMenu( menu, v, menuInfo );
	}

	@Override
	public boolean onContextItemSelected( MenuItem item )
	{
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// Base handling always runs first. Only RESULT_OK results for request codes 8 (bookmark)
		// and 39 (header/footer) are handled here, and 33 from onPageLayoutActivity is left to the
		// base.
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case 8:
				onResultInsertBookmarkActivity(data);
				break;

			case 39:
				onResultHeaderFooter(data);
				break;

			default:
				break;
			}
		}
		else if (requestCode == 18)	// cancel일때만
			mMainActionBar.show();
	}


	private void OnRefNote(int nType)
	{
		// The second argument is fixed at -1; nType 0 and 3 come from layout dialog entries 3 and
		// 4.
		mEvInterface.ISetRefNote(nType, -1);
	}


	public void onHeaderFooter()
	{
		Intent i = new Intent( this, HeaderFooterActivity.class );
		// Request code 39 routes the result to onResultHeaderFooter.
		startActivityForResult( i, 39 );
	}



	private void onResultHeaderFooter( Intent data )
	{
		EV.CARET_INFO ci = mEvInterface.IGetCaretInfo_Editor();
		// bCaret 1 is a plain caret. Only then, and only when editing, the keyboard is shown after
		// a 100 ms delay, with mView checked again because the activity may be gone by then.
		if(ci.bCaret==1 && !IsViewerMode())
		{
			new Handler().postDelayed( new Runnable()
			{
				@Override
				public void run()
				{
					if(mView != null)
						EvUtil.showIme(mView);
				}
			}, 100 );
		}
	}

	private void onInsertBookmarkActivity()
	{
		// In viewer mode the caret check is skipped and the bookmark screen opens directly.
		if (mEvInterface != null && IsViewerMode() == false)
		{
			EV.CARET_INFO ci = mEvInterface.IGetCaretInfo_Editor();
			int nX = ci.nX;
			int nY = ci.nY;

			Rect rctApp = new Rect();
			Display disp = getWindowManager().getDefaultDisplay();
			disp.getRectSize(rctApp);
			// Caret coordinates are compared with the display size. For example, a caret at (100,
			// 2500) on a 1080x1920 display is outside, so a toast is shown and no activity starts.
			if (rctApp.contains(nX, nY) == false)
			{
				this.onToastMessage(R.string.toastpopup_caret_marking);
				return;
			}
		}

		Intent i = new Intent(this, BookmarkActivity.class);
		startActivityForResult(i, 8);
	}

	private void onPageLayoutActivity()
	{
		Intent i = new Intent(this, PageLayoutActivity.class);
		startActivityForResult(i, 33);
	}

	private void onResultInsertBookmarkActivity( Intent data )
	{
		// Both extras are read by key; the name key must match, letter for letter, what the
		// bookmark screen puts in its result.
		int nBookmarkMode = data.getIntExtra("BOOKMARKMODE", -1);
		String strBookmark = data.getStringExtra("BOOKMAKRNAME");

		// Only mode 1 reaches the engine; any other mode, including the -1 default for a missing
		// extra, is ignored.
		switch (nBookmarkMode) {
		case 1:
			mEvInterface.IBookmarkEditor( nBookmarkMode, strBookmark );
		break;
		default:
		break;
		}
	}

	public void onReflowText()
	{
		// The flag and the engine mode flip together: true selects web mode and false selects
		// print mode. Callers rely on this being a toggle, so a call while reflow is on turns it
		// off.
		if (mbReflowText){
			mbReflowText = false;
			mEvInterface.ISetPrintMode();
		}
		else{
			mbReflowText = true;
			mEvInterface.ISetWebMode();
		}
	}

	private void onNomarginMode()
	{
		// The ruler is hidden or shown only while ruler mode is on, so a ruler the user turned off
		// stays off after leaving no-margin view.
		mbNoMargin = !mbNoMargin;

		if (mRulerView != null && mRulerView.isRulerMode()) {
			if ( mbNoMargin ) {		// No Margin 모드에서 미표시
				mRulerView.hide();
			}
			else {
				mRulerView.show();
			}
		}

		EvInterface.getInterface().INoMarginView();
	}

	@Override
	public boolean getReflowText() {
		return mbReflowText;
	}

	/**
	 * TTS Helper를 return한다.
	 * @return TTS Helper
	 */
	public EvTextToSpeechHelper getEvTextToSpeechHelper() {
		return mEvTextToSpeechHelper;
	}

	/* 메모가 있는지 Check한다.
	 * */
	public Boolean hasComments()
	{
		return mEvInterface.IHasDocComments();
	}

	/*  Comment 보이기 설정을 변경한다.
	 * */
	public void onSetMemoSetting()
	{
		// Memo command 0 reads the current options into the struct, and command 1 writes them back
		// with bShow flipped, so each call toggles the engine's memo visibility.
		EV.MEMO_CMD_DATA memoOptionData = mEvInterface.getMemoCmdData();
		mEvInterface.IMemoCommand( 0, memoOptionData );

		memoOptionData.bShow = !memoOptionData.bShow;
		mEvInterface.IMemoCommand( 1, memoOptionData );

		mIsMemoViewMode = memoOptionData.bShow ? true : false;
	}


	private void onShowMemoView()
	{
		// 이전에 노출된 메모 처리
		onHideMemoView();

		// Comment View 모드일때
		EV.MEMO_CMD_DATA memoOptionData = mEvInterface.getMemoCmdData();
		// Command 7 fills nMemoId with the memo at the caret. Any previously shown memo has just
		// been hidden, so only one memo is shown at a time.
		mEvInterface.IMemoCommand( 7, memoOptionData );
		mMemoId	= memoOptionData.nMemoId;

		// 해당 Memo 가 존재하는 경우
		if (mMemoId != -1)
		{
			// In landscape the keyboard is hidden first and the memo shown 300 ms later. mMemoId
			// is read when the runnable runs, so a later call can change which memo is activated.
			if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				EvUtil.hideIme(WordEditorActivity.this, mView.getWindowToken());

				Handler delayHandler = new Handler();

				delayHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						mMemo_view.show();

						mMemo_view.setActiveMemoId(mMemoId);

						// 뷰어 모드가 아니면 Soft Keypad Open
						if( !IsViewerMode() )
							EvUtil.showIme(mMemo_view);
					}
				}, 300);
			}
			else
			{
				mMemo_view.show();

				mMemo_view.setActiveMemoId(mMemoId);


				// 뷰어 모드가 아니면 Soft Keypad Open
				if( !IsViewerMode() )
					EvUtil.showIme(mMemo_view);
			}
		}
	}

	private boolean onHideMemoView()
	{
		boolean bReturn = false;

		// Returns true only when a visible memo was hidden, which lets onBackPressed consume the
		// key.
		if( mMemo_view.isShown() )
		{
			mMemo_view.hide();
			bReturn = true;
		}
		return bReturn;
	}

	@Override
	public void OnTextToSpeachString( String strTTS )
	{
		if( mEvTextToSpeechHelper != null )
		{
			// A null string is still passed to the helper before the stop message is posted.
			// Posting through mHandler makes the stop run later rather than inside this engine
			// callback.
			mEvTextToSpeechHelper.speechString( strTTS );
			
			if(strTTS == null)	// TTS의 끝에 도달했다.
			{
				mHandler.sendEmptyMessage( STOP_TEXT_TO_SPEECH );
			}
		}
	}

	private void onPlayTextToSpeech(boolean bMore) 
	{
		// On API levels above 13, read-aloud refuses to start while an enabled spoken-feedback
		// service has the matching id, and shows a toast instead.
		if( Build.VERSION.SDK_INT > 13 )
		{
			AccessibilityManager am = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
			List<AccessibilityServiceInfo> asList = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
			for ( int i=0; i<asList.size(); i++ ){
				if ( asList.get(i).getId().equals( "com.google.android.marvin.talkback/.TalkBackService" ))	{			// ACCESSIBILITY에 talkback service가 있음
					Toast.makeText(this, getString(R.string.toastpopup_TTS_Talkback_error), Toast.LENGTH_LONG).show();
					return;
				}
			}		 	
		}

		// For vendor "FT03", the keyboard (when reading a selection in edit mode) and any shown
		// memo are hidden. The play/pause toolbar is then set up 10 ms later through mHandler.
		if( CMModelDefine.S.CURRNT_VENDOR().equals("FT03") ){
			if( bMore && !IsViewerMode() ){
				this.getScreenView().onShowIme(false);
			}

			// 메모가 보여지고 있다면
			if(bMore){
				if( mMemo_view != null && mMemo_view.isShown() ){
					onHideMemoView();
				}
			}

			mHandler.sendEmptyMessageDelayed( SHOW_TOOLBAR_TEXT_TO_SPEECH , 10 );
		}

		// The helper is created once per session; if reflow is off, the engine view mode is set to
		// 1 at that moment.
		if( null == mEvTextToSpeechHelper )
		{
			mEvTextToSpeechHelper = new EvTextToSpeechHelper( this );

			if ( !mbReflowText) 
				mEvInterface.ISetViewMode( 1 );
		}

		// bCaret 2 is a selection. Caret mark 0x04 is sent for mode 2 and for every mode other
		// than 1 and 3, so only modes 1 and 3 skip it.
		int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
		if( bMore ){
			mEvTextToSpeechHelper.setFocusMode( true );
			if( nCaretMode == 2 ){
				mEvTextToSpeechHelper.initializeFocusTTS(true);
			}
		}

		if ( nCaretMode == 2 ) {			// 선택영역이 있을 때
			mEvInterface.ICaretMark( 0x04, 0 );
		} else if ( nCaretMode != 1 && nCaretMode != 3 && nCaretMode != 2 ) {
			mEvInterface.ICaretMark(0x04, 0);
		}

		// 선택영역이 없고, ALL TTS 인경우, ALL TTS string 가져오도록 작업.
		if( !bMore ){
			// Reading the whole document (bMore false) starts from initializeWholeTTS; selection
			// reading relies on the focus setup above.
			mEvTextToSpeechHelper.initializeWholeTTS();
		}

		mMainActionBar.hide();

		mActionTitleBar.setEvent(7);
		if( bMore )
			mActionTitleBar.setTitle( R.string.te_tts_title_selected );
		else
			mActionTitleBar.setTitle( R.string.dm_tts );
		mActionTitleBar.show();

		// Action mode 3 marks read-aloud as running; onStop checks it to end speech when the
		// activity stops with the screen on.
		mView.setActionMode(3);
	}

	public void onStopTextToSpeech()
	{
		// Finalizing and nulling the helper ends the session; the null check lets stop be called
		// repeatedly.
		if(mEvTextToSpeechHelper != null ){
			mEvTextToSpeechHelper.finalizeSpeech();
			mEvTextToSpeechHelper = null;
		}

		mActionTitleBar.hide();
		if ( mMainActionBar != null ) {
			mMainActionBar.show();
		}

		// Expects mTTSBar to have been looked up by onInitTTSToolbar, which the FT03 start path
		// posts.
		if( CMModelDefine.S.CURRNT_VENDOR().equals("FT03") )
			onEndTTSToolbar();

		mView.setActionMode(0);

	}

	public void onPauseTextToSpeech(){
		if(mEvTextToSpeechHelper != null ) mEvTextToSpeechHelper.stop(true);
	}

	private View     mTTSBar			   		= null;
	private ImageView mTTS_Prev			   	= null;
	private ImageView mTTS_Next			   	= null;
	private ImageView mTTS_play_pause		= null;

	boolean           mbIsPlay			   	= true;


	private void onInitTTSToolbar(){
		// Views and listeners are looked up once; later calls only reset the play state.
		if( mTTSBar == null ){
			mTTSBar = findViewById( R.id.tts_bar );
			mTTS_Prev = (ImageView)findViewById(R.id.tts_prev);
			mTTS_Prev.setOnClickListener( mTTSToolbarClickListener );
			mTTS_Prev.setOnKeyListener( mTTSToolbarKeyListener );
			mTTS_play_pause = (ImageView)findViewById( R.id.tts_playpause );
			mTTS_play_pause.setOnClickListener( mTTSToolbarClickListener );
			mTTS_play_pause.setOnKeyListener( mTTSToolbarKeyListener );
			mTTS_Next = (ImageView)findViewById(R.id.tts_next);
			mTTS_Next.setOnClickListener( mTTSToolbarClickListener );
			mTTS_Next.setOnKeyListener( mTTSToolbarKeyListener );
		}

		// Each time the bar reappears, playback is taken as running, so the button shows the pause
		// icon.
		if( mTTSBar.getVisibility() == View.GONE ){
			mbIsPlay = true;
			mTTS_play_pause.setImageResource(R.drawable.btn_tts_pause);
			mTTSBar.setVisibility( View.VISIBLE );
		}
	}

	private void onEndTTSToolbar()
	{
		mTTSBar.setVisibility( View.GONE );
	}

	/**
	 * TTS Bar Key Listener
	 */
	private View.OnKeyListener mTTSToolbarKeyListener	= new View.OnKeyListener(){
		@Override
		public boolean onKey( View v, int keyCode, KeyEvent event ){
			// Returns false, so key events are never consumed here and reach the views' default
			// handling.
			return false;
		}
	};

	/**
	 * Any line jump forces the play state and the pause icon.
	 */
	private View.OnClickListener mTTSToolbarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch( v.getId() )
			{
				case R.id.tts_prev :
					mTTS_play_pause.setImageResource(R.drawable.btn_tts_pause);
					mbIsPlay = true;
					onPrevLineTTS();
					return;

				case R.id.tts_playpause :
					// mbIsPlay true means speech is running and the button shows pause; a press
					// swaps the icon, the flag and the helper state together.
					if(mbIsPlay)	{
						mTTS_play_pause.setImageResource(R.drawable.btn_tts_play);
						mbIsPlay = false;
						onPauseTTS();
					}
					else{
						mTTS_play_pause.setImageResource(R.drawable.btn_tts_pause);
						mbIsPlay = true;
						onResumeTTS();
					}
					return;

				case R.id.tts_next :
					mTTS_play_pause.setImageResource(R.drawable.btn_tts_pause);
					mbIsPlay = true;
					onNextLineTTS();
					return;
			}
		}
	};

	private void onPauseTTS(){
		if(mEvTextToSpeechHelper != null )
			mEvTextToSpeechHelper.pause();

		// After pause(), the posted message makes onPauseTextToSpeech call stop(true) on the
		// helper.
		mHandler.sendEmptyMessage(PAUSE_TEXT_TO_SPEECH);
	}

	private void onResumeTTS(){
		if(mEvTextToSpeechHelper != null )
			mEvTextToSpeechHelper.resume();
	}

	private void onPrevLineTTS(){
		if(mEvTextToSpeechHelper != null )
			mEvTextToSpeechHelper.prevLine();
	}

	private void onNextLineTTS(){
		if(mEvTextToSpeechHelper != null )
			mEvTextToSpeechHelper.nextLine();
	}

	/**
	 * Message codes for mHandler: STOP comes from the end of speech, PAUSE from the toolbar,
	 * SHOW_TOOLBAR from the FT03 start path.
	 */
	public static final int STOP_TEXT_TO_SPEECH = 1;
	public static final int PAUSE_TEXT_TO_SPEECH = 2;
	public static final int SHOW_TOOLBAR_TEXT_TO_SPEECH = 3;

    /**
     * Runs read-aloud steps on the looper of the thread that created the activity, after the
     * posting call has returned.
     */
    private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch ( msg.what ){
				case STOP_TEXT_TO_SPEECH:
					onStopTextToSpeech();
				 break;
				case PAUSE_TEXT_TO_SPEECH:
					onPauseTextToSpeech();
				break;
				case SHOW_TOOLBAR_TEXT_TO_SPEECH:
					onInitTTSToolbar();
					break;
			}
		}
    };

	@Override
	public int ActivityMsgProc(int msg, int nParam1, int nParam2, int nParam3,
			int nParam4, Object item)
	{
		// Handled cases return 1 after the switch even when they only break early; unhandled
		// messages return whatever the base returns.
		switch (msg)
		{
		case 3:
			{
				// While the free-draw bar is visible, message 3 does nothing.
				if ( mFreeDrawBar != null && mFreeDrawBar.getVisibility() == View.VISIBLE )
					break;

				if ( CMModelDefine.Cylazo.USE_DICTIONARY_SEARCH(this) ) {
					if ( m_DictionaryPanel == null ) {
						m_DictionaryPanel = new DictionaryPanelMain(this);
					} else {
						// 사전 패널에 actionbar 높이 적용
						if ( mMainActionBar != null )
							m_DictionaryPanel.setActionbarHeight( mMainActionBar.getHeight() );
					}
				} else if ( CMModelDefine.Cylazo.USE_DICTIONARY_SEARCH(this) ) {
					m_DictionaryPanel.startService(this);
				}
			}
			break;

		case 5:
			Rect r = new Rect();
			this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
			Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// The soft input mode is set only for open type 1, only once, and only when the
			// visible frame's bottom differs from the display height.
			if( this.mView.GetOpenType() == 1 && mShowImeOfNewDocument == false && r.bottom != display.getHeight() )
			{
				mShowImeOfNewDocument = true;
				this.getWindow().setSoftInputMode(531); // 속성을 설정한다.
			}
			super.ActivityMsgProc(msg, nParam1, nParam2, nParam3, nParam4, item);
			break;

		case 9:
			if (mMainActionBar != null)
			{
				// If hiding the panel succeeded, the screen view is told the keyboard replaces the
				// panel; an open popup menu is dismissed as well.
				if ( mMainActionBar.hidePanel() ) {
					getScreenView().setChangekeyboradtoPanel(true);
				}
				if ( getScreenView().mGestureProc.mPopupMenu.isShowing()) {
					getScreenView().mGestureProc.mPopupMenu.dismissAll();
				}
			}
			super.ActivityMsgProc(msg, nParam1, nParam2, nParam3, nParam4, item);
			break;

		case 15: 							// comment view가 나올때
			onShowMemoView();
			break;

		case 54:
			onHideMemoView();
			break;

		case 41:
			// Message 41 reaches the base only when nParam1 is 0.
			if ( nParam1 == 0 )
				super.ActivityMsgProc(msg, nParam1, nParam2, nParam3, nParam4, item);
			break;

		case 12:
			{
			// nParam1 > nParam2 marks the earlier shape as landscape, and nParam3 > nParam4 marks
			// the later one. For example, 1280x800 to 800x1280 gives true then false, so speech
			// stops; 1280x800 to 1280x720 stays landscape and speech goes on. The check applies
			// only while reflow and read-aloud are both active.
			if(mEvTextToSpeechHelper != null && mbReflowText){		// 플로우 상태에서만 작업
				boolean bBeforeLandScape = false;
				boolean bAfterLandScape = false;

				if(nParam1 > nParam2) bBeforeLandScape = true; 
				if(nParam3 > nParam4) bAfterLandScape = true; 

				// 가로/세로 상태가 바뀌었을 때만 TTS를 Stop한다.
				if(bBeforeLandScape != bAfterLandScape)
					onStopTextToSpeech();
			}
			super.ActivityMsgProc(msg, nParam1, nParam2, nParam3, nParam4, item);
			}
			break;

		case 42:
			onPlayTextToSpeech( true );
			break;

		case 49:
			// Orientation value 2 skips this. In free-draw or table-draw mode the title bar takes
			// focus; otherwise focus is cleared only outside find/replace and when the main action
			// bar exists.
			if (getOrientation() != 2 )
			{
				if ( isFreeDrawMode() ) {
					mActionTitleBar.setFocus();
					mView.requestLayout();
					mView.clearFocus();
				} else if ( isTableDrawMode() ) {
					mActionTitleBar.setFocus();
					mView.requestLayout();
					mView.clearFocus();
				} else if ( isFindReplaceMode() == false ) {
					if ( mMainActionBar != null ) {
						mView.requestLayout();
						mView.clearFocus();
					}
				}
			}
			break;

		default:
			return super.ActivityMsgProc(msg, nParam1, nParam2, nParam3, nParam4, item);
		}

		return 1;
	} // ActivityMsgProc

	@Override
	public void onBackPressed() {
		// Back first ends read-aloud, then closes a popup menu, then hides a memo; only when none
		// of these applied does the base handle it.
		if (mEvTextToSpeechHelper != null) {
			onStopTextToSpeech();
		}

		else if( getScreenView().mGestureProc.mPopupMenu.isShowing() ){
			getScreenView().mGestureProc.mPopupMenu.dismissAll();
		}

		else{
			if (!onHideMemoView())
				super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
		// Speech stops only if the screen is still on and the action mode is 3.
		if( pm.isScreenOn() && (mView.getActionMode() == 3) )
			this.onStopTextToSpeech();

		super.onStop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// sbeam 사용시
		if ( CMModelDefine.SAMSUNG.USE_SBEAM() && Utils.isJB() )
		{
			// Refreshes the shared file URI each time the activity comes back, under the same
			// checks that created mSbeamHelper in onCreate.
			Uri[] filePath	= { Uri.fromFile( new File(mstrOpenFilePath) ) ,};
			mSbeamHelper.setBeamUris( filePath, WordEditorActivity.this, getBaseContext() );
		}
	}


	@Override
	public void onClickActionBar( int nId )
	{
		super.onClickActionBar(nId);
		// Any action-bar click also hides a shown memo.
		this.onHideMemoView();
	}

	@Override
	public void OnActionBarEvent( int nId )
	{
		// Ids not listed go to the base handler. Here, 6 sets view mode 1 directly, 8 toggles memo
		// visibility, 56 toggles reflow, and 7 and 65 start and stop whole-document reading.
		switch( nId )
		{
		case 6:
			mEvInterface.ISetViewMode( 1 );
			break;

		case 9:
			onPageLayoutActivity();
			break;
		
		case 16:
			if ( CMModelDefine.B.USE_HYPERLINK() )
				OnInsertHyperlinkActivity("edit");
			break;

		case 52:
			onInsertBookmarkActivity();
			break;

		case 8:
			onSetMemoSetting();
			break;

		case 56:
			onReflowText();
			break;

		case 7:
			onPlayTextToSpeech( false );
			break;

		case 65:
			onStopTextToSpeech();
			break;

		case 119:
			onOpenViewDlg();
			break;

		case 131:
			onOpenLayoutDlg();
			break;
		
		case 97:
			onShowRulerBar();
			break;

		default:
			super.OnActionBarEvent( nId );
			break;
		}
	}
	
	@Override
	protected void SaveDocument(String strSaveFile)
	{
		// Reflow is turned off before saving, so the engine is in print mode for the save; it is
		// not turned back on afterwards.
		if( this.mbReflowText ) this.onReflowText();
		super.SaveDocument(strSaveFile);
	}

	@Override
	public void OnSaveAsDocument(String newPath)
	{
		if( this.mbReflowText ) this.onReflowText();
		super.OnSaveAsDocument(newPath);
	}

	
	/**
	 * Nfc 콜백을 등록한다.
	 * Nfc의 ForeGround 동작 및 활성화 상태때 동작하는 콜백이다.
	 */
	private void setNfcCallback()
	{
		// With no NFC adapter, nothing is registered.
		if ( CMModelDefine.SAMSUNG.USE_SBEAM() )		// 삼성 모델에서만 Sbeam 설정보기 지원
		{
			mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
			if(mNfcAdapter != null)
			{
				// One object serves as both the message-building and the push-complete callback,
				// so both use the same mSBeamEnabled.
				mNfcCallback = new NfcCallback();
				mNfcAdapter.setNdefPushMessageCallback(mNfcCallback, this);
				mNfcAdapter.setOnNdefPushCompleteCallback(mNfcCallback, this);
			}
		}
	}

	/**
	 * NFC Callback Class
	 */
	private class NfcCallback implements NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback
	{
		@Override
		public NdefMessage createNdefMessage(NfcEvent event)
		{
			NdefMessage resultMessage = null;

			// Returns null unless USE_SBEAM is on and the device is supported; the enabled state
			// read here is kept for onNdefPushComplete.
			if ( CMModelDefine.SAMSUNG.USE_SBEAM() ) {
				if ( SBeamUtils.isSBeamSupportedDevice( WordEditorActivity.this ) ) {
					mSBeamEnabled = SBeamUtils.isSBeamEnabled( WordEditorActivity.this );

					NdefRecord urirecord = SBeamUtils.createSBeamNdefRecord( WordEditorActivity.this, new String[] { mstrOpenFilePath } );

						// The payload is turned into a String with the platform charset only to
						// test whether it has any characters.
						String strFilePath = new String(urirecord.getPayload());

						// A disabled state takes priority over an empty path; either one replaces
						// the record with an error record.
						if(mSBeamEnabled == false) {// S Beam Disabled
							urirecord = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_SBEAM_OFF);
						}
						else if(strFilePath.equals("")) {// File Path Null
							urirecord = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_FILE_NOT_SELECTED);
					}

					resultMessage = SBeamUtils.createSBeamNdefMessage(urirecord);
				}
			}
			return resultMessage;
		}

		@Override
		public void onNdefPushComplete(NfcEvent event) {

			if ( CMModelDefine.SAMSUNG.USE_SBEAM() ) {
				boolean bIsSBeamSupported = SBeamUtils.isSBeamSupportedDevice( WordEditorActivity.this );

				if ( bIsSBeamSupported ) {
					// Uses the flag stored by the last createNdefMessage, so it depends on that
					// call having run first for this push.
					if ( mSBeamEnabled == true ) {
						SBeamUtils.startSBeamDirectShareService( WordEditorActivity.this );
					}
					else {
						SBeamUtils.startSBeamPopupActivity( WordEditorActivity.this, SBeamUtils.SBeamPopupType.POPUP_SBEAM_DISABLED );
					}
				}
			}
		}
	}

	/** 레이아웃 항목 활성화 체크
	 *  - 1 : 하이퍼링크
	 *  - 2 : 책갈피
	 * */
	private boolean checkEnable( int event )
	{
		// Returns true when the layout item is usable, false by default.
		boolean bRet = false;

		switch( event )
		{
		case 1:
			if ( CMModelDefine.B.USE_HYPERLINK() ) {
				if ( mEvInterface.IGetHyperLinkInfo_Enable() )
					return true;
			} else
				return bRet;

		case 2:
		{
			// For bookmarks, object type 3 needs hyperlink info enabled. Then, when bookmarks
			// exist or caret mode is 1 to 3, object types 5, 6, 7 and 18 are enabled outright, and
			// types 0 and 3 only with caret mode 1 to 3. For example, with no bookmarks, caret
			// mode 0 and type 5, the outer test fails and false is returned.
			int nMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
			int nObjtypt = this.getScreenView().GetObjCtrlType();
			if( 3 == nObjtypt ) {
				if ( !mEvInterface.IGetHyperLinkInfo_Enable() )
					return bRet;
			}

			int ret = 0;
			ret = mEvInterface.IGetBookmarkCount_Editor();
			if (ret != 0 || nMode == 1 || nMode == 2 || nMode == 3)
			{
				if ((5 == nObjtypt) ||
					(7 == nObjtypt) ||
					(6 == nObjtypt) ||
					(18 == nObjtypt))
					return true;
				else if((0 == nObjtypt) || (3 == nObjtypt) )
				{
					if (nMode == 1 || nMode == 3 || nMode == 2)
						return true;
					else
						bRet = false;
				}
			}
		}
		break;

		}

		return bRet;
	}

	private void onOpenLayoutDlg()
	{
		// Position-indexed list of five enables matching mDlgHandler's layout arg1 values: 0
		// header/footer (always on), 1 hyperlink, 2 bookmark, and 3 and 4 the two reference-note
		// entries.
		ArrayList<Boolean> arrDiableSet = new ArrayList<Boolean>(5);

		arrDiableSet.add( 0, true );

		if ( CMModelDefine.B.USE_HYPERLINK() )
			arrDiableSet.add(1, checkEnable(1)); //하이퍼 링크
		else
			arrDiableSet.add(1, false);

		arrDiableSet.add( 2, checkEnable( 2 ));

		int nCaret = mEvInterface.IGetCaretInfo_Editor().bCaret;
		long editStatus = mEvInterface.IGetEditStauts_Editor();
		// Both reference-note entries share one flag: edit-status bit 0x10000000 set and caret
		// mode 1 or 2.
		boolean bAvaliable =  ( (editStatus & 0x10000000L) != 0 && ( nCaret == 1 || nCaret == 2) ) ? true : false;
		arrDiableSet.add( 3, bAvaliable );
		arrDiableSet.add( 4, bAvaliable );
		
		DlgFactory.getInstance().createLayoutDlg( this, 49, arrDiableSet ).setEventHandler( mDlgHandler ).show();
	}

	private void onOpenViewDlg()
	{
		ViewSettEventDlg dlg = DlgFactory.getInstance().createViewSettDlg( this, 47 );

		// Memo options are cleared and reread by command 0, so the checkbox shows the engine's
		// current state.
		EV.MEMO_CMD_DATA memoOptionData = mEvInterface.getMemoCmdData();
		memoOptionData.clear();
		mEvInterface.IMemoCommand( 0, memoOptionData );
		dlg.setDefaultChecked( "MEMO", memoOptionData.bShow );

		// mbNoMargin is resynced here; view option 4 means no-margin is on.
		if ( mEvInterface.IGetViewOption() == 4 )
			mbNoMargin = true;
		else
			mbNoMargin = false;

		dlg.setDefaultChecked( "NO_MARGIN_VIEW", mbNoMargin );
		dlg.setDefaultChecked( "REFLOW_TEXT", mbReflowText );

		// spell check
		dlg.setDefaultChecked( "SPELL_CHECK", mbSpellCheck );

		// The ruler checkbox follows actual visibility, not ruler mode.
		dlg.setDefaultChecked( "RULER", mRulerView.isShown() );
		dlg.setEventHandler( mDlgHandler );
		dlg.show();
	}


	@Override
	public Bitmap OnGetRulerbarBitmap(int w, int h){
		return mRulerView != null ? mRulerView.OnGetRulerbarBitmap(w, h) : null;
	}

	//******************************************************************************************
	// - Ruler
	//******************************************************************************************
	private void onShowRulerBar()
	{
		// Hiding also clears ruler mode, so onNomarginMode and onChangeScreen stop showing the
		// ruler; in no-margin view a show request is ignored.
		if (mRulerView != null) {
			if (mRulerView.isShown()) {
				mRulerView.hide();
				mRulerView.setRulerMode(false);
			} else {
			// No Margin view 시에는 ruler 미표시
				if (!mbNoMargin) {
					mRulerView.show();
					mRulerView.setRulerMode(true);
				}
			}

		}
	}

	@Override
	public void onChangeScreen( int nType )
	{
		// Only while ruler mode is on: type 1 shows the ruler; otherwise it is hidden while the
		// edit panel is shown and shown while it isn't. With no panel, nothing changes.
		if ( mRulerView != null && mRulerView.isRulerMode() ) {
			if ( nType == 1 )
				mRulerView.show();
			else {
				EditPanelMain panelMain = mMainActionBar.getPanelMain();
				if( panelMain != null ) {

					if ( panelMain.isShown() ) {
						mRulerView.hide();
					} else
						mRulerView.show();
				}
			}
		}

		super.onChangeScreen( nType );
	}

	/* 각주/미주 삽입 후 키보드 표시 */
	@Override
	public void onRefNote( int nRefType )
	{
		// Types 0 and 3 are the ones the layout dialog inserts; the keyboard opens 200 ms later.
		if( nRefType == 0 || nRefType == 3 )
		{
			Handler hanlder = new Handler();
			if( hanlder != null )
			{
				hanlder.postDelayed( new Runnable()
				{
					@Override
					public void run() {
						mView.onShowIme(true);
					}
				}, 200 );
			}
		}
	}

	/* header & footer Option - 값을 저장해 두었다가 적용시 한번에 반영 */
	public void OnHeaderFooterOption( int nEvent, boolean bCheck )
	{
		// The first call copies the engine's current options, so untouched fields keep their
		// values when applied.
		if(mHeaderFooterOption == null) mHeaderFooterOption = mEvInterface.IGetHeaderFooterOption();

		switch( nEvent ){

			// 1. LinkToPrevHeader
			case 289:
				// Link flags are stored as 0/1 ints, while the page flags are booleans, matching
				// the field types.
				mHeaderFooterOption.a_linkToPrevHeader = (bCheck == false) ? 0 : 1;
			break;

			// 2. LinkToPrevFooter
			case 290:
				mHeaderFooterOption.a_linkToPrevFooter = (bCheck == false) ? 0 : 1;
			break;

			// 3. DiffFirstPage
			case 281:
				mHeaderFooterOption.a_diffFirstPage = bCheck;
			break;

			// 4. DiffOddEvenPages
			case 288:
				mHeaderFooterOption.a_diffOddEvenPages = bCheck;
			break;
		}
	}

	/* header&footer Option - 적용버튼 클릭시에 mHeaderFooterOption 구조체에 있는 값 한번에 적용처리 */
	public void OnHeaderFooterOptionApply()
	{
		// Null means OnHeaderFooterOption was never called, so there is nothing to send.
		if(mHeaderFooterOption == null)		// 예외처리
		{
			return;
		}

		mEvInterface.ISetHeaderFooterOption(mHeaderFooterOption.a_linkToPrevHeader, mHeaderFooterOption.a_linkToPrevFooter, mHeaderFooterOption.a_diffFirstPage, mHeaderFooterOption.a_diffOddEvenPages);
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
		// While a memo is shown, the action bar is shown in portrait and hidden in landscape; the
		// base then handles the change.
		if ( getMainActionBar() != null )
		{
			// 메모 표시 중에는 세로 화면에서만 액션바 표시
			if ( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ) {
				if ( mMemo_view != null && mMemo_view.isShown() )
					getMainActionBar().show();
			} else {
				if ( mMemo_view != null && mMemo_view.isShown() )
					getMainActionBar().hide();
			}
		}

		super.onConfigurationChanged( newConfig );
	}


	@Override
	protected void onStartBroadcast() {
		// Reflow state is saved and turned off for the broadcast, and onEndBroadcast toggles it
		// back only if it was on. For example, with reflow on, mLastReflowText becomes true,
		// reflow is off during the broadcast, and it is on again at the end.
		mLastReflowText = mbReflowText;
		if ( mLastReflowText )
			this.onReflowText();
		super.onStartBroadcast();
	}

	@Override
	protected void onEndBroadcast() {
		if ( mLastReflowText )
			this.onReflowText();
		super.onEndBroadcast();
	}

	//***************************************************************************************
	// 각 기능별 Message Handler
	//***************************************************************************************
	private View.OnClickListener btnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick( View view )
		{
			switch( view.getId() )
			{
				case R.id.memo_prev_btn:
					// Direction mode, with third argument 0 for the previous memo and 1 for the
					// next.
					mEvInterface.ISetMemoView( MEMO_DIRECTION_MODE, 0, 0 );
				break;

				case R.id.memo_next_btn:
					mEvInterface.ISetMemoView( MEMO_DIRECTION_MODE, 0, 1 );
				break;
			}
		}
	};


	private Handler mDlgHandler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			// Dialog results: 49 is the layout dialog, with arg1 choosing the item; 47 is the view
			// dialog, whose bundle carries one Boolean per checkbox, null when absent.
			switch( msg.what )
			{
				case 49:		// 레이아웃
					switch( msg.arg1 )
					{
					case 0:
						onHeaderFooter();
						break;
					case 1:
						if ( CMModelDefine.B.USE_HYPERLINK() )
							OnActionBarEvent( 16 );
						break;
					case 2:
						onInsertBookmarkActivity();
						break;
					case 3:
						OnRefNote( 0 );
						break;
					case 4:
						OnRefNote( 3 );
						break;
					}
					break;

				case 47:	// 보기
				{
					Bundle bundle = msg.getData();

					Boolean bMemoch 			   = (Boolean)bundle.get( "MEMO" );
					Boolean bRulerch 			   = (Boolean)bundle.get( "RULER" );
					Boolean bSpellCheckch 		   = (Boolean)bundle.get( "SPELL_CHECK" );
					Boolean bNoMarginch            = (Boolean)bundle.get( "NO_MARGIN_VIEW" );
					Boolean bReflowTextch          = (Boolean)bundle.get( "REFLOW_TEXT" );


					if ( bMemoch != null ) {									// 메모 보기 핸들링
						EV.MEMO_CMD_DATA memoOptionData = mEvInterface.getMemoCmdData();
						memoOptionData.clear();

						mEvInterface.IMemoCommand( 0, memoOptionData );
						// OnActionBarEvent(8) toggles, so it is called only when the engine state
						// differs from the choice.
						if( memoOptionData.bShow != bMemoch ) OnActionBarEvent( 8 );
					}

					// No-margin and reflow exclude each other. For example, with both off and the
					// dialog returning both true, no-margin turns on here; the reflow branch then
					// sees it on, turns it off again and enables reflow, so reflow wins.
					if ( bNoMarginch != null && mbNoMargin != bNoMarginch ){			// No Margin View...
						if (bNoMarginch) {
							if ( mbReflowText )
								onReflowText();
						}

						onNomarginMode();
					}

					if ( bReflowTextch != null && mbReflowText != bReflowTextch ) {		// Reflow Text
						if ( bReflowTextch ) {
							if ( mbNoMargin )
								onNomarginMode();
						}

						onReflowText();
					}

					// spell check
					if ( bSpellCheckch != null && mbSpellCheck != bSpellCheckch )
						onSpellCheck();

					// Event 97 toggles the ruler, so it fires only when visibility differs from
					// the checkbox.
					if ( bRulerch != null && mRulerView.isShown() != bRulerch )
						OnActionBarEvent( 97 );
				}

				break;
			}
		}
	};
}
