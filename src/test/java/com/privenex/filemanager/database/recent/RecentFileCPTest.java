/*
 * Checks the recent-documents list from two sides. One test opens a document from the
 * all-documents list and expects it first among the recent files, and also expects the
 * recent_files content provider to return its name and a path that converts back. The other test
 * inserts a cloud entry directly and expects it still to be first after updateDB checks the list.
 * A stub MediaStore provider supplies the device's files for the first test. A cloud plugin
 * application supplies the service for the second, whose finally block undoes the plugin and
 * singletons.
 */
package com.privenex.filemanager.database.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.LiveFolders;
import android.provider.MediaStore;
import android.widget.ListView;

import com.privenex.filemanager.file.FileListItem;
import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.R;
import com.privenex.stubs.media.MediaStoreProvider;

import android.content.Context;
import android.os.Environment;

import com.privenex.filemanager.webstorage.CloudTestSupport;
import com.privenex.stubs.cloud.CloudDeviceApplication;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** A document opened is a recent document, and the provider answers for it. */
@RunWith(RobolectricTestRunner.class)
public class RecentFileCPTest {
	/**
	 * Returns -1 both when the name is absent and when the adapter is not set yet, so waitFor can
	 * poll before the list loads.
	 */
	private static int position(Activity a, String name) {
		ListView lv = (ListView) a.findViewById(R.id.file_list);
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			if (((FileListItem) lv.getAdapter().getItem(i)).getFullFileName().equals(name)) return i;
		return -1;
	}

	@Test
	public void anOpenedDocumentIsListedByTheProvider() throws Exception {
		// Registered before the program starts, so the all-documents list is read from this stub.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		File dir = new File(AppDriver.SDCARD, "recent");
		dir.mkdirs();
		File doc = new File(dir, "minutes.docx");
		doc.createNewFile();
		AppDriver app = new AppDriver().hold("OfficeLauncherActivity");
		app.startToHome();

		// opened from the list of all documents
		app.click(R.id.ll_home_ico_all_types);
		final Activity all = app.top();
		// The list fills in later, so the test polls until the document appears before clicking
		// it.
		app.waitFor(() -> position(all, "minutes.docx") >= 0);
		ListView lv = (ListView) all.findViewById(R.id.file_list);
		int pos = position(all, "minutes.docx");
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		app.settle();
		// The launcher was held, so its last intent can be read back; it must carry the opened
		// file's full path.
		assertEquals(doc.getAbsolutePath(), app.lastStarted("OfficeLauncherActivity").getStringExtra("key_filename"));
		assertEquals(doc.getAbsolutePath(), RecentFileManager.getInstance().getRecentFiles(all).get(0).getAbsolutePath());

		Cursor c = all.getContentResolver().query(Uri.parse("content://com.privenex.polarisoffice5/recent_files"), null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("minutes.docx", c.getString(c.getColumnIndex(LiveFolders.NAME)));
		// The INTENT column holds a scheme string; getFileAbsPathFromScheme must turn it back into
		// the same absolute path.
		assertEquals(doc.getAbsolutePath(), RecentFileCP.getFileAbsPathFromScheme(c.getString(c.getColumnIndex(LiveFolders.INTENT))));
		c.close();
	}

	@Test
	@Config(application = CloudDeviceApplication.class)
	public void aCloudDocumentStaysRecentWhenTheListIsChecked() {
		try {
			// The service number the plugin was registered under; the insert below records the
			// file against it.
			int service = CloudTestSupport.awaitService(CloudDeviceApplication.plugin.name);
			Context ctx = RuntimeEnvironment.getApplication();
			// Storage is reported mounted so that updateDB runs its check of the list.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			RecentFileManager.getInstance().InsertFileInfoToDB(ctx, "/plans/q3.docx", 10, 1000, service, "ann@example.com", "id1", "", "");
			RecentFileManager.getInstance().updateDB(ctx);
			// "/plans/q3.docx" is no local file, yet it stays first after the check, because it
			// belongs to the cloud service.
			assertEquals("/plans/q3.docx", RecentFileManager.getInstance().getRecentFiles(ctx).get(0).getAbsolutePath());
		} finally {
			// In finally, so a failed assertion still removes the plugin and resets the shared
			// singletons before the next test.
			CloudDeviceApplication.plugin.uninstall();
			CloudTestSupport.resetSingletons();
		}
	}
}
