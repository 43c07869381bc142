package com.privenex.filemanager.treeview;

import android.content.Context;
import android.graphics.Bitmap;

import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Node of the folder tree; setParent keeps the parent's child list and this node's depth in sync,
 * and children stay sorted by name.
 */
public class FolderTreeItem {
	
	private class NameCompare implements Comparator<FolderTreeItem> {
		public int compare(FolderTreeItem first, FolderTreeItem second) {
			return first.m_strName.compareToIgnoreCase(second.m_strName);
		}
	}

	private FolderTreeItem m_oParentItem = null;
	private boolean m_bExpandedItself = false;
	private boolean m_bExpandedAncestor = true;
	private boolean m_bLoaded = false;

	/** Tree List View에서 해당 아이템이 선택된 아이템인지 */
	private boolean m_bFocusItem = false;
	
	private boolean m_bSDCard = false;
	
	private Bitmap m_bmIcon = null;
	
	public int m_nServiceType = -1;
	public String m_strPath = "";
	public String m_strName = "";
	public String m_strFileId = "";
	public String m_strUserId = "";

	public long m_nUpdateTime = 0;
	public boolean m_bHasChildren = false;
	private int m_nDepth = 0;
	private ArrayList<FolderTreeItem> m_oChildList = new ArrayList<FolderTreeItem>();
	
	public FolderTreeItem() {	
	}
	
	public FolderTreeItem(FolderTreeItem parentIem) {		
		setParent(parentIem);
	}
	
	/**
	 * 수정 시간을 변경한다.
	 * @param updateTime 수정 시간
	 */
	public void setUpdateTime(long updateTime) {
		
		// Only newer times propagate, and each one bubbles up, so an ancestor always holds the
		// latest time found in its subtree.
		if (updateTime > m_nUpdateTime) {
			m_nUpdateTime = updateTime;
			if (m_oParentItem != null)
				m_oParentItem.setUpdateTime(m_nUpdateTime);
		}
	}
	
	/**
	 * 부모 노드를 설정하다.
	 * @param parentIem 부모 노드
	 */
	public void setParent(FolderTreeItem parentIem) {
		
		// Setting a null parent detaches this node from its old parent. Setting a non-null parent
		// does not remove it from a previous parent, so reparenting to a different parent leaves a
		// stale entry.
		if (parentIem == null && m_oParentItem != null)
			m_oParentItem.removeChild(this);
		
		m_oParentItem = parentIem;
		if (m_oParentItem != null) {
			m_oParentItem.addChild(this);
			// Depth is fixed when the parent is set; it is not updated if an ancestor's depth
			// changes later.
			m_nDepth = m_oParentItem.getDepth() + 1;
		} else {
			m_nDepth = 0;
		}
	}
	
	/**
	 * 부모 노드를 얻는다.
	 * @return 부모 노드 객체
	 */
	public FolderTreeItem getParent() {
		return m_oParentItem;
	}
	
	/**
	 * 자식 노드 객체를 삭제한다.
	 * @param childItem 자식 노드 객체
	 * @return 성공(true), 실패(false)
	 */
	public boolean removeChild(FolderTreeItem childItem) {
		return m_oChildList.remove(childItem);
	}
	
	/**
	 * 자식 노드를 모두 삭제한다.
	 */
	public void removeAllChildren() {
		
		if (m_oChildList != null)
			m_oChildList.clear();
	}
	
	/**
	 * 자식 노드를 얻는다.
	 * @return 자식 노드 리스트 객체
	 */
	public List<FolderTreeItem> getChildren() {
		return m_oChildList;
	}
	
	/**
	 * 자식 노드를 설정한다.
	 * @return 성공(true), 실패(false)
	 */
	private boolean addChild(FolderTreeItem childItem) {
		
		if (m_oChildList == null)
			return false;
	
		m_oChildList.add(childItem);		
		// Re-sorting happens on every add, so n additions cost n sorts.
		sortChildren();
		return true;
	}
	
	/**
	 * Tree의 노드 목록을 정렬한다.
	 */
	private void sortChildren() {
	
		if (m_oChildList == null || m_oChildList.size() < 2)
			return;
			
		// 첫 항목이 외부 스토리지면 정렬하지 않는다
		FolderTreeItem treeItem = m_oChildList.get(0);
		// A list whose first child is SD card storage keeps its insertion order, so storage roots
		// stay in the order they were added.
		if (treeItem.isSDCard()) {
			return;
		}
		
		Collections.sort(m_oChildList, new NameCompare());
	}
	
	/**
	 * 자식 노드의 갯수를 얻는다.
	 * @return 자식 노드의 갯수
	 */
	private int getChildCount() {
		
		if( m_oChildList == null )
			return 0;
		return m_oChildList.size();
	}
	
	/**
	 * 자식 노드의 존재 유무를 리턴한다.
	 * @return 자식 노드 존재 유무
	 */
	public boolean hasChildren() {
		// m_bHasChildren lets a node show as expandable before its children are loaded.
		return m_bHasChildren || (isLoaded() && getChildCount() > 0);
	}
	
	/**
	 * 노드의 깊이를 얻는다.
	 * @return 노드의 깊이
	 */
	public int getDepth() {
		return m_nDepth;
	}
	
	/**
	 * 자기 노드의 확장 여부를 저장한다.
	 * @param isExpanded 자기노드 확장 여부
	 */
	public void setExpandedItself(boolean isExpanded) {
		
		m_bExpandedItself = isExpanded;
		// Expanding a node whose ancestors are collapsed also expands the parent recursively;
		// getParent() must be non-null in that case.
		if (isExpanded && !isExpandedAncestor())
			getParent().setExpandedItself(isExpanded);
	}

	/**
	 * 자기 노드의 확장 여부를 확인한다.
	 * @return 자기노드 확장 여부
	 */
	public boolean isExpandedItself() {
		return m_bExpandedItself;
	}

	/**
	 * 조상 노드의 확장 여부를 저장한다.
	 * @param isExpanded 조상 노드 확장 여부
	 */
	public void setExpandedAncestor(boolean isExpanded) {
		m_bExpandedAncestor = isExpanded;
	}
	
	/**
	 * 조상 노드의 확장 여부를 확인한다.
	 * @return 조상 노드 확장 여부
	 */
	public boolean isExpandedAncestor() {
		return m_bExpandedAncestor;
	}
	
	/**
	 * 자식 노드가 로드되었는지 저장한다.
	 * @param isLoaded 자식 노드 로드 여부
	 */
	public void setLoaded(boolean isLoaded) {
		m_bLoaded = isLoaded;
	}
	
	/**
	 * 자식 노드가 로드되었는지 확인한다.
	 * @return 자식 노드 로드 여부
	 */
	public boolean isLoaded() {
		return m_bLoaded;
	}
	
	/**
	 * Tree 노드에 대한 수정 여부를 확인한다.
	 * @param context Context 객체
	 * @return 노드 수정 여부
	 */
	public boolean isModified(Context context) {
	
		long updateTime = 0;
		if (m_nServiceType == -1) {
			File item = new File(getAbsolutePath());
			updateTime = item.lastModified();
		}
		
		// Web folders (service type not -1) compare against 0, so they count as modified unless
		// the stored time is 0. A stored time of 0 always counts as modified.
		return updateTime != m_nUpdateTime || m_nUpdateTime == 0;
	}
	
	/**
	 * 외부 스토리지인지 설정한다.
	 * @param isSDCard 외부 스토리지 여부
	 */
	public void setSDCard(boolean isSDCard) {
		m_bSDCard = isSDCard;
	}
	
	/**
	 * 외부 스토리지 여부를 확인한다.
	 * @return 외부 스토리지 여부
	 */
	public boolean isSDCard() {
		return m_bSDCard;
	}
	
	/**
	 * 외부 스토리지 아이콘을 설정한다.
	 * @param icon 외부 스토리지 아이콘
	 */
	public void setSDIcon(Bitmap icon) {
		
		m_bmIcon = icon;
	}
	
	/**
	 * 외부 스토리지 아이콘을 얻는다.
	 * @return 외부 스토리지 아이콘
	 */
	public Bitmap getSDIcon() {
		
		return m_bmIcon;
	}
	
	/**
	 * 웹 폴더인 경우 저장된 폴더 정보에서 수정 시간을 가져온다.
	 * @param context Context 객체
	 */
	public void setUpdateTime(Context context) {
		
		if (m_nServiceType != -1) {
			FileListItem item = WebFileManager.getInstance(context).getWebFolder(m_nServiceType, m_strUserId, m_strPath, m_strName);
			if (item != null)
				m_nUpdateTime = item.updateTime;
		}
	}
	
	/**
	 * Tree List View에서 해당 아이템이 선택된 아이템인지 설정한다.
	 * @param bFocusItem 선택된 아이템 여부
	 */
	public void setFocusItem(boolean bFocusItem) {
		m_bFocusItem = bFocusItem;
	}
	
	/**
	 * Tree List View에서 해당 아이템이 선택된 아이템인지 반환한다.
	 * 
	 * @return 선택된 아이템 여부
	 */
	public boolean isFocusItem() {
		return m_bFocusItem;
	}
	
	public String getAbsolutePath(){
		String strAbsolutePath = "";
		if(m_bSDCard){
			strAbsolutePath = m_strPath;
		} else {
			String filePath = "";
			// Root path "/" is not prefixed, so "/" + "a" gives "/a" rather than "//a", and an
			// empty name at root gives "/".
			if(m_strPath.equals("/")){
				filePath = "";
				if(m_strName == null || m_strName.length() == 0){
					strAbsolutePath = "/";
					return strAbsolutePath;
				}
			} else {
				filePath = m_strPath;
			}
			if (m_strName != null && m_strName.length() != 0)
				strAbsolutePath = filePath + "/" + m_strName;
			else
				strAbsolutePath = filePath;
		}
		return strAbsolutePath;
	}
}
