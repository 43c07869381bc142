/*
 * Drives the word editor's property panel through its font, paragraph and style tabs. After each
 * press, the test checks that the engine reports the new formatting. It then goes back to each tab
 * to check that the panel's buttons show that formatting again. One EditorDriver carries the whole
 * flow, so each step relies on the panel and tab left open by the step before it.
 */
package com.privenex.polarisoffice5.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privenex.polarisoffice5.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Text formatting from the word editor's panel: font, paragraph and style. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextFormatTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fontParagraphAndStyleChoicesReachTheTextAndShowInThePanel() throws Exception
	{
		EditorDriver d = new EditorDriver(tmp.getRoot());
		// The property button has to open the panel before any tab switch or press can work. The
		// panel type must be plain word text here, not a shape or table panel.
		d.bar(R.id.actionbar_property);
		assertTrue(d.panel.isShown());
		assertEquals(EditPanelMain.EDIT_PANEL_TYPE_WORDTEXT, d.panel.getPanelType());
		d.draw();									// the font tab with its colour swatches

		d.press(R.id.fontSizeEffect_1, 1);			// bold
		// Masking with 0x400 tests only that one attribute bit, so other attributes already set on
		// the text do not affect the result.
		assertEquals(0x400, EditorDriver.engine().IGetFontAttInfo_Editor().nFontAtt & 0x400);

		d.tab(1);
		d.press(R.id.para_align, 2);				// centre
		d.press(R.id.para_bullet, 3);
		// Button numbers and engine values do not match: the second align button reads back as
		// nHAlign 1.
		assertEquals(1, EditorDriver.engine().IGetParaAttInfo_Editor().nHAlign);
		assertEquals(3, EditorDriver.engine().IGetBulletType_Editor().nBulletType);

		d.tab(2);
		d.press(R.id.text_style_list, 4);
		assertEquals(4, EditorDriver.engine().IGetFontStyle());

		// each tab reads the text's formatting again when it comes back
		d.tab(0);
		assertTrue(selected(d, R.id.fontSizeEffect_1, 1));
		d.tab(1);
		assertTrue(selected(d, R.id.para_align, 2));
		assertTrue(selected(d, R.id.para_bullet, 3));
		d.tab(2);
		assertTrue(selected(d, R.id.text_style_list, 4));
	}

	/**
	 * n counts buttons the same way press does, so one number both presses a button and later
	 * checks that it is selected.
	 */
	private static boolean selected(EditorDriver d, int rowId, int n)
	{
		return EditorDriver.button(d.editor.findViewById(rowId), n).isSelected();
	}
}
