package com.privenex.polarisoffice5.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.RotateObjActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Shapes from the word editor: insert a text box, a shape and a symbol; fill, wrap and rotate the shape. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void insertedShapeTakesFillAndRotationAndSymbolGoesToTheText() throws Exception
	{
		EditorDriver d = new EditorDriver(tmp.getRoot());

		// a text box is a shape: it is selected, and the property button shows the shape's panel
		d.insert(116);
		// A text box reports the same object type as the shape inserted below.
		assertEquals(6, d.editor.getScreenView().GetObjCtrlType());
		d.bar(R.id.actionbar_property);
		assertEquals(EditPanelMain.EDIT_PANEL_TYPE_SHAPE, d.panel.getPanelType());

		d.insert(17);
		AdapterView<?> shapes = (AdapterView<?>) d.editor.findViewById(R.id.grid_shape_rectangle);
		// The first entry of the rectangle grid.
		shapes.performItemClick(null, 0, 0);
		EditorDriver.idle();
		assertEquals(6, d.editor.getScreenView().GetObjCtrlType());

		// the property button shows the shape's panel on its format tab: the fill colour
		d.bar(R.id.actionbar_property);
		assertEquals(EditPanelMain.EDIT_PANEL_TYPE_SHAPE, d.panel.getPanelType());
		d.draw();
		// Entry 3 of the default colour list is the colour behind CommonColorRadioButton3.
		int color = d.editor.getResources().getIntArray(R.array.edit_panel_color_list_default)[3];
		fillColor(d, R.id.CommonColorRadioButton3).performClick();
		EditorDriver.idle();
		assertEquals(1, EditorDriver.engine().IGetShapeFillInfo().nFillSelector);
		assertEquals(color, EditorDriver.engine().IGetShapeFillInfo().nSolidColor);
		// Leaving the tab and coming back makes the panel read the fill and wrapping from the
		// engine again.
		d.tab(3);
		d.tab(2);
		assertTrue(fillColor(d, R.id.CommonColorRadioButton3).isChecked());

		// the second text wrapping (square) is taken and shows again on the format tab
		d.press(R.id.arrange_textwrapping, 2);
		assertEquals(3, EditorDriver.engine().IGetTextWrapType());
		d.tab(3);
		d.tab(2);
		assertTrue(EditorDriver.button(d.panel.mPanelBody.findViewById(R.id.arrange_textwrapping), 2).isSelected());

		// rotate from the more window, typed in the rotate screen
		d.editor.ActivityMsgProc(37, 0, 0, 0, 0, null);
		RotateObjActivity rotate = d.started(RotateObjActivity.class);
		((EditText) rotate.findViewById(R.id.edit_degree)).setText("45");
		rotate.actionTitleBarButtonClick();
		d.back(rotate);
		assertEquals(45, EditorDriver.engine().IGetShapeSizeInfo().nRotation);

		// a symbol goes in at the caret and stays among the recent ones
		d.insert(89);
		AdapterView<?> symbols = (AdapterView<?>) d.editor.findViewById(R.id.grid_symbol_list_portrait1);
		symbols.performItemClick(null, 0, 0);
		EditorDriver.idle();
		// The one character before the caret is the symbol just inserted.
		String symbol = EditorDriver.engine().IGetCaretBeforeString(1);
		assertEquals(1, symbol.length());
		// The symbol lies outside ASCII.
		assertTrue(symbol.charAt(0) > 127);
	}

	private static RadioButton fillColor(EditorDriver d, int id)
	{
		return (RadioButton) d.panel.mPanelBody.findViewById(R.id.FillColorSelection).findViewById(id);
	}
}
