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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Issue 14, job 2: check for updates from Settings (UpdateService, bound by SettingActivity).
 * The host binds the real service (robolectric.bindRealServices), as the device would.
 */
@RunWith( RobolectricTestRunner.class )
public class UpdateServiceTest
{
	/** The version the browser hands to Settings (format M.m.TBBB.UU, as UpdateService reads it). */
	private static final String CURRENT = "5.0.1001.01";

	private final Context ctx = RuntimeEnvironment.getApplication();
	private LoopbackMakerServer server;
	private AppDriver app;

	@Before
	public void setUp() throws Exception
	{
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
		Activity a = app.launch( new Intent( ctx, SettingActivity.class ).putExtra( "key_version", CURRENT ).putExtra( "key_interanl_mode", true ) );
		ListView list = (ListView) a.findViewById( R.id.cm_setting_list );
		for ( int i = 0; i < list.getAdapter().getCount(); i++ )
			if ( (Integer) ReflectionHelpers.getField( list.getAdapter().getItem( i ), "m_nId" ) == SettingActivity.SETTING_UPDATE )
				list.performItemClick( null, i, i );
		app.settle();
		return a;
	}

	@Test
	public void newerVersionOfferedAndDownloaded() throws Exception
	{
		server.updateVersion = "5.0.1002.01";
		tapCheckForUpdates();
		app.waitFor( () -> ctx.getString( R.string.cm_setting_update_available ).equals(
				String.valueOf( shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).getMessage() ) ) );
		ShadowAlertDialog.getLatestAlertDialog().getButton( DialogInterface.BUTTON_POSITIVE ).performClick();
		app.idle();

		final AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		org.robolectric.shadows.ShadowLog.stream = System.out;
		final List<String> seen = new ArrayList<String>();
		app.waitFor( () -> {
			seen.add( ( (TextView) download.findViewById( R.id.po_progress_count ) ).getText().toString() );
			if (seen.size() % 20 == 0) System.out.println("DBG " + seen.get(seen.size()-1) + " " + app.texts() + " " + app.top());
			return !app.outside().isEmpty();
		} );
		assertTrue( seen.toString(), seen.stream().anyMatch( s -> s.matches( "0\\.[1-9]MB / 1\\.0MB" ) ) );

		Intent install = app.outside().get( 0 );
		assertEquals( Intent.ACTION_VIEW, install.getAction() );
		assertEquals( "application/vnd.android.package-archive", install.getType() );
		File apk = new File( install.getData().getPath() );
		assertEquals( server.apkName, apk.getName() );
		assertArrayEquals( server.apk, Files.readAllBytes( apk.toPath() ) );
	}

	@Test
	public void sameVersionIsLatest() throws Exception
	{
		server.updateVersion = CURRENT;
		tapCheckForUpdates();
		app.waitFor( () -> ctx.getString( R.string.cm_msg_latest_ver ).equals( ShadowToast.getTextOfLatestToast() ) );
		assertTrue( app.outside().isEmpty() );
	}

	@Test
	public void noNetworkSaysSo() throws Exception
	{
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService( Context.CONNECTIVITY_SERVICE );
		shadowOf( cm ).setActiveNetworkInfo( null );
		tapCheckForUpdates();
		assertEquals( ctx.getString( R.string.cm_err_network_connect ), ShadowToast.getTextOfLatestToast() );
		assertTrue( shadowOf( RuntimeEnvironment.getApplication() ).getBoundServiceConnections().isEmpty() );
	}
}
