/*
 * Runs the sheet editor's grid jobs end to end under Robolectric. Each test opens a fresh .csv
 * through SheetDriver, which writes the file, launches the editor and turns column and row numbers
 * into touch points. Most tests switch to edit mode with edit() first, then drive taps, drags,
 * menus, popups and dialogs, and read results back through the name box, the formula bar and the
 * sheet bar. Reading a cell with cell() taps it, so every read also moves the selection. Popups
 * are found as the latest popup window shown, so each lookup has to follow the click that opens
 * it.
 */
package com.privenex.polarisoffice5.sheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Button;
import android.widget.EditText;
import android.view.inputmethod.EditorInfo;

import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.SaveAsActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The sheet editor's jobs on the grid, each from a .csv handed to the program.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetEditorTest
{
	/**
	 * Returns the popup window Robolectric last saw the application show; callers read it straight
	 * after the click that opens a popup, because until then an earlier popup would be returned.
	 */
	private static PopupWindow latestPopup()
	{
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void nameBoxAndFormulaBarFollowTheSelectedCellAndRange() throws Exception
	{
		// The driver starts with A1 selected, so the name box reads A1 and the formula bar shows
		// its value before any tap.
		SheetDriver s = new SheetDriver("select.csv", "1,2\n3,=A1+B1\n");
		assertEquals("A1", s.nameBox());
		assertEquals("1", s.formulaBar());

		// tap(1, 1) lands at x = 40 + 72 + 36 = 148 and y = 24 + 28 + 14 = 66, the middle of B2;
		// the bar then shows the formula text, not its result.
		s.tap(1, 1);
		assertEquals("B2", s.nameBox());
		assertEquals("=A1+B1", s.formulaBar());

		// A drag from A1 to C2 selects a range: the name box shows the range while the bar keeps
		// the value of A1, where the drag began.
		s.drag(0, 0, 2, 1);
		assertEquals("A1:C2", s.nameBox());
		assertEquals("1", s.formulaBar());
		// The range ends are zero-based, so C2 gives column 2, row 1.
		EV.RANGE range = s.activity.getCellInfo().tSelectedRange;
		assertEquals(2, range.nCol2);
		assertEquals(1, range.nRow2);
		assertFalse(s.activity.IsSingleCell());
	}

	@Test
	public void valuesAndFormulasAreEnteredInTheFormulaBarInlineAndWithTheKeypad() throws Exception
	{
		// Typing needs edit mode, so edit() comes before the first tap.
		SheetDriver s = new SheetDriver("enter.csv", "1,2\n").edit();

		// formula bar: typing starts the edit of the cell, Done commits it and moves down
		s.tap(2, 0);
		EditText bar = s.activity.getFunctionEdit();
		bar.setText("=A1+B1");
		// Setting text on the bar alone is expected to start the cell edit, with no separate
		// command.
		assertTrue(s.activity.isEditing());
		bar.onEditorAction(EditorInfo.IME_ACTION_DONE);
		s.app.settle();
		assertFalse(s.activity.isEditing());
		// Done commits the edit and moves the selection one row down, from C1 to C2.
		assertEquals("C2", s.nameBox());

		// inline: a double tap edits the cell in place, the formula bar follows
		s.doubleTap(0, 0);
		EditText inline = s.activity.getInlineEdit();
		assertEquals(View.VISIBLE, inline.getVisibility());
		assertEquals("1", inline.getText().toString());
		inline.setText("10");
		// Text typed inline is expected to show in the formula bar at once.
		assertEquals("10", bar.getText().toString());
		inline.onEditorAction(EditorInfo.IME_ACTION_DONE);
		s.app.settle();
		assertEquals(View.GONE, inline.getVisibility());

		// the sheet keypad: its number keys type, its Done commits
		s.tap(1, 1);
		// The bar needs focus before the keypad button is clicked, so that the keypad types into
		// it.
		bar.requestFocus();
		s.app.settle();
		s.activity.findViewById(R.id.ibKeyPadNumber).performClick();
		s.app.settle();
		((Button) s.activity.findViewById(R.id.key4)).performClick();
		((Button) s.activity.findViewById(R.id.key2)).performClick();
		assertEquals("42", bar.getText().toString());
		s.activity.findViewById(R.id.keyDone).performClick();
		s.app.settle();

		// Each read taps its cell, checking that the three commits, by bar, inline and keypad,
		// were all stored.
		assertEquals("=A1+B1", s.cell(2, 0));
		assertEquals("10", s.cell(0, 0));
		assertEquals("42", s.cell(1, 1));
	}

	@Test
	public void aWrongFormulaKeepsTheEditAndCancelRestoresTheCell() throws Exception
	{
		SheetDriver s = new SheetDriver("cancel.csv", "5\n").edit();
		s.tap(0, 0);
		EditText bar = s.activity.getFunctionEdit();

		// The closing bracket is missing, so the commit is refused with a toast and the edit stays
		// open.
		bar.setText("=SUM(A1");
		bar.onEditorAction(EditorInfo.IME_ACTION_DONE);
		s.app.settle();
		assertEquals(s.activity.getString(R.string.dm_msg_invalid_formula), ShadowToast.getTextOfLatestToast());
		assertTrue(s.activity.isEditing());

		// Back cancels the edit and puts the stored value, 5, back into the bar.
		s.activity.onBackPressed();
		s.app.settle();
		assertFalse(s.activity.isEditing());
		assertEquals("5", bar.getText().toString());
		assertEquals("5", s.cell(0, 0));
	}

	@Test
	public void aFunctionIsInsertedFromTheFunctionScreensAndTheRecentOnesAreKept() throws Exception
	{
		SheetDriver s = new SheetDriver("function.csv", "1,4\n2,5\n").edit();
		// A3 is selected, below the two numbers of column A, so the function goes there.
		s.tap(0, 2);

		// menu > Insert function: the categories, then the functions of "All", searched by name
		s.menu(-1);
		// The category list is the top activity once the menu item is picked; clicking its row 0
		// opens the function list.
		ListActivity categories = (ListActivity) s.app.top();
		categories.getListView().performItemClick(null, 0, 0);
		s.app.settle();
		SheetInsertFunction functions = (SheetInsertFunction) s.app.top();
		((EditText) functions.findViewById(R.id.EditFunction)).setText("SUM");
		((ExpandableListView) functions.findViewById(R.id.ListFunction)).performItemClick(null, 0, 0);
		s.app.settle();
		// Picking the first match for SUM inserts the call with empty brackets and leaves the cell
		// being edited.
		assertEquals("=SUM()", s.formulaBar());

		// the cells dragged over go into the formula
		s.drag(0, 0, 0, 1);
		// While the formula is open, dragging over A1:A2 writes that range between the brackets
		// instead of moving the selection.
		assertEquals("=SUM(A1:A2)", s.formulaBar());
		s.activity.getFunctionEdit().onEditorAction(EditorInfo.IME_ACTION_DONE);
		s.app.settle();
		// After Done, A3 keeps the formula text.
		assertEquals("=SUM(A1:A2)", s.cell(0, 2));

		// the function button's popup lists the recently used functions
		s.tap(1, 0);
		// The function button shows a popup; its list item 1 opens the recently used functions in
		// a second popup, which is then read as the latest one.
		s.app.clickView(s.activity.getFunctionBtn());
		PopupWindow popup = latestPopup();
		((ListView) popup.getContentView().findViewById(R.id.sheet_function_popup_list)).performItemClick(null, 1, 1);
		s.app.settle();
		ExpandableListView recent = (ExpandableListView) latestPopup()
				.getContentView().findViewById(R.id.ListFunction);
		// SUM is the only function used in this test, so the recent list holds one group.
		assertEquals(1, recent.getExpandableListAdapter().getGroupCount());
		recent.performItemClick(null, 0, 0);
		s.app.settle();
		assertEquals("=SUM()", s.formulaBar());
		assertTrue(s.activity.isEditing());
		// Back drops this edit so that the next tap starts clean.
		s.activity.onBackPressed();

		// the popup's sum button adds up the numbers above the cell
		s.tap(1, 2);
		s.app.clickView(s.activity.getFunctionBtn());
		s.app.clickView(latestPopup().getContentView().findViewById(R.id.sheet_function_button_sum));
		// In B3 the sum button sums B1:B2, the cells above holding 4 and 5.
		assertEquals("=SUM(B1:B2)", s.formulaBar());
	}

	/**
	 * Reaches a tab through two nested view groups: the bar's first child, then its first child,
	 * whose children are the tabs; it relies on that nesting.
	 */
	private static View tab(SheetBar bar, int index)
	{
		return ((ViewGroup) ((ViewGroup) bar.getChildAt(0)).getChildAt(0)).getChildAt(index);
	}

	/** Taps the tab of the current sheet, which opens its menu, and picks the item. */
	private static void tabMenu(SheetDriver s, int index, int itemId)
	{
		s.app.clickView(tab(s.activity.getSheetBar(), index));
		s.app.clickView(latestPopup().getContentView().findViewById(itemId));
	}

	@Test
	public void sheetsAreAddedMovedBetweenRenamedAndDeleted() throws Exception
	{
		// The first sheet takes its name from the file, so tabs.csv gives tabs.
		SheetDriver s = new SheetDriver("tabs.csv", "1\n").edit();
		SheetBar bar = s.activity.getSheetBar();

		// Child 1 of the sheet bar adds a sheet, which becomes current at index 1 under the name
		// Sheet2.
		s.app.clickView(bar.getChildAt(1));
		assertArrayEquals(new String[] { "tabs", "Sheet2" }, bar.getSheetNames());
		assertEquals(1, bar.getCurrentSheet());
		// x goes into A1 of Sheet2 only; A1 of the first sheet still reads 1 below.
		s.enter(0, 0, "x");

		s.app.clickView(tab(bar, 0));
		assertEquals(0, bar.getCurrentSheet());
		assertEquals("1", s.cell(0, 0));

		// a name another sheet has is refused, a new one taken
		tabMenu(s, 0, R.id.sheet_tab_rename);
		// The rename dialog's view is the EditText itself, as the cast below relies on.
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("sheet2");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		s.app.settle();
		// sheet2 differs from Sheet2 only in case and is still refused, so the name check ignores
		// case.
		assertEquals("tabs", bar.getSheetNames()[0]);
		tabMenu(s, 0, R.id.sheet_tab_rename);
		rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("Data");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		s.app.settle();
		assertEquals("Data", bar.getSheetNames()[0]);

		s.app.clickView(tab(bar, 1));
		assertEquals("x", s.cell(0, 0));
		// Deleting the current sheet, Sheet2, after the confirm leaves only Data, whose A1 is
		// shown again.
		tabMenu(s, 1, R.id.sheet_tab_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		s.app.settle();
		assertArrayEquals(new String[] { "Data" }, bar.getSheetNames());
		assertEquals("1", s.cell(0, 0));

		// the last sheet can't be deleted
		s.app.clickView(tab(bar, 0));
		// With one sheet left, the delete item of the tab popup is disabled.
		assertFalse(latestPopup().getContentView().findViewById(R.id.sheet_tab_delete).isEnabled());
	}

	/** Taps the selection again, which brings up its popup, and picks the command of its More list. */
	private static void more(SheetDriver s, int x, int y, int command)
	{
		// Each popup lookup follows its own click, since the More list replaces the first popup as
		// the latest one.
		s.tapAt(x, y);
		s.app.clickView(latestPopup().getContentView().findViewById(5));
		s.app.clickView(latestPopup().getContentView().findViewById(command));
	}

	@Test
	public void rowsColumnsAndCellsAreInsertedAndDeleted() throws Exception
	{
		SheetDriver s = new SheetDriver("rows.csv", "1,2\n3,4\n").edit();

		// a row above row 2, from its header
		s.tapAt(20, SheetDriver.y(1));
		// The tap above, at x = 20 inside the 40-pixel row header and y(1) = 66 in row 2, selects
		// the whole row.
		assertEquals("2:2", s.nameBox());
		// After a row is inserted above row 2, A2 is empty and the 3 has moved down to A3.
		more(s, 20, SheetDriver.y(1), 75);
		assertEquals("", s.cell(0, 1));
		assertEquals("3", s.cell(0, 2));

		// column B deleted, from its header
		s.tapAt(SheetDriver.x(1), 12);
		// The tap above, at x(1) = 148 and y = 12, falls in the 24-pixel column header, so all of
		// column B is selected.
		assertEquals("B:B", s.nameBox());
		more(s, SheetDriver.x(1), 12, 78);
		// Column B held only 2 and 4, so after the delete B1 is empty.
		assertEquals("", s.cell(1, 0));

		// cell A1 inserted with the cells under it shifted down
		s.tap(0, 0);
		// Inserting a single cell asks how to shift the others; item 1 of that dialog's list is
		// chosen.
		more(s, SheetDriver.x(0), SheetDriver.y(0), 40);
		ListView ways = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.list);
		ways.performItemClick(null, 1, 1);
		s.app.settle();
		// A1 is empty, the 1 moves to A2, and the 3, in A3 since the row insert, moves to A4.
		assertEquals("", s.cell(0, 0));
		assertEquals("1", s.cell(0, 1));
		assertEquals("3", s.cell(0, 3));
	}

	/**
	 * Reads the whole file as UTF-8, the encoding SheetDriver writes it with.
	 */
	private static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void aSheetIsSavedInPlaceAndSavedAs() throws Exception
	{
		SheetDriver s = new SheetDriver("save.csv", "1,2\n").edit();
		// Enters the formula in A2.
		s.enter(0, 1, "=A1+B1");

		s.app.click(R.id.actionbar_save);
		// The in-place save writes CRLF line ends, keeps the formula text and pads row 2 to two
		// fields, leaving B2 empty.
		assertEquals("1,2\r\n=A1+B1,\r\n", read(s.file));

		// a sheet added and typed in is saved with the first
		s.enter(1, 1, "5");
		// Adds Sheet2 and types into its A1 before the Save As.
		s.app.clickView(s.activity.getSheetBar().getChildAt(1));
		s.enter(0, 0, "x");
		s.menu(3);
		assertTrue(s.app.top() instanceof SaveAsActivity);
		((EditText) s.app.top().findViewById(R.id.saveas_editname)).setText("copy");
		// Done commits the Save As screen.
		s.done();
		// Save As writes copy.xlsx next to the original, which keeps its earlier content even
		// though B2 now holds 5.
		File copy = new File(s.file.getParentFile(), "copy.xlsx");
		assertEquals("1,2\r\n=A1+B1,\r\n", read(s.file));
		// The editor's title switches to the copy.
		assertEquals("copy.xlsx", ((TextView) s.activity.findViewById(R.id.title)).getText().toString());

		// the copy opens again with both sheets
		s.app.back();
		// The copy's bytes are written back under the same name in the same folder and opened as a
		// second editor.
		SheetDriver c = new SheetDriver("copy.xlsx", read(copy));
		// The first sheet keeps the name save, taken from save.csv.
		assertArrayEquals(new String[] { "save", "Sheet2" }, c.activity.getSheetBar().getSheetNames());
		assertEquals("5", c.cell(1, 1));
		c.app.clickView(tab(c.activity.getSheetBar(), 1));
		assertEquals("x", c.cell(0, 0));
	}
}
