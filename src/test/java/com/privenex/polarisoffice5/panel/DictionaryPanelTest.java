/*
 * Tests the dictionary panel from the text editor. openText writes a text file to external
 * storage, opens it in TextEditorActivity and waits for both the file and the dictionaries to
 * load. lookUp then selects a range of characters and picks the third entry of the editor's search
 * menu. The tests check the result page in the panel's web view, the no-result frame, the
 * dictionary chosen with the gear button and the height toggled by the size button. One test binds
 * the service wrapper on its own and reads the dictionary list size from its connect callback.
 * setUp installs the service before each test, and every step is followed by running the looper.
 */
package com.privenex.polarisoffice5.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cylazo.diodict3.phone.service.DioDictService;
import com.cylazo.diodict3.phone.service.WrapperIDioDictService;
import com.privenex.common.define.CMModelDefine;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.text.control.EditCtrl;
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
 * Looking words up in the dictionary app's service (its stand-in installed in the host) from the
 * text editor and the document screens, through the dictionary panel.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryPanelTest
{
	private Context ctx;
	/**
	 * Set by openText, so tearDown stops the service only in tests that opened an editor.
	 */
	private DictionaryPanelMain panel;

	@Before
	public void setUp()
	{
		ctx = RuntimeEnvironment.getApplication();
		DioDictService.install();
	}

	@After
	public void tearDown()
	{
		// the binding to the service is kept for the whole program
		if (panel != null)
			panel.stopDictionaryService();
	}

	/**
	 * Runs the messages queued on the main looper, where the panel and service post their updates.
	 */
	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a text file in the editor and waits until it is loaded and the dictionaries are ready. */
	private TextEditorActivity openText(String content) throws Exception
	{
		// Every call writes to the same docs/words.txt, replacing whatever an earlier call left
		// there.
		File dir = new File(Environment.getExternalStorageDirectory(), "docs");
		dir.mkdirs();
		File file = new File(dir, "words.txt");
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		Intent intent = new Intent(ctx, TextEditorActivity.class);
		intent.putExtra("INTCMD", 0);
		intent.putExtra("key_filename", file.getPath());
		ActivityController<TextEditorActivity> c = Robolectric.buildActivity(TextEditorActivity.class, intent).setup();
		EditCtrl edit = c.get().getEditCtrl();
		// Waits at most 3000 rounds while the file is still loading or the dictionaries are not
		// ready; each round runs the looper and sleeps 10 ms, about 30 seconds in all.
		for (int i = 0; i < 3000 && (edit.getLoadingProgress() || !CMModelDefine.Cylazo.isLoadComplete()); i++) {
			idle();
			Thread.sleep(10);
		}
		assertTrue(CMModelDefine.Cylazo.isLoadComplete());
		// Stores the activity's panel in the field that tearDown uses.
		panel = c.get().getDictionaryPanelMain();
		return c.get();
	}

	/** Selects the text and picks Dictionary in the editor's search menu. */
	private static void lookUp(TextEditorActivity activity, int start, int end)
	{
		EditCtrl edit = activity.getEditCtrl();
		// The range ends before the end index: (3, 8) in "An apple a day" covers "apple", and (2,
		// 7) in "A zebra" covers "zebra".
		edit.setSelection(start, end);
		edit.OnSearchMenu();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// Checks that the entry at index 2 carries the dictionary label before clicking it, so a
		// reordered menu fails here instead of running another command.
		assertEquals(ctx().getString(R.string.cm_dictionary_title), menu.getListView().getAdapter().getItem(2));
		shadowOf(menu).clickOnItem(2);
		idle();
	}

	private static Context ctx()
	{
		return RuntimeEnvironment.getApplication();
	}

	private static String page(TextEditorActivity activity)
	{
		WebView web = (WebView) activity.findViewById(R.id.webview1);
		// The page is the data of the last loadDataWithBaseURL call on the panel's web view.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void textEditorShowsTheMeaningOfTheSelectedWord() throws Exception
	{
		TextEditorActivity activity = openText("An apple a day");
		// The panel stays hidden until a word is looked up.
		assertFalse(activity.getDictionaryPanelMain().isShown());
		lookUp(activity, 3, 8);

		assertTrue(activity.getDictionaryPanelMain().isShown());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.webview1).getVisibility());
		// The page itself is the assertion message, so a failure prints what was shown.
		assertTrue(page(activity), page(activity).contains("\uc0ac\uacfc"));
	}

	@Test
	public void scanFinishedArrivesWithTheDictionaryListLoaded()
	{
		// Starts at -1 so a callback that never ran can be told apart from an empty list.
		final int[] size = { -1 };
		// A one-element array lets the anonymous callback reach the wrapper that is being
		// constructed with it.
		final WrapperIDioDictService[] service = new WrapperIDioDictService[1];
		service[0] = new WrapperIDioDictService(ctx, null, new WrapperIDioDictService.RunnableCallback() {
			public void run(boolean isConnected)
			{
				size[0] = service[0].getDBListSize();
			}
		});
		// The connect callback only runs after the looper idles, so the size is read after idle.
		assertTrue(service[0].bindservice());
		idle();

		// The installed service is expected to list three dictionaries.
		assertEquals(3, size[0]);
		service[0].unbindService();
	}

	@Test
	public void wordNotInTheDictionaryShowsNoResult() throws Exception
	{
		TextEditorActivity activity = openText("A zebra");
		lookUp(activity, 2, 7);

		assertTrue(activity.getDictionaryPanelMain().isShown());
		// An unknown word still opens the panel, but shows the no-result frame with the word
		// quoted in its message.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_result_frame).getVisibility());
		assertEquals("No results found for \"zebra\".", ((TextView) activity.findViewById(R.id.no_result_text)).getText().toString());
	}

	@Test
	public void gearChangesTheDictionary() throws Exception
	{
		TextEditorActivity activity = openText("An apple a day");
		lookUp(activity, 3, 8);

		activity.findViewById(R.id.btn_chg_setting).performClick();
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		// The gear button opens a choice list whose second entry names the English-English
		// dictionary.
		assertEquals("English-English/English", choice.getListView().getAdapter().getItem(1));
		shadowOf(choice).clickOnItem(1);
		idle();

		// Picking an entry closes the choice dialog, stores the choice and reloads the page in the
		// new dictionary.
		assertFalse(choice.isShowing());
		// The choice is saved under dic_type in the pref_dict preferences; 0 is only the fallback
		// when nothing was written.
		assertEquals(2821, ctx.getSharedPreferences("pref_dict", 0).getInt("dic_type", 0));
		assertTrue(page(activity), page(activity).contains("round fruit"));
	}

	@Test
	public void sizeButtonMaximisesAndRestoresThePanel() throws Exception
	{
		TextEditorActivity activity = openText("An apple a day");
		lookUp(activity, 3, 8);
		View frame = activity.findViewById(R.id.dic_search_panel);
		// dipToPx turns the portrait height in dp into the pixel height the panel has when it is
		// not in full mode.
		int normal = panel.dipToPx(226.67f);	// the panel's height in portrait

		activity.findViewById(R.id.btn_chg_size).performClick();
		idle();
		assertTrue(panel.isFullMode());
		// Full mode only has to be taller than normal; the second click must bring the frame back
		// to exactly the normal height.
		assertTrue(frame.getHeight() > normal);

		activity.findViewById(R.id.btn_chg_size).performClick();
		idle();
		assertFalse(panel.isFullMode());
		assertEquals(normal, frame.getHeight());
	}

	@Test
	@Config(qualifiers = "land")
	public void sizeButtonRestoresTheLandscapeHeight() throws Exception
	{
		TextEditorActivity activity = openText("An apple a day");
		lookUp(activity, 3, 8);

		activity.findViewById(R.id.btn_chg_size).performClick();
		idle();
		activity.findViewById(R.id.btn_chg_size).performClick();
		idle();
		assertEquals(panel.dipToPx(152f), activity.findViewById(R.id.dic_search_panel).getHeight());
	}
}
