package com.privenex.polarisoffice5.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.ExternalCallManager;
import com.privenex.polarisoffice5.common.InsertTableActivity;
import com.privenex.polarisoffice5.common.PopupMenuWindow;
import com.privenex.polarisoffice5.common.SplitCellActivity;
import com.privenex.polarisoffice5.word.WordScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Tables in the word editor: insert one of a size and style, restyle it, split a cell. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void tableOfTheSizeDrawnTakesItsStyleAndSplitsACell() throws Exception
	{
		EditorDriver d = new EditorDriver(tmp.getRoot());

		// three rows by four columns drawn on the preview grid (4 x 6 cells), the third style
		d.insert(18);
		InsertTableActivity insert = d.started(InsertTableActivity.class);
		View grid = insert.findViewById(R.id.InsertTable_Word_DrawView);
		// Down and up in the middle of column 4 of 4 and row 3 of 6 draw a table of 3 rows by 4
		// columns.
		touch(grid, MotionEvent.ACTION_DOWN, grid.getWidth() * 3.5f / 4, grid.getHeight() * 2.5f / 6);
		touch(grid, MotionEvent.ACTION_UP, grid.getWidth() * 3.5f / 4, grid.getHeight() * 2.5f / 6);
		// Each press moves on one style, so two presses go from the first style to the third.
		insert.findViewById(R.id.insert_table_change_style).performClick();
		insert.findViewById(R.id.insert_table_change_style).performClick();
		insert.actionTitleBarButtonClick();
		d.back(insert);
		assertEquals(3, EditorDriver.format().tableRows());
		assertEquals(4, EditorDriver.format().tableCols());
		// its rows are in the body at the caret, the caret in its first cell
		assertEquals("", EditorDriver.engine().IGetCaretBeforeString(100));
		// Three rows, each with three '|' between its four cells, come before the existing text.
		assertEquals("|||\n|||\n|||\nDear reader", EditorDriver.engine().IGetCaretAfterString(100));
		assertEquals(0x20, EditorDriver.engine().IGetBWPCellStatusInfo() & 0x20);

		// the cell marked (the popover's more window, Select cell), the table's style panel shows
		// the table; another style and the first column are chosen
		d.word.tap(27, WordScreen.LINE1);
		d.word.popupButton(d.word.popover(), PopupMenuWindow.POPUP_CMDID_MORE);
		d.word.popupButton(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), 86);
		d.show(EditPanelMain.EDIT_PANEL_TYPE_TABLE_CELL_MARK, 3);
		// The style chosen when the table was inserted shows as selected.
		assertTrue(d.editor.findViewById(R.id.style3).isSelected());
		d.editor.findViewById(R.id.style7).performClick();
		d.editor.findViewById(R.id.table_style_first_column).performClick();
		assertEquals(7, EditorDriver.engine().IGetTableStyleInfo().nStyleID);
		// Checking the first column leaves three option bits set: 1, 2 and 4.
		assertEquals(1 | 2 | 4, EditorDriver.engine().IGetTableStyleInfo().nStyleOption);
		d.tab(0);
		d.tab(3);
		assertTrue(d.editor.findViewById(R.id.style7).isSelected());
		assertTrue(((CheckBox) d.editor.findViewById(R.id.table_style_first_column)).isChecked());

		// the cell at the caret split into two rows by three columns
		ExternalCallManager.SplitCell(d.editor);
		SplitCellActivity split = d.started(SplitCellActivity.class);
		((EditText) split.findViewById(R.id.split_cell_rows_edittext)).setText("2");
		((EditText) split.findViewById(R.id.split_cell_columns_edittext)).setText("3");
		split.actionTitleBarButtonClick();
		d.back(split);
		// Splitting one cell into 2 rows by 3 columns adds 1 row and 2 columns: 3 rows become 4
		// and 4 columns become 6.
		assertEquals(4, EditorDriver.format().tableRows());
		assertEquals(6, EditorDriver.format().tableCols());
	}

	private static void touch(View view, int action, float x, float y)
	{
		long t = SystemClock.uptimeMillis();
		// Down and up share one time value; the event is recycled once it has been dispatched.
		MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
