/*
 * Builds a row of selectable panel buttons inside this LinearLayout and forwards taps to a
 * Handler. Each initialize method inflates a layout into this view, sets mLayerType and
 * m_nButtonCount, and gathers buttons into one of three lists: image buttons, text buttons or
 * clickable LinearLayout containers. It then fills their labels or icons from array resources. The
 * selection, enable and locale methods later pick a list by mLayerType, so one initialize method
 * must run before any of them. Each tap becomes a Message carrying the 1-based button number and
 * whether that button is now selected.
 */
package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

import java.util.ArrayList;

/**
 * Registers itself as the click listener of its own buttons, so all taps come through onClick. It
 * also listens for locale changes so labels and icons can be reloaded in place.
 */
public class PanelList extends LinearLayout implements LocaleChangeListener, View.OnClickListener
{  
    /**
     * Values stored in mLayerType. IMAGE routes selection calls to mImageBtnList. LAYER_LEFT,
     * LAYER_LEFT_RIGHT, LAYER_FONT_FACE and TEXT_STYLE route them to mLayerBtnList. TEXT, and any
     * other value, falls through to mTextBtnList.
     */
    public static final int TEXT = 0;
    public static final int IMAGE = 1;
    public static final int LAYER_FONT_FACE = 2;
    public static final int TEXT_STYLE = 3;
    public static final int LAYER_LEFT = 4;
    public static final int LAYER_LEFT_RIGHT = 5;
    
    private Context mContext;
    /**
     * Image buttons in on-screen order; index i corresponds to click command i + 1. Filled only by
     * addEventImage.
     */
    private ArrayList<ImageButton> mImageBtnList;
    /**
     * Text buttons. In TEXT mode they take the clicks. In TEXT_STYLE mode they only carry the
     * labels, while the containers in mLayerBtnList take the clicks.
     */
    private ArrayList<Button> mTextBtnList;
    /**
     * Clickable LinearLayout containers used by the layer modes and by TEXT_STYLE; index i
     * corresponds to command i + 1.
     */
    private ArrayList<LinearLayout> mLayerBtnList;
    
    /**
     * Array resource id of the icons in IMAGE mode or of the font list in font-face mode.
     * onLocaleChanged reloads IMAGE icons only when this is positive.
     */
    private int m_nImageArray;    
    /**
     * Number of active buttons. Every loop over a list runs up to this count, so the active list
     * must hold at least this many entries or get(i) throws.
     */
    private int m_nButtonCount;
    /**
     * String resource of the optional title. initializeFontface() sets it to -1 so that
     * onLocaleChanged skips the title.
     */
    private int mTitleResId;
    
    /**
     * String-array resource of the button labels, reapplied by onLocaleChanged in TEXT and
     * TEXT_STYLE modes when positive.
     */
    private int m_nTextArray;
    
    private int m_nLayerArray;
    
    /**
     * Holds one of the type constants above and decides which list the selection, clear and enable
     * methods touch.
     */
    private int mLayerType;    
    /**
     * Receives one Message per tap once addHandler has set it; while it is null, taps only change
     * the selection.
     */
    private Handler mHandler;
    /**
     * Copied into Message.what so that a handler serving several panels can tell them apart.
     */
    private int mHandlerId;
    /**
     * True only after initializeTextStyleArray, which makes initializeTextRes apply rich-text
     * styling to labels 6 and 7.
     */
    private boolean isTextStyle = false;
    
    /**
     * True only after initializeBidi, which makes onLocaleChanged reset the two direction labels.
     */
    private boolean isBidi = false;
    
    public PanelList( Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Kept for inflating layouts and reading resources. No buttons exist until one of the
        // initialize methods runs.
        mContext = context;       
    }
    
    /**
     * Sets up the seven-item font-style panel. addEventTextStyle must run before initializeTextRes
     * because it creates mTextBtnList, which the labels are written into. isTextStyle is set
     * before both, so the label pass applies the extra styling.
     */
    public void initializeTextStyleArray(int nButtonCount, int nTextArrayResId)
    {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        // Passing true attaches the inflated views as children of this layout, which is what lets
        // the following findViewById calls find the buttons.
        inflater.inflate(R.layout.panel_list_font_style, this, true);
        
        isTextStyle = true;
        mLayerType = TEXT_STYLE;
        m_nButtonCount = nButtonCount;
        m_nTextArray = nTextArrayResId;
        
        addEventTextStyle();
        initializeTextRes(m_nTextArray);
    }
    
    /**
     * Uses the default text layout; see the three-argument overload for the rules.
     */
    public void initializeTextArray(int nButtonCount, int nTextArrayResId)
    {
        initializeTextArray(R.layout.panel_list_text, nButtonCount, nTextArrayResId);
    }
    
    /**
     * Inflates the given layout, gathers nButtonCount text buttons and labels them from the string
     * array. addEventText fills the list only for counts 2 to 9; any other positive count leaves
     * it empty, and the listener loop then throws.
     */
    public void initializeTextArray(int nResId, int nButtonCount, int nTextArrayResId)
    {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        inflater.inflate(nResId, this, true);
        mLayerType = TEXT;
        m_nButtonCount = nButtonCount;
        m_nTextArray = nTextArrayResId;
        addEventText();
        initializeTextRes(m_nTextArray);
    }
    
    /**
     * Follows the same steps as initializeTextArray, but the labels go through
     * initializeSheetCellFormatTextRes, which never applies the text-style markup.
     */
    public void initializeSheetCellFormatArray(int nResId, int nButtonCount, int nTextArrayResId) 
    {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        inflater.inflate(nResId, this, true);
        mLayerType = TEXT;
        m_nButtonCount = nButtonCount;
        m_nTextArray = nTextArrayResId;
        addEventText();
        initializeSheetCellFormatTextRes(m_nTextArray);
    }

    /**
     * Gathers up to twelve containers b1 to b12 from the given layout and makes this their click
     * listener. onClick maps bN to command N.
     */
    public void initializeLayerImageArrayLineType(int nResId, int nButtonCount)
    {
        m_nButtonCount = nButtonCount;        
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        inflater.inflate(nResId, this, true);
        
        // The capacity is only a sizing hint; the list grows with each container that is actually
        // found.
        mLayerBtnList = new ArrayList<LinearLayout>( m_nButtonCount );
        
        // Ids are tried in order and missing ones are skipped. If the layout lacks an id, later
        // containers shift down one index, and their list position no longer matches the command
        // that onClick sends for them.
        LinearLayout btnLayout = (LinearLayout)findViewById(R.id.b1);
        if(btnLayout != null )
           mLayerBtnList.add(btnLayout);

        btnLayout = (LinearLayout)findViewById(R.id.b2);
        if(btnLayout != null )
            mLayerBtnList.add(btnLayout);
        
        btnLayout = (LinearLayout)findViewById(R.id.b3);
        if(btnLayout != null )
            mLayerBtnList.add(btnLayout);
        
        btnLayout = (LinearLayout)findViewById(R.id.b4);
        if(btnLayout != null )
            mLayerBtnList.add(btnLayout);
        
        btnLayout = (LinearLayout)findViewById(R.id.b5);
        if(btnLayout != null )
            mLayerBtnList.add(btnLayout);
        
        btnLayout = (LinearLayout)findViewById(R.id.b6);
        if(btnLayout != null )
            mLayerBtnList.add(btnLayout);
        
        btnLayout = (LinearLayout)findViewById(R.id.b7);
        if(btnLayout != null )
            mLayerBtnList.add(btnLayout);
        
        btnLayout = (LinearLayout)findViewById(R.id.b8);
        if(btnLayout != null )
            mLayerBtnList.add(btnLayout);
        
        btnLayout = (LinearLayout)findViewById(R.id.b9);
        if(btnLayout != null )
            mLayerBtnList.add(btnLayout);
        
        btnLayout = (LinearLayout)findViewById(R.id.b10);
        if(btnLayout != null )
            mLayerBtnList.add(btnLayout);
        
        btnLayout = (LinearLayout)findViewById(R.id.b11);
        if(btnLayout != null )
            mLayerBtnList.add(btnLayout);
        
        btnLayout = (LinearLayout)findViewById(R.id.b12);
        if(btnLayout != null )
            mLayerBtnList.add(btnLayout);
            
        // Only the first m_nButtonCount containers get the listener. If the layout has fewer
        // containers than that, get(i) throws IndexOutOfBoundsException.
        for (int i = 0; i < m_nButtonCount; i++)
        {
            mLayerBtnList.get(i).setOnClickListener(this);
        }
        // Assigned after the list exists, so selection calls in LAYER_LEFT_RIGHT mode read the
        // containers gathered above.
        mLayerType = LAYER_LEFT_RIGHT;
        
    }
    
    /**
     * addEventImage builds mImageBtnList and hides the surplus buttons before initializeImageRes
     * sets the icons into that list.
     */
    public void initializeImageArray(int nButtonCount, int nImageArrayResId)
    {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        inflater.inflate(R.layout.panel_list_image, this, true);
        
        mLayerType = IMAGE;
        m_nButtonCount = nButtonCount;
        m_nImageArray = nImageArrayResId;
        addEventImage();        
        initializeImageRes(m_nImageArray);
    }
    
    /**
     * Font-face panel without a title: eight containers, with the icons of buttons 6 to 8 chosen
     * by locale.
     */
    public void initializeFontface()
    {
        m_nImageArray = R.array.fontfacelist;      
        // The locale code also decides the icons in updateFontResource, which reads it again
        // itself.
        int nLocale = Utils.getCurrentLocaleType(mContext.getResources());

        // 1: Korean locale
        if(nLocale == 1)
        {
            m_nImageArray = R.array.fontfacelist_ko;
        }
        
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        inflater.inflate(R.layout.panel_list_font, this, true);
        mLayerType = LAYER_FONT_FACE;
        // Fixed at eight so that addEvenLayer gathers button_01 to button_08.
        m_nButtonCount = 8;
        // -1 makes onLocaleChanged leave the title alone for this panel.
        mTitleResId = -1;
        
        // Containers are wired before updateFontResource, which changes only the icons of the
        // centre buttons inside them.
        addEvenLayer();
        updateFontResource();

    }
    
    /**
     * Same as initializeFontface(), but it first shows the given title through setTitle. The title
     * id is kept, so onLocaleChanged sets it again.
     */
    public void initializeFontface(int title_resid)
    {
        m_nImageArray = R.array.fontfacelist;      
        int nLocale = Utils.getCurrentLocaleType(mContext.getResources());

        // 1: Korean locale
        if(nLocale == 1)
        {
            m_nImageArray = R.array.fontfacelist_ko;
        }
        
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        inflater.inflate(R.layout.panel_list_font, this, true);
        mLayerType = LAYER_FONT_FACE;
        m_nButtonCount = 8;
        mTitleResId = title_resid;
        
        setTitle();
        addEvenLayer();
        updateFontResource();
    }
    
    /**
     * Inflates a two-item layout and wires its two containers through addEvenLayer. isBidi stays
     * false, so onLocaleChanged does not touch these labels.
     */
    public void initializeNumber()
    {
        m_nTextArray = R.array.text_direction_str;            
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        inflater.inflate(R.layout.panel_list_text_number, this, true);
        mLayerType = LAYER_LEFT_RIGHT;
        m_nButtonCount = 2;
        
        addEvenLayer();
    }
    
    /**
     * Like initializeNumber, but with the direction layout. Setting isBidi makes onLocaleChanged
     * reset button_01_center and button_02_center to the left-to-right and right-to-left strings.
     */
    public void initializeBidi()
    {
        m_nTextArray = R.array.text_direction_str;            
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        inflater.inflate(R.layout.panel_list_text_dir, this, true);
        mLayerType = LAYER_LEFT_RIGHT;
        m_nButtonCount = 2;
        
        isBidi = true;
        
        addEvenLayer();
    }
    
    /**
     * Image panel with a visible title. setTitle runs first so the title shows before the buttons
     * are wired and given icons.
     */
    public void initializeImageArray(int nButtonCount, int nImageArrayResId, int title_resid )
    {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        inflater.inflate(R.layout.panel_list_image, this, true);
        
        mLayerType = IMAGE;
        m_nButtonCount = nButtonCount;
        m_nImageArray = nImageArrayResId;
        mTitleResId = title_resid;
        setTitle();
        addEventImage();        
        initializeImageRes(m_nImageArray);
    }
 
    /**
     * Makes the title view visible and sets its text from mTitleResId. Layouts without an
     * R.id.title view are left as they are.
     */
    private void setTitle()
    {
        TextView tv = (TextView)findViewById( R.id.title );        
        if( tv!=null )
        {
            tv.setVisibility( View.VISIBLE );
            tv.setText(mTitleResId);
        }
    }
  
    /**
     * Gathers the eight centre buttons once, then gives button i the drawable at entry i of the
     * array as its left compound drawable. The array must have at most eight entries.
     */
    private void initializeLayerRes(int aImgArray)
    {
        if (mTextBtnList == null)
        {
            mTextBtnList = new ArrayList<Button>(m_nButtonCount);
            mTextBtnList.add((Button)findViewById(R.id.button01center));
            mTextBtnList.add((Button)findViewById(R.id.button02center));
            mTextBtnList.add((Button)findViewById(R.id.button03center));
            mTextBtnList.add((Button)findViewById(R.id.button04center));
            mTextBtnList.add((Button)findViewById(R.id.button05center));
            mTextBtnList.add((Button)findViewById(R.id.button06center));
            mTextBtnList.add((Button)findViewById(R.id.button07center));
            mTextBtnList.add((Button)findViewById(R.id.button08center));
        }
        
        // The TypedArray is recycled after the loop so it can be reused by the resources system.
        TypedArray imgArray = mContext.getResources().obtainTypedArray(aImgArray);
        for (int i = 0; i < imgArray.length(); i++)
        {
            int id = imgArray.getResourceId(i, 0);
            // The WithIntrinsicBounds variant sizes the drawable itself, so its bounds need no
            // setting here, unlike the calls in updateFontResource.
            mTextBtnList.get(i).setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
        }

        imgArray.recycle();
    }
    
    /**
     * Writes the labels in array order. The array length drives the loop, so it must not exceed
     * the list size. A shorter array leaves the remaining buttons with the text from the layout.
     */
    private void initializeTextRes(int textArray)
    {
        String[] buttonText = mContext.getResources().getStringArray(textArray);
        // Logs the expected button count next to the array length, which shows when the two
        // differ.
        CMLog.d("#####", "m_nButtonCount:" +m_nButtonCount +","+buttonText.length);
        for (int i = 0; i < buttonText.length; i++)
        {
            mTextBtnList.get(i).setText(buttonText[i]);    
        }

        // Index 5 is wrapped in italic and bold tags, and index 6 in underline and bold tags;
        // Html.fromHtml turns them into styled spans. Both labels are reset to plain text by the
        // loop above, so repeated calls from onLocaleChanged do not nest the tags.
        if (isTextStyle)
        {
            mTextBtnList.get(5).setText(Html.fromHtml("<i><b>"+mTextBtnList.get(5).getText()+"</b></i>"));
            mTextBtnList.get(6).setText(Html.fromHtml("<u><b>"+mTextBtnList.get(6).getText()+"</b></u>"));

        }
    }
    
    /**
     * The same label pass as initializeTextRes without the style step, so cell-format labels stay
     * plain.
     */
    private void initializeSheetCellFormatTextRes(int textArray)
    {
        String[] buttonText = mContext.getResources().getStringArray(textArray);
        CMLog.d("#####", "m_nButtonCount:" +m_nButtonCount +","+buttonText.length);
        for (int i = 0; i < buttonText.length; i++)
        {
            mTextBtnList.get(i).setText(buttonText[i]);    
        }
    }
    
    /**
     * Sets entry i of the typed array as the image of image button i. The array must not have more
     * entries than m_nButtonCount, because mImageBtnList holds only that many buttons.
     */
    private void initializeImageRes(int imageArray)
    {
        TypedArray imgArray = mContext.getResources().obtainTypedArray(imageArray);
        for (int i = 0; i < imgArray.length(); i++)
        {
            int id = imgArray.getResourceId(i, 0);
            mImageBtnList.get(i).setImageResource(id);
        }
        imgArray.recycle();
    }
    
    /**
     * Looks up all eight image buttons, keeps the first m_nButtonCount and hides the rest with
     * GONE so they take no space. For example, a count of 5 keeps button_01 to button_05 and hides
     * button_06 to button_08. A count above 8 indexes past the array and throws.
     */
    private void addEventImage()
    {        
        mImageBtnList = new ArrayList<ImageButton>(m_nButtonCount);
        
        ImageButton[] button = new ImageButton[]{        
                (ImageButton)findViewById(R.id.button_01),
                (ImageButton)findViewById(R.id.button_02),
                (ImageButton)findViewById(R.id.button_03),
                (ImageButton)findViewById(R.id.button_04),
                (ImageButton)findViewById(R.id.button_05),
                (ImageButton)findViewById(R.id.button_06),
                (ImageButton)findViewById(R.id.button_07),
                (ImageButton)findViewById(R.id.button_08)};
        
        // nIndex is declared outside the loop so that the hiding loop carries on from where the
        // keeping loop stopped.
        int nIndex = 0;
        for( nIndex=0; nIndex<m_nButtonCount; nIndex++)
            mImageBtnList.add(button[nIndex]);
        
        // hide the unused buttons
        for( ; nIndex<8; nIndex++ )
            button[nIndex].setVisibility( View.GONE );
        
        // Only kept buttons get the listener; hidden ones receive no clicks.
        for (int i = 0; i < m_nButtonCount; i++)
        {
            mImageBtnList.get(i).setOnClickListener(this);
        }
    }
    
    /**
     * The containers list is filled only when the count is 7. Any other positive count leaves it
     * empty, and the listener loop then throws.
     */
    private void addEventTextStyle()
    {
        mLayerBtnList = new ArrayList<LinearLayout>(m_nButtonCount);
        if(m_nButtonCount==7)
        {
            mLayerBtnList.add((LinearLayout)findViewById(R.id.button_01));
            mLayerBtnList.add((LinearLayout)findViewById(R.id.button_02));
            mLayerBtnList.add((LinearLayout)findViewById(R.id.button_03));
            mLayerBtnList.add((LinearLayout)findViewById(R.id.button_04));
            mLayerBtnList.add((LinearLayout)findViewById(R.id.button_05));
            mLayerBtnList.add((LinearLayout)findViewById(R.id.button_06));
            mLayerBtnList.add((LinearLayout)findViewById(R.id.button_07));
        }
        
        for(int i = 0; i < m_nButtonCount; i++)
        {
            mLayerBtnList.get(i).setOnClickListener(this);
        }
        
        // The seven centre buttons only hold the labels that initializeTextRes writes. Clicks are
        // registered on their containers, which onClick maps to the same numbers 1 to 7.
        mTextBtnList = new ArrayList<Button>(m_nButtonCount);
        mTextBtnList.add((Button)findViewById(R.id.button01center));
        mTextBtnList.add((Button)findViewById(R.id.button02center));
        mTextBtnList.add((Button)findViewById(R.id.button03center));
        mTextBtnList.add((Button)findViewById(R.id.button04center));
        mTextBtnList.add((Button)findViewById(R.id.button05center));
        mTextBtnList.add((Button)findViewById(R.id.button06center));
        mTextBtnList.add((Button)findViewById(R.id.button07center));
    }
    
    /**
     * Gathers containers button_01 up to button_0N for N from 2 to 8 and makes this their
     * listener. Any other count leaves the list empty, and a positive count outside that range
     * then throws in the loop below.
     */
    private void addEvenLayer()
    {
        mLayerBtnList = new ArrayList<LinearLayout>(m_nButtonCount);
        switch(m_nButtonCount)
        {
        case 2:
            {
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_01));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_02));
            }
            break;
        case 3:
            {
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_01));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_02));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_03));
            }
            break;
        case 4:
            {
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_01));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_02));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_03));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_04));
            }
            break;
        case 5:
            {
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_01));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_02));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_03));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_04));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_05));
            }
            break;
        case 6:
            {
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_01));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_02));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_03));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_04));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_05));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_06));
            }
            break;
        case 7:
            {
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_01));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_02));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_03));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_04));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_05));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_06));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_07));
            }
            break;
        case 8:
            {
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_01));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_02));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_03));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_04));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_05));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_06));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_07));
                mLayerBtnList.add((LinearLayout)findViewById(R.id.button_08));
            }
            break;
            
        }
        
        for(int i = 0; i < m_nButtonCount; i++)
        {
            mLayerBtnList.get(i).setOnClickListener(this);
        }                
    }
    
    /**
     * Gathers 2 to 9 text buttons by count, only if none were gathered before, then sets entry i
     * of the typed array as the left compound drawable of button i.
     */
    private void addEventLayerButton(int imageArray)
    {    
        if (mTextBtnList == null)
        {    
            mTextBtnList = new ArrayList<Button>(m_nButtonCount);
            switch(m_nButtonCount)
            {
            case 2:
                {
                    mTextBtnList.add((Button)findViewById(R.id.button_01));
                    mTextBtnList.add((Button)findViewById(R.id.button_02));
                }
                break;
            case 3:
                {
                    mTextBtnList.add((Button)findViewById(R.id.button_01));
                    mTextBtnList.add((Button)findViewById(R.id.button_02));
                    mTextBtnList.add((Button)findViewById(R.id.button_03));
                }
                break;
            case 4:
                {
                    mTextBtnList.add((Button)findViewById(R.id.button_01));
                    mTextBtnList.add((Button)findViewById(R.id.button_02));
                    mTextBtnList.add((Button)findViewById(R.id.button_03));
                    mTextBtnList.add((Button)findViewById(R.id.button_04));
                }
                break;
            case 5:
                {
                    mTextBtnList.add((Button)findViewById(R.id.button_01));
                    mTextBtnList.add((Button)findViewById(R.id.button_02));
                    mTextBtnList.add((Button)findViewById(R.id.button_03));
                    mTextBtnList.add((Button)findViewById(R.id.button_04));
                    mTextBtnList.add((Button)findViewById(R.id.button_05));
                }
                break;
            case 6:
                {
                    mTextBtnList.add((Button)findViewById(R.id.button_01));
                    mTextBtnList.add((Button)findViewById(R.id.button_02));
                    mTextBtnList.add((Button)findViewById(R.id.button_03));
                    mTextBtnList.add((Button)findViewById(R.id.button_04));
                    mTextBtnList.add((Button)findViewById(R.id.button_05));
                    mTextBtnList.add((Button)findViewById(R.id.button_06));
                }
                break;
            case 7:
                {
                    mTextBtnList.add((Button)findViewById(R.id.button_01));
                    mTextBtnList.add((Button)findViewById(R.id.button_02));
                    mTextBtnList.add((Button)findViewById(R.id.button_03));
                    mTextBtnList.add((Button)findViewById(R.id.button_04));
                    mTextBtnList.add((Button)findViewById(R.id.button_05));
                    mTextBtnList.add((Button)findViewById(R.id.button_06));
                    mTextBtnList.add((Button)findViewById(R.id.button_07));
                }
                break;
            case 8:
                {
                    mTextBtnList.add((Button)findViewById(R.id.button_01));
                    mTextBtnList.add((Button)findViewById(R.id.button_02));
                    mTextBtnList.add((Button)findViewById(R.id.button_03));
                    mTextBtnList.add((Button)findViewById(R.id.button_04));
                    mTextBtnList.add((Button)findViewById(R.id.button_05));
                    mTextBtnList.add((Button)findViewById(R.id.button_06));
                    mTextBtnList.add((Button)findViewById(R.id.button_07));
                    mTextBtnList.add((Button)findViewById(R.id.button_08));
                }
                break ;
            case 9:
                {
                    mTextBtnList.add((Button)findViewById(R.id.button_01));
                    mTextBtnList.add((Button)findViewById(R.id.button_02));
                    mTextBtnList.add((Button)findViewById(R.id.button_03));
                    mTextBtnList.add((Button)findViewById(R.id.button_04));
                    mTextBtnList.add((Button)findViewById(R.id.button_05));
                    mTextBtnList.add((Button)findViewById(R.id.button_06));
                    mTextBtnList.add((Button)findViewById(R.id.button_07));
                    mTextBtnList.add((Button)findViewById(R.id.button_08));
                    mTextBtnList.add((Button)findViewById(R.id.button_09));
                }
                break ;
            }
        }
                
        TypedArray imgArray = mContext.getResources().obtainTypedArray(imageArray);
        // The array length drives the loop, so it must not exceed the number of buttons gathered.
        if (imgArray != null)
        {
            for (int i = 0; i < imgArray.length(); i++)
            {
                int id = imgArray.getResourceId(i, 0);
                mTextBtnList.get(i).setCompoundDrawables(mContext.getResources().getDrawable(id), null, null, null);
            }    
            
            imgArray.recycle();
        }
        
    }
    
    /**
     * Builds the text-button list for counts 2 to 9 and registers this as their listener. Unlike
     * addEventImage, this method does not hide buttons beyond the count.
     */
    private void addEventText()
    {
        mTextBtnList = new ArrayList<Button>(m_nButtonCount);
        
        switch(m_nButtonCount)
        {
        case 2:
            {
                mTextBtnList.add((Button)findViewById(R.id.button_01));
                mTextBtnList.add((Button)findViewById(R.id.button_02));
            }
            break;
        case 3:
            {
                mTextBtnList.add((Button)findViewById(R.id.button_01));
                mTextBtnList.add((Button)findViewById(R.id.button_02));
                mTextBtnList.add((Button)findViewById(R.id.button_03));
            }
            break;
        case 4:
            {
                mTextBtnList.add((Button)findViewById(R.id.button_01));
                mTextBtnList.add((Button)findViewById(R.id.button_02));
                mTextBtnList.add((Button)findViewById(R.id.button_03));
                mTextBtnList.add((Button)findViewById(R.id.button_04));
            }
            break;
        case 5:
            {
                mTextBtnList.add((Button)findViewById(R.id.button_01));
                mTextBtnList.add((Button)findViewById(R.id.button_02));
                mTextBtnList.add((Button)findViewById(R.id.button_03));
                mTextBtnList.add((Button)findViewById(R.id.button_04));
                mTextBtnList.add((Button)findViewById(R.id.button_05));
            }
            break;
        case 6:
            {
                mTextBtnList.add((Button)findViewById(R.id.button_01));
                mTextBtnList.add((Button)findViewById(R.id.button_02));
                mTextBtnList.add((Button)findViewById(R.id.button_03));
                mTextBtnList.add((Button)findViewById(R.id.button_04));
                mTextBtnList.add((Button)findViewById(R.id.button_05));
                mTextBtnList.add((Button)findViewById(R.id.button_06));
            }
            break;
        case 7:
            {
                mTextBtnList.add((Button)findViewById(R.id.button_01));
                mTextBtnList.add((Button)findViewById(R.id.button_02));
                mTextBtnList.add((Button)findViewById(R.id.button_03));
                mTextBtnList.add((Button)findViewById(R.id.button_04));
                mTextBtnList.add((Button)findViewById(R.id.button_05));
                mTextBtnList.add((Button)findViewById(R.id.button_06));
                mTextBtnList.add((Button)findViewById(R.id.button_07));
            }
            break;
        case 8:
            {
                mTextBtnList.add((Button)findViewById(R.id.button_01));
                mTextBtnList.add((Button)findViewById(R.id.button_02));
                mTextBtnList.add((Button)findViewById(R.id.button_03));
                mTextBtnList.add((Button)findViewById(R.id.button_04));
                mTextBtnList.add((Button)findViewById(R.id.button_05));
                mTextBtnList.add((Button)findViewById(R.id.button_06));
                mTextBtnList.add((Button)findViewById(R.id.button_07));
                mTextBtnList.add((Button)findViewById(R.id.button_08));
            }
            break ;
        case 9:
            {
                mTextBtnList.add((Button)findViewById(R.id.button_01));
                mTextBtnList.add((Button)findViewById(R.id.button_02));
                mTextBtnList.add((Button)findViewById(R.id.button_03));
                mTextBtnList.add((Button)findViewById(R.id.button_04));
                mTextBtnList.add((Button)findViewById(R.id.button_05));
                mTextBtnList.add((Button)findViewById(R.id.button_06));
                mTextBtnList.add((Button)findViewById(R.id.button_07));
                mTextBtnList.add((Button)findViewById(R.id.button_08));
                mTextBtnList.add((Button)findViewById(R.id.button_09));
            }
            break ;
        }
        
        for (int i = 0; i < m_nButtonCount; i++)
        {
            mTextBtnList.get(i).setOnClickListener(this);
        }        
    }
    
    @Override
    public void onClick(View v)
    {
        // Stays 0 for any id not listed below, so onSendMessage then checks index -1, which
        // isSelected reports as false.
        int command = 0;
        
        // Clearing first makes the panel single-choice. For a view held in the active list, this
        // has already unselected it, so the branch below always selects it and a tap never
        // deselects the tapped button.
        clearSelection();
        
        // button_0N, button0Ncenter and bN all map to N, so every layout kind sends the same
        // 1-based numbers to the handler.
        switch (v.getId())
        {
        case R.id.button_01:
        case R.id.button01center:
        case R.id.b1:
            command = 1;
            break;
        case R.id.button_02:
        case R.id.button02center:
        case R.id.b2:
            command = 2;
            break;
        case R.id.button_03:
        case R.id.button03center:
        case R.id.b3:
            command = 3;
            break;
        case R.id.button_04:
        case R.id.button04center:
        case R.id.b4:
            command = 4;
            break;
        case R.id.button_05:
        case R.id.button05center:
        case R.id.b5:
            command = 5;
            break;
        case R.id.button_06:
        case R.id.button06center:
        case R.id.b6:
            command = 6;
            break;
        case R.id.button_07:
        case R.id.button07center:
        case R.id.b7:
            command = 7;
            break;
        case R.id.button_08:
        case R.id.button08center:
        case R.id.b8:
            command = 8;
            break;
        case R.id.button_09:
        case R.id.b9:
            command = 9;
            break;
        case R.id.b10:
            command = 10;
            break;
        case R.id.b11:
            command = 11;
            break;
        case R.id.b12:
            command = 12;
            break;            
        }
        
        if( v.isSelected() )
        {
            v.setSelected( false );
        }
        else
        {
            v.setSelected( true );
        }
         
        // onSendMessage reads the state back through isSelected(command - 1), so the selection has
        // to be updated before this call. For example, a tap on button_03 sends arg1 = 3 and arg2
        // = 1.
        onSendMessage(command);
    }
    
    /**
     * Clears every button, then selects the 0-based index in the list chosen by mLayerType. An
     * out-of-range index leaves all buttons cleared. No message is sent.
     */
    public void setSelection(int index)
    {
        clearSelection();
        
        if( index>=0 && index<m_nButtonCount)
        {
            if (mLayerType == IMAGE )
            {
                mImageBtnList.get(index).setSelected(true);
            }
            else if ( mLayerType == LAYER_LEFT ||mLayerType == LAYER_LEFT_RIGHT ||mLayerType == LAYER_FONT_FACE ||mLayerType == TEXT_STYLE )
            {
                mLayerBtnList.get(index).setSelected(true);
            }
            else 
            {
                mTextBtnList.get(index).setSelected(true);
            }
        }        
    }
    
    /**
     * Takes a 0-based index and returns false outside 0 to m_nButtonCount - 1, which covers the
     * index -1 that onSendMessage passes for command 0.
     */
    public boolean isSelected(int index)
    {
     
        if( index>=0 && index<m_nButtonCount)
        { 
            if (mLayerType == IMAGE )
            {
                return mImageBtnList.get(index).isSelected();
            }
            else if (mLayerType == LAYER_LEFT || mLayerType == LAYER_LEFT_RIGHT ||mLayerType == LAYER_FONT_FACE ||mLayerType == TEXT_STYLE )
            {
                return mLayerBtnList.get(index).isSelected();
            }
            else
            {
                return mTextBtnList.get(index).isSelected();
            }
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Returns the 0-based index of the first selected button in the active list, or -1 when none
     * is selected or the list is empty.
     */
    public int getSelection()
    {
        if (mLayerType == IMAGE )
        {
            for (int i = 0; i < m_nButtonCount; i++)
            {
                // This empty check sits inside the loop. With m_nButtonCount 0 the loop is skipped
                // and the final return gives the same -1.
                if (mImageBtnList.size() == 0)
                {
                    return - 1;
                }
                
                if (mImageBtnList.get(i).isSelected())
                { 
                    return i;
                }
            }
        }
        else if (mLayerType == LAYER_LEFT || mLayerType == LAYER_LEFT_RIGHT || mLayerType == LAYER_FONT_FACE || mLayerType == TEXT_STYLE  )
        {
            if (mLayerBtnList.size() == 0)
            {
               return - 1;
            }
            
            for (int i = 0; i < m_nButtonCount; i++)
            {
                if (mLayerBtnList.get(i).isSelected())
                { 
                    return i;
                }
            }
            
        }
        else 
        {
            for (int i = 0; i < m_nButtonCount; i++)
            {
                if (mTextBtnList.size() == 0)
                {
                   return - 1;
                }
                
                if (mTextBtnList.get(i).isSelected())
                { 
                    return i;
                }
            }
        }
        
        return - 1;
    }
    
    /**
     * Unselects the first m_nButtonCount entries of the active list. onClick and setSelection both
     * call this before marking a new selection.
     */
    public void clearSelection()
    {
        if (mLayerType == IMAGE )
        {
            for (int i = 0; i < m_nButtonCount; i++)
            {
                mImageBtnList.get(i).setSelected(false);
            }
        }
        else if ( mLayerType == LAYER_LEFT || mLayerType == LAYER_LEFT_RIGHT ||mLayerType == LAYER_FONT_FACE ||mLayerType == TEXT_STYLE )
        {
            for (int i = 0; i < m_nButtonCount; i++)
            {
                mLayerBtnList.get(i).setSelected(false);
            }
        }
        else
        {
            for (int i = 0; i < m_nButtonCount; i++)
            {
                mTextBtnList.get(i).setSelected(false);            
            }
        }
    }
    
    
    /**
     * Unselects a single 0-based index. Only negative indexes are ignored; an index past the list
     * end throws IndexOutOfBoundsException.
     */
    public void clearSelection( int index)
    {
        if( index>=0 )
        {
            if (mLayerType == IMAGE )
            {			
                mImageBtnList.get(index).setSelected(false);
            }
            else if ( mLayerType == LAYER_LEFT || mLayerType == LAYER_LEFT_RIGHT ||mLayerType == LAYER_FONT_FACE ||mLayerType == TEXT_STYLE )
            {
                mLayerBtnList.get(index).setSelected(false);
            }
            else
            {
                mTextBtnList.get(index).setSelected(false);			
            }
        }
    }
    
    /**
     * Enables or disables the first m_nButtonCount entries of the active list. Selection state is
     * kept either way.
     */
    public void setAllEnable(boolean b)
    {
        if (mLayerType == IMAGE)
        {
            for (int i = 0; i < m_nButtonCount; i++)
            {
                mImageBtnList.get(i).setEnabled(b);
            }
        }
        else if( mLayerType == LAYER_LEFT || mLayerType == LAYER_LEFT_RIGHT ||mLayerType == LAYER_FONT_FACE ||mLayerType == TEXT_STYLE )
        {
            for (int i = 0; i < m_nButtonCount; i++)
            {
                mLayerBtnList.get(i).setEnabled(b);
            }
        }
        else 
        {
            for (int i = 0; i < m_nButtonCount; i++)
            {
                mTextBtnList.get(i).setEnabled(b);            
            }
        }
    }
    
    /**
     * Until this runs, mHandler is null and onSendMessage drops every tap.
     */
    public void addHandler(Handler handler, int handlerId)
    {
        mHandler = handler;
        mHandlerId = handlerId;
    }
    
    /**
     * Message.obtain takes a message from the shared pool. what carries mHandlerId, arg1 the
     * 1-based command and arg2 is 1 when that button is now selected, otherwise 0.
     */
    public void onSendMessage(int command)
    {
        if (mHandler != null)
        {
            Message msg = Message.obtain();
            msg.what = mHandlerId;
            msg.arg1 = command;
            if( isSelected(command-1))
                msg.arg2 = 1;
            else
                msg.arg2 = 0;
            
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onLocaleChanged()
    {
        // Each list that is not null is indexed up to m_nButtonCount, so any list that exists must
        // hold at least that many entries. In TEXT_STYLE mode both lists hold seven.
        for (int i = 0; i < m_nButtonCount; i++)
        {   
            if (mTextBtnList != null)
            {
                mTextBtnList.get(i).setOnClickListener(this);
            }
            if (mLayerBtnList != null)
            {
                mLayerBtnList.get(i).setOnClickListener(this);
            }
        }
        
        switch (mLayerType)
        {
            case PanelList.IMAGE :
                // The positive checks skip modes whose array id was never set and is still 0.
                if( m_nImageArray > 0 )
                    initializeImageRes(m_nImageArray);                        
                break;
            case PanelList.TEXT :
                if( m_nTextArray > 0 )
                    initializeTextRes(m_nTextArray);
                break;                
            case PanelList.LAYER_FONT_FACE:
                // Switches back to the default font array. updateFontResource reads the current
                // locale itself and chooses the icons from it.
                m_nImageArray = R.array.fontfacelist;          
                updateFontResource();
                break;
            case PanelList.LAYER_LEFT_RIGHT:               
                // Only the direction panel has locale-specific labels in this mode; the number
                // panel and the b1 to b12 panels keep their layout text.
                if (isBidi)
                {
                    ((Button)findViewById(R.id.button_01_center)).setText(R.string.dm_direction_ltr);
                    ((Button)findViewById(R.id.button_02_center)).setText(R.string.dm_direction_rtl);
                }
                
                break;
            case PanelList.TEXT_STYLE:
                if( m_nTextArray > 0 )
                    initializeTextRes(m_nTextArray);
                break;            
        }
        // -1 marks a panel initialized without a title, so the title view is left untouched.
        if( -1!=mTitleResId)
        {
            TextView tv = (TextView)findViewById( R.id.title );
            
            if( tv!=null )
                tv.setText( mTitleResId );
        }
    }
    
    /**
     * Returns the live list, so callers see and can change the same buttons this view manages. It
     * is null until an initialize step creates it.
     */
    public ArrayList<Button> getTextBtnList()
    {
        return mTextBtnList;
    }
    
    /**
     * Returns the live image-button list, which is null unless an image panel was initialized.
     */
    public ArrayList<ImageButton> getImageBtnList()
    {
        return mImageBtnList;
    }
    
    /**
     * Returns the live container list used in the layer and text-style modes.
     */
    public ArrayList<LinearLayout> getLinearBtnList()
    {
        return mLayerBtnList;
    }
    
    /**
     * Replaces the left icons of centre buttons 6, 7 and 8 with the set for the current locale.
     * Each drawable is first bounded to its intrinsic size, because setCompoundDrawables draws it
     * with whatever bounds it already has.
     */
    private void updateFontResource()
    {
        // 1: Korean locale
        if(Utils.getCurrentLocaleType(mContext.getResources()) == 1)
        {
            /** KO
             *  글꼴 : Gulim
             *  글꼴 : Dotum
             *  글꼴 : Batang
             */
            Drawable newLoacaleImage = mContext.getResources().getDrawable(R.drawable.panel_icon_font_text_hangul_gulim_selector);
            // Without these bounds the icon would have no size to draw in next to the button text.
            newLoacaleImage.setBounds(0, 0, newLoacaleImage.getIntrinsicWidth(), newLoacaleImage.getIntrinsicHeight());
            ((Button)findViewById(R.id.button06center)).setCompoundDrawables(newLoacaleImage, null, null, null);
            
            newLoacaleImage = mContext.getResources().getDrawable(R.drawable.panel_icon_font_text_hangul_dotum_selector);
            newLoacaleImage.setBounds(0, 0, newLoacaleImage.getIntrinsicWidth(), newLoacaleImage.getIntrinsicHeight());
            ((Button)findViewById(R.id.button07center)).setCompoundDrawables(newLoacaleImage, null, null, null);
            
            newLoacaleImage = mContext.getResources().getDrawable(R.drawable.panel_icon_font_text_hangul_batang_selector);
            newLoacaleImage.setBounds(0, 0, newLoacaleImage.getIntrinsicWidth(), newLoacaleImage.getIntrinsicHeight());
            ((Button)findViewById(R.id.button08center)).setCompoundDrawables(newLoacaleImage, null, null, null);
        }
        else
        {
            /** EN
            *  글꼴 : Gulim
            *  글꼴 : Dotum
            *  글꼴 : Batang
            */
            Drawable newLoacaleImage = mContext.getResources().getDrawable(R.drawable.panel_icon_font_text_gulim_selector);
            // Bounded for the same reason as in the branch above before it is attached to the
            // button.
            newLoacaleImage.setBounds(0, 0, newLoacaleImage.getIntrinsicWidth(), newLoacaleImage.getIntrinsicHeight());
            ((Button)findViewById(R.id.button06center)).setCompoundDrawables(newLoacaleImage, null, null, null);
            
            newLoacaleImage = mContext.getResources().getDrawable(R.drawable.panel_icon_font_text_dotum_selector);
            newLoacaleImage.setBounds(0, 0, newLoacaleImage.getIntrinsicWidth(), newLoacaleImage.getIntrinsicHeight());
            ((Button)findViewById(R.id.button07center)).setCompoundDrawables(newLoacaleImage, null, null, null);
            
            newLoacaleImage = mContext.getResources().getDrawable(R.drawable.panel_icon_font_text_batang_selector);
            newLoacaleImage.setBounds(0, 0, newLoacaleImage.getIntrinsicWidth(), newLoacaleImage.getIntrinsicHeight());
            ((Button)findViewById(R.id.button08center)).setCompoundDrawables(newLoacaleImage, null, null, null);
        }
    }
}
