package com.privenex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import com.privenex.office.baseframe.EvBaseView;
import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;

/**
 * Sharing the open document by S Beam (NDEF push to the DirectShare app) or, with
 * S Beam off, Android Beam. The device has NFC; the settings app keeps the S Beam switches in its
 * "pref_sbeam" preferences (an app of an old target SDK, whose preferences others may read). The
 * NFC service's calls are made by the test on the callbacks the program registered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SBeamTest
{
	private static final String MIME = "text/DirectSharePolarisEditor";
	private static final String POPUP = "com.sec.android.directshare.DirectSharePopUp";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final AppDriver app = new AppDriver();
	private Context ctx;

	@Before
	public void setUp() throws Exception
	{
		ctx = RuntimeEnvironment.getApplication();
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(ctx.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
		// on Android 14+ the beam methods do nothing on a device with NFC (and throw without it)
		ReflectionHelpers.setStaticField(NfcAdapter.class, "sHasNfcFeature", true);
		PackageInfo settings = new PackageInfo();
		settings.packageName = "com.android.settings";
		settings.applicationInfo = new ApplicationInfo();
		settings.applicationInfo.packageName = settings.packageName;
		settings.applicationInfo.targetSdkVersion = 16;
		settings.applicationInfo.dataDir = tmp.newFolder("settings").getPath();
		shadowOf(ctx.getPackageManager()).installPackage(settings);
	}

	@After
	public void tearDown()
	{
		ReflectionHelpers.setStaticField(NfcAdapter.class, "sHasNfcFeature", false);
	}

	private void sbeam(boolean supported, boolean on) throws Exception
	{
		ctx.createPackageContext("com.android.settings", 0).getSharedPreferences("pref_sbeam", Context.MODE_PRIVATE).edit()
				.putBoolean("SBeam_support", supported).putBoolean("SBeam_on_off", on).commit();
	}

	private ShadowNfcAdapter nfc(Activity a)
	{
		return shadowOf(NfcAdapter.getDefaultAdapter(a));
	}

	/** The popup the program last asked the DirectShare app for (POPUP_MODE), or null. */
	private String popup()
	{
		List<Intent> out = app.outside();
		for (int i = out.size() - 1; i >= 0; i--)
			if (POPUP.equals(out.get(i).getAction()))
				return out.get(i).getStringExtra("POPUP_MODE");
		return null;
	}

	/** Opens a word document from another app; its view gets the surface it opens the document on. */
	private WordEditorActivity open(String name) throws Exception
	{
		File file = new File(AppDriver.SDCARD, name);
		Files.write(file.toPath(), "Plan".getBytes(StandardCharsets.UTF_8));
		WordEditorActivity a = (WordEditorActivity) app.launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))
				.setClass(ctx, OfficeLauncherActivity.class));
		EvBaseView view = a.getScreenView();
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), PixelFormat.RGB_565, view.getWidth(), view.getHeight());
		app.settle();
		return a;
	}

	/** Edit mode (the more menu's first item), then a word typed at the end of the first line. */
	private void type(WordEditorActivity a, String text)
	{
		app.clickView(a.getMainActionBar().getActionBarMenu());
		app.choose(AppDriver.shownMenu(), 280);
		long t = SystemClock.uptimeMillis();
		a.getScreenView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 105, 0));
		a.getScreenView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 105, 0));
		app.settle();
		a.getScreenView().onCreateInputConnection(new EditorInfo()).commitText(text, 1);
		app.settle();
	}

	@Test
	public void sharesTheOpenDocumentAndSaysWhenItIsNotSaved() throws Exception
	{
		sbeam(true, true);
		WordEditorActivity a = open("beam.docx");

		// S Beam: the document goes as a DirectShare record, then the DirectShare service starts
		NdefMessage message = nfc(a).getNdefPushMessageCallback().createNdefMessage(null);
		NdefRecord record = message.getRecords()[0];
		assertEquals(MIME, new String(record.getType(), StandardCharsets.US_ASCII));
		JSONObject file = new JSONObject(new String(record.getPayload(), StandardCharsets.UTF_8)).getJSONArray("list").getJSONObject(0);
		assertEquals("beam.docx", file.getString("fileName"));
		assertEquals("/beam.docx", file.getString("subPath"));
		nfc(a).getOnNdefPushCompleteCallback().onNdefPushComplete(null);
		Intent service = shadowOf(a).getNextStartedService();
		while (service != null && service.getAction() == null)	// the program's own services, started with the document
			service = shadowOf(a).getNextStartedService();
		assertEquals("com.sec.android.directshare.DIRECT_SHARE_START_ACTION", service.getAction());
		assertEquals("com.sec.android.directshare", service.getPackage());

		// with changes not saved nothing is sent and the popup says why
		type(a, " B");
		assertNull(nfc(a).getNdefPushMessageCallback().createNdefMessage(null));
		app.settle();
		assertEquals("does_not_saved", popup());

		// S Beam switched off: when the status bar closes, the document is handed to Android Beam instead
		sbeam(true, false);
		ctx.sendBroadcast(new Intent("com.android.systemui.statusbar.COLLAPSED"));
		app.settle();
		assertNull(nfc(a).getNdefPushMessageCallback());
		// (Android 14+ no longer passes the URIs callback on to the NFC service: it is taken from the program's helper)
		NfcAdapter.CreateBeamUrisCallback beam = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "mSbeamHelper"), "mSbeamUrisCb");
		assertNull(beam.createBeamUris(null));
		app.settle();
		Intent popup = app.outside().get(app.outside().size() - 1);
		assertEquals("com.android.nfc.AndroidBeamPopUp", popup.getAction());
		assertEquals("does_not_saved", popup.getStringExtra("POPUP_MODE"));
		app.clickView(a.findViewById(com.privenex.polarisoffice5.R.id.actionbar_save));
		assertEquals(Uri.fromFile(new File(AppDriver.SDCARD, "beam.docx")), beam.createBeamUris(null)[0]);
	}

	@Test
	public void androidBeamSharesTheDocumentWhenTheSettingsPreferencesCantBeRead() throws Exception
	{
		shadowOf(ctx.getPackageManager()).removePackage("com.android.settings");
		WordEditorActivity a = open("plain.docx");
		NfcAdapter.CreateBeamUrisCallback beam = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "mSbeamHelper"), "mSbeamUrisCb");
		assertEquals(Uri.fromFile(new File(AppDriver.SDCARD, "plain.docx")), beam.createBeamUris(null)[0]);
	}

	@Test
	public void cloudFileAndNoFileGetTheirPopups() throws Exception
	{
		sbeam(true, true);
		WordEditorActivity a = open("cloud.docx");
		SbeamHelper helper = new SbeamHelper(a, MIME);

		helper.setBeamUris(new Uri[] { Uri.parse("https://cloud.example/plan.docx") }, a, a);
		NfcAdapter.CreateNdefMessageCallback push = nfc(a).getNdefPushMessageCallback();
		assertNull(push.createNdefMessage(null));
		app.settle();
		assertEquals("from_cloud_file", popup());

		// cleared: nothing is registered, and a push still under way finds no file
		helper.setBeamUris(null, a, a);
		assertNull(nfc(a).getNdefPushMessageCallback());
		assertNull(push.createNdefMessage(null));
		app.settle();
		assertEquals("no_file_selected", popup());
	}

	@Test
	public void beamOffGivesAnErrorRecordAndItsPopup() throws Exception
	{
		// the documents' own NFC callbacks (used below Android 4.1) take these steps with S Beam switched off
		sbeam(true, false);
		assertTrue(SBeamUtils.isSBeamSupportedDevice(ctx));
		assertFalse(SBeamUtils.isSBeamEnabled(ctx));
		NdefMessage message = SBeamUtils.createSBeamNdefMessage(SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_SBEAM_OFF));
		assertEquals("s_beam_off", new String(message.getRecords()[0].getPayload(), StandardCharsets.UTF_8));
		assertEquals("com.sec.android.directshare", new String(message.getRecords()[1].getPayload(), StandardCharsets.UTF_8));
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SBeamUtils.startSBeamPopupActivity(a, SBeamUtils.SBeamPopupType.POPUP_SBEAM_DISABLED);
		Intent popup = shadowOf(a).getNextStartedActivity();
		assertEquals(POPUP, popup.getAction());
		assertEquals("s_beam_off", popup.getStringExtra("POPUP_MODE"));
	}
}
