/*
 * Drives the WebStorageAPI singleton against LoopbackCloudPlugin, which CloudDeviceApplication
 * installs and exposes as a static field. setUp waits for the program to list the plug-in's
 * service and adds the account that most tests log in to; each API call is then wrapped in
 * offMain. Results are checked in three places: the plug-in's own files through plugin.file, the
 * API's static result fields (responseFileItem, uploadFileItem), and the per-service data
 * WebStorage keeps after a login. tearDown uninstalls the plug-in and calls
 * CloudTestSupport.resetSingletons, so the static lists and instances the next test reads come
 * from its own setUp.
 */
package com.privenex.filemanager.webstorage;

import static com.privenex.filemanager.webstorage.CloudTestSupport.awaitService;
import static com.privenex.filemanager.webstorage.CloudTestSupport.offMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.WebPackageManager;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebFileProperty;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.stubs.cloud.CloudDeviceApplication;
import com.privenex.stubs.cloud.LoopbackCloudPlugin;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The web-storage layer against the plug-in stand-in, installed before the program starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudDeviceApplication.class)
public class WebStorageTest
{
	private static final String ID = "ann@example.com";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private LoopbackCloudPlugin plugin;
	private Context context;
	private WebStorageAPI api;
	private int service;

	@Before
	public void setUp() throws Exception
	{
		plugin = CloudDeviceApplication.plugin;
		context = RuntimeEnvironment.getApplication();
		api = WebStorageAPI.getInstance();
		// An int index into WebStorageAPI.WSConfigDataList, not an id of the plug-in itself; every
		// API call below passes it to pick the service.
		service = awaitService(plugin.name);
		// The password here must match the one login() sends; the failure test relies on any other
		// password being refused.
		plugin.addAccount(ID, "secret1");
	}

	@After
	public void tearDown()
	{
		plugin.uninstall();
		CloudTestSupport.resetSingletons();
	}

	private void login() throws Exception
	{
		assertTrue(offMain(() -> api.login(context, service, ID, "secret1", false)));
	}

	private ArrayList<FileListItem> list(String path) throws Exception
	{
		ArrayList<FileListItem> items = new ArrayList<FileListItem>();
		// getFileList fills items in place, and the block returns null only so that it yields a
		// value for offMain.
		offMain(() -> { api.getFileList(context, service, ID, null, path, items); return null; });
		return items;
	}

	private static FileListItem find(ArrayList<FileListItem> items, String fullName)
	{
		for (FileListItem item : items)
			if (item.getFullFileName().equals(fullName))
				return item;
		// fail throws, so the return below is never reached but is needed to compile.
		fail(fullName + " not listed");
		return null;
	}

	@Test
	public void pluginFoundAtStartIsAskedByExplicitIntents() throws Exception
	{
		// The action and icon were read when the plug-in was discovered at start, before any
		// login.
		assertEquals(LoopbackCloudPlugin.ACTION, WebStorageAPI.WSConfigDataList.get(service).WSAction);
		assertNotNull(WebStorageAPI.WSConfigDataList.get(service).WSIcon1);
		login();
		assertNotNull(WebStorage.getInstance().getData(service, ID).authToken1);
		// Every request the plug-in handled carries its package, so none was resolved by action
		// alone.
		for (Intent request : plugin.handled())
			assertEquals(LoopbackCloudPlugin.PACKAGE, request.getPackage());
	}

	@Test
	public void logInReachesThePluginWhenAnotherAppServesItsAction() throws Exception
	{
		// A second service answering the same action would make an implicit intent ambiguous; the
		// login must still reach the plug-in.
		ComponentName other = new ComponentName("org.other.app", "org.other.app.SyncService");
		shadowOf(context.getPackageManager()).addServiceIfNotPresent(other);
		shadowOf(context.getPackageManager()).addIntentFilterForService(other, new IntentFilter(LoopbackCloudPlugin.ACTION));
		login();
		for (Intent request : plugin.otherServices())
			assertNotEquals("org.other.app", request.getPackage());
	}

	@Test
	public void folderCommandsChangeTheStore() throws Exception
	{
		login();
		assertTrue(offMain(() -> api.createFolder(context, service, ID, "", "/", "Work")));
		assertEquals("/Work", WebStorageAPI.responseFileItem.getAbsolutePath());
		assertTrue(plugin.file(ID, "/Work").isDirectory());

		// "hello" is 5 bytes, which is the size passed to copy below. After the copy, rename and
		// move, /Done holds a.txt and b.txt, giving 2 files and 10 bytes in the property check.
		Files.write(plugin.file(ID, "/Work/a.txt").toPath(), "hello".getBytes());
		assertFalse("a folder with a file is not empty", offMain(() -> api.isEmpty(context, service, ID, "/Work", "/Work")));
		assertTrue(offMain(() -> api.copy(context, service, ID, "/Work/a.txt", "/Work/a.txt", 5, "/", "/a.txt")));
		assertTrue(offMain(() -> api.rename(context, service, ID, "/Work", "/Work", "/Done", true)));
		assertTrue(offMain(() -> api.move(context, service, ID, "/a.txt", "/a.txt", "/Done", "/Done/b.txt", false)));

		FileListItem done = new FileListItem();
		done.serviceType = service;
		done.path = "/";
		done.name = "Done";
		done.fileId = "/Done";
		// The 3 passed here comes back unchanged as entryNo.
		WebFileProperty property = offMain(() -> api.getProperty(context, ID, done, 3));
		assertEquals(0, property.folderCount);
		assertEquals(2, property.fileCount);
		assertEquals(10, property.size);
		assertEquals(3, property.entryNo);

		assertTrue(offMain(() -> api.delete(context, service, ID, "/Done", "/Done", true)));
		// A recursive delete of /Done leaves the account's root empty.
		assertArrayEquals(new String[0], plugin.file(ID, "/").list());
	}

	@Test
	public void downloadToAndUploadFromLocalStorage() throws Exception
	{
		Files.write(plugin.file(ID, "/plan.xlsx").toPath(), "cells".getBytes());
		login();
		FileListItem remote = find(list("/"), "plan.xlsx");
		File local = new File(tmp.getRoot(), "plan.xlsx");
		assertTrue(offMain(() -> api.download(context, service, ID, remote, local.getPath())));
		assertEquals("cells", new String(Files.readAllBytes(local.toPath())));
		// download writes to a dot-prefixed file beside the target and renames it when done, so
		// that name must be gone afterwards.
		assertFalse("the hidden temp file is renamed", new File(tmp.getRoot(), ".plan.xlsx").exists());

		File memo = tmp.newFile("memo.txt");
		Files.write(memo.toPath(), "note".getBytes());
		FileListItem source = new FileListItem();
		source.path = tmp.getRoot().getPath();
		source.setName("memo.txt");
		FileListItem target = new FileListItem();
		target.path = "/";
		target.type = 2;
		assertTrue(offMain(() -> api.upload(context, service, ID, source, target, false)));
		assertEquals("note", new String(Files.readAllBytes(plugin.file(ID, "/memo.txt").toPath())));
		assertEquals("/memo.txt", WebStorageAPI.uploadFileItem.getAbsolutePath());
		// 4 is the byte count of "note".
		assertEquals(4, WebStorageAPI.uploadFileItem.size);
	}

	@Test
	public void dropboxPluginWithoutVersionLeavesTheProgramRunning() throws Exception
	{
		plugin.name = WebPackageManager.SERVICE_NAME_DROPBOX;
		plugin.version = null;
		// Discoveries are counted before the list is rebuilt, so the wait below counts only new
		// ones: it waits for at least two more before the list is checked.
		int asked = plugin.discoveries();
		MyApplication.makeServiceList(context);
		CloudTestSupport.await(() -> plugin.discoveries() >= asked + 2);
		// A Dropbox-named plug-in with no version must not stop the rebuild from producing a list.
		assertNotNull(WebStorageAPI.WSConfigDataList);
	}

	@Test
	public void pluginFailuresReachTheUserAsMessages() throws Exception
	{
		try
		{
			offMain(() -> api.login(context, service, ID, "wrong", false));
			fail("a wrong password logs in");
		}
		catch (WebStorageException e)
		{
			// The exception's message is the plug-in's numeric code as a string;
			// getErrorDefineCode maps it to the program's own code, which is -31 for bad
			// credentials here.
			int code = WSError.getErrorDefineCode(context, Integer.parseInt(e.getMessage()));
			assertEquals(-31, code);
			assertEquals("Invalid ID or password.", WSError.getErrorMessage(context, code));
		}
		// A refused login stores no data for the account.
		assertEquals(null, WebStorage.getInstance().getData(service, ID));

		login();
		// Makes the plug-in's next request fail with these codes.
		plugin.failNext(1002, 4004);
		try
		{
			list("/");
			fail("a failed listing returns");
		}
		catch (WebStorageException e)
		{
			assertEquals("Network error. Please try again later.", WSError.getErrorMessage(context, WSError.getErrorDefineCode(context, Integer.parseInt(e.getMessage()))));
		}
		// the input dialogs hand the plug-in's code over as it came
		offMain(() -> api.createFolder(context, service, ID, "", "/", "Same"));
		try
		{
			offMain(() -> api.createFolder(context, service, ID, "", "/", "Same"));
			fail("a folder is made twice");
		}
		catch (WebStorageException e)
		{
			assertEquals("An item with the same name already exists on the cloud storage.", WSError.getErrorMessage(context, Integer.parseInt(e.getMessage())));
		}
		// Replaces the token stored at login with "stale", so the next listing is refused and its
		// code maps to -24.
		WebStorage.getInstance().createData(ID, "stale", null, service);
		try
		{
			list("/");
			fail("a stale token lists");
		}
		catch (WebStorageException e)
		{
			assertEquals(-24, WSError.getErrorDefineCode(context, Integer.parseInt(e.getMessage())));
		}
	}
}
