/*
 * Runs a dictionary lookup two ways under Robolectric. The first test opens a word document in the
 * editor and brings up its drawing surface. It then selects a word with the find bar and runs the
 * More menu's dictionary command, checking the panel and the page its web view loads. The second
 * test drives the search control directly through a main-looper handler and checks the last
 * message code it posts. Both install the dictionary service before anything binds to it, and run
 * the main looper after each step because results arrive as posted messages.
 */
package com.privenex.polarisoffice5.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.cylazo.diodict3.phone.service.DioDictService;
import com.privenex.common.define.CMModelDefine;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Looking up a word selected in a document: the More menu's dictionary search on a document
 * screen, with the dictionary app's stand-in installed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentDictionaryTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Kept in a field so tearDown can take the editor through pause, stop and destroy even when an
	 * assertion fails midway; it stays null in the test that builds no activity.
	 */
	private ActivityController<WordEditorActivity> controller;

	@After
	public void tearDown()
	{
		if (controller != null)
			controller.pause().stop().destroy();
	}

	/**
	 * Runs the messages queued on the main looper; callbacks from the service, the view and the
	 * control only take effect after this.
	 */
	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void moreMenuLooksUpTheSelectedWord() throws Exception
	{
		// Installed before the activity is built, so the service is there when the editor binds to
		// it.
		DioDictService.install();
		File file = new File(tmp.getRoot(), "apple.docx");
		FileOutputStream out = new FileOutputStream(file);
		// The file only has to exist with some content, because the editor opens it by the path
		// passed in key_filename.
		out.write("<doc/>".getBytes("UTF-8"));
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordEditorActivity.class);
		intent.putExtra("INTCMD", 0);
		intent.putExtra("key_filename", file.getPath());
		controller = Robolectric.buildActivity(WordEditorActivity.class, intent).setup();
		WordEditorActivity activity = controller.get();
		EvBaseView view = activity.getScreenView();
		// The surface callbacks are called by hand with the view's laid-out size, so the view goes
		// through its surface setup before any touch.
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), PixelFormat.RGB_565, view.getWidth(), view.getHeight());
		idle();

		// a touch on the document readies the dictionary panel
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make a tap at (100, 300).
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 300, 0));
		// Polls at most 100 times, running the looper each round, until the dictionary reports
		// loaded; the assert below fails the test instead of letting it hang.
		for (int i = 0; i < 100 && !CMModelDefine.Cylazo.isLoadComplete(); i++)
			idle();
		assertTrue(CMModelDefine.Cylazo.isLoadComplete());

		// the word is selected (the find bar marks what it finds)
		activity.findViewById(R.id.actionbar_find).performClick();
		((EditText) activity.findViewById(R.id.find_edit)).setText("apple");
		// Finding the next match selects it, which gives the dictionary command a selected word to
		// look up.
		activity.findViewById(R.id.find_next_button).performClick();
		idle();

		// Calls the More popup's command handler directly through the gesture processor's fields
		// instead of opening the menu.
		view.mGestureProc.mPopupMenu.mPopupMore.Excute(PopupMoreWindow.MORE_CMDID_DICTIONARY_SEARCH);
		idle();

		assertTrue(activity.isShownDictionaryPanel());
		WebView web = (WebView) activity.findViewById(R.id.webview1);
		assertEquals(View.VISIBLE, web.getVisibility());
		// The web view's last loadDataWithBaseURL call holds the result page, which must contain
		// the expected meaning text.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("\uc0ac\uacfc"));
	}

	@Test
	public void controlWithAHandlerFindsTheWord()
	{
		DioDictService.install();
		final List<Integer> results = new ArrayList<Integer>();
		// Records msg.what of each message the control posts, in arrival order.
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg)
			{
				results.add(msg.what);
			}
		};
		DictionarySearchControl control = new DictionarySearchControl(RuntimeEnvironment.getApplication(), handler);
		// Binding only finishes once the looper runs, so the idle must come before getDBListName
		// is checked.
		control.setDioDictService();
		idle();
		assertTrue(control.getDBListName());

		assertTrue(control.setKeywordSearch("apple", null));
		idle();
		// The code of the last message after the search is expected to be 1.
		assertEquals(1, (int) results.get(results.size() - 1));
		// Unbinds so the binding does not carry over into later tests.
		control.stopDictionaryService();
	}
}
