/*
 * Tests two dictionary settings screens reached from the settings list: one keeps a dictionary per
 * language in its list, and the other keeps one choice for a language row. setUp installs the
 * dictionary service, builds the settings screen in internal mode and waits for the dictionary
 * data to load. open finds a row by its id, taps it, and builds the screen from the intent that
 * the tap recorded. Choices are made in list dialogs and then read back from row summaries, from a
 * rebuilt screen, from preferences, and from a look-up in the text editor.
 */
package com.privenex.polarisoffice5.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylazo.diodict3.phone.service.DioDictService;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dictionary settings screens, reached from the settings list with the dictionary app's
 * stand-in installed: each keeps its choice in its preferences, and the default dictionary
 * chosen is the one the next look-up uses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DictionarySettingTest
{
	/**
	 * Built in setUp and destroyed in tearDown, so each test starts from a newly created settings
	 * screen.
	 */
	private ActivityController<SettingActivity> settings;

	@Before
	public void setUp() throws Exception
	{
		// Installed before the settings screen is built, so the screen is created with the
		// dictionary service already in place.
		DioDictService.install();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
		intent.putExtra("key_version", "5.0");
		intent.putExtra("key_interanl_mode", true);
		settings = Robolectric.buildActivity(SettingActivity.class, intent).setup();
		// Loading completes on the main looper. The loop idles it at most 100 times and stops
		// early once loading is done; the assertion fails the setup if 100 rounds were not enough.
		for (int i = 0; i < 100 && !CMModelDefine.Cylazo.isLoadComplete(); i++)
			shadowOf(Looper.getMainLooper()).idle();
		assertTrue(CMModelDefine.Cylazo.isLoadComplete());
	}

	@After
	public void tearDown()
	{
		// leaving the settings unbinds the dictionary service
		settings.pause().stop().destroy();
	}

	/** Taps the settings row of that id and builds the screen it starts. */
	private Activity open(int id, Class<? extends Activity> screen)
	{
		ListView list = (ListView) settings.get().findViewById(R.id.cm_setting_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched by their SettingItem id rather than by position, since the list's
			// content decides positions.
			if (((SettingItem) list.getAdapter().getItem(i)).m_nId == id) {
				list.performItemClick(null, i, i);
				// The tap only records the intent. The test checks it names the expected screen
				// and builds that screen from it by hand.
				Intent next = shadowOf(settings.get()).getNextStartedActivity();
				assertEquals(screen.getName(), next.getComponent().getClassName());
				return Robolectric.buildActivity(screen, next).setup().get();
			}
		}
		// Reached only when no row in the list carries the id.
		throw new AssertionError("no setting " + id);
	}

	private static void pick(int position)
	{
		// Positions count from 0 in the list of whichever dialog was shown last.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(position);
	}

	private static String summary(ListView list, int position)
	{
		// Asks the adapter for a freshly made row view rather than the one on screen, so the text
		// can be read even for rows that are not laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.settings_item_sub_title)).getText().toString();
	}

	@Test
	public void defaultDictionaryOfEachLanguageIsKept() throws Exception
	{
		Activity screen = open(SettingActivity.SETTING_SET_DICTIONARY, DictionarySettingActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.cm_setting_dictionary_list);
		// title, then Korean, English, Chinese, Japanese; only Korean and English have dictionaries
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Korean-English", summary(list, 1));
		assertEquals("English-Korean", summary(list, 2));
		assertEquals("No dictionary installed", summary(list, 3));

		// Row 2 is English. Its choice dialog offers two dictionaries, and pick(1) takes the
		// second one.
		shadowOf(list).performItemClick(2);
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, choice.getListView().getAdapter().getCount());
		pick(1);
		assertEquals("English-English", summary(list, 2));

		// shown again from its preferences
		Activity again = open(SettingActivity.SETTING_SET_DICTIONARY, DictionarySettingActivity.class);
		// A second screen, built again from the settings list, has to read the choice back from
		// preferences, because it shares no state with the first screen.
		assertEquals("English-English", summary((ListView) again.findViewById(R.id.cm_setting_dictionary_list), 2));

		// and it is the dictionary the next look-up uses: "book" selected in a text document, Search, Dictionary
		File file = new File(Environment.getExternalStorageDirectory(), "words.txt");
		Files.write(file.toPath(), "A book".getBytes("UTF-8"));
		// INTCMD 0 with key_filename opens that file in the text editor.
		Intent intent = new Intent(screen, TextEditorActivity.class).putExtra("INTCMD", 0).putExtra("key_filename", file.getPath());
		TextEditorActivity editor = Robolectric.buildActivity(TextEditorActivity.class, intent).setup().get();
		// Each round idles the looper and then sleeps 10 ms, so loading done outside the looper
		// has time to advance. It gives up after 3000 rounds.
		for (int i = 0; i < 3000 && editor.getEditCtrl().getLoadingProgress(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Offsets 2 to 6 select "book" in "A book": b is at index 2, and the end offset is
		// exclusive.
		editor.getEditCtrl().setSelection(2, 6);
		editor.getEditCtrl().OnSearchMenu();
		// The third search menu item is the dictionary look-up, as the comment above names it.
		pick(2);
		shadowOf(Looper.getMainLooper()).idle();
		// The result is loaded into the web view as data. Finding an English definition in it
		// shows the look-up used the English-English dictionary picked earlier.
		String page = shadowOf((WebView) editor.findViewById(R.id.webview1)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("a written work of pages"));
	}

	@Test
	public void targetDictionaryOfEachLanguageIsKept() throws Exception
	{
		Activity screen = open(SettingActivity.SETTING_DEFAULT_DICTIONARY, SetDictionaryActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.cm_setting_list);
		assertEquals("English-Korean", summary(list, 1));

		shadowOf(list).performItemClick(1);
		// Row 1 opens its choice dialog, and pick(3) takes the fourth entry.
		pick(3);

		// The choice is an int preference under key 91, with 10 returned when it is unset. The
		// fourth entry is stored as 13, and the row summary follows it.
		assertEquals(13, RuntimeConfig.getInstance().getIntPreference(screen, 91, 10));
		assertEquals("English-Japanese", summary(list, 1));
	}
}
