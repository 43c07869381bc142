/*
 * Inflates the numeric keypad and tags each button with a KeypadItem saying what the key does.
 * Click, long-click and touch events are all routed to one OnSheetKeypadActionListener, which gets
 * the tag read back from the button. Only the single-argument constructor sets mActivity and calls
 * initialize. The attribute-set constructors build no key list and set no tags. The unit and
 * percent keys keep their on/off state as the buttons' selected flag, written by
 * updateKeySelection and read by the two is-selected queries.
 */
package com.privenex.polarisoffice5.common.keypad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.privenex.common.define.CMModelDefine;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;

public class SheetKeypadNumberLayout extends LinearLayout implements View.OnClickListener,
													View.OnTouchListener,
													View.OnLongClickListener {
	
	Activity mActivity;
	GridView mKeypads;
	OnSheetKeypadActionListener mListener;
	
	ArrayList<Button> mKeyList;
	
	public SheetKeypadNumberLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SheetKeypadNumberLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SheetKeypadNumberLayout(Context context) {
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity)context;
		initialize();
	}
	
	
	private void initialize() {
		// Inflating with this as root adds the layout's children to this view, so the findViewById
		// calls below find them.
		LayoutInflater.from(mActivity).inflate(R.layout.keypad_number, this);
		
		mKeyList = new ArrayList<Button>();
		
		Button bt = null;
		
		bt = (Button)findViewById(R.id.keyPlusMinus);
		bt.setTag(KeypadItem.createPosNevItem());
		mKeyList.add(bt);
		
		bt = (Button)findViewById(R.id.key7);
		bt.setTag(KeypadItem.createInsertItem("7"));
		mKeyList.add(bt);
		
		bt = (Button)findViewById(R.id.key8);
		bt.setTag(KeypadItem.createInsertItem("8"));
		mKeyList.add(bt);
		
		bt = (Button)findViewById(R.id.key9);
		bt.setTag(KeypadItem.createInsertItem("9"));
		mKeyList.add(bt);
		
		bt = (Button)findViewById(R.id.keyDel);
		bt.setTag(KeypadItem.createDeleteItem());
		mKeyList.add(bt);
		
		bt = (Button)findViewById(R.id.keyUnit);
		// The unit key's value is its own label text, so it follows whatever text the layout gives
		// that button.
		bt.setTag(KeypadItem.createFormatItem(KeypadItem.KeypadType.TYPE_CELL_FORMAT_ACCOUNTING, bt.getText().toString()));
		mKeyList.add(bt);
		
		bt = (Button)findViewById(R.id.key4);
		bt.setTag(KeypadItem.createInsertItem("4"));
		mKeyList.add(bt);
		
		bt = (Button)findViewById(R.id.key5);
		bt.setTag(KeypadItem.createInsertItem("5"));
		mKeyList.add(bt);
		
		bt = (Button)findViewById(R.id.key6);
		bt.setTag(KeypadItem.createInsertItem("6"));
		mKeyList.add(bt);
		
		bt = (Button)findViewById(R.id.keyPercent);
		// A null value leaves the percent item's value as "".
		bt.setTag(KeypadItem.createFormatItem(KeypadItem.KeypadType.TYPE_CELL_FORMAT_PERCENTAGE, null));
		mKeyList.add(bt);
		
		bt = (Button)findViewById(R.id.key1);
		bt.setTag(KeypadItem.createInsertItem("1"));
		mKeyList.add(bt);
		
		bt = (Button)findViewById(R.id.key2);
		bt.setTag(KeypadItem.createInsertItem("2"));
		mKeyList.add(bt);
		
		bt = (Button)findViewById(R.id.key3);
		bt.setTag(KeypadItem.createInsertItem("3"));
		mKeyList.add(bt);
		
		bt = (Button)findViewById(R.id.keyMoveRightCell);
		bt.setTag(KeypadItem.createConfirmItem("R"));
		mKeyList.add(bt);
		
		bt = (Button)findViewById(R.id.keyCommaPlus);
		bt.setClickable(false);
		bt.setTag(KeypadItem.createFormatItem(KeypadItem.KeypadType.TYPE_CELL_FORMAT_COMMA, null));
		mKeyList.add(bt);
		
		bt = (Button)findViewById(R.id.keyDot);
		bt.setTag(KeypadItem.createInsertItem("."));
		mKeyList.add(bt);
		
		bt = (Button)findViewById(R.id.key0);
		bt.setTag(KeypadItem.createInsertItem("0"));
		mKeyList.add(bt);
		
		bt = (Button)findViewById(R.id.keySpace);
		bt.setTag(KeypadItem.createInsertItem(" "));
		mKeyList.add(bt);
		
		// Both this key and Done send a bottom confirm, so the listener cannot tell them apart by
		// their items.
		bt = (Button)findViewById(R.id.keyMoveBottomCell);
		bt.setTag(KeypadItem.createConfirmItem("B"));
		mKeyList.add(bt);
		
		bt = (Button)findViewById(R.id.keyDone);
		bt.setTag(KeypadItem.createConfirmItem("B"));
		mKeyList.add(bt);
		
		// 리스너 지정.
		for( Button key : mKeyList ) {
			key.setOnClickListener(this);
			key.setOnLongClickListener(this);
			key.setOnTouchListener(this);
		}
	}
	
	// 특수 버튼의 선택 상태를 설정한다.
	public void updateKeySelection(boolean unit, boolean percent) {
		((Button)findViewById(R.id.keyUnit)).setSelected(unit);
		((Button)findViewById(R.id.keyPercent)).setSelected(percent);
	}
	
	/**
	 * No separate field holds this state; the button's selected flag is the only record.
	 */
	public boolean isUnitSelected() {
		return ((Button)findViewById(R.id.keyUnit)).isSelected();
	}
	
	public boolean isPercentSelected() {
		return ((Button)findViewById(R.id.keyPercent)).isSelected();
	}
	
	public void setOnFunctionKeyClickListener(OnSheetKeypadActionListener listener) {
		mListener = listener;
	}
	
	public void finalizeSheetKeypadNumberLayout() {
		// The list is released only when the memory-leak check flag is on; otherwise it is kept.
		if( CMModelDefine.B.USE_CHECK_MEMORYLEAK() ) {
			if( mKeyList != null ) {
				mKeyList.clear();
				mKeyList = null;
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Every button in the key list was given a KeypadItem tag, so this cast holds for them.
		KeypadItem item = (KeypadItem)v.getTag();
		// With no listener set, the event is silently dropped.
		if( mListener != null )
			mListener.OnKeyClick(item);
	}
	
	@Override
	public boolean onLongClick(View v) {
		KeypadItem item = (KeypadItem)v.getTag();
		if( mListener != null )
			mListener.OnKeyLongClick(item);
		// Not consuming the long press lets the view's normal click handling still run on release.
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		KeypadItem item = (KeypadItem)v.getTag();
		if( mListener != null )
			mListener.onKeyTouched(item, event.getAction());
		
		// Returning false lets the button keep its own press and click handling; the listener only
		// observes touches.
		return false;
	}
	
}
