/*
 * Builds an editing panel that lists insertable shapes in category grids, inserts the tapped shape
 * through the activity's EvInterface, and keeps a short most-recent-first list of used shapes
 * stored as a string preference. The constructor picks one of two grid layouts from the document
 * extension type and, for one type, the compatibility version. It then fills each GridView with a
 * SymbolGridAdapter built from paired image and shape-id resource arrays, and loads the recent
 * list. Every tap, from a grid or a recent button, goes through insertShape, which records the
 * shape in the recent list, rewrites the preference and sends the insert with the current shape or
 * line style. The recent list is two parallel lists, shape ids as chars and drawable ids, changed
 * in step. The drawable ids are derived from the shape id by getRedId or get2003RedId, which read
 * the grid adapters, so the adapters must exist before the recent list is read.
 */
package com.privenex.polarisoffice5.panel;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.SymbolGridView;

import java.util.ArrayList;

public class EditPanelInsertShape extends EditPanelContentBase implements LocaleChangeListener {
	/**
	 * Matches the six recent buttons wired in setRecentLayer; the recent click handler reads
	 * indices 0 to 5 only.
	 */
	private static final int RECENT_MAX = 6;
	private static final int STYLE_NONE = 0;
	
	/**
	 * Style value used when no style has been picked; initStyle and onLineStyleChange fall back to
	 * it for the shape style.
	 */
	public static final int DEFAULT_SHAPE_STYLE =50;
	/**
	 * Last shape id passed to insertShape; it is read before being replaced, so message 55 carries
	 * the previous shape id.
	 */
	private int mShapeNumber  = 0;
	/**
	 * Style sent with non-line shapes, while mLineStyleNumber is sent with shape ids 101 to 112;
	 * both change only through the style listener and initStyle.
	 */
	private int mShapeStyleNumber = DEFAULT_SHAPE_STYLE;
	private int mLineStyleNumber  = DEFAULT_SHAPE_STYLE;
	
	private LinearLayout mRecentLayer;
	
	private ArrayList<ImageButton>	m_RecentButton;	
	
    /**
     * Grids in category order, in the slots filled by setGridViewArray; in the 2003 layout
     * setting2003Layout nulls slot 8, and setColumns reads only the first mGridViewNumber entries.
     */
    GridView[] gv_port_array;
	private ArrayList<ImageButton>			mShortCut;

	/**
	 * Number of usable entries in gv_port_array: 9 while setGridViewArray allocates the array,
	 * then 8 for the 2003 layout so loops skip the nulled last slot.
	 */
	private int mGridViewNumber = 9;
	
	/**
	 * 0 selects the nine-grid layout and 1 the eight-grid 2003 layout; a document type not listed
	 * in the constructor's switch keeps the field default of 0.
	 */
	private int m_nLayoutNum;
	
	private static final int CATEGORY_COUNT = 9;	

    /**
     * True only when the activity's getDocType returns 3; it selects the _ppt rather than _word
     * basic-shape arrays and the preference slot of the recent list.
     */
    boolean m_bVerticalTextBoxExist = false;
    
	/**
	 * Kept as fields because getRedId and get2003RedId read each adapter's array resource id to
	 * find recent-button images; which category each holds depends on the layout, and mAdapter9 is
	 * null in the 2003 layout.
	 */
	SymbolGridAdapter mAdapter1 = null;
	SymbolGridAdapter mAdapter2 = null;
	SymbolGridAdapter mAdapter3 = null;
	SymbolGridAdapter mAdapter4 = null;
	SymbolGridAdapter mAdapter5 = null;
	SymbolGridAdapter mAdapter6 = null;
	SymbolGridAdapter mAdapter7 = null;
	SymbolGridAdapter mAdapter8 = null;
	SymbolGridAdapter mAdapter9 = null;
		
	/**
	 * Callback through which other code changes the style numbers; a shape style change sets both
	 * styles to the same value, while a line style change resets the shape style to
	 * DEFAULT_SHAPE_STYLE.
	 */
	interface OnStyleChangeListener {
		public void onShapeStyleChange(int DefaultShapeStype);
		public void onLineStyleChange(int DefaultLineStyle);
	}
	private OnStyleChangeListener mOnStyleChangeListener = null;

	/**
	 * Parallel lists, most recent first: m_Recent holds shape ids narrowed to char, m_RecentRedId
	 * the drawable for the entry at the same index. Every add or remove is done on both so indices
	 * stay aligned.
	 */
	private ArrayList<Character>	m_Recent;	
	private ArrayList<Integer>		m_RecentRedId;
	
	@SuppressWarnings("deprecation")
	public EditPanelInsertShape(EvBaseViewerActivity ebva, EditPanelCommand cmd){
		super(ebva, cmd, R.layout.panel_edit_insert_shape);
		
		super.setAncherText(R.id.anchor_insert_shape_recent, R.id.anchor_insert_shape, 0, 0, 0);
		super.setAncherTextRes(R.string.dm_shape_used, R.string.dm_shape, 0, 0, 0);

		mEbva = ebva;
				
		// Picks the grid layout. For extension type 18 it also depends on the compatibility
		// version, and if getInterface returns null the default layout stays.
		int docType = ebva.getDocExtensionType();
		switch(docType){
			case 1:
			case 2:
			case 5:
				m_nLayoutNum = 1;
				break;			
			case 18:
				m_nLayoutNum = 0;
				EvInterface mEvInterface	= EvInterface.getInterface();
	        	if( mEvInterface != null )
	        	{
		        		int iVersion = mEvInterface.IGetCompatibilityModeVersion();
		                if(  iVersion < 14)			// older compatibility mode uses the 2003 layout
		                	m_nLayoutNum = 1;
	        	}
				break;
			case 19:
			case 20:
				m_nLayoutNum = 0;
				break;
		}

		if( mEbva.getDocType() == 3)
        	m_bVerticalTextBoxExist = true;
        else
        	m_bVerticalTextBoxExist = false;

        // The capacity is only an initial size; the lists are not bounded by it.
        m_Recent 	 	= new ArrayList<Character>(RECENT_MAX);
        m_RecentRedId 	= new ArrayList<Integer>(RECENT_MAX);
		
		// Order matters: setRecentLayer finds mRecentLayer, which readRecent hides when nothing is
		// stored, and setGridViewArray must fill gv_port_array before the layout methods attach
		// adapters to it.
		setRecentLayer();
		setGridViewArray();
		
		// The adapters created by either layout method must exist before readRecent, because
		// getRedId and get2003RedId dereference them to resolve recent icons.
		if( m_nLayoutNum == 0 )
		{
			settingLayout(gv_port_array, m_bVerticalTextBoxExist);
			mGridViewNumber = 9;
		}
		else if( m_nLayoutNum == 1 )
		{
			setting2003Layout(gv_port_array, m_bVerticalTextBoxExist);
	        mGridViewNumber = 8;
		}
		
		readRecent();							//Preference에서 실제 Recetn Data Add
		setRecentGrid();
		// Runs after the layout so mGridViewNumber already reflects it and the nulled ninth grid
		// of the 2003 layout is skipped.
		setColumns();
		setShortCut();
		
		mOnStyleChangeListener = new OnStyleChangeListener() {
			
			@Override
			public void onShapeStyleChange(int DefaultShapeStype) {
				mShapeStyleNumber = DefaultShapeStype;
				mLineStyleNumber = DefaultShapeStype;
			}

			@Override
			public void onLineStyleChange(int DefaultLineStyle) {
				// Picking a line style puts the shape style back to the default, so a later
				// non-line shape is inserted with DEFAULT_SHAPE_STYLE.
				mShapeStyleNumber = DEFAULT_SHAPE_STYLE;
				mLineStyleNumber = DefaultLineStyle;
			}
		};
		
		// Registers the recent anchor and the grid views as subtitles of the scroll view.
		mEditScrollView.addSubTitle(this.findViewById(R.id.anchor_insert_shape_recent));
		mEditScrollView.addSubTitle(this.findViewById(R.id.grid_shape_line));
		mEditScrollView.addSubTitle(this.findViewById(R.id.grid_shape_rectangle));
		mEditScrollView.addSubTitle(this.findViewById(R.id.grid_shape_basic));
		mEditScrollView.addSubTitle(this.findViewById(R.id.grid_shape_arrow));
		mEditScrollView.addSubTitle(this.findViewById(R.id.grid_shape_formulra));
		mEditScrollView.addSubTitle(this.findViewById(R.id.grid_shape_flow));
		mEditScrollView.addSubTitle(this.findViewById(R.id.grid_shape_banner));
		mEditScrollView.addSubTitle(this.findViewById(R.id.grid_shape_action));
	}
	
	/**
	 * Sets the grid column count by orientation.
	 */
	public void setColumns() 
	{
		// Landscape gets 10 columns, any other orientation 6; only the first mGridViewNumber grids
		// are touched, so the null ninth slot of the 2003 layout is never dereferenced.
		if ( mEbva.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
	        for(int nIndex=0;nIndex<mGridViewNumber;nIndex++){
	        	gv_port_array[nIndex].setNumColumns(10);
	        }
		} else {
	        for(int nIndex=0;nIndex<mGridViewNumber;nIndex++){
	        	gv_port_array[nIndex].setNumColumns(6);
	        }
		}
		
	}

	/**
	 * Returns the field array itself, so callers see the nulled slot in the 2003 layout.
	 */
	public GridView[] getGridViewArray(){
		return gv_port_array;
	}
	
	public OnStyleChangeListener getStyleChangeListener(){
		return mOnStyleChangeListener;
	}
	
	
	/**
	 * Hides the recent row until updataRecentLayer finds entries, and wires all six buttons to
	 * mRecentClick, which picks the entry by button id.
	 */
	private void setRecentLayer(){
		mRecentLayer = (LinearLayout) this.findViewById(R.id.recent_layer);
		mRecentLayer.setVisibility(View.GONE);
		
		m_RecentButton	= new ArrayList<ImageButton>(6);
		m_RecentButton.add((ImageButton) this.findViewById(R.id.recent_01));
		m_RecentButton.add((ImageButton) this.findViewById(R.id.recent_02));
		m_RecentButton.add((ImageButton) this.findViewById(R.id.recent_03));
		m_RecentButton.add((ImageButton) this.findViewById(R.id.recent_04));
		m_RecentButton.add((ImageButton) this.findViewById(R.id.recent_05));
		m_RecentButton.add((ImageButton) this.findViewById(R.id.recent_06));		
		
		for(int i=0;i<m_RecentButton.size();i++){
			m_RecentButton.get(i).setOnClickListener(mRecentClick);			
		}
	}
	
	/**
	 * Shortcut buttons scroll to a grid. In the 2003 layout showcut_05 is hidden because there is
	 * one grid fewer, and mShortCutClick maps the buttons after it onto shifted indices.
	 */
	private void setShortCut(){
		mShortCut = new ArrayList<ImageButton>(9);
		mShortCut.add((ImageButton) this.findViewById(R.id.showcut_01));
		mShortCut.add((ImageButton) this.findViewById(R.id.showcut_02));
		mShortCut.add((ImageButton) this.findViewById(R.id.showcut_03));
		mShortCut.add((ImageButton) this.findViewById(R.id.showcut_04));
		mShortCut.add((ImageButton) this.findViewById(R.id.showcut_05));
		mShortCut.add((ImageButton) this.findViewById(R.id.showcut_06));
		mShortCut.add((ImageButton) this.findViewById(R.id.showcut_07));
		mShortCut.add((ImageButton) this.findViewById(R.id.showcut_08));
		mShortCut.add((ImageButton) this.findViewById(R.id.showcut_09));
		
		if(m_nLayoutNum == 1){
			View view_05 = (View) this.findViewById(R.id.showcut_05);
			if(view_05 != null)
				view_05.setVisibility(View.GONE);
		}
		for(int i=0;i<mShortCut.size();i++){
			mShortCut.get(i).setOnClickListener(mShortCutClick);
		}		
	}
	
	private void setRecentGrid(){}
	
	/**
	 * Allocated while mGridViewNumber still holds its initial 9, so all nine slots exist in both
	 * layouts; setting2003Layout later clears slot 8.
	 */
	private void setGridViewArray(){
		gv_port_array = new GridView[mGridViewNumber];
		gv_port_array[0] = (SymbolGridView) this.findViewById(R.id.grid_shape_line);
        gv_port_array[1] = (SymbolGridView) this.findViewById(R.id.grid_shape_rectangle);
        gv_port_array[2] = (SymbolGridView) this.findViewById(R.id.grid_shape_basic);
        gv_port_array[3] = (SymbolGridView) this.findViewById(R.id.grid_shape_arrow);
        gv_port_array[4] = (SymbolGridView) this.findViewById(R.id.grid_shape_formulra);
        gv_port_array[5] = (SymbolGridView) this.findViewById(R.id.grid_shape_flow);
        gv_port_array[6] = (SymbolGridView) this.findViewById(R.id.grid_shape_banner);
        gv_port_array[7] = (SymbolGridView) this.findViewById(R.id.grid_shape_explanation);
        gv_port_array[8] = (SymbolGridView) this.findViewById(R.id.grid_shape_action);
	}
	
	/**
	 * Fills the nine shape grids of the default layout.
	 * @param visibleView
	 */
	public void settingLayout(GridView[] visibleView, boolean isVerticalTextBoxExist)
	{
		TypedArray TA_imageArr1 = null;
		int[]  nArrShapeID1 = null;	
		TypedArray TA_imageArr2 = null;
		int[]  nArrShapeID2 = null;	
		TypedArray TA_imageArr3 = null;
		int[]  nArrShapeID3 = null;	
		TypedArray TA_imageArr4 = null;
		int[]  nArrShapeID4 = null;
		TypedArray TA_imageArr5 = null;
		int[]  nArrShapeID5 = null;
		TypedArray TA_imageArr6 = null;
		int[]  nArrShapeID6 = null;
		TypedArray TA_imageArr7 = null;
		int[]  nArrShapeID7 = null;
		TypedArray TA_imageArr8 = null;
		int[]  nArrShapeID8 = null;
		TypedArray TA_imageArr9 = null;
		int[]  nArrShapeID9 = null;
	
		// Holds the resource id of whichever basic-shape image array is chosen, so adapter 3's
		// getShapeType names the same array that getRedId reads back.
		int nLoop = 0;
		
		// Each grid pairs an image TypedArray with an int array of shape ids at the same
		// positions: position n shows image n and inserts id n.
		TA_imageArr1 = getResources().obtainTypedArray(R.array.shape_line); 		
		nArrShapeID1 = getResources().getIntArray(R.array.shape_line_value);  
		
		TA_imageArr2 = getResources().obtainTypedArray(R.array.shape_rectangle); 	    			
		nArrShapeID2 = getResources().getIntArray(R.array.shape_rectangle_value);  		

		if( isVerticalTextBoxExist )
		{
			TA_imageArr3 = getResources().obtainTypedArray(R.array.shape_basic_ppt); 	    		
			nArrShapeID3 = getResources().getIntArray(R.array.shape_basic_value_ppt);  
			nLoop =  R.array.shape_basic_ppt;
		}
		else
		{
			TA_imageArr3 = getResources().obtainTypedArray(R.array.shape_basic_word); 	    				
			nArrShapeID3 = getResources().getIntArray(R.array.shape_basic_value_word);  
			nLoop =  R.array.shape_basic_word;
		}
		
		TA_imageArr4 = getResources().obtainTypedArray(R.array.shape_arrow); 	    		
		nArrShapeID4 = getResources().getIntArray(R.array.shape_arrow_value);  
		
		TA_imageArr5 = getResources().obtainTypedArray(R.array.shape_formula); 	    					
		nArrShapeID5 = getResources().getIntArray(R.array.shape_formula_value);  
		
		TA_imageArr6 = getResources().obtainTypedArray(R.array.shape_flow); 	    				
		nArrShapeID6 = getResources().getIntArray(R.array.shape_flow_value);  		
		
		TA_imageArr7 = getResources().obtainTypedArray(R.array.shape_banner); 	    			
		nArrShapeID7 = getResources().getIntArray(R.array.shape_banner_value);  		
		
		TA_imageArr8 = getResources().obtainTypedArray(R.array.shape_explanation); 	    					
		nArrShapeID8 = getResources().getIntArray(R.array.shape_explanation_value);  		
		
		TA_imageArr9 = getResources().obtainTypedArray(R.array.shape_action); 
		nArrShapeID9 = getResources().getIntArray(R.array.shape_action_value);  
				
		// The second argument is the image array resource id, later read back by getRedId to
		// obtain a fresh TypedArray of the same images.
		mAdapter1 = new SymbolGridAdapter(getContext(), R.array.shape_line, TA_imageArr1, nArrShapeID1);				
		mAdapter2 = new SymbolGridAdapter(getContext(), R.array.shape_rectangle, TA_imageArr2, nArrShapeID2);				
		mAdapter3 = new SymbolGridAdapter(getContext(), nLoop, TA_imageArr3, nArrShapeID3);		
		mAdapter4 = new SymbolGridAdapter(getContext(), R.array.shape_arrow, TA_imageArr4, nArrShapeID4);		
		mAdapter5 = new SymbolGridAdapter(getContext(), R.array.shape_formula, TA_imageArr5, nArrShapeID5);		
		mAdapter6 = new SymbolGridAdapter(getContext(), R.array.shape_flow, TA_imageArr6, nArrShapeID6);		
		mAdapter7 = new SymbolGridAdapter(getContext(), R.array.shape_banner, TA_imageArr7, nArrShapeID7);		
		mAdapter8 = new SymbolGridAdapter(getContext(), R.array.shape_explanation, TA_imageArr8, nArrShapeID8);		
		mAdapter9 = new SymbolGridAdapter(getContext(), R.array.shape_action, TA_imageArr9, nArrShapeID9);		

		visibleView[0].setAdapter(mAdapter1);			
		visibleView[1].setAdapter(mAdapter2);			
		visibleView[2].setAdapter(mAdapter3);			
		visibleView[3].setAdapter(mAdapter4);			
		visibleView[4].setAdapter(mAdapter5);			
		visibleView[5].setAdapter(mAdapter6);			
		visibleView[6].setAdapter(mAdapter7);			
		visibleView[7].setAdapter(mAdapter8);			
		visibleView[8].setAdapter(mAdapter9);			
		
		// One listener serves every grid: the tapped grid's own adapter maps the position to a
		// shape id, and 0, which getShapeID returns for a position past the id array, means
		// nothing is inserted.
		AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SymbolGridAdapter adapter = (SymbolGridAdapter)parent.getAdapter();
				int nShapeID = adapter.getShapeID(position);
				if(nShapeID != 0)
					insertShape(nShapeID);
			}	
		};
		
		visibleView[0].setOnItemClickListener(clickListener);
		visibleView[1].setOnItemClickListener(clickListener);
		visibleView[2].setOnItemClickListener(clickListener);
		visibleView[3].setOnItemClickListener(clickListener);
		visibleView[4].setOnItemClickListener(clickListener);
		visibleView[5].setOnItemClickListener(clickListener);
		visibleView[6].setOnItemClickListener(clickListener);
		visibleView[7].setOnItemClickListener(clickListener);
		visibleView[8].setOnItemClickListener(clickListener);
	}		
	
	
	/**
	 * Fills the eight shape grids of the 2003 layout; the ninth grid is dropped.
	 */
	public void setting2003Layout(GridView[] visibleView, boolean isVerticalTextBoxExist)
	{
		TypedArray TA_imageArr1 = null;
		int[]  nArrShapeID1 = null;	
		TypedArray TA_imageArr2 = null;
		int[]  nArrShapeID2 = null;	
		TypedArray TA_imageArr3 = null;
		int[]  nArrShapeID3 = null;	
		TypedArray TA_imageArr4 = null;
		int[]  nArrShapeID4 = null;
		TypedArray TA_imageArr5 = null;
		int[]  nArrShapeID5 = null;
		TypedArray TA_imageArr6 = null;
		int[]  nArrShapeID6 = null;
		TypedArray TA_imageArr7 = null;
		int[]  nArrShapeID7 = null;
		TypedArray TA_imageArr8 = null;
		int[]  nArrShapeID8 = null;
			
		int nLoop = 0;
		
		// The 2003 layout has no formula category, so flow, banner, explanation and action move up
		// one slot; get2003RedId follows this by sending category 6 to mAdapter5 and so on. The
		// line ids reuse shape_line_value with the _2003 images.
		TA_imageArr1 = getResources().obtainTypedArray(R.array.shape_line_2003); 		
		nArrShapeID1 = getResources().getIntArray(R.array.shape_line_value);  
		
		TA_imageArr2 = getResources().obtainTypedArray(R.array.shape_rectangle_2003); 	    								
		nArrShapeID2 = getResources().getIntArray(R.array.shape_rectangle_value_2003);  

		if( isVerticalTextBoxExist )
		{
			TA_imageArr3 = getResources().obtainTypedArray(R.array.shape_basic_2003_ppt); 	    			
			nArrShapeID3 = getResources().getIntArray(R.array.shape_basic_value_2003_ppt);
			nLoop = R.array.shape_basic_2003_ppt;
		}
		else
		{
			TA_imageArr3 = getResources().obtainTypedArray(R.array.shape_basic_2003_word); 	    	
			nArrShapeID3 = getResources().getIntArray(R.array.shape_basic_value_2003_word);   
			nLoop = R.array.shape_basic_2003_word;
		}
		
		TA_imageArr4 = getResources().obtainTypedArray(R.array.shape_arrow_2003); 	    			
		nArrShapeID4 = getResources().getIntArray(R.array.shape_arrow_value_2003);  
		
		TA_imageArr5 = getResources().obtainTypedArray(R.array.shape_flow_2003); 	    	
		nArrShapeID5 = getResources().getIntArray(R.array.shape_flow_value_2003);  		
		
		TA_imageArr6 = getResources().obtainTypedArray(R.array.shape_banner_2003); 	    	
		nArrShapeID6 = getResources().getIntArray(R.array.shape_banner_value_2003);  		
		
		TA_imageArr7 = getResources().obtainTypedArray(R.array.shape_explanation_2003); 	    				
		nArrShapeID7 = getResources().getIntArray(R.array.shape_explanation_value_2003);  		
		
		TA_imageArr8 = getResources().obtainTypedArray(R.array.shape_action_2003); 
		nArrShapeID8 = getResources().getIntArray(R.array.shape_action_value_2003);  
				
		mAdapter1 = new SymbolGridAdapter(getContext(), R.array.shape_line_2003, TA_imageArr1, nArrShapeID1);				
		mAdapter2 = new SymbolGridAdapter(getContext(), R.array.shape_rectangle_2003, TA_imageArr2, nArrShapeID2);				
		mAdapter3 = new SymbolGridAdapter(getContext(), nLoop, TA_imageArr3, nArrShapeID3);
		mAdapter4 = new SymbolGridAdapter(getContext(), R.array.shape_arrow_2003, TA_imageArr4, nArrShapeID4);
		mAdapter5 = new SymbolGridAdapter(getContext(), R.array.shape_flow_2003, TA_imageArr5, nArrShapeID5);
		mAdapter6 = new SymbolGridAdapter(getContext(), R.array.shape_banner_2003, TA_imageArr6, nArrShapeID6);
		mAdapter7 = new SymbolGridAdapter(getContext(), R.array.shape_explanation_2003, TA_imageArr7, nArrShapeID7);
		mAdapter8 = new SymbolGridAdapter(getContext(), R.array.shape_action_2003, TA_imageArr8, nArrShapeID8);
		// Cleared so getRedId's category 9 case sees null and returns 0.
		mAdapter9 = null;
	
		visibleView[0].setAdapter(mAdapter1);			
		visibleView[1].setAdapter(mAdapter2);			
		visibleView[2].setAdapter(mAdapter3);			
		visibleView[3].setAdapter(mAdapter4);			
		visibleView[4].setAdapter(mAdapter5);			
		visibleView[5].setAdapter(mAdapter6);			
		visibleView[6].setAdapter(mAdapter7);			
		visibleView[7].setAdapter(mAdapter8);			
		// Since gv_port_array is passed in, this clears slot 8 of the field itself; setColumns and
		// mShortCutClick stay within indices 0 to 7 for this layout.
		visibleView[8] = null;			
		
		AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SymbolGridAdapter adapter = (SymbolGridAdapter)parent.getAdapter();
				int nShapeID = adapter.getShapeID(position);
				if(nShapeID != 0)
					insertShape(nShapeID);
			}	
		};
		
		visibleView[0].setOnItemClickListener(clickListener);
		visibleView[1].setOnItemClickListener(clickListener);
		visibleView[2].setOnItemClickListener(clickListener);
		visibleView[3].setOnItemClickListener(clickListener);
		visibleView[4].setOnItemClickListener(clickListener);
		visibleView[5].setOnItemClickListener(clickListener);
		visibleView[6].setOnItemClickListener(clickListener);
		visibleView[7].setOnItemClickListener(clickListener);
		// Only this layout hides separate_line_08.
		this.findViewById(R.id.separate_line_08).setVisibility(View.GONE);
	}	
	
	/**
	 * Button n inserts the recent entry at index n-1 only if the list is that long, e.g. recent_03
	 * needs at least three entries; the char widens back to the int shape id.
	 */
	View.OnClickListener mRecentClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.recent_01:
				if ( m_Recent.size() > 0 )
					insertShape(m_Recent.get(0));
				break;
			case R.id.recent_02:
				if ( m_Recent.size() > 1 )
					insertShape(m_Recent.get(1));
				break;
			case R.id.recent_03:
				if ( m_Recent.size() > 2 )
					insertShape(m_Recent.get(2));
				break;
			case R.id.recent_04:
				if ( m_Recent.size() > 3 )
					insertShape(m_Recent.get(3));
				break;
			case R.id.recent_05:
				if ( m_Recent.size() > 4 )
					insertShape(m_Recent.get(4));
				break;
			case R.id.recent_06:
				if ( m_Recent.size() > 5 )
					insertShape(m_Recent.get(5));
				break;
			}
		}
	};	
	
	
	/**
	 * In the default layout showcut_0n scrolls to grid n-1. In the 2003 layout showcut_05 is
	 * hidden and has no case, so showcut_06 to showcut_09 reach grids 4 to 7, e.g. showcut_06
	 * reaches the flow grid that setting2003Layout put at index 4.
	 */
	View.OnClickListener mShortCutClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			int i = v.getId();
			
			if(m_nLayoutNum == 0){
				switch(i){
				case R.id.showcut_01:
					mEditScrollView.scrollToView(gv_port_array[0]);
					break;
				case R.id.showcut_02:
					mEditScrollView.scrollToView(gv_port_array[1]);
					break;
				case R.id.showcut_03:
					mEditScrollView.scrollToView(gv_port_array[2]);
					break;
				case R.id.showcut_04:
					mEditScrollView.scrollToView(gv_port_array[3]);
					break;
				case R.id.showcut_05:
					mEditScrollView.scrollToView(gv_port_array[4]);
					break;
				case R.id.showcut_06:
					mEditScrollView.scrollToView(gv_port_array[5]);
					break;
				case R.id.showcut_07:
					mEditScrollView.scrollToView(gv_port_array[6]);
					break;
				case R.id.showcut_08:
					mEditScrollView.scrollToView(gv_port_array[7]);
					break;
				case R.id.showcut_09:
					mEditScrollView.scrollToView(gv_port_array[8]);
					break;
				default:
					break;			
				}
			}else if(m_nLayoutNum == 1){
				switch(i){
				case R.id.showcut_01:
					mEditScrollView.scrollToView(gv_port_array[0]);
					break;
				case R.id.showcut_02:
					mEditScrollView.scrollToView(gv_port_array[1]);
					break;
				case R.id.showcut_03:
					mEditScrollView.scrollToView(gv_port_array[2]);
					break;
				case R.id.showcut_04:
					mEditScrollView.scrollToView(gv_port_array[3]);
					break;
				case R.id.showcut_06:
					mEditScrollView.scrollToView(gv_port_array[4]);
					break;
				case R.id.showcut_07:
					mEditScrollView.scrollToView(gv_port_array[5]);
					break;
				case R.id.showcut_08:
					mEditScrollView.scrollToView(gv_port_array[6]);
					break;
				case R.id.showcut_09:
					mEditScrollView.scrollToView(gv_port_array[7]);
					break;
				default:
					break;			
				}
			}

		}
	};
	
	/**
	 * Called from grid taps and recent buttons. It first records the shape in the recent list,
	 * which also rewrites the preference, then sends message 55 with the previous shape id and
	 * style before mShapeNumber is updated.
	 */
	private void insertShape(int nShapeNumber) {
		insertRecent((char) nShapeNumber);
		mEbva.ActivityMsgProc( 55, mShapeNumber, mShapeStyleNumber, 0, 0, null);

		mShapeNumber = nShapeNumber;
	
		// shape ids 101..112 are line shapes and use the line style
		if ( nShapeNumber >= 101 && nShapeNumber <= 112 ) {
			
			// Ids 110, 111 and 112 also show a short toast before the insert.
			if ( nShapeNumber == 110 ||
				 nShapeNumber == 111 ||
				 nShapeNumber == 112 )
			{
				Toast ts = null;
				if ( nShapeNumber == 110 ) {
					ts = 	Toast.makeText(mEbva, R.string.dm_shape_insert_curve ,Toast.LENGTH_SHORT);
				}
				else if( nShapeNumber == 111 ) {
					ts = 	Toast.makeText(mEbva, R.string.dm_shape_insert_freestyle ,Toast.LENGTH_SHORT);
				}
				else if( nShapeNumber == 112 ) {
					ts = 	Toast.makeText(mEbva, R.string.dm_shape_insert_freecurve ,Toast.LENGTH_SHORT);
				}								
				
				if ( ts != null )
					ts.show();
			}
		
			// The line style is used here; message 57 then repeats the new shape id and style to
			// the activity.
			mEbva.mEvInterface.IInsertShapeStyle(nShapeNumber, mLineStyleNumber);
			mEbva.ActivityMsgProc( 57, nShapeNumber, mLineStyleNumber, 0, 0, null);
		} else {
			// For 1001 and 1002 an action bar event, 116 or 117, is raised before the same insert
			// call.
			if ( nShapeNumber == 1001 || nShapeNumber == 1002) {
				int ActionBarEvent;
				if ( nShapeNumber == 1001 ) 
					ActionBarEvent = 116;
				else 
					ActionBarEvent = 117;
				mEbva.OnActionBarEvent(ActionBarEvent);
			}
			mEbva.mEvInterface.IInsertShapeStyle(nShapeNumber, mShapeStyleNumber);
			mEbva.ActivityMsgProc( 57, nShapeNumber, mShapeStyleNumber, 0, 0, null);
		}
	}
	
	/**
	 * Resolves the drawable for a recent entry in the 2003 layout by search. The hundreds digit
	 * picks the category and its shape-id array; the id is searched linearly and the image at the
	 * found index of the adapter's array is returned. Example: 410 gives category 4, searches
	 * shape_arrow_value_2003, and a match at index i returns image i of mAdapter4's array. No
	 * match, or a category without a case, returns 0.
	 */
	private int get2003RedId(int nImage, boolean bInsert){

		TypedArray TA_tmp = null;
		int[] nAppShapeId = null;
		int nRedId = 0;
		int nImgIndex = 0;
		int category = nImage / 100;

		if(5 == category && 9 == category)
			nImage += 100;
		
		switch(category){
		case 1:
			TA_tmp = getResources().obtainTypedArray(mAdapter1.getShapeType());
			nAppShapeId = getResources().getIntArray(R.array.shape_line_value);
			break;
		case 2:				
			TA_tmp = getResources().obtainTypedArray(mAdapter2.getShapeType());
			nAppShapeId = getResources().getIntArray(R.array.shape_rectangle_value_2003);
			break;
		case 3:
			TA_tmp = getResources().obtainTypedArray(mAdapter3.getShapeType());
			if(m_bVerticalTextBoxExist) {
				nAppShapeId = getResources().getIntArray(R.array.shape_basic_value_2003_ppt);
			} else {
				nAppShapeId = getResources().getIntArray(R.array.shape_basic_value_2003_word);
			}
			break;
		case 4:
			TA_tmp = getResources().obtainTypedArray(mAdapter4.getShapeType());
			nAppShapeId = getResources().getIntArray(R.array.shape_arrow_value_2003);
			break;
		// Categories shift here because the 2003 layout has no formula grid: category 6 reads
		// mAdapter5, 7 reads mAdapter6, up to 9 reading mAdapter8.
		case 6:
			TA_tmp = getResources().obtainTypedArray(mAdapter5.getShapeType());
			nAppShapeId = getResources().getIntArray(R.array.shape_flow_value_2003);
			break;
		case 7:
			TA_tmp = getResources().obtainTypedArray(mAdapter6.getShapeType());
			nAppShapeId = getResources().getIntArray(R.array.shape_banner_value_2003);
			break;
		case 8:
			TA_tmp = getResources().obtainTypedArray(mAdapter7.getShapeType());
			nAppShapeId = getResources().getIntArray(R.array.shape_explanation_value_2003);
			break;			

		case 9:
			TA_tmp = getResources().obtainTypedArray(mAdapter8.getShapeType());
			nAppShapeId = getResources().getIntArray(R.array.shape_action_value_2003);
			break;
		}
		
		if(TA_tmp != null){
			// Starting at the array length marks not found; the image is read only if a match
			// lowered the index.
			nImgIndex = nAppShapeId.length;
			for(int i=0;i<nAppShapeId.length; i++){
				if(nImage == nAppShapeId[i]) {
					nImgIndex = i;
					break;
				}
			}
			
			if(nImgIndex < nAppShapeId.length)
				nRedId = TA_tmp.getResourceId(nImgIndex, 0);
				
			// This TypedArray was obtained only for this lookup, unlike the ones held by the
			// adapters.
			TA_tmp.recycle();
			TA_tmp = null;
		}
	
		return nRedId;
	}	
	
	/**
	 * Resolves the drawable for a recent entry in the default layout by position, not search: the
	 * hundreds digit picks the adapter and the remainder minus 1 is the index into its image
	 * array. Ids 301 to 399 first shift by 1, or by 2 when m_bVerticalTextBoxExist, so they land
	 * one or two images later in the basic array; 1001 and 1002 map to 301 and 302.
	 */
	private int getRedId(int nImage){
    	
		TypedArray TA_tmp = null;
    	int nRedId = 0;
    	int device;
    	
    	if(nImage == 1001)
    		nImage = 301;
    	else if(nImage == 1002)
    		nImage = 302;
    	else if(nImage > 300 && nImage < 400){
       		if(m_bVerticalTextBoxExist)
       			nImage += 2;
       		else
       			nImage += 1;
    	}
    	
		// Example: 305 without the flag becomes 306, so device is 3 and the index is 306 - 300 - 1
		// = 5, image 5 of mAdapter3's array; with the flag it becomes 307 and index 6. 1001
		// becomes 301, device 3, index 0.
		device = nImage / 100;
		nImage -= (device * 100);
		nImage -= 1; // shape ids start at 1, image arrays at 0

    	switch(device){
    	case 1:
    		TA_tmp = getResources().obtainTypedArray(mAdapter1.getShapeType());
			break;
    	case 2:
    		TA_tmp = getResources().obtainTypedArray(mAdapter2.getShapeType());
			break;
    	case 3:
    		TA_tmp = getResources().obtainTypedArray(mAdapter3.getShapeType());
			break;
    	case 4:
    		TA_tmp = getResources().obtainTypedArray(mAdapter4.getShapeType());
			break;
    	case 5:
    		TA_tmp = getResources().obtainTypedArray(mAdapter5.getShapeType());
			break;
    	case 6:
    		TA_tmp = getResources().obtainTypedArray(mAdapter6.getShapeType());
			break;
    	case 7:
    		TA_tmp = getResources().obtainTypedArray(mAdapter7.getShapeType());
			break;
    	case 8:
    		TA_tmp = getResources().obtainTypedArray(mAdapter8.getShapeType());
			break;    	    		
    	// mAdapter9 is null in the 2003 layout, so category 9 then yields 0.
    	case 9:
    		if(mAdapter9 != null)
    			TA_tmp = getResources().obtainTypedArray(mAdapter9.getShapeType());
    		break;
    	}
    	
    	if(TA_tmp != null){
    		// The default 0 is returned when the entry holds no resource.
    		nRedId = TA_tmp.getResourceId(nImage, 0);
    		TA_tmp.recycle();
    		TA_tmp = null;
    	}
	
    	return nRedId;
	}
	
    /**
     * Adapter for one category grid: item count and images come from the TypedArray, shape ids
     * from the parallel int array, and mShapeType keeps the array resource id so the recent-icon
     * lookups can obtain the same images again.
     */
    class SymbolGridAdapter extends BaseAdapter {
    	//chart type
    	public static final int TYPE_NONE = 0;
    	public static final int TYPE_CHART_TYPE = 1;
    	public static final int TYPE_CHART_STYLE = 2;
    	
    	private LayoutInflater mInflater;
    	private Context mContext = null;
    	
    	private int mShapeType;
    	private TypedArray mImage;
    	private int[] mShapeID;
    	
    	public SymbolGridAdapter(Context context, int aAdapterType, TypedArray aImage, int[] shapeID) {
    		mContext = context;
    		mInflater = LayoutInflater.from(mContext);
    		mShapeType = aAdapterType;
    		mImage = aImage;
    		mShapeID = shapeID;
    	}

		
		/**
		 * Counts images, not ids; if the id array is shorter, the extra cells still show but
		 * getShapeID returns 0 for them.
		 */
		public int getCount() {
			return mImage.length();
		}

		
		public Object getItem(int position) {
			return mImage.getResourceId(position, 0);
		}

		
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Bounds-checked so a position outside the id array gives 0, which the click listeners
		 * treat as no shape.
		 */
		public int getShapeID(int position){
			int rtnValue = 0;
			if(position >= 0 && position < mShapeID.length)
				rtnValue = mShapeID[position];
			return rtnValue;
		}
		
		
		public int getShapeType() {
			return mShapeType;
		}

		
		/**
		 * A cell is inflated and bound only when convertView is null; a passed-in convertView is
		 * returned as it is, without rebinding its image.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			SymbolGridHolder holder = null;
			
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.symbol_grid_item, null);
				holder = new SymbolGridHolder();
				holder.mFrame = (FrameLayout)convertView.findViewById(R.id.symbol_frame);
				holder.mSymbolImage = (ImageView)convertView.findViewById(R.id.symbol_image);
				
				if(position < mShapeID.length)
					holder.nShapeNumber = mShapeID[position];
				
				holder.mSymbolImage.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.mSymbolImage.setImageResource(mImage.getResourceId(position, 0));
				
				convertView.setTag(holder);	
			}
			return convertView;
		}	    		
    }
    	
	/**
	 * Per-cell holder stored as the view tag; nShapeNumber is filled only when the position is
	 * inside the id array.
	 */
	public class SymbolGridHolder {
		FrameLayout mFrame;
		ImageView mSymbolImage;
		
		int nShapeNumber;
	}
    
	@Override
	public void cmdUI() 
	{
		// Both lists are cleared first so readRecent does not append to old entries. The row is
		// refreshed only when a stored string exists, since readRecent already hides it otherwise,
		// and the scroll view returns to the top.
		m_Recent.clear();	
		m_RecentRedId.clear();
		if(readRecent()){
			updataRecentLayer();
		}
		mEditScrollView.scrollTo(0, 0);	
	}
	
	public int getCurrentSelectedShapeID() {
		return this.mShapeNumber;
	}

	public int getCurrentSelectedShapeStyleID() {
		return this.mShapeStyleNumber;
	}
	
	public int getCurrentSelectedLineStyleID() {
		return this.mLineStyleNumber;
	}
	
	/**
	 * Resets both styles to DEFAULT_SHAPE_STYLE; the chosen shape id is kept.
	 */
	public void initStyle() {
		mShapeStyleNumber = DEFAULT_SHAPE_STYLE;
		mLineStyleNumber = DEFAULT_SHAPE_STYLE;
	}
	
	/**
	 * Loads the recently used shapes from the preferences.
	 */
	public boolean readRecent(){
			
		String strKey = null;
		boolean result = false;
		
		// Each pair of m_bVerticalTextBoxExist and layout has its own slot, 210 to 213, so a
		// stored list is read back only under the layout whose icon lookup it was written for.
		if(m_bVerticalTextBoxExist){
			if(m_nLayoutNum == 0)
				strKey = RuntimeConfig.getInstance().getStringPreference(mEbva, 210, null );
			else
				strKey = RuntimeConfig.getInstance().getStringPreference(mEbva, 211, null );
		}else{
			if(m_nLayoutNum == 0)
				strKey = RuntimeConfig.getInstance().getStringPreference(mEbva, 212, null );
			else
				strKey = RuntimeConfig.getInstance().getStringPreference(mEbva, 213, null );
		}
	
		CMLog.d("EditPanelInsertShape", "storage : " + strKey);
		// Each char is one shape id; 0x3e9 and 0x3ea, that is 1001 and 1002, get fixed drawables,
		// the rest go through the layout's lookup. A stored empty string adds nothing but still
		// returns true, and cmdUI's updataRecentLayer then hides the row.
		if(strKey != null){
			for(int i=0;i<strKey.length();i++){
				CMLog.d("EditPanelInsertShape", "m_RecentAdd : " + strKey.charAt(i));
				char data = strKey.charAt(i);
				m_Recent.add(data);
				if(m_nLayoutNum == 0){						//default layout
					if(0x3e9 == data){	
						m_RecentRedId.add(R.drawable.ico_shape_basic_text01);
					}else if(0x3ea == data){	
						m_RecentRedId.add(R.drawable.ico_shape_basic_text02);
					}else{
						m_RecentRedId.add(getRedId(data));
					}
				}else{										//2003layout
					if(0x3e9 == data){	
						m_RecentRedId.add(R.drawable.ico_shape_basic_text01);
					}else if(0x3ea == data){	
						m_RecentRedId.add(R.drawable.ico_shape_basic_text02);
					}else{
						m_RecentRedId.add(get2003RedId(data, false));
					}					
				}	
			}
			result = true;
		}
		else
		{
			// No stored value: the row stays hidden and false tells cmdUI to skip the refresh.
			mRecentLayer.setVisibility(View.GONE);
		}
		return result ;
	}
	
	
	/**
	 * Stores the recently used shapes as one character per shape.
	 */
	public void writeRecent()
	{
		// One char per entry in list order, e.g. ids 205 and 101 give a two-char string whose
		// chars have those code values.
		String strKey	= "";
		
		// An empty list returns before writing, so the stored value is left as it was.
		if(m_Recent.size() == 0)
			return;
		
		for(int i =0;i<m_Recent.size();i++){
			strKey += m_Recent.get(i);
		}
		
		if(m_bVerticalTextBoxExist){
			if(m_nLayoutNum == 0)
				RuntimeConfig.getInstance().setStringPreference(mEbva, 210, strKey );
			else
				RuntimeConfig.getInstance().setStringPreference(mEbva, 211, strKey );			
		}
		else{
			if(m_nLayoutNum == 0)
				RuntimeConfig.getInstance().setStringPreference(mEbva, 212, strKey );
			else
				RuntimeConfig.getInstance().setStringPreference(mEbva, 213, strKey );
		}
	}
	
	
	/**
	 * @param data
	 */
	public boolean insertRecent(char data){
		
		// Moves data to the front of both lists. Once the list holds RECENT_MAX+1 entries, the
		// entry at index 5 is removed first.
		if(m_Recent.size()>=RECENT_MAX+1){
			m_Recent.remove(5);
			m_RecentRedId.remove(5);
		}
		// An id already present is removed from its old place, so it moves to the front instead of
		// repeating: [205, 101, 410] with 101 inserted gives [101, 205, 410].
		if(m_Recent.contains(data)){
			int idx = m_Recent.indexOf(data);
			m_Recent.remove(idx);
			m_RecentRedId.remove(idx);			
		}
		
		m_Recent.add(0, data);
		
		// The icon is computed with the same layout-specific lookup as readRecent, at index 0 to
		// stay aligned with m_Recent.
		if(m_nLayoutNum == 0){	
			if(0x3e9 == data){	
				m_RecentRedId.add(0, R.drawable.ico_shape_basic_text01);
			}else if(0x3ea == data){	
				m_RecentRedId.add(0, R.drawable.ico_shape_basic_text02);
			}else{
				m_RecentRedId.add(0, getRedId(data));
			}
		}else{	
			if(0x3e9 == data){	
				m_RecentRedId.add(0, R.drawable.ico_shape_basic_text01);
			}else if(0x3ea == data){	
				m_RecentRedId.add(0, R.drawable.ico_shape_basic_text02);
			}else{
				m_RecentRedId.add(0, get2003RedId(data, true));
			}
		}
		
		// The row is refreshed before the preference is written; the method returns true in every
		// case.
		updataRecentLayer();
		writeRecent();
				
		return true;
	}
	
	
	/**
	 * Shows the row when any entry exists. Each button with an entry at its index gets that
	 * entry's drawable and becomes visible; buttons at indices past the list are left in their
	 * current state.
	 */
	public void updataRecentLayer(){	
		if(m_Recent.size() == 0)
			mRecentLayer.setVisibility(View.GONE);
		else
			mRecentLayer.setVisibility(View.VISIBLE);
			
		for(int i=0;i<m_RecentButton.size();i++){
			if(i < m_RecentRedId.size()){
				m_RecentButton.get(i).setVisibility(View.VISIBLE);
				m_RecentButton.get(i).setImageResource(m_RecentRedId.get(i));
			}
		}		
	}
	
	/**
	 * Grid adapter over a recent char list and its parallel drawable list: count and items come
	 * from the char list, and getView inflates the symbol cell and sets its scale type only when
	 * convertView is null, without setting an image.
	 */
	class RecentGridAdapter extends BaseAdapter {
    	//chart type
    	public static final int TYPE_NONE = 0;
    	public static final int TYPE_CHART_TYPE = 1;
    	public static final int TYPE_CHART_STYLE = 2;
    	
    	private LayoutInflater mInflater;
    	private Context mContext = null;
    	
    	private int mAdapterType;
    	private ArrayList<Character> mData;
    	private ArrayList<Integer> mResData;
    	
    	public RecentGridAdapter(Context context, int aAdapterType, ArrayList<Character> aData, ArrayList<Integer> ResData) {
    		mContext = context;
    		mInflater = LayoutInflater.from(mContext);
    		mAdapterType = aAdapterType;
    		mData = aData;
    		mResData = ResData;
    	}

		
		public int getCount() { 
			return mData.size();	
		}

		public Object getItem(int position) {
			return mData.get(position);
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.symbol_grid_item, null);
				holder = new ViewHolder();
				holder.mFrame = (FrameLayout)convertView.findViewById(R.id.symbol_frame);
				holder.mSymbolImage = (ImageView)convertView.findViewById(R.id.symbol_image);
				holder.mSymbolImage.setScaleType(ImageView.ScaleType.FIT_XY);
				
				convertView.setTag(holder);	
			}
			
			return convertView;
		}
		
		/**
		 * Cell holder stored as the view tag; getView fills only the frame and image fields.
		 */
		public class ViewHolder {
			FrameLayout mFrame;
			ImageView mSymbolImage;
			int mData;
			int mResData;
		}
    }	
}
