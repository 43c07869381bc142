package com.privenex.polarisoffice5.dialog;

import static com.privenex.filemanager.webstorage.CloudTestSupport.await;
import static com.privenex.filemanager.webstorage.CloudTestSupport.awaitService;
import static com.privenex.filemanager.webstorage.CloudTestSupport.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.webstorage.CloudTestSupport;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.stubs.cloud.CloudDeviceApplication;
import com.privenex.stubs.cloud.LoopbackCloudPlugin;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/** Opening a cloud document (download) and saving it back (upload) through FileSyncActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudDeviceApplication.class)
public class FileSyncActivityTest
{
	private static final String ID = "ann@example.com";

	private LoopbackCloudPlugin plugin;
	private Context context;
	private int service;

	@Before
	public void setUp() throws Exception
	{
		plugin = CloudDeviceApplication.plugin;
		context = RuntimeEnvironment.getApplication();
		service = awaitService(plugin.name);
		plugin.addAccount(ID, "secret1");
		plugin.file(ID, "/Docs").mkdirs();
		RuntimeConfig.getInstance().setBooleanPreference(context, 18, true);
		// room on the device for the transfers
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ShadowStatFs.registerStats(CMDefine.OfficeDefaultPath.TEMP_PATH, 100000, 100000, 100000);

		// the account was added earlier: its tokens are in the account table
		assertTrue(offMain(() -> WebStorageAPI.getInstance().login(context, service, ID, "secret1", false)));
		WebAccountListItem item = new WebAccountListItem();
		item.serviceType = service;
		item.name = ID;
		item.nickName = ID;
		item.authToken1 = WebStorage.getInstance().getData(service, ID).authToken1;
		item.authToken2 = WebStorage.getInstance().getData(service, ID).authToken2;
		WebAccountManager.getInstance(context).insertWebAccount(item);
	}

	@After
	public void tearDown()
	{
		plugin.uninstall();
		CloudTestSupport.resetSingletons();
	}

	@Test
	public void openingACloudDocumentDownloadsItAndOpensTheDocumentScreen() throws Exception
	{
		Files.write(plugin.file(ID, "/Docs/report.docx").toPath(), "document".getBytes());
		WebStorage.getInstance().clearData();	// a new run of the program: no session is open yet
		Intent intent = new Intent(context, FileSyncActivity.class);
		intent.putExtra("key_sync_current_file", "/Docs/report.docx");
		intent.putExtra("key_sync_file_path", "/Docs");
		intent.putExtra("key_sync_service_type", service);
		intent.putExtra("key_sync_storage_id", ID);
		intent.putExtra("key_sync_file_id", "/Docs/report.docx");
		intent.putExtra("key_sync_target_id", "/Docs");
		FileSyncActivity activity = Robolectric.buildActivity(FileSyncActivity.class, intent).setup().get();

		await(activity::isFinishing);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(OfficeLauncherActivity.class.getName(), open.getComponent().getClassName());
		File local = new File(open.getStringExtra("key_filename"));
		assertEquals(new File(CMDefine.OfficeDefaultPath.TEMP_PATH, "report.docx").getPath(), local.getPath());
		assertEquals("document", new String(Files.readAllBytes(local.toPath())));
		assertEquals("/Docs/report.docx", open.getStringExtra("key_sync_current_file"));
		assertEquals(ID, open.getStringExtra("key_sync_storage_id"));
	}

	@Test
	public void savingUploadsTheDocumentBack() throws Exception
	{
		File saved = new File(Environment.getExternalStorageDirectory(), "report.docx");
		Files.write(saved.toPath(), "edited text".getBytes());
		Intent intent = new Intent(context, FileSyncActivity.class);
		intent.putExtra("key_current_file", saved.getPath());
		intent.putExtra("key_sync_current_file", "/Docs/report.docx");
		intent.putExtra("key_sync_file_path", "/Docs");
		intent.putExtra("key_sync_service_type", service);
		intent.putExtra("key_sync_storage_id", ID);
		intent.putExtra("key_sync_file_id", "/Docs/report.docx");
		intent.putExtra("key_sync_target_id", "/Docs");
		FileSyncActivity activity = Robolectric.buildActivity(FileSyncActivity.class, intent).setup().get();

		await(activity::isFinishing);
		assertEquals(4098, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("/Docs/report.docx", result.getStringExtra("key_sync_current_file"));
		assertEquals(11, result.getLongExtra("key_sync_size", 0));
		assertEquals("edited text", new String(Files.readAllBytes(plugin.file(ID, "/Docs/report.docx").toPath())));
	}
}
