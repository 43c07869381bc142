/*
 * Exercises three of the word editor's input screens end to end. A hyperlink typed at the caret is
 * inserted, and asking again must open the link screen in modify mode with its URL and text. A
 * colour mixed from red, green and blue in the picker must reach the font colour and the first
 * recent-colour slot, and a size typed on the size wheel's pad must reach the font size. Deleting
 * a link must leave its text, and the decimal number screen is driven alone under a comma-decimal
 * locale.
 */
package com.privenex.polarisoffice5.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.ColorPickerActivity;
import com.privenex.polarisoffice5.common.CommonNumberInputActivity;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice5.common.InsertHyperlinkActivity;
import com.privenex.polarisoffice5.common.WheelButton;

import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The word editor's input screens: a hyperlink, a colour from the colour picker for the text, a
 * font size typed on the wheel's number pad.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class InputScreensTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void hyperlinkColourAndFontSizeReachTheTextAndShowAgain() throws Exception
	{
		EditorDriver d = new EditorDriver(tmp.getRoot());

		// a link inserted at the caret; asking again edits that link
		d.editor.OnInsertHyperlinkActivity("edit");
		InsertHyperlinkActivity link = d.started(InsertHyperlinkActivity.class);
		((EditText) link.findViewById(R.id.insert_hyperlink_layer01_edittext)).setText("our site");
		((EditText) link.findViewById(R.id.insert_hyperlink_layer02_edittext)).setText("http://example.com");
		link.actionTitleBarButtonClick();
		d.back(link);
		d.editor.OnInsertHyperlinkActivity("edit");
		// The second request is read from the editor's record of started screens, not built, so
		// its extras can be checked as they were sent.
		Intent again = shadowOf(d.editor).getNextStartedActivityForResult().intent;
		// Because a link now sits at the caret, the request is to modify, carrying that link's URL
		// and text.
		assertEquals(InsertHyperlinkActivity.HYPER_TYPE_MODIFY_TEXT, again.getIntExtra("hyper_type", -1));
		assertEquals("http://example.com", again.getStringExtra("hyper_url"));
		assertEquals("our site", again.getStringExtra("hyper_text"));

		// the text colour mixed in the colour picker becomes the first recent colour
		d.show(EditPanelMain.EDIT_PANEL_TYPE_WORDTEXT, 0);
		d.editor.findViewById(R.id.fontColorSelection).findViewById(R.id.button_color_picker).performClick();
		ColorPickerActivity picker = d.started(ColorPickerActivity.class);
		((EditText) picker.findViewById(R.id.colorpicker_red_inputfield)).setText("18");
		((EditText) picker.findViewById(R.id.colorpicker_green_inputfield)).setText("52");
		((EditText) picker.findViewById(R.id.colorpicker_blue_inputfield)).setText("86");
		picker.actionTitleBarButtonClick();
		d.back(picker);
		// 18, 52 and 86 are 0x12, 0x34 and 0x56, with full alpha on top: 0xFF123456.
		assertEquals(0xFF123456, EditorDriver.engine().IGetFontAttInfo_Editor().nFColor);

		// the size typed on the number pad of the size wheel
		WheelButton size = (WheelButton) d.editor.findViewById(R.id.fontSizeSpin);
		// Selecting the wheel's item brings up the number pad, which type then reaches through the
		// shared mPopup field.
		size.onItemSelect(0);
		ImageTest.type(CommonNumberInputPopupWindow.mPopup, R.id.key1, R.id.key8);
		assertEquals(18, EditorDriver.engine().IGetFontAttInfo_Editor().nFSize);

		d.tab(1);
		// The tab is left and shown again, so the recent colour and the size wheel are checked as
		// the panel shows them anew.
		d.tab(0);
		RadioButton recent = (RadioButton) d.editor.findViewById(R.id.fontColorSelection).findViewById(R.id.recent_color_0);
		assertTrue(recent.isChecked());
		assertEquals(18, ((WheelButton) d.editor.findViewById(R.id.fontSizeSpin)).getIntData());
	}

	@Test
	public void deletingTheLinkLeavesPlainText() throws Exception
	{
		EditorDriver d = new EditorDriver(tmp.getRoot());
		d.editor.OnInsertHyperlinkActivity("edit");
		InsertHyperlinkActivity link = d.started(InsertHyperlinkActivity.class);
		((EditText) link.findViewById(R.id.insert_hyperlink_layer01_edittext)).setText("our site");
		((EditText) link.findViewById(R.id.insert_hyperlink_layer02_edittext)).setText("http://example.com");
		link.actionTitleBarButtonClick();
		d.back(link);

		d.editor.OnInsertHyperlinkActivity("edit");
		link = d.started(InsertHyperlinkActivity.class);
		link.findViewById(R.id.insert_hyperlink_del).performClick();
		d.back(link);

		assertNull(EditorDriver.engine().IGetHyperLinkInfo_Editor());
		// The eight characters before the caret are exactly "our site", the link's former text.
		assertEquals("our site", EditorDriver.engine().IGetCaretBeforeString(8));
	}

	@Test
	public void decimalNumberScreenKeepsItsFractionAndReturnsTheValue() throws Exception
	{
		// a device whose language writes decimals with a comma
		Locale before = Locale.getDefault();
		// The default locale is swapped for one that writes decimals with a comma and is put back
		// in finally, so later tests run in the locale they started with.
		Locale.setDefault(Locale.GERMANY);
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonNumberInputActivity.class)
					.putExtra("key_wheel_type", 2).putExtra("key_data_type", 1)
					.putExtra("key_min", 0).putExtra("key_max", 55).putExtra("key_value", 5);
			CommonNumberInputActivity screen = Robolectric.buildActivity(CommonNumberInputActivity.class, intent).setup().get();
			EditText number = (EditText) screen.findViewById(R.id.edit_num);
			// A value of 5 is shown as 0.5, written with a dot even under this locale.
			assertEquals("0.5", number.getText().toString());
			screen.findViewById(R.id.key5).performClick();
			assertEquals("0.55", number.getText().toString());
			screen.findViewById(R.id.button_del).performClick();
			// Two deletes take 0.55 back to "0.", so the 8 lands right after the dot.
			screen.findViewById(R.id.button_del).performClick();
			screen.findViewById(R.id.key8).performClick();
			assertEquals("0.8", number.getText().toString());
			screen.actionTitleBarButtonClick();
			assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
			// 0.8 comes back as 8, on the same scale that showed 5 as 0.5.
			assertEquals(8, shadowOf(screen).getResultIntent().getIntExtra("key_value", 0));
		} finally {
			Locale.setDefault(before);
		}
	}
}
