/*
 * Exercises zip handling starting from the home screen's file browser. The first test lists a
 * zip's entries, opens one entry, changes the listing's character set and extracts everything with
 * a progress dialog. The second extracts an encrypted zip, first with a wrong password and then
 * with the right one. The third drives UnzipProgressHandler directly on an encrypted entry whose
 * sizes are kept only in its data descriptor. browse() points the browser at a fresh folder under
 * AppDriver.SDCARD before starting the program, so each test lists only the zips it writes. tap()
 * and button() need the AppDriver that browse() sets; the third test uses neither. Asynchronous
 * results are awaited with app.waitFor or a polling loop.
 */
package com.privenex.polarisoffice5.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.browser.OfficeFileBrowser;
import com.privenex.polarisoffice5.dialog.FileManagerMenuActivity;
import com.privenex.polarisoffice5.dialog.FileManagerProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Zip files, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class UnzipFileListActivityTest {
	/**
	 * Used only by the test that bypasses the browser.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Null until browse() runs.
	 */
	private AppDriver app;
	private File dir;

	/**
	 * Matches either the item's name or its full file name, so callers can pass "a" for the entry
	 * a.txt or "pack.zip" for the archive. Returns -1 when nothing matches or the list has no
	 * adapter yet.
	 */
	private static int position(Activity a, String name) {
		ListAdapter adapter = ((ListView) a.findViewById(R.id.file_list)).getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			FileListItem item = (FileListItem) adapter.getItem(i);
			if (item.name.equals(name) || item.getFullFileName().equals(name)) return i;
		}
		return -1;
	}

	/**
	 * Waits first because the list may fill asynchronously, then looks the position up again
	 * before clicking.
	 */
	private void tap(final Activity a, final String name) throws Exception {
		app.waitFor(() -> position(a, name) >= 0);
		ListView lv = (ListView) a.findViewById(R.id.file_list);
		int pos = position(a, name);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		app.settle();
	}

	/**
	 * Clicks a button of the latest alert dialog, such as AlertDialog.BUTTON_POSITIVE, then lets
	 * the resulting work run.
	 */
	private void button(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		app.settle();
	}

	/** The browser in a folder of its own; the program started and Browser tapped. */
	private OfficeFileBrowser browse(String folder) {
		// The folder name keeps the tests' files apart under the shared SDCARD root.
		dir = new File(AppDriver.SDCARD, folder);
		dir.mkdirs();
		Context ctx = RuntimeEnvironment.getApplication();
		// Preferences 4 and 3 are written before startToHome, so they are already in place when
		// the program starts.
		RuntimeConfig.getInstance().setStringPreference(ctx, 4, "Local<>");
		RuntimeConfig.getInstance().setStringPreference(ctx, 3, dir.getAbsolutePath());
		app = new AppDriver().hold("OfficeLauncherActivity").hold("FileManagerInputDialog");
		app.startToHome();
		app.click(R.id.home_ico_browser);
		return (OfficeFileBrowser) app.top();
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void listExtractOneOrAllAndChangeTheCharset() throws Exception {
		OfficeFileBrowser browser = browse("zips");
		// Two file entries, one inside docs/ and one at the root. Closing the stream writes the
		// central directory the reader needs.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, "pack.zip")))) {
			out.putNextEntry(new ZipEntry("docs/a.txt"));
			out.write("hello".getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("b.txt"));
			out.write("second".getBytes(StandardCharsets.UTF_8));
		}
		// Rereads the folder so the new zip appears in the list.
		browser.onUpdateList();
		tap(browser, "pack.zip");
		// The assertion below shows that the neutral button opens the entry list.
		button(AlertDialog.BUTTON_NEUTRAL);
		final Activity list = app.top();
		assertTrue(list instanceof UnzipFileListActivity);
		assertEquals(4118, app.requestOf("UnzipFileListActivity"));

		// one entry, from the folder it sits in
		tap(list, "docs");
		// Opening docs first is needed because a.txt is listed inside that folder, not at the
		// root.
		tap(list, "a");
		app.waitFor(() -> app.lastStarted("OfficeLauncherActivity") != null);
		// The opened entry is extracted to a file whose path is passed to the launcher as
		// key_filename.
		assertEquals("hello", read(app.lastStarted("OfficeLauncherActivity").getStringExtra("key_filename")));

		// the character set menu: the entries are read again with the one picked
		app.click(R.id.po_unzip_charset);
		Activity menu = app.top();
		assertTrue(menu instanceof FileManagerMenuActivity);
		ListView charsets = (ListView) menu.findViewById(R.id.cm_menu_list);
		// The name of the second charset item is read by reflection so the label can be compared
		// after the list is reread.
		final String picked = (String) ReflectionHelpers.getField(charsets.getAdapter().getItem(1), "m_strName");
		charsets.performItemClick(charsets.getAdapter().getView(1, null, charsets), 1, 1);
		app.settle();
		app.waitFor(() -> picked.equals(((TextView) list.findViewById(R.id.po_unzip_charset)).getText().toString()));

		// all entries: back in the browser, with progress, into a folder named after the zip
		app.click(R.id.title_menu_compress);
		assertTrue(app.top() instanceof OfficeFileBrowser);
		// Waits for both the last file and the toast, since the toast may follow the files.
		app.waitFor(() -> new File(dir, "pack/b.txt").exists() && ShadowToast.getTextOfLatestToast() != null);
		assertEquals(browser.getString(R.string.fm_msg_unzip_success), ShadowToast.getTextOfLatestToast());
		boolean bProgress = false;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			bProgress |= d instanceof FileManagerProgressDialog && ((ProgressDialog) d).getMax() == 2;
		assertTrue(bProgress);
		// The docs/ part of the entry name is kept as a subfolder.
		assertEquals("hello", read(dir + "/pack/docs/a.txt"));
	}

	@Test
	public void anEncryptedZipAsksForThePasswordAndRefusesAWrongOne() throws Exception {
		OfficeFileBrowser browser = browse("locked");
		// the folder entry first and not encrypted, as common zip tools write it
		ZipFile zip = new ZipFile(new File(dir, "locked.zip"), "right".toCharArray());
		ZipParameters folder = new ZipParameters();
		folder.setFileNameInZip("docs/");
		zip.addStream(new java.io.ByteArrayInputStream(new byte[0]), folder);
		ZipParameters locked = new ZipParameters();
		locked.setEncryptFiles(true);
		locked.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
		locked.setFileNameInZip("docs/a.txt");
		// The source file is written outside the browsed folder, so only locked.zip is listed.
		File text = new File(AppDriver.SDCARD, "a.txt");
		Files.write(text.toPath(), "secret text".getBytes(StandardCharsets.UTF_8));
		zip.addFile(text, locked);
		zip.close();
		browser.onUpdateList();

		tap(browser, "locked.zip");
		// The positive button starts extraction directly; the password request then arrives as a
		// FileManagerInputDialog start.
		button(AlertDialog.BUTTON_POSITIVE);
		Intent ask = app.lastStarted("FileManagerInputDialog");
		assertEquals(3, ask.getIntExtra("key_action_type", -1));
		// Returns a result for request 4138 as if the user had typed "wrong" into the input
		// dialog.
		app.result(4138, Activity.RESULT_OK, new Intent().putExtra("key_input_filedhint", "wrong"));
		app.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(browser.getString(R.string.fm_err_extract_password), ShadowToast.getTextOfLatestToast());
		// A refused password leaves no extracted entry behind.
		assertFalse(new File(dir, "locked/docs/a.txt").exists());

		// again, over the folder the first try left, with the right password
		tap(browser, "locked.zip");
		button(AlertDialog.BUTTON_POSITIVE);
		// The second confirmation answers the prompt caused by the locked folder the first try
		// left.
		button(AlertDialog.BUTTON_POSITIVE);
		app.result(4138, Activity.RESULT_OK, new Intent().putExtra("key_input_filedhint", "right"));
		// Waits for content, not just existence, because the first try may have left an empty file
		// or folder.
		app.waitFor(() -> new File(dir, "locked/docs/a.txt").length() > 0);
		assertEquals("secret text", read(dir + "/locked/docs/a.txt"));
	}

	@Test
	public void anEncryptedEntrySizedOnlyInItsDataDescriptorIsExtracted() throws Exception {
		// zips written as a stream keep an entry's sizes only in the descriptor after its data
		File file = new File(tmp.getRoot(), "stream.zip");
		ZipFile zip = new ZipFile(file, "pw".toCharArray());
		ZipParameters locked = new ZipParameters();
		locked.setEncryptFiles(true);
		locked.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
		locked.setFileNameInZip("note.txt");
		zip.addStream(new java.io.ByteArrayInputStream("streamed".getBytes(StandardCharsets.UTF_8)), locked);
		zip.close();

		final List<String> toasts = new ArrayList<String>();
		// A one-slot array, so the anonymous handler can reach the unzip handler that is created
		// after it.
		final UnzipProgressHandler[] unzip = new UnzipProgressHandler[1];
		// The main-looper handler plays the caller: it answers the password request with "pw" and
		// collects every toast message.
		Handler caller = new Handler(Looper.getMainLooper()) {
			@Override public void handleMessage(Message msg) {
				if (msg.what == UnzipProgressHandler.CB_INPUT_PASSWORD)
					unzip[0].sendMessage(unzip[0].obtainMessage(UnzipProgressHandler.CMD_RESPONSE_PASSWORD, "pw"));
				else if (msg.what == UnzipProgressHandler.CB_SHOW_TOAST_MESSAGE)
					toasts.add((String) msg.obj);
			}
		};
		// A bare Activity serves only as the context for the handler.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Nothing else is called after construction, so the extraction starts from the
		// constructor.
		unzip[0] = new UnzipProgressHandler(activity, caller, file.getPath(), false, "UTF-8");
		// Polls for up to 3000 × 10 ms, about 30 s. Each pass idles the main looper so the
		// password and toast messages get handled.
		for (int i = 0; i < 3000 && toasts.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Exactly one toast, the success message, so no error was reported along the way.
		assertEquals(List.of(activity.getString(R.string.fm_msg_unzip_success)), toasts);
		// The entry is extracted into a folder named after the zip, placed beside the zip.
		assertEquals("streamed", read(tmp.getRoot() + "/stream/note.txt"));
	}
}
