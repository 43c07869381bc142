/*
 * Builds a scrollable vertical list of PDF bookmark node views from the engine's bookmark entries
 * and opens each node that has children. Attach clears any earlier content and asks the engine for
 * the entry count. It fills one bookmark item object per index and creates a node view from it. It
 * then adds the container as this view's only child and calls Expand. Expand reads child 0 as that
 * container, so it needs Attach to have run first.
 */
package com.privenex.polarisoffice5.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;

public class PDFBookmarkTreeView extends ScrollView {

	Activity mActivity = null;
	public LinearLayout rootv = null;

	public PDFBookmarkTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PDFBookmarkTreeView(Context context) {
		super(context);
	}

	public float dipToPx(float dip) {
		Resources r = getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());

		return px;
	}

	public int Attach(Activity a_activity) {
		mActivity = a_activity;

		if (getChildCount() > 0) { // remove previous views
			removeAllViews();
		}
		rootv = new LinearLayout(getContext());
		rootv.setOrientation(LinearLayout.VERTICAL);

		// The same item object is passed to every IGetPDFBookmarkList call, which fills it for
		// index i before the node view is built from it.
		int nCount = EvInterface.getInterface().IGetPDFBookmarkCount(0);
		EV.PDF_BOOKMARK_LIST_ITEM root = EvInterface.getInterface().EV().getPdfBookmarkListItem();
		for (int i = 0; i < nCount; ++i) {
			EvInterface.getInterface().IGetPDFBookmarkList(0, i, root);
			if (root == null)
				continue;
			PDFBookmarkTreeNodeView itemv = PDFBookmarkTreeNodeView.createNodeView(getContext(),
					R.layout.toc_tree_node_view, root, mActivity);
			itemv.setVisibility(VISIBLE);
			rootv.addView(itemv);
		}

		addView(rootv);
		Expand();
		// Returns the engine's count, not the number of views actually added.
		return nCount;
	}

	public void Expand() {

		// Expects the single child added by Attach; every entry in it was created as a
		// PDFBookmarkTreeNodeView, which makes the cast below hold.
		LinearLayout rootv = (LinearLayout) getChildAt(0);
		TreeNodeView nodev = null;
		for (int i = 0; i < rootv.getChildCount(); ++i) {
			nodev = (PDFBookmarkTreeNodeView) rootv.getChildAt(i);
			if (!nodev.hasChild())
				continue;
			nodev.Expand();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Up and down D-pad keys return true without reaching ScrollView, so they are consumed
		// here; all other keys get the default handling.
		boolean bKeyEvent = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			break;
		default:
			bKeyEvent = super.onKeyDown(keyCode, event);
			break;
		}

		return bKeyEvent;
	}
};
