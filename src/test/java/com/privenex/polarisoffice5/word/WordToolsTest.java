/*
 * Robolectric tests with native graphics that drive the Word editor through WordScreen, each on
 * its own document created under a fresh temporary folder. A test opens the document, usually
 * switches to editing, and then acts as a user would: taps, double taps, menu entries, raw touch
 * events and the back key. Commands are reached through the popover and then through whatever
 * popup window the application shadow recorded last. Results are checked on views, on engine state
 * read through EvInterface, on the Robolectric shadows for dialogs and speech, and on the intents
 * the screen sent outside.
 */
package com.privenex.polarisoffice5.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.PopupMenuWindow;
import com.privenex.polarisoffice5.common.SpellCheckPopupWindow;
import com.privenex.stubs.spell.ShadowSpellCheckerService;
import com.privenex.stubs.tts.ShadowSystemTextToSpeech;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Memo, spell check, read aloud, free draw, hyperlinks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WordToolsTest
{
	/**
	 * Gives every test a new root folder for its document, so no test sees another's files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static PopupWindow latestPopup()
	{
		// Returns the popup most recently shown in the application, so it must be read right after
		// the action that opens that popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void memoIsAddedAtTheCaretAndShownAgain() throws Exception
	{
		WordScreen w = new WordScreen(tmp.getRoot(), "notes.docx", "Meeting at noon").open().edit();
		w.tap(300, WordScreen.LINE1);
		w.popupButton(w.popover(), PopupMenuWindow.POPUP_CMDID_MORE);
		// The more window was the last popup shown, so latestPopup() returns it here and not the
		// popover.
		w.popupButton(latestPopup(), 79);
		EditText memo = (EditText) w.activity.findViewById(R.id.memo_text);
		assertTrue(memo.isShown());
		memo.setText("Bring slides");
		// Back hides the memo editor. The same EditText is checked again after the second tap, so
		// the text must survive being hidden.
		w.app.back();
		assertTrue(!memo.isShown());

		w.tap(300, WordScreen.LINE1);
		assertTrue(memo.isShown());
		assertEquals("Bring slides", memo.getText().toString());
	}

	/** The button of the showing popup whose text is that. */
	private static View buttonWithText(View v, String text)
	{
		// Depth-first search in child order: the view itself is checked before its children, the
		// first match wins, and null comes back when no button has exactly that text.
		if (v instanceof Button && text.equals(((Button) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = buttonWithText(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	@Config(shadows = { ShadowSpellCheckerService.class, ShadowSpellCheckerService.Session.class })
	public void spellCheckMarksAWordAndReplacesIt() throws Exception
	{
		final WordScreen w = new WordScreen(tmp.getRoot(), "typo.docx", "Helo world").open().edit();
		// view settings: spell check on (memo, ruler, spell check, no margin, reflow)
		w.menu(119);
		AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
		((ListView) options.findViewById(android.R.id.list)).performItemClick(null, 2, 2);
		options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The wrong spelling is only reported some time after the setting is applied, so the test
		// polls the engine at the spot it will double tap.
		w.app.waitFor(() -> EvInterface.getInterface().IGetWrongSpell(40, WordScreen.LINE1) != null);

		w.doubleTap(40, WordScreen.LINE1);
		w.popupButton(w.popover(), PopupMenuWindow.POPUP_CMDID_MORE);
		w.popupButton(latestPopup(), 68);
		// The spell window appears only after the engine answers, so the test waits until it is
		// both the latest popup and showing.
		w.app.waitFor(() -> latestPopup() instanceof SpellCheckPopupWindow && latestPopup().isShowing());
		w.app.clickView(buttonWithText(latestPopup().getContentView(), "Hello"));
		assertEquals("Hello world", w.text());
	}

	@Test
	@Config(shadows = ShadowSystemTextToSpeech.class)
	public void readsTheDocumentAloud() throws Exception
	{
		WordScreen w = new WordScreen(tmp.getRoot(), "speech.docx", "First line\nSecond line").open();
		w.menu(7);
		// The menu command created the TextToSpeech instance, and this shadow wraps it so the test
		// can read its listener and what it spoke.
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		// The test fires the init callback with SUCCESS itself, after US English has been added as
		// an available language.
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// Lets queued work run so every line is spoken before the checks.
		w.app.settle();
		// line by line to the end, where reading stops and the action bar comes back
		assertEquals(Arrays.asList("First line", "Second line"), tts.getSpokenTextList());
		assertEquals(null, w.activity.getEvTextToSpeechHelper());
		assertTrue(w.activity.getMainActionBar().isShown());
	}

	@Test
	@Config(shadows = ShadowSystemTextToSpeech.class)
	public void backEndsReadingAloudAndBringsTheActionBarBack() throws Exception
	{
		WordScreen w = new WordScreen(tmp.getRoot(), "speech.docx", "First line\nSecond line").open();
		w.menu(7);
		// The action bar stays hidden while reading aloud.
		assertFalse(w.activity.getMainActionBar().isShown());
		w.app.back();
		assertEquals(null, w.activity.getEvTextToSpeechHelper());
		assertTrue(w.activity.getMainActionBar().isShown());
		assertEquals(0, w.view.getActionMode());
	}

	@Test
	public void freeDrawMarksThePageUntilErased() throws Exception
	{
		WordScreen w = new WordScreen(tmp.getRoot(), "sketch.docx", "Plan").open().edit();
		w.app.click(R.id.actionbar_draw2);
		long t = SystemClock.uptimeMillis();
		// Eleven events 40 ms apart trace a line from x 100 to 200 at y 250, with DOWN at i 0 and
		// UP at i 10. The point x 150 is reached at i 5, so the stroke covers it.
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 40, action, 100 + i * 10, 250, 0);
			w.view.dispatchTouchEvent(e);
			// Dispatch is synchronous, so the event can be returned to the pool at once.
			e.recycle();
		}
		w.app.settle();
		// The pixel is read from the view's own bitmap, and the engine must also flag the document
		// as changed.
		assertEquals(Color.RED, w.view.getPrivateBitmap().getPixel(150, 250));
		assertTrue(EvInterface.getInterface().IDocumentModified_Editor());
		w.app.click(R.id.draw_toolbar_eraseallmode);
		assertEquals(Color.WHITE, w.view.getPrivateBitmap().getPixel(150, 250));
		w.app.click(R.id.draw_toolbar_close);
		assertTrue(w.activity.getMainActionBar().isShown());
	}

	@Test
	public void aDotInFreeDrawShowsNoPopover() throws Exception
	{
		WordScreen w = new WordScreen(tmp.getRoot(), "dot.docx", "Plan").open().edit();
		w.app.click(R.id.actionbar_draw2);
		// A single tap in draw mode only leaves a dot, so the editing popover must stay hidden.
		w.tap(40, WordScreen.LINE1);
		assertFalse(w.popover().isShowing());
	}

	@Test
	public void hyperlinksOpenTheWebTheDialerAndMail() throws Exception
	{
		WordScreen w = new WordScreen(tmp.getRoot(), "links.docx",
				"Web http://example.com\nCall tel:5550100\nMail mailto:ann@example.com").open().edit();
		w.tap(120, WordScreen.LINE1);
		// The last entry of outside() is the intent sent by the latest tap.
		Intent web = w.app.outside().get(w.app.outside().size() - 1);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://example.com", web.getDataString());

		// the more window of a marked phone number dials it
		w.doubleTap(110, WordScreen.LINE2);
		w.popupButton(w.popover(), PopupMenuWindow.POPUP_CMDID_MORE);
		w.popupButton(latestPopup(), 26);
		Intent dial = w.app.outside().get(w.app.outside().size() - 1);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550100", dial.getDataString());

		w.tap(150, WordScreen.LINE2 + 19);
		Intent mail = w.app.outside().get(w.app.outside().size() - 1);
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals("mailto:ann@example.com", mail.getDataString());
	}
}
