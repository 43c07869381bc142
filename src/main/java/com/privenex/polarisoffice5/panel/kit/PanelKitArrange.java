/*
 * Builds the arrange panel for selected objects from PanelButtonImage groups for order, text
 * wrapping, align and distribute. It sends each group's clicks through one Handler to
 * EditPanelCommand calls. initLayer must run first: it stores the activity, the command and the
 * shape type, inflates the layout and wires the groups. The wrap group exists only for doc type 1,
 * so mTextWarpping can stay null. cmdUI then hides groups by doc type and shape type, enables
 * distribute only for three or more objects, and reads the engine's wrap type to set the wrap
 * selection and enable or disable the order and align groups. handleMessage reads msg.what as the
 * group constant and msg.arg1 as a 1-based button number.
 */
package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.panel.EditPanelCommand;

public class PanelKitArrange extends LinearLayout implements LocaleChangeListener,
                    E.EV_IMAGE_MASK, E.EV_FRAME_ALIGN_TYPE, E.EV_DOCTYPE{
    
    private EvBaseViewerActivity mEbva = null;
    private EditPanelCommand mCmd = null;
    /**
     * Compared against 12, 13 and 14 in cmdUI to decide which groups are hidden.
     */
    private int mShapeType;
    
    private PanelButtonImage mObjAlign;
    private PanelButtonImage mObjOrder, mTextWarpping;
    private PanelButtonImage mObjHAlign;
    
    /**
     * These constants are passed to addHandler and are the only msg.what values that handleMessage
     * acts on.
     */
    private final int HANDLER_OBJ_ORDER = 1;
    private final int HANDLER_OBJ_ALIGN = 2;
    private final int HANDLER_OBJ_HALIGN = 3;
    private final int HANDLER_TEXTWARPPING = 5;

    //--------------------------------------------------------------------------------------------//
    //	Handler - 각 버튼 그룹의 클릭을 해당 명령으로 연결
    //--------------------------------------------------------------------------------------------//
    Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
	            case HANDLER_OBJ_ORDER: 		// Object Order
		            mObjOrder.clearSelection();  
	            	setObjectOrder(msg.arg1);
	            	break;
	            case HANDLER_OBJ_ALIGN:         // Object Align   
	            	mObjAlign.clearSelection();
	                setObjectAlign(msg.arg1);   
	                break;
	            case HANDLER_OBJ_HALIGN:
	            	mObjHAlign.clearSelection();
	            	setDistributeAlign(msg.arg1);
	            	break;
	            case HANDLER_TEXTWARPPING:
	            	setTextWrap(msg.arg1);
	            	break;
			}
		}
    };

    
    //--------------------------------------------------------------------------------------------//
    //	constructor
    //--------------------------------------------------------------------------------------------//
    public PanelKitArrange(Context context) {
        super(context);
    }
    
    public PanelKitArrange(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    
    /**
     * mEbva must be set before addEvent, because addEvent reads the doc type from it.
     */
    public void initLayer(EvBaseViewerActivity ebva, EditPanelCommand cmd, int shapeNo){
        mEbva = ebva;
        mCmd = cmd;
        mShapeType = shapeNo;
        
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.edit_panel_kit_arrange, this, true);
        
        addEvent();
    }
    
    //--------------------------------------------------------------------------------------------//
    //	Object Align Event Add
    //--------------------------------------------------------------------------------------------//
    private void addEvent(){
    	int uiType = mEbva.getDocType();
    	// Only doc type 1 gets the wrap group. Other doc types build just order, align and
    	// distribute.
    	if ( 1 == uiType){
    		
	    	mObjOrder = (PanelButtonImage)findViewById(R.id.object_order);
	    	mObjOrder.initImageTitle(4, true, R.array.imageformat_obj_order, R.string.dm_arrange_order);
	    	mObjOrder.addHandler(mHandler, HANDLER_OBJ_ORDER);
	    	mObjOrder.setButtonLeft(6);
	    	mObjOrder.clearSelection();
	    	
            mTextWarpping = (PanelButtonImage)findViewById(R.id.arrange_textwrapping);
            mTextWarpping.initImageTitle(5, true, R.array.imageformat_text_wrap, R.string.dm_arrange_wrap);
            mTextWarpping.addHandler(mHandler, HANDLER_TEXTWARPPING);
            mTextWarpping.setButtonLeft(6);
            mTextWarpping.clearSelection();
	    	
	    	mObjAlign = (PanelButtonImage)findViewById(R.id.object_align);
	    	mObjAlign.initImageTitle(6, true, R.array.imageformat_align, R.string.dm_arrange_align);
	    	mObjAlign.addHandler(mHandler, HANDLER_OBJ_ALIGN);
	    	mObjAlign.clearSelection();
	    	mObjAlign.showSepateLine(false, true);
            
	    	mObjHAlign = (PanelButtonImage) findViewById(R.id.object_Align_03);
	        mObjHAlign.initImage( 2, true, R.array.object_Align_03_icons, true);
	        mObjHAlign.addHandler( mHandler, HANDLER_OBJ_HALIGN );
	        mObjHAlign.setButtonLeft( 6 );
	        mObjHAlign.setButtonBg();
	        mObjHAlign.clearSelection();
	        
    	} else {
    		
        	mObjOrder = (PanelButtonImage)findViewById(R.id.object_order);
        	// Doc type 2 passes an extra true to both initImageTitle calls; other doc types pass
        	// it only for the align group.
        	if ( 2 == uiType )
        		mObjOrder.initImageTitle(4, true, R.array.imageformat_obj_order, R.string.dm_arrange_order, true);
        	else
        		mObjOrder.initImageTitle(4, true, R.array.imageformat_obj_order, R.string.dm_arrange_order);
        	mObjOrder.addHandler(mHandler, HANDLER_OBJ_ORDER);
        	mObjOrder.setButtonLeft(6);
        	mObjOrder.clearSelection();
        	
        	mObjAlign = (PanelButtonImage)findViewById(R.id.object_align);
        	mObjAlign.initImageTitle(6, true, R.array.imageformat_align, R.string.dm_arrange_align, true);

        	mObjAlign.addHandler(mHandler, HANDLER_OBJ_ALIGN);
        	mObjAlign.clearSelection();
        	
        	mObjHAlign = (PanelButtonImage) findViewById(R.id.object_Align_03);
            mObjHAlign.initImage( 2, true, R.array.object_Align_03_icons, true);
            mObjHAlign.addHandler( mHandler, HANDLER_OBJ_HALIGN );
            mObjHAlign.setButtonLeft( 6 );
            mObjHAlign.setButtonBg();
            mObjHAlign.clearSelection();
    	}
    }
    
    /**
     * For example, doc type 2 with shape 5 hides align and distribute, while doc type 2 with shape
     * 12 hides order. Doc type 3 with shape 13 hides order, and doc type 1 with shape 14 hides
     * both order and wrapping.
     */
    public void cmdUI() {
    	
    	int uiType = mEbva.getDocType();
	    	
    	if( 1 == uiType ){
    		if ( 12 == mShapeType || 13 == mShapeType || 14 == mShapeType ) {
    			
    			findViewById(R.id.object_order).setVisibility(View.GONE);
    			findViewById(R.id.arrange_textwrapping).setVisibility(View.GONE);
    		}
    	} else if ( 3 == uiType && ( 12 == mShapeType || 13 == mShapeType || 14 == mShapeType ) ) {
    			
    		findViewById(R.id.object_order).setVisibility(View.GONE);
    	} else if ( 2 == uiType ) {
    		
    		if ( 12 != mShapeType && 13 != mShapeType && 14 != mShapeType ){
    			
	    		mObjAlign.setVisibility(View.GONE);
	    		mObjHAlign.setVisibility(View.GONE);
    		} else{
	    		findViewById(R.id.object_order).setVisibility(View.GONE);
    		}
    	}
    	
    	// A multi-object count of 2 disables every distribute button, and a count of 3 enables
    	// them.
    	if( mEbva.getMulticount() >= 3){
    		mObjHAlign.setAllEnable( true );   
    	}else{
    		mObjHAlign.setAllEnable( false );
    	}
    	
    	if( mObjOrder != null)
    		mObjOrder.clearSelection();
    	
    	// A wrap index of 0 matches button 1 in setTextWrap, so it disables order and align the
    	// same way a tap there does. An unknown engine type gives -1, which enables them.
    	int nTextWarp = getTextWrap();
    	
    	if( mTextWarpping != null)
    		mTextWarpping.setSelection( nTextWarp );
    	
    	if( nTextWarp == 0 ){
    		
    		// The visibility check leaves a hidden order group's enabled state unchanged.
    		if( mObjOrder != null && mObjOrder.getVisibility() == VISIBLE )
    			mObjOrder.setAllEnable(false);
    		
    		if( mObjAlign != null )
    			mObjAlign.setAllEnable(false);
    		
    	}else{
    		
    		if( mObjOrder != null && mObjOrder.getVisibility() == VISIBLE )
    			mObjOrder.setAllEnable(true);
    		
    		if( mObjAlign != null )
    			mObjAlign.setAllEnable(true);
    	}
    	
    }    
    
    /**
     * Button 1 sends (94, 7) and button 2 sends (94, 8); any other number sends nothing.
     */
    private void setDistributeAlign( int nIndex ){
    	
		switch( nIndex ){
    	
    		case 1:
    			mCmd.SetMultiObjectAlign(94, 7 );	
    		break; 
    		
        	case 2:
        		mCmd.SetMultiObjectAlign(94, 8 );   
        	break; 
		}
    }
    
    public void setEnabled( int nIndex, boolean bSel ){
   
    	// nIndex is not read, and bSel is applied to every distribute button.
    	mObjHAlign.setAllEnable( bSel );
    }
    
	// maps the engine's wrap type to the button index
	public int getTextWrap() {

		// Starts at -1, so any engine type outside 0 to 4 returns -1. The table is the inverse of
		// setTextWrap: engine 1 gives index 0, which is button 1, and engine 0 gives index 3,
		// which is button 4.
		int temp = -1;
		
		int nType = mEbva.mEvInterface.IGetTextWrapType();
		
		switch(nType)
		{
		case 0:
			temp = 3;
			break;
		case 1:
			temp = 0;
			break;
		case 2:
			temp =  2;
			break;
		case 3:
			temp = 1;
			break;
		case 4:
			temp =  4;
			break;
		default:
			break;
		}
		
		return temp;
	}    
    
	// OBJECT ORDER
    public void setObjectOrder( int type){
    	
    	// Buttons 1 to 4 send 3, 1, 2 and 4 as the second argument. Other numbers send nothing.
    	switch(type){
    		case 1 :
    			mCmd.SetObjPos(91, 3 );
    			break;
    		 	
    		case 2 :
    			mCmd.SetObjPos(91, 1 );
    			break;
    			
    		case 3 :
    			mCmd.SetObjPos(91, 2 );
    			break;
    			
    		case 4 :
    			mCmd.SetObjPos(91, 4 );
    			break;
    	}
    }
    
	// TEXT WRAPPING
    public void setTextWrap( int type){
    	
    	// Button 1 sends engine type 1 and disables order and align. Buttons 2 to 5 send 3, 2, 0
    	// and 4 and enable them again. This handler only receives wrap clicks for doc type 1,
    	// where mObjOrder and mObjAlign are both set.
    	switch(type){
		case 1:
			mCmd.SetTextWrapType(90, 1);
			mObjOrder.setAllEnable(false);
			mObjAlign.setAllEnable(false);
			break;	
			
		case 2:
			mCmd.SetTextWrapType(90, 3);
			mObjOrder.setAllEnable(true);
			mObjAlign.setAllEnable(true);
			break;
			
		case 3:
			mCmd.SetTextWrapType(90, 2);
			mObjOrder.setAllEnable(true);
			mObjAlign.setAllEnable(true);
			break;
			
		case 4:
			mCmd.SetTextWrapType(90, 0);
			mObjOrder.setAllEnable(true);
			mObjAlign.setAllEnable(true);
			break;
			
		case 5:
			mCmd.SetTextWrapType(90, 4);	
			mObjOrder.setAllEnable(true);
			mObjAlign.setAllEnable(true);
			break;
			
    	}
    }
    
	// OBJECT ALIGN
    public void setObjectAlign( int nIndex ){
    	
    	// Buttons 1 to 3 send code 93 and buttons 4 to 6 send code 92. The second argument is
    	// always the button number itself.
    	switch( nIndex ){
    	
    		case 1:
    			mCmd.SetMultiObjectAlign(93, 1 );	
    		break; 
    		
        	case 2:
        		mCmd.SetMultiObjectAlign(93, 2 );	
    		break; 
        	
        	case 3: 
        		mCmd.SetMultiObjectAlign(93, 3 );    
    		break; 
        	
        	case 4: 
        		mCmd.SetMultiObjectAlign(92, 4 );
        		break; 
        		
        	case 5:
        		mCmd.SetMultiObjectAlign(92, 5 );
        		break; 
        		
        	case 6:
        		mCmd.SetMultiObjectAlign(92, 6 );
    		break; 		
    	}
    }

    @Override
    public void onLocaleChanged() {
        // The null checks cover calls before initLayer, and the wrap group, which exists only for
        // doc type 1.
        if(mObjOrder != null)
            mObjOrder.onLocaleChanged();
        
        if(mTextWarpping != null)
            mTextWarpping.onLocaleChanged();
        
        if(mObjAlign != null)
            mObjAlign.onLocaleChanged();
    }
}
