package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.VideoFrameLayout;
import com.privenex.polarisoffice5.common.ViewSettEventDlg;
import com.privenex.polarisoffice5.ppt.dualview.SlideShowExternalDisplayActivity;

/**
 * The presentation editor: the slide view with the slide strip (at the bottom in portrait, on
 * the left in landscape), where slides are picked, added, deleted, duplicated, hidden and moved by
 * drag and drop. It starts the slide show (on an attached external display the dual view), the
 * transition and animation screens, and plays the videos of the slides in place.
 */
public class PPTMainActivity extends EvBaseEditorActivity implements EvListener.PptEditorListener, SlideDragNDropListView.SlideDragNDropListener
{
	private final String LOG_CAT = "PPTMainActivity";

	/** Quality of the slide thumbnails the engine draws (ISlideObjStartEx). */
	public static float THUMBNAIL_QUALITY = 1.0f;

	private final static String ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";

	/**
	 * Slide manage commands of ISlideManage / ISlideAddMove used here (copy 7, cut 8 and paste 9
	 * are EvInterface's own): add after the page with a layout, delete, duplicate, move.
	 */
	private final static int SLIDE_MANAGE_ADD = 0;
	private final static int SLIDE_MANAGE_DELETE = 1;
	private final static int SLIDE_MANAGE_DUPLICATE = 2;
	private final static int SLIDE_MANAGE_MOVE = 3;

	private final static int MSG_LOAD_SLIDES = 1;

	private View mSlideManage = null;
	private SlideDragNDropHorizontalListView mSlideListPortrait = null;
	private SlideDragNDropListView mSlideListLandscape = null;
	private SlideDragNDropAdapter mSlideDragNDropAdapter = null;
	private boolean mbPortrait = true;

	private VideoFrameLayout mVideoManager = null;

	private int mSlideImageWidth = 0;
	private int mSlideImageHeight = 0;

	/** Continuous slide layout (all slides one after another); single slide view otherwise. */
	private boolean mbContinuMode = false;

	/** Pointer and marker settings the last slide show handed back, for the next one. */
	private Bundle mSlideShowOptions = new Bundle();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The window feature must be requested before setContentView, and the layout must be set
		// before super.onCreate. mView is first read only after super.onCreate.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main);

		super.onCreate(savedInstanceState);

		// The thumbnails are 120x90 dp (4:3). The same size goes to the slide show.
		mSlideImageWidth = Utils.dipToPixel(this, 120.0f);
		mSlideImageHeight = Utils.dipToPixel(this, 90.0f);

		mSlideDragNDropAdapter = SlideDragNDropAdapter.getInstance(this);
		// The adapter is a shared instance, so items left from an earlier document are dropped.
		mSlideDragNDropAdapter.onClear();

		initSlideManage();

		// the video of a slide plays over the document view
		mVideoManager = new VideoFrameLayout(this);
		mVideoManager.setVisibility(View.GONE);
		((ViewGroup)findViewById(R.id.docViewLayout)).addView(mVideoManager,
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		mView.requestFocus();
	}

	/**
	 * Puts the slide strip of the orientation into the document area, beside the document view.
	 */
	private void initSlideManage()
	{
		// The strip is chosen once, from the orientation at creation. Both list fields are
		// null-checked because only one of them is ever set.
		mbPortrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;

		RelativeLayout docViewLayout = (RelativeLayout)findViewById(R.id.docViewLayout);
		mSlideManage = getLayoutInflater().inflate(mbPortrait ? R.layout.slide_manage_portrait : R.layout.slide_manage_landscape, docViewLayout, false);
		docViewLayout.addView(mSlideManage);

		RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams)mView.getLayoutParams();
		if (mbPortrait) {
			// The document view sits above the strip in portrait and to its right in landscape.
			viewParams.addRule(RelativeLayout.ABOVE, mSlideManage.getId());
			mSlideListPortrait = (SlideDragNDropHorizontalListView)mSlideManage.findViewById(R.id.slide_manage_list_portrait);
			mSlideListPortrait.setParent(this);
			mSlideListPortrait.setSlideDragNDropListener(this);
			mSlideListPortrait.setSlideIndicatorView(mSlideManage.findViewById(R.id.slide_list_indicator));
			mSlideListPortrait.setAdapter(mSlideDragNDropAdapter);
		} else {
			viewParams.addRule(RelativeLayout.RIGHT_OF, mSlideManage.getId());
			mSlideListLandscape = (SlideDragNDropListView)mSlideManage.findViewById(R.id.slide_manage_list_landscape);
			mSlideListLandscape.setParent(this);
			mSlideListLandscape.setSlideDragNDropListener(this);
			mSlideListLandscape.setSlideIndicatorView(mSlideManage.findViewById(R.id.slide_list_indicator));
			mSlideListLandscape.setAdapter(mSlideDragNDropAdapter);
		}
		mView.setLayoutParams(viewParams);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.slide_manage_add_btn_portrait || id == R.id.slide_manage_add_btn_landscape)
					OnActionBarEvent(85);
				else
					OnActionBarEvent(39);
			}
		};
		View addButton = mSlideManage.findViewById(mbPortrait ? R.id.slide_manage_add_btn_portrait : R.id.slide_manage_add_btn_landscape);
		View showButton = mSlideManage.findViewById(mbPortrait ? R.id.slide_manage_slideshow_btn_portrait : R.id.slide_manage_slideshow_btn_landscape);
		addButton.setOnClickListener(listener);
		showButton.setOnClickListener(listener);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// the slide show and the slide screens take the engine's callbacks and the shared strip
		// adapter while they run
		setEvListener();
		mSlideDragNDropAdapter = SlideDragNDropAdapter.getInstance(this);
	}

	@Override
	protected void onPause()
	{
		// The video is stopped before the activity pauses, so it does not keep playing behind
		// other screens.
		onStopVideo();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// A load queued by an engine callback must not run after the activity is gone.
		mHandler.removeMessages(MSG_LOAD_SLIDES);
		if (mVideoManager != null) {
			mVideoManager.onStopVideo();
			mVideoManager.onDestroy();
			mVideoManager = null;
		}
		if (mSlideListPortrait != null)
			mSlideListPortrait.finalizeSlideDragNDropHorizontalListView();
		super.onDestroy();
	}

	@Override
	public void setEvListener()
	{
		if (mEvInterface != null)
			mEvInterface.ISetListener(this, this, null, this, null, null);
	}

	@Override
	public void onBackPressed()
	{
		// The panel state is read before super handles back. That way the strip comes back only
		// when this back press closed a panel that was up.
		boolean bPanel = mMainActionBar != null && mMainActionBar.getPanelMain() != null && mMainActionBar.getPanelMain().isShown();
		super.onBackPressed();
		if (bPanel)
			onHidePSlideManage(true);
	}

	//*****************************************************************
	//* Action bar
	//*****************************************************************
	/**
	 * Slide events: 39 slide show from the current slide, 85 add a slide (layout first), 119 view
	 * settings, 148 transitions, 150 single slide view, 151 continuous slides, 152 animations,
	 * 256 add an animation, 257 effect options of an animation.
	 */
	@Override
	public void OnActionBarEvent(int nId)
	{
		switch (nId) {
			case 39:
				onStartSlideShow(mEvInterface.IGetConfig().nCurPage);
				break;
			case 85:
				onSlideLayoutActivity();
				break;
			case 119:
				onOpenViewDlg();
				break;
			case 148:
				startActivityForResult(new Intent(this, SlideTransitionActivity.class), 41);
				break;
			case 150:
				onSingleLayout();
				break;
			case 151:
				onContinuousLayout();
				break;
			case 152:
				startActivityForResult(new Intent(this, SlideAnimationListActivity.class), 42);
				break;
			case 256:
			{
				Intent intent = new Intent(this, SlideAnimationAddActivity.class);
				intent.putExtra("START_PAGE_NUM", mEvInterface.IGetConfig().nCurPage);
				startActivityForResult(intent, 43);
			}
				break;
			case 257:
				// the first animation of the slide; nothing to set when it has none
				if (mEvInterface.IGetSlideAnimationList_Count() > 0) {
					Intent intent = new Intent(this, SlideAnimationEffectActivity.class);
					intent.putExtra("INDEX_NUM", 1);
					startActivityForResult(intent, 44);
				}
				break;
			default:
				super.OnActionBarEvent(nId);
				break;
		}
	}

	private void onSlideLayoutActivity()
	{
		Intent intent = new Intent(this, SlideLayoutActivity.class);
		intent.putExtra("EV_DOCEXTENSION_TYPE", getDocExtensionType() == 1 ? 1 : 19);
		startActivityForResult(intent, 9);
	}

	private void onOpenViewDlg()
	{
		ViewSettEventDlg dlg = DlgFactory.getInstance().createViewSettDlg(this, 119);
		dlg.setDefaultChecked(ViewSettEventDlg.SINGLE_SLIDE_VIEW, !getContinuMode());
		dlg.setEventHandler(mDlgHandler);
		dlg.show();
	}

	private Handler mDlgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			if (data != null && data.containsKey(ViewSettEventDlg.SINGLE_SLIDE_VIEW)) {
				if (data.getBoolean(ViewSettEventDlg.SINGLE_SLIDE_VIEW))
					onSingleLayout();
				else
					onContinuousLayout();
			}
		}
	};

	/** Engine page mode 2 shows one slide at a time, page mode 1 the slides one after another. */
	private void onSingleLayout()
	{
		// The page mode and scrolling change only when the mode actually changes.
		if (mbContinuMode) {
			mbContinuMode = false;
			isScroll(false);
			mEvInterface.ISetPageMode(2);
		}
	}

	private void onContinuousLayout()
	{
		if (!mbContinuMode) {
			mbContinuMode = true;
			isScroll(true);
			mEvInterface.ISetPageMode(1);
		}
	}

	public boolean getContinuMode()
	{
		return mbContinuMode;
	}

	//*****************************************************************
	//* Slide show
	//*****************************************************************
	/**
	 * Shows the slides from nStartPage. With an external display attached (HDMI or Wi-Fi display)
	 * the slides go there and the device shows the presenter view; otherwise the slide show fills
	 * the screen. Both get the pointer and marker settings of the last show.
	 */
	private void onStartSlideShow(int nStartPage)
	{
		onStopVideo();

		Intent intent;
		Display external = getExternalDisplay();
		if (external != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			external.getRealMetrics(metrics);

			intent = new Intent(this, SlideShowExternalDisplayActivity.class);
			intent.putExtra("WIDTH", metrics.widthPixels);
			intent.putExtra("HEIGHT", metrics.heightPixels);
			if (isHdmiPlugged())
				intent.putExtra("HDMI_RESOLUTION", true);
			else
				intent.putExtra("WIFIDISPLAY_RESOLUTION", true);
		} else {
			intent = new Intent(this, SlideShowActivity.class);
			intent.putExtra("InterfaceHandleAddress", mEvInterface.getJNIInterfaceHandleValue());
			intent.putExtra("PPT_FILEPATH", mstrOpenFilePath);
			intent.putExtra("SLIDE_THUMBNAIL_IMAGE_WIDTH", mSlideImageWidth);
			intent.putExtra("SLIDE_THUMBNAIL_IMAGE_HEIGHT", mSlideImageHeight);
		}
		intent.putExtra("START_PAGE_NUM", nStartPage);
		// The options are empty before the first show ends, so the first show gets no pointer or
		// marker extras.
		intent.putExtras(mSlideShowOptions);
		startActivityForResult(intent, 11);
	}

	/**
	 * A display other than the device's own, or null.
	 */
	private Display getExternalDisplay()
	{
		DisplayManager displayManager = (DisplayManager)getSystemService(Context.DISPLAY_SERVICE);
		for (Display display : displayManager.getDisplays()) {
			// Only the first non-default display in the list is used when several are attached.
			if (display.getDisplayId() != Display.DEFAULT_DISPLAY)
				return display;
		}
		return null;
	}

	/**
	 * The last HDMI plug state the system announced; an external display without it is a Wi-Fi
	 * display.
	 */
	private boolean isHdmiPlugged()
	{
		// With a null receiver, registerReceiver registers nothing and only returns the last
		// sticky broadcast of the action. It returns null when none was ever sent, which counts
		// here as not plugged, so the display is then treated as a Wi-Fi display.
		Intent state = registerReceiver(null, new IntentFilter(ACTION_HDMI_PLUGGED));
		return state != null && state.getBooleanExtra("state", false);
	}

	//*****************************************************************
	//* Activity results
	//*****************************************************************
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 9:			// slide layout of the new slide
				if (resultCode == RESULT_OK && data != null)
					onAddSlide(data.getIntExtra("TEMPLATE_TYPE", 0));
				break;
			case 11:		// slide show
				if (resultCode == RESULT_OK && data != null) {
					// Extras the show does not return fall back to 0, with a marker thickness of
					// 10.
					mSlideShowOptions.putInt("POINTER_COLOR", data.getIntExtra("POINTER_COLOR", 0));
					mSlideShowOptions.putInt("MARKER_TYPE", data.getIntExtra("MARKER_TYPE", 0));
					mSlideShowOptions.putInt("MARKER_THICKNESS", data.getIntExtra("MARKER_THICKNESS", 10));
					mSlideShowOptions.putInt("MARKER_COLOR", data.getIntExtra("MARKER_COLOR", 0));
				}
				// This runs on cancel too, since the show took the engine's listener. Only
				// RESULT_OK with data replaces the kept options.
				onReturnFromSlides();
				break;
			case 41:		// transitions
			case 42:		// animations
			case 43:
			case 44:
				onReturnFromSlides();
				break;
			default:
				break;
		}
	}

	/**
	 * Back from a screen that showed the slides at its own size: the engine draws for the
	 * document view again, and the strip follows the slide and the pen marks kept.
	 */
	private void onReturnFromSlides()
	{
		setEvListener();
		int bLandScape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
		// The engine is resized only once the view has been laid out. A zero width or height is
		// skipped.
		if (mView.getWidth() > 0 && mView.getHeight() > 0)
			mEvInterface.IChangeScreen(bLandScape, mView.getWidth(), mView.getHeight());
		loadSlides();
	}

	//*****************************************************************
	//* Slides
	//*****************************************************************
	private void onAddSlide(int nTemplate)
	{
		int nPage = mEvInterface.IGetConfig().nCurPage;
		// The new slide goes after the current page, with the layout picked in
		// SlideLayoutActivity.
		mEvInterface.ISlideAddMove(SLIDE_MANAGE_ADD, nPage, nTemplate);
	}

	private void onDeleteSlide(int nPage)
	{
		// the last slide stays
		if (mEvInterface.IGetConfig().nTotalPages > 1)
			mEvInterface.ISlideManage(SLIDE_MANAGE_DELETE, nPage, 0);
	}

	private void onDuplicateSlide(int nPage)
	{
		mEvInterface.ISlideManage(SLIDE_MANAGE_DUPLICATE, nPage, 0);
	}

	private void onHideSlide(int nPage)
	{
		// Hide toggles: a hidden slide is shown again.
		boolean bHide = !mEvInterface.IGetIsSlideHide(nPage);
		mEvInterface.ISetSlideHide(nPage, bHide);
		// The strip item index is the page minus 1, so page 3 is item 2.
		mSlideDragNDropAdapter.onUndoHide(nPage - 1);
	}

	/**
	 * One item per slide, the current one selected; the engine draws the thumbnails one after
	 * the other (OnPptGetSlidesBitmap, OnPptDrawSlidesBitmap).
	 */
	private void loadSlides()
	{
		// Several engine callbacks queue MSG_LOAD_SLIDES. A load drops the ones still pending, so
		// a burst of callbacks rebuilds the strip once rather than once per message.
		mHandler.removeMessages(MSG_LOAD_SLIDES);
		EV.CONFIG_INFO config = mEvInterface.IGetConfig();

		mSlideDragNDropAdapter = SlideDragNDropAdapter.getInstance(this);
		mSlideDragNDropAdapter.initResources(mEvInterface.getJNIInterfaceHandleValue(), R.layout.slide_listitem,
				new int[] { R.id.slide_listitem, R.id.slide_listitem_image, R.id.slide_listitem_pagenum, R.id.slide_listitem_ishidepage });
		// These are placeholder items with no bitmap. OnPptGetSlidesBitmap fills each one as the
		// engine draws it.
		mSlideDragNDropAdapter.onListClear();
		for (int i = 0; i < config.nTotalPages; i++)
			mSlideDragNDropAdapter.onAdd(new SlideDragNDropListItem(false, null));
		// nCurPage is 1-based. A value of 0 gives -1, which setSelectedSlide ignores.
		mSlideDragNDropAdapter.setSelectedPosition(config.nCurPage - 1, false);
		mSlideDragNDropAdapter.notifyDataSetChanged();
		setSelectedSlide(config.nCurPage - 1);

		// One thumbnail request per page, pages 1 to nTotalPages.
		for (int i = 1; i <= config.nTotalPages; i++)
			mEvInterface.ISlideObjStartEx(mSlideImageWidth, mSlideImageHeight, THUMBNAIL_QUALITY, i);
	}

	private void setSelectedSlide(int position)
	{
		if (position < 0)
			return;
		if (mSlideListPortrait != null)
			mSlideListPortrait.setSelectedItem(position);
		if (mSlideListLandscape != null)
			mSlideListLandscape.setSelectedItem(position);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_LOAD_SLIDES)
				loadSlides();
		}
	};

	/**
	 * In portrait the strip goes away while the edit panel is up and comes back with true.
	 */
	public void onHidePSlideManage(boolean bShow)
	{
		if (mbPortrait && mSlideManage != null)
			mSlideManage.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	/** Items of the slide popup that act on the slide; the others are action bar events. */
	private final static int POPUP_DUPLICATE = 1;
	private final static int POPUP_DELETE = 2;
	private final static int POPUP_HIDE = 3;

	/**
	 * The actions on the slide on show, offered when it is tapped again in the strip.
	 */
	private void showSlidePopup(View anchor, final int position)
	{
		final int nPage = position + 1;
		// Keyboard or arrow moves pass a null anchor, and the popup then hangs off the strip.
		PopupMenu popup = new PopupMenu(this, anchor != null ? anchor : mSlideManage);
		Menu menu = popup.getMenu();
		menu.add(Menu.NONE, 39, Menu.NONE, R.string.dm_slide_show);
		// Only the slide show is offered in viewer mode or for an encrypted document.
		if (!IsViewerMode() && !getIsEncryptDoc()) {
			menu.add(Menu.NONE, 85, Menu.NONE, R.string.dm_slide_insert);
			// POPUP_DUPLICATE, POPUP_DELETE and POPUP_HIDE (1 to 3) differ from the event ids 39,
			// 85, 148 and 152, so those ids reach OnActionBarEvent through the default branch.
			menu.add(Menu.NONE, POPUP_DUPLICATE, Menu.NONE, R.string.dm_sheet_duplicate);
			menu.add(Menu.NONE, POPUP_DELETE, Menu.NONE, R.string.dm_delete);
			menu.add(Menu.NONE, POPUP_HIDE, Menu.NONE, mEvInterface.IGetIsSlideHide(nPage) ? R.string.ppt_slide_unhide : R.string.ppt_slide_hide);
			menu.add(Menu.NONE, 148, Menu.NONE, R.string.slide_show_transition_layout);
			menu.add(Menu.NONE, 152, Menu.NONE, R.string.slide_ani_action_bar_01);
		}
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case POPUP_DUPLICATE:
						onDuplicateSlide(nPage);
						break;
					case POPUP_DELETE:
						onDeleteSlide(nPage);
						break;
					case POPUP_HIDE:
						onHideSlide(nPage);
						break;
					default:
						OnActionBarEvent(item.getItemId());
						break;
				}
				// Every item is consumed here, including the forwarded events.
				return true;
			}
		});
		popup.show();
	}

	//*****************************************************************
	//* Slide strip
	//*****************************************************************
	/**
	 * A tap shows the slide; a tap on the slide on show offers the slide actions.
	 */
	@Override
	public void onSelect(View selectionView, int position)
	{
		onStopVideo();
		// The popup needs both the strip selection and the engine's current page (1-based) to
		// match the tapped item. Otherwise the tap moves to that slide.
		if (position == mSlideDragNDropAdapter.getSelectedPosition() && position + 1 == mEvInterface.IGetConfig().nCurPage) {
			showSlidePopup(selectionView, position);
			return;
		}
		mSlideDragNDropAdapter.setSelectedPosition(position, true);
		mEvInterface.IMovePage(6, position + 1);
	}

	/**
	 * The slide moves in the strip at once; the engine moves it in the document.
	 */
	@Override
	public void onDrop(int startPosition, int dropPosition)
	{
		// Dropping a slide where it was lifted changes nothing.
		if (startPosition == dropPosition)
			return;
		// The strip is reordered first and the engine gets 1-based pages. For example, dragging
		// item 0 to item 2 moves page 1 to page 3.
		mSlideDragNDropAdapter.onDrop(startPosition, dropPosition);
		mEvInterface.ISlideAddMove(SLIDE_MANAGE_MOVE, startPosition + 1, dropPosition + 1);
	}

	@Override
	public void onMovePrevious()
	{
		int nPage = mEvInterface.IGetConfig().nCurPage;
		// Page p is item p-1, so the previous page is item p-2. For page 3 that is item 1, which
		// is page 2.
		if (nPage > 1)
			onSelect(null, nPage - 2);
	}

	@Override
	public void onMoveNext()
	{
		EV.CONFIG_INFO config = mEvInterface.IGetConfig();
		// The current page number is also the item index of the next page.
		if (config.nCurPage < config.nTotalPages)
			onSelect(null, config.nCurPage);
	}

	@Override
	public void onStartAnimation()
	{
	}

	/**
	 * A long press that lifts a slide also selects it.
	 */
	@Override
	public void onEndAnimation(int startPosition)
	{
		// -1 means no slide was lifted.
		if (startPosition != -1)
			mSlideDragNDropAdapter.setSelectedPosition(startPosition, true);
	}

	//*****************************************************************
	//* Video
	//*****************************************************************
	public VideoFrameLayout getVideoManager()
	{
		return mVideoManager;
	}

	public boolean onPlayVideo(int nTouchX, int nTouchY)
	{
		return mVideoManager != null && mVideoManager.onPlayVideo(nTouchX, nTouchY);
	}

	public void onStopVideo()
	{
		if (mVideoManager != null)
			mVideoManager.onStopVideo();
	}

	//*****************************************************************
	//* Engine callbacks
	//*****************************************************************
	@Override
	public void OnTotalLoadComplete()
	{
		super.OnTotalLoadComplete();
		loadSlides();
	}

	@Override
	public void OnNewDoc(int nResult)
	{
		super.OnNewDoc(nResult);
		// Only a result of 1 loads the strip. It goes through mHandler like the other engine
		// callbacks.
		if (nResult == 1)
			mHandler.sendEmptyMessage(MSG_LOAD_SLIDES);
	}

	@Override
	public void OnPageMove(int nCurrentPage, int nTotalPage, int nErrorCode)
	{
		super.OnPageMove(nCurrentPage, nTotalPage, nErrorCode);
		// A count mismatch means slides were added or removed, so the strip is rebuilt rather than
		// just reselected.
		if (nTotalPage != mSlideDragNDropAdapter.getCount()) {
			// slides were added or removed
			mHandler.sendEmptyMessage(MSG_LOAD_SLIDES);
			return;
		}
		mSlideDragNDropAdapter.setSelectedPosition(nCurrentPage - 1, true);
		setSelectedSlide(nCurrentPage - 1);
	}

	@Override
	public void OnDrawBitmap(int nCallId, int bShowAutomap)
	{
		super.OnDrawBitmap(nCallId, bShowAutomap);
		// the strip comes back once the edit panel has gone
		if (mbPortrait && mSlideManage != null && mSlideManage.getVisibility() != View.VISIBLE
				&& (mMainActionBar == null || mMainActionBar.getPanelMain() == null || !mMainActionBar.getPanelMain().isShown()))
			onHidePSlideManage(true);
	}

	/**
	 * Placeholder texts of a new slide: 1 title, 2 subtitle, 3 body text.
	 */
	@Override
	public String OnGetResID(int nID)
	{
		switch (nID) {
			case 1:
				return getResources().getString(R.string.po_new_ppt_add_title);
			case 2:
				return getResources().getString(R.string.po_new_ppt_add_subtitle);
			case 3:
				return getResources().getString(R.string.po_new_ppt_add_text);
		}
		return super.OnGetResID(nID);
	}

	/**
	 * The engine draws the thumbnail of a slide into the bitmap of its item (a new one when the
	 * size changed).
	 */
	@Override
	public Bitmap OnPptGetSlidesBitmap(int bBitmapImage, int pageNum, int w, int h, boolean isHideSlide, String layoutName)
	{
		// A zero size or a page with no strip item yields null, and that page gets no thumbnail.
		// pageNum is 1-based, items are 0-based.
		if (w == 0 || h == 0 || mSlideDragNDropAdapter.getItem(pageNum - 1) == null)
			return null;

		Bitmap bitmap = mSlideDragNDropAdapter.getItemImage(pageNum - 1);
		// The item's bitmap is reused when the engine asks for the same size. Otherwise it is
		// freed and a new one is made, and the item gets it below. In RGB_565 each pixel takes 2
		// bytes, so a 240x180 thumbnail takes 86,400 bytes.
		if (bitmap != null && (bitmap.getWidth() != w || bitmap.getHeight() != h)) {
			bitmap.recycle();
			bitmap = null;
		}
		if (bitmap == null)
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

		mSlideDragNDropAdapter.changeListItems(pageNum - 1, bBitmapImage != 0, bitmap, isHideSlide);
		return bitmap;
	}

	@Override
	public void OnPptDrawSlidesBitmap(int pageNum)
	{
		mSlideDragNDropAdapter.notifyDataSetChanged();
	}

	@Override
	public void OnPptSlideexInsert()
	{
		mHandler.sendEmptyMessage(MSG_LOAD_SLIDES);
	}

	@Override
	public void OnPptSlideDelete()
	{
		mHandler.sendEmptyMessage(MSG_LOAD_SLIDES);
	}

	@Override
	public void OnPptSlideMoveNext()
	{
		CMLog.d(LOG_CAT, "OnPptSlideMoveNext");
		mHandler.sendEmptyMessage(MSG_LOAD_SLIDES);
	}

	@Override
	public void OnPptSlideMovePrev()
	{
		CMLog.d(LOG_CAT, "OnPptSlideMovePrev");
		mHandler.sendEmptyMessage(MSG_LOAD_SLIDES);
	}

	@Override public void OnPptSlidenoteStart() {}
	@Override public void OnPptOnDrawSlidenote(int index) {}
	@Override public Bitmap OnPptGetSlidenoteBitmap(int width, int height) { return null; }
	@Override public void OnPptSlideShowEffectEnd() {}
	@Override public void OnPptSlideShowDrawBitmap() {}
	@Override public Bitmap OnPptSlideShowGetBitmap(int width, int height) { return null; }
}
