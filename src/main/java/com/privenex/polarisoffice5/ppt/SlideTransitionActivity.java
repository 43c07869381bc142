/*
 * Lets the user pick a slide transition effect, an option for that effect and the advance settings
 * for one slide, writes each choice to the document engine through EvInterface and previews it at
 * once. The choice lives in six int fields copied from the engine. A tap runs setEffectType or
 * setOptionType, then ISetSlideShowEffect, then getTranstionInfo to read the stored values back,
 * and setSelectFromEngine redraws tabs and highlights from those fields. The preview uses two
 * stacked views, a GL surface that plays the transition and a surface view laid over it, and
 * setViewMode decides which one is seen. Engine and renderer callbacks reach the views through
 * mHandler messages, and InitLayer must run first because every other method uses the views and
 * the engine interface it fills.
 */
package com.privenex.polarisoffice5.ppt;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseSwitchableActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;

/**
 * 
 * Slide Show Transiton 관련 Activity                
 */
public class SlideTransitionActivity extends BaseSwitchableActivity implements EvBaseE.EV_ACTIONBAR_EVENT,EvBaseE.BaseActivityEventType,
							EvListener.ViewerListener,EvListener.PptEditorListener,E.EV_SLIDESHOW_PLAY_TYPE{

	/**
	 * Ids of the 31 option-group layouts, one for each effect that has options. onClicks and
	 * setSelectFromEngine walk this list and select the first child of every group, so each group
	 * has a default option marked before setOptionLayout searches the visible group for its
	 * selected child.
	 */
	static final int[] OPTION_LAYOUT={R.id.ico_ani_option_fade_layout,R.id.ico_ani_option_push_layout,R.id.ico_ani_option_wipe_layout,R.id.ico_ani_option_split_layout,
		R.id.ico_ani_option_reveal_layout,R.id.ico_ani_option_randombar_layout,R.id.ico_ani_option_shape_layout,R.id.ico_ani_option_uncover_layout,R.id.ico_ani_option_cover_layout,
		R.id.ico_ani_option_checkerboard_layout,R.id.ico_ani_option_blinds_layout,R.id.ico_ani_option_clock_layout,R.id.ico_ani_option_ripple_layout,R.id.ico_ani_option_glitter_layout, 
		R.id.ico_ani_option_vortex_layout,R.id.ico_ani_option_shred_layout,R.id.ico_ani_option_switch_layout,R.id.ico_ani_option_flip_layout,R.id.ico_ani_option_gallery_layout,R.id.ico_ani_option_cube_layout,
		R.id.ico_ani_option_cut_layout,R.id.ico_ani_option_doors_layout,R.id.ico_ani_option_box_layout,R.id.ico_ani_option_zoom_layout,R.id.ico_ani_option_pan_layout,R.id.ico_ani_option_ferriswheel_layout,
		R.id.ico_ani_option_conveyor_layout,R.id.ico_ani_option_rotate_layout,R.id.ico_ani_option_window_layout,R.id.ico_ani_option_orbit_layout,R.id.ico_ani_option_flythrough_layout};
	/**
	 * Effect button ids in engine effect order, so the index equals nEffectType: 12 subtle (0-11),
	 * 16 exciting (12-27) and 7 dynamic (28-34), 35 entries in all. setEffect and setOptionLayout
	 * index this array directly, so nEffectType must be 0..34 before a lookup, and both skip the
	 * lookup for 35. Example: nEffectType 13 gives ico_slide_exciting_02.
	 */
	static final int[] EFFECT_BUTTONS={R.id.ico_slide_subtle_01,R.id.ico_slide_subtle_02,R.id.ico_slide_subtle_03,R.id.ico_slide_subtle_04,R.id.ico_slide_subtle_05,R.id.ico_slide_subtle_06
		,R.id.ico_slide_subtle_07,R.id.ico_slide_subtle_08,R.id.ico_slide_subtle_09,R.id.ico_slide_subtle_10,R.id.ico_slide_subtle_11,R.id.ico_slide_subtle_12
		,R.id.ico_slide_exciting_01,R.id.ico_slide_exciting_02,R.id.ico_slide_exciting_03,R.id.ico_slide_exciting_04,R.id.ico_slide_exciting_05,R.id.ico_slide_exciting_06,R.id.ico_slide_exciting_07,R.id.ico_slide_exciting_08,
		R.id.ico_slide_exciting_09,R.id.ico_slide_exciting_10,R.id.ico_slide_exciting_11,R.id.ico_slide_exciting_12,R.id.ico_slide_exciting_13,R.id.ico_slide_exciting_14,R.id.ico_slide_exciting_15,R.id.ico_slide_exciting_16
		,R.id.ico_slide_dynamic_01,R.id.ico_slide_dynamic_02,R.id.ico_slide_dynamic_03,R.id.ico_slide_dynamic_04,R.id.ico_slide_dynamic_05,R.id.ico_slide_dynamic_06,R.id.ico_slide_dynamic_07};
	/**
	 * Ids of every option button, grouped by effect in the same order as the option ImageButton
	 * fields declared below.
	 */
	static final int[] OPTION_BUTTONS={
		R.id.ico_ani_option_cut_01,R.id.ico_ani_option_cut_02,R.id.ico_ani_option_fade_01,R.id.ico_ani_option_fade_02
		,R.id.ico_ani_option_push_01,R.id.ico_ani_option_push_02,R.id.ico_ani_option_push_03,R.id.ico_ani_option_push_04,R.id.ico_ani_option_wipe_01,R.id.ico_ani_option_wipe_02,R.id.ico_ani_option_wipe_03,R.id.ico_ani_option_wipe_04
		,R.id.ico_ani_option_wipe_05,R.id.ico_ani_option_wipe_06,R.id.ico_ani_option_wipe_07,R.id.ico_ani_option_wipe_08,R.id.ico_ani_option_spilt_01,R.id.ico_ani_option_spilt_02,R.id.ico_ani_option_spilt_03,R.id.ico_ani_option_spilt_04,
		R.id.ico_ani_option_reveal_01,R.id.ico_ani_option_reveal_02,R.id.ico_ani_option_reveal_03,R.id.ico_ani_option_reveal_04,R.id.ico_ani_option_randombar_01,R.id.ico_ani_option_randombar_02
		,R.id.ico_ani_option_shape_01,R.id.ico_ani_option_shape_02,R.id.ico_ani_option_shape_03,R.id.ico_ani_option_shape_04,R.id.ico_ani_option_shape_05,R.id.ico_ani_option_uncover_01,R.id.ico_ani_option_uncover_02,R.id.ico_ani_option_uncover_03
		,R.id.ico_ani_option_uncover_04,R.id.ico_ani_option_uncover_05,R.id.ico_ani_option_uncover_06,R.id.ico_ani_option_uncover_07,R.id.ico_ani_option_uncover_08,R.id.ico_ani_option_cover_01,R.id.ico_ani_option_cover_02,R.id.ico_ani_option_cover_03
		,R.id.ico_ani_option_cover_04,R.id.ico_ani_option_cover_05,R.id.ico_ani_option_cover_06,R.id.ico_ani_option_cover_07,R.id.ico_ani_option_cover_08,R.id.ico_ani_option_checkerboard_01,R.id.ico_ani_option_checkerboard_02
		,R.id.ico_ani_option_blinds_01,R.id.ico_ani_option_blinds_02,R.id.ico_ani_option_clock_01,R.id.ico_ani_option_clock_02,R.id.ico_ani_option_clock_03,R.id.ico_ani_option_ripple_01,R.id.ico_ani_option_ripple_02
		,R.id.ico_ani_option_ripple_03,R.id.ico_ani_option_ripple_04,R.id.ico_ani_option_ripple_05,R.id.ico_ani_option_glitter_01,R.id.ico_ani_option_glitter_02,R.id.ico_ani_option_glitter_03,R.id.ico_ani_option_glitter_04,R.id.ico_ani_option_glitter_05
		,R.id.ico_ani_option_glitter_06,R.id.ico_ani_option_glitter_07,R.id.ico_ani_option_glitter_08,R.id.ico_ani_option_vortex_01,R.id.ico_ani_option_vortex_02,R.id.ico_ani_option_vortex_03,R.id.ico_ani_option_vortex_04,R.id.ico_ani_option_shred_01,R.id.ico_ani_option_shred_02,
		R.id.ico_ani_option_shred_03,R.id.ico_ani_option_shred_04,R.id.ico_ani_option_switch_01,R.id.ico_ani_option_switch_02,R.id.ico_ani_option_flip_01,R.id.ico_ani_option_flip_02,R.id.ico_ani_option_gallery_01,R.id.ico_ani_option_gallery_02,	R.id.ico_ani_option_cube_01,
		R.id.ico_ani_option_cube_02,R.id.ico_ani_option_cube_03,R.id.ico_ani_option_cube_04,R.id.ico_ani_option_doors_01,R.id.ico_ani_option_doors_02,R.id.ico_ani_option_box_01,R.id.ico_ani_option_box_02,R.id.ico_ani_option_box_03,R.id.ico_ani_option_box_04,
		R.id.ico_ani_option_zoom_01,R.id.ico_ani_option_zoom_02,R.id.ico_ani_option_pan_01,R.id.ico_ani_option_pan_02,R.id.ico_ani_option_pan_03,R.id.ico_ani_option_pan_04,R.id.ico_ani_option_ferriswheel_01,R.id.ico_ani_option_ferriswheel_02,R.id.ico_ani_option_conveyor_01,
		R.id.ico_ani_option_conveyor_02,R.id.ico_ani_option_rotate_01,R.id.ico_ani_option_rotate_02,R.id.ico_ani_option_rotate_03,R.id.ico_ani_option_rotate_04,R.id.ico_ani_option_window_01,R.id.ico_ani_option_window_02,R.id.ico_ani_option_orbit_01
		,R.id.ico_ani_option_orbit_02,R.id.ico_ani_option_orbit_03,R.id.ico_ani_option_orbit_04,R.id.ico_ani_option_flythrough_01,R.id.ico_ani_option_flythrough_02,R.id.ico_ani_option_flythrough_03,R.id.ico_ani_option_flythrough_04};
	/**
	 * Label views for the 35 effect buttons plus one title label, 36 in all. onLocaleChange pairs
	 * this array with OPTION_TEXT_STR by position, so both must keep the same length and order; an
	 * extra id here with no matching string makes OPTION_TEXT_STR[count] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	static final int[] OPTION_TEXT={R.id.ico_slide_subtle_01_txt,R.id.ico_slide_subtle_02_txt,R.id.ico_slide_subtle_03_txt,R.id.ico_slide_subtle_04_txt,R.id.ico_slide_subtle_05_txt,R.id.ico_slide_subtle_06_txt
		,R.id.ico_slide_subtle_07_txt,R.id.ico_slide_subtle_08_txt,R.id.ico_slide_subtle_09_txt,R.id.ico_slide_subtle_10_txt,R.id.ico_slide_subtle_11_txt,R.id.ico_slide_subtle_12_txt
		,R.id.ico_slide_exciting_01_txt,R.id.ico_slide_exciting_02_txt,R.id.ico_slide_exciting_03_txt,R.id.ico_slide_exciting_04_txt,R.id.ico_slide_exciting_05_txt,R.id.ico_slide_exciting_06_txt,R.id.ico_slide_exciting_07_txt,
		R.id.ico_slide_exciting_08_txt,R.id.ico_slide_exciting_09_txt,R.id.ico_slide_exciting_10_txt,R.id.ico_slide_exciting_11_txt,R.id.ico_slide_exciting_12_txt,R.id.ico_slide_exciting_13_txt,R.id.ico_slide_exciting_14_txt
		,R.id.ico_slide_exciting_15_txt,R.id.ico_slide_exciting_16_txt,R.id.ico_slide_dynamic_01_txt,R.id.ico_slide_dynamic_02_txt,R.id.ico_slide_dynamic_03_txt,R.id.ico_slide_dynamic_04_txt
		,R.id.ico_slide_dynamic_05_txt,R.id.ico_slide_dynamic_06_txt,R.id.ico_slide_dynamic_07_txt,R.id.ico_slide_transition_title_txt4};
	/**
	 * String resources for the OPTION_TEXT labels, matched position by position; the last entry
	 * belongs to the title label at the end of OPTION_TEXT.
	 */
	static final int[] OPTION_TEXT_STR={
		R.string.slide_show_transition_subtle_txt1,R.string.slide_show_transition_subtle_txt2,R.string.slide_show_transition_subtle_txt3,R.string.slide_show_transition_subtle_txt4,R.string.slide_show_transition_subtle_txt5,R.string.slide_show_transition_subtle_txt6
		,R.string.slide_show_transition_subtle_txt7,R.string.slide_show_transition_subtle_txt8,R.string.slide_show_transition_subtle_txt9,R.string.slide_show_transition_subtle_txt10,R.string.slide_show_transition_subtle_txt11,R.string.slide_show_transition_subtle_txt12
		,R.string.slide_show_transition_exciting_txt1,R.string.slide_show_transition_exciting_txt2,R.string.slide_show_transition_exciting_txt3,R.string.slide_show_transition_exciting_txt4,R.string.slide_show_transition_exciting_txt5,R.string.slide_show_transition_exciting_txt6,
		R.string.slide_show_transition_exciting_txt7,R.string.slide_show_transition_exciting_txt8,R.string.slide_show_transition_exciting_txt9,R.string.slide_show_transition_exciting_txt10,R.string.slide_show_transition_exciting_txt11,R.string.slide_show_transition_exciting_txt12
		,R.string.slide_show_transition_exciting_txt13,R.string.slide_show_transition_exciting_txt14,R.string.slide_show_transition_exciting_txt15,R.string.slide_show_transition_exciting_txt16,R.string.slide_show_transition_dynamic_txt1,R.string.slide_show_transition_dynamic_txt2
		,R.string.slide_show_transition_dynamic_txt3,R.string.slide_show_transition_dynamic_txt4,R.string.slide_show_transition_dynamic_txt5,R.string.slide_show_transition_dynamic_txt6,R.string.slide_show_transition_dynamic_txt7,R.string.slide_show_transition_title4
	};
	
	/**
	 * Radio buttons whose checked state mirrors bAdvClick (mClick) and bAdvTime (mDelay);
	 * setChecked and onChecked set that state from code rather than reading it back from the
	 * buttons.
	 */
	private RadioButton mClick = null;
	private RadioButton mDelay = null;
	/**
	 * Apply-to-all button; onLocaleChange refreshes its text and its tap reaches onChecked as
	 * slide_transition_effec_all.
	 */
	private Button mAlleffct = null;
	
	/**
	 * Set in InitLayer from EvInterface.getInterface(); every engine call in this class goes
	 * through this field, so it is null until InitLayer has run.
	 */
	private EvInterface mEvInterface = null; // 엔진과의 연결 인터페이스	
	/**
	 * One field per effect button, all looked up in InitLayer. setEffect clears every one of them
	 * before marking the single button at EFFECT_BUTTONS[nEffectType].
	 */
	private ImageButton subtle_01 = null;
	private ImageButton subtle_02 = null;
	private ImageButton subtle_03 = null;
	private ImageButton subtle_04 = null;
	private ImageButton subtle_05 = null;
	private ImageButton subtle_06 = null;
	private ImageButton subtle_07 = null;
	private ImageButton subtle_08 = null;
	private ImageButton subtle_09 = null;
	private ImageButton subtle_10	 = null;
	private ImageButton subtle_11 = null;
	private ImageButton subtle_12 = null;
	private ImageButton exciting_01 = null;
	private ImageButton exciting_02 = null;
	private ImageButton exciting_03 = null;
	private ImageButton exciting_04 = null;
	private ImageButton exciting_05 = null;
	private ImageButton exciting_06 = null;
	private ImageButton exciting_07 = null;
	private ImageButton exciting_08 = null;
	private ImageButton exciting_09 = null;
	private ImageButton exciting_10	 = null;
	private ImageButton exciting_11 = null;
	private ImageButton exciting_12	 = null;
	private ImageButton exciting_13 = null;
	private ImageButton exciting_14 = null;
	private ImageButton exciting_15 = null;
	private ImageButton exciting_16 = null;
	private ImageButton dynamic_01 = null;
	private ImageButton dynamic_02 = null;
	private ImageButton dynamic_03 = null;
	private ImageButton dynamic_04	 = null;
	private ImageButton dynamic_05 = null;
	private ImageButton dynamic_06 = null;
	private ImageButton dynamic_07	 = null;
	/**
	 * One field per option button. setOption clears all of them, after which onClicks,
	 * OptionClicks or setOptionFromEngine marks a single one; the spilt_ fields match the spilt
	 * ids used in the layout.
	 */
	private ImageButton cut_01	 = null;
	private ImageButton cut_02 = null;
	private ImageButton fade_01 = null;
	private ImageButton fade_02 = null;
	private ImageButton push_01 = null;
	private ImageButton push_02 = null;
	private ImageButton push_03 = null;
	private ImageButton push_04 = null;
	private ImageButton wipe_01 = null;
	private ImageButton wipe_02 = null;
	private ImageButton wipe_03 = null;
	private ImageButton wipe_04 = null;
	private ImageButton wipe_05 = null;
	private ImageButton wipe_06 = null;
	private ImageButton wipe_07 = null;
	private ImageButton wipe_08 = null;
	private ImageButton spilt_01 = null;
	private ImageButton spilt_02 = null;
	private ImageButton spilt_03 = null;
	private ImageButton spilt_04 = null;
	private ImageButton reveal_01 = null;
	private ImageButton reveal_02 = null;
	private ImageButton reveal_03 = null;
	private ImageButton reveal_04 = null;
	private ImageButton randombar_01 = null;
	private ImageButton randombar_02 = null;
	private ImageButton shape_01 = null;
	private ImageButton shape_02 = null;
	private ImageButton shape_03 = null;
	private ImageButton shape_04 = null;
	private ImageButton shape_05 = null;
	private ImageButton uncover_01 = null;
	private ImageButton uncover_02 = null;
	private ImageButton uncover_03 = null;
	private ImageButton uncover_04 = null;
	private ImageButton uncover_05 = null;
	private ImageButton uncover_06 = null;
	private ImageButton uncover_07 = null;
	private ImageButton uncover_08 = null;
	private ImageButton cover_01 = null;
	private ImageButton cover_02 = null;
	private ImageButton cover_03	 = null;
	private ImageButton cover_04 = null;
	private ImageButton cover_05 = null;
	private ImageButton cover_06 = null;
	private ImageButton cover_07	 = null;
	private ImageButton cover_08 = null;
	private ImageButton checkerboard_01 = null;
	private ImageButton checkerboard_02 = null;
	private ImageButton blinds_01 = null;
	private ImageButton blinds_02 = null;
	private ImageButton clock_01 = null;
	private ImageButton clock_02 = null;
	private ImageButton clock_03 = null;
	private ImageButton ripple_01 = null;
	private ImageButton ripple_02 = null;
	private ImageButton ripple_03 = null;
	private ImageButton ripple_04 = null;
	private ImageButton ripple_05 = null;
	private ImageButton glitter_01 = null;
	private ImageButton glitter_02 = null;
	private ImageButton glitter_03 = null;
	private ImageButton glitter_04 = null;
	private ImageButton glitter_05 = null;
	private ImageButton glitter_06 = null;
	private ImageButton glitter_07 = null;
	private ImageButton glitter_08 = null;
	private ImageButton vortex_01 = null;
	private ImageButton vortex_02 = null;
	private ImageButton vortex_03 = null;
	private ImageButton vortex_04 = null;
	private ImageButton shred_01 = null;
	private ImageButton shred_02 = null;
	private ImageButton shred_03 = null;
	private ImageButton shred_04 = null;
	private ImageButton switch_01 = null;
	private ImageButton switch_02 = null;
	private ImageButton flip_01 = null;
	private ImageButton flip_02 = null;
	private ImageButton gallery_01 = null;
	private ImageButton gallery_02 = null;
	private ImageButton cube_01 = null;
	private ImageButton cube_02 = null;
	private ImageButton cube_03 = null;
	private ImageButton cube_04 = null;
	private ImageButton doors_01 = null;
	private ImageButton doors_02 = null;
	private ImageButton box_01 = null;
	private ImageButton box_02 = null;
	private ImageButton box_03 = null;
	private ImageButton box_04 = null;
	private ImageButton zoom_01 = null;
	private ImageButton zoom_02 = null;
	private ImageButton pan_01 = null;
	private ImageButton pan_02 = null;
	private ImageButton pan_03 = null;
	private ImageButton pan_04 = null;
	private ImageButton ferriswheel_01 = null;
	private ImageButton ferriswheel_02 = null;
	private ImageButton conveyor_01 = null;
	private ImageButton conveyor_02 = null;
	private ImageButton rotate_01 = null;
	private ImageButton rotate_02 = null;
	private ImageButton rotate_03 = null;
	private ImageButton rotate_04 = null;
	private ImageButton window_01 = null;
	private ImageButton window_02 = null;
	private ImageButton orbit_01 = null;
	private ImageButton orbit_02 = null;
	private ImageButton orbit_03 = null;
	private ImageButton orbit_04 = null;
	private ImageButton flythrough_01 = null;
	private ImageButton flythrough_02 = null;
	private ImageButton flythrough_03 = null;
	private ImageButton flythrough_04 = null;
	
	/**
	 * Page navigation and the page number label drawn over the preview; pageClicks and InitLayer
	 * hide the previous button on page 1 and the next button on the last page.
	 */
	private ImageButton mNextbtn = null;
	private ImageButton mPrebtn = null;
	private TextView mPageNum = null;
	/**
	 * Tab buttons for the three effect categories and the panes they reveal; onTabclck and
	 * setSelectFromEngine keep exactly one pane visible and one tab selected.
	 */
	private Button mSubtle = null;
	private Button mExciting = null;
	private Button mDynamic = null;
	private LinearLayout mSubtlelayout  = null;
	private LinearLayout mExcitinglayout  = null;
	private LinearLayout mDynamiclayout  = null;
	/**
	 * Container of every option group. setOptionLayout makes it visible first and hides it again
	 * when the current effect has no group or is the no-effect value 35.
	 */
	private LinearLayout mOptionlaout = null;
	/**
	 * One layout per option group; setOptionLayout hides all of them before it shows the one that
	 * belongs to the current effect.
	 */
	private LinearLayout mCutlayout = null;
	private LinearLayout mFadelayout = null;
	private LinearLayout mPushlayout = null;
	private LinearLayout mWipelayout = null;
	private LinearLayout mSplitlayout = null;
	private LinearLayout mReveallayout = null;
	private LinearLayout mRandombarlayout = null;
	private LinearLayout mShapelayout = null;
	private LinearLayout mUncoverlayout = null;
	private LinearLayout mCoverlayout = null;
	private LinearLayout mCheckerboardlayout = null;
	private LinearLayout mBlindsayout = null;
	private LinearLayout mClocklayout = null;
	private LinearLayout mRipplelayout = null;
	private LinearLayout mGlitterlayout = null;
	private LinearLayout mVortexlayout = null;
	private LinearLayout mShredlayout = null;
	private LinearLayout mSwitchlayout = null;
	private LinearLayout mFliplayout = null;
	private LinearLayout mGallerylayout = null;
	private LinearLayout mCubelayout = null;
	private LinearLayout mDoorslayout = null;
	private LinearLayout mBoxlayout = null;
	private LinearLayout mZoomlayout = null;
	private LinearLayout mPanlayout= null;
	private LinearLayout mFerriswheellayout = null;
	private LinearLayout mConveyorlayout = null;
	private LinearLayout mRotatelayout = null;
	private LinearLayout mWindowlayout = null;
	private LinearLayout mOrbitlayout = null;
	private LinearLayout mFlythroughlayout = null;
	
	/**
	 * Transition settings for mSlideShowStartPage, copied from the engine by getTranstionInfo and
	 * passed back in this same order by every ISetSlideShowEffect call. setEffectType stores 35 in
	 * nEffectType for an id it does not know, and nOptionType only has meaning together with
	 * nEffectType.
	 */
	private int nEffectType=0;
	private int nOptionType=0;
	private int nDuration=0;
	/**
	 * bAdvClick and bAdvTime count as on only when equal to 1; onChecked sets nAdvTime to 5000
	 * when the time flag goes on and to 0 when it goes off.
	 */
	private int bAdvClick=0;
	private int bAdvTime=0;
	private int nAdvTime=0;
	/**
	 * Value passed in the page argument of ISetSlideShowEffect by the apply-to-all button, in
	 * place of mSlideShowStartPage; pageClicks never moves the page below 1.
	 */
	static final int ALL_EFFECT =0;
	
	/**
	 * Page being edited and previewed, starting at the engine's current page; pageClicks keeps it
	 * between 1 and nTotalPages, and every engine read and write of transition settings uses it.
	 */
	private int mSlideShowStartPage = 0;
	
	/**
	 * Selected child of the visible option group, found by setOptionLayout; onClicks hands it to
	 * setOptionType so the group's default option becomes the stored option.
	 */
	private View nCurrent = null;
	
	/**
	 * Slide rectangle reported by the engine, filled on the renderer's first onStart; MSG_PAGE_SET
	 * positions the page number label against it, so it must be set before that message runs.
	 */
	private Rect mSlideArea = null;
	private SlideShowSurfaceView mSlideImage = null;
	private SlideShowGLSurfaceView mSlideGLImage = null;
	/**
	 * Which preview is in front: true means the GL view, with mSlideImage hidden. It starts true
	 * to match the INVISIBLE state InitLayer gives mSlideImage, so setViewMode acts only on a real
	 * change.
	 */
	private boolean m_bIsUseGLES = true;

	/**
	 * Set by the renderer listener's onStart once the engine slide show has started; GetBitmap and
	 * OnDrawBitmap ignore engine draw requests while it is false.
	 */
	private boolean mbSlideShow = false;
	/**
	 * Set by onBackPressed just before the activity finishes.
	 */
	private boolean mbFinish = false;
	private boolean mRestart = false;
	
	/**
	 * Message codes for mHandler. Engine and renderer callbacks send these instead of touching
	 * views directly, so the view changes run on the thread whose looper the handler was created
	 * with.
	 */
	public static final int MSG_NORMAL_VIEW_MODE = 1;
	public static final int MSG_GL_VIEW_MODE = 2;
	public static final int MSG_START_SLIDE_SHOW = 3;
	public static final int MSG_PLAY_SLIDE_SHOW = 4;
	public static final int MSG_CHANGE_SET = 5;
	public static final int MSG_PAGE_SET = 6;
	public static final int MSG_PAGE_NEXT = 7;
	/**
	 * Created as a field of the activity, so it is bound to the looper of the thread that builds
	 * the activity. MSG_CHANGE_SET runs on through MSG_PAGE_SET into MSG_PAGE_NEXT, so one message
	 * reloads the settings, repositions the label and sets its text.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			// Normal mode brings the surface view in front of the GL preview and redraws it; GL
			// mode hides the surface view again.
			case MSG_NORMAL_VIEW_MODE:
				setViewMode(false);
				break;
			case MSG_GL_VIEW_MODE:
				setViewMode(true);
				break;
			// Reveals the surface view directly, without setViewMode, so m_bIsUseGLES keeps its
			// previous value; onRestart sends this with a 500 ms delay when the effect index is 0.
			case MSG_START_SLIDE_SHOW:
				mSlideImage.setVisibility(View.VISIBLE);
				break;
			// Replays the current page's transition on the GL renderer and brings the GL view to
			// the front, the same three steps OptionClicks and onClicks use.
			case MSG_PLAY_SLIDE_SHOW:
				mSlideGLImage.myRenderer.onPlaySlideShow(5, mSlideShowStartPage);
				setViewMode(true);
				mSlideGLImage.requestRender();
				break;
			case MSG_CHANGE_SET:
				// Reload then redraw: setSelectFromEngine and setChecked read the fields that
				// getTranstionInfo fills, so this order must hold.
				getTranstionInfo();
				setSelectFromEngine();
				setChecked();
				// falls through to reposition and refresh the page number
			case MSG_PAGE_SET:
				// Relies on mSlideArea from the renderer's onStart. The label is positioned in
				// pixels relative to that rectangle, with dp offsets converted through
				// Utils.dipToPixel.
				mPageNum.setText(Integer.toString(mSlideShowStartPage));
				if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
					// Portrait places the label right-aligned just left of the slide's left edge,
					// 6 dp away, and 4 dp below its top. Example: left 100 px, label 40 px wide, 6
					// dp converting to 12 px, so X = 100 - 40 - 12 = 48.
					mPageNum.setX(mSlideArea.left-mPageNum.getWidth()-Utils.dipToPixel(getBaseContext(), 6));
					mPageNum.setY(mSlideArea.top+Utils.dipToPixel(getBaseContext(), 4));	
				}
				else{
					// Landscape places the label 11 dp right of the slide's left edge and raises
					// it above the top by its own height plus 3.5 dp. getWidth and getHeight read
					// 0 until the label has been laid out, which would put it flush against the
					// edge.
					mPageNum.setX(mSlideArea.left+Utils.dipToPixel(getBaseContext(), 11));
					mPageNum.setY(mSlideArea.top-mPageNum.getHeight()-Utils.dipToPixel(getBaseContext(), 3.5f));
				}
			// MSG_PAGE_SET has no break and continues here, so it sets the same text a second
			// time; sent alone, MSG_PAGE_NEXT only refreshes the number and does not move the
			// label.
			case MSG_PAGE_NEXT:
				mPageNum.setText(Integer.toString(mSlideShowStartPage));
				break;
			}
		}
	};	
	
	/**
	 * Listener for the GL preview surface; only surface creation does any work.
	 */
	private SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener mSlideShowGLSurfaceViewListener = new SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener() {
		@Override
		public void onSurfaceChanged(int oldHeight, int newHeight) {
		}
		
		@Override
		public void onSurfaceCreated(int width, int height) {
			// Reports the new surface size to the engine first, then starts the renderer's slide
			// show at that size and asks for a frame.
			mEvInterface.IChangeScreen(1, width, height); 
			mSlideGLImage.myRenderer.onStartSlideShow(width, height);
			mSlideGLImage.requestRender();
		}
		
		@Override
		public void onSurfaceDestroyed() {
		}
	};
	
	/**
	 * Both callbacks are empty; drawing into the surface view is driven from OnDrawBitmap,
	 * setViewMode and MSG_START_SLIDE_SHOW instead.
	 */
	private SlideShowSurfaceView.SlideShowSurfaceViewListener mSlideShowSurfaceViewListener = new SlideShowSurfaceView.SlideShowSurfaceViewListener() {
		
		@Override
		public void onSurfaceCreated(int width, int height) {
		}
		
		@Override
		public void onSurfaceChanged(int oldHeight, int newHeight) {
		}
	};
	
	private SlideShowGLRenderer.SlideShowGLRendererListener mSlideShowGLRendererListener = new SlideShowGLRenderer.SlideShowGLRendererListener() {
		@Override
		public void onStart(int width, int height) {
			// Marks the slide show as running before ISlideShow, so engine draw callbacks that
			// arrive during or after that call are no longer ignored by GetBitmap and
			// OnDrawBitmap.
			mbSlideShow = true;
			// Starts the engine slide show at the renderer's size on mSlideShowStartPage, with
			// true as the last flag; onCreate passes false in the same slot.
			mEvInterface.ISlideShow(width, height, mSlideShowStartPage, 0, 0, true);
			// The slide rectangle is fetched only on the first start and positioned through
			// MSG_PAGE_SET; later starts keep the old rectangle and only refresh the page number
			// through MSG_PAGE_NEXT.
			if (mSlideArea==null)
			{
				mSlideArea = new Rect();
				mEvInterface.IGetSlideAreaForSlideShow(mSlideArea);
				mHandler.sendEmptyMessage(MSG_PAGE_SET);
			}
			else
				mHandler.sendEmptyMessage(MSG_PAGE_NEXT);
		}
		
		@Override
		public void onPlay(int nPlayType, int nPage) {
			// Only play type 5, the value every onPlaySlideShow call in this class passes, is
			// handled. The engine plays nPage synchronously, then MSG_CHANGE_SET reloads and
			// redraws the settings for mSlideShowStartPage.
			if (nPlayType == 5)
			{
				mEvInterface.SyncSlideShowPlay(5, nPage, -1);
				mHandler.sendEmptyMessage(MSG_CHANGE_SET);
			}
		}

		@Override
		public void onContinue() {
			// Forwards the renderer's continue request to the engine synchronously; nothing in the
			// UI changes here.
			mEvInterface.SyncSlideShowContinue();
		}

		@Override
		public void onUpdateSeekBar() {

		}
	};
	
    @Override
    public void onCreate( final Bundle savedInstanceState ) {
            
            // 부모 클래스에서 필요한 초기화를 우선 진행한다.
            super.onCreate( savedInstanceState );

            // Portrait and landscape use separate layout files; each must hold every id InitLayer
            // looks up, since the views are used without null checks, except
            // ico_slide_transition_title_txt, which onLocaleChange checks.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    setContentView(R.layout.slide_show_transition);
            else
                    setContentView(R.layout.slide_show_transition_landscape);

            // control layer 초기화
            InitLayer();
            // InitLayer has filled mEvInterface and the views by now; getTranstionInfo loads this
            // page's settings, then setSelectFromEngine and setChecked draw them. Swapping these
            // steps would use null views or the default zeros.
            getTranstionInfo();
            setSelectFromEngine();
            setChecked();
            
            // When the engine reports a slide show already running, ISlideShow is called with zero
            // sizes and false, the opposite flag to the one the renderer listener's onStart
            // passes.
            if(mEvInterface.IIsSlideShowing())
            	mEvInterface.ISlideShow(0, 0, 0, 0, 0, false);

    }
    
    /**
     * Handles taps on the three category tabs. All panes are hidden and all tabs deselected first,
     * so exactly one pane and one tab end up active.
     */
    public void onTabclck(View v)
    {
        mSubtlelayout.setVisibility(View.GONE);
        mExcitinglayout.setVisibility(View.GONE);
        mDynamiclayout.setVisibility(View.GONE);
        mSubtle.setSelected(false);
        mExciting.setSelected(false);
        mDynamic.setSelected(false);
        
    	
    	  switch ( v.getId() )
    	 {
	      	 case R.id.slide_transition_subtle: // Tab :Subtle
	      		 // The option panel stays visible only when the current effect belongs to the
	      		 // tapped tab: 0..11 Subtle, 12..27 Exciting, above 27 Dynamic. Example:
	      		 // nEffectType 20 with Subtle tapped hides the options because 20 > 11.
	      		 if(nEffectType>11)
	      			 mOptionlaout.setVisibility(View.GONE);
	      		 else
	      			 setOptionLayout();
	      		 mSubtlelayout.setVisibility(View.VISIBLE);
		      	 mSubtle.setSelected(true);
		      	 break;
	      	 case R.id.slide_transition_exciting: // Tab :Exciting
	      		 if(nEffectType>27 || nEffectType<=11)
	      			 mOptionlaout.setVisibility(View.GONE);
	      		 else
	      			 setOptionLayout();
	  			mExcitinglayout.setVisibility(View.VISIBLE);
		      	 mExciting.setSelected(true);
	      		break;
	      	 case R.id.slide_transition_dynamic: // Tab :Dynamic
	      		 // The no-effect value 35 also passes this test; setOptionLayout then hides the
	      		 // panel on its own because 35 has no group.
	      		 if(nEffectType>27)
	      			 setOptionLayout();
	      		 else
	      			 mOptionlaout.setVisibility(View.GONE);
	  			mDynamiclayout.setVisibility(View.VISIBLE);
		      	 mDynamic.setSelected(true);
	      		break;
    	 }

    }
    
    /**
     * Handles a tap on an effect button: records the effect, marks it, gives each option group its
     * first option as default, adopts that default, saves everything for the current page and
     * plays the preview.
     */
    public void onClicks(View v)
    {
   	
    	// setEffect reads nEffectType, so it must follow setEffectType; setOption then clears any
    	// option highlight left over from the previous effect.
    	setEffectType(v);
    	setEffect();
    	setOption();
    	// Selecting child 0 in every group, not only the visible one, lets the scan in
    	// setOptionLayout find the first option of whichever group it shows.
    	for(int nTemp : OPTION_LAYOUT)
    	{
    		LinearLayout nTempLayout = (LinearLayout)findViewById(nTemp);
    		nTempLayout.getChildAt(0).setSelected(true);	
    	}

    	setOptionLayout();
    	// setOptionLayout reassigns nCurrent only when it shows a group, so for an effect without
    	// options nCurrent still holds the view found on an earlier call.
    	if(nCurrent != null)
    	{
	    	// The default option's id gives the option code; setOption clears option highlights
	    	// again and the tapped effect button is marked selected.
	    	setOptionType(nCurrent);
	    	setOption();
	    	ImageButton btn2 = (ImageButton) findViewById(v.getId());
			btn2.setSelected(true);
    	}
    	// All seven values are written for the current page, then read back with getTranstionInfo
    	// so the fields hold what the engine actually stored.
    	mEvInterface.ISetSlideShowEffect(mSlideShowStartPage, nEffectType, nOptionType, nDuration, bAdvClick, bAdvTime, nAdvTime);
    	getTranstionInfo();
		// The renderer gets play type 5 and the page, setViewMode(true) hides the overlay surface
		// view so the GL preview is seen, and requestRender asks for a frame.
		mSlideGLImage.myRenderer.onPlaySlideShow(5, mSlideShowStartPage);
		setViewMode(true);
		mSlideGLImage.requestRender();
    	
    	
    }
    
    
    /**
     * Maps an effect button id to its engine effect index, which is also its position in
     * EFFECT_BUTTONS. Example: ico_slide_dynamic_01 gives 28. Any other id gives 35, which
     * setEffect and setOptionLayout treat as no effect button.
     */
    public void setEffectType(View v)
    {
		switch ( v.getId() ) {
		case R.id.ico_slide_subtle_01:
			nEffectType=0;
			break;
		case R.id.ico_slide_subtle_02:
			nEffectType=1;
			break;
		case R.id.ico_slide_subtle_03:
			nEffectType=2;
			break;
		case R.id.ico_slide_subtle_04:
			nEffectType=3;
			break;
		case R.id.ico_slide_subtle_05:
			nEffectType=4;
			break;
		case R.id.ico_slide_subtle_06:
			nEffectType=5;
			break;
		case R.id.ico_slide_subtle_07:
			nEffectType=6;
			break;
		case R.id.ico_slide_subtle_08:
			nEffectType=7;
			break;
		case R.id.ico_slide_subtle_09:
			nEffectType=8;
			break;
		case R.id.ico_slide_subtle_10:
			nEffectType=9;
			break;
		case R.id.ico_slide_subtle_11:
			nEffectType=10;
			break;
		case R.id.ico_slide_subtle_12:
			nEffectType=11;
			break;
		case R.id.ico_slide_exciting_01:
			nEffectType=12;
			break;
		case R.id.ico_slide_exciting_02:
			nEffectType=13;
			break;
		case R.id.ico_slide_exciting_03:
			nEffectType=14;
			break;
		case R.id.ico_slide_exciting_04:
			nEffectType=15;
			break;
		case R.id.ico_slide_exciting_05:
			nEffectType=16;
			break;
		case R.id.ico_slide_exciting_06:
			nEffectType=17;
			break;
		case R.id.ico_slide_exciting_07:
			nEffectType=18;
			break;
		case R.id.ico_slide_exciting_08:
			nEffectType=19;
			break;
		case R.id.ico_slide_exciting_09:
			nEffectType=20;
			break;
		case R.id.ico_slide_exciting_10:
			nEffectType=21;
			break;
		case R.id.ico_slide_exciting_11:
			nEffectType=22;
			break;
		case R.id.ico_slide_exciting_12:
			nEffectType=23;
			break;
		case R.id.ico_slide_exciting_13:
			nEffectType=24;
			break;
		case R.id.ico_slide_exciting_14:
			nEffectType=25;
			break;
		case R.id.ico_slide_exciting_15:
			nEffectType=26;
			break;
		case R.id.ico_slide_exciting_16:
			nEffectType=27;
			break;
		case R.id.ico_slide_dynamic_01:
			nEffectType=28;
			break;
		case R.id.ico_slide_dynamic_02:
			nEffectType=29;
			break;
		case R.id.ico_slide_dynamic_03:
			nEffectType=30;
			break;
		case R.id.ico_slide_dynamic_04:
			nEffectType=31;
			break;
		case R.id.ico_slide_dynamic_05:
			nEffectType=32;
			break;
		case R.id.ico_slide_dynamic_06:
			nEffectType=33;
			break;
		case R.id.ico_slide_dynamic_07:
			nEffectType=34;
			break;
		default:
			nEffectType=35;
		}
    }
    /**
     * Clears all 35 effect buttons, then marks the one for nEffectType; with 35 nothing stays
     * marked. A value outside 0..35 would index past the end of EFFECT_BUTTONS.
     */
    public void setEffect()
    {

    	 subtle_01.setSelected(false);
    	 subtle_02.setSelected(false);
    	 subtle_03.setSelected(false);
    	 subtle_04.setSelected(false);
    	 subtle_05.setSelected(false);
    	 subtle_06.setSelected(false);
    	 subtle_07.setSelected(false);
    	 subtle_08.setSelected(false);
    	 subtle_09.setSelected(false);
    	 subtle_10.setSelected(false);
    	 subtle_11.setSelected(false);
    	 subtle_12.setSelected(false);
    	 exciting_01.setSelected(false);
    	 exciting_02.setSelected(false);
    	 exciting_03.setSelected(false);
    	 exciting_04.setSelected(false);
    	 exciting_05.setSelected(false);
    	 exciting_06.setSelected(false);
    	 exciting_07.setSelected(false);
    	 exciting_08.setSelected(false);
    	 exciting_09.setSelected(false);
    	 exciting_10.setSelected(false);
    	 exciting_11.setSelected(false);
    	 exciting_12.setSelected(false);
    	 exciting_13.setSelected(false);
    	 exciting_14.setSelected(false);
    	 exciting_15.setSelected(false);
    	 exciting_16.setSelected(false);
    	 dynamic_01.setSelected(false);
    	 dynamic_02.setSelected(false);
    	 dynamic_03.setSelected(false);
    	 dynamic_04.setSelected(false);
    	 dynamic_05.setSelected(false);
    	 dynamic_06.setSelected(false);
    	 dynamic_07.setSelected(false);
    	 if(nEffectType!=35)
    	 {
    		 ImageButton btn2 = (ImageButton) findViewById(EFFECT_BUTTONS[nEffectType]);
    		 btn2.setSelected(true);
    	 }
    	
    }
    
    /**
     * Maps an option button id to the engine's option code. Codes repeat across groups, for
     * example wipe_01, uncover_01 and cover_01 all give 3, so a code only means something together
     * with nEffectType. An id not listed leaves nOptionType unchanged. Example: push_01 gives 6,
     * and setOptionFromEngine maps effect 3 with option 6 back to push_01.
     */
    public void setOptionType(View v)
    {
		switch ( v.getId() ) {
		case R.id.ico_ani_option_cut_01:
			nOptionType=0;
			break;
		case R.id.ico_ani_option_cut_02:
			nOptionType=2;
			break;
		case R.id.ico_ani_option_fade_01:
			nOptionType=1;
			break;
		case R.id.ico_ani_option_fade_02:
			nOptionType=2;
			break;
		case R.id.ico_ani_option_push_01:
			nOptionType=6;
			break;
		case R.id.ico_ani_option_push_02:
			nOptionType=5;
			break;
		case R.id.ico_ani_option_push_03:
			nOptionType=3;
			break;
		case R.id.ico_ani_option_push_04:
			nOptionType=4;
			break;	
		case R.id.ico_ani_option_wipe_01:
			nOptionType=3;
			break;
		case R.id.ico_ani_option_wipe_02:
			nOptionType=4;
			break;
		case R.id.ico_ani_option_wipe_03:
			nOptionType=5;
			break;
		case R.id.ico_ani_option_wipe_04:
			nOptionType=6;
			break;
		case R.id.ico_ani_option_wipe_05:
			nOptionType=7;
			break;
		case R.id.ico_ani_option_wipe_06:
			nOptionType=8;
			break;
		case R.id.ico_ani_option_wipe_07:
			nOptionType=9;
			break;
		case R.id.ico_ani_option_wipe_08:
			nOptionType=10;
			break;
		case R.id.ico_ani_option_spilt_01:
			nOptionType=29;
			break;
		case R.id.ico_ani_option_spilt_02:
			nOptionType=30;
			break;
		case R.id.ico_ani_option_spilt_03:
			nOptionType=31;
			break;
		case R.id.ico_ani_option_spilt_04:
			nOptionType=28;
			break;
		case R.id.ico_ani_option_reveal_01:
			nOptionType=14;
			break;
		case R.id.ico_ani_option_reveal_02:
			nOptionType=15;
			break;
		case R.id.ico_ani_option_reveal_03:
			nOptionType=16;
			break;
		case R.id.ico_ani_option_reveal_04:
			nOptionType=17;
			break;
		case R.id.ico_ani_option_randombar_01:
			nOptionType=26;
			break;
		case R.id.ico_ani_option_randombar_02:
			nOptionType=27;
			break;
		case R.id.ico_ani_option_shape_01:
			nOptionType=40;
			break;
		case R.id.ico_ani_option_shape_02:
			nOptionType=41;
			break;
		case R.id.ico_ani_option_shape_03:
			nOptionType=42;
			break;
		case R.id.ico_ani_option_shape_04:
			nOptionType=36;
			break;
		case R.id.ico_ani_option_shape_05:
			nOptionType=37;
			break;
		case R.id.ico_ani_option_uncover_01:
			nOptionType=3;
			break;
		case R.id.ico_ani_option_uncover_02:
			nOptionType=4;
			break;
		case R.id.ico_ani_option_uncover_03:
			nOptionType=5;
			break;
		case R.id.ico_ani_option_uncover_04:
			nOptionType=6;
			break;
		case R.id.ico_ani_option_uncover_05:
			nOptionType=7;
			break;
		case R.id.ico_ani_option_uncover_06:
			nOptionType=8;
			break;
		case R.id.ico_ani_option_uncover_07:
			nOptionType=9;
			break;
		case R.id.ico_ani_option_uncover_08:
			nOptionType=10;
			break;
		case R.id.ico_ani_option_cover_01:
			nOptionType=3;
			break;
		case R.id.ico_ani_option_cover_02:
			nOptionType=4;
			break;
		case R.id.ico_ani_option_cover_03:
			nOptionType=5;
			break;
		case R.id.ico_ani_option_cover_04:
			nOptionType=6;
			break;
		case R.id.ico_ani_option_cover_05:
			nOptionType=7;
			break;
		case R.id.ico_ani_option_cover_06:
			nOptionType=8;
			break;
		case R.id.ico_ani_option_cover_07:
			nOptionType=9;
			break;
		case R.id.ico_ani_option_cover_08:
			nOptionType=10;
			break;
		case R.id.ico_ani_option_checkerboard_01:
			nOptionType=5;
			break;
		case R.id.ico_ani_option_checkerboard_02:
			nOptionType=4;
			break;
		case R.id.ico_ani_option_blinds_01:
			nOptionType=26;
			break;
		case R.id.ico_ani_option_blinds_02:
			nOptionType=27;
			break;
		case R.id.ico_ani_option_clock_01:
			nOptionType=43;
			break;
		case R.id.ico_ani_option_clock_02:
			nOptionType=44;
			break;
		case R.id.ico_ani_option_clock_03:
			nOptionType=45;
			break;
		case R.id.ico_ani_option_ripple_01:
			nOptionType=11;
			break;
		case R.id.ico_ani_option_ripple_02:
			nOptionType=10;
			break;
		case R.id.ico_ani_option_ripple_03:
			nOptionType=8;
			break;
		case R.id.ico_ani_option_ripple_04:
			nOptionType=7;
			break;
		case R.id.ico_ani_option_ripple_05:
			nOptionType=9;
			break;
		case R.id.ico_ani_option_glitter_01:
			nOptionType=21;
			break;
		case R.id.ico_ani_option_glitter_02:
			nOptionType=19;
			break;
		case R.id.ico_ani_option_glitter_03:
			nOptionType=18;
			break;
		case R.id.ico_ani_option_glitter_04:
			nOptionType=20;
			break;
		case R.id.ico_ani_option_glitter_05:
			nOptionType=25;
			break;
		case R.id.ico_ani_option_glitter_06:
			nOptionType=23;
			break;
		case R.id.ico_ani_option_glitter_07:
			nOptionType=22;
			break;
		case R.id.ico_ani_option_glitter_08:
			nOptionType=24;
			break;
		case R.id.ico_ani_option_vortex_01:
			nOptionType=5;
			break;
		case R.id.ico_ani_option_vortex_02:
			nOptionType=4;
			break;
		case R.id.ico_ani_option_vortex_03:
			nOptionType=3;
			break;
		case R.id.ico_ani_option_vortex_04:
			nOptionType=6;
			break;
		case R.id.ico_ani_option_shred_01:
			nOptionType=32;
			break;
		case R.id.ico_ani_option_shred_02:
			nOptionType=33;
			break;
		case R.id.ico_ani_option_shred_03:
			nOptionType=34;
			break;
		case R.id.ico_ani_option_shred_04:
			nOptionType=35;
			break;
		case R.id.ico_ani_option_switch_01:
			nOptionType=12;
			break;
		case R.id.ico_ani_option_switch_02:
			nOptionType=13;
			break;
		case R.id.ico_ani_option_flip_01:
			nOptionType=12;
			break;
		case R.id.ico_ani_option_flip_02:
			nOptionType=13;
			break;
		case R.id.ico_ani_option_gallery_01:
			nOptionType=3;
			break;
		case R.id.ico_ani_option_gallery_02:
			nOptionType=5;
			break;
		case R.id.ico_ani_option_cube_01:
			nOptionType=3;
			break;
		case R.id.ico_ani_option_cube_02:
			nOptionType=6;
			break;
		case R.id.ico_ani_option_cube_03:
			nOptionType=5;
			break;
		case R.id.ico_ani_option_cube_04:
			nOptionType=4;
			break;
		case R.id.ico_ani_option_doors_01:
			nOptionType=26;
			break;
		case R.id.ico_ani_option_doors_02:
			nOptionType=27;
			break;
		case R.id.ico_ani_option_box_01:
			nOptionType=3;
			break;
		case R.id.ico_ani_option_box_02:
			nOptionType=6;
			break;
		case R.id.ico_ani_option_box_03:
			nOptionType=5;
			break;
		case R.id.ico_ani_option_box_04:
			nOptionType=4;
			break;
		case R.id.ico_ani_option_zoom_01:
			nOptionType=36;
			break;
		case R.id.ico_ani_option_zoom_02:
			nOptionType=37;
			break;
		case R.id.ico_ani_option_pan_01:
			nOptionType=6;
			break;
		case R.id.ico_ani_option_pan_02:
			nOptionType=5;
			break;
		case R.id.ico_ani_option_pan_03:
			nOptionType=3;
			break;
		case R.id.ico_ani_option_pan_04:
			nOptionType=4;
			break;
		case R.id.ico_ani_option_ferriswheel_01:
			nOptionType=3;
			break;
		case R.id.ico_ani_option_ferriswheel_02:
			nOptionType=5;
			break;
		case R.id.ico_ani_option_conveyor_01:
			nOptionType=3;
			break;
		case R.id.ico_ani_option_conveyor_02:
			nOptionType=5;
			break;
		case R.id.ico_ani_option_rotate_01:
			nOptionType=3;
			break;
		case R.id.ico_ani_option_rotate_02:
			nOptionType=6;
			break;
		case R.id.ico_ani_option_rotate_03:
			nOptionType=5;
			break;
		case R.id.ico_ani_option_rotate_04:
			nOptionType=4;
			break;
		case R.id.ico_ani_option_window_01:
			nOptionType=26;
			break;
		case R.id.ico_ani_option_window_02:
			nOptionType=27;
			break;
		case R.id.ico_ani_option_orbit_01:
			nOptionType=3;
			break;
		case R.id.ico_ani_option_orbit_02:
			nOptionType=6;
			break;
		case R.id.ico_ani_option_orbit_03:
			nOptionType=5;
			break;
		case R.id.ico_ani_option_orbit_04:
			nOptionType=4;
			break;
		case R.id.ico_ani_option_flythrough_01:
			nOptionType=36;
			break;
		case R.id.ico_ani_option_flythrough_02:
			nOptionType=37;
			break;
		case R.id.ico_ani_option_flythrough_03:
			nOptionType=38;
			break;
		case R.id.ico_ani_option_flythrough_04:
			nOptionType=39;
			break;
		default:
		}
    }
    
    /**
     * Only clears the highlight on every option button; callers mark the chosen button afterwards,
     * so calling this after marking would undo the mark.
     */
    public void setOption()
    {
    	cut_01.setSelected(false);
    	cut_02.setSelected(false);
    	fade_01.setSelected(false);
    	fade_02.setSelected(false);
    	push_01.setSelected(false);
    	push_02.setSelected(false);
    	push_03.setSelected(false);
    	push_04.setSelected(false);
    	wipe_01.setSelected(false);
    	wipe_02.setSelected(false);
    	wipe_03.setSelected(false);
    	wipe_04.setSelected(false);
    	wipe_05.setSelected(false);
    	wipe_06.setSelected(false);
    	wipe_07.setSelected(false);
    	wipe_08.setSelected(false);
    	spilt_01.setSelected(false);
    	spilt_02.setSelected(false);
    	spilt_03.setSelected(false);
    	spilt_04.setSelected(false);
    	reveal_01.setSelected(false);
    	reveal_02.setSelected(false);
    	reveal_03.setSelected(false);
    	reveal_04.setSelected(false);
    	randombar_01.setSelected(false);
    	randombar_02.setSelected(false);
    	shape_01.setSelected(false);
    	shape_02.setSelected(false);
    	shape_03.setSelected(false);
    	shape_04.setSelected(false);
    	shape_05.setSelected(false);
    	uncover_01.setSelected(false);
    	uncover_02.setSelected(false);
    	uncover_03.setSelected(false);
    	uncover_04.setSelected(false);
    	uncover_05.setSelected(false);
    	uncover_06.setSelected(false);
    	uncover_07.setSelected(false);
    	uncover_08.setSelected(false);
    	cover_01.setSelected(false);
    	cover_02.setSelected(false);
    	cover_03.setSelected(false);
    	cover_04.setSelected(false);
    	cover_05.setSelected(false);
    	cover_06.setSelected(false);
    	cover_07.setSelected(false);
    	cover_08.setSelected(false);
    	checkerboard_01.setSelected(false);
    	checkerboard_02.setSelected(false);
    	blinds_01.setSelected(false);
    	blinds_02.setSelected(false);
    	clock_01.setSelected(false);
    	clock_02.setSelected(false);
    	clock_03.setSelected(false);
    	ripple_01.setSelected(false);
    	ripple_02.setSelected(false);
    	ripple_03.setSelected(false);
    	ripple_04.setSelected(false);
    	ripple_05.setSelected(false);
    	glitter_01.setSelected(false);
    	glitter_02.setSelected(false);
    	glitter_03.setSelected(false);
    	glitter_04.setSelected(false);
    	glitter_05.setSelected(false);
    	glitter_06.setSelected(false);
    	glitter_07.setSelected(false);
    	glitter_08.setSelected(false);
    	vortex_01.setSelected(false);
    	vortex_02.setSelected(false);
    	vortex_03.setSelected(false);
    	vortex_04.setSelected(false);
    	shred_01.setSelected(false);
    	shred_02.setSelected(false);
    	shred_03.setSelected(false);
    	shred_04.setSelected(false);
    	switch_01.setSelected(false);
    	switch_02.setSelected(false);
    	flip_01.setSelected(false);
    	flip_02.setSelected(false);
    	gallery_01.setSelected(false);
    	gallery_02.setSelected(false);
    	cube_01.setSelected(false);
    	cube_02.setSelected(false);
    	cube_03.setSelected(false);
    	cube_04.setSelected(false);
    	doors_01.setSelected(false);
    	doors_02.setSelected(false);
    	box_01.setSelected(false);
    	box_02.setSelected(false);
    	box_03.setSelected(false);
    	box_04.setSelected(false);
    	zoom_01.setSelected(false);
    	zoom_02.setSelected(false);
    	pan_01.setSelected(false);
    	pan_02.setSelected(false);
    	pan_03.setSelected(false);
    	pan_04.setSelected(false);
    	ferriswheel_01.setSelected(false);
    	ferriswheel_02.setSelected(false);
    	conveyor_01.setSelected(false);
    	conveyor_02.setSelected(false);
    	rotate_01.setSelected(false);
    	rotate_02.setSelected(false);
    	rotate_03.setSelected(false);
    	rotate_04.setSelected(false);
    	window_01.setSelected(false);
    	window_02.setSelected(false);
    	orbit_01.setSelected(false);
    	orbit_02.setSelected(false);
    	orbit_03.setSelected(false);
    	orbit_04.setSelected(false);
    	flythrough_01.setSelected(false);
    	flythrough_02.setSelected(false);
    	flythrough_03.setSelected(false);
    	flythrough_04.setSelected(false);
    	

    }
    
    /**
     * While the surface view is hidden the GL preview is in front, and a tap only stops the
     * running effect; the page changes only on a tap made while the surface view is showing.
     */
    public void pageClicks(View v)
    {
    	if(mSlideImage.getVisibility()!=View.VISIBLE)
    	{
    		mEvInterface.SyncStopSlideEffect();
    	}
    	else
    	{
    	switch(v.getId())
    	{
    	// The page stays within 1..nTotalPages: previous stops at 1 and next stops at the engine's
    	// total page count.
    	case R.id.slide_previous_btn:
    			if(mSlideShowStartPage!=1)
    				mSlideShowStartPage--;    	
    		break;
    	case R.id.slide_next_btn:
    			if(mSlideShowStartPage!=mEvInterface.IGetConfig().nTotalPages)
    			mSlideShowStartPage++;
    		break;
    		default:    		
    	}
    	// Button visibility follows the new page. In a one-page document the first branch applies,
    	// so next is shown and previous hidden, and a tap on next leaves the page at 1 because of
    	// the bound check above.
    	if(mSlideShowStartPage==1)
    	{
    		mNextbtn.setVisibility(View.VISIBLE);
    		mPrebtn.setVisibility(View.GONE);
    	}
    	else if(mSlideShowStartPage==mEvInterface.IGetConfig().nTotalPages)
    	{
    		mNextbtn.setVisibility(View.GONE);
    		mPrebtn.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		mPrebtn.setVisibility(View.VISIBLE);
    		mNextbtn.setVisibility(View.VISIBLE);
    	}
    	// For a page the engine reports as having no effect, the engine plays it directly and the
    	// handler refreshes the label and reloads that page's settings; otherwise the GL renderer
    	// previews the page's transition.
    	if(mEvInterface.IIsNoneEffect(5, mSlideShowStartPage))
		{
			mEvInterface.ISlideShowPlay(5, mSlideShowStartPage, -1);
			// MSG_PAGE_NEXT is queued ahead of MSG_CHANGE_SET, so the number updates first;
			// MSG_CHANGE_SET then sets it again as it runs through MSG_PAGE_SET.
			mHandler.sendEmptyMessage(MSG_PAGE_NEXT);
			mHandler.sendEmptyMessage(MSG_CHANGE_SET);
		}
		else
		{
			mSlideGLImage.myRenderer.onPlaySlideShow(5, mSlideShowStartPage);
			setViewMode(true);
			mSlideGLImage.requestRender();
		}
    	}
    }
    
    /**
     * Handles a tap on an option button: records its code, clears all option highlights and marks
     * the tapped one, saves for the current page, reads the values back and replays the preview.
     * nEffectType is not touched, so the code is stored with whatever effect is current.
     */
    public void OptionClicks(View v)
    {
    	
    	setOptionType(v);
    	setOption();
    	ImageButton btn2 = (ImageButton) findViewById(v.getId());
		btn2.setSelected(true);
    	mEvInterface.ISetSlideShowEffect(mSlideShowStartPage, nEffectType, nOptionType, nDuration, bAdvClick, bAdvTime, nAdvTime);
    	getTranstionInfo();
		mSlideGLImage.myRenderer.onPlaySlideShow(5, mSlideShowStartPage);
		setViewMode(true);
		mSlideGLImage.requestRender();
    }
    
    /**
     * Rebuilds the whole selection UI from the fields: tab, effect highlight, visible option group
     * and its highlighted option. getTranstionInfo must have run first, as it does in onCreate and
     * MSG_CHANGE_SET.
     */
    public void setSelectFromEngine()
    {
    	mSubtlelayout.setVisibility(View.GONE);
        mExcitinglayout.setVisibility(View.GONE);
        mDynamiclayout.setVisibility(View.GONE);
        mSubtle.setSelected(false);
        mExciting.setSelected(false);
        mDynamic.setSelected(false);
    	// 12..27 opens Exciting and 28..34 Dynamic; 0..11 and the no-effect value 35 open Subtle.
    	// Example: 30 passes the first test, fails the second, so Dynamic opens.
    	if(nEffectType>11 && nEffectType!=35)
    	{
    		if(nEffectType<=27)
			{
	    		 mExcitinglayout.setVisibility(View.VISIBLE);
		      	 mExciting.setSelected(true);
			}
	    	else
	    	{
	    		mDynamiclayout.setVisibility(View.VISIBLE);
		      	 mDynamic.setSelected(true);
	    	}
    	}
    	else
    	{
    		mSubtlelayout.setVisibility(View.VISIBLE);
   		    mSubtle.setSelected(true);
    	}
    		setEffect();
    		// First options are marked as defaults so setOptionLayout finds a selected child in
    		// the shown group; setOption then clears all option highlights and setOptionFromEngine
    		// marks the stored option instead.
    		for(int nTemp : OPTION_LAYOUT)
        	{
        		LinearLayout nTempLayout = (LinearLayout)findViewById(nTemp);
        		nTempLayout.getChildAt(0).setSelected(true);	
        	}
    		setOptionLayout();
    		setOption();
    		setOptionFromEngine();

    	
    }
    
    /**
     * Shows the option container and the one group that belongs to nEffectType, hiding the other
     * 30, and sets nCurrent to that group's first selected child.
     */
    public void setOptionLayout()
    {
    	int chceck =0;
  		mOptionlaout.setVisibility(View.VISIBLE); 		
		mCutlayout.setVisibility(View.GONE);
		mFadelayout.setVisibility(View.GONE);
		mPushlayout.setVisibility(View.GONE);
		mWipelayout.setVisibility(View.GONE);
		mSplitlayout.setVisibility(View.GONE);
		mReveallayout.setVisibility(View.GONE);
		mRandombarlayout.setVisibility(View.GONE);
		mShapelayout.setVisibility(View.GONE);
		mUncoverlayout.setVisibility(View.GONE);
		mCoverlayout.setVisibility(View.GONE);
		mCheckerboardlayout.setVisibility(View.GONE);
		mBlindsayout.setVisibility(View.GONE);
		mClocklayout.setVisibility(View.GONE);
		mRipplelayout.setVisibility(View.GONE);
		mGlitterlayout.setVisibility(View.GONE);
		mVortexlayout.setVisibility(View.GONE);
		mShredlayout.setVisibility(View.GONE);
		mSwitchlayout.setVisibility(View.GONE);
		mFliplayout.setVisibility(View.GONE);		
		mGallerylayout.setVisibility(View.GONE);
		mCubelayout.setVisibility(View.GONE);
		mDoorslayout.setVisibility(View.GONE);
		mBoxlayout.setVisibility(View.GONE);
		mZoomlayout.setVisibility(View.GONE);
		mPanlayout.setVisibility(View.GONE);
		mFerriswheellayout.setVisibility(View.GONE);
		mConveyorlayout.setVisibility(View.GONE);
		mRotatelayout.setVisibility(View.GONE);
		mWindowlayout.setVisibility(View.GONE);	
		mOrbitlayout.setVisibility(View.GONE);
		mFlythroughlayout.setVisibility(View.GONE);
		LinearLayout ntemp=null;
    		if(nEffectType!=35)
    		{
    			// The switch is on the button id found at EFFECT_BUTTONS[nEffectType], not on the
    			// index itself. Example: nEffectType 3 gives ico_slide_subtle_04, so the push
    			// group shows.
    			switch(EFFECT_BUTTONS[nEffectType])
        		{
        		case R.id.ico_slide_subtle_02:
        			mCutlayout.setVisibility(View.VISIBLE);
        			ntemp=mCutlayout;
        			break;
        		case R.id.ico_slide_subtle_03:
        			mFadelayout.setVisibility(View.VISIBLE);
        			ntemp=mFadelayout;
        			break;
        		case R.id.ico_slide_subtle_04:
        			mPushlayout.setVisibility(View.VISIBLE);
        			ntemp=mPushlayout;
        			break;
        		case R.id.ico_slide_subtle_05:
        			mWipelayout.setVisibility(View.VISIBLE);
        			ntemp=mWipelayout;
        			break;
        		case R.id.ico_slide_subtle_06:
        			mSplitlayout.setVisibility(View.VISIBLE);
        			ntemp=mSplitlayout;
        			break;
        		case R.id.ico_slide_subtle_07:
        			mReveallayout.setVisibility(View.VISIBLE);
        			ntemp=mReveallayout;
        			break;
        		case R.id.ico_slide_subtle_08:
        			mRandombarlayout.setVisibility(View.VISIBLE);
        			ntemp=mRandombarlayout;
        			break;
        		case R.id.ico_slide_subtle_09:
        			mShapelayout.setVisibility(View.VISIBLE);
        			ntemp=mShapelayout;
        			break;
        		case R.id.ico_slide_subtle_10:
        			mUncoverlayout.setVisibility(View.VISIBLE);
        			ntemp=mUncoverlayout;
        			break;
        		case R.id.ico_slide_subtle_11:
        			mCoverlayout.setVisibility(View.VISIBLE);
        			ntemp=mCoverlayout;
        			break;
        		case R.id.ico_slide_exciting_02:
        			mCheckerboardlayout.setVisibility(View.VISIBLE);
        			ntemp=mCheckerboardlayout;
        			break;
        		case R.id.ico_slide_exciting_03:
        			mBlindsayout.setVisibility(View.VISIBLE);
        			ntemp=mBlindsayout;
        			break;
        		case R.id.ico_slide_exciting_04:
        			mClocklayout.setVisibility(View.VISIBLE);
        			ntemp=mClocklayout;
        			break;
        		case R.id.ico_slide_exciting_05:
        			mRipplelayout.setVisibility(View.VISIBLE);
        			ntemp=mRipplelayout;
        			break;
        		case R.id.ico_slide_exciting_07:
        			mGlitterlayout.setVisibility(View.VISIBLE);
        			ntemp=mGlitterlayout;
        			break;
        		case R.id.ico_slide_exciting_08:
        			mVortexlayout.setVisibility(View.VISIBLE);
        			ntemp=mVortexlayout;
        			break;
        		case R.id.ico_slide_exciting_09:
        			mShredlayout.setVisibility(View.VISIBLE);
        			ntemp=mShredlayout;
        			break;
        		case R.id.ico_slide_exciting_10:
        			mSwitchlayout.setVisibility(View.VISIBLE);
        			ntemp=mSwitchlayout;
        			break;
        		case R.id.ico_slide_exciting_11:
        			mFliplayout.setVisibility(View.VISIBLE);
        			ntemp=mFliplayout;
        			break;
        		case R.id.ico_slide_exciting_12:
        			mGallerylayout.setVisibility(View.VISIBLE);
        			ntemp=mGallerylayout;
        			break;
        		case R.id.ico_slide_exciting_13:
        			mCubelayout.setVisibility(View.VISIBLE);
        			ntemp=mCubelayout;
        			break;
        		case R.id.ico_slide_exciting_14:
        			mDoorslayout.setVisibility(View.VISIBLE);
        			ntemp=mDoorslayout;
        			break;
        		case R.id.ico_slide_exciting_15:
        			mBoxlayout.setVisibility(View.VISIBLE);
        			ntemp=mBoxlayout;
        			break;
        		case R.id.ico_slide_exciting_16:
        			mZoomlayout.setVisibility(View.VISIBLE);
        			ntemp=mZoomlayout;
        			break;
        		case R.id.ico_slide_dynamic_01:
        			mPanlayout.setVisibility(View.VISIBLE);
        			ntemp=mPanlayout;
        			break;
        		case R.id.ico_slide_dynamic_02:
        			mFerriswheellayout.setVisibility(View.VISIBLE);
        			ntemp=mFerriswheellayout;
        			break;
        		case R.id.ico_slide_dynamic_03:
        			mConveyorlayout.setVisibility(View.VISIBLE);
        			ntemp=mConveyorlayout;
        			break;
        		case R.id.ico_slide_dynamic_04:
        			mRotatelayout.setVisibility(View.VISIBLE);
        			ntemp=mRotatelayout;
        			break;	
        		case R.id.ico_slide_dynamic_05:
        			mWindowlayout.setVisibility(View.VISIBLE);
        			ntemp=mWindowlayout;
        			break;
        		case R.id.ico_slide_dynamic_06:
        			mOrbitlayout.setVisibility(View.VISIBLE);
        			ntemp=mOrbitlayout;
        			break;
        		case R.id.ico_slide_dynamic_07:
        			mFlythroughlayout.setVisibility(View.VISIBLE);
        			ntemp=mFlythroughlayout;
        			break;
        		// Effects with no option group, subtle_01, subtle_12, exciting_01 and exciting_06,
        		// land here: the container is hidden again and chceck = 1 skips the scan, which
        		// would otherwise read a null ntemp.
        		default:
        			mOptionlaout.setVisibility(View.GONE);
        			chceck=1;
        		}
	    		// Takes the first selected child in child order; if no child is selected, nCurrent
	    		// keeps its earlier value.
	    		if(chceck ==0)
	    		for(int i=0;i<ntemp.getChildCount();i++)
	    		{
	    			if(ntemp.getChildAt(i).isSelected())
	    			{
	    				nCurrent=ntemp.getChildAt(i);
	    				break;
	    			}
	    		}
    		
    		}
    		
    	
    	else
    	{
    		mOptionlaout.setVisibility(View.GONE);
    	}
    }

    /**
     * Reverse of setOptionType: finds the option button for the pair nEffectType and nOptionType
     * and marks it. The effect picks the group because one code names different buttons in
     * different groups; option 3 is push_03 under effect 3 but wipe_01 under effect 4.
     */
    private void setOptionFromEngine()
    {
    	// Generated resource ids are never 0, so nTemp left at 0 means no pair matched and nothing
    	// is marked, as for effects 0, 11, 12 and 17, which have no case.
    	int nTemp =0;
    	switch(nEffectType)
    	{
    	// Case numbers are positions in EFFECT_BUTTONS: effect 1 is ico_slide_subtle_02, whose
    	// group setOptionLayout shows as cut.
    	case 1:
    		switch(nOptionType)
    		{
    		case 0:
    			nTemp = R.id.ico_ani_option_cut_01;
    			break;
    		case 2:
    			nTemp = R.id.ico_ani_option_cut_02;
    			break;			
    		}
    	break;
    	case 2:
    		switch(nOptionType)
    		{
    		case 1:
    			nTemp = R.id.ico_ani_option_fade_01;
    			break;
    		case 2:
    			nTemp = R.id.ico_ani_option_fade_02;
    			break;			
    		}
    	break;
    	case 3:
    		switch(nOptionType)
    		{
    		case 3:
    			nTemp = R.id.ico_ani_option_push_03;
    			break;
    		case 4:
    			nTemp = R.id.ico_ani_option_push_04;
    			break;			
    		case 5:
    			nTemp = R.id.ico_ani_option_push_02;
    			break;
    		case 6:
    			nTemp = R.id.ico_ani_option_push_01;
    			break;
    		}
    		break;
    	case 4:
    		switch(nOptionType)
    		{	
    		case 3:
    			nTemp = R.id.ico_ani_option_wipe_01;
    			break;
    		case 4:
    			nTemp = R.id.ico_ani_option_wipe_02;
    			break;
    		case 5:
    			nTemp = R.id.ico_ani_option_wipe_03;
    			break;
    		case 6:
    			nTemp = R.id.ico_ani_option_wipe_04;
    			break;
    		case 7:
    			nTemp = R.id.ico_ani_option_wipe_05;
    			break;
    		case 8:
    			nTemp = R.id.ico_ani_option_wipe_06;
    			break;
    		case 9:
    			nTemp = R.id.ico_ani_option_wipe_07;
    			break;
    		case 10:
    			nTemp = R.id.ico_ani_option_wipe_08;
    			break;
    		}
    	break;
    	case 5:
    		switch(nOptionType)
    		{
    		case 29:
    			nTemp = R.id.ico_ani_option_spilt_01;
    			break;
    		case 30:
    			nTemp = R.id.ico_ani_option_spilt_02;
    			break;	
    		case 31:
    			nTemp = R.id.ico_ani_option_spilt_03;
    			break;
    		case 28:
    			nTemp = R.id.ico_ani_option_spilt_04;
    			break;
    		}
    	break;
    	case 6:
    		switch(nOptionType)
    		{
    		case 14:
    			nTemp = R.id.ico_ani_option_reveal_01;
    			break;
    		case 15:
    			nTemp = R.id.ico_ani_option_reveal_02;
    			break;
    		case 16:
    			nTemp = R.id.ico_ani_option_reveal_03;
    			break;
    			
    		case 17:
    			nTemp = R.id.ico_ani_option_reveal_04;
    			break;
    		}
    	break;
    	case 7:
    		switch(nOptionType)
    		{
    		case 26:
    			nTemp = R.id.ico_ani_option_randombar_01;
    			break;
    		case 15:
    			nTemp = R.id.ico_ani_option_randombar_02;
    			break;		
    		}
    	break;
    	case 8:
    		switch(nOptionType)
    		{
    		case 40:
    			nTemp = R.id.ico_ani_option_shape_01;
    			break;
    		case 41:
    			nTemp = R.id.ico_ani_option_shape_02;
    			break;
    		case 42:
    			nTemp = R.id.ico_ani_option_shape_03;
    			break;
    		case 36:
    			nTemp = R.id.ico_ani_option_shape_04;
    			break;
    		case 37:
    			nTemp = R.id.ico_ani_option_shape_05;
    			break;
    		}
    	break;
    	case 9:
    		switch(nOptionType)
    		{
    		case 3:
    			nTemp = R.id.ico_ani_option_uncover_01;
    			break;
    		case 4:
    			nTemp = R.id.ico_ani_option_uncover_02;
    			break;
    		case 5:
    			nTemp = R.id.ico_ani_option_uncover_03;
    			break;
    		case 6:
    			nTemp = R.id.ico_ani_option_uncover_04;
    			break;
    		case 7:
    			nTemp = R.id.ico_ani_option_uncover_05;
    			break;
    		case 8:
    			nTemp = R.id.ico_ani_option_uncover_06;
    			break;
    		case 9:
    			nTemp = R.id.ico_ani_option_uncover_07;
    			break;
    		case 10:
    			nTemp = R.id.ico_ani_option_uncover_08;
    			break;
    		}
    	break;
    	case 10:
    		switch(nOptionType)
    		{
    		case 3:
    			nTemp = R.id.ico_ani_option_cover_01;
    			break;
    		case 4:
    			nTemp = R.id.ico_ani_option_cover_02;
    			break;
    		case 5:
    			nTemp = R.id.ico_ani_option_cover_03;
    			break;
    		case 6:
    			nTemp = R.id.ico_ani_option_cover_04;
    			break;
    		case 7:
    			nTemp = R.id.ico_ani_option_cover_05;
    			break;
    		case 8:
    			nTemp = R.id.ico_ani_option_cover_06;
    			break;
    		case 9:
    			nTemp = R.id.ico_ani_option_cover_07;
    			break;
    		case 10:
    			nTemp = R.id.ico_ani_option_cover_08;
    			break;
    		}
    	break;
    	case 13: // checkboard
    		switch(nOptionType)
    		{
    		case 5:
    			nTemp = R.id.ico_ani_option_checkerboard_01;
    			break;
    		case 4:
    			nTemp = R.id.ico_ani_option_checkerboard_02;
    			break;
    		}
    	break;
    	case 14:
    		switch(nOptionType)
    		{
    		case 26:
    			nTemp = R.id.ico_ani_option_blinds_01;
    			break;
    		case 27:
    			nTemp = R.id.ico_ani_option_blinds_02;
    			break;
    		}
    		// falls through to the clock options
    	case 15:
    		switch(nOptionType)
    		{
    		case 43:
    			nTemp = R.id.ico_ani_option_clock_01;
    			break;
    		case 44:
    			nTemp = R.id.ico_ani_option_clock_02;
    			break;
    		case 45:
    			nTemp = R.id.ico_ani_option_clock_03;
    			break;
    		}
    	break;
    	case 16:
    		switch(nOptionType)
    		{
    		case 11:
    			nTemp = R.id.ico_ani_option_ripple_01;
    			break;
    		case 10:
    			nTemp = R.id.ico_ani_option_ripple_02;
    			break;
    		case 8:
    			nTemp = R.id.ico_ani_option_ripple_03;
    			break;
    		case 7:
    			nTemp = R.id.ico_ani_option_ripple_04;
    			break;
    		case 9:
    			nTemp = R.id.ico_ani_option_ripple_05;
    			break;
    		}
    	break;
    	case 18:
    		switch(nOptionType)
    		{
    		case 21:
    			nTemp = R.id.ico_ani_option_glitter_01;
    			break;
    		case 19:
    			nTemp = R.id.ico_ani_option_glitter_02;
    			break;
    		case 18:
    			nTemp = R.id.ico_ani_option_glitter_03;
    			break;
    		case 20:
    			nTemp = R.id.ico_ani_option_glitter_04;
    			break;
    		case 25:
    			nTemp = R.id.ico_ani_option_glitter_05;
    			break;
    		case 23:
    			nTemp = R.id.ico_ani_option_glitter_06;
    			break;
    		case 22:
    			nTemp = R.id.ico_ani_option_glitter_07;
    			break;
    		case 24:
    			nTemp = R.id.ico_ani_option_glitter_08;
    			break;
    		}
    	break;
    	case 19:
    		switch(nOptionType)
    		{
    		case 5:
    			nTemp = R.id.ico_ani_option_vortex_01;
    			break;
    		case 4:
    			nTemp = R.id.ico_ani_option_vortex_02;
    			break;
    		case 3:
    			nTemp = R.id.ico_ani_option_vortex_03;
    			break;
    		case 6:
    			nTemp = R.id.ico_ani_option_vortex_04;
    			break;
    		}
    	break;
    	case 20:
    		switch(nOptionType)
    		{
    		case 32:
    			nTemp = R.id.ico_ani_option_shred_01;
    			break;
    		case 33:
    			nTemp = R.id.ico_ani_option_shred_02;
    			break;
    		case 34:
    			nTemp = R.id.ico_ani_option_shred_03;
    			break;
    		case 35:
    			nTemp = R.id.ico_ani_option_shred_04;
    			break;
    		}
    	break;
    	case 21:
    		switch(nOptionType)
    		{
    		case 12:
    			nTemp = R.id.ico_ani_option_switch_01;
    			break;
    		case 13:
    			nTemp = R.id.ico_ani_option_switch_02;
    			break;
    		}
    	break;
    	case 22:
    		switch(nOptionType)
    		{
    		case 12:
    			nTemp = R.id.ico_ani_option_flip_01;
    			break;
    		case 13:
    			nTemp = R.id.ico_ani_option_flip_02;
    			break;		
    		}
    	break;
    	case 23:
    		switch(nOptionType)
    		{
    		case 3:
    			nTemp = R.id.ico_ani_option_gallery_01;
    			break;
    		case 5:
    			nTemp = R.id.ico_ani_option_gallery_02;
    			break;
    		}
    	break;
    	// Cube, box, rotate and orbit store codes in reverse button order, code 4 for the _04
    	// button and code 6 for the _02 button, matching setOptionType.
    	case 24:
    		switch(nOptionType)
    		{
    		case 3:
    			nTemp = R.id.ico_ani_option_cube_01;
    			break;
    		case 4:
    			nTemp = R.id.ico_ani_option_cube_04;
    			break;
    		case 5:
    			nTemp = R.id.ico_ani_option_cube_03;
    			break;
    		case 6:
    			nTemp = R.id.ico_ani_option_cube_02;
    			break;		
    		}
    	break;
    	case 25:
    		switch(nOptionType)
    		{
    		case 26:
    			nTemp = R.id.ico_ani_option_doors_01;
    			break;
    		case 27:
    			nTemp = R.id.ico_ani_option_doors_02;
    			break;	
    		}
    	break;
    	case 26:
    		switch(nOptionType)
    		{
    		case 3:
    			nTemp = R.id.ico_ani_option_box_01;
    			break;
    		case 4:
    			nTemp = R.id.ico_ani_option_box_04;
    			break;
    		case 5:
    			nTemp = R.id.ico_ani_option_box_03;
    			break;
    		case 6:
    			nTemp = R.id.ico_ani_option_box_02;
    			break;	
    		}
    	break;
    	case 27:
    		switch(nOptionType)
    		{
    		case 36:
    			nTemp = R.id.ico_ani_option_zoom_01;
    			break;
    		case 37:
    			nTemp = R.id.ico_ani_option_zoom_02;
    			break;	
    		}
    	break;
    	// Pan follows the push mapping: code 6 is pan_01, 5 is pan_02, 3 is pan_03 and 4 is
    	// pan_04, as in setOptionType.
    	case 28:
    		switch(nOptionType)
    		{
    		case 3:
    			nTemp = R.id.ico_ani_option_pan_03;
    			break;
    		case 4:
    			nTemp = R.id.ico_ani_option_pan_04;
    			break;
    		case 5:
    			nTemp = R.id.ico_ani_option_pan_02;
    			break;
    		case 6:
    			nTemp = R.id.ico_ani_option_pan_01;
    			break;	
    		}
    	break;
    	case 29:
    		switch(nOptionType)
    		{
    		case 3:
    			nTemp = R.id.ico_ani_option_ferriswheel_01;
    			break;
    		case 5:
    			nTemp = R.id.ico_ani_option_ferriswheel_02;
    			break;
    		}
    	break;
    	case 30:
    		switch(nOptionType)
    		{
    		case 3:
    			nTemp = R.id.ico_ani_option_conveyor_01;
    			break;
    		case 5:
    			nTemp = R.id.ico_ani_option_conveyor_02;
    			break;					
    		}
    	break;
    	case 31:
    		switch(nOptionType)
    		{
    		case 3:
    			nTemp = R.id.ico_ani_option_rotate_01;
    			break;
    		case 4:
    			nTemp = R.id.ico_ani_option_rotate_04;
    			break;
    		case 5:
    			nTemp = R.id.ico_ani_option_rotate_03;
    			break;
    		case 6:
    			nTemp = R.id.ico_ani_option_rotate_02;
    			break;
    		}
    	break;
    	case 32:
    		switch(nOptionType)
    		{
    		case 26:
    			nTemp = R.id.ico_ani_option_window_01;
    			break;
    		case 27:
    			nTemp = R.id.ico_ani_option_window_02;
    			break;	
    		}
    	break;
    	case 33:
    		switch(nOptionType)
    		{
    		case 3:
    			nTemp = R.id.ico_ani_option_orbit_01;
    			break;
    		case 4:
    			nTemp = R.id.ico_ani_option_orbit_04;
    			break;
    		case 5:
    			nTemp = R.id.ico_ani_option_orbit_03;
    			break;
    		case 6:
    			nTemp = R.id.ico_ani_option_orbit_02;
    			break;
    		}
    	break;
    	case 34:
    		switch(nOptionType)
    		{
    		case 36:
    			nTemp = R.id.ico_ani_option_flythrough_01;
    			break;
    		case 37:
    			nTemp = R.id.ico_ani_option_flythrough_02;
    			break;	
    		case 38:
    			nTemp = R.id.ico_ani_option_flythrough_03;
    			break;
    		case 39:
    			nTemp = R.id.ico_ani_option_flythrough_04;
    			break;		
    		}
    	break;
    	default:
    		break;
    	}
    	if(nTemp!=0)
    	{
	    	ImageButton btn2 = (ImageButton)findViewById(nTemp);
			btn2.setSelected(true);
    	}
    	
    	
    }
	/**
	 * 컨드롤 레이어 생성 및 초기화 
	 */
	private void InitLayer()
	{
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 148);
		mActionTitleBar.setTitle(R.string.slide_show_transition_layout);
		mActionTitleBar.changeActionTitleBarHeight();
		mActionTitleBar.show();
		
		
		// All later engine calls go through this shared interface; registering this activity lets
		// engine callbacks such as OnDrawBitmap and OnPptSlideShowEffectEnd reach it.
		mEvInterface = EvInterface.getInterface();

		// Listener를 설정한다.
		mEvInterface.ISetListener( this, null, null, this, null, null );			
		
		
		// The starting page is the engine's current page and is read before the page buttons'
		// visibility is set below.
		mSlideShowStartPage = mEvInterface.IGetConfig().nCurPage;
			mSubtle= (Button) findViewById(R.id.slide_transition_subtle);
	    	mExciting= (Button) findViewById(R.id.slide_transition_exciting);
	    	mDynamic= (Button) findViewById(R.id.slide_transition_dynamic);


		 subtle_01 = (ImageButton) findViewById(R.id.ico_slide_subtle_01);
		 subtle_02 = (ImageButton) findViewById(R.id.ico_slide_subtle_02);
		 subtle_03 = (ImageButton) findViewById(R.id.ico_slide_subtle_03);
		 subtle_04 = (ImageButton) findViewById(R.id.ico_slide_subtle_04);
		 subtle_05 = (ImageButton) findViewById(R.id.ico_slide_subtle_05);
		 subtle_06 = (ImageButton) findViewById(R.id.ico_slide_subtle_06);
		 subtle_07 = (ImageButton) findViewById(R.id.ico_slide_subtle_07);
		 subtle_08 = (ImageButton) findViewById(R.id.ico_slide_subtle_08);
		 subtle_09 = (ImageButton) findViewById(R.id.ico_slide_subtle_09);
		 subtle_10		 = (ImageButton) findViewById(R.id.ico_slide_subtle_10);
		 subtle_11 = (ImageButton) findViewById(R.id.ico_slide_subtle_11);
		 subtle_12 = (ImageButton) findViewById(R.id.ico_slide_subtle_12);
		 exciting_01 = (ImageButton) findViewById(R.id.ico_slide_exciting_01);
		 exciting_02 = (ImageButton) findViewById(R.id.ico_slide_exciting_02);
		 exciting_03 = (ImageButton) findViewById(R.id.ico_slide_exciting_03);
		 exciting_04 = (ImageButton) findViewById(R.id.ico_slide_exciting_04);
		 exciting_05 = (ImageButton) findViewById(R.id.ico_slide_exciting_05);
		 exciting_06 = (ImageButton) findViewById(R.id.ico_slide_exciting_06);
		 exciting_07 = (ImageButton) findViewById(R.id.ico_slide_exciting_07);
		 exciting_08 = (ImageButton) findViewById(R.id.ico_slide_exciting_08);
		 exciting_09 = (ImageButton) findViewById(R.id.ico_slide_exciting_09);
		 exciting_10	 = (ImageButton) findViewById(R.id.ico_slide_exciting_10);
		 exciting_11 = (ImageButton) findViewById(R.id.ico_slide_exciting_11);
		 exciting_12		 = (ImageButton) findViewById(R.id.ico_slide_exciting_12);
		 exciting_13 = (ImageButton) findViewById(R.id.ico_slide_exciting_13);
		 exciting_14 = (ImageButton) findViewById(R.id.ico_slide_exciting_14);
		 exciting_15 = (ImageButton) findViewById(R.id.ico_slide_exciting_15);
		 exciting_16 = (ImageButton) findViewById(R.id.ico_slide_exciting_16);
		 dynamic_01 = (ImageButton) findViewById(R.id.ico_slide_dynamic_01);
		 dynamic_02 = (ImageButton) findViewById(R.id.ico_slide_dynamic_02);
		 dynamic_03 = (ImageButton) findViewById(R.id.ico_slide_dynamic_03);
		 dynamic_04	 = (ImageButton) findViewById(R.id.ico_slide_dynamic_04);
		 dynamic_05 = (ImageButton) findViewById(R.id.ico_slide_dynamic_05);
		 dynamic_06 = (ImageButton) findViewById(R.id.ico_slide_dynamic_06);
		 dynamic_07	= (ImageButton) findViewById(R.id.ico_slide_dynamic_07);
		 cut_01		 = (ImageButton) findViewById(R.id.ico_ani_option_cut_01);
		 cut_02 = (ImageButton) findViewById(R.id.ico_ani_option_cut_02);
		 fade_01 = (ImageButton) findViewById(R.id.ico_ani_option_fade_01);
		 fade_02 = (ImageButton) findViewById(R.id.ico_ani_option_fade_02);
		 push_01 = (ImageButton) findViewById(R.id.ico_ani_option_push_01);
		 push_02 = (ImageButton) findViewById(R.id.ico_ani_option_push_02);
		 push_03 = (ImageButton) findViewById(R.id.ico_ani_option_push_03);
		 push_04 = (ImageButton) findViewById(R.id.ico_ani_option_push_04);
		 wipe_01 = (ImageButton) findViewById(R.id.ico_ani_option_wipe_01);
		 wipe_02 = (ImageButton) findViewById(R.id.ico_ani_option_wipe_02);
		 wipe_03 = (ImageButton) findViewById(R.id.ico_ani_option_wipe_03);
		 wipe_04 = (ImageButton) findViewById(R.id.ico_ani_option_wipe_04);
		 wipe_05 = (ImageButton) findViewById(R.id.ico_ani_option_wipe_05);
		 wipe_06 = (ImageButton) findViewById(R.id.ico_ani_option_wipe_06);
		 wipe_07 = (ImageButton) findViewById(R.id.ico_ani_option_wipe_07);
		 wipe_08 = (ImageButton) findViewById(R.id.ico_ani_option_wipe_08);
		 spilt_01 = (ImageButton) findViewById(R.id.ico_ani_option_spilt_01);
		 spilt_02 = (ImageButton) findViewById(R.id.ico_ani_option_spilt_02);
		 spilt_03 = (ImageButton) findViewById(R.id.ico_ani_option_spilt_03);
		 spilt_04 = (ImageButton) findViewById(R.id.ico_ani_option_spilt_04);
		 reveal_01 = (ImageButton) findViewById(R.id.ico_ani_option_reveal_01);
		 reveal_02 = (ImageButton) findViewById(R.id.ico_ani_option_reveal_02);
		 reveal_03 = (ImageButton) findViewById(R.id.ico_ani_option_reveal_03);
		 reveal_04 = (ImageButton) findViewById(R.id.ico_ani_option_reveal_04);
		 randombar_01 = (ImageButton) findViewById(R.id.ico_ani_option_randombar_01);
		 randombar_02 = (ImageButton) findViewById(R.id.ico_ani_option_randombar_02);
		 shape_01 = (ImageButton) findViewById(R.id.ico_ani_option_shape_01);
		 shape_02 = (ImageButton) findViewById(R.id.ico_ani_option_shape_02);
		 shape_03 = (ImageButton) findViewById(R.id.ico_ani_option_shape_03);
		 shape_04 = (ImageButton) findViewById(R.id.ico_ani_option_shape_04);
		 shape_05 = (ImageButton) findViewById(R.id.ico_ani_option_shape_05);
		 uncover_01 = (ImageButton) findViewById(R.id.ico_ani_option_uncover_01);
		 uncover_02 = (ImageButton) findViewById(R.id.ico_ani_option_uncover_02);
		 uncover_03 = (ImageButton) findViewById(R.id.ico_ani_option_uncover_03);
		 uncover_04 = (ImageButton) findViewById(R.id.ico_ani_option_uncover_04);
		 uncover_05 = (ImageButton) findViewById(R.id.ico_ani_option_uncover_05);
		 uncover_06 = (ImageButton) findViewById(R.id.ico_ani_option_uncover_06);
		 uncover_07 = (ImageButton) findViewById(R.id.ico_ani_option_uncover_07);
		 uncover_08 = (ImageButton) findViewById(R.id.ico_ani_option_uncover_08);
		 cover_01 = (ImageButton) findViewById(R.id.ico_ani_option_cover_01);
		 cover_02 = (ImageButton) findViewById(R.id.ico_ani_option_cover_02);
		 cover_03	 = (ImageButton) findViewById(R.id.ico_ani_option_cover_03);
		 cover_04 = (ImageButton) findViewById(R.id.ico_ani_option_cover_04);
		 cover_05 = (ImageButton) findViewById(R.id.ico_ani_option_cover_05);
		 cover_06 = (ImageButton) findViewById(R.id.ico_ani_option_cover_06);
		 cover_07	 = (ImageButton) findViewById(R.id.ico_ani_option_cover_07);
		 cover_08 = (ImageButton) findViewById(R.id.ico_ani_option_cover_08);
		 checkerboard_01 = (ImageButton) findViewById(R.id.ico_ani_option_checkerboard_01);
		 checkerboard_02 = (ImageButton) findViewById(R.id.ico_ani_option_checkerboard_02);
		 blinds_01 = (ImageButton) findViewById(R.id.ico_ani_option_blinds_01);
		 blinds_02 = (ImageButton) findViewById(R.id.ico_ani_option_blinds_02);
		 clock_01 = (ImageButton) findViewById(R.id.ico_ani_option_clock_01);
		 clock_02 = (ImageButton) findViewById(R.id.ico_ani_option_clock_02);
		 clock_03 = (ImageButton) findViewById(R.id.ico_ani_option_clock_03);
		 ripple_01 = (ImageButton) findViewById(R.id.ico_ani_option_ripple_01);
		 ripple_02 = (ImageButton) findViewById(R.id.ico_ani_option_ripple_02);
		 ripple_03 = (ImageButton) findViewById(R.id.ico_ani_option_ripple_03);
		 ripple_04 = (ImageButton) findViewById(R.id.ico_ani_option_ripple_04);
		 ripple_05 = (ImageButton) findViewById(R.id.ico_ani_option_ripple_05);
		 glitter_01 = (ImageButton) findViewById(R.id.ico_ani_option_glitter_01);
		 glitter_02 = (ImageButton) findViewById(R.id.ico_ani_option_glitter_02);
		 glitter_03 = (ImageButton) findViewById(R.id.ico_ani_option_glitter_03);
		 glitter_04 = (ImageButton) findViewById(R.id.ico_ani_option_glitter_04);
		 glitter_05 = (ImageButton) findViewById(R.id.ico_ani_option_glitter_05);
		 glitter_06 = (ImageButton) findViewById(R.id.ico_ani_option_glitter_06);
		 glitter_07 = (ImageButton) findViewById(R.id.ico_ani_option_glitter_07);
		 glitter_08 = (ImageButton) findViewById(R.id.ico_ani_option_glitter_08);
		 vortex_01 = (ImageButton) findViewById(R.id.ico_ani_option_vortex_01);
		 vortex_02 = (ImageButton) findViewById(R.id.ico_ani_option_vortex_02);
		 vortex_03 = (ImageButton) findViewById(R.id.ico_ani_option_vortex_03);
		 vortex_04 = (ImageButton) findViewById(R.id.ico_ani_option_vortex_04);
		 shred_01 = (ImageButton) findViewById(R.id.ico_ani_option_shred_01);
		 shred_02 = (ImageButton) findViewById(R.id.ico_ani_option_shred_02);
		 shred_03 = (ImageButton) findViewById(R.id.ico_ani_option_shred_03);
		 shred_04 = (ImageButton) findViewById(R.id.ico_ani_option_shred_04);
		 switch_01 = (ImageButton) findViewById(R.id.ico_ani_option_switch_01);
		 switch_02 = (ImageButton) findViewById(R.id.ico_ani_option_switch_02);
		 flip_01 = (ImageButton) findViewById(R.id.ico_ani_option_flip_01);
		 flip_02 = (ImageButton) findViewById(R.id.ico_ani_option_flip_02);
		 gallery_01 = (ImageButton) findViewById(R.id.ico_ani_option_gallery_01);
		 gallery_02 = (ImageButton) findViewById(R.id.ico_ani_option_gallery_02);
		 cube_01 = (ImageButton) findViewById(R.id.ico_ani_option_cube_01);
		 cube_02 = (ImageButton) findViewById(R.id.ico_ani_option_cube_02);
		 cube_03 = (ImageButton) findViewById(R.id.ico_ani_option_cube_03);
		 cube_04 = (ImageButton) findViewById(R.id.ico_ani_option_cube_04);
		 doors_01 = (ImageButton) findViewById(R.id.ico_ani_option_doors_01);
		 doors_02 = (ImageButton) findViewById(R.id.ico_ani_option_doors_02);
		 box_01 = (ImageButton) findViewById(R.id.ico_ani_option_box_01);
		 box_02 = (ImageButton) findViewById(R.id.ico_ani_option_box_02);
		 box_03 = (ImageButton) findViewById(R.id.ico_ani_option_box_03);
		 box_04 = (ImageButton) findViewById(R.id.ico_ani_option_box_04);
		 zoom_01 = (ImageButton) findViewById(R.id.ico_ani_option_zoom_01);
		 zoom_02 = (ImageButton) findViewById(R.id.ico_ani_option_zoom_02);
		 pan_01 = (ImageButton) findViewById(R.id.ico_ani_option_pan_01);
		 pan_02 = (ImageButton) findViewById(R.id.ico_ani_option_pan_02);
		 pan_03 = (ImageButton) findViewById(R.id.ico_ani_option_pan_03);
		 pan_04 = (ImageButton) findViewById(R.id.ico_ani_option_pan_04);
		 ferriswheel_01 = (ImageButton) findViewById(R.id.ico_ani_option_ferriswheel_01);
		 ferriswheel_02 = (ImageButton) findViewById(R.id.ico_ani_option_ferriswheel_02);
		 conveyor_01 = (ImageButton) findViewById(R.id.ico_ani_option_conveyor_01);
		 conveyor_02 = (ImageButton) findViewById(R.id.ico_ani_option_conveyor_02);
		 rotate_01 = (ImageButton) findViewById(R.id.ico_ani_option_rotate_01);
		 rotate_02 = (ImageButton) findViewById(R.id.ico_ani_option_rotate_02);
		 rotate_03 = (ImageButton) findViewById(R.id.ico_ani_option_rotate_03);
		 rotate_04 = (ImageButton) findViewById(R.id.ico_ani_option_rotate_04);
		 window_01 = (ImageButton) findViewById(R.id.ico_ani_option_window_01);
		 window_02 = (ImageButton) findViewById(R.id.ico_ani_option_window_02);
		 orbit_01 = (ImageButton) findViewById(R.id.ico_ani_option_orbit_01);
		 orbit_02 = (ImageButton) findViewById(R.id.ico_ani_option_orbit_02);
		 orbit_03 = (ImageButton) findViewById(R.id.ico_ani_option_orbit_03);
		 orbit_04 = (ImageButton) findViewById(R.id.ico_ani_option_orbit_04);
		 flythrough_01 = (ImageButton) findViewById(R.id.ico_ani_option_flythrough_01);
		 flythrough_02 = (ImageButton) findViewById(R.id.ico_ani_option_flythrough_02);
		 flythrough_03 = (ImageButton) findViewById(R.id.ico_ani_option_flythrough_03);
		 flythrough_04 = (ImageButton) findViewById(R.id.ico_ani_option_flythrough_04);

		mNextbtn  = (ImageButton) findViewById(R.id.slide_next_btn);
		mPrebtn  = (ImageButton) findViewById(R.id.slide_previous_btn);
		mPageNum  = (TextView) findViewById(R.id.slide_preview_pagenum);
		// These two checks are independent, so a one-page document hides both buttons here, unlike
		// pageClicks, which picks one branch.
		if(mSlideShowStartPage==1)
    	mPrebtn.setVisibility(View.GONE);
    	if(mSlideShowStartPage==mEvInterface.IGetConfig().nTotalPages)
    	mNextbtn.setVisibility(View.GONE);
		mClick= (RadioButton) findViewById(R.id.slide_transition_effec1);
    	mDelay= (RadioButton) findViewById(R.id.slide_transition_effec2);
    	mAlleffct= (Button) findViewById(R.id.slide_transition_effec_all);
    	mSubtle= (Button) findViewById(R.id.slide_transition_subtle);
    	mExciting= (Button) findViewById(R.id.slide_transition_exciting);
    	mDynamic= (Button) findViewById(R.id.slide_transition_dynamic);
    	mSubtlelayout  = (LinearLayout) findViewById(R.id.slide_subtle_layout);
    	mExcitinglayout  = (LinearLayout) findViewById(R.id.slide_exciting_layout);
    	mDynamiclayout  = (LinearLayout) findViewById(R.id.slide_dynamic_layout);
    	mOptionlaout = (LinearLayout) findViewById(R.id.slide_transition_option_layout);

    	mCutlayout = (LinearLayout) findViewById(R.id.ico_ani_option_cut_layout);
		mFadelayout = (LinearLayout) findViewById(R.id.ico_ani_option_fade_layout);
		mPushlayout = (LinearLayout) findViewById(R.id.ico_ani_option_push_layout);
		mWipelayout = (LinearLayout) findViewById(R.id.ico_ani_option_wipe_layout);
		mSplitlayout = (LinearLayout) findViewById(R.id.ico_ani_option_split_layout);
		mReveallayout = (LinearLayout) findViewById(R.id.ico_ani_option_reveal_layout);
		mRandombarlayout = (LinearLayout) findViewById(R.id.ico_ani_option_randombar_layout);
		mShapelayout = (LinearLayout) findViewById(R.id.ico_ani_option_shape_layout);
		mUncoverlayout = (LinearLayout) findViewById(R.id.ico_ani_option_uncover_layout);
		mCoverlayout = (LinearLayout) findViewById(R.id.ico_ani_option_cover_layout);
		mCheckerboardlayout = (LinearLayout) findViewById(R.id.ico_ani_option_checkerboard_layout);
		mBlindsayout = (LinearLayout) findViewById(R.id.ico_ani_option_blinds_layout);
		mClocklayout = (LinearLayout) findViewById(R.id.ico_ani_option_clock_layout);
		mRipplelayout = (LinearLayout) findViewById(R.id.ico_ani_option_ripple_layout);
		mGlitterlayout = (LinearLayout) findViewById(R.id.ico_ani_option_glitter_layout);
		mVortexlayout = (LinearLayout) findViewById(R.id.ico_ani_option_vortex_layout);
		mShredlayout = (LinearLayout) findViewById(R.id.ico_ani_option_shred_layout);
		mSwitchlayout = (LinearLayout) findViewById(R.id.ico_ani_option_switch_layout);
		mFliplayout = (LinearLayout) findViewById(R.id.ico_ani_option_flip_layout);		
		mGallerylayout = (LinearLayout) findViewById(R.id.ico_ani_option_gallery_layout);
		mCubelayout = (LinearLayout) findViewById(R.id.ico_ani_option_cube_layout);
		mDoorslayout = (LinearLayout) findViewById(R.id.ico_ani_option_doors_layout);
		mBoxlayout = (LinearLayout) findViewById(R.id.ico_ani_option_box_layout);
		mZoomlayout = (LinearLayout) findViewById(R.id.ico_ani_option_zoom_layout);
		mPanlayout = (LinearLayout) findViewById(R.id.ico_ani_option_pan_layout);
		mFerriswheellayout = (LinearLayout) findViewById(R.id.ico_ani_option_ferriswheel_layout);
		mConveyorlayout = (LinearLayout) findViewById(R.id.ico_ani_option_conveyor_layout);
		mRotatelayout = (LinearLayout) findViewById(R.id.ico_ani_option_rotate_layout);
		mWindowlayout = (LinearLayout) findViewById(R.id.ico_ani_option_window_layout);	
		mOrbitlayout = (LinearLayout) findViewById(R.id.ico_ani_option_orbit_layout);
		mFlythroughlayout = (LinearLayout) findViewById(R.id.ico_ani_option_flythrough_layout);
				
		mSlideGLImage = (SlideShowGLSurfaceView) findViewById(R.id.slide_preview_gl_image);
		mSlideImage = (SlideShowSurfaceView) findViewById(R.id.slide_preview_image);
		
		// The surface view is layered over the GL view and starts invisible, so the GL preview is
		// seen until setViewMode(false) or MSG_START_SLIDE_SHOW reveals it.
		mSlideImage.setZOrderMediaOverlay(true);
		mSlideImage.setVisibility(View.INVISIBLE);
		
		// Both preview views get the engine interface and their listeners; the renderer listener's
		// onStart is where the engine slide show is started and mSlideArea is first filled.
		mSlideGLImage.setEvInterface(mEvInterface);
		mSlideGLImage.setSlideShowSurfaceViewListener(mSlideShowGLSurfaceViewListener);
		
		mSlideImage.setEvInterface(mEvInterface);
		mSlideImage.setSlideShowSurfaceViewListener(mSlideShowSurfaceViewListener);
		
		mSlideGLImage.myRenderer.setSlideShowGLRendererListener(mSlideShowGLRendererListener);
		

		
	}

	public int getTranstionInfo()
	{
		// Copies the six transition values for mSlideShowStartPage from the engine into the fields
		// and returns the option code.
		final EV.SLIDE_TRANSITION_INFO data =  mEvInterface.IGetSlideShowEffect( mSlideShowStartPage);
		nEffectType = data.nEffectType;
		nOptionType = data.nOptionType;
		bAdvClick = data.bAdvClick;
		nDuration= data.nDuration;
		nAdvTime = data.nAdvTime;
		bAdvTime= data.bAdvTime;
		return nOptionType;	
	}
	
	public void actionTitleBarButtonClick()
	{
		// Saves the current settings, then opens SlidePreviewActivity at this page with the
		// current orientation under request code 45.
		mEvInterface.ISetSlideShowEffect(mSlideShowStartPage, nEffectType, nOptionType, nDuration, bAdvClick, bAdvTime, nAdvTime);
		Intent intent = new Intent(this, SlidePreviewActivity.class);
		intent.putExtra("START_PAGE_NUM", mSlideShowStartPage);
		intent.putExtra("ORIENTATION" , getOrientation());
		startActivityForResult(intent, 45);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 45 ends this screen with RESULT_OK whatever the preview's result code; other
		// request codes only reach the base class.
		if(requestCode == 45)
		{
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	public void setChecked()
	{
		// Both buttons are cleared first, then each is checked only when its flag equals exactly
		// 1, so 0 or any other value leaves it unchecked.
		mClick.setChecked(false);
		mDelay.setChecked(false);
		if(bAdvClick==1)
			mClick.setChecked(true);
		if(bAdvTime==1)
			mDelay.setChecked(true);
	}
	
	@Override
	public void onBackPressed() {
		// Stops a running GL preview and brings the surface view back before the activity finishes
		// with RESULT_OK and an empty intent.
		if(mSlideGLImage.getVisibility()==View.VISIBLE)
		{
			mEvInterface.SyncStopSlideEffect();
			setViewMode(false);
		}
		mbFinish = true;
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}	

	public void onChecked(View v)
	{
		// Handles the apply-to-all button and both radio buttons; a running GL preview is stopped
		// and the surface view brought forward before any setting changes.
		if(mSlideGLImage.getVisibility()==View.VISIBLE)
		{
			mEvInterface.SyncStopSlideEffect();
			setViewMode(false);
		}
		switch(v.getId())
    	{
    	case R.id.slide_transition_effec_all:
    		// Writes the current settings with ALL_EFFECT in the page argument instead of
    		// mSlideShowStartPage.
    		mEvInterface.ISetSlideShowEffect(ALL_EFFECT, nEffectType, nOptionType, nDuration, bAdvClick, bAdvTime, nAdvTime);
    		break;
    	case R.id.slide_transition_effec1:
    		// The tap toggles the stored flag instead of reading the radio button: 1 becomes 0 and
    		// unchecked, any other value becomes 1 and checked, then the result is written for the
    		// current page.
    		if(bAdvClick==1)
    		{
    			mClick.setChecked(false);
    			bAdvClick=0;
    		}
    		else
    		{
    			mClick.setChecked(true);
    			bAdvClick=1;
    		}
    		mEvInterface.ISetSlideShowEffect(mSlideShowStartPage, nEffectType, nOptionType, nDuration, bAdvClick, bAdvTime, nAdvTime);
    		break;
    	case R.id.slide_transition_effec2:
    		// Turning the delay on sets nAdvTime to 5000 together with the flag, turning it off
    		// sets both to 0; the new values are written for the current page only.
    		if(bAdvTime==1)
    		{
    			mDelay.setChecked(false);
    			bAdvTime=0;
    			nAdvTime=0;
    		}
    		else
    		{
    			mDelay.setChecked(true);
    			bAdvTime=1;
    			nAdvTime=5000;
    		}    		
    		mEvInterface.ISetSlideShowEffect(mSlideShowStartPage, nEffectType, nOptionType, nDuration, bAdvClick, bAdvTime, nAdvTime);
    		break;
    		default:
    	}
	}

	@Override
	public void onLocaleChange(int nLocale) {
		int count=0;
        // Reloads every label from string resources after a language change. OPTION_TEXT and
        // OPTION_TEXT_STR are walked in step by count, so entry i of one must be the label for
        // entry i of the other.
        for( int nTemp : OPTION_TEXT )
        {
                TextView mEditText = (TextView)findViewById(nTemp);
                mEditText.setText(OPTION_TEXT_STR[count]);
                count++;   
        }
        mSubtle.setText(R.string.slide_show_transition_title);
        mExciting.setText(R.string.slide_show_transition_title2);
        mDynamic.setText(R.string.slide_show_transition_title3);
        mClick.setText(R.string.slide_show_transition_effect_1);
        mDelay.setText(R.string.slide_show_transition_effect_2);
        mAlleffct.setText(R.string.slide_show_transition_effect_all);
    	TextView titleText1 = (TextView)findViewById(R.id.ico_slide_transition_title_txt);
		// findViewById returns null when the id is absent from the inflated layout, so this label
		// is only updated when present.
		if(titleText1!=null){
			titleText1.setText(R.string.slide_show_transition_option);
		}
		
        super.onLocaleChange(nLocale);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Lets the shared number popup react to the configuration change before the base class
		// handles it.
		CommonNumberInputPopupWindow.configurationChanged();
		super.onConfigurationChanged(newConfig);
	}
	
	protected void setViewMode(final boolean isUseGLES) 
	{
		// Acts only when the requested mode differs from m_bIsUseGLES. Going to GL hides the
		// overlay surface view; going back shows it and redraws its contents from the engine.
		if (m_bIsUseGLES != isUseGLES)
		{
			m_bIsUseGLES = isUseGLES;
			if (m_bIsUseGLES) // opengl
			{
				mSlideImage.setVisibility(View.INVISIBLE);
			}
			else // graphic
			{
				mSlideImage.setVisibility(View.VISIBLE);
				mSlideImage.drawAllContents();
			}
		}
	}
	@Override
	protected void onDestroy() {
		
		// Unbinds drawables across the whole view tree through mSubtle's root view; the null check
		// covers a destroy where mSubtle was never set.
		if (mSubtle != null) {
            Utils.unbindDrawables(mSubtle.getRootView());
        }		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registered on every resume as well as in InitLayer, so this activity is the engine's
		// listener again whenever it returns to the front.
		mEvInterface.ISetListener( this, null, null, this, null, null );
	}
	
	@Override
	protected void onRestart() {
		// Stops any running effect first. If the surface view is showing, that mode is kept;
		// otherwise the preview restarts, with effect 0 revealing the surface view after 500 ms
		// and any other effect replaying the page on the GL renderer.
		mEvInterface.SyncStopSlideEffect();
		if(mSlideImage.getVisibility()==View.VISIBLE)
		{
			setViewMode(false);
		}
		else
		{
			if (nEffectType == 0)
				mHandler.sendEmptyMessageDelayed(MSG_START_SLIDE_SHOW, 500);
			else
			{
				mSlideGLImage.myRenderer.onPlaySlideShow(5, mSlideShowStartPage);
				setViewMode(true);
				mSlideGLImage.requestRender();
			}
		}
		super.onRestart();
	}
	
	
	

	/**
	 * Editor and viewer callbacks this screen does not act on are left empty.
	 */
	@Override
	public void OnPptSlidenoteStart() {
	}

	@Override
	public void OnPptSlideexInsert() {
	}

	@Override
	public void OnPptSlideMovePrev() {
	}

	@Override
	public void OnPptSlideMoveNext() {
	}

	@Override
	public void OnPptSlideDelete() {
	}

	@Override
	public void OnLoadComplete( final int bBookmarkExsit ) {
	}	

	
	@Override
	public void OnTotalLoadComplete() {
	}

	@Override
	public void OnLoadFail( final int EEV_ERROR_CODE) {
	}

	@Override
	public void OnCloseDoc() {
	}

	@Override
	public void OnPageMove(final int nCurrentPage, final int nTotalPage, final int nErrorCode) {
	}

	@Override
	public void OnProgressStart(final int EV_PROGRESS_TYPE) {
	}
	
	@Override
	public void OnProgress( final int EV_PROGRESS_TYPE, final int nProgressValue ) {
	}

	@Override
	public void OnTerminate() {
	}

	@Override
	public void OnSearchMode( final int EEV_SEARCH_TYPE, final int nCurrentPage, final int nTotalPage, final int nReplaceAllCount ) {
	}

	@Override
	public Bitmap GetThumbnailBitmap(final int nPageNum, final int w, final int h) {
		// Thumbnail and page bitmaps are not supplied by this screen, so the engine receives null.
		return null;
	}

	@Override
	public void OnDrawThumbnailBitmap(final int nPageNum) {
	}
	
	@Override
	public void OnSaveDoc(final int bOk) {
	}

	@Override
	public Bitmap GetPageThumbnailBitmap( final int nPageNum, final int w, final int h ) {
		return null;
	}

	@Override
	public void OnDrawGetPageThumbnail(final int nPageNum) {
	}
	
	@Override
	public Bitmap GetBitmap(final int w, final int h) {		
		// The engine gets the surface view's bitmap only after the renderer's onStart set
		// mbSlideShow; before that it receives null.
		return mbSlideShow? mSlideImage.getBitmap(w, h) : null;
	}		
	
	@Override
	public void OnDrawBitmap(final int nCallId, final int bShowAutomap) {
		// Forwards an engine draw request to whichever preview is in front, and only once the
		// slide show has started.
		if (mbSlideShow)
		{
			if (m_bIsUseGLES)
				mSlideGLImage.drawAllContents();
			else
				mSlideImage.drawAllContents();
		}
			
	}

	@Override
	public Bitmap OnPptGetSlidesBitmap(final int bBitmapImage, final int nPageNum, final int w, final int h, final boolean isHideSlide, String szPageTitle ) {
		return null;
	}

	@Override
	public Bitmap OnPptGetSlidenoteBitmap(final int w, final int h) {
		return null;
	}

	@Override
	public void OnPptSlideShowEffectEnd() {
		// Brings the surface view back when an effect ends, waiting 500 ms when the effect index
		// is 0; sending through mHandler moves the view change onto the handler's thread.
		if (nEffectType == 0)
			mHandler.sendEmptyMessageDelayed(MSG_NORMAL_VIEW_MODE, 500);
		else
			mHandler.sendEmptyMessage(MSG_NORMAL_VIEW_MODE);
	}

	@Override
	public void OnPptSlideShowDrawBitmap() {
	}

	@Override
	public Bitmap OnPptSlideShowGetBitmap(final int w, final int h) {
		return null;
	}

	@Override
	public void OnPrintMode( final String strPrintFile ) {

	}
	
	@Override
	public void OnPrintedCount( final int nTotalCount ) {
	}

	@Override
	public void OnTextToSpeachString( String strTTS ) {
	}

	@Override
	public String OnGetResID( final int nStrID ) {
		return "";
	}

	@Override
	public void OnObjectPoints( EV.EDITOR_OBJECT_POINTARRAY setValue ) {
	}

	@Override
	public Bitmap GetPrintBitmap( final int w, final int h ) {
		return null;
	}

	@Override
	public void OnPrintCompleted ( final int zoomScale ) {
	}

	@Override
	public void OnBFinalDrawBitmap( final int nReserved ) {
	}

	@Override
	public void OnEditCopyCut( int caller, final int nType, final String text, final String data, final int nMode ) {
	}

	@Override
	public void OnPptDrawSlidesBitmap(final int pageNum) {
	}

	@Override
	public void OnPptOnDrawSlidenote(final int pageNum) {
	}

	@Override
	public Bitmap GetChartThumbnailBitmap(int index, int w, int h) {
		return null;
	}

	@Override
	public void OnDrawGetChartThumbnail(int index) {
		
	}
}
