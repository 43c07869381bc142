/*
 * Turns touches on the slide-show view into engine calls, pointer drawing, pen and eraser strokes,
 * hyperlink popups, embedded-video playback and slide navigation. The constructor attaches a
 * SlideShowGestureDetector to one of two views, and that detector calls the listener methods here.
 * mGestureMode carries state between those callbacks: touch-down sets single tap, and a horizontal
 * fling sets fling so the tap confirmation and touch-up that follow do not act on it.
 * mSlideShowMode picks what a gesture does, and isPlay steps an embedded video from button shown
 * to playing and back to none. Gesturefinalize nulls the detector, listener and engine interface,
 * so it must be the last call.
 */
package com.privenex.polarisoffice5.ppt;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.PointerDrawView;

import java.io.File;

public class SlideShowGestureProc implements SlideShowGestureDetector.SlideShowGestureDetectorListener, E.EV_HID_ACTION, E.EV_SLIDESHOW_PLAY_TYPE
{
	private final String LOG_CAT = SlideShowGestureProc.class.getSimpleName();
	
	private boolean m_bIsUseGLES	= false;
	private SlideShowGestureDetector 	mGestureDetector	= null;
	private SlideShowGestureProcListener mListener 			= null;
	private View mSlideGLImage		= null;			
	private View 						mSlideImage		= null;			
	private PointerDrawView 			mPointerDraw 	= null;
	private SlideShowPopupMenuWindow 	mPopup 			= null;
	
	private SlideShowActivity			mActivity		= null;
	private int			mSlideShowMode		= 0;		//1 링크모드, 2 포인트모드, 4 펜모드, 6 지우개모드
	
	/**
	 * Reset to GESTURE_NONE by onTouchUp, except after a fling, and by every onSingleTapConfirmed.
	 */
	private int     	mGestureMode       	= GestureMode.GESTURE_NONE;
	
	/**
	 * Scratch buffers of 256 entries for pen samples; onTouchMove fills at most 99 of them, so a
	 * large history cannot overflow them.
	 */
	private int[] mPenDragX = new int[256];
	private int[] mPenDragY = new int[256];
	private int[] mPenDragTime = new int[256];
	private int[] mPenPressure = new int[256];
	private RelativeLayout m_VideoFrame = null;
	private ImageView mVideobtn = null;
	private String rcVideoPath = null;

	private  VideoView mVideo = null;
	  		
	/**
	 * Goes VIDEO_NONE, then VIDEO_START in setVideobtn, then VIDEO_PLAING in StartPlayVideo, and
	 * back to VIDEO_NONE in removeVideoView.
	 */
	public int isPlay = VIDEO_NONE;

	private EvInterface mEvInterface = EvInterface.getInterface();
	
	public class GestureMode {
		public final static int GESTURE_NONE 		= 0;
		public final static int GESTURE_SINGLE_TAP 	= 1;
		public final static int GESTURE_FLING 		= 2;
		public final static int GESTURE_DOUBLE_TAP 	= 3;
	}
	
	public static final int VIDEO_NONE = 0;
	public static final int VIDEO_START = 1;
	public static final int VIDEO_PLAING = 2;
	
	/**
	 * Only one view gets the touch listener, chosen by isUseGLES, but the popup is always anchored
	 * to slideImage.
	 */
	SlideShowGestureProc(Activity activity, SlideShowGestureProcListener listener, View slideGLImage, View slideImage, PointerDrawView pointerDraw, boolean isUseGLES)
	{
		mGestureDetector = new SlideShowGestureDetector(activity, this, false);
		mActivity = (SlideShowActivity)activity;
		mListener = listener;
		
		m_bIsUseGLES = isUseGLES;
	
		mSlideGLImage = slideGLImage;
		mSlideImage = slideImage;

		if(m_bIsUseGLES){
			mSlideGLImage.setOnTouchListener(mGestureDetector);
		}else{
			mSlideImage.setOnTouchListener(mGestureDetector);			
		}
		
		mPointerDraw = pointerDraw;
		mPopup = new SlideShowPopupMenuWindow(activity, slideImage);
	}
	
	/**
	 * Detaches the touch listener from the same view the constructor chose, using m_bIsUseGLES.
	 */
	public void Gesturefinalize()
	{
		if(mGestureDetector != null) {
			mGestureDetector.GestureDetectorFinalize();
		}

		if(mPopup != null ) {
			mPopup.PopupMenuFinalize();
		}
		
		mEvInterface = null;
		
		mGestureDetector = null;
		mListener = null;
		
		if(m_bIsUseGLES){
			mSlideGLImage.setOnTouchListener(null);
			mSlideGLImage = null;
		}else{
			mSlideImage.setOnTouchListener(null);
			mSlideImage = null;				
		}
		
		mPointerDraw = null;
		m_VideoFrame = null;
		mVideobtn = null;
		mVideo = null;
		
	}
	
	public void cancelGesture()
	{
		if(mGestureDetector != null) {
			mGestureDetector.cancel();
		}
	}
	
	/**
	 * slide show 모드를 설정한다. 펜 모드에서는 항상 이동 영역으로 처리한다.
	 * 1:link mode, 2:point mode, 4:pen mode, 6:eraser mode
	 * @param slideShowMode
	 */
	public void setSlideShowMode(int slideShowMode) {
		mSlideShowMode = slideShowMode;
		
		if( mSlideShowMode == 4 )
			mGestureDetector.SetAlwaysInMoveRegion( true );
		else
			mGestureDetector.SetAlwaysInMoveRegion( false );
	}

	@Override
	public boolean onTouchDown(MotionEvent event)
	{
		CMLog.d(LOG_CAT, "onTouchDown"); 

		boolean bResult = false;
		
		// In GLES mode a touch-down only stops the running slide effect and returns false.
		// mGestureMode is not set to single tap, so the pointer, pen and eraser branches in
		// onTouchUp and onTouchMove do nothing for this touch.
		if(mActivity.isUseGLES()){
			CMLog.d(LOG_CAT, "onTouchDown mEvInterface.IIsSlideShowing()"); 
			mEvInterface.IStopSlideEffect();
		}
		else{

			// Only a fresh touch or one after a fling starts a stroke; in double-tap state the
			// touch-down is ignored until onTouchUp resets the mode.
			switch(mGestureMode)
			{
			case GestureMode.GESTURE_NONE:
			case GestureMode.GESTURE_FLING:
				mGestureMode = GestureMode.GESTURE_SINGLE_TAP;
				
				if( mSlideShowMode == 2 ){		//포인트 모드
					// A broadcast slave returns before paging is disabled or the pointer is drawn,
					// so it never draws its own pointer.
					if(mActivity.isBroadcastSlave())
						return true;
					
					mActivity.setEnablePage(false);
					mPointerDraw.onTouch(event);
				}
				else if( mSlideShowMode == 4 || mSlideShowMode == 6 ){ 
					mActivity.setEnablePage(false);
					// HID type 0 starts a pen or eraser stroke; onTouchMove sends type 1 for the
					// eraser and onTouchUp ends it with type 2.
					onHIDAction( 0, (int )event.getX(), (int )event.getY(), (int)event.getEventTime(), Utils.getPressure(event, -1) );
				}
				break;
	
			default:
				break;
			}
			bResult = true;
		
		}
		
		return bResult;
	}
	
	@Override
	public boolean onTouchUp(MotionEvent event) {
		CMLog.d(LOG_CAT, "onTouchUp"); 
		// Paging is re-enabled here before the slave check below, so a broadcast slave in point
		// mode also gets paging back.
		if(GestureMode.GESTURE_SINGLE_TAP == mGestureMode) {
			
			if( mSlideShowMode == 4 || mSlideShowMode == 6  
					|| mSlideShowMode == 2 ){ 
				mActivity.setEnablePage(true);
			}
			
			if( mSlideShowMode == 2 ){		//포인트 모드
				if(mActivity.isBroadcastSlave())
					return true;
				
				mActivity.setEnablePage(true);
				mPointerDraw.onTouch(event);
			}
			else if( mSlideShowMode == 4 || mSlideShowMode == 6 ){ 
				mActivity.setEnablePage(true);
				onHIDAction( 2, (int )event.getX(), (int )event.getY(), (int)event.getEventTime(), Utils.getPressure(event, -1) );
			}

		}

		// A fling state is kept past touch-up so the tap confirmation that may follow skips link
		// handling; the next touch-down clears it.
		if(mGestureMode != GestureMode.GESTURE_FLING)
		{
			mGestureMode = GestureMode.GESTURE_NONE;
		}
		
		return true;
	}
	
	@Override
	public boolean onTouchMove(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
	    CMLog.d(LOG_CAT, "onTouchMove"); 
	    
		switch(mGestureMode)
		{
			case GestureMode.GESTURE_SINGLE_TAP:
				if( mSlideShowMode == 2 ){		//포인트 모드
					if(mActivity.isBroadcastSlave())
						break;
					mPointerDraw.onTouch(e2);
				}
				else if( mSlideShowMode == 4 ){ //펜 모드
					// With 1 to 99 history samples, all are sent and the current position is left
					// out. For example, N = 5 fills indices 0 to 4 and sends count 5. With no
					// history, or 100 or more samples, only the current point is sent, with count
					// 1.
					int N = e2.getHistorySize();
					if( N > 0 && N < 100 ) {
						for(int j=0; j < N; j++) {
							mPenDragX[j] = (int)e2.getHistoricalX(j);
							mPenDragY[j] = (int)e2.getHistoricalY(j);
							mPenDragTime[j] = (int)e2.getHistoricalEventTime(j);
							mPenPressure[j] = Utils.getPressure(e2, j);
						}
									
						onSetPenPosition( mPenDragX, mPenDragY, mPenDragTime, mPenPressure, N );
					} else if( N == 0 ) { //History가 없으면 현재 위치만 전달한다.
						mPenDragX[0] = (int)e2.getX(); 
						mPenDragY[0] = (int)e2.getY(); 
						mPenDragTime[0] = (int)e2.getEventTime();
						mPenPressure[0] = Utils.getPressure(e2, -1);			
								
						onSetPenPosition( mPenDragX, mPenDragY, mPenDragTime, mPenPressure, 1 );
					} else {
						//History가 100개 이상이면 현재 위치만 전달한다.
						mPenDragX[0] = (int)e2.getX(); 
						mPenDragY[0] = (int)e2.getY(); 
						mPenDragTime[0] = (int)e2.getEventTime();
						mPenPressure[0] = Utils.getPressure(e2, -1);			
								
						onSetPenPosition( mPenDragX, mPenDragY, mPenDragTime, mPenPressure, 1 );
					}
				} else if( mSlideShowMode == 6 ) {
					// The eraser sends only the current point of each move, as HID type 1.
					onHIDAction( 1, (int )e2.getX(), (int )e2.getY(), (int)e2.getEventTime(), Utils.getPressure(e2, -1) );
				}
				break;
	
			default:
		}
		
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		CMLog.d(LOG_CAT, "onSingleTapConfirmed"); 
		
		// Link mode tries a hyperlink first, then an embedded video, and otherwise advances to the
		// next slide.
		if(GestureMode.GESTURE_FLING != mGestureMode)
		{
			if ( mSlideShowMode == 1 )		//링크 모드
			{
				EV.HYPERLINK_INFO hyperlinkInfo = mEvInterface.IGetHyperLinkInfoEx((int)e.getX(), (int)e.getY());
				
				if( hyperlinkInfo != null && hyperlinkInfo.bUse == 1 && hyperlinkInfo.szHyperLink != null && hyperlinkInfo.szHyperLink.length() > 0 )
				{
					mPopup.setPosition((int)e.getX(), (int)e.getY());
					mPopup.setHyperlink(hyperlinkInfo);
					mPopup.show();
					return false;
				}
				else
				{
					Rect rcVideo = new Rect();
					// The engine fills rcVideo with the video's screen rectangle and returns a
					// path, or null when no video is under the tap.
					String mTempPath = mEvInterface.IGetSlideShowVideoInfo((int)e.getX(), (int)e.getY(),rcVideo);
					if( mTempPath != null ) {
						if (!checkExistVideoFile(mTempPath)) {
							return false;//동영상 파일이 없으면 다음 슬라이드로 넘어가지 않는다.
						}
						
						// Tapping a different video than the last one tears down the old video
						// view before the new one is set up.
						if(rcVideoPath==null){
							rcVideoPath = mTempPath;
						} else {
							if(!rcVideoPath.equals(mTempPath)){
								rcVideoPath = mTempPath;//기존의 이름과 비디오는 다를 경우
								removeVideoView();
							}
						}
						if ( rcVideoPath != null ) {
							
							// The first tap shows the play button, the second starts playback, and
							// later taps pause or resume. A video that cannot pause is removed
							// instead.
							if(isPlay == VIDEO_NONE ){
								setVideobtn(rcVideo);
								return false;
							} else if(isPlay == VIDEO_START) {
								StartPlayVideo(rcVideo,rcVideoPath);
								return false;
							} else if(isPlay == VIDEO_PLAING){ //pause
								if(mVideo.isPlaying() && mVideo.canPause()){
									mVideo.pause();									
								} else {
									if(!mVideo.canPause()){//pause할 수 없으면 비디오를 제거한다.
										removeVideoView();
									} else {
										mVideo.start();
									}
								}
								return false;
							} 
						} 
					} 
					// A tap away from any link or video closes an open video, then moves to the
					// next slide unless the engine is busy.
					if(isPlay != VIDEO_NONE){
						removeVideoView();
					}
					
					if( !mEvInterface.IIsWaiting())
						mListener.onTouchPlayNext();
				}
			}
		}

		// Runs even after a fling, so the fling state lasts for just one tap confirmation.
		mGestureMode = GestureMode.GESTURE_NONE;
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		CMLog.d(LOG_CAT, "onDoubleTap"); 
		// Stays set until onTouchUp, so onTouchDown ignores the second touch of a double tap.
		mGestureMode = GestureMode.GESTURE_DOUBLE_TAP;
		
		return false;
	}
	
	@Override
	public boolean onDoubleTapConfirmed(MotionEvent e)
	{
		CMLog.d(LOG_CAT, "onDoubleTapConfirmed"); 
		mListener.onDoubleTapConfirmed();
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		CMLog.d(LOG_CAT, "onFling"); 
		// Only mostly-horizontal flings in link mode turn the slide. For example, velocityX = 1200
		// and velocityY = -300 goes to the previous slide, and a negative velocityX goes to the
		// next.
		if(   mSlideShowMode == 1			//링크 모드
				&& Math.abs(velocityX) > Math.abs(velocityY))
		{
			mGestureMode = GestureMode.GESTURE_FLING;
			
			if(isPlay != VIDEO_NONE){
				removeVideoView();
			}
			
			if (velocityX > 0)
			{
				if( !mEvInterface.IIsWaiting())
					mListener.onTouchPlayPrev();
			}
			else
			{
				if( !mEvInterface.IIsWaiting())
					mListener.onTouchPlayNext();
			}
		}


	
		return true;
	}

	public int getGestureMode()
	{
		return mGestureMode;
	}
	


	/**
	 * HID 동작을 엔진에 전달하고, broadcast master이면 함께 전송한다.
	 */
	private void onHIDAction( int nType, int x, int y, int nTime, int nPressLevel ) {
		// Slaves send nothing; the master sends each action to the engine and to the server, then
		// updates the eraser state.
		if(!mActivity.isBroadcastSlave()) {
			mEvInterface.IHIDAction(nType, x, y, 0, nTime, nPressLevel);
			
			if(mActivity.isBroadcastMaster()) {
				ServerCommandManager.getInstance().sendHIDAction(nType, x, y, nTime, nPressLevel);
			}
			mActivity.setEnableEraser();
		}
	}
	
	/**
	 * Only the first count entries of each array are valid; the same arrays and count go to the
	 * engine and, on a master, to the server.
	 */
	private void onSetPenPosition( int[] x, int[] y, int[] time, int[] pressLevel, int count ) {
		if(!mActivity.isBroadcastSlave()) {
			mEvInterface.ISetPenPosition(x, y, time, pressLevel, count);
			if(mActivity.isBroadcastMaster()) {
				ServerCommandManager.getInstance().sendPenPosition(x, y, time, pressLevel, count);
			}
		}
	}

	
	/**
	 * Sizes the video frame to the rectangle the engine reported and places it at that rectangle's
	 * top-left, with the play button showing.
	 */
	private void setVideobtn(Rect oRect){
		if(mVideo!= null){
			removeVideoView();
		}
		
		m_VideoFrame = (RelativeLayout)mActivity.findViewById(R.id.videoframelayout);
		mVideobtn = (ImageView)mActivity.findViewById(R.id.slide_video_btn);
		m_VideoFrame.setVisibility(View.VISIBLE);
		mVideobtn.setVisibility(View.VISIBLE);
		
		
		RelativeLayout.LayoutParams oHolderParam = (RelativeLayout.LayoutParams) m_VideoFrame.getLayoutParams();
		oHolderParam.width = oRect.width();
		oHolderParam.height = oRect.height();
		m_VideoFrame.setX(oRect.left);
		m_VideoFrame.setY(oRect.top);
		m_VideoFrame.requestLayout();
		isPlay = VIDEO_START;
	}
	
	/**
	 * Uses m_VideoFrame and mVideobtn looked up in setVideobtn, so setVideobtn must run first;
	 * when playback completes, the view is removed and isPlay goes back to none.
	 */
	private void StartPlayVideo(Rect a_rcVideo,String rcPath){
		mVideobtn.setVisibility(View.INVISIBLE);
		
		mVideo = (VideoView)mActivity.findViewById(R.id.videoview);
		mVideo.setVisibility(View.VISIBLE);
		
		mVideo.setVideoPath(rcPath);
		
		ViewGroup.LayoutParams oParams = mVideo.getLayoutParams();
		oParams.width = a_rcVideo.width();
		oParams.height = a_rcVideo.height();
		
		m_VideoFrame.setBackgroundColor(Color.BLACK);
		m_VideoFrame.requestLayout();
		
		mVideo.start();
		isPlay = VIDEO_PLAING;
		mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				removeVideoView();
			}
		});
		
	}
	
	/**
	 * Dereferences m_VideoFrame and mVideobtn without a null check, so it relies on setVideobtn
	 * having looked them up.
	 */
	public void removeVideoView(){
		if(mVideo != null && mVideo.isPlaying()){
			mVideo.stopPlayback();
		}
		
		// The video view is shrunk and its completion listener cleared, so a later stop does not
		// call back into removeVideoView.
		if(mVideo != null){
			ViewGroup.LayoutParams oParams = mVideo.getLayoutParams();
			oParams.width =1;		// 사용하지 않는 VideoView의 크기를 줄인다.
			oParams.height =1;
			mVideo.setOnCompletionListener(null);
		}
		
		m_VideoFrame.setVisibility(View.GONE);
		mVideobtn.setVisibility(View.GONE);
		if(mVideo != null){
			mVideo.setVisibility(View.GONE);
		}
		isPlay = VIDEO_NONE;
	}
	
	
	/**
	 * A missing file shows a toast and returns false, and the tap then does nothing.
	 */
	public boolean checkExistVideoFile(String mStrVideoPath){
		boolean bextistFile = false;
		
		File oVideoFile = new File(mStrVideoPath);
		if(oVideoFile.exists()){
			bextistFile = true;
		} else {
			Toast.makeText(mActivity, mActivity.getString(R.string.string_video_cannot_find_file), Toast.LENGTH_SHORT).show();
		}
		
		return bextistFile;
	}
	
	
	/**
	 * onTouchPlayPrev and onTouchPlayNext are only called while the engine is not waiting.
	 */
	public interface SlideShowGestureProcListener
	{
		public void onTouchPlayPrev();
		public void onTouchPlayNext();
		public void onDoubleTapConfirmed();
	}

}
