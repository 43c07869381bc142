/*
 * Exercises the text editor activity under Robolectric on files written to external storage. Each
 * test writes bytes in a chosen charset, sometimes with a byte-order mark, and then open builds
 * the activity with the launcher's extras and polls the main looper until loading stops.
 * RuntimeConfig preference key 23 carries the encoding index that setEncoding and the settings
 * screen write. Key 21 carries the value that the scale and font-size actions store. Save-as,
 * settings, send and print show up as intents the activity starts, and the tests answer them by
 * feeding results back through the activity's shadow.
 */
package com.privenex.polarisoffice5.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.main.PreferencesActivity;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.stubs.tts.ShadowSystemTextToSpeech;

import java.io.File;
import java.util.Arrays;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * The text editor's jobs, each started the way the launcher starts the editor (INTCMD and
 * key_filename), on files the test writes.
 */
@RunWith(RobolectricTestRunner.class)
public class TextEditorTest
{
	private Context ctx;
	private File dir;

	@Before
	public void setUp() throws Exception
	{
		ctx = RuntimeEnvironment.getApplication();
		// All test files live in a docs folder on external storage, created if absent.
		dir = new File(Environment.getExternalStorageDirectory(), "docs");
		dir.mkdirs();
	}

	/**
	 * The bom bytes are copied in front of the encoded text unchanged; with no bom the file is
	 * just the text, e.g. UTF-16LE with ff fe gives 2 bytes plus 2 per character.
	 */
	private File write(String name, String text, String charset, byte... bom) throws Exception
	{
		File file = new File(dir, name);
		byte[] body = text.getBytes(charset);
		byte[] all = new byte[bom.length + body.length];
		System.arraycopy(bom, 0, all, 0, bom.length);
		System.arraycopy(body, 0, all, bom.length, body.length);
		Files.write(file.toPath(), all);
		return file;
	}

	private static void idle()
	{
		// Runs the tasks queued on the main looper so work the editor has posted takes effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the editor as the launcher does and waits until the document is loaded. */
	private ActivityController<TextEditorActivity> open(File file, int cmd) throws Exception
	{
		Intent intent = new Intent(ctx, TextEditorActivity.class);
		intent.putExtra("INTCMD", cmd);
		intent.putExtra("key_filename", file.getPath());
		// Only a new document (cmd 1) gets key_new_file set to the same path; otherwise the extra
		// is null.
		intent.putExtra("key_new_file", cmd == 1 ? file.getPath() : null);
		ActivityController<TextEditorActivity> controller = Robolectric.buildActivity(TextEditorActivity.class, intent).setup();
		EditCtrl edit = controller.get().getEditCtrl();
		// Polls at most 3000 times with 10 ms sleeps, about 30 seconds in all, until loading
		// reports done; the assert below fails if it never does.
		for (int i = 0; i < 3000 && edit.getLoadingProgress(); i++) {
			idle();
			Thread.sleep(10);
		}
		idle();
		assertFalse(edit.getLoadingProgress());
		return controller;
	}

	private static String text(ActivityController<TextEditorActivity> c)
	{
		return c.get().getEditCtrl().getText().toString();
	}

	private void setEncoding(String charset)
	{
		// Index 0 is what setEncoding(null) stores; a named charset is stored as its list position
		// plus one, so a name missing from the list (indexOf -1) also gives 0.
		int index = 0;
		if (charset != null) {
			// A throwaway editor is only created, never resumed, to read the charset list.
			TextEditorActivity probe = Robolectric.buildActivity(TextEditorActivity.class,
					new Intent().putExtra("INTCMD", 1).putExtra("key_filename", new File(dir, "probe.txt").getPath())).create().get();
			index = probe.getCharsetList().indexOf(charset) + 1;
		}
		RuntimeConfig.getInstance().setIntPreference(ctx, 23, index);
	}

	private static String lines(int count)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++)
			sb.append(String.format(Locale.US, "line %04d of the document\n", i));
		return sb.toString();
	}

	@Test
	public void opensUtf8Text() throws Exception
	{
		File file = write("notes.txt", "Grüße, ☃ world\nsecond line", "UTF-8");
		ActivityController<TextEditorActivity> c = open(file, 0);
		assertEquals("Grüße, ☃ world\nsecond line", text(c));
		// The title shows the file name without its folder.
		assertEquals("notes.txt", ((android.widget.TextView) c.get().findViewById(R.id.tvTitle)).getText().toString());
	}

	@Test
	public void autoDetectOpensUtf16WithBomAcrossBlocks() throws Exception
	{
		setEncoding(null);
		String content = lines(260);	// 6760 characters: more than two 3000-character blocks
		// ff fe is the UTF-16LE byte-order mark; with key 23 at 0 the editor must work out the
		// charset from the bytes.
		File file = write("wide.txt", content, "UTF-16LE", (byte) 0xff, (byte) 0xfe);
		ActivityController<TextEditorActivity> c = open(file, 0);
		assertEquals(content, text(c));
	}

	@Test
	public void opensLegacyCharsetChosenInSettings() throws Exception
	{
		// The text comes back intact only if the charset from the setting is used to decode it.
		setEncoding("EUC-KR");
		File file = write("korean.txt", "안녕하세요 텍스트", "EUC-KR");
		assertEquals("안녕하세요 텍스트", text(open(file, 0)));
	}

	@Test
	public void opensAscFileAsUtf8() throws Exception
	{
		// The setting says EUC-KR, yet the .asc file must still be read as UTF-8.
		setEncoding("EUC-KR");
		File file = write("readme.asc", "naïve ✓", "UTF-8");
		ActivityController<TextEditorActivity> c = open(file, 0);
		assertEquals("naïve ✓", text(c));
		// the thumbnail made after loading shares the text buffer: a copy must still be UTF-8
		File copy = new File(dir, "copy.asc");
		// Item 1 starts the save-as screen, which answerSaveAs answers with the copy's path.
		c.get().optionPopupItemEvent(1);
		answerSaveAs(c.get(), copy);
		// Byte-for-byte equality shows the copy was written as UTF-8, like the original.
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void caretPositionIsRememberedPerFile() throws Exception
	{
		File file = write("long.txt", lines(80), "UTF-8");
		ActivityController<TextEditorActivity> c = open(file, 0);
		EditCtrl edit = c.get().getEditCtrl();
		edit.scrollTo(0, edit.getLayout().getLineTop(30));
		int top = edit.getCurrentTopCaret();
		assertTrue(top > 0);
		// Destroying the editor stores that position as top|0 in the textinfo preferences, keyed
		// by the file's path.
		c.pause().stop().destroy();
		assertEquals(top + "|0", ctx.getSharedPreferences("textinfo", 0).getString(file.getPath(), null));

		// Reopening puts the cursor back at the stored position.
		assertEquals(top, open(file, 0).get().getEditCtrl().getSelectionStart());
	}

	@Test
	public void sameFileIsNotOpenedTwice() throws Exception
	{
		File file = write("once.txt", "one", "UTF-8");
		// addOpenPath returns false before an editor holds this path, true while one does, and
		// false again after that editor is destroyed.
		assertFalse(TextEditorActivity.addOpenPath(file.getPath()));
		ActivityController<TextEditorActivity> c = open(file, 0);
		assertTrue(TextEditorActivity.addOpenPath(file.getPath()));
		c.pause().stop().destroy();
		assertFalse(TextEditorActivity.addOpenPath(file.getPath()));
	}

	/** Saves through the save-as screen, answering it with the given path. */
	private void answerSaveAs(TextEditorActivity activity, File target)
	{
		// The save or save-as action must have started SaveAsActivity for a result; the answer
		// carries the target path in key_new_file.
		Intent saveAs = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SaveAsActivity.class.getName(), saveAs.getComponent().getClassName());
		assertEquals(12, saveAs.getIntExtra("key_filename", 0));
		shadowOf(activity).receiveResult(saveAs, Activity.RESULT_OK, new Intent().putExtra("key_new_file", target.getPath()));
	}

	@Test
	public void newDocumentIsTypedAndSavedFirstTime() throws Exception
	{
		File file = new File(dir, "New Document.txt");
		// cmd 1 opens a new, never-saved document at this path.
		ActivityController<TextEditorActivity> c = open(file, 1);
		EditCtrl edit = c.get().getEditCtrl();
		edit.getText().insert(0, "Hello");
		assertTrue(edit.isChanged());

		// Item 0 saves; for a document never saved it goes through the save-as screen.
		c.get().optionPopupItemEvent(0);
		answerSaveAs(c.get(), file);

		// A new document is written as UTF-16LE with a byte-order mark: FF FE then two bytes per
		// letter, 12 bytes for Hello.
		assertArrayEquals("\uFEFFHello".getBytes("UTF-16LE"), Files.readAllBytes(file.toPath()));
		assertFalse(edit.isChanged());
	}

	@Test
	public void editsAreUndoneAndRedone() throws Exception
	{
		File file = write("edit.txt", "alpha beta", "UTF-8");
		ActivityController<TextEditorActivity> c = open(file, 0);
		EditCtrl edit = c.get().getEditCtrl();

		// Traced on alpha beta (10 chars): appending gamma at 10 and deleting the first 6
		// characters gives beta gamma; cutting 0..4 leaves gamma with its leading space (6 chars),
		// and pasting at 6 appends beta.
		edit.getText().insert(10, " gamma");
		edit.getText().delete(0, 6);
		assertEquals("beta gamma", text(c));
		edit.setSelection(0, 4);
		edit.onCut();
		assertEquals(" gamma", text(c));
		edit.setSelection(6);
		edit.doPaste();
		// The paste can run with loading progress on, so the same poll as in open waits for it.
		for (int i = 0; i < 3000 && edit.getLoadingProgress(); i++) {
			idle();
			Thread.sleep(10);
		}
		assertEquals(" gammabeta", text(c));

		// Undo takes back only the paste, and redo restores it.
		c.get().findViewById(R.id.actionbar_undo).performClick();
		assertEquals(" gamma", text(c));
		c.get().findViewById(R.id.actionbar_redo).performClick();
		assertEquals(" gammabeta", text(c));

		// One scale step stores 12 under key 21.
		edit.scaleEvent(true);
		assertEquals(12, RuntimeConfig.getInstance().getIntPreference(ctx, 21, 0));
	}

	@Test
	public void newEditAfterUndosIsItsOwnUndoStep() throws Exception
	{
		File file = write("steps.txt", "base", "UTF-8");
		ActivityController<TextEditorActivity> c = open(file, 0);
		EditCtrl edit = c.get().getEditCtrl();
		// Ten inserts at the front give 9876543210base; nine undos leave 0base.
		for (int i = 0; i < 10; i++) {
			edit.setSelection(0);
			edit.getText().insert(0, String.valueOf(i));
		}
		for (int i = 0; i < 9; i++)
			c.get().findViewById(R.id.actionbar_undo).performClick();
		assertEquals("0base", text(c));

		// Appending after the undos is a step of its own: the first undo removes only the !, the
		// next removes the 0.
		edit.getText().append("!");
		c.get().findViewById(R.id.actionbar_undo).performClick();
		assertEquals("0base", text(c));
		c.get().findViewById(R.id.actionbar_undo).performClick();
		assertEquals("base", text(c));
	}

	@Test
	public void findAndReplaceAllAsOneUndoStep() throws Exception
	{
		String content = "Cat cat catalog cat.";
		File file = write("cats.txt", content, "UTF-8");
		ActivityController<TextEditorActivity> c = open(file, 0);
		TextEditorActivity activity = c.get();
		EditCtrl edit = activity.getEditCtrl();

		activity.findViewById(R.id.actionbar_find).performClick();
		// Find mode is show mode 2; replace mode below is 3.
		assertEquals(2, activity.getShowMode());
		((android.widget.EditText) activity.findViewById(R.id.replace_src_edit)).setText("cat");
		activity.findViewById(R.id.btnFindOption).performClick();
		activity.optionPopupItemEvent(9);	// match case
		activity.optionPopupItemEvent(11);	// whole word
		// With match case and whole word, Cat at 0 and catalog at 8 are skipped, so matches are at
		// 4 and 16; prev steps back from 16 to 4.
		activity.findViewById(R.id.find_next_button).performClick();
		assertEquals(4, edit.getSelectionStart());
		activity.findViewById(R.id.find_next_button).performClick();
		assertEquals(16, edit.getSelectionStart());
		activity.findViewById(R.id.find_prev_button).performClick();
		assertEquals(4, edit.getSelectionStart());

		activity.optionPopupItemEvent(13);	// to replace mode
		assertEquals(3, activity.getShowMode());
		((android.widget.EditText) activity.findViewById(R.id.replace_dst_edit)).setText("dog");
		// The expected text has all four occurrences replaced, the capitalised one and the one
		// inside catalog included.
		activity.findViewById(R.id.replaceall_btn).performClick();
		assertEquals("dog dog dogalog dog.", text(c));

		// One undo restores the whole original, so replace-all counts as a single step.
		activity.findViewById(R.id.actionbar_undo).performClick();
		assertEquals(content, text(c));
	}

	@Test
	public void saveSaveAsAndSendByEmail() throws Exception
	{
		// Key 23 is set so that the Cyrillic bytes are decoded and saved in windows-1251.
		setEncoding("windows-1251");
		File file = write("ru.txt", "Привет", "windows-1251");
		ActivityController<TextEditorActivity> c = open(file, 0);
		TextEditorActivity activity = c.get();
		activity.getEditCtrl().getText().append(" мир");

		// Here item 0 writes straight to the existing file, with no save-as screen.
		activity.optionPopupItemEvent(0);
		assertEquals("Привет мир", new String(Files.readAllBytes(file.toPath()), "windows-1251"));

		File copy = new File(dir, "copy.txt");
		activity.optionPopupItemEvent(1);
		answerSaveAs(activity, copy);
		assertEquals("Привет мир", new String(Files.readAllBytes(copy.toPath()), "windows-1251"));
		// After save-as the editor works on the copy, as its title shows.
		assertEquals("copy.txt", ((android.widget.TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

		// Item 4 starts a chooser wrapping an ACTION_SEND whose stream is the copy, not the first
		// file.
		activity.optionPopupItemEvent(4);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(copy.getPath(), ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	@Test
	public void saveAsThatCannotWriteLeavesTheDocumentUnsaved() throws Exception
	{
		ActivityController<TextEditorActivity> c = open(write("draft.txt", "draft", "UTF-8"), 0);
		TextEditorActivity activity = c.get();
		activity.getEditCtrl().getText().append(" two");

		activity.optionPopupItemEvent(1);
		// The folder gone does not exist, so the write fails; the text stays marked changed and a
		// write-error toast appears.
		answerSaveAs(activity, new File(dir, "gone/draft.txt"));
		assertTrue(activity.getEditCtrl().isChanged());
		assertEquals(ctx.getString(R.string.cm_err_file_write), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsChangeFontSizeAndReopenInOtherEncoding() throws Exception
	{
		File file = write("legacy.txt", "Ёлка", "KOI8-R");
		ActivityController<TextEditorActivity> c = open(file, 0);
		TextEditorActivity activity = c.get();

		activity.findViewById(R.id.setting_viewmenu).performClick();
		// The settings button starts PreferencesActivity for a result; building that activity from
		// the same intent lets the test drive the screen.
		Intent prefIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		PreferencesActivity prefs = Robolectric.buildActivity(PreferencesActivity.class, prefIntent).setup().get();
		ListView encodings = (ListView) prefs.findViewById(R.id.lvEncoding);
		// Positions in lvEncoding follow setEncoding's scheme: list index plus one.
		int position = activity.getCharsetList().indexOf("KOI8-R") + 1;
		encodings.performItemClick(null, position, position);
		prefs.findViewById(R.id.tv_fontsize6).performClick();
		prefs.findViewById(R.id.btnDone).performClick();

		// Feeding the settings result back makes the editor load the file again, so the loading
		// poll runs before the text is checked.
		shadowOf(activity).receiveResult(prefIntent, Activity.RESULT_OK, shadowOf(prefs).getResultIntent());
		EditCtrl edit = activity.getEditCtrl();
		for (int i = 0; i < 3000 && edit.getLoadingProgress(); i++) {
			idle();
			Thread.sleep(10);
		}
		assertEquals("Ёлка", text(c));
		// Font-size button 6 stores 16 under key 21, and key 23 holds the chosen position.
		assertEquals(16, RuntimeConfig.getInstance().getIntPreference(ctx, 21, 0));
		assertEquals(position, RuntimeConfig.getInstance().getIntPreference(ctx, 23, 0));
	}

	@Test
	public void settingsOfAnEditedDocumentKeepItsEncoding() throws Exception
	{
		setEncoding("KOI8-R");
		int encoding = RuntimeConfig.getInstance().getIntPreference(ctx, 23, 0);
		ActivityController<TextEditorActivity> c = open(write("edited.txt", "Ёлка", "KOI8-R"), 0);
		TextEditorActivity activity = c.get();
		// The appended ! marks the document changed before settings are opened and closed with no
		// choice made.
		activity.getEditCtrl().getText().append("!");

		activity.findViewById(R.id.setting_viewmenu).performClick();
		Intent prefIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		PreferencesActivity prefs = Robolectric.buildActivity(PreferencesActivity.class, prefIntent).setup().get();
		prefs.findViewById(R.id.btnDone).performClick();
		shadowOf(activity).receiveResult(prefIntent, Activity.RESULT_OK, shadowOf(prefs).getResultIntent());

		// Key 23 still holds the value setEncoding wrote.
		assertEquals(encoding, RuntimeConfig.getInstance().getIntPreference(ctx, 23, 0));
	}

	@Test
	@Config(shadows = ShadowSystemTextToSpeech.class)
	public void readsAloudLineByLine() throws Exception
	{
		File file = write("speech.txt", "First line\nSecond line", "UTF-8");
		ActivityController<TextEditorActivity> c = open(file, 0);
		TextEditorActivity activity = c.get();

		// Item 2 starts reading aloud in show mode 4; US is marked available before onInit reports
		// success.
		activity.optionPopupItemEvent(2);
		assertEquals(4, activity.getShowMode());
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		idle();
		// The text is spoken one line per utterance, and show mode returns to 1 when reading ends.
		assertEquals(Arrays.asList("First line", "Second line"), tts.getSpokenTextList());
		assertEquals(1, activity.getShowMode());
	}

	@Test
	@Config(shadows = ShadowSystemTextToSpeech.class)
	public void readsAloudAgainAfterPauseAndStop() throws Exception
	{
		File file = write("again.txt", "First line\nSecond line", "UTF-8");
		ActivityController<TextEditorActivity> c = open(file, 0);
		TextEditorActivity activity = c.get();
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);

		activity.optionPopupItemEvent(2);
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// Runs one main-looper task at a time until playback starts, so the pause below has
		// something to pause.
		while (!activity.getTTSManager().isPlay())
			shadowOf(Looper.getMainLooper()).runOneTask();
		activity.findViewById(R.id.tts_playpause).performClick();	// pause
		idle();
		// Back while paused stops reading; the second start is checked on the engine created last,
		// which must speak both lines from the beginning.
		activity.onBackPressed();	// stop reading
		idle();

		activity.optionPopupItemEvent(2);
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		idle();
		assertEquals(Arrays.asList("First line", "Second line"), tts.getSpokenTextList());
	}

	@Test
	public void printsPagesThroughPrintManager() throws Exception
	{
		PackageInfo printApp = new PackageInfo();
		printApp.packageName = "com.sec.android.app.mobileprint";
		// With this package installed, the editor hands the rendered pages to it through its PRINT
		// action.
		shadowOf(ctx.getPackageManager()).installPackage(printApp);
		File file = write("print.txt", lines(120), "UTF-8");
		ActivityController<TextEditorActivity> c = open(file, 0);
		TextEditorActivity activity = c.get();

		activity.optionPopupItemEvent(3);
		Intent print = null;
		// Polls up to 3000 times, 10 ms apart, for the print intent to be started.
		for (int i = 0; i < 3000 && print == null; i++) {
			idle();
			Thread.sleep(10);
			print = shadowOf(activity).getNextStartedActivity();
		}
		assertNotNull(print);
		assertEquals("com.sec.android.app.mobileprint.PRINT", print.getAction());
		// 120 lines of 12 pt with 81 pt margins fill three A4 pages
		assertEquals(3, print.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
		assertTrue(new File(print.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0).toString().substring(7)).length() > 0);
	}

	@Test
	public void caretEntriesFollowCopyMoveAndDelete() throws Exception
	{
		File file = write("kept.txt", "text", "UTF-8");
		File other = new File(dir, "other");
		// Seeds the caret entry 12|0 for the file, in the format the editor itself writes.
		ctx.getSharedPreferences("textinfo", 0).edit().putString(file.getPath(), "12|0").commit();
		FileSelectedList list = new FileSelectedList();
		FileListItem item = new FileListItem();
		item.isFolder = false;
		item.path = dir.getPath();
		item.setName("kept.txt");
		list.add(item);

		// Operation 2 adds the entry under the target folder's kept.txt; the source entry stays,
		// since operation 3 then finds it to move.
		TextEditorActivity.updateTextInfo(ctx, 2, list, other.getPath());
		assertEquals("12|0", ctx.getSharedPreferences("textinfo", 0).getString(other.getPath() + "/kept.txt", null));
		// Operation 3 moves the entry: the old key is gone and the new folder's key holds 12|0.
		TextEditorActivity.updateTextInfo(ctx, 3, list, other.getPath() + "2");
		assertEquals(null, ctx.getSharedPreferences("textinfo", 0).getString(file.getPath(), null));
		assertEquals("12|0", ctx.getSharedPreferences("textinfo", 0).getString(other.getPath() + "2/kept.txt", null));
		// Pointing the item at other makes operation 1 remove the entry that operation 2 created.
		item.path = other.getPath();
		TextEditorActivity.updateTextInfo(ctx, 1, list, null);
		assertEquals(null, ctx.getSharedPreferences("textinfo", 0).getString(other.getPath() + "/kept.txt", null));
	}
}
