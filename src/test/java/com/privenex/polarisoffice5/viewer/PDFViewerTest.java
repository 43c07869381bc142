package com.privenex.polarisoffice5.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.panel.kit.CommonPanelColor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The PDF viewer, each job from the program's start: the home screen, the browser, a
 * tap on a PDF the test makes; the host gives the document view its surface as the window does.
 */
@RunWith( RobolectricTestRunner.class )
@GraphicsMode( GraphicsMode.Mode.NATIVE )
public class PDFViewerTest
{
	/**
	 * The counter is static, so each test gets its own folder (pdf1, pdf2, …) and files of the
	 * same name never clash.
	 */
	private static int s_nDir = 0;

	private AppDriver app;
	private PDFViewerActivity viewer;
	private EvBaseView view;
	private File file;

	private PDFViewerActivity open( String name ) throws Exception
	{
		app = new AppDriver();
		File dir = new File( AppDriver.SDCARD, "pdf" + ( ++s_nDir ) );
		dir.mkdirs();
		file = new File( dir, name );
		FileOutputStream out = new FileOutputStream( file );
		// The file holds just a PDF header and an end marker.
		out.write( "%PDF-1.4\n%%EOF\n".getBytes( "US-ASCII" ) );
		out.close();
		Context ctx = RuntimeEnvironment.getApplication();
		// These two preferences make the browser open on the test folder, so the loop below finds
		// the file there.
		RuntimeConfig.getInstance().setStringPreference( ctx, 4, "Local<>" );
		RuntimeConfig.getInstance().setStringPreference( ctx, 3, dir.getAbsolutePath() );

		app.startToHome();
		app.click( R.id.home_ico_browser );
		ListView list = (ListView) app.top().findViewById( R.id.file_list );
		// Clicks the row with the file's name, passing its view as a real tap would.
		for ( int i = 0; i < list.getAdapter().getCount(); i++ )
			if ( ( (FileListItem) list.getAdapter().getItem( i ) ).getFullFileName().equals( name ) )
				list.performItemClick( list.getAdapter().getView( i, null, list ), i, i );
		app.settle();

		assertTrue( app.top() instanceof PDFViewerActivity );
		viewer = (PDFViewerActivity) app.top();
		view = viewer.getScreenView();
		// The host calls these as a window would; without them the view has no surface to draw on.
		view.surfaceCreated( view.getHolder() );
		view.surfaceChanged( view.getHolder(), PixelFormat.RGB_565, view.getWidth(), view.getHeight() );
		app.settle();
		return viewer;
	}

	private static EV.CONFIG_INFO config()
	{
		return EvInterface.getInterface().IGetConfig();
	}

	/** Chooses an entry of the action bar's more menu. */
	private void menu( int id )
	{
		app.click( R.id.actionbar_menu );
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// A disabled entry fails the test here instead of being run through the menu.
		assertTrue( "no menu item " + id, popup.getMenu().findItem( id ).isEnabled() );
		popup.getMenu().performIdentifierAction( id, 0 );
		app.settle();
	}

	private void goToPage( int page )
	{
		menu( 147 );
		( (EditText) shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).getView() ).setText( "" + page );
		ShadowAlertDialog.getLatestAlertDialog().getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		app.settle();
	}

	/** Taps the entry with this id in the popup (menu, more menu, popover) on show. */
	private void popup( int id )
	{
		PopupWindow popup = shadowOf( RuntimeEnvironment.getApplication() ).getLatestPopupWindow();
		assertTrue( popup.isShowing() );
		View item = popup.getContentView().findViewById( id );
		assertNotNull( "no entry " + id, item );
		app.clickView( item );
	}

	private void touch( int action, long down, float x, float y )
	{
		// The same down time on each event ties them into one gesture.
		MotionEvent e = MotionEvent.obtain( down, SystemClock.uptimeMillis(), action, x, y, 0 );
		view.dispatchTouchEvent( e );
		e.recycle();
	}

	private void tap( int x, int y )
	{
		long t = SystemClock.uptimeMillis();
		touch( MotionEvent.ACTION_DOWN, t, x, y );
		// There is no settle between down and up, so this counts as a tap, not a long press.
		touch( MotionEvent.ACTION_UP, t, x, y );
		app.settle();
	}

	private void longPress( int x, int y )
	{
		long t = SystemClock.uptimeMillis();
		touch( MotionEvent.ACTION_DOWN, t, x, y );
		// Settling while the finger is down gives the long press its chance to fire.
		app.settle();
		touch( MotionEvent.ACTION_UP, t, x, y );
		app.settle();
	}

	/** A drag from one point to the other in a few steps. */
	private void stroke( int x0, int y0, int x1, int y1 )
	{
		long t = SystemClock.uptimeMillis();
		touch( MotionEvent.ACTION_DOWN, t, x0, y0 );
		// Makes four moves at quarter steps, with the second pushed 6 px off the straight line.
		for ( int i = 1; i <= 4; i++ )
			touch( MotionEvent.ACTION_MOVE, t, x0 + ( x1 - x0 ) * i / 4f, y0 + ( y1 - y0 ) * i / 4f + ( i == 2 ? 6 : 0 ) );
		touch( MotionEvent.ACTION_UP, t, x1, y1 );
		app.settle();
	}

	/** Middle of a line of text on the first page at the top (0 the file name, 1 the page label). */
	private int lineY( int line )
	{
		int w = view.getWidth();
		return Math.max( 4, w / 30 ) + (int) ( w / 12f + ( line + 1 ) * 1.4f * w / 16f - w / 40f );
	}

	private int textX()
	{
		// For a width of 480 this is 44.
		return view.getWidth() / 12 + 4;
	}

	/** The styles of the document's annotations, as the annotation list reads them. */
	private static List<Integer> annotations()
	{
		List<Integer> styles = new ArrayList<Integer>();
		EV.PDF_ANNOT_ITEM item = new EV.PDF_ANNOT_ITEM();
		for ( int i = 0; ; i++ )
		{
			// The engine leaves AnnotItem at 0 past the last annotation. Without this reset the
			// last item's value would stay and the loop would never end.
			item.AnnotItem = 0;
			EvInterface.getInterface().IGetPDFAnnotationListItem( i, item );
			if ( item.AnnotItem == 0 )
				return styles;
			styles.add( item.nStyle );
		}
	}

	private int pixel( int x, int y )
	{
		Bitmap bitmap = view.getPrivateBitmap();
		return bitmap.getPixel( x, y );
	}

	private static boolean near( int a, int b )
	{
		// Each channel may differ by less than 12, so rounding in the drawn colour still matches.
		return Math.abs( Color.red( a ) - Color.red( b ) ) < 12 && Math.abs( Color.green( a ) - Color.green( b ) ) < 12
				&& Math.abs( Color.blue( a ) - Color.blue( b ) ) < 12;
	}

	/** Job 1: pages, page move, zoom, reflow on and off, go to page. */
	@Test
	public void viewsThePages() throws Exception
	{
		open( "report.pdf" );
		assertEquals( "report.pdf", ( (TextView) viewer.findViewById( R.id.title ) ).getText().toString() );
		assertEquals( 1, config().nCurPage );
		assertEquals( 3, config().nTotalPages );
		assertEquals( Color.WHITE, pixel( view.getWidth() / 2, view.getHeight() / 2 ) );

		// a flick moves on through the pages
		long t = SystemClock.uptimeMillis();
		// This is a 100 px upward flick.
		touch( MotionEvent.ACTION_DOWN, t, 150, 350 );
		touch( MotionEvent.ACTION_UP, t, 150, 250 );
		app.settle();
		assertTrue( config().nCurPage > 1 );

		menu( 5 );
		shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).clickOnItem( 6 );
		app.settle();
		assertEquals( 20000, config().nZoomRatio );

		menu( 56 );
		assertEquals( 1, config().nReflowState );
		assertTrue( viewer.getReflowText() );
		assertFalse( viewer.findViewById( R.id.actionbar_insert ).isEnabled() );
		menu( 56 );
		assertEquals( 0, config().nReflowState );
		assertTrue( viewer.findViewById( R.id.actionbar_insert ).isEnabled() );

		goToPage( 3 );
		assertEquals( 3, config().nCurPage );
	}

	/** Chooses a text or shape pen in the annotation toolbar's popover. */
	private void pen( int button, int entry )
	{
		app.click( button );
		popup( entry );
	}

	/** Job 2: text marks, shapes, free-hand pen, sticky note with text and colour, delete one and all, show and hide. */
	@Test
	public void annotates() throws Exception
	{
		open( "report.pdf" );
		int w = view.getWidth();
		app.click( R.id.actionbar_insert );
		assertEquals( View.VISIBLE, viewer.findViewById( R.id.toolbar_freedraw ).getVisibility() );

		// the text pens mark the text under the stroke
		pen( R.id.toolbar_freedraw_Text, 132 );
		assertEquals( 10, viewer.getPenMode() );
		stroke( textX(), lineY( 1 ), textX() + w / 4, lineY( 1 ) );
		pen( R.id.toolbar_freedraw_Text, 133 );
		stroke( textX(), lineY( 0 ), textX() + w / 6, lineY( 0 ) );
		pen( R.id.toolbar_freedraw_Text, 134 );
		stroke( textX() + w / 6, lineY( 0 ), textX() + w / 4, lineY( 0 ) );

		// the shape pens draw what the stroke spans
		int y = lineY( 1 ) + 40;
		pen( R.id.toolbar_freedraw_Shape, 135 );
		stroke( 20, y, 100, y + 40 );
		pen( R.id.toolbar_freedraw_Shape, 136 );
		stroke( 120, y, 200, y + 40 );
		pen( R.id.toolbar_freedraw_Shape, 137 );
		stroke( 20, y + 60, 100, y + 70 );
		pen( R.id.toolbar_freedraw_Shape, 144 );
		stroke( 120, y + 60, 200, y + 70 );
		app.click( R.id.toolbar_freedraw_FreeLine );
		stroke( 20, y + 90, 200, y + 110 );
		// There is one style per annotation, in the order drawn: three text marks, four shapes,
		// then the free line.
		assertEquals( List.of( 2, 3, 12, 28, 29, 27, 27, 15 ), annotations() );

		// a sticky note opens its note; back keeps the text
		app.click( R.id.toolbar_freedraw_StickyNote );
		int noteX = w - 40, noteY = y + 20;
		// The note sits near the right edge, clear of the shapes on the left.
		tap( noteX, noteY );
		assertEquals( View.VISIBLE, viewer.findViewById( R.id.pdf_annot_view ).getVisibility() );
		// Placing the note ends the pen mode.
		assertEquals( 0, viewer.getPenMode() );
		( (EditText) viewer.findViewById( R.id.pdf_annot_edittext ) ).setText( "Call Bob" );
		app.back();
		assertEquals( View.GONE, viewer.findViewById( R.id.pdf_annot_view ).getVisibility() );
		EV.PDF_ANNOT_ITEM item = new EV.PDF_ANNOT_ITEM();
		// The note is the ninth annotation, at index 8.
		EvInterface.getInterface().IGetPDFAnnotationListItem( 8, item );
		assertEquals( 26, item.nStyle );
		assertEquals( "Call Bob", item.pText );
		assertTrue( EvInterface.getInterface().IPDFUpdated() );

		// a tap on an annotation offers to delete it
		tap( 60, y + 20 );
		popup( 14 );
		assertEquals( List.of( 2, 3, 12, 29, 27, 27, 15, 26 ), annotations() );

		// the note's colour, chosen in its properties
		tap( noteX, noteY );
		popup( 5 );
		popup( 83 );
		assertEquals( View.VISIBLE, viewer.findViewById( R.id.pdf_annot_property ).getVisibility() );
		CommonPanelColor colours = (CommonPanelColor) viewer.findViewById( R.id.ColorSelection );
		app.clickView( colours.findViewById( R.id.CommonColorRadioButton5 ) );
		int colour = colours.getColor();
		assertEquals( 0xFF00B0F0, colour );
		// The colour is read 3 px inside the note's tap point.
		assertTrue( near( colour, pixel( noteX + 3, noteY + 3 ) ) );
		app.back();
		app.back();
		assertEquals( View.GONE, viewer.findViewById( R.id.pdf_annot_property ).getVisibility() );

		// hide and show
		menu( 53 );
		// Hidden annotations are not drawn, so the pixel loses the note's colour.
		assertFalse( near( colour, pixel( noteX + 3, noteY + 3 ) ) );
		menu( 53 );
		assertTrue( near( colour, pixel( noteX + 3, noteY + 3 ) ) );

		// the area pen selects them all for deleting
		app.click( R.id.actionbar_insert );
		app.click( R.id.toolbar_freedraw_Lasso );
		// The stroke spans the whole view, so every annotation is selected, and entry 14 deletes
		// them.
		stroke( 4, 12, w - 4, view.getHeight() - 4 );
		popup( 14 );
		assertEquals( List.of(), annotations() );
		assertFalse( viewer.hasAnnots() );
	}

	/** Job 3: the annotation list, rebuilt from the engine's count: previous/next and go to; the note's next button. */
	@Test
	public void listsAnnotations() throws Exception
	{
		open( "report.pdf" );
		app.click( R.id.actionbar_insert );
		pen( R.id.toolbar_freedraw_Shape, 135 );
		// The same rectangle is drawn on pages 1 and 3, giving two entries, one per page.
		stroke( 40, 200, 140, 260 );
		app.click( R.id.toolbar_freedraw_close );
		goToPage( 3 );
		app.click( R.id.actionbar_insert );
		pen( R.id.toolbar_freedraw_Shape, 135 );
		stroke( 40, 200, 140, 260 );
		app.click( R.id.toolbar_freedraw_close );

		menu( 103 );
		assertTrue( app.top() instanceof PDFAnnotListActivity );
		PDFAnnotListActivity list = (PDFAnnotListActivity) app.top();
		assertTrue( app.texts().contains( list.getString( R.string.dm_PDFAnnotList_title ) + "(2)" ) );
		LinearLayout rows = (LinearLayout) ( (PDFAnnotListView) list.findViewById( R.id.annot_list_view ) ).getChildAt( 0 );
		assertEquals( 2, rows.getChildCount() );
		assertEquals( "1" + list.getString( R.string.dm_annot_list_info_page ),
				( (TextView) rows.getChildAt( 0 ).findViewById( R.id.annot_item_page ) ).getText().toString() );

		// down, down, up: the first row; enter goes to its annotation
		for ( int key : new int[] { KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP } )
			list.onKeyUp( key, new KeyEvent( KeyEvent.ACTION_UP, key ) );
		// Down twice reaches the second row, and up returns to the first.
		assertTrue( rows.getChildAt( 0 ).isSelected() );
		assertFalse( rows.getChildAt( 1 ).isSelected() );
		list.onKeyUp( KeyEvent.KEYCODE_ENTER, new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER ) );
		app.settle();
		assertTrue( app.top() instanceof PDFViewerActivity );
		assertEquals( 1, config().nCurPage );

		// the note of the first one leads on to the next
		tap( 90, 230 );
		// The tap above hits (90, 230), the middle of the shape drawn from (40, 200) to (140,
		// 260).
		popup( 5 );
		popup( 82 );
		assertEquals( View.VISIBLE, viewer.findViewById( R.id.pdf_annot_view ).getVisibility() );
		// The first note has no previous one.
		assertFalse( viewer.findViewById( R.id.annot_prev_btn ).isEnabled() );
		app.click( R.id.annot_next_btn );
		// Next leads to the annotation on page 3.
		assertEquals( 3, config().nCurPage );
	}

	/** Job 4: the outline: expand and collapse, go to an entry. */
	@Test
	public void showsTheOutline() throws Exception
	{
		open( "report.pdf" );
		menu( 52 );
		assertTrue( app.top() instanceof PDFBookmarkActivity );
		PDFBookmarkActivity outline = (PDFBookmarkActivity) app.top();
		PDFBookmarkTreeView tree = (PDFBookmarkTreeView) outline.findViewById( R.id.toc_tree_view );
		PDFBookmarkTreeNodeView top = (PDFBookmarkTreeNodeView) tree.rootv.getChildAt( 0 );
		assertEquals( "report.pdf", ( (TextView) top.findViewById( R.id.toc_item_title ) ).getText().toString() );
		// The top entry starts expanded, with one child per page.
		assertTrue( top.isExpanded() );
		assertEquals( 3, top.getChildListViews().getChildCount() );

		app.clickView( top.findViewById( R.id.expand_icon ) );
		assertFalse( top.isExpanded() );
		assertEquals( View.GONE, top.getChildListViews().getVisibility() );
		app.clickView( top.findViewById( R.id.expand_icon ) );
		assertEquals( View.VISIBLE, top.getChildListViews().getVisibility() );

		View page3 = top.getChildListViews().getChildAt( 2 );
		assertEquals( "Page 3", ( (TextView) page3.findViewById( R.id.toc_item_title ) ).getText().toString() );
		app.clickView( page3.findViewById( R.id.toc_item_indicator ) );
		assertTrue( app.top() instanceof PDFViewerActivity );
		assertEquals( 3, config().nCurPage );
	}

	/** The intent the program handed to another app through a chooser. */
	private Intent chosen()
	{
		// Returns the last intent handed outside the program.
		Intent chooser = app.outside().get( app.outside().size() - 1 );
		assertEquals( Intent.ACTION_CHOOSER, chooser.getAction() );
		return chooser.getParcelableExtra( Intent.EXTRA_INTENT );
	}

	/** Job 5: copy, share and web search of a selected word; find text. */
	@Test
	public void selectsCopiesSharesAndFinds() throws Exception
	{
		open( "report.pdf" );

		longPress( textX(), lineY( 0 ) );
		popup( 1 );
		ClipboardManager clipboard = (ClipboardManager) viewer.getSystemService( Context.CLIPBOARD_SERVICE );
		assertEquals( "report.pdf", clipboard.getPrimaryClip().getItemAt( 0 ).getText().toString() );

		longPress( textX(), lineY( 1 ) );
		popup( 5 );
		popup( 30 );
		assertEquals( "Page", chosen().getStringExtra( Intent.EXTRA_TEXT ) );

		longPress( textX(), lineY( 1 ) );
		popup( 5 );
		popup( 80 );
		shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).clickOnItem( 0 );
		app.settle();
		Intent search = app.outside().get( app.outside().size() - 1 );
		assertEquals( Intent.ACTION_WEB_SEARCH, search.getAction() );
		assertEquals( "Page", search.getStringExtra( "query" ) );

		// a tap drops the selection and offers select all
		tap( view.getWidth() / 2, view.getHeight() / 2 );
		// A tap away from text drops the selection.
		assertEquals( 0, view.GetObjCtrlType() );
		popup( 16 );
		assertEquals( 3, view.GetObjCtrlType() );

		app.click( R.id.actionbar_find );
		( (EditText) viewer.findViewById( R.id.find_edit ) ).setText( "Page 3" );
		app.click( R.id.find_next_button );
		assertEquals( 3, config().nCurPage );
	}

	/** Adds a sticky note through the tap menu. */
	private void addNote( int x, int y )
	{
		tap( x, y );
		popup( 12 );
	}

	/** Job 6: save, save as and send by e-mail with annotations; print goes to the print screen. */
	@Test
	public void savesSendsAndPrints() throws Exception
	{
		open( "report.pdf" );
		addNote( 200, 300 );
		assertTrue( EvInterface.getInterface().IPDFUpdated() );
		// Save clears the updated flag.
		menu( 1 );
		assertFalse( EvInterface.getInterface().IPDFUpdated() );

		addNote( 200, 200 );
		menu( 3 );
		assertTrue( app.top() instanceof SaveAsActivity );
		( (EditText) app.top().findViewById( R.id.saveas_editname ) ).setText( "copy" );
		( (SaveAsActivity) app.top() ).actionTitleBarButtonClick();
		app.settle();
		assertTrue( app.top() instanceof PDFViewerActivity );
		// Save as writes next to the original, and the viewer carries on with the copy.
		File copy = new File( file.getParentFile(), "copy.pdf" );
		assertTrue( copy.isFile() );
		assertEquals( "copy.pdf", ( (TextView) viewer.findViewById( R.id.title ) ).getText().toString() );
		assertFalse( EvInterface.getInterface().IPDFUpdated() );

		// a changed document is saved to the temp folder first, then sent
		addNote( 100, 200 );
		menu( 88 );
		Intent mail = chosen();
		assertEquals( Intent.ACTION_SEND, mail.getAction() );
		File sent = new File( ( (android.net.Uri) mail.getParcelableExtra( Intent.EXTRA_STREAM ) ).getPath() );
		assertEquals( "copy.pdf", sent.getName() );
		assertTrue( sent.isFile() );

		app.hold( "PrintActivity" );
		menu( 81 );
		// Print gets the path of the file now open, which is the copy.
		assertEquals( copy.getPath(), app.lastStarted( "PrintActivity" ).getStringExtra( "key_filename" ) );
	}

	/** Leaving a changed PDF asks to save it: cancel stays, save saves and then leaves. */
	@Test
	public void backAsksToSaveChanges() throws Exception
	{
		open( "report.pdf" );
		addNote( 200, 300 );

		app.back();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals( viewer.getString( R.string.dm_save_changes_conform ), shadowOf( ask ).getMessage().toString() );
		ask.getButton( AlertDialog.BUTTON_NEGATIVE ).performClick();
		app.settle();
		// Cancel keeps the viewer open and on top.
		assertTrue( app.top() == viewer );

		app.back();
		ShadowAlertDialog.getLatestAlertDialog().getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		app.settle();
		// the save's success is what closes the document
		assertTrue( viewer.isFinishing() );
		assertFalse( app.top() instanceof PDFViewerActivity );
	}

	/** A save from the back key that fails keeps the document open, and taps work again. */
	@Test
	public void backSaveThatFailsStillAnswersTaps() throws Exception
	{
		open( "report.pdf" );
		addNote( 200, 300 );
		// a folder takes the file's place, so the save cannot write it
		assertTrue( file.delete() );
		assertTrue( file.mkdir() );

		app.back();
		ShadowAlertDialog.getLatestAlertDialog().getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		app.settle();
		// The failure shows the write error toast, and the viewer stays on top.
		assertEquals( viewer.getString( R.string.cm_err_file_write ), ShadowToast.getTextOfLatestToast() );
		assertTrue( app.top() == viewer );

		addNote( 100, 200 );
		// The new note joins the one from before the failed save, so taps still reach the view.
		assertEquals( 2, annotations().size() );
	}
}
