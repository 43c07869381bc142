package com.privenex.office.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.panel.EditPanelMain;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;

/**
 * Top action bar of the document screens (view main_actionbar_layout of the main layout). It
 * holds the file name, the viewer buttons (actionbar_view_root), the editor buttons
 * (actionbar_edit_root), the PDF free-draw toolbar and the edit panel, and hands every choice to
 * the activity as an action bar event (EvBaseE.EV_ACTIONBAR_EVENT).
 */
public class MainActionBar extends LinearLayout implements View.OnClickListener {

	/** Edit panel of the editors; built by the activity once its layout is set. */
	public EditPanelMain mPanelEditMain = null;

	/** The file name is shown in the title only while this is set. */
	public boolean mFileNameShow = true;

	/**
	 * Null when the view is not inflated in an EvBaseViewerActivity; clicks and menus then do
	 * nothing.
	 */
	private EvBaseViewerActivity mActivity = null;

	private View mActionBarView = null;
	private LinearLayout mViewRoot = null;
	private LinearLayout mEditRoot = null;
	private LinearLayout mToolbarFreeDraw = null;
	private TextView mTitle = null;
	private ImageButton mAnnotButton = null;

	/**
	 * Set only for editor activities, so a viewer always shows the viewer buttons.
	 */
	private boolean mEditMode = false;

	/** Panel type last shown through the action bar; 0 when none. */
	private int mPanelType = 0;

	/** Current toolbar mode (EvBaseE.EV_ACTIONBAR_TOOLBAR); 0 when no toolbar is active. */
	private int mDrawMode = 0;

	/** Edit state flags of the action bar; 0 when nothing is being edited. */
	private int mOnEdit = 0;

	/** Free-draw toolbar button ids and the action bar events they send. */
	private static final int[][] FREEDRAW_BUTTONS = {
		{ R.id.toolbar_freedraw_StickyNote, 274 },
		{ R.id.toolbar_freedraw_Text, 275 },
		{ R.id.toolbar_freedraw_Shape, 276 },
		{ R.id.toolbar_freedraw_FreeLine, 277 },
		{ R.id.toolbar_freedraw_Lasso, 278 },
		{ R.id.toolbar_freedraw_Panning, 279 },
	};

	public MainActionBar(Context context) {
		this(context, null);
	}

	public MainActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (context instanceof EvBaseViewerActivity)
			mActivity = (EvBaseViewerActivity)context;

		// With attachToRoot set, inflate returns this view itself, not the inflated layout's root.
		mActionBarView = LayoutInflater.from(context).inflate(R.layout.actionbar, this, true);

		mViewRoot = (LinearLayout)findViewById(R.id.actionbar_view_root);
		mEditRoot = (LinearLayout)findViewById(R.id.actionbar_edit_root);
		mToolbarFreeDraw = (LinearLayout)findViewById(R.id.toolbar_freedraw);
		mTitle = (TextView)findViewById(R.id.title);
		// Looked up in the viewer buttons only; the edit buttons have their own actionbar_insert,
		// which opens the insert menu.
		mAnnotButton = (ImageButton)mViewRoot.findViewById(R.id.actionbar_insert);

		// Only direct ImageButton children get the listener; a button nested deeper or of another
		// type sends nothing.
		setClickListener(mViewRoot);
		setClickListener(mEditRoot);
		setClickListener(mToolbarFreeDraw);

		// The annotation button belongs to the PDF viewer only.
		if (mActivity instanceof PDFViewerActivity)
			mAnnotButton.setVisibility(View.VISIBLE);
	}

	private void setClickListener(LinearLayout root) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof ImageButton)
				child.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (mActivity == null)
			return;

		int id = v.getId();

		// Edit buttons go to the editor by view id; mEditRoot shows only while mEditMode is set,
		// which needs an editor activity.
		if (v.getParent() == mEditRoot) {
			((EvBaseEditorActivity)mActivity).onClickActionBar(id);
			return;
		}

		if (v.getParent() == mToolbarFreeDraw) {
			// The close button is not in FREEDRAW_BUTTONS: the toolbar is hidden first, then event
			// 84 ends the free draw.
			if (id == R.id.toolbar_freedraw_close) {
				hideAnnotDrawToolbar();
				mActivity.OnActionBarEvent(84);
				return;
			}
			// Button ids are distinct, so at most one entry matches.
			for (int[] button : FREEDRAW_BUTTONS) {
				if (button[0] == id) {
					mActivity.OnActionBarEvent(button[1]);
					// The text and shape buttons open a popover; the mode is marked when a choice
					// is made there.
					if (button[1] != 275 && button[1] != 276)
						checkFreeDrawMode(((PDFViewerActivity)mActivity).getPenMode());
				}
			}
			return;
		}

		// The remaining clicks come from the viewer buttons.
		switch (id) {
			case R.id.actionbar_find:
				mActivity.OnActionBarEvent(4);
				break;
			case R.id.actionbar_menu:
				onClickActionBarMenu(v);
				break;
			case R.id.actionbar_insert:
				// PDF annotation: the free-draw toolbar replaces the viewer buttons.
				mViewRoot.setVisibility(View.GONE);
				mToolbarFreeDraw.setVisibility(View.VISIBLE);
				mActivity.OnActionBarEvent(49);
				// Event 49 sets the pen first, so the mode read here is the new one.
				checkFreeDrawMode(((PDFViewerActivity)mActivity).getPenMode());
				break;
		}
	}

	/**
	 * Shows the more menu anchored at v. Each item's id is the action bar event it sends.
	 */
	public void onClickActionBarMenu(View v) {
		if (mActivity == null)
			return;

		// Items are added with Menu.NONE as order, so they show in the order they are added.
		PopupMenu popup = new PopupMenu(getContext(), v);
		Menu menu = popup.getMenu();

		if (mActivity instanceof EvBaseEditorActivity) {
			// The label offers the other mode: "view mode" while editing, "edit mode" while
			// viewing.
			menu.add(Menu.NONE, 280, Menu.NONE, mEditMode ? R.string.dm_view_mode : R.string.dm_edit_mode);
			menu.add(Menu.NONE, 1, Menu.NONE, R.string.dm_save);
			menu.add(Menu.NONE, 3, Menu.NONE, R.string.dm_save_as);
			menu.add(Menu.NONE, 2, Menu.NONE, R.string.dm_pdf_export);
		}
		if (mActivity instanceof WordEditorActivity) {
			menu.add(Menu.NONE, 9, Menu.NONE, R.string.dm_page_layout);
			menu.add(Menu.NONE, 131, Menu.NONE, R.string.dm_etc);
			menu.add(Menu.NONE, 119, Menu.NONE, R.string.dm_view_setting);
			menu.add(Menu.NONE, 7, Menu.NONE, R.string.dm_tts);
		}
		menu.add(Menu.NONE, 147, Menu.NONE, R.string.dm_page_page);
		menu.add(Menu.NONE, 5, Menu.NONE, R.string.dm_zoom);
		if (mActivity instanceof PDFViewerActivity) {
			menu.add(Menu.NONE, 1, Menu.NONE, R.string.dm_save);
			menu.add(Menu.NONE, 3, Menu.NONE, R.string.dm_save_as);
			menu.add(Menu.NONE, 56, Menu.NONE, R.string.dm_reflow_text);
			menu.add(Menu.NONE, 88, Menu.NONE, R.string.dm_send_email);
			final PDFViewerActivity pdf = (PDFViewerActivity)mActivity;
			// These three items have their own listeners returning true, so the popup listener
			// below never sends 52, 103 or 53 as action bar events.
			menu.add(Menu.NONE, 52, Menu.NONE, R.string.dm_PDFBookmark_title).setOnMenuItemClickListener(item -> { pdf.onBookmarkMenu(); return true; });
			menu.add(Menu.NONE, 103, Menu.NONE, R.string.dm_PDFAnnotList_title).setOnMenuItemClickListener(item -> { pdf.OnAnnotationListEvent(); return true; });
			// Checked while annotations are shown; disabled when the document has none.
			menu.add(Menu.NONE, 53, Menu.NONE, R.string.dm_annotation_on).setCheckable(true).setChecked(pdf.getAnnotShow()).setEnabled(pdf.hasAnnots())
					.setOnMenuItemClickListener(item -> { pdf.OnAnnotationEvent(); return true; });
		}
		menu.add(Menu.NONE, 81, Menu.NONE, R.string.dm_print);

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (mActivity != null)
					mActivity.OnActionBarEvent(item.getItemId());
				return true;
			}
		});
		popup.show();
	}

	/**
	 * Shows the editors' insert menu under the insert button. Each item's id is the action bar
	 * event it sends.
	 */
	public void onClickActionBarInsert() {
		if (mActivity == null)
			return;

		PopupMenu popup = new PopupMenu(getContext(), mEditRoot.findViewById(R.id.actionbar_insert));
		Menu menu = popup.getMenu();
		menu.add(Menu.NONE, 23, Menu.NONE, R.string.dm_insert_image);
		// Doc type 2 (the sheet) gets no table and no text boxes.
		if (getDocType() != 2) {
			menu.add(Menu.NONE, 18, Menu.NONE, R.string.dm_table);
			menu.add(Menu.NONE, 116, Menu.NONE, R.string.dm_insert_textbox_hori);
			menu.add(Menu.NONE, 117, Menu.NONE, R.string.dm_insert_textbox_verti);
		}
		menu.add(Menu.NONE, 17, Menu.NONE, R.string.dm_shape);
		menu.add(Menu.NONE, 19, Menu.NONE, R.string.dm_chart);
		menu.add(Menu.NONE, 89, Menu.NONE, R.string.dm_symbol);
		if (mActivity instanceof WordEditorActivity)
			menu.add(Menu.NONE, 16, Menu.NONE, R.string.dm_hyperlink);

		popup.setOnMenuItemClickListener(item -> { mActivity.OnActionBarEvent(item.getItemId()); return true; });
		popup.show();
	}

	/**
	 * Shows the edit panel of the selected object (EvObjectProc object type): a sheet cell (1),
	 * marked table cells (2), a picture (5), a shape (6), a chart (8), a line (9), a group (10),
	 * several objects (31), a free-form line (96); otherwise the text at the caret (the cell in a
	 * sheet).
	 */
	public void showPropertyPanel(int nObjectType) {
		int nPanelType;

		switch (nObjectType) {
			case 1:		nPanelType = EditPanelMain.EDIT_PANEL_TYPE_CELL;			break;
			case 2:		nPanelType = EditPanelMain.EDIT_PANEL_TYPE_TABLE_CELL_MARK;	break;
			case 5:		nPanelType = EditPanelMain.EDIT_PANEL_TYPE_IMAGE;			break;
			case 6:		nPanelType = EditPanelMain.EDIT_PANEL_TYPE_SHAPE;			break;
			case 8:		nPanelType = EditPanelMain.EDIT_PANEL_TYPE_CHART;			break;
			case 9:		nPanelType = EditPanelMain.EDIT_PANEL_TYPE_LINE;			break;
			case 10:	nPanelType = EditPanelMain.EDIT_PANEL_TYPE_GROUP;			break;
			case 31:	nPanelType = EditPanelMain.EDIT_PANEL_TYPE_MULTI;			break;
			case 96:	nPanelType = EditPanelMain.EDIT_PANEL_TYPE_FREE_FORM_LINE;	break;
			default:
				nPanelType = (getDocType() == 2) ? EditPanelMain.EDIT_PANEL_TYPE_CELL : EditPanelMain.EDIT_PANEL_TYPE_WORDTEXT;
				break;
		}
		showPanel(nPanelType);
	}

	/** Shows the edit panel of that type (EditPanelMain.EDIT_PANEL_TYPE_*) on its last tab. */
	public void showPanel(int nPanelType) {
		// mPanelEditMain must have been built by the activity before any panel is shown.
		mPanelType = nPanelType;
		mPanelEditMain.showPanel(nPanelType, 0);
	}

	/**
	 * Shows the editor buttons when bEditMode is set and the activity is an editor, otherwise the
	 * viewer buttons.
	 */
	public void changeActionBarMode(boolean bEditMode, boolean bInit) {
		// bEditMode is ignored for a viewer activity, which keeps the viewer buttons.
		mEditMode = bEditMode && (mActivity instanceof EvBaseEditorActivity);

		// Every mode change closes the free-draw toolbar.
		mToolbarFreeDraw.setVisibility(View.GONE);
		mViewRoot.setVisibility(mEditMode ? View.GONE : View.VISIBLE);
		mEditRoot.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
		updateActionBarIcon();
	}

	public boolean isEditMode() {
		return mEditMode;
	}

	/**
	 * Marks the free-draw toolbar button that matches the PDF pen mode.
	 */
	public void checkFreeDrawMode(int nPenMode) {
		int selectedId;

		// Maps the PDF pen mode to its button and the toolbar mode 21 to 26; any pen mode not
		// listed counts as panning.
		switch (nPenMode) {
			case 13:
				selectedId = R.id.toolbar_freedraw_StickyNote;
				mDrawMode = 21;
				break;
			case 10:
			case 11:
			case 12:
				selectedId = R.id.toolbar_freedraw_Text;
				mDrawMode = 22;
				break;
			case 14:
			case 15:
			case 16:
			case 17:
				selectedId = R.id.toolbar_freedraw_Shape;
				mDrawMode = 23;
				break;
			case 1:
				selectedId = R.id.toolbar_freedraw_FreeLine;
				mDrawMode = 24;
				break;
			case 8:
				selectedId = R.id.toolbar_freedraw_Lasso;
				mDrawMode = 25;
				break;
			default:
				selectedId = R.id.toolbar_freedraw_Panning;
				mDrawMode = 26;
				break;
		}

		for (int[] button : FREEDRAW_BUTTONS) {
			// Exactly one button ends up selected; all six ids must exist in toolbar_freedraw or
			// findViewById returns null here.
			mToolbarFreeDraw.findViewById(button[0]).setSelected(button[0] == selectedId);
		}
	}

	/**
	 * Closes the free-draw toolbar and shows the viewer buttons again.
	 */
	public void hideAnnotDrawToolbar() {
		mToolbarFreeDraw.setVisibility(View.GONE);
		// While editing, the viewer buttons stay hidden and the edit buttons keep showing.
		mViewRoot.setVisibility(mEditMode ? View.GONE : View.VISIBLE);
		mDrawMode = 0;
	}

	public View getToolbarFreeDraw() {
		return mToolbarFreeDraw;
	}

	public View getActionBarView() {
		return mActionBarView;
	}

	/** The more button of the buttons on show. */
	public View getActionBarMenu() {
		// Follows whichever set of buttons is on show, so the more menu anchors at the visible
		// button.
		LinearLayout root = mEditMode ? mEditRoot : mViewRoot;
		return root.findViewById(R.id.actionbar_menu);
	}

	public int getDocType() {
		// 0 when the action bar is not in an EvBaseViewerActivity.
		return (mActivity != null) ? mActivity.getDocType() : 0;
	}

	public int getDrawMode() {
		return mDrawMode;
	}

	public int getOnEdit() {
		return mOnEdit;
	}

	public EditPanelMain getPanelMain() {
		return mPanelEditMain;
	}

	public int getPanelType() {
		return mPanelType;
	}

	/**
	 * Hides the edit panel; true when it was on show.
	 */
	public boolean hidePanel() {
		// isShown is false also when an ancestor is hidden, and the panel is then left as it is.
		if (mPanelEditMain != null && mPanelEditMain.isShown()) {
			mPanelEditMain.hidePanel();
			return true;
		}
		return false;
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}

	public void setTitle(String strTitle) {
		mTitle.setText(strTitle);
	}

	public void showTitle(boolean bShow) {
		// INVISIBLE keeps the title's space, so the buttons beside it do not move.
		mTitle.setVisibility((bShow && mFileNameShow) ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Moves the key focus into the action bar (to its first button) or back to the document.
	 */
	public void setActionBarFocus(boolean bFocus) {
		if (bFocus) {
			LinearLayout root = mEditMode ? mEditRoot : mViewRoot;
			View first = root.findViewById(R.id.actionbar_find);
			if (first != null) {
				// requestFocus fails on a view that is not focusable, so focusability is set
				// first.
				first.setFocusable(true);
				first.requestFocus();
			}
		} else if (mActivity != null && mActivity.getScreenView() != null) {
			mActivity.getScreenView().requestFocus();
		}
	}

	/**
	 * Annotations cannot be added while the PDF text is reflowed.
	 */
	public void updateActionBarIcon() {
		// Enables the button only when reflow is off; nothing changes without an activity.
		if (mActivity != null)
			mAnnotButton.setEnabled(!mActivity.getReflowText());
	}
}
