package com.privenex.polarisoffice5.ppt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.command.message.ChangeModeMessage;
import com.privenex.broadcast.command.message.CommandMessageResponse;
import com.privenex.broadcast.command.message.ContentAreaMessage;
import com.privenex.broadcast.command.message.HIDActionMessage;
import com.privenex.broadcast.command.message.MarkerOptionMessage;
import com.privenex.broadcast.command.message.OrientationMessage;
import com.privenex.broadcast.command.message.PageMoveMessage;
import com.privenex.broadcast.command.message.PenPositionMessage;
import com.privenex.broadcast.command.message.PointerEventMessage;
import com.privenex.broadcast.command.message.PointerOptionMessage;
import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.broadcast.util.BCUtils;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.SBeamUtils;
import com.privenex.common.util.SbeamHelper;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.ColorPickerActivity;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.HoveringManager;
import com.privenex.polarisoffice5.common.PasswordActivity;
import com.privenex.polarisoffice5.common.PointerDrawView;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.common.marker.MarkerColorImageView;
import com.privenex.polarisoffice5.common.marker.MarkerModeImageView;
import com.privenex.polarisoffice5.common.marker.MarkerOptionsView;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

public class SlideShowActivity extends BaseActivity implements
		EvListener.ViewerListener, EvListener.PptEditorListener, 
		E.EV_MOVE_TYPE, E.EV_PEN_MODE, E.EV_SLIDESHOW_PLAY_TYPE, EvBaseE.PopupDialogEventType, EvBaseE.BaseActivityEventType, E.EV_DOCEXTENSION_TYPE, 
		EvListener.EditorListener, E.EV_ERROR_CODE
{
	private final String LOG_CAT = "SlideShowActivity";

	/**
	 * What codes for mHandler, posted from surface and engine callbacks so the view work runs on
	 * the main thread; MSG_NEXT_PLAY is also the tick code of HandlerLoop.
	 */
	public static final int MSG_SHOW_NORMAL_VIEW 	= 1;
	public static final int MSG_SHOW_GL_VIEW		= 2;
	public static final int MSG_NORMAL_VIEW_MODE	= 3;
	public static final int MSG_GL_VIEW_MODE		= 4;
	public static final int MSG_SET_ERASE			= 5;
	public static final int MSG_GET_THUMBNAIL_FROM_ENGINE = 6;
	public static final int MSG_CHANGE_MODE = 7;
	public static final int MSG_NEXT_PLAY = 6;

	/**
	 * Root layout; tooltips shown on long press are anchored to it.
	 */
	private RelativeLayout mSlideShowMain = null;
	/**
	 * Engine interface shared with the screen that started this one; onResume and
	 * onWindowFocusChanged point it back at this activity's handle and listeners.
	 */
	private EvInterface mEvInterface = null;
	/**
	 * Two gesture processors over the same surfaces and pointer view, built with different final
	 * flags; both receive every mode change.
	 */
	private SlideShowGestureProc mGestureProc = null;
	private SlideShowGestureProc mGLGestureProc = null;

	/**
	 * True while the GL surface is the one shown. It starts true, so the first setViewMode(false)
	 * from the plain surface's creation does take effect; onDestroy uses it to pick which surface
	 * to detach.
	 */
	private boolean m_bIsUseGLES = true;

	private SlideShowSurfaceView mSlideImage = null;
	private SlideShowGLSurfaceView mSlideGLImage = null;
	/**
	 * Overlay that draws the pointer in the pointer modes; on a slave it also replays pointer
	 * events received from the master.
	 */
	private PointerDrawView	mPointerDraw = null;

	private MarkerModeImageView	mShowMode = null;
	private ImageView mSettings = null;
	private ImageView mEraserAllMode = null;
	private ImageView mEraserMode = null;

	private SeekBar	mPreviewSeekBar = null;
	private FrameLayout mPreviewImageFrameLayout = null;
	private SlideDragNDropAdapter mSlideDragNDropAdapter = null;
	/**
	 * Holds the preview child removed on each seek-bar touch so the adapter can reuse it as a
	 * convert view instead of inflating a new one.
	 */
	private Queue<View> mRemovedViewQueue = null;
	/**
	 * Pages the user recently seeked to, most recent on top and capped at ten entries; HandlerLoop
	 * fetches their thumbnails before scanning in page order.
	 */
	private Stack<Integer> mSeekBarMoveHistory = null;

	private ImageView mNextPage 	= null;
	private ImageView mPrevPage 	= null;

	private ImageView mClose = null;

	private LinearLayout mModeOption = null;
	private ImageView mSlideMode = null;
	private ImageView mPointerMode = null;
	private ImageView mMarkerMode = null;

	private LinearLayout mPointerOption = null;
	private MarkerColorImageView mPointerColor01 = null;
	private MarkerColorImageView mPointerColor02 = null;
	private MarkerColorImageView mPointerColor03 = null;
	private MarkerColorImageView mPointerColor04 = null;
	private MarkerColorImageView mPointerColor05 = null;

	private MarkerOptionsView mMarkerOption = null;
	private AlertDialog mConformMsgPopup = null;

	/**
	 * Pointer color as an int color; it has to equal one of the five swatch colors for
	 * onGetPointerColor to find the selected swatch. Returned to the caller in onFinish as
	 * POINTER_COLOR.
	 */
	private int mPointerColor = 0;
	/**
	 * Current SlideShowMode value. onChangeMode does nothing when asked for this same mode, so
	 * several callers overwrite it first to force the layout and engine settings to be applied
	 * again.
	 */
	private int mSlideShowMode = SlideShowMode.NONE_MODE;

	private String mFilePath = null;
	/**
	 * Per-handle temporary folder used when this activity opens the document itself; onFinish
	 * deletes it.
	 */
	private String mTempPath = null;

	/**
	 * Set from the key_pps_file extra. When true this activity opens, thumbnails and closes the
	 * document itself instead of showing one the caller already opened.
	 */
	private boolean mbPPSFile = false;
	/**
	 * Becomes true when the GL renderer starts the show; until then GetBitmap returns null and
	 * OnDrawBitmap ignores draw requests.
	 */
	private boolean mbSlideShow = false;
	/**
	 * Engine interface handle from the intent or created in onCreate; 0 means none. Deleted in
	 * onDestroy or onFinish when this activity opened the document.
	 */
	private int mInterfaceHandleAddress = 0;

	/**
	 * INTCMD extra, -1 when absent; getInterfaceHandle uses it to choose between
	 * mInterfaceHandleAddress and the engine's native handle.
	 */
	private int mCmdType = 0;

	private NfcAdapter mNfcAdapter = null;
	private NfcCallback mNfcCallback = null;
	private boolean mSBeamEnabled = false;

	/**
	 * Page count from the engine, the basis of every page/progress conversion; reloaded in
	 * OnLoadComplete for documents opened here.
	 */
	private int mTotalPageNum = 0;
	private int mSlideShowStartPage = 0;
	/**
	 * Thumbnail size for seek-bar previews and background loading, 120 x 90 dp unless the intent
	 * supplies sizes.
	 */
	private int	mSlideImageWidth = 0;
	private int mSlideImageHeight = 0;

	/**
	 * Attendee count last shown in the title bar, kept so onLocaleChange can rebuild the text in
	 * the new language.
	 */
	private int m_nBroadcastAttendee = 0;
	/**
	 * Read from key_broadcast_mode and key_broadcast_master only when broadcasting is enabled for
	 * the device; isBroadcastMaster and isBroadcastSlave combine them.
	 */
	private boolean m_bBroadcastMode = false;
	private boolean m_bBroadcastMaster = false;
	/**
	 * A slave navigating alone: local page buttons work, remote commands stay queued until the
	 * slave rejoins.
	 */
	private boolean m_bBroadcastSingle = false;
	/**
	 * A document change is under way, either picked by the master or announced by the server. It
	 * stops command draining and keeps onFinish from ending the server or client so the session
	 * can carry on with the next file.
	 */
	private boolean m_bBroadcastChange = false;
	/**
	 * The session has ended (connection lost, or the user declined to reconnect); stops command
	 * draining and makes a slave's save dialog lead straight to finish.
	 */
	private boolean m_bBroadcastMasterEnd = false;
	/**
	 * File chosen for a document change; onFinish relaunches the launcher with it as master.
	 */
	private String m_strBroadcastChangeFile = null;

	private LinearLayout mTitleBar = null;
	private LinearLayout mTitleInfo = null;
	private MarkerModeImageView mImageMode = null;
	private LinearLayout mLayoutImageMode = null;
	private ImageView mImageSettings = null;
	private ImageView mImageEraser = null;
	private ImageView mImageEraseAll = null;
	private ImageButton mBtnBluetooth = null;
	private ImageButton mBtnChange = null;
	private ImageButton mBtnSave = null;
	private ImageButton mBtnAlone = null;
	private ImageButton mBtnClose = null;
	private TextView mTextTitleInfo = null;

	/**
	 * Master-only polling thread started in onCreate; it ends once the activity is finishing.
	 */
	private Thread mBroadcastThread = null;

	private String mSaveFilePath = null;
	/**
	 * True between onSaveDocument and OnSaveDoc; mSlideHandler does not apply remote commands
	 * meanwhile.
	 */
	private boolean mbSaving = false;
	/**
	 * Finish as soon as OnSaveDoc reports the save; set by the close paths and the save-confirm
	 * dialog.
	 */
	private boolean mbSaveAndFinish = false;
	/**
	 * True when the document may differ from the file: remote pen input, or a slave allowed to
	 * save. Makes a slave's close offer a save; cleared by OnSaveDoc.
	 */
	private boolean mbChangeDocument = false;
	/**
	 * Set by the No button of the marker dialog; onFinish then deletes the slide-show pen data.
	 */
	private boolean mbDeletePenData = false;
	/**
	 * Guards onFinish so its teardown runs once even when several paths reach it.
	 */
	private boolean mbFinish = false;
	/**
	 * Configuration orientation saved when a slave starts navigating alone, restored when it
	 * rejoins.
	 */
	private int mLastOrientation = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Page and play index saved when entering single mode; leaving it jumps back there before
	 * queued commands are applied.
	 */
	private int mAlonePageNum = 1;
	private int mAlonePageIndex = -1;
	private int mAloneSlideMode = SlideShowMode.NONE_MODE;
	/**
	 * Mode in effect when a save started; OnSaveDoc restores it through mSlideHandler.
	 */
	private int mSavedSlideMode = SlideShowMode.NONE_MODE;
	//Video
	private RelativeLayout m_VideoFrame = null;
	private ImageView mVideobtn = null;
	private VideoView mVideo	= null;
	
	/**
	 * When false, pages are played without transition effects; slaves set it false in onCreate.
	 */
	private boolean m_bSupportSlideShow = true;

	/**
	 * Folder of the first-page thumbnail written by getPageThumbnail; OnDrawGetPageThumbnail reads
	 * mThumbnailFileName from it.
	 */
	private String mThumbnailPath = "";
	private String mThumbnailFileName = "thumb_img001.png";
	/**
	 * Tracks the current orientation; layout helpers and tooltips read it.
	 */
	private boolean m_OrientationPortrait = false;
	/**
	 * Set when the orientation flips; changeScreenForSlideShow clears it after resizing the engine
	 * before the next play.
	 */
	private boolean m_bChangeScreenForSlideShow = false;

	public boolean isSupportSlideShow()
	{
		return m_bSupportSlideShow;
	}

	public void setSupportSlideShow(boolean bSupportSlideShow)
	{
		m_bSupportSlideShow = bSupportSlideShow;
	}
	private SbeamHelper mSbeamHelper = null;
	private BroadcastReceiver mSbeamBroadcastReceiver = null;

	// page number typed on a keyboard, applied on enter
	private int mnPageJump = 0;

	/**
	 * Mode codes. The same integers travel between broadcast peers: the master sends them with
	 * sendChangeMode and a slave applies ChangeModeMessage.getMode() through onChangeMode.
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

	// Visibility of: show mode/close, settings, erasers, page buttons, mode option, pointer option, marker option
	public static class SlideShowStatus
	{
		/**
		 * Slide mode hides settings and erasers and keeps only the mode/close and page buttons.
		 */
		public static final int[] SLIDE_STATUS			=	new int[] {	View.VISIBLE,
																		View.GONE, 
																		View.GONE,
																		View.VISIBLE, 
																		View.GONE, 
																		View.GONE, 
																		View.GONE
																	};

		public static final int[] POINTER_STATUS		=	new int[] {	View.VISIBLE, 
																		View.VISIBLE,
																		View.GONE,
																		View.VISIBLE,
																		View.GONE,
																		View.GONE,
																		View.GONE
																	};

		/**
		 * Like POINTER_STATUS but also shows the pointer color panel (index 5).
		 */
		public static final int[] POINTER_OPTION_STATUS	=	new int[] {	View.VISIBLE, 
																		View.VISIBLE,
																		View.GONE,
																		View.VISIBLE,
																		View.GONE,
																		View.VISIBLE,
																		View.GONE
																	};

		public static final int[] MARKER_STATUS			=	new int[] {	View.VISIBLE,
																		View.VISIBLE,
																		View.VISIBLE,
																		View.VISIBLE,
																		View.GONE,
																		View.GONE,
																		View.GONE,
																	};

		/**
		 * Like MARKER_STATUS but also shows the marker option panel (index 6).
		 */
		public static final int[] MARKER_OPTION_STATUS	=	new int[] {	View.VISIBLE,
																		View.VISIBLE,
																		View.VISIBLE,
																		View.VISIBLE,
																		View.GONE,
																		View.GONE,
																		View.VISIBLE
																	};

		/**
		 * Same visibilities as MARKER_STATUS; eraser mode differs only in the eraser button being
		 * selected.
		 */
		public static final int[] ERASER_STATUS			=	new int[] {	View.VISIBLE,
																		View.VISIBLE,
																		View.VISIBLE,
																		View.VISIBLE,
																		View.GONE,
																		View.GONE,
																		View.GONE
																	};

		/**
		 * While choosing a mode the mode picker (index 4) shows and settings and erasers are
		 * hidden.
		 */
		public static final int[] SELECT_STATUS			=	new int[] {	View.VISIBLE,
																		View.GONE,
																		View.GONE,
																		View.VISIBLE,
																		View.VISIBLE,
																		View.GONE,
																		View.GONE
																	};
	}

	/**
	 * Background thumbnail loader on the main looper: each tick asks the engine for one page image
	 * the adapter still lacks, preferring recent seek-bar targets, then reposts itself every 400
	 * ms until killed.
	 */
	public class HandlerLoop extends Handler
	{
		/**
		 * Next seek-bar progress value the forward scan checks. Several progress values can map to
		 * the same page through getPageFromProgress, so the scan walks progress values rather than
		 * pages.
		 */
		int mLastProgress = 1;
		/**
		 * Once set, startHandlerLoop posts nothing and ticks stop reposting; nothing clears it
		 * again.
		 */
		boolean isDie = false;

		public void startHandlerLoop() {
			// default 400msec
			if( !isDie ) {
				// Only the first message is posted here; each tick then schedules the next one.
				sendEmptyMessageDelayed(MSG_NEXT_PLAY, 400 );
			}
		}

		public void stopHandlerLoop() {
			// Drops the pending tick (what 6, the value of MSG_NEXT_PLAY). Called at the start of
			// every page change; OnDrawBitmap or the GL surface's destruction starts the loop
			// again.
			removeMessages(6);
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case MSG_NEXT_PLAY:
				// thumbnails are loaded only while nothing else is on the screen
				boolean bStopLoop = mSlideGLImage.getVisibility() == View.VISIBLE
						|| mPreviewImageFrameLayout.getVisibility() == View.VISIBLE
						|| mPointerDraw.getVisibility() == View.VISIBLE
						|| mMarkerOption.getVisibility() == View.VISIBLE
						|| mGestureProc.getGestureMode() != 0;
				// When anything covers the slide or a gesture is in progress, this tick requests
				// nothing but still reposts, so loading resumes once the screen is clear.
				if( bStopLoop == false )
				{
					int PageNum = 1;

					// Check History
					for( ; mSeekBarMoveHistory.isEmpty() == false; )
					{
						// Pops recent seeks until one lacks an image; pages that already have one
						// are dropped from the history, and indexes the adapter returns null for
						// are skipped.
						PageNum = mSeekBarMoveHistory.pop();
						SlideDragNDropListItem item = mSlideDragNDropAdapter.getItem(PageNum-1);
						if( item == null )
							continue;
						if( item.getExistImage() == false )
							break;
					}

					// Once the history is used up, the page comes from a forward scan: progress
					// values whose page already has an image advance mLastProgress and the scan
					// stops at the first page without one. With 5 pages progress 1..19 map to page
					// 1 and 20..39 to page 2, so after page 1 loads the scan jumps to 20.
					if( mSeekBarMoveHistory.isEmpty() == true ) {
						for( int i = mLastProgress; i <= mPreviewSeekBar.getMax(); ++i ) {
							PageNum = getPageFromProgress( i );
							SlideDragNDropListItem item = mSlideDragNDropAdapter.getItem(PageNum - 1);
							if (item != null) {
								if (item.getExistImage() == false) break;
								CMLog.d(LOG_CAT, "mLastProgress percent : " + mLastProgress + "% (100%)");
								++mLastProgress;
							}
						}
						// 페이지를 다 로딩했다면 handler를 멈춘다.
						if( mLastProgress > mPreviewSeekBar.getMax() ) {
							// Breaks out of the switch, so neither a request nor another tick
							// follows.
							killHandlerLoop();
							break;
						}
					}

					CMLog.d(LOG_CAT, "Call ISlideObjStartEx to get bitmap, Page :"+PageNum);
					// Asks the engine for the page image at the thumbnail size; adapter items are
					// filled in OnPptGetSlidesBitmap, which is what lets later ticks skip this
					// page.
					mEvInterface.ISlideObjStartEx(mSlideImageWidth, mSlideImageHeight, PPTMainActivity.THUMBNAIL_QUALITY, PageNum);
				}

				// Reposts while not killed and the scan has not reached the last progress value.
				if( isDie == false && isFinish() == false ) {
					CMLog.d( LOG_CAT, "Next Handler Loop");
					Message nextTryMsg = this.obtainMessage();
					nextTryMsg.what = MSG_NEXT_PLAY;
					sendMessageDelayed(nextTryMsg, 400);
				}

			}
		}

		public void killHandlerLoop() {
			isDie = true;
		}

		public boolean isFinish() {
			// True when the scan has reached the seek bar's maximum; saveSeekBarHistroy stops
			// recording then.
			return mLastProgress == mPreviewSeekBar.getMax();
		}
	}
	private HandlerLoop mHandlerLoop = new HandlerLoop();

	/**
	 * Main-thread handler for view switches and actions requested from surface, renderer and
	 * engine callbacks.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_SHOW_NORMAL_VIEW:
				CMLog.d(LOG_CAT, "handleMessage MSG_SHOW_NORMAL_VIEW m_bChangeScreenForSlideShow =" +m_bChangeScreenForSlideShow);
				mSlideImage.setVisibility(View.VISIBLE);
				break;
			case MSG_SHOW_GL_VIEW:
				mSlideGLImage.setVisibility(View.VISIBLE);
				break;
			case MSG_NORMAL_VIEW_MODE:
				setViewMode(false);
				break;
			case MSG_GL_VIEW_MODE:
				setViewMode(true);
				break;
			case MSG_SET_ERASE:
				setEnableEraser();
				break;
			case MSG_NEXT_PLAY:
				// Shares the value 6 with the thumbnail tick, but this handler plays the next
				// page.
				onClickPlayNext();
				break;
			case MSG_CHANGE_MODE:
				int nMode = mSlideShowMode;
				// Reset first so onChangeMode, which ignores a request for the current mode,
				// applies the saved mode again.
				mSlideShowMode = SlideShowMode.NONE_MODE;
				onChangeMode(nMode);
				break;
			}
	
		}
	};

	/**
	 * Switches which surface shows the slide; a repeat call for the current choice is ignored.
	 * Going to GL only reveals the GL view; going to the plain surface reveals and fully redraws
	 * it before hiding the GL view.
	 */
	protected void setViewMode(boolean isUseGLES) {
		if(m_bIsUseGLES == isUseGLES) {
			return; // already updated;
		}

		m_bIsUseGLES = isUseGLES;
		CMLog.d(LOG_CAT, "m_bIsUseGLES = " +m_bIsUseGLES);

		if ( m_bIsUseGLES ) {
			mSlideGLImage.setVisibility(View.VISIBLE);
		} else {
			mSlideImage.setVisibility( View.VISIBLE );
			CMLog.d(LOG_CAT, "mSlideImage.getWidth() = " + mSlideImage.getWidth() +  "mSlideImage.getHeight() =" +mSlideImage.getHeight());
			mSlideImage.drawAllContents();
			mSlideGLImage.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * mSlideHandler codes posted by OnSaveDoc: restore the mode saved before the save (passed as
	 * arg1), then continue with whatever waited for the save.
	 */
	private static final int SLIDE_MESSAGE_CHANGE_MODE	= 201;
	private static final int SLIDE_MESSAGE_FILE_SAVED	= 202;

	private SlideShowSurfaceView.SlideShowSurfaceViewListener mSlideShowSurfaceViewListener = new SlideShowSurfaceView.SlideShowSurfaceViewListener() {

		@Override
		public void onSurfaceCreated(int width, int height) {
			// The plain surface becomes the shown view once it exists; if the engine reports a
			// pending next effect, the next page is played through mHandler.
			mHandler.sendEmptyMessage( MSG_NORMAL_VIEW_MODE );
			if( mEvInterface.IIsNextEffect() ) {
				mHandler.sendEmptyMessage(MSG_NEXT_PLAY);
			}
		}

		@Override
		public void onSurfaceChanged(int width, int height) {
			if( mEvInterface.IIsNextEffect() ) {
				mHandler.sendEmptyMessage(MSG_NEXT_PLAY);
			}
		}
	};

	private SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener mSlideShowGLSurfaceViewListener = new SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener() {

		@Override
		public void onSurfaceCreated(int width, int height) {

			CMLog.d(LOG_CAT, "SlideShowGLSurfaceViewListener width = " + width + "height = " + height);
			// Resizes the engine to the GL surface, starts the show in the renderer and asks for a
			// first frame.
			mEvInterface.IChangeScreen(1, width, height);
			mSlideGLImage.myRenderer.onStartSlideShow(width, height);
			mSlideGLImage.requestRender();
		}

		@Override
		public void onSurfaceChanged(int oldWidth, int oldHeight) {
		}

		@Override
		public void onSurfaceDestroyed() {
			// Restarts thumbnail loading once the GL surface is gone; HandlerLoop requests nothing
			// while the GL view is visible.
			mHandlerLoop.startHandlerLoop();
		}


	};

	private SlideShowGLRenderer.SlideShowGLRendererListener mSlideShowGLRendererListener = new SlideShowGLRenderer.SlideShowGLRendererListener() {

		@Override
		public void onStart(int width,int height) {
			// From here on GetBitmap and OnDrawBitmap serve the engine.
			mbSlideShow = true;
			if(isSupportSlideShow()) {
				// Starts at mSlideShowStartPage; the variant with the extra true argument is the
				// one used when effects are off.
				mEvInterface.ISlideShow(width, height, mSlideShowStartPage,0, 0, false);
			} else {
				mEvInterface.ISlideShow(width, height, mSlideShowStartPage,0, 0, false,true); // slide show effects not supported
			}
			if(m_bBroadcastMode) {
				// Peers learn the size and slide area of this surface so coordinates can be
				// exchanged.
				broadcastChangeResolution(width, height);
			}
		}

		@Override
		public void onContinue() {
			mEvInterface.SyncSlideShowContinue();
		}

		@Override
		public void onUpdateSeekBar() {
			updateSeekBarPos();
		}

		@Override
		public void onPlay(int nPlayType, int nPage) {
			int nCur = 0;

			// 1: previous, 2: next, 5: given page
			if( nPlayType == 1 ) {
				changeScreenForSlideShow();
				mEvInterface.SyncSlideShowPlay( 1 );
				updateSeekBarPos();
			} else if( nPlayType == 2 ) {
				changeScreenForSlideShow();
				mEvInterface.SyncSlideShowPlay( 2 );
				updateSeekBarPos();
			} else if( nPlayType == 5 ) {
				nCur = mEvInterface.IGetConfig().nCurPage;
				// Already on the requested page: nothing to play.
				if( nCur == nPage )
					return;
				changeScreenForSlideShow();
				mEvInterface.SyncSlideShowPlay( 5, nPage, -1 );
			}
		}

	};

	/**
	 * Taps and swipes on the slide reach the same page methods as the buttons; double tap does
	 * nothing.
	 */
	private SlideShowGestureProc.SlideShowGestureProcListener mSlideShowGestureProcListener = new SlideShowGestureProc.SlideShowGestureProcListener() {

		@Override
		public void onDoubleTapConfirmed() {

		}

		@Override
		public void onTouchPlayPrev() {
			onClickPlayPrev();
		}

		@Override
		public void onTouchPlayNext() {
			onClickPlayNext();
		}

	};

	/**
	 * Page buttons react on release, not on press. Pressing one marks it selected and disables the
	 * other so both cannot fire together; release clears the selection and calls onClickPage,
	 * which re-enables both.
	 */
	private View.OnTouchListener mOnClickListener = new View.OnTouchListener() {
		public boolean onTouch(View view, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				switch(view.getId()) {
				case R.id.slide_show_page_prev:
					mPrevPage.setSelected(true);
					mNextPage.setEnabled(false);
					break;
				case R.id.slide_show_page_next:
					mNextPage.setSelected(true);
					mPrevPage.setEnabled(false);
					break;
				}
			} else if(event.getAction() == MotionEvent.ACTION_UP) {
				mPrevPage.setSelected(false);
				mNextPage.setSelected(false);
				onClickPage(view);
			} else {
				// Other actions are not consumed.
				return false;
			}

			return true;
		}
	};

	/**
	 * Offers a slave a retry after a failed or broken connection; the text comes from
	 * mConnectMessage, set by mSlideHandler. OK reconnects and shows progress, Cancel marks the
	 * session ended and closes. It cannot be dismissed any other way.
	 */
	private void showConnectDialog() {
		mConnectDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME()).setMessage(mConnectMessage).setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ClientCommandManager.getInstance().reconnectSocket();
				startProgress();
			}

		}).setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_bBroadcastMasterEnd = true;
				onCloseSlideShow();
			}

		}).setCancelable(false).create();

		mConnectDialog.setCanceledOnTouchOutside(false);
		mConnectDialog.show();
	}

	private void startProgress() {
		// Cancelling this wait counts as giving up on the session, like Cancel in the connect
		// dialog.
		mProgressDialog = ProgressDialog.show(this, "", getString(R.string.bc_msg_progress_connect), true, true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				m_bBroadcastMasterEnd = true;
				onCloseSlideShow();
			}
		});

		mProgressDialog.show();
	}

	/**
	 * Safe to call with no dialog; always clears the field.
	 */
	private void stopProgress() {
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		mProgressDialog = null;
	}

	/**
	 * Drains the client's command queue on the main thread and applies each message to the local
	 * show, stopping when the queue is empty or a command raises the change or end flag. Reached
	 * through mSlideHandler message 100, which is skipped while saving, in single mode or once a
	 * slave must leave, so commands wait in the queue until then.
	 */
	public void applyRemoteCommands() {
		CommandMessageResponse cmdMesg = null;

		do {
			cmdMesg = ClientCommandManager.getInstance().getCommand();
			// Checked before each command so nothing is applied after a document change or session
			// end.
			if(cmdMesg == null || m_bBroadcastChange || m_bBroadcastMasterEnd) break;

			PageMoveMessage pageMoveMessage = null;
			MarkerOptionMessage markerOptionMessage = null;
			HIDActionMessage hidActionMessage = null;
			PenPositionMessage penPositionMessage = null;
			PointerOptionMessage pointerOptionMessage = null;
			PointerEventMessage pointerEventMessage = null;
			ContentAreaMessage contentAreaMessage = null;
			ChangeModeMessage changeModeMessage = null;
			MotionEvent dispatchMotion = null;
			OrientationMessage orientMsg = null;

			switch(cmdMesg.getCommandType()) {
			case 10: // page move
				// Resizes the engine first if the orientation changed since the last play.
				changeScreenForSlideShow();
				pageMoveMessage = new PageMoveMessage();
				pageMoveMessage.convertStrToObj(cmdMesg.getCommandValueString());
				// -2 and -1 are relative moves, any other value an absolute page. Each move stops
				// the effect straight away, so a slave shows the page without the transition.
				switch( pageMoveMessage.getPageNumber() ) {
				case -2: // previous
					mEvInterface.SyncSlideShowPlay( 1 );
					mEvInterface.SyncStopSlideEffect();
					updateSeekBarPos();
					break;
				case -1: // next
					mEvInterface.SyncSlideShowPlay( 2 );
					mEvInterface.SyncStopSlideEffect();
					updateSeekBarPos();
					break;
				default:
					mEvInterface.SyncSlideShowPlay( 5, pageMoveMessage.getPageNumber(), -1 );
					mEvInterface.SyncStopSlideEffect();
					updateSeekBarPos();
					break;
				}
				break;
			case 11: // change mode
				changeModeMessage = new ChangeModeMessage();
				changeModeMessage.convertStrToObj(cmdMesg.getCommandValueString());
				onChangeMode(changeModeMessage.getMode());
				break;
			case 12: // marker option
				markerOptionMessage = new MarkerOptionMessage();
				markerOptionMessage.convertStrToObj(cmdMesg.getCommandValueString());
				// Setting the option mode first makes onChangeMode(MARKER_MODE) run even when
				// already in marker mode, so the received type, thickness and color reach the
				// engine through onChangeMarker.
				mSlideShowMode = SlideShowMode.MARKER_OPTION_MODE;
				mMarkerOption.initOptions(markerOptionMessage.getMode(), markerOptionMessage.getThickness(), markerOptionMessage.getColor());
				onChangeMode(SlideShowMode.MARKER_MODE);
				break;
			case 13: // HID action
				hidActionMessage = new HIDActionMessage();
				hidActionMessage.convertStrToObj(cmdMesg.getCommandValueString());
				// Coordinates go through correctResolution() before the input is replayed into the
				// engine; pen input marks mbChangeDocument so closing offers to save.
				hidActionMessage.correctResolution();
				mEvInterface.IHIDAction(hidActionMessage.getAction(), hidActionMessage.getX(), hidActionMessage.getY(), 0, hidActionMessage.getTime(), hidActionMessage.getPressLevel());
				mbChangeDocument = true;
				break;
			case 14: // pen position
				penPositionMessage = new PenPositionMessage();
				penPositionMessage.convertStrToObj(cmdMesg.getCommandValueString());
				penPositionMessage.correctResolution();
				mEvInterface.ISetPenPosition(penPositionMessage.getX(), penPositionMessage.getY(), penPositionMessage.getTime(), penPositionMessage.getPressLevel(), penPositionMessage.getCount());
				mbChangeDocument = true;
				break;
			case 15: // pointer option
				pointerOptionMessage = new PointerOptionMessage();
				pointerOptionMessage.convertStrToObj(cmdMesg.getCommandValueString());
				mPointerDraw.setColor(pointerOptionMessage.getColor());
				break;
			case 16: // pointer event
				pointerEventMessage = new PointerEventMessage();
				pointerEventMessage.convertStrToObj(cmdMesg.getCommandValueString());
				pointerEventMessage.correctResolution();
				// Builds a synthetic touch from the received action and position and hands it to
				// the pointer overlay as if the user had touched it.
				dispatchMotion = MotionEvent.obtain(0, 0, pointerEventMessage.getAction(), pointerEventMessage.getX(), pointerEventMessage.getY(), 0);
				dispatchMotion.setAction(pointerEventMessage.getAction());
				dispatchMotion.setLocation(pointerEventMessage.getX(), pointerEventMessage.getY());
				mPointerDraw.onTouch(dispatchMotion);
				break;
			case 20: // content area
				contentAreaMessage = new ContentAreaMessage();
				contentAreaMessage.convertStrToObj(cmdMesg.getCommandValueString());
				// The server's size and slide area, kept next to the client's own from
				// broadcastChangeResolution.
				ClientCommandManager.getInstance().setServerArea(contentAreaMessage.getWidth(), contentAreaMessage.getHeight(), contentAreaMessage.getArea());
				break;
			case 17: // clear all pen
				// Mirrors the master's erase-all: eraser deselected, back to marker mode, then all
				// pen marks cleared.
				if( mEraserMode != null )
					mEraserMode.setSelected( false );
				onChangeMode(SlideShowMode.MARKER_MODE);
				mEvInterface.ISetClearAllPen();
				break;
				
			case 18: // orientation
				orientMsg = new OrientationMessage();
				orientMsg.convertStrToObj(cmdMesg.getCommandValueString());
				setOrientation(orientMsg.getOrientation());
				break;
			case 106:
				// Only while the client runs; the server closed the connection, so the user is
				// told and the session ends.
				if(ClientCommandManager.getInstance().isRunning()) {
					Toast.makeText(SlideShowActivity.this, R.string.bc_err_connection_closed, Toast.LENGTH_SHORT).show();
					m_bBroadcastMasterEnd = true;
					onCloseSlideShow();
				}
				break;
			case 107:
				// Same handling for a connection error.
				if(ClientCommandManager.getInstance().isRunning()) {
					Toast.makeText(SlideShowActivity.this, R.string.bc_err_connection_except, Toast.LENGTH_SHORT).show();
					m_bBroadcastMasterEnd = true;
					onCloseSlideShow();
				}
				break;
			case 108: // document changed on the server
				if(ClientCommandManager.getInstance().isRunning()) {
					// Flag first, pause the client rather than end it, then close;
					// onCloseSlideShow and onFinish read the flag to show the change message and
					// keep the client for the next document.
					m_bBroadcastChange = true;
					ClientCommandManager.getInstance().pauseClient();
					onCloseSlideShow();
				}
				break;
			}
		} while(cmdMesg != null && !m_bBroadcastChange && !m_bBroadcastMasterEnd);
	}
	
	private void setOrientation(int orientation)
	{
		// 0 unlocks rotation, 2 locks landscape, anything else portrait. These match
		// Configuration.ORIENTATION_UNDEFINED, ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT, so
		// a value saved from getConfiguration().orientation restores the same lock.
		if(orientation == 0)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);	
		else if( orientation == 2)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
			
	}

	/**
	 * Moves one step forward: the next effect or the next page. Every call first stops the
	 * thumbnail loop and any video; a slave following the master ignores local navigation.
	 */
	public void onClickPlayNext() {
		mHandlerLoop.stopHandlerLoop();
		videoStop();

		if(isBroadcastSlave() && !isBroadcastSingle()) return;
		if( isSupportSlideShow() ) {
			// At the last page with no effect left, hides the plain surface and shows a finished
			// toast instead of moving; onClickPlayPrev shows the slide again.
			if( mEvInterface.IGetConfig().nTotalPages == mEvInterface.IGetConfig().nCurPage
					&& mEvInterface.SyncIIsNoneEffect( 2, 0 ) ){
				mSlideImage.setVisibility( View.INVISIBLE );
				Toast m_toast = Toast.makeText( this, R.string.dm_slideshow_finished, Toast.LENGTH_SHORT );
				m_toast.setGravity( Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100 );
				m_toast.show();
				return;
			}

			// No effect pending for this step: play directly on the plain surface. Otherwise the
			// GL renderer plays the transition and the GL view is brought to the front.
			if( mEvInterface.SyncIIsNoneEffect( 2, 0 ) ) {
				changeScreenForSlideShow();
				mEvInterface.SyncSlideShowPlay( 2 );
				updateSeekBarPos();
			} else {
				mSlideGLImage.myRenderer.onPlaySlideShow(2,0);
				setViewMode(true);
				mSlideGLImage.requestRender();
			}
		} else {
			// Effects off: advance without them and stop anything still running.
			mEvInterface.SyncSlideShowPlay( 2, false );
			mEvInterface.SyncStopSlideEffect();
			updateSeekBarPos();
		}

		// The master relays the move to every client.
		if(isBroadcastMaster()) {
			ServerCommandManager.getInstance().sendPageNext();
		}
	}

	public void onClickPlayPrev() {
		mHandlerLoop.stopHandlerLoop();
		videoStop();
		if(isBroadcastSlave() && !isBroadcastSingle()) return;

		if( isSupportSlideShow() ) {
			if( mEvInterface.IGetConfig().nTotalPages == mEvInterface.IGetConfig().nCurPage
					&& mEvInterface.SyncIIsNoneEffect( 2, 0 ) ){
				// On the hidden last page a backward step only shows the slide again and does not
				// move.
				if( mSlideImage.getVisibility() == View.INVISIBLE ) {
					mSlideImage.setVisibility( View.VISIBLE );
					return;
				}
			}

			if( mEvInterface.SyncIIsNoneEffect( 1, 0 ) ) {
				changeScreenForSlideShow();
				mEvInterface.SyncSlideShowPlay( 1 );
				updateSeekBarPos();
			} else {
				mSlideGLImage.myRenderer.onPlaySlideShow(1,0);
				setViewMode(true);
				mSlideGLImage.requestRender();
			}
		} else {
			mEvInterface.SyncSlideShowPlay( 1, false );
			mEvInterface.SyncStopSlideEffect();
			updateSeekBarPos();
		}

		if(isBroadcastMaster()) {
			ServerCommandManager.getInstance().sendPagePrev();
		}
	}

	/**
	 * Jumps to a page, from the seek bar, with the same effect choice, slave check and relay as
	 * the next and previous steps.
	 */
	public void onClickPlayPage( int nPage ) {
		mHandlerLoop.stopHandlerLoop();
		videoStop();
		if(isBroadcastSlave() && !isBroadcastSingle()) return;
		
		if( isSupportSlideShow() ) {
			if( mEvInterface.SyncIIsNoneEffect( 5, nPage ) ) {
				changeScreenForSlideShow();
				mEvInterface.SyncSlideShowPlay( 5, nPage, -1 );
				updateSeekBarPos();
			} else {
				CMLog.d(LOG_CAT, "onClickPlayPage 1 ");
				mSlideGLImage.myRenderer.onPlaySlideShow(5,nPage);
				setViewMode(true);
				mSlideGLImage.requestRender();
			}
		} else {
			CMLog.d(LOG_CAT, "onClickPlayPage no Support 1 ");
			mEvInterface.SyncSlideShowPlay( 5, nPage, -1, false );
			mEvInterface.SyncStopSlideEffect();
			updateSeekBarPos();
		}

		if(isBroadcastMaster()) {
			broadcastPlayPage(nPage);
		}
	}

	public void broadcastPlayPage(int pageNumber) {
		ServerCommandManager.getInstance().sendPageMove(pageNumber);
	}

	public void broadcastChangeMode(int mode) {
		// Option and select modes are local UI states and are not sent.
		if(mode == SlideShowMode.MARKER_OPTION_MODE || mode == SlideShowMode.POINTER_OPTION_MODE || mode == SlideShowMode.SELECT_MODE) return;
		ServerCommandManager.getInstance().sendChangeMode(mode);
	}

	public void broadcastPointerOption(int color) {
		ServerCommandManager.getInstance().sendPointerOption(color);
	}

	public void broadcastMarkerOption(int type, int thickness, int color, int transparency) {
		ServerCommandManager.getInstance().sendMarkerOption(type, thickness, color, transparency);
	}

	/**
	 * Reads the slide area for the current size. A master stores size and area in BCConfig and
	 * sends them to clients; a slave records its own with ClientCommandManager.
	 */
	private void broadcastChangeResolution(int width, int height) {
		Rect area = new Rect();
		mEvInterface.IGetSlideAreaForSlideShow(area);
		if(isBroadcastMaster()) {
			BCConfig.setWidth(width);
			BCConfig.setHeight(height);
			BCConfig.setArea(area);
			ServerCommandManager.getInstance().sendContentArea(width, height, area);
		} else {
			ClientCommandManager.getInstance().setClientArea(width, height, area);
		}
	}

	public void broadcastEraseAll() {
		if(isBroadcastMaster()) {
			ServerCommandManager.getInstance().sendEraseAll();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		super.onCreate(savedInstanceState);

		setContentView( R.layout.slide_show );
		CMLog.d(LOG_CAT, "onCreate");
		mEvInterface = EvInterface.getInterface();
		// Without the shared engine interface there is nothing to show.
		if(mEvInterface == null) {
			finish();
			return;
		}
		Intent intent = getIntent();
		mbPPSFile = intent.getBooleanExtra("key_pps_file", false);
		mFilePath = intent.getStringExtra("PPT_FILEPATH");
		mInterfaceHandleAddress = intent.getIntExtra("InterfaceHandleAddress", 0);
		mSlideShowStartPage = intent.getIntExtra("START_PAGE_NUM", 0);
		// Thumbnail size defaults to 120 x 90 dp when the caller gives none.
		mSlideImageWidth = intent.getIntExtra("SLIDE_THUMBNAIL_IMAGE_WIDTH", Utils.dipToPixel(this, 120.0f));
		mSlideImageHeight = intent.getIntExtra("SLIDE_THUMBNAIL_IMAGE_HEIGHT", Utils.dipToPixel(this, 90.0f));

		// Landscape runs full screen; portrait sets no full-screen flag.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			m_OrientationPortrait = true;
		} else {
			m_OrientationPortrait = false;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		CMLog.d(LOG_CAT, "onCreate m_OrientationPortrait = "+m_OrientationPortrait);

		mCmdType = intent.getIntExtra("INTCMD", -1);

		// No handle passed in: create one. Without INTCMD it is kept in mInterfaceHandleAddress
		// and owned here; with INTCMD it becomes the engine's native handle, which
		// getInterfaceHandle returns from then on.
		if(mInterfaceHandleAddress == 0) {
			int tmpInterfaceHandleAddress = mEvInterface.IInitInterfaceHandleAddress();

			if(mCmdType == -1) {
				mInterfaceHandleAddress = tmpInterfaceHandleAddress;
			} else {
				mEvInterface.setNativeInterfaceHandle(tmpInterfaceHandleAddress);
			}
		}
		// Points the engine at this activity's handle before the page queries below.
		mEvInterface.SetInterfaceHandleAddress(getInterfaceHandle());

		mTotalPageNum = mEvInterface.IGetConfig().nTotalPages;
		// Finishes when the caller's document has no current page, unless this activity is going
		// to open a document itself.
		if( mEvInterface.IGetConfig().nCurPage <= 0 && mbPPSFile == false ) {
			finish();
		}

		WindowManager windowManager=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display dispMetrics=windowManager.getDefaultDisplay();

		// Shared thumbnail adapter; the seek-bar preview and HandlerLoop read and fill its items.
		mSlideDragNDropAdapter = SlideDragNDropAdapter.getInstance(this);
		mEvInterface.ISetListener(this, this, null, this, null, null);

		mSlideShowMain = (RelativeLayout)findViewById(R.id.slide_show_main);
		mSlideGLImage = (SlideShowGLSurfaceView)findViewById(R.id.slide_show_gl_image);
		// Keeps the GL surface layered above the plain surface view.
		mSlideGLImage.setZOrderMediaOverlay(true);
		mSlideImage = (SlideShowSurfaceView)findViewById(R.id.slide_show_image);
		mPointerDraw = (PointerDrawView)findViewById(R.id.slide_show_pointer_draw);

		mShowMode = (MarkerModeImageView)findViewById(R.id.slide_show_mode);
		mPrevPage = (ImageView)findViewById(R.id.slide_show_page_prev);

		mPreviewSeekBar = (SeekBar)findViewById(R.id.slide_show_preview_seekbar);
		mPreviewSeekBar.setOnTouchListener(mPreviewSeekbarListener);
		mPreviewImageFrameLayout = (FrameLayout)findViewById(R.id.slide_show_preview_image);

		mNextPage = (ImageView)findViewById(R.id.slide_show_page_next);
		mClose = (ImageView)findViewById(R.id.slide_show_close);

		mPrevPage.setOnTouchListener(mOnClickListener);
		mNextPage.setOnTouchListener(mOnClickListener);
		mPrevPage.setEnabled( true );
		mNextPage.setEnabled( true );

		mSettings = (ImageView)findViewById(R.id.slide_show_settings);
		mEraserMode = (ImageView)findViewById(R.id.slide_show_eraser);
		mEraserAllMode = (ImageView)findViewById(R.id.slide_show_eraserall);

		m_VideoFrame		= (RelativeLayout)findViewById(R.id.videoframelayout);
		mVideobtn			= (ImageView)findViewById(R.id.slide_video_btn);
		mVideo		= (VideoView)findViewById(R.id.videoview);
		mVideo.setZOrderOnTop(true);
		// Gesture Proc		
		mGestureProc = new SlideShowGestureProc(this, mSlideShowGestureProcListener, mSlideGLImage, mSlideImage, mPointerDraw,true);
		mSlideGLImage.setEvInterface( mEvInterface );
		mSlideGLImage.setSlideShowSurfaceViewListener( mSlideShowGLSurfaceViewListener );
		mGLGestureProc = new SlideShowGestureProc(this, mSlideShowGestureProcListener, mSlideGLImage, mSlideImage, mPointerDraw,false);
		
		mSlideImage.setEvInterface( mEvInterface );
		mSlideImage.setSlideShowSurfaceViewListener( mSlideShowSurfaceViewListener );
		mSlideGLImage.myRenderer.setSlideShowGLRendererListener( mSlideShowGLRendererListener );

		// The plain surface starts hidden; setViewMode(false) or MSG_SHOW_NORMAL_VIEW reveals it
		// later.
		mSlideImage.setVisibility( View.INVISIBLE );

		mRemovedViewQueue = new LinkedList<View>();
		mSeekBarMoveHistory = new Stack<Integer>();

		// Long press shows a tooltip matching the current mode; other modes show none but the
		// press is still consumed.
		mSettings.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					if(mSlideShowMode ==  SlideShowMode.MARKER_MODE)
						Utils.slideshowToolTip(SlideShowActivity.this, mSlideShowMain, mSettings, R.string.slide_show_tooltip_pen_setting,
								m_OrientationPortrait);
					else if(mSlideShowMode ==  SlideShowMode.POINTER_MODE)
						Utils.slideshowToolTip(SlideShowActivity.this, mSlideShowMain, mSettings, R.string.slide_show_tooltip_pointer_setting,
								m_OrientationPortrait);							
					return true;
				}
			}
		);

		mEraserMode.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					Utils.slideshowToolTip(SlideShowActivity.this, mSlideShowMain, mEraserMode, R.string.slide_show_tooltip_erase,
							m_OrientationPortrait);
					return true;
				}
			}
		);

		mEraserAllMode.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					Utils.slideshowToolTip(SlideShowActivity.this, mSlideShowMain, mEraserAllMode, R.string.slide_show_tooltip_erase_all,
							m_OrientationPortrait);
					return true;
				}
			}
		);

		if(CMModelDefine.HOME.USE_BROADCAST(getApplicationContext()))
		{
			m_bBroadcastMode = intent.getBooleanExtra("key_broadcast_mode", false);
			m_bBroadcastMaster = intent.getBooleanExtra("key_broadcast_master", false);

			if(m_bBroadcastMode) {
				mTitleBar = (LinearLayout) findViewById(R.id.bc_title_bar);
				mTitleInfo = (LinearLayout) findViewById(R.id.po_broadcast_info);

				LinearLayout.LayoutParams ipTitle = (LinearLayout.LayoutParams) mTitleBar.getLayoutParams();
				// Title bar fixed at 40 dp in broadcast mode.
				ipTitle.height = Utils.dipToPixel(this, 40.0f);

				mLayoutImageMode = (LinearLayout) findViewById(R.id.title_menu_mode_layout);
				mImageMode = (MarkerModeImageView) findViewById(R.id.title_menu_mode);
				mImageSettings = (ImageView) findViewById(R.id.title_menu_settings);
				mImageEraser = (ImageView) findViewById(R.id.title_menu_eraser);
				mImageEraseAll = (ImageView) findViewById(R.id.title_menu_eraseall);
				mBtnBluetooth = (ImageButton) findViewById(R.id.title_menu_bluetooth);
				mBtnChange = (ImageButton) findViewById(R.id.title_menu_change);
				mBtnSave = (ImageButton) findViewById(R.id.title_menu_save);
				mBtnAlone = (ImageButton) findViewById(R.id.title_menu_alone);
				mBtnClose = (ImageButton) findViewById(R.id.title_menu_close);

				mBtnBluetooth.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, mBtnBluetooth, R.string.bc_tooltip_room_search);
						return true;
					}
				});
				mBtnChange.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, mBtnChange, R.string.bc_tooltip_change_document);
						return true;
					}
				});
				mBtnSave.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, mBtnSave, R.string.bc_tooltip_save);
						return true;
					}
				});
				mBtnAlone.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if(m_bBroadcastSingle)
							Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, mBtnAlone, R.string.bc_tooltip_alone_off);
						else
							Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, mBtnAlone, R.string.bc_tooltip_alone_on);
						return true;
					}
				});
				mBtnClose.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, mBtnClose, R.string.bc_tooltip_close);
						return true;
					}
				});

				mTextTitleInfo = (TextView) findViewById(R.id.po_broadcast_info_text);

				mTitleBar.setVisibility(View.VISIBLE);

				mBtnClose.setVisibility(View.VISIBLE);
				// Screen stays on while broadcasting; onFinish clears the flag.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

				// A master pushes the slide, image and pointer views 30 dp down and shows the
				// attendee info, plus the change and Bluetooth buttons when enabled.
				if(isBroadcastMaster()) {
					RelativeLayout.LayoutParams lpSlide = (RelativeLayout.LayoutParams)mSlideGLImage.getLayoutParams();
					lpSlide.topMargin = Utils.dipToPixel(this, 30.0f);

					RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams)mSlideImage.getLayoutParams();
					lpImage.topMargin = Utils.dipToPixel(this, 30.0f);

					RelativeLayout.LayoutParams lpPointer = (RelativeLayout.LayoutParams)mPointerDraw.getLayoutParams();
					lpPointer.topMargin = Utils.dipToPixel(this, 30.0f);

					mTitleInfo.setVisibility(View.VISIBLE);

					if(CMModelDefine.B.USE_DOCUMENT_CHANGE()) {
						mBtnChange.setVisibility(View.VISIBLE);
					}
					if(BroadcastInfo.getInstance().useBluetooth()) {
						mBtnBluetooth.setVisibility(View.VISIBLE);
					}
				} else {
					// A slave allowed to save starts with mbChangeDocument set, so its close
					// always offers a save.
					if(BroadcastInfo.getInstance().allowSave() && isBroadcastSlave()) {
						mbChangeDocument = true;
						mBtnSave.setVisibility(View.VISIBLE);
					}
					// Every slave gets the button for navigating alone.
					mBtnAlone.setVisibility(View.VISIBLE);
				}
			}
		}

		// Buttons and option panels are positioned before the first mode is applied.
		setChangescreenbtn();
		onInitModeOption();
		onInitPointerOption();
		onInitMarkerOption();

		if(m_bBroadcastMode) {
			// Broadcast mode hides the on-screen controls; the title bar takes over, and
			// onChangeBroadcastView brings the page controls back for a master or a slave
			// navigating alone.
			mShowMode.setVisibility(View.GONE);
			mClose.setVisibility(View.GONE);
			mSettings.setVisibility(View.GONE);
			mEraserAllMode.setVisibility(View.GONE);
			mEraserMode.setVisibility(View.GONE);
			mPrevPage.setVisibility(View.GONE);
			mNextPage.setVisibility(View.GONE);
			mPreviewSeekBar.setVisibility(View.GONE);
			mModeOption.setVisibility(View.GONE);
			mPointerOption.setVisibility(View.GONE);
			mMarkerOption.setVisibility(View.GONE);
			// A master using Bluetooth listens for clients and asks to become discoverable when it
			// is not.
			if(BroadcastInfo.getInstance().useBluetooth() && isBroadcastMaster()) {
				BluetoothManager.startListen(this);
				if(!BluetoothManager.isDiscoverable())
				{
					setDiscoverableBluetooth();
				}
			}
			if(isBroadcastMaster()) {
				// Polls every 5 s until the activity is finishing: the attendee count (posted only
				// when it changes), Bluetooth discoverability and the Wi-Fi address. Results go to
				// mMasterHandler because this thread may not touch views.
				mBroadcastThread = new Thread() {
					private final int CHECK_CYCLE = 5000;
					private int mAttendeeCount = 0;

					@Override
					public void run() { 
						while(!isFinishing()) {
							int attendeeCount = ServerCommandManager.getInstance().getCurrentClientCount();
							if(mAttendeeCount != attendeeCount) {
								mAttendeeCount = attendeeCount;
								mMasterHandler.sendMessage(mMasterHandler.obtainMessage(MASTER_MSG_BROADCAST_INFO, attendeeCount, 0));
							}
							if(BroadcastInfo.getInstance().useBluetooth()) {
								mMasterHandler.sendMessage(mMasterHandler.obtainMessage(MASTER_MSG_BLUETOOTH_STATUS, BluetoothManager.isDiscoverable() ? 1 : 0, 0));
							}
							if(BroadcastInfo.getInstance().useWiFi()) {
								WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
								String address = BCUtils.getIPAddress(wifiManager);
								// No address posts MASTER_MSG_WIFI_CLOSED; a new one is stored in
								// BCConfig and reported once.
								if(address == null) {
									mMasterHandler.sendMessage(mMasterHandler.obtainMessage(MASTER_MSG_WIFI_CLOSED));
								} else if(!address.equals(BCConfig.getIPAddress())) {
									BCConfig.setIPAddress(address);
									mMasterHandler.sendMessage(mMasterHandler.obtainMessage(MASTER_MSG_WIFI_CHANGED));
								}
							}
							try {
								Thread.sleep(CHECK_CYCLE);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				};
				mBroadcastThread.start();
				mImageMode.setVisibility(View.VISIBLE);
				// Tells clients the current orientation through the onChangeScreen override.
				onChangeScreen(getOrientation());
			} else {
				// Slaves play without transition effects.
				setSupportSlideShow(false);
			}
		}

		// mSlideShowMode starts at NONE_MODE, so this always applies the slide-mode layout.
		onChangeMode(SlideShowMode.SLIDE_MODE);
		initSeekBarPos();

		if( mbPPSFile == true ) {
			// The GL view stays hidden until OnTotalLoadComplete shows it.
			mSlideGLImage.setVisibility( View.GONE );

			int locale = Utils.getCurrentLocaleType(getResources());

			mFilePath = intent.getStringExtra("key_pps_file_path");

			// Temp folder fallback: the custom path if one is configured, then a named folder,
			// then the default temp path, then the storage root. A subfolder per interface handle
			// keeps open documents apart.
			if (CMModelDefine.CUSTOM_TEMP_PATH.length() > 0) {
				mTempPath = FileUtils.makeDirectory(CMModelDefine.CUSTOM_TEMP_PATH, true, this);
			}

			if (mTempPath == null) {
				mTempPath = FileUtils.makeDirectory("polarisTemp", false, this);
			}

			if (mTempPath == null) {
				mTempPath = FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.TEMP_PATH, true, this);
			}

			if (mTempPath == null) {
				mTempPath = CMDefine.OfficeDefaultPath.SDROOT_PATH;
			}

			mTempPath = FileUtils.addPathDelemeter(mTempPath);

			mTempPath += getInterfaceHandle() + "/";
			FileUtils.makeDirectory(mTempPath, true, this);

			String bookMarkName   = null;

			// Opens the document at display size; the load callbacks below continue the setup.
			mEvInterface.IInitialize( dispMetrics.getWidth(), dispMetrics.getHeight() );
			mEvInterface.IOpen( mFilePath, dispMetrics.getWidth(), dispMetrics.getHeight(), 32, locale, 1, mTempPath, bookMarkName);

		}

		// A master records the file and display size for the server and starts with no document
		// change pending.
		if(m_bBroadcastMode && isBroadcastMaster()) {
			BCConfig.setFilePath(mFilePath);
			BCConfig.setWidth(dispMetrics.getWidth());
			BCConfig.setHeight(dispMetrics.getHeight());

			m_bBroadcastChange = false;
		}

		if(CMModelDefine.SAMSUNG.USE_SBEAM())
		{
			if(Utils.isJB())
			{
    			// When Utils.isJB() holds, mSbeamHelper receives the current file's URI each time
    			// the status bar collapses; otherwise NfcCallback supplies it on demand.
    			mSbeamHelper = new SbeamHelper(this, "text/DirectSharePolarisEditor");
    			IntentFilter intentFilter = new IntentFilter();
    			intentFilter.addAction("com.android.systemui.statusbar.COLLAPSED");
    			
    			mSbeamBroadcastReceiver = new BroadcastReceiver()
    			{
    			    @Override
    			    public void onReceive(Context context, Intent intent)
    			    {
    			        String action = intent.getAction();
    			        if (action.equals("com.android.systemui.statusbar.COLLAPSED"))
    			        {
    			           	File file = new File(mFilePath);
    			           	Uri[] uris = {Uri.fromFile(file)};
    			           	mSbeamHelper.setBeamUris(uris, SlideShowActivity.this, context);
    			        }
    			    }
    			};
    			registerReceiver(mSbeamBroadcastReceiver,intentFilter);
			}
			else
			{
			    //NFC
			    setNfcCallback();
			}
		}

		if (Utils.isICS())
		{
			HoveringManager.setHoveringButton(this);
		}
	}

	/**
	 * Outside broadcast mode, lines up the settings, eraser and erase-all buttons after the mode
	 * button: in a row to its right in portrait, in a column below it in landscape. Called again
	 * on each configuration change.
	 */
	private void setChangescreenbtn(){
		if(!m_bBroadcastMode){
			if( m_OrientationPortrait ) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);			
				RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);	
				RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);	

				layoutParams.addRule(RelativeLayout.RIGHT_OF,R.id.slide_show_mode);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,R.id.slide_show_mode);
				layoutParams2.addRule(RelativeLayout.RIGHT_OF,R.id.slide_show_settings);
				layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP,R.id.slide_show_settings);
				layoutParams3.addRule(RelativeLayout.RIGHT_OF,R.id.slide_show_eraser);
				layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_TOP,R.id.slide_show_eraser);

				mSettings.setLayoutParams(layoutParams);
				mEraserMode.setLayoutParams(layoutParams2);
				mEraserAllMode.setLayoutParams(layoutParams3);

			}else{
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);			
				RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);	
				RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);	

				layoutParams.addRule(RelativeLayout.BELOW,R.id.slide_show_mode);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,R.id.slide_show_mode);
				layoutParams2.addRule(RelativeLayout.BELOW,R.id.slide_show_settings);
				layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT,R.id.slide_show_settings);
				layoutParams3.addRule(RelativeLayout.BELOW,R.id.slide_show_eraser);
				layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT,R.id.slide_show_eraser);
				mSettings.setLayoutParams(layoutParams);
				mEraserMode.setLayoutParams(layoutParams2);
				mEraserAllMode.setLayoutParams(layoutParams3);

			}
			mSettings.requestLayout();
			mEraserMode.requestLayout();
			mEraserAllMode.requestLayout();
		}
	}

	/**
	 * Without INTCMD the handle is the one stored here; with it, the engine's native handle.
	 */
	private int getInterfaceHandle() {
		if(mCmdType == -1) {
			return mInterfaceHandleAddress;
		} else {
			return mEvInterface.getNativeInterfaceHandle();
		}
	}

	public boolean isBroadcastMaster() {
		// Both flags are read only when broadcast mode is on, so outside it neither role applies.
		return m_bBroadcastMode && m_bBroadcastMaster;
	}

	public boolean isBroadcastSlave() {
		return m_bBroadcastMode && !m_bBroadcastMaster;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rotation stops any running effect and video and then runs the effect-end path, which
		// brings the plain surface back.
		mEvInterface.SyncStopSlideEffect();
		OnPptSlideShowEffectEnd();
		videoStop();
		super.onConfigurationChanged(newConfig);
		CMLog.d(LOG_CAT, "onConfigurationChanged m_OrientationPortrait = "+m_OrientationPortrait);
		CMLog.d(LOG_CAT, "onConfigurationChanged getResources().getConfiguration().orientation = "+getResources().getConfiguration().orientation);
		// A flip in either direction sets m_bChangeScreenForSlideShow, so the next play resizes
		// the engine to the new surface.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(!m_OrientationPortrait){
				m_bChangeScreenForSlideShow = true;
				CMLog.d(LOG_CAT, "Configuration m_bChangeScreenForSlideShow = "+m_bChangeScreenForSlideShow);
			}
			m_OrientationPortrait = true;
		} else {
			if(m_OrientationPortrait) m_bChangeScreenForSlideShow = true;
			m_OrientationPortrait = false;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Option panels and buttons are placed again for the new orientation.
		setOptionPosition(mModeOption);
		setOptionPosition(mPointerOption);
		setOptionPosition(mMarkerOption);
			
		setChangescreenbtn();
	}
	
	@Override
	public void onChangeScreen(int orientation) {
		// A master passes its orientation to clients, which apply it through setOrientation.
		if(isBroadcastMaster())
			ServerCommandManager.getInstance().sendOrientation(orientation);
		super.onChangeScreen(orientation);	
	}
	

	public boolean isBroadcastSingle() {
		return m_bBroadcastMode && m_bBroadcastSingle;
	}

	/**
	 * Toggles a slave between following the master and navigating alone.
	 */
	public void changeSingleMode() {
		if(isBroadcastSingle()) {
			// Leaving: jump back to the page and play index saved on entering, drop the effect,
			// restore the orientation lock.
			mEvInterface.SyncSlideShowPlay(5, mAlonePageNum, mAlonePageIndex);
			mEvInterface.SyncStopSlideEffect();
			updateSeekBarPos();
			setOrientation(mLastOrientation);
		} else {
			// Entering: remember page, play index, mode and orientation, then unlock rotation.
			mAlonePageNum = mEvInterface.IGetConfig().nCurPage;
			mAlonePageIndex = mEvInterface.IGetSlideShowPlay(0, 0);
			mAloneSlideMode = mSlideShowMode;
			mLastOrientation = getResources().getConfiguration().orientation;
			setOrientation(0);
		}

		m_bBroadcastSingle = !m_bBroadcastSingle;
		if(m_bBroadcastSingle) {
			mBtnAlone.setImageResource(R.drawable.bc_actionbar_aloneoff);
			mBtnAlone.setContentDescription(getString(R.string.bc_tooltip_alone_off));

			// Reset so onChangeMode always applies, whatever mode was active.
			mSlideShowMode = SlideShowMode.NONE_MODE;
			onChangeMode(SlideShowMode.SLIDE_MODE);
		} else {
			mBtnAlone.setImageResource(R.drawable.bc_actionbar_aloneon);
			mBtnAlone.setContentDescription(getString(R.string.bc_tooltip_alone_on));

			mSlideShowMode = SlideShowMode.NONE_MODE;
			onChangeMode(mAloneSlideMode);
			// apply the remote commands received meanwhile
			mSlideHandler.sendEmptyMessage(100);
		}
	}

	/**
	 * Title-bar buttons in broadcast mode; the mode, settings and eraser buttons behave like their
	 * counterparts in onClickMode.
	 */
	public void onButtonClick(View v) {
		videoStop();
		if(v == mLayoutImageMode) {
			onChangeMode(SlideShowMode.SELECT_MODE);
		} else if(v == mImageSettings) {
			if(mSlideShowMode == SlideShowMode.SLIDE_MODE) {
				onChangeMode(SlideShowMode.SELECT_MODE);
			} else if(mSlideShowMode == SlideShowMode.POINTER_MODE) {
				onChangeMode(SlideShowMode.POINTER_OPTION_MODE);
			} else if(mSlideShowMode == SlideShowMode.MARKER_MODE) {
				onChangeMode(SlideShowMode.MARKER_OPTION_MODE);
			} else if(mSlideShowMode == SlideShowMode.ERASER_MODE) {
				onChangeMode(SlideShowMode.MARKER_MODE);
			}
		} else if(v == mImageEraser) {
			if(mImageEraser.isSelected()) {
				onChangeMode(SlideShowMode.MARKER_MODE);
			} else {
				onChangeMode(SlideShowMode.ERASER_MODE);
			}
		} else if(v == mImageEraseAll) {
			if( mImageEraser != null )
				mImageEraser.setSelected( false );
			mEvInterface.ISetClearAllPen();
			// Preset to eraser so switching to marker mode always applies, even when marker mode
			// is already active.
			mSlideShowMode = SlideShowMode.ERASER_MODE;
			onChangeMode(SlideShowMode.MARKER_MODE);
			if(isBroadcastMaster()) {
				broadcastEraseAll();
			}
		} else if(v == mBtnBluetooth) {
			if(!mBtnBluetooth.isSelected())
			{
				setDiscoverableBluetooth();
			}
		} else if(v == mBtnChange) {
			// Without pen marks the file picker opens at once; with marks the change flag is set
			// and the keep-or-save dialog leads on to onChangeDocument.
			if( mEvInterface.IIsPenDataForSlideShow() == 0 ) {
				onChangeDocument();
			} else {
				m_bBroadcastChange = true;
				if( mbPPSFile )
					showDialog( 38 );
				else
					showDialog( 37 );
			}
		} else if(v == mBtnSave) {
			onSave();
		} else if(v == mBtnAlone) {
			changeSingleMode();
		} else if(v == mBtnClose) {
			// Finish once any save finishes.
			mbSaveAndFinish = true;
			onCloseSlideShow();
		}
	}

	private int setDiscoverableBluetooth()
	{
		// Asks BluetoothManager to make this device discoverable, passing 300.
		return BluetoothManager.setDiscoverableBluetooth(this, 300);
	}

	/**
	 * Mode picker buttons get tooltips; the picker is positioned for the current role.
	 */
	private void onInitModeOption() {
		mModeOption = (LinearLayout) findViewById(R.id.slide_show_mode_option);

		mSlideMode = (ImageView) findViewById(R.id.slide_show_mode_slide);
		mPointerMode = (ImageView) findViewById(R.id.slide_show_mode_pointer);
		mMarkerMode = (ImageView) findViewById(R.id.slide_show_mode_marker);

		mSlideMode.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					Utils.slideshowToolTip(SlideShowActivity.this, mSlideShowMain, mSlideMode, R.string.slide_show_tooltip_slide,
							m_OrientationPortrait);
					return true;
				}
			}
		);

		mMarkerMode.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					Utils.slideshowToolTip(SlideShowActivity.this, mSlideShowMain, mMarkerMode, R.string.slide_show_tooltip_Pen,
							m_OrientationPortrait);
					return true;
				}
			}
		);

		mPointerMode.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					Utils.slideshowToolTip(SlideShowActivity.this, mSlideShowMain, mPointerMode, R.string.slide_show_tooltip_Pointer,
							m_OrientationPortrait);
					return true;
				}
			}
		);

		setOptionPosition(mModeOption);
	}

	private void onInitPointerOption() {
		mPointerOption = (LinearLayout) findViewById(R.id.slide_show_pointer_option);
		mPointerColor01 = (MarkerColorImageView) findViewById(R.id.slide_show_pointer_color01);
		mPointerColor02 = (MarkerColorImageView) findViewById(R.id.slide_show_pointer_color02);
		mPointerColor03 = (MarkerColorImageView) findViewById(R.id.slide_show_pointer_color03);
		mPointerColor04 = (MarkerColorImageView) findViewById(R.id.slide_show_pointer_color04);
		mPointerColor05 = (MarkerColorImageView) findViewById(R.id.slide_show_pointer_color05);
		mPointerColor01.initResource(getResources().getColor(R.color.slideshow_pointer_color01));
		mPointerColor02.initResource(getResources().getColor(R.color.slideshow_pointer_color02));
		mPointerColor03.initResource(getResources().getColor(R.color.slideshow_pointer_color03));
		mPointerColor04.initResource(getResources().getColor(R.color.slideshow_pointer_color04));
		mPointerColor05.initResource(getResources().getColor(R.color.slideshow_pointer_color05));

		Bundle extras = getIntent().getExtras();
		// Reads the color onFinish hands back as POINTER_COLOR and selects the swatch holding it.
		mPointerColor = extras.getInt("POINTER_COLOR", getResources().getColor(R.color.slideshow_pointer_color01));
		onGetPointerColor().setSelected(true);

		setOptionPosition(mPointerOption);
	}

	private void onInitMarkerOption() {
		mMarkerOption = (MarkerOptionsView) findViewById(R.id.slide_show_marker_option);

		Bundle extras = getIntent().getExtras();
		// Marker defaults when the caller gives none: type 0, thickness 10, first marker color.
		int markerType = extras.getInt("MARKER_TYPE", 0);
		int markerThickness = extras.getInt("MARKER_THICKNESS", 10);
		int markerColor = extras.getInt("MARKER_COLOR", getResources().getColor(R.color.marker_color01));
		mMarkerOption.initOptions(markerType, markerThickness, markerColor);

		setOptionPosition(mMarkerOption);
	}

	/**
	 * Lays out an option panel chosen by identity. A master pins panels along the top: the mode
	 * picker 182 x 45 dp at the left, pointer and marker panels 61 dp in. Otherwise landscape puts
	 * pointer and marker panels right of settings, 40 dp down, and portrait below settings, 60 dp
	 * in; the mode picker keeps its layout position.
	 */
	private void setOptionPosition(Object object) {
		if(object instanceof LinearLayout && mModeOption == (LinearLayout)object) {
			if(isBroadcastMaster()) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utils.dipToPixel(this, 182.0f), Utils.dipToPixel(this, 45.0f));
				layoutParams.leftMargin = Utils.dipToPixel(this, 0.0f);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				mModeOption.setLayoutParams(layoutParams);
			}
		} else  if(object instanceof LinearLayout && mPointerOption == (LinearLayout)object) {
			if(isBroadcastMaster()) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = Utils.dipToPixel(this, 61.0f);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				mPointerOption.setLayoutParams(layoutParams);
			}else {
				if( !m_OrientationPortrait ) {
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.RIGHT_OF,R.id.slide_show_settings);
					layoutParams.topMargin = Utils.dipToPixel(this, 40.0f);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,R.id.slide_show_settings);
					mPointerOption.setLayoutParams(layoutParams);	
				}else{
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.BELOW,R.id.slide_show_settings);
					layoutParams.leftMargin = Utils.dipToPixel(this, 60.0f);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,R.id.slide_show_settings);
					mPointerOption.setLayoutParams(layoutParams);			
				}

			}
		} else if(object instanceof MarkerOptionsView && mMarkerOption == (MarkerOptionsView)object) {
			if(isBroadcastMaster()) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utils.dipToPixel(this, 257.0f), RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = Utils.dipToPixel(this, 61.0f);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				mMarkerOption.setLayoutParams(layoutParams);
			} else {
				if( !m_OrientationPortrait ) {
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utils.dipToPixel(this, 257.0f), RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.RIGHT_OF,R.id.slide_show_settings);
					layoutParams.topMargin = Utils.dipToPixel(this, 40.0f);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,R.id.slide_show_settings);			
					mMarkerOption.setLayoutParams(layoutParams);
				}else{
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utils.dipToPixel(this, 257.0f), RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.leftMargin = Utils.dipToPixel(this, 60.0f);
					layoutParams.addRule(RelativeLayout.BELOW,R.id.slide_show_settings);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,R.id.slide_show_settings);
					mMarkerOption.setLayoutParams(layoutParams);				
				}

			}
		}
	}

	/**
	 * Finds the swatch whose color equals mPointerColor; returns null when none matches.
	 */
	private MarkerColorImageView onGetPointerColor() {
		MarkerColorImageView colorImageView = null;

		if(mPointerColor == mPointerColor01.getColor()) {
			colorImageView = mPointerColor01;
		} else if(mPointerColor == mPointerColor02.getColor()) {
			colorImageView = mPointerColor02;
		} else if(mPointerColor == mPointerColor03.getColor()) {
			colorImageView = mPointerColor03;
		} else if(mPointerColor == mPointerColor04.getColor()) {
			colorImageView = mPointerColor04;
		} else if(mPointerColor == mPointerColor05.getColor()) {
			colorImageView = mPointerColor05;
		}

		return colorImageView;
	}

	/**
	 * Picks the mode icon for the pointer color; the first swatch and any unmatched color use the
	 * plain pointer icon. The title-bar copy follows in broadcast mode.
	 */
	private void showModeButtonUpdate() {
		if(mPointerColor == mPointerColor02.getColor()) {
			mShowMode.setImageResource(R.drawable.slide_ico_pointer_yellow);
		} else if(mPointerColor == mPointerColor03.getColor()) {
			mShowMode.setImageResource(R.drawable.slide_ico_pointer_green);
		} else if(mPointerColor == mPointerColor04.getColor()) {
			mShowMode.setImageResource(R.drawable.slide_ico_pointer_blue);
		} else if(mPointerColor == mPointerColor05.getColor()) {
			mShowMode.setImageResource(R.drawable.slide_ico_pointer_violet);
		} else {
			mShowMode.setImageResource(R.drawable.slide_ico_pointer);
		}

		if(m_bBroadcastMode) {
			if(mPointerColor == mPointerColor02.getColor()) {
				mImageMode.setImageResource(R.drawable.slide_ico_pointer_yellow);
			} else if(mPointerColor == mPointerColor03.getColor()) {
				mImageMode.setImageResource(R.drawable.slide_ico_pointer_green);
			} else if(mPointerColor == mPointerColor04.getColor()) {
				mImageMode.setImageResource(R.drawable.slide_ico_pointer_blue);
			} else if(mPointerColor == mPointerColor05.getColor()) {
				mImageMode.setImageResource(R.drawable.slide_ico_pointer_violet);
			} else {
				mImageMode.setImageResource(R.drawable.slide_ico_pointer);
			}
		}
	}

	/**
	 * The mode button shows slide, pointer or a pen tinted with the marker color; select and none
	 * leave the icon alone.
	 */
	private void onChangeShowMode(int mode) {
		switch(mode) {
		case SlideShowMode.SLIDE_MODE:
			mShowMode.setImageResource(R.drawable.slide_ico_slide);
			break;
		case SlideShowMode.POINTER_MODE:
		case SlideShowMode.POINTER_OPTION_MODE:
			mShowMode.setImageResource(R.drawable.slide_ico_pointer);
			showModeButtonUpdate();
			break;
		case SlideShowMode.MARKER_MODE:
		case SlideShowMode.MARKER_OPTION_MODE:
		case SlideShowMode.ERASER_MODE:
			mShowMode.setColor(mMarkerOption.getColor());			
			mShowMode.setImageResource(R.drawable.slide_ico_pen);
			break;
		}

		if(m_bBroadcastMode) {
			switch(mode) {
			case SlideShowMode.SLIDE_MODE:
				mImageMode.setImageResource(R.drawable.slide_ico_slide);
				break;
			case SlideShowMode.POINTER_MODE:
			case SlideShowMode.POINTER_OPTION_MODE:
				mImageMode.setImageResource(R.drawable.slide_ico_pointer);
				showModeButtonUpdate();
				break;
			case SlideShowMode.MARKER_MODE:
			case SlideShowMode.MARKER_OPTION_MODE:
			case SlideShowMode.ERASER_MODE:
				mImageMode.setColor(mMarkerOption.getColor());
				mImageMode.setImageResource(R.drawable.slide_ico_pen);
				break;
			}
		}
	}

	private void onChangeMarker() {
		// Scales the option thickness by 72/10 with integer math: 10 gives 72, 3 gives 21.
		int thickness = mMarkerOption.getThickness() * 72 / 10;
		mEvInterface.ISetPenMode( 1, false );
		mEvInterface.ISetPenSize( thickness );
		mEvInterface.ISetPenColor( mMarkerOption.getColor() );
		mEvInterface.ISetPenTransparency( mMarkerOption.getTransparency() );

		// Peers receive the unscaled thickness and apply their own scaling through onChangeMarker.
		if(isBroadcastMaster())
			broadcastMarkerOption(mMarkerOption.getType(), mMarkerOption.getThickness(), mMarkerOption.getColor(), mMarkerOption.getTransparency());

		mEvInterface.IEditPageRedrawBitmap();
	}

	/**
	 * Applies a mode: icons, broadcast relay, selected buttons, engine pen settings, control
	 * visibility and gesture mode. A request for the current mode does nothing.
	 */
	private void onChangeMode(int mode) {
		if(mSlideShowMode != mode) {
			mSettings.setSelected(false);
			mEraserMode.setSelected(false);

			onChangeShowMode(mode);

			if(isBroadcastMaster()) {
				broadcastChangeMode(mode);
			}

			// SLIDE_STATUS also covers SLIDE_MODE and NONE_MODE.
			int[] status = SlideShowStatus.SLIDE_STATUS;
			switch(mode) {
			case SlideShowMode.POINTER_MODE:
				status = SlideShowStatus.POINTER_STATUS;
				mSettings.setContentDescription(getString(R.string.slide_show_tooltip_pointer_setting));
				mPointerDraw.setColor(mPointerColor);
				break;
			case SlideShowMode.POINTER_OPTION_MODE:
				status = SlideShowStatus.POINTER_OPTION_STATUS;
				mSettings.setSelected(true);
				break;
			case SlideShowMode.MARKER_MODE:
				// The erasers are usable only when the current page has pen marks.
				int nPage = mEvInterface.IGetConfig().nCurPage;
				int nRet = mEvInterface.IIsPenDataForSlideShow( nPage );
				if( nRet == 0 ){
					mEraserMode.setEnabled( false );
					mEraserAllMode.setEnabled( false );
				}else{
					mEraserMode.setEnabled( true );
					mEraserAllMode.setEnabled( true );
				}
				status = SlideShowStatus.MARKER_STATUS;
				mSettings.setContentDescription(getString(R.string.slide_show_tooltip_pen_setting));
				onChangeMarker();
				break;
			case SlideShowMode.MARKER_OPTION_MODE:
				status = SlideShowStatus.MARKER_OPTION_STATUS;
				mSettings.setSelected(true);
				break;
			case SlideShowMode.ERASER_MODE:
				status = SlideShowStatus.ERASER_STATUS;
				mEraserMode.setSelected(true);
				mEvInterface.ISetPenMode( 9, false );
				break;
			case SlideShowMode.SELECT_MODE:
				status = SlideShowStatus.SELECT_STATUS;
				// Marks the button of the mode being left so Back in onBackPressed can return to
				// it.
				mSlideMode.setSelected(false);
				mPointerMode.setSelected(false);
				mMarkerMode.setSelected(false);
				if(mSlideShowMode == SlideShowMode.SLIDE_MODE) {
					mSlideMode.setSelected(true);
				} else if(mSlideShowMode == SlideShowMode.POINTER_MODE) {
					mPointerMode.setSelected(true);
				} else if(mSlideShowMode == SlideShowMode.MARKER_MODE || mSlideShowMode == SlideShowMode.ERASER_MODE) {
					mMarkerMode.setSelected(true);
				}
				break;
			}

			// Title-bar copies follow the on-screen buttons' selected and enabled states.
			if(m_bBroadcastMode) {
				mImageSettings.setSelected(mSettings.isSelected());
				mImageEraser.setSelected(mEraserMode.isSelected());
				mImageEraser.setEnabled(mEraserMode.isEnabled());
				mImageEraseAll.setEnabled(mEraserAllMode.isEnabled());
			}

			// Stored before the layout step because onChangeBroadcastView reads it.
			mSlideShowMode = mode;

			if(CMModelDefine.HOME.USE_BROADCAST(this)  && m_bBroadcastMode) {
				onChangeBroadcastView();
			} else {
				// Outside broadcast mode the status array drives visibility, indexed as in
				// SlideShowStatus; the pointer overlay shows only in the pointer modes and keeps
				// its state while selecting.
				mGestureProc.setSlideShowMode(mSlideShowMode);
				mGLGestureProc.setSlideShowMode(mSlideShowMode);
				mShowMode.setVisibility(status[0]);
				mClose.setVisibility(status[0]);
				mSettings.setVisibility(status[1]);
				mEraserAllMode.setVisibility(status[2]);		
				mEraserMode.setVisibility(status[2]);		
				mPrevPage.setVisibility(status[3]);
				mNextPage.setVisibility(status[3]);
				mModeOption.setVisibility(status[4]);
				mPointerOption.setVisibility(status[5]);
				mMarkerOption.setVisibility(status[6]);

				if(mSlideShowMode == SlideShowMode.POINTER_MODE || mSlideShowMode == SlideShowMode.POINTER_OPTION_MODE) {
					mPointerDraw.setVisibility(View.VISIBLE);
				} else if(mSlideShowMode == SlideShowMode.SELECT_MODE) {
					// the pointer view keeps its visibility while selecting a mode
				} else {
					mPointerDraw.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Broadcast layout: page controls only for a master or a slave navigating alone, title-bar
	 * tools and option panels for the master by mode. Eraser mode leaves the title bar as it was.
	 */
	public void onChangeBroadcastView() {
		if(isBroadcastMaster() || isBroadcastSingle()) {
			mPrevPage.setVisibility(View.VISIBLE);
			mNextPage.setVisibility(View.VISIBLE);
			mPreviewSeekBar.setVisibility(View.VISIBLE);
		} else {
			mPrevPage.setVisibility(View.GONE);
			mNextPage.setVisibility(View.GONE);
			mPreviewSeekBar.setVisibility(View.GONE);
		}
		mGestureProc.setSlideShowMode(mSlideShowMode);
		mGLGestureProc.setSlideShowMode(mSlideShowMode);

		if(isBroadcastMaster()) {
			mModeOption.setVisibility(View.GONE);
			mPointerOption.setVisibility(View.GONE);
			mMarkerOption.setVisibility(View.GONE);

			switch(mSlideShowMode) {
			case SlideShowMode.SLIDE_MODE:
				mImageSettings.setVisibility(View.GONE);
				mImageEraser.setVisibility(View.GONE);
				mImageEraseAll.setVisibility(View.GONE);
				break;
			case SlideShowMode.POINTER_MODE:
				mImageSettings.setVisibility(View.VISIBLE);
				mImageSettings.setContentDescription(getString(R.string.slide_show_tooltip_pointer_setting));
				mImageEraser.setVisibility(View.GONE);
				mImageEraseAll.setVisibility(View.GONE);
				break;
			case SlideShowMode.POINTER_OPTION_MODE:
				mImageSettings.setVisibility(View.VISIBLE);
				mImageEraser.setVisibility(View.GONE);
				mImageEraseAll.setVisibility(View.GONE);
				mPointerOption.setVisibility(View.VISIBLE);
				break;
			case SlideShowMode.MARKER_MODE:
				mImageSettings.setVisibility(View.VISIBLE);
				mImageSettings.setContentDescription(getString(R.string.slide_show_tooltip_pen_setting));
				mImageEraser.setVisibility(View.VISIBLE);
				mImageEraseAll.setVisibility(View.VISIBLE);
				break;
			case SlideShowMode.MARKER_OPTION_MODE:
				mImageSettings.setVisibility(View.VISIBLE);
				mImageEraser.setVisibility(View.VISIBLE);
				mImageEraseAll.setVisibility(View.VISIBLE);
				mMarkerOption.setVisibility(View.VISIBLE);
				break;
			case SlideShowMode.ERASER_MODE:
				break;
			case SlideShowMode.SELECT_MODE:
				mImageSettings.setVisibility(View.GONE);
				mImageEraser.setVisibility(View.GONE);
				mImageEraseAll.setVisibility(View.GONE);
				mModeOption.setVisibility(View.VISIBLE);
				break;
			}
		}

		if(mSlideShowMode == SlideShowMode.POINTER_MODE || mSlideShowMode == SlideShowMode.POINTER_OPTION_MODE) {
			mPointerDraw.setVisibility(View.VISIBLE);
		} else if(mSlideShowMode == SlideShowMode.SELECT_MODE) {
			// the pointer view keeps its visibility while selecting a mode
		} else {
			mPointerDraw.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles the on-screen mode buttons: the mode button opens the picker, settings opens the
	 * options of the current mode (or the picker in slide mode, or returns from eraser to marker),
	 * and the eraser toggles.
	 */
	public void onClickMode(View v) {
		videoStop();
		if(v == mShowMode) {
			onChangeMode(SlideShowMode.SELECT_MODE);
		} else if(v == mSettings) {
			if(mSlideShowMode == SlideShowMode.SLIDE_MODE) {
				onChangeMode(SlideShowMode.SELECT_MODE);
			} else if(mSlideShowMode == SlideShowMode.POINTER_MODE) {
				onChangeMode(SlideShowMode.POINTER_OPTION_MODE);
			} else if(mSlideShowMode == SlideShowMode.MARKER_MODE) {
				onChangeMode(SlideShowMode.MARKER_OPTION_MODE);
			} else if(mSlideShowMode == SlideShowMode.ERASER_MODE) {
				onChangeMode(SlideShowMode.MARKER_MODE);
			}
		} else if(v == mEraserMode) {
			if(mEraserMode.isSelected()) {
				onChangeMode(SlideShowMode.MARKER_MODE);
			} else {
				onChangeMode(SlideShowMode.ERASER_MODE);
			}
		} else if(v == mSlideMode) {
			onChangeMode(SlideShowMode.SLIDE_MODE);
		} else if(v == mPointerMode) {
			onChangeMode(SlideShowMode.POINTER_MODE);
		} else if(v == mMarkerMode) {
			onChangeMode(SlideShowMode.MARKER_MODE);
		}
	}

	/**
	 * Same steps as erase-all in onButtonClick; broadcastEraseAll sends only on a master.
	 */
	public void onClickEraserAll( View v ) {
		if( mEraserMode != null )
			mEraserMode.setSelected( false );
		mEvInterface.ISetClearAllPen();
		mSlideShowMode = SlideShowMode.ERASER_MODE;
		onChangeMode(SlideShowMode.MARKER_MODE);
		broadcastEraseAll();
	}

	public void onClickPage(View v) {
		if(v == mPrevPage) {
			onClickPlayPrev();
		} else if(v == mNextPage) {
			onClickPlayNext();
		}

		// A page change wipes the pointer trail.
		if(mSlideShowMode == SlideShowMode.POINTER_MODE) {
			mPointerDraw.onClear();
		}
		// Undoes the disabling done on press in mOnClickListener.
		mPrevPage.setEnabled( true );
		mNextPage.setEnabled( true );
	}

	public void onClickClose(View v) {
		onCloseSlideShow();
	}

	public void onClickColor(View v) {
		// Taken before mPointerColor changes so the old swatch can be deselected.
		View view = onGetPointerColor();

		mPointerColor = ((MarkerColorImageView)v).getColor();
		showModeButtonUpdate();
		onChangeMode(SlideShowMode.POINTER_MODE);

		view.setSelected(false);
		v.setSelected(true);

		if(isBroadcastMaster()) {
			broadcastPointerOption(mPointerColor);
		}
	}

	public void onClickColorPicker(View v) {
		Intent intent = new Intent(this, ColorPickerActivity.class);
		intent.putExtra("color_value", mMarkerOption.getColor());
		// The chosen color comes back in onActivityResult as request 21.
		startActivityForResult(intent, 21);
	}

	public void setEnablePage( boolean set ) {
		mPrevPage.setEnabled( set );
		mNextPage.setEnabled( set );
	}

	/**
	 * Runs after each draw through MSG_SET_ERASE. In marker or eraser mode it enables the erasers
	 * only when the page has marks; with none it switches to marker mode, which ends eraser mode.
	 */
	public void setEnableEraser() {
		if( mSlideShowMode == SlideShowMode.MARKER_MODE || mSlideShowMode == SlideShowMode.ERASER_MODE ) {
			int nPage = mEvInterface.IGetConfig().nCurPage;
			int nRet = mEvInterface.IIsPenDataForSlideShow( nPage );

			if( nRet == 0 ) {
				mEraserMode.setEnabled( false );
				mEraserAllMode.setEnabled( false );
				onClickMode( mMarkerMode );
			} else {
				mEraserMode.setEnabled( true );
				mEraserAllMode.setEnabled( true );
			}

			if( m_bBroadcastMode ) {
				mImageEraser.setSelected(mEraserMode.isSelected());
				mImageEraser.setEnabled(mEraserMode.isEnabled());
				mImageEraseAll.setEnabled(mEraserAllMode.isEnabled());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 21) {				// color picker
			if(resultCode == RESULT_OK) {
				int color = data.getIntExtra("color_value", getResources().getColor(R.color.marker_color01));
				mMarkerOption.setOtherColor(color);
			}
		} else if(requestCode == 101) {
			// no op...
		} else if(requestCode == 12) {		// save as
			if(resultCode == RESULT_OK) {
				onSaveDocument(data.getStringExtra("key_new_file"));
			} else {
				// Save cancelled: stay open, unless a slave has to leave anyway.
				mbSaveAndFinish = false;

				if(isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd)) {
					onFinish();
				}
			}
		} else if(requestCode == 61) {		// change document
			if(resultCode == RESULT_OK) {
				String strPath = data.getStringExtra("key_broadcast_file_path");

				BCConfig.setFilePath(strPath);
				ServerCommandManager.getInstance().sendChangeDocument();

				// The change flag keeps the server running; onFinish relaunches with the new file.
				m_bBroadcastChange = true;
				m_strBroadcastChangeFile = strPath;
				onFinish();
			}
		} else if(requestCode == 30) {		// password
			if(resultCode == RESULT_OK) {
				onResultPassWordActivity(data);
			}
		}
	}

	/**
	 * The password screen returns its text in key_new_file; the literal exit abandons the show,
	 * anything else reopens the document with it.
	 */
	private void onResultPassWordActivity(Intent data) {
		String pass = data.getStringExtra("key_new_file");
		if(pass.equals("exit")) {
			finish();
			return;
		} else {
			mEvInterface.IOpenEx(mFilePath, pass, mTempPath);
		}
	}

	private void onChangeDocument() {
		// Starts in the current file's folder, or the folder stored under preference 15 when the
		// path has no parent.
		String currentPath = new File(mFilePath).getParent();
		if(currentPath == null) {
			currentPath = RuntimeConfig.getInstance().getStringPreference(this, 15, currentPath);
		}
		Intent intent = new Intent(this, FileSelectActivity.class);
		intent.putExtra("key_interanl_mode", 17);
		intent.putExtra("key_current_folder", currentPath);
		intent.putExtra("key_broadcast_file_path", mFilePath);
		startActivityForResult(intent, 61);
	}

	/**
	 * Shows the save progress dialog, parks the mode in NONE_MODE so gesture processors receive no
	 * drawing mode, then saves. OnSaveDoc completes the work; saving to a new path drops the old
	 * one from the engine's opened list.
	 */
	public void onSaveDocument(String strFileName) {
		showDialog(11);
		mSaveFilePath = strFileName;
		mbSaving = true;
		mSavedSlideMode = mSlideShowMode;
		onChangeMode(SlideShowMode.NONE_MODE);
		mEvInterface.ISaveDocument(mSaveFilePath);
		if(!mSaveFilePath.equals(mFilePath)) {
			mEvInterface.DeleteOpenedFileList(mFilePath);
		}
	}

	/**
	 * A tap outside a visible pointer or marker panel closes it back to its base mode and is
	 * consumed, so it does not also act on the slide.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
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
					if(mSlideShowMode == SlideShowMode.POINTER_OPTION_MODE) {
						onChangeMode(SlideShowMode.POINTER_MODE);
					} else if(mSlideShowMode == SlideShowMode.MARKER_OPTION_MODE) {
						onChangeMode(SlideShowMode.MARKER_MODE);
					}
					return true;
				}
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	public boolean isUseGLES() {
		return m_bIsUseGLES;
	}

	/**
	 * After the orientation flipped, the engine is resized to the plain surface once, before the
	 * next play, so that slide is drawn at the new size.
	 */
	private void changeScreenForSlideShow() {
		if(m_bChangeScreenForSlideShow && mSlideImage.getWidth() > 0 && mSlideImage.getHeight() > 0) {
			m_bChangeScreenForSlideShow = false;
			mEvInterface.IChangeScreen(1, mSlideImage.getWidth(), mSlideImage.getHeight());
		}
	}


	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// Keyboard control: arrows and page keys step, Escape finishes, digits build a page number
		// that Enter applies.
		switch(keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			onClickPage( mPrevPage );
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			onClickPage( mNextPage );
			break;
		// With no digits typed, Enter advances one page. Typed numbers above the page count are
		// clamped to the last page.
		case KeyEvent.KEYCODE_ENTER:
			// Enter with no digits typed acts as next.
			if( mnPageJump == 0 ) {
				onClickPage( mNextPage );
				break;
			}
			if( mnPageJump > mTotalPageNum )
				mnPageJump = mTotalPageNum;
			// Same effect choice as onClickPlayPage, without the broadcast relay.
			if( mEvInterface.SyncIIsNoneEffect( 5, mSlideShowStartPage ) ) {
				changeScreenForSlideShow();
				mEvInterface.SyncSlideShowPlay( 5, mnPageJump, -1 );
				updateSeekBarPos();
			} else {
				mSlideGLImage.myRenderer.onPlaySlideShow(5,mnPageJump);
				setViewMode(true);
				mSlideGLImage.requestRender();
			}
			mnPageJump = 0;
			break;
		case KeyEvent.KEYCODE_PAGE_UP:
			onClickPage( mPrevPage );
			break;
		case KeyEvent.KEYCODE_PAGE_DOWN:
			onClickPage( mNextPage );
			break;
		case KeyEvent.KEYCODE_ESCAPE:
			onFinish();
			break;
		case KeyEvent.KEYCODE_0:
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_5:
		case KeyEvent.KEYCODE_6:
		case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_8:
		case KeyEvent.KEYCODE_9:
			mnPageJump *= 10;
			// Builds the number digit by digit: typing 1 then 2 gives 12.
			mnPageJump += keyCode-KeyEvent.KEYCODE_0;
			break;
		}
		// Every key still reaches the default handling.
		return super.onKeyDown( keyCode, event );
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Another screen may have used the shared engine, so the handle and listeners are pointed
		// back here.
		mEvInterface.SetInterfaceHandleAddress(getInterfaceHandle());
		mEvInterface.ISetListener(this, this, null, this, null, null);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			m_OrientationPortrait = true;
		} else {
			m_OrientationPortrait = false;
		}
		CMLog.d(LOG_CAT, "onResume m_OrientationPortrait = "+m_OrientationPortrait);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		CMLog.d(LOG_CAT, "onDestory");
		// Detaches the touch listener from the surface in use and stops thumbnail loading for
		// good.
		if ( m_bIsUseGLES )
		{
			mSlideGLImage.setOnTouchListener(null);
		}else
		{
			mSlideImage.setOnTouchListener(null);
		}
		mVideo = null;
		mHandlerLoop.removeMessages(MSG_NEXT_PLAY);
		mHandlerLoop.killHandlerLoop();
		// A document opened here clears the shared adapter (except in broadcast mode) and deletes
		// its handle.
		if(mbPPSFile) {
			if(!m_bBroadcastMode)
			{
				mSlideDragNDropAdapter.onClear();
				mSlideDragNDropAdapter = null;
			}
			if(mInterfaceHandleAddress != 0) {
				mEvInterface.deleteInterfaceHandle(mInterfaceHandleAddress);
				mInterfaceHandleAddress = 0;
			}
		}

		if(mSlideGLImage != null) {Utils.unbindDrawables(mSlideGLImage.getRootView());
		}
		super.onDestroy();

		// The receiver exists only when registered in onCreate.
		if(mSbeamBroadcastReceiver != null)
		{
			unregisterReceiver(mSbeamBroadcastReceiver);
			mSbeamBroadcastReceiver = null;
		}
	}

	@Override
	protected void onRestart() {
		CMLog.d(LOG_CAT, "onRestart");

		// Resizes the engine to the plain surface, or to the display when the surface has no size
		// yet.
		if (mSlideImage != null && mSlideImage.getWidth() > 0 && mSlideImage.getHeight() > 0)
		{
			mEvInterface.IChangeScreen(0, mSlideImage.getWidth(), mSlideImage.getHeight());
		}
		else
		{
			WindowManager windowManager=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
			Display dispMetrics=windowManager.getDefaultDisplay();
			mEvInterface.IChangeScreen(0, dispMetrics.getWidth(), dispMetrics.getHeight());
		}

		super.onRestart();
	}

	@Override
	public void onBackPressed() {
		// Back leaves the picker for the mode whose button is marked, closes an option panel to
		// its base mode, and otherwise closes the show, finishing after any save.
		if(mSlideShowMode == SlideShowMode.SELECT_MODE) {
			if(mEraserMode.isSelected()) {
				onChangeMode(SlideShowMode.ERASER_MODE);
			} else if(mSlideMode.isSelected()) {
				onChangeMode(SlideShowMode.SLIDE_MODE);
			} else if(mPointerMode.isSelected()) {
				onChangeMode(SlideShowMode.POINTER_MODE);
			} else if(mMarkerMode.isSelected()) {
				onChangeMode(SlideShowMode.MARKER_MODE);
			}
		} else if(mSlideShowMode == SlideShowMode.POINTER_OPTION_MODE) {
			onChangeMode(SlideShowMode.POINTER_MODE);
		} else if(mSlideShowMode == SlideShowMode.MARKER_OPTION_MODE) {
			onChangeMode(SlideShowMode.MARKER_MODE);
		} else {
			mbSaveAndFinish = true;
			onCloseSlideShow();
		}
	}

	public void onSave() {
		// Saves in place when the folder is writable, otherwise asks for a new location.
		if(FileUtils.isSavableDirectory(mFilePath)) {
			onSaveDocument(mFilePath);
		} else {
			onSaveAsActivity();
		}
	}

	public void onSaveAsActivity()
	{
		int extentionType = mEvInterface.getDocFileExtentionType(mFilePath);
		int saveType = CheckSaveDocType(extentionType);
		
		int currentMenu = 0;		
		// The content mode passed on is the save type, as currentMenu is 0.
		int savePath = currentMenu + saveType;
  		String strFullPath = Environment.getExternalStorageDirectory().toString();
  		strFullPath = RuntimeConfig.getInstance().getStringPreference(this, 15, strFullPath);
  		// A slave's default name is the room title with the extension for the save type; others
  		// keep the current file name in the stored folder.
  		if(isBroadcastSlave()) {
			strFullPath += "/" + BroadcastInfo.getInstance().getRoomTitle()+ FileUtils.getFileExtension(saveType, true);
  		} else {
  			strFullPath += "/" + FileUtils.getFileName(mFilePath);
  		}

		Intent intent = new Intent(SlideShowActivity.this, SaveAsActivity.class);
		intent.putExtra("key_filename", extentionType);
		intent.putExtra("key_current_file", strFullPath);
		intent.putExtra("key_content_mode", savePath);
		intent.putExtra("key_save_menu", currentMenu);
		intent.putExtra("key_broadcast_mode", m_bBroadcastMode);
		startActivityForResult(intent, 12);
	}

	/**
	 * Close policy. A slave allowed to save with possible changes gets the save dialog; other
	 * slaves finish, noting a server document change. Elsewhere, pen marks lead to the save dialog
	 * for documents opened here or the keep-marks dialog otherwise; with no marks it finishes.
	 */
	public void onCloseSlideShow() {
		if(isBroadcastSlave()) {
			if(BroadcastInfo.getInstance().allowSave() && mbChangeDocument) {
				showDialog(38);
			} else {
				if(m_bBroadcastChange) {
					Toast.makeText(this, R.string.bc_msg_change_document, Toast.LENGTH_SHORT).show();
				}
				onFinish();
			}
		} else {
			if( mEvInterface.IIsPenDataForSlideShow() == 0 ) {
				onFinish();
			} else {
				if( mbPPSFile )
					showDialog( 38 );
				else
					showDialog( 37 );
			}
		}
	}

	/**
	 * Maps the engine's extension type to a save type. Four types use their own code only when
	 * SAVE_2007() holds and otherwise fall through to the next case: 19 gives 5 or else 2, 18
	 * gives 4 or else 1, 20 gives 6 or else 3, 40 gives 13 or else 12. Unknown types give 0.
	 */
	public int CheckSaveDocType(int nDocType)
	{
		int nType = 0;		
		switch(nDocType)
		{
			case 19:
				if( CMModelDefine.B.SAVE_2007() ) {
					nType = 5;
					break;
				}
			case 1:
				nType = 2;
				break;
			case 18:
				if( CMModelDefine.B.SAVE_2007() ) {
					nType = 4;
					break;
				}
			case 2:
				nType = 1;
				break;
			case 20:
				if( CMModelDefine.B.SAVE_2007() ) {
					nType = 6;
					break;
				}
			case 5:
				nType = 3;
				break;
			case 40:
				if( CMModelDefine.B.SAVE_2007() ) {
					nType = 13;
					break;
				}
			case 39:
				nType = 12;
				break;
		}
		
		return nType;
	}
	/**
	 * Tears down once: stops effect and video, drops pen data when asked, resets the pen mode,
	 * closes a document opened here, and returns settings to the caller. A master changing
	 * documents relaunches with the new file; otherwise the server or client is ended.
	 */
	private void onFinish() {
		CMLog.d(LOG_CAT, "onFinish");
		mEvInterface.SyncStopSlideEffect();
		if (!mbFinish) {
			mbFinish = true;
			if (mVideo != null && mVideo.isPlaying()) {
				mVideo.stopPlayback();
			}
			mVideo = null;

			if (mbDeletePenData) {
				mEvInterface.IDeletePenDataForSlideShow();
			}
			mEvInterface.ISetPenMode(0, false);

			// A document opened here also loses its temp folder and its engine document.
			if (mbPPSFile) {
				if (mTempPath != CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH) {
					FileUtils.deleteDirectory(mTempPath, true);
				}
				mEvInterface.DeleteOpenedFileList(mFilePath);
				mEvInterface.IClose();
			}

			if (mCmdType == -1 && mbPPSFile) {
				mEvInterface.deleteInterfaceHandle(mInterfaceHandleAddress);
				mInterfaceHandleAddress = 0;
			}

			// The pointer and marker settings go back in the caller's own intent, under the keys
			// onInitPointerOption and onInitMarkerOption read.
			if (!mbPPSFile) {
				Intent intent = getIntent();
				intent.putExtra("POINTER_COLOR", mPointerColor);
				intent.putExtra("MARKER_TYPE", mMarkerOption.getType());
				intent.putExtra("MARKER_THICKNESS", mMarkerOption.getThickness());
				intent.putExtra("MARKER_COLOR", mMarkerOption.getColor());
				setResult(RESULT_OK, intent);
			}

			if (isBroadcastMaster() && m_bBroadcastChange && m_strBroadcastChangeFile != null) {
				Intent intent = new Intent(this, OfficeLauncherActivity.class);
				intent.putExtra("key_filename", m_strBroadcastChangeFile);
				intent.putExtra("key_broadcast_mode", true);
				intent.putExtra("key_broadcast_master", true);
				startActivity(intent);
			}

			if (m_bBroadcastMode) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}

			if (isBroadcastMaster()) {
				// A document change keeps the server or client alive for the relaunched show.
				if (!m_bBroadcastChange) {
					ServerCommandManager.getInstance().endServer();
					((MyApplication) getApplication()).destoryBluetoothReceiver();
				}
			} else if (isBroadcastSlave()) {
				if (!m_bBroadcastChange) {
					ClientCommandManager.getInstance().endClient();
				}
			}

			System.gc();
			finish();
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog( id, dialog );
		switch (id){
		case 37:
		case 38:
			// Removes the dialog from the managed set so the next showDialog builds it again in
			// onCreateDialog with the message for the current state.
			removeDialog(id);
			break;
		}
	}

	private int mDlgId = 0;
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Remembered so onLocaleChange knows which dialog text to refresh.
		mDlgId = id;

		Dialog result;
		switch( id ){
		case 11:	// save progress
			result = DlgFactory.getInstance().createSaveProgressDlg(this);
			break;

		case 37:	// marker annotation confirm
			mConformMsgPopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
			.setMessage( getString( R.string.dm_slide_show_draw_conform ) )
			.setPositiveButton( R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Yes keeps the pen marks, No deletes them in onFinish; a master changing
					// documents goes on to the file picker instead of finishing.
					mbDeletePenData = false;
					if(isBroadcastMaster() && m_bBroadcastChange) {
						m_bBroadcastChange = false;
						onChangeDocument();
					} else {
						onFinish();
					}
				}
			})
			.setNegativeButton( R.string.cm_btn_no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mbDeletePenData = true;
					if(isBroadcastMaster() && m_bBroadcastChange) {
						m_bBroadcastChange = false;
						onChangeDocument();
					} else {
						onFinish();
					}
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				// Cancelling drops a pending document change and keeps the show open.
				public void onCancel(DialogInterface dialog) {
					if(isBroadcastMaster() && m_bBroadcastChange) {
						m_bBroadcastChange = false;
					}
				}
			})
			.setTitle( R.string.dm_slide_show_marker_annotation )
			.create();
			mConformMsgPopup.setCanceledOnTouchOutside(false);
			result = mConformMsgPopup;
			break;

		case 38:	// save confirm
			String message = getString( R.string.dm_slide_show_save_conform );
			// A slave allowed to save sees a message about the server's document change or a plain
			// save prompt.
			if(isBroadcastSlave() && BroadcastInfo.getInstance().allowSave()) {
				if(m_bBroadcastChange) {
					message = getString(R.string.bc_msg_change_document) + "\n" + getString(R.string.bc_msg_change_document_save);
				} else {
					message = getString(R.string.bc_msg_save_confirm);
				}
			}

			mConformMsgPopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
			.setTitle( R.string.dm_save )
			.setMessage( message )
			.setPositiveButton( R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Saves, then finishes once OnSaveDoc reports.
					onSave();
					mbSaveAndFinish = true;
				}
			})
			.setNegativeButton( R.string.cm_btn_no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if(isBroadcastMaster() && m_bBroadcastChange) {
						m_bBroadcastChange = false;
						onChangeDocument();
					} else {
						onFinish();
					}
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					if(isBroadcastMaster() && m_bBroadcastChange) {
						m_bBroadcastChange = false;
					}
					if(isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd)) {
						onFinish();
					}
				}
			})
			.create();
			mConformMsgPopup.setCanceledOnTouchOutside(false);

			// A slave that must leave has to answer Yes or No.
			if(isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd)) {
				mConformMsgPopup.setCancelable(false);
			}

			result = mConformMsgPopup;
			break;

		default:
			result = super.onCreateDialog(id, args);
			break;
		}
		return result;
	}

	/**
	 * Start page 1 or an empty document puts the thumb at 0, the last page at 100, anything else
	 * through getProgressFromPage.
	 */
	public void initSeekBarPos()
	{
		if( mSlideShowStartPage != 1 && mTotalPageNum != 0) {
			if( mSlideShowStartPage == mTotalPageNum )
				mPreviewSeekBar.setProgress(100);
			else {
				int nPos = getProgressFromPage (mSlideShowStartPage);
				mPreviewSeekBar.setProgress(nPos);
			}
		} else
			mPreviewSeekBar.setProgress(0);
	}

	/**
	 * First page maps to 0 and last to 100, so getProgressFromPage only handles pages in between.
	 */
	public void updateSeekBarPos() {
		int nCurPageNum = mEvInterface.IGetConfig().nCurPage;
		if (nCurPageNum == 1)
			mPreviewSeekBar.setProgress(0);
		else if (nCurPageNum == mTotalPageNum)
			mPreviewSeekBar.setProgress(100);
		else {

			int nPosition = getProgressFromPage(nCurPageNum);
			mPreviewSeekBar.setProgress(nPosition);

		}

	}

	public void positionPreviewImage(MotionEvent event) {
		// Mimic way how SeekBar calculates cursor position. See SeekBar.onDraw
		// and SeekBar.setThumbPos
		int available = mPreviewSeekBar.getWidth()
				- mPreviewSeekBar.getPaddingLeft()
				- mPreviewSeekBar.getPaddingRight();
		final Drawable d = mPreviewSeekBar.getProgressDrawable();
		final int thumbWidth = d.getIntrinsicWidth() / 2;
		available -= thumbWidth;
		// Thumb x in parent coordinates: the usable track width times progress/max, shifted by the
		// bar's left edge, padding and half the thumb width; the preview is then centred on it.
		int xPos = (int) ((available + mPreviewSeekBar.getThumbOffset() * 2)
				* mPreviewSeekBar.getScaleX() * mPreviewSeekBar.getProgress() / mPreviewSeekBar
				.getMax())
				+ mPreviewSeekBar.getLeft()
				+ mPreviewSeekBar.getPaddingLeft()
				+ thumbWidth / 2;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPreviewImageFrameLayout
				.getLayoutParams();
		if (event.getX() >= 0 && event.getX() <= mPreviewSeekBar.getWidth()) {
			// If position available, position preview image above the cursor.
			lp.leftMargin = xPos - mPreviewImageFrameLayout.getWidth() / 2;
		} else if (event.getX() < 0) {
			// When left of slideseekbar is touched,
			// position the preview image at the left edge of slideseekbar
			xPos = mPreviewSeekBar.getLeft();
			lp.leftMargin = xPos - mPreviewImageFrameLayout.getWidth() / 2
					+ mPreviewSeekBar.getPaddingLeft() + thumbWidth / 2;
		} else {
			// When right of slideseekbar is touched,
			// position the preview image at the right edge of slideseekbar
			xPos = mPreviewSeekBar.getRight();
			lp.leftMargin = xPos - mPreviewImageFrameLayout.getWidth() / 2
					- mPreviewSeekBar.getPaddingRight() - thumbWidth / 2;
		}
		mPreviewImageFrameLayout.setLayoutParams(lp);
	}

	/**
	 * Shows the thumbnail for the page under the finger, reusing the previous child view.
	 */
	public void addViewToPreviewIamgeLayout(MotionEvent event) {
		// Clear layout of image views by putting them back to a queue
		View child = mPreviewImageFrameLayout.getChildAt(0);
		mRemovedViewQueue.offer(child);
		mPreviewImageFrameLayout.removeAllViewsInLayout();
		// Add a image view to layout from exist image views
		int pageNumber;
		int progress;
		int totalPageNumber = mEvInterface.IGetConfig().nTotalPages;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Mimic way how SeekBar calculates cursor position.
			// See SeekBar.onDraw and SeekBar.setThumbPos
			int available = mPreviewSeekBar.getWidth()
					- mPreviewSeekBar.getPaddingLeft()
					- mPreviewSeekBar.getPaddingRight();
			final Drawable d = mPreviewSeekBar.getProgressDrawable();
			final int thumbWidth = d.getIntrinsicWidth() / 2;
			available -= thumbWidth;
			available += mPreviewSeekBar.getThumbOffset() * 2;
			// On press the progress is estimated from the touch x over the usable width, because
			// the seek bar has not moved yet: x 150 over 300 gives 50.
			progress = (int) ((event.getX() / available * mPreviewSeekBar.getScaleX()) * 100);
		} else {
			progress = mPreviewSeekBar.getProgress();
		}
		// Zero-based page index clamped to the valid range: 5 pages at progress 50 of 100 give
		// index 2, the third page.
		pageNumber = (totalPageNumber * progress / mPreviewSeekBar.getMax());

		if (pageNumber >= totalPageNumber)
			pageNumber = totalPageNumber - 1;
		else if (pageNumber < 0)
			pageNumber = 0;

		child = mSlideDragNDropAdapter.getView(pageNumber,mRemovedViewQueue.poll(), mPreviewImageFrameLayout);

		if (child != null) {
			mPreviewImageFrameLayout.addView(child);
		}

	}

	/**
	 * Spreads pages over 0..100: 5 pages give 25 per page, so page 3 maps to 50. Called only for
	 * pages other than the first and last.
	 */
	public int getProgressFromPage(int pageNumber) {
		float percent = 100.0f / (mTotalPageNum - 1);
		int progress = (int) (percent * (pageNumber-1));
		return progress;
	}

	/**
	 * Same mapping as getPageFromProgress, using the seek bar's current progress.
	 */
	public int getPageFromCurrentProgress() {
		float percent = (float) mPreviewSeekBar.getProgress() / 100.0f;
		int pageNumber = (int) (mTotalPageNum * percent) + 1;
		if (pageNumber < 1)
			pageNumber = 1;
		else if (pageNumber > mTotalPageNum)
			pageNumber = mTotalPageNum;
		return pageNumber;
	}

	/**
	 * Finds the page number for a seekbar progress.
	 * @param _progress 0~100
	 */
	public int getPageFromProgress(int _progress) {
		float percent = (float) _progress / 100.0f;
		// 5 pages at progress 50 give (int)2.5 + 1 = 3; progress 100 gives 6, clamped to 5.
		int pageNumber = (int) (mTotalPageNum * percent) + 1;
		if (pageNumber < 1)
			pageNumber = 1;
		else if (pageNumber > mTotalPageNum)
			pageNumber = mTotalPageNum;
		return pageNumber;
	}

	/**
	 * Moves the page under the thumb to the top of the history, keeping at most ten entries by
	 * dropping the oldest at the bottom. Stops recording once the forward scan has finished.
	 */
	public void saveSeekBarHistroy() {
		if( mHandlerLoop.isFinish() == true )
			return;

		int PageNum = getPageFromCurrentProgress();
		if (mSeekBarMoveHistory.isEmpty()) {
			mSeekBarMoveHistory.push(PageNum);
		} else if (mSeekBarMoveHistory.contains(PageNum)) {
			mSeekBarMoveHistory.remove((Integer) PageNum);
			mSeekBarMoveHistory.push(PageNum);
		} else {
			mSeekBarMoveHistory.push(PageNum);
		}
		if (mSeekBarMoveHistory.size() > 10) {
			mSeekBarMoveHistory.remove(0);
		}

	}

	private View.OnTouchListener mPreviewSeekbarListener = new View.OnTouchListener() {

		// Touches are consumed unused while a page button is held, because mOnClickListener
		// disables the other one then.
		public boolean onTouch(View v, MotionEvent event) {

			// No effect without page buttons enabled
			if (!mPrevPage.isEnabled() || !mNextPage.isEnabled()) {
				return true;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// ACTION_DOWN does not change progress,
				// so we have to position preview image manually
				CMLog.d(LOG_CAT, "mPreviewSeekbarListener MotionEvent.ACTION_DOWN Start");
				if (event.getX() >= 0 && event.getX() <= mPreviewSeekBar.getWidth()) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPreviewImageFrameLayout
							.getLayoutParams();
					lp.leftMargin = (int) event.getX();
					mPreviewImageFrameLayout.setLayoutParams(lp);
				}
				addViewToPreviewIamgeLayout(event);
				mPreviewImageFrameLayout.setVisibility(View.VISIBLE);
				saveSeekBarHistroy();
				break;
			case MotionEvent.ACTION_MOVE:
				CMLog.d(LOG_CAT, "mPreviewSeekbarListener MotionEvent.ACTION_MOVE Start");
				positionPreviewImage(event);
				addViewToPreviewIamgeLayout(event);
				saveSeekBarHistroy();
				break;
			case MotionEvent.ACTION_UP:
				CMLog.d(LOG_CAT, "mPreviewSeekbarListener MotionEvent.ACTION_UP Start");
				mPreviewImageFrameLayout.setVisibility(View.INVISIBLE);
				saveSeekBarHistroy();
				onClickPlayPage(getPageFromCurrentProgress());
				break;
			}
			// Returning false lets the seek bar move its own thumb.
			return false;
		}
	};

	/////////////////////////////////////////////////
	// normal display
	@Override
	public Bitmap GetBitmap(int w, int h) {
		// The engine draws into a bitmap from the plain surface once the show has started.
		if ( mbSlideShow )
		{
			CMLog.d(LOG_CAT, "GetBitmap =  width = " + w + " height= " + h);
			return mSlideImage.getBitmap(w, h);
		}

		return null;
	}


	//normal display
	@Override
	public void OnDrawBitmap(int nCallId, int bShowAutomap) {
		// A finished frame is shown on the surface in use; the plain surface also restarts
		// thumbnail loading, and the eraser state is refreshed after each draw.
		CMLog.d(LOG_CAT, "OnDrawBitmap = "+nCallId + " mbSlideShow = " + mbSlideShow + " m_bIsUseGLES = " + m_bIsUseGLES);

		if ( mbSlideShow )
		{
			if ( m_bIsUseGLES ) {
				mSlideGLImage.drawAllContents();
			}
			else {
				mSlideImage.drawAllContents();
				mHandlerLoop.startHandlerLoop();
			}
			mHandler.sendEmptyMessage( MSG_SET_ERASE );
		}
	}

	@Override
	public void OnPptSlideShowEffectEnd() {
		CMLog.d(LOG_CAT, "OnPptSlideShowEffectEnd  = " +mSlideImage.getVisibility());
		// After an effect, the plain surface takes over: at once if visible, otherwise after 150
		// ms.
		if ( mSlideImage.getVisibility() == View.VISIBLE ) {
			mHandler.sendEmptyMessage(MSG_NORMAL_VIEW_MODE);
		}else {
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_NORMAL_VIEW,150);
		}
		mHandler.sendEmptyMessage( MSG_SET_ERASE );
		
	}

	// UI Listener
	public void OnLoadComplete( int bRef ) {
		// For a document opened here: reset the adapter, reread the page count, place the seek
		// bar, and add one empty item per page for HandlerLoop to fill.
		if( mbPPSFile == true ) {
			mSlideDragNDropAdapter.onClear();

			if (mEvInterface != null)
			{
				mTotalPageNum = mEvInterface.IGetConfig().nTotalPages;	
			}
			else
			{
				mEvInterface = EvInterface.getInterface();
				mTotalPageNum = mEvInterface.IGetConfig().nTotalPages;

			}

			initSeekBarPos();

			int interfaceHandle = 0;
			if(mEvInterface != null) {
				interfaceHandle = mEvInterface.getJNIInterfaceHandleValue();
			}

			mSlideDragNDropAdapter.initResources(interfaceHandle, R.layout.slide_listitem, 
					new int[] { R.id.slide_listitem, R.id.slide_listitem_image, R.id.slide_listitem_pagenum, R.id.slide_listitem_ishidepage } );

			for( int i = 0; i < mTotalPageNum; ++i ) {
				mSlideDragNDropAdapter.onAdd( new SlideDragNDropListItem( false, null ) );
			}
		}


		// A slave starts following the master one second after loading, with mSlideHandler
		// receiving connection and command messages.
		if(isBroadcastSlave()) {
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					ClientCommandManager.getInstance().setBroadcastHandler(mSlideHandler);
					// Start Broadcast Client
					ClientCommandManager.getInstance().resumeClient();
				}
			};
			handler.sendEmptyMessageDelayed(0, 1000);
		}

	}

	/**
	 * Writes a 212 dp square thumbnail of page 1 into the handle's thumbnail folder;
	 * OnDrawGetPageThumbnail picks it up.
	 */
	public void getPageThumbnail() {

		mThumbnailPath = FileUtils.makeThumbnailDir(this, getInterfaceHandle());
		CMLog.d(LOG_CAT, "getPageThumbnail() :: mThumbnailPath = "+mThumbnailPath);

		mEvInterface.IGetPageThumbnail( 1, 1, 
				Utils.dipToPixel(this, 212.0f), 
				Utils.dipToPixel(this, 212.0f), 
				mThumbnailPath );
	}
	
	public void OnTotalLoadComplete(){
		if( mbPPSFile ) {
			// The GL view hidden in onCreate appears 200 ms after loading finishes; writable files
			// also get a recent-file thumbnail.
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_GL_VIEW, 200);
			if(FileUtils.isSavableDirectory(mFilePath)) {
				getPageThumbnail();
			}
		}
	}

	public void OnCloseDoc(){
	}
	public void OnLoadFail( int errorCode ){
		// -22 opens the password screen with REFAIL true and -5 with false; other failures are
		// ignored here.
		if (-22 == errorCode || -5 == errorCode)
		{
			if (-22 == errorCode)
			{
				OnPassWordActivity(true);
			}
			else
			{
				OnPassWordActivity(false);
			}

		}
	}
	
	protected void OnPassWordActivity(boolean refail)
	{
		Intent intent = new Intent(this, PasswordActivity.class);
		intent.putExtra("REFAIL", refail);
		startActivityForResult(intent, 30);
	}
	
	/**
	 * Engine callbacks the slide show does not use are left empty.
	 */
	public void OnCoreNotify( int notifyCode ){
	}
	public void OnPageMove( int curPage, int totalPage, int errorCode ){
	}
	public void OnProgressStart( int progressType ){
	}
	public void OnProgress( int progressType, int position ){
	}
	public void OnTerminate(){
		finish();
	}
	public void OnSearchMode( int bSearchFirst, int curPage, int totalPage, int replaceCount ){
	}

	public void OnInsertFreeformShapes(){}

	///////////////////////////////////////////////////////////////////////////////
	// PPT Listener
	public void  OnPptSlidenoteStart(){
	}

	public void  OnPptSlideexInsert(){
	}

	public void  OnPptSlideMovePrev(){
	}

	public void  OnPptSlideMoveNext(){
	}

	public void  OnPptSlideDelete(){
	}

	/**
	 * The engine asks for a bitmap to draw page pageNum (1-based) into. The adapter's bitmap is
	 * reused when its size matches, otherwise recycled and replaced by a new RGB_565 one, and the
	 * item records whether an image is present. A zero width or height returns null.
	 */
	public Bitmap OnPptGetSlidesBitmap(int bBitmapImage, int pageNum, int w, int h, boolean isHideSlide, String layoutName) {
		Bitmap bitmap = null;
		if(w == 0 || h == 0) return bitmap;
		 
		if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
			CMLog.d(LOG_CAT, "OnPptGetSlidesBitmap pageNum:"+pageNum);
			bitmap = mSlideDragNDropAdapter.getItemImage(pageNum-1);
			if(bitmap != null) {
				if(bitmap.getWidth() != w || bitmap.getHeight() != h) {
					bitmap.recycle();
					bitmap = null;
				}
			}
			if(bitmap == null) {
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			}
			boolean bHaveBitmap = false;
			if( bBitmapImage != 0 )
				bHaveBitmap = true;
			mSlideDragNDropAdapter.changeListItems( pageNum-1, bHaveBitmap, bitmap, isHideSlide );
		}

		return bitmap;
	}

	public Bitmap OnPptGetSlidenoteBitmap(int w, int h) {
		return null;
	}

	public Bitmap OnPptSlideShowGetBitmap(int w, int h) {
		return null;
	}

	public void OnPptSlideShowDrawBitmap() {
	}

	public void OnPptOnDrawSlidenote(int pageNum) {
	}
	
	public void OnPptInsertchart(int nPPTChartStatus) {
	}
	
	public void  OnPptDrawSlidesBitmap(int pageNum){
		CMLog.d(LOG_CAT, "notifyDataSetChanged");
		// Refreshes the thumbnail list and the preview currently shown.
		mSlideDragNDropAdapter.notifyDataSetChanged();
		View child = mPreviewImageFrameLayout.getChildAt(0);
		if (child != null) {
			child.invalidate();
		}
	}

	@Override
	public Bitmap GetPageThumbnailBitmap(int errorCode, int w, int h) {

		return null;
	}

	@Override
	public void OnDrawGetPageThumbnail(int nPageNum) {
		CMLog.d(LOG_CAT, "OnDrawGetPageThumbnail()");
		// Reads the whole thumbnail file written by getPageThumbnail and stores it with the
		// document's summary data for the recent-file list; a missing or unreadable file is only
		// logged.
		if(mThumbnailPath == null || mThumbnailPath.length() == 0) return;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(mThumbnailPath+mThumbnailFileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			CMLog.w(LOG_CAT, "Tried to get a thumbnail from \""+mThumbnailPath+"\"" );
			return;
		}	
		byte[] readBuffer = null;
		try {
			readBuffer = new byte[fis.available()];
		} catch (IOException e) {
			e.printStackTrace();
			try {
				fis.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return;
		}
	
		try {
			fis.read(readBuffer);
		} catch (IOException e) {
			e.printStackTrace();
			try {
				fis.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			readBuffer = null;
			return;
		}
		try {
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		EV.SUMMARY_DATA summaryData = null;
		summaryData = mEvInterface.IGetSummaryData();
		String szTitle = summaryData.szTitle;
		String szAuthor = summaryData.szAuthor;
		String szModifiedBy = summaryData.szModifiedBy;

		int nPages = summaryData.nPage;
		int nWord = summaryData.nWords;
		ThumbnailManager.getInstance(this).InsertFileInfoToDB(mFilePath, readBuffer, szTitle, szAuthor, szModifiedBy, nPages, nWord);

		readBuffer = null;
		
	}
	
	@Override
	public String OnGetResID(int ID) {
		return "";
	}

	@Override
	public Bitmap GetThumbnailBitmap(int nPageNum, int w, int h) {
		return null;
	}

	@Override
	public void OnDrawThumbnailBitmap(int nPageNum) {
	}

	@Override
	public Bitmap GetChartThumbnailBitmap(int index, int Width, int Height) {
		return null;
	}

	@Override
	public void OnDrawGetChartThumbnail(int index) {
	}

	/**
	 * After a language change, rebuilds hover buttons, the attendee text and the open confirm
	 * dialog's texts.
	 */
	public void onLocaleChange(int lcid) {
		if(Utils.isICS())
		{
			HoveringManager.setHoveringButton(this);
		}

		// Refresh the attendee info
		if(isBroadcastMaster()) {
			setBroadcastInfo(m_nBroadcastAttendee);
		}

		// Need to refresh the popup message
		switch (mDlgId) {
		case 37:
			mConformMsgPopup.setTitle(R.string.dm_slide_show_marker_annotation);
			mConformMsgPopup.setMessage( getString( R.string.dm_slide_show_draw_conform ) );
			
			Button btn = mConformMsgPopup.getButton(DialogInterface.BUTTON_POSITIVE);
			btn.setText(R.string.cm_btn_yes);
			btn = mConformMsgPopup.getButton(DialogInterface.BUTTON_NEGATIVE);
			btn.setText(R.string.cm_btn_no);
			break;
		case 38:
			mConformMsgPopup.setMessage(getString( R.string.dm_slide_show_save_conform ));
			
			Button button = mConformMsgPopup.getButton(DialogInterface.BUTTON_POSITIVE);
			button.setText(R.string.cm_btn_yes);
			button = mConformMsgPopup.getButton(DialogInterface.BUTTON_NEGATIVE);
			button.setText(R.string.cm_btn_no);
			break;
		}
	}

	@Override
	public Bitmap GetPrintBitmap(int index, int Height) {
		return null;
	}

	@Override
	public void OnPrintCompleted(int ZoomScale) {
	}

	@Override
	public void OnPrintedCount(int nCurrentCount) {
	}

	@Override
	public void OnPrintMode(String ipAddr) {
	}

	@Override
	public void OnTextToSpeachString(String strTTS) {
	}

	@Override
	public void OnBFinalDrawBitmap(int nReserved) {
	}

	@Override
	public void OnUndoOrRedo(boolean bUndo, int nType, int nEnable, int nPara) {
	}

	@Override
	public void OnSaveDoc(int result) {
		// Save finished: close the progress, clear the save flags, adopt a new path and record it
		// as recent, refresh the thumbnail, then restore the mode and resume work through
		// mSlideHandler; finishes if a close asked for it.
		CMLog.e(LOG_CAT, "OnSaveDoc - POPUP_DIALOG_SAVE_PROGRESS");
		DlgFactory.getInstance().dismisProgress(this, 11);
		mbSaving = false;
		mbChangeDocument = false;
		if(mSaveFilePath != null && !mSaveFilePath.equals(mFilePath)) {
			mFilePath = mSaveFilePath;
			RecentFileManager recent = RecentFileManager.getInstance();
			recent.InsertFileInfoToDB(this, mFilePath);
		}
		if (FileUtils.isSavableDirectory(mFilePath)) {
			getPageThumbnail();
		}
		mSlideHandler.sendMessage(mSlideHandler.obtainMessage(SLIDE_MESSAGE_CHANGE_MODE, mSavedSlideMode, 0));
		mSlideHandler.sendEmptyMessage(SLIDE_MESSAGE_FILE_SAVED);

		if(mbSaveAndFinish) onFinish();
	}
	
	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY setValue) {
		
	}
	@Override
	public void OnBookMarkEditorMode() {
		
	}
	@Override
	public void OnEditOrViewMode(int bEditor, int nEditType) {
		
	}
	@Override
	public void OnNewDoc(int nResult) {
		
	}

	@Override
	public void OnEditCopyCut(int CutOrCopy, int nSubCondition, String path, String pSimilCharText, int nOffset) {
		
	}

	@Override
	public void OnHidAction (int nHID_ACTION) {
	}
	@Override
	public void OnInsertTableMode() {
		
	}
	@Override
	public void OnIMEInsertMode() {
		
	}

	/**
	 * Main-thread handler for client connection events, remote command draining and the steps
	 * after a save.
	 */
	private Handler mSlideHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 10:
				stopProgress();
				break;
			case 11:	// connection request failed
				stopProgress();
				if(!m_bBroadcastMasterEnd) {
					mConnectMessage = getString(R.string.bc_err_connection_fail) + "\n" + getString(R.string.bc_msg_connect_retry);
					showConnectDialog();
				}
				break;
			case 40:	// connection error
				stopProgress();
				if(!m_bBroadcastMasterEnd) {
					mConnectMessage = getString(R.string.bc_err_connection_except) + "\n" + getString(R.string.bc_msg_connect_retry);
					showConnectDialog();
				}
				break;
			case 41:	// document changed
				if(isBroadcastSingle()){
					String message = getString(R.string.bc_msg_change_document) + "\n" + getString(R.string.bc_msg_change_document_info);
					Toast.makeText(SlideShowActivity.this, message, Toast.LENGTH_SHORT).show();
				}
				break;
			case 100:	// apply remote commands
				// Commands stay queued while a slave must leave, navigates alone or saves.
				if(!((isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd)) || isBroadcastSingle() || mbSaving)) {
					applyRemoteCommands();
				}
				break;
			case SLIDE_MESSAGE_CHANGE_MODE:
				onChangeMode(msg.arg1);
				break;
			case SLIDE_MESSAGE_FILE_SAVED:
				// After a save a master goes on to choose the next document, a slave that must
				// leave finishes, and otherwise queued commands are applied.
				if(isBroadcastMaster() && m_bBroadcastChange) {
					m_bBroadcastChange = false;
					onChangeDocument();
				} else if(isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd)) {
					onFinish();
				} else {
					mSlideHandler.sendEmptyMessage(100);
				}
				break;
			}		
		}
	};	
	
	///////////////////////////////////////////////////////////////////////////////
	private ProgressDialog mProgressDialog = null;
	/**
	 * Connect dialog shown by showConnectDialog, with its message set by mSlideHandler.
	 */
	private AlertDialog mConnectDialog = null;
	private String mConnectMessage = null;

	/**
	 * Message codes posted by the master's polling thread.
	 */
	private final int MASTER_MSG_BROADCAST_INFO	= 0;
	private final int MASTER_MSG_BLUETOOTH_STATUS	= 1;
	private final int MASTER_MSG_WIFI_CLOSED	= 2;
	private final int MASTER_MSG_WIFI_CHANGED	= 3;
	private Handler mMasterHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MASTER_MSG_BROADCAST_INFO:
				setBroadcastInfo(msg.arg1);
				break;
			case MASTER_MSG_BLUETOOTH_STATUS:
				// Bluetooth button selected while the device is discoverable, which skips the
				// request in onButtonClick.
				mBtnBluetooth.setSelected(msg.arg1 == 1);
				break;
			case MASTER_MSG_WIFI_CLOSED:
				break;
			case MASTER_MSG_WIFI_CHANGED:
				Toast.makeText(SlideShowActivity.this, R.string.bc_msg_info_ip_changed, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Shows the attendee count minus one, so a count of 3 reads as 2; the number is coloured from
	 * the end of the label, and flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
	 */
	private void setBroadcastInfo(int attendeeCount) {
		m_nBroadcastAttendee = attendeeCount;

		String text = getResources().getString(R.string.bc_msg_attendee);
		String attendee = getResources().getString(R.string.bc_msg_attendee_count);
		String info = text + String.format(attendee, attendeeCount - 1);

		SpannableStringBuilder span = new SpannableStringBuilder();
		span.append(info);
		span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cm_title_info_key_text)), text.length(), info.length(), 33);
		mTextTitleInfo.setText(span);
	}

	/**
	 * Supplies the NFC push message: a record holding the current file path, replaced by an error
	 * record when the feature is off or the payload is empty. After a push it starts the share
	 * service or a disabled-feature popup.
	 */
	private class NfcCallback implements NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback {
		@Override
		public NdefMessage createNdefMessage(NfcEvent event) {
			NdefMessage msg = null;
			if(CMModelDefine.SAMSUNG.USE_SBEAM())
			{
				boolean isSamsungDevice = SBeamUtils.isSBeamSupportedDevice(SlideShowActivity.this);
				if(isSamsungDevice)
				{	
					mSBeamEnabled = SBeamUtils.isSBeamEnabled(SlideShowActivity.this);
					NdefRecord record = SBeamUtils.createSBeamNdefRecord(SlideShowActivity.this, new String[] { mFilePath });
					String contentsData = new String(record.getPayload());				
					if(!mSBeamEnabled) {						
						record = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_SBEAM_OFF);
					} else if(contentsData.equals("")) {
						record = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_FILE_NOT_SELECTED);
					}
					msg = SBeamUtils.createSBeamNdefMessage(record);
				}
			}
			return msg;
		}

		@Override
		public void onNdefPushComplete(NfcEvent event) {
			if(CMModelDefine.SAMSUNG.USE_SBEAM())
			{
				boolean isSamsungDevice = SBeamUtils.isSBeamSupportedDevice(SlideShowActivity.this);
				if(isSamsungDevice)
				{
					if (mSBeamEnabled) {
						SBeamUtils.startSBeamDirectShareService(SlideShowActivity.this);
					} else {
						SBeamUtils.startSBeamPopupActivity(SlideShowActivity.this, SBeamUtils.SBeamPopupType.POPUP_SBEAM_DISABLED);
					}
				}
			}
		}
	}

	/**
	 * Registers NfcCallback only when the device has an NFC adapter.
	 */
	private void setNfcCallback() {
		if(CMModelDefine.SAMSUNG.USE_SBEAM()){
			// Check for available NFC Adapter
			mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
			if (mNfcAdapter != null) {
				mNfcCallback = new NfcCallback();
				// Register callback to set NDEF message
				mNfcAdapter.setNdefPushMessageCallback(mNfcCallback, this);
				// Register callback to listen for message-sent success
				mNfcAdapter.setOnNdefPushCompleteCallback(mNfcCallback, this);
			}
		}
	}



	@Override
	public void OnSpellCheck(String szStr, int len, int replaced_rowIdx, int pageNum,
			int replaced_type, int replaced_start_pos, int before_data_len, int after_data_len) {
	}
	

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(hasFocus) {
			// Regaining focus points the shared engine back at this handle and listeners.
			mEvInterface.SetInterfaceHandleAddress(getInterfaceHandle());
			mEvInterface.ISetListener(this, null, null, this, null, null);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	public boolean getTranstionInfo() {
		// True when the start page's transition info has bAdvTime set to 1.
		EV.SLIDE_TRANSITION_INFO stInfo = mEvInterface.IGetSlideShowEffect( mSlideShowStartPage );
		CMLog.d(LOG_CAT, "getTranstionInfo Start : " +stInfo.nAdvTime );
		return stInfo.bAdvTime == 1;
	}

	//Video
	public void videoStop() {
		// Stops and hides any playing video and its button, and clears the GL gesture processor's
		// play flag.
		if (mVideo != null) {
			if (mVideo.isPlaying()) {
				mVideo.stopPlayback();
			}
			if (mVideobtn.getVisibility() == View.VISIBLE) {
				mVideobtn.setVisibility(View.GONE);
			}
			if (mVideo.getVisibility() == View.VISIBLE) {
				mGLGestureProc.isPlay = 0;
				m_VideoFrame.setVisibility(View.GONE);
				mVideobtn.setVisibility(View.GONE);
				mVideo.setVisibility(View.GONE);
			}
		}
	}
	
}
