package com.privenex.polarisoffice5.viewer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privenex.office.evengine.EV;

/**
 * Tree Node View
 *
 */
public abstract class TreeNodeView extends LinearLayout {

	/**
	 * Holds the expanded state for the Expand and Collapse implementations in subclasses.
	 */
	protected boolean m_bExpanded = false; // default : collapsed

	/** Node Data */
	private PDFBookmarkElement m_oData = null;
	/** Sub Child Node List */
	private LinearLayout m_oChildList = null;
	private View m_oitemView = null;

	/** Expend/Collapse Icon */
	private ImageView m_oExpandImg = null;
	/** Expend/Collapse 백그라운드 아이콘 */
	private ImageView m_oExpandBackgroundImg = null;

	private Activity m_Activity = null;

	/**
	 * Stays at -1 unless something outside this class assigns it.
	 */
	public int selectChild = -1;

	/**
	 * constructor
	 *
	 * @param context
	 *            Context
	 */
	public TreeNodeView(final Context context) {
		super(context);
		m_oChildList = new LinearLayout(context);
		m_oChildList.setOrientation(LinearLayout.VERTICAL);
		m_oChildList.setVisibility(View.INVISIBLE);

		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * constructor
	 *
	 * @param context
	 * @param attrs
	 */
	public TreeNodeView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 확장되어 있는지 확인
	 *
	 * @return 확장되어 있으면 true, 아니면 false
	 */
	public boolean isExpanded() {
		return m_bExpanded;
	}

	/**
	 * 자식노드를 가지고 있는지 확인
	 *
	 * @return 자식노드를 가지고 있으면 true, 아니면 false
	 */
	public boolean hasChild() {
		try {
			if (m_oData.HasKids) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * set view touch event listener
	 *
	 * @param cl
	 *            OnClickListener
	 */
	public void setItemClickListener(final OnClickListener cl) {
		if (m_oitemView != null) {
			m_oitemView.setOnClickListener(cl);
		}
	}

	/**
	 * add a child node with default layout params
	 */
	public void Attach(final TreeNodeView child) {

		final LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		m_oChildList.addView(child, param);
	}

	/**
	 * add a child node
	 */
	public void Attach(final TreeNodeView child, final LayoutParams param) {

		m_oChildList.addView(child, param);
	}

	/**
	 * delete a child node
	 */
	public void Detach(final TreeNodeView child) {
		m_oChildList.removeView(child);
	}

	/** get PDF_BOOKMARK_LIST_ITEM */
	public EV.PDF_BOOKMARK_LIST_ITEM getData() {
		return m_oData.getItem();
	}

	/** set PDF_BOOKMARK_LIST_ITEM */
	public void setData(final EV.PDF_BOOKMARK_LIST_ITEM data) {

		if (m_oData == null) {
			m_oData = new PDFBookmarkElement();
		}

		m_oData.setItem(data);
	}

	/**
	 * set Expend image
	 *
	 * @param a_oImg
	 *            <- ImageView(expend/collapse image)
	 */
	public void setExpandImg(final ImageView a_oImg) {
		m_oExpandImg = a_oImg;
	}

	/**
	 * get Expend image
	 *
	 * @return ImageView(expend/collapse image)
	 */
	public ImageView getExpandImg() {
		return m_oExpandImg;
	}

	/**
	 * expand 백그라운드 이미지 세팅
	 *
	 * @param a_oImg
	 */
	public void setExpandBackgroundImg(final ImageView a_oImg) {
		m_oExpandBackgroundImg = a_oImg;
	}

	/**
	 * expand 백그라운드 이미지 반환
	 *
	 * @return ImageView
	 */
	public ImageView getExpandBackgroundImg() {
		return m_oExpandBackgroundImg;
	}

	public void setItemView(final View v) {
		m_oitemView = v;
	}

	public View getItemView() {
		return m_oitemView;
	}

	/**
	 * get Child list
	 *
	 * @return child views
	 */
	public LinearLayout getChildListViews() {
		return m_oChildList;
	}

	/**
	 * set Child list
	 *
	 * @param childViews
	 *            child views
	 */
	public void setChildListViews(final LinearLayout childViews) {
		m_oChildList = childViews;
	}

	public void setActivity(final Activity a_Activity) {
		m_Activity = a_Activity;
	}

	public Activity getActivity() {
		return m_Activity;
	}

	public abstract void Expand();

	public abstract void Collapse();

	protected abstract int getLayoutId();

	protected abstract int getOpenNodeIcon();

	protected abstract int getCloseNodeIcon();

	protected abstract int getNormalNodeIcon();

}
