/*
 * Combines a row of preset font-size buttons with a wheel spinner, and keeps the two showing the
 * same size. A size picked in either control is stored in mFontSize, shown again through
 * updateLayer and passed to the EditPanelTextFont listener through setFontSize(1, size).
 * addListener must run before cmdUI or either handler, because it finds both child views and
 * registers the handlers. Doc type 3 uses the slide preset list; every other type uses the
 * document/sheet list.
 */
package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.privenex.office.evengine.E;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.panel.EditPanelTextFont;

public class FontSizeButton extends LinearLayout implements E.EV_DOCTYPE {

	/**
	 * Starting size kept in mFontSize until cmdUI, a handler or updateByWheelButton supplies
	 * another.
	 */
	static final public int DEFAULT_SIZE = 12;
	
	private Context mContext;
	private EditPanelTextFont mListener;
	private int mFontSize;
	/**
	 * Compared only against 3, which picks the slide presets and their index mapping; any other
	 * value uses the document/sheet presets.
	 */
	private int mDocType;
	
	private PanelButtonText mFontSizeButton;
	private WheelButton mFontSpin;
	
	public FontSizeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mFontSize = DEFAULT_SIZE;
		initLayout (context);
	}

	public void initLayout ( Context context ) {
		LayoutInflater in = (LayoutInflater) context.getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
		in.inflate ( R.layout.edit_panel_kit_font_size,  this, true );
	}
	
	private void updateLayer(){
    	updateLayer(mFontSize);
    }
    
	/**
	 * Clears the preset row, then selects a button only when the size matches a preset; the
	 * spinner shows the size in every case. For example, 18 in a document selects no preset but
	 * still shows 18 in the spinner, while 14 in a slide selects index 1.
	 */
	private void updateLayer(int character_size){
		mFontSize = character_size;
		
		mFontSizeButton.clearSelection();
		
		// doc type 3: presentation
		if(mDocType == 3 ){
			
			switch ( mFontSize ) {
			case 12:	mFontSizeButton.setSelection(0);break; 
			case 14: 	mFontSizeButton.setSelection(1);	break; 
			case 20: 	mFontSizeButton.setSelection(2);	break;
			case 24: 	mFontSizeButton.setSelection(3);	break; 
			case 32: 	mFontSizeButton.setSelection(4);	break; 
			case 44: 	mFontSizeButton.setSelection(5);	break;
			
			default: 												break;
			} 
		}else{
			switch ( mFontSize ) {
			case 9: 	mFontSizeButton.setSelection(0); 	break;	
			case 10: 	mFontSizeButton.setSelection(1);	break;
		    case 12: 	mFontSizeButton.setSelection(2);	break;
		    case 14: 	mFontSizeButton.setSelection(3); 	break; 
		    case 16: 	mFontSizeButton.setSelection(4); 	break; 
		    case 20: 	mFontSizeButton.setSelection(5); 	break; 
		    
		    default:
		                                                          	break;
			} 
		}
		mFontSpin.setData(mFontSize, true );
	}
	
	/**
	 * Must be called before cmdUI or any handler runs, since mFontSizeButton and mFontSpin stay
	 * null until the findViewById calls here.
	 */
	public void addListener (EditPanelTextFont listener, int doctype ) {

		mListener = listener;
		mDocType = doctype;
		mFontSizeButton = ( PanelButtonText )findViewById(R.id.fontSizeButton1);
		
		if(doctype == 3 ){
			mFontSizeButton.initLayerTextSizeButton(R.array.fontsize_list_slide);
		}else{
			mFontSizeButton.initLayerTextSizeButton(R.array.fontsize_list_doc_sheet);
		}	
		
		mFontSpin = ( WheelButton )findViewById(R.id.fontSizeSpin);
		mFontSpin.initLayout(mContext, 4, 7);
		mFontSpin.addIntData ( 1, 127, 127, 1, mFontSize, R.string.dm_enter_font_size, true );
		mFontSpin.setTitleVisibility(View.GONE);
				
		// Layer id 1 comes back as msg.what, which the msg.what == 1 check in mFontSizeHandler
		// relies on; the spinner registers with 0.
		mFontSizeButton.addHandler(mFontSizeHandler, 1);
		mFontSpin.addHandler(mSipnHandler, 0);
		
	}
	
	/**
	 * Lets the caller show a size read from the document without notifying the listener.
	 */
	public void cmdUI ( int flag ) {
		updateLayer ( flag );		
	}
	
	/**
	 * Turns a preset click into a size and pushes it to the listener, even when it equals the
	 * current size.
	 */
	Handler mFontSizeHandler = new Handler ( ) {
		public void handleMessage ( Message msg ) {
			if ( mListener != null) {				
				int mSelect = msg.arg1;
				int fontSize = mFontSize;
				
				// arg1 is one higher than the selection index used in updateLayer. In a slide,
				// arg1 4 gives 24, the size at index 3. Any other what or arg1 keeps the current
				// size.
				if(msg.what == 1){
					if(mDocType == 3){
						if ( mSelect == 1 ) 		fontSize = 12;
						else if ( mSelect == 2 ) 	fontSize = 14;
						else if ( mSelect == 3 ) 	fontSize = 20;
						else if ( mSelect == 4 ) 	fontSize = 24;
						else if ( mSelect == 5 ) 	fontSize = 32;
						else if ( mSelect == 6 ) 	fontSize = 44;
					}else{						
						if ( mSelect == 1 ) 		fontSize = 9;
						else if ( mSelect == 2 ) 	fontSize = 10;
						else if ( mSelect == 3 ) 	fontSize = 12;
						else if ( mSelect == 4 ) 	fontSize = 14;
						else if ( mSelect == 5 ) 	fontSize = 16;
						else if ( mSelect == 6 ) 	fontSize = 20;
					}
				}			
							
				updateLayer( fontSize );
				mListener.setFontSize(1, mFontSize);				
			}
		}
	};
	
	
	/**
	 * Ignores the message contents and reads the confirmed value straight from the spinner.
	 */
	Handler mSipnHandler = new Handler ( ) {
		public void handleMessage ( Message msg ) {

			// receives the value confirmed in the wheel button
			int iFontSize = mFontSpin.getIntData ( );

			// Stops a confirmed value equal to the current size from being sent to the listener
			// again.
			if ( mFontSize != iFontSize ) {
				mFontSize = iFontSize;

				updateLayer ( );
		
				mListener.setFontSize(1, mFontSize);				
			}
		}
	};

	/**
	 * Unlike mSipnHandler, sends the size to the listener even when it has not changed.
	 */
	public void updateByWheelButton ( int size ) {
		
		updateLayer ( size );		
		mListener.setFontSize(1, mFontSize);					
	}
	
}
