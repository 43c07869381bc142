/*
 * Builds one row of the popup menu from an inflated layout, in one of three forms. The first shows
 * text with an optional image on the right, the second shows an icon and text plus a check
 * indicator that appears only when checked, and the third shows text with a checkbox. Each
 * constructor looks up children by the same IDs, sets text and visibility, and on ICS and later
 * tags the text and icon views with each other for hover handling. The row itself is clickable,
 * and setEnabled and drawableStateChanged pass the enabled and pressed states down to the
 * children.
 */
package com.privenex.office.actionbar;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.HoveringManager;

public class PopoverMenuItem extends LinearLayout {

	TextView mMiddleText = null;
	CheckBox mCheckBox = null;

	/**
	 * Null when the inflated layout lacks that ID; the checkbox constructor never assigns
	 * mBeforeImage or mAfterCheck.
	 */
	View mBeforeImage = null;
	View mAfterCheck = null;
	int mMenuID = 0;

	/**
	 * Used for type 5: the left image is hidden, and a non-zero image_res becomes the right-hand
	 * view's background, while 0 hides that view.
	 */
	public PopoverMenuItem(Activity act, int menu_id, int image_res, String text) {
		super(act);

		act.getLayoutInflater().inflate(R.layout.popover_menu_item, this, true);

		mBeforeImage =  findViewById(R.id.before_image);
		mAfterCheck =  findViewById(R.id.after_check);
		mMiddleText = (TextView) findViewById(R.id.middle_text);
		mMenuID = menu_id;

		if(mBeforeImage != null)
			mBeforeImage.setVisibility(View.GONE);

		mAfterCheck.setVisibility(View.VISIBLE);

		if(image_res == 0)
			mAfterCheck.setVisibility(View.GONE);
		else
			mAfterCheck.setBackgroundResource(image_res);

		if(mMiddleText != null)
			mMiddleText.setText(text);

		setClickable(true);

		// set hovering
		if(Utils.isICS() ){
			if(mMiddleText != null){
				mMiddleText.setTag( mBeforeImage );
				HoveringManager.setListSubtitleHoveringListener( mMiddleText );		// 하위메뉴 popup
			}

			if(mBeforeImage != null ){
				mBeforeImage.setTag( mMiddleText );
				HoveringManager.setHoveringListener( mBeforeImage );	// 아이템
			}

		}

		setFocusable(true);
	}

	/**
	 * The icon goes in the left view, and a zero image_res hides it; the right view serves as a
	 * check mark and is shown only when check is true.
	 */
	public PopoverMenuItem(Activity act, int menu_id, int image_res, String text, boolean check, boolean enable) {
		super(act);

		act.getLayoutInflater().inflate(R.layout.popover_menu_item, this, true);

		mBeforeImage =  findViewById(R.id.before_image);
		mAfterCheck =  findViewById(R.id.after_check);
		mMiddleText = (TextView) findViewById(R.id.middle_text);
		mMenuID = menu_id;

		if(mBeforeImage != null) {
			if(image_res == 0)
				mBeforeImage.setVisibility(View.GONE);
			else
				mBeforeImage.setBackgroundResource(image_res);
		}

		if(mMiddleText != null)
			mMiddleText.setText(text);

		setClickable(true);

		// 체크 여부에 따라서 container 를 GONE/VISIBLE 상태로
		if ( check ) {
			mAfterCheck.setVisibility(View.VISIBLE);
		} else {
			mAfterCheck.setVisibility(View.GONE);
		}

		setEnabled(enable);

		// set hovering
		if(Utils.isICS() ){
			if(mMiddleText != null){
				mMiddleText.setTag( mBeforeImage );
				HoveringManager.setListSubtitleHoveringListener( mMiddleText );		// 하위메뉴 popup
			}

			if(mBeforeImage != null ){
				mBeforeImage.setTag( mMiddleText );
				HoveringManager.setHoveringListener( mBeforeImage );	// 아이템
			}

		}

		setFocusable(true);
	}

	/**
	 * The checkbox takes the menu ID as its own view ID and reports toggles to ocl. It is made
	 * non-clickable so taps fall through to the row.
	 */
	public PopoverMenuItem(Activity act, int menu_id, String text, boolean bCheck, boolean bEnabled, CompoundButton.OnCheckedChangeListener ocl) {
		super(act);

		act.getLayoutInflater().inflate(R.layout.popover_menu_item_check, this, true);

		mMiddleText = (TextView) findViewById(R.id.middle_text);
		mCheckBox = (CheckBox) findViewById(R.id.after_check);
		mCheckBox.setId(menu_id);
		mCheckBox.setOnCheckedChangeListener(ocl);
		mMenuID = menu_id;

		if(mMiddleText != null)
			mMiddleText.setText(text);
		mCheckBox.setChecked(bCheck);

		setEnabled(bEnabled);
		setClickable(true);
		mCheckBox.setClickable(false);

		if(Utils.isICS() ){
			if(mMiddleText != null){
				mMiddleText.setTag( mBeforeImage );
				HoveringManager.setListSubtitleHoveringListener( mMiddleText );		// 하위메뉴 popup
			}

			if(mBeforeImage != null ){
				mBeforeImage.setTag( mMiddleText );
				HoveringManager.setHoveringListener( mBeforeImage );	// 아이템
			}

		}

		setFocusable(true);
	}

	int getMenuId() {
		return mMenuID;
	}

	/**
	 * Null checks matter because each constructor fills a different subset of the child fields.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if(mBeforeImage != null) mBeforeImage.setEnabled( enabled );
		if(mAfterCheck != null) mAfterCheck.setEnabled( enabled );
		if(mMiddleText != null) mMiddleText.setEnabled( enabled );
		if(mCheckBox != null) mCheckBox.setEnabled( enabled );
	}

	/**
	 * Copies the row's pressed state to each child, so a press anywhere on the row highlights
	 * icon, text and checkbox together.
	 */
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		boolean select = false;
		int[] states = getDrawableState();
		for (int i : states) {
			if (i == android.R.attr.state_pressed) {
				select = true;
			}
		}
		if(mBeforeImage != null) mBeforeImage.setPressed(select);
		if(mAfterCheck != null)mAfterCheck.setPressed(select);
		if(mMiddleText != null)mMiddleText.setPressed(select);
		if(mCheckBox != null)mCheckBox.setPressed(select);
	}

	/**
	 * Does nothing for rows built without a checkbox; isChecked likewise returns false for them.
	 */
	public void setCheckBoxToggle() {
		if ( mCheckBox != null ) {
			mCheckBox.toggle();
		}
	}

	public boolean isChecked() {
		if ( mCheckBox != null ) {
			return mCheckBox.isChecked();
		} else {
			return false;
		}
	}
}
