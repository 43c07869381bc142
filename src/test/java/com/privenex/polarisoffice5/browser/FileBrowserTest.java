package com.privenex.polarisoffice5.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.OfficeHomeActivity;
import com.privenex.polarisoffice5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The local file browser and file operations, each from the program's start. */
@RunWith( RobolectricTestRunner.class )
public class FileBrowserTest
{
	private AppDriver app;
	private File dir;

	/** Makes a folder with the named entries ("x/" is a folder), remembers it as the last place, starts the program and taps Browser. */
	private OfficeFileBrowser openBrowser( String folder, String... entries ) throws Exception
	{
		app = new AppDriver();
		dir = new File( AppDriver.SDCARD, folder );
		for ( String e : entries )
		{
			File f = new File( dir, e );
			if ( e.endsWith( "/" ) )
				f.mkdirs();
			else
			{
				f.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream( f );
				out.write( ( "data of " + e ).getBytes() );
				out.close();
			}
		}
		Context ctx = RuntimeEnvironment.getApplication();
		RuntimeConfig.getInstance().setStringPreference( ctx, 4, "Local<>" );
		RuntimeConfig.getInstance().setStringPreference( ctx, 3, dir.getAbsolutePath() );

		app.startToHome();
		app.click( R.id.home_ico_browser );
		assertTrue( app.top() instanceof OfficeFileBrowser );
		return (OfficeFileBrowser) app.top();
	}

	private static ListView list( OfficeFileBrowser b )
	{
		return (ListView) b.findViewById( R.id.file_list );
	}

	private static List<String> names( OfficeFileBrowser b )
	{
		List<String> out = new ArrayList<String>();
		ListAdapter a = list( b ).getAdapter();
		for ( int i = 0; i < a.getCount(); i++ )
			out.add( ( (FileListItem) a.getItem( i ) ).getFullFileName() );
		return out;
	}

	private int position( OfficeFileBrowser b, String name )
	{
		List<String> n = names( b );
		assertTrue( name + " not in " + n, n.contains( name ) );
		return n.indexOf( name );
	}

	private void tapRow( OfficeFileBrowser b, String name )
	{
		ListView lv = list( b );
		int pos = position( b, name );
		lv.performItemClick( lv.getAdapter().getView( pos, null, lv ), pos, pos );
		app.settle();
	}

	/** Titles of the entries the long-press menu of a row shows; the menu is then closed. */
	private List<String> menuEntries( OfficeFileBrowser b, String name ) throws Exception
	{
		List<String> out = AppDriver.entries( app.longPress( list( b ), position( b, name ) ) );
		shadowOf( RuntimeEnvironment.getApplication() ).getLatestPopupWindow().dismiss();
		return out;
	}

	/** Long-press menu of a row, then its entry (a user taps only what the menu shows). */
	private void contextMenu( OfficeFileBrowser b, String name, int itemId ) throws Exception
	{
		app.choose( app.longPress( list( b ), position( b, name ) ), itemId );
	}

	/** Taps the More button, then the entry of that menu id. */
	private void more( int menuId )
	{
		app.click( R.id.title_menu_more );
		PopupWindow popup = shadowOf( RuntimeEnvironment.getApplication() ).getLatestPopupWindow();
		ListView more = (ListView) popup.getContentView().findViewById( R.id.fm_more_list );
		for ( int i = 0; i < more.getAdapter().getCount(); i++ )
			if ( ( (com.privenex.polarisoffice5.dialog.FileActionBarItem) more.getAdapter().getItem( i ) ).m_nMenuId == menuId )
			{
				more.performItemClick( null, i, i );
				app.settle();
				return;
			}
		throw new IllegalStateException( "no menu " + menuId );
	}

	private void clickDialog( int which )
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton( which ).performClick();
		app.settle();
	}

	/** Job 1: folder list, sort, side drawer with storages and lists, last place remembered. */
	@Test
	public void browsesLocalStorage() throws Exception
	{
		OfficeFileBrowser b = openBrowser( "browse", "zeta.docx", "alpha.txt", "Reports/", "Reports/q1.xlsx" );
		assertEquals( List.of( "Reports", "alpha.txt", "zeta.docx" ), names( b ) );

		// the side drawer lists the device storage and the lists
		b.getSlidingMenu().showBehind();
		app.settle();
		ListView navi = (ListView) b.findViewById( R.id.po_navi_list );
		List<Integer> titles = new ArrayList<Integer>();
		for ( int i = 0; i < navi.getAdapter().getCount(); i++ )
			titles.add( (Integer) ReflectionHelpers.getField( navi.getAdapter().getItem( i ), "m_nTitleId" ) );
		assertTrue( titles.contains( R.string.po_title_browser ) );
		assertTrue( titles.contains( R.string.po_title_types ) );
		assertTrue( titles.contains( R.string.po_title_favorite ) );
		// its title row, with no cloud plug-in installed, says there is no service
		navi.performItemClick( navi.getAdapter().getView( 0, null, navi ), 0, 0 );
		app.settle();
		assertEquals( b.getString( R.string.fm_err_webstorage_empty ), ShadowToast.getTextOfLatestToast() );
		b.getSlidingMenu().showAbove();
		app.settle();

		tapRow( b, "Reports" );
		assertEquals( List.of( "q1.xlsx" ), names( b ) );

		// leaving the browser remembers the place; the next visit starts there
		while ( !( app.top() instanceof OfficeHomeActivity ) )
			app.back();
		String last = RuntimeConfig.getInstance().getStringPreference( app.top(), 3, null );
		app.hold( "OfficeFileBrowser" );
		app.click( R.id.home_ico_browser );
		assertEquals( last, app.lastStarted( "OfficeFileBrowser" ).getStringExtra( "key_storage_path" ) );
	}

	/** Job 1, landscape: the folder tree is left of the list; a tap on its slider folds it, the list's slider opens it, a drag widens it. */
	@Test
	@Config( qualifiers = "land" )
	public void foldsFolderTree() throws Exception
	{
		OfficeFileBrowser b = openBrowser( "tree", "a.txt", "Sub/" );
		View tree = b.findViewById( R.id.file_ll_tree ), slider = b.findViewById( R.id.file_tree_layout );
		assertTrue( tree.isShown() && tree.getRight() <= ( (View) list( b ).getParent() ).getLeft() );
		assertNotNull( b.findViewById( R.id.file_tree_on ).getBackground() );

		touchAt( slider, 0, 50 );
		assertEquals( View.GONE, tree.getVisibility() );
		touchAt( b.findViewById( R.id.file_tree_list_layout ), 0, 50 );
		assertTrue( tree.isShown() );

		int width = b.getWindowManager().getDefaultDisplay().getWidth() * 2 / 5;
		touchAt( slider, width, 800 );
		assertEquals( width, b.findViewById( R.id.file_tree ).getLayoutParams().width );
	}

	/** Job 1, landscape: the folder tree joins each folder to its parent by a line; the line of a folder that is not the last runs on past its open children. */
	@Test
	@Config( qualifiers = "land" )
	public void folderTreeDrawsItsLines() throws Exception
	{
		new File( AppDriver.SDCARD, "lines/B" ).mkdirs();
		OfficeFileBrowser b = openBrowser( "lines/A/x", "a.txt" );
		ListView tree = (ListView) b.findViewById( R.id.file_tree );
		Map<String, ViewGroup> lines = new HashMap<String, ViewGroup>();
		for ( int i = 0; i < tree.getChildCount(); i++ )
			lines.put( ( (TextView) tree.getChildAt( i ).findViewById( R.id.fm_tree_name ) ).getText().toString(),
					(ViewGroup) tree.getChildAt( i ).findViewById( R.id.fm_tree_line ) );
		assertNotNull( lines.get( "A" ).getChildAt( 1 ).getBackground() );
		assertNotNull( lines.get( "x" ).getChildAt( 1 ).getBackground() );
		assertNotNull( lines.get( "x" ).getChildAt( 2 ).getBackground() );
	}

	/** Touches the middle of a view through the window (the view on top there gets it), moves to x when x > 0, lifts after ms. */
	private void touchAt( View v, int x, long ms )
	{
		int[] at = new int[2];
		v.getLocationInWindow( at );
		float cx = at[0] + v.getWidth() / 2f, cy = at[1] + v.getHeight() / 2f;
		View root = v.getRootView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent( MotionEvent.obtain( t, t, MotionEvent.ACTION_DOWN, cx, cy, 0 ) );
		if ( x > 0 )
			root.dispatchTouchEvent( MotionEvent.obtain( t, t + 100, MotionEvent.ACTION_MOVE, x, cy, 0 ) );
		root.dispatchTouchEvent( MotionEvent.obtain( t, t + ms, MotionEvent.ACTION_UP, x > 0 ? x : cx, cy, 0 ) );
		app.settle();
	}

	/** Job 2: a document of the list is handed to the launcher. */
	@Test
	public void opensDocument() throws Exception
	{
		OfficeFileBrowser b = openBrowser( "open", "minutes.docx" );
		app.hold( "OfficeLauncherActivity" );
		tapRow( b, "minutes.docx" );
		Intent open = app.lastStarted( "OfficeLauncherActivity" );
		assertEquals( new File( dir, "minutes.docx" ).getAbsolutePath(), open.getStringExtra( "key_filename" ) );
		assertEquals( 4116, app.requestOf( "OfficeLauncherActivity" ) );
	}

	/** Job 3: new folder (an invalid name is cleaned by the input filter) and rename. */
	@Test
	public void createsAndRenames() throws Exception
	{
		OfficeFileBrowser b = openBrowser( "names", "draft.docx" );

		more( 1 );

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = (EditText) dialog.findViewById( R.id.fm_dialog_edit );
		edit.setText( "Q3:plan*" );
		assertEquals( "Q3plan", edit.getText().toString() );
		assertEquals( b.getString( R.string.fm_err_invalid_filename ), ShadowToast.getTextOfLatestToast() );
		clickDialog( AlertDialog.BUTTON_POSITIVE );
		assertTrue( new File( dir, "Q3plan" ).isDirectory() );
		assertTrue( names( b ).contains( "Q3plan" ) );

		contextMenu( b, "draft.docx", R.id.fm_file_rename );
		edit = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById( R.id.fm_dialog_edit );
		edit.setText( edit.getText().toString().replaceFirst( "^draft", "final" ) );
		clickDialog( AlertDialog.BUTTON_POSITIVE );
		assertTrue( new File( dir, "final.docx" ).exists() );
		assertFalse( new File( dir, "draft.docx" ).exists() );
	}

	/** Job 4: copy into a folder picked in FileSelectActivity, then move and delete; the media database is told. */
	@Test
	public void copiesMovesDeletes() throws Exception
	{
		OfficeFileBrowser b = openBrowser( "ops", "report.docx", "old.txt", "Archive/" );
		ShadowMediaScannerConnection.reset();

		contextMenu( b, "report.docx", R.id.fm_file_copy );
		assertEquals( 11, app.lastStarted( "FileSelectActivity" ).getIntExtra( "key_interanl_mode", 0 ) );
		com.privenex.polarisoffice5.dialog.FileSelectActivity picker = (com.privenex.polarisoffice5.dialog.FileSelectActivity) app.top();
		ListView lv = (ListView) picker.findViewById( R.id.file_list );
		for ( int i = 0; i < lv.getAdapter().getCount(); i++ )
			if ( "Archive".equals( ( (FileListItem) lv.getAdapter().getItem( i ) ).name ) )
			{
				lv.performItemClick( lv.getAdapter().getView( i, null, lv ), i, i );
				break;
			}
		app.settle();
		app.click( R.id.title_menu_copy );
		final File copy = new File( dir, "Archive/report.docx" );
		app.waitFor( () -> copy.exists() && ShadowMediaScannerConnection.getSavedPaths().contains( copy.getAbsolutePath() ) );
		assertTrue( new File( dir, "report.docx" ).exists() );

		contextMenu( b, "old.txt", R.id.fm_file_move );
		assertEquals( 12, app.lastStarted( "FileSelectActivity" ).getIntExtra( "key_interanl_mode", 0 ) );
		lv = (ListView) app.top().findViewById( R.id.file_list );
		for ( int i = 0; i < lv.getAdapter().getCount(); i++ )
			if ( "Archive".equals( ( (FileListItem) lv.getAdapter().getItem( i ) ).name ) )
			{
				lv.performItemClick( lv.getAdapter().getView( i, null, lv ), i, i );
				break;
			}
		app.settle();
		app.click( R.id.title_menu_move );
		app.waitFor( () -> new File( dir, "Archive/old.txt" ).exists() && !new File( dir, "old.txt" ).exists() );

		contextMenu( b, "report.docx", R.id.fm_file_delete );
		clickDialog( AlertDialog.BUTTON_POSITIVE );
		app.waitFor( () -> !new File( dir, "report.docx" ).exists() );
		app.waitFor( () -> !names( b ).contains( "report.docx" ) );
	}

	/** Job 5: file information. */
	@Test
	public void showsFileInfo() throws Exception
	{
		OfficeFileBrowser b = openBrowser( "info", "budget.xlsx" );
		contextMenu( b, "budget.xlsx", R.id.fm_file_info );
		assertEquals( "FileInfoActivity", app.top().getClass().getSimpleName() );
		TextView name = (TextView) app.top().findViewById( R.id.fm_info_port_name );
		assertTrue( name.getText().toString().startsWith( "budget" ) );
		TextView location = (TextView) app.top().findViewById( R.id.fm_info_port_location_text );
		assertEquals( dir.getAbsolutePath(), location.getText().toString() );
		// each value under its label; no document rows without document data
		List<String> texts = app.texts();
		assertTrue( texts.toString(), texts.containsAll( List.of( b.getString( R.string.fm_property_item_type ),
				b.getString( R.string.fm_property_item_location ), b.getString( R.string.fm_property_item_size ) ) ) );
		assertEquals( texts.toString(), View.GONE, app.top().findViewById( R.id.fm_info_port_page ).getVisibility() );
		assertEquals( View.GONE, app.top().findViewById( R.id.fm_info_port_author ).getVisibility() );
	}

	/** Job 6: a file is sent to another app through the chooser. */
	@Test
	public void sendsFile() throws Exception
	{
		OfficeFileBrowser b = openBrowser( "send", "notes.txt", "pack.zip" );
		// the long-press menu of a file offers only the file's entries; a zip also Extract
		List<String> entries = List.of( b.getString( R.string.cm_btn_send ), b.getString( R.string.po_menu_item_copy ),
				b.getString( R.string.po_menu_item_move ), b.getString( R.string.po_dlg_title_rename_file ),
				b.getString( R.string.po_menu_item_delete ), b.getString( R.string.po_menu_item_property ) );
		assertEquals( entries, menuEntries( b, "notes.txt" ) );
		List<String> zip = new ArrayList<String>( entries );
		zip.add( 5, b.getString( R.string.cm_btn_extract ) );
		assertEquals( zip, menuEntries( b, "pack.zip" ) );

		contextMenu( b, "notes.txt", R.id.fm_file_send );
		Intent chooser = app.outside().get( app.outside().size() - 1 );
		assertEquals( Intent.ACTION_CHOOSER, chooser.getAction() );
		Intent send = chooser.getParcelableExtra( Intent.EXTRA_INTENT );
		assertEquals( Intent.ACTION_SEND, send.getAction() );
		assertEquals( Uri.fromFile( new File( dir, "notes.txt" ) ), send.getParcelableExtra( Intent.EXTRA_STREAM ) );

		// manage mode's Send button says what it does
		more( 3 );
		assertTrue( app.texts().toString(), app.texts().contains( b.getString( R.string.cm_btn_send ) ) );
	}

	/** Job 7: a storage mount broadcast refreshes the list; when the shown folder went with the storage, the browser goes back to the storage list. */
	@Test
	public void sdCardEventRefreshesList() throws Exception
	{
		OfficeFileBrowser b = openBrowser( "sd", "a.txt" );
		new FileOutputStream( new File( dir, "b.txt" ) ).close();
		assertFalse( names( b ).contains( "b.txt" ) );

		b.sendBroadcast( new Intent( Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile( AppDriver.SDCARD ) ) );
		app.waitFor( () -> names( b ).contains( "b.txt" ) );

		new File( dir, "a.txt" ).delete();
		new File( dir, "b.txt" ).delete();
		dir.delete();
		b.sendBroadcast( new Intent( Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile( AppDriver.SDCARD ) ) );
		app.waitFor( () -> names( b ).equals( List.of( AppDriver.SDCARD.getName() ) ) );
		assertEquals( "/", b.getCurPath() );
	}
}
