/*
 * Shows a chart's data as an editable grid of text views and returns the edited values to the
 * caller. onCreate builds a letter header and a 20-by-20 grid, then initData fills it from the
 * engine's chart: series names along grid row 1, item names down column 1, and values in the cells
 * between. One edit field mirrors the selected cell; typing, clicks and the IME Done action write
 * into that cell and widen mRowCnt/mColCnt. The done button trims empty trailing rows and columns
 * and puts names and values into the result intent.
 */
package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.R;

public class ChartDataActivity extends Activity {

	private static final String endl = System.getProperty("line.separator");;
	EditText mTextInputField = null;
	TextView mPrevSelected = null;
	TextView mCellInfoTitle = null;
	TextView mDataTitle = null;
	ImageButton mActivityDoneBtn = null;
	ScrollView2 mScrollView = null;
	/**
	 * Every grid cell's view ID is nBaseID + row*100 + column, with row 1..20 and column 0..19, so
	 * 10305 is row 3, column 5.
	 */
	final int nBaseID = 10000;
	/**
	 * Count of used item rows and series columns; set by initData, grown by inputBtnChartData,
	 * trimmed by examineChartData.
	 */
	int mRowCnt = -1;
	int mColCnt = -1;
	final String mStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	boolean mbPPTChart = true;
	EV.BWP_CHART mBwpChart = null;
	/**
	 * Becomes true once any cell has been written; without it ResultOk returns no result.
	 */
	boolean mbFix = false;
	/**
	 * Set by finish so that later cell clicks are ignored after the references are cleared.
	 */
	boolean mbFinish = false;

	@Override
	public void finish() {

		super.finish();
		mBwpChart = null;
		mScrollView = null;
		mbFinish = true;

	}

	@Override
	protected void onPause() {

		super.onPause();

		if (getWindow().getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Mirrors each edit into the selected cell while typing; the comparison skips the call when
	 * the cell already holds the text.
	 */
	private class AlertTextWatcher implements TextWatcher {
		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mPrevSelected != null && mPrevSelected.getText().toString().compareTo(mTextInputField.getText().toString()) != 0) {
				mPrevSelected.setText(mTextInputField.getText().toString());
				inputBtnChartData();
			}
		}
	}

	/**
	 * Drops empty trailing data columns, then empty trailing data rows, checking only value cells
	 * (row and column 2 and up), never the name cells. Example: with 3 columns and column 3 empty
	 * in every row, mColCnt becomes 2.
	 */
	private void examineChartData() {

		int nCol = mColCnt;
		int nRow = mRowCnt;
		int i, j, nID;
		boolean bAllEmpty = false;

		for (i = nCol - 1; i >= 0; i--) {
			for (j = nRow - 1; j >= 0; j--) {
				nID = nBaseID + ((j + 2) * 100) + 2 + i;
				TextView view = (TextView) findViewById(nID);
				if (view != null && view.getText().toString().length() != 0) {
					bAllEmpty = false;
					break;
				}
				else {
					bAllEmpty = true;
				}
			}
			if (bAllEmpty == false) {
				break;
			}
			else
				nCol--;
		}

		for (i = nRow - 1; i >= 0; i--) {
			for (j = nCol - 1; j >= 0; j--) {
				nID = nBaseID + ((i + 2) * 100) + 2 + j;
				TextView view = (TextView) findViewById(nID);
				if (view != null && view.getText().toString().length() != 0) {
					bAllEmpty = false;
					break;
				}
				else {
					bAllEmpty = true;
				}
			}

			if (bAllEmpty == false) {
				break;
			}
			else
				nRow--;

		}
		mColCnt = nCol;
		mRowCnt = nRow;
	}

	/**
	 * Handles clicks on both grid cells and the edit field; a grid click commits the old cell if
	 * its text differs, selects the new one and loads its text fully selected into the field.
	 */
	OnClickListener ClickName = new OnClickListener()
	{
		public void onClick(View v)
		{

			if (mbFinish == true)
				return;

			if (v.getId() == mTextInputField.getId()) {
				mTextInputField.setTextColor(Color.BLACK);
				return;
			}
			else {
				v.setSelected(true);
				if (mPrevSelected != null) {
					if (v.getId() != mPrevSelected.getId()) {
						mPrevSelected.setSelected(false);
						if (mPrevSelected.getText().toString().compareTo(mTextInputField.getText().toString()) != 0)
							inputBtnChartData();
					}
				}
			}
			mPrevSelected = (TextView) v;
			mTextInputField.setText(mPrevSelected.getText());
			mTextInputField.setSelection(0, mTextInputField.getText().length());

			// Example: ID 10305 gives nID 305, row 3 and column 5, so the title reads " (E3)".
			int nID = mPrevSelected.getId() - nBaseID;
			int nRow = nID/100; // nRow = 1, 2, 3, 4,....
			int nCol = nID%100; // nCol = 1, 2, 3, 4,....
			String str = new String(" (");

			str += mStr.substring(nCol-1, nCol);
			str += Integer.toString(nRow);
			str += ")";
			mCellInfoTitle.setText(str);

			if (mScrollView != null) {
				mScrollView.mSelectedView = mPrevSelected;
			}
			CMLog.d("Polarisoffice4", "ChartDataActivity v.getID = " + v.getId());
			// Row 1 holds series names and column 1 holds item names, so both take text; every
			// other cell takes a signed decimal number.
			if (v.getId() >= nBaseID + 102 && v.getId() <= nBaseID + 120) {
				mTextInputField.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			else if (v.getId()%100 == 1){
				mTextInputField.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			else {
				mTextInputField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
			EvUtil.showIme(mTextInputField);
			mTextInputField.requestFocus();
		}
		/* onClick end */
	};

	OnClickListener ClickBtn = new OnClickListener() {
		public void onClick(View v)
		{
			if (v.getId() == R.id.activie_done_button)
				ResultOk();
		}
	};

	/**
	 * Builds the result only when a chart was loaded and something was edited; otherwise finish
	 * returns no result.
	 */
	private void ResultOk() {
		Intent intent = new Intent();
		String [] str;
		int nCol, nRow;
		int i, j, nID;

		if (mBwpChart == null || mbFix == false) {
			finish();
			return;
		}

		// Trimming first keeps empty trailing series and items out of the returned arrays.
		examineChartData();

		nCol = mColCnt;
		nRow = mRowCnt;
		str = new String[nCol];
		for (i = 0; i < nCol; i++) {
			nID = nBaseID + 100 + 2 + i;
			TextView view = (TextView) findViewById(nID);
			if (view.getText().toString().length() == 0) {
				// Blank series names default to "colN" and blank item names to "itemN", numbered
				// from 1.
				str[i] = new String("col" + Integer.toString(i + 1));
			}
			else
				str[i] = view.getText().toString();
		}
		intent.putExtra("Serial Name", str);

		str = new String[nRow];
		for (i = 0; i < nRow; i++) {
			nID = nBaseID + ((i + 2) * 100) + 1;
			TextView view = (TextView) findViewById(nID);
			if (view.getText().toString().length() == 0) {
				str[i] = new String("item" + Integer.toString(i + 1));
			}
			else
				str[i] = view.getText().toString();
		}
		intent.putExtra("Item Name", str);

		// Values go out series by series, each listing all its items, the same order initData
		// reads serialData in; blank cells become "0".
		str = new String[nCol * nRow];
		int nIndex = 0;
		for (i = 0; i < nCol; i++) {
			for (j = 0; j < nRow; j++) {
				nID = nBaseID + ((j + 2) * 100) + 2 + i;
				TextView view = (TextView) findViewById(nID);
				if (view.getText().toString().length() == 0)
					str[nIndex] = new String("0");
				else
					str[nIndex] = view.getText().toString();
				nIndex++;
			}
		}
		intent.putExtra("Serial Data", str);

		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Writes the edit field's text into the selected cell and widens the used range to include it.
	 * Because row 1 and column 1 hold names, cell 10405 (row 4, column 5) makes mRowCnt at least 3
	 * and mColCnt at least 4.
	 */
	private void inputBtnChartData() {
		if (mPrevSelected != null){
			mPrevSelected.setText(mTextInputField.getText().toString());

			mPrevSelected.setGravity(Gravity.LEFT);
			mPrevSelected.setGravity(Gravity.CENTER);

			CMLog.d("Polarisoffice4", "mPrevSelected.getWidth() = " + mPrevSelected.getWidth());
			CMLog.d("Polarisoffice4", "mPrevSelected.getHeight() = " + mPrevSelected.getHeight());

			int nID = mPrevSelected.getId() - nBaseID;
			int nRow = nID / 100;
			int nCol = nID % 100;

			if (mRowCnt < nRow-1)
				mRowCnt = nRow - 1;
			if (mColCnt < nCol-1)
				mColCnt = nCol - 1;
			mbFix = true;
		}
	}


	/**
	 * Converts density-independent pixels to whole pixels, truncating; at density 2, 50 becomes
	 * 100.
	 */
	private int dipToInt(float number) {
		int num = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, number, getResources().getDisplayMetrics());
		return num;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_data);

		mScrollView = (ScrollView2) findViewById(R.id.scrollChartView);

		mDataTitle = (TextView) findViewById(R.id.data_sheet_title);
		mTextInputField = (EditText) findViewById(R.id.editText1);

		mCellInfoTitle = (TextView) findViewById(R.id.data_sheet_cellinfo);
		mActivityDoneBtn = (ImageButton) findViewById(R.id.activie_done_button);
		mActivityDoneBtn.setEnabled(true);
		mActivityDoneBtn.setOnClickListener(ClickBtn);

		mTextInputField.setOnEditorActionListener( new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean consumed = false;
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					inputBtnChartData();
					moveNextCell();
					consumed = true;
					break;
				}
				return consumed;
			}
		});

		mbPPTChart = getIntent().getBooleanExtra("PPT_CHART", true);

		// The grid must be built before initData, which looks cells up by ID and reads
		// mPrevSelected.
		TableLayout tl = (TableLayout) findViewById(R.id.TableGrid);
		initHeader(tl);
		initRowColumn(tl);
		initData();

		mTextInputField.setInputType(InputType.TYPE_CLASS_TEXT);

		// Pulls focus off the edit field so that it is not in input mode when the screen opens.
		mCellInfoTitle.requestFocus(); // edit_text 입력 방지
		// Added after initData so that loading the first cell's text into the field does not count
		// as an edit.
		mTextInputField.addTextChangedListener(new AlertTextWatcher());
		mTextInputField.setOnClickListener(ClickName);
	}



	@Override
	protected void onDestroy() {

		// Unbinds drawables from the whole view tree, found through the scroll view's root.
		if (mScrollView != null) {
			Utils.unbindDrawables(mScrollView.getRootView());
		}
		super.onDestroy();
	}

	/**
	 * Called on IME Done; starts at the cell to the right of the selected one and keeps moving
	 * until it finds a non-empty cell or leaves the used range. Requires mPrevSelected to be
	 * non-null, which initRowColumn guarantees.
	 */
	void moveNextCell() {
		int nCnt= 1;
		boolean out = false;
		TextView view = (TextView)findViewById(mPrevSelected.getId() + nCnt);

		while ((view == null || view.getText().toString().length() == 0) && out == false) {
			view = (TextView)findViewById(mPrevSelected.getId() + nCnt);
			// Past the used columns it jumps to column 1 of the next row, e.g. from 10305 to 10305
			// + 101 - 5 = 10401.
			if (view == null || (mPrevSelected.getId() + nCnt) % 100 > mColCnt + 2) {
				view = (TextView)findViewById(mPrevSelected.getId() + 101 - (mPrevSelected.getId() % 100));

			}
			// Past the last used row it returns to the first series-name cell 10102 and stops;
			// 10101 is the disabled corner and is never chosen.
			if (view == null || (((view.getId()/100)%100)) > mRowCnt + 1){
				view = (TextView)findViewById(nBaseID + 101);
				out = true;
			}
			if (view.getId() == (nBaseID + 101))
				view = (TextView)findViewById(nBaseID + 102);
			nCnt++;
		}
		mPrevSelected.setSelected(false);
		mPrevSelected = view;
		mPrevSelected.setSelected(true);
		mTextInputField.setText(mPrevSelected.getText());
		mTextInputField.setSelection(0, mTextInputField.getText().length());
	}

	/**
	 * Adds the letter header row: a narrow blank corner, then A to S over grid columns 1 to 19,
	 * matching the letters ClickName shows.
	 */
	private void initHeader(TableLayout aTl) {
		TableRow tr = new TableRow(this);
		for (int j = 0; j < 20; ++j) {
			TextView txtView = new TextView(this);
			txtView.setWidth(dipToInt(50.0f));
			if (j != 0) {
				txtView.setText("ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray(), j - 1, 1);
			} else {
				txtView.setWidth(dipToInt(30.0f));
			}
			txtView.setGravity(Gravity.CENTER);
			TableRow.LayoutParams txtParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			txtParam.setMargins(0, 0, 0, 0); // left,top,right,bottom	
			txtView.setLayoutParams(txtParam);

			txtView.setBackgroundResource(R.drawable.sheet_base_column_bar_bg); // 상단캡 좌표 바탕
			txtView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 7); 	// 좌표 글자 크기
			txtView.setTextColor(0xFF797979);
			txtView.setShadowLayer(0.2f, 0, getResources().getInteger(R.integer.po_shadow_dy_chart_data_activity), getResources().getColor(R.color.po_chart_data_activity_shadow_color));

			tr.addView(txtView);
		}
		aTl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Column 0 of each row is a non-clickable row-number label; the other columns are clickable
	 * cells wired to ClickName.
	 */
	private void initRowColumn(TableLayout aTl) {
		for (int i = 0; i < 20; ++i) {
			TableRow tr = new TableRow(this);

			tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
			tr.setBackgroundColor(0xFFD7D7D7);

			for (int j = 0; j < 20; ++j) {
				int nID = nBaseID + ((i + 1) * 100) + j;
				TextView txtView1 = new TextView(this);

				txtView1.setId(nID);
				txtView1.setGravity(Gravity.CENTER);
				TableRow.LayoutParams txtParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
				txtParam.setMargins(0, 0, 1, 1); // left,top,right,bottom	
				txtView1.setLayoutParams(txtParam);
				if (j == 0) {
					txtView1.setTextColor(0xFF797979);
					txtView1.setText(Integer.toString(i + 1));
					txtView1.setWidth(dipToInt(23.33f));
					txtView1.setBackgroundColor(0xFFEBEFF5); // row bar : 좌측 캡 바탕
					txtView1.setTextSize(TypedValue.COMPLEX_UNIT_PT, 7); // row bar : item 좌표란 글자 크기
					txtView1.setShadowLayer(0.2f, 0, getResources().getInteger(R.integer.po_shadow_dy_chart_data_activity), getResources().getColor(R.color.po_chart_data_activity_shadow_color));
				}
				else {
					txtView1.setBackgroundResource(R.drawable.chart_textview_selector); // row 텍스트상자 바탕
					txtView1.setOnClickListener(ClickName);
					txtView1.setWidth(dipToInt(73.33f));
					txtView1.setFocusable(true);
					txtView1.setClickable(true);
					txtView1.setTextColor(0xFF202020);
					txtView1.setTextSize(TypedValue.COMPLEX_UNIT_PT, 7); // row 텍스트상자 item data 글자 크기
				}
				txtView1.setSingleLine(true); // 해당 셀 클릭 시 셀 크기 변경 안되게 하려고
				txtView1.setHeight(dipToInt(24.0f));
				tr.addView(txtView1);
			}
			aTl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
		}
		((TextView) findViewById(nBaseID + 101)).setEnabled(false);
		// Starts with the first series-name cell selected so that initData and moveNextCell always
		// have a current cell.
		mPrevSelected = (TextView) findViewById(nBaseID + 102);
		mPrevSelected.setSelected(true);

	}

	/**
	 * Loads the engine's chart; cells beyond the grid are skipped because findViewById returns
	 * null for them.
	 */
	private void initData() {
		int i, j, nID, nIndex;

		mBwpChart = EvInterface.getInterface().IGetBwpChart();

		CMLog.d("HYOHYUN", "initData ItemCnt = " + mBwpChart.nItemCnt
					+ "initData nSerial Cnt = " + mBwpChart.nSerialCnt);
		
		for (i = 0; i < mBwpChart.strSerialName.length; ++i) {
			nID = nBaseID + 102 + i;
			TextView view = (TextView) findViewById(nID);
			if (view != null) {
				if (mBwpChart.strSerialName[i] != null)
					view.setText(mBwpChart.strSerialName[i]);
				else
					view.setText("");
			}
		}

		for (i = 0; i < mBwpChart.nItemCnt; ++i) {
			nID = nBaseID + ((i + 2) * 100) + 1;
			TextView view = (TextView) findViewById(nID);
			if (view != null) {
				if (mBwpChart.strItemName[i] != null)
					view.setText(mBwpChart.strItemName[i]);
				else
					view.setText("");
			}
		}

		mRowCnt = mBwpChart.nItemCnt;
		mColCnt = mBwpChart.nSerialCnt;

		nIndex = 0;
		// serialData is read series by series, so item i of series j is at index j*nItemCnt + i.
		for (j = 0; j < mBwpChart.nSerialCnt; ++j) {
			for (i = 0; i < mBwpChart.nItemCnt; ++i) {
				nID = nBaseID + ((i + 2) * 100) + 2 + j;
				TextView view = (TextView) findViewById(nID);
				if (view != null) {
					view.setText(mBwpChart.serialData[nIndex]);
				}
				nIndex += 1;
			}
		}

		mTextInputField.setText(mPrevSelected.getText());
		mTextInputField.setSelection(0, mTextInputField.getText().length());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Resets the title text from its resource when the configuration changes.
		mDataTitle.setText(R.string.dm_data_sheet);

		super.onConfigurationChanged(newConfig);
	}
}
