/*
 * Draws the selection highlight of a table-insert picker: a nine-patch rectangle from the top-left
 * corner, under a grid background image. setRowCol stores the chosen row and column. It may swap
 * the background between a 4×6, a 10×15 and a 20×30 grid as the selection reaches a grid's last
 * column or row, then invalidates. draw maps the selected column and row to cell edges in the
 * current grid's table, scaled from a 426-pixel reference to the view's real size. It paints the
 * nine-patch over that rectangle before the normal View drawing.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.privenex.polarisoffice5.R;

public class InsertTableDrawView extends View {

	/**
	 * Right and bottom cell edges for each grid, measured on a reference image whose last edge is
	 * 425; draw adds 1 to an edge and divides by 426 to scale it to the view.
	 */
	final int[] PixelInfo46_width =   {108,			213,			318,			425};
	final int[] PixelInfo46_height =  {73,          	143,			213,			283,			353,			425};
	final int[] PixelInfo1015_width =  {45,			87,			129,			171,			213,			255,			297,			339,			381,			425};
	final int[] PixelInfo1015_height =  {31,          	59,          87,         115,		143,			171,			199,			227,			255,			283,			311,		339,			367,		395,		425};
	final int[] PixelInfo2030_width =  {24,			45,			66,			87,			108,			129,			150,			171,			192,			213,			234,			255,			276,			297,			318,			339,			360,			381,			402,			425};
	final int[] PixelInfo2030_height =  {17,          	31,          45,         59,			73,    			87,        101,			115,  			129,		143,    	157,			171,		185,			199,		213,		227,          241,		255,		269,		283,		297,		311,		325,		339,		353,		367,		381,		395,		409,		425};

	NinePatch nine_bg = null;

	public static final int
		DRAWING_COL_4	= 0,
		DRAWING_COL_10 = 1,
		DRAWING_COL_20 = 2;

	public InsertTableDrawView(Context context) {
		super(context,null);
		Bitmap bitmap_bg = BitmapFactory.decodeResource(getResources(),R.drawable.bg_pressed);
		// Wraps the decoded bitmap with its own nine-patch chunk so draw can stretch it to any
		// selection rectangle.
		nine_bg = new NinePatch(bitmap_bg, bitmap_bg.getNinePatchChunk(), "");
	}

	public InsertTableDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Bitmap bitmap_bg = BitmapFactory.decodeResource(getResources(),R.drawable.bg_pressed);
		nine_bg = new NinePatch(bitmap_bg, bitmap_bg.getNinePatchChunk(), "");
	}


	/**
	 * Selects which grid table draw uses; it changes only inside setRowCol, together with the
	 * background chosen there.
	 */
	int mDrawingCol = DRAWING_COL_4 ;

	@Override
	public void draw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		Rect rc = new Rect();
		int endx;
		int endy;
		if(mDrawingCol == DRAWING_COL_4) {
			// A column at or past the grid's last one fills the whole width; otherwise m_nCol
			// counts from 1 and indexes the table at m_nCol-1. Example with an 852-pixel-wide view
			// and column 2: round(214*852/426) = 428.
			if(m_nCol > 3)
				endx = w;
			else
				endx = Math.round((float)(PixelInfo46_width[m_nCol-1]+1) * w / (PixelInfo46_width[3]+1));
			if(m_nRow > 5)
				endy = h;
			else
				endy = Math.round((float)(PixelInfo46_height[m_nRow-1]+1) * h / (PixelInfo46_height[5]+1));
		}
		else if(mDrawingCol == DRAWING_COL_10) {
			if(m_nCol > 9)
				endx = w;
			else
				endx = Math.round((float)(PixelInfo1015_width[m_nCol-1]+1) * w / (PixelInfo1015_width[9]+1));
			if(m_nRow > 14)
				endy = h;
			else
				endy = Math.round((float)(PixelInfo1015_height[m_nRow-1]+1) * h / (PixelInfo1015_height[14]+1));
		}
		else
		{
			if(m_nCol > 19)
				endx = w;
			else
				endx = Math.round((float)(PixelInfo2030_width[m_nCol-1]+1) * w / (PixelInfo2030_width[19]+1));
			if(m_nRow > 29)
				endy = h;
			else
				endy = Math.round((float)(PixelInfo2030_height[m_nRow-1]+1) * h / (PixelInfo2030_height[29]+1));

		}
		rc.set( 0 , 0 , endx , endy);
		// The highlight is painted first, so the background grid and anything super.draw adds land
		// on top of it.
		nine_bg.draw(canvas ,rc );
		super.draw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	private int m_nRow = 2;
	private int m_nCol = 2;
	public void setRowCol(int row ,int col , boolean bChangeImage)
	{
		{
			m_nRow = row;
			m_nCol = col;
			if(bChangeImage)
			{
				// Moves to the next grid only when the selection touches the current grid's last
				// column or row, and falls back when it fits a smaller grid. Example: in the 4×6
				// grid, setRowCol(6, 3, true) hits row 6 and switches to the 10×15 background.
				if(m_nCol <=4 && m_nRow <=6 )
				{
					if(mDrawingCol == DRAWING_COL_4)
					{
						if(m_nCol == 4 || m_nRow ==6)
						{
							setBackgroundResource(R.drawable.insert_table_preview_02);
							mDrawingCol = DRAWING_COL_10;
						}
					}
					else if(m_nCol < 4 && m_nRow < 6)
					{
						// Any other grid falls back to the small one once the selection fits
						// inside it short of its last column and row.
						setBackgroundResource(R.drawable.insert_table_preview_01);
						mDrawingCol = DRAWING_COL_4;

					}
				}
				else if(m_nCol <=10 && m_nRow <=15 )
				{
					if(mDrawingCol == DRAWING_COL_10)
					{
						if(m_nCol == 10 || m_nRow ==15)
						{
							setBackgroundResource(R.drawable.insert_table_preview_03);
							mDrawingCol = DRAWING_COL_20;
						}
					}
					else if(mDrawingCol == DRAWING_COL_4 || (m_nCol < 10 && m_nRow < 15))
					{
						setBackgroundResource(R.drawable.insert_table_preview_02);
						mDrawingCol = DRAWING_COL_10;

					}
				}
				else
				{
					if(mDrawingCol != DRAWING_COL_20)
					{
						setBackgroundResource(R.drawable.insert_table_preview_03);
						mDrawingCol = DRAWING_COL_20;

					}
				}
			}
			invalidate();
		}
	}

	public float dipToPx(float dipValue){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, this.getResources().getDisplayMetrics());
	}

	public int getDrawingCol()
	{
		return mDrawingCol;
	}

}
