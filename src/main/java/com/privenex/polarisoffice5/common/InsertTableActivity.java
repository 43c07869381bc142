/*
 * Lets the user pick a table size and style, then asks the document engine to create that table.
 * The row and column wheels, the touchable preview grid and the mRows/mCols fields are kept in
 * step. Wheel changes arrive through mWheelHandler and redraw the preview. Touches on the preview
 * go through setRowCol, which also moves both wheels. The style button only changes mStyle and its
 * icon, and nothing reaches the engine until the title-bar button is pressed.
 */
package com.privenex.polarisoffice5.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;

/**
 * Screen that inserts a table: the row and column wheels and the preview grid choose the size,
 * the style button steps through the table styles. The title-bar button creates the table at the
 * caret and returns "rows", "cols" and "style".
 */
public class InsertTableActivity extends BaseActivity implements EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_WHEEL_BUTTON_TYPE
{
	/**
	 * The largest grid the preview draws is 20 columns by 30 rows.
	 */
	private static final int MIN_COUNT = 1;
	private static final int MAX_COLS = 20;
	private static final int MAX_ROWS = 30;

	/**
	 * The size shown and returned when the user never touches a wheel or the preview.
	 */
	private static final int DEFAULT_ROWS = 2;
	private static final int DEFAULT_COLS = 2;

	/**
	 * Preview of each table style; style number n is entry n-1.
	 */
	private static final int[] STYLE_ICONS = {
		R.drawable.ico_insert_table_style_01, R.drawable.ico_insert_table_style_02,
		R.drawable.ico_insert_table_style_03, R.drawable.ico_insert_table_style_04,
		R.drawable.ico_insert_table_style_05, R.drawable.ico_insert_table_style_06,
		R.drawable.ico_insert_table_style_07, R.drawable.ico_insert_table_style_08,
		R.drawable.ico_insert_table_style_09, R.drawable.ico_insert_table_style_10,
		R.drawable.ico_insert_table_style_11, R.drawable.ico_insert_table_style_12,
		R.drawable.ico_insert_table_style_13, R.drawable.ico_insert_table_style_14,
		R.drawable.ico_insert_table_style_15, R.drawable.ico_insert_table_style_16,
		R.drawable.ico_insert_table_style_17, R.drawable.ico_insert_table_style_18,
		R.drawable.ico_insert_table_style_19, R.drawable.ico_insert_table_style_20,
		R.drawable.ico_insert_table_style_21, R.drawable.ico_insert_table_style_22,
		R.drawable.ico_insert_table_style_23, R.drawable.ico_insert_table_style_24,
		R.drawable.ico_insert_table_style_25 };

	private WheelButton mRowsWheel;
	private WheelButton mColsWheel;
	private InsertTableDrawView mDrawView;
	private ImageButton mStyleButton;

	private int mRows = DEFAULT_ROWS;
	private int mCols = DEFAULT_COLS;
	/**
	 * Style numbers run from 1 to STYLE_ICONS.length (25), and every lookup subtracts one, so 0
	 * would fall outside the array.
	 */
	private int mStyle = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insert_table);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 1, 18);
		mActionTitleBar.setTitle(R.string.dm_table);
		mActionTitleBar.show();

		mRowsWheel = (WheelButton)findViewById(R.id.InsertTable_Word_Rows);
		// The same event code goes to the wheel and to its handler registration, and mWheelHandler
		// switches on it to tell the two wheels apart.
		mRowsWheel.initLayout(this, WheelButton.TYPE_03_PANEL, eEV_TABLE_ROW);
		mRowsWheel.addIntData(MIN_COUNT, MAX_ROWS, MAX_ROWS, 1, mRows, R.string.dm_row, false);
		mRowsWheel.addHandler(mWheelHandler, eEV_TABLE_ROW);

		mColsWheel = (WheelButton)findViewById(R.id.InsertTable_Word_Cols);
		mColsWheel.initLayout(this, WheelButton.TYPE_03_PANEL, eEV_TABLE_COL);
		mColsWheel.addIntData(MIN_COUNT, MAX_COLS, MAX_COLS, 1, mCols, R.string.dm_column, true);
		mColsWheel.addHandler(mWheelHandler, eEV_TABLE_COL);

		mDrawView = (InsertTableDrawView)findViewById(R.id.InsertTable_Word_DrawView);
		// Draws the starting 2 by 2 selection so the preview agrees with the wheels before any
		// input.
		mDrawView.setRowCol(mRows, mCols, true);
		mDrawView.setOnTouchListener(mDrawTouchListener);

		mStyleButton = (ImageButton)findViewById(R.id.insert_table_change_style);
		mStyleButton.setImageResource(STYLE_ICONS[mStyle - 1]);
		mStyleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The styles go round: after the last one comes the first.
				mStyle = mStyle % STYLE_ICONS.length + 1;
				mStyleButton.setImageResource(STYLE_ICONS[mStyle - 1]);
			}
		});
	}

	@Override
	public void onLocaleChange(int nLocale)
	{
		// Both wheels stay null until onCreate has assigned them.
		if (mRowsWheel != null)
			mRowsWheel.onLocaleChanged();
		if (mColsWheel != null)
			mColsWheel.onLocaleChanged();
	}

	@Override
	protected void onDestroy()
	{
		// Releases the drawables of the whole window, reached through the preview's root view,
		// before the base class tears down.
		if (mDrawView != null)
			Utils.unbindDrawables(mDrawView.getRootView());
		super.onDestroy();
	}

	public void actionTitleBarButtonClick()
	{
		EvInterface evInterface = EvInterface.getInterface();
		// Without an engine interface no table is created, but the chosen size and style are still
		// returned to the caller.
		if (evInterface != null)
			evInterface.ICreateTable(mRows, mCols, 0, mStyle);

		Intent intent = new Intent();
		intent.putExtra("rows", mRows);
		intent.putExtra("cols", mCols);
		intent.putExtra("style", mStyle);
		// The result must be set before finish, or the caller would not receive it.
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * A wheel changes one side of the size; the preview follows.
	 */
	Handler mWheelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case eEV_TABLE_ROW:
					// arg1 carries the wheel's new value.
					mRows = msg.arg1;
					break;
				case eEV_TABLE_COL:
					mCols = msg.arg1;
					break;
				default:
					// Unknown messages leave the fields and the preview untouched.
					return;
			}
			mDrawView.setRowCol(mRows, mCols, true);
		}
	};

	/**
	 * Touching the preview picks the cell under the finger as the lower right corner of the table.
	 * The grid grows to the next size when the finger is lifted on its last row or column.
	 */
	View.OnTouchListener mDrawTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			int w = v.getWidth();
			int h = v.getHeight();
			// Before layout the view has no size, and the divisions below would be meaningless.
			if (w <= 0 || h <= 0)
				return false;

			int gridCols, gridRows;
			// Touches map onto the grid the preview is drawing right now: 4 by 6, 10 by 15, or the
			// full 20 by 30.
			switch (mDrawView.getDrawingCol())
			{
				case InsertTableDrawView.DRAWING_COL_4:
					gridCols = 4;
					gridRows = 6;
					break;
				case InsertTableDrawView.DRAWING_COL_10:
					gridCols = 10;
					gridRows = 15;
					break;
				default:
					gridCols = MAX_COLS;
					gridRows = MAX_ROWS;
					break;
			}

			// The touch point scales to a 1-based cell. For example, on a 400 px wide view with 10
			// columns, x = 95 gives 95 * 10 / 400 = 2.375, which rounds up to column 3.
			int col = (int)Math.ceil(event.getX() * gridCols / w);
			int row = (int)Math.ceil(event.getY() * gridRows / h);
			// x = 0 would give column 0, and a drag past the edge would give more than gridCols,
			// so both results are clamped into 1..gridCols.
			col = Math.max(MIN_COUNT, Math.min(gridCols, col));
			row = Math.max(MIN_COUNT, Math.min(gridRows, row));

			switch (event.getAction())
			{
				// While the finger is down the selection follows it without the image change that
				// the lift requests.
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					setRowCol(row, col, false);
					return true;
				case MotionEvent.ACTION_UP:
					setRowCol(row, col, true);
					return true;
			}
			// Other actions, such as cancel, leave the selection as it was.
			return false;
		}
	};

	private void setRowCol(int row, int col, boolean bChangeImage)
	{
		mRows = row;
		mCols = col;
		mDrawView.setRowCol(row, col, bChangeImage);
		// Moves the wheels to the clamped touch values so they show the same size as the preview.
		mRowsWheel.setData(row, false);
		mColsWheel.setData(col, false);
	}
}
