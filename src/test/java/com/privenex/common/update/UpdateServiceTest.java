/*
 * Opens Settings the way the file browser does, with a fixed current version, taps "check for
 * updates" and checks what the user then sees: the offer and download of a newer APK, the
 * latest-version toast, the no-network toast and the network-failure dialog. Real service binding
 * is switched on for each test and off again afterwards, so the bound UpdateService actually runs.
 * A fresh loopback server per test supplies the version and the APK bytes. The helper
 * tapCheckForUpdates sets app, so every test calls it before waiting on app.
 */
package com.privenex.common.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.setting.SettingActivity;
import com.privenex.stubs.online.LoopbackMakerServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Check for updates from Settings (UpdateService, bound by SettingActivity).
 * The host binds the real service (robolectric.bindRealServices), as the device would.
 */
@RunWith( RobolectricTestRunner.class )
public class UpdateServiceTest
{
	/** The version the browser hands to Settings (format M.m.TBBB.UU, as UpdateService reads it). */
	private static final String CURRENT = "5.0.1001.01";

	/**
	 * The application context, shared by every step of a test.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private LoopbackMakerServer server;
	private AppDriver app;

	@Before
	public void setUp() throws Exception
	{
		// Set before any binding happens; tearDown clears it so other test classes keep the
		// default.
		System.setProperty( "robolectric.bindRealServices", "true" );
		server = new LoopbackMakerServer().pointAt( ctx );
	}

	@After
	public void tearDown()
	{
		server.stop();
		System.clearProperty( "robolectric.bindRealServices" );
	}

	/** Settings as the file browser opens it, with "check for updates" tapped. */
	private Activity tapCheckForUpdates()
	{
		app = new AppDriver();
		// The version extra is what the check compares the server's version against; both extras
		// are set as the browser would set them.
		Activity a = app.launch( new Intent( ctx, SettingActivity.class ).putExtra( "key_version", CURRENT ).putExtra( "key_interanl_mode", true ) );
		ListView list = (ListView) a.findViewById( R.id.cm_setting_list );
		// Finds the row whose m_nId is SETTING_UPDATE and clicks it with no view; if no row
		// matches, nothing is clicked and the later waits never succeed.
		for ( int i = 0; i < list.getAdapter().getCount(); i++ )
			if ( (Integer) ReflectionHelpers.getField( list.getAdapter().getItem( i ), "m_nId" ) == SettingActivity.SETTING_UPDATE )
				list.performItemClick( null, i, i );
		// Lets the work posted by the click run before the test looks at dialogs and toasts.
		app.settle();
		return a;
	}

	/** An APK of this program: the package the build made (the update is installed only if it is one). */
	private static byte[] thisProgramsApk() throws Exception
	{
		Properties p = new Properties();
		// The build's test config on the classpath names the resource APK; its bytes serve as a
		// real package of this program for the install check.
		p.load( UpdateServiceTest.class.getResourceAsStream( "/com/android/tools/test_config.properties" ) );
		return Files.readAllBytes( new File( p.getProperty( "android_resource_apk" ) ).toPath() );
	}

	@Test
	public void newerVersionOfferedAndDownloaded() throws Exception
	{
		// One step above CURRENT in the third part, so the server's version counts as newer.
		server.updateVersion = "5.0.1002.01";
		server.apk = thisProgramsApk();
		tapCheckForUpdates();
		app.waitFor( () -> ctx.getString( R.string.cm_setting_update_available ).equals(
				String.valueOf( shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).getMessage() ) ) );
		// Exactly one "update available" dialog: the offer must not be shown twice.
		assertEquals( 1, ShadowDialog.getShownDialogs().stream().filter( d -> d instanceof AlertDialog
				&& ctx.getString( R.string.cm_setting_update_available ).equals( String.valueOf( shadowOf( (AlertDialog) d ).getMessage() ) ) ).count() );
		ShadowAlertDialog.getLatestAlertDialog().getButton( DialogInterface.BUTTON_POSITIVE ).performClick();
		// Runs what the positive button posted, so the download dialog is the latest dialog on the
		// next line.
		app.idle();

		final AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		final List<String> seen = new ArrayList<String>();
		// Each poll records the progress text and stops once any intent leaves the program, which
		// here is the install.
		app.waitFor( () -> {
			seen.add( ( (TextView) download.findViewById( R.id.po_progress_count ) ).getText().toString() );
			return !app.outside().isEmpty();
		} );
		// "x MB / total MB" while it came in, with x short of the total
		String total = ( Math.round( server.apk.length / 104857.6 ) / 10.0 ) + "MB";
		// At least one reading must end in the total but start with a smaller amount, proving
		// progress was shown mid-download and not only when it finished.
		assertTrue( seen.toString(), seen.stream().anyMatch( s -> s.endsWith( "MB / " + total ) && !s.startsWith( total ) ) );

		Intent install = app.outside().get( 0 );
		assertEquals( Intent.ACTION_VIEW, install.getAction() );
		assertEquals( "application/vnd.android.package-archive", install.getType() );
		File apk = new File( install.getData().getPath() );
		assertEquals( server.apkName, apk.getName() );
		// The saved file must hold exactly the bytes the server sent, under the name the server
		// gave.
		assertArrayEquals( server.apk, Files.readAllBytes( apk.toPath() ) );
	}

	@Test
	public void sameVersionIsLatest() throws Exception
	{
		server.updateVersion = CURRENT;
		tapCheckForUpdates();
		app.waitFor( () -> ctx.getString( R.string.cm_msg_latest_ver ).equals( ShadowToast.getTextOfLatestToast() ) );
		// The latest-version toast alone; nothing is handed out for install.
		assertTrue( app.outside().isEmpty() );
	}

	@Test
	public void wifiOnlyDeviceChecksToo() throws Exception
	{
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService( Context.CONNECTIVITY_SERVICE );
		// A connected Wi-Fi network with no mobile network at all; the check must still reach the
		// server.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance( NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED );
		shadowOf( cm ).setNetworkInfo( ConnectivityManager.TYPE_MOBILE, null );
		shadowOf( cm ).setNetworkInfo( ConnectivityManager.TYPE_WIFI, wifi );
		shadowOf( cm ).setActiveNetworkInfo( wifi );
		server.updateVersion = CURRENT;
		tapCheckForUpdates();
		app.waitFor( () -> ctx.getString( R.string.cm_msg_latest_ver ).equals( ShadowToast.getTextOfLatestToast() ) );
	}

	@Test
	public void noNetworkSaysSo() throws Exception
	{
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService( Context.CONNECTIVITY_SERVICE );
		// No active network: the toast is checked without waiting and no service connection may
		// exist, so the check stops before binding.
		shadowOf( cm ).setActiveNetworkInfo( null );
		tapCheckForUpdates();
		assertEquals( ctx.getString( R.string.cm_err_network_connect ), ShadowToast.getTextOfLatestToast() );
		assertTrue( shadowOf( RuntimeEnvironment.getApplication() ).getBoundServiceConnections().isEmpty() );
	}

	/** The version server does not answer: the user is told the network failed, not that this is the latest. */
	@Test
	public void unreachableUpdateServerSaysSo() throws Exception
	{
		// Port 0 lets the system choose a free port; closing the socket at once leaves nothing
		// listening there, so connections are refused.
		ServerSocket gone = new ServerSocket( 0, 1, InetAddress.getByName( "127.0.0.1" ) );
		String nowhere = "http://127.0.0.1:" + gone.getLocalPort() + "/update/version.xml";
		gone.close();
		// Both URL keys point at the dead port, so neither reaches a server; commit writes them
		// before the tap.
		PreferenceManager.getDefaultSharedPreferences( ctx ).edit().putString( "update_url", nowhere ).putString( "sub_update_url", nowhere ).commit();
		final String fail = ctx.getString( R.string.cm_err_network_fail );
		tapCheckForUpdates();
		// Any toast also ends the wait, so a wrong "latest version" toast makes the next assertion
		// fail instead of waiting out a timeout.
		app.waitFor( () -> ShadowToast.getTextOfLatestToast() != null
				|| fail.equals( String.valueOf( shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).getMessage() ) ) );
		assertEquals( fail, String.valueOf( shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).getMessage() ) );
	}
}
