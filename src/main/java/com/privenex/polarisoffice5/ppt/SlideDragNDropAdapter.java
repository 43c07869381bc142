/*
 * Holds the slide thumbnail list for the slide list view as one shared adapter instance, with the
 * selected position tracked separately from the items. getInstance builds the instance on first
 * use and rebuilds the static inflater whenever a different context is passed in. initResources
 * must run before getView, since the row layout and its four view ids come from there. The insert,
 * duplicate, delete, move and hide methods change the list and the selection, then call
 * notifyDataSetChanged. The static context, instance and inflater are cleared only by
 * finalizeSlideDragNDropAdapter, and only when the memory-leak flag is on.
 */
package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ 슬라이드 List의 Adapter Class.
 * List를 이동,선택,업데이트(추가,삭제,복제,숨김)시 사용됨.
 */
public final class SlideDragNDropAdapter extends BaseAdapter
{
	private final String LOG_CAT = SlideDragNDropAdapter.class.getSimpleName();
	/**
	 * These static fields are shared by every caller of getInstance, so all callers see the same
	 * list and selection.
	 */
	private static SlideDragNDropAdapter uniqueInstance = null;	// SlideDragNDropAdapter Singleton instance 
	private static Context mContext = null;						// context
	private static LayoutInflater mInflater = null;				// context의 Inflater
	private int mAdapterID = 0;									// Adapter 유효성 판단(hasValidData)에 사용됨.
	private List<SlideDragNDropListItem> mSlideDragNDropList;	// 슬라이드 리스트
	private int mLayout;
	private int[] mIds;
	private int mSelectedPosition = 0;
	private boolean mbChangedDataSet = true;
	
	/**
	 * Adapter가 생성될 때 List또한 미리 생성함.
	 */
	private SlideDragNDropAdapter() {
		mSlideDragNDropList = new ArrayList<SlideDragNDropListItem>();
	}
	
	/*
	 * 싱글톤 생성
	 */
	public static SlideDragNDropAdapter getInstance(Context context) {
		// The instance is created on the first call, and later calls return that same object.
		if (uniqueInstance == null) {
			synchronized (SlideDragNDropAdapter.class) {
				uniqueInstance = new SlideDragNDropAdapter();
			}
		}
		
		// The inflater is rebuilt whenever the context changes, so rows inflate with the most
		// recent caller's context.
		if (mContext == null) {
			mContext = context;
			initContext(context);
		} else if (!mContext.equals(context)){
			mContext = context;
			initContext(context);
		}
		return uniqueInstance;
	}
	
	/*
	 * context 초기화
	 */
	private static void initContext(Context context) {
		mInflater = LayoutInflater.from(context);
	}
	
	/*
	 * adapter 소멸
	 */
	public void finalizeSlideDragNDropAdapter(){
		// When the flag is off, nothing is cleared and the static references stay set.
		if(CMModelDefine.B.USE_CHECK_MEMORYLEAK()) {
			if(mContext != null) {
				mContext = null;
			}
			if(uniqueInstance != null) {
				uniqueInstance = null;
			}
			if(mInflater != null) {
				mInflater = null;
			}
		}
	}
	
	/*
	 * Adapter ID, 데이터 정보 초기화
	 */
	public void initResources(int adpaterID, int layout, int[] ids) {
		mAdapterID = adpaterID;
		// getView reads ids in this order: the slide frame, the thumbnail image, the page number
		// text and the hide icon.
		mIds = ids;
		mLayout = layout;
	}

	/**
	 * @ 현재 adapter의 유효성 판단.
	 * @ false : 업데이트가 필요하다는 것
	 */
	public boolean hasValidData(int interfaceHandleValue) {
		// Returns false when the stored adapter id differs from the handle, which tells the caller
		// the list must be reloaded.
		return mAdapterID ==interfaceHandleValue;
	}
	
	/**
	 * @ List Item 개수
	 */
	@Override
	public int getCount() {
		return mSlideDragNDropList.size();
	}
		
	/**
	 * @ 슬라이드 리스트 가져오기
	 */
	@Override
	public SlideDragNDropListItem getItem(int position) {
		// position값이 List 범위 밖이면 null값 return
		return (position>=0) && (position<mSlideDragNDropList.size()) ? mSlideDragNDropList.get(position) : null;
	}
	
	/**
	 * @ Item의 ID (position과 동일)
	 */
	@Override
	public long getItemId(int position) {
		// The item id is the position itself, so ids shift whenever items move.
		return position;
	}
	
	/**
	 * @ SlideDragNDrop Item의 Bitmap (Image) 정보 리턴
	 */
	public Bitmap getItemImage(int position) {
		SlideDragNDropListItem listItem = getItem(position);
		return listItem == null ? null :listItem.getImage();
	}
	
	/**
	 * @ 리스트 아이템 이미지 정보 세팅
	 */
	public void changeListItems(int position, Boolean bImage, Bitmap image) {
		SlideDragNDropListItem listItem = getItem(position);
		if (listItem != null) {
			listItem.setExistImage(bImage);
			listItem.setImage(image);
		}
	}
	
	/**
	 * @ 리스트 아이템 이미지 및 숨김 정보 세팅
	 */
	public void changeListItems(int position, Boolean bImage, Bitmap image, boolean isHideSlide) {
		SlideDragNDropListItem listItem = getItem(position);
		if (listItem != null) {
			listItem.setExistImage(bImage);
			listItem.setImage(image);
			listItem.setSlideHideInfo(isHideSlide);
		}
	}
	
	/**
	 * @ 선택된 item의 position
	 */
	public int getSelectedPosition() {
		return mSelectedPosition;
	}
	
	/**
	 * @ 선택된 Item의 position을 설정
	 * update가 true이고 position이 바뀌면 notifyDataSetChanged 호출
	 */
	public void setSelectedPosition(int position, boolean update) {
		// The adapter is notified only when update is true and the position actually changes.
		// Otherwise only the field is stored, and the caller must refresh the list.
		if(update && mSelectedPosition != position) {
			notifyDataSetChanged();
			CMLog.d(LOG_CAT, "setSelectedPosition - notifyDataSetChanged");
		}
		mSelectedPosition = position;
	}
	
	/**
	 * @ 리스트 전체 새로고침 필요 여부 설정
	 */
	public void setChangedDataSet(boolean bChangedDataSet) {
		this.mbChangedDataSet = bChangedDataSet;
	}
	
	/**
	 * @ 리스트 전체 새로고침 필요 여부 반환
	 */
	public boolean isChangedDataSet() {
		return mbChangedDataSet;
	}
	
	/**
	 * @ position 위치의 리스트에 보여지는 View
	 * 리스트 생성시, 데이터셋이 바뀐 시점, notifyDataSetChanged 될 때 각각의 아이템에 대해 View 생성
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Rows are recycled through the ViewHolder in the tag. getView returns null when no
		// inflater exists yet or the layout resource is not found.
		if (convertView == null)
		{
			if (mInflater == null) {
				return null;
			}
			
			try {
				convertView = mInflater.inflate(mLayout, null);
			} catch (Resources.NotFoundException e) {
				return null;
			}
			
			holder = new ViewHolder();
			holder.mSlide = ((FrameLayout)convertView.findViewById(mIds[0]));
			holder.mImage = ((ImageView)convertView.findViewById(mIds[1]));
			holder.mPageNum = ((TextView)convertView.findViewById(mIds[2]));
			holder.mHidePage = ((ImageView)convertView.findViewById(mIds[3]));
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		SlideDragNDropListItem listItem = getItem(position);
		
		// The selected row gets the highlighted background and page-number colour. Drawing the
		// selected row also sets mbChangedDataSet back to true.
		if (position == mSelectedPosition) {
			holder.mSlide.setBackgroundResource(R.drawable.slide_thumbnail_selected);
			holder.mPageNum.setTextColor(Color.parseColor("#FF5998CF"));
			mbChangedDataSet = true;
		} else {
			holder.mSlide.setBackgroundResource(R.drawable.slide_thumbnail_normal);
			holder.mPageNum.setTextColor(Color.argb(255, 64, 64, 64));
		}
		
		if ( listItem != null) {
			holder.mImage.setImageBitmap(listItem.getImage());
		}
		
		// The page number shown is the 1-based position, e.g. "1" for position 0.
		holder.mPageNum.setText(Integer.toString(position + 1));
		
		if (listItem != null) {
			// A hidden slide swaps in the hide background, replacing the one set above. A visible
			// slide resets alpha to 1 so a recycled row shows at full opacity.
			if (listItem.isHideSlide()) {
				holder.mHidePage.setVisibility(View.VISIBLE);
				if (position == mSelectedPosition) {
					holder.mSlide.setBackgroundResource(R.drawable.slide_thumbnail_hide_selected);
				} else {
					holder.mSlide.setBackgroundResource(R.drawable.slide_thumbnail_hide_normal);
				}
			} else {
				holder.mHidePage.setVisibility(View.INVISIBLE);
				
				holder.mHidePage.setAlpha(1.0F);
				holder.mImage.setAlpha(1.0F);
				holder.mPageNum.setAlpha(1.0F);
			}
		}
		
		return convertView;
	}
	
	/**
	 * @ List Item 추가
	 */
	public void onAdd(SlideDragNDropListItem item) {
		mSlideDragNDropList.add(item);
	}
	
	/**
	 * @ 선택 위치 다음에 List Item 삽입
	 */
	public void onInsert() {
		// Inserts an empty placeholder right after the selection and leaves the selection
		// unchanged. For example, with position 2 selected, the new item lands at 3.
		mSlideDragNDropList.add(mSelectedPosition + 1, new SlideDragNDropListItem(false, null));
		notifyDataSetChanged();
		CMLog.d(LOG_CAT, "onInsert - notifyDataSetChanged");
	}
	
	/**
	 * @ 슬라이드 특정 위치에 Index에 삽입
	 */
	public void onInsertAtLocation(int position) {
		mSlideDragNDropList.add(position, new SlideDragNDropListItem(false, null));
		// Unlike onInsert, this moves the selection onto the newly inserted item.
		mSelectedPosition = position;
		notifyDataSetChanged();
		CMLog.d(LOG_CAT, "onInsertAtLocation - notifyDataSetChanged");
	}
	
	/**
	 * @ 슬라이드 Duplicate (복제)
	 */
	public int onDuplicate() {
		// The copy starts as an imageless placeholder after the selection, and the method returns
		// the source position.
		mSlideDragNDropList.add(mSelectedPosition + 1, new SlideDragNDropListItem(false, null));
		notifyDataSetChanged();
		CMLog.d(LOG_CAT, "onDuplicate - notifyDataSetChanged");
		return mSelectedPosition;
	}
	
	/**
	 * @ 선택된 슬라이드 List Item Delete (삭제)
	 */
	public int onDelete() {
		// Returns the removed index, or -1 when the selection is out of range. The selection moves
		// back only when the last row was removed. For example, with 3 items and position 2
		// selected, removal leaves the selection at 1; deleting the only item leaves it at -1.
		int next = -1;
		if (mSelectedPosition >= 0 && mSelectedPosition < mSlideDragNDropList.size())
		{
			next = mSelectedPosition;
			mSlideDragNDropList.remove(next);
			
			if (next >= mSlideDragNDropList.size()) {
				mSelectedPosition = next - 1;
			}
			notifyDataSetChanged();
			CMLog.d(LOG_CAT, "onDelete - notifyDataSetChanged");
		}
		return next;
	}
	
	/**
	 * @ 특정 위치의 슬라이드 List Item Delete (삭제)
	 */
	public int onDeleteAtLocation(int position) {
		int next = -1;
		if (position >=0 && position < mSlideDragNDropList.size())
		{
			next = position;
			mSlideDragNDropList.remove(position);
			
			if (next >= mSlideDragNDropList.size()) {
				mSelectedPosition = next - 1;
			}
			notifyDataSetChanged();
			CMLog.d(LOG_CAT, "onDeleteAtLocation - notifyDataSetChanged");
		}
		return next;
	}
	
	/**
	 * @ 슬라이드 Move (이동)
	 */
	public void onDrop (int from, int to) {
		// The item is removed first, and to is then applied to the shortened list. For example,
		// [A,B,C] with from 0 and to 2 becomes [B,C,A], with position 2 selected.
		SlideDragNDropListItem listItem = (SlideDragNDropListItem)getItem(from);
		
		mSlideDragNDropList.remove(from);
		mSlideDragNDropList.add(to, listItem);
		
		mSelectedPosition = to;
		notifyDataSetChanged();
		CMLog.d(LOG_CAT, "onDrop - notifyDataSetChanged");
	}
	
	/**
	 * @ 특정 위치 슬라이드의 숨김 상태 전환
	 */
	public void onUndoHide(int nPageNum) {
		// Toggles the hide flag of the slide at nPageNum, doing nothing when the index is out of
		// range.
		SlideDragNDropListItem listItem = (SlideDragNDropListItem)getItem(nPageNum);
		
		if (listItem != null) {
			if (!listItem.isHideSlide())
				listItem.setSlideHideInfo(true);
			else 
				listItem.setSlideHideInfo(false);
			
			notifyDataSetChanged();
			CMLog.d(LOG_CAT, "onHide - notifyDataSetChanged");
		}
	}
	
	/**
	 * @ 선택된 슬라이드의 숨김 상태 전환
	 */
	public int onHide() {
		int position = mSelectedPosition;
		SlideDragNDropListItem listItem = (SlideDragNDropListItem)getItem(position);
		
		// Toggles the hide flag of the selected slide and returns the selected position.
		if (!listItem.isHideSlide())
			listItem.setSlideHideInfo(true);
		else 
			listItem.setSlideHideInfo(false);
		
		notifyDataSetChanged();
		CMLog.d(LOG_CAT, "onHide - notifyDataSetChanged");
		return position;
	}
	
	/**
	 * @ ClearList
	 */
	public void onListClear() {
		// Clears the items but not mSelectedPosition, which can then point past the empty list.
		mSlideDragNDropList.clear();
		notifyDataSetChanged();
	}

	/** 리스트를 비우고 로그를 남김 */
	public void onClear() {
		mSlideDragNDropList.clear();
		notifyDataSetChanged();
		CMLog.d(LOG_CAT, "onClear - notifyDataSetChanged");
	}
	
	/**
	 * Caches a row's four child views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		FrameLayout mSlide;
		ImageView mImage;
		TextView mPageNum;
		ImageView mHidePage;
	}
}
