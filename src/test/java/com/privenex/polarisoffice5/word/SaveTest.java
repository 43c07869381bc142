/*
 * Checks the word editor's saving paths on files in a temporary folder. The first test covers
 * saving in place, save as into a folder picked in the file selector, and export to PDF. The
 * second covers the save-changes prompt when a new document is left. Both drive the screens
 * through WordScreen. name() fills the name field of SaveAsActivity or ExportToPdf and confirms,
 * and each call follows an assertion that such a screen is on top.
 */
package com.privenex.polarisoffice5.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.privenex.filemanager.file.FileListItem;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.ExportToPdf;
import com.privenex.polarisoffice5.common.SaveAsActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Save, save as, export to PDF, a new document's first save, leaving with changes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static void name(WordScreen w, String name)
	{
		((EditText) w.app.top().findViewById(R.id.saveas_editname)).setText(name);
		w.app.click(R.id.common_actionbar_text_button);
	}

	/**
	 * The qualifier makes the screen 320dp wide, which the row check below relies on.
	 */
	@Test
	@Config(qualifiers = "w320dp")
	public void savesInPlaceSavesAsIntoAFolderAndExportsPdf() throws Exception
	{
		WordScreen w = new WordScreen(tmp.getRoot(), "report.docx", "Draft").open().edit();
		// on a screen 320dp wide each button of the edit row is whole on screen
		ViewGroup row = (ViewGroup) w.activity.findViewById(R.id.actionbar_edit_root);
		for (int i = 0; i < row.getChildCount(); i++) {
			Rect shown = new Rect();
			// getGlobalVisibleRect is true when any part of the child shows, so the width
			// comparison also requires that none of it is clipped.
			assertTrue(row.getChildAt(i).getGlobalVisibleRect(shown) && shown.width() == row.getChildAt(i).getWidth());
		}
		// x = 300 lies far right on the first line, past the text, so the caret lands after
		// "Draft" and the typed text is appended.
		w.tap(300, WordScreen.LINE1);
		// newCursorPosition 1 leaves the caret after the inserted text.
		w.keyboard().commitText(" two", 1);
		w.app.settle();

		// Saving in place overwrites report.docx itself, which read() then decodes as UTF-8.
		w.app.click(R.id.actionbar_save);
		assertEquals("Draft two", read(w.file));

		// save as: a folder beside the document is picked in the file selector (mode 13)
		File folder = new File(tmp.getRoot(), "Copies");
		folder.mkdirs();
		// The assertion below shows that item 3 opens SaveAsActivity.
		w.menu(3);
		assertTrue(w.app.top() instanceof SaveAsActivity);
		w.app.click(R.id.saveas_btn);
		assertEquals(13, w.app.lastStarted("FileSelectActivity").getIntExtra("key_interanl_mode", 0));
		ListView list = (ListView) w.app.top().findViewById(R.id.file_list);
		// The loop has no break, so every item named "Copies" is clicked; the folder is the only
		// such item.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("Copies".equals(((FileListItem) list.getAdapter().getItem(i)).name))
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		}
		w.app.settle();
		// Confirms the picked folder and returns to the save-as screen.
		w.app.click(R.id.title_menu_ok);

		// The name is given without an extension; the assertion below shows .docx being added.
		name(w, "report copy");
		File copy = new File(folder, "report copy.docx");
		assertEquals("Draft two", read(copy));
		// After save as, the editor's title shows the copy, so later commands work on the copy.
		assertEquals("report copy.docx", ((android.widget.TextView) w.activity.findViewById(R.id.title)).getText().toString());

		// Item 2 opens ExportToPdf. The PDF is expected in Copies, the folder of the document now
		// open.
		w.menu(2);
		assertTrue(w.app.top() instanceof ExportToPdf);
		name(w, "report");
		File pdf = new File(folder, "report.pdf");
		// A PDF file starts with the "%PDF-" header, so a prefix check suffices.
		assertTrue(read(pdf).startsWith("%PDF-"));
	}

	@Test
	public void newDocumentLeftWithChangesIsSavedAsFirst() throws Exception
	{
		// With a null body no file is written, so the document does not exist on disk until it is
		// saved.
		WordScreen w = new WordScreen(tmp.getRoot(), "Memo.docx", null);
		// The launcher gets these extras instead of ACTION_VIEW, so onScreen() follows rather than
		// open().
		w.app.launch(new Intent(RuntimeEnvironment.getApplication(), OfficeLauncherActivity.class)
				.putExtra("INTCMD", 1).putExtra("key_new_file", w.file.getPath()));
		w.onScreen();
		w.tap(100, WordScreen.LINE1);
		w.keyboard().commitText("Note", 1);
		w.app.settle();

		w.app.back();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(w.activity.getString(R.string.dm_save_changes_conform), shadowOf(ask).getMessage().toString());
		// The positive answer leads to the save-as screen, not a plain save, because the document
		// has never been saved.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		w.app.settle();
		assertTrue(w.app.top() instanceof SaveAsActivity);
		// "Memo" plus the added extension is the path given in key_new_file, so w.file is what
		// gets written.
		name(w, "Memo");
		assertEquals("Note", read(w.file));
		// After the save, the back press goes through and the editor finishes.
		assertTrue(w.activity.isFinishing());
	}
}
