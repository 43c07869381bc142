/*
 * Drives printing end to end: each test writes a one-line PDF, opens it in the viewer, picks Print
 * from the viewer's action-bar menu and then works the print screen against a loopback cloud-print
 * server. The server's printers, passwords and received jobs are public collections. setUp seeds
 * them, and tests change or read them. The print screen gets its sign-in from one of three places:
 * a device account holding a cloud-print token, a row in the app's own account database, or the
 * add-account screen when neither is present. AppDriver.waitFor polls until asynchronous fetches
 * and uploads show their effect.
 */
package com.privenex.polarisoffice5.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privenex.office.baseframe.EvBaseView;
import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import com.privenex.stubs.online.LoopbackCloudPrint;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Printing a document from the PDF viewer through the cloud-print service. */
@RunWith( RobolectricTestRunner.class )
@GraphicsMode( GraphicsMode.Mode.NATIVE )
public class PrintActivityTest
{
	/**
	 * A fresh folder per test holds the opened PDF and any export copy named after it, so copies
	 * left by one test cannot meet another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Replaced in every setUp and stopped in every tearDown.
	 */
	private LoopbackCloudPrint cloud;
	/**
	 * Set only by printFromPdfViewer, so helpers that use it, such as waitForPrinters and tapMenu,
	 * must run after that call.
	 */
	private AppDriver app;

	@Before
	public void setUp() throws Exception
	{
		cloud = new LoopbackCloudPrint().pointAt( ctx );
		// printsToChosenPrinter expects this id in the job and this name as the list's first
		// entry.
		cloud.printers.put( "printer-1", "Office Laser" );
		// Only this password is accepted for the account; addsPrintAccount tries a wrong one
		// first.
		cloud.passwords.put( "reader@example.com", "secret" );
	}

	@After
	public void tearDown()
	{
		cloud.stop();
	}

	/** Opens a PDF in the viewer as the launcher does, and chooses Print in its action-bar menu. */
	private PrintActivity printFromPdfViewer() throws Exception
	{
		// The name report.pdf is what the expected export name report_copy.pdf is built from.
		File doc = new File( tmp.getRoot(), "report.pdf" );
		FileOutputStream out = new FileOutputStream( doc );
		out.write( "%PDF-1.4\n".getBytes( "UTF-8" ) );
		out.close();
		app = new AppDriver();
		PDFViewerActivity viewer = (PDFViewerActivity) app.launch( new Intent( ctx, PDFViewerActivity.class )
				.putExtra( "INTCMD", 0 ).putExtra( "key_filename", doc.getPath() ) );
		EvBaseView view = viewer.getScreenView();
		// The surface callbacks are invoked by hand, with the view's own size, before settle lets
		// the viewer finish opening the document.
		view.surfaceCreated( view.getHolder() );
		view.surfaceChanged( view.getHolder(), PixelFormat.RGB_565, view.getWidth(), view.getHeight() );
		app.settle();
		app.click( R.id.actionbar_menu );
		// Item 81 of the menu now shown is the one that brings up the print screen, as the assert
		// below checks.
		app.choose( AppDriver.shownMenu(), 81 );
		assertTrue( app.top() instanceof PrintActivity );
		return (PrintActivity) app.top();
	}

	/** Puts the reader's Google account on the device, with a cloud-print token the server knows. */
	private void signInOnDevice()
	{
		// Without this account and token, as in addsPrintAccount, the print screen asks to
		// register an account instead of listing printers.
		Account account = new Account( "reader@example.com", "com.google" );
		AccountManager am = AccountManager.get( ctx );
		shadowOf( am ).addAccount( account );
		am.setAuthToken( account, "cloudprint", cloud.tokenFor( "reader@example.com" ) );
	}

	private void waitForPrinters( final Activity a ) throws Exception
	{
		// The printer list fills asynchronously; this polls until it holds at least one entry.
		app.waitFor( () -> ( (ListView) a.findViewById( R.id.printListView ) ).getCount() > 0 );
	}

	/** Taps the entry with this id in the account menu that is showing. */
	private void tapMenu( int id )
	{
		// The account menu is a popup window, so its entries are looked up in the latest popup's
		// content view rather than in the activity.
		PopupWindow popup = shadowOf( RuntimeEnvironment.getApplication() ).getLatestPopupWindow();
		popup.getContentView().findViewById( id ).performClick();
		app.settle();
	}

	@Test
	public void printsToChosenPrinter() throws Exception
	{
		// Signing in first lets the print screen fetch printers at once, without the
		// register-account prompt.
		signInOnDevice();

		PrintActivity p = printFromPdfViewer();
		waitForPrinters( p );
		ListView list = (ListView) p.findViewById( R.id.printListView );
		assertEquals( "Office Laser", list.getItemAtPosition( 0 ).toString() );
		// Choosing position 0 selects printer-1 for the job.
		list.performItemClick( null, 0, 0 );
		app.settle();

		// The page range 2-3 covers two pages, which the /Count 2 check on the uploaded PDF
		// confirms.
		app.click( R.id.print_some_radio_button );
		( (EditText) p.findViewById( R.id.print_edit_page ) ).setText( "2-3" );
		// After a printer is chosen this button sends the job; with none chosen it opens the
		// account menu, as removesStoredAccount shows.
		app.click( R.id.common_actionbar_image_button );
		app.waitFor( () -> cloud.jobs.size() == 1 );

		LoopbackCloudPrint.Job job = cloud.jobs.get( 0 );
		assertEquals( "printer-1", job.printerId );
		assertEquals( "application/pdf", job.contentType );
		assertTrue( job.capabilities, job.capabilities.contains( "\"value\":\"1\"" ) );
		// The job title is the document name with _copy before the extension: report.pdf becomes
		// report_copy.pdf.
		assertEquals( "report_copy.pdf", job.title );
		// ISO-8859-1 maps each byte to one char, so binary PDF content survives the conversion to
		// a string unchanged.
		String pdf = new String( job.content, "ISO-8859-1" );
		assertTrue( pdf.startsWith( "%PDF" ) && pdf.contains( "/Count 2" ) );
		// The export copy is deleted once the upload is done; the test waits until it is gone.
		app.waitFor( () -> !new File( tmp.getRoot(), "report_copy.pdf" ).exists() );
	}

	@Test
	public void printingKeepsUsersPdfOfExportName() throws Exception
	{
		signInOnDevice();
		// A user file already sits at the export name report_copy.pdf, and printing must leave its
		// bytes alone.
		File mine = new File( tmp.getRoot(), "report_copy.pdf" );
		FileOutputStream out = new FileOutputStream( mine );
		out.write( "%PDF-1.4 the user's own\n".getBytes( "UTF-8" ) );
		out.close();

		PrintActivity p = printFromPdfViewer();
		waitForPrinters( p );
		( (ListView) p.findViewById( R.id.printListView ) ).performItemClick( null, 0, 0 );
		app.settle();
		app.click( R.id.common_actionbar_image_button );
		app.waitFor( () -> cloud.jobs.size() == 1 );
		// Waits until report_copy_copy.pdf is absent, then checks that the user's file still holds
		// its own content.
		app.waitFor( () -> !new File( tmp.getRoot(), "report_copy_copy.pdf" ).exists() );
		assertEquals( "%PDF-1.4 the user's own\n", new String( java.nio.file.Files.readAllBytes( mine.toPath() ), "UTF-8" ) );
	}

	@Test
	public void reportsJobTheServerRefuses() throws Exception
	{
		signInOnDevice();

		PrintActivity p = printFromPdfViewer();
		waitForPrinters( p );
		( (ListView) p.findViewById( R.id.printListView ) ).performItemClick( null, 0, 0 );
		app.settle();
		// Emptying the server's printers after the choice means the upload names a printer the
		// server no longer knows, so the server refuses the job.
		cloud.printers.clear();
		app.click( R.id.common_actionbar_image_button );
		// The printer list showing again marks that the refused send has been handled.
		app.waitFor( () -> p.findViewById( R.id.printListView ).isShown() );
		assertTrue( cloud.jobs.isEmpty() );
		assertEquals( ctx.getString( R.string.cm_err_server_error ), ShadowToast.getTextOfLatestToast() );
	}

	@Test
	public void saysSoWhenThePrinterListCannotBeFetched() throws Exception
	{
		signInOnDevice();
		// With the server stopped before the screen opens, the printer fetch fails and a
		// network-connect error toast is expected.
		cloud.stop();

		printFromPdfViewer();
		app.waitFor( () -> ShadowToast.getTextOfLatestToast() != null );
		assertEquals( ctx.getString( R.string.cm_err_network_connect ), ShadowToast.getTextOfLatestToast() );
	}

	@Test
	public void addsPrintAccount() throws Exception
	{
		// Nothing is signed in on the device, so the print screen starts by asking to register an
		// account.
		PrintActivity p = printFromPdfViewer();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals( ctx.getString( R.string.dm_ask_register_account ), shadowOf( ask ).getMessage().toString() );
		ask.getButton( DialogInterface.BUTTON_POSITIVE ).performClick();
		app.settle();
		assertTrue( app.top() instanceof AddPrinterAccountActivity );

		Activity add = app.top();
		( (EditText) add.findViewById( R.id.po_account_id ) ).setText( "reader@example.com" );
		( (EditText) add.findViewById( R.id.po_account_password ) ).setText( "wrong" );
		// The wrong password keeps the add screen on top and makes its error view visible.
		app.click( R.id.title_menu_ok );
		app.waitFor( () -> add.findViewById( R.id.po_account_error ).isShown() );

		( (EditText) add.findViewById( R.id.po_account_password ) ).setText( "secret" );
		app.click( R.id.title_menu_ok );
		// With the right password the add screen closes, the print screen is on top again and it
		// loads the printers.
		app.waitFor( () -> app.top() == p );
		waitForPrinters( p );
		assertEquals( "Office Laser", ( (ListView) p.findViewById( R.id.printListView ) ).getItemAtPosition( 0 ).toString() );

		// The account was saved: exactly one row in the account database holds its id.
		AccountDbHelper db = new AccountDbHelper( ctx ).open();
		assertEquals( 1, db.getAccountIdColumns( "reader@example.com" ).getCount() );
		db.close();
	}

	@Test
	public void removesStoredAccount() throws Exception
	{
		AccountDbHelper db = new AccountDbHelper( ctx ).open();
		// The account is stored only in the app's database with a server token, not on the device.
		db.insertColumn( "reader@example.com", cloud.tokenFor( "reader@example.com" ) );
		db.close();

		PrintActivity p = printFromPdfViewer();
		waitForPrinters( p );
		// No printer has been chosen, so this button opens the account menu.
		app.click( R.id.common_actionbar_image_button );
		tapMenu( 259 );		// edit accounts
		tapMenu( 0 );		// the stored account
		// The toast joins the account id and the deletion message with no separator.
		assertEquals( "reader@example.com" + ctx.getString( R.string.dm_print_account_delete ), ShadowToast.getTextOfLatestToast() );

		db = new AccountDbHelper( ctx ).open();
		// moveToFirst returns false on an empty cursor, so no account row remains.
		assertFalse( db.getAllColumns().moveToFirst() );
		db.close();
	}
}
