package com.privenex.office.baseframe.gestureproc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

/**
 * Keeps the geometry of the object the engine reports as selected (OnObjectPoints), answers hit
 * tests on it and draws its handles over the document.
 *
 * Object types as the engine reports them: 0 none (caret), 1 sheet cell, 2 table cells, 3 marked
 * text, 31 several objects; every other type is a frame object (shape, image, chart, line...).
 * The base type groups them: 1 cell, 2 frame, 31 multiple, 0 otherwise.
 */
public class EvObjectProc implements E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE
{
	/** The gesture processor this object processor belongs to. */
	public EvBaseGestureProc mGestureProc = null;

	private View mView = null;
	private EvGestureCallback mCallbackListener = null;

	/**
	 * 0 until setDocType; the video play button exists only for doc type 3.
	 */
	private int mDocType = 0;
	private int mObjectEditInfo = 0;
	private int mMarkingRectCount = 0;
	private Point mObjectSize = new Point();
	/**
	 * Set by setFastMoveAction and cleared by every selection report; while set, no popup shows
	 * and flings go to the page.
	 */
	private boolean mbFastMove = false;

	private OBJECT_INFO mObjectInfo = new OBJECT_INFO();
	private OBJECT_RECT_INFO mRectInfo = new OBJECT_RECT_INFO();
	private OBJECT_MULTI_INFO mMultiInfo = new OBJECT_MULTI_INFO();
	private OBJECT_TEXT_INFO mTextInfo = new OBJECT_TEXT_INFO();
	private OBJECT_CARET_INFO mCaretInfo = new OBJECT_CARET_INFO();
	private GRAP_ATT_INFO mGrapAttInfo = new GRAP_ATT_INFO();

	/** Sheet: filter buttons (left, top, right, bottom per button), formula ranges, error info. */
	private int[] mSheetAutoFilterInfo = null;
	private Rect mSelectedFilterRect = null;
	private int mSheetFormulaRangeCount = 0;
	private int[] mSheetFormulaRangeRect = null;
	private int[] mSheetFormulaCursorRangeRect = null;
	private int[] mSheetFormulaErrInfoRect = new int[4];
	private boolean mbPressedFormulaErrInfo = false;
	private Paint mPressedPaint = new Paint();

	private Paint mHandlePaint = new Paint();
	private Paint mFramePaint = new Paint();
	private final int mHandleRadius;
	private final int mTouchMargin;

	/** Distance of the rotate handle above the top edge, as the popup menu allows for it. */
	private static final int ROTATE_HANDLE_DISTANCE = 55;

	public EvObjectProc(View view, EvGestureCallback callback, EvBaseGestureProc gestureProc)
	{
		mView = view;
		mCallbackListener = callback;
		mGestureProc = gestureProc;

		float density = view.getResources().getDisplayMetrics().density;
		// E.g. density 2 gives a 12 px handle radius and a 32 px touch margin.
		mHandleRadius = (int)(6 * density);
		mTouchMargin = (int)(16 * density);

		mHandlePaint.setAntiAlias(true);
		mHandlePaint.setColor(Color.rgb(0x3c, 0x8c, 0xe6));
		mHandlePaint.setStyle(Paint.Style.FILL);

		mFramePaint.setAntiAlias(true);
		mFramePaint.setColor(Color.rgb(0x3c, 0x8c, 0xe6));
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(density);

		mPressedPaint.setColor(Color.argb(0x60, 0x3c, 0x8c, 0xe6));
		mPressedPaint.setStyle(Paint.Style.FILL);

		// The caret handle is a square as wide as a handle's diameter.
		mCaretInfo.iconSize.set(mHandleRadius * 2, mHandleRadius * 2);
	}

	public void EvObjectProcfinalize()
	{
		// After this getStatusBarHeight returns 0 and GRAP_ATT_INFO sees extension type 0.
		mView = null;
		mCallbackListener = null;
		mGestureProc = null;
	}

	public void setDocType(int nDocType)
	{
		mDocType = nDocType;
	}

	/**
	 * Takes the selection the engine reports; null clears it.
	 */
	public void setObjectInfo(EV.EDITOR_OBJECT_POINTARRAY param)
	{
		// Every report, even a null one, ends a fast move.
		mbFastMove = false;

		// Text handles stop drawing because mIsDrawBar goes false; their rectangles and the caret
		// info are kept.
		if (param == null) {
			mObjectInfo.mObjectType = 0;
			mObjectInfo.mBaseType = 0;
			mObjectInfo.startRangePoint.set(0, 0);
			mObjectInfo.endRangePoint.set(0, 0);
			mRectInfo.startRangePoint.set(0, 0);
			mRectInfo.endRangePoint.set(0, 0);
			mRectInfo.rotateAngle = 0;
			mRectInfo.bRotationEnabled = 0;
			mTextInfo.mIsDrawBar = false;
			mObjectEditInfo = 0;
			mMarkingRectCount = 0;
			mObjectSize.set(0, 0);
			return;
		}

		EV.EDITOR_OBJECT_POINTARRAY.EDIT_OBJECT_RANGE range = param.ptObjRange;

		mObjectInfo.mObjectType = range.nObjectType;
		mObjectInfo.mBaseType = getBaseType(range.nObjectType);
		mObjectInfo.startRangePoint.set(range.startPoint.x, range.startPoint.y);
		mObjectInfo.endRangePoint.set(range.endPoint.x, range.endPoint.y);

		mRectInfo.startRangePoint.set(range.startPoint.x, range.startPoint.y);
		mRectInfo.endRangePoint.set(range.endPoint.x, range.endPoint.y);
		mRectInfo.rotateAngle = range.nEditingAngle;
		// Only single frame objects other than lines have a rotate handle.
		mRectInfo.bRotationEnabled = (mObjectInfo.mBaseType == 2 && range.nObjectType != 9) ? 1 : 0;

		mObjectEditInfo = range.nObjectEditInfo;
		mMarkingRectCount = range.nMarkingRectCount;
		mObjectSize.set(range.sObjectSize.x, range.sObjectSize.y);

		// Marked text shows a handle at each end of the selection.
		mTextInfo.mIsDrawBar = (range.nObjectType == 3);
		// The start handle sits above the start point and the end handle below the end point, each
		// 2 * radius tall; e.g. radius 12 and start (100, 50) give (88, 26, 112, 50).
		mTextInfo.startImageRect.set(range.startPoint.x - mHandleRadius, range.startPoint.y - 2 * mHandleRadius,
				range.startPoint.x + mHandleRadius, range.startPoint.y);
		mTextInfo.endImageRect.set(range.endPoint.x - mHandleRadius, range.endPoint.y,
				range.endPoint.x + mHandleRadius, range.endPoint.y + 2 * mHandleRadius);
	}

	private static int getBaseType(int nObjectType)
	{
		switch (nObjectType) {
			// Caret, table cells and marked text share base type 0, so no frame is drawn for them.
			case 0:
			case 2:
			case 3:
				return 0;
			case 1:
				return 1;
			case 31:
				return 31;
			default:
				return 2;
		}
	}

	public OBJECT_INFO getObjectInfo()			{ return mObjectInfo; }
	public OBJECT_RECT_INFO getRectInfo()		{ return mRectInfo; }
	public OBJECT_MULTI_INFO getMultiInfo()		{ return mMultiInfo; }
	public OBJECT_TEXT_INFO getTextMarkInfo_for_popup()	{ return mTextInfo; }
	public OBJECT_CARET_INFO getCaretInfo_for_popup()	{ return mCaretInfo; }
	public int getObjectType()					{ return mObjectInfo.mObjectType; }
	public int getObjectEditInfo()				{ return mObjectEditInfo; }
	public int getRotateAngle()					{ return mRectInfo.rotateAngle; }
	public Point getObjectSize()				{ return mObjectSize; }

	/**
	 * Keeps the last caret the popup menu anchored to, so the caret handle can be placed under it.
	 */
	public void setCaretInfo(EV.CARET_INFO ci)
	{
		// ci must not be null.
		mCaretInfo.caretRect.set(ci.nX, ci.nY, ci.nX + ci.nWidth, ci.nY + ci.nHeight);
	}

	/**
	 * Bounding rectangle of a multiple selection.
	 */
	public Rect getMultiSelectRect()
	{
		return getObjectRect();
	}

	private Rect getObjectRect()
	{
		// The ends can come in any order; sort gives left <= right and top <= bottom, e.g. (50,
		// 80)-(10, 20) becomes (10, 20, 50, 80).
		Rect r = new Rect(mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y,
				mObjectInfo.endRangePoint.x, mObjectInfo.endRangePoint.y);
		r.sort();
		return r;
	}

	/**
	 * Several objects are selected, so they can be grouped.
	 */
	public boolean isGroupEnable()
	{
		return mObjectInfo.mBaseType == 31 && mMarkingRectCount > 1;
	}

	/**
	 * A single selection covering more than one marked object is a group.
	 */
	public boolean isGroup()
	{
		return mObjectInfo.mBaseType == 2 && mMarkingRectCount > 1;
	}

	/**
	 * A multiple selection that contains a group; the engine's selection report does not tell
	 * groups inside a multiple selection apart, so none is.
	 */
	public boolean isGroupInMulti()
	{
		return false;
	}

	public GRAP_ATT_INFO getGrapAttInfo()
	{
		return mGrapAttInfo;
	}

	//*****************************************************************
	//* Hit tests
	//*****************************************************************
	/**
	 * Whether the point lies in the selected object (undoing its rotation), with a touch margin.
	 */
	public boolean isPointInObject(int x, int y)
	{
		// A bare caret never hits.
		if (mObjectInfo.mObjectType == 0)
			return false;

		Rect r = getObjectRect();
		PointF p = new PointF(x, y);
		// The touch is turned back by the object's angle around its centre, so the test runs
		// against the unrotated rectangle.
		if (mRectInfo.rotateAngle != 0) {
			PointF center = new PointF(r.exactCenterX(), r.exactCenterY());
			p = getRotatePoint(p, center, -mRectInfo.rotateAngle);
		}
		// A negative inset grows each side by mTouchMargin.
		r.inset(-mTouchMargin, -mTouchMargin);
		return r.contains((int)p.x, (int)p.y);
	}

	/**
	 * A touch at (x, y), down (bDown) or up. A press on a sheet filter button is remembered for
	 * the filter popup. Returns 1 when the press belongs to the video play button of the selected
	 * object, which the engine must not see; 0 otherwise.
	 */
	public int checkObjectPoint(int x, int y, boolean bDown)
	{
		// Releases do nothing and always return 0.
		if (!bDown)
			return 0;

		// Every press clears the last filter button first, so checkFilterRect reports only a
		// button hit by the latest down.
		mSelectedFilterRect = null;
		if (mSheetAutoFilterInfo != null) {
			// A trailing group of fewer than four values is skipped.
			for (int i = 0; i + 3 < mSheetAutoFilterInfo.length; i += 4) {
				Rect r = new Rect(mSheetAutoFilterInfo[i], mSheetAutoFilterInfo[i + 1],
						mSheetAutoFilterInfo[i + 2], mSheetAutoFilterInfo[i + 3]);
				if (r.contains(x, y)) {
					mSelectedFilterRect = r;
					break;
				}
			}
		}

		Rect rcPlay = getVideoPlayBtnRc();
		if (rcPlay != null && rcPlay.contains(x, y))
			return 1;

		return 0;
	}

	/**
	 * The filter button last pressed, or null.
	 */
	public Rect checkFilterRect()
	{
		return mSelectedFilterRect;
	}

	/**
	 * A release at (x, y) calls for the popup menu when it lands on the selection; a multiple
	 * selection always does.
	 */
	public boolean checkPopupShow(int x, int y, boolean bMultiSelection)
	{
		// After a fast move nothing shows a popup, not even a multiple selection.
		if (mbFastMove)
			return false;
		if (bMultiSelection)
			return mObjectInfo.mObjectType != 0;
		switch (mObjectInfo.mObjectType) {
			case 0:
				return false;
			case 2:
				return isCellObjMarkArea(x, y);
			default:
				return isPointInObject(x, y);
		}
	}

	/**
	 * Whether the point lies in the marked table cells.
	 */
	public boolean isCellObjMarkArea(int x, int y)
	{
		if (mObjectInfo.mObjectType != 2)
			return false;
		return getObjectRect().contains(x, y);
	}

	/**
	 * A fling moves the selected frame object rather than the page only while it is being dragged;
	 * true when the object took the fling.
	 */
	public boolean FlingObjCtrl()
	{
		return mObjectInfo.mBaseType == 2 && !mbFastMove;
	}

	/**
	 * The drag turned into a fast page move; the selection is not acted on at the release.
	 */
	public void setFastMoveAction()
	{
		mbFastMove = true;
	}

	/**
	 * Play button of a selected video: a square in the centre of the object.
	 */
	public Rect getVideoPlayBtnRc()
	{
		// Only frame objects in doc type 3 have a play button.
		if (mDocType != 3 || mObjectInfo.mBaseType != 2)
			return null;
		Rect r = getObjectRect();
		// The button is 4 * margin wide, e.g. 128 px at a 32 px margin, centred on the object.
		int half = mTouchMargin * 2;
		return new Rect(r.centerX() - half, r.centerY() - half, r.centerX() + half, r.centerY() + half);
	}

	//*****************************************************************
	//* Sheet
	//*****************************************************************
	public void setSheetAutoFilterInfo(int[] aRect)
	{
		mSheetAutoFilterInfo = aRect;
	}

	public void setSheetFormulaRangeCount(int nCount)
	{
		mSheetFormulaRangeCount = nCount;
	}

	public void setSheetFormulaRangeRect(int[] aRect)
	{
		mSheetFormulaRangeRect = aRect;
	}

	public void setSheetFormulaCursorRangeRect(int[] aRect)
	{
		mSheetFormulaCursorRangeRect = aRect;
	}

	/**
	 * Rectangle (left, top, right, bottom) of the formula error mark; all 0 when there is none.
	 */
	public int[] getSheetFormulaErrInfoRect()
	{
		return mSheetFormulaErrInfoRect;
	}

	public boolean isPointInErrInfo(int x, int y)
	{
		int[] r = mSheetFormulaErrInfoRect;
		// An empty or inverted rectangle never hits; the right and bottom edges are outside.
		if (r[2] <= r[0] || r[3] <= r[1])
			return false;
		return x >= r[0] && x < r[2] && y >= r[1] && y < r[3];
	}

	public void setPressedFormulaErrInfo(boolean bPressed)
	{
		mbPressedFormulaErrInfo = bPressed;
	}

	/**
	 * Height of the status bar above the activity window.
	 */
	public int getStatusBarHeight()
	{
		if (mView == null)
			return 0;
		Resources res = mView.getResources();
		// 0 when the platform resources have no such dimension.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return (id > 0) ? res.getDimensionPixelSize(id) : 0;
	}

	//*****************************************************************
	//* Drawing
	//*****************************************************************
	/**
	 * Draws the handles of the selection: the two ends of marked text, the frame with its
	 * corner handles (and the rotate handle) of a frame object, the frame of a multiple selection,
	 * and the sheet formula ranges.
	 */
	public void drawObjectProc(Canvas canvas, EvBaseView view)
	{
		// Formula ranges go first, under the selection handles.
		drawSheetFormulaRanges(canvas);

		// The formula error mark is highlighted while it is pressed.
		int[] err = mSheetFormulaErrInfoRect;
		if (mbPressedFormulaErrInfo && err[2] > err[0] && err[3] > err[1])
			canvas.drawRect(err[0], err[1], err[2], err[3], mPressedPaint);

		switch (mObjectInfo.mBaseType) {
			case 0:
				if (mObjectInfo.mObjectType == 3 && mTextInfo.mIsDrawBar) {
					canvas.drawOval(new RectF(mTextInfo.startImageRect), mHandlePaint);
					canvas.drawOval(new RectF(mTextInfo.endImageRect), mHandlePaint);
				}
				break;

			case 2:
			{
				Rect r = getObjectRect();
				// The canvas turns around the object's centre so frame and handles follow the
				// angle; restore undoes it for whatever is drawn later.
				canvas.save();
				canvas.rotate(mRectInfo.rotateAngle, r.exactCenterX(), r.exactCenterY());
				canvas.drawRect(r, mFramePaint);
				if (mObjectInfo.mObjectType == 9) {
					// A line has a handle at each end.
					drawHandle(canvas, mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y);
					drawHandle(canvas, mObjectInfo.endRangePoint.x, mObjectInfo.endRangePoint.y);
				} else {
					drawHandle(canvas, r.left, r.top);
					drawHandle(canvas, r.right, r.top);
					drawHandle(canvas, r.left, r.bottom);
					drawHandle(canvas, r.right, r.bottom);
					drawHandle(canvas, r.centerX(), r.top);
					drawHandle(canvas, r.centerX(), r.bottom);
					drawHandle(canvas, r.left, r.centerY());
					drawHandle(canvas, r.right, r.centerY());
				}
				if (mRectInfo.bRotationEnabled != 0) {
					// The rotate handle distance is in pixels and does not scale with density.
					canvas.drawLine(r.centerX(), r.top, r.centerX(), r.top - ROTATE_HANDLE_DISTANCE, mFramePaint);
					drawHandle(canvas, r.centerX(), r.top - ROTATE_HANDLE_DISTANCE);
				}
				canvas.restore();
			}
			break;

			case 31:
				canvas.drawRect(getMultiSelectRect(), mFramePaint);
				break;
		}
	}

	private void drawHandle(Canvas canvas, int x, int y)
	{
		canvas.drawCircle(x, y, mHandleRadius, mHandlePaint);
	}

	private void drawSheetFormulaRanges(Canvas canvas)
	{
		if (mSheetFormulaRangeRect == null)
			return;
		// Stops at the reported count or at the last complete group of four, whichever comes
		// first.
		for (int i = 0; i < mSheetFormulaRangeCount && i * 4 + 3 < mSheetFormulaRangeRect.length; i++) {
			canvas.drawRect(mSheetFormulaRangeRect[i * 4], mSheetFormulaRangeRect[i * 4 + 1],
					mSheetFormulaRangeRect[i * 4 + 2], mSheetFormulaRangeRect[i * 4 + 3], mFramePaint);
		}
		if (mSheetFormulaCursorRangeRect != null && mSheetFormulaCursorRangeRect.length >= 4)
			canvas.drawRect(mSheetFormulaCursorRangeRect[0], mSheetFormulaCursorRangeRect[1],
					mSheetFormulaCursorRangeRect[2], mSheetFormulaCursorRangeRect[3], mFramePaint);
	}

	/**
	 * Rotates point around center by angle degrees (clockwise on screen).
	 */
	public static PointF getRotatePoint(PointF point, PointF center, int angle)
	{
		double rad = Math.toRadians(angle);
		double cos = Math.cos(rad);
		double sin = Math.sin(rad);
		float dx = point.x - center.x;
		float dy = point.y - center.y;
		// E.g. (10, 0) around (0, 0) by 90 gives about (0, 10), which is below the centre because
		// screen y grows downward.
		return new PointF((float)(center.x + dx * cos - dy * sin), (float)(center.y + dx * sin + dy * cos));
	}

	//*****************************************************************
	//* Structures
	//*****************************************************************
	/** The selected object: its type, base type and range on screen. */
	public class OBJECT_INFO
	{
		public int mObjectType = 0;
		public int mBaseType = 0;
		public Point startRangePoint = new Point();
		public Point endRangePoint = new Point();
	}

	/** Frame object: range, rotation angle (degrees) and whether it has a rotate handle. */
	public class OBJECT_RECT_INFO
	{
		public Point startRangePoint = new Point();
		public Point endRangePoint = new Point();
		public int rotateAngle = 0;
		public int bRotationEnabled = 0;
	}

	/** Multiple selection. */
	public class OBJECT_MULTI_INFO
	{
	}

	/** Marked text: whether its end handles are drawn and where. */
	public class OBJECT_TEXT_INFO
	{
		public boolean mIsDrawBar = false;
		public Rect startImageRect = new Rect();
		public Rect endImageRect = new Rect();
	}

	/** Caret: the size of the handle shown under it and its last rectangle. */
	public class OBJECT_CARET_INFO
	{
		public Point iconSize = new Point();
		public Rect caretRect = new Rect();
	}

	/**
	 * Graphic attributes of the selected object. DrawingML objects (the 2007 formats) support 3D
	 * format and bevels; 3D is on when the engine reports a bevel, a depth or a 3D rotation.
	 */
	public class GRAP_ATT_INFO
	{
		private int getDocExtensionType()
		{
			Context context = (mView != null) ? mView.getContext() : null;
			// 0 when the view is gone or its context is not an EvBaseViewerActivity.
			return (context instanceof EvBaseViewerActivity) ? ((EvBaseViewerActivity)context).getDocExtensionType() : 0;
		}

		public boolean isDML()
		{
			int nExt = getDocExtensionType();
			return nExt == 18 || nExt == 19 || nExt == 20;
		}

		/** A VML shape in a 2007 Word document; the selection report tells none, so DrawingML is assumed. */
		public boolean is2007DocxVML()
		{
			return false;
		}

		public boolean isSupport3D()
		{
			return isDML();
		}

		public boolean isSupport3DBevel()
		{
			return isDML();
		}

		public boolean is3D()
		{
			EvInterface evInterface = EvInterface.getInterface();
			// The engine is asked only for documents that support 3D; any non-zero bevel top, back
			// depth or rotation preset counts as 3D.
			if (evInterface == null || !isSupport3D())
				return false;
			EV.SHAPE_3D_FORMAT format = evInterface.IGetShape3DFormatInfo();
			EV.SHAPE_3D_ROTATION rotation = evInterface.IGetShape3DRotationInfo();
			return format.nBevelTopType != 0 || format.nBackDepth != 0 || rotation.nPreset != 0;
		}
	}
}
