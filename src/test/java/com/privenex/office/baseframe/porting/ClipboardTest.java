package com.privenex.office.baseframe.porting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.common.PopupMenuWindow;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Copy in one document, paste in another. This host has no "clipboardEx" service,
 * so the helpers take Android's clipboard (and the program's clipboard file for the formats it
 * can't carry). In the engine stand-in a word document's text starts on page 1 at x = 27 on the
 * line at y = 105.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipboardTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final AppDriver app = new AppDriver();
	private String savedRoot;

	@Before
	public void setUp()
	{
		// the program keeps its clipboard file in /sdcard/.clipboard: the device storage of this run
		savedRoot = EvClipboardHelper.mClipboardRootPath;
		// The path is static, so it is saved here and restored in tearDown. Pointing it into
		// SDCARD keeps the clipboard file inside this run's storage.
		EvClipboardHelper.mClipboardRootPath = new File(AppDriver.SDCARD, ".clipboard").getPath();
	}

	@After
	public void tearDown()
	{
		EvClipboardHelper.mClipboardRootPath = savedRoot;
	}

	/** Opens the file from another app; a word document's view gets its surface and goes to edit mode. */
	private Activity open(String name, String body) throws Exception
	{
		File file = new File(tmp.getRoot(), name);
		Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
		// A file URI in an ACTION_VIEW intent aimed at the launcher, the way another app opens a
		// document.
		Activity a = app.launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))
				.setClass(RuntimeEnvironment.getApplication(), OfficeLauncherActivity.class));
		if (a instanceof WordEditorActivity) {
			EvBaseView view = ((WordEditorActivity) a).getScreenView();
			// The host makes no surface, so the view is given one by hand at its own size before
			// edit mode is entered.
			view.surfaceCreated(view.getHolder());
			view.surfaceChanged(view.getHolder(), PixelFormat.RGB_565, view.getWidth(), view.getHeight());
			app.settle();
			// edit mode: the first item of the action bar's more menu
			app.clickView(((WordEditorActivity) a).getMainActionBar().getActionBarMenu());
			app.choose(AppDriver.shownMenu(), 280);
		}
		return a;
	}

	private void tap(EvBaseView view, int taps, float x, float y)
	{
		long t = SystemClock.uptimeMillis();
		// Each touch lasts 50 ms and the touches start 120 ms apart, so taps = 2 reads as a double
		// tap at one point.
		for (int i = 0; i < taps; i++, t += 120) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		}
		app.settle();
	}

	private void popover(WordEditorActivity a, int button)
	{
		// The copy and paste buttons live in the gesture processor's popup menu.
		app.clickView(a.getScreenView().mGestureProc.mPopupMenu.getContentView().findViewById(button));
	}

	private void close()
	{
		app.back();
		// Backing out of the only screen empties the driver's stack, so the next open starts the
		// program afresh.
		assertNull(app.top());
	}

	private static String text()
	{
		EvInterface ev = EvInterface.getInterface();
		// Reads at most 1000 characters on each side of the caret.
		return ev.IGetCaretBeforeString(1000) + ev.IGetCaretAfterString(1000);
	}

	@Test
	public void copiedTextIsPastedInAnotherDocumentAndInTheTextEditor() throws Exception
	{
		WordEditorActivity a = (WordEditorActivity) open("a.docx", "Hello world");
		// A double tap at x = 40 on the first line selects the word "Hello".
		tap(a.getScreenView(), 2, 40, 105);
		popover(a, PopupMenuWindow.POPUP_CMDID_COPY);
		close();

		WordEditorActivity b = (WordEditorActivity) open("b.docx", "Bye");
		// x = 20 lies left of where the text starts (x = 27), so the caret goes before "Bye" and
		// the paste gives "HelloBye".
		tap(b.getScreenView(), 1, 20, 105);
		popover(b, PopupMenuWindow.POPUP_CMDID_PASTE);
		assertEquals("HelloBye", text());

		// the text editor's paste key takes the same clipboard
		TextEditorActivity t = (TextEditorActivity) open("c.txt", "Bye");
		EditCtrl edit = t.getEditCtrl();
		app.waitFor(() -> !edit.getLoadingProgress());
		// Caret at 0, so the pasted text lands before "Bye".
		edit.setSelection(0);
		edit.onKeyDown(221, new KeyEvent(KeyEvent.ACTION_DOWN, 221));
		app.waitFor(() -> !edit.getLoadingProgress());
		assertEquals("HelloBye", edit.getText().toString());
	}

	@Test
	public void formattedCopyIsPastedAsHtmlInAnotherDocument() throws Exception
	{
		EvBaseViewerActivity a = (EvBaseViewerActivity) open("a.docx", "Hello world");
		// the engine hands a formatted copy over as text plus its HTML fragment (type 1, word caller 1)
		a.OnEditCopyCut(1, EvClipboardHelper.CLIPBOARD_DATA_TYPE_HTML, "Hello", "<b>Hello</b>", 0);
		close();

		WordEditorActivity b = (WordEditorActivity) open("b.docx", "Bye");
		tap(b.getScreenView(), 1, 20, 105);
		popover(b, PopupMenuWindow.POPUP_CMDID_PASTE);
		// The engine keeps the fragment as it was handed over, so the markup itself appears before
		// "Bye".
		assertEquals("<b>Hello</b>Bye", text());
	}
}
