/*
 * Drives the whole program from its home screen with AppDriver on a device where
 * LoopbackCloudPlugin provides cloud storage. Each step is checked both on screen and in the
 * plug-in's files and per-code request counters. setUp gives the plug-in one account and a fresh
 * driver; tearDown uninstalls the plug-in and resets singletons. Most tests seed files under the
 * plug-in's folder for ID, call storeAccount so the account already exists, then reach the cloud
 * root through storagePopup and tapStorage. names() and openRow() find rows in the R.id.file_list
 * adapter by file name, so they serve OfficeFileBrowser and FileSelectActivity alike.
 */
package com.privenex.polarisoffice5.account;

import static com.privenex.filemanager.webstorage.CloudTestSupport.awaitService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privenex.filemanager.FileInfoActivity;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.CloudTestSupport;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.OfficeHomeActivity;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.browser.OfficeFileBrowser;
import com.privenex.polarisoffice5.dialog.FileActionBarItem;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;
import com.privenex.stubs.cloud.CloudDeviceApplication;
import com.privenex.stubs.cloud.LoopbackCloudPlugin;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Cloud storage from the program's start, on a device where a cloud plug-in is installed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudDeviceApplication.class)
public class CloudFromStartTest
{
	private static final String ID = "ann@example.com";

	private LoopbackCloudPlugin plugin;
	/**
	 * top() is treated throughout as the screen currently shown.
	 */
	private AppDriver app;

	@Before
	public void setUp()
	{
		plugin = CloudDeviceApplication.plugin;
		plugin.addAccount(ID, "secret1");
		app = new AppDriver();
	}

	@After
	public void tearDown()
	{
		plugin.uninstall();
		CloudTestSupport.resetSingletons();
	}

	/** Texts of the storage popup the home's browser icon opens. */
	private List<String> storagePopup()
	{
		// Opens the popup from the home screen; items are read from its adapter rather than from
		// drawn views, so entries off screen are included too.
		app.click(R.id.home_ico_browser);
		ListView list = storageList();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(((FileActionBarItem) list.getAdapter().getItem(i)).m_strText);
		return out;
	}

	private ListView storageList()
	{
		// The application's most recent popup window is taken to be the storage popup, so call
		// this right after that popup was opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (ListView) popup.getContentView().findViewById(R.id.po_cloud_list);
	}

	private void tapStorage(String name)
	{
		ListView list = storageList();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((FileActionBarItem) list.getAdapter().getItem(i)).m_strText.equals(name))
			{
				// Clicks by adapter position and lets the driver settle, so whatever the tap
				// starts is in place before returning; an unknown name fails the test.
				list.performItemClick(null, i, i);
				app.settle();
				return;
			}
		throw new AssertionError(name + " not in the storage popup");
	}

	private static List<String> names(android.app.Activity b)
	{
		List<String> out = new ArrayList<String>();
		// Reads full names, extension included, from the adapter of R.id.file_list; works for any
		// activity that has that list.
		ListAdapter a = ((ListView) b.findViewById(R.id.file_list)).getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			out.add(((FileListItem) a.getItem(i)).getFullFileName());
		return out;
	}

	/** Jobs 1 and 2: the plug-in is offered at start; an account is added, then removed. */
	@Test
	public void cloudIsOfferedAtStartAndAnAccountIsAddedAndRemoved() throws Exception
	{
		app.startToHome();
		awaitService(plugin.name);
		// The add entry's text joins the add-account title and the plug-in name with ' - '.
		String add = app.top().getString(R.string.fm_title_add_account) + " - " + plugin.name;
		assertTrue(storagePopup().contains(add));

		tapStorage(add);
		// Tapping the add entry brings the sign-in form to the front.
		assertTrue(app.top() instanceof AddAccountActivity);
		((EditText) app.top().findViewById(R.id.po_account_id)).setText(ID);
		((EditText) app.top().findViewById(R.id.po_account_password)).setText("secret1");
		app.click(R.id.title_menu_ok);
		// the first cloud use asks whether the network may be used
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After consent the sign-in runs in the background; the form finishes and the home screen
		// returns.
		app.waitFor(() -> app.top() instanceof OfficeHomeActivity);
		awaitService(plugin.name);
		// The popup is read again; the signed-in account now has its own entry under its id.
		List<String> entries = storagePopup();
		assertTrue(entries.contains(ID));

		// a long press on the account asks, then removes it and signs it out
		ListView list = storageList();
		// The position in the text list is used on the ListView, which relies on both coming from
		// the same adapter order.
		int pos = entries.indexOf(ID);
		app.hold(list, pos);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Removal is seen on the plug-in's counter for code 1001; the test waits for exactly one
		// such request, after which the stored list must be empty.
		app.waitFor(() -> plugin.count(1001) == 1);
		assertTrue(WebAccountManager.getInstance(app.top()).getWebAccountList().isEmpty());
	}

	/** Job 3: a cloud account opens in the browser at its root; folders open; listings are cached. */
	@Test
	public void cloudFolderIsBrowsedAndCached() throws Exception
	{
		// The root holds folder Docs and notes.txt; Docs holds report.docx.
		plugin.file(ID, "/Docs").mkdirs();
		Files.write(plugin.file(ID, "/Docs/report.docx").toPath(), "document".getBytes());
		Files.write(plugin.file(ID, "/notes.txt").toPath(), "text".getBytes());
		app.startToHome();
		int service = awaitService(plugin.name);
		storeAccount(service);

		storagePopup();
		// 'Ann's cloud' is the nickname storeAccount saved, and it is what the popup shows for the
		// account.
		tapStorage("Ann's cloud");
		app.waitFor(() -> app.top() instanceof OfficeFileBrowser && names((OfficeFileBrowser) app.top()).contains("notes.txt"));
		OfficeFileBrowser browser = (OfficeFileBrowser) app.top();
		// The folder comes before the file here, and nothing else is listed.
		assertEquals(List.of("Docs", "notes.txt"), names(browser));
		// Counter for code 1002 after the root listing; the next folder open must add exactly one
		// to it.
		int lists = plugin.count(1002);

		// the side drawer's cloud row offers the plug-in's service too
		browser.getSlidingMenu().showBehind();
		app.settle();
		ListView navi = (ListView) browser.findViewById(R.id.po_navi_list);
		// Row 0 of the drawer list is taken as the cloud row; clicking it opens a popup whose
		// first entry is the plug-in's service.
		navi.performItemClick(null, 0, 0);
		app.settle();
		ListView services = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fm_more_list);
		assertEquals(plugin.name, ((FileActionBarItem) services.getAdapter().getItem(0)).m_strText);
		// The popup is dismissed and the drawer closed so that later clicks reach the file list.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		browser.getSlidingMenu().showAbove();
		app.settle();

		ListView lv = (ListView) browser.findViewById(R.id.file_list);
		openRow(browser, "Docs");
		app.waitFor(() -> names(browser).contains("report.docx"));
		// Opening Docs for the first time asks the plug-in once.
		assertEquals(lists + 1, plugin.count(1002));

		// back to the root and into the folder again: its listing now comes from the cache
		browser.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		app.waitFor(() -> names(browser).contains("notes.txt"));
		// Snapshot taken before the second open; an equal count after it shows no request went to
		// the plug-in.
		int before = plugin.count(1002);
		openRow(browser, "Docs");
		app.waitFor(() -> names(browser).contains("report.docx"));
		assertEquals(before, plugin.count(1002));
	}

	/** Job 4: a cloud document opens through a download; after the editor saves it, it goes back up. */
	@Test
	public void cloudDocumentIsOpenedAndSavedBack() throws Exception
	{
		plugin.file(ID, "/Docs").mkdirs();
		Files.write(plugin.file(ID, "/Docs/report.docx").toPath(), "document".getBytes());
		app.startToHome();
		storeAccount(awaitService(plugin.name));
		storagePopup();
		tapStorage("Ann's cloud");
		app.waitFor(() -> app.top() instanceof OfficeFileBrowser && names((OfficeFileBrowser) app.top()).contains("Docs"));
		OfficeFileBrowser browser = (OfficeFileBrowser) app.top();
		openRow(browser, "Docs");
		app.waitFor(() -> names(browser).contains("report.docx"));

		// From here a start of OfficeLauncherActivity is held by the driver, and the test reads
		// its intent with lastStarted.
		app.hold("OfficeLauncherActivity");
		openRow(browser, "report.docx");
		app.waitFor(() -> app.lastStarted("OfficeLauncherActivity") != null);
		// Opening a cloud document goes through FileSyncActivity, started with request code 4116,
		// and its download comes before the launcher is started.
		assertEquals(4116, app.requestOf("FileSyncActivity"));
		Intent open = app.lastStarted("OfficeLauncherActivity");
		File local = new File(open.getStringExtra("key_filename"));
		// key_filename points to a device copy that holds the cloud bytes.
		assertEquals("document", new String(Files.readAllBytes(local.toPath())));

		// the editor saved the document and hands it to FileSyncActivity to upload
		Files.write(local.toPath(), "edited document".getBytes());
		Intent save = new Intent(RuntimeEnvironment.getApplication(), FileSyncActivity.class);
		save.putExtra("key_current_file", local.getPath());
		// The four string sync extras and the service type are copied from the launch intent, so
		// the upload goes to the same account and cloud path the download came from; -1 is the
		// default when the type is absent.
		for (String key : new String[] { "key_sync_file_path", "key_sync_storage_id", "key_sync_target_id", "key_sync_file_id" })
			save.putExtra(key, open.getStringExtra(key));
		save.putExtra("key_sync_service_type", open.getIntExtra("key_sync_service_type", -1));
		FileSyncActivity upload = Robolectric.buildActivity(FileSyncActivity.class, save).setup().get();
		CloudTestSupport.await(upload::isFinishing);
		// The upload finishes with result code 4098 and reports the cloud path it wrote; the
		// plug-in file then holds the edited bytes.
		assertEquals(4098, shadowOf(upload).getResultCode());
		assertEquals("/Docs/report.docx", shadowOf(upload).getResultIntent().getStringExtra("key_sync_current_file"));
		assertEquals("edited document", new String(Files.readAllBytes(plugin.file(ID, "/Docs/report.docx").toPath())));
	}

	/** Job 5: new folder, rename, properties and delete in a cloud folder; a full folder is not deleted. */
	@Test
	public void cloudFileCommands() throws Exception
	{
		plugin.file(ID, "/Docs").mkdirs();
		// 300 zero bytes, so the folder size in the properties check below is exactly 300.
		Files.write(plugin.file(ID, "/Docs/report.docx").toPath(), new byte[300]);
		Files.write(plugin.file(ID, "/notes.txt").toPath(), "text".getBytes());
		app.startToHome();
		storeAccount(awaitService(plugin.name));
		storagePopup();
		tapStorage("Ann's cloud");
		app.waitFor(() -> app.top() instanceof OfficeFileBrowser && names((OfficeFileBrowser) app.top()).contains("notes.txt"));
		OfficeFileBrowser browser = (OfficeFileBrowser) app.top();

		// new folder from the More menu
		app.click(R.id.title_menu_more);
		ListView more = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fm_more_list);
		// The entry is matched by m_nMenuId 1 rather than by its position.
		for (int i = 0; i < more.getAdapter().getCount(); i++)
			if (((FileActionBarItem) more.getAdapter().getItem(i)).m_nMenuId == 1)
				more.performItemClick(null, i, i);
		app.settle();
		enterName("Work");
		app.waitFor(() -> names(browser).contains("Work"));
		// The new folder exists in the plug-in's files, not only in the list on screen.
		assertTrue(plugin.file(ID, "/Work").isDirectory());

		// rename
		contextMenu(browser, "notes.txt", R.id.fm_file_rename);
		EditText edit = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.fm_dialog_edit);
		// The rename dialog is prefilled with the current name; only the leading 'notes' is
		// replaced, so notes.txt becomes memo.txt with its extension kept.
		enterName(edit.getText().toString().replaceFirst("^notes", "memo"));
		app.waitFor(() -> names(browser).contains("memo.txt"));
		assertTrue(plugin.file(ID, "/memo.txt").isFile());

		// properties of a folder: what it holds, as the plug-in counts it
		contextMenu(browser, "Docs", R.id.fm_file_info);
		assertTrue(app.top() instanceof FileInfoActivity);
		FileInfoActivity info = (FileInfoActivity) app.top();
		// The counts are loaded after the screen opens, so the private fields are polled by
		// reflection until Docs shows one file.
		app.waitFor(() -> (Integer) ReflectionHelpers.getField(info, "m_nContentsFile") == 1);
		// The size total matches the single 300-byte report.docx.
		assertEquals(300L, (long) (Long) ReflectionHelpers.getField(info, "m_nContentsSize"));
		app.back();

		// delete: the plug-in is asked first whether the folder is empty
		contextMenu(browser, "Docs", R.id.fm_file_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Exactly one request on counter 1009 must happen, and then the not-empty toast must
		// appear.
		app.waitFor(() -> plugin.count(1009) == 1);
		app.waitFor(() -> browser.getString(R.string.fm_err_folder_not_empty).equals(ShadowToast.getTextOfLatestToast()));
		// The refused delete leaves the folder's file in the plug-in.
		assertTrue(plugin.file(ID, "/Docs/report.docx").exists());

		contextMenu(browser, "memo.txt", R.id.fm_file_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A file, by contrast, is removed from both the list and the plug-in.
		app.waitFor(() -> !names(browser).contains("memo.txt"));
		assertTrue(!plugin.file(ID, "/memo.txt").exists());
	}

	/** Job 5: a device file picked in FileSelectActivity (14) is uploaded, the first cloud command of the run; a cloud file is downloaded to a device folder picked there (15). */
	@Test
	public void cloudFilesGoToAndComeFromTheDevice() throws Exception
	{
		plugin.file(ID, "/Docs").mkdirs();
		Files.write(plugin.file(ID, "/Docs/scan.bin").toPath(), "cloud copy".getBytes());
		// Device side of the transfer: transfer/memo.txt under the driver's SDCARD folder.
		File device = new File(AppDriver.SDCARD, "transfer");
		device.mkdirs();
		Files.write(new File(device, "memo.txt").toPath(), "device note".getBytes());
		app.startToHome();
		storeAccount(awaitService(plugin.name));
		storagePopup();
		tapStorage("Ann's cloud");
		app.waitFor(() -> app.top() instanceof OfficeFileBrowser && names((OfficeFileBrowser) app.top()).contains("Docs"));
		OfficeFileBrowser browser = (OfficeFileBrowser) app.top();
		openRow(browser, "Docs");
		app.waitFor(() -> names(browser).contains("scan.bin"));

		// upload: the More menu offers it and opens FileSelectActivity to pick device files
		app.click(R.id.title_menu_more);
		ListView more = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fm_more_list);
		for (int i = 0; i < more.getAdapter().getCount(); i++)
			if (((FileActionBarItem) more.getAdapter().getItem(i)).m_nMenuId == 4)
				more.performItemClick(null, i, i);
		app.settle();
		assertEquals(14, app.lastStarted("FileSelectActivity").getIntExtra("key_interanl_mode", -1));
		assertEquals(4130, app.requestOf("FileSelectActivity"));
		// the picker starts at the device's storage list; a file is ticked and uploaded to the cloud folder
		FileSelectActivity picker = (FileSelectActivity) app.top();
		// The picker lists storages first, so the SDCARD row and then the transfer folder are
		// opened by name.
		openRow(picker, AppDriver.SDCARD.getName());
		openRow(picker, "transfer");
		app.waitFor(() -> names(picker).contains("memo.txt"));
		ListView lv = (ListView) picker.findViewById(R.id.file_list);
		int pos = names(picker).indexOf("memo.txt");
		// A row view is built from the adapter and its selection mark is clicked, which ticks
		// memo.txt.
		app.clickView(lv.getAdapter().getView(pos, null, lv).findViewById(R.id.file_item_selected));
		// The title button shows once a file is ticked; pressing it uploads into the browser's
		// current folder, /Docs.
		assertEquals(View.VISIBLE, picker.findViewById(R.id.cm_title_button).getVisibility());
		app.click(R.id.cm_title_button);
		// the folder's list on screen shows the uploaded file
		app.waitFor(() -> names(browser).contains("memo.txt"));
		assertEquals("device note", new String(Files.readAllBytes(plugin.file(ID, "/Docs/memo.txt").toPath())));

		// download: a file the program can't open is offered for download; the device folder is picked in FileSelectActivity
		openRow(browser, "scan.bin");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.settle();
		assertTrue(app.top() instanceof FileSelectActivity);
		openRow(app.top(), AppDriver.SDCARD.getName());
		openRow(app.top(), "transfer");
		// Pressing the title button in the picker, now inside transfer, saves scan.bin there; the
		// wait polls the device file itself.
		app.click(R.id.cm_title_button);
		app.waitFor(() -> new File(device, "scan.bin").isFile());
		assertEquals("cloud copy", new String(Files.readAllBytes(new File(device, "scan.bin").toPath())));
	}

	private void enterName(String name)
	{
		// Fills the newest alert's edit field and confirms it; used for both the new-folder and
		// rename dialogs.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.fm_dialog_edit)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.settle();
	}

	/** Long-press menu of a row, then its entry. */
	private void contextMenu(OfficeFileBrowser b, String name, int itemId) throws Exception
	{
		// Long-presses the named row, then picks the given item from the menu that appears.
		app.choose(app.longPress((ListView) b.findViewById(R.id.file_list), names(b).indexOf(name)), itemId);
	}

	private void openRow(android.app.Activity browser, String name) throws Exception
	{
		// Waiting first keeps indexOf from returning -1 while the list is still loading.
		app.waitFor(() -> names(browser).contains(name));
		ListView lv = (ListView) browser.findViewById(R.id.file_list);
		int pos = names(browser).indexOf(name);
		// The row view is built and passed in, so handlers that look at the clicked view receive
		// one.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		app.settle();
	}

	/**
	 * The account was added on an earlier run: its row and tokens are in the account table, and
	 * the user agreed then to network use.
	 */
	private void storeAccount(int service) throws Exception
	{
		// Setting preference 18 to true skips the network consent dialog, as in
		// AddAccountActivityTest.
		com.privenex.common.config.RuntimeConfig.getInstance().setBooleanPreference(RuntimeEnvironment.getApplication(), 18, true);
		com.privenex.filemanager.webstorage.WebStorageAPI api = com.privenex.filemanager.webstorage.WebStorageAPI.getInstance();
		// The login runs off the main thread, and its boolean result must be true; it fills
		// WebStorage's data for this service and ID, and the tokens are copied from there.
		assertTrue(CloudTestSupport.offMain(() -> api.login(RuntimeEnvironment.getApplication(), service, ID, "secret1", false)));
		WebAccountListItem item = new WebAccountListItem();
		item.serviceType = service;
		item.name = ID;
		item.nickName = "Ann's cloud";
		item.authToken1 = com.privenex.filemanager.webstorage.service.WebStorage.getInstance().getData(service, ID).authToken1;
		item.authToken2 = com.privenex.filemanager.webstorage.service.WebStorage.getInstance().getData(service, ID).authToken2;
		WebAccountManager.getInstance(RuntimeEnvironment.getApplication()).insertWebAccount(item);
		// Clearing WebStorage afterwards leaves only the account table row, as if the login had
		// happened on an earlier run.
		com.privenex.filemanager.webstorage.service.WebStorage.getInstance().clearData();
	}
}
