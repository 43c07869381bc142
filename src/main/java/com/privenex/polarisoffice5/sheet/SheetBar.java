package com.privenex.polarisoffice5.sheet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.privenex.common.define.CMModelDefine;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.dialog.DialogManager;

/**
 * The sheet tabs under the grid: one tab per sheet of the workbook and a button that adds a
 * sheet. A tap on another tab moves to that sheet; a tap on the current tab opens its menu
 * (insert, delete, rename, duplicate). Every change goes to the engine (ISheetEdit), which
 * answers with OnSheetEdit; the editor then calls refresh().
 */
public class SheetBar extends LinearLayout {

	/** Sheet edit commands of ISheetEdit. */
	public static final int SHEET_EDIT_INSERT		= 0;
	public static final int SHEET_EDIT_DELETE		= 1;
	public static final int SHEET_EDIT_RENAME		= 2;
	public static final int SHEET_EDIT_MOVE			= 3;
	public static final int SHEET_EDIT_COPY			= 4;
	public static final int SHEET_EDIT_SELECT		= 5;

	private SheetEditorActivity mActivity = null;
	private LinearLayout mTabs = null;
	private PopupWindow mTabPopup = null;
	private AlertDialog mRenameDialog = null;

	/**
	 * Empty until the first refresh(). The methods below index it by mCurrentSheet, so the
	 * engine's current index must fall inside it.
	 */
	private String[] mSheetNames = new String[0];
	private int mCurrentSheet = 0;

	public SheetBar(SheetEditorActivity activity) {
		super(activity);
		mActivity = activity;
		setOrientation(HORIZONTAL);

		HorizontalScrollView scroll = new HorizontalScrollView(activity);
		mTabs = new LinearLayout(activity);
		mTabs.setOrientation(HORIZONTAL);
		scroll.addView(mTabs);
		// Weight 1 gives the tabs the remaining width, so the add button stays in view at the end.
		addView(scroll, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		View addButton = LayoutInflater.from(activity).inflate(R.layout.sheet_tab_addbtn, this, false);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				insertSheet();
			}
		});
		addView(addButton);
	}

	public void show(boolean bShow) {
		setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * Builds the tabs again from the engine's sheet list; the current sheet's tab is selected.
	 */
	public void refresh() {
		EvInterface evInterface = mActivity.mEvInterface;
		String[] names = evInterface.IGetSheetNameList();
		// A null list from the engine counts as no sheets.
		mSheetNames = (names != null) ? names : new String[0];
		mCurrentSheet = evInterface.IGetCurrentSheetIndex();

		mTabs.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		for (int i = 0; i < mSheetNames.length; i++) {
			Button tab = (Button)inflater.inflate(R.layout.sheet_tab_button, mTabs, false);
			tab.setText(mSheetNames[i]);
			tab.setSelected(i == mCurrentSheet);
			// A final copy of i for the listener.
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickTab(v, index);
				}
			});
			mTabs.addView(tab);
		}
	}

	public String[] getSheetNames() {
		return mSheetNames;
	}

	public int getCurrentSheet() {
		return mCurrentSheet;
	}

	private void onClickTab(View tab, int nIndex) {
		if (nIndex != mCurrentSheet) {
			selectSheet(nIndex);
		} else if (!mActivity.IsViewerMode()) {
			showTabPopup(tab);
		}
	}

	public void selectSheet(int nIndex) {
		mActivity.mEvInterface.ISheetEdit(SHEET_EDIT_SELECT, mSheetNames[nIndex], nIndex, mSheetNames.length, 0, 0);
	}

	/** A new sheet after the current one; the engine names it. */
	public void insertSheet() {
		mActivity.mEvInterface.ISheetEdit(SHEET_EDIT_INSERT, null, mCurrentSheet + 1, mSheetNames.length, 0, 0);
	}

	/** The last sheet of a workbook is not deleted. */
	public void deleteSheet() {
		// Checked here as well, even though the popup disables the delete entry.
		if (mSheetNames.length <= 1)
			return;
		mActivity.mEvInterface.ISheetEdit(SHEET_EDIT_DELETE, mSheetNames[mCurrentSheet], mCurrentSheet, mSheetNames.length, 0, 0);
	}

	/**
	 * Renames the current sheet; an empty name or one used by another sheet changes nothing.
	 */
	public boolean renameSheet(String strName) {
		String name = strName.trim();
		if (name.length() == 0)
			return false;
		for (int i = 0; i < mSheetNames.length; i++) {
			// Names that differ only in case count as taken. The current sheet is skipped, so a
			// change of case alone is allowed.
			if (i != mCurrentSheet && mSheetNames[i].equalsIgnoreCase(name))
				return false;
		}
		// The trimmed name is the one sent.
		mActivity.mEvInterface.ISheetEdit(SHEET_EDIT_RENAME, name, mCurrentSheet, mSheetNames.length, 0, 0);
		return true;
	}

	/** A copy of the current sheet right after it. */
	public void duplicateSheet() {
		mActivity.mEvInterface.ISheetEdit(SHEET_EDIT_COPY, mSheetNames[mCurrentSheet], mCurrentSheet, mSheetNames.length, mCurrentSheet + 1, 1);
	}

	private void showTabPopup(View anchor) {
		// Only one tab popup is shown at a time.
		if (mTabPopup != null && mTabPopup.isShowing())
			mTabPopup.dismiss();

		View content = LayoutInflater.from(mActivity).inflate(R.layout.sheet_tab_popup, null);
		// The background drawable lets a touch outside the popup dismiss it.
		mTabPopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mTabPopup.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.popover_bg));
		mTabPopup.setOutsideTouchable(true);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTabPopup.dismiss();
				int id = v.getId();
				if (id == R.id.sheet_tab_insert)
					insertSheet();
				else if (id == R.id.sheet_tab_delete)
					confirmDeleteSheet();
				else if (id == R.id.sheet_tab_rename)
					showRenameDialog();
				else if (id == R.id.sheet_tab_duplicate)
					duplicateSheet();
			}
		};
		content.findViewById(R.id.sheet_tab_insert).setOnClickListener(listener);
		content.findViewById(R.id.sheet_tab_delete).setOnClickListener(listener);
		// With one sheet left, delete is disabled to match deleteSheet.
		content.findViewById(R.id.sheet_tab_delete).setEnabled(mSheetNames.length > 1);
		content.findViewById(R.id.sheet_tab_rename).setOnClickListener(listener);
		content.findViewById(R.id.sheet_tab_duplicate).setOnClickListener(listener);

		// An offset of minus two tab heights from below the tab puts the popup's top one tab
		// height above the tab.
		mTabPopup.showAsDropDown(anchor, 0, -anchor.getHeight() * 2);
	}

	private void confirmDeleteSheet() {
		DialogManager.instance().show(mActivity, DialogManager.DialogType.SHEET_DELETE,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the positive button deletes.
					if (which == DialogInterface.BUTTON_POSITIVE)
						deleteSheet();
				}
			},
			new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Keys are not consumed, so the dialog's default key handling stays.
					return false;
				}
			});
	}

	/**
	 * Asks for the new name of the current sheet; the sheet name rules (characters and length)
	 * apply while typing.
	 */
	public AlertDialog showRenameDialog() {
		final EditText edit = new EditText(mActivity);
		edit.setSingleLine(true);
		edit.setFilters(new SheetNameFilter(mActivity).getFilters());
		edit.setText(mSheetNames[mCurrentSheet]);
		edit.selectAll();

		mRenameDialog = new AlertDialog.Builder(mActivity, CMModelDefine.I.DIALOG_THEME())
			.setTitle(R.string.dm_rename)
			.setView(edit)
			.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A rejected name is ignored: the dialog closes and nothing changes.
					renameSheet(edit.getText().toString());
				}
			})
			.setNegativeButton(R.string.cm_btn_cancel, null)
			.create();
		mRenameDialog.show();
		return mRenameDialog;
	}

	/**
	 * Dismisses the popup and the rename dialog while their windows can still be removed.
	 */
	public void finalizeSheetBar() {
		if (mTabPopup != null && mTabPopup.isShowing())
			mTabPopup.dismiss();
		if (mRenameDialog != null && mRenameDialog.isShowing())
			mRenameDialog.dismiss();
	}
}
