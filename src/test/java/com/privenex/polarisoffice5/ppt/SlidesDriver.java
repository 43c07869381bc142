package com.privenex.polarisoffice5.ppt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * A presentation opened the way another app hands a file to the program (ACTION_VIEW to the
 * launcher), its views given the surfaces the window gives them on a device, and a user's
 * touches on the slide strip and the slide show. The host has no OpenGL: the GL surface of a
 * slide screen gets its surface like the others, and the frame that starts the show is drawn here.
 * The engine stand-in reads a presentation as a line "slides" and a title a line.
 */
class SlidesDriver
{
	final AppDriver app = new AppDriver();
	PPTMainActivity editor;
	/**
	 * Event times for gestures; next() keeps each new gesture clear of the one before.
	 */
	private long mClock = SystemClock.uptimeMillis();

	/** A presentation of these slides, as the engine stand-in reads it. */
	static File presentation(String name, String... titles) throws Exception
	{
		File file = new File(AppDriver.SDCARD, name);
		// The first line is "slides", then a title a line, ending in a newline. ("a.pptx",
		// "Intro", "Plan") writes "slides\nIntro\nPlan\n".
		Files.write(file.toPath(), ("slides\n" + String.join("\n", titles) + "\n").getBytes(StandardCharsets.UTF_8));
		return file;
	}

	static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	static EvInterface engine()
	{
		return EvInterface.getInterface();
	}

	static int page()
	{
		// Counts from 1, while strip positions count from 0.
		return engine().IGetConfig().nCurPage;
	}

	static int pages()
	{
		return engine().IGetConfig().nTotalPages;
	}

	/** Opens the file from the program's start, as another app hands it over. */
	Activity open(File file)
	{
		// setClass keeps ACTION_VIEW and the file's URI but sends it to the launcher itself.
		app.launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(RuntimeEnvironment.getApplication(), OfficeLauncherActivity.class));
		// The launcher hands over to the editor or to the show, depending on the file.
		return app.top();
	}

	/** The editor on top gets the surface of its document view. */
	PPTMainActivity onScreen()
	{
		editor = (PPTMainActivity) app.top();
		EvBaseView view = editor.getScreenView();
		view.surfaceCreated(view.getHolder());
		// Created, then changed, in the order the platform calls them, at the view's laid-out
		// size.
		view.surfaceChanged(view.getHolder(), PixelFormat.RGB_565, view.getWidth(), view.getHeight());
		app.settle();
		return editor;
	}

	/** Picks an item of the editor's more menu. */
	void menu(int id)
	{
		app.click(R.id.actionbar_menu);
		app.choose(AppDriver.shownMenu(), id);
	}

	/** Opened documents are viewed first; the more menu switches to editing. */
	void edit()
	{
		menu(280);
	}

	/* ------------------------------------------------------------------ slide strip */

	SlideDragNDropHorizontalListView strip()
	{
		return (SlideDragNDropHorizontalListView) editor.findViewById(R.id.slide_manage_list_portrait);
	}

	View item(int position)
	{
		// The strip holds only its visible items as children.
		return strip().getChildAt(position - strip().getFirstVisiblePosition());
	}

	/** The thumbnail the strip shows for a slide (position from 0). */
	Bitmap thumbnail(int position)
	{
		return SlideDragNDropAdapter.getInstance(editor).getItemImage(position);
	}

	private void touch(View v, int action, long down, long at, float x, float y)
	{
		MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
		v.dispatchTouchEvent(e);
		// MotionEvent.obtain takes from a pool; the event is given back once dispatched.
		e.recycle();
	}

	private long next()
	{
		// Each gesture starts at least 1000 ms after the last and never behind the system clock. A
		// clock of 5000 with uptime 5200 gives 6000; with uptime 7000 it gives 7000.
		mClock = Math.max(mClock + 1000, SystemClock.uptimeMillis());
		return mClock;
	}

	void tapSlide(int position)
	{
		View item = item(position);
		// The strip's own coordinates, so x comes from the item's left and right within it.
		float x = (item.getLeft() + item.getRight()) / 2f, y = item.getHeight() / 2f;
		long t = next();
		touch(strip(), MotionEvent.ACTION_DOWN, t, t, x, y);
		// 40 ms between down and up keeps this a tap, not a long press.
		touch(strip(), MotionEvent.ACTION_UP, t, t + 40, x, y);
		app.settle();
	}

	/** A tap on the slide on show offers the slide actions; picks one. */
	void slideAction(int id)
	{
		// Pages count from 1 and positions from 0. Tapping the slide already on show brings up its
		// actions.
		tapSlide(page() - 1);
		app.choose(AppDriver.shownMenu(), id);
	}

	/** A long press lifts the slide; it is dragged sideways by dx and dropped. */
	void drag(int position, int dx)
	{
		View item = item(position);
		float x = (item.getLeft() + item.getRight()) / 2f, y = item.getHeight() / 2f;
		long t = next();
		touch(strip(), MotionEvent.ACTION_DOWN, t, t, x, y);
		// The finger is held still for 1000 ms so the long press fires and lifts the slide.
		for (int i = 0; i < 10; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int i = 1; i <= 4; i++) {
			// Four moves, each a quarter of dx further. With dx of -200 they reach x-50, x-100,
			// x-150 and x-200, 100 ms apart.
			touch(strip(), MotionEvent.ACTION_MOVE, t, t + 1000 + i * 100, x + dx * i / 4f, y);
			shadowOf(Looper.getMainLooper()).idle();
		}
		touch(strip(), MotionEvent.ACTION_UP, t, t + 1600, x + dx, y);
		app.settle();
	}

	/* ------------------------------------------------------------------ slide screens */

	/** A surface view of the screen on top gets its surface. */
	void surface(int id)
	{
		SurfaceView view = (SurfaceView) app.top().findViewById(id);
		// These views act as their own holder callbacks.
		SurfaceHolder.Callback callback = (SurfaceHolder.Callback) view;
		callback.surfaceCreated(view.getHolder());
		callback.surfaceChanged(view.getHolder(), PixelFormat.RGB_565, view.getWidth(), view.getHeight());
		app.settle();
	}

	/** The GL surface of the screen on top draws a frame (the renderer's step). */
	void frame(int id)
	{
		((SlideShowGLSurfaceView) app.top().findViewById(id)).myRenderer.onDrawFrame(null);
		app.settle();
	}

	/** The slide show on top gets its surfaces and starts. */
	SlideShowActivity show()
	{
		SlideShowActivity show = (SlideShowActivity) app.top();
		surface(R.id.slide_show_gl_image);
		frame(R.id.slide_show_gl_image);
		surface(R.id.slide_show_image);
		return show;
	}

	/** The slide on the still-slide surface of the show. */
	Bitmap shown()
	{
		SlideShowSurfaceView still = (SlideShowSurfaceView) app.top().findViewById(R.id.slide_show_image);
		return still.getBitmap(still.getWidth(), still.getHeight());
	}

	/**
	 * The dialog the screen on top asked for (showDialog), shown. The host builds such a dialog
	 * only through onCreateDialog(int), the platform through onCreateDialog(int, Bundle), which the
	 * slide screens implement: it is built here the platform's way.
	 */
	AlertDialog dialog()
	{
		Activity a = app.top();
		// Shown through showDialog, so the last shown id tells which dialog to build. No Bundle
		// was passed.
		Dialog d = ReflectionHelpers.callInstanceMethod(a, "onCreateDialog",
				ClassParameter.from(int.class, shadowOf(a).getLastShownDialogId()), ClassParameter.from(Bundle.class, null));
		d.show();
		return (AlertDialog) d;
	}

	/** A stroke over a view: press, moves, release. */
	void stroke(View v, float x1, float y1, float x2, float y2)
	{
		long t = next();
		touch(v, MotionEvent.ACTION_DOWN, t, t, x1, y1);
		for (int i = 1; i <= 4; i++)
			touch(v, MotionEvent.ACTION_MOVE, t, t + i * 50, x1 + (x2 - x1) * i / 4f, y1 + (y2 - y1) * i / 4f);
		touch(v, MotionEvent.ACTION_UP, t, t + 300, x2, y2);
		app.settle();
	}
}
