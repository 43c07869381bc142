/*
 * Lets the user edit the animation of one slide item. On start it reads an item index from the
 * intent, fetches that item's animation info from the engine interface and copies each field into
 * the activity's int fields. setPopoverItemInsert fills five parallel arrays with the option
 * entries for the current animation type, and setList turns each entry into a ListMenuItem row in
 * a LinearLayout, pre-selecting rows whose id matches a stored option. Row clicks and trigger
 * radio buttons only change the activity's fields; nothing reaches the engine until
 * actionTitleBarButtonClick writes all seven values back and closes the activity.
 */
package com.privenex.polarisoffice5.ppt;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseSwitchableActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;

public class SlideAnimationEffectActivity  extends BaseSwitchableActivity implements EvBaseE.EV_ACTIONBAR_EVENT, RadioGroup.OnCheckedChangeListener, EvBaseE.BaseActivityEventType {

	/**
	 * Set to this activity in onCreate; getResString reads resources through it, so it must be set
	 * before setList runs.
	 */
	Context mContext;

	/**
	 * Number of used entries in the parallel arrays below; addMenu stops adding at 20, the arrays'
	 * length, and deleteMenu and deleteallMenu lower it.
	 */
	private int mCount = 0;
	/**
	 * Parallel arrays indexed 0 to mCount-1: entry i is one option row, holding its id (also used
	 * as the row view's id and as the value stored on click), string table selector, check and
	 * enable flags, and icon resource.
	 */
	private int mMenuIDs[] = new int[20];
	private int mType[] = new int[20];
	private boolean mChecks[] = new boolean[20];
	private boolean mEnables[] = new boolean[20];
	private int mResIDs[] = new int[20];
	/**
	 * Index of the item being edited, taken from the INDEX_NUM extra or 1 when absent; it is
	 * passed to both the engine read and the engine write.
	 */
	private int nIndex = 0;
	private EvInterface mEvInterface = null;
	private LinearLayout mLinearLayout = null;

	private RadioGroup mGroup = null;
	private RadioButton mSelect = null;
	private RadioButton mNext_effect = null;
	private RadioButton mBefre_effect = null;

	/**
	 * Copies of the engine's animation info fields; the click listener and the radio handler
	 * overwrite some of them, and actionTitleBarButtonClick sends all seven back.
	 */
	private int nAnimationType = 0;
	private int nDirectionType = 0;
	private int nShapesType = 0;
	private int nSpokesType = 0;
	private int nVanishingPointType = 0;
	private int nPresetType = 0;
	private int nTriggerType = 0;

	/**
	 * Set by setPopoverItemInsert to choose which field a row click writes; for an animation type
	 * with no case there, it stays 0 and a click stores nothing.
	 */
	private int nTypeCheck = 0;
	private View.OnClickListener mPopoverListener = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = this;
		Configuration config = getResources().getConfiguration();
		if( config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView( R.layout.slide_show_animation_effect );
		} else {
			setContentView( R.layout.slide_show_animation_effect );
		}
		// InitLayer needs the content view set first, because it looks up the action bar layout,
		// the option list and the radio buttons by id.
		InitLayer();
	}
	
	@Override
	protected void onDestroy() {
		// Frees drawables across the whole view tree from its root; the null check covers the case
		// where InitLayer never assigned the list.
		if(mLinearLayout != null) Utils.unbindDrawables(mLinearLayout.getRootView());
		super.onDestroy();
	}


	/**
	 * Builds the screen in a fixed order: action bar, engine interface, click listener, then
	 * reading the item's info before building the option list, since both list steps depend on the
	 * fetched values.
	 */
	private void InitLayer() {

		// 액션바 설정
		mActionTitleBar = new ActionTitleBar( this, R.id.actiontitlebar_layout, 2 , 257);
		mActionTitleBar.setTitle( R.string.slide_ani_action_bar_03 );
		mActionTitleBar.changeActionTitleBarHeight();
		mActionTitleBar.show();

		mEvInterface = EvInterface.getInterface();

		// Shared by every option row; it receives the clicked row, whose view id setList set to
		// the entry's menu id, so v.getId() is the option value itself.
		mPopoverListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// nTypeCheck tells which stored type the clicked view id goes into, so each click
				// of the list stores its option.
				switch( nTypeCheck ){
					case 1 : nDirectionType 		= v.getId(); break;
					case 2 : nDirectionType 		= v.getId(); break;
					case 3 : nSpokesType 			= v.getId(); break;
					case 4 : nVanishingPointType	= v.getId(); break;
				}

				// Clears selection on every row before marking the clicked one, so at most one row
				// appears selected.
				for( int i = 0 ; i < mLinearLayout.getChildCount() ; i ++ ){
					mLinearLayout.getChildAt(i).setSelected( false );
				}

				v.setSelected( true );
			}
		};


		nIndex 		= getIntent().getIntExtra("INDEX_NUM", 1);
		mLinearLayout = (LinearLayout)findViewById(R.id.slide_ani_option_list);
		// Empties the list container so only the rows built below are shown.
		mLinearLayout.removeAllViews();

		// Must run before setPopoverItemInsert, which reads nAnimationType, and before setList,
		// which compares row ids with the fetched option fields.
		getAnimationInfo(nIndex);

		setPopoverItemInsert( nAnimationType );
		setList();

		// All three trigger buttons must be looked up before the listener is attached, since
		// onCheckedChanged dereferences each of them.
		mSelect 		= (RadioButton)findViewById(R.id.slide_ani_effec1);
		mNext_effect 	= (RadioButton)findViewById(R.id.slide_ani_effec2);
		mBefre_effect 	= (RadioButton)findViewById(R.id.slide_ani_effec3);

		mGroup 			= (RadioGroup)findViewById(R.id.slide_ani_group);
		mGroup.setOnCheckedChangeListener(this);
	}

	public void setList(){

		// With no entries, as for an animation type that setPopoverItemInsert does not handle, the
		// list stays empty.
		if ( mCount != 0 ) {

			for (int i = 0; i < mCount; i++) {
				// Row text comes from getResString using the entry's id and type; the row id is
				// set to the menu id so the click listener can store it directly.
				ListMenuItem mItem = new ListMenuItem(this, mMenuIDs[i], mResIDs[i], getResString(mMenuIDs[i], mType[i]), mChecks[i], mEnables[i]);
				mItem.setId( mMenuIDs[i] );

				// Pre-selects a row whose id equals any of the four stored option values; for
				// example, with type 3 and nDirectionType 5, the row with id 5 starts selected.
				if ( mMenuIDs[i] == nDirectionType || mMenuIDs[i] == nVanishingPointType || mMenuIDs[i] == nSpokesType || mMenuIDs[i] == nShapesType ) {
					mItem.setSelected(true);
				}

				mItem.setBackgroundResource(R.drawable.common_default_btn);
				mItem.setOnClickListener( mPopoverListener );
				mLinearLayout.addView(mItem);
			}
		}
	}

	/**
	 * Appends one entry at index mCount; once 20 entries exist, further calls are ignored without
	 * any error.
	 */
	public void addMenu(int menu_id, int res_id, int menu_type, boolean check, boolean enable) {
		if (mCount < 20) {
			mMenuIDs[mCount] = menu_id;
			mChecks[mCount] = check;
			mEnables[mCount] = enable;
			mResIDs[mCount] = res_id;
			mType[mCount] = menu_type;
			mCount++;
		}
	}

	/**
	 * Finds the first entry with the given id, shifts every later entry down one slot in all five
	 * arrays and lowers mCount; an unknown id changes nothing. Example: ids [1, 5, 2] with 5
	 * deleted become [1, 2] with mCount 2.
	 */
	public void deleteMenu(int menu_id) {
		int index = -1;
		for (int i = 0; i < mCount; i++) {
			if (mMenuIDs[i] == menu_id) {
				index = i;
				break;
			}
		}
		if (-1 < index) {
			for (int i = index; i < (mCount - 1); i++) {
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
	 * Resets only the used slots and then the count; slots at or beyond mCount hold nothing in
	 * use.
	 */
	public void deleteallMenu() {
		for (int i = 0; i < mCount; i++) {
			mMenuIDs[i] = 0;
			mChecks[i] = false;
			mEnables[i] = false;
			mResIDs[i] = 0;
			mType[i] = 0;
		}
		mCount = 0;
	}

	/**
	 * Rebuilds the entries for the given animation type, which InitLayer passes as nAnimationType,
	 * and sets nTypeCheck to route clicks; a type with no case leaves the list empty and
	 * nTypeCheck unchanged.
	 */
	private void setPopoverItemInsert( int res_id ) {

		this.deleteallMenu();

		switch( res_id ) {

			case 3: // fly_
				this.addMenu(1, R.drawable.ico_ani_option_animation_fly_01, 0, false, true);			// Bottom 하
				this.addMenu(5, R.drawable.ico_ani_option_animation_fly_02, 0, false, true);			// Lower Left 좌하
				this.addMenu(2, R.drawable.ico_ani_option_animation_fly_03, 0, false, true);			// Left 좌
				this.addMenu(7, R.drawable.ico_ani_option_animation_fly_04, 0, false, true);			// Upper Left 좌상
				this.addMenu(4, R.drawable.ico_ani_option_animation_fly_05, 0, false, true);			// Top 상
				this.addMenu(8, R.drawable.ico_ani_option_animation_fly_06, 0, false, true);			// Upper Right 우상
				this.addMenu(3, R.drawable.ico_ani_option_animation_fly_07, 0, false, true);			// Right 우
				this.addMenu(6, R.drawable.ico_ani_option_animation_fly_08, 0, false, true);			// Lower Right 우하
				nTypeCheck = 1;
				break;
			// The object variant uses ids 9 to 16 instead of 1 to 8, which table 0 of getResString
			// maps to its own strings.
			case 33: // fly_(object)
				this.addMenu(9, R.drawable.ico_ani_option_animation_fly_01, 0, false, true);			// Bottom 하
				this.addMenu(13, R.drawable.ico_ani_option_animation_fly_02, 0, false, true);			// Lower Left 좌하
				this.addMenu(10, R.drawable.ico_ani_option_animation_fly_03, 0, false, true);			// Left 좌
				this.addMenu(15, R.drawable.ico_ani_option_animation_fly_04, 0, false, true);			// Upper Left 좌상
				this.addMenu(12, R.drawable.ico_ani_option_animation_fly_05, 0, false, true);			// Top 상
				this.addMenu(16, R.drawable.ico_ani_option_animation_fly_06, 0, false, true);			// Upper Right 우상
				this.addMenu(11, R.drawable.ico_ani_option_animation_fly_07, 0, false, true);			// Right 우
				this.addMenu(14, R.drawable.ico_ani_option_animation_fly_08, 0, false, true);			// Lower Right 우하
				nTypeCheck = 1;
				break;
			case 6: // wipe_
				this.addMenu(1, R.drawable.ico_ani_option_animation_fly_01, 0, false, true);			// Bottom 하
				this.addMenu(2, R.drawable.ico_ani_option_animation_fly_03, 0, false, true);			// Left 좌
				this.addMenu(4, R.drawable.ico_ani_option_animation_fly_05, 0, false, true);			// Top 상
				this.addMenu(3, R.drawable.ico_ani_option_animation_fly_07, 0, false, true);			// Right 우
				nTypeCheck = 1;
				break;
			case 9: // random_bars_
				this.addMenu(19, R.drawable.ico_ani_option_animation_randombar_01, 0, false, true);		// Horizontal 가로
				this.addMenu(20, R.drawable.ico_ani_option_animation_randombar_02, 0, false, true);		// Vertical 세로
				nTypeCheck = 1;
				break;
			case 5: // split_
				this.addMenu(23, R.drawable.ico_ani_option_animation_split_01, 0, false, true);			// Horizontal In 가로 가운데로
				this.addMenu(24, R.drawable.ico_ani_option_animation_split_02, 0, false, true);			// Horizontal Out 가로 가장자리로
				this.addMenu(25, R.drawable.ico_ani_option_animation_split_03, 0, false, true);			// Vertical In 세로가운데로
				this.addMenu(26, R.drawable.ico_ani_option_animation_split_04, 0, false, true);			// Vertical Out 세로 가장자리
				nTypeCheck = 1;
				break;
			case 8: // wheel_
				// Wheel entries use type 2, so getResString picks the spoke strings; with
				// nTypeCheck 3 a click stores ids 1 to 5 in nSpokesType.
				this.addMenu(1, R.drawable.ico_ani_option_animation_wheel_01, 2, false, true);			// 1spoke 회전살1
				this.addMenu(2, R.drawable.ico_ani_option_animation_wheel_02, 2, false, true);			// 2spokes 회전살2
				this.addMenu(3, R.drawable.ico_ani_option_animation_wheel_03, 2, false, true);			// 3spokes 회전살3
				this.addMenu(4, R.drawable.ico_ani_option_animation_wheel_04, 2, false, true);			// 4spokes 회전살4
				this.addMenu(5, R.drawable.ico_ani_option_animation_wheel_05, 2, false, true);			// 8spokes 회전살8
				nTypeCheck = 3;
				break;
			case 7: // zoom_
				this.addMenu(21, R.drawable.ico_ani_option_animation_shape_01, 0, false, true);			// In 가장자리
				this.addMenu(22, R.drawable.ico_ani_option_animation_shape_02, 0, false, true);			// Out 가운데
				// With nTypeCheck 2 the click listener writes these ids, 21 and 22, into
				// nDirectionType.
				nTypeCheck = 2;
				break;
			case 4: // fading_zoom
			{
				this.addMenu(17, R.drawable.ico_ani_option_animation_fly_01, 0, false, true);			// Float Up 위로플로트
				this.addMenu(18, R.drawable.ico_ani_option_animation_fly_05, 0, false, true);			// Float Down 아래로플로트
				nTypeCheck = 1;
				break;
			}
			case 34: // fading_zoom(object)
			{
				this.addMenu(17, R.drawable.ico_ani_option_animation_fly_01, 0, false, true);			// Float Up 위로플로트
				this.addMenu(18, R.drawable.ico_ani_option_animation_fly_05, 0, false, true);			// Float Down 아래로플로트
				nTypeCheck = 1;
				break;
			}
			case 11: // object shrink / grow / vanishing
			{
				// Type 3 entries pick the object and slide strings; with nTypeCheck 4 a click
				// stores 1 or 2 in nVanishingPointType.
				this.addMenu(1, R.drawable.ico_ani_option_animation_zoom_01, 3, false, true);			// Object 객체
				this.addMenu(2, R.drawable.ico_ani_option_animation_zoom_02, 3, false, true);			// Slide 슬라이드
				nTypeCheck = 4;
				break;
			}
		}
	}

	/**
	 * Chooses a string table by menu_type (0 directions and similar, 1 shapes, 2 spokes, 3 object
	 * or slide), then a string by id; an unknown id in a known table gives the none string.
	 * Example: type 2, id 5 gives the 8-spoke string.
	 */
	private String getResString(int menu_id, int menu_type) {

		Resources res = mContext.getResources();
		int rid = 0;
		if( menu_type == 0 ) {
			switch ( menu_id ) {
				case 1:	 rid = R.string.slide_ani_menu_from_down;	break;
				case 2:	 rid = R.string.slide_ani_menu_from_left;	break;
				case 3:	 rid = R.string.slide_ani_menu_from_right;	break;
				case 4:	 rid = R.string.slide_ani_menu_from_up;		break;
				case 5:	 rid = R.string.slide_ani_menu_from_left_down;	break;
				case 6:	 rid = R.string.slide_ani_menu_from_right_down;	break;
				case 7:	 rid = R.string.slide_ani_menu_from_left_up;	break;
				case 8:	 rid = R.string.slide_ani_menu_from_right_up;	break;
				case 9:	 rid = R.string.slide_ani_menu_up;			break;
				case 10: rid = R.string.slide_ani_menu_left;		break;
				case 11: rid = R.string.slide_ani_menu_right;		break;
				case 12: rid = R.string.slide_ani_menu_up;			break;
				case 13: rid = R.string.slide_ani_menu_left_down;	break;
				case 14: rid = R.string.slide_ani_menu_right_down;	break;
				case 15: rid = R.string.slide_ani_menu_left_up;		break;
				case 16: rid = R.string.slide_ani_menu_right_up;	break;
				case 17: rid = R.string.slide_ani_menu_float_up;	break;
				case 18: rid = R.string.slide_ani_menu_float_down;	break;
				case 19: rid = R.string.slide_ani_menu_horizonal;		break;
				case 20: rid = R.string.slide_ani_menu_vertical;	break;
				case 21: rid = R.string.slide_ani_menu_in;			break;
				case 22: rid = R.string.slide_ani_menu_out;			break;
				case 23: rid = R.string.slide_ani_menu_horizonal_in;	break;
				case 24: rid = R.string.slide_ani_menu_horizonal_out;	break;
				case 25: rid = R.string.slide_ani_menu_vertical_in;		break;
				case 26: rid = R.string.slide_ani_menu_vertical_out;	break;
				default: rid = R.string.slide_ani_menu_none;			break;
			}
		} else if ( menu_type == 1 ) {
			switch ( menu_id ) {
				case 1:	 rid = R.string.slide_ani_menu_round;				break;
				case 2:	 rid = R.string.slide_show_transition_exciting_txt14;	break;
				case 3:	 rid = R.string.slide_ani_menu_diamond;				break;
				case 4:	 rid = R.string.slide_ani_menu_shape_plus;			break;
				default: rid = R.string.slide_ani_menu_none;						break;
			}
		} else if ( menu_type == 2 ) {
			switch ( menu_id ) {
				case 1:	 rid = R.string.slide_ani_menu_spoke_1;				break;
				case 2:	 rid = R.string.slide_ani_menu_spoke_2;				break;
				case 3:	 rid = R.string.slide_ani_menu_spoke_3;				break;
				case 4:	 rid = R.string.slide_ani_menu_spoke_4;				break;
				case 5:	 rid = R.string.slide_ani_menu_spoke_8;				break;
				default: rid = R.string.slide_ani_menu_none;						break;
			}
		} else if ( menu_type == 3 ) {
			switch ( menu_id ) {
				case 1:	 rid = R.string.slide_ani_menu_vashing_object;	break;
				case 2:	 rid = R.string.slide_ani_menu_vashing_slide;	break;
				default: rid = R.string.slide_ani_menu_none;			break;
			}
		}

		// rid stays 0 only when menu_type is outside 0 to 3, and then null is returned instead of
		// a string.
		return rid != 0 ? res.getString(rid) : null;
	}

	/**
	 * One option row: it inflates the item layout into itself, attaching the children to this
	 * view, and fills in the icon and label.
	 */
	public class ListMenuItem extends LinearLayout {

		TextView mMiddleText = null;
		ImageView mBeforeImage = null;
		ImageView mAfterCheck = null;
		int mMenuID = 0;

		public ListMenuItem(Activity act, int menu_id, int image_res, String text, boolean check, boolean enable) {
			super(act);
			
			act.getLayoutInflater().inflate(R.layout.slide_show_animation_effect_list_item, this, true);
			
			mBeforeImage = (ImageView) findViewById(R.id.before_image);
			mAfterCheck = (ImageView) findViewById(R.id.after_check);
			mMiddleText = (TextView) findViewById(R.id.middle_text);

			mMenuID = menu_id;
			// An icon resource of 0 hides the icon with GONE, so it takes no space in the row.
			if(image_res == 0 ) {
				mBeforeImage.setVisibility(View.GONE);
			} else {
				mBeforeImage.setImageResource(image_res);
			}

			mMiddleText.setText(text);
			// Makes the whole row take clicks, so the shared listener fires for a tap anywhere on
			// it.
			this.setClickable(true);
			
		}

		/**
		 * Passes the enabled state on to the three child views, so their drawable states follow
		 * the row.
		 */
		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);

			mBeforeImage.setEnabled(enabled);
			mAfterCheck.setEnabled(enabled);
			mMiddleText.setEnabled(enabled);
		}
		int getMenuId() {
			return mMenuID;
		}
	}

	/**
	 * Pulls the engine's animation info for the given item and copies each field; the parameter
	 * hides the nIndex field.
	 */
	public void getAnimationInfo( int nIndex ) {

		EV.SLIDE_ANIMATION_INFO animInfo = mEvInterface.IGetAnimationInfo( nIndex );

		nAnimationType 			= animInfo.nAnimationType;
		nDirectionType 			= animInfo.nDirectionType;
		nShapesType 			= animInfo.nShapesType;
		nSpokesType 			= animInfo.nSpokesType;
		nVanishingPointType 	= animInfo.nVanishingPointType;
		nPresetType 			= animInfo.nPresetType;
		nTriggerType 			= animInfo.nTriggerType;
	}

	/**
	 * Writes all seven values back in one call, whether or not anything changed, then closes the
	 * screen.
	 */
	public void actionTitleBarButtonClick() {

		mEvInterface.ISetSlideAnimation(nIndex, nAnimationType, nDirectionType, nShapesType, nSpokesType, nVanishingPointType, nPresetType, nTriggerType);
		finish();
	}

	/**
	 * Leaves without writing anything to the engine, so edits made on this screen are dropped.
	 */
	@Override
	public void onBackPressed() {

		finish();
		super.onBackPressed();
	}

	/**
	 * No action is taken on a locale change.
	 */
	@Override
	public void onLocaleChange(int nLocale) {

	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	/**
	 * Unchecks all three buttons, then checks the one matching checkedId and sets nTriggerType:
	 * effec1 gives 0, effec2 gives 1, effec3 gives 2. Any other id leaves all three unchecked and
	 * nTriggerType unchanged.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		if( group == mGroup ) {
			mBefre_effect.setChecked(false);
			mNext_effect.setChecked(false);
			mSelect.setChecked(false);

			switch( checkedId ) {
				case R.id.slide_ani_effec1: {
					nTriggerType = 0;
					mSelect.setChecked(true);
					break;
				}
				case R.id.slide_ani_effec2: {
					nTriggerType = 1;
					mNext_effect.setChecked(true);
					break;
				}
				case R.id.slide_ani_effec3: {
					nTriggerType = 2;
					mBefre_effect.setChecked(true);
					break;
				}
			}
		}
	}
}
