/*
 * One node of the bookmark tree: a title, an expand icon, an indicator and a child-list container
 * filled once, on the first Expand, from the engine's children of this bookmark. Each child is
 * built by createNodeView with this node's layout and activity and attached with a left indent.
 * nextItem and prevItem walk the visible tree for key navigation, using selectChild as a cursor
 * into this node's children and climbing to the enclosing node four view levels up.
 * PDFBookmarkActivity drives them and falls back to top-level rows when they return null.
 */
package com.privenex.polarisoffice5.viewer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;

public class PDFBookmarkTreeNodeView extends TreeNodeView {

	public static View focuseView 	= null;
	public static View touchView 	= null;

	/**
	 * One listener per node serves both clicks and touches on its icon and indicator.
	 */
	private PDFBookmarkNodeViewEventListener m_olistener = new PDFBookmarkNodeViewEventListener();
	
	public PDFBookmarkTreeNodeView(Context context) {
		super( context );
	}

	public PDFBookmarkTreeNodeView(Context context, AttributeSet attrs) {
		super( context, attrs);


		setChildListViews( (LinearLayout)findViewById( R.id.tree_item_childlist ) );
	}
	
	public PDFBookmarkNodeViewEventListener getListener()	{	return	m_olistener;											}
	
	/**
	 * Returns null when resid is 0. The tags on the title, icon and indicator let the shared
	 * listener find this node, and the closed icon is set only when the node has children.
	 */
	public static PDFBookmarkTreeNodeView createNodeView( Context context, int resid, EV.PDF_BOOKMARK_LIST_ITEM node, Activity a_Activity ) {
		if( resid != 0 ) {
			
			PDFBookmarkTreeNodeView	v = (PDFBookmarkTreeNodeView)View.inflate( context, resid, null );
			TextView 				txt = (TextView)v.findViewById( R.id.toc_item_title );
			ImageView 				btn = (ImageView)v.findViewById( R.id.expand_icon );

			v.setItemView( txt );
			v.setExpandImg( btn );
			v.setData( node );
			btn.setTag( v );
			txt.setTag( v );
			v.findViewById( R.id.toc_item_indicator ).setTag( v );
			txt.setText( node.szTitle );
			if( v.hasChild() )
				btn.setImageResource( v.getCloseNodeIcon() );
			v.findViewById( R.id.toc_item_indicator ).setOnClickListener	( v.getListener() );
			v.findViewById( R.id.toc_item_indicator ).setOnTouchListener	( v.getListener() );
			btn.setOnClickListener								( v.getListener() );
			btn.setOnTouchListener								( v.getListener() );

			v.setActivity( a_Activity );
			return	v;
		}
		
		return	null;
	}
	

	/**
	 * The icon and m_bExpanded change only when child views exist, so collapsing a never-expanded
	 * node leaves its state as it was.
	 */
	@Override
	public void  Collapse()
	{
		if( getChildListViews() == null )
		{
			setChildListViews( (LinearLayout)findViewById( R.id.tree_item_childlist ) );
			getChildListViews().setVisibility( View.GONE );
		}

        getChildListViews().setVisibility( View.INVISIBLE );
        getChildListViews().setVisibility( View.GONE );
        if( getChildListViews().getChildCount() > 0 )
        {
			getExpandImg().setImageResource( getCloseNodeIcon() );
			m_bExpanded = false;
        }
	}

	/**
	 * For example, the 19.5 dip child indent at density 1.5 is 29.25, which the int cast in Expand
	 * truncates to 29 px.
	 */
	public float dipToPx(float dips) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, getResources().getDisplayMetrics());
	}

	/**
	 * Does nothing unless the bookmark reports HasKids. Child views are built only on the first
	 * call, and later calls just show them again.
	 */
	@Override
	public void Expand() {
		if( getChildListViews() == null )
		{
			setChildListViews( (LinearLayout)findViewById( R.id.tree_item_childlist ) );
	        getChildListViews().setVisibility( View.GONE ); 
		}
		if( getData().HasKids )
		{
			// Every child row spans the parent's width and is indented 19.5 dip on the left.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins( (int)dipToPx(19.5f), 0, 0, 0 );
			if( getChildListViews().getChildCount() <= 0 )							//기본 1회만 만들어, 내용을 표시.
			{
				int nCount = EvInterface.getInterface().IGetPDFBookmarkCount(getData().item);
				EV.PDF_BOOKMARK_LIST_ITEM sub = EvInterface.getInterface().EV().getPdfBookmarkListItem();
				// The loop fetches items 0 to nCount-2, and the last item (nCount-1) is fetched
				// separately below. When nCount is 0 that separate call is skipped.
				for( int i = 0; i < nCount - 1; i++) {									//리스트 갯수 -1회
					EvInterface.getInterface().IGetPDFBookmarkList(getData().item, i, sub);
					if(sub != null){
						TreeNodeView childview = createNodeView( getContext(), getLayoutId(), sub, getActivity() );
						Attach( childview, param );
					}
				}
				if( nCount > 0 ) {
					EvInterface.getInterface().IGetPDFBookmarkList(getData().item, nCount - 1, sub);
					if(sub != null){
						TreeNodeView childview = createNodeView( getContext(), getLayoutId(), sub, getActivity() );					//1개 처리해서 보여주자.
						Attach( childview, param );
					}
				}
			}
			// A bookmark flagged HasKids that yields no children stays collapsed with the closed
			// icon.
			if( getChildListViews().getChildCount() > 0 )								//리스트 갯수가 있는 경우에만 접혀있는 것을 펼쳐준다.
			{
				getChildListViews().setVisibility( View.VISIBLE );
		        m_bExpanded = true;
				getExpandImg().setImageResource( getOpenNodeIcon() );
			}
		}


	}

	@Override
	protected int getCloseNodeIcon() {	return	R.drawable.toc_btn_closed;	}
	@Override
	protected int getOpenNodeIcon() {	return	R.drawable.toc_btn_opened;	}
	@Override
	protected int getNormalNodeIcon() {	return	R.drawable.toc_ico_text;	}
	@Override
	protected int	getLayoutId() {	return R.layout.toc_tree_node_view;	} 

	
	/**
	 * When expanded, the cursor advances and that child is returned. Past the last child,
	 * getChildAt gives null, the cursor resets to -1 and the enclosing node continues. For
	 * example, with 2 children and selectChild 1, the cursor becomes 2, getChildAt(2) is null, and
	 * the parent's nextItem is asked. A collapsed nested node defers straight to its parent, and a
	 * collapsed top-level node returns null.
	 */
	protected PDFBookmarkTreeNodeView nextItem()
	{
		PDFBookmarkTreeNodeView	ret = null;
		if( m_bExpanded == true )
		{
			selectChild++;
			ret	= (PDFBookmarkTreeNodeView)getChildListViews().getChildAt( selectChild );
			if( selectChild >= getChildListViews().getChildCount() )
				selectChild = -1;
			
			if( ret == null && getParent().getParent().getParent().getParent().getClass().getName().equals( PDFBookmarkTreeNodeView.class.getName() ) )
				ret			= ((PDFBookmarkTreeNodeView)getParent().getParent().getParent().getParent()).nextItem();
		}
		else
		{
			if( getParent().getParent().getParent().getParent().getClass().getName().equals( PDFBookmarkTreeNodeView.class.getName() ) )
			{
				selectChild = -1;
				ret			= ((PDFBookmarkTreeNodeView)getParent().getParent().getParent().getParent()).nextItem();
			}
		}
		return ret;
	}
	
	/**
	 * Only nested nodes produce a result; a top-level node returns null. If the parent is
	 * expanded, its cursor moves back one, clamped at 0, and that sibling is returned. For
	 * example, a cursor of 2 becomes 1 and returns the second child. At 0 it returns the first
	 * child, which the activity reads as no move and climbs to the parent.
	 */
	protected PDFBookmarkTreeNodeView prevItem()
	{
		PDFBookmarkTreeNodeView	ret = null;

		if( getParent().getParent().getParent().getParent().getClass().getName().equals( PDFBookmarkTreeNodeView.class.getName() ) )
		{
			PDFBookmarkTreeNodeView parent	= (PDFBookmarkTreeNodeView)getParent().getParent().getParent().getParent();
			if( parent.isExpanded() )
			{
				selectChild = -1;
				parent.selectChild--;
				if( parent.selectChild < 0 )
					parent.selectChild = 0;
				
				ret	= (PDFBookmarkTreeNodeView)parent.getChildListViews().getChildAt( parent.selectChild );
			}
			else
			{
				parent.selectChild = -1;
				ret	= parent.prevItem();
			}
		}
		return ret;
	}
	
}
