package com.privenex.polarisoffice5.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Button;
import android.widget.EditText;
import android.view.inputmethod.EditorInfo;

import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The sheet editor's jobs on the grid, each from a .csv handed to the program.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetEditorTest
{
	private static PopupWindow latestPopup()
	{
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void nameBoxAndFormulaBarFollowTheSelectedCellAndRange() throws Exception
	{
		SheetDriver s = new SheetDriver("select.csv", "1,2\n3,=A1+B1\n");
		assertEquals("A1", s.nameBox());
		assertEquals("1", s.formulaBar());

		s.tap(1, 1);
		assertEquals("B2", s.nameBox());
		assertEquals("=A1+B1", s.formulaBar());

		s.drag(0, 0, 2, 1);
		assertEquals("A1:C2", s.nameBox());
		assertEquals("1", s.formulaBar());
		EV.RANGE range = s.activity.getCellInfo().tSelectedRange;
		assertEquals(2, range.nCol2);
		assertEquals(1, range.nRow2);
		assertFalse(s.activity.IsSingleCell());
	}

	@Test
	public void valuesAndFormulasAreEnteredInTheFormulaBarInlineAndWithTheKeypad() throws Exception
	{
		SheetDriver s = new SheetDriver("enter.csv", "1,2\n").edit();

		// formula bar: typing starts the edit of the cell, Done commits it and moves down
		s.tap(2, 0);
		EditText bar = s.activity.getFunctionEdit();
		bar.setText("=A1+B1");
		assertTrue(s.activity.isEditing());
		bar.onEditorAction(EditorInfo.IME_ACTION_DONE);
		s.app.settle();
		assertFalse(s.activity.isEditing());
		assertEquals("C2", s.nameBox());

		// inline: a double tap edits the cell in place, the formula bar follows
		s.doubleTap(0, 0);
		EditText inline = s.activity.getInlineEdit();
		assertEquals(View.VISIBLE, inline.getVisibility());
		assertEquals("1", inline.getText().toString());
		inline.setText("10");
		assertEquals("10", bar.getText().toString());
		inline.onEditorAction(EditorInfo.IME_ACTION_DONE);
		s.app.settle();
		assertEquals(View.GONE, inline.getVisibility());

		// the sheet keypad: its number keys type, its Done commits
		s.tap(1, 1);
		bar.requestFocus();
		s.app.settle();
		s.activity.findViewById(R.id.ibKeyPadNumber).performClick();
		s.app.settle();
		((Button) s.activity.findViewById(R.id.key4)).performClick();
		((Button) s.activity.findViewById(R.id.key2)).performClick();
		assertEquals("42", bar.getText().toString());
		s.activity.findViewById(R.id.keyDone).performClick();
		s.app.settle();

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

		bar.setText("=SUM(A1");
		bar.onEditorAction(EditorInfo.IME_ACTION_DONE);
		s.app.settle();
		assertEquals(s.activity.getString(R.string.dm_msg_invalid_formula), ShadowToast.getTextOfLatestToast());
		assertTrue(s.activity.isEditing());

		s.activity.onBackPressed();
		s.app.settle();
		assertFalse(s.activity.isEditing());
		assertEquals("5", bar.getText().toString());
		assertEquals("5", s.cell(0, 0));
	}

	@Test
	public void aFunctionIsInsertedFromTheFunctionScreensAndTheRecentOnesAreKept() throws Exception
	{
		SheetDriver s = new SheetDriver("function.csv", "1\n2\n").edit();
		s.tap(0, 2);

		// menu > Insert function: the categories, then the functions of "All", searched by name
		s.menu(-1);
		ListActivity categories = (ListActivity) s.app.top();
		categories.getListView().performItemClick(null, 0, 0);
		s.app.settle();
		SheetInsertFunction functions = (SheetInsertFunction) s.app.top();
		((EditText) functions.findViewById(R.id.EditFunction)).setText("SUM");
		((ExpandableListView) functions.findViewById(R.id.ListFunction)).performItemClick(null, 0, 0);
		s.app.settle();
		assertEquals("=SUM()", s.formulaBar());

		// the cells dragged over go into the formula
		s.drag(0, 0, 0, 1);
		assertEquals("=SUM(A1:A2)", s.formulaBar());
		s.activity.getFunctionEdit().onEditorAction(EditorInfo.IME_ACTION_DONE);
		s.app.settle();
		assertEquals("=SUM(A1:A2)", s.cell(0, 2));

		// the function button's popup lists the recently used functions
		s.tap(1, 0);
		s.app.clickView(s.activity.getFunctionBtn());
		PopupWindow popup = latestPopup();
		((ListView) popup.getContentView().findViewById(R.id.sheet_function_popup_list)).performItemClick(null, 1, 1);
		s.app.settle();
		ExpandableListView recent = (ExpandableListView) latestPopup()
				.getContentView().findViewById(R.id.ListFunction);
		assertEquals(1, recent.getExpandableListAdapter().getGroupCount());
		recent.performItemClick(null, 0, 0);
		s.app.settle();
		assertEquals("=SUM()", s.formulaBar());
		assertTrue(s.activity.isEditing());
	}
}
