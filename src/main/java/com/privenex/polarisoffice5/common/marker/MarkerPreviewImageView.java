/*
 * Draws a sample marker stroke over a tiled background inside a thin border, restyled through the
 * public setters. Construction loads the background, prepares a border paint and a translucent
 * stroke paint, and builds mPath by sampling cubic B-spline segments over eight fixed control
 * points. setPenStyle rebuilds mPath as either the curve or a straight line. setThickness,
 * setColor and setTransparency only change the paint and redraw. onDraw paints the border, then
 * either strokes mPath once or, for pen style 2, rebuilds the curve while drawing it repeatedly
 * with a shrinking width.
 */
package com.privenex.polarisoffice5.common.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.R;

public class MarkerPreviewImageView extends ImageView
{
	private Paint	mPaint = null;
	private Path	mPath = null;
	/**
	 * Selects how onDraw renders: 2 redraws the curve progressively with a shrinking width, and
	 * any other value strokes mPath once, whether it holds the curve or the style-3 line.
	 */
	private int 	mPenStyle = 0;
	private Context mContext = null;
	/**
	 * Border stroke width in pixels, truncated from 0.5 dp: at density 2.0 it is 1, and at density
	 * 1.0 it truncates to 0, which Android paints as a one-pixel hairline.
	 */
	int 			mBorderThick = 0;
	private Paint mBorderPaint = null;
	
	/**
	 * Eight control points of the sample stroke, in pixels. The path starts at point 1, so point
	 * 0, at -33 dp, only shapes the first segment.
	 */
	private float[] x = new float[8];
	private float[] y = new float[8];
	private PointF[] mPt = new PointF[4];
	
	/**
	 * Uniform cubic B-spline weights sampled at t = 0.1, 0.2 … 1.0. Each row weights four
	 * consecutive control points and sums to 1; the first row's lead weight is (1-t)^3/6 = 0.729/6
	 * = 0.1215. The last row gives (P1 + 4·P2 + P3)/6, where the next window's curve continues.
	 */
	private float [] s_BSMatrix10by4 = {
			0.1215f,	0.65716666f,	0.22116667f, 0.000166667f,
			0.085333333f, 0.6306667f, 0.28266665f, 0.001333333f,
			0.0571666666f,	0.5901667f,		0.348166667f, 0.0045f,
			0.036f,			0.538666667f,	0.41466665f, 0.010666667f,
			0.020833332f,	0.479166667f,	0.479166667f, 0.020833332f,
			0.010666666f,	0.41466665f,	0.538666667f, 0.036f,
			0.0045f,	0.348166667f,	0.5901667f,		0.0571666666f,
			0.001333333f, 0.28266665f, 0.6306667f, 0.085333333f,
			0.000166667f,	0.22116667f, 0.65716666f, 0.1215f,
			0.0f,	0.166666667f, 0.666666667f,	0.166666667f,
			

	};
	
	private float [] s_BSMatrix4by4 = {
			0.0703125f,	0.611979167f,	0.31510416f, 0.002604167f,
			0.020833332f,	0.479166667f,	0.479166667f, 0.020833332f,
			0.002604166f,	0.31510416f,	0.611979167f,	0.0703125f,
			0.0f,			0.166666667f,	0.666666667f,	0.166666667f,

	};
	
	public MarkerPreviewImageView(Context context)
	{
		super(context);
		mContext = context;
		init();
	}
	
	public MarkerPreviewImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public MarkerPreviewImageView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	private void init()
	{
		
		
		// The bitmap repeats on both axes, so the background fills any view size without being
		// stretched.
		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources() , R.drawable.slide_bg_brush_preview);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources() , bmp);
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT , Shader.TileMode.REPEAT);

		setBackgroundDrawable(bitmapDrawable);

		mBorderThick = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						(float) 0.5, getResources().getDisplayMetrics());
		
		mBorderPaint = new Paint();
		mBorderPaint.setColor(getResources().getColor(R.color.slide_marker_preview_border));
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderThick);
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(10);
		// Alpha is set after the colour because setColor replaces alpha with the colour's own
		// (0xFF here). 40 of 255 leaves the stroke mostly transparent.
		mPaint.setColor(0xFFE32D0F);
		mPaint.setAlpha(40);

		x[0] = Utils.dipToPixel(getContext(), -33);		y[0] = Utils.dipToPixel(getContext(), 43);
		x[1] = Utils.dipToPixel(getContext(), 25);		y[1] = Utils.dipToPixel(getContext(), 27);
		x[2] = Utils.dipToPixel(getContext(), 58);		y[2] = Utils.dipToPixel(getContext(), 18);
		x[3] = Utils.dipToPixel(getContext(), 91);		y[3] = Utils.dipToPixel(getContext(), 18);
		x[4] = Utils.dipToPixel(getContext(), 158);		y[4] = Utils.dipToPixel(getContext(), 35);
		x[5] = Utils.dipToPixel(getContext(), 191);		y[5] = Utils.dipToPixel(getContext(), 35);
		x[6] = Utils.dipToPixel(getContext(), 225);		y[6] = Utils.dipToPixel(getContext(), 22.5f);
		x[7] = Utils.dipToPixel(getContext(), 258);		y[7] = Utils.dipToPixel(getContext(), 10);
		
		mPath = new Path();
		mPt[0] = new PointF();
		mPt[1] = new PointF();
		mPt[2] = new PointF();
		mPt[3] = new PointF();
		
		// Five windows of four consecutive points (0-3 through 4-7) use all eight points. Each
		// window adds ten line segments, fifty in all.
		mPath.moveTo(x[1], y[1]);
		for (int j = 0; j < 5; j++)
		{
			for (int i = 0; i < 4; i++)
			{
				mPt[i].x = x[i+j];
				mPt[i].y = y[i+j];
			}

			getPenData(mPt);
		}

		mPenStyle = 0;
	}
	
	public void setThickness(int thickness)
	{
		mPaint.setStrokeWidth(thickness);
		invalidate();
	}
	
	/**
	 * Rebuilds mPath for the new style before recording it. The style-2 branch of onDraw rebuilds
	 * the same curve on every draw.
	 */
	public void setPenStyle(int nPenStyle)
	{
		mPath.reset();
		
		if (nPenStyle == 3)
		{
			// Style 3 is a straight horizontal line at 25 dp, running from 22 to 222 dp.
			mPath.moveTo(Utils.dipToPixel(getContext(), 22), Utils.dipToPixel(getContext(), 25));
			mPath.lineTo(Utils.dipToPixel(getContext(), 222), Utils.dipToPixel(getContext(), 25));
		}
		else
		{
			mPath.moveTo(x[1], y[1]);
			for (int j = 0; j < 5; j++)
			{
				for (int i = 0; i < 4; i++)
				{
					mPt[i].x = x[i+j];
					mPt[i].y = y[i+j];
				}
				
				getPenData(mPt);
			}
		}
		
		mPenStyle = nPenStyle;
	}
	
	public void setColor(int color)
	{
		// The alpha is read first and set back after, because setColor would overwrite the
		// transparency chosen through setTransparency.
		final int alpha = mPaint.getAlpha();
		mPaint.setColor(color);
		mPaint.setAlpha(alpha);
		invalidate();
	}
	
	public void setTransparency(int transparency)
	{
		mPaint.setAlpha(transparency);
		invalidate();
	}
	
	/**
	 * Appends ten sampled points of one spline segment to mPath as line segments. mPath must
	 * already have a current point from moveTo.
	 */
	private void getPenData(PointF[] aPt)
	{
		PointF pt = new PointF();
		for (int t = 0; t < 10; t++)
		{
			pt.x = (float) (s_BSMatrix10by4[t*4+0]*aPt[0].x +
					s_BSMatrix10by4[t*4+1]*aPt[1].x +
					s_BSMatrix10by4[t*4+2]*aPt[2].x +
					s_BSMatrix10by4[t*4+3]*aPt[3].x);
			pt.y = (float) (s_BSMatrix10by4[t*4+0]*aPt[0].y +
					s_BSMatrix10by4[t*4+1]*aPt[1].y +
					s_BSMatrix10by4[t*4+2]*aPt[2].y +
					s_BSMatrix10by4[t*4+3]*aPt[3].y);
			
			mPath.lineTo(pt.x, pt.y);
		}		
	}
	
	/**
	 * Samples like getPenData, but when bInk is set it draws the whole path so far after each
	 * sample except t = 0, 3, 6 and 9, shrinking the paint width by 2% each time. Over five
	 * windows that is 30 draws, so a width of 10 ends near 10 × 0.98^30 ≈ 5.5. Earlier parts are
	 * painted more often and wider, so the translucent stroke builds up toward its start. The
	 * caller must restore the width.
	 */
	private void InkPenDraw(Canvas canvas, Paint aPaint, PointF[] aPt, boolean bInk)
	{
		PointF pt = new PointF();
		for (int t = 0; t < 10; t++)
		{
			pt.x = (float) (s_BSMatrix10by4[t*4+0]*aPt[0].x +
					s_BSMatrix10by4[t*4+1]*aPt[1].x +
					s_BSMatrix10by4[t*4+2]*aPt[2].x +
					s_BSMatrix10by4[t*4+3]*aPt[3].x);
			pt.y = (float) (s_BSMatrix10by4[t*4+0]*aPt[0].y +
					s_BSMatrix10by4[t*4+1]*aPt[1].y +
					s_BSMatrix10by4[t*4+2]*aPt[2].y +
					s_BSMatrix10by4[t*4+3]*aPt[3].y);
			
			mPath.lineTo(pt.x, pt.y);
			
			if (bInk)
			{
				if (t % 3 == 0) continue;

				aPaint.setStrokeWidth((float) (aPaint.getStrokeWidth() * 0.98));
				canvas.drawPath(mPath, aPaint);
			}
		}		
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// The right and bottom edges are pulled in by the border width so the centred stroke is
		// not clipped at the view bounds.
		canvas.drawRect(0 , 0 , getWidth() - mBorderThick, getHeight() - mBorderThick, mBorderPaint);
		
		if (mPenStyle == 2)
		{
			// The path is emptied and regrown during drawing so each partial draw covers only the
			// part sampled so far.
			mPath.reset();

			// Saved because InkPenDraw shrinks the width on every draw; restoring it keeps later
			// onDraw calls from thinning the stroke further.
			float nPenSize = mPaint.getStrokeWidth();
			
			mPath.moveTo(x[1], y[1]);
			for (int j = 0; j < 5; j++)
			{
				for (int i = 0; i < 4; i++)
				{
					mPt[i].x = x[i+j];
					mPt[i].y = y[i+j];
				}
					
				InkPenDraw(canvas, mPaint, mPt, true);
			}
			
			mPaint.setStrokeWidth(nPenSize);
		}
		else
			canvas.drawPath(mPath, mPaint);
	}
}
