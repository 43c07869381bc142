/*
 * Runs a slide-up dictionary lookup panel for one of two host kinds, a viewer activity or a text
 * editor activity, with isTxt choosing which host field every call goes through. A constructor
 * inflates a portrait or landscape layout into the host's dic_search_panel frame, wires the
 * settings and size buttons, and gives the shared DictionarySearchControl a result Handler. The
 * control posts a what code back, and the handler shows either the no-result frame or the WebView,
 * sliding the panel up if it is hidden. Orientation (mMode) and size state (m_IsFullScreenMode)
 * are reapplied on configuration change and on hide. The settings dialog stores the picked
 * dictionary in m_UserSelectDictionary for every later search.
 */
package com.privenex.polarisoffice5.panel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.DictionaryInfo;
import com.privenex.polarisoffice5.common.DictionarySearchControl;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;

import java.util.ArrayList;

public class DictionaryPanelMain implements View.OnClickListener {

	/**
	 * Host used whenever isTxt is false; the text editor constructor leaves it null.
	 */
	public EvBaseViewerActivity mActivity = null;
	public TextEditorActivity mTxtActivity = null;
	/**
	 * Set to true only by the TextEditorActivity constructor. It picks the host, the layout params
	 * class (RelativeLayout rather than LinearLayout), and how showPanel hides input.
	 */
	boolean isTxt = false;

	/**
	 * Container owned by the host activity. Its children are thrown away and re-inflated on each
	 * orientation change, so every child view field below must be looked up again after that
	 * happens.
	 */
	private FrameLayout mPanelLayout = null;

	private FrameLayout mPanelSearchLayout = null;
	protected FrameLayout mPaneNoResult = null;

	protected TextView m_DicNoResult = null;

	protected ImageButton m_setting = null;
	protected ImageButton m_Size = null;
	protected LinearLayout m_ActionBar = null;

	protected WebView m_webView = null;

	private String m_Keyword = null;

	/**
	 * Each animation is built lazily on first use and cached, so its travel distance stays fixed
	 * at the value measured that first time.
	 */
	private TranslateAnimation mHideAnimation = null;
	private TranslateAnimation mShowAnimation = null;
	private TranslateAnimation mFullShowAnimation = null;

	/**
	 * Receives search results from DictionarySearchControl. setDictionaryHandler replaces it with
	 * a new instance on every call, so the control must be given the new one each time.
	 */
	private Handler m_DicHandler = null;

	private DictionarySearchControl m_DicSearchControl = null;

	/**
	 * Handed out through getDictionaryHideHandler; a message with what 1 hides the panel.
	 */
	private Handler m_DictionaryPanelHandler = null;

	private boolean m_IsFullScreenMode = false;

	/**
	 * Forwarded to setSearch only for viewer searches that have a null keyword.
	 */
	private boolean m_IsPDF = false;

	/** NO Result 케이스 판단용 */
	private boolean m_IsSearchFail = false;

	/**
	 * Chooses the default panel height: 226.67dp in portrait, 152dp in landscape. The attach
	 * methods and onConfigurationChanged update it.
	 */
	private int mMode = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Example: a 1280 px screen, a 50 px status bar and a 96 px action bar give 1280 - 50 - 96 - 1
	 * = 1133 px.
	 */
	private int mFullScreenHeight = 0;

	private int mPanelLayoutHeight = -1;

	/**
	 * Stays 0 until setActionbarHeight is called, so full-screen height then subtracts nothing for
	 * it.
	 */
	private int mActionbarHeight = 0;

	/**
	 * Null until the user picks an entry in the settings dialog. It is passed to every search and
	 * to the configuration-change re-search.
	 */
	private DictionaryInfo m_UserSelectDictionary = null;

	private AlertDialog m_DictionaryDialog = null;
	
	private final int DICTIONARY_PANEL_ANIMATION_TIME = 300;	

	/**
	 * The panel container and the control must be fetched before attachPortait/attachLand runs,
	 * because those methods inflate into mPanelLayout and call setWebView on the control.
	 */
	public DictionaryPanelMain(EvBaseViewerActivity activity) {
		mActivity = activity;
		mPanelLayout = (FrameLayout)activity.findViewById(R.id.dic_search_panel);
		m_DicSearchControl = DictionarySearchControl.getInstance(mActivity);
		// Orientation here comes from the display's width and height, not from Configuration.
		if(isPortraitMode(mActivity)){
			attachPortait();
		}
		else{
			attachLand();
		}

		mPanelSearchLayout = (FrameLayout)mPanelLayout.findViewById(R.id.frame_dic_search);
		mPaneNoResult = (FrameLayout)mPanelLayout.findViewById(R.id.no_result_frame);
		
		m_DicNoResult  = (TextView)mPanelLayout.findViewById(R.id.no_result_text);

		m_webView = (WebView)mPanelLayout.findViewById(R.id.webview1);

		m_setting = (ImageButton)mPanelLayout.findViewById(R.id.btn_chg_setting);
		m_setting.setOnClickListener(this);
		m_setting.setOnLongClickListener(this.mActionBarLongClickListener);

		m_Size = (ImageButton)mPanelLayout.findViewById(R.id.btn_chg_size);
		m_Size.setOnClickListener(this);
		m_Size.setOnLongClickListener(this.mActionBarLongClickListener);

		m_ActionBar = (LinearLayout)mPanelLayout.findViewById(R.id.actionBar);

		// Both handlers must exist before setHandler below, or the control would receive a null
		// handler.
		setDictionaryHandler();
		setDictionaryHideHandler();

		m_DicSearchControl.setContext(mActivity);
		m_DicSearchControl.setHandler(m_DicHandler);

		// onLocaleChange repeats this same list fetch and database read to re-prime the control.
		m_DicSearchControl.getDicListNSortFromCylazo();

		m_DicSearchControl.readDictionaryDB();
		m_DicSearchControl.setTxt(false);
	}
	/**
	 * Inflates directly rather than through attachPortait/attachLand, because those call
	 * setWebView on m_DicSearchControl, which is still null at this point. The WebView is handed
	 * over once the control has been fetched below.
	 */
	public DictionaryPanelMain(TextEditorActivity activity) {
		isTxt = true;
		mTxtActivity = activity;

		mPanelLayout = (FrameLayout)activity.findViewById(R.id.dic_search_panel);

		if(isPortraitMode(mTxtActivity)){
			activity.getLayoutInflater().inflate(R.layout.panel_dictionary_search, mPanelLayout);
		}
		else{
			// Only landscape is written here; portrait keeps the field's initial value.
			mMode = Configuration.ORIENTATION_LANDSCAPE;
			activity.getLayoutInflater().inflate(R.layout.panel_dictionary_search_land, mPanelLayout);
		}

		mPanelSearchLayout = (FrameLayout)mPanelLayout.findViewById(R.id.frame_dic_search);
		mPaneNoResult = (FrameLayout)mPanelLayout.findViewById(R.id.no_result_frame);

		m_DicNoResult  = (TextView)mPanelLayout.findViewById(R.id.no_result_text);

		m_webView = (WebView)mPanelLayout.findViewById(R.id.webview1);

		m_setting = (ImageButton)mPanelLayout.findViewById(R.id.btn_chg_setting);
		m_setting.setOnClickListener(this);
		m_setting.setOnLongClickListener(this.mActionBarLongClickListener);

		m_Size = (ImageButton)mPanelLayout.findViewById(R.id.btn_chg_size);
		m_Size.setOnClickListener(this);
		m_Size.setOnLongClickListener(this.mActionBarLongClickListener);

		m_ActionBar = (LinearLayout)mPanelLayout.findViewById(R.id.actionBar);

		setDictionaryHandler();
		setDictionaryHideHandler();

		m_DicSearchControl = DictionarySearchControl.getInstance(mTxtActivity);
		m_DicSearchControl.setWebView(m_webView);
		m_DicSearchControl.setContext(mTxtActivity);
		m_DicSearchControl.setHandler(m_DicHandler);

		m_DicSearchControl.getDicListNSortFromCylazo();

		m_DicSearchControl.readDictionaryDB();
		m_DicSearchControl.setTxt(true);
	}

	/**
	 * Rebinds the host and the control only. The handler and WebView already given to the control
	 * are left as they are.
	 */
	public void startService(EvBaseViewerActivity activity){
		mActivity = activity;
		m_DicSearchControl = DictionarySearchControl.getInstance(mActivity);
	}

	public void startService(TextEditorActivity activity){
		mTxtActivity = activity;
		m_DicSearchControl = DictionarySearchControl.getInstance(mTxtActivity);
	}

	/**
	 * Clears the container and inflates the portrait layout. Every child reference is then looked
	 * up again and the listeners are re-registered, because the old views are detached. Finally
	 * the new WebView goes to the control. Does nothing when mPanelLayout is null.
	 */
	private void attachPortait() {

		if(mPanelLayout != null){
			mMode = Configuration.ORIENTATION_PORTRAIT;
			mPanelLayout.removeAllViews();

			if(isTxt){
				mTxtActivity.getLayoutInflater().inflate(R.layout.panel_dictionary_search, mPanelLayout);
			} else {
				mActivity.getLayoutInflater().inflate(R.layout.panel_dictionary_search, mPanelLayout);
			}

			mPanelSearchLayout = (FrameLayout)mPanelLayout.findViewById(R.id.frame_dic_search);
			mPaneNoResult = (FrameLayout)mPanelLayout.findViewById(R.id.no_result_frame);

			m_DicNoResult  = (TextView)mPanelLayout.findViewById(R.id.no_result_text);
			m_webView = (WebView)mPanelLayout.findViewById(R.id.webview1);

			m_setting = (ImageButton)mPanelLayout.findViewById(R.id.btn_chg_setting);
			m_setting.setOnClickListener(this);
			m_setting.setOnLongClickListener(this.mActionBarLongClickListener);

			m_Size = (ImageButton)mPanelLayout.findViewById(R.id.btn_chg_size);
			m_Size.setOnClickListener(this);
			m_Size.setOnLongClickListener(this.mActionBarLongClickListener);

			m_ActionBar = (LinearLayout)mPanelLayout.findViewById(R.id.actionBar);

			m_DicSearchControl.setWebView(m_webView);
		}
	}

	/**
	 * Landscape counterpart of attachPortait, with the same order of steps and the same null
	 * guard.
	 */
	private void attachLand() {

		if(mPanelLayout != null){
			mMode = Configuration.ORIENTATION_LANDSCAPE;
			mPanelLayout.removeAllViews();

			if(isTxt){
				mTxtActivity.getLayoutInflater().inflate(R.layout.panel_dictionary_search_land, mPanelLayout);
			} else {
				mActivity.getLayoutInflater().inflate(R.layout.panel_dictionary_search_land, mPanelLayout);
			}

			mPanelSearchLayout = (FrameLayout)mPanelLayout.findViewById(R.id.frame_dic_search);
			mPaneNoResult = (FrameLayout)mPanelLayout.findViewById(R.id.no_result_frame);

			m_DicNoResult  = (TextView)mPanelLayout.findViewById(R.id.no_result_text);
			m_webView = (WebView)mPanelLayout.findViewById(R.id.webview1);

			m_setting = (ImageButton)mPanelLayout.findViewById(R.id.btn_chg_setting);
			m_setting.setOnClickListener(this);
			m_setting.setOnLongClickListener(this.mActionBarLongClickListener);

			m_Size = (ImageButton)mPanelLayout.findViewById(R.id.btn_chg_size);
			m_Size.setOnClickListener(this);
			m_Size.setOnLongClickListener(this.mActionBarLongClickListener);

			m_ActionBar = (LinearLayout)mPanelLayout.findViewById(R.id.actionBar);

			m_DicSearchControl.setWebView(m_webView);
		}
	}

	/**
	 * Always creates a new result handler, but the hide handler only if none exists, so hide
	 * handlers already handed out stay valid. The new result handler is then attached to the
	 * control for the text host.
	 */
	public void goTxtSearch(){
		setDictionaryHandler();
		setDictionaryHideHandler();

		m_DicSearchControl = DictionarySearchControl.getInstance(mTxtActivity);
		m_DicSearchControl.setContext(mTxtActivity);
		m_DicSearchControl.setHandler(m_DicHandler);
	}

	/**
	 * Creates the handlers lazily when they are absent. On the viewer path a null keyword goes to
	 * setSearch with the selected dictionary and the PDF flag, and the method then returns true.
	 * Every other case returns the result of setKeywordSearch, including a null keyword on the
	 * text path.
	 */
	public boolean setSearchKeyword(String keyword){

		if( m_DicHandler == null )
			setDictionaryHandler();

		if( m_DictionaryPanelHandler == null )
			setDictionaryHideHandler();

		boolean bSearch = true;

		if(keyword ==null && !isTxt)
			m_DicSearchControl.setSearch(m_UserSelectDictionary, m_IsPDF);
		else{
			if(isTxt){
				bSearch = m_DicSearchControl.setKeywordSearch(keyword, m_UserSelectDictionary);
			}else{
				bSearch = m_DicSearchControl.setKeywordSearch(keyword, m_UserSelectDictionary);
			}
		}
		return bSearch;
	}

	/**
	 * The slide distance depends on the orientation at the first show and is then reused: 226.67dp
	 * in portrait, 152dp in landscape.
	 */
	public void showPanel() {
		if (mShowAnimation == null) {
			int toHeight;
			if (isTxt) {
				if(isPortraitMode(mTxtActivity)){
					toHeight = Utils.dipToPixel(mTxtActivity,226.67f);
				}else{
					toHeight = Utils.dipToPixel(mTxtActivity,152f);
				}
			}
			else {
				if(isPortraitMode(mActivity)){
					toHeight = Utils.dipToPixel(mActivity,226.67f);
				}else{
					toHeight = Utils.dipToPixel(mActivity,152f);
				}
			}
			// Starts offset downward by toHeight and ends at the panel's resting position, so the
			// panel rises from below.
			mShowAnimation = new TranslateAnimation(0, 0, toHeight, 0);
			mShowAnimation.setDuration(DICTIONARY_PANEL_ANIMATION_TIME);
			mShowAnimation.setFillBefore(true);
			mShowAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}

		// The panel must be visible before its animation starts, or the animation would not be
		// drawn.
		setLayoutVisible();
		mPanelLayout.startAnimation(mShowAnimation);
		
		// The viewer path hides the IME through the screen view. For doc type 2 the host is cast
		// to SheetEditorActivity and its sheet bar is hidden; hidePanel shows it again.
		if( !isTxt ) {
			mActivity.getScreenView().onShowIme(false);
			if( mActivity.getDocType() == 2 && ((SheetEditorActivity)mActivity).getSheetBar() != null)
			{
				((SheetEditorActivity)mActivity).getSheetBar().show(false);
			}
			
		}
		else {
			mTxtActivity.getEditCtrl().hideSoftKeyboard();
		}

		// Returns only after 200 ms (300 - 100) have passed.
		MatrixTime(DICTIONARY_PANEL_ANIMATION_TIME - 100);		
	}	

	// Busy-waits on the calling thread for the given number of milliseconds
	private void MatrixTime(int nMatrixTime)
	{
		long lSaveTime = System.currentTimeMillis();
		long lCurrTime = 0; 

		while((lCurrTime-lSaveTime) < nMatrixTime) 
		{
			lCurrTime = System.currentTimeMillis();
		}
	}
	
	private void setLayoutVisible() {
		mPanelLayout.setVisibility(View.VISIBLE);	
	}

	private void setLayoutGone() {
		mPanelLayout.setVisibility(View.GONE);
		mPanelLayout.clearFocus();
	}

	/**
	 * Acts only when the panel is visible. It first resets to the default size, so a full-screen
	 * panel comes back non-full with the maximize icon. The hide distance is the container height
	 * read at the first hide.
	 */
	public void hidePanel() {

		if (isShown()) {
			setPanelDefaultSize();
			if (mHideAnimation == null) {

				mPanelLayoutHeight = mPanelLayout.getHeight();
				mHideAnimation = new TranslateAnimation(0, 0, 0, mPanelLayoutHeight);
				mHideAnimation.setDuration(DICTIONARY_PANEL_ANIMATION_TIME);
				mHideAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
			}
			setLayoutGone();
			mPanelLayout.startAnimation(mHideAnimation);
			
			// Restores the sheet bar that showPanel hid for doc type 2.
			if( !isTxt && mActivity.getDocType() == 2 && ((SheetEditorActivity)mActivity).getSheetBar() != null)
				((SheetEditorActivity)mActivity).getSheetBar().show(true);
			
			mPanelLayout.clearFocus();
		}
	}

	/**
	 * Checks visibility only; the panel counts as shown even while its show animation is still
	 * running.
	 */
	public boolean isShown() {
		return mPanelLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Visibility is captured before the children are removed. setPanelSize then re-inflates for
	 * the new orientation, and the last outcome is shown again. A failed search re-displays the
	 * no-result text; a successful one re-runs the search through setConfigChangeSearch into the
	 * new WebView.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		boolean isShown = isShown();
		if (mPanelLayout != null) {
			mPanelLayout.removeAllViewsInLayout();
		}

		mMode = newConfig.orientation;
		if (mPanelLayout != null) {
			setPanelSize();
		}

		if (isShown) {
			if (m_IsSearchFail) {
				showFailResult();
			} else {		
				showDicResult();
				m_DicSearchControl.setConfigChangeSearch(m_UserSelectDictionary);
			}
		}
	}

	/**
	 * Clearing m_Cs makes the next dialog rebuild its labels from getSortedAllList. The control is
	 * stopped, fetched again, given its context, text flag and handler again, and then re-primed.
	 */
	public void onLocaleChange(){
		if(m_Cs != null)
			m_Cs = null;

		if (m_DictionaryDialog != null && m_DictionaryDialog.isShowing() ){
			m_DictionaryDialog.dismiss();
		}

		m_DicSearchControl.stopDictionaryService();

		if(!isTxt){
			m_DicSearchControl = DictionarySearchControl.getInstance(mActivity);
			m_DicSearchControl.setContext(mActivity);
			m_DicSearchControl.setTxt(false);
		}
		else{
			m_DicSearchControl = DictionarySearchControl.getInstance(mTxtActivity);
			m_DicSearchControl.setContext(mTxtActivity);
			m_DicSearchControl.setTxt(true);
		}

		m_DicSearchControl.setHandler(m_DicHandler);
		m_DicSearchControl.getDicListNSortFromCylazo();

		m_DicSearchControl.readDictionaryDB();
	}

	/**
	 * Dismissing the dialog here also fires its dismiss listener, which clears mIsShowingDialog.
	 */
	public void onPause(){
		if (m_DictionaryDialog != null && m_DictionaryDialog.isShowing() ){
			m_DictionaryDialog.dismiss();
		}
	}
	
	/**
	 * Result codes: -1 is ignored, 0 means no result, and any other value shows results (for
	 * example, 3 leads to showDicResult). The no-argument Handler binds to the looper of the
	 * thread that creates it.
	 */
	private void setDictionaryHandler() {
		m_DicHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case -1:
					break;
				case 0:
					showFailResult();
					break;
				default:
					showDicResult();
					break;
				}
			}
		};
	}

	/**
	 * Builds the handler only once. Later calls keep the same instance, so references returned by
	 * getDictionaryHideHandler stay valid, and any message other than 1 is ignored.
	 */
	private void setDictionaryHideHandler(){
		if(m_DictionaryPanelHandler == null){
			m_DictionaryPanelHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						hidePanel();
						break;
					default:
						break;
					}
				}
			};
		}
	}

	public Handler getDictionaryHideHandler(){
		setDictionaryHideHandler();
		return m_DictionaryPanelHandler;
	}

	/**
	 * Sets the flag that onConfigurationChanged reads, then swaps the no-result frame in for the
	 * WebView. It shows the panel if hidden and fills the text from the control's getMeaning.
	 */
	private void showFailResult() {
		m_IsSearchFail = true;
		mPaneNoResult.setVisibility(View.VISIBLE);
		m_webView.setVisibility(View.GONE);
		if( !isShown() )
			showPanel();
		m_DicNoResult.setText(m_DicSearchControl.getMeaning());
	}

	/**
	 * Clears the failure flag and swaps the WebView in for the no-result frame, showing the panel
	 * if it is hidden.
	 */
	private void showDicResult() {
		m_IsSearchFail = false;
		mPaneNoResult.setVisibility(View.GONE);
		m_webView.setVisibility(View.VISIBLE);
		if( !isShown() )
			showPanel();
		m_DicSearchControl.getKeyword();
	}

	/**
	 * A square display counts as portrait. For example, 800x1280 is portrait and 1280x800 is
	 * landscape.
	 */
	private boolean isPortraitMode(Activity activity){
		boolean isPortrait = false;
		int width =  activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		if(width <= height ){
			isPortrait = true;
		}
		return isPortrait;
	}

	/**
	 * applyDimension multiplies dip by the display density, and the int cast truncates the result.
	 * For example, 226.67dp at density 2.0 gives 453.34, which becomes 453 px; 152dp at density
	 * 1.5 gives 228 px.
	 */
	public int dipToPx(float dip) {
		int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, isTxt ? mTxtActivity.getResources().getDisplayMetrics() : mActivity.getResources().getDisplayMetrics());
		return px;
	}

	/**
	 * The settings button opens the dialog only if one is not already showing, which guards
	 * against double taps. The size button toggles between the default height for mMode and
	 * mFullScreenHeight. The viewer host uses LinearLayout params; the text host uses
	 * RelativeLayout params, bottom-aligned when at default height.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_chg_setting:
			if(!mIsShowingDialog)
				showDictionaryDialog();
			break;
		case R.id.btn_chg_size:
			if(m_IsFullScreenMode){
				m_IsFullScreenMode = false;
				m_Size.setImageResource(R.drawable.title_ico_maximum);
				if(mMode == Configuration.ORIENTATION_LANDSCAPE){
					if(!isTxt)
						mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dipToPx (152f)));
					else {
						RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dipToPx (152f));
						param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						mPanelLayout.setLayoutParams(param);
					}
					mPanelSearchLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, dipToPx (152f)));
				}
				else{
					if(!isTxt)
						mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dipToPx(226.67f)));
					else {
						RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dipToPx(226.67f));
						param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						mPanelLayout.setLayoutParams(param);
					}
					mPanelSearchLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, dipToPx(226.67f)));
				}
			}else{
				m_IsFullScreenMode = true;
				m_Size.setImageResource(R.drawable.title_ico_minimum);
					// The full height is computed fresh on each expand, so status bar and action
					// bar changes are picked up.
					mFullScreenHeight = getScreenHeight() - getIndicatorHeight() - mActionbarHeight - 1;
					if(mMode == Configuration.ORIENTATION_LANDSCAPE){
						if(!isTxt)
							mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mFullScreenHeight));
						else
							mPanelLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mFullScreenHeight));
						mPanelSearchLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mFullScreenHeight));
					}
					else{
						if(!isTxt)
							mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mFullScreenHeight));
						else
							mPanelLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mFullScreenHeight));

						mPanelSearchLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mFullScreenHeight));
						// Only a portrait expand plays a slide, and its distance is the full
						// height measured at the first portrait expand.
						if (mFullShowAnimation == null) {

							mFullShowAnimation = new TranslateAnimation(0, 0, mFullScreenHeight, 0);
							mFullShowAnimation.setDuration(DICTIONARY_PANEL_ANIMATION_TIME);
							mFullShowAnimation.setFillBefore(true);
						}

						mPanelLayout.startAnimation(mFullShowAnimation);
					}

			}
			break;
		}
	}
	/**
	 * True from show() until the dialog's dismiss listener runs; it stays false when the toast
	 * path is taken.
	 */
	private boolean mIsShowingDialog = false;
	/**
	 * Precondition: getDicInfo must return at least one entry, because element 0 is read without a
	 * check. The checked row is 0 when that entry's dicType is 0. With no user selection or no
	 * cached names, it is the first getDicList position with the same dicType, or 0 if none
	 * matches. Otherwise it is the selected dictionary's index. Example: types [2,5,7] searched
	 * for 5 gives row 1.
	 */
	private void showDictionaryDialog() {

		AlertDialog.Builder m_DictionaryDialogBuilder = null;

		if (isTxt)
			m_DictionaryDialogBuilder = new AlertDialog.Builder(mTxtActivity, CMModelDefine.I.DIALOG_THEME() );
		else
			m_DictionaryDialogBuilder = new AlertDialog.Builder(mActivity, CMModelDefine.I.DIALOG_THEME() );

		m_DictionaryDialogBuilder.setTitle(R.string.po_dictinoary_select_title);

		if(m_Cs == null)
			m_Cs = m_DicSearchControl.getSortedAllList();

		m_DicSearchControl.readDictionaryDB();

		int CheckIndex = 0;

		ArrayList<DictionaryInfo> dicInfo = m_DicSearchControl.getDicInfo();

		if(dicInfo.get(0).dicType == 0){
			CheckIndex = 0;
		}else{
			if( m_UserSelectDictionary == null || m_Cs ==null){
				ArrayList<DictionaryInfo> dicList = m_DicSearchControl.getDicList();
				for(int i=0; i< dicList.size(); i++){
					if(dicList.get(i).dicType == dicInfo.get(0).dicType){
						CheckIndex = i;
						break;
					}
					CheckIndex = 0;
				}
			}else{
				CheckIndex = m_UserSelectDictionary.index;
			}
		}

		if (m_Cs != null && m_Cs.length > 0) {

			// A pick updates the selection and saves its dicType. It then searches again, with a
			// null keyword on the viewer path or the marked string on the text path, and dismisses
			// the dialog.
			m_DictionaryDialogBuilder.setSingleChoiceItems(m_Cs, CheckIndex, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					selectDictionary( which );

					if( m_UserSelectDictionary != null )
						m_DicSearchControl.saveSeletedDictionary(m_UserSelectDictionary.dicType);
					if( !isTxt )
						setSearchKeyword(null);
					else
						setSearchKeyword(mTxtActivity.getMarkedString());

					m_DictionaryDialog.dismiss();
				}
			});

			m_DictionaryDialog = m_DictionaryDialogBuilder.create();
			// Only a pick or a dismiss call closes the dialog; a touch outside does not.
			m_DictionaryDialog.setCanceledOnTouchOutside(false);
			m_DictionaryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mIsShowingDialog = false;
				}
			});
			mIsShowingDialog = true;
			m_DictionaryDialog.show();
		}
		else
		{
			// A null or empty name list shows a toast instead, and no dialog opens.
			if( !isTxt )
				Toast.makeText(mActivity.getApplicationContext(), R.string.string_toast_no_installed_dictionay, Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(mTxtActivity.getApplicationContext(), R.string.string_toast_no_installed_dictionay, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The result is whatever the control returns for the index and may be null, which is why the
	 * dialog checks it before saving.
	 */
	private void selectDictionary(int index) {

		if( m_UserSelectDictionary == null )
			m_UserSelectDictionary = new DictionaryInfo();

		m_UserSelectDictionary = m_DicSearchControl.getUserSelectDictionary(index);
	}

	/**
	 * Clears full-screen mode, restores the maximize icon, and applies the default height for the
	 * current mMode.
	 */
	private void setPanelDefaultSize(){
		m_IsFullScreenMode = false;
		m_Size.setImageResource(R.drawable.title_ico_maximum);
			if(mMode == Configuration.ORIENTATION_PORTRAIT){
				if(!isTxt)
					mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dipToPx(226.67f)));
				else {
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dipToPx(226.67f));
					param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					mPanelLayout.setLayoutParams(param);
				}

				mPanelSearchLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, dipToPx(226.67f)));
			}
			else{
				if(!isTxt)
					mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dipToPx (152f)));
				else {
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dipToPx (152f));
					param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					mPanelLayout.setLayoutParams(param);
				}
				mPanelSearchLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, dipToPx (152f)));
			}
	}

	/**
	 * The container's params can be set before attach because mPanelLayout itself is kept. The
	 * size icon and the search frame's params must be set after attach, because attach replaces
	 * m_Size and mPanelSearchLayout with views from the new layout.
	 */
	private void setPanelSize() {

		mFullScreenHeight = getScreenHeight() - getIndicatorHeight() - mActionbarHeight - 1;

		if(mMode == Configuration.ORIENTATION_PORTRAIT){
			if(m_IsFullScreenMode){
				if(!isTxt)
					mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getScreenHeight() 
							- getIndicatorHeight() - mActionbarHeight - 1));
				else
					mPanelLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getScreenHeight() 
							- getIndicatorHeight() - mActionbarHeight - 1));
				attachPortait();
				m_Size.setImageResource(R.drawable.title_ico_minimum);
				mPanelSearchLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, getScreenHeight() 
							- getIndicatorHeight() - mActionbarHeight - 1));
			}
			else{
				if(!isTxt)
					mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dipToPx (226.67f)));
				else {
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dipToPx (226.67f));
					param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					mPanelLayout.setLayoutParams(param);
				}
				
				attachPortait();
				m_Size.setImageResource(R.drawable.title_ico_maximum);
				mPanelSearchLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, dipToPx (226.67f)));
			}
		}
		else{
			if(m_IsFullScreenMode){
				if(!isTxt)
					mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mFullScreenHeight));
				else
					mPanelLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mFullScreenHeight));
				
				attachLand();
				m_Size.setImageResource(R.drawable.title_ico_minimum);
				mPanelSearchLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mFullScreenHeight));
			}
			else{
				if(!isTxt)
					mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dipToPx(152f)));
				else {
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dipToPx(152f));
					param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					mPanelLayout.setLayoutParams(param);
				}
				
				attachLand();
				m_Size.setImageResource(R.drawable.title_ico_maximum);
				mPanelSearchLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, dipToPx(152f)));
			}
		}
	}  
	/**
	 * Cached dialog labels. Null until the first dialog and again after onLocaleChange.
	 */
	private CharSequence[] m_Cs = null;


	/**
	 * The top of the window's visible display frame is the space the status bar takes above the
	 * content; it is 0 if the window reaches the screen top.
	 */
	private int getIndicatorHeight(){

		Rect rect = new Rect();
		if(isTxt){
			mTxtActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		}else{
			mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		}
		int statusBarHeight = rect.top;

		return statusBarHeight;
	}
	/**
	 * Raw height of the default display in pixels, which swaps with width when the orientation
	 * changes.
	 */
	private int getScreenHeight(){
		Display display ;
		if(isTxt) {
			display = ((WindowManager)mTxtActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		}
		else {
			display = ((WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		}
		return display.getHeight();

	}

	/**
	 * Should be called before any full-screen sizing; otherwise 0 is subtracted.
	 */
	public void setActionbarHeight(int actionbarHeight){
		mActionbarHeight = actionbarHeight;
	}

	public void setPDF(boolean isPDF){
		m_IsPDF = isPDF;
	}

	public void stopDictionaryService(){
		if(m_DicSearchControl != null){
			m_DicSearchControl.stopDictionaryService();
		}
	}

	/**
	 * Long press shows a tooltip. The size button's label follows the current mode: minimize while
	 * full screen, maximize otherwise. It returns true only for the two panel buttons, so other
	 * views do not consume the event.
	 */
	View.OnLongClickListener mActionBarLongClickListener = new View.OnLongClickListener()
	{

		@Override
		public boolean onLongClick(View v) 
		{
			boolean bRet = true;

			switch ( v.getId() ) 
			{
			case R.id.btn_chg_setting:
				if (!isTxt)
					Utils.showActionBarToolTip(mActivity, m_ActionBar, m_setting, R.string.po_dictinoary_select_title);
				else
					Utils.showActionBarToolTip(mTxtActivity, m_ActionBar, m_setting, R.string.po_dictinoary_select_title);
				break;
			case R.id.btn_chg_size: 
				if (!isTxt) {
					if (m_IsFullScreenMode)
						Utils.showActionBarToolTip(mActivity, m_ActionBar, m_Size, R.string.po_dictinoary_minimize);
					else
						Utils.showActionBarToolTip(mActivity, m_ActionBar, m_Size, R.string.po_dictinoary_maximize);
				} else {
					if (m_IsFullScreenMode)
						Utils.showActionBarToolTip(mTxtActivity, m_ActionBar, m_Size, R.string.po_dictinoary_minimize);
					else 
						Utils.showActionBarToolTip(mTxtActivity, m_ActionBar, m_Size, R.string.po_dictinoary_maximize);
				}
				break;
			default:
				bRet = false;
				break;
			}
			
			return bRet;
		}
	};
	
	public boolean isFullMode() {
		return m_IsFullScreenMode;
	}
}
