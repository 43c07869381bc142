/*
 * Shows nine picture-style buttons, keeps at most one of them selected, and exchanges the chosen
 * number with the engine. The constructor wires each button to one shared click listener and then
 * calls cmdUI, which clears all buttons and reselects the one matching the number getStyle reads
 * back. A click clears every button, maps the button id to a number from 1 to 9, selects the
 * button at that number minus one and passes the number to setStyle. mStyleNumber holds the last
 * number shown or sent.
 */
package com.privenex.polarisoffice5.panel;

import android.view.View;
import android.widget.ImageButton;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

import java.util.ArrayList;
import java.util.Hashtable;

public class EditPanelImageStyle extends EditPanelContentBase implements LocaleChangeListener {

    /**
     * Means no preset. Buttons are numbered from 1, so any other value n is shown on list entry n
     * - 1.
     */
    private static final int STYLE_NONE = 0;
    private int mStyleNumber = STYLE_NONE;
    private ArrayList<ImageButton> mButtonList;
    
    private final int STYLE_COUNT = 9;
    
    /**
     * Order matters: entry i is the button for style i + 1, and the constructor stores the buttons
     * in this same order, so list index and style number stay one apart.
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
            R.id.style9
    };
    
    View.OnClickListener mClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Clearing every button first keeps at most one selected after the click.
            for ( ImageButton imgBtn : mButtonList )
                imgBtn.setSelected(false);
            
            switch( v.getId() ){
                case R.id.style1: mStyleNumber = 1; break;
                case R.id.style2: mStyleNumber = 2; break;
                case R.id.style3: mStyleNumber = 3; break;
                case R.id.style4: mStyleNumber = 4; break;
                case R.id.style5: mStyleNumber = 5; break;
                case R.id.style6: mStyleNumber = 6; break;
                case R.id.style7: mStyleNumber = 7; break;
                case R.id.style8: mStyleNumber = 8; break;
                case R.id.style9: mStyleNumber = 9; break;
            }
            
            mButtonList.get(mStyleNumber-1).setSelected(true);
            setStyle(mStyleNumber);
        }
    };
    
    public EditPanelImageStyle(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
        super(ebva, cmd, R.layout.panel_edit_image_style);
        
        mButtonList = new ArrayList<ImageButton>(STYLE_COUNT);
        
        for ( int i = 0; i < STYLE_COUNT; i++ ){
            ImageButton imageButton = (ImageButton)findViewById(mButtonId[i]);
            imageButton.setOnClickListener(mClickListener);
            mButtonList.add(i, imageButton);
        }
        
        cmdUI();
    }
    
    @Override
    public void cmdUI() {
        for ( int i = 0; i < STYLE_COUNT; i++ )
            mButtonList.get(i).setSelected(false);
        
        // A value of 0 leaves all buttons cleared; for example 4 selects the fourth button, list
        // index 3.
        mStyleNumber = getStyle();
        if ( mStyleNumber != STYLE_NONE )
            mButtonList.get(mStyleNumber-1).setSelected(true);
    }

    /**
     * get style type
     */
    public int getStyle() {
        // The selector is both the request passed to getShapeInfo and the key under which the
        // result is read back from the returned table.
        int nSelector = 1;
        // frame type 2 selects the picture quick style info
        mEbva.mEvInterface.EV().getShapeQuickStyleInfo().nQuickStyleFrameType = 2;
        Hashtable<Integer, Object> info = EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface, nSelector);
        EV.SHAPE_QUICK_STYLE quickStyle = (EV.SHAPE_QUICK_STYLE)info.get(nSelector);
        int styleNum = quickStyle.nPicturePreset;
        CMLog.d("#####","getStyle " + styleNum);
        return styleNum;
    }

    
    /**
     * send style to a core.
     * 
     * @param value style number
     */
    public void setStyle(int value) {
        CMLog.d("#####","setStyle " + value);
        // Only the chosen number varies here; the other two arguments are fixed for this panel.
        mCmd.SetStyle( 48, value, 2 );
    }
}
