/*
 * Shows slide content and a presenter pointer on an external display surface. drawAllContents
 * copies the single bitmap from getBitmap to the surface and, when pointer mode is on, draws a tap
 * or drag pointer image over it. onTouch maps touch coordinates through the engine into this
 * surface's space and updates the pointer state and position. It then posts messages to mHandler,
 * which redraws and hides the pointer once DELAY_TIME passes with no further touch. Nothing is
 * drawn until setConnected(true), and onTouch needs setEvInterface to have been called first.
 */
package com.privenex.polarisoffice5.ppt.dualview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ExternalSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;

public class SlideShowExternalSurfaceView extends ExternalSurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder mSurfaceHolder;

    private EvInterface mEvInterface = null;
    private Bitmap mBitmap = null;

    private boolean mConnected = false;
    private boolean mPointerMode = false;

    private Paint mPaint = null;
    private Point mPointerPosition = null;

    /**
     * Index i of both arrays is the same colour, picked through mPointerIndex by setColor. Tap
     * images show after a press without movement, and drag images show during and after a drag.
     */
    private Bitmap[] mPointerTap = new Bitmap[5];
    private Bitmap[] mPointerDrag = new Bitmap[5];
    private int mPointerStatus = PointerStatus.POINTER_NONE;
    /**
     * Half sizes come from the first image of each set and are used for every colour, which
     * centres the image on the touch point.
     */
    private int mPointerTapHalfWidth = 0;
    private int mPointerTapHalfHeight = 0;
    private int mPointerDragHalfWidth = 0;
    private int mPointerDragHalfHeight = 0;
    private int mPointerIndex = 0;

    public SlideShowExternalSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setInit();
    }

    public SlideShowExternalSurfaceView(Context context) {
        this(context, null);
    }

    public SlideShowExternalSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setInit(){
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(3);
        mPointerPosition = new Point(0,0);
        mPointerTap[0] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_red_onetouch);
        mPointerTap[1] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_yellow_onetouch);
        mPointerTap[2] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_green_onetouch);
        mPointerTap[3] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_blue_onetouch);
        mPointerTap[4] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_purple_onetouch);
        mPointerTapHalfWidth = mPointerTap[0].getWidth()/2;
        mPointerTapHalfHeight = mPointerTap[0].getHeight()/2;
        mPointerDrag[0] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_red_normal);
        mPointerDrag[1] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_yellow_normal);
        mPointerDrag[2] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_green_normal);
        mPointerDrag[3] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_blue_normal);
        mPointerDrag[4] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_purple_normal);
        mPointerDragHalfWidth = mPointerDrag[0].getWidth()/2;
        mPointerDragHalfHeight = mPointerDrag[0].getHeight()/2;
    }

    public void setEvInterface(EvInterface evInterface){
        mEvInterface = evInterface;
    }

    public void setConnected(boolean connected) {
        mConnected = connected;
    }
    public boolean getConnected(){
        return mConnected;
    }

    public void setPointerMode(boolean isPointerMode) {
        mPointerMode = isPointerMode;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        // A colour that matches none of the five resource colours still changes mPaint but keeps
        // the previous pointer image.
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

    public void onClear() {
        // The pointer is hidden through the handler, so the redraw runs on the handler's thread.
        if (mConnected == false) return;

        mHandler.sendEmptyMessage(EventType.DELETE_PATH_EVENT);
    }

    public void onTouch(MotionEvent event) {
        if (mConnected == false) return;
        // Coordinates from the touched view are converted by the engine into this surface's space
        // before any pointer math.
        EV.DUALVIEW_POS pos = mEvInterface.IGetDualViewPosForSlideShow((int) event.getX(), (int) event.getY());
        int x = pos.nPosX;
        int y = pos.nPosY;

        // Pending hide and clear messages are dropped so that a pointer still being touched is not
        // hidden by an earlier lift's timer.
        mHandler.removeMessages(EventType.HIDE_POINTER_EVENT);
        mHandler.removeMessages(EventType.DELETE_PATH_EVENT);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press resets the state so that the lift can tell a tap from a drag.
                mPointerStatus = PointerStatus.POINTER_NONE;
                break;
            case MotionEvent.ACTION_UP:
                if (mPointerStatus == PointerStatus.POINTER_NONE) {
                    mPointerStatus = PointerStatus.POINTER_TAP;
                    // Tap images are centred on the point: for example, with a 40 by 40 image and
                    // a mapped point of (400, 300), the top-left corner is (380, 280).
                    mPointerPosition.set(x-mPointerTapHalfWidth, y-mPointerTapHalfHeight);

                    mHandler.sendEmptyMessageDelayed(EventType.HIDE_POINTER_EVENT, DELAY_TIME);
                } else if (mPointerStatus == PointerStatus.POINTER_MOVE) {
                    mPointerPosition.set(x-mPointerDragHalfWidth, y-mPointerDragHalfHeight);

                    mHandler.sendEmptyMessageDelayed(EventType.HIDE_POINTER_EVENT, DELAY_TIME);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mPointerStatus = PointerStatus.POINTER_MOVE;
                mPointerPosition.set(x-mPointerDragHalfWidth, y-mPointerDragHalfHeight);

                break;
        }
        // Every touch, including actions not handled above, posts a redraw.
        mHandler.sendEmptyMessage(EventType.UPDATE_EVENT);
    }

    /**
     * Frees the bitmap, so the next getBitmap call creates a new one.
     */
    public void destory() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    public Bitmap getBitmap(int aScreenWidth, int aScreenHeight) {
        // The bitmap is created once, at the size of the first call. Later calls return it
        // unchanged, whatever sizes they pass, until destory.
        if(mBitmap == null) {
            try {
                mBitmap = Bitmap.createBitmap(aScreenWidth, aScreenHeight, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                mBitmap = null;
            } finally {
                // On OutOfMemoryError a short toast is shown and null is returned, and the next
                // call tries again.
                if (mBitmap == null) {
                    Toast.makeText(this.getContext(), this.getResources().getText(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
                }
            }
        }
        return mBitmap;
    }

    public void drawAllContents() {
        Canvas lcScreen = null;
        try {
            // Locking on the holder serialises callers of this method. lockCanvas returns null
            // while the surface is unavailable, and then nothing is drawn or posted.
            synchronized (mSurfaceHolder) {
                lcScreen = mSurfaceHolder.lockCanvas();
                if(lcScreen != null)
                    onDraw(lcScreen);
            }

        } catch (NullPointerException e) {

        } finally {
            // The canvas is posted in finally so the surface is released even if drawing throws.
            if (lcScreen != null) {
                mSurfaceHolder.unlockCanvasAndPost(lcScreen);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // While disconnected, the locked canvas is posted without drawing; while connected but
            // without a bitmap, the surface is filled black.
            if (mConnected == false) {

            } else if (mBitmap != null){

                canvas.drawBitmap(mBitmap, 0, 0, null);

                // The pointer is drawn only in pointer mode and only for TAP or MOVE. NONE, which
                // is set by a press, a hide or a clear, shows the slide alone.
                if (mPointerMode) {
                    if (mPointerTap != null && mPointerDrag != null) {
                        if (mPointerStatus == PointerStatus.POINTER_TAP) {
                            canvas.drawBitmap(mPointerTap[mPointerIndex], mPointerPosition.x, mPointerPosition.y, null);

                        } else if (mPointerStatus == PointerStatus.POINTER_MOVE) {
                            canvas.drawBitmap(mPointerDrag[mPointerIndex], mPointerPosition.x, mPointerPosition.y, null);
                        }
                    }
                }
            }else{
                canvas.drawARGB(255, 0, 0, 0);
            }
        } catch (NullPointerException e) {

        }

    }

    public class PointerStatus {
        public static final int POINTER_NONE    = 0;
        public static final int POINTER_TAP     = 1;
        public static final int POINTER_MOVE    = 2;
    }

    public class EventType {
        public static final int UPDATE_EVENT       = 1;
        public static final int HIDE_POINTER_EVENT = 2;
        public static final int DELETE_PATH_EVENT  = 3;
    }

    /**
     * The handler is created on the thread that constructs the view, so every redraw triggered by
     * a message runs on that thread's looper.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                // Clearing and hiding both reset the pointer state before redrawing. They differ
                // only in what posts them: onClear for a clear, a lift in onTouch for a hide.
                case EventType.DELETE_PATH_EVENT:
                    mPointerStatus = PointerStatus.POINTER_NONE;
                    drawAllContents();
                    break;

                case EventType.HIDE_POINTER_EVENT:
                    mPointerStatus = PointerStatus.POINTER_NONE;
                    drawAllContents();
                    break;

                case EventType.UPDATE_EVENT:
                    drawAllContents();
                    break;
            }
        }
    };

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Redraws when the surface changes, so it shows the current contents without waiting for a
        // touch.
        drawAllContents();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * How long the pointer stays on show after the finger is lifted, in milliseconds.
     */
    private static final int DELAY_TIME = 1000;
}
