/*
 * Checks the sheet's screens end to end: sort, auto filter, number and cell formats, conditional
 * formats and sheet renaming. Each test opens a .csv through SheetDriver in edit mode and reaches
 * a screen through the more menu or the property panel. It sets choices, commits them with done(),
 * and reads the results back from the cells, the name box, the engine's format info or the painted
 * bitmap. One test builds the conditional format screen on its own to check that its result
 * survives the activity being recreated.
 */
package com.privenex.polarisoffice5.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.CommonNumberInputActivity;
import com.privenex.polarisoffice5.panel.EditPanelMain;
import com.privenex.polarisoffice5.panel.kit.PanelButtonImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The sheet screens: sort, auto filter, number formats, conditional formats, sheet names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetScreensTest
{
	@Test
	public void sortOrdersTheRowsByTheKeyColumnPicked() throws Exception
	{
		SheetDriver s = new SheetDriver("sort.csv", "1,c\n2,a\n3,b\n").edit();
		// Selects A1 so the sort works on the data around it.
		s.tap(0, 0);

		s.menu(37);
		SheetSort sort = (SheetSort) s.app.top();
		s.app.click(R.id.btn_sort_key1);
		((ListView) sort.findViewById(R.id.sheetSortList)).performItemClick(null, 2, 2);
		s.done();

		// Sorted by column B ascending (a, b, c), the rows come out as 2, 3 and 1 in column A.
		assertEquals("2", s.cell(0, 0));
		assertEquals("a", s.cell(1, 0));
		assertEquals("1", s.cell(0, 2));
	}

	@Test
	public void theOrderPickedStaysShownAfterTheKeyIsPicked() throws Exception
	{
		SheetDriver s = new SheetDriver("order.csv", "1,c,x\n2,a,y\n3,b,z\n").edit();
		s.tap(0, 0);

		s.menu(37);
		SheetSort sort = (SheetSort) s.app.top();
		// button_02 of the order picker is chosen before the key; the assert below checks that
		// picking the key leaves it chosen.
		s.app.clickView(sort.findViewById(R.id.btn_sort_by1).findViewById(R.id.button_02));
		s.app.click(R.id.btn_sort_key1);
		((ListView) sort.findViewById(R.id.sheetSortList)).performItemClick(null, 2, 2);
		// Selection 1 is the second button, the one clicked above.
		assertEquals(1, ((PanelButtonImage) sort.findViewById(R.id.btn_sort_by1)).getSelection());
		s.done();

		// Column B descending (c, b, a) gives 1, 3 and 2 in column A.
		assertEquals("1", s.cell(0, 0));
		assertEquals("3", s.cell(0, 1));
		assertEquals("2", s.cell(0, 2));
	}

	@Test
	public void autoFilterKeepsTheRowsOfTheValuePickedInThePopupAndTheFilterScreen() throws Exception
	{
		SheetDriver s = new SheetDriver("filter.csv", "Name,Qty\nx,1\ny,2\nx,3\n").edit();
		// Selects A1, on the header row, before the menu item turns the auto filter on.
		s.tap(0, 0);
		s.menu(38);

		// the filter button of column A: its popup lists All, x, y
		s.tapAt(SheetDriver.x(0) + 26, SheetDriver.y(0));
		// The tap above, at x(0) + 26 = 102, is near the right edge of A1, which spans x 40 to
		// 112; the filter button of column A is expected there.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.sheet_autofilter_popup_list);
		assertEquals(3, list.getAdapter().getCount());
		// Row 1 of the list is x; its view is built from the adapter and its container is clicked,
		// as a user's tap would.
		list.getAdapter().getView(1, null, list).findViewById(R.id.sheet_autofiler_list_container).performClick();
		s.app.settle();
		// the row of y is left out: the third row shown is row 4
		s.tap(0, 2);
		// Row 3, holding y, is hidden, so tap(0, 2) lands on row 4, the second x.
		assertEquals("A4", s.nameBox());
		assertEquals("x", s.formulaBar());

		// the filter screen shows every row again with All
		s.menu(38);
		// This time the filter screen is the top activity and uses the popup's list id; checking
		// row 0, All, clears the filter.
		ListView all = (ListView) s.app.top().findViewById(R.id.sheet_autofilter_popup_list);
		all.setItemChecked(0, true);
		s.done();
		s.tap(0, 2);
		// With every row shown again, the third row is row 3, holding y.
		assertEquals("A3", s.nameBox());
		assertEquals("y", s.formulaBar());
	}

	@Test
	public void aSortInTheFilterPopupWorksWhenNoValueOfTheListIsChecked() throws Exception
	{
		SheetDriver s = new SheetDriver("nocheck.csv", "Name\nx\ny\n").edit();
		s.tap(0, 0);
		s.menu(38);
		s.tapAt(SheetDriver.x(0) + 26, SheetDriver.y(0));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.sheet_autofilter_popup_list);
		// Filters to x, so one data row stays shown.
		list.getAdapter().getView(1, null, list).findViewById(R.id.sheet_autofiler_list_container).performClick();
		s.app.settle();
		// the only x becomes w: the kept value is in the list no more, so no entry is checked
		s.enter(0, 1, "w");

		s.tapAt(SheetDriver.x(0) + 26, SheetDriver.y(0));
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup still opens even though none of its entries is checked.
		assertTrue(popup.isShowing());
		s.app.clickView(popup.getContentView().findViewById(R.id.btn_filter_sortby).findViewById(R.id.button_02));
		// Picking button_02 of the sort control is expected to close the popup.
		assertTrue(!popup.isShowing());
	}

	@Test
	public void numberFormatsAreSetOnTheirScreens() throws Exception
	{
		SheetDriver s = new SheetDriver("numbers.csv", "1234.5\n").edit();
		// The property button opens the panel, and head item 3 shows the number format list.
		s.tap(0, 0);
		s.app.click(R.id.actionbar_property);
		s.app.click(R.id.panel_head_item3);
		ListView formats = (ListView) s.activity.findViewById(R.id.panelNumberList);

		// number: the thousands separator, negative numbers in brackets
		formats.performItemClick(null, 1, 1);
		s.app.settle();
		((CheckBox) s.app.top().findViewById(R.id.check_seperator)).setChecked(true);
		// button_03 sets the negative format, which the engine is expected to store as 2.
		s.app.click(R.id.button_03);
		s.done();
		// The engine's format info for the selected cell is read back after done() commits.
		EV.SHEET_FORMAT_INFO info = EvInterface.getInterface().IGetFormatInfo();
		// wFormat holds the list position picked: 1 here, then 2 and 4 below.
		assertEquals(1, info.wFormat);
		assertEquals(1, info.bSeparate);
		assertEquals(2, info.wNegative);

		// currency: the dollar
		formats.performItemClick(null, 2, 2);
		s.app.settle();
		// The currency list's button_02 is expected to store 1, and the date screen's button_09
		// below stores 8: one less than the button number each time.
		s.app.clickView(s.app.top().findViewById(R.id.sheetNumberSymbolList).findViewById(R.id.button_02));
		s.done();
		info = EvInterface.getInterface().IGetFormatInfo();
		assertEquals(2, info.wFormat);
		assertEquals(1, info.wCurrency);

		// date: the last of the date formats
		formats.performItemClick(null, 4, 4);
		s.app.settle();
		s.app.click(R.id.button_09);
		s.done();
		info = EvInterface.getInterface().IGetFormatInfo();
		assertEquals(4, info.wFormat);
		assertEquals(8, info.wDate);
	}

	@Test
	public void thePropertyButtonShowsTheCellPanelWhichAlignsAndWrapsTheCell() throws Exception
	{
		SheetDriver s = new SheetDriver("align.csv", "a long text\n").edit();
		s.tap(0, 0);
		s.app.click(R.id.actionbar_property);
		// The panel has to come up as the cell panel.
		assertEquals(EditPanelMain.EDIT_PANEL_TYPE_CELL, s.activity.getMainActionBar().getPanelMain().getPanelType());

		// the alignment tab: centred, at the top, wrapped
		s.app.click(R.id.panel_head_item2);
		// Clicks button_02 of the horizontal control, button_01 of the vertical control and then
		// the wrap switch; the values checked below are read right after these clicks, with no
		// done().
		s.app.clickView(s.activity.findViewById(R.id.btn_horizontal_align).findViewById(R.id.button_02));
		s.app.clickView(s.activity.findViewById(R.id.btn_vertical_align).findViewById(R.id.button_01));
		s.app.click(R.id.slide_btn_wrap_text);
		EV.SHEET_FORMAT_INFO info = EvInterface.getInterface().IGetFormatInfo();
		assertEquals(266, info.wHorizontalAlignment);
		assertEquals(269, info.wVerticalAlignment);
		assertTrue(info.bWrap);
	}

	@Test
	public void conditionalFormatMarksTheCellsGreaterThanTheValueGiven() throws Exception
	{
		SheetDriver s = new SheetDriver("rules.csv", "1\n5\n9\n").edit();
		// Selects A1:A3, which hold 1, 5 and 9.
		s.drag(0, 0, 0, 2);

		s.menu(100);
		GridView highlight = (GridView) s.app.top().findViewById(R.id.grid_conditional_cell_highlight);
		// The first highlight rule opens a value entry, where 4 is typed as the threshold.
		s.app.clickView(highlight.getAdapter().getView(0, null, highlight).findViewById(R.id.ib_conditional_icon));
		((EditText) s.app.top().findViewById(R.id.edit_num)).setText("4");
		s.done();

		// Moves the selection to D6, away from A1:A3, so that the sampled pixels show the cells'
		// fill.
		s.tap(3, 5);
		Bitmap grid = s.view.getPrivateBitmap();
		// x(0) - 30 = 46 is inside column A; y(0) - 10 = 28, y(1) - 10 = 56 and y(2) - 10 = 84
		// fall in rows 1, 2 and 3, whose cells span 24 to 52, 52 to 80 and 80 to 108.
		int plain = grid.getPixel(SheetDriver.x(0) - 30, SheetDriver.y(0) - 10);
		int marked = grid.getPixel(SheetDriver.x(0) - 30, SheetDriver.y(1) - 10);
		// 1 is not above 4, so A1 stays white, while 5 and 9 share one fill that is mostly red
		// with little green.
		assertEquals(Color.WHITE, plain);
		assertEquals(marked, grid.getPixel(SheetDriver.x(0) - 30, SheetDriver.y(2) - 10));
		assertTrue(Color.red(marked) > 0xF0 && Color.green(marked) < 0xD8);
	}

	@Test
	public void theValueOfARuleIsReturnedWhenTheScreenWasRebuiltWhileItWasTyped() throws Exception
	{
		// The screen is built on its own, with no sheet behind it.
		ActivityController<SheetCFActivity> screen = Robolectric.buildActivity(SheetCFActivity.class).setup();
		GridView highlight = (GridView) screen.get().findViewById(R.id.grid_conditional_cell_highlight);
		highlight.getAdapter().getView(0, null, highlight).findViewById(R.id.ib_conditional_icon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking the rule's icon starts the number input screen for a result.
		assertEquals(CommonNumberInputActivity.class.getName(),
				shadowOf(screen.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// the screen is rebuilt (the device turned) while the value is typed
		screen.recreate();
		Intent typed = new Intent().putExtra("key_value", 4);
		// The value arrives only after recreate, at the new activity instance; the result must
		// still carry the highlight type chosen before it.
		shadowOf(screen.get()).callOnActivityResult(0, Activity.RESULT_OK, typed);
		Intent result = shadowOf(screen.get()).getResultIntent();
		assertEquals(SheetCFActivity.TYPE_CELL_HIGHLIGHT, result.getIntExtra("key_type", -1));
		assertEquals(4, result.getIntExtra("key_value", -1));
	}

	@Test
	public void aSheetNameLosesTheCharactersSheetNamesCannotHold() throws Exception
	{
		SheetDriver s = new SheetDriver("names.csv", "1\n").edit();

		// Opens the rename dialog directly from the sheet bar.
		AlertDialog dialog = s.activity.getSheetBar().showRenameDialog();
		EditText name = (EditText) shadowOf(dialog).getView();
		name.setText("Q1/Q2: [Sales]");
		// The slash, colon and square brackets are dropped as they are typed, and a toast explains
		// why.
		assertEquals("Q1Q2 Sales", name.getText().toString());
		assertEquals(s.activity.getString(R.string.sheetname_error_msg), ShadowToast.getTextOfLatestToast());
		name.setText("A name that is longer than thirty-one characters");
		// Longer text is cut to 31 characters.
		assertEquals(31, name.getText().length());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		s.app.settle();
		// The 31 characters kept end in thir, so adding t gives this 32-character string.
		assertEquals("A name that is longer than thirt", s.activity.getSheetBar().getSheetNames()[0] + "t");
	}
}
