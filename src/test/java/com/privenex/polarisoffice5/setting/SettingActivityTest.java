package com.privenex.polarisoffice5.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.polarisoffice5.OfficeProductInfo;
import com.privenex.polarisoffice5.OfficeWebView;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingActivityTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private final RuntimeConfig config = RuntimeConfig.getInstance();

	/** Taps the row of the setting with this id, as the list shows it. */
	private static void tap(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(R.id.cm_setting_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((SettingItem) list.getAdapter().getItem(i)).m_nId == id) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no setting " + id);
	}

	private static void tapMenu(int position) {
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cm_menu_list);
		menu.performItemClick(null, position, position);
	}

	private static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eachItemChangesItsSettingAndOpensItsPage() throws Exception {
		RecentFileManager.getInstance().InsertFileInfoToDB(RuntimeEnvironment.getApplication(), tmp.newFile("a.docx").getPath());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
		intent.putExtra("key_version", "5.0");
		intent.putExtra("key_interanl_mode", true);
		Activity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();

		tap(activity, SettingActivity.SETTING_DEFAULT_FORMAT);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertEquals(0, config.getIntPreference(activity, 11, 1));

		tap(activity, SettingActivity.SETTING_CREATE_BACKUP);
		assertTrue(config.getBooleanPreference(activity, 12, false));
		tap(activity, SettingActivity.SETTING_DISPLAY_FILE);
		assertFalse(config.getBooleanPreference(activity, 13, true));
		tap(activity, SettingActivity.SETTING_AUTO_FIT);
		assertFalse(config.getBooleanPreference(activity, 14, true));

		tap(activity, SettingActivity.SETTING_DEFAULT_VIEWMODE);
		tapMenu(1);
		assertFalse(config.getBooleanPreference(activity, 135, true));

		tap(activity, SettingActivity.SETTING_AUTO_RECOVERY);
		tapMenu(2);
		assertEquals(3, config.getIntPreference(activity, 17, 2));
		assertTrue(config.getBooleanPreference(activity, 16, false));

		tap(activity, SettingActivity.SETTING_USE_NETWORK);
		ok();
		assertTrue(config.getBooleanPreference(activity, 18, false));

		tap(activity, SettingActivity.SETTING_CLEAR_RECENT);
		ok();
		assertTrue(RecentFileManager.getInstance().isEmpty(activity));

		tap(activity, SettingActivity.SETTING_START_FOLDER);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(FileSelectActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(16, pick.getIntExtra("key_interanl_mode", -1));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("key_new_folder", "/sdcard/Documents"));
		assertEquals("/sdcard/Documents", config.getStringPreference(activity, 15, null));

		tap(activity, SettingActivity.SETTING_ABOUT);
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals(OfficeProductInfo.class.getName(), about.getComponent().getClassName());
		Activity info = Robolectric.buildActivity(OfficeProductInfo.class, about).setup().get();
		assertTrue(((TextView) info.findViewById(R.id.tv_about_version)).getText().toString().contains(info.getString(R.string.engine_version)));

		tap(activity, SettingActivity.SETTING_EULA);
		Intent eula = shadowOf(activity).getNextStartedActivity();
		assertEquals(OfficeWebView.class.getName(), eula.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(OfficeWebView.class, eula).setup().get();
		assertEquals(page.getString(R.string.po_web_title_eula), ((TextView) page.findViewById(R.id.cm_title_text)).getText().toString());
		assertEquals(page.getString(R.string.po_url_eula), shadowOf((WebView) page.findViewById(R.id.cm_base_web_view)).getLastLoadedUrl());

		tap(activity, SettingActivity.SETTING_OPEN_SOURCE);
		assertEquals(activity.getString(R.string.po_url_open_source), shadowOf(activity).getNextStartedActivity().getStringExtra("key_web_url"));
	}
}
