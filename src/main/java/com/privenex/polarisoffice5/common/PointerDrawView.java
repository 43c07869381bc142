package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.polarisoffice5.R;

/**
 * Draws a colored pointer image where the user touched. It never consumes touches itself; a caller
 * forwards them through onTouch, and each one is also broadcast with the current zoom.
 */
public class PointerDrawView extends ImageView {

	/**
	 * Pointer 그리기를 그리기 위한 Paint
	 */
	private Paint mPaint = null;
	
	/**
	 * Pointer 의 현재 위치
	 */
	private Point mPointerPosition = null;
	
	/**
	 * Pointer 의 One Touch Image
	 */
	private Bitmap[] mPointerTap = new Bitmap[5];
	/**
	 * Pointer 의 Drag Image
	 */
	private Bitmap[] mPointerDrag = new Bitmap[5];
	/**
	 * Pointer 의 상태
	 */
	private int mPointerStatus = 0;
	
	/**
	 * One Touch Image Half Width
	 */
	private int mPointerTapHalfWidth = 0;
	/**
	 * One Touch Image Half Height
	 */
	private int mPointerTapHalfHeight = 0;
	
	/**
	 * Drag Image Half Width
	 */
	private int mPointerDragHalfWidth = 0;
	/**
	 * Drag Image Half Height
	 */
	private int mPointerDragHalfHeight = 0;
	/**
	 * Image Index
	 */
	private int mPointerIndex = 0;
	
	/**
	 * view zoom value
	 */
	private int mZoom = 0;
	
	/**
	 * PointerDrawView 상태
	 */
	public class PointerStatus {
		/**
		 * 초기값
		 */
		public static final int POINTER_NONE	= 0x00;
		/**
		 * Tap 되어질때
		 */
		public static final int POINTER_TAP		= 0x01;
		/**
		 * 움직여 질때
		 */
		public static final int POINTER_MOVE	= 0x02;

	}
	
	/**
	 * PointerDrawView Handler event type
	 */
	public class EventType {
		/**
		 * 이미지 업데이트 이벤트
		 */
		public static final int UPDATE_EVENT = 1;
		/**
		 * 화면에서 제거되는 이벤트
		 */
		public static final int HIDE_POINTER_EVENT = 2;
		/**
		 * 화면의 그려진 내용을 모두 삭제하는 이벤트
		 */
		public static final int DELETE_PATH_EVENT = 3;
		
	}
	
	/**
	 * Update Handler time
	 */
	private static final int DELAY_TIME	= 1000;
	

	/**
	 * PointerDrawView Handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// All redraws go through this handler, so every state change is drawn on the thread
			// that owns the handler.
			switch(msg.what) {
			case EventType.UPDATE_EVENT:	// Update
				invalidate();
				break;
			// The hide event and the delete event do the same thing: drop the pointer to
			// POINTER_NONE so that onDraw draws nothing.
			case EventType.HIDE_POINTER_EVENT :	// Invisible Pointer Event
				mPointerStatus = PointerStatus.POINTER_NONE;
				invalidate();
				break;
			case EventType.DELETE_PATH_EVENT :	// Delete All Pointer Event
				mPointerStatus = PointerStatus.POINTER_NONE;
				invalidate();
				break;
			}
		}
	};
	
	/**
	 * public constructor.
	 * @param context A Context object used to access application assets.
	 */
	public PointerDrawView(Context context) {
		super(context);
		setInit();
	}
	
	/**
	 * public constructor.
	 * @param context A Context object used to access application assets.
	 * @param attrs An AttributeSet passed to our parent.
	 */
	public PointerDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInit();
	}
	
	/**
	 * public constructor.
	 * @param context A Context object used to access application assets.
	 * @param attrs An AttributeSet passed to our parent.
	 * @param defStyle The default style to apply to this view. If 0, no style will be applied (beyond what is included in the theme). This may either be an attribute resource, whose value will be retrieved from the current theme, or an explicit style resource.
	 */
	public PointerDrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setInit();
	}
	
	/**
	 * Pointer 에 필용한 값들을 초기화 한다.
	 */
	private void setInit() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(3);
		
		mPointerPosition = new Point(0, 0);
		
		// TAp 그림 또는 Move 가되는 그림을 설정
		mPointerTap[0] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_red_onetouch);
		mPointerTap[1] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_yellow_onetouch);
		mPointerTap[2] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_green_onetouch);
		mPointerTap[3] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_blue_onetouch);
		mPointerTap[4] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_purple_onetouch);
		
		// Half sizes are taken from the red image only, so all five colors are assumed to share
		// its size. They are used to center the image on the touch point.
		mPointerTapHalfWidth = mPointerTap[0].getWidth() / 2;
		mPointerTapHalfHeight = mPointerTap[0].getHeight() / 2;
		
		// Tap 그림 또는 Move 가 되는 그림을 설정
		mPointerDrag[0] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_red_normal);
		mPointerDrag[1] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_yellow_normal);
		mPointerDrag[2] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_green_normal);
		mPointerDrag[3] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_blue_normal);
		mPointerDrag[4] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_purple_normal);
		
		mPointerDragHalfWidth = mPointerDrag[0].getWidth() / 2;
		mPointerDragHalfHeight = mPointerDrag[0].getHeight() / 2;
	}
	
	/**
	 * DrawView 에 설정된 Color 를 업데이트 한다.
	 * @param color 설정할 칼라
	 */
	public void setColor(int color) {
		mPaint.setColor(color);
		
		// The pointer index only changes on an exact match with one of the five marker colors. Any
		// other color changes the stroke paint but leaves the last image index in place.
		if (color == getResources().getColor(R.color.marker_pointer_color01)) {
			mPointerIndex = 0;
		} else if (color == getResources().getColor(R.color.marker_pointer_color02)) {
			mPointerIndex = 1;
		} else if (color == getResources().getColor(R.color.marker_pointer_color03)) {
			mPointerIndex = 2;
		} else if (color == getResources().getColor(R.color.marker_pointer_color04)) {
			mPointerIndex = 3;
		} else if (color == getResources().getColor(R.color.marker_pointer_color05)) {
			mPointerIndex = 4;
		}
	}
	public void setZoom(int zoom) {
		mZoom = zoom;
	}
	
	public void onClear() {
		mHandler.sendEmptyMessage(EventType.DELETE_PATH_EVENT);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets touches pass through to the views below. Pointer input arrives only
		// through onTouch.
		return false;
	}
	
	public void onTouch(MotionEvent event) {
		
		float x = event.getX();
		float y = event.getY();
		
		// A new touch cancels any pending hide or clear, so a pointer that is still being moved is
		// not erased by an earlier gesture.
		mHandler.removeMessages(EventType.HIDE_POINTER_EVENT);
		mHandler.removeMessages(EventType.DELETE_PATH_EVENT);
		
		switch (event.getAction()) {
		
			case MotionEvent.ACTION_DOWN:
				// DOWN resets the state so that an UP with no MOVE in between counts as a tap.
				mPointerStatus = PointerStatus.POINTER_NONE;
				break;
				
			case MotionEvent.ACTION_UP:
				// A tap centers the one-touch image on the finger. For example, with a 40x40 image
				// and a touch at (100, 60), the image is drawn at (80, 40).
				if (mPointerStatus == PointerStatus.POINTER_NONE) {		// Pointer 가 그려저 있지 않아을때
					mPointerStatus = PointerStatus.POINTER_TAP;
					mPointerPosition.set((int)(x - mPointerTapHalfWidth), (int)(y - mPointerTapHalfHeight));
					
					// The pointer stays on show for DELAY_TIME after the finger lifts, then the
					// hide message clears it.
					mHandler.sendEmptyMessageDelayed(EventType.HIDE_POINTER_EVENT, DELAY_TIME);
				} else if (mPointerStatus == PointerStatus.POINTER_MOVE) {	// Pointer 가 그려저 있을때
					mPointerPosition.set((int)(x - mPointerDragHalfWidth), (int)(y - mPointerDragHalfHeight));
					
					mHandler.sendEmptyMessageDelayed(EventType.HIDE_POINTER_EVENT, DELAY_TIME);
				}

				break;
				
			case MotionEvent.ACTION_MOVE:
				
				mPointerStatus = PointerStatus.POINTER_MOVE;
				mPointerPosition.set((int)(x - mPointerDragHalfWidth), (int)(y - mPointerDragHalfHeight));
						
				break;
		}
		
		// The update is posted rather than drawn directly, so it runs before the delayed hide
		// queued above.
		mHandler.sendEmptyMessage(EventType.UPDATE_EVENT);
		
		// 터치 이벤트 전송
		broadcastPointerEvent(event.getAction(), x, y);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		if (mPointerTap == null || mPointerDrag == null)
			return;
		
		if (mPointerStatus == PointerStatus.POINTER_TAP) {
			// mPointerIndex always lies between 0 and 4, because setColor only ever assigns those
			// values.
			canvas.drawBitmap(mPointerTap[mPointerIndex], mPointerPosition.x, mPointerPosition.y, null);
		} else if (mPointerStatus == PointerStatus.POINTER_MOVE) {
			canvas.drawBitmap(mPointerDrag[mPointerIndex], mPointerPosition.x, mPointerPosition.y, null);
		}
	}
	

	/**
	 * 포인터 이벤트를 전송한다.
	 * @param type 이벤트 타입. DOWN, MOVE, UP
	 * @param x 좌표계 x
	 * @param y 좌표계 y
	 */
	public void broadcastPointerEvent(int type, float x, float y) {
		
		// The raw view coordinates are sent together with mZoom, which stays 0 until setZoom is
		// called.
		ServerCommandManager.getInstance().sendPointerEvent(type, x, y, mZoom);
	}
	
	

}
