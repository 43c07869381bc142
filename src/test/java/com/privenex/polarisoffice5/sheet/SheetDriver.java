package com.privenex.polarisoffice5.sheet;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.privenex.office.baseframe.EvBaseView;
import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.R;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;

/**
 * A sheet opened the way another app hands a file to the program (ACTION_VIEW to the launcher),
 * with the document view given its surface as the window gives it on a device, and a user's
 * touches on its grid. The engine stand-in paints cells 72 x 28 pixels beside a 40 pixel row
 * header and under a 24 pixel column header; rows and columns count from 0 here.
 */
class SheetDriver
{
	final AppDriver app = new AppDriver();
	final File file;
	final SheetEditorActivity activity;
	final EvBaseView view;
	private long mClock = SystemClock.uptimeMillis();

	SheetDriver(String name, String csv) throws Exception
	{
		file = new File(AppDriver.SDCARD, name);
		Files.write(file.toPath(), csv.getBytes("UTF-8"));
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		intent.setClass(RuntimeEnvironment.getApplication(), OfficeLauncherActivity.class);
		activity = (SheetEditorActivity) app.launch(intent);
		view = activity.getScreenView();
		// No window gives the view a surface here, so the surface callbacks are called by hand.
		// Created comes before changed, as on a device.
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), PixelFormat.RGB_565, view.getWidth(), view.getHeight());
		app.settle();
	}

	/** Picks an item of the more menu of the action bar (the one of its mode). */
	void menu(int itemId)
	{
		// View mode and edit mode each have their own action bar, and only the bar of the current
		// mode holds the live menu button.
		android.view.ViewGroup bar = (android.view.ViewGroup) activity.findViewById(
				activity.getMainActionBar().isEditMode() ? R.id.actionbar_edit_root : R.id.actionbar_view_root);
		bar.findViewById(R.id.actionbar_menu).performClick();
		app.choose(AppDriver.shownMenu(), itemId);
	}

	/** Switches the document from view to edit mode, as the more menu does. */
	SheetDriver edit()
	{
		menu(280);
		return this;
	}

	/** The button of the title bar of the screen on top (Done or its image). */
	void done()
	{
		android.view.View text = app.top().findViewById(R.id.common_actionbar_text_button);
		// Uses the text button when it is visible, otherwise the image button in the same place.
		app.clickView(text.getVisibility() == android.view.View.VISIBLE ? text
				: app.top().findViewById(R.id.common_actionbar_image_button));
	}

	/**
	 * Centre of a cell past the 40 px row header. For column 1 that is 40 + 72 + 36 = 148.
	 */
	static int x(int col)			{ return 40 + col * 72 + 36; }
	/**
	 * Centre of a cell under the 24 px column header. For row 1 that is 24 + 28 + 14 = 66.
	 */
	static int y(int row)			{ return 24 + row * 28 + 14; }

	private void touch(int action, long down, long at, float x, float y)
	{
		MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
		view.dispatchTouchEvent(e);
		// The event comes from MotionEvent's pool and goes back to it once dispatched. It must not
		// be used after recycle.
		e.recycle();
	}

	/** A tap at a point of the view, well apart from the last one. */
	void tapAt(int x, int y)
	{
		// The clock moves on at least one second from the last gesture, so two taps are never read
		// as a double tap.
		mClock = Math.max(mClock + 1000, SystemClock.uptimeMillis());
		touch(MotionEvent.ACTION_DOWN, mClock, mClock, x, y);
		touch(MotionEvent.ACTION_UP, mClock, mClock + 50, x, y);
		app.settle();
	}

	void tap(int col, int row)		{ tapAt(x(col), y(row)); }

	void doubleTap(int col, int row)
	{
		mClock = Math.max(mClock + 1000, SystemClock.uptimeMillis());
		touch(MotionEvent.ACTION_DOWN, mClock, mClock, x(col), y(row));
		touch(MotionEvent.ACTION_UP, mClock, mClock + 40, x(col), y(row));
		// The second tap comes 120 ms after the first, close enough to pair with it.
		touch(MotionEvent.ACTION_DOWN, mClock + 120, mClock + 120, x(col), y(row));
		touch(MotionEvent.ACTION_UP, mClock + 120, mClock + 160, x(col), y(row));
		app.settle();
	}

	/** A slow drag from one cell to another. */
	void drag(int col1, int row1, int col2, int row2)
	{
		mClock = Math.max(mClock + 1000, SystemClock.uptimeMillis());
		touch(MotionEvent.ACTION_DOWN, mClock, mClock, x(col1), y(row1));
		// Four moves 400 ms apart, and a lift at 2000 ms, keep the drag slow.
		for (int i = 1; i <= 4; i++)
			touch(MotionEvent.ACTION_MOVE, mClock, mClock + i * 400, x(col1) + (x(col2) - x(col1)) * i / 4f,
					y(row1) + (y(row2) - y(row1)) * i / 4f);
		touch(MotionEvent.ACTION_UP, mClock, mClock + 2000, x(col2), y(row2));
		app.settle();
	}

	String nameBox()				{ return ((TextView) activity.findViewById(R.id.sheet_namebox)).getText().toString(); }
	String formulaBar()				{ return activity.getFunctionEdit().getText().toString(); }

	/** What a cell holds, as the formula bar shows it once the cell is tapped. */
	String cell(int col, int row)
	{
		tap(col, row);
		return formulaBar();
	}

	/** Types into the formula bar of the active cell and commits with the keyboard's Done. */
	void enter(int col, int row, String text)
	{
		tap(col, row);
		activity.getFunctionEdit().setText(text);
		activity.getFunctionEdit().onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		app.settle();
	}
}
