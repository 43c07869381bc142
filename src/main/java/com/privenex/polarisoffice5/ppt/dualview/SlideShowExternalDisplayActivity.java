/*
 * Runs a slide show on an external screen reached over HDMI or a wireless display, while the
 * device itself shows a local copy of the slide with tool controls for moving between pages, a
 * pointer and pen drawing. onCreate wires the views, registers this activity as the engine's
 * viewer and PPT editor listener, applies the first mode and sizes the external surface from the
 * launch extras. It also registers a receiver that ends the show when the external link drops, and
 * for pps files it opens the document itself. The show starts either when the local surface is
 * created or, for pps files, after the engine reports that loading is done. The engine then pulls
 * frames through GetBitmap/OnDrawBitmap for the local surface and through
 * OnPptSlideShowGetBitmap/OnPptSlideShowDrawBitmap for the external one. The single mSlideShowMode
 * value picks a row of SlideShowStatus to set which controls are visible, and onFinish returns the
 * pointer and marker settings in the result intent.
 */
package com.privenex.polarisoffice5.ppt.dualview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.ColorPickerActivity;
import com.privenex.polarisoffice5.common.PointerDrawView;
import com.privenex.polarisoffice5.common.marker.MarkerColorImageView;
import com.privenex.polarisoffice5.common.marker.MarkerModeImageView;
import com.privenex.polarisoffice5.common.marker.MarkerOptionsView;
import com.privenex.polarisoffice5.ppt.SlideShowSurfaceView;

/**
 * Most listener callbacks are left empty. Only the frame requests for the two surfaces, load
 * completion and the bitmap draws do any work.
 */
public class SlideShowExternalDisplayActivity extends BaseActivity
		implements
			EvListener.ViewerListener,
			EvListener.PptEditorListener,
			E.EV_MOVE_TYPE,
			E.EV_PEN_MODE,
			E.EV_SLIDESHOW_PLAY_TYPE,
			EvBaseE.PopupDialogEventType,
			EvBaseE.BaseActivityEventType {

	/**
	 * Only one of these two actions is added to the receiver's filter, chosen by the
	 * HDMI_RESOLUTION or WIFIDISPLAY_RESOLUTION extra. onReceive compares the incoming action
	 * against both.
	 */
	private final static String ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";
	private final static String ACTION_WIFI_DISPLAY = "android.intent.action.WIFI_DISPLAY";
	/**
	 * MSG_START_SLIDE_SHOW is posted only on the pps path, from OnTotalLoadComplete.
	 * MSG_UPDATE_SLIDE_NOTE is posted from GetBitmap when the open note belongs to a different
	 * page than the current one.
	 */
	public final static int MSG_START_SLIDE_SHOW = 1;
	public final static int MSG_UPDATE_SLIDE_NOTE = 2;

	/**
	 * Values stored in mSlideShowMode and passed on to the gesture processor. The two option modes
	 * are sub-states reached through the settings button. SELECT_MODE shows the mode picker and
	 * remembers the earlier mode through the picker buttons' selected state.
	 */
	public class SlideShowMode {
		public static final int NONE_MODE = 0;
		public static final int SLIDE_MODE = 1;
		public static final int POINTER_MODE = 2;
		public static final int POINTER_OPTION_MODE = 3;
		public static final int MARKER_MODE = 4;
		public static final int MARKER_OPTION_MODE = 5;
		public static final int ERASER_MODE = 6;
		public static final int SELECT_MODE = 7;
	}

	// visibility of: show mode, settings, erasers, page buttons, mode option, pointer option, marker option
	public static class SlideShowStatus {
		/**
		 * onChangeMode reads these rows by index. Column 2 drives both eraser buttons and column 3
		 * drives both page arrows. In slide mode only the show-mode icon is visible.
		 */
		public final static int[] SLIDE_STATUS = new int[]{
				View.VISIBLE,
				View.GONE,
				View.GONE,
				View.GONE,
				View.GONE,
				View.GONE,
				View.GONE
			};

		/**
		 * Pointer mode adds the settings button and the page arrows but keeps the erasers hidden.
		 */
		public final static int[] POINTER_STATUS = new int[]{
				View.VISIBLE,
				View.VISIBLE,
				View.GONE,
				View.VISIBLE,
				View.GONE,
				View.GONE,
				View.GONE
			};

		/**
		 * Same as POINTER_STATUS, with the pointer colour panel (column 5) also shown.
		 */
		public final static int[] POINTER_OPTION_STATUS = new int[]{
				View.VISIBLE,
				View.VISIBLE,
				View.GONE,
				View.VISIBLE,
				View.GONE,
				View.VISIBLE,
				View.GONE
			};

		/**
		 * Marker mode shows the erasers as well. ERASER_STATUS below has the same values, so
		 * switching between marker and eraser keeps the toolbar unchanged.
		 */
		public final static int[] MARKER_STATUS = new int[]{
				View.VISIBLE,
				View.VISIBLE,
				View.VISIBLE,
				View.VISIBLE,
				View.GONE,
				View.GONE,
				View.GONE
			};

		/**
		 * Same as MARKER_STATUS, with the marker options panel (column 6) also shown.
		 */
		public final static int[] MARKER_OPTION_STATUS = new int[]{
				View.VISIBLE,
				View.VISIBLE,
				View.VISIBLE,
				View.VISIBLE,
				View.GONE,
				View.GONE,
				View.VISIBLE
			};

		public final static int[] ERASER_STATUS = new int[]{
				View.VISIBLE,
				View.VISIBLE,
				View.VISIBLE,
				View.VISIBLE,
				View.GONE,
				View.GONE,
				View.GONE
			};

		/**
		 * Select mode hides the whole toolbar and the page arrows, leaving only the mode picker
		 * (column 4).
		 */
		public final static int[] SELECT_STATUS = new int[]{
				View.GONE,
				View.GONE,
				View.GONE,
				View.GONE,
				View.VISIBLE,
				View.GONE,
				View.GONE
			};
	}

	/**
	 * Engine interface obtained in onCreate. Every page move, pen setting and slide show call goes
	 * through it.
	 */
	private EvInterface							mEvInterface = null;
	private SlideShowExternalDisplayGestureProc mGestureProc = null;
	private SlideShowExternalSurfaceView		mSlideExternalImage = null;
	private SlideShowSurfaceView				mSlideImage = null;
	private PointerDrawView 			   	    mPointerDraw = null;
	private ImageView							mPrevPage = null;
	private ImageView							mNextPage = null;
	private LinearLayout	 					mModeOption = null;
	private ImageView			   				mSlideMode = null;
	private ImageView			   				mPointerMode = null;
	private ImageView			   				mMarkerMode = null;
	private LinearLayout						mPointerOption = null;
	private MarkerColorImageView				mPointerColor01 = null;
	private MarkerColorImageView				mPointerColor02 = null;
	private MarkerColorImageView				mPointerColor03 = null;
	private MarkerColorImageView				mPointerColor04 = null;
	private MarkerColorImageView				mPointerColor05 = null;
	private MarkerOptionsView					mMarkerOption 	= null;
	private MarkerModeImageView					mShowMode = null;
	private ImageView							mSettings = null;
	private ImageView							mEraserAllMode = null;
	private ImageView							mEraserMode = null;
	private ImageView 							mControllerFirst = null;
	private ImageView 							mControllerLast = null;
	private ImageView 							mControllerTVOut = null;
	private ImageView 							mNoteMode = null;
	private LinearLayout 						mNote = null;
	private EditText 							mNoteEditText = null;
	/**
	 * Confirmation dialog built by onCreateDialog for id 37.
	 */
	private AlertDialog							mConformMsgPopup = null;

	/**
	 * Holds the pointer colour as an int. onGetPointerColor and onChangeShowMode find the matching
	 * swatch by comparing it for equality with the five swatch colours.
	 */
	private int									mPointerColor = 0;
	/**
	 * Starts at NONE_MODE so that the first onChangeMode(SLIDE_MODE) in onCreate passes the "mode
	 * changed" check and lays out the toolbar.
	 */
	private int									mSlideShowMode = SlideShowMode.NONE_MODE;
	/**
	 * The page whose note text is loaded. GetBitmap compares it with the engine's current page to
	 * tell when the note is out of date.
	 */
	private int									mPageNum = 0;
	private int 								mSlideShowStartPage = 0;
	private String								mNoteString = null;
	private String								mFilePath = null;
	/**
	 * True when this activity opened the document itself. It then also re-applies the native
	 * handle in onResume and closes the document in onDestroy.
	 */
	private boolean								mbPPSFile = false;
	/**
	 * Stays false until the slide show has been started. Until then GetBitmap returns null and
	 * OnDrawBitmap draws nothing.
	 */
	private boolean								mbSlideShow = false;
	/**
	 * Set by the TV-out button. onResume does not reconnect the external surface while this is
	 * true.
	 */
	private boolean								mbPauseTVOut = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_show_external_display);

		// call interface
		mEvInterface = EvInterface.getInterface();
		// Registers this activity for the viewer and PPT editor callbacks. onResume repeats this
		// every time the activity returns to the foreground.
		mEvInterface.ISetListener(this, null, null, this, null, null);

		// local surface view
		mSlideExternalImage = (SlideShowExternalSurfaceView)findViewById(R.id.slide_show_external_image);
		mSlideImage = (SlideShowSurfaceView)findViewById(R.id.slide_show_image);
		mPointerDraw = (PointerDrawView)findViewById(R.id.slide_show_pointer_draw);

		// slide image button
		mPrevPage = (ImageView)findViewById(R.id.slide_show_page_prev);
		mNextPage = (ImageView)findViewById(R.id.slide_show_page_next);

		// tool - modify - select
		mModeOption = (LinearLayout)findViewById(R.id.slide_show_mode_option);
		mSlideMode = (ImageView)findViewById(R.id.slide_show_mode_slide);
		mPointerMode = (ImageView)findViewById(R.id.slide_show_mode_pointer);
		mMarkerMode = (ImageView)findViewById(R.id.slide_show_mode_marker);

		// slide controller button
		mControllerFirst = (ImageView)findViewById(R.id.slide_show_controller_first);
		mControllerLast = (ImageView)findViewById(R.id.slide_show_controller_last);
		mControllerTVOut = (ImageView)findViewById(R.id.slide_show_controller_tvout);

		// note button
		mNoteMode = (ImageView)findViewById(R.id.slide_show_note_close);

		// toolbar - button
		mSettings = (ImageView)findViewById(R.id.slide_show_settings);
		mShowMode = (MarkerModeImageView)findViewById(R.id.slide_show_mode);
		mEraserAllMode = (ImageView)findViewById(R.id.slide_show_eraserall);
		mEraserMode = (ImageView)findViewById(R.id.slide_show_eraser);

		// note
		mNote = (LinearLayout)findViewById(R.id.slide_show_note);
		mNoteEditText = (EditText)findViewById(R.id.slide_show_note_edittext);

		// init gesture proc
		mGestureProc = new SlideShowExternalDisplayGestureProc(this, mSlideShowGestureProcListener, mSlideImage, mPointerDraw, mSlideExternalImage);

		// set interface and listener to local surface
		mSlideImage.setEvInterface(mEvInterface);
		mSlideImage.setSlideShowSurfaceViewListener(mSlideShowSurfaceViewListener);

		// init
		Intent intent = getIntent();
		// The extras bundle is read here and again in the init methods without a null check, so
		// the launch intent is expected to carry extras.
		Bundle bundle = getIntent().getExtras();
		mSlideShowStartPage = getIntent().getIntExtra("START_PAGE_NUM", 0);

		// The swatches and the marker panel must be set up before the first onChangeMode.
		// onChangeShowMode compares swatch colours, and onChangeMode sets the panels' visibility.
		onInitPointerOption();
		onInitMarkerOption();
		onChangeMode(SlideShowMode.SLIDE_MODE);

		// set external surface size and interface
		ViewGroup.LayoutParams ex_Params = mSlideExternalImage.getLayoutParams();
		ex_Params.width = bundle.getInt("WIDTH", 0);
		ex_Params.height = bundle.getInt("HEIGHT", 0);
		mSlideExternalImage.setLayoutParams(ex_Params);
		mSlideExternalImage.setEvInterface(mEvInterface);
		mSlideExternalImage.setConnected(true);

		// set receiver
		IntentFilter filter = new IntentFilter();
		// If neither flag is set, the filter stays empty and the receiver never fires. It is still
		// registered, so the unregister call in onDestroy stays balanced.
		if(bundle.getBoolean("HDMI_RESOLUTION")) {
			filter.addAction(ACTION_HDMI_PLUGGED);
		}
		else if(bundle.getBoolean("WIFIDISPLAY_RESOLUTION")) {
			filter.addAction(ACTION_WIFI_DISPLAY);
		}
		registerReceiver(mBroadcastReceiver, filter);

		// open ppt
		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

		mbPPSFile = intent.getBooleanExtra("key_pps_file", false);
		if(mbPPSFile)
		{
			// set pointer right selector
			ViewGroup.LayoutParams pointerParams = mPointerMode.getLayoutParams();
			ViewGroup.LayoutParams markerParams = mMarkerMode.getLayoutParams();
			pointerParams.width = markerParams.width;
			pointerParams.height = markerParams.height;
			mPointerMode.setLayoutParams(pointerParams);
			mPointerMode.setBackgroundResource(R.drawable.slideshow_mode_select_right_selector);
			mMarkerMode.setVisibility(View.GONE);

			// open pps file
			int locale = Utils.getCurrentLocaleType(getResources());
			mFilePath = intent.getStringExtra("key_pps_file_path");

			// Temp directory fallback chain: the custom temp path if one is configured, then
			// "polarisTemp", then the default temp path, and finally the SD root. A path delimiter
			// is then appended.
			String tempPath = null;
			if ( CMModelDefine.CUSTOM_TEMP_PATH.length() > 0 )
			{
				tempPath =  FileUtils.makeDirectory(CMModelDefine.CUSTOM_TEMP_PATH, true,  this );
			}
			if ( tempPath == null )
			{
				tempPath =  FileUtils.makeDirectory("polarisTemp", false,  this );
				if ( tempPath == null )
				{
					tempPath =  FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.TEMP_PATH, true,  this );

					if ( tempPath == null )
					{
						tempPath = CMDefine.OfficeDefaultPath.SDROOT_PATH;
					}
				}
			}
			tempPath =  FileUtils.addPathDelemeter(tempPath);


			// The bookmark directory is resolved the same way: "polarisBookmark", then the default
			// bookmark path, then the SD root, followed by a trailing delimiter.
			String bookmarkPath = null;
			if ( "".length() > 0 )
			{
				bookmarkPath =  FileUtils.makeDirectory("", true,  this );
			}
			if ( bookmarkPath == null )
			{
				bookmarkPath =  FileUtils.makeDirectory("polarisBookmark", false,  this );
				if ( bookmarkPath == null )
				{
					bookmarkPath =  FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.BOOKMARK_PATH, true,  this );
					if ( bookmarkPath == null )
					{
						bookmarkPath = CMDefine.OfficeDefaultPath.SDROOT_PATH;
					}
				}
			}
			bookmarkPath =  FileUtils.addPathDelemeter(bookmarkPath);

			// A native interface handle is created only when none exists yet. The engine is then
			// initialised at the default display size before the file is opened.
			if(mEvInterface.getNativeInterfaceHandle() == 0)
			{
				mEvInterface.setNativeInterfaceHandle(mEvInterface.IInitInterfaceHandleAddress());
				mEvInterface.SetInterfaceHandleAddress(mEvInterface.getNativeInterfaceHandle());
			}
			mEvInterface.IInitialize(display.getWidth(), display.getHeight());
			// Opening is asynchronous as far as this class is concerned. The slide show is started
			// later, when the engine calls OnTotalLoadComplete.
			mEvInterface.IOpen(mFilePath, display.getWidth(), display.getHeight(), 32, locale, 1, tempPath, bookmarkPath);
		}
	}


	/**
	 * Gives each of the five swatches its colour resource, then restores the saved pointer colour
	 * (default: the first swatch) and marks the swatch whose colour equals it as selected.
	 */
	private void onInitPointerOption() {
		mPointerOption = (LinearLayout)findViewById(R.id.slide_show_pointer_option);
		mPointerColor01 = (MarkerColorImageView)findViewById(R.id.slide_show_pointer_color01);
		mPointerColor02 = (MarkerColorImageView)findViewById(R.id.slide_show_pointer_color02);
		mPointerColor03 = (MarkerColorImageView)findViewById(R.id.slide_show_pointer_color03);
		mPointerColor04 = (MarkerColorImageView)findViewById(R.id.slide_show_pointer_color04);
		mPointerColor05 = (MarkerColorImageView)findViewById(R.id.slide_show_pointer_color05);

		mPointerColor01.initResource(getResources().getColor(R.color.slideshow_pointer_color01));
		mPointerColor02.initResource(getResources().getColor(R.color.slideshow_pointer_color02));
		mPointerColor03.initResource(getResources().getColor(R.color.slideshow_pointer_color03));
		mPointerColor04.initResource(getResources().getColor(R.color.slideshow_pointer_color04));
		mPointerColor05.initResource(getResources().getColor(R.color.slideshow_pointer_color05));

		Bundle bundle = getIntent().getExtras();
		mPointerColor = bundle.getInt("POINTER_COLOR", getResources().getColor(R.color.slideshow_pointer_color01));
		MarkerColorImageView colorImageView = onGetPointerColor();
		colorImageView.setSelected(true);
	}

	/**
	 * Restores the marker type, thickness and colour from the extras, with defaults 0, 10 and the
	 * first marker colour. onFinish writes the same keys back, so these settings carry over
	 * between launches.
	 */
	private void onInitMarkerOption() {
		mMarkerOption = (MarkerOptionsView)findViewById(R.id.slide_show_marker_option);

		Bundle bundle = getIntent().getExtras();
		int type = bundle.getInt("MARKER_TYPE", 0);
		int thickness = bundle.getInt("MARKER_THICKNESS", 10);
		int color = bundle.getInt("MARKER_COLOR", getResources().getColor(R.color.marker_color01));

		mMarkerOption.initOptions(type, thickness, color);
	}

	/**
	 * Scans the swatches in order and returns the first one whose colour equals mPointerColor, or
	 * null if none matches.
	 */
	private MarkerColorImageView onGetPointerColor() {
		MarkerColorImageView colorImageView = null;

		if(mPointerColor == mPointerColor01.getColor())
			colorImageView = mPointerColor01;
		else if(mPointerColor == mPointerColor02.getColor())
			colorImageView = mPointerColor02;
		else if(mPointerColor == mPointerColor03.getColor())
			colorImageView = mPointerColor03;
		else if(mPointerColor == mPointerColor04.getColor())
			colorImageView = mPointerColor04;
		else if(mPointerColor == mPointerColor05.getColor())
			colorImageView = mPointerColor05;
		return colorImageView;
	}

	/**
	 * Updates the show-mode icon. In pointer modes it picks the selector that matches the current
	 * swatch. In marker and eraser modes it draws the marker colour, with a pen or highlighter
	 * background depending on whether the marker type is 0. SELECT_MODE falls to default, so the
	 * icon keeps its previous look.
	 */
	private void onChangeShowMode(int mode) {
		switch(mode)
		{
		case SlideShowMode.SLIDE_MODE:
			mShowMode.setMarker(false);
			mShowMode.setBackgroundResource(R.drawable.slide_ico_slide_normal);
			break;
		case SlideShowMode.POINTER_MODE:
		case SlideShowMode.POINTER_OPTION_MODE:
			mShowMode.setMarker(false);
			if(mPointerColor == mPointerColor01.getColor())
				mShowMode.setBackgroundResource(R.drawable.slideshow_mode_pointer_red_selector);
			else if(mPointerColor == mPointerColor02.getColor())
				mShowMode.setBackgroundResource(R.drawable.slideshow_mode_pointer_yellow_selector);
			else if(mPointerColor == mPointerColor03.getColor())
				mShowMode.setBackgroundResource(R.drawable.slideshow_mode_pointer_green_selector);
			else if(mPointerColor == mPointerColor04.getColor())
				mShowMode.setBackgroundResource(R.drawable.slideshow_mode_pointer_blue_selector);
			else if(mPointerColor == mPointerColor05.getColor())
				mShowMode.setBackgroundResource(R.drawable.slideshow_mode_pointer_purple_selector);
			break;
		case SlideShowMode.MARKER_MODE:
		case SlideShowMode.MARKER_OPTION_MODE:
		case SlideShowMode.ERASER_MODE:
			mShowMode.setMarker(true);
			mShowMode.setColor(mMarkerOption.getColor());
			mShowMode.setBackgroundDrawable(null);
			if(mMarkerOption.getType() == 0) // pen
				mShowMode.setBackgroundResource(R.drawable.slideshow_mode_pen_selector);
			else // highlight
				mShowMode.setBackgroundResource(R.drawable.slideshow_mode_highlighter_selector);
			break;
		default:
			break;
		}
	}

	private void onChangeMarker() {
		// The multiplication happens before the integer division. Thickness 10 gives 720/10 = 72,
		// and thickness 3 gives 216/10 = 21.
		int nPenSize = mMarkerOption.getThickness() * 72 / 10;
		// The engine is switched into pen mode first, then given the size, colour and transparency
		// from the marker panel.
		mEvInterface.ISetPenMode(1, false);
		mEvInterface.ISetPenSize(nPenSize);
		mEvInterface.ISetPenColor(mMarkerOption.getColor());
		mEvInterface.ISetPenTransparency(mMarkerOption.getTransparency());
	}

	/**
	 * Does nothing when the mode is unchanged. The settings and eraser selection are cleared
	 * first, and each case below selects again only what its mode needs.
	 */
	private void onChangeMode(int mode) {
		if(mSlideShowMode != mode) {
			mSettings.setSelected(false);
			mEraserMode.setSelected(false);

			onChangeShowMode(mode);

			int[] status = SlideShowStatus.SLIDE_STATUS;
			switch(mode)
			{
			case SlideShowMode.SLIDE_MODE:
				break;
			case SlideShowMode.POINTER_MODE:
				status = SlideShowStatus.POINTER_STATUS;
				mPointerDraw.setColor(mPointerColor);
				mSlideExternalImage.setColor(mPointerColor);
				break;
			case SlideShowMode.POINTER_OPTION_MODE:
				status = SlideShowStatus.POINTER_OPTION_STATUS;
				mSettings.setSelected(true);
				break;
			case SlideShowMode.MARKER_MODE:
				status = SlideShowStatus.MARKER_STATUS;
				onChangeMarker();
				break;
			case SlideShowMode.MARKER_OPTION_MODE:
				status = SlideShowStatus.MARKER_OPTION_STATUS;
				mSettings.setSelected(true);
				break;
			case SlideShowMode.ERASER_MODE:
				status = SlideShowStatus.ERASER_STATUS;
				mEraserMode.setSelected(true);
				// Eraser mode puts the engine into a different pen mode. The toolbar layout stays
				// the same as in marker mode.
				mEvInterface.ISetPenMode(9, false);
				break;
			case SlideShowMode.SELECT_MODE:
				status = SlideShowStatus.SELECT_STATUS;
				mSlideMode.setSelected(false);
				mPointerMode.setSelected(false);
				mMarkerMode.setSelected(false);
				// This reads mSlideShowMode before it is overwritten below. The picker button that
				// matches the mode being left is marked selected, and the eraser counts as marker.
				if(mSlideShowMode == SlideShowMode.SLIDE_MODE) // before slide mode
					mSlideMode.setSelected(true);
				else if(mSlideShowMode == SlideShowMode.POINTER_MODE) // before pointer mode
					mPointerMode.setSelected(true);
				else if(mSlideShowMode == SlideShowMode.MARKER_MODE || mSlideShowMode == SlideShowMode.ERASER_MODE) // before marker mode
					mMarkerMode.setSelected(true);
				break;
			}

			// The new mode must be stored before it is handed to the gesture processor and before
			// the pointer check below.
			mSlideShowMode = mode;
			mGestureProc.setSlideShowMode(mSlideShowMode);

			mShowMode.setVisibility(status[0]);
			mSettings.setVisibility(status[1]);
			mEraserAllMode.setVisibility(status[2]);
			mEraserMode.setVisibility(status[2]);
			mPrevPage.setVisibility(status[3]);
			mNextPage.setVisibility(status[3]);
			mModeOption.setVisibility(status[4]);
			mPointerOption.setVisibility(status[5]);
			mMarkerOption.setVisibility(status[6]);

			// The pointer layer is shown only in the two pointer modes. SELECT_MODE leaves the
			// pointer layer and the external pointer flag as they were, so an active pointer stays
			// visible while the picker is open.
			if(mSlideShowMode == SlideShowMode.POINTER_MODE || mSlideShowMode == SlideShowMode.POINTER_OPTION_MODE) {
				mPointerDraw.setVisibility(View.VISIBLE);
				mSlideExternalImage.setPointerMode(true);
			} else if(mSlideShowMode != SlideShowMode.SELECT_MODE) {
				mPointerDraw.setVisibility(View.GONE);
				mSlideExternalImage.setPointerMode(false);
			}
		}
	}

	/**
	 * Settings steps from a base mode into its option mode. From eraser it goes back to marker. In
	 * any other mode it does nothing.
	 */
	public void onClickMode(View v) {
		if(v == mShowMode) {
			onChangeMode(SlideShowMode.SELECT_MODE);
		} else if(v == mSettings) {
			if(mSlideShowMode == SlideShowMode.POINTER_MODE)
				onChangeMode(SlideShowMode.POINTER_OPTION_MODE);
			else if(mSlideShowMode == SlideShowMode.MARKER_MODE)
				onChangeMode(SlideShowMode.MARKER_OPTION_MODE);
			else if(mSlideShowMode == SlideShowMode.ERASER_MODE)
				onChangeMode(SlideShowMode.MARKER_MODE);
		} else if(v == mEraserMode) {
			onChangeMode(SlideShowMode.ERASER_MODE);
		} else if(v == mSlideMode) {
			onChangeMode(SlideShowMode.SLIDE_MODE);
		} else if(v == mPointerMode) {
			onChangeMode(SlideShowMode.POINTER_MODE);
		} else if(v == mMarkerMode) {
			onChangeMode(SlideShowMode.MARKER_MODE);
		}
	}

	public void onClickEraserAll(View v) {
		mEvInterface.ISetClearAllPen();
	}

	/**
	 * Previous and next go through ISlideShowPlay. In pointer mode the pointer traces on both
	 * surfaces are cleared so they do not carry over to the new slide.
	 */
	public void onClickPage(View v) {
		if(v == mPrevPage)
			mEvInterface.ISlideShowPlay(1);
		else if(v == mNextPage)
			mEvInterface.ISlideShowPlay(2);

		if(mSlideShowMode == SlideShowMode.POINTER_MODE) {
			mPointerDraw.onClear();
			mSlideExternalImage.onClear();
		}
	}

	public void onClickColor(View v) {
		// The old swatch is captured before mPointerColor changes, so it can be deselected
		// afterwards. Switching to POINTER_MODE then applies the new colour to both pointer views
		// and closes the option panel.
		MarkerColorImageView colorImageView = onGetPointerColor();

		mPointerColor = ((MarkerColorImageView)v).getColor();
		onChangeMode(SlideShowMode.POINTER_MODE);

		colorImageView.setSelected(false);
		v.setSelected(true);
	}

	/**
	 * Request code 21 is matched in onActivityResult. The picker starts from the current marker
	 * colour.
	 */
	public void onClickColorPicker(View v) {
		Intent intent = new Intent(this, ColorPickerActivity.class);
		intent.putExtra("color_value", mMarkerOption.getColor());
		startActivityForResult(intent, 21);
	}

	/**
	 * The TV-out button toggles the external surface's connection. On resume it redraws everything
	 * at once so the screen catches up with the current slide.
	 */
	public void onClickController(View v) {
		if(v == mControllerFirst) {
			mEvInterface.ISlideShowPlay(3);
		} else if(v == mControllerLast) {
			mEvInterface.ISlideShowPlay(4);
		} else if(v == mControllerTVOut) {
			if(mbPauseTVOut) {
				mbPauseTVOut = false;
				mControllerTVOut.setImageResource(R.drawable.slideshow_controller_pause_selector);
				mSlideExternalImage.setConnected(true);
				mSlideExternalImage.drawAllContents();
			}
			else {
				mbPauseTVOut = true;
				mControllerTVOut.setImageResource(R.drawable.slideshow_controller_resume_selector);
				mSlideExternalImage.setConnected(false);
			}
		}
	}

	/**
	 * Opening the note always reloads the text for the current page. Closing it only hides the
	 * panel.
	 */
	public void onClickNote(View v) {
		if(mNote.getVisibility() == View.VISIBLE) {
			mNote.setVisibility(View.GONE);
			mNoteMode.setImageResource(R.drawable.slideshow_note_open_selector);
		} else {
			mNote.setVisibility(View.VISIBLE);
			mNoteMode.setImageResource(R.drawable.slideshow_note_close_selector);
			getSlideNoteString();
		}
	}

	/**
	 * Records which page the note belongs to, so GetBitmap can post a refresh once the engine
	 * moves to another page.
	 */
	private void getSlideNoteString() {
		mPageNum = mEvInterface.IGetConfig().nCurPage;
		mNoteString = mEvInterface.IGetSlideNoteString_Editor(mPageNum);
		mNoteEditText.setText(mNoteString);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a confirmed result from the colour picker (request 21) changes the marker panel.
		// The returned colour is stored as its custom colour.
		if(resultCode == RESULT_OK) {
			if(requestCode == 21) {
				int color = data.getIntExtra("color_value", getResources().getColor(R.color.marker_color01));
				mMarkerOption.setOtherColor(color);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch-down outside the open option panel closes it back to its base mode and consumes
		// the event, so that tap never reaches the slide or the pointer layer.
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			Rect rect = new Rect();
			View view = null;

			if(mPointerOption.getVisibility() == View.VISIBLE) {
				view = mPointerOption;
			} else if(mMarkerOption.getVisibility() == View.VISIBLE) {
				view = mMarkerOption;
			}

			if(view != null) {
				view.getGlobalVisibleRect(rect);
				if(!rect.contains((int)ev.getX(), (int)ev.getY())) {
					if(mSlideShowMode == SlideShowMode.POINTER_OPTION_MODE)
						onChangeMode(SlideShowMode.POINTER_MODE);
					else if(mSlideShowMode == SlideShowMode.MARKER_OPTION_MODE)
						onChangeMode(SlideShowMode.MARKER_MODE);

					return true;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onPause() {
		// The external surface is disconnected while the activity is paused.
		// OnPptSlideShowDrawBitmap then skips drawing until onResume reconnects it.
		super.onPause();
		if(mSlideExternalImage != null)
			mSlideExternalImage.setConnected(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// For pps files the engine is pointed back at the handle this activity created before the
		// listener is registered again.
		if(mbPPSFile)
		{
			mEvInterface.SetInterfaceHandleAddress(mEvInterface.getNativeInterfaceHandle());
		}
		mEvInterface.ISetListener(this, null, null, this, null, null);
		if(mSlideExternalImage != null && !mbPauseTVOut)
			mSlideExternalImage.setConnected(true);
	}

	@Override
	protected void onDestroy() {
		// The touch listener is detached first. The pps document is closed only on the path where
		// this activity opened it, and the receiver registered in onCreate is removed.
		mSlideImage.setOnTouchListener(null);

		if(mbPPSFile)
		{
			mEvInterface.DeleteOpenedFileList( mFilePath );
			mEvInterface.IClose();
		}

		unregisterReceiver(mBroadcastReceiver);

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back closes things in priority order: the note, then the picker (restoring the button
		// marked selected), then an option panel, and only then the activity. If pen drawings
		// exist, dialog 37 asks what to do with them first.
		if(mNote.getVisibility() == View.VISIBLE) {
			onClickNote(mNoteMode);
		} else if(mSlideShowMode == SlideShowMode.SELECT_MODE) {
			if(mEraserMode.isSelected())
				onChangeMode(SlideShowMode.ERASER_MODE);
			else if(mSlideMode.isSelected())
				onChangeMode(SlideShowMode.SLIDE_MODE);
			else if(mPointerMode.isSelected())
				onChangeMode(SlideShowMode.POINTER_MODE);
			else if(mMarkerMode.isSelected())
				onChangeMode(SlideShowMode.MARKER_MODE);
		} else if(mSlideShowMode == SlideShowMode.POINTER_OPTION_MODE) {
			onChangeMode(SlideShowMode.POINTER_MODE);
		} else if(mSlideShowMode == SlideShowMode.MARKER_OPTION_MODE) {
			onChangeMode(SlideShowMode.MARKER_MODE);
		} else {
			if (mEvInterface.IIsPenDataForSlideShow() == 0)
				onFinish();
			else
				showDialog(37);
		}
	}

	/**
	 * Resets the engine pen mode and writes the current pointer and marker settings into the
	 * launching intent under the keys read in onCreate. That intent is returned as the result.
	 */
	private void onFinish() {
		mEvInterface.ISetPenMode(0, false);

		Intent intent = getIntent();
		intent.putExtra("POINTER_COLOR", mPointerColor);
		intent.putExtra("MARKER_TYPE", mMarkerOption.getType());
		intent.putExtra("MARKER_THICKNESS", mMarkerOption.getThickness());
		intent.putExtra("MARKER_COLOR", mMarkerOption.getColor());

		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		// Dialog 37 is removed from the activity's managed dialogs, so the next showDialog(37)
		// builds a fresh one through onCreateDialog.
		if (id == 37)
			removeDialog(id);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog;
		// Yes finishes and keeps the drawn pen data. No deletes it from the engine first. A tap
		// outside the dialog does not dismiss it.
		if (id == 37) {
			mConformMsgPopup = new AlertDialog.Builder(SlideShowExternalDisplayActivity.this, CMModelDefine.I.DIALOG_THEME())
							.setMessage(getString(R.string.dm_slide_show_draw_conform))
							.setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									onFinish();
								}
							})
							.setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									mEvInterface.IDeletePenDataForSlideShow();
									onFinish();
								}
							})
							.create();
			mConformMsgPopup.setCanceledOnTouchOutside(false);
			dialog = mConformMsgPopup;
		} else {
			dialog = super.onCreateDialog(id, bundle);
		}

		return dialog;
	}

	/**
	 * The editor callbacks from here down are not used during the show and are left empty unless
	 * they serve a frame request.
	 */
	@Override
	public void OnPptSlidenoteStart() {}

	@Override
	public void OnPptSlideexInsert() {}

	@Override
	public void OnPptSlideMovePrev() {}

	@Override
	public void OnPptSlideMoveNext() {}

	@Override
	public void OnPptSlideDelete() {}

	@Override
	public Bitmap OnPptGetSlidesBitmap(int bBitmapIamage, int nPageNum, int w, int h, boolean isHideSlide, String strSlideTitle) {
		return null;
	}

	@Override
	public Bitmap OnPptGetSlidenoteBitmap(int w, int h) {
		return null;
	}

	@Override
	public Bitmap OnPptSlideShowGetBitmap(int w, int h) {
		return mSlideExternalImage.getBitmap(w, h);
	}

	@Override
	public void OnPptSlideShowDrawBitmap() {
		if(mSlideExternalImage.getConnected()){
			mSlideExternalImage.drawAllContents();
		}
	}

	@Override
	public void OnPptOnDrawSlidenote(int pageNum) {}

	@Override
	public void OnLoadComplete(int bBookmarkExsit) {}

	@Override
	public void OnTotalLoadComplete() {			// slide show 를 위한 users event ( 100&Load 완료시 )
		// Only the pps path starts the show here. Other files start in onSurfaceCreated. Posting
		// to mHandler runs the start on the thread that created the handler rather than inside
		// this callback.
		if( mbPPSFile )
		{
			mHandler.sendEmptyMessage(MSG_START_SLIDE_SHOW);
		}
	}

	@Override
	public void OnLoadFail(int EEV_ERROR_CODE) {}

	@Override
	public void OnCloseDoc() {}

	@Override
	public void OnPageMove(int nCurrentPage, int nTotalPage, int nErrorCode) {}

	@Override
	public void OnProgressStart(int EV_PROGRESS_TYPE) {}

	@Override
	public void OnProgress(int EV_PROGRESS_TYPE, int nProgressValue) {}

	@Override
	public void OnTerminate() {}

	@Override
	public void OnSearchMode(int EEV_SEARCH_TYPE, int nCurrentPage, int nTotalPage, int nReplaceAllCount) {}

	@Override
	public Bitmap GetThumbnailBitmap(int nPageNum, int w, int h) {
		return null;
	}

	@Override
	public void OnDrawThumbnailBitmap(int nPageNum) {}

	@Override
	public Bitmap GetPageThumbnailBitmap(int nPageNum, int w, int h) {
		return null;
	}

	@Override
	public void OnDrawGetPageThumbnail(int nPageNum) {}

	@Override
	public Bitmap GetBitmap(int w, int h) { // for main surface view
		// Each frame request for the local surface checks whether the open note belongs to another
		// page. If so, a reload is posted instead of being done inside the callback.
		if(mNote.getVisibility() == View.VISIBLE && mPageNum != mEvInterface.IGetConfig().nCurPage)
			mHandler.sendEmptyMessage(MSG_UPDATE_SLIDE_NOTE);
		return mbSlideShow ? mSlideImage.getBitmap(w, h) : null;
	}

	@Override
	public void OnDrawBitmap(int nCallId, int bShowAutomap) {
		if(mbSlideShow)
			mSlideImage.drawAllContents();
	}

	@Override
	public void OnPrintMode(String strPrintFile) {}

	@Override
	public void OnPrintedCount(int nTotalCount) {}

	@Override
	public void OnTextToSpeachString(String strTTS) {}

	/**
	 * Always returns an empty string, whatever the id.
	 */
	@Override
	public String OnGetResID(int nStrID) { return ""; }

	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY setValue) {}

	@Override
	public void onLocaleChange(int nLocale) {}

	@Override
	public Bitmap GetPrintBitmap(int w, int h) {
		return null;
	}

	@Override
	public void OnPrintCompleted(int zoomScale) {}

	@Override
	public void OnBFinalDrawBitmap(int nReserved) {}

	@Override
	public void OnEditCopyCut(int caller, int nType, String text, String data, int nMode) {}

	@Override
	public void OnPptSlideShowEffectEnd() {}

	@Override
	public void OnPptDrawSlidesBitmap(int pageNum) {}

	@Override
	public Bitmap GetChartThumbnailBitmap(int index, int w, int h) {
		return null;
	}

	@Override
	public void OnDrawGetChartThumbnail(int index) {}

	@Override
	public void OnSaveDoc(int bOk) {}

	/**
	 * Ends the show when the HDMI "state" extra is false or the wireless display "state" extra
	 * equals 0. onFinish returns the current settings as it does on a normal exit.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			 if (ACTION_HDMI_PLUGGED.equals(action)) {
				 boolean plugged = intent.getBooleanExtra("state", false);
				 if(!plugged) {
					 onFinish();
				 }
			 }
			 else if(ACTION_WIFI_DISPLAY.equals(action)) {
				 int state = intent.getIntExtra("state", -1);
				 if(state == 0) {
					 onFinish();
				 }
			 }
		}
	};

	/**
	 * Created during field initialisation, so the handler is bound to the looper of the thread
	 * that builds the activity.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_START_SLIDE_SHOW:
				mbSlideShow = true;
				Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			 	// Uses the default display size for the local side, plus the saved start page and
			 	// the external surface's laid-out size.
			 	mEvInterface.ISlideShow(display.getWidth(),display.getHeight(), mSlideShowStartPage, mSlideExternalImage.getWidth(), mSlideExternalImage.getHeight(), false);
				break;

			case MSG_UPDATE_SLIDE_NOTE:
				getSlideNoteString();
				break;
			}
		}
	};

	private SlideShowSurfaceView.SlideShowSurfaceViewListener mSlideShowSurfaceViewListener = new SlideShowSurfaceView.SlideShowSurfaceViewListener() {

		@Override
		public void onSurfaceCreated(int w, int h) {
			// Non-pps documents are already loaded, so the show starts as soon as the local
			// surface exists, using that surface's size for the screen change and the show.
			if(!mbPPSFile) {
				mbSlideShow = true;
			 	mEvInterface.IChangeScreen(1, w, h);
				mEvInterface.ISlideShow(w,h, mSlideShowStartPage, mSlideExternalImage.getWidth(), mSlideExternalImage.getHeight(), false);
			}
		}

		@Override
		public void onSurfaceChanged(int w, int h) {

		}
	};

	/**
	 * Double taps confirmed by the gesture processor are ignored on this screen.
	 */
	private SlideShowExternalDisplayGestureProc.SlideShowGestureProcListener mSlideShowGestureProcListener = new SlideShowExternalDisplayGestureProc.SlideShowGestureProcListener() {

		@Override
		public void onDoubleTapConfirmed() {

		}
	};
}
