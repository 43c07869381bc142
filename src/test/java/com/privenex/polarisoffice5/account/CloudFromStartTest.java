package com.privenex.polarisoffice5.account;

import static com.privenex.filemanager.webstorage.CloudTestSupport.awaitService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.CloudTestSupport;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.OfficeHomeActivity;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.browser.OfficeFileBrowser;
import com.privenex.polarisoffice5.dialog.FileActionBarItem;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 13 from the program's start, on a device where a cloud plug-in is installed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudDeviceApplication.class)
public class CloudFromStartTest
{
	private static final String ID = "ann@example.com";

	private LoopbackCloudPlugin plugin;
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
		app.click(R.id.home_ico_browser);
		ListView list = storageList();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(((FileActionBarItem) list.getAdapter().getItem(i)).m_strText);
		return out;
	}

	private ListView storageList()
	{
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (ListView) popup.getContentView().findViewById(R.id.po_cloud_list);
	}

	private void tapStorage(String name)
	{
		ListView list = storageList();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((FileActionBarItem) list.getAdapter().getItem(i)).m_strText.equals(name))
			{
				list.performItemClick(null, i, i);
				app.settle();
				return;
			}
		throw new AssertionError(name + " not in the storage popup");
	}

	private static List<String> names(OfficeFileBrowser b)
	{
		List<String> out = new ArrayList<String>();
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
		String add = app.top().getString(R.string.fm_title_add_account) + " - " + plugin.name;
		assertTrue(storagePopup().contains(add));

		tapStorage(add);
		assertTrue(app.top() instanceof AddAccountActivity);
		((EditText) app.top().findViewById(R.id.po_account_id)).setText(ID);
		((EditText) app.top().findViewById(R.id.po_account_password)).setText("secret1");
		app.click(R.id.title_menu_ok);
		// the first cloud use asks whether the network may be used
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.waitFor(() -> app.top() instanceof OfficeHomeActivity);
		awaitService(plugin.name);
		assertTrue(storagePopup().contains(ID));

		// a long press on the account asks, then removes it and signs it out
		ListView list = storageList();
		int pos = storagePopup().indexOf(ID);
		list = storageList();
		list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
		app.settle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.waitFor(() -> plugin.count(1001) == 1);
		assertTrue(WebAccountManager.getInstance(app.top()).getWebAccountList().isEmpty());
	}

	/** Job 3: a cloud account opens in the browser at its root; folders open; listings are cached. */
	@Test
	public void cloudFolderIsBrowsedAndCached() throws Exception
	{
		plugin.file(ID, "/Docs").mkdirs();
		Files.write(plugin.file(ID, "/Docs/report.docx").toPath(), "document".getBytes());
		Files.write(plugin.file(ID, "/notes.txt").toPath(), "text".getBytes());
		app.startToHome();
		int service = awaitService(plugin.name);
		storeAccount(service);

		storagePopup();
		tapStorage("Ann's cloud");
		app.waitFor(() -> app.top() instanceof OfficeFileBrowser && names((OfficeFileBrowser) app.top()).contains("notes.txt"));
		OfficeFileBrowser browser = (OfficeFileBrowser) app.top();
		assertEquals(List.of("Docs", "notes.txt"), names(browser));
		int lists = plugin.count(1002);

		ListView lv = (ListView) browser.findViewById(R.id.file_list);
		int pos = names(browser).indexOf("Docs");
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		app.waitFor(() -> names(browser).contains("report.docx"));
		assertEquals(lists + 1, plugin.count(1002));

		// back in the root: the cached listing is shown, the plug-in is not asked again
		app.back();
		app.waitFor(() -> names(browser).contains("notes.txt"));
		assertEquals(lists + 1, plugin.count(1002));
	}

	/** The account was added on an earlier run: its row and tokens are in the account table. */
	private void storeAccount(int service) throws Exception
	{
		com.privenex.filemanager.webstorage.WebStorageAPI api = com.privenex.filemanager.webstorage.WebStorageAPI.getInstance();
		assertTrue(CloudTestSupport.offMain(() -> api.login(RuntimeEnvironment.getApplication(), service, ID, "secret1", false)));
		WebAccountListItem item = new WebAccountListItem();
		item.serviceType = service;
		item.name = ID;
		item.nickName = "Ann's cloud";
		item.authToken1 = com.privenex.filemanager.webstorage.service.WebStorage.getInstance().getData(service, ID).authToken1;
		item.authToken2 = com.privenex.filemanager.webstorage.service.WebStorage.getInstance().getData(service, ID).authToken2;
		WebAccountManager.getInstance(RuntimeEnvironment.getApplication()).insertWebAccount(item);
		com.privenex.filemanager.webstorage.service.WebStorage.getInstance().clearData();
	}
}
