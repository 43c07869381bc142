package com.privenex.filemanager.treeview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class FolderTreeList
{
	private ArrayList<FolderTreeItem> m_oFolderTreeList;
	private int m_nLastDepth;


	/**
	 * create simple list 
	 */
	public FolderTreeList()
	{
		m_oFolderTreeList = new ArrayList<FolderTreeItem>();
	}

	/**
	 * create list as a FolderTreeItem 
	 * @param treeItem
	 */
	public FolderTreeList(FolderTreeItem treeItem)
	{
		m_oFolderTreeList = new ArrayList<FolderTreeItem>();
		m_oFolderTreeList.add(treeItem);
	}

	/**
	 * create list as a ArrayList<FolderTreeItem>
	 * @param treeList
	 */
	public FolderTreeList(List<FolderTreeItem> treeList)
	{
		m_oFolderTreeList = new ArrayList<FolderTreeItem>();
		m_oFolderTreeList.addAll(treeList);
	}

	/**
	 * @param newItem
	 */
	public boolean addItem(FolderTreeItem newItem)
	{
		boolean bReturn = false;

		// 유효성 체크
		if (newItem == null)
		{
			bReturn = false;
		}
		else
		{
			bReturn = true;		
			FolderTreeItem oParent = newItem.getParent();

			if (oParent != null)	// 일반 파일의 경우 위치 travses 방식 
			{
				List<FolderTreeItem> oChildren = oParent.getChildren();
				if (newItem.equals(oChildren.get(oChildren.size()-1)))
				{
					// When newItem is its parent's last child, it goes after the parent and every
					// descendant of the parent already in this list, including those of expanded
					// earlier siblings.
					int nInsert = m_oFolderTreeList.indexOf(oParent) + 1;
					while (nInsert < m_oFolderTreeList.size() && isDescendantOf(m_oFolderTreeList.get(nInsert), oParent))
						nInsert++;
					m_oFolderTreeList.add(nInsert, newItem);
				}
				// List에서 다음 아이템을 찾아  해당 FolderTree Item insert. 
				else
				{
					// newItem is not the last child here, so a following sibling exists and get()
					// cannot overflow. That sibling must already be in this list, or indexOf gives
					// -1 and add throws.
					int indexFromChildren = oChildren.indexOf(newItem) + 1;
					FolderTreeItem oNextToAddedItem = oChildren.get(indexFromChildren);

					// oNextToAdddedItem의 index부터 아갯수 index부터 insert
					int indexFromTreeList = m_oFolderTreeList.indexOf(oNextToAddedItem);
					m_oFolderTreeList.add(indexFromTreeList, newItem);
				}
			}
			else	// 부모가 없는 아이템은 목록 끝에 추가
			{
				m_oFolderTreeList.add(newItem);
			}
		}		

		return bReturn;
	}	

	private boolean isDescendantOf(FolderTreeItem oItem, FolderTreeItem oAncestor)
	{
		for (FolderTreeItem p = oItem.getParent(); p != null; p = p.getParent())
			if (p.equals(oAncestor))
				return true;
		return false;
	}

	public boolean addList(FolderTreeList newFolderList)
	{
		boolean bReturn = false;
		if (newFolderList != null)
		{
			// Sorting first makes the last item in the batch the last by name, which is the one
			// compared against the parent's last child.
			newFolderList.sortList();
			// Every item in the batch is assumed to share the first item's parent. An empty batch
			// or a parentless first item throws here.
			FolderTreeItem oParent = newFolderList.getItem(0).getParent();
			List<FolderTreeItem> oChildren = oParent.getChildren();
			int addedCount;
			FolderTreeItem oLastItem;
			
			if (newFolderList.getItem(newFolderList.getCount()-1).equals(oChildren.get(oChildren.size()-1)))
			{
				// The whole batch goes straight after the parent, so this branch assumes the
				// parent has no other children in this list yet.
				m_oFolderTreeList.addAll(m_oFolderTreeList.indexOf(oParent) + 1, newFolderList.getFolderList());
			}
			else
			{
				// List에서 다음 아이템을 찾아  해당 FolderTree Item insert.
				addedCount = newFolderList.getCount() - 1;
				oLastItem = newFolderList.getItem(addedCount);

				int indexFromChildren = oChildren.indexOf(oLastItem) + 1;
				FolderTreeItem oNextToAddedItem = oChildren.get(indexFromChildren);

				// oNextToAdddedItem의 index부터 아갯수 index부터 insert
				int indexFromTreeList = m_oFolderTreeList.indexOf(oNextToAddedItem);
				m_oFolderTreeList.addAll(indexFromTreeList, newFolderList.getFolderList());
			}
			bReturn = true;
		}

		return bReturn;
	}

	/**
	 * 모든 아이템의 focus 속성을 해제한다.
	 */
	public void clearFocus()
	{
		if ((m_oFolderTreeList == null) || (m_oFolderTreeList.size() == 0))
			return;

		for (int viLoop = 0; viLoop < m_oFolderTreeList.size(); viLoop++)
			m_oFolderTreeList.get(viLoop).setFocusItem(false);
	}

	public void setFocusPosition(int focusPosition)
	{
		int viLoop;
		int cntVisibleItem = 0;
		boolean bIsSetFocus = false;

		// Position 0 always means the first list item, which is treated as the root. The loop
		// below starts at 1 because only non-root items have a parent to test for visibility.
		FolderTreeItem oRootItem = m_oFolderTreeList.get(0);
		if (focusPosition == 0)
		{
			oRootItem.setFocusItem(true);
			bIsSetFocus = true;
		}
		else
		{
			oRootItem.setFocusItem(false);
		}

		for (viLoop = 1; viLoop < m_oFolderTreeList.size(); viLoop++)
		{
			FolderTreeItem oTreeItem = m_oFolderTreeList.get(viLoop);
			// An item counts as visible only when its parent is expanded and all ancestors above
			// the parent are expanded. Hidden items still get cleared but never move the counter.
			if (oTreeItem.getParent().isExpandedItself() && oTreeItem.getParent().isExpandedAncestor())
			{
				cntVisibleItem++;
			}

			// A hidden item that follows the target visible item keeps the same count. The flag
			// makes sure only the first match takes focus.
			if (focusPosition == cntVisibleItem && !bIsSetFocus)	// focus setting 부분 
			{
				m_oFolderTreeList.get(viLoop).setFocusItem(true);
				bIsSetFocus = true;
			}
			else
			{
				m_oFolderTreeList.get(viLoop).setFocusItem(false);
			}
		}
	}

	public int getFocusPosition()
	{
		int viLoop;
		int cntVisibleItem = 0;

		// Focus is reported as a visible-row index, the same counting used by setFocusPosition.
		// The result is -1 when no item has focus.
		if (m_oFolderTreeList.get(0).isFocusItem())
			return 0;
		for (viLoop = 1; viLoop < m_oFolderTreeList.size(); viLoop++)
		{
			FolderTreeItem oTreeItem = m_oFolderTreeList.get(viLoop);
			if (oTreeItem.getParent().isExpandedItself() && oTreeItem.getParent().isExpandedAncestor())
			{
				cntVisibleItem++;
			}

			if (m_oFolderTreeList.get(viLoop).isFocusItem())
			{
				return cntVisibleItem;
			}
		}
		return -1;
	}

	public boolean removeItem(FolderTreeItem oItem)
	{
		return m_oFolderTreeList.remove(oItem);
	}

	public void removeChildren(FolderTreeItem parentItem)	// 자식 삭제
	{
		int viLoop;
		FolderTreeItem oFolderTreeItem = null;

		// The loop walks backwards so that removing at viLoop does not shift the items still to be
		// checked.
		for (viLoop = m_oFolderTreeList.size() - 1; viLoop >= 0; viLoop--)
		{
			oFolderTreeItem = m_oFolderTreeList.get(viLoop);
			if (oFolderTreeItem.getParent() != null && oFolderTreeItem.getParent().getAbsolutePath().equals(parentItem.getAbsolutePath()))
			{
				m_oFolderTreeList.remove(viLoop);
			}
			else if (oFolderTreeItem.getAbsolutePath().startsWith(parentItem.getAbsolutePath() + "/"))
			{
				m_oFolderTreeList.remove(viLoop);
			}
		}
	}

	/**
	 *  remove all items.
	 */
	public void removeAllChildren()
	{
		if (m_oFolderTreeList != null)
			m_oFolderTreeList.clear();
	}

	public List<FolderTreeItem> getFolderList()
	{
		return m_oFolderTreeList;
	}

	public FolderTreeItem getItem(int viIndex)
	{
		// Only an index past the end gives null. A negative index still throws.
		if (viIndex > m_oFolderTreeList.size() -1)
			return null;

		return m_oFolderTreeList.get(viIndex);
	}

	public int getCount()
	{
		return (m_oFolderTreeList == null) ? 0 : m_oFolderTreeList.size();
	}

	public FolderTreeItem findItemById(String strId)
	{ 
		Iterator<FolderTreeItem> oIt = m_oFolderTreeList.iterator();	

		if (oIt != null && oIt.hasNext())
		{
			// List를 순방향으로 iteration 하면서 일치하는 아이템 찾기
			FolderTreeItem oItem = oIt.next();
			while(oItem != null)
			{
				if (oItem.m_strFileId.equals(strId))
				{
					return oItem;
				}
				else
				{
					if (oIt.hasNext())
						oItem = oIt.next();
					else
						break;
				}
			}
		}

		return null;
	}

	public FolderTreeItem findItemByPath(String strPath)
	{ 
		Iterator<FolderTreeItem> oIt = m_oFolderTreeList.iterator();	

		if (oIt != null && oIt.hasNext())
		{
			// List를 순방향으로 iteration 하면서 일치하는 아이템 찾기
			FolderTreeItem oItem = oIt.next();
			while(oItem != null)
			{
				if (oItem.getAbsolutePath().equals(strPath))
				{
					return oItem;
				}
				else
				{
					if (oIt.hasNext())
						oItem = oIt.next();
					else
						break;
				}
			}
		}

		return null;
	}

	public int findItemIndex(FolderTreeItem oSearchItem)
	{
		return m_oFolderTreeList.indexOf(oSearchItem);
	}

	
	/**
	 * m_oFolderTreeList 의 depth의 최대 값을 돌려주는 함수. 
	 * @return
	 */
	public int lastDepth()
	{
		int loop = 0;
		int checkDepth = 0;
		// Items that are not visible are skipped, so the result is the deepest
		// expanded-and-visible item, and 0 for an empty list.
		m_nLastDepth = 0;

		if (m_oFolderTreeList == null || m_oFolderTreeList.size() < 1)
			return 0;

		// 가장 마지막 계층의 폴더를 구한다.
		for (loop = 0; loop < m_oFolderTreeList.size(); loop++)
		{
			FolderTreeItem oListItem = m_oFolderTreeList.get(loop);
			checkDepth = oListItem.getDepth();

			// Depth가 제일 큰 폴더 없데이트, last아이템은 마지막으로 보여지는 아이템을 의미하므로.  열린폴더의 하수중에 제약이 된다. 
			if (oListItem.isExpandedItself() && oListItem.isExpandedAncestor())
			{
				if (m_nLastDepth < checkDepth)
					m_nLastDepth = checkDepth;
			}
		}

		// 얻어낸 Depth값을 리턴한다.
		return m_nLastDepth;
	}

	/**
	 * 같은 File Path를 가진 Item이 이미 m_oFolderTreeList에 존재하는지 여부 검사
	 * @param oItem
	 * @return
	 */
	public boolean existSameFileItem(FolderTreeItem oItem) {

		for (FolderTreeItem oListItem : m_oFolderTreeList) {
			if (oListItem.getAbsolutePath().equals(oItem.getAbsolutePath())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Adapter 의 Item을 갱신하기 위해 arraylist 에서 처리.
	 * @param oSrcItem
	 * @param oDestItem
	 */
	public void replaceItem(FolderTreeItem oSrcItem, FolderTreeItem oDestItem)
	{
		int nReplacePosition = m_oFolderTreeList.indexOf(oSrcItem);
		if (nReplacePosition != -1)
		{
			// The replacement keeps the old item's position, so the tree order is unchanged.
			m_oFolderTreeList.remove(nReplacePosition);
			m_oFolderTreeList.add(nReplacePosition, oDestItem);
		}
	}

	/**
	 * 정렬시에는 이름 순으로만 진행하지만 SDcard는 최상위이다.
	 * 첫 아이템이 SDcard이면 정렬하지 않는다.
	 */
	public void sortList()
	{
		if ((m_oFolderTreeList == null) || (m_oFolderTreeList.size() < 2))
			return;

		// When the first item is an SD card, the list keeps its order so that item stays on top.
		// Otherwise the sort is by name, ignoring case.
		if (m_oFolderTreeList.get(0).isSDCard())	
			return;

		Collections.sort(m_oFolderTreeList, new NameCompare());
	}

	// name for sorting
	private class NameCompare implements Comparator<FolderTreeItem> {

		@Override
		public int compare(FolderTreeItem leftItem, FolderTreeItem rightItem) {

			// always compare in lower case!
			return (leftItem.m_strName.compareToIgnoreCase(rightItem.m_strName));

		}
	}

}
