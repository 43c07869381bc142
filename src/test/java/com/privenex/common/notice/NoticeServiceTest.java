/*
 * Checks the notice that NoticeService fetches at start from a loopback server that the app is
 * pointed at in setUp and that is stopped in tearDown. runStartedNoticeService takes the service
 * start that the application queued, creates that service, and idles the main looper until the
 * service stops itself. The first test then walks the UI: the home shows the notice once, and the
 * Help entry of the file browser's More menu opens the main address from the reply. The second
 * test shows that a reply with no notice leaves the stored help address null.
 */
package com.privenex.common.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.OfficeHomeActivity;
import com.privenex.polarisoffice5.OfficeWebView;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.dialog.FileActionBarItem;
import com.privenex.stubs.online.LoopbackMakerServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Map;

/** The notice fetched at every start; the home shows a new one, its main address is what Help opens. */
@RunWith( RobolectricTestRunner.class )
public class NoticeServiceTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private LoopbackMakerServer server;

	@Before
	public void setUp() throws Exception
	{
		server = new LoopbackMakerServer().pointAt( app );
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	/** Runs the NoticeService that the program's start (MyApplication) started, until it stops itself. */
	private void runStartedNoticeService() throws Exception
	{
		// The application queued this start when it was created; the assertion checks that the
		// start is for NoticeService.
		Intent started = shadowOf( app ).getNextStartedService();
		assertEquals( NoticeService.class.getName(), started.getComponent().getClassName() );
		ServiceController<NoticeService> c = Robolectric.buildService( NoticeService.class, started ).create();
		long end = System.currentTimeMillis() + 60000;
		// Idles the main looper every 20 ms, for up to 60 s, so work the service posts there can
		// run before it calls stopSelf.
		while ( !shadowOf( c.get() ).isStoppedBySelf() && System.currentTimeMillis() < end )
		{
			shadowOf( Looper.getMainLooper() ).idle();
			Thread.sleep( 20 );
		}
		assertTrue( shadowOf( c.get() ).isStoppedBySelf() );
	}

	@Test
	public void noticeAtStartBecomesHelpPage() throws Exception
	{
		server.mainUrl = server.url( "/help/index.html" );
		server.noticeUrl = server.url( "/notice/0002.html" );
		// The notice's date range spans the test's run, so it counts as current and as new.
		server.notices.add( new LoopbackMakerServer.Notice( "0002", "2020-01-01", "2999-12-31" ) );
		runStartedNoticeService();

		Map<String, String> req = server.noticeRequests.get( 0 );
		// The request the server recorded must carry the device type "m" and a product code built
		// from the engine version string plus "-GENERIC".
		assertEquals( "m", req.get( "device_type" ) );
		assertEquals( app.getString( R.string.engine_version ) + "-GENERIC", req.get( "product_code" ) );
		assertEquals( server.mainUrl, NoticeNotifyManager.getHelpUrl( app ) );
		assertTrue( NoticeNotifyManager.hasNewNotice() );

		// the home shows the new notice, once
		AppDriver driver = new AppDriver();
		driver.startToHome();
		assertTrue( driver.top() instanceof OfficeWebView );
		assertEquals( server.noticeUrl, shadowOf( (WebView) driver.top().findViewById( R.id.cm_base_web_view ) ).getLastLoadedUrl() );
		driver.back();
		assertTrue( driver.top() instanceof OfficeHomeActivity );
		// Opening the notice once and going back clears the new-notice flag, so the home does not
		// show it again.
		assertFalse( NoticeNotifyManager.hasNewNotice() );

		// More -> Help in the file browser opens that page
		driver.click( R.id.home_ico_browser );
		driver.click( R.id.title_menu_more );
		PopupWindow popup = shadowOf( app ).getLatestPopupWindow();
		ListView more = (ListView) popup.getContentView().findViewById( R.id.fm_more_list );
		for ( int i = 0; i < more.getAdapter().getCount(); i++ )
			if ( ( (FileActionBarItem) more.getAdapter().getItem( i ) ).m_nMenuId == 7 )
				more.performItemClick( null, i, i );
		driver.settle();
		assertTrue( driver.top() instanceof OfficeWebView );
		assertEquals( server.mainUrl, shadowOf( (WebView) driver.top().findViewById( R.id.cm_base_web_view ) ).getLastLoadedUrl() );
	}

	/** An empty reply means no notice: the Help address stays the program's own. */
	@Test
	public void emptyReplyKeepsOwnHelpPage() throws Exception
	{
		runStartedNoticeService();
		assertEquals( 1, server.noticeRequests.size() );
		// The service still sent one request, but with nothing in the reply no help address is
		// stored.
		assertEquals( null, NoticeNotifyManager.getHelpUrl( app ) );
	}
}
