/*
 * Turns freehand finger strokes drawn over the document into one inserted shape. Touch events
 * append points to ShapeDrawUnit strokes kept in mMultiLine, and onDraw repaints the page bitmap
 * with the strokes smoothed on top. Half a second after the last lift, a posted runnable calls
 * recognizeRutine. It classifies every stroke as line or curve, builds the shared bounding box and
 * grids in calcRect, and collects scores from a series of detect_ methods that all read those
 * fields, so calcRect must run first. A single or clearly best match goes straight to
 * onTypeSelected, which sends an insert to EvInterface and clears the strokes; several close
 * scores are offered as buttons in the suggest popup instead.
 */
package com.privenex.polarisoffice5.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;

/**
 * The view registers itself as its own SurfaceHolder callback in the constructor; only
 * surfaceChanged does any work.
 */
public class ShapeDrawingView extends SurfaceView implements SurfaceHolder.Callback{

	/**
	 * Style code passed to every IShapeInsertEx call through mShapeStyle; the constructor and
	 * initShapeDrawing both put mShapeStyle back to this value.
	 */
	public final static int DEFAULT_SHAPE_STYLE = 50;
	
	/**
	 * One delayed task serves the whole view. waitUserInput creates mRunnable once and re-posts
	 * it, and each new touch cancels it, so recognition runs only after a quiet pause.
	 */
	Handler mHandler = null;
	Runnable mRunnable = null;
	/**
	 * Pause in milliseconds after a lift before recognition starts; a finger put down sooner
	 * cancels it, so several strokes can form one drawing.
	 */
	static final int RECOGNIZE_WAIT_TIME = 500;
	
	/**
	 * Codes above SHAPE_CIRCLE pack a rotation: onTypeSelected takes type/1000 as quarter turns
	 * and type%1000 as the base shape. For example, SHAPE_TRI_90 = 1302 gives 1302/1000 = 1, so 90
	 * degrees, and 1302%1000 = 302 = SHAPE_TRI. SHAPE_CIRCLE itself is matched before that split
	 * and is inserted as SHAPE_OVAL.
	 */
	public static final int SHAPE_LINE			= 101;
	public static final int SHAPE_RECT			= 201;
	public static final int SHAPE_OVAL			= 301;
	public static final int SHAPE_TRI			= 302;
	public static final int SHAPE_TRI_90		= 1302; //right triangle
	public static final int SHAPE_TRI_180		= 2302; //reverse inverted triangle
	public static final int SHAPE_TRI_270		= 3302; //left triangle
	public static final int SHAPE_CIRCLE		= 1000; //circle
	public static final int SHAPE_LEFTTRI		= 303;	//left right triangle
	public static final int SHAPE_LEFTTRI_90	= 1303;
	public static final int SHAPE_LEFTTRI_180	= 2303;
	public static final int SHAPE_LEFTTRI_270	= 3303;
	public static final int SHAPE_DIAMOND		= 306;	//Diamond shape
	public static final int SHAPE_PARALLEL		= 304;	//Parallelogram
	public static final int SHAPE_HEXAGON		= 308;	//hexagon
	public static final int SHAPE_PENTAGON		= 307;	//pentagon
	public static final int SHAPE_CROSS			= 320;	//cross shape
	public static final int SHAPE_RIGHTPENTA	= 419;
	public static final int SHAPE_RIGHTPENTA_180= 2419;
	public static final int SHAPE_DOWNPENTA		= 614;
	public static final int SHAPE_DOWNPENTA_180	= 2614;
	public static final int SHAPE_HEART			= 330;
	public static final int SHAPE_STAR			= 704;
	public static final int SHAPE_STAR_180		= 2704;	//reverse star
	
	/**
	 * Nine anchors on mRect: its corners, edge midpoints and centre. calcRect rewrites them on
	 * every recognition, and the detectors use them as template vertices. Midpoints use integer
	 * division, so (left+right)/2 drops any half pixel.
	 */
	Point mLeftTop = new Point();
	Point mCenterTop = new Point();
	Point mRightTop = new Point();
	Point mLeftMiddle = new Point();
	Point mCenterMiddle = new Point();
	Point mRightMiddle = new Point();
	Point mLeftBottom = new Point();
	Point mCenterBottom = new Point();
	Point mRightBottom = new Point();
	
	/**
	 * Fractions 1/n that calcRect uses to cut the width and height of mRect into n equal steps.
	 */
	double BASE3 = 0.3333333333333333;
	double BASE4 = 0.25;
	double BASE5 = 0.2;
	double BASE6 = 0.16666666666666666;
	double BASE8 = 0.125;
	double BASE10 = 0.1;
	
	/**
	 * Grid coordinates: mXn[i] and mYn[i] are left + i*w/n and top + i*h/n, rounded. Each array
	 * holds n+1 values, so index n lands on the right or bottom edge. Detectors place template
	 * vertices and probe lines on these grids.
	 */
	int[] mX3 = new int[4]; int[] mY3 = new int[4];
	int[] mX4 = new int[5]; int[] mY4 = new int[5];
	int[] mX5 = new int[6]; int[] mY5 = new int[6];
	int[] mX6 = new int[7]; int[] mY6 = new int[7];
	int[] mX8 = new int[9]; int[] mY8 = new int[9];

	/**
	 * Code of the lowest-scoring candidate found by calcShapeType, or 0; recognizeRutine inserts
	 * it directly when there is only one candidate.
	 */
	int mType = 0;
	/**
	 * Set by detect_Line when another stroke's grown box covers the start or end of the line;
	 * onTypeSelected turns them into SHAPE_LINE+1 or SHAPE_LINE+2.
	 */
	boolean mIsStartArrow = false;
	boolean mIsEndArrow = false;
	/**
	 * True once onTypeSelected has inserted a shape; initShapeDrawing and resetInsertShapeState
	 * clear it.
	 */
	boolean mIsInsert = false;
	
	int mShapeStyle = DEFAULT_SHAPE_STYLE;
	
	EvInterface mEvInterface = null;
	
	/**
	 * Endpoints of the recognised line: start in left/top and end in right/bottom. Rect.set does
	 * not sort its arguments, so left may exceed right here, and the line keeps its direction for
	 * onTypeSelected.
	 */
	private Rect mLineRect = new Rect();
	/**
	 * Square built around the centre of mRect, with a radius that averages its half width and half
	 * height; only the SHAPE_CIRCLE insert reads it.
	 */
	private Rect mCircleRect = new Rect();
	
	/**
	 * Popup listing close candidates; recognizeRutine hands it the drawing's box and up to four
	 * type buttons.
	 */
	ShapeDrawingSuggestWindow mSuggestPopup = null;
	
	SurfaceHolder 	mHolder = null;
    Path			mDrawPath = new Path();
    Paint 			mPaint;
    /**
     * Union of all stroke bounding boxes, set by calcRect. Most template vertices and the final
     * insert size come from it, and IsPointNear and IsPointInPath clip their test regions to it.
     */
    Rect			mRect;	//shape area Rect
    
    /**
     * Builds the overlay for an editor activity: full-parent layout, an antialiased guide-colour
     * stroke paint 2.5 dp wide, and an empty stroke list. onDraw later casts the context back to
     * EvBaseEditorActivity to read the page bitmap.
     */
    public ShapeDrawingView(EvBaseEditorActivity act) {
		super(act);
		mHolder = getHolder();
		mHolder.addCallback(this);
		mSuggestPopup = new ShapeDrawingSuggestWindow(act, this);
		// Handler() binds to the constructing thread's looper, so the recognition runnable and its
		// insert run on that thread.
		mHandler = new Handler();
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		setLayoutParams(param);
		setBackgroundColor(0x01FFFFFF);//alpha channel is almost zero, nearly transparent
		mPaint = new Paint();
	    // STROKE style outlines the path; a fill style would paint the area enclosed by each
	    // smoothed stroke.
	    mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(act.getResources().getColor(R.color.guide_line_color));
	    mPaint.setStrokeWidth(Utils.dipToPx(act, 2.5f));
	    mPaint.setAntiAlias(true);
	    mRect = new Rect(0,0,0,0);
	    mIsStartArrow = false;
	    mIsEndArrow = false;
	    // Engine handle used only by onTypeSelected to insert the recognised shape; thisFinalize
	    // drops it.
	    mEvInterface = EvInterface.getInterface();
	    mShapeStyle = DEFAULT_SHAPE_STYLE;
	    // The stroke list is created here and stays non-null until thisFinalize.
	    mMultiLine = new ArrayList<ShapeDrawUnit>();
	}
	
    /**
     * Reports whether the last recognition inserted a shape; it stays true until
     * resetInsertShapeState or initShapeDrawing.
     */
    public boolean isInsertShape() {
    	return mIsInsert;
    }
    
    public void resetInsertShapeState() {
    	mIsInsert = false;
    }
    
	/**
	 * Tears the view down: cancels any pending recognition, then nulls the handler, the engine and
	 * the stroke list. It must be the last call on the view, because onDraw and onTouchEvent read
	 * mMultiLine without null checks.
	 */
	public void thisFinalize() {
		// Only the removeCallbacks call depends on this test; the following assignments always
		// run.
		if(mRunnable != null)
		mHandler.removeCallbacks(mRunnable);
		mRunnable = null;
		mHandler = null;
		mEvInterface = null;
		for(int i=0; i<mMultiLine.size(); i++) {
			mMultiLine.get(i).finalThis();
		}
		mMultiLine.clear();
		mMultiLine = null;
	}
	
	/**
	 * One finger stroke: the raw touch points in order, plus values that detectType derives from
	 * them, namely the bounding box, the first and last points, and whether the stroke is straight
	 * enough to count as a line.
	 */
	public class ShapeDrawUnit {
		/**
		 * UnitType_Init marks a unit that detectType has not classified yet.
		 */
		static final int UnitType_Init 	= 0;
		static final int UnitType_Line 	= 1;
		static final int UnitType_Curve = 2;
		public  int mType = UnitType_Init;
		public  ArrayList<Point> mPoints = new ArrayList<Point>();
		public  Point mUnitLineStart = new Point(0,0);
		public  Point mUnitLineEnd = new Point(0,0);
		public  Rect mUnitRect = new Rect(0,0,0,0);
		/**
		 * Releases the point list, which leaves the unit unusable; callers therefore clear
		 * mMultiLine right after calling this on every unit.
		 */
		public void finalThis() {
			mPoints.clear();
			mPoints = null;
		}
		
		public void addPoint(Point pt) {
			mPoints.add(pt);
		}
		
		/**
		 * Classifies the stroke. mUnitRect becomes the box around all points, and mType becomes
		 * UnitType_Curve if any point lies more than a quarter of the chord length from the
		 * segment joining the first and last points; otherwise it is UnitType_Line.
		 */
		public void detectType() {
			int size = mPoints.size();
			// Needs at least one point, which ACTION_DOWN always adds. With a single point, p1 and
			// p2 coincide, every distance is 0 and the unit stays a line.
			Point p1 = mPoints.get(0);
    		Point p2 = mPoints.get(size-1);
    		mUnitLineStart.set(p1.x, p1.y);
    		mUnitLineEnd.set(p2.x, p2.y);
    		// Min and max start at the first point, so the loop only widens them.
    		int r = p1.x;
    		int l = r;
    		int b = p1.y;
    		int t = b;
    		for(int i=0; i<size; i++) {
    			Point p = mPoints.get(i);
    			if(p.x < l) {
    				l = p.x;
    			}
    			if(p.x > r) {
    				r = p.x;
    			}
    			if(p.y < t) {
    				t = p.y;
    			}
    			if(p.y > b) {
    				b = p.y;
    			}
    		}
    		mUnitRect.set(l, t, r, b);
    		mType = UnitType_Line;
    		
    		// Example: first point (0,0) and last (200,0) give a chord of 200 and a limit of 50. A
    		// point at (100,60) is 60 away and makes the stroke a curve, while (100,40) leaves it
    		// a line.
    		double len4 = getLengthTwo(p1, p2) / 4;
    		for(int i=0; i<size; i++) {
    			Point p = mPoints.get(i);
    			if(shortLenth(p, p1, p2) > len4) {
    				mType = UnitType_Curve;
    				break;
    			}
    		}
		}
	}
	
	/**
	 * All strokes of the current drawing in touch order; ACTION_DOWN appends, and onTypeSelected,
	 * initShapeDrawing and surfaceChanged empty it.
	 */
	public ArrayList<ShapeDrawUnit> mMultiLine;
    
	/**
	 * Paints the editor's page bitmap, then all strokes as one smoothed path in the guide colour.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// draw the document bitmap behind the strokes
		if(getContext() instanceof EvBaseEditorActivity) {
			EvBaseEditorActivity act = (EvBaseEditorActivity)getContext();
			EvBaseView ebv = act.getScreenView();
			if(ebv != null) {
				// The bitmap is fetched and drawn while ebv.mSyncObject is held; the lock covers
				// the whole drawBitmap call, not just the fetch.
				synchronized(ebv.mSyncObject) {
					Bitmap bm = ebv.getPrivateBitmap(); 
			 		if(bm != null)  {
			 			canvas.drawBitmap(bm, 0, 0,null);
			 		}
				}
			}
		}
		
    	// The path is rebuilt from scratch every frame from every stroke, so nothing carries over
    	// between draws.
    	mDrawPath.reset();						
		int mul_size = mMultiLine.size();
        for(int j=0; j<mul_size; j++) {
        	ArrayList<Point> points = mMultiLine.get(j).mPoints;
        	int size = points.size();
        	// Each segment contributes its start point and the points one third and two thirds
        	// along it, and the last point is added alone. A stroke of n points yields 3(n-1)+1
        	// entries; for example, 3 points give 7.
        	ArrayList<Point> pa = new ArrayList<Point>();
        	int i=0;
        	for(i=0; i<size; i++) {
        		if(i < size-1) {
        			Point p = points.get(i);
        			Point p2 = points.get(i+1);
        			Point p3 = new Point(p.x, p.y);
        			pa.add(p3);
        			Point p31 = new Point((int)(p.x+(p2.x-p.x)*1/3.0), (int)(p.y+(p2.y-p.y)*1/3.0));
        			pa.add(p31);
        			Point p32 = new Point((int)(p.x+(p2.x-p.x)*2/3.0), (int)(p.y+(p2.y-p.y)*2/3.0));
        			pa.add(p32);
        		} else {
        			Point p = points.get(i);
        			Point p3 = new Point(p.x, p.y);
        			pa.add(p3);
        		}
        	}
        	int pa_size = pa.size();
        	// Walks pa: moveTo the first entry, lineTo the second, cubics over each following
        	// triple, and a final quad over the last two. Because the size is always 3k+1, the
        	// cubics start at 2, 5, 8 and the walk always reaches size-2 for the quad; a one-point
        	// stroke adds only a moveTo.
        	for(i=0; i<pa_size; i++) {
        		if(i==0) {
        			Point p = pa.get(0);
        			mDrawPath.moveTo(p.x, p.y);
        		} else if(i==1) {
        			Point p = pa.get(1);
        			mDrawPath.lineTo(p.x, p.y);
        		} else if(i==pa_size-1) {
        			Point p = pa.get(i);
        			mDrawPath.lineTo(p.x, p.y);
        		} else if(i==pa_size-2) {
        			Point p = pa.get(i);
        			Point p2 = pa.get(i+1);
        			mDrawPath.quadTo(p.x, p.y, p2.x, p2.y);
        			// Skips the end point the quad just used; with the loop step the walk moves
        			// past the stroke.
        			i++;
        		} else {
        			Point p = pa.get(i);
        			Point p2 = pa.get(i+1);
        			Point p3 = pa.get(i+2);
        			// The curve runs from one third along a segment to one third along the next,
        			// using the recorded point as a control, so it rounds the corner there instead
        			// of passing through it.
        			mDrawPath.cubicTo(p.x, p.y, p2.x, p2.y, p3.x, p3.y);
        			// These two increments plus the loop step advance by three, so the next cubic
        			// starts at the end point just drawn.
        			i++;
        			i++;
        		}
        	}
        	pa.clear();
        }
        // A single drawPath for all strokes, using the STROKE paint from the constructor.
        canvas.drawPath(mDrawPath, mPaint);
	}
        
	/**
	 * Records the stroke. DOWN starts a new unit; MOVE, UP and CANCEL append the current point to
	 * the last unit; UP and CANCEL also schedule recognition. Handled actions return true, so the
	 * rest of the gesture keeps coming here, and other actions go to SurfaceView.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
    	// Coordinates are truncated to whole pixels, the unit that all geometry in this view uses.
    	int X = (int)event.getX();
		int Y = (int)event.getY();
		boolean ret = true;
		
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new stroke cancels the recognition pending from the previous lift, so strokes
			// drawn within RECOGNIZE_WAIT_TIME are judged together.
			if(mRunnable != null) {
				mHandler.removeCallbacks(mRunnable);
			}
			ShapeDrawUnit sdu = new ShapeDrawUnit();
			mMultiLine.add(sdu);
			Point pt = new Point(X, Y);
			sdu.addPoint(pt);
		    invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			sdu = getLastShapeDrawUnit();
			// Only the event's current position is stored; batched intermediate samples of a MOVE
			// are not added.
			pt = new Point(X, Y);
			if(sdu != null)
				sdu.addPoint(pt);
		    invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			sdu = getLastShapeDrawUnit();
			pt = new Point(X, Y);
			if(sdu != null)
				sdu.addPoint(pt);
			// Restarts the pause timer after every lift.
			waitUserInput();
		    invalidate();
			break;
		default:
			ret = super.onTouchEvent(event);
			break;
		}
		return ret;
    }
    
    /**
     * Returns the stroke being drawn, or null when the list is empty.
     */
    private ShapeDrawUnit getLastShapeDrawUnit() {
    	ShapeDrawUnit ret = null;
    	int size = mMultiLine.size();
    	if(size > 0) {
    		ret = mMultiLine.get(size-1);
    	}
    	return ret;
    }
    
    /**
     * Arms or re-arms the delayed recognition. The runnable is created on the first call and
     * reused; later calls remove it and post it again, so only the timer from the last lift fires,
     * RECOGNIZE_WAIT_TIME after it.
     */
    void waitUserInput() {
    	//check user's next input. if not, go to process routine
    	if(mRunnable == null) {
    		mRunnable = new Runnable() {
    			@Override
    			public void run() {
    				// When the view is not shown, recognition is skipped and the strokes stay in
    				// place.
    				if(isShown()) {
	    				recognizeRutine();
    				}
    			}
    		};
    		mHandler.postDelayed(mRunnable, RECOGNIZE_WAIT_TIME);
    	} else {
    		mHandler.removeCallbacks(mRunnable);
    		mHandler.postDelayed(mRunnable, RECOGNIZE_WAIT_TIME);
    	}
    }
    
    /**
     * Runs after the pause. It classifies each stroke, measures the drawing, scores the templates,
     * and then either inserts a shape at once or offers choices. Scores are sums of squared
     * distances, so a smaller score means a closer fit.
     */
    void recognizeRutine() {
    	if(mMultiLine.size() == 0)
    		return;
    	
        //look for pattern type and show user a suggest list
    	if(mMultiLine.get(0).mPoints.size() == 0)
    		return;
    	Point ptSta = mMultiLine.get(0).mPoints.get(0);
    	int mul_size = mMultiLine.size();
    	ArrayList<Point> points = mMultiLine.get(mul_size-1).mPoints;
    	Point ptEnd = points.get(points.size()-1);
        
    	// Provisional line endpoints, from the first stroke's start to the last stroke's end;
    	// detect_Line overwrites them when it finds a straight stroke.
    	mLineRect.set(ptSta.x, ptSta.y, ptEnd.x, ptEnd.y);
    	mul_size = mMultiLine.size();
    	// detectType must run on every unit before calcRect, which unions the mUnitRect values it
    	// sets, and before detect_Line, which reads each unit's mType.
    	for(int m=0; m<mul_size; m++) {
			ShapeDrawUnit sdu = mMultiLine.get(m); 
			sdu.detectType();
		}
    	calcRect();
    	
    	// Fifty slots; calcShapeType adds at most one entry per detector it calls, which is 23.
    	int[] typeArr = new int[50];
    	double[] valueArr = new double[50];
    	int count = calcShapeType(typeArr, valueArr);
    	// Nothing matched, or the drawing was under 50 px both ways: onTypeSelected(0) clears the
    	// strokes without inserting anything.
    	if(count == 0) {
    		onTypeSelected(0);
    		return;
    	}
    	
    	// With one candidate, mType already holds its code, so it is inserted without sorting.
    	if(count == 1) {
    		onTypeSelected(mType);
    		return;
    	}
    	
		//sort
		for(int i=0; i<count; i++) {
			// Exchange sort into ascending score; type and value swap together, so each type stays
			// paired with its own score.
			for(int j=i+1; j<count; j++) {
				if(valueArr[j] < valueArr[i]) {
					int tempType = typeArr[i];
					double tempValue = valueArr[i];
					typeArr[i] = typeArr[j];
					valueArr[i] = valueArr[j];
					typeArr[j] = tempType;
					valueArr[j] = tempValue;
				}
			}
		}
		//find smallest count types
		int s_count = 1;
		// Counts the leading candidates that score under 1.4 times the best. Example: sorted
		// scores 100, 130 and 150 give a limit of 140, so 130 counts and 150 stops the loop,
		// leaving two candidates.
		for(int m=1; m<count; m++) {
			if(valueArr[m] < valueArr[0]*1.4)
				s_count++;
			else 
				break;
		}
		// A clear winner is inserted without asking the user.
		if(s_count == 1) {
			onTypeSelected(typeArr[0]);
			return;
		}
		// At most the four best candidates are offered.
		if(s_count > 4) {
			s_count = 4;
		}
		// The popup receives the drawing's bounding box, then one button per remaining candidate
		// in best-first order, and is shown last.
		mSuggestPopup.setRect(mRect.left, mRect.top, mRect.right, mRect.bottom);
		for(int k=0; k<s_count; k++) {
			mSuggestPopup.AddButton(typeArr[k]);
		}
		mSuggestPopup.show();
    }
    
	/**
	 * Computes mRect as the union of all stroke boxes, then the nine anchors and the 3-, 4-, 5-,
	 * 6- and 8-part grids over it. It relies on detectType having set every mUnitRect.
	 */
	void calcRect() {
		int mul_size = mMultiLine.size();
		// Cleared first, so that with no strokes mRect is empty and calcShapeType returns no
		// candidates.
		mRect.set(0, 0, 0, 0);
    	if(mul_size == 0)
    		return;
    	int i = 0;
    	ShapeDrawUnit sdu = mMultiLine.get(i);
    	int left = sdu.mUnitRect.left;
    	int top = sdu.mUnitRect.top;
    	int right = sdu.mUnitRect.right;
    	int bottom = sdu.mUnitRect.bottom;
    	for(i=1; i<mul_size; i++) {
    		sdu = mMultiLine.get(i);
    		if(sdu.mUnitRect.left < left) left = sdu.mUnitRect.left;
    		if(sdu.mUnitRect.right > right) right = sdu.mUnitRect.right;
    		if(sdu.mUnitRect.top < top) top = sdu.mUnitRect.top;
    		if(sdu.mUnitRect.bottom > bottom) bottom = sdu.mUnitRect.bottom;
    	}
    	mRect.set(left, top, right, bottom);
    	// Width and height are doubles, so the grid steps keep their fractions until Math.round.
    	double w = right - left;
    	double h = bottom - top; 
    	
    	mLeftTop.set(left, top);
    	mCenterTop.set((left+right)/2, top);
    	mRightTop.set(right, top);
    	mLeftMiddle.set(left, (top+bottom)/2);
    	mCenterMiddle.set((left+right)/2, (top+bottom)/2);
    	mRightMiddle.set(right, (top+bottom)/2);
    	mLeftBottom.set(left, bottom);
    	mCenterBottom.set((left+right)/2, bottom);
    	mRightBottom.set(right, bottom);
    	
    	for(i=0; i<4; i++) {
    		// Example: left 100 and width 300 give mX3 = 100, 200, 300, 400 and mX4 = 100, 175,
    		// 250, 325, 400.
    		mX3[i] = (int)Math.round(left + i*w*BASE3);
    		mY3[i] = (int)Math.round(top + i*h*BASE3);
    	}
    	for(i=0; i<5; i++) {
    		mX4[i] = (int)Math.round(left + i*w*BASE4);
    		mY4[i] = (int)Math.round(top + i*h*BASE4);
    	}
  	
    	for(i=0; i<6; i++) {
    		mX5[i] = (int)Math.round(left + i*w*BASE5);
    		mY5[i] = (int)Math.round(top + i*h*BASE5);
    	}
    	for(i=0; i<7; i++) {
    		mX6[i] = (int)Math.round(left + i*w*BASE6);
    		mY6[i] = (int)Math.round(top + i*h*BASE6);
    	}
    	for(i=0; i<9; i++) {
    		mX8[i] = (int)Math.round(left + i*w*BASE8);
    		mY8[i] = (int)Math.round(top + i*h*BASE8);
    	}
	}
    	
    /**
     * Runs the detectors in a fixed order and appends every positive score, with its type, to the
     * caller's arrays, returning how many were added. Meanwhile mType tracks the lowest score; a
     * tie keeps the earlier type because the comparison is strict.
     */
    public int calcShapeType(int[] type, double[] value) {
    	mType = 0;
    	int w = mRect.width();
    	int h = mRect.height();
    	int count = 0;
    	// Drawings under 50 px in both directions count as no shape; one long side is enough to
    	// continue, so a flat horizontal line still qualifies.
    	if(w < 50 && h < 50) {
    		return count;
    	}
    	// match holds the best score so far; -1 means none yet, which the "match < 0.0" tests
    	// detect.
    	double m1=0, match=-1.0f;
    	m1 = detect_Line(w, h);
    	// A score of exactly 0 fails "> 0.0" and is not listed.
    	if(m1 > 0.0) {
			type[count] = SHAPE_LINE;
			value[count] = m1;
			count++;
	    	match = m1;
	    	mType = SHAPE_LINE;
    	} 
    	m1 = detect_Rect(w, h);	    	
    	if(m1 > 0.0) {
			type[count] = SHAPE_RECT;
			value[count] = m1;
			count++;
			if(match < 0.0 ||  m1 < match) {
		    	mType = SHAPE_RECT;
		    	match = m1;
			}
    	}
    	m1 = detect_Tri(w, h);	    	
    	if(m1 > 0.0) {
			type[count] = SHAPE_TRI;
			value[count] = m1;
			count++;
			if(match < 0.0 ||  m1 < match) {
				mType = SHAPE_TRI;
				match = m1;
			}
    	}
    	m1 = detect_Tri_90(w, h);	    	
    	if(m1 > 0.0) {
			type[count] = SHAPE_TRI_90;
			value[count] = m1;
			count++;
			if(match < 0.0 ||  m1 < match) {
				mType = SHAPE_TRI_90;
				match = m1;
			}
    	}
    	m1 = detect_Tri_180(w, h);	    	
    	if(m1 > 0.0) {
			type[count] = SHAPE_TRI_180;
			value[count] = m1;
			count++;
			if(match < 0.0 ||  m1 < match) {
				mType = SHAPE_TRI_180;
				match = m1;
			}
    	}
    	m1 = detect_Tri_270(w, h);	    	
    	if(m1 > 0.0) {
			type[count] = SHAPE_TRI_270;
			value[count] = m1;
			count++;
			if(match < 0.0 ||  m1 < match) {
				mType = SHAPE_TRI_270;
				match = m1;
			}
    	}
    	m1 = detect_Circle(w, h);	    	
    	if(m1 > 0.0) {
			type[count] = SHAPE_CIRCLE;
			value[count] = m1;
			// Square bounds for a possible circle: the centre of mRect with radius (w+h)/4.
			// Example: w 200 and h 180 give a radius of 95, so a 190 by 190 square.
			int cx = (mRect.left + mRect.right)/2;
			int cy = (mRect.top + mRect.bottom)/2;
			int radi = (mRect.width() + mRect.height())/4;
			mCircleRect.set(cx-radi, cy-radi, cx+radi, cy+radi);
			
			// Zero width gives no ratio, so the candidate is labelled an oval.
			if(w==0) {
				type[count] = SHAPE_OVAL;
			} else {
				// A ratio more than 0.2 away from 1 relabels the candidate SHAPE_OVAL, which
				// onTypeSelected then sizes from mRect instead of mCircleRect. Example: w 200 and
				// h 100 give 0.5, an oval; h 180 gives 0.9, a circle.
				float rate = (float)h / (float)w;
				float dif = (float)Math.abs(rate - 1);
				if(dif > 0.2) {
					type[count] = SHAPE_OVAL;
				}
			}
			// mType copies type[count] before count grows, so it takes the circle or oval label
			// just chosen.
			if(match < 0.0 ||  m1 < match) {
				mType = type[count];
				match = m1;
			}
			count++;
    	}
    	m1 = detect_LeftTri(w, h);
    	if(m1 > 0.0) {
    		type[count] = SHAPE_LEFTTRI;
			value[count] = m1;
			count++;
			if(match < 0.0 ||  m1 < match) {
				mType = SHAPE_LEFTTRI;
				match = m1;
			}
    	}
    	m1 = detect_LeftTri_90(w, h);
    	if(m1 > 0.0) {
    		type[count] = SHAPE_LEFTTRI_90;
			value[count] = m1;
			count++;
			if(match < 0.0 ||  m1 < match) {
				mType = SHAPE_LEFTTRI_90;
				match = m1;
			}
    	}
    	m1 = detect_LeftTri_180(w, h);
    	if(m1 > 0.0) {
    		type[count] = SHAPE_LEFTTRI_180;
			value[count] = m1;
			count++;
			if(match < 0.0 ||  m1 < match) {
				mType = SHAPE_LEFTTRI_180;
				match = m1;
			}
    	}
    	m1 = detect_LeftTri_270(w, h);
    	if(m1 > 0.0) {
    		type[count] = SHAPE_LEFTTRI_270;
			value[count] = m1;
			count++;
			if(match < 0.0 ||  m1 < match) {
				mType = SHAPE_LEFTTRI_270;
				match = m1;
			}
    	}
    	m1 = detect_Diamond(w, h);
    	if(m1 > 0.0) {
    		type[count] = SHAPE_DIAMOND;
			value[count] = m1;
			count++;
			if(match < 0.0 ||  m1 < match) {
				mType = SHAPE_DIAMOND;
				match = m1;
			}
    	}
    	m1 = detect_Parallel(w, h);
    	if(m1 > 0.0) {
    		type[count] = SHAPE_PARALLEL;
			value[count] = m1;
			count++;
			if(match < 0.0 ||  m1 < match) {
				mType = SHAPE_PARALLEL;
				match = m1;
			}
    	}
    	m1 = detect_Hexagon(w, h);
    	if(m1 > 0.0) {
    		type[count] = SHAPE_HEXAGON;
			value[count] = m1;
			count++;
			if(match < 0.0 ||  m1 < match) {
				mType = SHAPE_HEXAGON;
				match = m1;
			}
    	}
    	m1 = detect_Pentagon(w, h);
    	if(m1 > 0.0) {
    		type[count] = SHAPE_PENTAGON;
			value[count] = m1;
			count++;
			if(match < 0.0 ||  m1 < match) {
				mType = SHAPE_PENTAGON;
				match = m1;
			}
    	}
    	m1 = detect_Cross(w, h);
    	if(m1 > 0.0) {
    		type[count] = SHAPE_CROSS;
			value[count] = m1;
			count++;
			if(match < 0.0 ||  m1 < match) {
				mType = SHAPE_CROSS;
				match = m1;
			}
    	}
    	m1 = detect_RightPenta(w, h);
    	if(m1 > 0.0) {
    		type[count] = SHAPE_RIGHTPENTA;
			value[count] = m1;
			count++;
			if(match < 0.0 ||  m1 < match) {
				mType = SHAPE_RIGHTPENTA;
				match = m1;
			}
    	}
    	m1 = detect_RightPenta_180(w, h);
    	if(m1 > 0.0) {
    		type[count] = SHAPE_RIGHTPENTA_180;
			value[count] = m1;
			count++;
			if(match < 0.0 ||  m1 < match) {
				mType = SHAPE_RIGHTPENTA_180;
				match = m1;
			}
    	}
    	m1 = detect_DownPenta(w, h);
    	if(m1 > 0.0) {
    		type[count] = SHAPE_DOWNPENTA;
			value[count] = m1;
			count++;
			if(match < 0.0 ||  m1 < match) {
				mType = SHAPE_DOWNPENTA;
				match = m1;
			}
    	}
    	m1 = detect_DownPenta_180(w, h);
    	if(m1 > 0.0) {
    		type[count] = SHAPE_DOWNPENTA_180;
			value[count] = m1;
			count++;
			if(match < 0.0 ||  m1 < match) {
				mType = SHAPE_DOWNPENTA_180;
				match = m1;
			}
    	}
    	m1 = detect_Heart(w, h);
    	if(m1 > 0.0) {
    		type[count] = SHAPE_HEART;
			value[count] = m1;
			count++;
			if(match < 0.0 ||  m1 < match) {
				mType = SHAPE_HEART;
				match = m1;
			}
    	}
    	m1 = detect_Star(w, h);
    	if(m1 > 0.0) {
    		type[count] = SHAPE_STAR;
			value[count] = m1;
			count++;
			if(match < 0.0 ||  m1 < match) {
				mType = SHAPE_STAR;
				match = m1;
			}
    	}
    	m1 = detect_Star_180(w, h);
    	if(m1 > 0.0) {
    		type[count] = SHAPE_STAR_180;
			value[count] = m1;
			count++;
			if(match < 0.0 ||  m1 < match) {
				mType = SHAPE_STAR_180;
			}
    	}
    	return count;
    }
    
    /**
     * Scores how closely all stroke points follow a polygon: for each point, the squared distance
     * to the nearest edge, summed. Vertices are joined in order and the last back to the first.
     * With two vertices only the single segment counts; with one vertex every point adds 0.
     */
    private double getTotalShortLength(Point[] linepoints) {
    	double tot = 0.0;
		int mul_size = mMultiLine.size();
		for(int m=0; m<mul_size; m++) {
			ArrayList<Point> points = mMultiLine.get(m).mPoints; 
	    	int pt_size = points.size();
	    	for(int i=0; i<pt_size; i++) {
	    		Point p = points.get(i);
	    		double len = 0.0;
	    		for(int k=0; k<linepoints.length; k++) {
	    			if(linepoints.length == 1)
	    				break;
	    			Point p1 = linepoints[k]; 
	    			Point p2;
	    			// The closing edge runs from the last vertex back to vertex 0.
	    			if(k == linepoints.length-1) {
	    				if(linepoints.length == 2)
	    					break;
	    				else 
	    					p2 = linepoints[0];
	    			} else {
	    				p2 = linepoints[k+1];
	    			}
	    			double len2 = shortLenth(p, p1, p2);
	    			// Squaring makes far-off points weigh heavily: a point 10 px off adds 100, and
	    			// one 20 px off adds 400.
	    			len2 = len2 * len2;
	    			if(k==0) {
	    				len = len2;
	    			} else {
	    				if(len2 < len) {
	    					len = len2;
	    				}
	    			}
	    		}
	    		tot += len;
	    	}
		}
    	return tot;
    }
    
    /**
     * Template for a pentagon pointing down: both top corners, the sides at three quarters of the
     * height, and the bottom centre. Like the other polygon detectors, it first requires ink near
     * every vertex, then applies rejections that return -1, and finally returns the polygon score,
     * treating a total of 0 as no match.
     */
    private double detect_DownPenta(int w, int h) {
    	double ret = -1.0;
    	Point p1 = mLeftTop;
    	Point p2 = mRightTop;
    	Point p3 = new Point(mX4[4], mY4[3]);
    	Point p4 = mCenterBottom;
    	Point p5 = new Point(mX4[0], mY4[3]);
    	// IsPointNear(p, 4, 4) passes when any stroke point lies in an ellipse around p whose
    	// radii are a quarter of the box's width and height, clipped to mRect.
    	if(IsPointNear(p1, 4,4)  &&
    		IsPointNear(p2, 4,4)  &&
    		IsPointNear(p3, 4,4)  &&
    		IsPointNear(p4, 4,4)  &&
    		IsPointNear(p5, 4,4)) {
    			// The bottom corners must stay empty: ink inside a diamond of radii w/4 and h/8
    			// around either one rejects the match.
    			if(IsPointInDiamond(mRightBottom, w/4, h/8)) {
    				return -1.0;
    			} 
    			if(IsPointInDiamond(mLeftBottom, w/4, h/8)) {
    				return -1.0;
    			}
    			Point bottom = getBottomPoint();
    			// The lowest ink point must fall in the middle half of the width, between mX4[1]
    			// and mX4[3].
    			if(!(bottom.x >= mX4[1] && bottom.x <= mX4[3])) {
    				return ret;
    			}
    			Point c = mCenterMiddle;
    			Path path = new Path();
    			// Inner pentagon with each vertex pulled to 60 percent of its distance from the
    			// centre; any ink inside means strokes cross the middle, which an outline does
    			// not.
    			Point pr = getRatingPoint(p1, c, 0.6);
    			path.moveTo(pr.x, pr.y);
    			pr = getRatingPoint(p2, c, 0.6);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p3, c, 0.6);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p4, c, 0.6);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p5, c, 0.6);
    			path.lineTo(pr.x, pr.y);
    			path.close();
    			if(IsPointInPath(path)) {
    				return ret;
    			}
    			// Neither a short horizontal probe at one sixth of the height across the middle
    			// third, nor the lines from the centre toward the upper left and upper right, may
    			// be crossed; a straight top edge leaves these areas clear.
    			if(getCrossCount(new Point(mX3[1], mY6[1]), new Point(mX3[2], mY6[1])) > 0) {
    				return ret;
    			}	
    			if(getCrossCount(c, new Point(mX6[1], mY6[1])) > 0
    				|| getCrossCount(c, new Point(mX6[5], mY6[1])) > 0	) {
    				return ret;
    			}
    			// Vertices are listed in outline order, so getTotalShortLength measures distance
    			// to the five edges.
    			Point[] linepoints = {p1, p2, p3, p4, p5};
    			double tot = getTotalShortLength(linepoints);
    			if(tot == 0.0) return ret;
    			ret = tot;
    	}
		return ret;
    }
    
    /**
     * detect_DownPenta turned upside down: apex at the top centre, sides at one quarter of the
     * height, and both bottom corners. The top corners must stay empty, the topmost ink must be in
     * the middle half, and the probes move to five sixths of the height.
     */
    private double detect_DownPenta_180(int w, int h) {
    	double ret = -1.0;
    	Point p1 = mRightBottom;
    	Point p2 = mLeftBottom;
    	Point p3 = new Point(mX4[0], mY4[1]);
    	Point p4 = mCenterTop;
    	Point p5 = new Point(mX4[4], mY4[1]);
    	if(IsPointNear(p1, 4,4)  &&
    		IsPointNear(p2, 4,4)  &&
    		IsPointNear(p3, 4,4)  &&
    		IsPointNear(p4, 4,4)  &&
    		IsPointNear(p5, 4,4)) {
    			if(IsPointInDiamond(mLeftTop, w/4, h/8)) {
    				return -1.0;
    			} 
    			if(IsPointInDiamond(mRightTop, w/4, h/8)) {
    				return -1.0;
    			}
    			Point top = getTopPoint();
    			if(!(top.x >= mX4[1] && top.x <= mX4[3])) {
    				return ret;
    			}
    			Point c = mCenterMiddle;
    			Path path = new Path();
    			Point pr = getRatingPoint(p1, c, 0.6);
    			path.moveTo(pr.x, pr.y);
    			pr = getRatingPoint(p2, c, 0.6);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p3, c, 0.6);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p4, c, 0.6);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p5, c, 0.6);
    			path.lineTo(pr.x, pr.y);
    			path.close();
    			if(IsPointInPath(path)) {
    				return ret;
    			}
    			if(getCrossCount(new Point(mX3[1], mY6[5]), new Point(mX3[2], mY6[5])) > 0) {
    				return ret;
    			}	
    			if(getCrossCount(c, new Point(mX6[1], mY6[5])) > 0
    				|| getCrossCount(c, new Point(mX6[5], mY6[5])) > 0	) {
    				return ret;
    			}
    			Point[] linepoints = {p1, p2, p3, p4, p5};
    			double tot = getTotalShortLength(linepoints);
    			if(tot == 0.0) return ret;
    			ret = tot;
    	}
		return ret;
    }
    
    /**
     * Four-sided template whose top left vertex is lowered by a fifth of the height; it checks
     * only for ink near each vertex, then returns the polygon score or -1.
     */
    private double detect_InclinedRect(int w, int h) {
    	double ret = -1.0;
    	Point p1 = new Point(mRect.left, mRect.top + h/5);
    	Point p2 = new Point(mRect.right, mRect.top);
    	Point p3 = new Point(mRect.right, mRect.bottom);
    	Point p4 = new Point(mRect.left, mRect.bottom);
    	if(IsPointNear(p1, 4,4)  &&
    		IsPointNear(p2, 4,4)  &&
    		IsPointNear(p3, 4,4)  &&
    		IsPointNear(p4, 4,4) ) {
	    		Point[] linepoints = {p1, p2, p3, p4};
	    		double tot = getTotalShortLength(linepoints);
	    		if(tot == 0.0) return ret;
	    		ret = tot;
    	}
    	return ret;
    }
    
    /**
     * Template for a pentagon pointing right: the left corners, top and bottom vertices at three
     * quarters of the width, and the right middle. It rejects ink near the right corners, a
     * rightmost point outside the middle half of the height, ink in the 60 percent inner pentagon,
     * and crossings of a vertical probe at one sixth of the width or of the lines from the centre
     * toward the left corners.
     */
    private double detect_RightPenta(int w, int h) {
    	double ret = -1.0;
    	Point p1 = mLeftTop;
    	Point p2 = new Point(mX4[3], mY4[0]);
    	Point p3 = mRightMiddle;
    	Point p4 = new Point(mX4[3], mY4[4]);
    	Point p5 = mLeftBottom;
    	if(IsPointNear(p1, 4,4)  &&
    		IsPointNear(p2, 4,4)  &&
    		IsPointNear(p3, 4,4)  &&
    		IsPointNear(p4, 4,4)  &&
    		IsPointNear(p5, 4,4)) {
    			if(IsPointInDiamond(mRightTop, w/8, h/4)) {
    				return -1.0;
    			} 
    			if(IsPointInDiamond(mRightBottom, w/8, h/4)) {
    				return -1.0;
    			}
    			Point right = getRightPoint();
    			if(!(right.y >= mY4[1] && right.y <= mY4[3])) {
    				return ret;
    			}
    			Point c = mCenterMiddle;
    			Path path = new Path();
    			Point pr = getRatingPoint(p1, c, 0.6);
    			path.moveTo(pr.x, pr.y);
    			pr = getRatingPoint(p2, c, 0.6);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p3, c, 0.6);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p4, c, 0.6);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p5, c, 0.6);
    			path.lineTo(pr.x, pr.y);
    			path.close();
    			if(IsPointInPath(path)) {
    				return ret;
    			}
    			if(getCrossCount(new Point(mX6[1], mY3[1]), new Point(mX6[1], mY3[2])) > 0) {
    				return ret;
    			}	
    			if(getCrossCount(c, new Point(mX6[1], mY6[1])) > 0
    				|| getCrossCount(c, new Point(mX6[1], mY6[5])) > 0	) {
    				return ret;
    			}
    			Point[] linepoints = {p1, p2, p3, p4, p5};
    			double tot = getTotalShortLength(linepoints);
    			if(tot == 0.0) return ret;
    			ret = tot;
    	}
		return ret;
    }
    
    /**
     * Mirror of detect_RightPenta pointing left: the empty corners are on the left, the leftmost
     * ink must sit in the middle half of the height, and the probes move to five sixths of the
     * width.
     */
    private double detect_RightPenta_180(int w, int h) {
    	double ret = -1.0;
    	Point p1 = mRightTop;
    	Point p2 = new Point(mX4[1], mY4[0]);
    	Point p3 = mLeftMiddle;
    	Point p4 = new Point(mX4[1], mY4[4]);
    	Point p5 = mRightBottom;
    	if(IsPointNear(p1, 4,4)  &&
    		IsPointNear(p2, 4,4)  &&
    		IsPointNear(p3, 4,4)  &&
    		IsPointNear(p4, 4,4)  &&
    		IsPointNear(p5, 4,4)) {
    			if(IsPointInDiamond(mLeftTop, w/8, h/4)) {
    				return -1.0;
    			} 
    			if(IsPointInDiamond(mLeftBottom, w/8, h/4)) {
    				return -1.0;
    			}
    			Point left = getLeftPoint();
    			if(!(left.y >= mY4[1] && left.y <= mY4[3])) {
    				return ret;
    			}
    			Point c = mCenterMiddle;
    			Path path = new Path();
    			Point pr = getRatingPoint(p1, c, 0.6);
    			path.moveTo(pr.x, pr.y);
    			pr = getRatingPoint(p2, c, 0.6);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p3, c, 0.6);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p4, c, 0.6);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p5, c, 0.6);
    			path.lineTo(pr.x, pr.y);
    			path.close();
    			if(IsPointInPath(path)) {
    				return ret;
    			}
    			if(getCrossCount(new Point(mX6[5], mY3[1]), new Point(mX6[5], mY3[2])) > 0) {
    				return ret;
    			}	
    			if(getCrossCount(c, new Point(mX6[5], mY6[1])) > 0
    				|| getCrossCount(c, new Point(mX6[5], mY6[5])) > 0	) {
    				return ret;
    			}
    			Point[] linepoints = {p1, p2, p3, p4, p5};
    			double tot = getTotalShortLength(linepoints);
    			if(tot == 0.0) return ret;
    			ret = tot;
    	}
		return ret;
    }
    
    /**
     * Template for a plus sign traced through twelve vertices on the three-by-three grid; each arm
     * is one third wide and reaches the edge of the box.
     */
    private double detect_Cross(int w, int h) {
    	double ret = -1.0;
    	Point p1 = new Point(mX3[1], mY3[0]);
    	Point p2 = new Point(mX3[2], mY3[0]);
    	Point p3 = new Point(mX3[2], mY3[1]);
    	Point p4 = new Point(mX3[3], mY3[1]);
    	Point p5 = new Point(mX3[3], mY3[2]);
    	Point p6 = new Point(mX3[2], mY3[2]);
    	Point p7 = new Point(mX3[2], mY3[3]);
    	Point p8 = new Point(mX3[1], mY3[3]);
    	Point p9 = new Point(mX3[1], mY3[2]);
    	Point p10 = new Point(mX3[0], mY3[2]);
    	Point p11 = new Point(mX3[0], mY3[1]);
    	Point p12 = new Point(mX3[1], mY3[1]);
    	if(IsPointNear(p1, 4,4)  &&
    		IsPointNear(p2, 4,4)  &&
    		IsPointNear(p3, 4,4)  &&
    		IsPointNear(p4, 4,4)  &&
    		IsPointNear(p5, 4,4)  &&
    		IsPointNear(p6, 4,4)  &&
    		IsPointNear(p7, 4,4)  &&
    		IsPointNear(p8, 4,4)  &&
    		IsPointNear(p9, 4,4)  &&
    		IsPointNear(p10, 4,4)  &&
    		IsPointNear(p11, 4,4)  &&
    		IsPointNear(p12, 4,4)) {
	    		// The four corner squares must be empty: no stroke may cross the short diagonal
	    		// from a corner to the grid point one eighth inside it.
	    		if(getCrossCount(mLeftTop, new Point(mX8[1], mY8[1])) > 0){
	    			return -1.0;
	    		}
	    		if(getCrossCount(mRightTop, new Point(mX8[7], mY8[1])) > 0){
	    			return -1.0;
	    		}
	    		if(getCrossCount(mRightBottom, new Point(mX8[7], mY8[7])) > 0){
	    			return -1.0;
	    		}
	    		if(getCrossCount(mLeftBottom, new Point(mX8[1], mY8[7])) > 0){
	    			return -1.0;
	    		}
	    		// No stroke may cross the centre lines between the quarter and three-quarter
	    		// marks, where a plus outline has no edge.
	    		if(getCrossCount(new Point(mX4[1], mY4[2]), new Point(mX4[3], mY4[2])) > 0){
	    			return -1.0;
	    		}
	    		if(getCrossCount(new Point(mX4[2], mY4[1]), new Point(mX4[2], mY4[3])) > 0){
	    			return -1.0;
	    		}
	    		Point[] linepoints = {p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12};
	    		double tot = getTotalShortLength(linepoints);
	    		if(tot == 0.0) return ret;
	    		ret = tot;
    	}
		return ret;
    }

    /**
     * Template for a pentagon with its apex at the top centre, side vertices at two fifths of the
     * height, and base vertices at one fifth and four fifths of the width.
     */
    private double detect_Pentagon(int w, int h) {
    	double ret = -1.0;
    	Point p1 = mCenterTop;
    	Point p2 = new Point(mX5[5], mY5[2]);
    	Point p3 = new Point(mX5[4], mY5[5]);
    	Point p4 = new Point(mX5[1], mY5[5]);
    	Point p5 = new Point(mX5[0], mY5[2]);
    	if(IsPointNear(p1, 4,4)  &&
    		IsPointNear(p2, 4,4)  &&
    		IsPointNear(p3, 4,4)  &&
    		IsPointNear(p4, 4,4)  &&
    		IsPointNear(p5, 4,4)) {
    			// Fixed corner diamonds must hold no ink: radii w/4 and h/5 at the top corners,
    			// and narrower w/10 and 3h/10 at the bottom ones.
    			if(IsPointInDiamond(mLeftTop, w/4, h/5)) {
    				return -1.0;
    			}
    			if(IsPointInDiamond(mRightTop, w/4, h/5)) {
    				return -1.0;
    			}
    			if(IsPointInDiamond(mRightBottom, w/10, h*3/10)) {
    				return -1.0;
    			}
    			if(IsPointInDiamond(mLeftBottom, w/10, h*3/10)) {
    				return -1.0;
    			}
    			Point left = getLeftPoint();
    			Point right = getRightPoint();
    			Point top = getTopPoint();
    			// Adaptive corner tests sized from the extreme ink points. Example with a 300 by
    			// 300 box: topmost ink 150 px from the left and leftmost ink 120 px down give
    			// radii 150-50 = 100 and 120-50 = 70 at the top left corner. A radius of zero or
    			// less makes IsPointInDiamond return false, so that test is skipped.
    			if(IsPointInDiamond(mLeftTop, top.x-mX4[0]-w/6, left.y-mY4[0]-h/6)) {
    				return -1.0;
    			}
    			if(IsPointInDiamond(mRightTop, mX4[4]-top.x-w/6, right.y-mY4[0]-h/6)) {
    				return -1.0;
    			}
    			if(IsPointInDiamond(mRightBottom, w/10, mY4[4]-right.y-h/6)) {
    				return -1.0;
    			}
    			if(IsPointInDiamond(mLeftBottom, w/10, mY4[4]-left.y-h/6)) {
    				return -1.0;
    			}
    			// The apex ink must lie in the middle half of the width.
    			if(!(top.x >= mX4[1] && top.x <= mX4[3])) {
    				return -1.0;
    			}
    			Point c = mCenterMiddle;
    			Path path = new Path();
    			// This inner pentagon is 70 percent of the template, a larger empty zone than the
    			// 60 percent most other detectors use.
    			Point pr = getRatingPoint(p1, c, 0.7);
    			path.moveTo(pr.x, pr.y);
    			pr = getRatingPoint(p2, c, 0.7);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p3, c, 0.7);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p4, c, 0.7);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p5, c, 0.7);
    			path.lineTo(pr.x, pr.y);
    			path.close();
    			if(IsPointInPath(path)) {
    				return -1.0;
    			}
    			Point[] linepoints = {p1, p2, p3, p4, p5};
    			double tot = getTotalShortLength(linepoints);
    			if(tot == 0.0) return ret;
    			ret = tot;
    	}
		return ret;
    }

    /**
     * Template for a hexagon with flat top and bottom edges running from one quarter to three
     * quarters of the width, and points at the left and right middles.
     */
    private double detect_Hexagon(int w, int h) {
    	double ret = -1.0;
    	Point p1 = new Point(mX4[1], mY4[0]);
    	Point p2 = new Point(mX4[3], mY4[0]);
    	Point p3 = mRightMiddle;
    	Point p4 = new Point(mX4[3], mY4[4]);
    	Point p5 = new Point(mX4[1], mY4[4]);
    	Point p6 = mLeftMiddle;
    	if(IsPointNear(p1, 4,4)  &&
    		IsPointNear(p2, 4,4)  &&
    		IsPointNear(p3, 4,4)  &&
    		IsPointNear(p4, 4,4)  &&
    		IsPointNear(p5, 4,4)  &&
    		IsPointNear(p6, 4,4)) {
	    		// Same point as mCenterMiddle, recomputed from mRect.
	    		Point c = new Point((mRect.left+mRect.right)/2, (mRect.top+mRect.bottom)/2);
    			Path path = new Path();
    			Point pr = getRatingPoint(p1, c, 0.6);
    			path.moveTo(pr.x, pr.y);
    			pr = getRatingPoint(p2, c, 0.6);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p3, c, 0.6);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p4, c, 0.6);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p5, c, 0.6);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p6, c, 0.6);
    			path.lineTo(pr.x, pr.y);
    			path.close();
    			if(IsPointInPath(path)) {
    				return ret;
    			}
    			
    			// All four corners must be empty, first within diamonds of radii w/8 and h/4, then
    			// within diamonds whose height follows the leftmost and rightmost ink.
    			if(IsPointInDiamond(mLeftTop, w/8, h/4)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mRightTop, w/8, h/4)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mRightBottom, w/8, h/4)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mLeftBottom, w/8, h/4)) {
    				return ret;
    			}
    			Point left = getLeftPoint();
    			Point right = getRightPoint();
    			if(IsPointInDiamond(mLeftTop, w/8, left.y-mY4[0]-h/6)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mRightTop, w/8, right.y-mY4[0]-h/6)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mRightBottom, w/8, mY4[4]-right.y-h/6)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mLeftBottom, w/8, mY4[4]-left.y-h/6)) {
    				return ret;
    			}
    			
    			// Both side points must sit in the middle half of the height.
    			if(!(left.y >= mY4[1] && left.y <= mY4[3])) {
    				return ret;
    			}
    			if(!(right.y >= mY4[1] && right.y <= mY4[3])) {
    				return ret;
    			}
    			Point[] linepoints = {p1, p2, p3, p4, p5, p6};
    			double tot = getTotalShortLength(linepoints);
    			if(tot == 0.0) return ret;
    			ret = tot;
    	}
		return ret;
    }

    /**
     * Trapezoid template narrower at the top: top vertices at one and three quarters of the width,
     * bottom vertices at the corners. Only the near-vertex tests and the score apply.
     */
    private double detect_TrapeZoid(int w, int h) {
    	double ret = -1.0;
    	Point p1 = new Point(mX4[1], mY4[0]);
    	Point p2 = new Point(mX4[3], mRect.top);
    	Point p3 = new Point(mRect.right, mRect.bottom);
    	Point p4 = new Point(mRect.left, mRect.bottom);
    	if(IsPointNear(p1, 4,4)  &&
    		IsPointNear(p2, 4,4)  &&
    		IsPointNear(p3, 4,4)  &&
    		IsPointNear(p4, 4,4) ) {
	    		Point[] linepoints = {p1, p2, p3, p4};
	    		double tot = getTotalShortLength(linepoints);
	    		if(tot == 0.0) return ret;
	    		ret = tot;
	    	}
		return ret;
    }

    /**
     * Template for a parallelogram slanting right: the top edge runs from a quarter of the width
     * to the right corner, and the bottom edge from the left corner to three quarters.
     */
    private double detect_Parallel(int w, int h) {
    	double ret = -1.0;
    	Point p1 = new Point(mX4[1], mY4[0]);
    	Point p2 = mRightTop;
    	Point p3 = new Point(mX4[3], mY4[4]);
    	Point p4 = mLeftBottom;
    	if(IsPointNear(p1, 4,4)  &&
    		IsPointNear(p2, 4,4)  &&
    		IsPointNear(p3, 4,4)  &&
    		IsPointNear(p4, 4,4) ) {
	    		Point c = mCenterMiddle;
    			Path path = new Path();
    			Point pr = getRatingPoint(p1, c, 0.6);
    			path.moveTo(pr.x, pr.y);
    			pr = getRatingPoint(p2, c, 0.6);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p3, c, 0.6);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p4, c, 0.6);
    			path.lineTo(pr.x, pr.y);
    			path.close();
    			if(IsPointInPath(path)) {
    				return ret;
    			}
	    		// The two cut-off corners must stay empty: strokes may not cross the line from one
	    		// eighth along the top to the left middle, nor the line from the right middle to
	    		// seven eighths along the bottom.
	    		if(getCrossCount(new Point(mX8[1], mY8[0]), mLeftMiddle) != 0) {
	    			return ret;
	    		}
	    		if(getCrossCount(mRightMiddle, new Point(mX8[7], mY8[8])) != 0) {
	    			return ret;
	    		}
    			Point left = getLeftPoint();
    			Point right = getRightPoint();
    			// Adaptive diamonds at the two empty corners, sized from how far down the leftmost
    			// and rightmost ink sits.
    			if(IsPointInDiamond(mLeftTop, w/8, left.y-mY4[0]-h/6)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mRightBottom, w/8, mY4[4]-right.y-h/6)) {
    				return ret;
    			}
    			
	    		Point[] linepoints = {p1, p2, p3, p4};
	    		double tot = getTotalShortLength(linepoints);
	    		if(tot == 0.0) return ret;
	    		ret = tot;
    	}
		return ret;
    }
    
    /**
     * Template for a diamond through the four edge midpoints; every box corner must be empty, and
     * each extreme point must sit near the middle of its side.
     */
    private double detect_Diamond(int w, int h) {
    	double ret = -1.0;
    	Point p1 = mCenterTop;
    	Point p2 = mRightMiddle;
    	Point p3 = mCenterBottom;
    	Point p4 = mLeftMiddle;
    	if(IsPointNear(p1, 4,4)  &&
    		IsPointNear(p2, 4,4)  &&
    		IsPointNear(p3, 4,4)  &&
    		IsPointNear(p4, 4,4) ) {
	    		Point c = mCenterMiddle;
    			Path path = new Path();
    			// A 70 percent inner diamond must hold no ink.
    			Point pr = getRatingPoint(p1, c, 0.7);
    			path.moveTo(pr.x, pr.y);
    			pr = getRatingPoint(p2, c, 0.7);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p3, c, 0.7);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p4, c, 0.7);
    			path.lineTo(pr.x, pr.y);
    			path.close();
    			if(IsPointInPath(path)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mLeftTop, w/4, h/4)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mRightTop, w/4, h/4)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mRightBottom, w/4, h/4)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mLeftBottom, w/4, h/4)) {
    				return ret;
    			}
    			Point left = getLeftPoint();
    			Point right = getRightPoint();
    			Point top = getTopPoint();
    			Point bottom = getBottomPoint();
    			// Each corner diamond's radii are the gaps between the corner and the nearest
    			// extreme points, minus a sixth of the size; a radius of zero or less skips that
    			// test.
    			if(IsPointInDiamond(mLeftTop, top.x-mLeftTop.x-w/6, left.y-mLeftTop.y-h/6)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mRightTop, mRightTop.x-top.x-w/6, right.y-mRightTop.y-h/6)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mRightBottom, mRightBottom.x-bottom.x-w/6, mRightBottom.y-right.y-h/6)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mLeftBottom, bottom.x-mLeftBottom.x-w/6, mLeftBottom.y-left.y-h/6)) {
    				return ret;
    			}
    			// The topmost, rightmost, bottommost and leftmost ink must each fall within the
    			// middle half of its side.
    			if(!(top.x >= mX4[1] && top.x <= mX4[3])) {
    				return ret;
    			}
    			if(!(right.y >= mY4[1] && right.y <= mY4[3])) {
    				return ret;
    			}
    			if(!(bottom.x >= mX4[1] && bottom.x <= mX4[3])) {
    				return ret;
    			}
    			if(!(left.y >= mY4[1] && left.y <= mY4[3])) {
    				return ret;
    			}
    		
	    		Point[] linepoints = {p1, p2, p3, p4};
	    		double tot = getTotalShortLength(linepoints);
	    		if(tot == 0.0) return ret;
	    		ret = tot;
    	}
		return ret;
    }

    /**
     * Right triangle with the right angle at the bottom left. Its centroid, one third across and
     * two thirds down, is the centre of the 50 percent inner triangle.
     */
    private double detect_LeftTri(int w, int h) {
    	double ret = -1.0;
    	Point p1 = mLeftTop;
    	Point p2 = mRightBottom;
    	Point p3 = mLeftBottom;
    	if(IsPointNear(p1, 4,4)  &&
    		IsPointNear(p2, 4,4)  &&
    		IsPointNear(p3, 4,4) ) {
	    		Point c = new Point(mX3[1], mY3[2]);
    			Path path = new Path();
    			Point pr = getRatingPoint(p1, c, 0.5);
    			path.moveTo(pr.x, pr.y);
    			pr = getRatingPoint(p2, c, 0.5);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p3, c, 0.5);
    			path.lineTo(pr.x, pr.y);
    			path.close();
    			if(IsPointInPath(path)) {
    				return ret;
    			}
    			// The opposite corner, top right, must be empty within a large diamond of radii
    			// w/2 and h/2, and then within an adaptive diamond sized from the rightmost and
    			// topmost ink.
    			if(IsPointInDiamond(mRightTop, w/2, h/2)) {
    				return ret;
    			}
    			Point right = getRightPoint();
    			Point top = getTopPoint();
    			if(IsPointInDiamond(mRightTop, mX4[4]-top.x-w/6, right.y-mY4[0]-h/6)) {
    				return -1.0;
    			}
    			// A closed outline crosses each centre line at least twice, so fewer crossings of
    			// either midline reject the match.
    			if(getCrossCount(mLeftMiddle, mRightMiddle) < 2) {
    				return ret;
    			}
    			if(getCrossCount(mCenterTop, mCenterBottom) < 2) {
    				return ret;
    			}
	    	
    			Point[] linepoints = {p1, p2, p3};
    			double tot = getTotalShortLength(linepoints);
    			if(tot == 0.0) return ret;
    			ret = tot;
    	}
    	return ret;
    }
    
    /**
     * Right angle at the top left, with the centroid one third across and one third down; the
     * empty corner is the bottom right.
     */
    private double detect_LeftTri_90(int w, int h) {
    	double ret = -1.0;
    	Point p1 = mLeftTop;
    	Point p2 = mRightTop;
    	Point p3 = mLeftBottom;
    	if(IsPointNear(p1, 4,4)  &&
    		IsPointNear(p2, 4,4)  &&
    		IsPointNear(p3, 4,4) ) {
	    		Point c = new Point(mX3[1], mY3[1]);
    			Path path = new Path();
    			Point pr = getRatingPoint(p1, c, 0.5);
    			path.moveTo(pr.x, pr.y);
    			pr = getRatingPoint(p2, c, 0.5);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p3, c, 0.5);
    			path.lineTo(pr.x, pr.y);
    			path.close();
    			if(IsPointInPath(path)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mRightBottom, w/2, h/2)) {
    				return ret;
    			}
    			Point right = getRightPoint();
    			Point bottom = getBottomPoint();
    			if(IsPointInDiamond(mRightBottom, mX4[4]-bottom.x-w/6, mY4[4]-right.y-h/6)) {
    				return -1.0;
    			}
    			if(getCrossCount(mLeftMiddle, mRightMiddle) < 2) {
    				return ret;
    			}
    			if(getCrossCount(mCenterTop, mCenterBottom) < 2) {
    				return ret;
    			}
	    	
    			Point[] linepoints = {p1, p2, p3};
    			double tot = getTotalShortLength(linepoints);
    			if(tot == 0.0) return ret;
    			ret = tot;
    	}
    	return ret;
    }
    
    /**
     * Right angle at the top right, with the centroid two thirds across and one third down; the
     * empty corner is the bottom left.
     */
    private double detect_LeftTri_180(int w, int h) {
    	double ret = -1.0;
    	Point p1 = mLeftTop;
    	Point p2 = mRightTop;
    	Point p3 = mRightBottom;
    	if(IsPointNear(p1, 4,4)  &&
    		IsPointNear(p2, 4,4)  &&
    		IsPointNear(p3, 4,4) ) {
	    		Point c = new Point(mX3[2], mY3[1]);
    			Path path = new Path();
    			Point pr = getRatingPoint(p1, c, 0.5);
    			path.moveTo(pr.x, pr.y);
    			pr = getRatingPoint(p2, c, 0.5);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p3, c, 0.5);
    			path.lineTo(pr.x, pr.y);
    			path.close();
    			if(IsPointInPath(path)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mLeftBottom, w/2, h/2)) {
    				return ret;
    			}
    			Point left = getLeftPoint();
    			Point bottom = getBottomPoint();
    			if(IsPointInDiamond(mLeftBottom, bottom.x-mX4[0]-w/6, mY4[4]-left.y-h/6)) {
    				return -1.0;
    			}    			
    			if(getCrossCount(mLeftMiddle, mRightMiddle) < 2) {
    				return ret;
    			}
    			if(getCrossCount(mCenterTop, mCenterBottom) < 2) {
    				return ret;
    			}
	    	
    			Point[] linepoints = {p1, p2, p3};
    			double tot = getTotalShortLength(linepoints);
    			if(tot == 0.0) return ret;
    			ret = tot;
    	}
    	return ret;
    }
    
    /**
     * Right angle at the bottom right, with the centroid two thirds across and two thirds down;
     * the empty corner is the top left.
     */
    private double detect_LeftTri_270(int w, int h) {
    	double ret = -1.0;
    	Point p1 = mRightTop;
    	Point p2 = mRightBottom;
    	Point p3 = mLeftBottom;
    	if(IsPointNear(p1, 4,4)  &&
    		IsPointNear(p2, 4,4)  &&
    		IsPointNear(p3, 4,4) ) {
	    		Point c = new Point(mX3[2], mY3[2]);
    			Path path = new Path();
    			Point pr = getRatingPoint(p1, c, 0.5);
    			path.moveTo(pr.x, pr.y);
    			pr = getRatingPoint(p2, c, 0.5);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p3, c, 0.5);
    			path.lineTo(pr.x, pr.y);
    			path.close();
    			if(IsPointInPath(path)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mLeftTop, w/2, h/2)) {
    				return ret;
    			}
    			Point left = getLeftPoint();
    			Point top = getTopPoint();
    			if(IsPointInDiamond(mLeftTop, top.x-mX4[0]-w/6, left.y-mY4[0]-h/6)) {
    				return -1.0;
    			}    	
    			if(getCrossCount(mLeftMiddle, mRightMiddle) < 2) {
    				return ret;
    			}
    			if(getCrossCount(mCenterTop, mCenterBottom) < 2) {
    				return ret;
    			}
	    	
    			Point[] linepoints = {p1, p2, p3};
    			double tot = getTotalShortLength(linepoints);
    			if(tot == 0.0) return ret;
    			ret = tot;
    	}
    	return ret;
    }
    
    /**
     * Ellipse test. Ink must reach all four edge midpoints, while the central ellipse of half the
     * radii and a triangle with legs w/6 and h/6 in each corner must stay empty. Unlike the
     * polygon detectors, it returns the score even when that score is 0.
     */
    private double detect_Circle(int w, int h) {
    	double ret = -1.0;
    	Point p1 = mCenterTop;
    	Point p2 = mRightMiddle;
    	Point p3 = mCenterBottom;
    	Point p4 = mLeftMiddle;
    	if(IsPointNear(p1, 4,4)  &&
    		IsPointNear(p2, 4,4)  &&
    		IsPointNear(p3, 4,4)  &&
    		IsPointNear(p4, 4,4) ) {
	    	
	    	Point center = mCenterMiddle;
	    	Path path = new Path();
	    	path.addPath(makeElipse(center.x, center.y, w/4, h/4));
	    	if(IsPointInPath(path)) {
	    		return ret;
	    	}
	    	// Negative legs flip the corner triangle left or up, so each triangle sits inside the
	    	// box at its own corner.
	    	if(IsPointInTri(mRect.left, mRect.top, w/6, h/6)) {
	    		return ret;
	    	}
	    	if(IsPointInTri(mRect.right, mRect.top, -w/6, h/6)) {
	    		return ret;
	    	}
	    	if(IsPointInTri(mRect.right, mRect.bottom, -w/6, -h/6)) {
	    		return ret;
	    	}
	    	if(IsPointInTri(mRect.left, mRect.bottom, w/6, -h/6)) {
	    		return ret;
	    	}
	    	
	    	// Score: for each point, the squared gap between its distance from the centre and the
	    	// ellipse radius in that direction, with semi-axes w/2 and h/2.
	    	double tot = 0;
			int mul_size = mMultiLine.size();
			for(int m=0; m<mul_size; m++) {
				ArrayList<Point> points = mMultiLine.get(m).mPoints; 
		    	int pt_size = points.size();
		    	for(int i=0; i<pt_size; i++) {
		    		Point p = points.get(i);
		    		double len = shortLenthCircle(p, center, w/2, h/2);
		    		len = len*len;
		    		tot += len;
		    	}
			}
			return tot;
    	}
    	return ret;
    }
    
    /**
     * Looks for a straight line among the strokes. It picks the longest unit classed as a line,
     * treats other strokes near its ends as arrowheads, and scores every point's distance to that
     * line. It returns -1 when no unit is a line.
     */
    private double detect_Line(int w, int h) {
    	double ret = -1.0;
		int mul_size = mMultiLine.size();
		int long_index = -1;
		double line_len = 0;
		for(int m=0; m<mul_size; m++) {
			ShapeDrawUnit sdu = mMultiLine.get(m); 
			if(sdu.mType != ShapeDrawUnit.UnitType_Line)
				continue;
			double temp_len = getLengthTwo(sdu.mUnitLineStart, sdu.mUnitLineEnd);
			if(long_index == -1) {
				line_len = temp_len;
				long_index = m;
			} else {
				if(temp_len > line_len) {
					line_len = temp_len;
					long_index = m;
				}
			}
		}
		
		// The arrow flags are cleared before any early return, so a previous run never leaks into
		// this one.
		mIsStartArrow = false;
	    mIsEndArrow = false;
		if(long_index == -1)
			return ret;
		
		ShapeDrawUnit sdu = mMultiLine.get(long_index);
		
		// The line's real endpoints replace the provisional value set in recognizeRutine.
		mLineRect.set(sdu.mUnitLineStart.x, sdu.mUnitLineStart.y, sdu.mUnitLineEnd.x, sdu.mUnitLineEnd.y);
		
		Point p1 = sdu.mUnitLineStart;
		Point p2 = sdu.mUnitLineEnd;
		//decide whether there is arrow of start, end points
		Rect temp_rect = new Rect();
		for(int m=0; m<mul_size; m++) {
			if(long_index == m)
				continue;
			ShapeDrawUnit sdu1 = mMultiLine.get(m); 
			// Each other stroke's box is grown on every side by its longer side, and a line end
			// inside the grown box gets an arrow. Example: a 20 by 10 box grows by 20 into 60 by
			// 50.
			temp_rect.set(sdu1.mUnitRect);
			int inc = temp_rect.width();
			if(temp_rect.height() > inc) {
				inc = temp_rect.height();
			}
			temp_rect.inset(-inc, -inc);
			if(temp_rect.contains(p1.x, p1.y)) {
				mIsStartArrow = true;
			}
			if(temp_rect.contains(p2.x, p2.y)) {
				mIsEndArrow = true;
			}
		}
		
		double tot = 0;
		// Any point farther from the line than half its length rejects it. Example: a 300 px line
		// allows 150 px, compared as squares against 22500.
		double len2 = getLengthTwo(p1, p2) / 2;
		len2 = len2*len2;
		// Arrowhead strokes are included, so their points must also stay within that limit, and
		// they add to the score.
		for(int m=0; m<mul_size; m++) {
			ArrayList<Point> points = mMultiLine.get(m).mPoints; 
	    	int pt_size = points.size();
	    	for(int i=0; i<pt_size; i++) {
	    		Point p = points.get(i);
	    		double temp_len = shortLenth(p, p1, p2);
	    		temp_len = temp_len*temp_len;
	    		if(temp_len > len2) {
	    			return -1.0;
	    		}
	    		tot += temp_len;
	    	}
		}
		return tot;
    }
    	
    /**
     * Isosceles triangle with its apex at the top centre; the centroid, half across and two thirds
     * down, gives the 50 percent inner triangle. The top corners must be empty, the apex must lie
     * in the middle half of the width, and both midlines must be crossed at least twice.
     */
    private double detect_Tri(int w, int h) {
    	double ret = -1.0;
    	Point p1 = mCenterTop;
    	Point p2 = mRightBottom;
    	Point p3 = mLeftBottom;
    	if(IsPointNear(p1, 4,4)  &&
    		IsPointNear(p2, 4,4)  &&
    		IsPointNear(p3, 4,4) ) {
	    		Point c = new Point(mX4[2], mY3[2]);
    			Path path = new Path();
    			Point pr = getRatingPoint(p1, c, 0.5);
    			path.moveTo(pr.x, pr.y);
    			pr = getRatingPoint(p2, c, 0.5);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p3, c, 0.5);
    			path.lineTo(pr.x, pr.y);
    			path.close();
    			if(IsPointInPath(path)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mLeftTop, w/4, h/2)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mRightTop, w/4, h/2)) {
    				return ret;
    			}
    			Point left = getLeftPoint();
    			Point right = getRightPoint();
    			Point top = getTopPoint();
    			if(IsPointInDiamond(mLeftTop, top.x-mX4[0]-w/6, left.y-mY4[0]-h/6)) {
    				return -1.0;
    			}
    			if(IsPointInDiamond(mRightTop, mX4[4]-top.x-w/6, right.y-mY4[0]-h/6)) {
    				return -1.0;
    			}
    			if(!(top.x >= mX4[1] && top.x <= mX4[3])) {
	    			return ret;
    			}
    			if(getCrossCount(mLeftMiddle, mRightMiddle) < 2) {
    				return ret;
    			}
    			if(getCrossCount(mCenterTop, mCenterBottom) < 2) {
    				return ret;
    			}
	    	
    			Point[] linepoints = {p1, p2, p3};
    			double tot = getTotalShortLength(linepoints);
    			if(tot == 0.0) return ret;
    			ret = tot;
    	}
    	return ret;
    }
    
    /**
     * Triangle pointing right, with the apex at the right middle and the centroid one third across
     * and half down. The right corners must be empty, and the rightmost ink must sit in the middle
     * half of the height.
     */
    private double detect_Tri_90(int w, int h) {
    	double ret = -1.0;
    	Point p1 = mLeftTop;
    	Point p2 = mRightMiddle;
    	Point p3 = mLeftBottom;
    	if(IsPointNear(p1, 4,4)  &&
    		IsPointNear(p2, 4,4)  &&
    		IsPointNear(p3, 4,4) ) {
    			Point c = new Point(mX3[1], mY4[2]);
    			Path path = new Path();
    			Point pr = getRatingPoint(p1, c, 0.5);
    			path.moveTo(pr.x, pr.y);
    			pr = getRatingPoint(p2, c, 0.5);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p3, c, 0.5);
    			path.lineTo(pr.x, pr.y);
    			path.close();
    			if(IsPointInPath(path)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mRightTop, w/2, h/4)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mRightBottom, w/2, h/4)) {
    				return ret;
    			}
    			if(getCrossCount(mLeftMiddle, mRightMiddle) < 2) {
    				return ret;
    			}
    			if(getCrossCount(mCenterTop, mCenterBottom) < 2) {
    				return ret;
    			}
    			
    			Point bottom = getBottomPoint();
    			Point right = getRightPoint();
    			Point top = getTopPoint();
    			if(IsPointInDiamond(mRightTop, mX4[4]-top.x-w/6, right.y-mY4[0]-h/6)) {
    				return -1.0;
    			}
    			if(IsPointInDiamond(mRightBottom, mX4[4]-bottom.x-w/6, mY4[4]-right.y-h/6)) {
    				return -1.0;
    			}
    			if(!(right.y >= mY4[1] && right.y <= mY4[3])) {
    				return ret;
    			}
	    	
    			Point[] linepoints = {p1, p2, p3};
    			double tot = getTotalShortLength(linepoints);
    			if(tot == 0.0) return ret;
    			ret = tot;
    	}
    	return ret;
    }

    /**
     * Triangle pointing down, with the apex at the bottom centre and the centroid half across and
     * one third down; the bottom corners must be empty.
     */
    private double detect_Tri_180(int w, int h) {
    	double ret = -1.0;
    	Point p1 = mLeftTop;
    	Point p2 = mRightTop;
    	Point p3 = mCenterBottom;
    	if(IsPointNear(p1, 4,4)  &&
    		IsPointNear(p2, 4,4)  &&
    		IsPointNear(p3, 4,4) ) {
	    		Point c = new Point(mX4[2], mY3[1]);
    			Path path = new Path();
    			Point pr = getRatingPoint(p1, c, 0.5);
    			path.moveTo(pr.x, pr.y);
    			pr = getRatingPoint(p2, c, 0.5);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p3, c, 0.5);
    			path.lineTo(pr.x, pr.y);
    			path.close();
    			if(IsPointInPath(path)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mLeftBottom, w/4, h/2)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mRightBottom, w/4, h/2)) {
    				return ret;
    			}
    			Point left = getLeftPoint();
    			Point right = getRightPoint();
    			Point bottom = getBottomPoint();
    			if(IsPointInDiamond(mLeftBottom, bottom.x-mX4[0]-w/6, mY4[4]-left.y-h/6)) {
    				return -1.0;
    			}
    			if(IsPointInDiamond(mRightBottom, mX4[4]-bottom.x-w/6, mY4[4]-right.y-h/6)) {
    				return -1.0;
    			}
    			if(!(bottom.x >= mX4[1] && bottom.x <= mX4[3])) {
    				return ret;
    			}
    			if(getCrossCount(mLeftMiddle, mRightMiddle) < 2) {
    				return ret;
    			}
    			if(getCrossCount(mCenterTop, mCenterBottom) < 2) {
    				return ret;
    			}
	    	
    			Point[] linepoints = {p1, p2, p3};
    			double tot = getTotalShortLength(linepoints);
    			if(tot == 0.0) return ret;
    			ret = tot;
    	}
    	return ret;
    }

    /**
     * Triangle pointing left, with the apex at the left middle and the centroid two thirds across
     * and half down; the left corners must be empty.
     */
    private double detect_Tri_270(int w, int h) {
    	double ret = -1.0;
    	Point p1 = mLeftMiddle;
    	Point p2 = mRightTop;
    	Point p3 = mRightBottom;
    	if(IsPointNear(p1, 4,4)  &&
    		IsPointNear(p2, 4,4)  &&
    		IsPointNear(p3, 4,4) ) {
    			Point c = new Point(mX3[2], mY4[2]);
    			Path path = new Path();
    			Point pr = getRatingPoint(p1, c, 0.5);
    			path.moveTo(pr.x, pr.y);
    			pr = getRatingPoint(p2, c, 0.5);
    			path.lineTo(pr.x, pr.y);
    			pr = getRatingPoint(p3, c, 0.5);
    			path.lineTo(pr.x, pr.y);
    			path.close();
    			if(IsPointInPath(path)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mLeftTop, w/2, h/4)) {
    				return ret;
    			}
    			if(IsPointInDiamond(mLeftBottom, w/2, h/4)) {
    				return ret;
    			}
    			Point left = getLeftPoint();
    			Point bottom = getBottomPoint();
    			Point top = getTopPoint();
    			if(IsPointInDiamond(mLeftTop, top.x-mX4[0]-w/6, left.y-mY4[0]-h/6)) {
    				return -1.0;
    			}
    			if(IsPointInDiamond(mLeftBottom, bottom.x-mX4[0]-w/6, mY4[4]-left.y-h/6)) {
    				return -1.0;
    			}
    			if(!(left.y >= mY4[1] && left.y <= mY4[3])) {
    				return ret;
    			}
    			if(getCrossCount(mLeftMiddle, mRightMiddle) < 2) {
    				return ret;
    			}
    			if(getCrossCount(mCenterTop, mCenterBottom) < 2) {
    				return ret;
    			}
	    	
    			Point[] linepoints = {p1, p2, p3};
    			double tot = getTotalShortLength(linepoints);
    			if(tot == 0.0) return ret;
    			ret = tot;
    	}
    	return ret;
    }

    /**
     * Rectangle filling the box: ink near all four corners, none inside the 60 percent inner
     * rectangle, and at least two crossings of each midline.
     */
    private double detect_Rect(int w, int h) {
    	double ret = -1.0;
    	Point p1 = mLeftTop;
    	Point p2 = mRightTop;
    	Point p3 = mRightBottom;
    	Point p4 = mLeftBottom;
    	if(IsPointNear(p1, 4,4)  &&
    		IsPointNear(p2, 4,4)  &&
    		IsPointNear(p3, 4,4)  &&
    		IsPointNear(p4, 4,4) ) {
	    	Point c = mCenterMiddle;
			Path path = new Path();
			Point pr = getRatingPoint(p1, c, 0.6);
			path.moveTo(pr.x, pr.y);
			pr = getRatingPoint(p2, c, 0.6);
			path.lineTo(pr.x, pr.y);
			pr = getRatingPoint(p3, c, 0.6);
			path.lineTo(pr.x, pr.y);
			pr = getRatingPoint(p4, c, 0.6);
			path.lineTo(pr.x, pr.y);
			path.close();
			if(IsPointInPath(path)) {
				return ret;
			}
			if(getCrossCount(mLeftMiddle, mRightMiddle) < 2) {
				return ret;
			}
			if(getCrossCount(mCenterTop, mCenterBottom) < 2) {
				return ret;
			}
			Point[] linepoints = {p1, p2, p3, p4};
			double tot = getTotalShortLength(linepoints);
			if(tot == 0.0) return ret;
			ret = tot;
    	}
    	return ret;
    }
    
    /**
     * Heart template with ten vertices: two lobes along the top with a dip at the top centre, the
     * sides at the edge middles, and the point at the bottom centre.
     */
    private double detect_Heart(int w, int h) {
    	double ret = -1.0;
    	Point p1 = new Point(mX4[0], mY4[1]);
    	Point p2 = new Point(mX6[1], mY4[0]);
    	Point p3 = new Point(mX3[1], mY4[0]);
    	Point p4 = new Point(mX4[2], mY4[1]);
    	Point p5 = new Point(mX3[2], mY4[0]);
    	Point p6 = new Point(mX6[5], mY4[0]);
    	Point p7 = new Point(mX4[4], mY4[1]);
    	Point p8 = mRightMiddle;
    	Point p9 = mCenterBottom;
    	Point p10 = mLeftMiddle;
    	if(IsPointNear(p1, 4,4)  &&
    		IsPointNear(p2, 4,4)  &&
    		IsPointNear(p3, 4,4)  &&
    		IsPointNear(p4, 4,4)  &&
    		IsPointNear(p5, 4,4)  &&
    		IsPointNear(p6, 4,4)  &&
    		IsPointNear(p7, 4,4)  &&
    		IsPointNear(p8, 4,4)  &&
    		IsPointNear(p9, 4,4)  &&
    		IsPointNear(p10, 4,4)) {
	    	Point c = mCenterMiddle;
			Path path = new Path();
			Point pr = getRatingPoint(p1, c, 0.5);
			path.moveTo(pr.x, pr.y);
			pr = getRatingPoint(p2, c, 0.5);
			path.lineTo(pr.x, pr.y);
			pr = getRatingPoint(p3, c, 0.5);
			path.lineTo(pr.x, pr.y);
			pr = getRatingPoint(p4, c, 0.5);
			path.lineTo(pr.x, pr.y);
			pr = getRatingPoint(p5, c, 0.5);
			path.lineTo(pr.x, pr.y);
			pr = getRatingPoint(p6, c, 0.5);
			path.lineTo(pr.x, pr.y);
			pr = getRatingPoint(p7, c, 0.5);
			path.lineTo(pr.x, pr.y);
			pr = getRatingPoint(p8, c, 0.5);
			path.lineTo(pr.x, pr.y);
			pr = getRatingPoint(p9, c, 0.5);
			path.lineTo(pr.x, pr.y);
			pr = getRatingPoint(p10, c, 0.5);
			path.lineTo(pr.x, pr.y);
			path.close();
			// The centre must be clear: any ink within an ellipse of radii w/6 and h/8 around it
			// rejects the match.
			if(IsPointNear(mCenterMiddle, 6, 8)) {
				return ret;
			}
			// The top corners sit close to the lobes, so only small diamonds of w/12 and h/12 are
			// kept empty there; the bottom corners get w/8 and h/8, then adaptive widths from the
			// bottommost ink.
			if(IsPointInDiamond(mLeftTop, w/12, h/12)) {
				return ret;
			}
			if(IsPointInDiamond(mRightTop, w/12, h/12)) {
				return ret;
			}
			if(IsPointInDiamond(mRightBottom, w/8, h/8)) {
				return ret;
			}
			if(IsPointInDiamond(mLeftBottom, w/8, h/8)) {
				return ret;
			}
			Point bottom = getBottomPoint();
			if(IsPointInDiamond(mRightBottom, mX4[4]-bottom.x-w/6, h/8)) {
				return ret;
			}
			if(IsPointInDiamond(mLeftBottom, bottom.x-mX4[0]-w/6, h/8)) {
				return ret;
			}
			// The line at one eighth of the height between the quarter marks must be crossed at
			// least once, which the dip between the lobes supplies.
			int c_count = getCrossCount(new Point(mX4[1], mY8[1]), new Point(mX4[3], mY8[1]));
			if(c_count == 0 ) {
				return ret;
			}
			Point[] linepoints = {p1, p2, p3, p4, p5, p6, p7, p8, p9, p10};
			double tot = getTotalShortLength(linepoints);
			if(tot == 0.0) return ret;
			ret = tot;
    	}
    	return ret;
    }
    
    /**
     * Five-pointed star traced through ten vertices: outer points at the left, top and right and
     * at the two lower corners, alternating with inner points. Only the near-vertex tests and the
     * score apply.
     */
    private double detect_Star(int w, int h) {
    	double ret = -1.0;
    	Point p1 = new Point(mX8[0], mY3[1]);
    	Point p2 = new Point(mX8[3], mY3[1]);
    	Point p3 = mCenterTop;
    	Point p4 = new Point(mX8[5], mY3[1]);
    	Point p5 = new Point(mX8[8], mY3[1]);
    	Point p6 = new Point(mX3[2], mY8[5]);
    	Point p7 = new Point(mX6[5], mY6[6]);
    	Point p8 = new Point(mX4[2], mY4[3]);
    	Point p9 = new Point(mX6[1], mY6[6]);
    	Point p10 = new Point(mX3[1], mY8[5]);
    	if(IsPointNear(p1, 4,4)  &&
    		IsPointNear(p2, 4,4)  &&
    		IsPointNear(p3, 4,4)  &&
    		IsPointNear(p4, 4,4)  &&
    		IsPointNear(p5, 4,4)  &&
    		IsPointNear(p6, 4,4)  &&
    		IsPointNear(p7, 4,4)  &&
    		IsPointNear(p8, 4,4)  &&
    		IsPointNear(p9, 4,4)  &&
    		IsPointNear(p10, 4,4) ) {
			Point[] linepoints = {p1, p2, p3, p4, p5, p6, p7, p8, p9, p10};
			double tot = getTotalShortLength(linepoints);
			if(tot == 0.0)
				return ret;
			ret = tot;
    	}
    	return ret;
    }

    /**
     * Star pointing down: outer points at the two upper sixths, the right and left at two thirds
     * of the height, and the bottom centre, alternating with inner points; the tests match
     * detect_Star.
     */
    private double detect_Star_180(int w, int h) {
    	double ret = -1.0;
    	Point p1 = new Point(mX6[1], mY6[0]);
    	Point p2 = new Point(mX4[2], mY4[1]);
    	Point p3 = new Point(mX6[5], mY6[0]);
    	Point p4 = new Point(mX8[5], mY3[1]);
    	Point p5 = new Point(mX3[3], mY3[2]);
    	Point p6 = new Point(mX8[5], mY3[2]);
    	Point p7 = mCenterBottom;
    	Point p8 = new Point(mX8[3], mY3[2]);
    	Point p9 = new Point(mX3[0], mY3[2]);
    	Point p10 = new Point(mX8[3], mY3[1]);
    	if(IsPointNear(p1, 4,4)  &&
    		IsPointNear(p2, 4,4)  &&
    		IsPointNear(p3, 4,4)  &&
    		IsPointNear(p4, 4,4)  &&
    		IsPointNear(p5, 4,4)  &&
    		IsPointNear(p6, 4,4)  &&
    		IsPointNear(p7, 4,4)  &&
    		IsPointNear(p8, 4,4)  &&
    		IsPointNear(p9, 4,4)  &&
    		IsPointNear(p10, 4,4) ) {
			Point[] linepoints = {p1, p2, p3, p4, p5, p6, p7, p8, p9, p10};
			double tot = getTotalShortLength(linepoints);
			if(tot == 0.0)
				return ret;
			ret = tot;
    	}
    	return ret;
    }

    /**
     * Clears the strokes, box, type and flags for a new drawing. mShapeStyle returns to
     * DEFAULT_SHAPE_STYLE whatever the argument, and mIsInsert goes false.
     */
    public void initShapeDrawing(int shpae_style) {
    	for(int i=0; i<mMultiLine.size(); i++) {
			mMultiLine.get(i).finalThis();
		}
		mMultiLine.clear();
    	mRect.set(0, 0, 0, 0);
		mType = 0;
		mIsStartArrow = false;
		mIsEndArrow = false;
		mShapeStyle = DEFAULT_SHAPE_STYLE;
		mIsInsert = false;
    }
    
    /* short length between a point and a line*/
    private double shortLenth(Point p, Point p1, Point p2) {
    	// Distance from p to the segment p1-p2, not to the infinite line: beyond either end, it is
    	// the distance to that end. Vertical and horizontal segments are solved directly; any
    	// other segment is rotated about p1 until it is vertical and then solved by the vertical
    	// branch.
    	double d;
    	if(p1.x == p2.x) {
    		Point small, big;
    		if(p1.y < p2.y) {
    			small = p1;
    			big = p2;
    		} else {
    			small = p2;
    			big = p1;
    		}
    		if(p.y < small.y) {
    			d = Math.pow(Math.pow(p.x-small.x,2) + Math.pow(p.y-small.y,2), 0.5);
    		} else if(p.y > big.y) {
    			d = Math.pow(Math.pow(p.x-big.x,2) + Math.pow(p.y-big.y,2), 0.5);
    		} else {
    			// Between the ends, only the horizontal offset counts.
    			d = Math.abs(p.x - p1.x);
    		}
    	} else if(p1.y == p2.y) {
    		Point small, big;
    		if(p1.x < p2.x) {
    			small = p1;
    			big = p2;
    		} else {
    			small = p2;
    			big = p1;
    		}
    		if(p.x < small.x) {
    			d = Math.pow(Math.pow(p.x-small.x,2) + Math.pow(p.y-small.y,2), 0.5);
    		} else if(p.x > big.x) {
    			d = Math.pow(Math.pow(p.x-big.x,2) + Math.pow(p.y-big.y,2), 0.5);
    		} else {
    			d = Math.abs(p.y - p1.y);
    		}
    	} else {
    		// Angle that turns p2 onto the vertical through p1. Example: p1 (0,0) and p2 (3,4)
    		// give atan(3/4), about 0.644 rad, and rotating p2 by it gives (0,5), keeping the
    		// length of 5.
    		double r = getRadianForVertical(p1, p2);
    		Point rp2 = getRotatePoint(p2, p1, r);
    		Point rp = getRotatePoint(p, p1, r);
    		// Rounding in getRotatePoint can leave rp2 a pixel off the vertical; forcing its x
    		// makes the recursive call take the vertical branch, so the recursion ends after one
    		// step.
    		rp2.x = p1.x;
    		d = shortLenth(rp, p1, rp2);
    	}
    	return d;
	}

    /**
     * Distance from p to the ellipse centred at center with semi-axes a and b, measured along the
     * ray from the centre through p.
     */
    private double shortLenthCircle(Point p, Point center, int a, int b) {
    	/*
    	 * a,b : horizontal and vertical semi-axes of the ellipse
    	 */
    	double d;
    	// Points within 5 px of the centre's vertical would make the slope huge or divide by zero,
    	// so the gap to the ellipse's top or bottom is used directly.
    	if(Math.abs(p.x - center.x) < 5) {
    		double td = Math.abs(p.y - center.y) - b;
    		d = Math.abs(td);
    		return d;
    	}
    	double c_rate = Math.abs((double)(center.y - p.y) / (center.x - p.x));
    	// Squared ellipse radius in the direction of slope c: solving x²/a² + (cx)²/b² = 1 gives
    	// x² = a²b²/(b² + a²c²), and the radius squared is x²(1 + c²). Example: a 100, b 50 and a
    	// point at (60,0) from the centre give c 0, radius 100 and distance 40.
    	double len2 = Math.pow(a,2) * Math.pow(b,2) * (Math.pow(c_rate, 2)+1) / (Math.pow(a, 2)*Math.pow(c_rate, 2) + Math.pow(b, 2));
    	double plen2 = Math.pow(p.x - center.x, 2) + Math.pow(p.y - center.y, 2);
    	d = Math.abs(Math.pow(len2, 0.5) - Math.pow(plen2, 0.5));
    	return d;
	}    
    
    
    /**
     * Angle whose tangent is dx/dy of p relative to base; rotating by it brings p onto the
     * vertical through base. Equal x gives 0, and equal y gives pi/2.
     */
    private double getRadianForVertical(Point base, Point p) {
    	double d;
    	if(base.x == p.x) {
    		d = 0;
    	} else if(base.y == p.y) {
    		d = Math.PI/2;
    	} else {
    		double v = (double)(p.x - base.x)/(double)(p.y - base.y);
    		d = Math.atan(v);
    	}
    	return d;
	}    
    
    /**
     * Rotates pt about center by radian, then rounds to whole pixels.
     */
    private Point getRotatePoint(Point pt, Point center, double radian) {
    	float dx = pt.x - center.x;
    	float dy = pt.y - center.y;
    	Point p = new Point();
    	double xx =  (double)center.x + ((double)dx * Math.cos(radian) - (double)dy * Math.sin(radian));
    	double yy =  (double)center.y + ((double)dx * Math.sin(radian) + (double)dy * Math.cos(radian));
    	// Adding or subtracting 0.5 before the int cast, which truncates toward zero, rounds half
    	// away from zero in both directions; -2.6 becomes -3.
    	if(xx > 0.0) xx += 0.5; else xx -= 0.5; 
    	if(yy > 0.0) yy += 0.5; else yy -= 0.5; 
    	p.x = (int)xx; 
    	p.y = (int)yy;
		return p;
	}
    
    private double getLengthTwo(Point p1, Point p2) {
    	return Math.pow(Math.pow(p1.x-p2.x,2) + Math.pow(p1.y-p2.y,2), 0.5);
    } 

    /**
     * Ink test around a template vertex: an ellipse centred on p with radii of mRect width/x_div
     * and height/y_div, clipped to mRect and checked against every stroke point. Example: a 200 by
     * 100 box with 4, 4 gives radii 50 and 25.
     */
    private boolean IsPointNear(Point p, int x_div, int y_div) {
    	float x_diff = (float)mRect.width() / (float)x_div;
    	float y_diff = (float)mRect.height() / (float)y_div;
    	
    	Path path = new Path();
    	path.addOval(new RectF(p.x-x_diff, p.y-y_diff, p.x+x_diff, p.y+y_diff), Path.Direction.CW);
    	Region r = new Region();
    	r.setPath(path, new Region(mRect));
    	int mul_size = mMultiLine.size();
    	for(int m=0; m<mul_size; m++) {
    		ArrayList<Point> points = mMultiLine.get(m).mPoints;
    		int pt_size = points.size();
    		for(int i=0; i<pt_size; i++) {
        		Point pl = points.get(i);
        		if(r.contains(pl.x, pl.y)) {
        			return true;
        		}
        	}
    	}
    	return false;
    }
    
    /**
     * Inserts the chosen type through EvInterface, then resets the drawing; type 0 inserts
     * nothing. Lines pass their two stored endpoints, while every other shape passes a left, a
     * top, a width and a height.
     */
    public void onTypeSelected(int type) {
    	if(type==0) {
    		mIsInsert = false;
    	} else {
    		if (type == SHAPE_LINE) {
    			// Arrows at both ends send SHAPE_LINE+2. A single arrow sends SHAPE_LINE+1, with
    			// the endpoints swapped when the arrow is at the start, so the arrow end is always
    			// passed second.
    			if(mIsStartArrow && mIsEndArrow) {
    				this.mEvInterface.IShapeInsertEx(type+2, mShapeStyle, mLineRect.left, mLineRect.top, mLineRect.right, mLineRect.bottom, 0);
    			} else {
	    			if(mIsStartArrow) {
	    				this.mEvInterface.IShapeInsertEx(type+1, mShapeStyle, mLineRect.right, mLineRect.bottom, mLineRect.left, mLineRect.top, 0);
	    			} else if(mIsEndArrow) {
	    				this.mEvInterface.IShapeInsertEx(type+1, mShapeStyle, mLineRect.left, mLineRect.top, mLineRect.right, mLineRect.bottom, 0);
	    			} else {
	    				this.mEvInterface.IShapeInsertEx(type, mShapeStyle, mLineRect.left, mLineRect.top, mLineRect.right, mLineRect.bottom, 0);
	    			}
    			}
    		} else if(type == SHAPE_CIRCLE) {
    			// The circle is sent under the SHAPE_OVAL code with the left, top, width and
    			// height of the square mCircleRect.
    			this.mEvInterface.IShapeInsertEx(SHAPE_OVAL, mShapeStyle, mCircleRect.left, mCircleRect.top, mCircleRect.width(), mCircleRect.height(), 0);
    		} else if(type > SHAPE_CIRCLE) {
        		int angle = 0;
        		int cx = (mRect.left + mRect.right)/2;
    			int cy = (mRect.top + mRect.bottom)/2;
    			int cheight = mRect.height();
    			int cwidth = mRect.width();
    			// For 90 and 270 degrees, mRect is rebuilt about its centre with width and height
    			// swapped. Example: x 100 to 300 and y 50 to 150 give the centre (200,100) and a
    			// new box of x 150 to 250, y 0 to 200.
    			switch(type/1000) {
        		case 1: angle = 90; 
        			mRect.left = cx - cheight/2;
    				mRect.right = cx + cheight/2;
    				mRect.top = cy - cwidth/2;
    				mRect.bottom = cy + cwidth/2;
        			break;
        		case 2: angle = 180; break;
        		case 3: angle = 270; 
        			mRect.left = cx - cheight/2;
    				mRect.right = cx + cheight/2;
    				mRect.top = cy - cwidth/2;
    				mRect.bottom = cy + cwidth/2;
        			break;
        		}
        		// An upside-down SHAPE_TRI is sent as code 622 with no rotation; other rotated
        		// shapes pass the base code and the angle.
        		if(angle == 180 && type%1000 == SHAPE_TRI) {
        			this.mEvInterface.IShapeInsertEx(622, mShapeStyle, mRect.left, mRect.top, mRect.width(), mRect.height(), 0);
        		} else {
        			this.mEvInterface.IShapeInsertEx(type%1000, mShapeStyle, mRect.left, mRect.top, mRect.width(), mRect.height(), angle);
        		}
        	} else {
    			// Shapes below SHAPE_CIRCLE, including a relabelled SHAPE_OVAL, use mRect
    			// unchanged.
    			this.mEvInterface.IShapeInsertEx(type, mShapeStyle, mRect.left, mRect.top, mRect.width(), mRect.height(), 0);
    		}
    		mIsInsert = true;
    	}
    	// Strokes are released here, and initShapeDrawing then repeats the release on the now
    	// empty list.
    	for(int i=0; i<mMultiLine.size(); i++) {
			mMultiLine.get(i).finalThis();
		}
		mMultiLine.clear();
		initShapeDrawing(mShapeStyle);
		// initShapeDrawing sets mIsInsert to false, so it is restored after the reset: true when a
		// shape was sent.
		mIsInsert = (type != 0);
		mType = 0;
		// Redraws so the strokes vanish from the overlay.
		invalidate();
    }    
        
	/**
	 * Closed triangle through the three given corners.
	 */
	private Path makeTri(int x1, int y1, int x2, int y2, int x3, int y3) {
		Path path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.close();
		return path;
	}
	/**
	 * Clockwise oval bounded by the centre plus or minus each radius.
	 */
	private Path makeElipse(int x, int y, int r_x, int r_y) {
		Path path = new Path();
		path.addOval(new RectF(x-r_x, y-r_y, x+r_x, y+r_y), Path.Direction.CW);
		return path;
	}
	private Path makeRect(int x1, int y1, int x2, int y2) {
		Path path = new Path();
		path.addRect(x1, y1, x2, y2, Path.Direction.CW);
		return path;
	}
	/**
	 * True when any stroke point lies inside path. The region is clipped to mRect, so parts of the
	 * path outside the drawing box never count.
	 */
	private boolean IsPointInPath(Path path) {
		Region r = new Region();
    	r.setPath(path, new Region(mRect));
		int mul_size = mMultiLine.size();
    	for(int m=0; m<mul_size; m++) {
    		ArrayList<Point> points = mMultiLine.get(m).mPoints;
    		int pt_size = points.size();
    		for(int i=0; i<pt_size; i++) {
        		Point pl = points.get(i);
        		if(r.contains(pl.x, pl.y)) {
        			return true;
        		}
        	}
    	}
    	return false;
	}
	
	/**
	 * Right triangle with the right angle at (left, top) and legs x and y; negative legs flip it
	 * to the other side of that corner.
	 */
	private boolean IsPointInTri(int left, int top, int x, int y) {
		Path path = makeTri(left, top, left, top+y, left+x, top);
		return IsPointInPath(path);
	}
	/**
	 * Diamond around pt with horizontal radius rx and vertical radius ry. Zero or negative radii,
	 * which adaptive callers can compute, return false, so that test passes instead of rejecting.
	 */
	private boolean IsPointInDiamond(Point pt, int rx, int ry) {
		if(rx <=0 || ry<=0)
			return false;
		Path path = new Path();
		path.moveTo(pt.x-rx, pt.y);
		path.lineTo(pt.x, pt.y-ry);
		path.lineTo(pt.x+rx, pt.y);
		path.lineTo(pt.x, pt.y+ry);
		path.close();
		return IsPointInPath(path);
	}

    /**
     * Point on the line from c toward p, at fraction d of the way, with each offset truncated to
     * an int. Example: c (200,100), p (100,50) and d 0.6 give (140,70).
     */
    private Point getRatingPoint(Point p, Point c, double d) {
		return new Point(c.x + (int)(((double)p.x - (double)c.x) * d), c.y + (int)(((double)p.y - (double)c.y) * d));
	}

    /**
     * Counts stroke segments that cross the probe from-to. Segments are formed only from
     * consecutive points within one stroke; the gap between strokes is never tested.
     */
    private int getCrossCount(Point from, Point to) {
    	int count = 0;
		int mul_size = mMultiLine.size();
    	for(int m=0; m<mul_size; m++) {
    		ArrayList<Point> points = mMultiLine.get(m).mPoints;
    		int pt_size = points.size();
    		for(int i=0; i<pt_size-1; i++) {
        		Point p1 = points.get(i);
        		Point p2 = points.get(i+1);
        		if(isLineCross(from, to, p1, p2)) {
        			count++;
        		}
        	}
    	}
    	return count;
	}
    
    /**
     * Rotates pt about base1 so that the direction from base1 to base2 maps onto the positive x
     * axis; points on that line end with y equal to base1.y. The result is a float and is not
     * rounded.
     */
    public static PointF getRotatePoint(Point pt, Point base1, Point base2) {
    	double radian;
    	// Equal x picks the angle directly: a line running down the screen turns by -pi/2, and any
    	// other, including coincident bases, turns by pi/2.
    	if(base2.x == base1.x) {
    		if(base1.y < base2.y)
    			radian = -Math.PI/2;
    		else
    			radian = Math.PI/2;
    	} else {
    		radian = -Math.atan2(base2.y-base1.y, base2.x-base1.x);
    	}
    	float dx = pt.x - base1.x;
    	float dy = pt.y - base1.y;
    	PointF p = new PointF();
    	p.x =  (float)(base1.x + (dx * Math.cos(radian) - dy * Math.sin(radian)));
    	p.y =  (float)(base1.y + (dx * Math.sin(radian) + dy * Math.cos(radian)));
		return p;
	}

	public static boolean isLineCross(Point from1, Point to1, Point from2, Point to2) {
		boolean ret = true;
		PointF r1 = getRotatePoint(from2, from1, to1);
		PointF r2 = getRotatePoint(to2, from1, to1);
		if((r1.y-from1.y)*(r2.y-from1.y) > 0) 
			ret = false;
		else {
			PointF r11 = getRotatePoint(from1, from2, to2);
			PointF r12 = getRotatePoint(to1, from2, to2);
			if((r11.y-from2.y)*(r12.y-from2.y) > 0) 
				ret = false;
		}
		return ret;
	}

	/**
	 * Topmost stroke point. Ties keep the first one found, and with no points (0,0) is returned;
	 * the three methods below follow the same pattern.
	 */
	private Point getTopPoint() {
		boolean bset = false;
		Point r = new Point();
		int mul_size = mMultiLine.size();
    	for(int m=0; m<mul_size; m++) {
    		ArrayList<Point> points = mMultiLine.get(m).mPoints;
    		int pt_size = points.size();
    		for(int i=0; i<pt_size; i++) {
        		Point pl = points.get(i);
    			if(bset) {
    				if(pl.y < r.y)
    					r.set(pl.x, pl.y);
    			} else {
    				bset = true;
    				r.set(pl.x, pl.y);
    			}
        	}
    	}
    	return r;
	}

	/**
	 * Bottommost stroke point, largest y.
	 */
	private Point getBottomPoint() {
		boolean bset = false;
		Point r = new Point();
		int mul_size = mMultiLine.size();
    	for(int m=0; m<mul_size; m++) {
    		ArrayList<Point> points = mMultiLine.get(m).mPoints;
    		int pt_size = points.size();
    		for(int i=0; i<pt_size; i++) {
        		Point pl = points.get(i);
    			if(bset) {
    				if(pl.y > r.y)
    					r.set(pl.x, pl.y);
    			} else {
    				bset = true;
    				r.set(pl.x, pl.y);
    			}
        	}
    	}
    	return r;
	}

	/**
	 * Rightmost stroke point, largest x.
	 */
	private Point getRightPoint() {
		boolean bset = false;
		Point r = new Point();
		int mul_size = mMultiLine.size();
    	for(int m=0; m<mul_size; m++) {
    		ArrayList<Point> points = mMultiLine.get(m).mPoints;
    		int pt_size = points.size();
    		for(int i=0; i<pt_size; i++) {
        		Point pl = points.get(i);
    			if(bset) {
    				if(pl.x > r.x)
    					r.set(pl.x, pl.y);
    			} else {
    				bset = true;
    				r.set(pl.x, pl.y);
    			}
        	}
    	}
    	return r;
	}

	/**
	 * Leftmost stroke point, smallest x.
	 */
	private Point getLeftPoint() {
		boolean bset = false;
		Point r = new Point();
		int mul_size = mMultiLine.size();
    	for(int m=0; m<mul_size; m++) {
    		ArrayList<Point> points = mMultiLine.get(m).mPoints;
    		int pt_size = points.size();
    		for(int i=0; i<pt_size; i++) {
        		Point pl = points.get(i);
    			if(bset) {
    				if(pl.x < r.x)
    					r.set(pl.x, pl.y);
    			} else {
    				bset = true;
    				r.set(pl.x, pl.y);
    			}
        	}
    	}
    	return r;
	}

    
	protected boolean setMultiLine() {
		return false;
	}
	
	/**
	 * True only when the popup exists and is currently showing.
	 */
	public boolean isShowSuggestPopup() {
		return ((mSuggestPopup != null) && mSuggestPopup.isShowing());
	}
	
	public void dismissPopup() {
		if(isShowSuggestPopup()) {
			mSuggestPopup.dismissPopup();
		}
	}

	/**
	 * When the surface changes while suggestions are open, the pending recognition is cancelled,
	 * the popup is closed and the strokes are dropped; in every case the view is redrawn.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if(isShowSuggestPopup()) {
			// mHandler is null after thisFinalize, hence the extra check here.
			if(mRunnable != null) {
				if(mHandler != null)
				mHandler.removeCallbacks(mRunnable);
			}
			mSuggestPopup.dismissPopup();
			// reset shape recognition
			for(int i=0; i<mMultiLine.size(); i++) {
				mMultiLine.get(i).finalThis();
			}
			mMultiLine.clear();
		}
		invalidate();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
