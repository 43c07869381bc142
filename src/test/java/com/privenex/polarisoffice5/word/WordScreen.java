package com.privenex.polarisoffice5.word;


import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.PopupWindow;

import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.OfficeLauncherActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.RuntimeEnvironment;

/**
 * A word document handed to the program the way another app hands one over (ACTION_VIEW to the
 * launcher), on the word editor's screen, with the user's touches, keys and menu choices. In the
 * engine stand-in the file's text is the body, painted on page 1 from y = 98 (first line) in
 * lines about 19 px apart, starting at x = 27, on the 320 px wide view.
 */
public class WordScreen
{
	/**
	 * 105 = 98 + 7 sits inside the first line; LINE2 = 105 + 19 is the same spot one line down.
	 */
	public static final int LINE1 = 105;
	static final int LINE2 = 124;

	public final AppDriver app = new AppDriver();
	final File file;
	public WordEditorActivity activity;
	EvBaseView view;

	/**
	 * A null body writes no file.
	 */
	public WordScreen(File dir, String name, String body) throws Exception
	{
		file = new File(dir, name);
		if (body != null) {
			FileOutputStream out = new FileOutputStream(file);
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
	}

	/** Opens the file from another app and gives the document view its surface. */
	public WordScreen open()
	{
		// setClass sends the intent to the launcher explicitly while keeping ACTION_VIEW and the
		// file URI.
		app.launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))
				.setClass(RuntimeEnvironment.getApplication(), OfficeLauncherActivity.class));
		return onScreen();
	}

	/** The word editor is on top: its document view gets the surface it opens the document on. */
	WordScreen onScreen()
	{
		activity = (WordEditorActivity) app.top();
		view = activity.getScreenView();
		// The surface callbacks are called by hand, created before changed as on a device.
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), PixelFormat.RGB_565, view.getWidth(), view.getHeight());
		// Settling lets the document finish opening before callers touch it.
		app.settle();
		return this;
	}

	/** Chooses an item of the action bar's more menu. */
	void menu(int item)
	{
		app.clickView(activity.getMainActionBar().getActionBarMenu());
		app.choose(AppDriver.shownMenu(), item);
	}

	/** Switches to edit mode (the more menu's first item). */
	public WordScreen edit()
	{
		menu(280);
		return this;
	}

	/**
	 * Down and up share the same down time so they form one gesture; the pooled event is recycled
	 * after dispatch.
	 */
	private void touch(int action, long down, long at, float x, float y)
	{
		MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	public void tap(float x, float y)
	{
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, x, y);
		// The up comes 50 ms after the down, which keeps it a tap and not a long press.
		touch(MotionEvent.ACTION_UP, t, t + 50, x, y);
		app.settle();
	}

	void doubleTap(float x, float y)
	{
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, x, y);
		touch(MotionEvent.ACTION_UP, t, t + 50, x, y);
		// The second down comes 70 ms after the first up, inside the platform's double tap
		// timeout.
		touch(MotionEvent.ACTION_DOWN, t + 120, t + 120, x, y);
		touch(MotionEvent.ACTION_UP, t + 120, t + 170, x, y);
		app.settle();
	}

	/** The keyboard's connection to the document view. */
	InputConnection keyboard()
	{
		// Each call makes a new connection with an empty EditorInfo.
		return view.onCreateInputConnection(new EditorInfo());
	}

	void key(int code)
	{
		view.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		view.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		app.settle();
	}

	/** The document's text, as the program reads it around the caret. */
	String text()
	{
		EvInterface ev = EvInterface.getInterface();
		// Reading 10000 characters on each side of the caret covers the test bodies; longer text
		// would be cut.
		return ev.IGetCaretBeforeString(10000) + ev.IGetCaretAfterString(10000);
	}

	/** Taps the button of a popup (selection popover, more window, table menu) that is showing. */
	public void popupButton(PopupWindow popup, int id)
	{
		app.clickView(popup.getContentView().findViewById(id));
	}

	/** The selection popover of the document view. */
	public PopupWindow popover()
	{
		return view.mGestureProc.mPopupMenu;
	}
}
