/*
 * Builds an edit panel of shape grids used to replace the selected shape with another. The
 * constructor picks one of two layouts from the document's extension type and compatibility
 * version, fills the grid views with image adapters, sets their column counts by orientation, and
 * wires shortcut buttons that scroll to each grid. Tapping a grid cell looks up that cell's shape
 * number in the grid's adapter and, when it is nonzero, hands it to the command object as a shape
 * effect. gv_port_array is the shared state: setGridViewArray must fill it before the layout,
 * column and shortcut steps index it.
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

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.SymbolGridView;

import java.util.ArrayList;

public class EditPanelShapeReplace extends EditPanelContentBase implements LocaleChangeListener
{
	private static final int STYLE_NONE = 0;
	/**
	 * Number of shape categories; sizes the grid array through mGridViewNumber and gives the
	 * starting capacity of the shortcut list.
	 */
	private static final int CATEGORY_COUNT = 8;
	private int mStyleNumber = STYLE_NONE;
	/**
	 * 0 selects the eight-category layout and 1 the seven-category one. The shortcut listener
	 * reads it on every click. Document types the constructor's switch does not list keep the
	 * field default of 0.
	 */
	public int mLayoutNum;
	/**
	 * Length of gv_port_array and the bound of every column loop; it stays 8 in both layouts.
	 */
	private int mGridViewNumber = CATEGORY_COUNT;
	/**
	 * Slot order is fixed by setGridViewArray, and both layout methods and the shortcut listener
	 * rely on that order.
	 */
	GridView[] gv_port_array;
	private ArrayList<ImageButton> mShortCut;
	
	public EditPanelShapeReplace(EvBaseViewerActivity ebva, EditPanelCommand cmd)
	{
		super(ebva, cmd, R.layout.panel_edit_shape_replace);
		
		mEbva = ebva;

		// Types 1, 2 and 5 always get layout 1, and 19 and 20 always get layout 0. Type 18 gets
		// layout 0 unless the engine interface exists and reports a compatibility version below
		// 14, in which case it falls back to layout 1.
		int docType = ebva.getDocExtensionType();
		switch(docType)
		{
			case 1:
			case 2:
			case 5:
				mLayoutNum = 1;
				break;
			case 18:
				mLayoutNum = 0;
				EvInterface evInterface = EvInterface.getInterface();
				if(evInterface != null && evInterface.IGetCompatibilityModeVersion() < 14)				
					mLayoutNum = 1;
				break;
			case 19:
			case 20:
				mLayoutNum = 0;
				break;
		}
		
		// Must run before the layout call and setColumns, because both index gv_port_array.
		setGridViewArray();
		
		if( mLayoutNum == 0 )
			settingLayout(gv_port_array);
		else if( mLayoutNum == 1 )
			setting2003Layout(gv_port_array);
	
		setColumns();
		
		// Repeats the setColumns rule: 10 columns in landscape and 6 in any other orientation.
		if(ebva.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{	
			for(int i=0; i<mGridViewNumber; i++)
				gv_port_array[i].setNumColumns(10);
		}
		else
		{
			for(int i=0; i<mGridViewNumber; i++)
				gv_port_array[i].setNumColumns(6);			
		}	
		
		// Runs after mLayoutNum is final, because setShortCut hides a button only when the layout
		// is 1.
		setShortCut();

		// Registers the first shortcut button and the grids from basic through action as subtitles
		// of the scroll view. The rectangle grid itself is not passed here.
		mEditScrollView.addSubTitle(findViewById(R.id.showcut_02));
		mEditScrollView.addSubTitle(findViewById(R.id.grid_shape_basic));
		mEditScrollView.addSubTitle(findViewById(R.id.grid_shape_arrow));
		mEditScrollView.addSubTitle(findViewById(R.id.grid_shape_formulra));
		mEditScrollView.addSubTitle(findViewById(R.id.grid_shape_flow));
		mEditScrollView.addSubTitle(findViewById(R.id.grid_shape_banner));
		mEditScrollView.addSubTitle(findViewById(R.id.grid_shape_explanation));
		mEditScrollView.addSubTitle(findViewById(R.id.grid_shape_action));
	}
	
	/**
	 * Gives every grid in gv_port_array 10 columns in landscape and 6 otherwise. It indexes all
	 * mGridViewNumber slots, so setGridViewArray must have run first.
	 */
	public void setColumns()
	{
		if(mEbva.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{	
			for(int i=0; i<mGridViewNumber; i++)
				gv_port_array[i].setNumColumns(10);
		}
		else
		{
			for(int i=0; i<mGridViewNumber; i++)
				gv_port_array[i].setNumColumns(6);
		}		
	}
	
	/**
	 * Returns the field itself, so changes a caller makes to the array show up in this panel.
	 */
	public GridView[] getGridViewArray()
	{
		return gv_port_array;
	}

	
	/**
	 * Collects the eight shortcut buttons in order, showcut_02 through showcut_09, and attaches
	 * the shared click listener to each one. The loop calls setOnClickListener on every entry with
	 * no null check, so each id must resolve to an ImageButton in the panel layout.
	 */
	private void setShortCut(){
		mShortCut = new ArrayList<ImageButton>(CATEGORY_COUNT);
		mShortCut.add((ImageButton)findViewById(R.id.showcut_02));
		mShortCut.add((ImageButton)findViewById(R.id.showcut_03));
		mShortCut.add((ImageButton)findViewById(R.id.showcut_04));
		mShortCut.add((ImageButton)findViewById(R.id.showcut_05));
		mShortCut.add((ImageButton)findViewById(R.id.showcut_06));
		mShortCut.add((ImageButton)findViewById(R.id.showcut_07));
		mShortCut.add((ImageButton)findViewById(R.id.showcut_08));
		mShortCut.add((ImageButton)findViewById(R.id.showcut_09));
		
		// Layout 1 has no formula grid, so its shortcut is hidden. The button still gets the
		// listener below, but a GONE view is not shown and cannot be tapped.
		if(mLayoutNum == 1)
		{
			View v = findViewById(R.id.showcut_05);
			if( v != null )
				v.setVisibility(View.GONE);
		}
		
		for(int i=0; i<mShortCut.size(); i++)
			mShortCut.get(i).setOnClickListener(mShortCutClick);	
	}
	
	/**
	 * Each shortcut id scrolls the panel to one grid by a fixed index. Layout 1 has no case for
	 * the hidden showcut_05 button, and its later shortcuts map one index lower, to 3 through 6,
	 * matching setting2003Layout. Ids that are not listed fall through to default and
	 * do nothing.
	 */
	View.OnClickListener mShortCutClick = new View.OnClickListener()
	{
		// Branches on mLayoutNum at click time rather than at construction, so the mapping always
		// matches the current field value.
		public void onClick(View v)
		{
			int nID = v.getId();
			
			if(mLayoutNum == 0)
			{
				switch(nID)
				{
				case R.id.showcut_02:
					mEditScrollView.scrollToView(gv_port_array[0]);
					break;
				case R.id.showcut_03:
					mEditScrollView.scrollToView(gv_port_array[1]);
					break;
				case R.id.showcut_04:
					mEditScrollView.scrollToView(gv_port_array[2]);
					break;
				case R.id.showcut_05:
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
			else if(mLayoutNum == 1)
			{
				switch(nID)
				{
				case R.id.showcut_02:
					mEditScrollView.scrollToView(gv_port_array[0]);
					break;
				case R.id.showcut_03:
					mEditScrollView.scrollToView(gv_port_array[1]);
					break;
				case R.id.showcut_04:
					mEditScrollView.scrollToView(gv_port_array[2]);
					break;
				case R.id.showcut_06:
					mEditScrollView.scrollToView(gv_port_array[3]);
					break;
				case R.id.showcut_07:
					mEditScrollView.scrollToView(gv_port_array[4]);
					break;
				case R.id.showcut_08:
					mEditScrollView.scrollToView(gv_port_array[5]);
					break;
				case R.id.showcut_09:
					mEditScrollView.scrollToView(gv_port_array[6]);
					break;
				default:
					break;
				}
			}

		}
	};
	
	/**
	 * On a UI refresh, puts the panel's scroll view back at its top-left corner.
	 */
	@Override
	public void cmdUI(){
		mEditScrollView.scrollTo(0, 0);
	}
		
	/**
	 * Allocates a new array of mGridViewNumber slots and fills all eight in a fixed category
	 * order. Each view is cast to SymbolGridView, so each id must name one of those or be absent.
	 */
	private void setGridViewArray()
	{
		gv_port_array = new GridView[mGridViewNumber];
		gv_port_array[0] = (SymbolGridView)findViewById(R.id.grid_shape_rectangle);
		gv_port_array[1] = (SymbolGridView)findViewById(R.id.grid_shape_basic);
		gv_port_array[2] = (SymbolGridView)findViewById(R.id.grid_shape_arrow);		
		gv_port_array[3] = (SymbolGridView)findViewById(R.id.grid_shape_formulra);
		gv_port_array[4] = (SymbolGridView)findViewById(R.id.grid_shape_flow);
		gv_port_array[5] = (SymbolGridView)findViewById(R.id.grid_shape_banner);
		gv_port_array[6] = (SymbolGridView)findViewById(R.id.grid_shape_explanation);
		gv_port_array[7] = (SymbolGridView)findViewById(R.id.grid_shape_action);
	}
		
	/**
	 * Pairs a TypedArray of cell images with an int array of shape numbers; one position indexes
	 * both. The cell count comes from the image array.
	 */
	class SymbolGridAdapter extends BaseAdapter
	{		
		private Context mContext 		  	= null;   
		private LayoutInflater mInflater;
		private TypedArray mImage;
		private int mShapeType;
		private int[] mShapeID;
		public static final int TYPE_NONE 	      = 0;
		public static final int TYPE_CHART_TYPE   = 1;
		public static final int TYPE_CHART_STYLE  = 2;

		public SymbolGridAdapter(Context context, int aAdapterType, TypedArray aImage, int[] shapeID)
		{
			mContext  = context;
			mInflater = LayoutInflater.from(mContext);
			mShapeType= aAdapterType;
			mImage    = aImage;
			mShapeID  = shapeID;
		}
	
		@Override
		public int getCount() {
			// The number of cells equals the number of image entries, not the length of mShapeID.
			return mImage.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns the image resource id, or 0 when that entry has none.
			return mImage.getResourceId(position, 0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Bounds-checked lookup that returns 0 outside the shape array. For example, with 5 shape
		 * numbers, position 5 gives 0. The click listeners treat 0 as "do nothing", so an image
		 * without a matching shape number is never applied.
		 */
		public int getShapeID(int position)
		{
			if(position >= 0 && position < mShapeID.length)
				return mShapeID[position];
			else
				return 0;
		}
		
		/**
		 * Returns whatever aAdapterType was. Both layout methods pass the image array's resource
		 * id in that slot.
		 */
		public int getShapeType()
		{
			return mShapeType;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			SymbolGridHolder holder;

			// A new cell view is inflated only when no view is offered for reuse, and its holder
			// is cached in the view's tag. Recycled views get their holder back from that tag.
			if (convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.symbol_grid_item, null);
				holder = new SymbolGridHolder();
				holder.mFrame       = (FrameLayout)convertView.findViewById(R.id.symbol_frame);
				holder.mSymbolImage = (ImageView)convertView.findViewById(R.id.symbol_image);
				// Indexes mShapeID directly, so mShapeID needs an entry for every position
				// getCount reports. The value is stored only when a cell is first inflated.
				holder.nShapeNumber = mShapeID[position];
				convertView.setTag(holder);
			}
			
			else 
			{
				holder = (SymbolGridHolder)convertView.getTag();
			}
			
			holder.mSymbolImage.setScaleType(ImageView.ScaleType.FIT_XY);
			// The image is bound on every call, outside the inflate branch, so a recycled cell
			// shows the picture for its new position.
			holder.mSymbolImage.setImageResource(mImage.getResourceId(position, 0));
			
			return convertView;
		}
		
	}
	
	/**
	 * Adapter over a character list: the count and the items come from mData. getView creates or
	 * reuses a cell and sets its scale type, but does not bind an image.
	 */
	class RecentGridAdapter extends BaseAdapter{
		public static final int TYPE_NONE         = 0;
		public static final int TYPE_CHART_TYPE   = 1;
		public static final int TYPE_CHART_STYLE  = 2;
		
		private Context          mContext = null;
		private int				 mAdapterType;
		private ArrayList<Character> mData;
		private ArrayList<Integer> mResData;
		private LayoutInflater   mInflater;
		
		public RecentGridAdapter(Context context, int aAdapterType, ArrayList<Character> aData, ArrayList<Integer> aResData){
			mContext     = context;
			mInflater    = LayoutInflater.from(mContext);
			mAdapterType = aAdapterType;
			mData        = aData;   
			mResData     = aResData;
		}

		@Override
		public int getCount() {
			return mData.size();
		}
	
		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;

			if (convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.symbol_grid_item, null);
				holder = new ViewHolder();
				holder.mFrame       = (FrameLayout)convertView.findViewById(R.id.symbol_frame);
				holder.mSymbolImage = (ImageView)convertView.findViewById(R.id.symbol_image);
				convertView.setTag(holder);
			}
			
			else 
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.mSymbolImage.setScaleType(ImageView.ScaleType.FIT_XY);
			
			return convertView;
		}
		
		public class ViewHolder{
			FrameLayout mFrame;       // 선택 이미지 배경
			ImageView   mSymbolImage; // 특수문자 이미지
			int         mData;        // 문자 code
			int         mResData;	 // resource id
		}
		
	}
	
	/**
	 * Per-cell view cache that SymbolGridAdapter stores in a cell view's tag.
	 */
	public class SymbolGridHolder
	{
		FrameLayout mFrame;       // 선택 이미지 배경
		ImageView   mSymbolImage; // 도형 이미지
		int         nShapeNumber; //Shape 번호
	}
	
	/**
	 * Loads eight pairs of image and shape-number arrays. It builds one adapter per category and
	 * assigns each adapter to the grid slot that setGridViewArray gave that category. One click
	 * listener is shared by all eight grids.
	 */
	public void settingLayout( GridView[] visibleView )
	{		
		TypedArray rectangleImage = getResources().obtainTypedArray(R.array.shape_rectangle);
		int [] rectangleArray = getResources().getIntArray(R.array.shape_rectangle_value);
		
		TypedArray basicImage = getResources().obtainTypedArray(R.array.shape_basic_no_textbox);
		int [] basicArray = getResources().getIntArray(R.array.shape_basic_value_no_textbox);
				
		TypedArray arrowImage = getResources().obtainTypedArray(R.array.shape_arrow);
		int [] arrowArray = getResources().getIntArray(R.array.shape_arrow_value);
		
		TypedArray formulaImage = getResources().obtainTypedArray(R.array.shape_formula);
		int [] formulaArray = getResources().getIntArray(R.array.shape_formula_value);
		
		TypedArray flowImage = getResources().obtainTypedArray(R.array.shape_flow);
		int [] flowArray = getResources().getIntArray(R.array.shape_flow_value);
		
		TypedArray bannerImage = getResources().obtainTypedArray(R.array.shape_banner);
		int [] bannerArray = getResources().getIntArray(R.array.shape_banner_value);
		
		TypedArray explanationImage = getResources().obtainTypedArray(R.array.shape_explanation);
		int [] explanationArray = getResources().getIntArray(R.array.shape_explanation_value);
		
		TypedArray actionImage = getResources().obtainTypedArray(R.array.shape_action);
		int [] actionArray = getResources().getIntArray(R.array.shape_action_value);
		
	
		SymbolGridAdapter RectangleAdapter = new SymbolGridAdapter(this.getContext(), R.array.shape_rectangle, rectangleImage, rectangleArray);
		SymbolGridAdapter BasicAdapter = new SymbolGridAdapter(this.getContext(), R.array.shape_basic_no_textbox, basicImage, basicArray);
		SymbolGridAdapter ArrowAdapter = new SymbolGridAdapter(this.getContext(), R.array.shape_arrow, arrowImage, arrowArray);
		SymbolGridAdapter FormulaAdapter = new SymbolGridAdapter(this.getContext(), R.array.shape_formula, formulaImage, formulaArray);
		SymbolGridAdapter FlowAdapter = new SymbolGridAdapter(this.getContext(), R.array.shape_flow, flowImage, flowArray);
		SymbolGridAdapter BannerAdapter = new SymbolGridAdapter(this.getContext(), R.array.shape_banner, bannerImage, bannerArray);
		SymbolGridAdapter ExplanationAdapter = new SymbolGridAdapter(this.getContext(), R.array.shape_explanation, explanationImage, explanationArray);
		SymbolGridAdapter ActionAdapter = new SymbolGridAdapter(this.getContext(), R.array.shape_action, actionImage, actionArray);
				
		visibleView[0].setAdapter(RectangleAdapter);
		visibleView[1].setAdapter(BasicAdapter);
		visibleView[2].setAdapter(ArrowAdapter);		
		visibleView[3].setAdapter(FormulaAdapter);
	    visibleView[4].setAdapter(FlowAdapter);
		visibleView[5].setAdapter(BannerAdapter);
		visibleView[6].setAdapter(ExplanationAdapter);
		visibleView[7].setAdapter(ActionAdapter);
		
		// Reads the adapter from the grid that was clicked, so a single listener works for every
		// category.
		AdapterView.OnItemClickListener click = new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				SymbolGridAdapter adapter = (SymbolGridAdapter)parent.getAdapter();
			    int nShapeID = adapter.getShapeID(position);
			    
			    // A shape number of 0 means the position was out of range or the entry was 0, and
			    // no replacement is made.
			    if(nShapeID != 0){
			    	replaceShape(nShapeID);
			    }
			}
		};

		visibleView[0].setOnItemClickListener(click);
		visibleView[1].setOnItemClickListener(click);
		visibleView[2].setOnItemClickListener(click);		
		visibleView[3].setOnItemClickListener(click);
		visibleView[4].setOnItemClickListener(click);
		visibleView[5].setOnItemClickListener(click);
		visibleView[6].setOnItemClickListener(click);
		visibleView[7].setOnItemClickListener(click);			
	}
	
	/**
	 * The seven-category variant without a formula grid. Adapters from flow onward move down one
	 * slot: flow goes to slot 3 and action to slot 6, matching the layout-1 shortcut mapping. The
	 * eighth grid in the array gets no adapter here.
	 */
	public void setting2003Layout( GridView[] visibleView )
	{		
		TypedArray rectangleImage = getResources().obtainTypedArray(R.array.shape_rectangle_2003);
		int [] rectangleArray = getResources().getIntArray(R.array.shape_rectangle_value_2003);
		
		TypedArray basicImage = getResources().obtainTypedArray(R.array.shape_basic_2003_no_textbox);
		int [] basicArray = getResources().getIntArray(R.array.shape_basic_value_2003_no_textbox);
				
		TypedArray arrowImage = getResources().obtainTypedArray(R.array.shape_arrow_2003);
		int [] arrowArray = getResources().getIntArray(R.array.shape_arrow_value_2003);
		
		TypedArray flowImage = getResources().obtainTypedArray(R.array.shape_flow_2003);
		int [] flowArray = getResources().getIntArray(R.array.shape_flow_value_2003);
		
		TypedArray bannerImage = getResources().obtainTypedArray(R.array.shape_banner_2003);
		int [] bannerArray = getResources().getIntArray(R.array.shape_banner_value_2003);
		
		TypedArray explanationImage = getResources().obtainTypedArray(R.array.shape_explanation_2003);
		int [] explanationArray = getResources().getIntArray(R.array.shape_explanation_value_2003);
		
		TypedArray actionImage = getResources().obtainTypedArray(R.array.shape_action_2003);
		int [] actionArray = getResources().getIntArray(R.array.shape_action_value_2003);
		
	
		SymbolGridAdapter RectangleAdapter = new SymbolGridAdapter(this.getContext(), R.array.shape_rectangle_2003, rectangleImage, rectangleArray);
		SymbolGridAdapter BasicAdapter = new SymbolGridAdapter(this.getContext(), R.array.shape_basic_2003_no_textbox, basicImage, basicArray);
		SymbolGridAdapter ArrowAdapter = new SymbolGridAdapter(this.getContext(), R.array.shape_arrow_2003, arrowImage, arrowArray);
		SymbolGridAdapter FlowAdapter = new SymbolGridAdapter(this.getContext(), R.array.shape_flow_2003, flowImage, flowArray);
		SymbolGridAdapter BannerAdapter = new SymbolGridAdapter(this.getContext(), R.array.shape_banner_2003, bannerImage, bannerArray);
		SymbolGridAdapter ExplanationAdapter = new SymbolGridAdapter(this.getContext(), R.array.shape_explanation_2003, explanationImage, explanationArray);
		SymbolGridAdapter ActionAdapter = new SymbolGridAdapter(this.getContext(), R.array.shape_action_2003, actionImage, actionArray);
				
		visibleView[0].setAdapter(RectangleAdapter);
		visibleView[1].setAdapter(BasicAdapter);
		visibleView[2].setAdapter(ArrowAdapter);		
	    visibleView[3].setAdapter(FlowAdapter);
		visibleView[4].setAdapter(BannerAdapter);
		visibleView[5].setAdapter(ExplanationAdapter);
		visibleView[6].setAdapter(ActionAdapter);
				
		// Same behaviour as the listener in settingLayout: it finds the shape number through the
		// clicked grid's adapter and ignores 0.
		AdapterView.OnItemClickListener click = new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				SymbolGridAdapter adapter = (SymbolGridAdapter)parent.getAdapter();
			    int nShapeID = adapter.getShapeID(position);
			    
			    if(nShapeID != 0){
			    	replaceShape(nShapeID);
			    }
			}
		};

		visibleView[0].setOnItemClickListener(click);
		visibleView[1].setOnItemClickListener(click);
		visibleView[2].setOnItemClickListener(click);		
		visibleView[3].setOnItemClickListener(click);
		visibleView[4].setOnItemClickListener(click);
		visibleView[5].setOnItemClickListener(click);
		visibleView[6].setOnItemClickListener(click);
		visibleView[7].setOnItemClickListener(click);
		
		// Hides the eighth separator line in this seven-category layout.
		findViewById(R.id.separate_line_08).setVisibility(GONE);

	}
	
	/**
	 * Forwards the chosen shape number as the second argument of the command's shape effect,
	 * always with a third argument of 0.
	 */
	private void replaceShape(int nShapeNumber){
		// 113: autoshape object type
		mCmd.SetShapeEffect(113, nShapeNumber, 0);
	}
	
	
}
