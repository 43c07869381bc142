/*
 * Lets the user pick one of 26 entrance or exit animations, refine some of them through a popover
 * of direction, shape, spoke or vanishing-point options, and choose a trigger with three radio
 * buttons. Taps reach onClicks, which either sets the animation and preset fields directly or has
 * setPopoverItemInsert fill the nested TranSitionPopupMenu with entries and defaults before
 * showing it. A popover pick is routed by nTypeCheck into one of four option fields. These
 * n-fields are shared state: show reads them to mark the current option, and
 * actionTitleBarButtonClick sends all seven to ISetSlideAnimationAdd for the start page, opens
 * SlidePreviewActivity and finishes when the preview returns. A screen change swaps the layout,
 * reruns InitLayer to rebind views and rebuild the popover, and highlights the last tapped button
 * again.
 */
package com.privenex.polarisoffice5.ppt;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseSwitchableActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.actionbar.PopoverMenuItem;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

/**
 * The activity is its own RadioGroup listener for the three trigger buttons and also takes the
 * title-bar button event through actionTitleBarButtonClick.
 */
public class SlideAnimationAddActivity extends BaseSwitchableActivity implements EvBaseE.EV_ACTIONBAR_EVENT, RadioGroup.OnCheckedChangeListener, EvBaseE.BaseActivityEventType
{
	/**
	 * Holds the 26 button IDs in order: entrance 01 to 13, then exit 01 to 13.
	 */
	static final int[] BUTTONS = {
		R.id.ico_ani_entrance_01,	R.id.ico_ani_entrance_02,	R.id.ico_ani_entrance_03,	R.id.ico_ani_entrance_04,
		R.id.ico_ani_entrance_05,	R.id.ico_ani_entrance_06,	R.id.ico_ani_entrance_07,	R.id.ico_ani_entrance_08,
		R.id.ico_ani_entrance_09,	R.id.ico_ani_entrance_10,	R.id.ico_ani_entrance_11,	R.id.ico_ani_entrance_12,
		R.id.ico_ani_entrance_13,

		R.id.ico_ani_exit_01,			R.id.ico_ani_exit_02,			R.id.ico_ani_exit_03,			R.id.ico_ani_exit_04,
		R.id.ico_ani_exit_05,			R.id.ico_ani_exit_06,			R.id.ico_ani_exit_07,			R.id.ico_ani_exit_08,
		R.id.ico_ani_exit_09,			R.id.ico_ani_exit_10,			R.id.ico_ani_exit_11,			R.id.ico_ani_exit_12,
		R.id.ico_ani_exit_13
	};

	private TranSitionPopupMenu mMenubar;
	/**
	 * The page the animation is added to. InitLayer replaces it with the START_PAGE_NUM extra,
	 * which defaults to 1 when absent, and the value goes both to the engine and to the preview.
	 */
	private int mSlideShowStartPage = 1;
	private EvInterface mEvInterface = null;

	private ImageButton ani_enterance_01 = null;
	private ImageButton ani_enterance_02 = null;
	private ImageButton ani_enterance_03 = null;
	private ImageButton ani_enterance_04 = null;
	private ImageButton ani_enterance_05 = null;
	private ImageButton ani_enterance_06 = null;
	private ImageButton ani_enterance_07 = null;
	private ImageButton ani_enterance_08 = null;
	private ImageButton ani_enterance_09 = null;
	private ImageButton ani_enterance_10 = null;
	private ImageButton ani_enterance_11 = null;
	private ImageButton ani_enterance_12 = null;
	private ImageButton ani_enterance_13 = null;
	private ImageButton ani_exit_01 = null;
	private ImageButton ani_exit_02 = null;
	private ImageButton ani_exit_03 = null;
	private ImageButton ani_exit_04 = null;
	private ImageButton ani_exit_05 = null;
	private ImageButton ani_exit_06 = null;
	private ImageButton ani_exit_07 = null;
	private ImageButton ani_exit_08 = null;
	private ImageButton ani_exit_09 = null;
	private ImageButton ani_exit_10 = null;
	private ImageButton ani_exit_11 = null;
	private ImageButton ani_exit_12 = null;
	private ImageButton ani_exit_13 = null;

	private RadioGroup mGroup = null;
	private RadioButton mSelect = null;
	private RadioButton mNext_effect = null;
	private RadioButton mBefre_effect = null;

	/**
	 * These fields hold the selection passed to the engine. nAnimationType and nPresetType come
	 * from the tapped button, with preset 2 for entrance buttons and 3 for exit buttons. The next
	 * four hold the menu ID of the picked popover option; a button applied directly leaves them at
	 * whatever an earlier popover set.
	 */
	private int nAnimationType = 0;
	private int nDirectionType = 0;
	private int nShapesType = 0;
	private int nSpokesType = 0;
	private int nVanishingPointType = 0;
	private int nPresetType = 0;
	/**
	 * The trigger chosen in the radio group: 0, 1 or 2 for the first, second or third button. It
	 * stays 0 until the group changes.
	 */
	private int nTriggerType = 0;

	/**
	 * Picks the field the popover listener writes: 1 direction, 2 shape or direction, 3 spokes, 4
	 * vanishing point. Only setPopoverItemInsert sets it.
	 */
	private int nTypeCheck = 0;
	/**
	 * View ID of the last tapped animation button, or 0 before any tap. It decides whether
	 * onClicks rebuilds the popover and which button onChangeScreen highlights again.
	 */
	private int nCheckAni = 0;

	private View.OnClickListener mPopoverListener = null;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The first layout comes from the current orientation; later switches go through
		// onChangeScreen instead.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			setContentView(R.layout.slide_show_animation_add);
		}
		else
		{
			setContentView(R.layout.slide_show_animation_add_landscape);
		}
		// Must follow setContentView, because InitLayer looks up its views in the layout just set.
		InitLayer();
	}

	@Override
	protected void onDestroy(){

		// This is null only if InitLayer never bound the buttons. One button's root view hands
		// Utils.unbindDrawables the whole screen hierarchy, not just that button.
		if(ani_enterance_01 != null) {
			Utils.unbindDrawables(ani_enterance_01.getRootView());
		}
		super.onDestroy();
	}

	/**
	 * Switches on the tapped view's ID. Ten buttons (entrance and exit 01, 02, 10, 12, 13) apply a
	 * fixed animation at once without a popover. Most entrance buttons here send their own number
	 * as nAnimationType, while exit_01 and exit_10 send 32 and 35.
	 */
	public void onClicks(View view) {
		switch (view.getId()) {
			case R.id.ico_ani_entrance_01:
				nPresetType = 2;
				nAnimationType = 1;
				break;
			case R.id.ico_ani_entrance_02:
				nPresetType = 2;
				nAnimationType = 2;
				break;
			case R.id.ico_ani_entrance_10:
				nPresetType = 2;
				nAnimationType = 10;
				break;
			case R.id.ico_ani_entrance_12:
				nPresetType = 2;
				nAnimationType = 12;
				break;
			case R.id.ico_ani_entrance_13:
				nPresetType = 2;
				nAnimationType = 13;
				break;
			// Exit buttons use preset 3. exit_02, exit_12 and exit_13 reuse entrance animation
			// numbers 2, 12 and 13, so only the preset tells entrance from exit for them.
			case R.id.ico_ani_exit_01:
				nPresetType = 3;
				nAnimationType = 32;
				break;
			case R.id.ico_ani_exit_02:
				nPresetType = 3;
				nAnimationType = 2;
				break;
			case R.id.ico_ani_exit_10:
				nPresetType = 3;
				nAnimationType = 35;
				break;
			case R.id.ico_ani_exit_12:
				nPresetType = 3;
				nAnimationType = 12;
				break;
			case R.id.ico_ani_exit_13:
				nPresetType = 3;
				nAnimationType = 13;
				break;
			// Every other ID, including buttons 03 to 09 and 11, goes through the popover. An ID
			// not listed in setPopoverItemInsert leaves the menu empty, and show then returns
			// without opening anything.
			default:
				// Tapping the same button again reopens the popover without rebuilding it, unless a
				// screen change left it empty, so the option chosen last time stays in effect. The
				// defaults set in setPopoverItemInsert are then not reapplied.
				if( nCheckAni != view.getId() || mMenubar.mCount == 0)
					setPopoverItemInsert(view.getId());
				// show rebuilds the item views from the stored entries on each call and anchors
				// the popup under the tapped button.
				mMenubar.show(view);
				break;
		}
		// Recorded only after the switch, so the comparison in the default branch still sees the
		// previous button.
		nCheckAni = view.getId();
		setSelect(view.getId());
	}

	/**
	 * Clears the highlight on all 26 buttons, highlights the one with the given view ID and
	 * enables the title-bar button. The findViewById result is cast to ImageButton, so a nonzero
	 * id must belong to one of these buttons. An id of 0 skips the highlighting but still enables
	 * the title-bar button.
	 */
	public void setSelect(int id){

		if(id != 0){
			//전체 선택 해제
			ani_enterance_01.setSelected(false);
			ani_enterance_02.setSelected(false);
			ani_enterance_03.setSelected(false);
			ani_enterance_04.setSelected(false);
			ani_enterance_05.setSelected(false);
			ani_enterance_06.setSelected(false);
			ani_enterance_07.setSelected(false);
			ani_enterance_08.setSelected(false);
			ani_enterance_09.setSelected(false);
			ani_enterance_10.setSelected(false);
			ani_enterance_11.setSelected(false);
			ani_enterance_12.setSelected(false);
			ani_enterance_13.setSelected(false);
			ani_exit_01.setSelected(false);
			ani_exit_02.setSelected(false);
			ani_exit_03.setSelected(false);
			ani_exit_04.setSelected(false);
			ani_exit_05.setSelected(false);
			ani_exit_06.setSelected(false);
			ani_exit_07.setSelected(false);
			ani_exit_08.setSelected(false);
			ani_exit_09.setSelected(false);
			ani_exit_10.setSelected(false);
			ani_exit_11.setSelected(false);
			ani_exit_12.setSelected(false);
			ani_exit_13.setSelected(false);

			//선택
			ImageButton btn = (ImageButton)findViewById(id);
			btn.setSelected(true);
		}

		mActionTitleBar.setButtonEnabled(true);
	}

	/**
	 * Builds everything tied to the current content view. onCreate and onChangeScreen call it
	 * after each setContentView, so the button fields, radio group and popover always refer to the
	 * visible layout. It also creates a fresh popover, so entries built for the old layout are
	 * dropped.
	 */
	private void InitLayer()
	{
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 256);
		mActionTitleBar.setTitle(R.string.slide_ani_action_bar_02);
		mActionTitleBar.changeActionTitleBarHeight();
		mActionTitleBar.show();
		// The title-bar button stays disabled until setSelect enables it after a button tap or a
		// screen change.
		mActionTitleBar.setButtonEnabled(false);

		mEvInterface = EvInterface.getInterface();

		// Every popover item shares this listener. show sets each item's view ID to its menu ID,
		// so view.getId() is the option value itself.
		mPopoverListener = new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Clears every child, separators and section headers included, so that only the
				// tapped item stays highlighted.
				for( int i =  0;i < mMenubar.mLinearlayout.getChildCount(); i++)
				{
					mMenubar.mLinearlayout.getChildAt(i).setSelected(false);
				}
				switch(nTypeCheck)
				{
				case 1:
					nDirectionType = view.getId();
					break;
				case 2:
					// The shape popover mixes two ID ranges: 21 and 22 are label-type-0 direction
					// entries, while 1 to 4 are shapes. For example, tapping the entry with ID 3
					// sets nShapesType to 3, and tapping 22 sets nDirectionType to 22.
					if(view.getId() == 21 || view.getId() == 22)
						nDirectionType = view.getId();
					else
						nShapesType = view.getId();
					break;
				case 3:
					nSpokesType = view.getId();
					break;
				case 4:
					nVanishingPointType = view.getId();
					break;
				}
				view.setSelected(true);
				// Kept after each pick, so reopening the popover without a rebuild (same button
				// tapped again) still writes later picks to the right field.
				mMenubar.dismiss();
			}
		};

		mSlideShowStartPage = getIntent().getIntExtra("START_PAGE_NUM", 1);

		ani_enterance_01 = (ImageButton)findViewById(R.id.ico_ani_entrance_01);
		ani_enterance_02 = (ImageButton)findViewById(R.id.ico_ani_entrance_02);
		ani_enterance_03 = (ImageButton)findViewById(R.id.ico_ani_entrance_03);
		ani_enterance_04 = (ImageButton)findViewById(R.id.ico_ani_entrance_04);
		ani_enterance_05 = (ImageButton)findViewById(R.id.ico_ani_entrance_05);
		ani_enterance_06 = (ImageButton)findViewById(R.id.ico_ani_entrance_06);
		ani_enterance_07 = (ImageButton)findViewById(R.id.ico_ani_entrance_07);
		ani_enterance_08 = (ImageButton)findViewById(R.id.ico_ani_entrance_08);
		ani_enterance_09 = (ImageButton)findViewById(R.id.ico_ani_entrance_09);
		ani_enterance_10 = (ImageButton)findViewById(R.id.ico_ani_entrance_10);
		ani_enterance_11 = (ImageButton)findViewById(R.id.ico_ani_entrance_11);
		ani_enterance_12 = (ImageButton)findViewById(R.id.ico_ani_entrance_12);
		ani_enterance_13 = (ImageButton)findViewById(R.id.ico_ani_entrance_13);
		ani_exit_01 = (ImageButton)findViewById(R.id.ico_ani_exit_01);
		ani_exit_02 = (ImageButton)findViewById(R.id.ico_ani_exit_02);
		ani_exit_03 = (ImageButton)findViewById(R.id.ico_ani_exit_03);
		ani_exit_04 = (ImageButton)findViewById(R.id.ico_ani_exit_04);
		ani_exit_05 = (ImageButton)findViewById(R.id.ico_ani_exit_05);
		ani_exit_06 = (ImageButton)findViewById(R.id.ico_ani_exit_06);
		ani_exit_07 = (ImageButton)findViewById(R.id.ico_ani_exit_07);
		ani_exit_08 = (ImageButton)findViewById(R.id.ico_ani_exit_08);
		ani_exit_09 = (ImageButton)findViewById(R.id.ico_ani_exit_09);
		ani_exit_10 = (ImageButton)findViewById(R.id.ico_ani_exit_10);
		ani_exit_11 = (ImageButton)findViewById(R.id.ico_ani_exit_11);
		ani_exit_12 = (ImageButton)findViewById(R.id.ico_ani_exit_12);
		ani_exit_13 = (ImageButton)findViewById(R.id.ico_ani_exit_13);

		mSelect = (RadioButton)findViewById(R.id.slide_ani_effec1);
		mNext_effect = (RadioButton)findViewById(R.id.slide_ani_effec2);
		mBefre_effect = (RadioButton)findViewById(R.id.slide_ani_effec3);

		mGroup = (RadioGroup)findViewById(R.id.slide_ani_group);
		// Routes trigger changes to onCheckedChanged, which keeps nTriggerType in step with the
		// checked button.
		mGroup.setOnCheckedChangeListener(this);

		// Type 0 only selects the popover background through setMenuType. The listener is attached
		// to each item later, when show runs.
		mMenubar = new TranSitionPopupMenu(this, 0, mPopoverListener);

	}
	/**
	 * Empties the popover and refills it for the given button. It then sets nAnimationType,
	 * nPresetType and nTypeCheck, and sets the option field to the first listed entry's ID (for
	 * the shape popover, the first entry of each group). Each addMenu call passes the menu ID, the
	 * icon, the label type (0 direction, 1 shape, 2 spokes, 3 vanishing point), unchecked and
	 * enabled.
	 */
	private void setPopoverItemInsert(int res_id)
	{
		mMenubar.deleteallMenu();
		switch (res_id)
		{
		// Display order differs from ID order. getResString labels each ID; for example, 5 gets
		// the from-left-down direction label.
		case R.id.ico_ani_entrance_03:
			mMenubar.addMenu(1, R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
			mMenubar.addMenu(5, R.drawable.ico_ani_option_animation_fly_02, 0, false, true);
			mMenubar.addMenu(2, R.drawable.ico_ani_option_animation_fly_03, 0, false, true);
			mMenubar.addMenu(7, R.drawable.ico_ani_option_animation_fly_04, 0, false, true);
			mMenubar.addMenu(4, R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
			mMenubar.addMenu(8, R.drawable.ico_ani_option_animation_fly_06, 0, false, true);
			mMenubar.addMenu(3, R.drawable.ico_ani_option_animation_fly_07, 0, false, true);
			mMenubar.addMenu(6, R.drawable.ico_ani_option_animation_fly_08, 0, false, true);

			nAnimationType = 3;
			nDirectionType = 1;
			nPresetType = 2;
			nTypeCheck = 1;
			break;
		case R.id.ico_ani_entrance_04:
			mMenubar.addMenu(17, R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
			mMenubar.addMenu(18, R.drawable.ico_ani_option_animation_fly_05, 0, false, true);

			nAnimationType = 4;
			nDirectionType = 17;
			nPresetType = 2;
			nTypeCheck = 1;
			break;
		case R.id.ico_ani_entrance_05:
			mMenubar.addMenu(23, R.drawable.ico_ani_option_animation_split_01, 0, false, true);
			mMenubar.addMenu(24, R.drawable.ico_ani_option_animation_split_02, 0, false, true);
			mMenubar.addMenu(25, R.drawable.ico_ani_option_animation_split_03, 0, false, true);
			mMenubar.addMenu(26, R.drawable.ico_ani_option_animation_split_04, 0, false, true);

			nAnimationType = 5;
			nDirectionType = 23;
			nPresetType = 2;
			nTypeCheck = 1;
			break;
		case R.id.ico_ani_entrance_06:
			mMenubar.addMenu(1, R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
			mMenubar.addMenu(2, R.drawable.ico_ani_option_animation_fly_03, 0, false, true);
			mMenubar.addMenu(4, R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
			mMenubar.addMenu(3, R.drawable.ico_ani_option_animation_fly_07, 0, false, true);

			nAnimationType = 6;
			nDirectionType = 1;
			nPresetType = 2;
			nTypeCheck = 1;
			break;
		case R.id.ico_ani_entrance_07:
			// The first two entries use label type 0 and feed nDirectionType; the last four use
			// type 1 and feed nShapesType. show inserts a section header before entry 21 and
			// another before shape entry 1.
			mMenubar.addMenu(21, R.drawable.ico_ani_option_animation_shape_01, 0, false, true);
			mMenubar.addMenu(22, R.drawable.ico_ani_option_animation_shape_02, 0, false, true);
			mMenubar.addMenu(1, R.drawable.ico_ani_option_animation_shape_03, 1, false, true);
			mMenubar.addMenu(2, R.drawable.ico_ani_option_animation_shape_04, 1, false, true);
			mMenubar.addMenu(3, R.drawable.ico_ani_option_animation_shape_05, 1, false, true);
			mMenubar.addMenu(4, R.drawable.ico_ani_option_animation_shape_06, 1, false, true);

			nAnimationType = 7;
			nDirectionType = 21;
			nShapesType = 1;
			nPresetType = 2;
			nTypeCheck = 2;
			break;
		case R.id.ico_ani_entrance_08:
			// Spoke entries use label type 2, so getResString maps ID 5 to the eight-spoke label
			// rather than a direction.
			mMenubar.addMenu(1, R.drawable.ico_ani_option_animation_wheel_01, 2, false, true);
			mMenubar.addMenu(2, R.drawable.ico_ani_option_animation_wheel_02, 2, false, true);
			mMenubar.addMenu(3, R.drawable.ico_ani_option_animation_wheel_03, 2, false, true);
			mMenubar.addMenu(4, R.drawable.ico_ani_option_animation_wheel_04, 2, false, true);
			mMenubar.addMenu(5, R.drawable.ico_ani_option_animation_wheel_05, 2, false, true);

			nAnimationType = 8;
			nSpokesType = 1;
			nPresetType = 2;
			nTypeCheck = 3;
			break;
		case R.id.ico_ani_entrance_09:
			mMenubar.addMenu(19, R.drawable.ico_ani_option_animation_randombar_01, 0, false, true);
			mMenubar.addMenu(20, R.drawable.ico_ani_option_animation_randombar_02, 0, false, true);

			nAnimationType = 9;
			nDirectionType = 19;
			nPresetType = 2;
			nTypeCheck = 1;
			break;
		case R.id.ico_ani_entrance_11:
			// Vanishing-point entries use label type 3, with IDs 1 and 2 mapping to the object and
			// slide labels.
			mMenubar.addMenu(1, R.drawable.ico_ani_option_animation_zoom_01, 3, false, true);
			mMenubar.addMenu(2, R.drawable.ico_ani_option_animation_zoom_02, 3, false, true);

			nAnimationType = 11;
			nVanishingPointType = 1;
			nPresetType = 2;
			nTypeCheck = 4;
			break;

		// Exit fly directions use IDs 9 to 16, whose labels lack the from wording, with the same
		// icons as the entrance set. Animation 33 separates this button from entrance animation 3.
		case R.id.ico_ani_exit_03:
			mMenubar.addMenu(9, R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
			mMenubar.addMenu(13, R.drawable.ico_ani_option_animation_fly_06, 0, false, true);
			mMenubar.addMenu(10, R.drawable.ico_ani_option_animation_fly_07, 0, false, true);
			mMenubar.addMenu(15, R.drawable.ico_ani_option_animation_fly_08, 0, false, true);
			mMenubar.addMenu(12, R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
			mMenubar.addMenu(16, R.drawable.ico_ani_option_animation_fly_02, 0, false, true);
			mMenubar.addMenu(11, R.drawable.ico_ani_option_animation_fly_03, 0, false, true);
			mMenubar.addMenu(14, R.drawable.ico_ani_option_animation_fly_04, 0, false, true);

			nAnimationType = 33;
			nDirectionType = 9;
			nPresetType = 3;
			nTypeCheck = 1;
			break;
		case R.id.ico_ani_exit_04:
			mMenubar.addMenu(17, R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
			mMenubar.addMenu(18, R.drawable.ico_ani_option_animation_fly_05, 0, false, true);

			nAnimationType = 34;
			nDirectionType = 17;
			nPresetType = 3;
			nTypeCheck = 1;
			break;
		case R.id.ico_ani_exit_05:
			mMenubar.addMenu(23, R.drawable.ico_ani_option_animation_split_01, 0, false, true);
			mMenubar.addMenu(24, R.drawable.ico_ani_option_animation_split_02, 0, false, true);
			mMenubar.addMenu(25, R.drawable.ico_ani_option_animation_split_03, 0, false, true);
			mMenubar.addMenu(26, R.drawable.ico_ani_option_animation_split_04, 0, false, true);

			// exit_05 to exit_11 reuse the entrance animation numbers 5 to 11, so only preset 3
			// marks them as exit.
			nAnimationType = 5;
			nDirectionType = 23;
			nPresetType = 3;
			nTypeCheck = 1;
			break;
		case R.id.ico_ani_exit_06:
			mMenubar.addMenu(1, R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
			mMenubar.addMenu(2, R.drawable.ico_ani_option_animation_fly_03, 0, false, true);
			mMenubar.addMenu(4, R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
			mMenubar.addMenu(3, R.drawable.ico_ani_option_animation_fly_07, 0, false, true);

			nAnimationType = 6;
			nDirectionType = 1;
			nPresetType = 3;
			nTypeCheck = 1;
			break;
		case R.id.ico_ani_exit_07:
			mMenubar.addMenu(21, R.drawable.ico_ani_option_animation_shape_01, 0, false, true);
			mMenubar.addMenu(22, R.drawable.ico_ani_option_animation_shape_02, 0, false, true);
			mMenubar.addMenu(1, R.drawable.ico_ani_option_animation_shape_03, 1, false, true);
			mMenubar.addMenu(2, R.drawable.ico_ani_option_animation_shape_04, 1, false, true);
			mMenubar.addMenu(3, R.drawable.ico_ani_option_animation_shape_05, 1, false, true);
			mMenubar.addMenu(4, R.drawable.ico_ani_option_animation_shape_06, 1, false, true);

			nAnimationType = 7;
			nDirectionType = 21;
			nPresetType = 3;
			nShapesType = 1;
			nTypeCheck = 2;
			break;
		case R.id.ico_ani_exit_08:
			mMenubar.addMenu(1, R.drawable.ico_ani_option_animation_wheel_01, 2, false, true);
			mMenubar.addMenu(2, R.drawable.ico_ani_option_animation_wheel_02, 2, false, true);
			mMenubar.addMenu(3, R.drawable.ico_ani_option_animation_wheel_03, 2, false, true);
			mMenubar.addMenu(4, R.drawable.ico_ani_option_animation_wheel_04, 2, false, true);
			mMenubar.addMenu(5, R.drawable.ico_ani_option_animation_wheel_05, 2, false, true);

			nAnimationType = 8;
			nSpokesType = 1;
			nPresetType = 3;
			nTypeCheck = 3;
			break;
		case R.id.ico_ani_exit_09:
			mMenubar.addMenu(19, R.drawable.ico_ani_option_animation_randombar_01, 0, false, true);
			mMenubar.addMenu(20, R.drawable.ico_ani_option_animation_randombar_02, 0, false, true);

			nAnimationType = 9;
			nDirectionType = 19;
			nPresetType = 3;
			nTypeCheck = 1;
			break;
		case R.id.ico_ani_exit_11:
			mMenubar.addMenu(1, R.drawable.ico_ani_option_animation_zoom_01, 3, false, true);
			mMenubar.addMenu(2, R.drawable.ico_ani_option_animation_zoom_02, 3, false, true);

			nAnimationType = 11;
			nVanishingPointType = 1;
			nPresetType = 3;
			nTypeCheck = 4;
			break;
		}
	}

	/**
	 * A popup that holds up to 20 option entries in parallel arrays. Entries are added first, and
	 * show turns them into views. Each show clears and recreates the views, so changes to the
	 * arrays take effect only at the next show.
	 */
	public class TranSitionPopupMenu extends PopupWindow implements LocaleChangeListener
	{
		View.OnClickListener mClickListener;
		private View mParentView;
		private int mMenuType = 0;
		private ScrollView mScrollView = null;
		private Activity mActivity = null;
		private LinearLayout mRootLinearLayout = null;
		/**
		 * Number of valid entries; slot i of each array describes entry i, and only slots below
		 * mCount are read.
		 */
		private int mCount = 0;
		private int[] mMenuIDs = new int[20];
		private int[] mType = new int[20];
		private boolean[] mChecks = new boolean[20];
		private boolean[] mEnables = new boolean[20];
		private int[] mResIDs = new int[20];
		/**
		 * Vertical list that show fills with separators, headers and items; it lives inside
		 * mScrollView so tall menus can scroll.
		 */
		private LinearLayout mLinearlayout;

		/**
		 * Builds the view tree: a root LinearLayout holds a ScrollView carrying the popover
		 * background, which holds the vertical list.
		 */
		public TranSitionPopupMenu(Activity act, int type, View.OnClickListener ocl)
		{
			super(act);
			mActivity = act;
			mMenuType = type;
			mScrollView = new ScrollView(act);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			mScrollView.setLayoutParams(params);

			mLinearlayout = new LinearLayout(act);
			// This call must come after mScrollView is created, because setMenuType sets its
			// background.
			setMenuType(type);

			mLinearlayout.setOrientation(LinearLayout.VERTICAL);
			mLinearlayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			mClickListener = ocl;
			mScrollView.addView(mLinearlayout);
			mRootLinearLayout = new LinearLayout(act);
			LinearLayout.LayoutParams params_root = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			mRootLinearLayout.setLayoutParams(params_root);
			mRootLinearLayout.addView(mScrollView);
			setContentView(mRootLinearLayout);
			// Dismisses the popup on a touch outside it, and returning false lets the touch carry
			// on. The popup is outside-touchable but not focusable.
			mRootLinearLayout.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View view, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
						dismiss();
					return false;
				}
			});
			setOutsideTouchable(true);
			setFocusable(false);
		}

		/**
		 * Stores the type but applies the same background for any value. The window's own
		 * background is cleared so only the scroll view's background shows.
		 */
		public void setMenuType(int type)
		{
			mMenuType = type;
			mScrollView.setBackgroundResource(R.drawable.popover_bg);
			setBackgroundDrawable(null);
		}

		/**
		 * Marks the first entry with menu_id as checked and reports whether one was found. The
		 * flag reaches PopoverMenuItem at the next show.
		 */
		public boolean PopSetSelect(int menu_id)
		{
			for (int i = 0; i < mCount; i++)
			{
				if (mMenuIDs[i] == menu_id)
				{
					mChecks[i] = true;
					return true;
				}
			}
			return false;
		}

		/**
		 * Appends at slot mCount. Once 20 entries are held, further calls are dropped silently.
		 */
		public void addMenu(int menu_id, int res_id, int menu_type, boolean check, boolean enable)
		{
			if (mCount < 20)
			{
				mMenuIDs[mCount] = menu_id;
				mChecks[mCount] = check;
				mEnables[mCount] = enable;
				mResIDs[mCount] = res_id;
				mType[mCount] = menu_type;
				mCount++;
			}
		}

		/**
		 * Removes the first entry with menu_id by shifting later slots down one. For example, IDs
		 * [1, 5, 2] with 5 deleted become [1, 2] with mCount 2. The old last slot keeps its values
		 * but lies at mCount and is not read.
		 */
		public void deleteMenu(int menu_id)
		{
			int index = -1;
			for (int i = 0; i < mCount; i++)
			{
				if (mMenuIDs[i] == menu_id)
				{
					index = i;
					break;
				}
			}

			if (index > -1)
			{
				for (int i = index; i < mCount - 1; i++)
				{
					mMenuIDs[i] = mMenuIDs[i + 1];
					mChecks[i] = mChecks[i + 1];
					mEnables[i] = mEnables[i + 1];
					mResIDs[i] = mResIDs[i + 1];
					mType[i] = mType[i + 1];
				}
				mCount--;
			}
		}

		/**
		 * Zeroes the used slots and resets the count, so the next addMenu starts at slot 0.
		 */
		public void deleteallMenu()
		{
			for (int i = 0; i < mCount; i++)
			{
				mMenuIDs[i] = 0;
				mChecks[i] = false;
				mEnables[i] = false;
				mResIDs[i] = 0;
				mType[i] = 0;
			}
			mCount = 0;
		}

		public void show(View parent)
		{
			// Dismissing first lets a repeated show re-anchor the popup under a different button.
			if (isShowing())
				dismiss();

			// An empty menu opens no window, and any earlier popup stays dismissed.
			if (mCount == 0)
				return;

			float px_per_dip = Utils.dipToPixel(mActivity, 1.0f);

			mParentView = parent;
			mLinearlayout.removeAllViews();

			for (int i = 0; i < mCount; i++)
			{
				// A thin separator goes between entries, with none before the first.
				if( i > 0 )
				{
					ImageView iv = new ImageView( mActivity);
					iv.setBackgroundColor(0xFF373C44);
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(0.5 * px_per_dip));
					params1.setMargins((int)px_per_dip, 0, (int)px_per_dip, 0);
					iv.setLayoutParams(params1);
					mLinearlayout.addView(iv);
				}
				PopoverMenuItem item = new PopoverMenuItem(mActivity, mMenuIDs[i], mResIDs[i], getResString(mMenuIDs[i], mType[i]), mChecks[i], mEnables[i]);
				item.setBackgroundResource(R.drawable.cm_bg_pressed_selector);
				// An entry is highlighted when its ID equals any of the four option fields. This
				// is how the current choice shows when the popover reopens.
				if ( mMenuIDs[i] == nDirectionType || mMenuIDs[i] == nShapesType
					 || mMenuIDs[i] == nSpokesType || mMenuIDs[i] == nVanishingPointType)
				{
					item.setSelected(true);
				}
				item.setId(mMenuIDs[i]);
				item.setOnClickListener(mClickListener);

				// Headers are matched by label text. An entry whose label equals that of direction
				// ID 21 gets the first section header, and one whose label equals shape ID 1 gets
				// the second. Each header is followed by its own separator, then the item.
				if( getResString(mMenuIDs[i], mType[i]).equals(getResString(21,0)))
				{
					MenuList item2 = new MenuList(mActivity, R.string.slide_ani_shape_01);
					mLinearlayout.addView(item2);
					ImageView iv = new ImageView( mActivity);
					iv.setBackgroundColor(0xFF373C44);
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(0.5 * px_per_dip));
					params1.setMargins((int)px_per_dip, 0, (int)px_per_dip, 0);
					iv.setLayoutParams(params1);
					mLinearlayout.addView(iv);
				}
				else if( getResString(mMenuIDs[i], mType[i]).equals(getResString(1,1)))
				{
					MenuList item2 = new MenuList(mActivity, R.string.slide_ani_shape_02);
					mLinearlayout.addView(item2);
					ImageView iv = new ImageView( mActivity);
					iv.setBackgroundColor(0xFF373C44);
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(0.5 * px_per_dip));
					params1.setMargins((int)px_per_dip, 0, (int)px_per_dip, 0);
					iv.setLayoutParams(params1);
					mLinearlayout.addView(iv);
				}
				mLinearlayout.addView(item);
			}

			// Sets a minimum width of 141.33 dip, rounded by the +0.5. With px_per_dip at 2 this
			// gives (int)283.16 = 283 pixels.
			mLinearlayout.setMinimumWidth((int)(141.33f * px_per_dip + 0.5));
			// Measured without constraints, so the popup size is the content size plus the scroll
			// view's padding.
			mLinearlayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

			int width = mLinearlayout.getMeasuredWidth();
			int height = mLinearlayout.getMeasuredHeight();

			height += mScrollView.getPaddingTop();
			height += mScrollView.getPaddingBottom();
			width += mScrollView.getPaddingLeft();
			width += mScrollView.getPaddingRight();
			setWidth(width);
			setHeight(height);

			Rect rect = new Rect();

			mParentView.getGlobalVisibleRect(rect);

			// By default the popup's left edge aligns with the anchor's left and its top with the
			// anchor's bottom. z is the x that aligns the right edges instead.
			int x = rect.left;
			int y = rect.bottom;

			int z = x + rect.width() - width;
			int top = rect.top;

			// Screen width and height in pixels, turned below into the space to the right of and
			// below the anchor's corner.
			Configuration conf = mActivity.getResources().getConfiguration();
			int screenSize = Utils.dipToPixel(mActivity, conf.screenWidthDp);
			int screenSize2 = Utils.dipToPixel(mActivity, conf.screenHeightDp);
			int i = screenSize2/2;
			screenSize = screenSize - x;
			screenSize2 = screenSize2 - y;

			// When the popup is too tall for the space below the anchor, its height is cut to that
			// space minus one pixel and the scroll view scrolls the rest.
			if (height > screenSize2)
			{
				setHeight(screenSize2 - 1);
			}

			// When the popup is too wide for the space to the right, it is right-aligned. Example:
			// anchor spans x 600 to 700, popup width 283, screen 720: 720 − 600 = 120 < 283, so x
			// = 600 + 100 − 283 = 417.
			if (width > screenSize)
				x = z;
			showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, x, y);
		}

		/**
		 * Reopens under the last anchor so every label is fetched again through getResString.
		 */
		@Override
		public void onLocaleChanged()
		{
			if (isShowing())
				dismiss();
			this.show(mParentView);
		}

		/**
		 * Maps a menu ID to its label under a label type: 0 directions 1 to 26, 1 shapes 1 to 4, 2
		 * spokes 1 to 5, 3 vanishing point 1 and 2. Unknown IDs within a type get the none label.
		 * Only a type outside 0 to 3 yields null, and show calls equals on the result, so every
		 * entry must use types 0 to 3.
		 */
		private String getResString(int menu_id, int menu_type)
		{
			Resources r = mActivity.getResources();
			int rid = 0;

			if (menu_type == 0)
			{
				switch (menu_id)
				{
				case 1:	rid = R.string.slide_ani_menu_from_down; break;
				case 2: rid = R.string.slide_ani_menu_from_left; break;
				case 3: rid = R.string.slide_ani_menu_from_right; break;
				case 4: rid = R.string.slide_ani_menu_from_up; break;
				case 5: rid = R.string.slide_ani_menu_from_left_down; break;
				case 6: rid = R.string.slide_ani_menu_from_right_down; break;
				case 7: rid = R.string.slide_ani_menu_from_left_up; break;
				case 8: rid = R.string.slide_ani_menu_from_right_up; break;
				case 9: rid = R.string.slide_ani_menu_down; break;
				case 10: rid = R.string.slide_ani_menu_left; break;
				case 11: rid = R.string.slide_ani_menu_right; break;
				case 12: rid = R.string.slide_ani_menu_up; break;
				case 13: rid = R.string.slide_ani_menu_left_down; break;
				case 14: rid = R.string.slide_ani_menu_right_down; break;
				case 15: rid = R.string.slide_ani_menu_left_up; break;
				case 16: rid = R.string.slide_ani_menu_right_up; break;
				case 17: rid = R.string.slide_ani_menu_float_up; break;
				case 18: rid = R.string.slide_ani_menu_float_down; break;
				case 19: rid = R.string.slide_ani_menu_horizonal; break;
				case 20: rid = R.string.slide_ani_menu_vertical; break;
				case 21: rid = R.string.slide_ani_menu_in; break;
				case 22: rid = R.string.slide_ani_menu_out; break;
				case 23: rid = R.string.slide_ani_menu_horizonal_in; break;
				case 24: rid = R.string.slide_ani_menu_horizonal_out; break;
				case 25: rid = R.string.slide_ani_menu_vertical_in; break;
				case 26: rid = R.string.slide_ani_menu_vertical_out; break;
				default: rid = R.string.slide_ani_menu_none; break;
				}
			}
			else if (menu_type == 1)
			{
				switch(menu_id)
				{
				case 1: rid = R.string.slide_ani_menu_round; break;
				case 2: rid = R.string.slide_show_transition_exciting_txt14; break;
				case 3: rid = R.string.slide_ani_menu_diamond; break;
				case 4: rid = R.string.slide_ani_menu_shape_plus; break;
				default: rid = R.string.slide_ani_menu_none; break;
				}
			}
			else if (menu_type == 2)
			{
				switch(menu_id)
				{
				case 1: rid = R.string.slide_ani_menu_spoke_1; break;
				case 2: rid = R.string.slide_ani_menu_spoke_2; break;
				case 3: rid = R.string.slide_ani_menu_spoke_3; break;
				case 4: rid = R.string.slide_ani_menu_spoke_4; break;
				case 5: rid = R.string.slide_ani_menu_spoke_8; break;
				default: rid = R.string.slide_ani_menu_none; break;
				}
			}
			else if (menu_type == 3)
			{
				switch(menu_id)
				{
				case 1: rid = R.string.slide_ani_menu_vashing_object; break;
				case 2: rid = R.string.slide_ani_menu_vashing_slide; break;
				default: rid = R.string.slide_ani_menu_none; break;
				}
			}
			return (rid != 0 ? r.getString(rid) : null);
		}
	}

	/**
	 * A non-clickable section header inflated from a layout that shows the string resource res.
	 * show places one above each entry group of the shape popover.
	 */
	public class MenuList extends LinearLayout
	{
		private TextView mMiddleText = null;
		public MenuList(Activity act, int res)
		{
			super(act);
			
			act.getLayoutInflater().inflate(R.layout.slide_show_animation_list_item, this, true);
			mMiddleText =(TextView)findViewById(R.id.slide_middle_text_1);
			mMiddleText.setText(res);
			setClickable(false);
		}
	}
	/**
	 * Sends the start page and the seven selection fields to the engine, then opens the preview
	 * with request code 45, passing the page and the current orientation. RESULT_OK is set before
	 * the preview returns.
	 */
	public void actionTitleBarButtonClick()
	{
		mEvInterface.ISetSlideAnimationAdd( mSlideShowStartPage, nAnimationType, nDirectionType, nShapesType, nSpokesType, nVanishingPointType, nPresetType, nTriggerType );

		Intent intent = new Intent(this, SlidePreviewActivity.class);
		intent.putExtra("START_PAGE_NUM", mSlideShowStartPage);
		intent.putExtra("ORIENTATION", this.getOrientation());
		this.startActivityForResult(intent, 45);
		this.setResult(RESULT_OK);
	}
	
	/**
	 * nType 1 selects the portrait layout and any other value the landscape one. InitLayer rebinds
	 * all views and replaces the popover, and setSelect restores the highlight. The n-fields
	 * survive because they belong to the activity, not the views.
	 */
	@Override
	public void onChangeScreen(int nType)
	{
		if (nType == 1)
			setContentView(R.layout.slide_show_animation_add);
		else
			setContentView(R.layout.slide_show_animation_add_landscape);

		InitLayer();
		setSelect(nCheckAni);

		super.onChangeScreen(nType);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from the preview closes this screen with RESULT_OK, whatever resultCode it
		// carries.
		if( requestCode == 45 )
		{
			this.setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		finish();
		super.onBackPressed();
	}

	@Override
	public void onLocaleChange(int nLocale)
	{

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Notifies CommonNumberInputPopupWindow of the configuration change before the default
		// handling runs.
		CommonNumberInputPopupWindow.configurationChanged();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Unchecks all three trigger buttons, then checks the reported one and sets nTriggerType to 0,
	 * 1 or 2. A checkedId outside these three leaves all unchecked and nTriggerType unchanged.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		if( group == mGroup )
		{
			mBefre_effect.setChecked(false);
			mNext_effect.setChecked(false);
			mSelect.setChecked(false);
			switch(checkedId)
			{
			case R.id.slide_ani_effec1:
				nTriggerType = 0;
				mSelect.setChecked(true);
				break;
			case R.id.slide_ani_effec2:
				nTriggerType = 1;
				mNext_effect.setChecked(true);
				break;
			case R.id.slide_ani_effec3:
				nTriggerType = 2;
				mBefre_effect.setChecked(true);
				break;
			}// end of switch
			
		}
	}// end of onCheckedChanged
	
}
