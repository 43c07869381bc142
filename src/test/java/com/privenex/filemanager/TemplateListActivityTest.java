package com.privenex.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.filemanager.template.TemplateListItem;
import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.OfficeHomeActivity;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.dialog.FileManagerMenuActivity;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** A new document, blank or from a template, from the browser and the home. */
@RunWith(RobolectricTestRunner.class)
public class TemplateListActivityTest {
	private AppDriver app;

	/** Taps the entry of a menu list whose item has this menu id. */
	private void pick(ListView list, int menuId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// m_nMenuId is read by reflection.
			if ((Integer) ReflectionHelpers.getField(list.getAdapter().getItem(i), "m_nMenuId") == menuId) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				app.settle();
				return;
			}
		}
		// Names the missing id, so an absent entry fails loudly instead of clicking nothing.
		throw new AssertionError("no menu " + menuId);
	}

	private void pickTemplate(String name) {
		GridView grid = (GridView) app.top().findViewById(R.id.fm_template_list);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((TemplateListItem) grid.getAdapter().getItem(i)).name.equals(name)) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				app.settle();
				return;
			}
		}
		throw new AssertionError("no template " + name);
	}

	private void browserNew(int menuId) {
		app.click(R.id.title_menu_new);
		pick((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fm_more_list), menuId);
	}

	/** Opens the new document the launcher was asked for, and saves it where Save As proposes. */
	private void openAndSave(Intent open, File expected) {
		app.launch(open);
		app.surfaces();
		app.click(R.id.actionbar_save);
		assertTrue(app.top() instanceof SaveAsActivity);
		app.click(R.id.common_actionbar_text_button);
		assertTrue(expected.isFile());
		// No dialog is left showing, so the save has finished.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog.isShowing());
	}

	@Test
	public void newDocumentsBlankOrFromATemplate() throws Exception {
		File dir = new File(AppDriver.SDCARD, "new");
		dir.mkdirs();
		// An existing "New text.txt" makes the blank text below get "(1)".
		new File(dir, "New text.txt").createNewFile();
		Context ctx = RuntimeEnvironment.getApplication();
		RuntimeConfig.getInstance().setStringPreference(ctx, 4, "Local<>");
		RuntimeConfig.getInstance().setStringPreference(ctx, 3, dir.getAbsolutePath());
		RuntimeConfig.getInstance().setStringPreference(ctx, 15, dir.getAbsolutePath());
		// The launcher intents are read back with lastStarted and only launched later, by
		// openAndSave.
		app = new AppDriver().hold("OfficeLauncherActivity");
		app.startToHome();
		app.click(R.id.home_ico_browser);

		// the browser's New popup: docx from a template
		browserNew(21);
		assertTrue(app.top() instanceof TemplateListActivity);
		// The template list is started for a result with this request code.
		assertEquals(4156, app.requestOf("TemplateListActivity"));
		pickTemplate("Resume.docx");
		Intent open = app.lastStarted("OfficeLauncherActivity");
		// Kept for the save at the end, because open is reassigned below.
		Intent template = open;
		assertEquals(2, open.getIntExtra("INTCMD", -1));
		assertEquals(new File(dir, "New document.docx").getPath(), open.getStringExtra("key_new_file"));
		try (ZipFile docx = new ZipFile(open.getStringExtra("key_template_file"))) {
			assertTrue(docx.getEntry("word/document.xml") != null);
		}

		// a blank text, with a name no file has yet
		browserNew(26);
		open = app.lastStarted("OfficeLauncherActivity");
		assertEquals(1, open.getIntExtra("INTCMD", -1));
		assertEquals(new File(dir, "New text(1).txt").getPath(), open.getStringExtra("key_new_file"));

		// the home's New menu: a blank xlsx through the template list
		for (int i = 0; i < 5 && !(app.top() instanceof OfficeHomeActivity); i++)
			app.back();
		app.click(R.id.title_menu_new);
		assertTrue(app.top() instanceof FileManagerMenuActivity);
		pick((ListView) app.top().findViewById(R.id.cm_menu_list), 23);
		// "Blank" uses no template, so INTCMD is 1, as for a blank document, rather than 2.
		pickTemplate("Blank");
		open = app.lastStarted("OfficeLauncherActivity");
		assertEquals(1, open.getIntExtra("INTCMD", -1));
		assertEquals(new File(dir, "New spreadsheet.xlsx").getPath(), open.getStringExtra("key_new_file"));

		// each is saved where the user was, under the name decided for it, with no progress left showing
		openAndSave(open, new File(dir, "New spreadsheet.xlsx"));
		// Leaves the first editor before the second document is launched.
		app.back();
		openAndSave(template, new File(dir, "New document.docx"));
	}
}
