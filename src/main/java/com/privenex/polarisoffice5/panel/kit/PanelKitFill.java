/*
 * Each change follows one path: a palette tap or radio check calls one of the three set methods.
 * That method reads the shape's fill from the engine under selector 2, edits the SHAPE_FILL,
 * writes it back, clears the other controls and then tells the listener. cmdUI goes the other way,
 * loading the engine's fill into the controls. The flag mbSendEvent is shared between these paths,
 * so checks made by the code do not echo back as engine calls. initLayer must run before any other
 * method, since it sets the activity and creates every control.
 */
package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

import java.util.Hashtable;

/**
 * Fill of a shape: a solid colour, a gradation from a chosen colour to white in one of eight
 * directions, or one of eight textures. Gradation and texture exist only for DML shapes. After
 * each change the listener is told, so the effects can check what the new fill allows.
 */
public class PanelKitFill extends LinearLayout implements LocaleChangeListener
{
	public interface PanelFillListener
	{
		/**
		 * Called from onFillChanged at the end of setSolidFill, setGradientFill and
		 * setTextureFill; cmdUI never calls it.
		 */
		public void onCheckCtrl();
	}

	/**
	 * Fill selectors of EV.SHAPE_FILL.
	 */
	public static final int FILL_AUTO		= 0;
	public static final int FILL_SOLID		= 1;
	public static final int FILL_GRADIENT	= 2;
	public static final int FILL_PICTURE	= 3;

	/**
	 * Picture fill kinds of stPictureTextureDetail; textures are numbered 1 to 8.
	 */
	public static final int PICTURE_TEXTURE	= 1;

	/**
	 * Gradient type of a linear gradation; the directions are those of CommonGradientRadioButton.
	 */
	public static final int GRADIENT_LINEAR	= 0;

	/**
	 * Selector key of the fill info.
	 */
	private static final int SELECTOR_FILL	= 2;

	/**
	 * Button i of this array and of mTextureId stands for direction or texture i + 1, so the order
	 * here fixes the numbers sent to the engine.
	 */
	private final int[] mGradationId = {
		R.id.fill_gradation_01, R.id.fill_gradation_02, R.id.fill_gradation_03, R.id.fill_gradation_04,
		R.id.fill_gradation_05, R.id.fill_gradation_06, R.id.fill_gradation_07, R.id.fill_gradation_08 };

	private final int[] mTextureId = {
		R.id.fill_texture_01, R.id.fill_texture_02, R.id.fill_texture_03, R.id.fill_texture_04,
		R.id.fill_texture_05, R.id.fill_texture_06, R.id.fill_texture_07, R.id.fill_texture_08 };

	/**
	 * Paired by index with mTextureId: drawable i is shown on the button for texture i + 1.
	 */
	private final int[] mTextureRes = {
		R.drawable.color_pattern_dark, R.drawable.color_pattern_fabric, R.drawable.color_pattern_grid,
		R.drawable.color_pattern_light, R.drawable.color_pattern_paper, R.drawable.color_pattern_stripes,
		R.drawable.color_pattern_wall, R.drawable.color_pattern_wood };

	/**
	 * Set by initLayer; every engine read and write goes through its mEvInterface.
	 */
	private EvBaseViewerActivity mActivity = null;
	/**
	 * When false, initLayer hides the gradation and texture layers; the set methods do not check
	 * it.
	 */
	private boolean mbShowDML = true;

	private CommonPanelColor mColor;
	private CommonPanelColor mGradationColor;
	private RadioGroup mGradationGroup;
	private RadioGroup mTextureGroup;
	private CommonGradientRadioButton[] mGradations = new CommonGradientRadioButton[8];
	private CommonImageRadioButton[] mTextures = new CommonImageRadioButton[8];

	/**
	 * While false, a radio button checked by the code sends nothing to the engine.
	 */
	private boolean mbSendEvent = true;

	/**
	 * May stay null, in which case fill changes are sent without any notification.
	 */
	private PanelFillListener mListener = null;

	public PanelKitFill(Context context)
	{
		super(context);
	}

	public PanelKitFill(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Inflates the kit's layout into this view, then wires both palettes and all sixteen radio
	 * buttons to the shared listener.
	 */
	public void initLayer(EvBaseViewerActivity activity, boolean bShowDML)
	{
		mActivity = activity;
		mbShowDML = bShowDML;

		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.edit_panel_kit_fill, this, true);

		mColor = (CommonPanelColor)findViewById(R.id.FillColorSelection);
		mColor.setType(CommonPanelColor.SHAPE_FILL_COLOR_COLOR);
		// A tap on the solid palette sends its colour at once; colour 0 becomes an auto fill in
		// setSolidFill.
		mColor.setOnChangeColorHandler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg)
			{
				setSolidFill(mColor.getColor());
				return true;
			}
		});

		mGradationColor = (CommonPanelColor)findViewById(R.id.fill_gradation_color);
		mGradationColor.setType(CommonPanelColor.SHAPE_FILL_COLOR_GRADATION);
		mGradationColor.setOnChangeColorHandler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg)
			{
				setGradationColor(mGradationColor.getColor());
				// Recolours the previews, but sends a gradation only if a direction is already
				// checked. With none checked, getCheckedIndex gives -1 and nDirection is 0, so
				// nothing is sent. If the third button is checked, the index is 2 and direction 3
				// is sent.
				int nDirection = getCheckedIndex(mGradations) + 1;
				if (nDirection > 0)
					setGradientFill(mGradationColor.getColor(), nDirection);
				return true;
			}
		});

		mGradationGroup = (RadioGroup)findViewById(R.id.fill_gradation_group);
		mTextureGroup = (RadioGroup)findViewById(R.id.fill_texture_group);

		for (int i = 0; i < mGradations.length; i++)
		{
			mGradations[i] = (CommonGradientRadioButton)findViewById(mGradationId[i]);
			// Directions start at 1, and cmdUI subtracts 1 to map nGradientDirection back to a
			// button.
			mGradations[i].setGradientType(CommonGradientRadioButton.SHADERTYPE_LINEAR, i + 1);
			mGradations[i].setOnCheckedChangeListener(mCheckedListener);
		}
		// The previews show black until a gradation colour is picked or read from the engine.
		setGradationColor(Color.BLACK);

		for (int i = 0; i < mTextures.length; i++)
		{
			mTextures[i] = (CommonImageRadioButton)findViewById(mTextureId[i]);
			mTextures[i].initResId(mTextureRes[i]);
			mTextures[i].setColor(Color.TRANSPARENT);
			mTextures[i].setOnCheckedChangeListener(mCheckedListener);
		}

		// VML and older shapes take only a solid fill.
		if (!mbShowDML)
		{
			findViewById(R.id.fill_gradation_layer).setVisibility(View.GONE);
			findViewById(R.id.fill_texture_layer).setVisibility(View.GONE);
		}
	}

	public void setPanelFillListener(PanelFillListener aListener)
	{
		mListener = aListener;
	}

	/**
	 * Acts only when a button becomes checked, so the unchecks caused by clearCheck send nothing.
	 * Checks made while mbSendEvent is false are dropped.
	 */
	private CompoundButton.OnCheckedChangeListener mCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked)
		{
			if (!isChecked || !mbSendEvent)
				return;

			// Finds the button by identity in the gradation array first; a match returns early, so
			// the texture search is skipped.
			int nGradation = indexOf(mGradations, v);
			if (nGradation >= 0)
			{
				setGradientFill(mGradationColor.getColor(), nGradation + 1);
				return;
			}

			int nTexture = indexOf(mTextures, v);
			if (nTexture >= 0)
				setTextureFill(nTexture + 1);
		}
	};

	/**
	 * Compares by reference and returns -1 when v is not in the array.
	 */
	private static int indexOf(CompoundButton[] buttons, View v)
	{
		for (int i = 0; i < buttons.length; i++)
		{
			if (buttons[i] == v)
				return i;
		}
		return -1;
	}

	/**
	 * Returns the first checked button's index, or -1 when none is checked.
	 */
	private static int getCheckedIndex(CompoundButton[] buttons)
	{
		for (int i = 0; i < buttons.length; i++)
		{
			if (buttons[i].isChecked())
				return i;
		}
		return -1;
	}

	/**
	 * The gradation buttons run from the chosen colour to white.
	 */
	private void setGradationColor(int nColor)
	{
		for (CommonGradientRadioButton button : mGradations)
			button.setColor(nColor, Color.WHITE);
	}

	/**
	 * A missing fill entry becomes a NullPointerException naming the selector, before any field of
	 * it is touched.
	 */
	private EV.SHAPE_FILL getFill(Hashtable<Integer, Object> info)
	{
		EV.SHAPE_FILL pFill = (EV.SHAPE_FILL)info.get(SELECTOR_FILL);
		if (pFill == null)
			throw new NullPointerException("Fill Info is NULL, request Selector = " + SELECTOR_FILL);
		return pFill;
	}

	/**
	 * Colour 0 is no fill, which the engine keeps as auto.
	 */
	public void setSolidFill(int nColor)
	{
		// The fill is read first, so fields not set here, such as the gradient or picture details,
		// are written back as they were read.
		Hashtable<Integer, Object> info = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, SELECTOR_FILL);
		EV.SHAPE_FILL pFill = getFill(info);

		// With colour 0 the selector becomes FILL_AUTO; any other colour gives FILL_SOLID.
		// Transparency is reset to 0 in both cases.
		pFill.nFillSelector = (nColor == 0) ? FILL_AUTO : FILL_SOLID;
		pFill.nSolidColor = nColor;
		pFill.nSolidTransparency = 0;

		info.put(SELECTOR_FILL, pFill);
		EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, info);

		// Only the radio groups are cleared; the solid palette keeps the colour just chosen.
		clearGroups();
		onFillChanged();
	}

	public void setGradientFill(int nColor, int nDirection)
	{
		Hashtable<Integer, Object> info = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, SELECTOR_FILL);
		EV.SHAPE_FILL pFill = getFill(info);

		// nSolidColor also holds the gradation start colour, which cmdUI reads back in the
		// FILL_GRADIENT case.
		pFill.nFillSelector = FILL_GRADIENT;
		pFill.nSolidColor = nColor;
		pFill.nGradientType = GRADIENT_LINEAR;
		pFill.nGradientDirection = nDirection;

		info.put(SELECTOR_FILL, pFill);
		EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, info);

		// The solid palette and the textures are cleared, while the direction just picked stays
		// checked.
		mColor.clearSelection();
		mbSendEvent = false;
		mTextureGroup.clearCheck();
		mbSendEvent = true;
		onFillChanged();
	}

	public void setTextureFill(int nTexture)
	{
		Hashtable<Integer, Object> info = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, SELECTOR_FILL);
		EV.SHAPE_FILL pFill = getFill(info);

		pFill.nFillSelector = FILL_PICTURE;
		// Texture numbers 1 to 8 come from the listener as the button index plus 1.
		pFill.stPictureTextureDetail.nPictureTextureSelector = PICTURE_TEXTURE;
		pFill.stPictureTextureDetail.nPictureTextureType = nTexture;

		info.put(SELECTOR_FILL, pFill);
		EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, info);

		mColor.clearSelection();
		mbSendEvent = false;
		mGradationGroup.clearCheck();
		mbSendEvent = true;
		onFillChanged();
	}

	/**
	 * mbSendEvent is lowered around clearCheck and must be raised again afterwards, or every later
	 * tap would be ignored.
	 */
	private void clearGroups()
	{
		mbSendEvent = false;
		mGradationGroup.clearCheck();
		mTextureGroup.clearCheck();
		mbSendEvent = true;
	}

	private void onFillChanged()
	{
		if (mListener != null)
			mListener.onCheckCtrl();
	}

	/**
	 * Shows the fill of the selected shape.
	 */
	public void cmdUI()
	{
		Hashtable<Integer, Object> info = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, SELECTOR_FILL);
		EV.SHAPE_FILL pFill = getFill(info);

		// Everything is cleared first, so only the engine's current choice ends up shown.
		clearGroups();
		mColor.clearSelection();

		switch (pFill.nFillSelector)
		{
			case FILL_AUTO:
				// An auto fill shows colour 0, the value that setSolidFill turns back into auto.
				mColor.setColor(0, false);
				break;

			case FILL_SOLID:
				mColor.setColor(pFill.nSolidColor, false);
				break;

			case FILL_GRADIENT:
				setGradationColor(pFill.nSolidColor);
				mGradationColor.setColor(pFill.nSolidColor, false);
				// A direction outside 1 to 8 leaves every gradation button unchecked; direction 8,
				// for example, checks mGradations[7].
				if (pFill.nGradientDirection >= 1 && pFill.nGradientDirection <= mGradations.length)
				{
					mbSendEvent = false;
					// Checked with mbSendEvent false, so showing the state does not send it back
					// to the engine.
					mGradations[pFill.nGradientDirection - 1].setChecked(true);
					mbSendEvent = true;
				}
				break;

			case FILL_PICTURE:
				int nTexture = pFill.stPictureTextureDetail.nPictureTextureType;
				// Only the texture kind numbered 1 to 8 is shown; any other picture fill leaves
				// all texture buttons unchecked.
				if (pFill.stPictureTextureDetail.nPictureTextureSelector == PICTURE_TEXTURE && nTexture >= 1 && nTexture <= mTextures.length)
				{
					mbSendEvent = false;
					mTextures[nTexture - 1].setChecked(true);
					mbSendEvent = true;
				}
				break;
		}
	}

	/**
	 * The transparency of the current fill, for the opacity wheel: the picture's for a picture
	 * fill, otherwise the solid colour's.
	 */
	public int getObjectTransData()
	{
		Hashtable<Integer, Object> info = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, SELECTOR_FILL);
		EV.SHAPE_FILL pFill = getFill(info);

		if (pFill.nFillSelector == FILL_PICTURE)
			return pFill.nPictureTransparency;
		return pFill.nSolidTransparency;
	}

	/**
	 * A 3D shape keeps its fill, so the controls are disabled for it.
	 */
	public void checkFillCtrl()
	{
		// The cast needs the view's gesture processor to be an EvEditGestureProc and throws
		// otherwise.
		EvEditGestureProc lpProc = (EvEditGestureProc)((EvBaseView)mActivity.getmView()).mGestureProc;
		FillCtrlEnable(!lpProc.is3D());
	}

	private void FillCtrlEnable(boolean bEnable)
	{
		mColor.setEnabled(bEnable);
		mGradationColor.setEnabled(bEnable);

		for (CommonGradientRadioButton button : mGradations)
			button.setEnabled(bEnable);
		for (CommonImageRadioButton button : mTextures)
			button.setEnabled(bEnable);

		// The radio groups are dimmed to 30 percent opacity while disabled; the palettes only get
		// setEnabled.
		float alpha = bEnable ? 1.0f : 0.3f;
		mGradationGroup.setAlpha(alpha);
		mTextureGroup.setAlpha(alpha);
	}

	/**
	 * nFieldType selects the palette by matching its type. A type that matches neither only
	 * refreshes the recent colours, and only when change_recent is set. A null mColor means
	 * initLayer has not run.
	 */
	public void updateByColorPicker(boolean change_recent, int nFieldType, int color)
	{
		if (mColor == null)
			return;

		if (change_recent)
		{
			mColor.updateRecentColor();
			mGradationColor.updateRecentColor();
		}

		// A colour picked for either palette goes through it as if tapped there.
		if (nFieldType == mColor.getType())
			mColor.setColor(color, true);
		else if (nFieldType == mGradationColor.getType())
			mGradationColor.setColor(color, true);
	}

	@Override
	public void onLocaleChanged()
	{
		// Before initLayer nothing has been inflated, so there are no titles to relabel.
		if (mColor == null)
			return;

		((TextView)findViewById(R.id.fill_color_title)).setText(R.string.dm_fill_color);
		((TextView)findViewById(R.id.fill_gradation_title)).setText(R.string.dm_fill_gradition);
		((TextView)findViewById(R.id.fill_texture_title)).setText(R.string.dm_fill_pattern);

		mColor.onLocaleChanged();
		mGradationColor.onLocaleChanged();
	}
}
