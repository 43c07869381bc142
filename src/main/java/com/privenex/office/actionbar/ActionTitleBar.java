/*
 * Wraps a title bar that is inflated into a container of the host activity, holding a title, a
 * text button and two image buttons, plus a ruler bubble label. The first constructor, or
 * resourcesInit in both, finds every child view by id across the whole activity and attaches the
 * shared click, key and long-click listeners. A click is turned into a call on the host activity,
 * chosen by the stored event code, so the host must be the class that code expects. Titles and
 * button text set by resource id are kept so onLocaleChanged can reload them.
 * finalizeActionTitleBar drops the activity, so it must be the last call.
 */
package com.privenex.office.actionbar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.ColorPickerActivity;
import com.privenex.polarisoffice5.common.CommonInputFieldActivity;
import com.privenex.polarisoffice5.common.CommonNumberInputActivity;
import com.privenex.polarisoffice5.common.ExportToPdf;
import com.privenex.polarisoffice5.common.InsertHyperlinkActivity;
import com.privenex.polarisoffice5.common.InsertTableActivity;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.PasswordActivity;
import com.privenex.polarisoffice5.common.ResizeImageActivity;
import com.privenex.polarisoffice5.common.RotateObjActivity;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.common.SplitCellActivity;
import com.privenex.polarisoffice5.ppt.SlideAnimationAddActivity;
import com.privenex.polarisoffice5.ppt.SlideAnimationEffectActivity;
import com.privenex.polarisoffice5.ppt.SlideAnimationListActivity;
import com.privenex.polarisoffice5.ppt.SlideTransitionActivity;
import com.privenex.polarisoffice5.print.PrintActivity;
import com.privenex.polarisoffice5.sheet.SheetAutoFilter;
import com.privenex.polarisoffice5.sheet.SheetCFActivity;
import com.privenex.polarisoffice5.sheet.SheetNumberList;
import com.privenex.polarisoffice5.sheet.SheetNumberListCurrency;
import com.privenex.polarisoffice5.sheet.SheetNumberListDate;
import com.privenex.polarisoffice5.sheet.SheetSort;
import com.privenex.polarisoffice5.viewer.PDFAnnotListActivity;
import com.privenex.polarisoffice5.word.PageLayoutActivity;

public class ActionTitleBar implements
										LocaleChangeListener,
										EvBaseE.EV_ACTIONBAR_EVENT,
										EvBaseE.EV_ACTIONBAR_TYPE,
										E.EV_DOCEXTENSION_TYPE {

	private final String 		LOG_CAT = "ActionTitleBar";
	/**
	 * Holds what inflate returns; with a non-null root that is the container itself, not the
	 * inflated bar, so show and hide toggle the whole container.
	 */
	private View mActionbarView = null;

	private TextView 			mActionBarTitle			= null;
	private Button 				mActionBarButton 		= null;	// textbutton
	private ImageButton 		mActionBarImageButton 	= null; // image button
	/**
	 * Resource id of the text the long-press tooltip shows; only setButtonImage_ex sets it, and it
	 * stays 0 until then.
	 */
	private int 				mActionBarImageButtonStringId = 0;//ToolTip 表示にString IDを格納

	private ImageButton 		mActionBarImageButton2 	= null; // image button
	private TextView 			mRulerbarTopBubble = null;

	private Activity 			mActivity 				= null;
	private int					mActionBarType 			= 0;

	/**
	 * mClickEvent is shared by the text button and the first image button; mClickEvent2 is used
	 * only by the second image button.
	 */
	private int mClickEvent = 0;
	private int mClickEvent2 = 0;

	private LinearLayout mMainLayout = null;

	/**
	 * Both ids stay 0 until set, and onLocaleChanged skips any id that is not above 0.
	 */
	private int mTitlResId = 0;
	private int mButtonTextResId = 0;

	/**
	 * Leaves the type and click event at 0 and never calls setActionTitleBar, so clicks do nothing
	 * until setEvent supplies a code.
	 */
	public ActionTitleBar(Activity act, int insertLayout) {

		mActivity = act;
		LinearLayout layout = (LinearLayout)mActivity.findViewById(insertLayout);
		// Inflating with a root attaches the bar's views to that container and returns the
		// container.
		mActionbarView = mActivity.getLayoutInflater().inflate(R.layout.actionbar_done, layout);

		resourcesInit();
	}

	public ActionTitleBar(Activity act, int insertLayout, int ActionBarType, int ClickEvent) {

		mActivity 		= act;
		LinearLayout layout 		= (LinearLayout)mActivity.findViewById(insertLayout);
		mActionbarView = mActivity.getLayoutInflater().inflate(R.layout.actionbar_done, layout);

		mActionBarType 	= ActionBarType;
		// text button type
		if ( ActionBarType == 1 ) {
			// Recording the id lets onLocaleChanged reload the button text after a language
			// change.
			mButtonTextResId = R.string.dm_done;
		}
		mClickEvent = ClickEvent;

		resourcesInit();

		// Must run after resourcesInit, because it changes the visibility of the buttons found
		// there.
		setActionTitleBar();
	}

	private void resourcesInit() {

		// Every lookup goes through the activity, so the host layout must contain each of these
		// ids, or the listener calls below fail on null.
		mMainLayout = (LinearLayout)mActivity.findViewById( R.id.common_actionbar_layout );

		// The bar starts hidden; callers make it appear with show().
		mActionbarView.setVisibility(View.GONE);
		mActionBarTitle 		= (TextView)	mActivity.findViewById( R.id.common_actionbar_title );

		mActionBarButton 		= (Button)    		mActivity.findViewById( R.id.common_actionbar_text_button );
		mActionBarButton.setOnClickListener(mActionBarButtonListener);
		// Only the text button gets the key listener; the image buttons use default key handling.
		mActionBarButton.setOnKeyListener(mKeyListener);

		mActionBarImageButton 	= (ImageButton)  	mActivity.findViewById( R.id.common_actionbar_image_button );
		mActionBarImageButton.setOnClickListener(mActionBarButtonListener);

		mActionBarImageButton2 	= (ImageButton) 	mActivity.findViewById( R.id.common_actionbar_image_button2 );
		mActionBarImageButton2.setOnClickListener(mActionBarButtonListener);
	}

	/**
	 * Clears the activity reference first, so any later call that uses mActivity, such as
	 * setButtonEnabled or the click handler, fails on null.
	 */
	public void finalizeActionTitleBar() {

		mActivity = null;

		if(mMainLayout != null)
			Utils.unbindDrawables(mMainLayout);

		if(mActionBarButtonListener != null) {
			mActionBarButtonListener = null;
		}

		if(mActionBarLongClickListener != null) {
			mActionBarLongClickListener = null;
		}

		if(mKeyListener != null) {
			mKeyListener = null;
		}
	}

	public void setButtonEnabled(boolean change) {

		// Enabling and disabling touch the text button and the first image button together; the
		// second image button has its own setter.
		if ( !change ) {
			mActionBarButton.setEnabled(false);
			// A radius of 0 removes the shadow while disabled; enabling restores radius 1 with the
			// dy offset from resources.
			mActionBarButton.setShadowLayer(0, 0, 0, mActivity.getResources().getColor(R.color.actionbar_shadow));
			mActionBarImageButton.setEnabled(false);

		} else {
			mActionBarButton.setEnabled(true);
			mActionBarButton.setShadowLayer(1, 0, mActivity.getResources().getInteger(R.integer.cm_shadow_dy_actionbar), mActivity.getResources().getColor(R.color.actionbar_shadow));
			mActionBarImageButton.setEnabled(true);

		}
	}

	public void setButton2Enabled(boolean change) {

		if ( !change ) {
			mActionBarImageButton2.setEnabled(false);
		} else {
			mActionBarImageButton2.setEnabled(true);
		}
	}

	//
	// 클릭시 발생할 event를 설정
	//
	public void setEvent(int event) {
		// Takes effect on the next click of either the text button or the first image button,
		// since both read this field.
		mClickEvent = event;
	}

	//
	// type값에 따라 변경
	//
	public void changeType(int ActionBarType) {

		// Does not update mActionBarType, so a later setActionTitleBar call reapplies the
		// constructor's type; type 0 hides both buttons and other values change nothing.
		switch(ActionBarType) {
		case 0:
			mActionBarImageButton.setVisibility(View.GONE);	//image button invisible
			mActionBarButton.setVisibility(View.GONE);	//text button invisible
			break;

		case 1:
			mActionBarButton.setVisibility(View.VISIBLE);	//text button display
			mActionBarImageButton.setVisibility(View.GONE);	//image button invisible
			break;

		case 2:
			mActionBarButton.setVisibility(View.GONE);	//text button invisible
			mActionBarImageButton.setVisibility(View.VISIBLE);	//image button display
			break;

			default:
				break;
		}
	}

	//
	//  mActionBarType에 따라 설정
	//
	public void setActionTitleBar() {

		//actionTitileBarType에 따라 setting
		switch (mActionBarType) {
		// Unlike changeType, type 0 is not handled here, so both buttons keep the visibility they
		// had in the layout.
		case 1:
			mActionBarButton.setVisibility(View.VISIBLE);	//text button display
			mActionBarImageButton.setVisibility(View.GONE);
			break;
		case 2:
			mActionBarImageButton.setVisibility(View.VISIBLE);	//image button display
			mActionBarButton.setVisibility(View.GONE);	//text button invisible
			break;
		default:
			break;
		}
	}

	public void show() {

		mActionbarView.setVisibility(View.VISIBLE);
	}

	public boolean isShow()
	{
		// Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
		if(mActionbarView.getVisibility() == View.VISIBLE)
			return true;
		else
			return false;
	}

	public void hide() {

		mActionbarView.setVisibility(View.GONE);
	}

	/**
	 * actionbar의 imagebutton2의 visible 설정
	 * @param  bool
	 * @param  clickEvent
	 */
	public void setVisibilitySecondImageButton(boolean bool, int clickEvent){

		// The event is stored even when the button is hidden, so it is ready if the button is
		// shown later.
		mClickEvent2 = clickEvent;

		if(bool)
			mActionBarImageButton2.setVisibility(View.VISIBLE);
		else
			mActionBarImageButton2.setVisibility(View.GONE);
	}

	public void setTitle(int title) {

		mTitlResId = title;
		// Keeping the id lets onLocaleChanged reload the title in the new language.
		mActionBarTitle.setText(mTitlResId);
	}

	public void setTitle(String strTitle) {
		// mTitlResId is left as it was, so a later locale change sets the title back to the last
		// id given to setTitle(int).
		mActionBarTitle.setText(strTitle);
	}

	public void setButtonText(int text) {

		mButtonTextResId = text;
		mActionBarButton.setText(mButtonTextResId);
	}

	public void setButtonImageDrawable(Drawable drawable) {
		mActionBarImageButton.setImageDrawable(drawable);
	}

	// ActionBar image 변경
	public void setButtonImage(int imageResourceId) {

		// A plain image gets no tooltip: the long-click listener is removed, and only two known
		// drawables get a content description.
		mActionBarImageButton.setImageResource(imageResourceId);	// image change
		//ActionBar 長押し機能をOFFする
		mActionBarImageButton.setOnLongClickListener(null);
		// ImageButton Accessible.
		switch(imageResourceId) {
		case R.drawable.actionbar_save:
			mActionBarImageButton.setContentDescription(mActivity.getString(R.string.dm_save));
			break;
		case R.drawable.actionbar_save_pdf:
			mActionBarImageButton.setContentDescription(mActivity.getString(R.string.dm_export_to_pdf));
			break;
		// Any other drawable keeps the content description it had before.
		default:
			break;
		}
	}

	// ActionBar image 変更, TOOL_TIP 機能ばあい
	public void setButtonImage_ex(int imageResourceId, int imageResourceStringId) {

		mActionBarImageButton.setImageResource(imageResourceId);	// image change
		//TOOL_TIP機能に対応するためにImagebtuttonに文字列IDを格納する
		mActionBarImageButtonStringId = imageResourceStringId;
		mActionBarImageButton.setOnLongClickListener(mActionBarLongClickListener);
		// ImageButton Accessible.
		switch(imageResourceId) {
		case R.drawable.actionbar_save:
		case R.drawable.actionbar_save_pdf:
			// Both save drawables get the same save description here, unlike setButtonImage, which
			// describes the PDF one as an export.
			mActionBarImageButton.setContentDescription(mActivity.getString(R.string.dm_save));
			break;
		default:
			break;
		}
	}

	public void setButtonImage(int imageResourceIdNormal, int imageResourceIdPressed){

		Drawable normalDrawable = mActivity.getResources().getDrawable(imageResourceIdNormal);
		Drawable pressedDrawable = mActivity.getResources().getDrawable(imageResourceIdPressed);

		// A state list returns the first entry whose states all match, so the empty set goes last
		// to act only as the fallback.
		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);// 눌렸을 경우
		stateDrawable.addState(new int[] {android.R.attr.state_focused}, pressedDrawable);// 포커스된 경우
		stateDrawable.addState(new int[] {android.R.attr.state_selected}, pressedDrawable);// 선택된 경우
		stateDrawable.addState(new int[] {}, normalDrawable);// default 순으로 넣어주면
														// default 로 인식을한다.

		mActionBarImageButton.setImageDrawable(stateDrawable);
	}

	public void setButtonImage(int imageResourceIdNormal, int imageResourceIdPressed, int imageResourceDisabled){

		Drawable normalDrawable = mActivity.getResources().getDrawable(imageResourceIdNormal);
		Drawable pressedDrawable = mActivity.getResources().getDrawable(imageResourceIdPressed);
		Drawable disabledDrawable = mActivity.getResources().getDrawable(imageResourceDisabled);

		StateListDrawable stateDrawable = new StateListDrawable();
		// Putting not-enabled first makes a disabled button show the disabled image even while
		// pressed, focused or selected.
		stateDrawable.addState(new int[] {-android.R.attr.state_enabled}, disabledDrawable);// 비활성화된 경우
		stateDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);// 눌렸을 경우
		stateDrawable.addState(new int[] {android.R.attr.state_focused}, pressedDrawable);// 포커스된 경우
		stateDrawable.addState(new int[] {android.R.attr.state_selected}, pressedDrawable);// 선택된 경우
		stateDrawable.addState(new int[] { }, normalDrawable);// default 순으로 넣어주면
														// default 로 인식을한다.

		mActionBarImageButton.setImageDrawable(stateDrawable);
	}

	public void setButtonImage2(int imageResourceId) {

		// A single image has no state list, so pressed and disabled states look the same as
		// normal.
		mActionBarImageButton2.setImageResource(imageResourceId);	// image change
	}

	public void setButtonImage2(int imageResourceIdNormal, int imageResourceIdPressed){

		Drawable normalDrawable = mActivity.getResources().getDrawable(imageResourceIdNormal);
		Drawable pressedDrawable = mActivity.getResources().getDrawable(imageResourceIdPressed);

		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);// 눌렸을 경우
		stateDrawable.addState(new int[] {android.R.attr.state_focused}, pressedDrawable);// 포커스된 경우
		stateDrawable.addState(new int[] {android.R.attr.state_selected}, pressedDrawable);// 선택된 경우
		stateDrawable.addState(new int[] {}, normalDrawable);// default 순으로 넣어주면
														// default 로 인식을한다.

		mActionBarImageButton2.setImageDrawable(stateDrawable);
	}

	public void setButtonImage2(int imageResourceIdNormal, int imageResourceIdPressed, int imageResourceDisabled){

		Drawable normalDrawable = mActivity.getResources().getDrawable(imageResourceIdNormal);
		Drawable pressedDrawable = mActivity.getResources().getDrawable(imageResourceIdPressed);
		Drawable disabledDrawable = mActivity.getResources().getDrawable(imageResourceDisabled);

		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[] {-android.R.attr.state_enabled}, disabledDrawable);// 비활성화된 경우
		stateDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);// 눌렸을 경우
		stateDrawable.addState(new int[] {android.R.attr.state_focused}, pressedDrawable);// 포커스된 경우
		stateDrawable.addState(new int[] {android.R.attr.state_selected}, pressedDrawable);// 선택된 경우
		stateDrawable.addState(new int[] { }, normalDrawable);// default 순으로 넣어주면
														// default 로 인식을한다.
		mActionBarImageButton2.setImageDrawable(stateDrawable);
	}

	public Button getButton() {
		return mActionBarButton;
	}

	public ImageButton getImageButton() {
		return mActionBarImageButton;
	}

	public ImageButton getImageButton2() {
		return mActionBarImageButton2;
	}

	@Override
	public void onLocaleChanged() {
		if(mTitlResId > 0)
			if(mActionBarTitle != null)
				mActionBarTitle.setText(mTitlResId);
		if(mButtonTextResId > 0)
			if(mActionBarButton != null)
				mActionBarButton.setText(mButtonTextResId);
	}

	public void changeActionTitleBarHeight(){

		if ( mActivity.getResources().getConfiguration().orientation == 2 ) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mMainLayout.getLayoutParams();
			lp.height= Utils.dipToPixel(mActivity, 40);
			mMainLayout.setLayoutParams( lp );
			mMainLayout.requestLayout();
		} else {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mMainLayout.getLayoutParams();
			lp.height= Utils.dipToPixel(mActivity, 48);
			mMainLayout.setLayoutParams( lp );
			mMainLayout.requestLayout();
		}
	}

	public void changeActionTitleBarHeight(int nOrientation) {
		if ( nOrientation == 2 ) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mMainLayout.getLayoutParams();
			lp.height= Utils.dipToPixel(mActivity, 40);
			mMainLayout.setLayoutParams( lp );
			mMainLayout.requestLayout();
		} else {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mMainLayout.getLayoutParams();
			lp.height= Utils.dipToPixel(mActivity, 48);
			mMainLayout.setLayoutParams( lp );
			mMainLayout.requestLayout();
		}
	}

	View.OnClickListener mActionBarButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the second image button is told apart by id; any other view, the text button or
			// the first image button, goes to the mClickEvent branch.
			if(v.getId() == mActionBarImageButton2.getId())
			{
				switch(mClickEvent2) {
				// The second image button reacts only to code 145, which is passed unchanged to
				// the editor activity; any other code does nothing.
				case 145:
					((EvBaseEditorActivity)mActivity).OnActionBarEvent(145);
					break;
				default:
					break;
				}
			}
			else
			{
				// mClickEvent에 따라 해당 activity로 전달
				switch (mClickEvent) {

				// Each case casts mActivity to a fixed class, so a code set on the wrong activity
				// throws ClassCastException when clicked.
				case 1:		// save as
					((SaveAsActivity)mActivity).actionTitleBarButtonClick();
					break;

				case 2:		// export to pdf
					((ExportToPdf)mActivity).actionTitleBarButtonClick();
					break;

				case 7:
					((EvBaseViewerActivity)mActivity).OnActionBarEvent(65);
					break;

				case 9:		// page layout
					((PageLayoutActivity)mActivity).actionTitleBarButtonClick();
					break;

				case 16:	// hyperlink
					// The hyperlink screen is only called when the model flag allows hyperlinks;
					// otherwise the click is ignored.
					if(CMModelDefine.B.USE_HYPERLINK())
						((InsertHyperlinkActivity)mActivity).actionTitleBarButtonClick();
					break;

				case 18:	// table
					((InsertTableActivity)mActivity).actionTitleBarButtonClick();
					break;

				case 37:	// sort
					((SheetSort)mActivity).actionTitleBarButtonClick();
					break;

				case 38:	// auto filter
					((SheetAutoFilter)mActivity).actionTitleBarButtonClick();
					break;

				case 49:
					((EvBaseViewerActivity)mActivity).OnActionBarEvent(84);
					break;

				case 50:	// input field
					((CommonInputFieldActivity)mActivity).actionTitleBarButtonClick();
					break;

				case 51:	// color picker
					((ColorPickerActivity)mActivity).actionTitleBarButtonClick();
					break;

				case 54:	// number list
					((SheetNumberList)mActivity).actionTitleBarButtonClick();
					break;

				case 55:	// number list currency
					((SheetNumberListCurrency)mActivity).actionTitleBarButtonClick();
					break;

				case 57:	// split cell
					((SplitCellActivity)mActivity).actionTitleBarButtonClick();
					break;

				case 64:	// resize
					((ResizeImageActivity)mActivity).actionTitleBarButtonClick();
					break;

				case 66:	// number input
					((CommonNumberInputActivity)mActivity).actionTitleBarButtonClick();
					break;

				case 67:	// rotate
					((RotateObjActivity)mActivity).actionTitleBarButtonClick();
					break;

				case 68:
					((EvBaseViewerActivity)mActivity).OnActionBarEvent(69);
					break;

				case 70:	// password
					((PasswordActivity)mActivity).actionTitleBarButtonClick();
					break;

				case 71:	// number input
					((CommonNumberInputActivity)mActivity).actionTitleBarButtonClick();
					break;

				case 72:	// number list date
					((SheetNumberListDate)mActivity).actionTitleBarButtonClick();
					break;

				case 73:
					((EvBaseViewerActivity)mActivity).OnActionBarEvent(80);
					break;

				case 81:	// print
					((PrintActivity)mActivity).actionTitleBarButtonClick(mClickEvent, v);
					break;

				case 82:
					((EvBaseViewerActivity)mActivity).OnActionBarEvent(83);
					// After forwarding, this case also hides the second image button; case 260
					// does the same.
					mActionBarImageButton2.setVisibility(View.GONE);
					break;

				case 86:	// pdf annotation list
					((PDFAnnotListActivity)mActivity).actionTitleBarButtonClick();
					break;

				case 100:	// conditional formatting
					((SheetCFActivity)mActivity).actionTitleBarButtonClick();
					break;

				case 104:	// print
					((PrintActivity)mActivity).actionTitleBarButtonClick(mClickEvent, v);
					break;

				case 105:
					((EvBaseViewerActivity)mActivity).OnActionBarEvent(112);
					break;

				case 113:
					((EvBaseViewerActivity)mActivity).OnActionBarEvent(113);
					break;

				case 121:
					((EvBaseViewerActivity)mActivity).OnActionBarEvent(121);
					break;

				case 148:	// slide transition
					((SlideTransitionActivity)mActivity).actionTitleBarButtonClick();
					break;

				case 152:	// slide animation list
					((SlideAnimationListActivity)mActivity).actionTitleBarButtonClick();
					break;

				case 256:	// slide animation add
					((SlideAnimationAddActivity)mActivity).actionTitleBarButtonClick();
					break;

				case 257:	// slide animation effect
					((SlideAnimationEffectActivity)mActivity).actionTitleBarButtonClick();
					break;

				case 260:
					((EvBaseViewerActivity)mActivity).OnActionBarEvent(261);
					mActionBarImageButton2.setVisibility(View.GONE);
					break;

				default:
					break;
				}
			}
		}
	};

	// Shows the tool tip of the image button on long click
	View.OnLongClickListener mActionBarLongClickListener = new View.OnLongClickListener(){

		@Override
		public boolean onLongClick(final View v) {
			CMLog.v(LOG_CAT, "onLongClick : " + v.getId());
			// The tooltip text comes from mActionBarImageButtonStringId, shown next to the first
			// image button within the bar.
			Utils.showActionBarToolTip(mActivity, mActionbarView, mActionBarImageButton, mActionBarImageButtonStringId);
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
	};

	View.OnKeyListener mKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			System.out.println("[[[[[ onKey " + keyCode );

			// If the event is a key-down event
			if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
				// Only key-down events are examined; every key-up falls to the final return false
				// and is not consumed.
				switch (keyCode) {
					// In case of left, right arrow key, just Focus move, no action
					case KeyEvent.KEYCODE_DPAD_LEFT:
					case KeyEvent.KEYCODE_DPAD_RIGHT:
					// Left, right and Enter are not consumed, so default focus moves and Enter's
					// normal click still happen.
					case KeyEvent.KEYCODE_ENTER:
						return false;

					case KeyEvent.KEYCODE_DPAD_DOWN:
						// Consuming Down keeps focus from leaving the button downward.
						return true;

					case KeyEvent.KEYCODE_BACK:
						mActionBarButton.clearFocus();
						// Focus is cleared but Back is not consumed, so the activity still handles
						// it.
						return false;

					case KeyEvent.KEYCODE_F2: {

						// On SDK 14 and above F2 hands focus to the viewer, then falls into the
						// Soft Right case, whose block only runs below 14, and then into Escape,
						// which consumes it.
						if (Build.VERSION.SDK_INT >= 14) {
							System.out.println("[[[[[ f2");
							mActionBarButton.clearFocus();

							if ( mActivity instanceof EvBaseViewerActivity ) {
								System.out.println("[[[[[ f3");
								((EvBaseViewerActivity)mActivity).setFocus();
							}
						}
					}
					// fall through
					case KeyEvent.KEYCODE_SOFT_RIGHT: {

						// Below SDK 14 this path moves focus to the viewer; it is reached both by
						// Soft Right and by F2 falling through.
						if (Build.VERSION.SDK_INT < 14) {
							mActionBarButton.clearFocus();

							if ( mActivity instanceof EvBaseViewerActivity ) {
								((EvBaseViewerActivity)mActivity).setFocus();
							}
						}
					}
					// fall through
					case KeyEvent.KEYCODE_ESCAPE: {

						mActionBarButton.clearFocus();
						// F2, Soft Right and Escape all end here, clear focus and consume the key.
						return true;

					}

					default:
						// Every other key-down is consumed, so it never reaches the activity while
						// the button has focus.
						return true;
				}
			}

			return false;
		}
	};

	public void createRulerbarTopBubble() {

		// Looks the bubble up only once; every other bubble method expects this to have been
		// called first, since the field is null until then.
		if ( mRulerbarTopBubble == null ) {
			mRulerbarTopBubble = (TextView)mActivity.findViewById(R.id.rulerbar_bubbleballon);
			// Fixes the current width as the minimum; if the view has not been laid out yet,
			// getWidth is 0 and this sets no real minimum.
			mRulerbarTopBubble.setMinimumWidth(mRulerbarTopBubble.getWidth());
		}
	}

	public boolean RulerBubbleShowStatus() {
		return (mRulerbarTopBubble.getVisibility() == View.VISIBLE);
	}

	public int RulerBubbleSize() {
		// Half the width rounded to nearest: a width of 75 gives 37.5 + 0.5 = 38, while 74 gives
		// 37.5, cast to 37; a bubble that is not visible gives 0.
		return ( mRulerbarTopBubble.getVisibility() == View.VISIBLE ? (int)(mRulerbarTopBubble.getWidth() / 2.0F + 0.5) : 0 );
	}

	public void setTextRulerbarBubble(String str) {
		mRulerbarTopBubble.setText(str);
	}

	public void showRulerBubble() {

		CMLog.d("Action Bubble", "hideRulerBubble ");
		mRulerbarTopBubble.setVisibility(View.VISIBLE);
	}

	public void hideRulerBubble() {

		CMLog.d("Action Bubble", "hideRulerBubble ");
		mRulerbarTopBubble.setVisibility(View.GONE);
	}

	/**
	 * Sets the left margin of the ruler bubble.
	 */
	public void setRulerBubblePos(int xPosition) {

		CMLog.d("Action Bubble", "xPosition : " + xPosition);
		// The cast requires the bubble's parent to be a FrameLayout; the params object is changed
		// in place and then requestLayout applies it.
		FrameLayout.LayoutParams param =(FrameLayout.LayoutParams)mRulerbarTopBubble.getLayoutParams();
		CMLog.d("Action Bubble", "left Margin:" + param.leftMargin);
		param.leftMargin = xPosition;
		mRulerbarTopBubble.requestLayout();
	}

	public boolean isFreeDrawMode()
	{
		// Tells the mode by comparing the visible title with the localized string, so it works
		// only while the bar shows that exact title.
		if(mActionbarView.getVisibility() == View.VISIBLE)
			if(mActionBarTitle.getText().toString().equals(mActivity.getString(R.string.dm_freedraw)))
				return true;

		return false;
	}

	public boolean isTableDrawMode()
	{
		// Same title check as isFreeDrawMode, against the table-draw string.
		if(mActionbarView.getVisibility() == View.VISIBLE)
			if(mActionBarTitle.getText().toString().equals(mActivity.getString(R.string.dm_table_draw)))
				return true;

		return false;
	}

	/**
	 * ActionBarのテキストがキーボードで選択できる設定
	 */
	public void setFocus() {

		if (mActionBarButton != null) {
			// Makes the text button focusable first, since requestFocus does nothing on a view
			// that cannot take focus.
			mActionBarButton.setFocusable(true);
			mActionBarButton.requestFocus();
			// requestFocusFromTouch also leaves touch mode, so the focus shows even after touch
			// input.
			mActionBarButton.requestFocusFromTouch();
		}
	}
}
