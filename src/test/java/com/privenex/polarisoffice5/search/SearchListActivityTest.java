/*
 * Drives file search from the home screen into the browser and on to the search screen, with files
 * on the card storage both inside and outside the folder stored under preference key 3. One long
 * test checks four things: a blank keyword is refused, a match ignores case and reaches into
 * subfolders, the keyword history holds five entries, and a result's go-to button opens its folder
 * in the browser. A second test checks how the clearable search field gives its right padding to
 * the clear icon and takes it back.
 */
package com.privenex.polarisoffice5.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.control.custom.ClearableEditText;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.browser.OfficeFileBrowser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search by name, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {
	/**
	 * Collects the full names of the rows in an activity's file_list; a list with no adapter yet
	 * gives an empty list, which the blank-keyword check relies on.
	 */
	private static List<String> names(Activity a) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = ((ListView) a.findViewById(R.id.file_list)).getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			out.add(((FileListItem) adapter.getItem(i)).getFullFileName());
		return out;
	}

	@Test
	public void searchUnderTheFolderKeepFiveKeywordsAndGoToFolder() throws Exception {
		File dir = new File(AppDriver.SDCARD, "find");
		new File(dir, "sub").mkdirs();
		for (String name : new String[] { "Report 2023.docx", "other.pdf", "sub/annual report.xlsx" })
			new File(dir, name).createNewFile();
		// This name also contains report but lies outside the searched folder, so it must not be
		// found.
		new File(AppDriver.SDCARD, "report outside.txt").createNewFile();
		Context ctx = RuntimeEnvironment.getApplication();
		RuntimeConfig.getInstance().setStringPreference(ctx, 4, "Local<>");
		// Key 3 gets the folder's path; the results asserted below come only from inside it.
		RuntimeConfig.getInstance().setStringPreference(ctx, 3, dir.getAbsolutePath());
		AppDriver app = new AppDriver();
		app.startToHome();
		app.click(R.id.home_ico_browser);
		app.click(R.id.title_menu_search);
		final SearchListActivity search = (SearchListActivity) app.top();
		// AppDriver recorded the request code with which the browser started the search screen.
		assertEquals(4119, app.requestOf("SearchListActivity"));
		EditText key = (EditText) search.findViewById(R.id.file_search_key);

		// an empty keyword is refused
		key.setText("   ");
		app.click(R.id.file_search_btn);
		// Whitespace-only text leaves the search button disabled and no result list.
		assertFalse(search.findViewById(R.id.file_search_btn).isEnabled());
		assertTrue(names(search).isEmpty());

		// Six searches in a row against a five-entry history, so w1 should drop out and report sit
		// first.
		for (String word : new String[] { "w1", "w2", "w3", "w4", "w5", "report" }) {
			key.setText(word);
			app.click(R.id.file_search_btn);
			app.settle();
		}
		app.waitFor(() -> names(search).containsAll(List.of("Report 2023.docx", "annual report.xlsx")));
		assertFalse(names(search).contains("other.pdf"));
		assertFalse(names(search).contains("report outside.txt"));

		// the last five keywords, newest first
		key.setText("");
		// Emptying the field makes the screen show the keyword history in file_search_list.
		app.settle();
		ListAdapter words = ((ListView) search.findViewById(R.id.file_search_list)).getAdapter();
		assertEquals(5, words.getCount());
		assertEquals("report", ((SearchListItem) words.getItem(0)).m_strWord);

		// go to the folder of a result: the browser shows it
		key.setText("annual");
		app.click(R.id.file_search_btn);
		app.waitFor(() -> names(search).contains("annual report.xlsx"));
		ListView lv = (ListView) search.findViewById(R.id.file_list);
		// The row view for the matching position is built from the adapter, and the go-to button
		// inside it is clicked.
		app.clickView(lv.getAdapter().getView(names(search).indexOf("annual report.xlsx"), null, lv).findViewById(R.id.file_item_goto));
		final Activity browser = app.top();
		assertTrue(browser instanceof OfficeFileBrowser);
		// The browser, now on top, lists the subfolder that holds the result.
		app.waitFor(() -> names(browser).contains("annual report.xlsx"));
	}

	@Test
	public void searchFieldKeepsTheRightPaddingItWasGiven() {
		ClearableEditText key = new ClearableEditText(RuntimeEnvironment.getApplication());
		key.setPadding(8, 8, 24, 8);
		// init runs after setPadding, and 24 is the right padding the field restores once its text
		// is cleared.
		key.init();
		assertEquals(24, key.getPaddingRight());

		// the clear icon takes the padding while there is text, and gives it back when the text is gone
		key.setText("report");
		assertEquals(0, key.getPaddingRight());
		key.setText("");
		assertEquals(24, key.getPaddingRight());
	}
}
