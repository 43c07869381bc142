/*
 * Builds and drives a tabbed effects panel for the selected shape, with one tab each for shadow,
 * reflection, glow ("neon"), 3D bevel format and 3D rotation. initLayer must run first: it
 * inflates the root layout and wires the tab headers allowed by the panel type, and SetTap then
 * inflates each wired tab's contents and loads the current settings through
 * EvShapeInterfaceUtil.getShapeInfo. Preset buttons and "none" check boxes send numeric codes
 * through EditPanelCommand.SetShapeEffect. Wheel buttons post messages to mHandler, which edits
 * the fetched record, writes it back with setShapeInfo and calls cmdUI to reload the controls.
 * After most changes checkEffectCtrl enables or dims tabs from the gesture processor's 3D state,
 * and the current tab id and selected preset indices are kept in fields shared by all these paths.
 */
package com.privenex.polarisoffice5.panel.kit;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.panel.EditPanelCommand;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The constructor only stores the context and inflates nothing, so no child view exists until the
 * host calls initLayer; LocaleChangeListener lets the host relabel the tabs through
 * onLocaleChanged.
 */
public class ShapeEffectButton extends LinearLayout implements LocaleChangeListener, EvBaseE.EV_WHEEL_BUTTON_TYPE, E.EV_SHAPE_FORMAT_SELECTOR, E.EV_SHAPE_SHADOW_PRESET, E.EV_SHAPE_REFLECTION_PRESET, E.EV_SHAPE_3DFORMAT_BEVELTYPE_PRESET, E.EV_SHAPE_3DROTATION_PRESET
{
	/**
	 * Each init*Layout casts this to Activity to reach getLayoutInflater, so the view must be
	 * created with an Activity context or those casts throw ClassCastException.
	 */
	private Context		mContext;
	
	/**
	 * Message.what codes registered with WheelButton.addHandler; mHandler switches on them to know
	 * which wheel produced the new value carried in msg.arg1.
	 */
	static final int	HANDLER_REFLCET_TRANS	= 1;
	static final int	HANDLER_REFLCET_SIZE	= 2;
	static final int	HANDLER_NEON_COLOR		= 3;
	static final int	HANDLER_NEON_SIZE		= 4;
	static final int	HANDLER_3DFORMAT_DEAPTH	= 5;
	
	/**
	 * Supplies the engine handle mEvInterface for reading and writing shape records, the view
	 * whose gesture processor reports 3D state, and the context used for Toasts and strings.
	 */
	private EvBaseViewerActivity mEbva				= null;
	/**
	 * Receives every SetShapeEffect command sent from button clicks, none-box changes and
	 * updateByWheelButton.
	 */
	private EditPanelCommand	mCmd				= null;
	
	/**
	 * Tab header views. A header stays null when the panel type hides that tab, and much of the
	 * code null-checks these fields to decide whether a tab exists at all.
	 */
	private LinearLayout		mTapShadow			= null;	
	private LinearLayout		mTapReflection		= null;
	private LinearLayout		mTapNeon			= null;
	private LinearLayout		mTap3DFormat		= null;
	private LinearLayout		mTap3DRotation		= null;
	
	/**
	 * Content containers for each tab. Each stays null until its init*Layout inflates into it, so
	 * non-null also means the tab's controls have been built.
	 */
	private LinearLayout		mShadowLayout		= null;
	private LinearLayout		mReflectionLayout	= null;
	private LinearLayout		mNeonLayout			= null;
	private LinearLayout		m3DFormatLayout		= null;
	private LinearLayout		m3DRotationLayout	= null;
	
	private PanelButtonImage	mTapShadowNone		= null;	
	/**
	 * Container of all shadow preset buttons; it is dimmed to alpha 0.3 while the "none" box is
	 * checked.
	 */
	private LinearLayout		mTapShadowMain		= null;	
	private CheckBox			mTapShadowNoneCheck	= null;

	/**
	 * Shadow preset buttons. Each button's tag holds its index (1-9 outer, 10-18 inner, 19-23
	 * perspective), and refreshShadowOn compares those tags with the index that refreshShadow
	 * derives from the engine preset.
	 */
	private ArrayList< ImageButton > mTapShadowOut = null;
	private ArrayList< ImageButton > mTapShadowIn = null;
	private ArrayList< ImageButton > mTapShadowPers = null;
	/**
	 * Cleared by setCheckShadowInShow for panel type 15 or when the extended effects are off; when
	 * false, mTapShadowIn is never created and every loop over it is skipped.
	 */
	private	boolean					 bShowShadowIn = true;
	/**
	 * Reset by initShadowLayout: 9 outer and 5 perspective for the full layouts, 4 and 4 for the
	 * 2003 layout, and 0 perspective for panel types 15 and 2 in that mode. refreshShadowOff and
	 * refreshShadowOn call get(i) up to these counts, so each list must hold at least that many
	 * buttons.
	 */
	private int						nShadowOuterCount = 9;
	private int						nShadowPerspectiveCount = 5;
	
	private LinearLayout		mTapReflectionMain	= null;	
	private WheelButton			mReflectionTrans	= null;
	private WheelButton			mReflectionSz		= null;
	
	private LinearLayout		mTapNeonMain		= null;	
	private CommonPanelColor	mNeonColor			= null;
	private WheelButton			mNeonSz				= null;
	
	private LinearLayout			mTap3DFormatMain		= null;	
	private CheckBox				mTap3DFormatNoneCheck	= null;
	/**
	 * Bevel buttons in solid1..solid12 order, so list index i corresponds to bevel type i + 1.
	 */
	private ArrayList<ImageButton>	m_a3DFormatTemplate		= null;	// 12
	/**
	 * Selected bevel type: 0 means none, and 1-12 selects the button at index value - 1.
	 */
	private int						m_n3DFormatTopBevelType = 0;
	private WheelButton				mTap3DFormatDepth		= null;
	
	private LinearLayout			mTap3DRotationMain		= null;
	private CheckBox				mTap3DRotationNoneCheck	= null;
	/**
	 * Rotation buttons in ddde1..ddde10 order; list index i corresponds to template i + 1.
	 */
	private ArrayList<ImageButton>	m_a3DRotationTemplate	= null;	// 10
	/**
	 * Selected rotation template: 0 means none, 1-10 selects button value - 1, and -1 marks an
	 * engine preset that is on but has no matching button.
	 */
	private int						m_n3DRotationTemplate	= 0;
	
	private int					mPanelType		= 0;
	/**
	 * Current tab; the shadow tab is shown first because initLayer passes this starting value to
	 * SetTap.
	 */
	private int					mCurTapId		= R.id.effrect_tab1;
	
	/**
	 * When false, only the shadow tab is wired, the 2003 shadow layout is used, inner shadows are
	 * hidden, and the effects header is removed.
	 */
	private boolean				mbShowDMLEffect = true;
	
	/**
	 * Callback for an outer panel, run after 3D refreshes and after each none-box change so it can
	 * re-evaluate its own controls alongside checkEffectCtrl.
	 */
	public interface PanelEffectButtonListener
	{
		public void onCheckCtrl();
	}
	
	PanelEffectButtonListener mEffectListener = null;
	
	public ShapeEffectButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		mContext = context;		
	}
	
	/**
	 * The fields are set before inflating because addEvent reads mbShowDMLEffect and mPanelType.
	 * SetTap then builds the contents of every wired tab and shows the current one.
	 */
	public void	initLayer( EvBaseViewerActivity ebva, EditPanelCommand cmd, int nPanelType, boolean bShowDMLEffect )
	{
		mEbva	= ebva;
		mCmd	= cmd;
		mPanelType = nPanelType;
		mbShowDMLEffect = bShowDMLEffect;

		// attachToRoot is true, so the inflated children belong to this view and the later
		// findViewById calls on this view can find them.
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.edit_panel_kit_shape_effect, this, true);
		
		addEvent();
		
		SetTap(mCurTapId);

		// Without the extended effects, the section header and its separator are removed as well
		// as the extra tabs.
		if(!mbShowDMLEffect)
		{
			findViewById( R.id.effrect_head ).setVisibility( View.GONE );
			findViewById( R.id.separate_line_01 ).setVisibility( View.GONE );
		}
	}
	
	/**
	 * Picks which tab headers are clickable. In the reduced mode only the shadow header is wired,
	 * and tabs 2-5 are hidden so their header fields stay null.
	 */
	public void	addEvent()
	{	
		if(mbShowDMLEffect)
		{
			showSupportDMLEffect();
		}
		else
		{
			mTapShadow = (LinearLayout)findViewById(R.id.effrect_tab1);
			mTapShadow.setOnClickListener(mTapClickListener);
			findViewById(R.id.effrect_tab2).setVisibility(View.GONE);
			findViewById(R.id.effrect_tab3).setVisibility(View.GONE);
			findViewById(R.id.effrect_tab4).setVisibility(View.GONE);
			findViewById(R.id.effrect_tab5).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Wires headers by panel type: 2 gets shadow, reflection, neon and rotation; 3, 4 and 9 get
	 * all five; 8 gets shadow, reflection and neon; 15 gets shadow and neon. For any other type no
	 * header is wired and all header fields stay null.
	 */
	public void showSupportDMLEffect()
	{
		switch( mPanelType ) {
		case 2:
			mTapShadow		= (LinearLayout)findViewById( R.id.effrect_tab1 );	mTapShadow.setOnClickListener( mTapClickListener );
			mTapReflection	= (LinearLayout)findViewById( R.id.effrect_tab2 );	mTapReflection.setOnClickListener( mTapClickListener );
			mTapNeon		= (LinearLayout)findViewById( R.id.effrect_tab3 );	mTapNeon.setOnClickListener( mTapClickListener );
			findViewById( R.id.effrect_tab4 ).setVisibility( View.GONE );
			mTap3DRotation	= (LinearLayout)findViewById( R.id.effrect_tab5 );	mTap3DRotation.setOnClickListener( mTapClickListener );
			break;
		case 3:
		case 4:
		case 9:
			mTapShadow		= (LinearLayout)findViewById( R.id.effrect_tab1 );	mTapShadow.setOnClickListener( mTapClickListener );
			mTapReflection	= (LinearLayout)findViewById( R.id.effrect_tab2 );	mTapReflection.setOnClickListener( mTapClickListener );
			mTapNeon		= (LinearLayout)findViewById( R.id.effrect_tab3 );	mTapNeon.setOnClickListener( mTapClickListener );
			mTap3DFormat	= (LinearLayout)findViewById( R.id.effrect_tab4 );	mTap3DFormat.setOnClickListener( mTapClickListener );
			mTap3DRotation	= (LinearLayout)findViewById( R.id.effrect_tab5 );	mTap3DRotation.setOnClickListener( mTapClickListener );
			break;
		case 8:
			mTapShadow		= (LinearLayout)findViewById( R.id.effrect_tab1 );	mTapShadow.setOnClickListener( mTapClickListener );
			mTapReflection	= (LinearLayout)findViewById( R.id.effrect_tab2 );	mTapReflection.setOnClickListener( mTapClickListener );
			mTapNeon		= (LinearLayout)findViewById( R.id.effrect_tab3 );	mTapNeon.setOnClickListener( mTapClickListener );
			findViewById( R.id.effrect_tab4 ).setVisibility( View.GONE );
			findViewById( R.id.effrect_tab5 ).setVisibility( View.GONE );
			break;
		case 15:
			mTapShadow = (LinearLayout)findViewById(R.id.effrect_tab1);	mTapShadow.setOnClickListener(mTapClickListener);
			findViewById(R.id.effrect_tab2).setVisibility(View.GONE);
			mTapNeon = (LinearLayout)findViewById(R.id.effrect_tab3);	mTapNeon.setOnClickListener(mTapClickListener);
			findViewById(R.id.effrect_tab4).setVisibility(View.GONE);
			findViewById(R.id.effrect_tab5).setVisibility(View.GONE);
			break;
		}
	}

	public boolean getShowShadowIn()
	{
		return bShowShadowIn;
	}
	
	/**
	 * Can only clear bShowShadowIn, never set it, and it runs before any inner button is collected
	 * so that the inner list is skipped entirely when cleared.
	 */
	private void setCheckShadowInShow()
	{
		// 동영상인 경우는 그림자 inner 를 SET 할 수 없다.
		if(mPanelType == 15)
		{
			bShowShadowIn = false;
		}
		
		if(!mbShowDMLEffect)
		{
			bShowShadowIn = false;
		}
	}
	
	/**
	 * Builds the shadow tab once. It returns true on the first call and false afterwards, because
	 * mShadowLayout doubles as the built flag.
	 */
	private boolean	initShadowLayout()
	{
		if(mShadowLayout == null)
		{
			mShadowLayout = (LinearLayout)findViewById(R.id.tab1_contents);
			setCheckShadowInShow();
			
			// The counts are set here because this block runs only once per view; the reduced-mode
			// branch below lowers them to match the smaller layout.
			nShadowOuterCount = 9;
			nShadowPerspectiveCount = 5;
			// Panel type 15 gets its own shadow layout in extended mode. The reduced mode always
			// uses the 2003 layout regardless of panel type.
			if(mbShowDMLEffect)
			{
				if(mPanelType == 15) {
					((Activity)mContext).getLayoutInflater().inflate(R.layout.edit_panel_kit_shape_effect_video_shadow, mShadowLayout, true);
				} else {
					((Activity)mContext).getLayoutInflater().inflate(R.layout.edit_panel_kit_shape_effect_shadow, mShadowLayout, true);
				}
			}
			else
			{
				((Activity)mContext).getLayoutInflater().inflate(R.layout.edit_panel_kit_shape_effect_2003_shadow, mShadowLayout, true);
				nShadowOuterCount = 4;
				nShadowPerspectiveCount = 4;
				// Panel types 15 and 2 show no perspective shadows in the reduced mode, which
				// makes the branch at the perspective section hide it.
				if(mPanelType == 15 || mPanelType == 2)
				{
					nShadowPerspectiveCount = 0;
				}
			}
						
			mTapShadowMain = (LinearLayout)mShadowLayout.findViewById(R.id.shadowMain);
			// The none box shares mCheckListener with the 3D none boxes; the listener tells them
			// apart by view id.
			mTapShadowNoneCheck = (CheckBox)mShadowLayout.findViewById(R.id.shadowNone); 
			mTapShadowNoneCheck.setOnCheckedChangeListener(mCheckListener);
			
			// findViewById returns null when the inflated layout has no view with that id, so only
			// buttons that exist are added. Each tag is set to the same index that
			// mShadowClickListener derives from the button id.
			mTapShadowOut = new ArrayList<ImageButton>(nShadowOuterCount);
			ImageButton imgBtn = null; 
			imgBtn = (ImageButton)mShadowLayout.findViewById(R.id.shadowOut1);
			if( imgBtn != null )
			{
				imgBtn.setTag( 1 );
				mTapShadowOut.add( imgBtn );
			}
			imgBtn = (ImageButton)mShadowLayout.findViewById(R.id.shadowOut2);
			if( imgBtn != null )
			{
				imgBtn.setTag( 2 );				
				mTapShadowOut.add( imgBtn );
			}
			imgBtn = (ImageButton)mShadowLayout.findViewById(R.id.shadowOut3);
			if( imgBtn != null )
			{
				imgBtn.setTag( 3 );
				mTapShadowOut.add( imgBtn );
			}
			imgBtn = (ImageButton)mShadowLayout.findViewById(R.id.shadowOut4);
			if( imgBtn != null )
			{
				imgBtn.setTag( 4 );
				mTapShadowOut.add( imgBtn );
			}
			imgBtn = (ImageButton)mShadowLayout.findViewById(R.id.shadowOut5);
			if( imgBtn != null )
			{
				imgBtn.setTag( 5 );
				mTapShadowOut.add( imgBtn );
			}
			imgBtn = (ImageButton)mShadowLayout.findViewById(R.id.shadowOut6);
			if( imgBtn != null )
			{
				imgBtn.setTag( 6 );				
				mTapShadowOut.add( imgBtn );
			}
			imgBtn = (ImageButton)mShadowLayout.findViewById(R.id.shadowOut7);
			if( imgBtn != null )
			{
				imgBtn.setTag( 7 );
				mTapShadowOut.add( imgBtn );
			}
			imgBtn = (ImageButton)mShadowLayout.findViewById(R.id.shadowOut8);
			if( imgBtn != null )
			{
				imgBtn.setTag( 8 );
				mTapShadowOut.add( imgBtn );
			}
			imgBtn = (ImageButton)mShadowLayout.findViewById(R.id.shadowOut9);
			if( imgBtn != null )
			{
				imgBtn.setTag( 9 );
				mTapShadowOut.add( imgBtn );
			}
			
			for( int i = 0 ; i < mTapShadowOut.size() ; i++ )
				mTapShadowOut.get( i ).setOnClickListener( mShadowClickListener );
			
			// Inner buttons get tags 10-18, following straight after the nine outer indices.
			if( bShowShadowIn )
			{
				mTapShadowIn = new ArrayList<ImageButton>(9);
				imgBtn = (ImageButton)mShadowLayout.findViewById(R.id.shadowIn1);
				if( imgBtn != null )
				{
					imgBtn.setTag( 10 );
					mTapShadowIn.add( imgBtn );
				}
				imgBtn = (ImageButton)mShadowLayout.findViewById(R.id.shadowIn2);
				if( imgBtn != null )
				{
					imgBtn.setTag( 11 );
					mTapShadowIn.add( imgBtn );
				}
				imgBtn = (ImageButton)mShadowLayout.findViewById(R.id.shadowIn3);
				if( imgBtn != null )
				{
					imgBtn.setTag( 12 );
					mTapShadowIn.add( imgBtn );
				}
				imgBtn = (ImageButton)mShadowLayout.findViewById(R.id.shadowIn4);
				if( imgBtn != null )
				{
					imgBtn.setTag( 13 );
					mTapShadowIn.add( imgBtn );
				}
				imgBtn = (ImageButton)mShadowLayout.findViewById(R.id.shadowIn5);
				if( imgBtn != null )
				{
					imgBtn.setTag( 14 );
					mTapShadowIn.add( imgBtn );
				}
				imgBtn = (ImageButton)mShadowLayout.findViewById(R.id.shadowIn6);
				if( imgBtn != null )
				{
					imgBtn.setTag( 15 );
					mTapShadowIn.add( imgBtn );
				}
				imgBtn = (ImageButton)mShadowLayout.findViewById(R.id.shadowIn7);
				if( imgBtn != null )
				{
					imgBtn.setTag( 16 );
					mTapShadowIn.add( imgBtn );
				}
				imgBtn = (ImageButton)mShadowLayout.findViewById(R.id.shadowIn8);
				if( imgBtn != null )
				{
					imgBtn.setTag( 17 );
					mTapShadowIn.add( imgBtn );
				}
				imgBtn = (ImageButton)mShadowLayout.findViewById(R.id.shadowIn9);
				if( imgBtn != null )
				{
					imgBtn.setTag( 18 );
					mTapShadowIn.add( imgBtn );
				}
				
				for( int i = 0 ; i < mTapShadowIn.size() ; i++ )
					mTapShadowIn.get( i ).setOnClickListener( mShadowClickListener );
			}
			
			if( nShadowPerspectiveCount == 0 ) // no perspective shadows: hide that section
			{
				View view = mShadowLayout.findViewById( R.id.separate_line_12 );	if( view != null ) view.setVisibility( View.GONE );
				TextView tv = (TextView)mShadowLayout.findViewById( R.id.perspective_tv );	if( tv != null )	tv.setVisibility( View.GONE );
				LinearLayout ll = (LinearLayout)mShadowLayout.findViewById( R.id.perspective_shadow_2003 );	if( ll != null )	ll.setVisibility( View.GONE );				
			}
			else
			{
				// Perspective buttons get tags 19-23. This list is only created when the count is
				// non-zero, so refresh loops over it rely on nShadowPerspectiveCount being 0
				// whenever it is null.
				mTapShadowPers = new ArrayList<ImageButton>(nShadowPerspectiveCount);
				imgBtn = (ImageButton)mShadowLayout.findViewById(R.id.pers1);
				if( imgBtn != null )
				{
					imgBtn.setTag( 19 );
					mTapShadowPers.add( imgBtn );
				}
				imgBtn = (ImageButton)mShadowLayout.findViewById(R.id.pers2);	
				if( imgBtn != null )
				{
					imgBtn.setTag( 20 );
					mTapShadowPers.add( imgBtn );
				}
				imgBtn = (ImageButton)mShadowLayout.findViewById(R.id.pers3);
				if( imgBtn != null )
				{
					imgBtn.setTag( 21 );
					mTapShadowPers.add( imgBtn );
				}
				imgBtn = (ImageButton)mShadowLayout.findViewById(R.id.pers4);
				if( imgBtn != null )
				{
					imgBtn.setTag( 22 );
					mTapShadowPers.add( imgBtn );
				}
				imgBtn = (ImageButton)mShadowLayout.findViewById(R.id.pers5);
				if( imgBtn != null )
				{
					imgBtn.setTag( 23 );
					mTapShadowPers.add( imgBtn );
				}
				
				for( int i = 0 ; i < mTapShadowPers.size() ; i++ )
					mTapShadowPers.get( i ).setOnClickListener( mShadowClickListener );			
			}
			
			return true;
		}
		return false;
	}
	
	/**
	 * Builds the reflection tab once with two wheels. Their field types 16 and 17 are the values
	 * updateByWheelButton switches on, and their handler codes route changes to mHandler.
	 */
	private boolean	initReflectionLayout()
	{
		if(mReflectionLayout == null)
		{
			mReflectionLayout = (LinearLayout)findViewById(R.id.tab2_contents);
			((Activity)mContext).getLayoutInflater().inflate(R.layout.edit_panel_kit_shape_effect_reflect , mReflectionLayout, true);
			
			mTapReflectionMain = (LinearLayout)mReflectionLayout.findViewById(R.id.reflectMain);
			mReflectionTrans = (WheelButton)mReflectionLayout.findViewById(R.id.reflectTrans);
			mReflectionTrans.initLayout(getContext(), 4, 16);
			mReflectionTrans.addIntData(0, 100, 101, 1, 0, 10, R.string.dm_opaticy_per);
			mReflectionTrans.addHandler(mHandler, HANDLER_REFLCET_TRANS);
			
			mReflectionSz = (WheelButton)mReflectionLayout.findViewById(R.id.reflectSize);
			mReflectionSz.initLayout(getContext(), 4, 17);
			mReflectionSz.addIntData(0, 100, 101, 1, 0, 10, R.string.dm_size_per, true);
			mReflectionSz.addHandler(mHandler, HANDLER_REFLCET_SIZE);
			
			return true;			
		}
		return false;
	}
	
	/**
	 * Builds the neon tab once: a color picker of type 16, which updateByColorPicker matches
	 * against, and a size wheel of field type 18.
	 */
	private boolean	initNeonLayout()
	{
		if(mNeonLayout == null)
		{
			mNeonLayout = (LinearLayout)findViewById(R.id.tab3_contents);
			((Activity)mContext).getLayoutInflater().inflate(R.layout.edit_panel_kit_shape_effect_neon , mNeonLayout, true);
			
			mTapNeonMain = (LinearLayout)mNeonLayout.findViewById(R.id.neonMain);
			
			mNeonColor = (CommonPanelColor)mNeonLayout.findViewById(R.id.neonColor);
			mNeonColor.setType(16);
			mNeonColor.setColor(R.color.color_white, false);
			// Runs on a color change. Example: with no glow (preset 0), picking a non-zero color
			// sets preset 2, size 10.0 and that color, enables the size wheel showing 10, and
			// writes the record back. Picking color 0 disables the wheel and resets the preset to
			// 0 instead.
			mNeonColor.setOnChangeColorHandler( new Handler.Callback() {					
				@Override
				public boolean handleMessage(Message arg0) {
					
					Hashtable<Integer, Object> 	nGlowInfo = EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface, 64);
					EV.SHAPE_GLOW				pGlow = (EV.SHAPE_GLOW) nGlowInfo.get(64);
					// A missing glow record leaves the engine untouched; returning true marks the
					// message handled either way.
					if( pGlow == null )
						return true;
					if( pGlow.nPreset == 0  )
					{						
						pGlow.nPreset = 2;
						pGlow.nSize = 10.0f;
					}				
					
					if( mNeonColor.getColor() == 0 )
					{
						// mNeonSz is assigned further down, after this callback is registered, so
						// the callback depends on being invoked only after initNeonLayout has
						// returned.
						mNeonSz.setUIEnable( false );
						pGlow.nPreset = 0;
					}
					else					
					{
						mNeonSz.setUIEnable( true );
						mNeonSz.setData((int)pGlow.nSize , false );
						pGlow.nColor = mNeonColor.getColor();
					}
					
					EvShapeInterfaceUtil.setShapeInfo(mEbva.mEvInterface, nGlowInfo);

					return true;
				}
			});
						
			mNeonSz = (WheelButton)mNeonLayout.findViewById(R.id.neonSize);
			mNeonSz.initLayout(getContext(), 4, 18);
			mNeonSz.addIntData(1, 150, 150, 1, 1, 10, R.string.dm_size_pt, true);
			mNeonSz.addHandler( mHandler, HANDLER_NEON_SIZE );			
			return true;			
		}
		return false;
	}
	
	/**
	 * Builds the bevel tab once. Unlike the shadow buttons these twelve are added without null
	 * checks, so the layout must contain every id solid1..solid12 or the listener loop throws.
	 */
	private boolean	init3DFormatLayout()
	{
		if(m3DFormatLayout == null)
		{
			m3DFormatLayout = (LinearLayout)findViewById(R.id.tab4_contents);
			((Activity)mContext).getLayoutInflater().inflate(R.layout.edit_panel_kit_shape_effect_solid , m3DFormatLayout, true);
			
			mTap3DFormatMain = (LinearLayout)m3DFormatLayout.findViewById(R.id.solidMain);			
			mTap3DFormatNoneCheck = (CheckBox)m3DFormatLayout.findViewById(R.id.solidNone); 
			mTap3DFormatNoneCheck.setOnCheckedChangeListener(mCheckListener);
			
			m_a3DFormatTemplate = new ArrayList<ImageButton>(12);
			m_a3DFormatTemplate.add((ImageButton)m3DFormatLayout.findViewById(R.id.solid1));
			m_a3DFormatTemplate.add((ImageButton)m3DFormatLayout.findViewById(R.id.solid2));
			m_a3DFormatTemplate.add((ImageButton)m3DFormatLayout.findViewById(R.id.solid3));
			m_a3DFormatTemplate.add((ImageButton)m3DFormatLayout.findViewById(R.id.solid4));
			m_a3DFormatTemplate.add((ImageButton)m3DFormatLayout.findViewById(R.id.solid5));
			m_a3DFormatTemplate.add((ImageButton)m3DFormatLayout.findViewById(R.id.solid6));
			m_a3DFormatTemplate.add((ImageButton)m3DFormatLayout.findViewById(R.id.solid7));
			m_a3DFormatTemplate.add((ImageButton)m3DFormatLayout.findViewById(R.id.solid8));
			m_a3DFormatTemplate.add((ImageButton)m3DFormatLayout.findViewById(R.id.solid9));
			m_a3DFormatTemplate.add((ImageButton)m3DFormatLayout.findViewById(R.id.solid10));
			m_a3DFormatTemplate.add((ImageButton)m3DFormatLayout.findViewById(R.id.solid11));
			m_a3DFormatTemplate.add((ImageButton)m3DFormatLayout.findViewById(R.id.solid12));
			
			for(int i = 0; i < 12; i++)
				m_a3DFormatTemplate.get(i).setOnClickListener(m3DFormatClickListener);
			
			mTap3DFormatDepth = (WheelButton)m3DFormatLayout.findViewById(R.id.solid_depth);
			// Field type 32 is the value updateByWheelButton uses for the depth wheel.
			mTap3DFormatDepth.initLayout(getContext(), 4, 32);
			mTap3DFormatDepth.addIntData(0, 200, 201, 1, 5, 10, R.string.dm_depth_pt, true);
			mTap3DFormatDepth.addHandler(mHandler, HANDLER_3DFORMAT_DEAPTH);
			
			return true;
		}
		return false;
	}
	
	/**
	 * Builds the rotation tab once. All ten ids ddde1..ddde10 must exist, for the same reason as
	 * the bevel buttons.
	 */
	private boolean init3DRoatationLayout()
	{
		if(m3DRotationLayout == null)
		{
			m3DRotationLayout = (LinearLayout)findViewById(R.id.tab5_contents);
			((Activity)mContext).getLayoutInflater().inflate(R.layout.edit_panel_kit_shape_effect_rotation, m3DRotationLayout, true);
			
			
			mTap3DRotationMain = (LinearLayout)m3DRotationLayout.findViewById(R.id.rotationMain);
			mTap3DRotationNoneCheck = (CheckBox)m3DRotationLayout.findViewById(R.id.rotationNone); 
			mTap3DRotationNoneCheck.setOnCheckedChangeListener(mCheckListener);
			
			m_a3DRotationTemplate = new ArrayList<ImageButton>(10);
			m_a3DRotationTemplate.add((ImageButton)m3DRotationLayout.findViewById(R.id.ddde1));
			m_a3DRotationTemplate.add((ImageButton)m3DRotationLayout.findViewById(R.id.ddde2));
			m_a3DRotationTemplate.add((ImageButton)m3DRotationLayout.findViewById(R.id.ddde3));
			m_a3DRotationTemplate.add((ImageButton)m3DRotationLayout.findViewById(R.id.ddde4));
			m_a3DRotationTemplate.add((ImageButton)m3DRotationLayout.findViewById(R.id.ddde5));
			m_a3DRotationTemplate.add((ImageButton)m3DRotationLayout.findViewById(R.id.ddde6));
			m_a3DRotationTemplate.add((ImageButton)m3DRotationLayout.findViewById(R.id.ddde7));
			m_a3DRotationTemplate.add((ImageButton)m3DRotationLayout.findViewById(R.id.ddde8));
			m_a3DRotationTemplate.add((ImageButton)m3DRotationLayout.findViewById(R.id.ddde9));
			m_a3DRotationTemplate.add((ImageButton)m3DRotationLayout.findViewById(R.id.ddde10));
			
			for(int i = 0; i < 10; i++)
				m_a3DRotationTemplate.get(i).setOnClickListener(m3DRotationClickListener);
			
			return true;
		}
		return false;
	}
	
	// Maps the engine shadow preset to the tag index of the matching button
	private void refreshShadow(EV.SHAPE_SHADOW pShadow)
	{
		// A null record leaves the shadow controls unchanged.
		if(pShadow != null)
		{
			int nShadow = 0;
			// Engine presets 1 and 25 map to -1, which matches no tag, so refreshShadowOn enables
			// every button but selects none. Preset 0 and unknown presets map to 0 and show the
			// off state. Example: preset 2 gives 4, which selects shadowOut4, and
			// swapShadowEffectPreset(4) returns 2 again.
			switch(pShadow.nPreset)
			{
			case 0:
				nShadow = 0;
				break;
			case 1:
				nShadow = -1;
				break;				
			case 2:
				nShadow = 4;
				break;				
			case 3:
				nShadow = 6;
				break;				
			case 4:
				nShadow = 2;
				break;				
			case 5:
				nShadow = 8;
				break;				
			case 6:
				nShadow = 9;
				break;				
			case 7:
				nShadow = 7;
				break;				
			case 8:
				nShadow = 3;
				break;				
			case 9:
				nShadow = 1;
				break;				
			case 10:
				nShadow = 5;
				break;				
			case 11:
				nShadow = 13;
				break;				
			case 12:
				nShadow = 15;
				break;				
			case 13:
				nShadow = 11;
				break;				
			case 14:
				nShadow = 17;
				break;				
			case 15:
				nShadow = 18;
				break;				
			case 16:
				nShadow = 16;
				break;				
			case 17:
				nShadow = 12;
				break;				
			case 18:
				nShadow = 10;
				break;
			case 19:
				nShadow = 14;
				break;				
			case 20:
				nShadow = 19;
				break;				
			case 21:
				nShadow = 20;
				break;				
			case 22:
				nShadow = 21;
				break;				
			case 23:
				nShadow = 22;
				break;				
			case 24:
				nShadow = 23;
				break;				
			case 25:
				nShadow = -1;
				break;				
			default:
				break;
			}
			
			// The listener is detached so that setChecked inside the off/on refresh does not run
			// mCheckListener and send a command back to the engine while only the display is being
			// updated.
			mTapShadowNoneCheck.setOnCheckedChangeListener(null);
			if(nShadow == 0)
				refreshShadowOff();
			else
				refreshShadowOn(nShadow);
			mTapShadowNoneCheck.setOnCheckedChangeListener(mCheckListener);
		}
	}	
	
	/**
	 * Shows the "no shadow" state: box checked, area dimmed, every button deselected and disabled.
	 * It loops by the stored counts rather than list sizes, and over exactly nine inner buttons.
	 */
	private void refreshShadowOff()
	{
		mTapShadowNoneCheck.setChecked(true);
		mTapShadowMain.setAlpha(0.3f);
		for(int i = 0; i  < nShadowOuterCount; i++)
		{
			mTapShadowOut.get( i ).setSelected( false );
			mTapShadowOut.get( i ).setEnabled( false );
		}

		if( bShowShadowIn )
		{
			for(int i = 0;i < 9; i++)
			{
				mTapShadowIn.get( i ).setSelected( false );
				mTapShadowIn.get( i ).setEnabled( false );
			}
		}
		for(int i = 0;i <nShadowPerspectiveCount ; i++)
		{
			mTapShadowPers.get( i ).setSelected( false );
			mTapShadowPers.get( i ).setEnabled( false );
		}
	}
	
	/**
	 * Shows the "shadow on" state: box unchecked, every button enabled, and only the button whose
	 * tag equals nShadowIndex selected. An index of -1 selects nothing.
	 */
	private void refreshShadowOn(int nShadowIndex )
	{
		mTapShadowNoneCheck.setChecked(false);
		mTapShadowMain.setAlpha(1.0f);
		
		for(int i = 0;i < mTapShadowOut.size(); i++)
		{
			ImageButton imgBtn = mTapShadowOut.get(i);
			imgBtn.setSelected(false);
			imgBtn.setEnabled(true);
			
			// The tag is checked for type before unboxing so that a button without an Integer tag
			// is simply not selected instead of throwing.
			if( imgBtn.getTag() != null && imgBtn.getTag() instanceof Integer && ((Integer)imgBtn.getTag()).intValue() == nShadowIndex)
			{
				imgBtn.setSelected(true);
			}
		}
		
		if( bShowShadowIn )
		{
			for(int i = 0;i < mTapShadowIn.size(); i++)
			{
				ImageButton imgBtn = mTapShadowIn.get(i);
				mTapShadowIn.get(i).setSelected(false);
				mTapShadowIn.get(i).setEnabled(true);
				
				if( imgBtn.getTag() != null && imgBtn.getTag() instanceof Integer && ((Integer)imgBtn.getTag()).intValue() == nShadowIndex)
				{
					imgBtn.setSelected(true);
				}
			}
		}
		
		for(int i = 0; i < nShadowPerspectiveCount ; i++)
		{
			ImageButton imgBtn = mTapShadowPers.get(i);
			
			imgBtn.setSelected(false);
			imgBtn.setEnabled(true);
			
			if( imgBtn.getTag() != null && imgBtn.getTag() instanceof Integer && ((Integer)imgBtn.getTag()).intValue() == nShadowIndex)
			{
				imgBtn.setSelected(true);
			}
		}
	}
	
	/**
	 * A null record disables both wheels; the null checks cover a reflection tab that was never
	 * built. Otherwise the size is cast to int, so a fractional size is truncated before it is
	 * shown.
	 */
	private void refreshReflection(EV.SHAPE_REFLECTION pReflection)
	{
		if(pReflection == null)
		{
			if(mReflectionSz != null)
				mReflectionSz.setUIEnable(false);
			if(mReflectionTrans != null)
				mReflectionTrans.setUIEnable(false);
		}
		else
		{
			refreshReflectionOn(pReflection.nTransparency, (int)pReflection.nSize);
		}
	}
	
	/**
	 * Dims the reflection area, zeroes both wheels without reporting the change, and disables
	 * them.
	 */
	private void refreshReflectionOff()
	{
		mTapReflectionMain.setAlpha(0.3f);
		mReflectionTrans.setData(0, false);
		mReflectionSz.setData(0, false);
		
		mReflectionTrans.setEnabled(false);
		mReflectionSz.setEnabled(false);
	}
	
	/**
	 * The false flag on setData is used across this class whenever the displayed value comes from
	 * the engine rather than from the user.
	 */
	private void refreshReflectionOn(int nTranspanrecy, int nSize)
	{
		mTapReflectionMain.setAlpha(1.0f);
		mReflectionTrans.setData(nTranspanrecy, false);
		mReflectionSz.setData(nSize, false);
		
		mReflectionTrans.setEnabled(true);
		mReflectionSz.setEnabled(true);
	}
	
	/**
	 * A glow color of 0 counts as no glow. The size wheel is enabled only for a non-zero color,
	 * the same rule the color callback applies.
	 */
	private void refreshNeon(EV.SHAPE_GLOW pGlow)
	{
		if(pGlow == null)
		{
			if(mNeonColor != null)
				mNeonColor.setColor(0, false);
			if(mNeonSz != null)
				mNeonSz.setUIEnable(false);
		}
		else
		{
			if(pGlow.nColor == 0)
				mNeonSz.setUIEnable(false);	
			else
			{
				mNeonSz.setUIEnable(true);
				mNeonSz.setData((int)pGlow.nSize , false );
			}
			mNeonColor.setColor((int)pGlow.nColor, false);	
		}
	}
	
	/**
	 * With a null record only the depth wheel is disabled. Panel type 2 has no bevel tab, so its
	 * controls were never built and must not be touched.
	 */
	private void refresh3DFormat(EV.SHAPE_3D_FORMAT p3DFormat)
	{
		if(p3DFormat == null) {
			if(mTap3DFormatDepth != null)
			{
				mTap3DFormatDepth.setUIEnable(false);
			}
		}
		else
		{
			if( mPanelType == 2 )
				return;
			
			// The selection is reset before reading the record, so a bevel type outside 1-12 ends
			// up as 0 and shows the none state.
			m_n3DFormatTopBevelType = 0;
			init3DFormatCtrl();
			
			if(mTap3DFormatDepth != null)
			{
				mTap3DFormatDepth.setAlwaysReport(true);
			}
			switch(p3DFormat.nBevelTopType)
			{
			case 1:
				m_n3DFormatTopBevelType = 1;
				break;				
			case 2:
				m_n3DFormatTopBevelType = 2;
				break;				
			case 3:
				m_n3DFormatTopBevelType = 3;
				break;				
			case 4:
				m_n3DFormatTopBevelType = 4;
				break;				
			case 5:
				m_n3DFormatTopBevelType = 5;
				break;				
			case 6:
				m_n3DFormatTopBevelType = 6;
				break;				
			case 7:
				m_n3DFormatTopBevelType = 7;
				break;				
			case 8:
				m_n3DFormatTopBevelType = 8;
				break;				
			case 9:
				m_n3DFormatTopBevelType = 9;
				break;				
			case 10:
				m_n3DFormatTopBevelType = 10;
				break;				
			case 11:
				m_n3DFormatTopBevelType = 11;
				break;				
			case 12:
				m_n3DFormatTopBevelType = 12;
				break;
				
			default:
				m_n3DFormatTopBevelType = 0;
				break;
			}
			
			// The listener is detached around refresh3DFormatBtn because that method calls
			// setChecked, which would otherwise send a 110 command back to the engine.
			mTap3DFormatNoneCheck.setOnCheckedChangeListener( null );
			refresh3DFormatBtn();
			checkEffectCtrl();
			if( mEffectListener != null )
				mEffectListener.onCheckCtrl();
			
			mTap3DFormatNoneCheck.setOnCheckedChangeListener( mCheckListener );
			
			if(mTap3DFormatDepth != null)
			{
				// The depth wheel is set last, after the buttons and the enable checks have been
				// applied.
				mTap3DFormatDepth.setData((int)p3DFormat.nBackDepth, false);
			}
		}
	}
	
	/**
	 * Unchecks the none box silently, undims the area and clears every bevel selection. It leaves
	 * the enabled state of the buttons unchanged.
	 */
	private void init3DFormatCtrl()
	{
		mTap3DFormatNoneCheck.setOnCheckedChangeListener( null );
		mTap3DFormatNoneCheck.setChecked(false);
		mTap3DFormatNoneCheck.setOnCheckedChangeListener( mCheckListener );
		mTap3DFormatMain.setAlpha(1.0f);
		
		for(int i = 0; i < 12; i++)
		{
			m_a3DFormatTemplate.get(i).setSelected(false);
		}		
	}
	
	/**
	 * Example: bevel type 3 unchecks the box, enables all twelve buttons and selects index 2. When
	 * mCheckListener calls this, the box already holds the state being set, so setChecked does not
	 * fire the listener again.
	 */
	private void refresh3DFormatBtn()
	{
		if(m_n3DFormatTopBevelType == 0)
		{
			mTap3DFormatNoneCheck.setChecked(true);
			mTap3DFormatMain.setAlpha(0.3f);
			
			for(int i = 0; i < 12; i++)
			{
				m_a3DFormatTemplate.get(i).setSelected(false);
				m_a3DFormatTemplate.get(i).setEnabled(false);
			}
		}
		else
		{
			mTap3DFormatNoneCheck.setChecked(false);
			mTap3DFormatMain.setAlpha(1.0f);
			for(int i = 0; i < 12; i++)
			{
				m_a3DFormatTemplate.get(i).setEnabled(true);
			}
			m_a3DFormatTemplate.get(m_n3DFormatTopBevelType - 1).setSelected(true);
		}
	}
	
	private void refresh3DRotation(EV.SHAPE_3D_ROTATION p3DRotation)
	{
		// Engine preset 1 maps to -1 (rotation on, no button), and preset 0 or unknown presets map
		// to 0 (none). Example: preset 9 gives 1, which selects ddde1 at list index 0.
		if(p3DRotation != null)
		{
			m_n3DRotationTemplate = 0;
			init3DRotationCtrl();
			
			// Maps the engine rotation preset to the template button number
			switch(p3DRotation.nPreset)
			{
			case 1:
				m_n3DRotationTemplate = -1;
				break;
			case 2:
				m_n3DRotationTemplate = 3;
				break;				
			case 3:
				m_n3DRotationTemplate = 4;
				break;				
			case 4:
				m_n3DRotationTemplate = 7;
				break;				
			case 5:
				m_n3DRotationTemplate = 8;
				break;				
			case 6:
				m_n3DRotationTemplate = 5;
				break;				
			case 7:
				m_n3DRotationTemplate = 2;
				break;				
			case 8:
				m_n3DRotationTemplate = 10;
				break;				
			case 9:
				m_n3DRotationTemplate = 1;
				break;				
			case 10:
				m_n3DRotationTemplate = 6;
				break;				
			case 11:
				m_n3DRotationTemplate = 9;
				break;
			default:
				m_n3DRotationTemplate = 0;
				break;
			}
			
			// Detached for the same reason as in refresh3DFormat, since refresh3DRotationBtn calls
			// setChecked.
			mTap3DRotationNoneCheck.setOnCheckedChangeListener( null );
			refresh3DRotationBtn();
			checkEffectCtrl();
			if( mEffectListener != null )
				mEffectListener.onCheckCtrl();
			mTap3DRotationNoneCheck.setOnCheckedChangeListener( mCheckListener );
		}
	}
	
	private void init3DRotationCtrl()
	{
		mTap3DRotationNoneCheck.setOnCheckedChangeListener( null );
		mTap3DRotationNoneCheck.setChecked(false);
		mTap3DRotationNoneCheck.setOnCheckedChangeListener( mCheckListener );
		mTap3DRotationMain.setAlpha(1.0f);
		for(int i = 0; i < 10; i++)
		{
			m_a3DRotationTemplate.get(i).setSelected(false);
		}		
	}
	
	/**
	 * Three states: 0 checks the none box and disables everything; 1-10 enables all buttons and
	 * selects one; -1 enables all buttons with none selected. It ends by marking the rotation
	 * header selected and reattaching the check listener.
	 */
	private void refresh3DRotationBtn()
	{
		if( m_n3DRotationTemplate == 0 )
		{
			mTap3DRotationNoneCheck.setChecked(true);
			mTap3DRotationMain.setAlpha(0.3f);
			
			for(int i = 0; i < 10; i++)
			{
				m_a3DRotationTemplate.get(i).setSelected(false);
				m_a3DRotationTemplate.get(i).setEnabled(false);
			}
		}
		else
		{
			if( m_n3DRotationTemplate != -1 )
			{
				// The none box is not touched in this branch; both callers have already left it
				// unchecked, either through init3DRotationCtrl or because the user just unchecked
				// it.
				for(int i = 0; i < 10; i++)
				{
					m_a3DRotationTemplate.get(i).setEnabled(true);
				}
				m_a3DRotationTemplate.get(m_n3DRotationTemplate - 1).setSelected(true);
				mTap3DRotationMain.setAlpha(1.0f);
			}
			else
			{
				mTap3DRotationNoneCheck.setChecked(false);
				mTap3DRotationMain.setAlpha(1.0f);
				for(int i = 0; i < 10; i++)
				{
					m_a3DRotationTemplate.get(i).setSelected(false);
					m_a3DRotationTemplate.get(i).setEnabled(true);
				}
			}
		}
		mTap3DRotation.setSelected(true);
		mTap3DRotationNoneCheck.setOnCheckedChangeListener( mCheckListener );
	}
	
	// Maps a shadow button tag index to the engine shadow preset
	private int swapShadowEffectPreset(int nIndex)
	{
		int nShadowPresetType = 0;
		// This mapping inverts refreshShadow for indices 1-23. Example: shadowIn1 has tag 10,
		// which gives preset 18, and refreshShadow maps 18 back to 10. An index of 0 or any
		// unknown index yields 0.
		switch(nIndex)
		{
		case 1:
			nShadowPresetType = 9;
			break;
		case 2:
			nShadowPresetType = 4;
			break;
		case 3:
			nShadowPresetType = 8;
			break;
		case 4:
			nShadowPresetType = 2;
			break;
		case 5:
			nShadowPresetType = 10;
			break;
		case 6:
			nShadowPresetType = 3;
			break;
		case 7:
			nShadowPresetType = 7;
			break;
		case 8:
			nShadowPresetType = 5;
			break;
		case 9:
			nShadowPresetType = 6;
			break;
		case 10:
			nShadowPresetType = 18;
			break;
		case 11:
			nShadowPresetType = 13;
			break;
		case 12:
			nShadowPresetType = 17;
			break;
		case 13:
			nShadowPresetType = 11;
			break;
		case 14:
			nShadowPresetType = 19;
			break;
		case 15:
			nShadowPresetType = 12;
			break;
		case 16:
			nShadowPresetType = 16;
			break;
		case 17:
			nShadowPresetType = 14;
			break;
		case 18:
			nShadowPresetType = 15;
			break;
		case 19:
			nShadowPresetType = 20;
			break;
		case 20:
			nShadowPresetType = 21;
			break;
		case 21:
			nShadowPresetType = 22;
			break;
		case 22:
			nShadowPresetType = 23;
			break;
		case 23:
			nShadowPresetType = 24;
			break;
		}
		return nShadowPresetType;
	}
	
	/**
	 * Hides every built tab and deselects every header, then builds the requested tab if needed
	 * and shows it. The header for tapId must be wired, or the setSelected call throws.
	 */
	public void	initTap(int tapId)
	{
		if(mShadowLayout != null) mShadowLayout.setVisibility(View.GONE);
		if(mReflectionLayout != null) mReflectionLayout.setVisibility(View.GONE);
		if(mNeonLayout != null) mNeonLayout.setVisibility(View.GONE);
		if(m3DFormatLayout != null) m3DFormatLayout.setVisibility(View.GONE);
		if(m3DRotationLayout != null) m3DRotationLayout.setVisibility(View.GONE);
		
		if(mTapShadow != null) mTapShadow.setSelected(false);
		if(mTapReflection != null) mTapReflection.setSelected(false);
		if(mTapNeon != null) mTapNeon.setSelected(false);
		if(mTap3DFormat != null) mTap3DFormat.setSelected(false);
		if(mTap3DRotation != null) mTap3DRotation.setSelected(false);
		
		switch(tapId)
		{
		case R.id.effrect_tab1:
			if(mShadowLayout == null) initShadowLayout();
			mTapShadow.setSelected(true);
			mShadowLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.effrect_tab2:
			if(mReflectionLayout == null) initReflectionLayout();
			mTapReflection.setSelected(true);
			mReflectionLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.effrect_tab3:
			if(mNeonLayout == null)	initNeonLayout();
			mTapNeon.setSelected(true);
			mNeonLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.effrect_tab4:
			if(m3DFormatLayout == null) init3DFormatLayout();
			mTap3DFormat.setSelected(true);
			m3DFormatLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.effrect_tab5:
			if(m3DRotationLayout == null) init3DRoatationLayout();
			mTap3DRotation.setSelected(true);
			m3DRotationLayout.setVisibility(View.VISIBLE);
			break;
		}
		checkEffectCtrl();
	}
	
	/**
	 * Re-applies the selection for mCurTapId. It first hides the contents of each tab whose header
	 * and contents both exist, then shows the current one and reruns the enable checks.
	 */
	public void refreshTap()
	{
		if(mTapShadow != null && mShadowLayout != null)
		{
			mTapShadow.setSelected(false);
			mShadowLayout.setVisibility(View.GONE);
		}
		if(mTapReflection != null && mReflectionLayout != null)
		{
			mTapReflection.setSelected(false);
			mReflectionLayout.setVisibility(View.GONE);
		}
		if(mTapNeon != null && mNeonLayout != null)
		{
			mTapNeon.setSelected(false);
			mNeonLayout.setVisibility(View.GONE);
		}
		if(mTap3DRotation != null && m3DRotationLayout != null)
		{
			mTap3DRotation.setSelected(false);
			m3DRotationLayout.setVisibility(View.GONE);
		}
		
		switch(mCurTapId)
		{
		case R.id.effrect_tab1:
			mTapShadow.setSelected(true);
			mShadowLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.effrect_tab2:
			mTapReflection.setSelected(true);
			mReflectionLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.effrect_tab3:
			mTapNeon.setSelected(true);
			mNeonLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.effrect_tab4:
			mTap3DFormat.setSelected(true);
			m3DFormatLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.effrect_tab5:
			mTap3DRotation.setSelected(true);
			m3DRotationLayout.setVisibility(View.VISIBLE);
			break;
		}
		checkEffectCtrl();
	}
	
	/**
	 * Records the tab, then builds or hides the contents of every wired tab. Because initLayer
	 * calls this, all wired tabs are built up front, which later code such as checkEffectCtrl
	 * relies on.
	 */
	private void SetTap(int tapId)
	{		
		mCurTapId = tapId;

		if(mTapShadow != null)
		{
			mTapShadow.setSelected(false);
			if(mShadowLayout != null)
				mShadowLayout.setVisibility(View.GONE);
			else
				initShadowLayout();
		}

		if(mTapNeon != null)
		{
			mTapNeon.setSelected(false);
			if(mNeonLayout != null)
				mNeonLayout.setVisibility(View.GONE);
			else
				initNeonLayout();
		}		
		if(mTapReflection != null)
		{
			mTapReflection.setSelected(false);
			if(mReflectionLayout != null)
				mReflectionLayout.setVisibility(View.GONE);
			else
				initReflectionLayout();
		}
		if(mTap3DFormat != null)	{
			mTap3DFormat.setSelected(false);
			
			if(m3DFormatLayout != null)
			{
				m3DFormatLayout.setVisibility(View.GONE);
			}
			else
			{
				init3DFormatLayout();
			}
		}
		if(mTap3DRotation != null)
		{
			mTap3DRotation.setSelected(false);
			
			if(m3DRotationLayout != null)
			{
				m3DRotationLayout.setVisibility(View.GONE);
			}
			else
			{
				init3DRoatationLayout();
			}
		}
		
		switch(tapId)
		{
		case R.id.effrect_tab1:
		{
			// Each record is requested and read back under the same numeric key; a missing entry
			// gives null, which each refresh method handles.
			Hashtable<Integer, Object> nObjInfo = EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface, 16);
			EV.SHAPE_SHADOW pShadow = (EV.SHAPE_SHADOW)nObjInfo.get(16);
			refreshShadow(pShadow);
			mTapShadow.setSelected(true);
			mShadowLayout.setVisibility(View.VISIBLE);
			break;
		}
		case R.id.effrect_tab2:
		{
			Hashtable<Integer, Object> nObjInfo = EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface, 32);
			EV.SHAPE_REFLECTION pReflection = (EV.SHAPE_REFLECTION)nObjInfo.get(32);
			refreshReflection(pReflection);
			mTapReflection.setSelected(true);
			mReflectionLayout.setVisibility(View.VISIBLE);
			break;
		}
		case R.id.effrect_tab3:
		{
			Hashtable<Integer, Object> nObjInfo	= EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface, 64);
			EV.SHAPE_GLOW	pGlow = (EV.SHAPE_GLOW) nObjInfo.get( 64 );
			refreshNeon(pGlow);
			mTapNeon.setSelected(true);
			mNeonLayout.setVisibility(View.VISIBLE);
			break;
		}
		case R.id.effrect_tab4:
		{
			Hashtable<Integer, Object> nObjInfo = EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface, 256);
			EV.SHAPE_3D_FORMAT p3DFormat = (EV.SHAPE_3D_FORMAT)nObjInfo.get(256);
			refresh3DFormat(p3DFormat);
			mTap3DFormat.setSelected(true);
			m3DFormatLayout.setVisibility(View.VISIBLE);
			break;
		}
		case R.id.effrect_tab5:
		{
			Hashtable<Integer, Object> nObjInfo = EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface, 512);
			EV.SHAPE_3D_ROTATION p3DRotation = (EV.SHAPE_3D_ROTATION)nObjInfo.get(512);
			refresh3DRotation(p3DRotation);
			mTap3DRotation.setSelected(true);
			m3DRotationLayout.setVisibility(View.VISIBLE);
			break;
		}
		}
		
		checkEffectCtrl();
	}
	
	/**
	 * Reloads the controls of the current tab from the engine.
	 */
	public void	cmdUI()
	{
		cmdUI(mCurTapId);
	}
	
	/**
	 * Reloads any tab's controls, but re-shows and selects the tab only when it is current.
	 * mHandler uses this after writing a record so that the view shows what the engine stored.
	 */
	public void	cmdUI(int tapId)
	{
		switch(tapId)
		{				
		case R.id.effrect_tab1:
		{
			Hashtable<Integer, Object> nObjInfo = EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface, 16);
			EV.SHAPE_SHADOW pShadow = (EV.SHAPE_SHADOW)nObjInfo.get(16);
			refreshShadow(pShadow);
			
			if(mCurTapId == tapId)
			{
				mTapShadow.setSelected(true);
				mShadowLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
		case R.id.effrect_tab2:
		{
			Hashtable<Integer, Object> nObjInfo = EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface, 32);
			EV.SHAPE_REFLECTION pReflection = (EV.SHAPE_REFLECTION)nObjInfo.get(32);
			refreshReflection(pReflection);
			
			if(mCurTapId == tapId)
			{
				mTapReflection.setSelected(true);
				mReflectionLayout.setVisibility(View.VISIBLE);
			}
			break;
			
		}
		case R.id.effrect_tab3:
		{
			Hashtable<Integer, Object> nObjInfo	= EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface, 64);
			EV.SHAPE_GLOW	pGlow = (EV.SHAPE_GLOW) nObjInfo.get( 64 );
			refreshNeon(pGlow);
			
			if(mCurTapId == tapId)
			{
				mTapNeon.setSelected(true);
				mNeonLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
		case R.id.effrect_tab4:
		{
			Hashtable<Integer, Object> nObjInfo = EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface, 256);
			EV.SHAPE_3D_FORMAT p3DFormat = (EV.SHAPE_3D_FORMAT)nObjInfo.get(256);
			refresh3DFormat(p3DFormat);
			
			if(mCurTapId == tapId)
			{
				mTap3DFormat.setSelected(true);
				m3DFormatLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
		case R.id.effrect_tab5:
		{
			Hashtable<Integer, Object> nObjInfo = EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface, 512);
			EV.SHAPE_3D_ROTATION p3DRotation = (EV.SHAPE_3D_ROTATION)nObjInfo.get(512);
			refresh3DRotation(p3DRotation);
			
			if(mCurTapId == tapId)
			{
				mTap3DRotation.setSelected(true);
				m3DRotationLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
		}
		
		checkEffectCtrl();
	}
	
	/**
	 * Panel type 8 skips every check, including checkSupport3D. For a 3D shape, the shadow,
	 * reflection and neon tabs are deselected, disabled and dimmed. Otherwise they are restored,
	 * with the shadow area only when its none box is unchecked and the neon size only for a
	 * non-zero color.
	 */
	public void checkEffectCtrl()
	{
		if( mPanelType == 8 )
			return;
		
		if(((EvEditGestureProc)((EvBaseView)mEbva.getmView()).mGestureProc).is3D())
		{	
			if(mTapShadow != null)
			{
				if(mTapShadow.isSelected())
					mTapShadow.setSelected(false);
				mTapShadow.setEnabled(false);
				mTapShadow.setAlpha(0.3f);
				// Touches the tab contents without null checks, relying on SetTap having built
				// them whenever the header exists.
				mTapShadowNoneCheck.setEnabled(false);
				mTapShadowNoneCheck.setAlpha(0.3f);
				
				mTapShadowMain.setEnabled(false);
				mTapShadowMain.setAlpha(0.3f);
			}
			if(mTapReflection != null)
			{
				if(mTapReflection.isSelected())
					mTapReflection.setSelected(false);
				mTapReflection.setEnabled(false);
				mTapReflection.setAlpha(0.3f);
				mReflectionTrans.setUIEnable(false);
				mReflectionSz.setUIEnable(false);				
			}			
			if(mTapNeon != null)
			{
				if(mTapNeon.isSelected())
					mTapNeon.setSelected(false);
				mTapNeon.setEnabled(false);
				mTapNeon.setAlpha(0.3f);
				mNeonColor.setEnabled(false);
				mNeonColor.setAlpha(0.3f);
				mNeonSz.setUIEnable(false);					
			}	
		}
		else
		{
			if(mTapShadow != null)
			{
				mTapShadow.setEnabled(true);
				mTapShadow.setAlpha(1.0f);
				mTapShadowNoneCheck.setEnabled(true);
				mTapShadowNoneCheck.setAlpha(1.0f);
				
				if(!mTapShadowNoneCheck.isChecked())
				{
					mTapShadowMain.setEnabled(true);
					mTapShadowMain.setAlpha(1.0f);
				}
			}
			if(mTapReflection != null)
			{
				mTapReflection.setEnabled(true);
				mTapReflection.setAlpha(1.0f);
				mReflectionTrans.setUIEnable(true);
				mReflectionSz.setUIEnable(true);
			}			
			if(mTapNeon != null)
			{
				mTapNeon.setEnabled(true);
				mTapNeon.setAlpha(1.0f);
				mNeonColor.setEnabled(true);
				mNeonColor.setAlpha(1.0f);
				if(mNeonColor.getColor() != 0)
				{
					mNeonSz.setUIEnable(true);
				}
			}	
		}
		checkSupport3D();		
	}
	
	/**
	 * The rotation tab needs isSupport3D; the bevel tab additionally needs isSupport3DBevel.
	 * Unsupported tabs are deselected, disabled and dimmed.
	 */
	public void checkSupport3D()
	{
		if(((EvEditGestureProc)((EvBaseView)mEbva.getmView()).mGestureProc).isSupport3D())
		{	
			if(mTap3DRotation != null)
			{
				mTap3DRotation.setEnabled(true);
				mTap3DRotation.setAlpha(1.0f);
				mTap3DRotationNoneCheck.setEnabled(true);
				mTap3DRotationNoneCheck.setAlpha(1.0f);			
				
				if(!mTap3DRotationNoneCheck.isChecked())
				{
					mTap3DRotationMain.setEnabled(true);
					mTap3DRotationMain.setAlpha(1.0f);
				}
			}
			
			if(((EvEditGestureProc)((EvBaseView)mEbva.getmView()).mGestureProc).isSupport3DBevel())
			{
				if(mTap3DFormat != null)
				{
					mTap3DFormat.setEnabled(true);
					mTap3DFormat.setAlpha(1.0f);
					mTap3DFormatNoneCheck.setEnabled(true);
					mTap3DFormatNoneCheck.setAlpha(1.0f);
					
					if(!mTap3DFormatNoneCheck.isChecked())
					{
						mTap3DFormatMain.setEnabled(true);
						mTap3DFormatMain.setAlpha(1.0f);
					}
					mTap3DFormatDepth.setUIEnable(true);
				}
			}
			else
			{
				if(mTap3DFormat != null)
				{
					if(mTap3DFormat.isSelected())
						mTap3DFormat.setSelected(false);
					mTap3DFormat.setEnabled(false);
					mTap3DFormat.setAlpha(0.3f);
					mTap3DFormatNoneCheck.setEnabled(false);
					mTap3DFormatNoneCheck.setAlpha(0.3f);
					
					mTap3DFormatMain.setEnabled(false);
					mTap3DFormatMain.setAlpha(0.3f);
					mTap3DFormatDepth.setUIEnable(false);
				}					
			}
		}
		else
		{
			if(mTap3DRotation != null)
			{
				if(mTap3DRotation.isSelected())
					mTap3DRotation.setSelected(false);
				mTap3DRotation.setEnabled(false);
				mTap3DRotation.setAlpha(0.3f);
				mTap3DRotationNoneCheck.setEnabled(false);
				mTap3DRotationNoneCheck.setAlpha(0.3f);	

				mTap3DRotationMain.setEnabled(false);
				mTap3DRotationMain.setAlpha(0.3f);
			}
			if(mTap3DFormat != null)
			{
				if(mTap3DFormat.isSelected())
					mTap3DFormat.setSelected(false);
				mTap3DFormat.setEnabled(false);
				mTap3DFormat.setAlpha(0.3f);
				mTap3DFormatNoneCheck.setEnabled(false);
				mTap3DFormatNoneCheck.setAlpha(0.3f);
				
				mTap3DFormatMain.setEnabled(false);
				mTap3DFormatMain.setAlpha(0.3f);
				mTap3DFormatDepth.setUIEnable(false);
			}
		}
	}
	
	/**
	 * Checking a box sends its code with value 0 and shows the off state. Unchecking sends a
	 * default instead: shadow preset 9, bevel 1 or rotation template 1, with a Toast for the 3D
	 * cases. Example: unchecking shadow sends (100, 9) and selects the tag 1 button, since
	 * swapShadowEffectPreset(1) is 9.
	 */
	private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			if(isChecked)
			{
				switch( buttonView.getId() )
				{
				case R.id.shadowNone:
					mCmd.SetShapeEffect(100, 0, 0);
					refreshShadowOff();
					break;
				case R.id.solidNone:
					mCmd.SetShapeEffect(110, 0, 0);
					m_n3DFormatTopBevelType = 0;
					refresh3DFormatBtn();
					break;
				case R.id.rotationNone:
					mCmd.SetShapeEffect(111, 0, 0);
					m_n3DRotationTemplate = 0;
					refresh3DRotationBtn();
					break;
				}
			}
			else
			{
				switch( buttonView.getId() )
				{
				case R.id.shadowNone:
					mCmd.SetShapeEffect(100, 9, 0);
					refreshShadowOn(1);
					break;
				case R.id.solidNone:
					mCmd.SetShapeEffect(110, 1, 0);
					m_n3DFormatTopBevelType = 1;
					refresh3DFormatBtn();
					Toast.makeText( mEbva, mEbva.getString(R.string.dm_not_support_some_effects_selected_3dbevel), Toast.LENGTH_SHORT ).show();
					break;
				case R.id.rotationNone:
					mCmd.SetShapeEffect(111, 1, 0);
					m_n3DRotationTemplate = 1;
					refresh3DRotationBtn();
					Toast.makeText( mEbva, mEbva.getString(R.string.dm_not_support_some_effects_selected_3drotation), Toast.LENGTH_SHORT ).show();
					break;
				}
			}
			
			// Runs after either branch so that enable states and the outer listener reflect the
			// new effect.
			checkEffectCtrl();
			if( mEffectListener != null )
				mEffectListener.onCheckCtrl();
		}
	};
	
	/**
	 * Rebuilds visibility only when switching tabs. It then records the new tab, re-applies the
	 * selection and reloads its controls from the engine.
	 */
	private View.OnClickListener mTapClickListener = new View.OnClickListener() 
	{		
		@Override
		public void onClick(View v)
		{
			if(mCurTapId != v.getId())
				initTap(v.getId());
			mCurTapId = v.getId();
			
			refreshTap();
			
			cmdUI(mCurTapId);
		}
	};	

	/**
	 * The index derived from the button id equals that button's tag, so a clicked button and a
	 * refreshed button resolve to the same preset.
	 */
	private View.OnClickListener mShadowClickListener = new View.OnClickListener() 
	{		
		@Override
		public void onClick(View v)
		{
			int index = 0;
			switch(v.getId())
			{
			case R.id.shadowOut1:
				index = 1;
				break;
			case R.id.shadowOut2:
				index = 2;
				break;
			case R.id.shadowOut3:
				index = 3;
				break;
			case R.id.shadowOut4:
				index = 4;
				break;
			case R.id.shadowOut5:
				index = 5;
				break;
			case R.id.shadowOut6:
				index = 6;
				break;
			case R.id.shadowOut7:
				index = 7;
				break;
			case R.id.shadowOut8:
				index = 8;
				break;
			case R.id.shadowOut9:
				index = 9;
				break;
			case R.id.shadowIn1:
				index = 10;
				break;
			case R.id.shadowIn2:
				index = 11;
				break;
			case R.id.shadowIn3:
				index = 12;
				break;
			case R.id.shadowIn4:
				index = 13;
				break;
			case R.id.shadowIn5:
				index = 14;
				break;
			case R.id.shadowIn6:
				index = 15;
				break;
			case R.id.shadowIn7:
				index = 16;
				break;
			case R.id.shadowIn8:
				index = 17;
				break;
			case R.id.shadowIn9:
				index = 18;
				break;
			case R.id.pers1:
				index = 19;
				break;				
			case R.id.pers2:
				index = 20;
				break;
			case R.id.pers3:
				index = 21;
				break;				
			case R.id.pers4:
				index = 22;
				break;				
			case R.id.pers5:
				index = 23;
				break;
			}			
			
			if( mTapShadowOut != null )
			{
				for(int i = 0; i < mTapShadowOut.size(); i++)
				{
					mTapShadowOut.get(i).setSelected(false);
				}
			}
			if( bShowShadowIn && mTapShadowIn != null )
			{
				for(int i = 0; i < mTapShadowIn.size(); i++)
				{
					mTapShadowIn.get(i).setSelected(false);
				}
			}
			if( mTapShadowPers != null )
			{
				for(int i = 0; i < mTapShadowPers.size(); i++)
				{
					mTapShadowPers.get(i).setSelected(false);
				}
			}
			
			v.setSelected(true);
			// The check listener stays attached here, so unchecking a checked none box runs
			// mCheckListener, including its SetShapeEffect call and refreshShadowOn(1), before the
			// command below is sent.
			mTapShadowNoneCheck.setChecked(false);
			mTapShadowMain.setAlpha(1.0f);
			
			// Converts the button index to the engine preset; for example shadowOut1 gives 1 and
			// then preset 9.
			index = swapShadowEffectPreset(index);
			mCmd.SetShapeEffect(100, index, 0);
		}
	};
	
	/**
	 * Sets the bevel type from the button id and silently clears the selection and none box
	 * through init3DFormatCtrl. It then selects the clicked button and sends code 110 with the
	 * type.
	 */
	private View.OnClickListener m3DFormatClickListener = new View.OnClickListener() 
	{		
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
			case R.id.solid1:
				m_n3DFormatTopBevelType = 1;
				break;				
			case R.id.solid2:
				m_n3DFormatTopBevelType = 2;
				break;				
			case R.id.solid3:
				m_n3DFormatTopBevelType = 3;
				break;				
			case R.id.solid4:
				m_n3DFormatTopBevelType = 4;
				break;				
			case R.id.solid5:
				m_n3DFormatTopBevelType = 5;
				break;				
			case R.id.solid6:
				m_n3DFormatTopBevelType = 6;
				break;				
			case R.id.solid7:
				m_n3DFormatTopBevelType = 7;
				break;				
			case R.id.solid8:
				m_n3DFormatTopBevelType = 8;
				break;				
			case R.id.solid9:
				m_n3DFormatTopBevelType = 9;
				break;				
			case R.id.solid10:
				m_n3DFormatTopBevelType = 10;
				break;				
			case R.id.solid11:
				m_n3DFormatTopBevelType = 11;
				break;				
			case R.id.solid12:
				m_n3DFormatTopBevelType = 12;
				break;
			}
			init3DFormatCtrl();
			v.setSelected(true);
			mCmd.SetShapeEffect(110, m_n3DFormatTopBevelType, 0);
		}
	};	
	
	/**
	 * Sets the rotation template from the button id and clears previous selections through
	 * init3DRotationCtrl. It then selects the clicked button and sends code 111 with the template
	 * number.
	 */
	private View.OnClickListener m3DRotationClickListener = new View.OnClickListener() 
	{		
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
			case R.id.ddde1:
				m_n3DRotationTemplate = 1;
				break;				
			case R.id.ddde2:
				m_n3DRotationTemplate = 2;
				break;				
			case R.id.ddde3:
				m_n3DRotationTemplate = 3;
				break;				
			case R.id.ddde4:
				m_n3DRotationTemplate = 4;
				break;				
			case R.id.ddde5:
				m_n3DRotationTemplate = 5;
				break;				
			case R.id.ddde6:
				m_n3DRotationTemplate = 6;
				break;				
			case R.id.ddde7:
				m_n3DRotationTemplate = 7;
				break;				
			case R.id.ddde8:
				m_n3DRotationTemplate = 8;
				break;				
			case R.id.ddde9:
				m_n3DRotationTemplate = 9;
				break;				
			case R.id.ddde10:
				m_n3DRotationTemplate = 10;
				break;
			}
			init3DRotationCtrl();
			v.setSelected(true);
			mCmd.SetShapeEffect(111, m_n3DRotationTemplate, 0);
		}
	};
	
	/**
	 * Each case fetches a record, copies msg.arg1 into one field, writes the table back and
	 * reloads that tab through cmdUI. A missing reflection or glow record stops the update.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case HANDLER_REFLCET_TRANS:
			{
				Hashtable<Integer, Object> nReflectionInfo = EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface, 32);
				EV.SHAPE_REFLECTION pReflection = (EV.SHAPE_REFLECTION)nReflectionInfo.get(32);
				if( pReflection == null )
					break;
				
				// A reflection preset of 0 is raised to 1 so that a wheel change turns the effect
				// on. Any other preset is kept unchanged.
				if(pReflection.nPreset == 0 || pReflection.nPreset == 1)
					pReflection.nPreset = 1;
				pReflection.nTransparency = msg.arg1;
				
				EvShapeInterfaceUtil.setShapeInfo(mEbva.mEvInterface, nReflectionInfo);
				
				cmdUI(R.id.effrect_tab2);
				break;
			}
			case HANDLER_REFLCET_SIZE:
			{
				Hashtable<Integer, Object> nReflectionInfo = EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface, 32);
				EV.SHAPE_REFLECTION pReflection = (EV.SHAPE_REFLECTION)nReflectionInfo.get(32);
				if( pReflection == null )
					break;
				
				if(pReflection.nPreset == 0 || pReflection.nPreset == 1)
					pReflection.nPreset = 1;
				pReflection.nSize = msg.arg1;
				
				EvShapeInterfaceUtil.setShapeInfo(mEbva.mEvInterface, nReflectionInfo);
				
				cmdUI(R.id.effrect_tab2);
				break;
			}
			case HANDLER_NEON_SIZE:
			{
				Hashtable<Integer, Object> 	nGlowInfo = EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface, 64);
				EV.SHAPE_GLOW				pGlow = (EV.SHAPE_GLOW) nGlowInfo.get(64);
				if( pGlow == null )
					break;
				
				// As in the neon color callback, a preset of 0 becomes 2 so that changing the size
				// turns the glow on.
				if( pGlow.nPreset == 0  )
					pGlow.nPreset = 2;
				
				pGlow.nSize = msg.arg1;
				EvShapeInterfaceUtil.setShapeInfo(mEbva.mEvInterface, nGlowInfo);
				
				cmdUI(R.id.effrect_tab3);
				break;
			}
			case HANDLER_3DFORMAT_DEAPTH:
			{
				Hashtable<Integer, Object>  n3DFormatInfo = EvShapeInterfaceUtil.getShapeInfo( mEbva.mEvInterface, 256 );
				EV.SHAPE_3D_FORMAT p3DFormat = (EV.SHAPE_3D_FORMAT) n3DFormatInfo.get(256);
				if( p3DFormat != null )
				{
					// The record table is written back even when no bevel record was found; only
					// the depth field depends on its presence.
					p3DFormat.nBackDepth = msg.arg1;
				}
				
				EvShapeInterfaceUtil.setShapeInfo(mEbva.mEvInterface, n3DFormatInfo);
				cmdUI(R.id.effrect_tab4);
				break;
			}
			}
		}
	};
	
	/**
	 * Resets the labels for the new locale and lets each wheel relabel itself. The outer, inner
	 * and perspective labels are looked up inside mTapShadowMain, so this must run after the
	 * shadow tab is built.
	 */
	@Override
	public void onLocaleChanged() {
		TextView tv = null;
		
		tv = (TextView)findViewById(R.id.effrect_tab1_text); 
		if(tv != null) tv.setText(R.string.dm_shadow);
		if(mTapShadowNoneCheck != null) mTapShadowNoneCheck.setText(R.string.dm_shadow_none);
		
		tv = (TextView)mTapShadowMain.findViewById(R.id.outter_tv); 
		if(tv != null) tv.setText(R.string.dm_outter);
		
		tv = (TextView)mTapShadowMain.findViewById(R.id.inner_tv); 
		if(tv != null) tv.setText(R.string.dm_inner);
		
		tv = (TextView)mTapShadowMain.findViewById(R.id.perspective_tv); 
		if(tv != null) tv.setText(R.string.dm_perspective);
		
		tv = (TextView)findViewById(R.id.effrect_tab2_text); 
		if(tv != null) tv.setText(R.string.dm_reflect);
		if(mReflectionTrans != null) mReflectionTrans.onLocaleChanged();
		if(mReflectionSz != null) mReflectionSz.onLocaleChanged();
		
		tv = (TextView)findViewById(R.id.effrect_tab3_text); 
		if(tv != null) tv.setText(R.string.dm_neon);
		if(mNeonSz != null) mNeonSz.onLocaleChanged();
		
		tv = (TextView)findViewById(R.id.effrect_tab4_text); 
		if(tv != null) tv.setText(R.string.dm_solid);
		if(mTap3DFormatNoneCheck != null) mTap3DFormatNoneCheck.setText(R.string.dm_solid_none);
		if(mTap3DFormatDepth != null) mTap3DFormatDepth.onLocaleChanged();
		
		tv = (TextView)findViewById(R.id.effrect_tab5_text); 
		if(tv != null) tv.setText(R.string.dm_3d_rotate);
		if(mTap3DRotationNoneCheck != null) mTap3DRotationNoneCheck.setText(R.string.dm_3drotation_none);
	}
	
	/**
	 * The recent-color list is updated whenever requested. The color itself is applied only when
	 * the picker's field type equals the neon picker's type, 16.
	 */
	public void updateByColorPicker(boolean change_recent, int nFieldType, int color)
	{
		if(mNeonColor != null)
		{
			if(change_recent)
				mNeonColor.updateRecentColor();
				
			if(nFieldType == mNeonColor.getType())
			{
				mNeonColor.setColor(color, true);
			}
		}
	}
	
	/**
	 * The field types match those passed to the wheels' initLayout. Each case shows the value and
	 * sends it as a SetShapeEffect code, unlike mHandler, which writes records directly; other
	 * field types are ignored.
	 */
	public void updateByWheelButton(int nFieldType, int nValue)
	{
		switch(nFieldType)
		{
		case 16:
			mReflectionTrans.setData(nValue, false);
			mCmd.SetShapeEffect(102, nValue, 0);
			break;
			
		case 17:
			mReflectionSz.setData(nValue, false);
			mCmd.SetShapeEffect(103, nValue, 0);
			break;
			
		case 18:
			mNeonSz.setData(nValue, false);
			mCmd.SetShapeEffect(107, nValue, 0);
			break;
			
		case 32:
			mTap3DFormatDepth.setData(nValue, false);
			mCmd.SetShapeEffect(112, nValue, 0);
			break;
		}
	}
	
	/**
	 * Replaces any previous listener; null is allowed because every call site checks it before
	 * use.
	 */
	public void	setPanelEffectButtonListener( PanelEffectButtonListener aListener )
	{
		mEffectListener = aListener;		
	}
}
