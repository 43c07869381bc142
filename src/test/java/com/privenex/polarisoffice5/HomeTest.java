/*
 * Drives the program from its manifest launcher through AppDriver and checks the start-up chain
 * (logo, licence, navigation help, recovery offer) and the home screen. Each test builds AppDriver
 * instances that share the SDCARD folder and the process's preferences, so a second driver in the
 * same test sees what the first one left behind. The recovery tests seed a temp save linked to an
 * original path, which sends start-up to OfficeRecoveryActivity, whose dialog buttons are then
 * pressed. Activities passed to hold are recorded but not built, so a test can inspect the intent
 * or request code the program used.
 */
package com.privenex.polarisoffice5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.file.FileListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The start-up chain and the home screen, each from the program's start. */
@RunWith( RobolectricTestRunner.class )
public class HomeTest
{
	private static File makeFile( File dir, String name ) throws Exception
	{
		dir.mkdirs();
		File f = new File( dir, name );
		FileOutputStream out = new FileOutputStream( f );
		// The seven bytes "content" are what recoveryOpens later expects to find in the original
		// after saving.
		out.write( "content".getBytes() );
		out.close();
		return f;
	}

	/** Logo, licence agreement (agree), home with its icons and a recent document. */
	@Test
	public void startShowsHomeAfterAgreement() throws Exception
	{
		AppDriver app = new AppDriver();
		File doc = makeFile( new File( AppDriver.SDCARD, "home1" ), "plan.docx" );
		// Seeding the recent list before start-up is what fills the first recent slot checked
		// below.
		RecentFileManager.getInstance().InsertFileInfoToDB( org.robolectric.RuntimeEnvironment.getApplication(), doc.getAbsolutePath() );

		Activity a = app.start();
		assertEquals( "LicenseAgreement", a.getClass().getSimpleName() );
		// lastStarted only sees intents the program itself issued, so this shows the logo was
		// started by the program and then led to the licence screen.
		assertNotNull( app.lastStarted( "OfficeMainLogo" ) );

		a = app.passStartUp();
		assertTrue( a instanceof OfficeHomeActivity );
		assertTrue( RuntimeConfig.getInstance().getBooleanPreference( a, 85, false ) );
		for ( int id : new int[] { R.id.home_ico_browser, R.id.home_ico_types, R.id.home_ico_favorites, R.id.ll_home_ico_all_types } )
			assertEquals( View.VISIBLE, a.findViewById( id ).getVisibility() );
		FrameLayout slot = (FrameLayout) a.findViewById( R.id.recent_01 );
		assertEquals( "plan.docx", ( (TextView) slot.findViewById( R.id.home_thumbnail_name ) ).getText().toString() );

		// the recent document opens through the launcher
		app.hold( "OfficeLauncherActivity" );
		// With the launcher held, the tap only records its intent, whose key_filename must carry
		// the document's full path.
		app.clickView( slot.getChildAt( 0 ) );
		assertEquals( doc.getAbsolutePath(), app.lastStarted( "OfficeLauncherActivity" ).getStringExtra( "key_filename" ) );
	}

	/** A refusal of the licence ends the program, and the next start asks again. */
	@Test
	public void disagreeEndsProgram()
	{
		AppDriver app = new AppDriver();
		app.start();
		app.click( R.id.cm_license_btn_disagree );
		// Refusing finishes the only screen; settle pops it, leaving no top activity.
		assertNull( app.top() );

		// A fresh driver in the same process meets the licence again, so a refusal leaves no
		// acceptance behind.
		Activity a = new AppDriver().start();
		assertEquals( "LicenseAgreement", a.getClass().getSimpleName() );
	}

	private AppDriver startWithRecovery( String name ) throws Exception
	{
		AppDriver app = new AppDriver();
		// Leftover temp saves from an earlier run are cleared so the later "empty folder"
		// assertions count only this test's file.
		File[] left = new File( CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH ).listFiles();
		if ( left != null )
			for ( File f : left )
				f.delete();
		// Only the original's folder is created, not the file, so any file found there afterwards
		// was written by the program.
		File original = new File( new File( AppDriver.SDCARD, "rec-" + name ), name );
		original.getParentFile().mkdirs();
		File temp = makeFile( new File( CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH ), name );
		// This preference links the temp save to the original's path; start-up reads it and offers
		// recovery.
		RuntimeConfig.getInstance().setStringPreference( org.robolectric.RuntimeEnvironment.getApplication(), temp.getAbsolutePath(), original.getAbsolutePath() );

		app.start();
		Activity a = app.passStartUp();
		assertTrue( a instanceof OfficeRecoveryActivity );
		return app;
	}

	/** An unsaved document is offered at start; "save" copies it beside the original and clears the temp save. */
	@Test
	public void recoverySaves() throws Exception
	{
		AppDriver app = startWithRecovery( "memo.docx" );
		ShadowAlertDialog.getLatestAlertDialog().getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		app.settle();

		// The saved copy lands beside the original with the recovery suffix in brackets, e.g.
		// memo[<suffix>].docx.
		assertTrue( new File( AppDriver.SDCARD, "rec-memo.docx/memo[" + app.top().getString( R.string.cm_default_auto_recovery_name ) + "].docx" ).exists() );
		assertEquals( 0, new File( CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH ).list().length );
		assertTrue( app.passStartUp() instanceof OfficeHomeActivity );
	}

	/** "Open" edits the user's own document: Save writes the original, and the recovery is not offered again. */
	@Test
	public void recoveryOpens() throws Exception
	{
		AppDriver app = startWithRecovery( "note.docx" );
		ShadowAlertDialog.getLatestAlertDialog().getButton( AlertDialog.BUTTON_NEUTRAL ).performClick();
		app.settle();
		// The editor's view needs its surface before Save can work on the document.
		app.surfaces();
		assertEquals( new File( CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH, "note.docx" ).getAbsolutePath(), app.lastStarted( "OfficeLauncherActivity" ).getStringExtra( "key_filename" ) );
		// The opened temp save must not appear in the recent-file list.
		for ( FileListItem item : RecentFileManager.getInstance().getRecentFiles( app.top() ) )
			assertFalse( item.getAbsolutePath().startsWith( CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH ) );

		app.click( R.id.actionbar_save );
		assertEquals( "content", new String( Files.readAllBytes( new File( AppDriver.SDCARD, "rec-note.docx/note.docx" ).toPath() ) ) );
		// After Save no recovery is pending, so a new start reaches home directly.
		assertTrue( new AppDriver().startToHome() instanceof OfficeHomeActivity );
	}

	/** "Delete" drops the temp save. */
	@Test
	public void recoveryDeletes() throws Exception
	{
		AppDriver app = startWithRecovery( "slides.pptx" );
		ShadowAlertDialog.getLatestAlertDialog().getButton( AlertDialog.BUTTON_NEGATIVE ).performClick();
		app.settle();

		assertEquals( 0, new File( CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH ).list().length );
		// Deleting writes nothing into the original's folder.
		assertFalse( new File( AppDriver.SDCARD, "rec-slides.pptx" ).list().length > 0 );
	}

	/** The navigation help shows on the first run only. */
	@Test
	public void navigationHelpOnce()
	{
		AppDriver first = new AppDriver();
		first.startToHome();
		assertNotNull( first.lastStarted( "OfficeNaviScreen" ) );

		AppDriver second = new AppDriver();
		// The second driver runs in the same process, so the help is not started again.
		assertTrue( second.startToHome() instanceof OfficeHomeActivity );
		assertNull( second.lastStarted( "OfficeNaviScreen" ) );
	}

	/** The home icons reach their lists through OfficeHomeSwitch; "go to folder" comes back to the browser. */
	@Test
	public void iconsReachListsAndGotoFolder()
	{
		AppDriver app = new AppDriver().hold( "TypesListActivity" ).hold( "FavoriteListActivity" ).hold( "OfficeFileBrowser" );
		app.startToHome();

		app.click( R.id.home_ico_types );
		assertTrue( app.top() instanceof OfficeHomeSwitch );
		assertEquals( 4108, app.requestOf( "TypesListActivity" ) );

		// the types list asks to go to a folder of one of its files
		Intent gotoFolder = new Intent();
		gotoFolder.putExtra( "key_storage_path", new File( AppDriver.SDCARD, "Docs" ).getAbsolutePath() );
		gotoFolder.putExtra( "key_storage_file", "a.doc" );
		// Handing back result code 4097 with folder extras makes the switch start the held browser
		// with the same path and file name.
		app.result( 4108, 4097, gotoFolder );
		Intent browser = app.lastStarted( "OfficeFileBrowser" );
		assertEquals( new File( AppDriver.SDCARD, "Docs" ).getAbsolutePath(), browser.getStringExtra( "key_storage_path" ) );
		assertEquals( "a.doc", browser.getStringExtra( "key_storage_file" ) );

		// Back must leave a screen that holds the favourites icon, since click looks it up on the
		// top activity.
		app.back();
		app.click( R.id.home_ico_favorites );
		assertEquals( 4110, app.requestOf( "FavoriteListActivity" ) );
	}
}
