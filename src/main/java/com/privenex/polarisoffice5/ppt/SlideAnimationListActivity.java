/*
 * Shows the current slide's animations as a reorderable list and passes each edit on to the
 * document engine through the shared EvInterface. onCreate registers this activity as the engine
 * listener and fills the drag-and-drop adapter from the engine's animation count and per-animation
 * info. It then wires the custom list view's drag listener. A drop reorders the adapter, tells the
 * engine about the move and rebuilds the list from the engine. Tapping the selected row opens the
 * effect editor, and the title-bar button opens the add screen. Both screens return through
 * onActivityResult, which rebuilds the list again.
 */
package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseListActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.R;

public class SlideAnimationListActivity extends BaseListActivity implements
		EvListener.PptEditorListener,
		EvListener.ViewerListener,
		AbsListView.OnScrollListener,
		E.EV_SLIDE_TEMPLATE_TYPE, E.EV_MOVE_TYPE,
		EvBaseE.EV_ACTIONBAR_EVENT,
		EvBaseE.BaseActivityEventType
{
	private final String LOG_CAT = SlideAnimationListActivity.class
			.getSimpleName();
	Context mContext;

	private EvInterface mEvInterface = null;

	private SlideAnimationDragNDropAdapter mSlideAnimationDragNDropAdapter = null;
	private ListView mListView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_animation_list);
		mContext = this;

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 152);
		mActionTitleBar.setTitle(R.string.slide_ani_action_bar_01);
		mActionTitleBar.setButtonImage(R.drawable.title_ico_addition_normal, R.drawable.title_ico_addition_pressed);
		mActionTitleBar.changeActionTitleBarHeight();
		mActionTitleBar.show();

		getIntent();

		mEvInterface = EvInterface.getInterface();
		// 리스너를 변경한다.
		mEvInterface.ISetListener(this, null, null, this, null, null);

		// adapter를 초기화한다.
		mSlideAnimationDragNDropAdapter = new SlideAnimationDragNDropAdapter(this);
		mSlideAnimationDragNDropAdapter.initResources(
				R.layout.slide_animation_list_item, 
				new int[] { R.id.slide_animation_list_item, R.id.slide_animation_list_number, R.id.slide_animation_list_ico, R.id.slide_animation_list_name, R.id.slide_animation_list_stat });

		// 애니메이션 list의 개수를 받아와서
		int mCount = mEvInterface.IGetSlideAnimationList_Count();

		// 리스트 아이템을 창조한다.
		for( int i=0; i<mCount; i++)
		{
			// Engine animation indices are 1-based while list positions are 0-based, so row i is
			// filled from IGetAnimationInfo(i+1). For example, row 0 comes from
			// IGetAnimationInfo(1).
			mSlideAnimationDragNDropAdapter.addItem(new SlideAnimationDragNDropListItem(true, mEvInterface.IGetAnimationInfo(i+1)));
		}

		// 첫째 아이템을 선택해준다.
		mSlideAnimationDragNDropAdapter.setSelectedPosition(0);

		// xml에서 생성된 ListView를 가져온다.
		mListView = (ListView)getListView();
		((SlideAnimationDragNDropListView)mListView).setSlideAnimationDragNDropListener(mSlideAnimationDragNDropListener);
		((SlideAnimationDragNDropListView)mListView).setSlideIndicatorView(findViewById(R.id.slide_list_indicator));
		mListView.setAdapter(mSlideAnimationDragNDropAdapter);
		mListView.setOnScrollListener(this);
	}

	@Override
	protected void onDestroy() 
	{
		// The null check covers an activity that is destroyed before onCreate reaches the list
		// view lookup.
		if( mListView != null)
			Utils.unbindDrawables(mListView.getRootView());

		super.onDestroy();
	}

	/**
	 * SlideAnimationDragNDropListener (커스텀 리스너)
	 * 
	 * 애니메이션 리스트의 아이템(애니메이션)을 드래그 앤 드랍을 할 수 있도록 하는 리스너가 필요하다.
	 * 그런 리스너에 변화 (드래그 앤 드랍) 이 일어났을 때, 해당 이벤트를 가져오는 리스너임.
	 * 1) onPrepareDrag (준비) : 선택 위치 변경, 어댑터 갱신
	 * 2) onStopDrag    (중지) : 어댑터 갱신
	 * 3) onDrop        (드랍) : 애니메이션 위치 변경의 함수 호출, 리스트 갱신, 선택 위치 변경, 어댑터 갱신
	 * 4) onSelect      (선택) : 이미 선택된 아이템이면 애니메이션 효과 변경 액티비티 실행, 아니면 선택 위치 변경
	 */
	private SlideAnimationDragNDropListView.SlideAnimationDragNDropListener mSlideAnimationDragNDropListener = new SlideAnimationDragNDropListView.SlideAnimationDragNDropListener() 
	{
		// Makes the row about to be dragged the selection and redraws it, so the dragged row is
		// the highlighted one.
		@Override
		public void onPrepareDrag(int position) 
		{
			// The instanceof test is true whenever the field is non-null, so it acts only as a
			// null guard.
			if (mSlideAnimationDragNDropAdapter instanceof SlideAnimationDragNDropAdapter == true) 
			{
				mSlideAnimationDragNDropAdapter.setSelectedPosition(position);
				mSlideAnimationDragNDropAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onStopDrag(View selectedView) 
		{
			if( selectedView != null)
			{
				mSlideAnimationDragNDropAdapter.notifyDataSetChanged();
			}
		}

		// fromIndex and toIndex are 0-based list positions. The adapter is reordered first so the
		// views redraw at once. The engine then gets the move with 1-based indices, and the list
		// is rebuilt from the engine so it follows the engine's order. For example, dragging row 0
		// to row 2 sends ISetAnimationMove(1, 3) and leaves row 2 selected.
		@Override
		public void onDrop(int fromIndex, int toIndex) 
		{
			if (mSlideAnimationDragNDropAdapter instanceof SlideAnimationDragNDropAdapter == true) 
			{
				mSlideAnimationDragNDropAdapter.onDrop(fromIndex, toIndex);
				mListView.invalidateViews();

				mEvInterface.ISetAnimationMove(fromIndex+1, toIndex+1);
				// 리스트를 갱신한다.
				OnUdateList();
				// The selection is set after the rebuild, so the dropped animation stays
				// highlighted at its new position.
				mSlideAnimationDragNDropAdapter.setSelectedPosition(toIndex);
				mSlideAnimationDragNDropAdapter.notifyDataSetChanged();
			}
		}

		// A first tap on a row only selects it. A second tap on the already selected row opens the
		// effect editor, unless the row shows the unknown-animation icon, in which case only a
		// short toast appears.
		@Override
		public void onSelect(View selectedView, int position) 
		{
			if( mSlideAnimationDragNDropAdapter.getSelectedPosition() == position)
			{
				if(mSlideAnimationDragNDropAdapter.getItem(position).getResId() == R.drawable.ico_ani_unknown)
				{
					Toast.makeText(getApplicationContext(), 
							getResources().getString(R.string.slide_ani_unknown), 
							Toast.LENGTH_SHORT).show();
				}
				else
				{				
					Intent intent = new Intent(mContext, SlideAnimationEffectActivity.class);
					// INDEX_NUM carries the 1-based engine index of the tapped row, e.g. 3 for row
					// 2.
					intent.putExtra("INDEX_NUM", position+1);
					// Request code 44 is matched in onActivityResult to rebuild the list after
					// editing.
					startActivityForResult(intent, 44);
				}
			}
			else
			{
				mSlideAnimationDragNDropAdapter.setSelectedPosition(position);
				mSlideAnimationDragNDropAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 액션바에 있는 오른쪽 플러스 버튼을 눌렀을 때의 핸들러 메소드
	 * 현재 페이지 번호를 넘겨 애니메이션 추가 액티비티를 실행한다.
	 */
	public void actionTitleBarButtonClick() 
	{		
		// The engine config supplies the current page number, which the add screen receives as
		// START_PAGE_NUM.
		int mPageNum = mEvInterface.IGetConfig().nCurPage;

		// 인텐트를 생성한다.
		Intent intent = new Intent(this, SlideAnimationAddActivity.class);

		// 인텐트에 현재페이지를 넣는다.
		intent.putExtra("START_PAGE_NUM", mPageNum);			
		
		// 추가할 수 있는 애니메이션을 선정하는 액티비티를 실행시킨다
		startActivityForResult(intent, 42);
	}

	/**
	 * 새로고침 메소드 : 애니메이션 선택 및 조작이 끝나고 난 후의 리스트 새로고침
	 * 1. mSlideAnimationDragNDropAdapter의 리스트아이템 클리어.
	 * 2. 애니메이션의 리스트 개수를 다시 얻어옴
	 * 3. 그리고나서 리스트 아이템에 다시 넣음.
	 */
	private void OnUdateList()
	{
		// adapter의 리스트를 clear하고
		mSlideAnimationDragNDropAdapter.clearListItems();
		//다시 list count를 얻어와서
		int mCount = mEvInterface.IGetSlideAnimationList_Count();
		// 리스트에 새로이 삽입한다.
		for( int i=0; i<mCount; i++)
		{
			// Uses the same i+1 index mapping as onCreate. The adapter is not notified here, so
			// each caller in this class calls notifyDataSetChanged itself afterwards.
			mSlideAnimationDragNDropAdapter.addItem(new SlideAnimationDragNDropListItem(true, mEvInterface.IGetAnimationInfo(i+1)));
		}
	}

	/**
	 * 애니메이션 추가/수정 엑티비티의 결과를 받아오는 메소드
	 * 결과 코드와 상관없이 리스트를 다시 받아와서 재셋팅해주고 Adapter 의 데이터셋 변경됨을 알림
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// The result code is never checked, so the list is rebuilt even when the child screen is
		// cancelled.
		super.onActivityResult(requestCode, resultCode, data);
		// 애니메이션 추가 액티비티로 부터 돌아오면
		if( requestCode == 42)
		{
			// 다시 지금까지 보여지고 있던 슬라이드를 얻게끔 되며.
			mEvInterface.ISetListener(this, null, null, this, null, null);
			// After the add screen (42), listeners are pointed back at this activity and
			// ISlideShow is called before the rebuild. After the effect editor (44), only the
			// rebuild happens.
			mEvInterface.ISlideShow(0, 0, 0, 0, 0, true);
			//리스트를 다시 update하고
			OnUdateList();
			//마지막으로 DataSet을 바꿔준다.
			mSlideAnimationDragNDropAdapter.notifyDataSetChanged();
		}

		// 애니메이션 수정 액티비티로 부터 돌아오면
		if( requestCode == 44)
		{
			//리스트를 다시 update하고
			OnUdateList();
			//마지막으로 DataSet을 바꿔준다.
			mSlideAnimationDragNDropAdapter.notifyDataSetChanged();
		}
	}

	@Deprecated
	@Override
	public void OnPptSlidenoteStart() 	{	}
	
	/**
	 * No slide bitmaps are supplied to the engine from this screen.
	 */
	@Override
	public Bitmap OnPptGetSlidesBitmap(int type, int index, int width, int height, boolean showhide, String title) 
	{ return null; }

	@Override
	public void onScroll(AbsListView view, int visibleItem, int prevScroll,	int allScroll) { }
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollStatus) { }
	
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		// Any drag in progress is stopped before the configuration change is handled. The check is
		// false when the list view is null or of another type.
		if( mListView instanceof SlideAnimationDragNDropListView ){
			((SlideAnimationDragNDropListView)mListView).onStopDrag();
		}
		super.onConfigurationChanged(newConfig);
	}


	@Override
	public void onBackPressed() {
		// The activity is finished explicitly before the default back handling runs.
		finish();
		super.onBackPressed();
	}

	@Override
	public void onLocaleChange(int nLocale) {
		// A locale change sets the activity title from dm_slides_list, not the action bar title
		// set in onCreate.
		setTitle(R.string.dm_slides_list);
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// PptEditorListener
	@Deprecated
	@Override public void OnPptSlideDelete() {}
	@Deprecated
	@Override public void OnPptSlideexInsert() {}
	@Deprecated
	@Override public void OnPptSlideMoveNext() {}
	@Deprecated
	@Override public void OnPptSlideMovePrev() {}
	@Deprecated
	@Override public Bitmap OnPptGetSlidenoteBitmap(int nWidth, int nHeight) { return null; }
	@Deprecated
	@Override public void OnPptOnDrawSlidenote(int bitmapID) {}
	@Deprecated
	@Override public Bitmap GetBitmap(int nWidth, int nHeight) { return null; }
	@Deprecated
	public void OnDrawBitmap() {}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////	
	// ViewerListener
	@Override public void OnLoadComplete(int nError) {}
	/**
	 * The viewer callbacks from here on do nothing or return null, except OnGetResID.
	 */
	@Override public void OnTotalLoadComplete() {}
	@Override public void OnLoadFail(int nTotalPage) {}
	@Override public void OnCloseDoc() {}
	@Override public void OnDrawBitmap(int bitmapID, int nTotalPage) {}
	@Override public void OnPageMove(int nPageCount, int nCurrentPage, int bFirst) {}
	@Override public void OnProgressStart(int type) {}
	@Override public void OnProgress(int type, int value) {}
	@Override public void OnTerminate() {}
	@Override public void OnSearchMode(int nPage, int nTotalPage, int nRetCode, int ResultCount) {}
	@Override public Bitmap GetThumbnailBitmap(int index, int ava1, int ava2) { return null; }
	@Override public void OnDrawThumbnailBitmap(int arg0) {}
	@Override public void OnPrintMode(String strJobName) {}
	@Override public void OnPrintedCount(int nPrintedCount) {}
	@Override public void OnTextToSpeachString(String strText) {}	
	/**
	 * Maps engine codes 1, 2 and 3 to the po_new_ppt_add_title, po_new_ppt_add_subtitle and
	 * po_new_ppt_add_text strings. Any other code returns null.
	 */
	@Override public String OnGetResID(int resid) {	
		switch(resid){
		case 1:
			return getResources().getString(R.string.po_new_ppt_add_title);
		case 2:
			return getResources().getString(R.string.po_new_ppt_add_subtitle);
		case 3:
			return getResources().getString(R.string.po_new_ppt_add_text);
		}
		return null;
	}
	@Override public Bitmap GetPageThumbnailBitmap(int index, int avail, int avail2) { return null;}
	@Override public void OnDrawGetPageThumbnail(int arg0) {}
	@Override public Bitmap GetPrintBitmap(int nPageNum, int nParam) { return null; }
	@Override public void OnPrintCompleted(int nStatus) {}
	@Override public void OnBFinalDrawBitmap(int bitmapID) {}
	@Override public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY obj) {}
	@Override public void OnEditCopyCut(int nObjType, int nOperateType, String strData, String strTitle, int bDataAvailable) {}
	@Override public Bitmap OnPptSlideShowGetBitmap(int width, int height){ return null; }
	@Override public void OnPptSlideShowDrawBitmap() {}
	@Override public void OnPptSlideShowEffectEnd() {}
	@Override public void OnPptDrawSlidesBitmap(int sliceimage){}
	@Override public Bitmap GetChartThumbnailBitmap(int observerID, int width, int height) { return null; }
	@Override public void OnDrawGetChartThumbnail(int observerID) {}
	@Override public void OnSaveDoc(int nResult) {}
}
