/*
 * Builds a pen options panel where the user picks a pen type, a stroke thickness and a color, and
 * shows each choice in a MarkerPreviewImageView. The thickness seek bar, the six preset size
 * buttons and setThickness all feed mThickness and initPenSize. initPenSize highlights the
 * matching preset and remembers the value for the current type, so switching types brings back
 * that type's last thickness. Color swatches set mColor directly, except the twelfth, which
 * launches a color picker activity. Callers seed the panel with initOptions and read the choices
 * back through the getters.
 */
package com.privenex.polarisoffice5.common.marker;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.ColorPickerActivity;
import com.privenex.polarisoffice5.common.dialog.ConfigurationChangeObserver;

/**
 * Implementing ConfigurationChangeObserver lets setVisibility register this view with the host
 * activity's notifier while the panel is shown.
 */
public class PenDrawOptionsView extends LinearLayout implements E.EV_PEN_MODE, ConfigurationChangeObserver
{	
	/**
	 * getTransparency reports this value for every pen type, and initOptions applies it to the
	 * preview before the highlighter case lowers it to 127.
	 */
	private static final int PEN_TRANSPARENCY = 255; // 원래 선긋기에선 투명도의 값이 불필요한듯.. 100%?
	
	private MarkerPreviewImageView mPreview = null; 
	
	private ImageView	mPencleType = null; 		
	private ImageView	mHighlightType = null; 	
	private ImageView	mbrushType = null; 		
	private ImageView	mRulerType = null; 		
	
	private SeekBar    	mPenSeekBar = null;

	private ImageView   mPenSize1 = null; 	
	private ImageView   mPenSize2 = null; 	
	private ImageView   mPenSize3 = null; 	
	private ImageView   mPenSize4 = null; 	
	private ImageView   mPenSize5 = null; 	
	private ImageView   mPenSize6 = null; 	
	
	private MarkerColorImageView   mColor01 = null; 
	private MarkerColorImageView   mColor02 = null; 
	private MarkerColorImageView   mColor03 = null; 
	private MarkerColorImageView   mColor04 = null; 
	private MarkerColorImageView   mColor05 = null; 
	private MarkerColorImageView   mColor06 = null; 
	private MarkerColorImageView   mColor07 = null; 
	private MarkerColorImageView   mColor08 = null; 
	private MarkerColorImageView   mColor09 = null; 
	private MarkerColorImageView   mColor10 = null; 
	private MarkerColorImageView   mColor11 = null; 
	private MarkerColorImageView   mColor12 = null; 

	private final int ADUJUST_MARKER_THICKNESS = 1;
	
	/**
	 * Holds one of the PEN_TYPE_ constants and decides which per-type thickness field initPenSize
	 * updates.
	 */
	private int 		mType = 0;
	/**
	 * Stroke width in seek bar units. The initial 10 matches none of the presets 5, 14, 23, 31, 40
	 * or 50, so no size button is highlighted until a preset value is reached.
	 */
	private int			mThickness = 10;
	/**
	 * These four fields keep the last width used for each pen type, and mTypeClickListener
	 * restores them when the user switches type. initPenSize overwrites the active type's entry on
	 * every thickness change.
	 */
	private int 		mInkThickness = 31;
	private int 		mHighlighterThickness = 31;
	private int 		mRulerThickness = 5;
	private int 		mPencleThickness = 5;
	
	private int         mColor = -1700081;
	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch, unless setTrackingMode overrides
	 * it.
	 */
	private boolean 	mTracking = false;
	
	private Context mContext = null;
	
	public static final int PEN_TYPE_PENCLE = 0;
	public static final int PEN_TYPE_HIGHLIGHTER = 1;
	public static final int PEN_TYPE_INK = 2;
	public static final int PEN_TYPE_RULER = 3;
	
	public PenDrawOptionsView(Context context) {
		super(context);
		// initResource runs before mContext is assigned, which works because it uses getContext().
		// mContext is read only later, by setVisibility, onConfigurationChanged and changeHeight.
		initResource();
		
		mContext = context;
	}
	
	public PenDrawOptionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResource();
		
		mContext = context;
	}
	
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			switch( msg.what )
			{
			}
		}
	};

	private void initResource()
	{
		// The inflated layout is added as a child, and every findViewById below searches that
		// child's views.
		LinearLayout layout = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.pendraw_options, null);
        addView(layout);
		
        mPreview  = (MarkerPreviewImageView)findViewById(R.id.pendraw_preview);
		mPenSeekBar = (SeekBar)findViewById(R.id.pen_drawing_seekbar);
		// The listener is attached here, so every later setProgress call, including those from
		// setThickness and initOptions, goes through mSeekBarChanged.
		mPenSeekBar.setOnSeekBarChangeListener(mSeekBarChanged);
		
		CMLog.d("PEN_OPTIONS", "mPenSeekBar.getMax() = " + mPenSeekBar.getMax());
		mPencleType = (ImageView)findViewById(R.id.pendraw_pencle_type);
		mPencleType.setOnClickListener(mTypeClickListener);
		mHighlightType = (ImageView)findViewById(R.id.pendraw_straight_type);
		mHighlightType.setOnClickListener(mTypeClickListener);
		mbrushType = (ImageView)findViewById(R.id.pendraw_ink_type);
		mbrushType.setOnClickListener(mTypeClickListener);
		mRulerType = (ImageView)findViewById(R.id.pendraw_highlighter_type);
		mRulerType.setOnClickListener(mTypeClickListener);
		
		mPenSize1 = (ImageView)findViewById(R.id.pendraw_size_1);
		mPenSize1.setOnClickListener(mPenSizeClickListener);
		mPenSize2 = (ImageView)findViewById(R.id.pendraw_size_2);
		mPenSize2.setOnClickListener(mPenSizeClickListener);
		mPenSize3 = (ImageView)findViewById(R.id.pendraw_size_3);
		mPenSize3.setOnClickListener(mPenSizeClickListener);
		mPenSize4 = (ImageView)findViewById(R.id.pendraw_size_4);
		mPenSize4.setOnClickListener(mPenSizeClickListener);
		mPenSize5 = (ImageView)findViewById(R.id.pendraw_size_5);
		mPenSize5.setOnClickListener(mPenSizeClickListener);
		mPenSize6 = (ImageView)findViewById(R.id.pendraw_size_6);
		mPenSize6.setOnClickListener(mPenSizeClickListener);
		
		mColor01 = (MarkerColorImageView)findViewById(R.id.pendraw_color01);
		mColor01.setOnClickListener(mColorClickListener);
		mColor02 = (MarkerColorImageView)findViewById(R.id.pendraw_color02);
		mColor02.setOnClickListener(mColorClickListener);
		mColor03 = (MarkerColorImageView)findViewById(R.id.pendraw_color03);
		mColor03.setOnClickListener(mColorClickListener);
		mColor04 = (MarkerColorImageView)findViewById(R.id.pendraw_color04);
		mColor04.setOnClickListener(mColorClickListener);
		mColor05 = (MarkerColorImageView)findViewById(R.id.pendraw_color05);
		mColor05.setOnClickListener(mColorClickListener);
		mColor06 = (MarkerColorImageView)findViewById(R.id.pendraw_color06);
		mColor06.setOnClickListener(mColorClickListener);
		mColor07 = (MarkerColorImageView)findViewById(R.id.pendraw_color07);
		mColor07.setOnClickListener(mColorClickListener);
		mColor08 = (MarkerColorImageView)findViewById(R.id.pendraw_color08);
		mColor08.setOnClickListener(mColorClickListener);
		mColor09 = (MarkerColorImageView)findViewById(R.id.pendraw_color09);
		mColor09.setOnClickListener(mColorClickListener);
		mColor10 = (MarkerColorImageView)findViewById(R.id.pendraw_color10);
		mColor10.setOnClickListener(mColorClickListener);
		mColor11 = (MarkerColorImageView)findViewById(R.id.pendraw_color11);
		mColor11.setOnClickListener(mColorClickListener);
		mColor12 = (MarkerColorImageView)findViewById(R.id.pendraw_color12);
		mColor12.setOnClickListener(mColorClickListener);
		
		
		mColor01.initResource(getResources().getColor(R.color.marker_color01));
		mColor02.initResource(getResources().getColor(R.color.marker_color02));
		mColor03.initResource(getResources().getColor(R.color.marker_color03));
		mColor04.initResource(getResources().getColor(R.color.marker_color04));
		mColor05.initResource(getResources().getColor(R.color.marker_color05));
		mColor06.initResource(getResources().getColor(R.color.marker_color06));
		mColor07.initResource(getResources().getColor(R.color.marker_color07));
		mColor08.initResource(getResources().getColor(R.color.marker_color08));
		mColor09.initResource(getResources().getColor(R.color.marker_color09));
		mColor10.initResource(getResources().getColor(R.color.marker_color10));
		mColor11.initResource(getResources().getColor(R.color.marker_color11));
		// The twelfth swatch is given a picker bitmap instead of a fixed color, and
		// mColorClickListener treats it as the way into ColorPickerActivity.
		mColor12.initResource((BitmapDrawable)getResources().getDrawable(R.drawable.img_color_picker));
	}
	
	private OnClickListener mSizeClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.pen_drawing_prev)
			{
				if(mPenSeekBar.getProgress() > 1)
				{
					mPenSeekBar.setProgress(mPenSeekBar.getProgress()-1);
					mPreview.setThickness(mPenSeekBar.getProgress());
				}
			}
			else if(v.getId() == R.id.pen_drawing_next)
			{
				if(mPenSeekBar.getProgress() < 50)
				{
					mPenSeekBar.setProgress(mPenSeekBar.getProgress()+1);
					mPreview.setThickness(mPenSeekBar.getProgress());
				}
			}
		}
	};
	
	/**
	 * Maps each preset button to a fixed width, and these are exactly the values initPenSize
	 * recognises when it highlights a button.
	 */
	private OnClickListener mPenSizeClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			if(v == mPenSize1){
				setThickness(5);
			}else if(v == mPenSize2){
				setThickness(14);
			}else if(v == mPenSize3){
				setThickness(23);
			}else if(v == mPenSize4){
				setThickness(31);
			}else if(v == mPenSize5){
				setThickness(40);
			}else if(v == mPenSize6){
				setThickness(50);
			}
		}
	};
	
	/**
	 * Matches exact values only: a seek bar value such as 20 clears all six buttons and highlights
	 * none. It then stores mThickness as the remembered width for the current mType, so mType must
	 * already be set before this runs.
	 */
	private void initPenSize()
	{
		mPenSize1.setSelected(false);
		mPenSize2.setSelected(false);
		mPenSize3.setSelected(false);
		mPenSize4.setSelected(false);
		mPenSize5.setSelected(false);
		mPenSize6.setSelected(false);
		
		switch(mThickness)
		{
		case 5:
			mPenSize1.setSelected(true);
			break;
		case 14:
			mPenSize2.setSelected(true);
			break;
		case 23:
			mPenSize3.setSelected(true);
			break;
		case 31:
			mPenSize4.setSelected(true);
			break;
		case 40:
			mPenSize5.setSelected(true);
			break;
		case 50:
			mPenSize6.setSelected(true);
			break;
		}
		
		switch(mType)
		{
		case PEN_TYPE_PENCLE:
			mPencleThickness = mThickness;
			break;
		case PEN_TYPE_HIGHLIGHTER:
			mHighlighterThickness  = mThickness;
			break;
		case PEN_TYPE_INK:
			mInkThickness  = mThickness;
			break;
		case PEN_TYPE_RULER:
			mRulerThickness  = mThickness;
			break;
		}
	}
	
 	/**
 	 * Selects one type button and sets the preview style and alpha: 127 for the highlighter, 255
 	 * for the others. It then restores the type's remembered width through setThickness; for
 	 * example, switching to the highlighter after a 5-wide pencle stroke brings back
 	 * mHighlighterThickness, which is 31 by default.
 	 */
 	private OnClickListener mTypeClickListener = new OnClickListener()
	{
 		@Override
		public void onClick(View v) {

			if(v == mPencleType){
				mPencleType.setSelected(true);
				mHighlightType.setSelected(false);
				mbrushType.setSelected(false);
				mRulerType.setSelected(false);
				
				mType = PEN_TYPE_PENCLE;
				mPreview.setPenStyle(PEN_TYPE_PENCLE);
				mPreview.setTransparency(255);
				setThickness(mPencleThickness);
			}else if(v == mHighlightType){
				mHighlightType.setSelected(true);
				mPencleType.setSelected(false);
				mbrushType.setSelected(false);
				mRulerType.setSelected(false);
				
				mType = PEN_TYPE_HIGHLIGHTER;
				mPreview.setPenStyle(PEN_TYPE_HIGHLIGHTER);
				mPreview.setTransparency(127);
				setThickness(mHighlighterThickness);
			}else if(v == mbrushType){
				mbrushType.setSelected(true);
				mPencleType.setSelected(false);
				mHighlightType.setSelected(false);
				mRulerType.setSelected(false);
				
				mType = PEN_TYPE_INK;
				mPreview.setTransparency(255);
				mPreview.setPenStyle(PEN_TYPE_INK);
				setThickness(mInkThickness);
			}else if(v == mRulerType){
				mRulerType.setSelected(true);
				mPencleType.setSelected(false);
				mHighlightType.setSelected(false);
				mbrushType.setSelected(false);
				
				mType = PEN_TYPE_RULER;
				mPreview.setTransparency(255);
				mPreview.setPenStyle(PEN_TYPE_RULER);
				setThickness(mRulerThickness);
			}
		}
	};
	
	private SeekBar.OnSeekBarChangeListener mSeekBarChanged = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			CMLog.d("PEN_OPTIONS", "onProgressChanged ="+progress);
			
			// Reads the bar rather than the progress argument, and both hold the same value here.
			// This runs for user drags and for programmatic setProgress calls alike, so mThickness
			// and the per-type memory always follow the bar.
			mPreview.setThickness(mPenSeekBar.getProgress());
			mThickness = mPenSeekBar.getProgress();
			initPenSize();
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mTracking = true;
			CMLog.d("PEN_OPTIONS", "onStartTrackingTouch");
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mTracking = false;
			CMLog.d("PEN_OPTIONS", "onStopTrackingTouch");
		}
	};
	
	private OnClickListener mColorClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			// Deselects the swatch that matches the old color before selecting the tapped one,
			// which keeps a single preset swatch highlighted.
			MarkerColorImageView view = getColorView();
			if(view != null)
				view.setSelected(false);
				
			v.setSelected(true);
			
			// Only the picker swatch launches an activity; the other swatches apply their color
			// immediately.
			if(v.getId() == R.id.pendraw_color12)
			{
				((EvBaseEditorActivity)getContext()).ActivityMsgProc(58, 0, 0, 0, 0, 0);
				
				// Needs the host context to be an EvBaseEditorActivity, because both calls around
				// this intent cast to it. The picker receives the current color under
				// "color_value" and is started with request code 21.
				Intent intent = new Intent(getContext(), ColorPickerActivity.class);
				intent.putExtra("color_type", 1);
				intent.putExtra("color_value", mColor);
				
				((EvBaseEditorActivity)getContext()).startActivityForResult(intent, 21);
			}
			else
			{
				// Clears the picker swatch, which can still be selected from an earlier launch
				// because setOtherColor never clears it.
				mColor12.setSelected(false);
				
				mColor = ((MarkerColorImageView)v).getColor();
				mPreview.setColor(mColor);
			}
		}
	};
	
	/**
	 * Seeds the panel from the caller's state. setProgress normally fires onProgressChanged, which
	 * already calls initPenSize. The final initPenSize call covers the case where the progress is
	 * unchanged, because SeekBar fires no callback then.
	 */
	public void initOptions( int type, int thickness, int color)
	{
		mType = type;
		mThickness = thickness;
		
		// Pushes the color to the preview and clears swatches 1 to 11, so no preset swatch shows
		// as selected after initialisation, even when the color equals one.
		setOtherColor(color);
		
		mPreview.setThickness(mThickness);
		mPreview.setColor(mColor);
		// Resets to opaque first so that only the highlighter case below lowers the alpha.
		mPreview.setTransparency(PEN_TRANSPARENCY);
		
		mPenSeekBar.setProgress(mThickness);
		
		mPencleType.setSelected(false);
		mHighlightType.setSelected(false);
		mbrushType.setSelected(false);
		mRulerType.setSelected(false);

		// Type buttons are cleared above and exactly one is selected here; a type outside the four
		// constants leaves none selected.
		switch(mType)
		{
		case PEN_TYPE_PENCLE:
			mPencleType.setSelected(true);
			break;
		case PEN_TYPE_HIGHLIGHTER:
			mHighlightType.setSelected(true);
			mPreview.setTransparency(127);
			break;
		case PEN_TYPE_INK:
			mbrushType.setSelected(true);
			break;
		case PEN_TYPE_RULER:	
			mRulerType.setSelected(true);
			break;
		}
		initPenSize();
	}
	
	public int getType() { return mType; }
	public int getThickness() {return mThickness; }
	public int getColor() { return mColor; }
	/**
	 * Always returns the fixed constant, not the 127 the preview uses for the highlighter.
	 */
	public int getTransparency() { return PEN_TRANSPARENCY; }
	
	/**
	 * Searches the swatches in order and returns the first whose color equals mColor, so if two
	 * share a value, the earlier one wins. Returns null when no swatch matches, for example after
	 * a custom color.
	 */
	private MarkerColorImageView getColorView()
	{
		if(mColor == mColor01.getColor())
			return mColor01;
		else if(mColor == mColor02.getColor())
			return mColor02;
		else if(mColor == mColor03.getColor())
			return mColor03;
		else if(mColor == mColor04.getColor())
			return mColor04;
		else if(mColor == mColor05.getColor())
			return mColor05;
		else if(mColor == mColor06.getColor())
			return mColor06;
		else if(mColor == mColor07.getColor())
			return mColor07;
		else if(mColor == mColor08.getColor())
			return mColor08;
		else if(mColor == mColor09.getColor())
			return mColor09;
		else if(mColor == mColor10.getColor())
			return mColor10;
		else if(mColor == mColor11.getColor())
			return mColor11;
		else if(mColor == mColor12.getColor())
			return mColor12;

		return null;
	}
	
	/**
	 * Updates the preview and mThickness, then moves the bar, which normally calls initPenSize
	 * through onProgressChanged. The explicit initPenSize call covers the no-change case, such as
	 * choosing the preset that is already active.
	 */
	private void setThickness(int nSize)
	{
		mPreview.setThickness(nSize);
		mThickness = nSize;
		mPenSeekBar.setProgress(nSize);
		initPenSize();
	}
	
	/**
	 * Clears swatches 1 to 11 but leaves the picker swatch as it is, so a picker selection stays
	 * highlighted and no preset is marked for the new color.
	 */
	public void setOtherColor(int color)
	{
		mColor = color;
		mPreview.setColor(mColor);

		mColor01.setSelected(false);
		mColor02.setSelected(false);
		mColor03.setSelected(false);
		mColor04.setSelected(false);
		mColor05.setSelected(false);
		mColor06.setSelected(false);
		mColor07.setSelected(false);
		mColor08.setSelected(false);
		mColor09.setSelected(false);
		mColor10.setSelected(false);
		mColor11.setSelected(false);
	}

	@Override
	@RemotableViewMethod
	public void setVisibility(int visibility)
	{
		// Applies the visibility first, then resizes the preview for the current orientation every
		// time, whatever the new state.
		super.setVisibility(visibility);

		changeHeight();

		// While the panel is visible it stays registered for configuration changes, and it is
		// removed again once it is INVISIBLE or GONE.
		if(visibility == View.VISIBLE)
		{
			if(mContext != null && mContext instanceof EvBaseViewerActivity)
			{
				EvBaseViewerActivity activity = (EvBaseViewerActivity)mContext;
				if(activity.mConfigurationChangeNotifier != null)
					activity.mConfigurationChangeNotifier.registerObserver(this);
			}
		}
		else if(visibility == INVISIBLE || visibility == GONE)
		{
			if(mContext != null && mContext instanceof EvBaseViewerActivity)
			{
				EvBaseViewerActivity activity = (EvBaseViewerActivity)mContext;
				if(activity.mConfigurationChangeNotifier != null)
					activity.mConfigurationChangeNotifier.removeObserver(this);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Reacts only while visible, since a hidden panel has already removed itself from the
		// notifier. It passes 1 to the activity's onChangeFreeDrawMode.
		if(getVisibility() == View.VISIBLE)
		{
			if(mContext != null && mContext instanceof EvBaseViewerActivity)
			{
				((EvBaseViewerActivity)mContext).onChangeFreeDrawMode(1);
			}
		}
	}

	private void changeHeight()
	{
		if(mContext != null)
		{
			// Needs the context to be an EvBaseViewerActivity, because it is cast without the
			// instanceof check used in setVisibility.
			EvBaseViewerActivity activity = (EvBaseViewerActivity)mContext;
			if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				int height = activity.getResources().getDimensionPixelSize(R.dimen.pendraw_preview_h_land);
				// LayoutParams here resolves to LinearLayout.LayoutParams, so the preview's parent
				// must be a LinearLayout. Only the height changes: the landscape or portrait
				// dimension.
				LayoutParams landParams = (LayoutParams)mPreview.getLayoutParams();
				landParams.height = height;
				mPreview.setLayoutParams(landParams);
			}
			else
			{
				int height = activity.getResources().getDimensionPixelSize(R.dimen.pendraw_preview_h);
				LayoutParams portParams = (LayoutParams)mPreview.getLayoutParams();
				portParams.height = height;
				mPreview.setLayoutParams(portParams);
			}
		}
	}

	/**
	 * Reports whether the seek bar thumb is currently being dragged, as set by the seek bar
	 * listener or by setTrackingMode.
	 */
	public boolean getTrackingMode() {
		return mTracking;
	}
	
	/**
	 * Overrides the drag flag directly; the next start or stop touch event on the seek bar
	 * overwrites it again.
	 */
	public void setTrackingMode(boolean mode) {
		mTracking = mode;
	}
}
