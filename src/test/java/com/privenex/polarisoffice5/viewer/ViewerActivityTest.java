/*
 * Robolectric tests drive ViewerActivity with the same intent extras the launcher sends, then read
 * page, scroll and zoom state back from the engine through the EvInterface singleton. Each test
 * must call open first: it fills the shared controller, activity, view and path fields, calls the
 * view's surface callbacks by hand, and idles the main looper. The touch helper feeds synthetic
 * gestures into that view, and idle runs whatever the UI posted before the test asserts.
 */
package com.privenex.polarisoffice5.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Viewing a document in ViewerActivity: it is opened the way the launcher hands it over, and the
 * host gives the document view its surface, as the window does on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerActivityTest
{
	/**
	 * A fresh directory for each test, so files written by open in one test are never seen by
	 * another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set only by open; touch and the assertions use view and activity, so they fail if open has
	 * not run first.
	 */
	private ActivityController<ViewerActivity> controller;
	private ViewerActivity activity;
	private EvBaseView view;
	private String path;

	/**
	 * With create false nothing is written, so path names a file that does not exist;
	 * unreadableFileShowsTheOpenErrorAndCloses relies on that. With create true the file holds the
	 * UTF-8 bytes of "<doc/>".
	 */
	private void open(String name, boolean create) throws Exception
	{
		File file = new File(tmp.getRoot(), name);
		if (create) {
			FileOutputStream out = new FileOutputStream(file);
			out.write("<doc/>".getBytes("UTF-8"));
			out.close();
		}
		path = file.getPath();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewerActivity.class);
		intent.putExtra("INTCMD", 0);
		intent.putExtra("key_filename", path);
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// view is laid out before its width and height are read below.
		controller = Robolectric.buildActivity(ViewerActivity.class, intent).setup();
		activity = controller.get();

		view = activity.getScreenView();
		// No surface is created here, so the host calls the callbacks in the order a window would:
		// created first, then changed, with the laid-out size and the RGB_565 format.
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), PixelFormat.RGB_565, view.getWidth(), view.getHeight());
		// Runs the work that the activity start and the surface callbacks posted, so each test
		// begins with the document already loaded.
		idle();
	}

	private static void idle()
	{
		// Posted main-thread messages stay queued until the looper is idled, so tests call this
		// after each action before asserting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private EV.CONFIG_INFO config()
	{
		// Asks the engine again on every call, so values read after an action show the state at
		// that moment.
		return EvInterface.getInterface().IGetConfig();
	}

	private void touch(int action, long downTime, long eventTime, float x, float y)
	{
		// A meta state of 0 means no modifier keys; the event goes back to the pool after dispatch
		// and must not be used again.
		MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void opensTheDocumentAndShowsItsFirstPage() throws Exception
	{
		open("notes.xml", true);

		assertEquals(1, config().nCurPage);
		assertEquals(3, config().nTotalPages);
		// the open progress is closed once the document is loaded
		Dialog progress = ShadowDialog.getLatestDialog();
		assertNotNull(progress);
		assertFalse(progress.isShowing());
		assertEquals("notes.xml", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		// the engine painted the page into the view's bitmap
		Bitmap bitmap = view.getPrivateBitmap();
		assertNotNull(bitmap);
		// The centre pixel of the painted page is expected to be the white page background.
		assertEquals(Color.WHITE, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
	}

	@Test
	public void goesToThePageChosenInTheMoreMenu() throws Exception
	{
		open("notes.xml", true);

		// Opening the overflow menu and picking item 147 brings up an alert dialog whose content
		// view is the page-number field.
		activity.findViewById(R.id.actionbar_menu).performClick();
		new AppDriver().choose(AppDriver.shownMenu(), 147);
		EditText page = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		page.setText("3");
		// The positive button confirms the number; the page change is posted, so idle runs before
		// the check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals(3, config().nCurPage);
	}

	@Test
	public void draggingScrollsThePages() throws Exception
	{
		open("notes.xml", true);
		int before = EvInterface.getInterface().IGetScrollInfo_Editor().nCurPosY;

		// The moves are 400 ms apart and each moves the finger 100 px up, so it travels from y=400
		// to y=200 in 1.2 s. Dragging upward should raise the vertical scroll position.
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, 100, 400);
		touch(MotionEvent.ACTION_MOVE, t, t + 400, 100, 300);
		touch(MotionEvent.ACTION_MOVE, t, t + 800, 100, 200);
		touch(MotionEvent.ACTION_UP, t, t + 1200, 100, 200);
		idle();

		assertTrue(EvInterface.getInterface().IGetScrollInfo_Editor().nCurPosY > before);
	}

	@Test
	public void draggingAfterALongPressScrollsThePages() throws Exception
	{
		open("notes.xml", true);
		int before = EvInterface.getInterface().IGetScrollInfo_Editor().nCurPosY;

		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, 100, 400);
		// the finger stays down past the long-press timeout
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		// The clock moved forward during idleFor, so the moves are timed from u, while the down
		// time t stays with the gesture.
		long u = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_MOVE, t, u + 400, 100, 300);
		touch(MotionEvent.ACTION_MOVE, t, u + 800, 100, 200);
		touch(MotionEvent.ACTION_UP, t, u + 1200, 100, 200);
		idle();

		assertTrue(EvInterface.getInterface().IGetScrollInfo_Editor().nCurPosY > before);
	}

	@Test
	public void doubleTapZoomsToThreeTimesTheFitWidth() throws Exception
	{
		open("notes.xml", true);
		int fitWidth = config().nFitToWidthZoomValue;

		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, 150, 200);
		touch(MotionEvent.ACTION_UP, t, t + 50, 150, 200);
		// The second tap starts 120 ms after the first at the same point, well within the
		// platform's double-tap timeout. The zoom should become three times the fit-width value,
		// for example 100 to 300.
		touch(MotionEvent.ACTION_DOWN, t + 120, t + 120, 150, 200);
		touch(MotionEvent.ACTION_UP, t + 120, t + 170, 150, 200);
		idle();

		assertEquals(fitWidth * 3, config().nZoomRatio);
	}

	@Test
	public void findBarShowsThePageOfTheMatch() throws Exception
	{
		open("notes.xml", true);

		activity.findViewById(R.id.actionbar_find).performClick();
		View findBar = activity.findViewById(R.id.find_edit);
		assertTrue(findBar.isShown());
		((EditText) findBar).setText("Page 2");
		// The search starts from page 1, so the first "Page 2" match is expected on page 2. The
		// latest dialog, the search progress, must be closed afterwards.
		activity.findViewById(R.id.find_next_button).performClick();
		idle();

		assertEquals(2, config().nCurPage);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void findWithoutMatchSaysSo() throws Exception
	{
		open("notes.xml", true);

		activity.findViewById(R.id.actionbar_find).performClick();
		((EditText) activity.findViewById(R.id.find_edit)).setText("nowhere");
		activity.findViewById(R.id.find_next_button).performClick();
		idle();

		assertEquals(activity.getString(R.string.dm_result_search_fail), ShadowToast.getTextOfLatestToast());
		// With no match the view stays on the first page.
		assertEquals(1, config().nCurPage);
	}

	@Test
	public void backClosesTheFindBarThenTheDocument() throws Exception
	{
		open("notes.xml", true);
		activity.findViewById(R.id.actionbar_find).performClick();

		// The first back press only closes the find bar; the second finishes the activity.
		activity.onBackPressed();
		assertFalse(activity.findViewById(R.id.find_edit).isShown());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// Driving the lifecycle to destroy makes the activity release the document before the
		// open-file list is checked.
		controller.pause().stop().destroy();
		// the document left the open-file list, so it can be opened again
		assertTrue(EvInterface.getInterface().CheckOpenedFileList(path));
	}

	@Test
	public void unreadableFileShowsTheOpenErrorAndCloses() throws Exception
	{
		// The file was never written, so the error toast and finish happen within open's setup.
		open("gone.xml", false);

		assertEquals(activity.getString(R.string.dm_file_open_err), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
