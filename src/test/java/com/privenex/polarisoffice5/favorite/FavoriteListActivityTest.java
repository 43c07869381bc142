/*
 * Runs the program from its launcher against three empty files in one folder. Two of them are
 * starred from the file browser's rows, and the favourites screen must then list just those two.
 * Tapping one must start the launcher with that file's path, and unstarring it from the favourites
 * list must drop it once the screen is opened again. The helpers read the shown names from the
 * list's adapter, build a row for a name, and walk back to the home screen between steps.
 */
package com.privenex.polarisoffice5.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.OfficeHomeActivity;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.browser.OfficeFileBrowser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Favourites, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteListActivityTest {
	/**
	 * Reads each adapter item as a FileListItem; a list with no adapter yet, or an empty one,
	 * gives an empty list rather than failing.
	 */
	private static List<String> names(Activity a) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = ((ListView) a.findViewById(R.id.file_list)).getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			out.add(((FileListItem) adapter.getItem(i)).getFullFileName());
		return out;
	}

	private static View row(Activity a, String name) {
		ListView lv = (ListView) a.findViewById(R.id.file_list);
		// Builds a new row view for the name's position with no view to reuse; the name must be
		// listed, or indexOf gives -1.
		return lv.getAdapter().getView(names(a).indexOf(name), null, lv);
	}

	private static void home(AppDriver app) {
		// Presses back at most five times, stopping as soon as the home screen is on top; if it is
		// never reached, the loop simply ends.
		for (int i = 0; i < 5 && !(app.top() instanceof OfficeHomeActivity); i++)
			app.back();
	}

	@Test
	public void starInTheBrowserListOpenAndRemove() throws Exception {
		File dir = new File(AppDriver.SDCARD, "fav");
		dir.mkdirs();
		File plan = new File(dir, "plan.docx");
		plan.createNewFile();
		new File(dir, "todo.txt").createNewFile();
		new File(dir, "other.xlsx").createNewFile();
		Context ctx = RuntimeEnvironment.getApplication();
		RuntimeConfig.getInstance().setStringPreference(ctx, 4, "Local<>");
		RuntimeConfig.getInstance().setStringPreference(ctx, 3, dir.getAbsolutePath());
		AppDriver app = new AppDriver().hold("OfficeLauncherActivity");
		app.startToHome();

		app.click(R.id.home_ico_browser);
		OfficeFileBrowser browser = (OfficeFileBrowser) app.top();
		app.clickView(row(browser, "plan.docx").findViewById(R.id.file_item_favorite));
		app.clickView(row(browser, "todo.txt").findViewById(R.id.file_item_favorite));
		home(app);

		app.click(R.id.home_ico_favorites);
		final Activity favorites = app.top();
		assertTrue(favorites instanceof FavoriteListActivity);
		// The unstarred file is checked only after both starred names have come in, so a list
		// still filling cannot pass the check by being empty.
		app.waitFor(() -> names(favorites).containsAll(List.of("plan.docx", "todo.txt")));
		assertFalse(names(favorites).contains("other.xlsx"));

		// open it
		ListView lv = (ListView) favorites.findViewById(R.id.file_list);
		int pos = names(favorites).indexOf("plan.docx");
		// The row's position is passed as its id as well.
		lv.performItemClick(row(favorites, "plan.docx"), pos, pos);
		app.settle();
		assertEquals(plan.getAbsolutePath(), app.lastStarted("OfficeLauncherActivity").getStringExtra("key_filename"));

		// remove it: its star in the list, and the list no longer has it
		app.clickView(row(favorites, "plan.docx").findViewById(R.id.file_item_favorite));
		home(app);
		// A fresh favourites screen is opened so the removal is seen in a newly loaded list, not
		// in the one whose star was tapped.
		app.click(R.id.home_ico_favorites);
		final Activity again = app.top();
		app.waitFor(() -> names(again).contains("todo.txt"));
		assertFalse(names(again).contains("plan.docx"));
	}
}
