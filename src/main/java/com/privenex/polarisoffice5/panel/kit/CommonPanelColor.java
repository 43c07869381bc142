/*
 * Shows a color palette panel: three rows of preset swatches (8, 8 and 7 buttons) loaded from a
 * resource array, a row of up to eight recently used colors, and a button that opens a full color
 * picker. One checked-change listener and one click listener are shared by every swatch, so the
 * four radio groups act as a single selection; each pick updates mColor and mPrevColor and sends
 * an empty Message to the registered callback, which reads getColor(). setType, which calls
 * resetColor, changes which preset colors appear for the kind of color being edited. setColor
 * selects a matching swatch from code, and can keep the callback quiet.
 */
package com.privenex.polarisoffice5.panel.kit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.ColorPickerActivity;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.panel.EditPanelMain;

/**
 * Implements LocaleChangeListener with an empty handler, because the colors have no
 * locale-dependent text to refresh.
 */
public class CommonPanelColor extends LinearLayout implements LocaleChangeListener {
	
	/**
	 * Kinds of color being edited, passed to setType and forwarded to the picker as "color_type";
	 * resetColor groups them into line, fill, underline and PDF palettes, and the other kinds
	 * leave the swatches as they are.
	 */
	public static final int TEXT_FONT_COLOR			= 1;
	public static final int TEXT_FONT_BGCOLOR		= 2;
	public static final int SHAPE_FONT_COLOR		= 3;
	public static final int SHAPE_FONT_BGCOLOR		= 4;
	public static final int TABLE_FONT_COLOR		= 5;
	public static final int TABLE_FONT_BGCOLOR		= 6;
	public static final int IMAGE_LINE_COLOR		= 7;
	public static final int SHAPE_FILL_COLOR		= 8;
	public static final int SHAPE_LINE_COLOR		= 9;
	public static final int LINE_FILL_COLOR			= 10;
	public static final int LINE_LINE_COLOR			= 11;
	public static final int CELL_FILL_COLOR			= 12;
	public static final int CELL_LINE_COLOR			= 13;
	public static final int SHEET_CELL_FILL_COLOR	= 14;
	public static final int SHEET_CELL_LINE_COLOR	= 15;
	public static final int SHAPE_NEON_COLOR		= 16;
	public static final int TEXT_UNDER_LINE_COLOR	= 17;
	public static final int PDF_ANNOTATION_COLOR	= 18;
	public static final int SHAPE_FILL_COLOR_COLOR	= 19;
	public static final int SHAPE_FILL_COLOR_GRADATION	= 20;
	
	/**
	 * Sentinel marking an empty recent-color slot; the visibility passes compare against it by
	 * equality only.
	 */
	public static final int INVISIBLE_COLOR			= 1267584;
	
	/**
	 * Set by setType and sent to the picker activity so it knows which kind of color is being
	 * chosen.
	 */
	int				mType = 0;
	/**
	 * Current selection, written both by the shared checked-change listener and by setColor.
	 */
	int				mColor = 0;
	int 			mPrevColor = 0;
	
	/**
	 * Cleared around code-driven setChecked calls so the checked-change listener updates state
	 * without calling mCallback.
	 */
	private boolean	mColorChangeEvent = true;
	
	RadioGroup				mRecentColorGroup = null;
	LinearLayout			mRecentColorArea = null;
	CommonColorRadioButton	mRecentColors[] = null;
	
	/**
	 * Row 0 holds swatches 0-7, row 1 holds 8-15, row 2 holds 16-22.
	 */
	private RadioGroup[]	 mDefaultColorGroups = null;
	CommonColorRadioButton	 mDefaultColors[] = null;
	
	/**
	 * Set when the checked-change listener has already called mCallback; CompoundButton toggles
	 * its check state before running the click listener, so the click listener reads this flag to
	 * fire once per tap and still fires on a tap of an already-checked swatch, then resets it.
	 */
	boolean					mIsCallbackOccurredInOccl = false;
	Handler.Callback 		mCallback = null;
	
	Button 					color_pick = null;
	
	
	/**
	 * Working copy of the preset colors; resetColor edits it in place, so its edits carry over to
	 * later calls until the PDF type reloads it.
	 */
	private int[] mDefaultColorArray = null;
	
	public CommonPanelColor(Context context) {
		super(context);
		initUi();
	}
	
	public CommonPanelColor(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUi();
	}
	
	/**
	 * For the underline palette, hides the middle row and the recent area and gives the
	 * still-visible swatches of rows 0 and 2 a gray outline.
	 */
	public void setType ( int type ) {
		mType = type;
		
		if ( mType == TEXT_UNDER_LINE_COLOR ) {
			mDefaultColorGroups[1].setVisibility(GONE);
			
			mRecentColorArea.setVisibility(GONE);
			
			mDefaultColors[0].setGrayOutline(true);
			mDefaultColors[1].setGrayOutline(true);
			mDefaultColors[2].setGrayOutline(true);
			mDefaultColors[3].setGrayOutline(true);
			mDefaultColors[4].setGrayOutline(true);
			mDefaultColors[5].setGrayOutline(true);
			mDefaultColors[6].setGrayOutline(true);
			mDefaultColors[7].setGrayOutline(true);

			mDefaultColors[16].setGrayOutline(true);
			mDefaultColors[17].setGrayOutline(true);
			mDefaultColors[18].setGrayOutline(true);
			mDefaultColors[19].setGrayOutline(true);
			mDefaultColors[20].setGrayOutline(true);
			mDefaultColors[21].setGrayOutline(true);
			mDefaultColors[22].setGrayOutline(true);
		}
		
		resetColor(mType);
	}
	
	/**
	 * Rewrites some preset slots for the given kind of color; the underline and fill/line branches
	 * write up to index 22 or 17, so the resource array must be long enough for them.
	 */
	public void resetColor(int type) {
		
		boolean bModify = false;
		
		switch(type) {
			case IMAGE_LINE_COLOR:
			case SHAPE_LINE_COLOR:
			case LINE_LINE_COLOR:
			case CELL_LINE_COLOR:
			case SHEET_CELL_LINE_COLOR:
			case SHAPE_NEON_COLOR:
			case SHAPE_FILL_COLOR_GRADATION:
				// Line types turn slot 0 into a line-style swatch with value 0, and replace slots
				// 8, 9, 16 and 17 with fixed palette colors.
				mDefaultColorArray[0] = 0;
				mDefaultColors[0].setLineType(true);
				
				mDefaultColorArray[8] = getContext().getResources().getColor(R.color.colorpalette_white);
				mDefaultColorArray[9] = getContext().getResources().getColor(R.color.colorpalette_404040);
				mDefaultColorArray[16] = getContext().getResources().getColor(R.color.colorpalette_bfbfbf);
				mDefaultColorArray[17] = getContext().getResources().getColor(R.color.colorpalette_808080);
				
				bModify = true;
				
				break;
				
			case TEXT_FONT_BGCOLOR:
			case SHAPE_FONT_BGCOLOR:
			case TABLE_FONT_BGCOLOR:
			case SHAPE_FILL_COLOR:
			case LINE_FILL_COLOR:
			case CELL_FILL_COLOR:
			case SHEET_CELL_FILL_COLOR:
			case SHAPE_FILL_COLOR_COLOR:
				// Fill types make the same slot changes as line types, but slot 0 keeps its normal
				// swatch style.
				mDefaultColorArray[0] = 0;
				
				mDefaultColorArray[8] = getContext().getResources().getColor(R.color.colorpalette_white);
				mDefaultColorArray[9] = getContext().getResources().getColor(R.color.colorpalette_404040);
				mDefaultColorArray[16] = getContext().getResources().getColor(R.color.colorpalette_bfbfbf);
				mDefaultColorArray[17] = getContext().getResources().getColor(R.color.colorpalette_808080);
				
				bModify = true;
				
				break;
				
			case TEXT_UNDER_LINE_COLOR:
				// Row 1 is hidden for underline, so colors 10-14 are copied into slots 18-22 to
				// keep them selectable from row 2.
				mDefaultColorArray[16] = getContext().getResources().getColor(R.color.colorpalette_a8a8a8);
				mDefaultColorArray[17] = getContext().getResources().getColor(R.color.colorpalette_545454);
				mDefaultColorArray[18] = mDefaultColorArray[10];
				mDefaultColorArray[19] = mDefaultColorArray[11];
				mDefaultColorArray[20] = mDefaultColorArray[12];
				mDefaultColorArray[21] = mDefaultColorArray[13];
				mDefaultColorArray[22] = mDefaultColorArray[14];
				
				bModify = true;
				
				break;
				
			case PDF_ANNOTATION_COLOR:
				// Reloads a fresh copy, which drops any edits earlier resetColor calls made to the
				// array.
				int[] ta = getContext().getResources().getIntArray(R.array.edit_panel_color_list_default);
				
				mDefaultColorArray = new int[ta.length];
				
				for (int i=0; i<ta.length; i++) {
					mDefaultColorArray[i] = ta[i];
				}
				
				bModify = true;
				
				break;
		}
		
		// Only types that changed the array repaint the swatches; slots past the end of the array
		// get -1.
		if (bModify) {
			for (int i=0; i<23; i++) {
				if ( i < mDefaultColorArray.length ) {
					mDefaultColors[i].setColor ( mDefaultColorArray[i] );
				} else {
					mDefaultColors[i].setColor ( -1 );
				}
			}
		}
	}
	
	public int getColor() {
		return mColor;
	}
	
	public int getPrevColor() {
		return mPrevColor;
	}
	
	/**
	 * Called from both constructors; the layout must be inflated before any findViewById, and the
	 * preset array must be filled before the swatch loop reads it.
	 */
	public void initUi () {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.common_panel_color_layout, this, true);

		mDefaultColorGroups = new RadioGroup[3];
		
		mRecentColorArea = (LinearLayout)findViewById(R.id.recent_color_area);
		
		mRecentColorGroup = (RadioGroup)findViewById(R.id.recent_color_group);
		mDefaultColorGroups[0] = (RadioGroup)findViewById(R.id.RadioGroup0);
		mDefaultColorGroups[1] = (RadioGroup)findViewById(R.id.RadioGroup1);
		mDefaultColorGroups[2] = (RadioGroup)findViewById(R.id.RadioGroup2);
		
		mRecentColors = new CommonColorRadioButton[8];
		
		mRecentColors[0] = (CommonColorRadioButton)mRecentColorGroup.findViewById(R.id.recent_color_0);
		mRecentColors[1] = (CommonColorRadioButton)mRecentColorGroup.findViewById(R.id.recent_color_1);
		mRecentColors[2] = (CommonColorRadioButton)mRecentColorGroup.findViewById(R.id.recent_color_2);
		mRecentColors[3] = (CommonColorRadioButton)mRecentColorGroup.findViewById(R.id.recent_color_3);
		mRecentColors[4] = (CommonColorRadioButton)mRecentColorGroup.findViewById(R.id.recent_color_4);
		mRecentColors[5] = (CommonColorRadioButton)mRecentColorGroup.findViewById(R.id.recent_color_5);
		mRecentColors[6] = (CommonColorRadioButton)mRecentColorGroup.findViewById(R.id.recent_color_6);
		mRecentColors[7] = (CommonColorRadioButton)mRecentColorGroup.findViewById(R.id.recent_color_7);
		
		mDefaultColors = new CommonColorRadioButton[23];
		
		mDefaultColors[0] = (CommonColorRadioButton)mDefaultColorGroups[0].findViewById(R.id.CommonColorRadioButton0);
		mDefaultColors[1] = (CommonColorRadioButton)mDefaultColorGroups[0].findViewById(R.id.CommonColorRadioButton1);
		mDefaultColors[2] = (CommonColorRadioButton)mDefaultColorGroups[0].findViewById(R.id.CommonColorRadioButton2);
		mDefaultColors[3] = (CommonColorRadioButton)mDefaultColorGroups[0].findViewById(R.id.CommonColorRadioButton3);
		mDefaultColors[4] = (CommonColorRadioButton)mDefaultColorGroups[0].findViewById(R.id.CommonColorRadioButton4);
		mDefaultColors[5] = (CommonColorRadioButton)mDefaultColorGroups[0].findViewById(R.id.CommonColorRadioButton5);
		mDefaultColors[6] = (CommonColorRadioButton)mDefaultColorGroups[0].findViewById(R.id.CommonColorRadioButton6);
		mDefaultColors[7] = (CommonColorRadioButton)mDefaultColorGroups[0].findViewById(R.id.CommonColorRadioButton7);
		
		mDefaultColors[8] = (CommonColorRadioButton)mDefaultColorGroups[1].findViewById(R.id.CommonColorRadioButton8);
		mDefaultColors[9] = (CommonColorRadioButton)mDefaultColorGroups[1].findViewById(R.id.CommonColorRadioButton9);
		mDefaultColors[10] = (CommonColorRadioButton)mDefaultColorGroups[1].findViewById(R.id.CommonColorRadioButton10);
		mDefaultColors[11] = (CommonColorRadioButton)mDefaultColorGroups[1].findViewById(R.id.CommonColorRadioButton11);
		mDefaultColors[12] = (CommonColorRadioButton)mDefaultColorGroups[1].findViewById(R.id.CommonColorRadioButton12);
		mDefaultColors[13] = (CommonColorRadioButton)mDefaultColorGroups[1].findViewById(R.id.CommonColorRadioButton13);
		mDefaultColors[14] = (CommonColorRadioButton)mDefaultColorGroups[1].findViewById(R.id.CommonColorRadioButton14);
		mDefaultColors[15] = (CommonColorRadioButton)mDefaultColorGroups[1].findViewById(R.id.CommonColorRadioButton15);
		
		mDefaultColors[16] = (CommonColorRadioButton)mDefaultColorGroups[2].findViewById(R.id.CommonColorRadioButton16);
		mDefaultColors[17] = (CommonColorRadioButton)mDefaultColorGroups[2].findViewById(R.id.CommonColorRadioButton17);
		mDefaultColors[18] = (CommonColorRadioButton)mDefaultColorGroups[2].findViewById(R.id.CommonColorRadioButton18);
		mDefaultColors[19] = (CommonColorRadioButton)mDefaultColorGroups[2].findViewById(R.id.CommonColorRadioButton19);
		mDefaultColors[20] = (CommonColorRadioButton)mDefaultColorGroups[2].findViewById(R.id.CommonColorRadioButton20);
		mDefaultColors[21] = (CommonColorRadioButton)mDefaultColorGroups[2].findViewById(R.id.CommonColorRadioButton21);
		mDefaultColors[22] = (CommonColorRadioButton)mDefaultColorGroups[2].findViewById(R.id.CommonColorRadioButton22);
		
		int[] ta = getContext().getResources().getIntArray(R.array.edit_panel_color_list_default);
		
		mDefaultColorArray = new int[ta.length];
		
		for ( int i = 0; i < ta.length; i++ ) {
			mDefaultColorArray[i] = ta[i];
		}
		
		// Treats all four groups as one: checking a swatch clears the other three groups, and
		// unchecked events, including those caused by these clearCheck calls, are ignored.
		CompoundButton.OnCheckedChangeListener occl = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton v, boolean bCheck) {
				ViewParent paren = v.getParent();
				if ( bCheck == true ) {
					// mPrevColor keeps the color that was selected before this tap.
					mPrevColor = mColor;
					mColor = ((CommonColorRadioButton)v).getColor();
					
					if ( paren != mDefaultColorGroups[0] ) {
						mDefaultColorGroups[0].clearCheck();
					}
					if ( paren != mDefaultColorGroups[1] ) {
						mDefaultColorGroups[1].clearCheck();
					}
					if ( paren != mDefaultColorGroups[2] ) {
						mDefaultColorGroups[2].clearCheck();
					}
					if ( paren != mRecentColorGroup ) {
						mRecentColorGroup.clearCheck();
					}
					
					// Code-driven selection turns this off, so only user taps reach mCallback from
					// here.
					if ( mColorChangeEvent == true ) {
			    		if ( mCallback != null ) {
			    			mIsCallbackOccurredInOccl = true;
			        		Message m =  new Message();
			        		mCallback.handleMessage(m);
			    		}
					}
				}
			}
		};
		
		// Handles taps on a swatch that was already checked, where no checked-change event occurs
		// but the caller still expects a notification.
		OnClickListener ocl = new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonColorRadioButton ccrb = ((CommonColorRadioButton)v);
				if ( ccrb.isChecked() ) {
					if ( mCallback != null && mIsCallbackOccurredInOccl == false ) {
		        		Message m =  new Message();
		        		mCallback.handleMessage(m);
					}
					
					mIsCallbackOccurredInOccl = false;
				}
			}
			
		};
		
		// Every default swatch gets both shared listeners; slots beyond the resource array show
		// -1.
		for (int i=0; i<23; i++) {
			if ( i < mDefaultColorArray.length ) {
				mDefaultColors[i].setColor ( mDefaultColorArray[i] );
			} else {
				mDefaultColors[i].setColor ( -1 );
			}
			mDefaultColors[i].setOnCheckedChangeListener(occl);
			
			mDefaultColors[i].setOnClickListener(ocl);
		}
		
		// The context must be an Activity because the recent list is read through it.
		int[] ra = EditPanelMain.getRecentColor ( (Activity)getContext() );
		
		int temp_color = 0;
		
		// Missing entries become the sentinel, so the visibility pass below treats them as empty.
		for (int i=0; i<8; i++) {
			if ( i < ra.length ) {
				temp_color = ra[i];
			} else {
				temp_color = INVISIBLE_COLOR;
			}
			mRecentColors[i].setColor(temp_color);
			
			mRecentColors[i].setOnCheckedChangeListener(occl);
			
			mRecentColors[i].setOnClickListener(ocl);
		}
		
		
		// Hide trailing unused recent slots and show everything before the last used one
		boolean all_invalisble = false;
		// Example: with three recent colors, slots 7 down to 3 become invisible, slot 2 is real,
		// so slots 0-2 are shown and the loop stops; with none, all eight stay invisible and i
		// reaching 0 marks the whole row empty.
		for ( int i = 7; i >= 0; i-- ) {
			if ( i < ra.length ) {
				temp_color = ra[i];
			} else {
				temp_color = INVISIBLE_COLOR;
			}
			
			boolean out = false;
			
			if ( temp_color == INVISIBLE_COLOR ) {
				mRecentColors[i].setVisibility(INVISIBLE);
				
				if ( i == 0 ) {
					all_invalisble = true;
				}
			} else {
				for ( int j = i; j >= 0; j-- ) {
					mRecentColors[j].setVisibility(VISIBLE);
				}
				
				out = true;
			}
			
			if ( out == true ) {
				break;
			}
		}
		
		// GONE removes the empty recent row from the layout instead of leaving a blank gap.
		if ( all_invalisble == true ) {
			mRecentColorArea.setVisibility(GONE);
		} else {
			if ( mType != TEXT_UNDER_LINE_COLOR ) {
				mRecentColorArea.setVisibility(VISIBLE);
				addSeperateLine();
			}
		}
		
		// The result comes back to the hosting activity with request code 21, so that activity
		// must handle that code.
		color_pick = (Button)findViewById(R.id.button_color_picker);
		color_pick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent colorPicker = new Intent(getContext(), ColorPickerActivity.class);
				colorPicker.putExtra("color_type", mType);
				colorPicker.putExtra("color_value", mColor);
				
				// document type 12 is opened in the viewer activity
				if ( EvInterface.getInterface().IGetDocType() == 12 ) {
					((EvBaseViewerActivity)getContext()).startActivityForResult(colorPicker, 21);
				} else {
					((EvBaseEditorActivity)getContext()).startActivityForResult(colorPicker, 21);
				}
			}
		});
	}
	
	/**
	 * The callback gets an empty Message and must read getColor() or getPrevColor() to learn what
	 * changed.
	 */
	public void setOnChangeColorHandler(Handler.Callback callback) {
		mCallback = callback;		
	}
	
	/**
	 * Re-reads the recent list after it changes; slots past the list get -1 as their color and are
	 * then hidden by the pass below, which tests the list, not the swatch.
	 */
	public void updateRecentColor () {
		int[] ra = EditPanelMain.getRecentColor ( (Activity)getContext() );
		
		for (int i = 0; i < 8; i++) {
			if( i < ra.length ) {
				mRecentColors[i].setColor(ra[i]);
			} else {
				mRecentColors[i].setColor( -1 );
			}
		}
		
		boolean all_invalisble = false;
		for ( int i = 7; i >= 0; i-- ) {
			int temp_color = 0;
			if ( i < ra.length ) {
				temp_color = ra[i];
			} else {
				temp_color = INVISIBLE_COLOR;
			}
			
			boolean out = false;
			
			if ( temp_color == INVISIBLE_COLOR ) {
				mRecentColors[i].setVisibility(INVISIBLE);
				
				if ( i == 0 ) {
					all_invalisble = true;
				}
			} else {
				for ( int j = i; j >= 0; j-- ) {
					mRecentColors[j].setVisibility(VISIBLE);
				}
				
				out = true;
			}
			
			if ( out == true ) {
				break;
			}
		}
		
		if ( all_invalisble == true ) {
			mRecentColorArea.setVisibility(GONE);
		} else {
			mRecentColorArea.setVisibility(VISIBLE);
			addSeperateLine();
		}
		
		// Only the recent group is cleared, so a checked preset swatch stays checked; each recent
		// swatch matching mColor is then checked quietly, and the last match stays checked.
		mRecentColorGroup.clearCheck();
		
		for ( int i = 0; i < mRecentColors.length; i++ ) {
			if ( mRecentColors[i].getColor() == mColor ) {
				mColorChangeEvent = false;
				mRecentColors[i].setChecked(true);
				mColorChangeEvent = true;
			}
		}
	}

	/**
	 * Presets are searched before recent colors, and the first match wins; a color in both preset
	 * slot 3 and recent slot 0 checks the preset. With no match nothing is checked, but mColor
	 * still changes. When a match is checked, the listener runs and sets mPrevColor to the new
	 * color, so the old color stays in mPrevColor only when nothing matches.
	 */
	public void setColor ( int color , boolean fromColorPicker ) {
		clearCheck();
		
		mPrevColor = mColor;
		mColor = color;
		
		int default_count = 23;
		
		for (int i=0; i<default_count; i++) {	// the hidden middle row (8~15) is skipped for the underline palette
			if ( mType == TEXT_UNDER_LINE_COLOR && i > 7 && i < 16 ) {
				continue;
			}
			
			if ( mDefaultColors[i].getColor() == color ) {
				// Picker results let the listener call mCallback; other calls suppress it.
				if ( fromColorPicker ) {
					mDefaultColors[i].setChecked(true);
				} else {
					mColorChangeEvent = false;
					mDefaultColors[i].setChecked(true);
					mColorChangeEvent = true;
				}
				
				return;
			}
		}
		
		for (int i=0; i<mRecentColors.length; i++) {
			if ( mRecentColors[i].getColor() == color ) {
				if ( fromColorPicker ) {
					mRecentColors[i].setChecked(true);
				} else {
					mColorChangeEvent = false;
					mRecentColors[i].setChecked(true);
					mColorChangeEvent = true;
				}
				
				return;
			}
		}
	}
	
	public void clearSelection() {
		clearCheck();
	}
	
	/**
	 * Shows the divider under the recent row whenever that row has at least one color.
	 */
	private void addSeperateLine () {
		findViewById(R.id.separate_line_01).setVisibility(VISIBLE);
	}
	
	/**
	 * Lets the caller hide or show the divider regardless of the recent row.
	 */
	public void showSeperateLine ( boolean show ) {
		if ( show == true ) {
			findViewById(R.id.separate_line_01).setVisibility(VISIBLE);
		} else {
			findViewById(R.id.separate_line_01).setVisibility(GONE);
		}
	}
	
	/**
	 * Clears every group; the resulting unchecked events are ignored by the shared listener.
	 */
	private void clearCheck() {
		mDefaultColorGroups[0].clearCheck();
		mDefaultColorGroups[1].clearCheck();
		mDefaultColorGroups[2].clearCheck();
		mRecentColorGroup.clearCheck();
	}
	
	public int getType () {
		return mType;
	}
	
	@Override
	public void onLocaleChanged() {
		
	}
	
	/**
	 * Disables each group, each swatch and the picker button on their own, because disabling this
	 * layout does not reach its children, then dims the panel to 30% opacity while disabled.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		mDefaultColorGroups[0].setEnabled(enabled);
		mDefaultColorGroups[1].setEnabled(enabled);
		mDefaultColorGroups[2].setEnabled(enabled);
		mRecentColorGroup.setEnabled(enabled);
		
		for ( int i = 0; i < mDefaultColors.length; i++ ) {
			mDefaultColors[i].setEnabled(enabled);
		}
		
		for ( int i = 0; i < mRecentColors.length; i++ ) {
			mRecentColors[i].setEnabled(enabled);
		}
		
		color_pick.setEnabled(enabled);
		
		super.setEnabled(enabled);
		
        if (enabled)
            setAlpha(1f);
        else
            setAlpha(0.3f);
	}
}
