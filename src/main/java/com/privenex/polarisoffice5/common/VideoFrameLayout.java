/*
 * Plays a video object of the open document in place, on a black holder laid over the page at the
 * rectangle the engine reports for that object. onPlayVideo reads the path and rectangle through
 * setSelectedVideoInfo, checks that the file exists, sizes the holder, installs listeners and then
 * queues setVideoPath; onPrepared fits the picture into the rectangle and starts it. All paths
 * share mbVideoCtrlAttached and the status code m_nVideoStatus, and each posted runnable checks
 * the flag again, so a removal that lands first makes it do nothing. removeVideoCtrl hides the
 * views and writes back the document-modified flag saved before playback. Helpers also offer
 * playback in an outside app and keep a 50 MB running total for inserted videos.
 */
package com.privenex.polarisoffice5.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;

import java.io.File;

public class VideoFrameLayout extends FrameLayout implements E.EV_VIDEO_STATUS{
	
	private final String LOG_CAT = "VideoFrameLayout";

	private EvBaseViewerActivity mActivity = null;

	private FrameLayout mVideoViewHolder = null;
	private VideoView mVideoView = null;
	
	/**
	 * Rectangle of the video object in this layout's coordinates, replaced on each
	 * setSelectedVideoInfo call; it sets the holder's margins and size, bounds the fitted picture,
	 * and is the hit area for taps.
	 */
	public Rect mRcVideo = null;
	
	private String mStrVideoPath = null;
	/**
	 * True from the moment onPlayVideo shows the holder until the runnable posted by
	 * removeVideoCtrl hides it; every listener and posted runnable checks it before touching the
	 * views.
	 */
	private boolean mbVideoCtrlAttached;
	
	/**
	 * Natural picture size read in onPrepared; both stay 0 until a stream has been prepared.
	 */
	private int m_nVideoW, m_nVideoH;
	public AlertDialog mFullScreenDialog = null;
	/**
	 * Modified state of the document taken before playback; removeVideoCtrl writes it back, so
	 * playing a video does not by itself change that state.
	 */
	public boolean m_bBackupDocModifiedFlag = false;
	// 0: stop, 1: loading, 2: playing, 3: pause
	private int m_nVideoStatus = 0;
	/**
	 * Bytes accepted so far by updateVideoInsertSize; nothing in this class lowers it.
	 */
	private long m_lInsertVideoTotalSize = 0;
	public ProgressDialog mVideoProgress = null;

	public VideoFrameLayout(Context context) {
		super(context);

		mVideoViewHolder = new FrameLayout(context);
		mVideoView = new VideoView(context);
		// The context must be an EvBaseViewerActivity, or this cast throws ClassCastException; the
		// other constructors do the same.
		mActivity = (EvBaseViewerActivity) context;
		init();
	}
	
	public VideoFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mVideoViewHolder = new FrameLayout(context, attrs);
		mVideoView = new VideoView(context, attrs);
		mActivity = (EvBaseViewerActivity) context;
		init();
	}

	public VideoFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mVideoViewHolder = new FrameLayout(context, attrs, defStyle);
		mVideoView = new VideoView(context, attrs, defStyle);	
		mActivity = (EvBaseViewerActivity) context;
		init();
	}
	
	/**
	 * The holder starts at 1x1 pixels at child index 0, so nothing shows until onPlayVideo gives
	 * it the object's size. setZOrderMediaOverlay lets the video surface sit above another
	 * SurfaceView while staying behind the window.
	 */
	public void init(){
		if(mVideoViewHolder != null){
			mVideoViewHolder.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
			mVideoViewHolder.setBackgroundColor(Color.BLACK);
			
			addView(mVideoViewHolder, 0);
			
			if(mVideoView != null){		
				mVideoView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
				mVideoView.setZOrderMediaOverlay(true);
				mVideoViewHolder.addView(mVideoView, 0);		
			}
		}
	}
	
	/**
	 * Only drops references; it neither stops playback nor dismisses a showing dialog.
	 */
	public void onDestroy(){
		mVideoViewHolder = null;
		mVideoView = null;
		mFullScreenDialog = null;
		mVideoProgress = null;
	}
	
	/**
	 * The touch coordinates are not read. It returns false when there is no usable path or
	 * rectangle, or when the file is missing; on failure the progress dialog is hidden and the
	 * status goes back to 0.
	 */
	public boolean onPlayVideo(int nTouchX, int nTocuhY){
		CMLog.e(LOG_CAT, "onPlayVideo");
		boolean bRet = false;

		bRet = setSelectedVideoInfo();
		if (bRet) {
			
			bRet = checkExistVideoFile();
			if (bRet) {
				boolean bFullScreenPlay = false;
				
				// Taken before onPrepared forces the flag off, so the value restored on removal is
				// the state from before playback.
				m_bBackupDocModifiedFlag = mActivity.mEvInterface.IDocumentModified_Editor();				

				if (bFullScreenPlay) {
					startFullScreen();
				} else {
					// The holder copies mRcVideo: a rectangle (100,200,500,425) gives a 400x225
					// holder with left margin 100 and top margin 200.
					FrameLayout.LayoutParams oVideoHolderParams = (FrameLayout.LayoutParams) mVideoViewHolder.getLayoutParams();
					{
						oVideoHolderParams.width = mRcVideo.width();
						oVideoHolderParams.height = mRcVideo.height();
						oVideoHolderParams.leftMargin = mRcVideo.left;
						oVideoHolderParams.topMargin = mRcVideo.top;
						CMLog.e(LOG_CAT, "Holder W " + oVideoHolderParams.width + " Holder H " + oVideoHolderParams.height);
						CMLog.e(LOG_CAT, "Holder X " + mVideoViewHolder.getX() + " Holder Y " + mVideoViewHolder.getY());
					}
					mVideoViewHolder.setLayoutParams(oVideoHolderParams);

					mVideoView.setVisibility(View.VISIBLE);
					mVideoViewHolder.setVisibility(View.VISIBLE);
					this.setVisibility(View.VISIBLE);

					mbVideoCtrlAttached = true;

					setVideoViewListener();
					// Posted so the path is set after the new layout is queued; the flag check
					// skips it if removeVideoCtrl ran in between.
					mVideoView.post( new Runnable() {
						@Override
						public void run() {
							if(mbVideoCtrlAttached)
								mVideoView.setVideoPath(mStrVideoPath);
						}
					});
				}
			}
		} else {
			// A missing file gets its toast from checkExistVideoFile, so this one covers only a
			// missing path or an empty rectangle.
			Toast.makeText((PPTMainActivity)mActivity, mActivity.getString(R.string.string_video_cannot_find_file), Toast.LENGTH_SHORT).show();
		}
		
		if (!bRet) {
			showVideoProgress(false);
			setVideoStatus(0);
		}
		
		return bRet;
	}
	
	/**
	 * mStrVideoPath must be non-null here; onPlayVideo calls this only after setSelectedVideoInfo
	 * returned true.
	 */
	public boolean checkExistVideoFile(){
		boolean bExist = true;
		File oVideoFile = new File(mStrVideoPath);
		if(oVideoFile.exists()){
			bExist = true;
		}
		else{
			bExist = false;
			Toast.makeText((PPTMainActivity)mActivity, mActivity.getString(R.string.string_video_cannot_find_file), Toast.LENGTH_SHORT).show();
			return bExist;
		}
		
		return bExist;
	}
	
	/**
	 * Installs nothing and returns false unless a video view exists and the control is attached.
	 */
	public boolean setVideoViewListener(){
		boolean bRet = false;
		if (mVideoView != null && mbVideoCtrlAttached) {
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

								@Override
								public void onPrepared(MediaPlayer mp) {
									CMLog.e(LOG_CAT, "onPrepared");
									if(mbVideoCtrlAttached){			
										m_nVideoW = mp.getVideoWidth();
										m_nVideoH = mp.getVideoHeight();
										
										// A stream that reports a 0x0 picture never starts, and
										// the progress dialog stays up until it is canceled.
										if(m_nVideoW != 0 && m_nVideoH != 0){
											
											resizeVideo();
											showVideoProgress(false);
										
											mVideoView.start();
											
											// Records the modified flag again, then forces it off
											// while the video plays.
											if(mActivity != null && mActivity.mEvInterface != null){
												m_bBackupDocModifiedFlag = mActivity.mEvInterface.IDocumentModified_Editor();
												mActivity.mEvInterface.ISetForceDocumentModified(false);
									    		
									    		setVideoStatus(2);
									        }
										}																	
									}
								}
							});
			
			mVideoView.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
				}
			});

			mVideoView.setOnTouchListener( new OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// Returning true keeps touches on the video from reaching this
								// layout's onTouchEvent; a release there toggles pause.
								if (mVideoView.getVisibility() == View.VISIBLE) {
									int nTouchX = (int) event.getX();
									int nTouchY = (int) event.getY();

									if (event.getAction() == MotionEvent.ACTION_UP) {
										onPauseVideo();
									}
								}
								return true;
							}
						});

			// Any drag event over the video removes the control.
			mVideoView.setOnDragListener(new OnDragListener() {
				
				@Override
				public boolean onDrag(View v, DragEvent event) {
					removeVideoCtrl();
					return false;
				}
			});
			
			mVideoView.setOnClickListener( new OnClickListener() {

						@Override
						public void onClick(View v) {
							return;
						}
					});
			

			mVideoView.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							removeVideoCtrl();
						}
					});
			
			// Returning true tells MediaPlayer the error was handled, so the completion listener
			// is not called as well.
			mVideoView.setOnErrorListener( new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							CMLog.e(LOG_CAT, "onError");
							if (mbVideoCtrlAttached) {
								removeVideoCtrl();

								AlertDialog oDialog = new AlertDialog.Builder(
										(PPTMainActivity) mActivity,
										CMModelDefine.I.DIALOG_THEME()).create();
								oDialog.setIcon(android.R.drawable.ic_dialog_alert);
								oDialog.setMessage(mActivity
										.getString(R.string.string_video_play_error));
								oDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
										mActivity.getString(R.string.cm_btn_ok),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								oDialog.show();
							}
							
							return true;
						}
					});

			mActivity.mEvInterface.getInterface().setOnZoomChangeListener(new EvInterface.OnZoomChangeListener() {
				@Override
				public void onZoomChanged(int a_nZoom) {
					CMLog.e(LOG_CAT, "onZoomChanged");
					// A zoom above 100 stops playback; mRcVideo is not recomputed when the zoom
					// changes.
					if (a_nZoom > 100) {
						onStopVideo();
					}
				}
			});
			
			bRet = true;
		}
		
		return bRet;
	}
	
	/**
	 * Codes: 0 stopped, 1 loading, 2 playing, 3 paused.
	 */
	public void setVideoStatus(int nVideoStatus){
		m_nVideoStatus = nVideoStatus;
	}
	
	public int getVideoStatus(){
		return m_nVideoStatus;
	}
	
	public boolean setSelectedVideoInfo(){
		boolean bRet = false;
		CMLog.d(LOG_CAT, "setSelectedVideoInfo");
		// Drop a video that is still attached before loading the selected one
		if(mVideoView != null && mbVideoCtrlAttached){
			// A paused video that can pause stays attached here; a playing one, or one that cannot
			// pause, is removed first.
			if(mVideoView.isPlaying()){
				removeVideoCtrl();
			}
			else{
				if(mVideoView.canPause() == false){
					removeVideoCtrl();
				}
			}
		}
		// Loading status and progress are set before the query; on failure they are left as they
		// are for onPlayVideo to reset.
		setVideoStatus(1);
		showVideoProgress(true);
		
	    mStrVideoPath = mActivity.mEvInterface.IGetVideoPath();
	    
	    if(mStrVideoPath!=null && mStrVideoPath.length() != 0){
	    	CMLog.e(LOG_CAT, "EngineGetVideoPath" + mStrVideoPath);
	    	mRcVideo = new Rect();
	    	mActivity.mEvInterface.IGetVideoRect(mRcVideo);
	    	// Rect.isEmpty already rejects a zero or inverted width or height, so a rectangle
	    	// passes only with right > left and bottom > top.
	    	if(!mRcVideo.isEmpty() && mRcVideo.height() != 0 && mRcVideo.width() != 0){
	    		CMLog.e(LOG_CAT, "mRcVideo L " + mRcVideo.left + "T " + mRcVideo.top + "R " + mRcVideo.right + "B " + mRcVideo.bottom);
	    		bRet = true;
	    	}
	    }
	    
		return bRet;
	}
	
	/**
	 * Playback stops at once, but the views are hidden and the flag cleared only when the posted
	 * runnable runs. A second call before then posts another runnable, which then finds the flag
	 * false and does nothing.
	 */
	public void removeVideoCtrl() {
		CMLog.e(LOG_CAT, "removeVideoCtrl");
		if(mVideoProgress != null && mVideoProgress.isShowing()){
			mVideoProgress.dismiss();
		}
		
		if (mbVideoCtrlAttached && mVideoViewHolder != null && mVideoView != null) {
			if(mVideoView.isPlaying()) mVideoView.stopPlayback();
			
			mVideoView.post( new Runnable() {
				@Override
				public void run() {
					if(mbVideoCtrlAttached){
						mVideoView.setVisibility(View.GONE);
						mVideoViewHolder.setVisibility(View.GONE);
						mbVideoCtrlAttached = false;
						
						setVideoStatus(0);
						if(mActivity != null && mActivity.mEvInterface != null){
							mActivity.mEvInterface.ISetForceDocumentModified(m_bBackupDocModifiedFlag);
							// The cast requires mActivity to be an EvBaseEditorActivity whenever
							// the saved flag is true.
							if(m_bBackupDocModifiedFlag){
								((EvBaseEditorActivity)mActivity).resetTempSaveTimer();
							}
						}
						setVisibility(View.GONE);
					}
				}
			});
			
			// The error, touch and drag listeners stay in place; the next setVideoViewListener
			// call replaces them.
			mVideoView.setOnClickListener(null);
			mVideoView.setOnCompletionListener(null);
			mVideoView.setOnPreparedListener(null);			
		}
		else{
			// Nothing is attached, so only the flag and the status are reset.
			mbVideoCtrlAttached = false;
			setVideoStatus(0);
		}
	}
	
	/**
	 * Toggles between pause and play while the video is visible. A stopped stream that cannot
	 * pause is removed rather than restarted.
	 */
	public void onPauseVideo() {
		if (mVideoView.getVisibility() != View.VISIBLE){
		}
		else {
			if (mVideoView.isPlaying()) {
				if (mVideoView.canPause()) {
					mVideoView.pause();
					setVideoStatus(3);
				}
			} else {
				if (mVideoView.canPause() == false) {
					removeVideoCtrl();
				} else {
					mVideoView.start();
					setVideoStatus(2);
				}
			}
		}
	}

	public void onStopVideo(){
		CMLog.e(LOG_CAT, "onStopVideo");
		if(mVideoView != null && mbVideoCtrlAttached){
			// Only playing (2) or paused (3) removes the control; stopped or loading leaves it as
			// it is.
			switch(m_nVideoStatus){			
				case 2:
				case 3:
					removeVideoCtrl();
				case 0:
				case 1:
					break;
			}
		}
	}
	
	
	/**
	 * Fits the video inside mRcVideo and keeps its aspect ratio. For a 400x300 rectangle and
	 * 1920x1080 video: 1080*400=432000 is not above 1920*300=576000, so width 400, height
	 * 1080*400/1920=225. It is called only from onPrepared after both video sizes were checked as
	 * nonzero, so the divisions are safe.
	 */
	public void resizeVideo() {
		int nObjWidth = mRcVideo.width();
		int nObjHeight = mRcVideo.height();
		int nVideoWidth, nVideoHeight;

		boolean bCompare = (m_nVideoH * nObjWidth) > (m_nVideoW * nObjHeight) ? true : false;

		if (bCompare) {
			nVideoWidth = (m_nVideoW * nObjHeight) / m_nVideoH;
			nVideoHeight = nObjHeight;
		} else {
			nVideoWidth = nObjWidth;
			nVideoHeight = (m_nVideoH * nObjWidth) / m_nVideoW;
		}

		ViewGroup.LayoutParams oLayoutParams = mVideoView.getLayoutParams();
		oLayoutParams.width = nVideoWidth;
		oLayoutParams.height = nVideoHeight;
		
		// The params object is changed at once, but only the posted setLayoutParams asks for a new
		// layout, and only if the control is still attached.
		mVideoView.post( new Runnable() {
			@Override
			public void run() {
				if(mbVideoCtrlAttached)
					mVideoView.setLayoutParams(oLayoutParams);
			}
		});

	}
	
	/**
	 * Position of the last ACTION_DOWN; (-100,-100) marks that no press is recorded, so a release
	 * lands outside its 10-pixel box.
	 */
	Point prevPoint = new Point(-100, -100);
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bHandled = true;
		// With no control attached this returns false, so touches pass to the views behind.
		if (mVideoViewHolder != null && mVideoView != null && mbVideoCtrlAttached) {
			int x=(int) event.getX();  
			int y=(int) event.getY();  
			Rect tempRect = new Rect();
			
			switch(event.getAction()){  
				case MotionEvent.ACTION_DOWN: {
					prevPoint.set(x, y);
				}
				break;
				case MotionEvent.ACTION_UP: {
					// A release counts as a tap when the press lies in a box of 10 pixels around
					// it. Rect.contains leaves out the right and bottom edges: press (50,50),
					// release (40,50) gives box (30,40,50,60), and x=50 fails, so this counts as a
					// move and stops the video.
					tempRect.set(x-10, y-10, x+10, y+10);
					
					if (tempRect.contains(prevPoint.x, prevPoint.y) == false) {
						onStopVideo();
						prevPoint.set(-100, -100);
					}else{
						if ( mRcVideo.contains( x, y )) {
							onPauseVideo();
						}else{
							onStopVideo();
							prevPoint.set(-100, -100);
						}
					}
				}
				break;
				case MotionEvent.ACTION_MOVE:
				break;
				default:	
					// Cancel and any other action stop the video.
					onStopVideo();
					prevPoint.set(-100, -100);
				break;
			}  
		} else {
			bHandled = false;
		}

		return bHandled;
	}

	public String getVideoRealPath(){
		
		if(mStrVideoPath == null) return null;
		return mStrVideoPath ;
	}

	/**
	 * nIdx is the index of the character that comes before the name: "/sd/v.mp4" with 3 gives
	 * "v.mp4", and -1 gives the whole path; an index beyond the length throws
	 * StringIndexOutOfBoundsException.
	 */
	public String getVideoFileName(int nIdx){
		
		if(mStrVideoPath == null) return null;
		return  mStrVideoPath.substring(nIdx + 1);
	}
	
	public void showVideoProgress(boolean a_bShow){
		// One dialog is built on first use and reused for every later call.
		if(mVideoProgress == null){
			
			mVideoProgress = new ProgressDialog(mActivity, CMModelDefine.I.DIALOG_THEME());
			mVideoProgress.setIndeterminate(true);
			mVideoProgress.setMessage(mActivity.getString(R.string.dm_progress_loading));						
			mVideoProgress.setOnCancelListener(	new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// onStopVideo acts only in status 2 or 3, so canceling during loading only
					// closes the dialog.
					onStopVideo();
					dialog.dismiss();
				}
			
			});
		}
		if(mVideoProgress != null){
			if(a_bShow){
				if(!mVideoProgress.isShowing()){
					mVideoProgress.show();
				}
			}else{
				mVideoProgress.dismiss();
			}
		}
	}
	
	/**
	 * Returns false only when the first branch is taken; with nOrientation held at 0 it is not,
	 * and the dialog is shown.
	 */
	public boolean startFullScreen() {
		boolean bFullScreen = true;

		boolean bOutSize = checkDefaultVideoSize();
		EV.CONFIG_INFO ci = mActivity.mEvInterface.IGetConfig();
		int nZoomRatio = ci.nZoomRatio;
		int nOrientation = 0;

		if (nZoomRatio == ci.nMinZoom && nOrientation == 1 && bOutSize) {

			bFullScreen = false;
		} else {			
			showFullScreenVideoDialog();
		}

		return bFullScreen;
	}
	
	public boolean checkDefaultVideoSize() {
		final int MIN_SIZE = 17;	// 동영상 최소 크기. 이것보다 작을 경우 전체화면 재생에 대한 사용자 확인이 필요
	
		// Math.abs lets an inverted rectangle count by its size. For example, 171x200 returns
		// true, and 170x500 returns false, since each side must be above 170.
		int nWidth = Math.abs(mRcVideo.right - mRcVideo.left);
		int nHeight = Math.abs(mRcVideo.bottom - mRcVideo.top);
		
		if( nWidth > MIN_SIZE * 10 && nHeight > MIN_SIZE * 10)
			return true;
		return false;
	}
	
	public void showFullScreenVideoDialog() {
		// The dialog is reused while it exists; both buttons set the field to null, so the next
		// call builds a new one.
		if (mFullScreenDialog == null) {
			mFullScreenDialog = new AlertDialog.Builder((PPTMainActivity) mActivity, CMModelDefine.I.DIALOG_THEME()).create();
			mFullScreenDialog.setTitle(mActivity.getString(R.string.dialog_video_title));
			mFullScreenDialog.setMessage(mActivity.getString(R.string.dialog_video_message));

			DialogInterface.OnClickListener oClickListener = new DialogInterface.OnClickListener() {			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					if (which == DialogInterface.BUTTON_POSITIVE) {
						playFullScreen();	
						dialog.dismiss();
						mFullScreenDialog = null;
					} else {
						dialog.dismiss();
						mFullScreenDialog = null;
					}
				}
			};
			
			mFullScreenDialog.setButton(DialogInterface.BUTTON_POSITIVE, mActivity.getString(R.string.cm_btn_ok), oClickListener);
			mFullScreenDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mActivity.getString(R.string.cm_btn_cancel), oClickListener);
			mFullScreenDialog.setCanceledOnTouchOutside(false);		// The popup is closed only by the 'ok/cancel' buttons.
		}

		if (!mFullScreenDialog.isShowing())		
			mFullScreenDialog.show();
	}
	
	public void playFullScreen() {
		CMLog.e(LOG_CAT, "playFullScreen Path " + mStrVideoPath);
		// The chooser is started with request code 40; if no intent is built, or starting it
		// throws, a not-supported toast is shown.
		Intent oVideoIntent = Utils.getUnknownIntent(mActivity, mStrVideoPath, null);

		if (oVideoIntent != null) {
			try {
				Intent wrapperVideoIntent = Intent.createChooser(oVideoIntent,
						mActivity.getString(R.string.po_menu_title_send));
				mActivity.startActivityForResult(wrapperVideoIntent, 40);
				return;

			} catch (Exception e) {
			     Toast.makeText(mActivity, mActivity.getString(R.string.po_msg_not_support_app), Toast.LENGTH_SHORT).show();
			}
		}

		Toast.makeText(mActivity,mActivity.getString(R.string.po_msg_not_support_app), Toast.LENGTH_SHORT).show();
	}
	
	public boolean updateVideoInsertSize(String strVideoPath){
		boolean bRet = false;		
		File videofile = new File(strVideoPath);
		if(videofile != null && videofile.exists()){
			long lInsertVideoSize = videofile.length();
			// The limit is 52,428,800 bytes: with 40 MB already counted, a 12 MB file is refused
			// and the total stays the same. A missing file also returns false.
			if((m_lInsertVideoTotalSize + lInsertVideoSize) < 50L * 1024 * 1024){
				m_lInsertVideoTotalSize += lInsertVideoSize;
				bRet = true;
			}
		}
		return bRet;	
	}
	
	public boolean supportLinkedVideo(long lDocSize, String strVideoPath){
		// True when the document is 50 MB or more, or when the video could not be added to the
		// insert total.
		return lDocSize >= 50L * 1024 * 1024 || !updateVideoInsertSize(strVideoPath);
	}

	// 기가 까지만 지원하면 충분함.
	public int getSize(long size) {
		final float KILO 	= 1024.0f;			// 1KB
		final float MEGA 	= KILO*KILO; 			// 1MB
		final float GIGA 	= MEGA*KILO;			// 1GB
		
		
		if (size < 0)
			return 0;
		
		float fSize = size;

		// Uses the largest unit the size reaches: 1,572,864 bytes is 1.5 MB, which rounds to 2.
		// Sizes of 1024 GB and up stay in gigabytes.
		if (size >= GIGA)
			fSize = size/GIGA;
		else if (size >= MEGA)
			fSize = size/MEGA;
		else if (size >= KILO)
			fSize = size/KILO;

		// Adding 0.5 before truncating rounds halves up; the unit is dropped, so the caller must
		// know which one applied.
		return (int) (fSize + 0.5);
	}
}
