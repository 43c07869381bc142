/*
 * Tests in the word editor cover page layout, a header, bookmarks, and a custom margin typed on
 * the number pad under a German locale. WordScreen opens the document for editing, and its
 * AppDriver clicks views, goes back and settles posted work. Screens are identified by the
 * activity on top of the driver's stack, and results are read back from the EvInterface engine
 * singleton.
 */
package com.privenex.polarisoffice5.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice5.common.WheelButton;

import java.time.Duration;
import java.util.Locale;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Page layout, header and footer, bookmarks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutBookmarkTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Picks an entry of the "More" dialog (header and footer, hyperlink, bookmark, notes). */
	private static void etc(WordScreen w, int position)
	{
		// Menu item 131 opens the More dialog. The list click passes the position as the id too,
		// and settle lets the chosen screen start. Position 0 leads to the header screen and
		// position 2 to the bookmark screen.
		w.menu(131);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		list.performItemClick(null, position, position);
		w.app.settle();
	}

	@Test
	public void pageLayoutHeaderAndBookmarks() throws Exception
	{
		WordScreen w = new WordScreen(tmp.getRoot(), "plan.docx", "Intro\nBody text").open().edit();
		EvInterface ev = EvInterface.getInterface();

		// Menu item 9 opens the page layout screen.
		w.menu(9);
		assertTrue(w.app.top() instanceof PageLayoutActivity);
		w.app.click(R.id.pagelayout_orientation_horizontal);
		w.app.click(R.id.pagelayout_size_a5);
		// The action bar text button applies the orientation and size and returns to the editor,
		// after which the engine's paper info reflects both.
		w.app.click(R.id.common_actionbar_text_button);
		EV.PAPER_INFO paper = new EV.PAPER_INFO();
		ev.IGetPaperInfo(paper);
		assertEquals(1, paper.a_OrientationType);
		assertEquals(2, paper.a_SizeType);
		assertTrue(w.app.top() instanceof WordEditorActivity);

		// the header added on the header and footer screen is found on the pages

		etc(w, 0);
		assertTrue(w.app.top() instanceof HeaderFooterActivity);
		w.app.click(R.id.header_add);
		// Finding "Header" from the editor shows that the header added on the previous screen is
		// part of the pages.
		w.app.click(R.id.actionbar_find);
		((EditText) w.activity.findViewById(R.id.replace_src_edit)).setText("Header");
		w.app.click(R.id.next_btn);
		assertEquals("Header", ev.IGetMarkString());
		w.app.back();

		// a bookmark at the start of the second line, gone to from elsewhere, then deleted
		w.tap(20, WordScreen.LINE2);
		etc(w, 2);
		assertTrue(w.app.top() instanceof BookmarkActivity);
		// The bookmark is added at the caret, which the tap placed at the start of line two.
		w.app.click(R.id.bookclip_add_button);
		assertEquals(1, ev.IGetBookmarkCount_Editor());
		w.tap(300, WordScreen.LINE1);
		etc(w, 2);
		ListView marks = (ListView) w.app.top().findViewById(R.id.BookClipListView);
		// The new bookmark is the list entry at position 1; picking it puts the caret back at the
		// start of line two, so the text before the caret is "Intro\n".
		marks.performItemClick(null, 1, 1);
		w.app.settle();
		assertEquals("Intro\n", ev.IGetCaretBeforeString(100));
		etc(w, 2);
		marks = (ListView) w.app.top().findViewById(R.id.BookClipListView);
		// The row is built from the adapter to reach its delete button; the confirmation dialog
		// then has to be accepted.
		android.view.View row = marks.getAdapter().getView(1, null, marks);
		row.findViewById(R.id.rightButton).performClick();
		w.app.settle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		w.app.settle();
		assertEquals(0, ev.IGetBookmarkCount_Editor());
	}

	@Test
	public void customMarginTypedOnTheNumberPadInACommaLocale() throws Exception
	{
		// The default locale is global to the JVM, so it is restored in finally even when an
		// assertion fails.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			WordScreen w = new WordScreen(tmp.getRoot(), "plan.docx", "Intro").open().edit();
			w.menu(9);
			w.app.click(R.id.pagelayout_margins_custom);
			WheelButton top = (WheelButton) w.app.top().findViewById(R.id.pagelayout_custom_top_spin);
			// The margin is 2.5 in the German locale too, where the decimal separator would be a
			// comma.
			assertEquals(2.5f, top.getFloatData(), 0);

			// the pad shows the margin with a point; a number past the largest is cut to it
			top.onItemSelect(0);
			CommonNumberInputPopupWindow pad = CommonNumberInputPopupWindow.mPopup;
			EditText number = (EditText) pad.getContentView().findViewById(R.id.edit_num);
			assertEquals("2.5", number.getText().toString());
			number.setSelection(number.length());
			// Deletes from the end until the field is empty. Typing 9 is over the largest margin,
			// so the pad cuts it to 5.5.
			while (number.length() > 0)
				pad.getContentView().findViewById(R.id.button_del).performClick();
			pad.getContentView().findViewById(R.id.key9).performClick();
			assertEquals("5.5", number.getText().toString());
			pad.getContentView().findViewById(R.id.btnOk).performClick();
			// Advancing the clock by 300 ms runs the posted update that carries the pad's value to
			// the wheel button.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertEquals(5.5f, top.getFloatData(), 0);
		} finally {
			Locale.setDefault(before);
		}
	}
}
