/*
 * Checks the document lists by type and the list of all documents, reached from the home screen,
 * with a stub provider standing behind the media store authority. Seven files are made in one
 * folder. Each check polls with waitFor until the expected names show, then the test asserts what
 * must be absent. Go to folder is checked through the intent that starts the browser.
 */
package com.privenex.polarisoffice5.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.R;
import com.privenex.stubs.media.MediaStoreProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Documents by type and all documents, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class TypesListActivityTest {
	/**
	 * Collects the full file names of the list's items; while there is no adapter yet the result
	 * is empty, so waitFor keeps polling.
	 */
	static List<String> names(android.app.Activity list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = ((ListView) list.findViewById(R.id.file_list)).getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			out.add(((FileListItem) a.getItem(i)).getFullFileName());
		return out;
	}

	@Test
	public void documentsByTypeAllDocumentsAndGoToFolder() throws Exception {
		// The stub provider answers queries sent to the media store authority.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		File dir = new File(AppDriver.SDCARD, "types");
		dir.mkdirs();
		for (String name : new String[] { "memo.doc", "report.docx", "budget.xlsx", "deck.pptx", "notes.txt", "guide.pdf", "photo.jpg" })
			new File(dir, name).createNewFile();
		AppDriver app = new AppDriver().hold("OfficeFileBrowser");
		app.startToHome();

		app.click(R.id.home_ico_types);
		final TypesListActivity types = (TypesListActivity) app.top();
		app.waitFor(() -> names(types).containsAll(List.of("memo.doc", "report.docx")));
		// The first tab lists the Word files only, not budget.xlsx.
		assertFalse(names(types).contains("budget.xlsx"));
		app.click(R.id.file_type_tab_xls);
		app.waitFor(() -> names(types).contains("budget.xlsx") && !names(types).contains("memo.doc"));
		app.click(R.id.file_type_tab_pdf);
		app.waitFor(() -> names(types).contains("guide.pdf") && !names(types).contains("budget.xlsx"));

		// "go to folder" closes the list and the browser opens the file's folder
		ListView lv = (ListView) types.findViewById(R.id.file_list);
		// Long-presses guide.pdf at its position in the list and chooses go to folder from the
		// menu that appears.
		app.choose(app.longPress(lv, names(types).indexOf("guide.pdf")), R.id.fm_goto_folder);
		Intent browser = app.lastStarted("OfficeFileBrowser");
		// The browser's intent carries the folder's path and the file's name.
		assertEquals(dir.getAbsolutePath(), browser.getStringExtra("key_storage_path"));
		assertEquals("guide.pdf", browser.getStringExtra("key_storage_file"));
		assertEquals(7, RuntimeConfig.getInstance().getIntPreference(types, 2, 0));

		// all documents
		app.back();
		app.click(R.id.ll_home_ico_all_types);
		final AllTypesListActivity all = (AllTypesListActivity) app.top();
		app.waitFor(() -> names(all).containsAll(List.of("memo.doc", "report.docx", "budget.xlsx", "deck.pptx", "notes.txt", "guide.pdf")));
		// photo.jpg is in the same folder but is not listed among the documents.
		assertFalse(names(all).contains("photo.jpg"));
	}
}
