/*
 * Lets the user pick one of 72 shape styles from a grid of buttons, mirrors the engine's current
 * style, and switches some of the grid's icons between two drawable sets. The constructor tags
 * each button with its 1-based number, wires one shared click listener and calls cmdUI. cmdUI
 * clears all buttons, reads the current preset via getStyle (using DEFAULT_SHAPE_STYLE when it is
 * 0), tells the optional OnStyleChangeListener, selects the matching button, then decides
 * hasDMLImageRes from the document type or the edit gesture processor and calls changeImageRes
 * only when that flag flips. A click stores the tag, notifies the listener, selects the button and
 * passes the number to setStyle.
 */
package com.privenex.polarisoffice5.panel;

import android.view.View;
import android.widget.ImageButton;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

import java.util.ArrayList;
import java.util.Hashtable;

public class EditPanelInsertShapeStyle extends EditPanelContentBase implements LocaleChangeListener {

    /**
     * The engine value cmdUI treats as no preset; it is replaced by DEFAULT_SHAPE_STYLE rather
     * than leaving the grid unselected.
     */
    private static final int STYLE_NONE = 0;
    
    /**
     * Used when the engine reports 0, so cmdUI still selects a button; style 50 lands on list
     * index 49.
     */
    public static final int DEFAULT_SHAPE_STYLE = 50;
    
    /**
     * Starts at the default so the non-zero check in the click handler holds even before cmdUI has
     * run.
     */
    private int mStyleNumber = DEFAULT_SHAPE_STYLE;
    private ArrayList<ImageButton> mButtonList;
    
    /**
     * 72 ids in blocks of nine; entry i is tagged i + 1 by the constructor, and that tag is the
     * style number sent to the engine and handed to the listener.
     */
    private final int[] mButtonId = { 
            R.id.style1,
            R.id.style2,
            R.id.style3,
            R.id.style4,
            R.id.style5,
            R.id.style6,
            R.id.style7,
            R.id.style8,
            R.id.style9,
            
            R.id.style10,
            R.id.style11,
            R.id.style12,
            R.id.style13,
            R.id.style14,
            R.id.style15,
            R.id.style16,
            R.id.style17,
            R.id.style18,
            
            R.id.style19,
            R.id.style20,
            R.id.style21,
            R.id.style22,
            R.id.style23,
            R.id.style24,
            R.id.style25,
            R.id.style26,
            R.id.style27,
            
            R.id.style28,
            R.id.style29,
            R.id.style30,
            R.id.style31,
            R.id.style32,
            R.id.style33,
            R.id.style34,
            R.id.style35,
            R.id.style36,
            
            R.id.style37,
            R.id.style38,
            R.id.style39,
            R.id.style40,
            R.id.style41,
            R.id.style42,
            R.id.style43,
            R.id.style44,
            R.id.style45,
            
            R.id.style46,
            R.id.style47,
            R.id.style48,
            R.id.style49,
            R.id.style50,
            R.id.style51,
            R.id.style52,
            R.id.style53,
            R.id.style54,
            
            R.id.style55,
            R.id.style56,
            R.id.style57,
            R.id.style58,
            R.id.style59,
            R.id.style60,
            R.id.style61,
            R.id.style62,
            R.id.style63,
            
            R.id.style64,
            R.id.style65,
            R.id.style66,
            R.id.style67,
            R.id.style68,
            R.id.style69,
            R.id.style70,
            R.id.style71,
            R.id.style72,
        };
    
    /**
     * Optional callback told of each new style number, both on click and in cmdUI; null means
     * nobody is told.
     */
    EditPanelInsertShape.OnStyleChangeListener mOnStyleChangeListener = null;
    
    View.OnClickListener mClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if ( mStyleNumber != 0 ){
                for ( ImageButton imgBtn : mButtonList )
                    imgBtn.setSelected(false);
            }
            
            // The tag is the 1-based number set in the constructor, so a click on the button
            // tagged 12 stores 12 and later selects list index 11.
            mStyleNumber = (Integer)v.getTag(); 
            // The listener hears the number before the button is selected and before setStyle
            // sends it on.
            if ( mOnStyleChangeListener != null )
                mOnStyleChangeListener.onShapeStyleChange(mStyleNumber);
            
            mButtonList.get(mStyleNumber - 1).setSelected(true);
            setStyle(mStyleNumber);
        }
    };

    public EditPanelInsertShapeStyle(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
        super(ebva, cmd, R.layout.panel_edit_shape_style);
        
        // Sized from the id array so list index i always matches mButtonId[i] and tag i + 1.
        mButtonList = new ArrayList<ImageButton>(mButtonId.length);
        
        for ( int i = 0; i < mButtonId.length; i++ ){
            ImageButton imageButton = (ImageButton)findViewById(mButtonId[i]);
            // Tagging lets the click handler read the number straight from the view instead of
            // matching each id in a switch.
            imageButton.setTag(i + 1);
            imageButton.setOnClickListener(mClickListener);
            mButtonList.add(i, imageButton);
        }
        
        // Runs before the three-argument constructor assigns mOnStyleChangeListener, so this first
        // sync never notifies that listener.
        cmdUI();
    }
    
    public EditPanelInsertShapeStyle(EvBaseViewerActivity ebva, 
                        EditPanelCommand cmd, EditPanelInsertShape.OnStyleChangeListener onStyleChangeListener) {
        this(ebva, cmd);
        
        // Set after this(...) returns; the initial cmdUI has already run, so the caller hears of
        // styles only from later clicks or later cmdUI calls.
        mOnStyleChangeListener = onStyleChangeListener;
    }
    
    @Override
    public void cmdUI() {
        // Clears every button so only the one chosen below stays selected.
        for ( int i = 0; i < mButtonId.length; i++ )
            mButtonList.get(i).setSelected(false);
        
        mStyleNumber = getStyle();
        
        // For example an engine value of 0 becomes 50, the listener is told 50, and button index
        // 49 is selected.
        if ( mStyleNumber == STYLE_NONE )
            mStyleNumber = DEFAULT_SHAPE_STYLE;
        
        if (mOnStyleChangeListener != null)
            mOnStyleChangeListener.onShapeStyleChange(mStyleNumber);
                
        mButtonList.get(mStyleNumber-1).setSelected(true);
        
        // Becomes true only when hasDMLImageRes changes value, so icons are reloaded only on a
        // switch between the two drawable sets, not on every cmdUI.
        boolean bRefresh = false;
        
        // When the object control type is not 6 the drawable set follows the document extension
        // type; otherwise it follows the edit gesture processor below.
        if(mEbva.getScreenView().GetObjCtrlType() != 6 ){
            // pick the image set from the document type
            int docType = mEbva.getDocExtensionType();

            // Document types not named in the switch keep this default of true.
            boolean isDML = true;
            switch (docType) {
                case 1:
                case 2:
                case 5:
                    isDML = false;
                    break;                    

                // Type 18 uses the second drawable set only when an interface exists and reports a
                // compatibility-mode version below 14; if getInterface returns null the value
                // stays true.
                case 18:
                    isDML = true;
                    EvInterface evInterface = EvInterface.getInterface();
                    if ( evInterface != null && evInterface.IGetCompatibilityModeVersion() < 14 ) {
                        isDML = false;
                    }                
                    break;                    

                case 19:
                case 20:
                    isDML = true;
                    break;
            }
            
            // Both branches set the flag; bRefresh records whether it flipped, e.g. a stored true
            // followed by a computed false gives a refresh.
            if ( isDML == true ){
                if ( hasDMLImageRes == false )
                    bRefresh = true;
                hasDMLImageRes = true;
            }else{
                if ( hasDMLImageRes == true )
                    bRefresh = true;
                hasDMLImageRes = false;
            }
        }else{
            // pick the image set from the edit gesture processor
            View mView = mEbva.getmView();
            // If the view is not an EvBaseView, or its gesture processor is not an
            // EvEditGestureProc, the flag and bRefresh stay unchanged and no icons are reloaded.
            if( mView != null && mView instanceof EvBaseView){
                EvBaseView evBaseView = (EvBaseView)mView;
                if( evBaseView.mGestureProc != null && evBaseView.mGestureProc instanceof EvEditGestureProc){
                    EvEditGestureProc evEditGestureProc = (EvEditGestureProc)evBaseView.mGestureProc;
                    // The first drawable set needs isDML true and is2007DocxVML false; every other
                    // combination selects the second set.
                    if( evEditGestureProc.isDML() && !evEditGestureProc.is2007DocxVML() ){
                        if( hasDMLImageRes == false )
                            bRefresh = true;
                        hasDMLImageRes = true;
                    }else{
                        if( hasDMLImageRes == true )
                            bRefresh = true;
                        hasDMLImageRes = false;
                    }
                }
            }
        }
        
        // Runs after the selection is set, so reloading icons does not disturb which button is
        // selected.
        if( bRefresh == true )
            changeImageRes();
    }

    /**
     * get style type
     */
    public int getStyle() {
        // The selector value is both the request passed to getShapeInfo and the key the result is
        // read from.
        int nSelector = 1;
        // frame type 0 selects the shape quick style info
        mEbva.mEvInterface.EV().getShapeQuickStyleInfo().nQuickStyleFrameType = 0;
        Hashtable<Integer, Object> info = EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface, nSelector);
        EV.SHAPE_QUICK_STYLE quickStyle = (EV.SHAPE_QUICK_STYLE)info.get(nSelector);
        // Reads the shape preset field, unlike the picture panel, which reads nPicturePreset; a
        // result of 0 is turned into the default by cmdUI.
        int styleNum = quickStyle.nShapePreset;
        CMLog.d("#####","getStyle " + styleNum);
        return styleNum;
    }

    
    /**
     * send style to a core.
     * 
     * @param value style number
     */
    public void setStyle(int value) {
        // Nothing is sent while the object control type is 0; a click in that state still updates
        // the selection and notifies the listener.
        if ( mEbva.getScreenView().GetObjCtrlType() != 0 ){
            CMLog.d("#####","setStyle " + value);
            mCmd.SetStyle( 48, value, 0 );
        }
    }
    
    /**
     * Starts true, matching the first drawable set; cmdUI compares against it to decide whether
     * changeImageRes must run, and changeImageRes reads it to pick the set.
     */
    boolean hasDMLImageRes = true;
    
    /**
     * Swaps icons on 24 buttons only, the pairs 5 and 6, 11 and 12, and so on every six up to 71
     * and 72; all other buttons keep the images from the layout. Any lookup by id that returns
     * null is skipped, so a layout lacking one of these ids does not stop the rest.
     */
    public void changeImageRes()
    {
        ImageButton imgButton_style5 = (ImageButton)findViewById(R.id.style5);
        ImageButton imgButton_style6 = (ImageButton)findViewById(R.id.style6);
        ImageButton imgButton_style11 = (ImageButton)findViewById(R.id.style11);
        ImageButton imgButton_style12 = (ImageButton)findViewById(R.id.style12);
        ImageButton imgButton_style17 = (ImageButton)findViewById(R.id.style17);
        ImageButton imgButton_style18 = (ImageButton)findViewById(R.id.style18);
        ImageButton imgButton_style23 = (ImageButton)findViewById(R.id.style23);
        ImageButton imgButton_style24 = (ImageButton)findViewById(R.id.style24);
        ImageButton imgButton_style29 = (ImageButton)findViewById(R.id.style29);
        ImageButton imgButton_style30 = (ImageButton)findViewById(R.id.style30);
        ImageButton imgButton_style35 = (ImageButton)findViewById(R.id.style35);
        ImageButton imgButton_style36 = (ImageButton)findViewById(R.id.style36);
        ImageButton imgButton_style41 = (ImageButton)findViewById(R.id.style41);
        ImageButton imgButton_style42 = (ImageButton)findViewById(R.id.style42);
        ImageButton imgButton_style47 = (ImageButton)findViewById(R.id.style47);
        ImageButton imgButton_style48 = (ImageButton)findViewById(R.id.style48);
        ImageButton imgButton_style53 = (ImageButton)findViewById(R.id.style53);
        ImageButton imgButton_style54 = (ImageButton)findViewById(R.id.style54);
        ImageButton imgButton_style59 = (ImageButton)findViewById(R.id.style59);
        ImageButton imgButton_style60 = (ImageButton)findViewById(R.id.style60);
        ImageButton imgButton_style65 = (ImageButton)findViewById(R.id.style65);
        ImageButton imgButton_style66 = (ImageButton)findViewById(R.id.style66);
        ImageButton imgButton_style71 = (ImageButton)findViewById(R.id.style71);
        ImageButton imgButton_style72 = (ImageButton)findViewById(R.id.style72);
        
        // True loads the ico_insert_shape_style_NN drawables, where NN equals the button's style
        // number.
        if( hasDMLImageRes == true ){
            if(imgButton_style5 != null ) imgButton_style5.setImageResource(R.drawable.ico_insert_shape_style_05);
            if(imgButton_style6 != null ) imgButton_style6.setImageResource(R.drawable.ico_insert_shape_style_06);
            
            if(imgButton_style11 != null ) imgButton_style11.setImageResource(R.drawable.ico_insert_shape_style_11);
            if(imgButton_style12 != null ) imgButton_style12.setImageResource(R.drawable.ico_insert_shape_style_12);
            
            if(imgButton_style17 != null ) imgButton_style17.setImageResource(R.drawable.ico_insert_shape_style_17);
            if(imgButton_style18 != null ) imgButton_style18.setImageResource(R.drawable.ico_insert_shape_style_18);
            
            if(imgButton_style23 != null ) imgButton_style23.setImageResource(R.drawable.ico_insert_shape_style_23);
            if(imgButton_style24 != null ) imgButton_style24.setImageResource(R.drawable.ico_insert_shape_style_24);
            
            if(imgButton_style29 != null ) imgButton_style29.setImageResource(R.drawable.ico_insert_shape_style_29);
            if(imgButton_style30 != null ) imgButton_style30.setImageResource(R.drawable.ico_insert_shape_style_30);
            
            if(imgButton_style35 != null ) imgButton_style35.setImageResource(R.drawable.ico_insert_shape_style_35);
            if(imgButton_style36 != null ) imgButton_style36.setImageResource(R.drawable.ico_insert_shape_style_36);
            if(imgButton_style41 != null ) imgButton_style41.setImageResource(R.drawable.ico_insert_shape_style_41);
            if(imgButton_style42 != null ) imgButton_style42.setImageResource(R.drawable.ico_insert_shape_style_42);
            if(imgButton_style47 != null ) imgButton_style47.setImageResource(R.drawable.ico_insert_shape_style_47);
            if(imgButton_style48 != null ) imgButton_style48.setImageResource(R.drawable.ico_insert_shape_style_48);
            if(imgButton_style53 != null ) imgButton_style53.setImageResource(R.drawable.ico_insert_shape_style_53);
            if(imgButton_style54 != null ) imgButton_style54.setImageResource(R.drawable.ico_insert_shape_style_54);
            if(imgButton_style59 != null ) imgButton_style59.setImageResource(R.drawable.ico_insert_shape_style_59);
            if(imgButton_style60 != null ) imgButton_style60.setImageResource(R.drawable.ico_insert_shape_style_60);
            if(imgButton_style65 != null ) imgButton_style65.setImageResource(R.drawable.ico_insert_shape_style_65);
            if(imgButton_style66 != null ) imgButton_style66.setImageResource(R.drawable.ico_insert_shape_style_66);
            if(imgButton_style71 != null ) imgButton_style71.setImageResource(R.drawable.ico_insert_shape_style_71);
            if(imgButton_style72 != null ) imgButton_style72.setImageResource(R.drawable.ico_insert_shape_style_72);
        }else{
            if(imgButton_style5 != null ) imgButton_style5.setImageResource(R.drawable.ico_insert_shape_style_downver_05);
            if(imgButton_style6 != null ) imgButton_style6.setImageResource(R.drawable.ico_insert_shape_style_downver_06);
            
            if(imgButton_style11 != null ) imgButton_style11.setImageResource(R.drawable.ico_insert_shape_style_downver_11);
            if(imgButton_style12 != null ) imgButton_style12.setImageResource(R.drawable.ico_insert_shape_style_downver_12);
            
            if(imgButton_style17 != null ) imgButton_style17.setImageResource(R.drawable.ico_insert_shape_style_downver_17);
            if(imgButton_style18 != null ) imgButton_style18.setImageResource(R.drawable.ico_insert_shape_style_downver_18);
            
            if(imgButton_style23 != null ) imgButton_style23.setImageResource(R.drawable.ico_insert_shape_style_downver_23);
            if(imgButton_style24 != null ) imgButton_style24.setImageResource(R.drawable.ico_insert_shape_style_downver_24);
            
            if(imgButton_style29 != null ) imgButton_style29.setImageResource(R.drawable.ico_insert_shape_style_downver_29);
            if(imgButton_style30 != null ) imgButton_style30.setImageResource(R.drawable.ico_insert_shape_style_downver_30);
            
            if(imgButton_style35 != null ) imgButton_style35.setImageResource(R.drawable.ico_insert_shape_style_downver_35);
            if(imgButton_style36 != null ) imgButton_style36.setImageResource(R.drawable.ico_insert_shape_style_downver_36);
            if(imgButton_style41 != null ) imgButton_style41.setImageResource(R.drawable.ico_insert_shape_style_downver_41);
            if(imgButton_style42 != null ) imgButton_style42.setImageResource(R.drawable.ico_insert_shape_style_downver_42);
            if(imgButton_style47 != null ) imgButton_style47.setImageResource(R.drawable.ico_insert_shape_style_downver_47);
            if(imgButton_style48 != null ) imgButton_style48.setImageResource(R.drawable.ico_insert_shape_style_downver_48);
            if(imgButton_style53 != null ) imgButton_style53.setImageResource(R.drawable.ico_insert_shape_style_downver_53);
            if(imgButton_style54 != null ) imgButton_style54.setImageResource(R.drawable.ico_insert_shape_style_downver_54);
            if(imgButton_style59 != null ) imgButton_style59.setImageResource(R.drawable.ico_insert_shape_style_downver_59);
            if(imgButton_style60 != null ) imgButton_style60.setImageResource(R.drawable.ico_insert_shape_style_downver_60);
            if(imgButton_style65 != null ) imgButton_style65.setImageResource(R.drawable.ico_insert_shape_style_downver_65);
            if(imgButton_style66 != null ) imgButton_style66.setImageResource(R.drawable.ico_insert_shape_style_downver_66);
            if(imgButton_style71 != null ) imgButton_style71.setImageResource(R.drawable.ico_insert_shape_style_downver_71);
            if(imgButton_style72 != null ) imgButton_style72.setImageResource(R.drawable.ico_insert_shape_style_downver_72);
        }
    }
}
