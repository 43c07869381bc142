/*
 * Shows a panel of 72 image buttons for choosing a quick style for the selected shape, with each
 * button standing for the style number equal to its 1-based position in mButtonId. The constructor
 * binds the buttons, tags them and then calls cmdUI, which marks the button matching the style
 * that getStyle reads from the engine. A click clears the marks, marks the tapped button and
 * passes its number to setStyle, which forwards it to the edit command. cmdUI also checks whether
 * the selected shape is DML and not 2007 docx VML. When that differs from hasDMLImageRes, the flag
 * recording which image set is shown, changeImageRes swaps 24 buttons between two drawable sets.
 */
package com.privenex.polarisoffice5.panel;

import android.view.View;
import android.widget.ImageButton;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Style numbers run from 1 to 72, and 0 is kept free to mean no style.
 */
public class EditPanelShapeStyle extends EditPanelContentBase implements LocaleChangeListener {

	/**
	 * When getStyle returns this value, cmdUI marks no button, which keeps it from indexing
	 * mButtonList with 0-1 = -1.
	 */
	private static final int STYLE_NONE = 0;

	/**
	 * Kept to reach the engine interface in getStyle and the current view in cmdUI.
	 */
	EvBaseViewerActivity mEbva;
	/**
	 * Index i holds the button for mButtonId[i], whose tag is i+1, so style n is found at index
	 * n-1.
	 */
	private ArrayList<ImageButton> mButtonList;
	/**
	 * Either STYLE_NONE or a style number from 1 to 72; it is written by both the click handler
	 * and cmdUI.
	 */
	private int mStyleNumber = STYLE_NONE;

	// 현재 버튼에 DML용 이미지 리소스가 세팅되어 있는지 여부
	boolean hasDMLImageRes = true;
	
	/**
	 * The order here defines the style numbers: for example R.id.style5 sits at index 4 and gets
	 * tag 5.
	 */
	private final int[] mButtonId = {
		// 1, 2, 3, 4
		R.id.style1,	R.id.style2,	R.id.style3,	R.id.style4,
		// 5, 6, 7, 8
		R.id.style5,	R.id.style6,	R.id.style7,	R.id.style8,
		R.id.style9,	R.id.style10,	R.id.style11,	R.id.style12,
		R.id.style13,	R.id.style14,	R.id.style15,	R.id.style16,
		R.id.style17,	R.id.style18,	R.id.style19,	R.id.style20,
		R.id.style21,	R.id.style22,	R.id.style23,	R.id.style24,
		R.id.style25,	R.id.style26,	R.id.style27,	R.id.style28,
		R.id.style29,	R.id.style30,	R.id.style31,	R.id.style32,
		R.id.style33,	R.id.style34,	R.id.style35,	R.id.style36,
		R.id.style37,	R.id.style38,	R.id.style39,	R.id.style40,
		R.id.style41,	R.id.style42,	R.id.style43,	R.id.style44,
		R.id.style45,	R.id.style46,	R.id.style47,	R.id.style48,
		R.id.style49,	R.id.style50,	R.id.style51,	R.id.style52,
		R.id.style53,	R.id.style54,	R.id.style55,	R.id.style56,
		R.id.style57,	R.id.style58,	R.id.style59,	R.id.style60,
		R.id.style61,	R.id.style62,	R.id.style63,	R.id.style64,
		R.id.style65,	R.id.style66,	R.id.style67,	R.id.style68,
		R.id.style69,	R.id.style70,	R.id.style71,	R.id.style72};

	/**
	 * One listener is shared by all 72 buttons and tells them apart only by their tags.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// While the style is STYLE_NONE, cmdUI has left every button unselected, so the
			// clearing loop is skipped.
			if (mStyleNumber != STYLE_NONE){
				for (ImageButton button : mButtonList) {
					button.setSelected(false);
				}
			}
			// The tag is the Integer set in the constructor, so tapping style5 gives 5 and marks
			// index 4.
			mStyleNumber = (Integer)v.getTag();
			mButtonList.get(mStyleNumber-1).setSelected(true);
			setStyle(mStyleNumber);
		}
	};

	/**
	 * Every id in mButtonId must exist in panel_edit_shape_style, because a null from findViewById
	 * would fail at setTag.
	 */
	public EditPanelShapeStyle(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
		super(ebva, cmd, R.layout.panel_edit_shape_style);

		mEbva = ebva;
		// The capacity equals the button count, so the list never grows while it is filled.
		mButtonList = new ArrayList<ImageButton>(mButtonId.length);
		
		for (int i=0; i< mButtonId.length; i++) {
			final ImageButton button = (ImageButton)findViewById(mButtonId[i]);
			// Tags start at 1 rather than 0 so that no button collides with STYLE_NONE.
			button.setTag(i+1);
			button.setOnClickListener(mClickListener);
			// The list size equals i at this point, so add(i, button) appends in order.
			mButtonList.add(i, button);
		}

		// Runs only after the loop, because cmdUI indexes every entry of mButtonList.
		cmdUI();
	}
	
	/**
	 * Rereads the engine's style, clears all marks and marks at most one button, so it can be
	 * called again at any time to resync the panel.
	 */
	@Override
	public void cmdUI() {
		for (int i=0; i<mButtonId.length; i++) {
			mButtonList.get(i).setSelected(false);
		}

		// Assumes getStyle returns 0 to 72; any larger value would index past the end of
		// mButtonList.
		mStyleNumber = getStyle();
		if(mStyleNumber != STYLE_NONE){
			mButtonList.get(mStyleNumber-1).setSelected(true);
			// 선택한 도형이 DML/VML인지 여부에 따라 이미지를 변경해준다.
			boolean needImageResChange = false;
			// The DML check happens only when the view is an EvBaseView whose gesture handler is
			// an EvEditGestureProc; otherwise hasDMLImageRes and the images stay as they are.
			View mView = mEbva.getmView();
			if(mView != null && mView instanceof EvBaseView) {
				EvBaseView evBaseView = (EvBaseView) mView;
				if(evBaseView.mGestureProc != null && evBaseView.mGestureProc instanceof EvEditGestureProc) {
					EvEditGestureProc evEditGestureProc = (EvEditGestureProc) evBaseView.mGestureProc;
					// DML shapes that are not 2007 docx VML get the regular images, and every
					// other shape gets the downver images.
					if(evEditGestureProc.isDML() && !evEditGestureProc.is2007DocxVML()) {
						// A change is flagged only on a flip: for example, if hasDMLImageRes is
						// false and a DML shape is selected, the flag becomes true and the images
						// are swapped.
						if(!hasDMLImageRes)
							needImageResChange = true;
						hasDMLImageRes = true;
					}
					else {
						// The opposite flip: a non-DML shape while DML images are showing sets the
						// flag to false and requests a swap.
						if(hasDMLImageRes)
							needImageResChange = true;
						hasDMLImageRes = false;
					}
				}
			}
			// The image check sits inside the style branch, so with STYLE_NONE the images are
			// never updated.
			if(needImageResChange)
				changeImageRes();
		}
	}
	
	/**
	 * Asks the engine for quick style info with selector 1 and returns nShapePreset from the entry
	 * stored under that same key.
	 */
	public int getStyle() {
		int nSelector = 1;
		// Clears nQuickStyleFrameType on the engine's quick style record before getShapeInfo is
		// called.
		mEbva.mEvInterface.EV().getShapeQuickStyleInfo().nQuickStyleFrameType = 0;
		Hashtable<Integer, Object>  nQuickStyleInfo = EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface, nSelector);
		// The table is keyed by the selector passed to getShapeInfo, so the lookup uses nSelector
		// again.
		EV.SHAPE_QUICK_STYLE pQuickStyle = (EV.SHAPE_QUICK_STYLE) nQuickStyleInfo.get(nSelector);
		int styleNum = pQuickStyle.nShapePreset;
   		
		CMLog.d("#####", "getStyle " + styleNum);
        return styleNum;
	}
	
	/**
	 * Sends the 1-based style number through mCmd.SetStyle, with the fixed first argument 48 and
	 * the last argument 0.
	 */
	public void setStyle(int value) {
		CMLog.d("#####", "setStyle " + value);
		mCmd.SetStyle(48,  value, 0);
	}
	
	// DML/VML 여부에 맞는 이미지 리소스로 변경
	public void changeImageRes() {
		// Buttons are looked up by id here rather than from mButtonList, and each one is
		// null-checked before use. Only the last two buttons of each group of six change: 5, 6,
		// 11, 12 and so on up to 71, 72, which makes 24 buttons.
		ImageButton imgButton_style5 = (ImageButton) findViewById(R.id.style5);
		ImageButton imgButton_style6 = (ImageButton) findViewById(R.id.style6);
		ImageButton imgButton_style11 = (ImageButton) findViewById(R.id.style11);
		ImageButton imgButton_style12 = (ImageButton) findViewById(R.id.style12);
		ImageButton imgButton_style17 = (ImageButton) findViewById(R.id.style17);
		ImageButton imgButton_style18 = (ImageButton) findViewById(R.id.style18);
		ImageButton imgButton_style23 = (ImageButton) findViewById(R.id.style23);
		ImageButton imgButton_style24 = (ImageButton) findViewById(R.id.style24);
		ImageButton imgButton_style29 = (ImageButton) findViewById(R.id.style29);
		ImageButton imgButton_style30 = (ImageButton) findViewById(R.id.style30);
		ImageButton imgButton_style35 = (ImageButton) findViewById(R.id.style35);
		ImageButton imgButton_style36 = (ImageButton) findViewById(R.id.style36);
		ImageButton imgButton_style41 = (ImageButton) findViewById(R.id.style41);
		ImageButton imgButton_style42 = (ImageButton) findViewById(R.id.style42);
		ImageButton imgButton_style47 = (ImageButton) findViewById(R.id.style47);
		ImageButton imgButton_style48 = (ImageButton) findViewById(R.id.style48);
		ImageButton imgButton_style53 = (ImageButton) findViewById(R.id.style53);
		ImageButton imgButton_style54 = (ImageButton) findViewById(R.id.style54);
		ImageButton imgButton_style59 = (ImageButton) findViewById(R.id.style59);
		ImageButton imgButton_style60 = (ImageButton) findViewById(R.id.style60);
		ImageButton imgButton_style65 = (ImageButton) findViewById(R.id.style65);
		ImageButton imgButton_style66 = (ImageButton) findViewById(R.id.style66);
		ImageButton imgButton_style71 = (ImageButton) findViewById(R.id.style71);
		ImageButton imgButton_style72 = (ImageButton) findViewById(R.id.style72);
		
		// Reads the flag that cmdUI has just updated: true loads the ico_insert_shape_style_NN
		// drawables.
		if(hasDMLImageRes) {
			if(imgButton_style5 != null)
				imgButton_style5.setImageResource(R.drawable.ico_insert_shape_style_05);
			if(imgButton_style6 != null)
				imgButton_style6.setImageResource(R.drawable.ico_insert_shape_style_06);
			if(imgButton_style11 != null) 
				imgButton_style11.setImageResource(R.drawable.ico_insert_shape_style_11);
			if(imgButton_style12 != null) 
				imgButton_style12.setImageResource(R.drawable.ico_insert_shape_style_12);
			if(imgButton_style17 != null) 
				imgButton_style17.setImageResource(R.drawable.ico_insert_shape_style_17);
			if(imgButton_style18 != null) 
				imgButton_style18.setImageResource(R.drawable.ico_insert_shape_style_18);
			if(imgButton_style23 != null) 
				imgButton_style23.setImageResource(R.drawable.ico_insert_shape_style_23);
			if(imgButton_style24 != null) 
				imgButton_style24.setImageResource(R.drawable.ico_insert_shape_style_24);
			if(imgButton_style29 != null) 
				imgButton_style29.setImageResource(R.drawable.ico_insert_shape_style_29);
			if(imgButton_style30 != null) 
				imgButton_style30.setImageResource(R.drawable.ico_insert_shape_style_30);
			if(imgButton_style35 != null) 
				imgButton_style35.setImageResource(R.drawable.ico_insert_shape_style_35);
			if(imgButton_style36 != null) 
				imgButton_style36.setImageResource(R.drawable.ico_insert_shape_style_36);
			if(imgButton_style41 != null) 
				imgButton_style41.setImageResource(R.drawable.ico_insert_shape_style_41);
			if(imgButton_style42 != null) 
				imgButton_style42.setImageResource(R.drawable.ico_insert_shape_style_42);
			if(imgButton_style47 != null) 
				imgButton_style47.setImageResource(R.drawable.ico_insert_shape_style_47);
			if(imgButton_style48 != null) 
				imgButton_style48.setImageResource(R.drawable.ico_insert_shape_style_48);
			if(imgButton_style53 != null) 
				imgButton_style53.setImageResource(R.drawable.ico_insert_shape_style_53);
			if(imgButton_style54 != null) 
				imgButton_style54.setImageResource(R.drawable.ico_insert_shape_style_54);
			if(imgButton_style59 != null) 
				imgButton_style59.setImageResource(R.drawable.ico_insert_shape_style_59);
			if(imgButton_style60 != null) 
				imgButton_style60.setImageResource(R.drawable.ico_insert_shape_style_60);
			if(imgButton_style65 != null) 
				imgButton_style65.setImageResource(R.drawable.ico_insert_shape_style_65);
			if(imgButton_style66 != null) 
				imgButton_style66.setImageResource(R.drawable.ico_insert_shape_style_66);
			if(imgButton_style71 != null) 
				imgButton_style71.setImageResource(R.drawable.ico_insert_shape_style_71);
			if(imgButton_style72 != null) 
				imgButton_style72.setImageResource(R.drawable.ico_insert_shape_style_72);
		} else {
			// False loads the ico_insert_shape_style_downver_NN drawables for the same 24 buttons.
			if(imgButton_style5 != null)
				imgButton_style5.setImageResource(R.drawable.ico_insert_shape_style_downver_05);
			if(imgButton_style6 != null)
				imgButton_style6.setImageResource(R.drawable.ico_insert_shape_style_downver_06);
			if(imgButton_style11 != null) 
				imgButton_style11.setImageResource(R.drawable.ico_insert_shape_style_downver_11);
			if(imgButton_style12 != null) 
				imgButton_style12.setImageResource(R.drawable.ico_insert_shape_style_downver_12);
			if(imgButton_style17 != null) 
				imgButton_style17.setImageResource(R.drawable.ico_insert_shape_style_downver_17);
			if(imgButton_style18 != null) 
				imgButton_style18.setImageResource(R.drawable.ico_insert_shape_style_downver_18);
			if(imgButton_style23 != null) 
				imgButton_style23.setImageResource(R.drawable.ico_insert_shape_style_downver_23);
			if(imgButton_style24 != null) 
				imgButton_style24.setImageResource(R.drawable.ico_insert_shape_style_downver_24);
			if(imgButton_style29 != null) 
				imgButton_style29.setImageResource(R.drawable.ico_insert_shape_style_downver_29);
			if(imgButton_style30 != null) 
				imgButton_style30.setImageResource(R.drawable.ico_insert_shape_style_downver_30);
			if(imgButton_style35 != null) 
				imgButton_style35.setImageResource(R.drawable.ico_insert_shape_style_downver_35);
			if(imgButton_style36 != null) 
				imgButton_style36.setImageResource(R.drawable.ico_insert_shape_style_downver_36);
			if(imgButton_style41 != null) 
				imgButton_style41.setImageResource(R.drawable.ico_insert_shape_style_downver_41);
			if(imgButton_style42 != null) 
				imgButton_style42.setImageResource(R.drawable.ico_insert_shape_style_downver_42);
			if(imgButton_style47 != null) 
				imgButton_style47.setImageResource(R.drawable.ico_insert_shape_style_downver_47);
			if(imgButton_style48 != null) 
				imgButton_style48.setImageResource(R.drawable.ico_insert_shape_style_downver_48);
			if(imgButton_style53 != null) 
				imgButton_style53.setImageResource(R.drawable.ico_insert_shape_style_downver_53);
			if(imgButton_style54 != null) 
				imgButton_style54.setImageResource(R.drawable.ico_insert_shape_style_downver_54);
			if(imgButton_style59 != null) 
				imgButton_style59.setImageResource(R.drawable.ico_insert_shape_style_downver_59);
			if(imgButton_style60 != null) 
				imgButton_style60.setImageResource(R.drawable.ico_insert_shape_style_downver_60);
			if(imgButton_style65 != null) 
				imgButton_style65.setImageResource(R.drawable.ico_insert_shape_style_downver_65);
			if(imgButton_style66 != null) 
				imgButton_style66.setImageResource(R.drawable.ico_insert_shape_style_downver_66);
			if(imgButton_style71 != null) 
				imgButton_style71.setImageResource(R.drawable.ico_insert_shape_style_downver_71);
			if(imgButton_style72 != null) 
				imgButton_style72.setImageResource(R.drawable.ico_insert_shape_style_downver_72);
		}
	}
}
