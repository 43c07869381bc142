/*
 * Panel for choosing marker settings: pen or highlighter type, thickness from a seek bar, and one
 * of twelve colour swatches, with a preview that follows each change. The constructor inflates the
 * layout and wires the listeners; the caller then seeds the state with initOptions and later reads
 * it through the getters. Eleven swatches carry fixed resource colours. The twelfth shows a picker
 * icon whose click is forwarded to the hosting SlideShowActivity, which can return a colour
 * through setOtherColor. The selected swatch is not stored; getColorView recovers it by matching
 * mColor against each swatch's colour.
 */
package com.privenex.polarisoffice5.common.marker;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.privenex.office.evengine.E;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.ppt.SlideShowActivity;

public class MarkerOptionsView extends LinearLayout implements E.EV_PEN_MODE {

	private MarkerPreviewImageView mPreview = null;
	private SeekBar mThicknessBar = null;
	private ImageView mPenType = null;
	private ImageView mHighlighterType = null;

	private MarkerColorImageView mColor01 = null;
	private MarkerColorImageView mColor02 = null;
	private MarkerColorImageView mColor03 = null;
	private MarkerColorImageView mColor04 = null;
	private MarkerColorImageView mColor05 = null;
	private MarkerColorImageView mColor06 = null;
	private MarkerColorImageView mColor07 = null;
	private MarkerColorImageView mColor08 = null;
	private MarkerColorImageView mColor09 = null;
	private MarkerColorImageView mColor10 = null;
	private MarkerColorImageView mColor11 = null;
	private MarkerColorImageView mColor12 = null;

	// 0 = pen, 1 = highlighter
	private int mType = 0;
	/**
	 * Defaults used until initOptions or a listener replaces them.
	 */
	private int mThickness = 10;
	private int mColor = 0xffe60f0f;
	
	/**
	 * Alpha on the 0-255 scale passed to the preview: the highlighter is about half opaque, the
	 * pen fully opaque.
	 */
	private static final int HIGHLIGHTER_TRANSPARENCY = 128;
	private static final int PEN_TRANSPARENCY = 255;
	
	// 마커 굵기 조절하기 위한 가중치
	private final int ADUJUST_MARKER_THICKNESS = 1;

	public MarkerOptionsView(Context context) {
		super(context);
		initResource();
		// mContext is set after initResource, but it is read only in click handling, which cannot
		// run during construction.
		mContext = context;
	}

	public MarkerOptionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResource();
		mContext = context;
	}
	
	//Activity context registration
	Context mContext = null;

	private void initResource() {
		// The layout is inflated without a parent and then added, so the findViewById calls below
		// search this view's new child tree.
		LinearLayout optionView = (LinearLayout) LayoutInflater.from( getContext() ).inflate(R.layout.marker_options, null);
		addView(optionView);
		mPreview = (MarkerPreviewImageView) findViewById(R.id.marker_preview);
		mThicknessBar = (SeekBar) findViewById(R.id.marker_thickness);
		mThicknessBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
		mPenType = (ImageView) findViewById(R.id.marker_pen_type);
		mPenType.setOnClickListener(mTypeClickListener);
		mHighlighterType = (ImageView) findViewById(R.id.marker_highlighter_type);
		mHighlighterType.setOnClickListener(mTypeClickListener);
		mColor01 = (MarkerColorImageView) findViewById(R.id.marker_color01);
		mColor01.setOnClickListener(mColorClickListener);
		mColor02 = (MarkerColorImageView) findViewById(R.id.marker_color02);
		mColor02.setOnClickListener(mColorClickListener);
		mColor03 = (MarkerColorImageView) findViewById(R.id.marker_color03);
		mColor03.setOnClickListener(mColorClickListener);
		mColor04 = (MarkerColorImageView) findViewById(R.id.marker_color04);
		mColor04.setOnClickListener(mColorClickListener);
		mColor05 = (MarkerColorImageView) findViewById(R.id.marker_color05);
		mColor05.setOnClickListener(mColorClickListener);
		mColor06 = (MarkerColorImageView) findViewById(R.id.marker_color06);
		mColor06.setOnClickListener(mColorClickListener);
		mColor07 = (MarkerColorImageView) findViewById(R.id.marker_color07);
		mColor07.setOnClickListener(mColorClickListener);
		mColor08 = (MarkerColorImageView) findViewById(R.id.marker_color08);
		mColor08.setOnClickListener(mColorClickListener);
		mColor09 = (MarkerColorImageView) findViewById(R.id.marker_color09);
		mColor09.setOnClickListener(mColorClickListener);
		mColor10 = (MarkerColorImageView) findViewById(R.id.marker_color10);
		mColor10.setOnClickListener(mColorClickListener);
		mColor11 = (MarkerColorImageView) findViewById(R.id.marker_color11);
		mColor11.setOnClickListener(mColorClickListener);
		mColor12 = (MarkerColorImageView) findViewById(R.id.marker_color12);
		mColor12.setOnClickListener(mColorClickListener);
		mColor01.initResource(this.getResources().getColor(R.color.marker_color01));
		mColor02.initResource(this.getResources().getColor(R.color.marker_color02));
		mColor03.initResource(this.getResources().getColor(R.color.marker_color03));
		mColor04.initResource(this.getResources().getColor(R.color.marker_color04));
		mColor05.initResource(this.getResources().getColor(R.color.marker_color05));
		mColor06.initResource(this.getResources().getColor(R.color.marker_color06));
		mColor07.initResource(this.getResources().getColor(R.color.marker_color07));
		mColor08.initResource(this.getResources().getColor(R.color.marker_color08));
		mColor09.initResource(this.getResources().getColor(R.color.marker_color09));
		mColor10.initResource(this.getResources().getColor(R.color.marker_color10));
		mColor11.initResource(this.getResources().getColor(R.color.marker_color11));
		// Swatch 12 gets the icon overload, so its getColor stays 0 until setOtherColor stores a
		// colour in it.
		mColor12.initResource((BitmapDrawable)this.getResources().getDrawable(R.drawable.img_color_picker));
	}

	public void initOptions(int type, int thickness, int color) {
		mType = type;
		mThickness = thickness;
		mColor = color;
		mPreview.setThickness(mThickness);
		mPreview.setColor(mColor);
		// setProgress fires onProgressChanged when the value changes, and that handler rewrites
		// mThickness from the bar's progress. A value above the bar's maximum therefore ends up
		// clamped.
		mThicknessBar.setProgress(mThickness);
		if (mType == 0) {
			mPreview.setTransparency(PEN_TRANSPARENCY);
			mPenType.setSelected(true);
		} else {
			mPreview.setTransparency(HIGHLIGHTER_TRANSPARENCY);
			mHighlighterType.setSelected(true);
		}
		// When the colour matches no swatch, none is marked selected.
		MarkerColorImageView selectedColor = getColorView();
		if (selectedColor != null) {
			selectedColor.setSelected(true);
		}
	}
	
	public int getType() {
		return mType;
	}

	public int getThickness() {
		return mThickness;
	}

	public int getColor() {
		return mColor;
	}

	public int getTransparency() {
		// Derived from the type alone: type 0 gives 255, and any other value gives 128.
		return mType == 0 ? PEN_TRANSPARENCY : HIGHLIGHTER_TRANSPARENCY;
	}

	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// With a weight of 1, a progress of 7 yields thickness 7; the preview updates on every
			// step, including during a drag.
			mThickness = progress * ADUJUST_MARKER_THICKNESS;
			mPreview.setThickness(mThickness);
		}
	};

	private OnClickListener mTypeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The identity checks keep one of the two type views selected; a click from any other
			// view changes nothing.
			if (v == mPenType) {
				mPenType.setSelected(true);
				mHighlighterType.setSelected(false);
				mType = 0;
				mPreview.setTransparency(PEN_TRANSPARENCY);
			} else if (v == mHighlighterType) {
				mPenType.setSelected(false);
				mHighlighterType.setSelected(true);
				mType = 1;
				mPreview.setTransparency(HIGHLIGHTER_TRANSPARENCY);
			}
		}
	};

	private OnClickListener mColorClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The old swatch is found by matching mColor before the clicked one is marked, so only
			// the previous match is cleared.
			MarkerColorImageView selectedColor = getColorView();
			if (selectedColor != null) {
				selectedColor.setSelected(false);
			}
			v.setSelected(true);
			// The picker swatch leaves mColor and the preview unchanged, since the new colour
			// arrives later through setOtherColor. The click is forwarded only when the stored
			// context is a SlideShowActivity.
			if (v.equals(mColor12) == true) {				
				if(mContext instanceof SlideShowActivity){					
					((SlideShowActivity)mContext).onClickColorPicker( v );						
				}					
			} else{
				// Swatch 12 can stay selected after a picker click that brought no colour back,
				// because getColorView finds swatches by mColor; so it is cleared explicitly here.
				mColor12.setSelected(false);
				mColor = ((MarkerColorImageView) v).getColor();
				mPreview.setColor(mColor);
			}
		}
	};

	private MarkerColorImageView getColorView() {
		// Checks the swatches in order 1 to 12 and returns the first whose colour equals mColor,
		// so duplicate colours resolve to the lowest-numbered swatch. It returns null when none
		// match, for example a custom colour not yet stored in swatch 12.
		return mColor == mColor01.getColor() ? mColor01 : mColor == mColor02.getColor() ? mColor02 : mColor == mColor03.getColor() ? mColor03 : mColor == mColor04.getColor() ? mColor04 : mColor == mColor05.getColor() ? mColor05 : mColor == mColor06.getColor() ? mColor06 : mColor == mColor07.getColor() ? mColor07
				: mColor == mColor08.getColor() ? mColor08 : mColor == mColor09.getColor() ? mColor09 : mColor == mColor10.getColor() ? mColor10 : mColor == mColor11.getColor() ? mColor11 : mColor == mColor12.getColor() ? mColor12 : null;
	}
	
	/**
	 * Takes the colour chosen through the picker. It clears the old match, then writes the colour
	 * into mColor, the preview and swatch 12, so later getColorView calls find swatch 12 unless an
	 * earlier swatch has the same colour. It does not select swatch 12 itself; that stays as set
	 * by the click in mColorClickListener.
	 */
	public void setOtherColor( int color ){
		MarkerColorImageView selectedColor = getColorView();
		if (selectedColor != null) {
			selectedColor.setSelected( false );
		}		
		mColor = color;
		mPreview.setColor(mColor);
		mColor12.setColor(color);
	}
}
