/*
 * One scenario checks the selection popover, its more window and the table touch menu in an edited
 * document, through the WordScreen helper. The expected strings show table cells joined by | and
 * rows separated by newlines. Popups are reached through the popover that WordScreen exposes, or
 * as the application's most recent popup window.
 */
package com.privenex.polarisoffice5.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.PopupMenuWindow;
import com.privenex.polarisoffice5.common.SplitCellActivity;
import com.privenex.polarisoffice5.common.TouchTableMenuWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The selection popover, its more window and the table touch menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContextPopupsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Returns the popup window shown most recently in the application, which is how the more
	 * window and the touch table menu are reached after they open.
	 */
	private static PopupWindow latestPopup()
	{
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void popoverMoreWindowAndTableMenu() throws Exception
	{
		WordScreen w = new WordScreen(tmp.getRoot(), "phones.docx", "Name|Phone\nAnn|555\nSee you soon").open().edit();

		// the popover of a marked word cuts it; its more window shares it
		w.doubleTap(110, WordScreen.LINE2 + 19);
		w.popupButton(w.popover(), PopupMenuWindow.POPUP_CMDID_MORE);
		w.popupButton(latestPopup(), 30);
		// The most recent intent sent outside the app must be a chooser whose wrapped intent
		// carries the marked word "soon" as its text.
		Intent share = w.app.outside().get(w.app.outside().size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("soon", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		// The word is marked again before the cut.
		w.doubleTap(110, WordScreen.LINE2 + 19);
		w.popupButton(w.popover(), PopupMenuWindow.POPUP_CMDID_CUT);
		assertEquals("Name|Phone\nAnn|555\nSee you ", w.text());

		// in a table the more window marks the cell; the marked cell's popover inserts through the
		// table touch menu
		w.tap(40, WordScreen.LINE2);
		w.popupButton(w.popover(), PopupMenuWindow.POPUP_CMDID_MORE);
		// Per the comment above, command 86 of the more window marks the table cell, and the next
		// tap on that cell brings the popover back.
		w.popupButton(latestPopup(), 86);
		w.tap(40, WordScreen.LINE2);
		assertTrue(w.popover().isShowing());
		w.popupButton(w.popover(), PopupMenuWindow.POPUP_CMDID_MORE);
		w.popupButton(latestPopup(), 41);
		assertTrue(w.app.top() instanceof SplitCellActivity);
		// Leaving the split-cell screen with back makes no change; the final text shows no split
		// cell.
		w.app.back();
		w.tap(40, WordScreen.LINE2);
		w.popupButton(w.popover(), PopupMenuWindow.POPUP_CMDID_MORE);
		w.popupButton(latestPopup(), 40);
		PopupWindow table = latestPopup();
		assertTrue(table instanceof TouchTableMenuWindow);
		// The table menu's R.id.buttom button adds an empty row, shown as |, after Ann|555 and
		// before the closing line.
		w.popupButton(table, R.id.buttom);
		assertEquals("Name|Phone\nAnn|555\n|\nSee you ", w.text());
	}
}
