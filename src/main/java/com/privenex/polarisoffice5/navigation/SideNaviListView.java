package com.privenex.polarisoffice5.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * List of the side navigation whose cloud rows can be moved by drag and drop.
 * start() names the row and the range it may move in (rows firstMovable..count); in drag mode
 * showDragView() takes the row out of the list (RemoveListener) and draws it under the finger;
 * lifting the finger over a row of the range puts it there (DropListener), anywhere else the drop
 * fails (DropFailListener) and the list keeps the row out until it is filled again.
 */
public class SideNaviListView extends ListView
{
	public interface DropListener {
		void drop(int position);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	public interface DropFailListener {
		void dropFail();
	}

	private DropListener		m_oDropListener = null;
	private RemoveListener		m_oRemoveListener = null;
	private DropFailListener	m_oDropFailListener = null;

	private boolean	m_bDragMode = false;
	private int		m_nDragIndex = -1;
	private int		m_nCount = 0;
	private int		m_nFirstMovable = 0;

	private Bitmap	m_oDragBitmap = null;
	private int		m_nDragTop = 0;			// top of the dragged row image
	private int		m_nGrabOffset = 0;		// finger position inside the row
	private Paint	m_oDragPaint = new Paint();

	public SideNaviListView( Context context )
	{
		super( context );
	}

	public SideNaviListView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		// The dragged row is drawn at 180 of 255 opacity.
		m_oDragPaint.setAlpha( 180 );
	}

	public void setDragListener( DropListener listener ) { m_oDropListener = listener; }
	public void setRemoveListener( RemoveListener listener ) { m_oRemoveListener = listener; }
	public void setDropFailListener( DropFailListener listener ) { m_oDropFailListener = listener; }

	public void setDragMode( boolean bDrag ) { m_bDragMode = bDrag; }
	public boolean getDragMode() { return m_bDragMode; }

	/**
	 * @param index row to move
	 * @param count last row of the range the row may move in
	 * @param firstMovable first row of that range
	 * @param statusBarHidden the screen shows no status bar (rows are placed in the list's own
	 *        coordinates, so it does not change the drag here)
	 */
	public void start( int index, int count, int firstMovable, boolean statusBarHidden )
	{
		m_nDragIndex = index;
		m_nCount = count;
		m_nFirstMovable = firstMovable;
	}

	/** Lifts the row named by start() out of the list and shows it where it was. */
	public void showDragView()
	{
		// The child index is the adapter position minus the first visible one. A row scrolled out
		// of sight gives null, and nothing happens.
		View row = getChildAt( m_nDragIndex - getFirstVisiblePosition() );
		if ( row == null || !m_bDragMode )
			return;

		// The size is at least 1 x 1, because createBitmap throws on a zero width or height.
		m_oDragBitmap = Bitmap.createBitmap( Math.max( 1, row.getWidth() ), Math.max( 1, row.getHeight() ), Bitmap.Config.ARGB_8888 );
		// The snapshot is taken before the row is removed, so the image shows the row as it was.
		row.draw( new Canvas( m_oDragBitmap ) );
		m_nDragTop = row.getTop();
		// The grab point starts at the middle of the row until ACTION_DOWN sets it.
		m_nGrabOffset = row.getHeight() / 2;

		if ( m_oRemoveListener != null )
			m_oRemoveListener.remove( m_nDragIndex );
		invalidate();
	}

	public void stopDrag()
	{
		if ( m_oDragBitmap != null )
		{
			m_oDragBitmap.recycle();
			// A null bitmap is what tells the touch and draw code that the drag has ended.
			m_oDragBitmap = null;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw( Canvas canvas )
	{
		super.dispatchDraw( canvas );
		// The image is drawn after the children, so it lies over them. It is always drawn at the
		// left edge.
		if ( m_oDragBitmap != null )
			canvas.drawBitmap( m_oDragBitmap, 0, m_nDragTop, m_oDragPaint );
	}

	@Override
	public boolean onInterceptTouchEvent( MotionEvent ev )
	{
		// While a row is being dragged, the list takes every touch away from its rows.
		if ( m_oDragBitmap != null )
			return true;
		return super.onInterceptTouchEvent( ev );
	}

	@Override
	public boolean onTouchEvent( MotionEvent ev )
	{
		if ( m_oDragBitmap == null )
			return super.onTouchEvent( ev );

		int y = (int) ev.getY();
		switch ( ev.getActionMasked() )
		{
		case MotionEvent.ACTION_DOWN:
			// The grab point is held inside the image, so the image never slips off the finger.
			m_nGrabOffset = Math.max( 0, Math.min( m_oDragBitmap.getHeight(), y - m_nDragTop ) );
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, a finger at 300 with a grab offset of 20 puts the image top at 280.
			m_nDragTop = y - m_nGrabOffset;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		{
			// pointToPosition gives -1 when the finger is off every row. With a firstMovable of 0
			// or more, that fails the range check below.
			int position = pointToPosition( (int) ev.getX(), y );
			stopDrag();
			// The range includes both ends, firstMovable through count. ACTION_CANCEL always
			// counts as a failed drop.
			if ( ev.getActionMasked() == MotionEvent.ACTION_UP && position >= m_nFirstMovable && position <= m_nCount )
			{
				// Drag mode ends only on a successful drop. After a failed drop it stays on.
				m_bDragMode = false;
				if ( m_oDropListener != null )
					m_oDropListener.drop( position );
			}
			else if ( m_oDropFailListener != null )
				m_oDropFailListener.dropFail();
			break;
		}
		}
		// Every event is consumed while dragging, so the list neither scrolls nor clicks.
		return true;
	}
}
