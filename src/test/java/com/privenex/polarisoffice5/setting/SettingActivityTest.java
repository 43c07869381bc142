/*
 * Walks the settings screen opened from the file browser's more menu, changing each row in turn.
 * After each change it checks the stored preference, the row's summary or check picture, or the
 * page the row opens. tap and row both find a row by its SettingItem id. row also scrolls to it so
 * that a child view exists to read. All steps share one screen and one preference store, so each
 * assertion depends on the defaults and on the changes made before it.
 */
package com.privenex.polarisoffice5.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.OfficeProductInfo;
import com.privenex.polarisoffice5.OfficeWebView;
import com.privenex.polarisoffice5.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Settings, About and the web pages, from the browser's "More" menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * Each get call passes a default that is returned when the key is unset. Asserting the
	 * opposite of that default shows the value was really written, e.g. key 12 read with default
	 * false must come back true.
	 */
	private final RuntimeConfig config = RuntimeConfig.getInstance();
	private AppDriver app;

	/** Taps the row of the setting with this id, as the list shows it. */
	private void tap(int id) {
		ListView list = (ListView) app.top().findViewById(R.id.cm_setting_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((SettingItem) list.getAdapter().getItem(i)).m_nId == id) {
				// The real row view is passed as the clicked view, and settle runs whatever the
				// click posts.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				app.settle();
				return;
			}
		}
		throw new AssertionError("no setting " + id);
	}

	/** The row the list shows for the setting with this id, scrolled to as a user would. */
	private View row(int id) {
		ListView list = (ListView) app.top().findViewById(R.id.cm_setting_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((SettingItem) list.getAdapter().getItem(i)).m_nId == id) {
				// setSelection scrolls the row into view. getChildAt counts from the first visible
				// row, so row 12 with row 8 first visible is child 4.
				list.setSelection(i);
				app.settle();
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no setting " + id);
	}

	private String summary(int id) {
		return ((TextView) row(id).findViewById(R.id.settings_item_sub_title)).getText().toString();
	}

	/** The picture the check box of the setting's row shows. */
	private Drawable.ConstantState check(int id) {
		// getCurrent gives the drawable for the box's present state, and comparing constant states
		// compares pictures rather than drawable objects.
		return ((CheckBox) row(id).findViewById(R.id.settings_item_selected)).getButtonDrawable().getCurrent().getConstantState();
	}

	private void tapMenu(int position) {
		// Menu dialogs list their choices in cm_menu_list, counted from 0.
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cm_menu_list);
		menu.performItemClick(null, position, position);
		app.settle();
	}

	private void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle();
	}

	@Test
	public void eachItemChangesItsSettingAndOpensItsPage() throws Exception {
		File doc = new File(AppDriver.SDCARD, "settings.docx");
		doc.createNewFile();
		// A recent file is recorded first, so clearing the recent list has something to remove and
		// isEmpty proves the clear happened.
		RecentFileManager.getInstance().InsertFileInfoToDB(RuntimeEnvironment.getApplication(), doc.getPath());
		app = new AppDriver();
		app.startToHome();
		app.click(R.id.home_ico_browser);
		app.click(R.id.title_menu_more);
		ListView more = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fm_more_list);
		for (int i = 0; i < more.getAdapter().getCount(); i++)
			if ((Integer) ReflectionHelpers.getField(more.getAdapter().getItem(i), "m_nMenuId") == 8)
				more.performItemClick(null, i, i);
		app.settle();
		Activity settings = app.top();
		assertTrue(settings instanceof SettingActivity);
		// on and off rows show different pictures: backup is off, show extension on
		assertNotEquals(check(SettingActivity.SETTING_CREATE_BACKUP), check(SettingActivity.SETTING_DISPLAY_FILE));

		tap(SettingActivity.SETTING_DEFAULT_FORMAT);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		// The first format offered is stored as 0 under key 11, checked against the default of 1.
		assertEquals(0, config.getIntPreference(settings, 11, 1));

		tap(SettingActivity.SETTING_CREATE_BACKUP);
		// Each check-box row flips its value: backup goes from off to on, while show extension and
		// auto fit go from on to off.
		assertTrue(config.getBooleanPreference(settings, 12, false));
		tap(SettingActivity.SETTING_DISPLAY_FILE);
		assertFalse(config.getBooleanPreference(settings, 13, true));
		tap(SettingActivity.SETTING_AUTO_FIT);
		assertFalse(config.getBooleanPreference(settings, 14, true));

		assertEquals(settings.getString(R.string.dm_view_mode), summary(SettingActivity.SETTING_DEFAULT_VIEWMODE));
		tap(SettingActivity.SETTING_DEFAULT_VIEWMODE);
		tapMenu(1);
		assertFalse(config.getBooleanPreference(settings, 135, true));
		// The second view-mode item stores false under 135, and the row summary switches from view
		// mode to edit mode.
		assertEquals(settings.getString(R.string.dm_edit_mode), summary(SettingActivity.SETTING_DEFAULT_VIEWMODE));

		tap(SettingActivity.SETTING_AUTO_RECOVERY);
		tapMenu(2);
		// The third recovery choice stores 3 under key 17 and also turns on the boolean under key
		// 16.
		assertEquals(3, config.getIntPreference(settings, 17, 2));
		assertTrue(config.getBooleanPreference(settings, 16, false));

		tap(SettingActivity.SETTING_USE_NETWORK);
		// Network use needs a confirmation before it turns on.
		ok();
		assertTrue(config.getBooleanPreference(settings, 18, false));

		tap(SettingActivity.SETTING_CLEAR_RECENT);
		ok();
		assertTrue(RecentFileManager.getInstance().isEmpty(settings));

		tap(SettingActivity.SETTING_START_FOLDER);
		// The start folder row opens the file picker with 16 in key_interanl_mode. Its settings
		// button returns to settings, where the summary shows the folder stored under key 15.
		assertEquals(16, app.lastStarted("FileSelectActivity").getIntExtra("key_interanl_mode", -1));
		app.click(R.id.title_menu_setting);
		assertEquals(config.getStringPreference(settings, 15, null), summary(SettingActivity.SETTING_START_FOLDER));

		tap(SettingActivity.SETTING_ABOUT);
		assertTrue(app.top() instanceof OfficeProductInfo);
		// The About screen's version text ends with the engine version string from resources.
		assertTrue(((TextView) app.top().findViewById(R.id.tv_about_version)).getText().toString().endsWith(settings.getString(R.string.engine_version)));
		app.back();

		tap(SettingActivity.SETTING_EULA);
		assertTrue(app.top() instanceof OfficeWebView);
		assertEquals(settings.getString(R.string.po_web_title_eula), ((TextView) app.top().findViewById(R.id.cm_title_text)).getText().toString());
		// The EULA page shows its title and loads the URL taken from resources.
		assertEquals(settings.getString(R.string.po_url_eula), shadowOf((WebView) app.top().findViewById(R.id.cm_base_web_view)).getLastLoadedUrl());
		app.back();

		tap(SettingActivity.SETTING_OPEN_SOURCE);
		// The open source row loads its own URL into the same kind of web page.
		assertEquals(settings.getString(R.string.po_url_open_source), shadowOf((WebView) app.top().findViewById(R.id.cm_base_web_view)).getLastLoadedUrl());
	}
}
