/*
 * Drives the start-up chain through the licence to the registration screen against a loopback
 * server, then checks what the server recorded and what the screen wrote to the
 * "PolarisDocumentMaster" preferences. Each test gets a fresh server from setUp, and tearDown
 * stops it. The field app is set only by startToRegister, so each test calls that before touching
 * app. The tests cover a new address, an address the server already holds, an address the form
 * refuses, and putting registration off for a week.
 */
package com.privenex.common.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.OfficeHomeActivity;
import com.privenex.polarisoffice5.R;
import com.privenex.stubs.online.LoopbackMakerServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The registration screen of the start-up chain. */
@RunWith( RobolectricTestRunner.class )
public class UserRegisterTest
{
	private LoopbackMakerServer server;
	private AppDriver app;

	@Before
	public void setUp() throws Exception
	{
		// The server is made before any screen starts, so the first request already finds it.
		server = new LoopbackMakerServer().pointAt( RuntimeEnvironment.getApplication() );
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	/** Starts the program and agrees to the licence: the registration screen comes next. */
	private Activity startToRegister()
	{
		app = new AppDriver();
		app.start();
		app.click( R.id.cm_license_btn_agree );
		// Fails at once if agreeing to the licence leads anywhere but the registration screen.
		assertTrue( app.top() instanceof UserRegister );
		return app.top();
	}

	private static SharedPreferences prefs( Activity a )
	{
		// Mode 0 is MODE_PRIVATE: the same private file the screen writes its flags to.
		return a.getSharedPreferences( "PolarisDocumentMaster", 0 );
	}

	@Test
	public void registersEmail() throws Exception
	{
		final Activity a = startToRegister();
		( (EditText) a.findViewById( R.id.et_email ) ).setText( "reader@example.com" );
		app.click( R.id.cm_register_btn_register );
		// The screen does not go away on the click itself, so the test polls until it has gone
		// before checking anything.
		app.waitFor( () -> !( app.top() instanceof UserRegister ) );
		assertTrue( app.passStartUp() instanceof OfficeHomeActivity );

		assertTrue( server.registered.containsKey( "reader@example.com" ) );
		// The username sent is this fixed name, although the user typed only an address; only the
		// first recorded request is read.
		assertEquals( "HongKilDong", server.registerRequests.get( 0 ).get( "username" ) );
		assertTrue( prefs( a ).getBoolean( "UserRegisterSuccess", false ) );
		assertEquals( "reader@example.com", prefs( a ).getString( "UserRegisterEmail", "" ) );
	}

	/** An e-mail the server already holds is answered as the same user: registered too. */
	@Test
	public void repeatEmailCountsAsRegistered() throws Exception
	{
		// Seeding the address makes the server already hold it, yet exactly one request must still
		// be sent and the success flag still set.
		server.registered.put( "reader@example.com", "" );
		Activity a = startToRegister();
		( (EditText) a.findViewById( R.id.et_email ) ).setText( "reader@example.com" );
		app.click( R.id.cm_register_btn_register );
		app.waitFor( () -> !( app.top() instanceof UserRegister ) );
		assertEquals( 1, server.registerRequests.size() );
		assertTrue( prefs( a ).getBoolean( "UserRegisterSuccess", false ) );
	}

	/** An address the form refuses cannot be sent. */
	@Test
	public void invalidEmailRefused() throws Exception
	{
		Activity a = startToRegister();
		( (EditText) a.findViewById( R.id.et_email ) ).setText( "reader@example" );
		// "reader@example" has no dot after the "@", and the register button stays disabled, so no
		// request can reach the server.
		assertFalse( a.findViewById( R.id.cm_register_btn_register ).isEnabled() );
		assertTrue( server.registerRequests.isEmpty() );
	}

	/** "Do not show for a week" and Later: home comes, and the next start does not ask again. */
	@Test
	public void remindLater() throws Exception
	{
		Activity a = startToRegister();
		app.click( R.id.check_after_week );
		app.click( R.id.cm_register_btn_later );
		assertTrue( app.passStartUp() instanceof OfficeHomeActivity );
		assertTrue( prefs( a ).getBoolean( "UserRegisterShowAfterWeek", false ) );

		// A second, separate driver stands for the next start of the program; the week flag alone
		// must keep registration away.
		AppDriver again = new AppDriver();
		again.startToHome();
		assertTrue( again.top() instanceof OfficeHomeActivity );
		// Null means the registration screen was never started on the way to home.
		assertEquals( null, again.lastStarted( "UserRegister" ) );
	}
}
