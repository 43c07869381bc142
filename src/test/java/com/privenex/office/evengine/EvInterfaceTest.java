/*
 * Drives EvInterface as a viewer would. engine() takes the program-wide interface rooted at a temp
 * folder, installs a proxy listener that records each callback name in order, and initializes at
 * 480×800 before any IOpen. The engine's callbacks arrive only once the main looper is idled, so
 * each assertion on calls follows an idle(). A separate test checks that the loading dialog's
 * thread ends when stopped right after starting.
 */
package com.privenex.office.evengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.privenex.office.baseframe.EvInterfaceDlg;
import com.privenex.polarisoffice5.R;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Opening a document through the engine interface the way EvBaseView does: the engine answers
 * through its clock and the listener.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EvInterfaceTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Filled by the proxy in call order; the tests compare it as an exact sequence.
	 */
	private final List<String> calls = new ArrayList<String>();
	/**
	 * The page bitmap the engine asked for last, kept so its pixels can be read.
	 */
	private Bitmap bitmap;

	@Before
	public void freshEngine()
	{
		// the engine interface is a program-wide singleton; each test starts as a new program
		ReflectionHelpers.setStaticField(EvInterface.class, "mInterface", null);
	}

	private EvListener.ViewerListener listener()
	{
		// Every listener method goes through this handler. GetBitmap returns a new RGB_565 bitmap
		// of the width and height the engine passes, and the engine then draws into it; every
		// other method returns null.
		return (EvListener.ViewerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { EvListener.ViewerListener.class }, (proxy, method, args) -> {
					calls.add(method.getName());
					if (method.getName().equals("GetBitmap")) {
						bitmap = Bitmap.createBitmap((Integer) args[0], (Integer) args[1], Bitmap.Config.RGB_565);
						return bitmap;
					}
					return null;
				});
	}

	private EvInterface engine()
	{
		EvInterface engine = EvInterface.getInterface(tmp.getRoot().getPath());
		// The listener is installed before IOpen so that the first callback is recorded too.
		engine.ISetListener(listener(), null, null, null, null, null);
		engine.IInitialize(480, 800);
		return engine;
	}

	@Test
	public void openShowsTheFirstPage() throws Exception
	{
		String path = tmp.newFile("report.doc").getPath();
		EvInterface engine = engine();

		engine.IOpen(path, 480, 800, 0, 0, 0, null, null);
		// the document is in the open-file list from the start, so a second open is refused
		assertFalse(engine.CheckOpenedFileList(path));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("GetBitmap", "OnDrawBitmap", "OnLoadComplete", "OnTotalLoadComplete", "OnPageMove"), calls);
		assertEquals(1, engine.IGetConfig().nCurPage);
		assertEquals(3, engine.IGetConfig().nTotalPages);
		// a white page on the background, with its title painted
		assertEquals(Color.WHITE, bitmap.getPixel(240, 400));
		assertTrue(bitmap.getPixel(1, 1) != Color.WHITE);
		boolean painted = false;
		// Scans x 30–449 and y 50–139 and stops at the first pixel that is not white.
		for (int x = 30; x < 450 && !painted; x++)
			for (int y = 50; y < 140 && !painted; y++)
				painted = bitmap.getPixel(x, y) != Color.WHITE;
		assertTrue(painted);
	}

	@Test
	public void missingFileFailsToLoad()
	{
		EvInterface engine = engine();

		engine.IOpen(new File(tmp.getRoot(), "gone.doc").getPath(), 480, 800, 0, 0, 0, null, null);
		shadowOf(Looper.getMainLooper()).idle();

		// A missing file produces a single failure callback and no GetBitmap, so no bitmap is
		// made.
		assertEquals(Arrays.asList("OnLoadFail"), calls);
	}

	@Test
	public void progressThreadStoppedRightAfterStartQuits() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EvInterfaceDlg dialog = new EvInterfaceDlg(activity, R.string.dm_progress_loading, R.string.fm_msg_progress_progress);
		dialog.start();
		// stop is static and takes the dialog, so it is called by reflection with the dialog as
		// its argument.
		ReflectionHelpers.callStaticMethod(EvInterfaceDlg.class, "stop", ReflectionHelpers.ClassParameter.from(EvInterfaceDlg.class, dialog));
		// The 5-second bound means a thread that does not quit fails the assertion instead of
		// hanging the test.
		dialog.join(5000);
		assertFalse(dialog.isAlive());
	}
}
