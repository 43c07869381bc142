/*
 * Builds a row of font-effect toggle groups and a sliding underline sub-panel whose layout depends
 * on an extension type, and keeps their selection state in step with the editor. setExtType must
 * run before addListener, because addListener inflates the layout and wires the groups according
 * to the UI type chosen there. Button presses arrive as Handler messages: msg.what is the id
 * passed to addHandler, arg1 is a 1-based button index and arg2 is an on/off flag. The handlers
 * forward these presses to the EditPanelTextFont listener. In the other direction, cmdUI takes
 * attribute bit flags, an underline number and a colour from the caller. It then reselects the
 * buttons, shows or hides the underline layer, and enables the case-change buttons from the
 * current text selection.
 */
package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.panel.EditPanelTextFont;

/**
 * Extends LinearLayout and inflates its children into itself; the LocaleChangeListener side
 * forwards locale changes to the groups that were created with a title string.
 */
public class FontEffectButton extends LinearLayout implements LocaleChangeListener, E.EV_DOCEXTENSION_TYPE {
	
	    /**
	     * Tags handed to setFontEffectButtonType so each PanelButtonImage knows which of the up to
	     * three effect groups it is; only groups that initLayout actually created are tagged.
	     */
	    interface FONT_EFFECT_BUTTON {
	        final int TYPE1 = 1;
	        final int TYPE2 = 2;
	        final int TYPE3 = 3;
	    }
		private Context mContext;
        
	    /**
	     * UI layouts chosen by setExtType; being compile-time constants, they serve as case labels
	     * in initLayout and cmdUndateUpperLowerCase.
	     */
	    final int EFFECT_UI_TYPE_SHEET = 1;
	    final int EFFECT_UI_TYPE_SLIDE_2003 = 2;
	    final int EFFECT_UI_TYPE_SLIDE = 3;
	    final int EFFECT_UI_TYPE_WORD = 4;
	    
	    /**
	     * Raw extension type from setExtType; besides choosing mUiType, cmdUI, cmdUnderLine and
	     * cmdUndateUpperLowerCase still test it directly against 1, 5 and 20.
	     */
	    private int mExtType;
	    private int mUiType;
	    
	    private TranslateAnimation mUnderLineShowAnimation = null;
	    private TranslateAnimation mUnderLineHideAnimation = null;
	    
	    private PanelButtonImage mFontEffectButton1 = null;
	    private PanelButtonImage mFontEffectButton2 = null;
	    private PanelButtonImage mFontEffectButton3 = null;
	   
	    private LinearLayout mUnderLineLayer = null;
	    private CommonPanelColor mUnderLineColor = null;
	    
	    private PanelButtonImage mUnderLine1 = null;
	    private PanelButtonImage mUnderLine2 = null;
	       
	    /**
	     * Set by setExtType and never cleared afterwards; cmdUI uses them to route the underline
	     * bit to the third group and to skip the bits that only the word layout shows.
	     */
	    private boolean isSheet = false;
	    private boolean isSlide = false;
	    
	    /**
	     * When false, initLayout hides the underline colour control and mUnderLineColor stays
	     * null, which is why every later use of it is null-guarded.
	     */
	    private boolean useUnderLineColor = true;
	    
	    
	    private EditPanelTextFont mListener;
	    /**
	     * Whether the current selection holds any uppercase or lowercase ASCII letter; both are
	     * reset to true before each check, so the case buttons stay enabled when the text cannot
	     * be inspected.
	     */
	    private boolean mExistUpperCase  = false;
	    private boolean mExistLowerCase  = false;
	    
	    public FontEffectButton(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.mContext = context;
	    }
	    
	    /**
	     * Negated layer height, used as the off-screen start of the show animation and the end of
	     * the hide animation; zero means no height has been measured yet.
	     */
	    private int mUnderlineAnimationHeight = 0;
	    
	    //-----------------------------------------------------------------------------------------------
	    // InitBase
	    //-----------------------------------------------------------------------------------------------
	    public void setExtType(int nExtType) {
	        mExtType = nExtType;
	        // Type 1 gives the SLIDE_2003 layout and also sets isSheet, 19 gives the slide layout,
	        // 5 and 20 give the sheet layout, and any other value gives the word layout; for
	        // example type 7 falls to the third branch and gets EFFECT_UI_TYPE_WORD with an
	        // underline colour control.
	        if (mExtType == 1) {
	            mUiType = EFFECT_UI_TYPE_SLIDE_2003;
	            useUnderLineColor = false;
	            isSheet = true;
	        } else if (mExtType == 19) {
	            mUiType = EFFECT_UI_TYPE_SLIDE;
	            useUnderLineColor = true;
	            isSlide = true;
	        } else if (mExtType != 5 && mExtType != 20) {
	        	mUiType = EFFECT_UI_TYPE_WORD;
	            useUnderLineColor = true;
	        } else {
	        	mUiType = EFFECT_UI_TYPE_SHEET;
	            useUnderLineColor = false;
	            isSheet = true;
	        }
	    }

	    public void addListener(EditPanelTextFont listener) {
	        // Stores the listener before initLayout, because initLayout reads the underline colour
	        // from it whenever the colour control is shown.
	        mListener = listener;
	        initLayout(mContext);
	    }
	    	    
	     
	    public void initLayout(Context context) {
			
	        LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // Attaches the inflated views directly under this layout, so the findViewById calls
	        // below search this view's own children.
	        inflate.inflate(R.layout.edit_panel_kit_font_effect, this, true);
	        
	        // Each branch finds and configures the groups its layout uses; an mUiType with no
	        // matching case, such as when setExtType was never called, leaves every group null.
	        switch (mUiType) {
	            case EFFECT_UI_TYPE_SHEET:
	                // bold, italic, strike, subscript, superscript
	                mFontEffectButton1 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_1);
	                // The handler id chosen here tells mFontEffectHandler which index-to-command
	                // table to apply to this group's presses.
	                mFontEffectButton1.initImage(5, false, R.array.fonteffect_sheet);
	                mFontEffectButton1.addHandler(mFontEffectHandler, HANDLER_EFFECT1_SHEET);
	                
	                // change case 
	                mFontEffectButton2 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_2);
	                mFontEffectButton2.initImage(2, false, R.array.fonteffect_slide2003_2);
	                mFontEffectButton2.addHandler(mFontEffectHandler, HANDLER_EFFECT_SLIDE_2003_2);
	                mFontEffectButton2.setButtonLeft(5);
	                mFontEffectButton2.showSepateLine(true);
	                mFontEffectButton2.setEffectUiType(EFFECT_UI_TYPE_SHEET);
	                
	                // underline
	                mFontEffectButton3 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_3);
	                mFontEffectButton3.setVisibility(View.VISIBLE);
	                mFontEffectButton3.initImageTitle(2, false, R.array.underline_sheet, R.string.dm_font_underline, true);
	                // In the sheet layout the underline styles live in an inline third group
	                // routed to mUnderLineHandler, so the sliding underline layer is hidden
	                // instead.
	                mFontEffectButton3.addHandler(mUnderLineHandler, HANDLER_UNDER_SHEET);
	                mFontEffectButton3.setButtonLeft(5);
	                mFontEffectButton3.showSepateLine(false);
	                
	                findViewById(R.id.fontUnderlineParent).setVisibility(View.GONE);
	                break;
	                
	            case EFFECT_UI_TYPE_SLIDE_2003:
	                // bold, italic, underline, subscript, superscript
	                mFontEffectButton1 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_1);
	                mFontEffectButton1.initImage(5, false, R.array.fonteffect_ppt);
	                mFontEffectButton1.addHandler(mFontEffectHandler, HANDLER_EFFECT_SLIDE_2003);
	                mFontEffectButton1.showSepateLine(false, true);
	                
	                mFontEffectButton2 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_2);
	                mFontEffectButton2.initImage(2, false, R.array.fonteffect_slide2003_2);
	                mFontEffectButton2.addHandler(mFontEffectHandler, HANDLER_EFFECT_SLIDE_2003_2);
	                mFontEffectButton2.setButtonLeft(5);
	                mFontEffectButton2.showSepateLine(false);
	                mFontEffectButton2.setEffectUiType(EFFECT_UI_TYPE_SLIDE_2003);
	                
	                // This layout has no underline style rows at all; the underline toggle in the
	                // first group reports straight to the listener.
	                findViewById(R.id.fontUnderlineParent).setVisibility(View.GONE);
	                break;
	                
	            case EFFECT_UI_TYPE_SLIDE:
	                mFontEffectButton1 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_1);
	                mFontEffectButton1.initImage(5, false, R.array.fonteffect_slide_01);
	                mFontEffectButton1.addHandler(mFontEffectHandler, HANDLER_EFFECT1);
	                
	                mFontEffectButton2 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_2);
	                mFontEffectButton2.initImage(4, false, R.array.fonteffect_slide_sheet_02);
	                mFontEffectButton2.showSepateLine(false);
                    mFontEffectButton2.setButtonLeft(5);
                    mFontEffectButton2.addHandler(mFontEffectHandler, HANDLER_EFFECT3);
                    mFontEffectButton2.setEffectUiType(EFFECT_UI_TYPE_SLIDE);
	                
	                // Only the slide and word layouts keep a reference to the sliding layer and
	                // its two style rows, which the underline methods below rely on.
	                mUnderLineLayer = (LinearLayout)findViewById(R.id.fontUnderline);
	                
	                mUnderLine1 = (PanelButtonImage)findViewById(R.id.fontUnderline1);
                    // First row of six underline styles with a title; cmdUnderLine maps underline
                    // numbers onto its indexes 0 to 5.
                    mUnderLine1.initImageTitle(6, false, R.array.underline_01, R.string.dm_font_underline, true);
	                mUnderLine1.addHandler(mUnderLineHandler, HANDLER_UNDER1);
	                mUnderLine1.setButtonBg(R.drawable.panel_titlesub_bg);
	                
	                mUnderLine2 = (PanelButtonImage)findViewById(R.id.fontUnderline2);
	                // Second row of three styles; mUnderLineHandler reports its presses as index
	                // plus six.
	                mUnderLine2.initImage(3, false, R.array.underline_02);
	                mUnderLine2.setButtonLeft(6);
	                mUnderLine2.setButtonBg(R.drawable.panel_titlesub_bg);
                    mUnderLine2.addHandler(mUnderLineHandler, HANDLER_UNDER2);
                    mUnderLine2.showSepateLine(false, false);
                    
	                break;
	                
	            case EFFECT_UI_TYPE_WORD:
	                {
	                mFontEffectButton1 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_1);
	                // Word layout: six effects in the first group, and a second group of six that
	                // HANDLER_EFFECT_WORD splits into two setFontEffectEmboss options, two
	                // position options and two case-change buttons.
	                mFontEffectButton1.initImage(6, false, R.array.fonteffect_doc_01);
	                mFontEffectButton1.addHandler(mFontEffectHandler, HANDLER_EFFECT1);
	                
	                mFontEffectButton2 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_2);
	                mFontEffectButton2.initImage(6, false, R.array.fonteffect_doc_02);
	                mFontEffectButton2.addHandler(mFontEffectHandler, HANDLER_EFFECT_WORD);
	                mFontEffectButton2.showSepateLine(false);
	                mFontEffectButton2.setEffectUiType(EFFECT_UI_TYPE_WORD);
	                
	                
	                mUnderLineLayer = (LinearLayout)findViewById(R.id.fontUnderline);
	                
	                mUnderLine1 = (PanelButtonImage)findViewById(R.id.fontUnderline1);
                    mUnderLine1.initImageTitle(6, false, R.array.underline_01, R.string.dm_font_underline, true);
	                mUnderLine1.addHandler(mUnderLineHandler, HANDLER_UNDER1);
	                mUnderLine1.setButtonBg(R.drawable.panel_titlesub_bg);
	                
	                mUnderLine2 = (PanelButtonImage)findViewById(R.id.fontUnderline2);
	                mUnderLine2.initImage(3, false, R.array.underline_02, true);
	                mUnderLine2.addHandler(mUnderLineHandler, HANDLER_UNDER2);
	                mUnderLine2.setButtonLeft(6);
	                mUnderLine2.setButtonBg(R.drawable.panel_titlesub_bg);
	                }
	                break;
	        }
	        
	        // Tags only the groups created by the chosen branch; the third group exists only in
	        // the sheet layout.
	        if (mFontEffectButton1 != null) {
	            mFontEffectButton1.setFontEffectButtonType(FONT_EFFECT_BUTTON.TYPE1);
	        }  
            if (mFontEffectButton2 != null) {
                mFontEffectButton2.setFontEffectButtonType(FONT_EFFECT_BUTTON.TYPE2);
            }            
            if (mFontEffectButton3 != null) {
                mFontEffectButton3.setFontEffectButtonType(FONT_EFFECT_BUTTON.TYPE3);
            }  
	        
	        // under line color
	        if (useUnderLineColor) {
	            mUnderLineColor = (CommonPanelColor)findViewById(R.id.fontUnderlineColor);
	            // Type 17 is the field type that updateByColorPicker compares against before
	            // applying a picked colour.
	            mUnderLineColor.setType(17);
	            mUnderLineColor.setColor(mListener.getFontUColor(), false);
	            mUnderLineColor.setOnChangeColorHandler(new Handler.Callback() {
					public boolean handleMessage(Message arg0) {
						int color = mUnderLineColor.getColor();
						mListener.setFontUnderLineColor(color);
						
						return true;
					}
	            });
	        } else {
	            findViewById(R.id.fontUnderlineColor).setVisibility(View.GONE);
	        }
	        
	    }
	    
	    //-----------------------------------------------------------------------------------------------
	    // Default Method
	    //-----------------------------------------------------------------------------------------------
	    
	    private void underLineShow(boolean useAnimation) {
	        // Makes the underline layer visible and, when animating, slides it down from above;
	        // mUnderLineLayer must be non-null, which holds only in the slide and word layouts.
	        if (!useAnimation) {
	            findViewById(R.id.fontUnderlineParent).setVisibility(View.VISIBLE);
	            mUnderLineLayer.setVisibility(View.VISIBLE);
	        } else {
	            findViewById(R.id.fontUnderlineParent).setVisibility(View.VISIBLE);
	            mUnderLineLayer.setVisibility(View.VISIBLE);
                
                int height = mUnderLineLayer.getHeight();
                if (height == 0) {  // UI초기화가 덜된것이므로 다시시도
                        // Retries itself every 100 ms until layout has given the layer a height,
                        // so the animation never starts from a zero offset; there is no retry
                        // limit.
                        mUnderLineLayer.postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                underLineShow(true);
                            }
                        }, 100);
                } else {
                    
                    // The animation is built once from the first measured height and then reused;
                    // for a 120-pixel layer it runs from y = -120 to 0 over 500 ms, even if the
                    // layer later changes size.
                    if (mUnderLineShowAnimation == null) {
                        // slide in from above by the layer height
                        mUnderlineAnimationHeight = height * (-1);
                        mUnderLineShowAnimation = new TranslateAnimation(0, 0, mUnderlineAnimationHeight, 0);
                        mUnderLineShowAnimation.setDuration(500); // in ms
                        mUnderLineShowAnimation.setFillBefore(false);
                        
                        mUnderLineShowAnimation.setAnimationListener(new Animation.AnimationListener()
                        {
                            public void onAnimationStart(Animation animation)
                            {
                                
                            }
                            public void onAnimationRepeat(Animation animation)
                            {
                                
                            }
                            public void onAnimationEnd(Animation animation)
                            {
                                
                            }
                        });
                    }
                    
                    if (mUnderLineShowAnimation != null) {
                        mUnderLineLayer.startAnimation(mUnderLineShowAnimation);
                    }
                }
	        }
	    }
	    
	    private void underLineHide(boolean useAnimation) {
	        if (!useAnimation) { 
	            mUnderLineLayer.setVisibility(View.GONE);
	            findViewById(R.id.fontUnderlineParent).setVisibility(View.GONE);
	        } else {
	            // Animated hiding runs only while the layer is visible; a layer that is already
	            // hidden is left untouched.
	            if (mUnderLineLayer.getVisibility() == View.VISIBLE) {
	                        // without a known height, hide without animation
    	                    if (mUnderlineAnimationHeight == 0 &&
    	                        mUnderLineLayer.getHeight() == 0) {
    	                        
    	                        mUnderLineLayer.setVisibility(View.GONE);
    	                        findViewById(R.id.fontUnderlineParent).setVisibility(View.GONE);
    	                        
    	                    } else {
    	                        // If show never ran, the height is measured now, so a hide
    	                        // animation can exist before any show animation has been built.
    	                        if (mUnderlineAnimationHeight == 0) {
    	                            mUnderlineAnimationHeight = mUnderLineLayer.getHeight() * (-1);
    	                        }
    	                        if (mUnderLineHideAnimation == null) {
    	                            // Built once and reused, sliding the layer from its place to
    	                            // the stored negative height over 300 ms; the layer goes GONE
    	                            // only when the animation ends, so it stays in layout while
    	                            // sliding.
    	                            mUnderLineHideAnimation = new TranslateAnimation(0, 0, 0, mUnderlineAnimationHeight);
    	                            mUnderLineHideAnimation.setDuration(300); // in ms
    	                            
    	                            mUnderLineHideAnimation.setAnimationListener(new Animation.AnimationListener()
    	                            {
    	                                
    	                                public void onAnimationStart(Animation animation)
    	                                {
    	                                    // noop
    	                                }
    	                                public void onAnimationRepeat(Animation animation)
    	                                {
    	                                    // noop
    	                                }
    	                                public void onAnimationEnd(Animation animation)
    	                                {
    	                                    mUnderLineLayer.setVisibility(View.GONE);
    	                                    findViewById(R.id.fontUnderlineParent).setVisibility(View.GONE);
    	                                }
    	                            });
    	                        }
    	                        
    	                        if (mUnderLineHideAnimation != null) {
    	                            mUnderLineLayer.startAnimation(mUnderLineHideAnimation);
    	                        }
    	                    }
	            }
	        }
	    }
	    
	    private void underlinelayerEnable(boolean useAnimation, boolean enable, boolean useDefault, int uColor) {
	        // Turns the underline layer on or off together with the enabled state of its rows and
	        // colour control. When useDefault is set, the first style is selected and uColor
	        // applied; otherwise every row is cleared so the caller can select the real style.
	        // mUnderLine1 is used without a null check, so callers must be in the slide or word
	        // layout.
	        if (enable) {
	            underLineShow(useAnimation);
	            if (useDefault) {
	                mUnderLine1.setSelection(0);
	                if (mUnderLine2 != null) mUnderLine2.clearSelection();
	                if (mUnderLineColor != null) mUnderLineColor.setColor(uColor, false);
	            } else {
	                mUnderLine1.clearSelection();
                    if (mUnderLine2 != null) mUnderLine2.clearSelection();
	                if (mUnderLineColor != null) mUnderLineColor.clearSelection();
	            }
	            
	            mUnderLineLayer.setEnabled(true);
	            mUnderLine1.setAllEnable(true);
	            if (mUnderLine2 != null) {
	                mUnderLine2.setAllEnable(true);
	            }
	            if (mUnderLineColor != null) mUnderLineColor.setEnabled(true);
	        } else {
	            // When disabling, useDefault and uColor are ignored; selections are cleared and
	            // every control is disabled.
	            underLineHide(useAnimation);
	            mUnderLine1.clearSelection();
                if (mUnderLine2 != null) mUnderLine2.clearSelection();
	            mUnderLineLayer.setEnabled(false);
                mUnderLine1.setAllEnable(false);
                if (mUnderLine2 != null) {
                    mUnderLine2.setAllEnable(false);
                }
                if (mUnderLineColor != null) mUnderLineColor.setEnabled(false);
	        }
	    }
	    
	    // UI handling
	    public void cmdUI(int att, int uNum, int uColor) {
	        // Starts from a clean state and then sets each selection from the attribute bits in
	        // order, so a later bit can override an earlier one in the same group.
	        if (mFontEffectButton1 != null) {
	            mFontEffectButton1.clearSelection();
	        }
	        if (mFontEffectButton2 != null) {
	            mFontEffectButton2.clearSelection();
	        }
	        if (mFontEffectButton3 != null) {
	            mFontEffectButton3.clearSelection();
	        }
	        
	        // For example, att = 0x400 | 0x100 | 0x2 in the word layout selects indexes 0 and 2 of
	        // the first group and index 3 of the second.
	        if ((att & 0x400) != 0) {
	            if (mFontEffectButton1 != null) mFontEffectButton1.setSelection(0);
	        }
	        if ((att & 0x200) != 0) {
	            if (mFontEffectButton1 != null) mFontEffectButton1.setSelection(1);
	        }
	        if ((att & 0x100) != 0) {
	            // With isSheet set, the underline bit goes to the third group by uNum: 1 selects
	            // index 0, 3 selects index 1, and any other number selects nothing; otherwise
	            // index 2 of the first group shows it.
	            if (isSheet) {
	                if (uNum == 1) {
	                    if (mFontEffectButton3 != null) mFontEffectButton3.setSelection(0);
	                } else if (uNum == 3) {
	                    if (mFontEffectButton3 != null) mFontEffectButton3.setSelection(1);
	                }
	                
	            } else {
	                if (mFontEffectButton1 != null) mFontEffectButton1.setSelection(2);
	            }
	        }
	        // Skipped for type 1; in the other non-sheet layouts, indexes 3 and 4 of the first
	        // group are kept exclusive, and the 0x4000 test below runs later, so it wins when both
	        // bits are set.
	        if ((att & 0x80) != 0 &&
	                mExtType != 1) {
	            if (mFontEffectButton1 != null) {
	                if (isSheet) {
	                    mFontEffectButton1.setSelection(2);
	                } else {
	                    mFontEffectButton1.setSelection(3);
	                    mFontEffectButton1.clearSelection(4);
	                }
	            }
	        }
	        if ((att & 0x4000) != 0 && 
	                !isSheet && mExtType != 1) {
	            if (mFontEffectButton1 != null) {
                    mFontEffectButton1.clearSelection(3);
                    mFontEffectButton1.setSelection(4);
	            }
	        }
	        // Only the word layout reaches this block, since type 19 sets isSlide and types 1, 5
	        // and 20 set isSheet; bit 8 takes precedence over bit 4.
	        if (!isSheet && !isSlide) {
	            if ((att & 0x20) != 0) {
	                if (mFontEffectButton1 != null) mFontEffectButton1.setSelection(5);
	            }
	            if ((att & 8) != 0) {
	                if (mFontEffectButton2 != null) { 
	                    mFontEffectButton2.clearSelection(1);
	                    mFontEffectButton2.setSelection(0);
	                }
	            } else if ((att & 4) != 0) {
	                if (mFontEffectButton2 != null) {
	                    mFontEffectButton2.clearSelection(0);
	                    mFontEffectButton2.setSelection(1);
	                }
	            }
	        }
	        // Bit 1 takes precedence over bit 2; the pair lands at indexes 2 and 3 of the second
	        // group for word, at 3 and 4 of the first group for sheet, and at 0 and 1 of the
	        // second group for the slide layouts.
	        if ((att & 1) != 0) {
	            if (EFFECT_UI_TYPE_WORD == mUiType) {
	                if (mFontEffectButton2 != null) {
                        mFontEffectButton2.clearSelection(3);
                        mFontEffectButton2.setSelection(2);
                    }
	            } else if (EFFECT_UI_TYPE_SHEET == mUiType) {
	                if (mFontEffectButton1 != null) {
                        mFontEffectButton1.clearSelection(4);
                        mFontEffectButton1.setSelection(3);
                    }
	            } else {
	                if (mFontEffectButton2 != null) {
                        mFontEffectButton2.clearSelection(1);
                        mFontEffectButton2.setSelection(0);
                    }
	            }
            } else if ((att & 2) != 0) {
                if (EFFECT_UI_TYPE_WORD == mUiType) {
                    if (mFontEffectButton2 != null) {
                        mFontEffectButton2.clearSelection(2);
                        mFontEffectButton2.setSelection(3);
                    }
                } else if (EFFECT_UI_TYPE_SHEET == mUiType) {
                    if (mFontEffectButton1 != null) {
                        mFontEffectButton1.clearSelection(3);
                        mFontEffectButton1.setSelection(4);
                    }
                } else {
                    if (mFontEffectButton2 != null) {
                        mFontEffectButton2.clearSelection(0);
                        mFontEffectButton2.setSelection(1);
                    }
                }
	        }
	        
	        if (mUnderLineLayer != null) {
	            if (mUnderLineLayer.getHeight() != 0) {
	                mUnderlineAnimationHeight *= (-1);
	            } 
	        }
	        // cmdUnderLine receives the same att, so the 0x100 bit also drives the sliding
	        // underline layer in the slide and word layouts.
	        cmdUnderLine(att, uNum, uColor);
	        
	        cmdUndateUpperLowerCase();
	    }
	    
	    
	    private void cmdUndateUpperLowerCase() {  
	        // Both flags start true, so the case buttons stay enabled unless the editor status
	        // allows the selection to be inspected and the scan finds a letter case missing.
	        mExistUpperCase = true;
	        mExistLowerCase = true;
	        int nStatus = 0;
	        if (mExtType != 5 &&
	                mExtType != 20) {
	            // Types 5 and 20 never query the editor, so nStatus stays 0 and the scan below is
	            // skipped.
	            EV.BWP_OP_INFO boi = EvInterface.getInterface().IGetBWPOpInfo_Editor();
	            nStatus = boi.nStatusOP;
	        }
	        // The marked text is scanned only when bit 0x00400000 of the editor status is set.
	        if (((nStatus & 0x00400000) != 0) && mExtType != 5 &&
	                mExtType != 20) {
	            checkLowerUpperCase();
	        }
	        // Each layout keeps its pair of case buttons at different indexes of the second group:
	        // 0 and 1, 2 and 3, or 4 and 5. The first of each pair follows mExistLowerCase and the
	        // second follows mExistUpperCase. mFontEffectButton2 is used unguarded here, so
	        // initLayout must have run.
	        switch (mUiType) {
	            case EFFECT_UI_TYPE_SHEET:
	            case EFFECT_UI_TYPE_SLIDE_2003:
	                mFontEffectButton2.setButtonEnable(0, mExistLowerCase);
	                mFontEffectButton2.setButtonEnable(1, mExistUpperCase);
	                break;
	                
	            case EFFECT_UI_TYPE_SLIDE:
	                mFontEffectButton2.setButtonEnable(2, mExistLowerCase);
	                mFontEffectButton2.setButtonEnable(3, mExistUpperCase);
	                break;
	            
	            case EFFECT_UI_TYPE_WORD:
                    mFontEffectButton2.setButtonEnable(4, mExistLowerCase);
                    mFontEffectButton2.setButtonEnable(5, mExistUpperCase);
                    break;
	        }
	    }
	    
	    private void cmdUnderLine(int att, int uNum, int uColor) {
	        // Type 1 and the sheet layout skip this, since neither has the sliding layer; as a
	        // result, mUnderLine1 is non-null whenever underlinelayerEnable runs from here.
	        if (mExtType != 1 && 
	                mUiType != EFFECT_UI_TYPE_SHEET) {
    	        if ((att & 0x100) == 0) {
                    // Underline off: hides the layer without animation and disables the rows.
                    underlinelayerEnable(false, false, true, 0);
                } else {
                    // Underline on: shows the layer without animation with all rows cleared, then
                    // selects the style matching uNum; for example, uNum 11 selects index 2 of the
                    // first row, and a number outside the nine listed leaves no style selected.
                    underlinelayerEnable(false, true, false, uColor);
                    if (mUnderLine1 != null) {
                        switch (uNum) {
                            case 1:
                                mUnderLine1.setSelection(0);
                                break;
                            case 3:
                                mUnderLine1.setSelection(1);
                                break;
                            case 11:
                                mUnderLine1.setSelection(2);
                                break;
                            case 4:
                                mUnderLine1.setSelection(3);
                                break;
                            case 5:
                                mUnderLine1.setSelection(4);
                                break;
                            case 7:
                                mUnderLine1.setSelection(5);
                                break;
                        
                            case 9:
                                mUnderLine2.setSelection(0);
                                break;
                            case 16:
                                mUnderLine2.setSelection(1);
                                break;
                            case 10:
                                mUnderLine2.setSelection(2);
                                break;
                        }
                    }
                    // The colour is applied here because underlinelayerEnable was called with
                    // useDefault false and only cleared the colour control.
                    if (mUnderLineColor != null) mUnderLineColor.setColor(uColor, false);
    	        }
	        } 
	    }
	    
	    public void setVisibility(int index, int visibility) {
	        // Overloads View.setVisibility with an index and forwards it to the first group only;
	        // it needs initLayout to have run.
	        mFontEffectButton1.setVisibility(index, visibility);
	    }
	    
	    public void updateByColorPicker(boolean change_recent, int nFieldType, int color) {
	          // Does nothing in layouts without the colour control.
	          if (mUnderLineColor != null) {
    	            if (change_recent) {
    	                mUnderLineColor.updateRecentColor();
    	            }
    	            
    	            // A pick is applied only when its field type matches the control's type, set
    	            // to 17 in initLayout; this path passes true, whereas the editor-driven
    	            // updates in this class pass false.
    	            if (nFieldType == mUnderLineColor.getType()) {
                       mUnderLineColor.setColor(color, true);
    	            }
	          }
	    }
	    
	    public void onLocaleChanged() {
	        // Refreshes only the groups created through initImageTitle with a title string: the
	        // third group in the sheet layout, and the first underline row in the slide and word
	        // layouts.
	        if (mUnderLine1 != null) {
	            mUnderLine1.onLocaleChanged();
	        }
	        if (mFontEffectButton3 != null) {
	            mFontEffectButton3.onLocaleChanged();
	        }
	    }
	    
	    //-----------------------------------------------------------------------------------------------
	    // Etc Method
	    //-----------------------------------------------------------------------------------------------
	    private void checkLowerUpperCase() {
	        // Scans the marked text for ASCII letters only, so letters outside A to Z and a to z
	        // count as neither case. Null or empty text returns early, leaving both flags as the
	        // caller set them.
	        String strText = EvInterface.getInterface().IGetMarkString();
	        if (strText == null)
	            return;
	        
	        int nStrLen = strText.length();
	        if (nStrLen == 0 || nStrLen < 0)
	            return;

	        // From here on, a string with no ASCII letter, such as "123", leaves both flags false
	        // and disables both case buttons.
	        mExistUpperCase = false;
	        mExistLowerCase = false;
	        
	        for (int i=0; i<nStrLen; ++i)
	        {
	            char ch = strText.charAt(i);
	            // Stops as soon as both cases have been seen; for "aB1" the loop ends at index 1.
	            if (ch >= 'A' && ch <= 'Z')
	            {
	                mExistUpperCase = true;
	                if (mExistLowerCase)
	                    break;
	            }
	            else if (ch >= 'a' && ch <= 'z')
	            {
	                mExistLowerCase = true;
	                if (mExistUpperCase)
	                    break;
	            }
	        }
	    }
	    
	    /**
	     * Message ids passed to addHandler, matched against msg.what by the two handlers below;
	     * mFontEffectHandler serves ids 1 to 24 and mUnderLineHandler serves 31 to 33.
	     */
	    static final int HANDLER_EFFECT1            = 1;
        static final int HANDLER_EFFECT1_SHEET      = 3;
        
        static final int HANDLER_EFFECT_WORD        = 21;
        static final int HANDLER_EFFECT3            = 22;
        static final int HANDLER_EFFECT_SLIDE_2003  = 23;
        static final int HANDLER_EFFECT_SLIDE_2003_2= 24;       // caseUpper, caseLower
        
        static final int HANDLER_UNDER1 = 31;
        static final int HANDLER_UNDER2 = 32;
        static final int HANDLER_UNDER_SHEET = 33;

        /**
         * Underline style presses. A press on either row clears both rows and selects only the
         * pressed style. A release turns underline off entirely, clears the toggle at index 2 of
         * the first group, and hides the layer with animation.
         */
        Handler mUnderLineHandler = new Handler() {
            public void handleMessage(Message msg) {
                int index = msg.arg1;               // 1-based button index
                        
                switch (msg.what) {
                case HANDLER_UNDER1:
                    mUnderLine1.clearSelection();
                    if (msg.arg2 == 1 && mUnderLine2 != null) {
                        mUnderLine2.clearSelection();
                        mUnderLine1.setSelection(msg.arg1 - 1);
                        mListener.setFontUnderLineNum(msg.arg1);
                    } else {
                        mFontEffectButton1.clearSelection(2);
                        underlinelayerEnable(true, false, true, 0);
                        mListener.setFontUnderLineOn(false);
                    }
                    break;
                case HANDLER_UNDER2:
                    mUnderLine2.clearSelection();
                    if (msg.arg2 == 1) {
                        mUnderLine1.clearSelection();
                        mUnderLine2.setSelection(msg.arg1 - 1);
                        // Second-row indexes are offset by six, so its third button sends style
                        // number 9 to the listener.
                        mListener.setFontUnderLineNum(msg.arg1 + 6);
                    } else {
                        mFontEffectButton1.clearSelection(2);
                        underlinelayerEnable(true, false, true, 0);
                        mListener.setFontUnderLineOn(false);
                    }
                    break;
                case HANDLER_UNDER_SHEET:
                    // The sheet group sends its 1-based index as the style number; unlike the rows
                    // above, a release leaves the group's selection as it is.
                    if (msg.arg2 == 1) {
                        mFontEffectButton3.clearSelection();
                        mFontEffectButton3.setSelection(index - 1);
                        mListener.setFontUnderLineNum(msg.arg1);
                    } else {
                        mListener.setFontUnderLineOn(false);
                    }
                    break;
                }
            }
        };
        
        
        /**
         * Effect presses; the numeric command codes are passed through to the listener unchanged,
         * and the only local state touched is which slots stay selected.
         */
        Handler mFontEffectHandler = new Handler() {
            public void handleMessage(Message msg) {
                int index = msg.arg1;               // 1-based button index
                int onoff = msg.arg2;               // 1 = on
                
                switch ( msg.what ) {
                // Shared by the first group of the slide and word layouts.
                case HANDLER_EFFECT1:
                    if (1 == index) {
                        mListener.setFontEffectCmd(201, onoff);
                    } else if (2 == index) {
                        mListener.setFontEffectCmd(202, onoff);
                    } else if (3 == index) {
                        // Index 3 is the underline toggle: turning it on shows the layer with the
                        // first style and the current font colour, and turning it off hides it;
                        // both paths animate.
                        if (1 == onoff) {
                            underlinelayerEnable(true, true, true, mListener.getFontColor());
                            mListener.setFontUnderLineOn(true);
                        } else {
                            underlinelayerEnable(true, false, true, 0);
                            mListener.setFontUnderLineOn(false);
                        }
                    } else if (4 == index) {
                        // Indexes 4 and 5 are exclusive: turning one on clears the other's
                        // zero-based slot before the command is sent.
                        if (1 == onoff) mFontEffectButton1.clearSelection(4);
                        mListener.setFontEffectCmd(204, onoff);
                    } else if (5 == index) {
                        if (1 == onoff) mFontEffectButton1.clearSelection(3);
                        mListener.setFontEffectCmd(205, onoff);
                    } else if (6 == index) {
                        // Index 6, which only the word layout's six-image group has, clears slots
                        // 0 and 1 of the second group and resets the listener through
                        // setFontEffectEmboss with 0 before sending its own command.
                        if (1 == onoff) {
                            mFontEffectButton2.clearSelection(0);
                            mFontEffectButton2.clearSelection(1);
                            mListener.setFontEffectEmboss(0, onoff);
                        }
                        mListener.setFontEffectCmd(206, onoff);
                    }
                    break;

                case HANDLER_EFFECT1_SHEET:
                    switch (index) {
                    case 1:
                        mListener.setFontEffectCmd(201, onoff);
                        break;
                    case 2:
                        mListener.setFontEffectCmd(202, onoff);
                        break;
                    case 3:
                        mListener.setFontEffectCmd(204, onoff);
                        break;
                    // Indexes 4 and 5 share one position setting: turning one on sends 2 or 3,
                    // turning it off sends 1, and only the pressed slot remains selected.
                    case 4:
                    case 5:
                        mFontEffectButton1.clearSelection(3);
                        mFontEffectButton1.clearSelection(4);

                        if (1 == onoff) {
                            mFontEffectButton1.setSelection(index - 1);
                            if (index == 4) mListener.setFontEffectPositon(1, 2);
                            else            mListener.setFontEffectPositon(1, 3);
                        } else {
                            mListener.setFontEffectPositon(1, 1);
                        }
                        break;
                    }
                    break;

                case HANDLER_EFFECT3:
                    // Slide second group: indexes 1 and 2 are exclusive position options, and
                    // indexes 3 and 4 are one-shot case changes whose slot is cleared right away;
                    // for example, index 3 calls setChangeCase(true).
                    mFontEffectButton2.clearSelection();
                    if (index <= 2) {
                        mFontEffectButton2.clearSelection(0);
                        mFontEffectButton2.clearSelection(1);
                        
                        if (1 == onoff) {
                            mFontEffectButton2.setSelection(index - 1); // subscript superscript
                            if (index == 1) {   // subscript
                                mListener.setFontEffectPositon(1, 2);
                            } else {
                                mListener.setFontEffectPositon(1, 3);
                            }
                        } else {
                            mListener.setFontEffectPositon(1, 1);   // normal
                        }
                    } else if (index <= 4) {	// Upper, Lower
                        mFontEffectButton2.clearSelection(index-1);
                        if (index == 3) mListener.setChangeCase(true);
                        else  mListener.setChangeCase(false);
                    }
                    break;

                case HANDLER_EFFECT_WORD:
                    // Word second group in three pairs: 1 and 2 go to setFontEffectEmboss and
                    // clear the first group's slot 5, 3 and 4 set the position, and 5 and 6 are
                    // one-shot case changes; for example, turning index 4 on selects slot 3 and
                    // sends position 3.
                    if (index <= 2) {
                        mFontEffectButton2.clearSelection(0);
                        mFontEffectButton2.clearSelection(1);
                        
                        if (1 == onoff) {
                            mFontEffectButton1.clearSelection(5);
                            mFontEffectButton2.setSelection(index-1);
                            mListener.setFontEffectEmboss(index, 1);
                        } else {
                            // Turning either option off sends 0 while the on flag stays 1.
                            mListener.setFontEffectEmboss(0, 1);
                        }
                    } else if (index <= 4) {	// subscript, superscript
                        mFontEffectButton2.clearSelection(2);
                        mFontEffectButton2.clearSelection(3);
                        
                        if (1 == onoff) {
                            mFontEffectButton2.setSelection(index-1);
                            if (index == 3) {
                                mListener.setFontEffectPositon(1, 2);
                            } else {
                                mListener.setFontEffectPositon(1, 3);
                            }
                        } else {
                            mListener.setFontEffectPositon(1, 1);   // normal
                        }
                    } else if (index <= 6) {        // Upper, Lower
                        mFontEffectButton2.clearSelection(index-1);
                        if (index == 5) mListener.setChangeCase(true);
                        else  mListener.setChangeCase(false);
                    }
                    break;

                case HANDLER_EFFECT_SLIDE_2003:
                    switch (index) {
                    case 1:
                        mListener.setFontEffectCmd(201, onoff);
                        break;
                    case 2:
                        mListener.setFontEffectCmd(202, onoff);
                        break;
                    case 3:
                        // In the SLIDE_2003 layout the underline toggle goes straight to the
                        // listener, since no underline layer is shown there.
                        if (1 == onoff) mListener.setFontUnderLineOn(true);
                        else            mListener.setFontUnderLineOn(false);
                        break;
                    case 4:
                    case 5:
                        mFontEffectButton1.clearSelection(3);
                        mFontEffectButton1.clearSelection(4);

                        if (1 == onoff) {
                            mFontEffectButton1.setSelection(index - 1);
                            if (index == 4) mListener.setFontEffectPositon(1, 2);
                            else            mListener.setFontEffectPositon(1, 3);
                        } else {
                            mListener.setFontEffectPositon(1, 1);
                        }
                        break;
                    }
                    break;

                case HANDLER_EFFECT_SLIDE_2003_2:
                    // Case-change buttons act once: the pressed slot is deselected immediately,
                    // index 1 sends true and any other index sends false.
                    mFontEffectButton2.clearSelection(index-1);
                    if (index == 1) {   // caseSensitive Upper
                        mListener.setChangeCase(true);
                    } else {
                        mListener.setChangeCase(false);
                    }
                    break;
                }
            }
        };
			
}
