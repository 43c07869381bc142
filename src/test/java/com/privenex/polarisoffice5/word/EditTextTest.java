package com.privenex.polarisoffice5.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.PopupMenuWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Editing the text of a word document. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTextTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void typesMovesSelectsCopiesPastesAndUndoes() throws Exception
	{
		WordScreen w = new WordScreen(tmp.getRoot(), "letter.docx", "Hello world").open().edit();

		// the caret at the end of the line; the keyboard composes, then commits
		w.tap(300, WordScreen.LINE1);
		InputConnection ime = w.keyboard();
		// The second composing text replaces the first, and finishing commits "again" right after
		// "world" with no space.
		ime.setComposingText("ag", 1);
		ime.setComposingText("again", 1);
		ime.finishComposingText();
		w.key(KeyEvent.KEYCODE_ENTER);
		w.keyboard().commitText("Bye", 1);
		w.app.settle();
		// DEL removes the "e" of "Bye", leaving "By".
		w.key(KeyEvent.KEYCODE_DEL);
		assertEquals("Hello worldagain\nBy", w.text());
		// The caret keeps its column, 2, when it moves up a line, so the text before it is "He".
		w.key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("He", EvInterface.getInterface().IGetCaretBeforeString(100));

		// a double tap marks the word; the popover copies it to the clipboard
		w.doubleTap(40, WordScreen.LINE1);
		assertEquals("Hello", EvInterface.getInterface().IGetMarkString());
		assertTrue(w.popover().isShowing());
		w.popupButton(w.popover(), PopupMenuWindow.POPUP_CMDID_COPY);
		ClipboardManager clip = (ClipboardManager) w.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Hello", clip.getPrimaryClip().getItemAt(0).getText().toString());

		// pasted at the start of the second line, undone and done again
		w.tap(20, WordScreen.LINE2);
		w.popupButton(w.popover(), PopupMenuWindow.POPUP_CMDID_PASTE);
		assertEquals("Hello worldagain\nHelloBy", w.text());
		w.app.click(R.id.actionbar_undo);
		assertEquals("Hello worldagain\nBy", w.text());
		w.app.click(R.id.actionbar_redo);
		assertEquals("Hello worldagain\nHelloBy", w.text());
	}
}
