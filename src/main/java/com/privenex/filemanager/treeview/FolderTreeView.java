/*
 * Shows a folder tree as a flat ListView: a FolderTreeList holds every loaded item with children
 * placed after their parent, and the FolderTreeAdapter holds only the rows whose parent is
 * expanded and itself visible. Expanding loads children through OnLoadChildrenListener when an
 * item is unloaded or modified, then marks the data changed so that reconstructAdapter rebuilds
 * the visible rows. Collapsing instead removes hidden rows from the adapter in place. Focus is
 * stored on the list items as a visible-row index, so every expand, collapse or rebuild must keep
 * that index in step with the adapter.
 */
package com.privenex.filemanager.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public class FolderTreeView extends ListView {
	
	protected static final int MODE_NONE = 0;
	protected static final int MODE_REMOTE = 1;
	
	private OnLoadChildrenListener m_oLoadChildrenListener;
	private OnExpandStateChangedListener m_oExpandStateChangedListener;
	
	
	private FolderTreeAdapter<FolderTreeItem> m_oTreeAdapter;
	private FolderTreeList m_oTreeList;
	private FolderTreeItem m_oRootItem;
	/**
	 * Set by expand and onMoveFolder and cleared only by reconstructAdapter; it tells expand(int)
	 * whether the adapter must be rebuilt.
	 */
	private boolean m_bDataChanged;
	private int m_nLastDepth;
	private int m_nFocusedPostion;
	
	// OSP apply
	private int m_nCurOSPMode = MODE_NONE;
	
	public FolderTreeView(Context context)
	{
		super(context);
		
		init();
	}
	
	public FolderTreeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		init();
	}
	
	public FolderTreeView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		init();
	}
	
	@Override
	public void setAdapter(ListAdapter oAdapter)
	{
		// Any adapter that is not a FolderTreeAdapter leaves the view with no adapter, and the
		// tree methods that use m_oTreeAdapter then return false or fail.
		if (!(oAdapter instanceof FolderTreeAdapter<?>))
		{
			m_oTreeAdapter = null;
			super.setAdapter(null);
		}
		else
		{
			m_oTreeAdapter = (FolderTreeAdapter<FolderTreeItem>)oAdapter;
			m_oTreeAdapter.setTreeView(this);
			super.setAdapter(oAdapter);
		}
	}

	@Override
	public boolean performItemClick(View view, int nPosition, long nId)
	{
		// In remote mode a click is reported as handled, but focus does not move and no click
		// listener runs.
		if (m_nCurOSPMode != MODE_REMOTE)
		{
			m_oTreeList.setFocusPosition(nPosition);

			return super.performItemClick(view, nPosition, nId);
		} else
		{
			return true; // consumed
		}		
	}
	
	@Override
	public boolean onKeyDown(int nKeyCode, KeyEvent oKeyEvent)
	{
		switch (nKeyCode)
		{
		case KeyEvent.KEYCODE_ENTER:
			FolderTreeItem oFolderTreeItem;
			int nPosition = getSelectedItemPosition();
			if (nPosition < 0)
				return super.onKeyDown(nKeyCode, oKeyEvent);
			// Enter toggles the selected row; on expand it also clicks the row so that focus moves
			// to it, passing the position as the id.
			oFolderTreeItem = m_oTreeAdapter.getItem(nPosition);
			if (oFolderTreeItem.isExpandedItself())
				collapse(nPosition);
			else
			{
				expand(nPosition);
				performItemClick(getSelectedView(), nPosition, nPosition);
			}
			return true;
		}
		return super.onKeyDown(nKeyCode, oKeyEvent);
	}
	
	public void onIndicatorClick(View oView, int nPosition)
	{
		FolderTreeItem oFolderTreeItem = m_oTreeAdapter.getItem(nPosition);

		if (oFolderTreeItem.isExpandedItself())
			collapse(nPosition);
		else
			expand(nPosition);
	}
	
	public void onMoveFolder(String strPath)
	{
		if (strPath == null || strPath.length() == 0)
			return;

		FolderTreeItem oFolderTreeItem;

		// root 폴더일 경우.
		if (strPath.equals(m_oRootItem.getAbsolutePath()))
		{
			oFolderTreeItem = m_oRootItem;
			if (oFolderTreeItem.isModified(getContext()))
				createTree(oFolderTreeItem);
			setListItemFocus(-1);
		}
		else
		{
			if (strPath.substring(strPath.length()-1, strPath.length()).equals("/"))
				strPath = strPath.substring(0, strPath.length()-1);
			oFolderTreeItem = m_oTreeList.findItemByPath(strPath);
			// For a path not yet in the list, its parent path is expanded first, recursively, and
			// the lookup is retried; "/a/b/c" leads to onExpandFolder("/a/b"), which may in turn
			// expand "/a".
			if (oFolderTreeItem == null)
			{
				int nIndex = strPath.lastIndexOf("/");
				if (nIndex < 0)	// root에 붙을 경우
					return;
				String strTempPath = strPath.substring(0, nIndex);
				boolean bExpandPath = onExpandFolder(strTempPath);

				if (!bExpandPath)
					return;

				oFolderTreeItem = m_oTreeList.findItemByPath(strPath);
			}

			if (oFolderTreeItem != null)
			{
				if (!oFolderTreeItem.isLoaded() || oFolderTreeItem.isModified(getContext()))
					onLoadChildren(oFolderTreeItem);
				// The parent is marked expanded so the item's row will be visible once the adapter
				// is rebuilt.
				if (!oFolderTreeItem.getParent().isExpandedItself())
					oFolderTreeItem.getParent().setExpandedItself(true);
				setDataChanged();
				m_oTreeAdapter.setBaseItem(oFolderTreeItem);
			} 
		}
	}

	public boolean onExpandFolder(String strExpendPath)
	{
		FolderTreeItem oFolderTreeItem;

		if (strExpendPath == null || strExpendPath.length() == 0)
			return false;

		// The root path is left unchanged, because trimming a trailing slash would stop it
		// matching the root item.
		if (!strExpendPath.equals(m_oRootItem.getAbsolutePath()))
			if (strExpendPath.substring(strExpendPath.length()-1, strExpendPath.length()).equals("/"))
				strExpendPath = strExpendPath.substring(0, strExpendPath.length()-1);
		
		oFolderTreeItem = m_oTreeList.findItemByPath(strExpendPath);
		
		if (oFolderTreeItem == null)
		{
			// Recursion ends at a path that is found or that has no slash; "/a" becomes "", which
			// returns false unless an earlier step found the item.
			int nIndex = strExpendPath.lastIndexOf("/");
			if (nIndex < 0)	// root에 붙을 경우
				return false;
			String strTempPath = strExpendPath.substring(0, nIndex);
			boolean bExpandPath = onExpandFolder(strTempPath);
			
			if (!bExpandPath)
				return false;
			
			oFolderTreeItem = m_oTreeList.findItemByPath(strExpendPath);
		}
		
		expand(oFolderTreeItem);
		
		return true;
	}
	
	public void setDataChanged()
	{
		m_bDataChanged = true;
	}

	public boolean getDataChanged()
	{
		return m_bDataChanged;
	}
	
	/**
	 * Drops the expand-state listener as well as every visible row.
	 */
	public void initAdapter()
	{
		m_oExpandStateChangedListener = null;
		m_oTreeAdapter.clear();
	}
	
	/**
	 * expand only succeeds once the adapter and OnLoadChildrenListener are set, so the update time
	 * is recorded only then; the adapter is not rebuilt here.
	 */
	public boolean createTree(FolderTreeItem rootItem)
	{
		m_oRootItem = rootItem;
		if (m_oTreeList == null)
			m_oTreeList = new FolderTreeList();
		else
			m_oTreeList.removeAllChildren();
		if (expand(m_oRootItem))
			m_oRootItem.setUpdateTime(getContext());
		return true;
	}

	public boolean expand(int nPosition)
	{
		if (m_oLoadChildrenListener == null || m_oTreeAdapter == null)
			return false;

		// An item that is already expanded is rejected, so expanding does not reload its children.
		if (m_oTreeAdapter.getItem(nPosition) == null || m_oTreeAdapter.getItem(nPosition).isExpandedItself())
			return false;
		
		FolderTreeItem oExpendItem = m_oTreeAdapter.getItem(nPosition);

		if (oExpendItem == null)
			return false;
		
		expand(oExpendItem);
		
		if (getDataChanged())
			reconstructAdapter();
		
		return true;
	}
	
	/**
	 * Only loads children and sets flags; a caller using this overload must call
	 * reconstructAdapter for the rows to appear.
	 */
	public boolean expand(FolderTreeItem oExpendItem)
	{
		if (oExpendItem == null || m_oLoadChildrenListener == null || m_oTreeAdapter == null)
			return false;

		if (!oExpendItem.isLoaded() || oExpendItem.isModified(getContext()))
			onLoadChildren(oExpendItem);
		oExpendItem.setExpandedItself(true);
		setDataChanged();
		
		return true;
	}
	
	public boolean collapse(int nPosition)
	{
		if (m_oTreeAdapter == null || m_oTreeAdapter.isEmpty() || m_oTreeAdapter.getItem(nPosition) == null
				|| !m_oTreeAdapter.getItem(nPosition).isExpandedItself())
			return false;
		
		FolderTreeItem oSelectedItem = m_oTreeAdapter.getItem(nPosition);
		// If focus sits inside the subtree being hidden, focus moves to the collapsing item and
		// the listener learns which folder to show and which item is being left.
		if (isChildFocused(oSelectedItem))
		{
			int nFocusedPostion = m_oTreeAdapter.getPosition(oSelectedItem);
			setListItemFocus(nFocusedPostion);
			m_oTreeList.setFocusPosition(nFocusedPostion);
			if (m_oExpandStateChangedListener != null)
			{
				if (oSelectedItem.getParent() != null)
					m_oExpandStateChangedListener.onShowFolderContents(this, m_oTreeAdapter.getItem(nPosition), oSelectedItem.getParent());
				else
					m_oExpandStateChangedListener.onShowFolderContents(this, m_oTreeAdapter.getItem(nPosition), null);
			}
		}
		
		oSelectedItem.setExpandedItself(false);
		
		// The focused item is saved before hidden rows leave the adapter, and its new visible
		// position is restored afterwards.
		int nCheckedPostion = m_oTreeList.getFocusPosition();
		FolderTreeItem oCheckedItem = (nCheckedPostion >= 0 && nCheckedPostion < m_oTreeAdapter.getCount()) ? m_oTreeAdapter.getItem(nCheckedPostion) : null;
		// tracking focused position
		for (int viLoop = 1; viLoop < m_oTreeList.getCount(); viLoop++)
		{ 
			FolderTreeItem oTempItem = m_oTreeList.getItem(viLoop);
			if (!(oTempItem.getParent().isExpandedItself() && oTempItem.getParent().isExpandedAncestor()))
			{
				m_oTreeAdapter.remove(oTempItem);
				oTempItem.setExpandedAncestor(false);
			}
		}
		if (oCheckedItem != null)
			nCheckedPostion = m_oTreeAdapter.getPosition(oCheckedItem);
		m_oTreeList.setFocusPosition(nCheckedPostion);
		updateLastDepth();
		m_oTreeAdapter.notifyDataSetChanged();
		
		return true;
	}
	
	/**
	 * A non-empty list is sorted and spliced into the tree list by FolderTreeList.addList, which
	 * looks for the siblings through the first item's parent.
	 */
	public void addList(List<FolderTreeItem> oList)
	{
		FolderTreeList newChildList = new FolderTreeList(oList);
		if (newChildList.getCount() > 0)
		{
			m_oTreeList.addList(newChildList);
		}
	}
	
	public void removeChildren(FolderTreeItem parentItem)
	{
		m_oTreeList.removeChildren(parentItem);
		// Both the flat list entries and the item's own child list are emptied, so a reload starts
		// from nothing.
		parentItem.removeAllChildren();
	}
	
	public void reconstructAdapter()
	{
		// The flag is cleared before the early return, so an empty tree also counts as rebuilt.
		m_bDataChanged = false;
		m_oTreeAdapter.clear();
		if ((m_oTreeList == null) || (m_oTreeList.getCount() <= 0))
			return;
		int viLoop;
		int nPosition = 0;	// nativie tree adapter 에 넣기 위해 position counter
		for (viLoop = 0; viLoop < m_oTreeList.getCount(); viLoop++)
		{
			FolderTreeItem oTempItem = m_oTreeList.getItem(viLoop);
			// Visibility is decided in list order, and each item's ancestor flag is written as it
			// is tested, so its children read the new value.
			if (oTempItem.getParent().isExpandedItself() && oTempItem.getParent().isExpandedAncestor())
			{
				m_oTreeAdapter.insert(oTempItem, nPosition);
				oTempItem.setExpandedAncestor(true);
				nPosition++;
			}
			else
				oTempItem.setExpandedAncestor(false);
		}

		updateLastDepth();
	}

	public int getLastDepth()
	{
		return m_nLastDepth;
	}

	/**
	 * Returns 0 when nothing has focus; the focus position is also cached in m_nFocusedPostion.
	 */
	public int getFocusedItemDepth()
	{
		int nDepth = 0;
		if (m_oTreeAdapter != null)
		{
			m_nFocusedPostion = m_oTreeList.getFocusPosition();
			if (m_nFocusedPostion >= 0)
			{
				FolderTreeItem oFocusedItem = m_oTreeAdapter.getItem(m_nFocusedPostion);
				if (oFocusedItem != null)
					nDepth = oFocusedItem.getDepth();
			}
		}

		return nDepth;
	}

	public void updateLastDepth()
	{
		if (m_oTreeList != null)
			m_nLastDepth = m_oTreeList.lastDepth();
	}

	public void setListItemFocus(FolderTreeItem oItem)
	{
		int nPosition = m_oTreeAdapter.getPosition(oItem);
		setListItemFocus(nPosition);
	}

	public void setListItemFocus(int nPosition)
	{
		// A negative position clears focus on every item instead of counting visible rows.
		if (nPosition < 0)
			m_oTreeList.clearFocus();
		else
			m_oTreeList.setFocusPosition((nPosition));
	}

	public int getListItemFocus()
	{
		return m_oTreeList.getFocusPosition();
	}

	/**
	 * Walks the items after oSearchFolder while they are deeper than it, that is, its subtree, and
	 * compares each one's adapter position with the focus position. A hidden item has position -1
	 * and never matches, and no focus is treated as the top row.
	 */
	public boolean isChildFocused(FolderTreeItem oSearchFolder)
	{
		int nDepth = oSearchFolder.getDepth();
		int nSrchItem = m_oTreeList.findItemIndex(oSearchFolder) + 1;	// +1을 해주어야 바로 아래 아이템부터 시작
		FolderTreeItem oNextItemInFolderTreeList = m_oTreeList.getItem(nSrchItem);
		int nFocusPosition = m_oTreeList.getFocusPosition();

		if (nFocusPosition < 0)
			nFocusPosition = 0;
		while (oNextItemInFolderTreeList != null && oNextItemInFolderTreeList.getDepth() > nDepth)
		{
			if (m_oTreeAdapter.getPosition(oNextItemInFolderTreeList) == nFocusPosition)
			{
				return true;
			}
			else
			{
				nSrchItem++;
				if (nSrchItem >= m_oTreeList.getCount())
					break;
				oNextItemInFolderTreeList = m_oTreeList.getItem(nSrchItem);
				if (oNextItemInFolderTreeList.getDepth() <= nDepth)
					break;
			}
		}
		return false;
	}

	public List<FolderTreeItem> onLoadChildren(FolderTreeItem oFolderItem)
	{
		// Rows already loaded for this folder are removed before the listener loads them again.
		if (oFolderItem.isLoaded())
		{
			removeChildren(oFolderItem);
		}
		
		return m_oLoadChildrenListener.onLoadChildren(this, oFolderItem);
	}
	
	/**
	 * Returns 0 for an empty path, -1 when the item is not found or needs no scroll, otherwise the
	 * value from getScrollingPosition; a non-empty id overrides the path lookup.
	 */
	public int setFocus(String strPath, String strId)
	{
		int nPosition = -1;
		
		if (strPath == null || strPath.length() == 0)
			return 0;
		
		if (strPath.equals(m_oRootItem.getAbsolutePath()))
			setListItemFocus(-1);
		else
		{
			if (strPath.substring(strPath.length()-1, strPath.length()).equals("/"))
				strPath = strPath.substring(0, strPath.length()-1);
			FolderTreeItem oFolderTreeItem = m_oTreeList.findItemByPath(strPath);
			if (strId != null)
			{
				if (strId.length() != 0)
					oFolderTreeItem = m_oTreeList.findItemById(strId);
			}
			if (oFolderTreeItem != null)	// 현재 tree에 없으면 null
			{
				setListItemFocus(oFolderTreeItem);
				nPosition = getScrollingPosition(oFolderTreeItem);
			}
		}
		
		return nPosition;
	}

	public int getScrollingPosition(FolderTreeItem oItem)
	{
		int nIndex = m_oTreeAdapter.getPosition(oItem);
		if (nIndex < 0)
			return -1;
		else if (nIndex == 0)
			return 0;

		// The walk below runs over adapter positions, so only visible items are counted.
		FolderTreeItem oPrevItem = m_oTreeAdapter.getItem(nIndex);
		String strPrevPath = oPrevItem.getAbsolutePath();
		String strNextPath;
		int nNextIndex = nIndex + 1;
		// Finds where the item's subtree ends among the visible rows, matching the same path or a
		// path under it; if the subtree runs to the end, nNextIndex keeps nIndex + 1.
		for (int viLoop = nNextIndex; viLoop < m_oTreeAdapter.getCount(); viLoop++)
		{
			FolderTreeItem oTempItem = m_oTreeAdapter.getItem(viLoop);
			strNextPath = oTempItem.getAbsolutePath();
			if (strNextPath.equals(strPrevPath) || strNextPath.startsWith(strPrevPath + "/"))
				continue;
			else
			{
				nNextIndex = viLoop - 1;
				break;
			}
		}
		
		int nFirstPosition = getFirstVisiblePosition();
		int nLastPosition = getLastVisiblePosition();
		
		// An item on the top row keeps its place, and one on the bottom row scrolls by one. If the
		// subtree overlaps the visible window, -1 means no scroll: item 5 with a subtree ending at
		// 8 and rows 0 to 6 shown gives -1. Otherwise the list jumps to the item.
		if (nIndex == nFirstPosition)
			return nIndex;
		else if (nIndex == nLastPosition)
			return nFirstPosition + 1;
		
		else if ((nNextIndex >= nFirstPosition) && (nIndex <= nLastPosition))
		{
			return -1;
		}
		else
			return nIndex;
	}
	
	public void setOSPCurrentMode (Integer nCurMode)
	{
		m_nCurOSPMode = nCurMode;
	}
	
	public void setOnLoadChildrenListener(OnLoadChildrenListener listener)
	{
		m_oLoadChildrenListener = listener;
	}
	
	public void setOnExpandStateChangedListener(OnExpandStateChangedListener listener)
	{
		m_oExpandStateChangedListener = listener;
	}
	
	private void init()
	{
		// Single choice with a transparent selector and no divider, so focus is shown by the items
		// themselves.
		setChoiceMode(CHOICE_MODE_SINGLE);
		setCacheColorHint(0);
		setSelector(android.R.color.transparent);
		setDivider(null);
	}
	
	public interface OnLoadChildrenListener
	{
		/**
		 * Called whenever a folder needs its children loaded or reloaded; it receives this view
		 * and the folder.
		 */
		public List<FolderTreeItem> onLoadChildren(FolderTreeView oFolderTree, FolderTreeItem oParentFolderItem);
	}

	public interface OnExpandStateChangedListener
	{
		/**
		 * Gets the folder to show and the item that focus is leaving, which is null when the
		 * collapsed item has no parent.
		 */
		public void onShowFolderContents(FolderTreeView oFolderTree, FolderTreeItem oParentFolderItem, FolderTreeItem oLeaveItem);
	}
}
