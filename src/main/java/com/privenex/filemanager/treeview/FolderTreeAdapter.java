/*
 * Renders a flattened folder tree as list rows, keeping items in ArrayAdapter order, with each
 * FolderTreeItem giving its depth, parent and children. getView uses these to choose a storage or
 * folder icon, build one connector column per tree level, and set spacing and the focus highlight.
 * setBaseItem recomputes the left margin that getView applies to every row, so call it before the
 * rows that should use it are bound; it reads the widths given through setViewWidth and
 * setMinViewWidth. Taps on a row's icon go, with the row position, to the FolderTreeView given by
 * setTreeView. remove takes an item out together with all its descendants.
 */
package com.privenex.filemanager.treeview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.R;

import java.util.List;

public class FolderTreeAdapter <T extends FolderTreeItem> extends ArrayAdapter<T> {
	
	/**
	 * Child views of one row, kept as the row's tag so a recycled row skips the lookups.
	 */
	private class ListItemViewHolder {
		private LinearLayout m_layoutItem = null;
		private LinearLayout m_layoutLine = null;
		private LinearLayout m_layoutFile = null;
		private ImageView m_ivIcon = null;
		private TextView m_tvName = null;
	}
	
	/**
	 * Sizes in dp, converted to pixels where used; LINE_WIDTH is the width of one connector column
	 * per depth level.
	 */
	private static final float LINE_WIDTH = 19.5f;
	private static final float LEFT_MARGIN = 6f;
	private static final float TOP_MARGIN = 7f;
	private static final float TOP_MARGIN_CHILD_START = 0f;
	private static final float TOP_MARGIN_CHILD_END = 0f;
	private static final float TOP_MARGIN_NORMAL = 0f;
	
	private Context m_oContext = null;
	private ColorStateList colorTitle = null;
	/**
	 * Width available to the tree; setBaseItem uses whichever is larger, this or m_nMinViewWidth.
	 */
	private int m_nViewWidth;
	private int m_nMinViewWidth;
	/**
	 * Cap on the measured name width in setBaseItem. It is a plain pixel count, not converted from
	 * dp.
	 */
	private int m_nMinTextWidth;
	/**
	 * Left margin applied to every row. setBaseItem may make it negative, which shifts the whole
	 * tree left.
	 */
	private int m_nLeftMargin;
	private FolderTreeView m_oTreeView = null;
	
	public FolderTreeAdapter(Context context) {
		super(context, 0);
		m_oContext = context;
		colorTitle = context.getResources().getColorStateList(R.color.fm_folder_tree_name);
		
		m_nMinTextWidth = 88;
		// Both widths start at 237.5dp minus the 6dp left margin.
		m_nMinViewWidth = Math.round(Utils.dipToPx(m_oContext, 237.5f)) - (int)Utils.dipToPx(m_oContext, LEFT_MARGIN);
		m_nViewWidth = Math.round(Utils.dipToPx(m_oContext, 237.5f)) - (int)Utils.dipToPx(m_oContext, LEFT_MARGIN);		
		m_nLeftMargin = Math.round(Utils.dipToPx(m_oContext, LEFT_MARGIN));
	}
	
	/**
	 * 자식 객체를 재귀호출로 모두 삭제한다.
	 */
	@Override
	public void remove(T object) {
		
		// Descendants are removed depth-first before the item itself, so removing a folder drops
		// its whole subtree from the list.
		if (object.hasChildren()) {
			for (FolderTreeItem element : object.getChildren()) {
				
				remove((T) element);
			}
		}
		super.remove(object);
	}
	
	/**
	 * TreeView 객체를 설정한다.
	 * @param treeView FolderTreeView 객체
	 */
	public void setTreeView(FolderTreeView treeView) {
		m_oTreeView = treeView;
	}
	
	/**
	 * Set Tree View Width
	 * @param width int
	 */
	public void setViewWidth(int width) {
		m_nViewWidth = width;
	}
	
	/**
	 * Set Min Tree View Width
	 * @param width int
	 */
	public void setMinViewWidth(int width) {
		m_nMinViewWidth = width;
	}
	
	/***
	 * 각 뎁스별 마진값 계산
	 * 주어진 TreeItem을 기준으로 TreeItem의 왼쪽 마진을 계산한다
	 */
	public void setBaseItem(FolderTreeItem treeItem) {
		
		// Estimated right edge of the item: 6dp margin, plus (depth - 1) columns of 19.5dp, plus
		// the open-folder icon width, plus the name width capped at m_nMinTextWidth.
		int nWidth = Math.round(Utils.dipToPx(m_oContext, LEFT_MARGIN));
		nWidth += (treeItem.getDepth() - 1) * Math.round(Utils.dipToPx(m_oContext, LINE_WIDTH));
		nWidth += m_oContext.getResources().getDrawable(R.drawable.fm_folder_icon_opened).getIntrinsicWidth();
		
		// A throwaway row is inflated only to measure the name with the same text paint the real
		// rows use.
		LayoutInflater  inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View   view      = inflater.inflate(R.layout.fm_tree_item, null);
		final TextView tvName = (TextView)view.findViewById(R.id.fm_tree_name);
		
		int nTextWidth = 0;
		String strPath = treeItem.m_strName;
		float nTextWidths[] = new float[strPath.length()];

		int nWidthsLen = tvName.getPaint().getTextWidths(strPath, nTextWidths);
		// Each character width is cut to an int before summing, so the total can fall a few pixels
		// short of the drawn width.
		for(int i = 0; i < nWidthsLen; i++) {
			nTextWidth += (int)nTextWidths[i];
		}

		if(nTextWidth > m_nMinTextWidth) {
			nTextWidth = m_nMinTextWidth;
		}
		nWidth += nTextWidth;

		// With a base width of 600 and an estimate of 680, the margin becomes -80 and rows shift
		// left by 80px; with an estimate of 500 the margin goes back to 6dp.
		int nBaseViewWidth = (m_nViewWidth > m_nMinViewWidth) ? m_nViewWidth : m_nMinViewWidth;
		if(nWidth > nBaseViewWidth) {
			m_nLeftMargin = nBaseViewWidth - nWidth;
		}
		else {
			m_nLeftMargin = Math.round(Utils.dipToPx(m_oContext, LEFT_MARGIN));
		}
	}
	
	/**
	 * 리스트 뷰에 컨텐츠를 바인딩 한다.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemViewHolder oHolder;
		
		View v;

		if(convertView == null) {
			LayoutInflater l_oInflater =  (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = l_oInflater.inflate(R.layout.fm_tree_item, null);			
			v = convertView;
			
			oHolder = new ListItemViewHolder();
			oHolder.m_layoutItem = (LinearLayout)v.findViewById(R.id.fm_tree_item);
			oHolder.m_layoutLine = (LinearLayout)v.findViewById(R.id.fm_tree_line);
			oHolder.m_layoutFile = (LinearLayout)v.findViewById(R.id.fm_tree_file);
			oHolder.m_ivIcon = (ImageView)v.findViewById(R.id.fm_tree_icon);
			oHolder.m_tvName = (TextView)v.findViewById(R.id.fm_tree_name);
		
			v.setTag(oHolder);
		} else {
			v = convertView;
			oHolder = (ListItemViewHolder)v.getTag();	
		}
				
		// These layout params belong to a possibly recycled view, so both margins are assigned on
		// every bind.
		LinearLayout.LayoutParams oItemParams = (LinearLayout.LayoutParams)oHolder.m_layoutItem.getLayoutParams();
		// Top, Left Margin
		oItemParams.leftMargin = m_nLeftMargin;
		if (position == 0) {
			oItemParams.topMargin = Utils.dipToPixel(m_oContext, TOP_MARGIN);
		} else {
			oItemParams.topMargin = 0;
		}
		
		// Text Color
		oHolder.m_tvName.setTextColor(colorTitle);
		
		FolderTreeItem treeItem = (FolderTreeItem)getItem(position);

		// Folder Icon
		final int nTag = position;
		// The storage icon is chosen by children and expansion. A folder with children shows
		// opened or closed by expansion; a childless folder shows the opened variant only while
		// focused.
		if (treeItem.isSDCard())
		{
			if (treeItem.hasChildren()) {
				if (treeItem.isExpandedItself()) {
					oHolder.m_ivIcon.setImageResource(R.drawable.fm_sdcard_icon_opened);
				} else {
					oHolder.m_ivIcon.setImageResource(R.drawable.fm_sdcard_icon_closed);
				}
			} else {
				oHolder.m_ivIcon.setImageResource(R.drawable.fm_sdcard_icon_no_sub);
			}
		}
		else
		{
			if (treeItem.hasChildren()) {
				if (treeItem.isExpandedItself()) {
					oHolder.m_ivIcon.setImageResource(R.drawable.fm_folder_icon_opened);
				} else {
					oHolder.m_ivIcon.setImageResource(R.drawable.fm_folder_icon_closed);
				}
			} else {
				if(treeItem.isFocusItem()) {
					oHolder.m_ivIcon.setImageResource(R.drawable.fm_folder_icon_opened_no_sub);
				}
				else {
					oHolder.m_ivIcon.setImageResource(R.drawable.fm_folder_icon_closed_no_sub);
				}
			}
		}
			
		oHolder.m_ivIcon.setClickable(false);
		oHolder.m_ivIcon.setFocusable(false);
		// The tap is passed on only if a tree view has been set.
		oHolder.m_ivIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (m_oTreeView != null) {
					m_oTreeView.onIndicatorClick(view, nTag);
				}
			}
		});
		
		// Name
		String strFilieName = treeItem.m_strName;
		// A null or empty name shows the root folder label.
		if (strFilieName == null || strFilieName.length() == 0) {
			oHolder.m_tvName.setText(R.string.fm_root_folder_name);
		} else {
			oHolder.m_tvName.setText(strFilieName);
		}
		
		// Line		
		oHolder.m_layoutLine.removeAllViews();
		ImageView ivLastLine = null;
		// Depth-1 items draw no connector of their own. Otherwise the last child of its parent
		// gets the end piece at the drawable's height, and any other child gets a full-height
		// middle piece.
		if (treeItem.getDepth() > 1) {
			FolderTreeItem parentItem = treeItem.getParent();
			
			List<FolderTreeItem> treeList = parentItem.getChildren();
			if (treeList != null) {
				if (treeList.get(treeList.size() - 1).equals(treeItem)) {
					ImageView ivLine = new ImageView(m_oContext);
					oHolder.m_layoutLine.addView(ivLine, 0);
					LinearLayout.LayoutParams oLineParams = (LinearLayout.LayoutParams)ivLine.getLayoutParams();
					oLineParams.height = m_oContext .getResources().getDrawable(R.drawable.tree_filemanager_end).getIntrinsicHeight();
					oLineParams.width = Math.round(Utils.dipToPx(m_oContext, LINE_WIDTH));
					ivLine.setBackgroundResource(R.drawable.tree_filemanager_end);
					ivLastLine = ivLine;
				} else {
		    		ImageView ivLine = new ImageView(m_oContext);
		    		oHolder.m_layoutLine.addView(ivLine, 0);
		    		LinearLayout.LayoutParams oLineParams = (LinearLayout.LayoutParams)ivLine.getLayoutParams();
		    		oLineParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
		    		oLineParams.width = Math.round(Utils.dipToPx(m_oContext, LINE_WIDTH));
		    		ivLine.setBackgroundResource(R.drawable.tree_filemanager_middle);
				}
			}
		}
		
		// A depth-4 item gets its own connector plus columns for its depth-3 parent and depth-2
		// grandparent, three in all. An ancestor that is last among its siblings gets a blank
		// spacer, and any other ancestor gets a full-height line.
		FolderTreeItem tmp = treeItem.getParent();
		while (tmp != null && tmp.getDepth() > 1) {
			List<FolderTreeItem> treeList = tmp.getParent().getChildren();
			if (treeList != null) {
				if (treeList.get(treeList.size() - 1).equals(tmp)) {
					ImageView ivLine = new ImageView(m_oContext);
					oHolder.m_layoutLine.addView(ivLine, 0);
					LinearLayout.LayoutParams oLineParams = (LinearLayout.LayoutParams)ivLine.getLayoutParams();
					oLineParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
					oLineParams.width = Math.round(Utils.dipToPx(m_oContext, LINE_WIDTH));
					ivLine.setBackgroundResource(0);
				} else {
		    		ImageView ivLine = new ImageView(m_oContext);
		    		oHolder.m_layoutLine.addView(ivLine, 0);
		    		LinearLayout.LayoutParams oLineParams = (LinearLayout.LayoutParams)ivLine.getLayoutParams();
		    		oLineParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
		    		oLineParams.width = Math.round(Utils.dipToPx(m_oContext, LINE_WIDTH));	    		
		    		ivLine.setBackgroundResource(R.drawable.tree_filemanager_start);
				}
			}				
			tmp = tmp.getParent();
		}
		
		// The top gap depends on the row above: the same m_strPath picks CHILD_START, and the row
		// above having this item's path as its absolute path picks CHILD_END. All three constants
		// are 0, so every branch yields 0.
		int nTopMargin = 0;
		if (position == 0) {
			nTopMargin = Math.round(Utils.dipToPx(m_oContext, TOP_MARGIN_NORMAL));
		} else {
			FolderTreeItem preItem = (FolderTreeItem)getItem(position - 1);
			if (preItem.m_strPath.equals(treeItem.m_strPath)) {
				nTopMargin = Math.round(Utils.dipToPx(m_oContext, TOP_MARGIN_CHILD_START));
			} else if (preItem.getAbsolutePath().equals(treeItem.m_strPath)) {
				nTopMargin = Math.round(Utils.dipToPx(m_oContext, TOP_MARGIN_CHILD_END));
			} else {
				nTopMargin = Math.round(Utils.dipToPx(m_oContext, TOP_MARGIN_NORMAL));
			}
		}
		LinearLayout.LayoutParams oFileParams = (LinearLayout.LayoutParams)oHolder.m_layoutFile.getLayoutParams();
		oFileParams.setMargins(0, nTopMargin, 0, 0);
		// The end connector grows by the same top gap, so it still meets the line from the row
		// above.
		if (ivLastLine != null) {
			LinearLayout.LayoutParams oLineParams = (LinearLayout.LayoutParams)ivLastLine.getLayoutParams();
			oLineParams.height += nTopMargin;
		}
		
		// A focused item gets the pressed text color and the selected background. Other items get
		// the selector background, which replaces one left on a recycled view.
		if(treeItem.isFocusItem()) {
			oHolder.m_tvName.setTextColor(m_oContext.getResources().getColor(R.color.fm_folder_tree_name_pressed));
			oHolder.m_layoutFile.setBackgroundResource(R.drawable.fm_tree_list_selected);
		}
		else
		{
			oHolder.m_layoutFile.setBackgroundResource(R.drawable.fm_tree_list_selector);
		}
		
		return v;
	}
}
