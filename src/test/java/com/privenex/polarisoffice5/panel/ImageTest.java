/*
 * Drives picture insertion in the word editor by hand. The insert screen is opened for a result,
 * its gallery entry starts a chooser, and a saved PNG is handed back as the gallery's answer. The
 * size screen is then built from the very request the insert screen makes, and its result is
 * passed back. The inserted picture's width, and its brightness typed on the image panel's wheel
 * pad, are read from the engine. A second test drives the size screen alone with an oversized
 * width, and the type helper is shared with the other editor tests.
 */
package com.privenex.polarisoffice5.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice5.common.InsertImageActivity;
import com.privenex.polarisoffice5.common.ResizeImageActivity;
import com.privenex.polarisoffice5.common.WheelButton;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Images in the word editor: insert one from the gallery at a chosen size, then correct it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ImageTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void galleryPictureIsInsertedAtTheSizeChosenAndTakesTheBrightness() throws Exception
	{
		EditorDriver d = new EditorDriver(tmp.getRoot());
		File picture = tmp.newFile("photo.png");
		FileOutputStream out = new FileOutputStream(picture);
		// A 400 by 300 pixel picture, so the size screen has a width to offer.
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		d.editor.startActivityForResult(new Intent(d.editor, InsertImageActivity.class), 4);
		InsertImageActivity insert = d.started(InsertImageActivity.class);
		insert.getListView().performItemClick(null, InsertImageActivity.IMAGE_INSERT_GALLERY, 0);
		Intent gallery = shadowOf(insert).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
		// Answers the chooser as the gallery would, with the file's URI as the result's data.
		shadowOf(insert).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		// the size screen offers the picture's size in millimetres (at 200 dpi); about half is chosen
		Intent size = shadowOf(insert).getNextStartedActivityForResult().intent;
		// The size request is only recorded, not launched, so the screen is built from that intent
		// and set up here.
		ResizeImageActivity resize = Robolectric.buildActivity(ResizeImageActivity.class, size).setup().get();
		assertEquals("49", ((EditText) resize.findViewById(R.id.resize_width_edittext)).getText().toString());
		((EditText) resize.findViewById(R.id.resize_width_edittext)).setText("25");
		resize.actionTitleBarButtonClick();
		// Feeds the size screen's own result code and data back to the insert screen under the
		// request it made.
		shadowOf(insert).receiveResult(size, shadowOf(resize).getResultCode(), shadowOf(resize).getResultIntent());
		EditorDriver.idle();

		assertTrue(insert.isFinishing());
		assertEquals(5, d.editor.getScreenView().GetObjCtrlType());
		// 25 mm is 25 / 25.4 ≈ 0.984 inches, times 200 dots ≈ 196.9, read back as 196.
		assertEquals(196, EditorDriver.engine().IGetShapeSizeInfo().nWidth);	// 25 mm at 200 dpi

		// brightness typed on the wheel's number pad
		d.show(EditPanelMain.EDIT_PANEL_TYPE_IMAGE, 0);
		WheelButton bright = (WheelButton) d.editor.findViewById(R.id.imageFormatAdjust01);
		bright.onItemSelect(0);
		type(CommonNumberInputPopupWindow.mPopup, R.id.key3, R.id.key0);
		assertEquals(30f, EditorDriver.engine().IGetShapePictureCorrectionInfo().nBrightness, 0);
		d.tab(1);
		// The tab is left and shown again before the wheel is checked, so the check covers the
		// panel as it is shown afresh.
		d.tab(0);
		assertEquals(30, bright.getIntData());
	}

	@Test
	public void sizeBeyondTheLargestObjectIsRefusedAndTheRatioKept() throws Exception
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResizeImageActivity.class)
				.putExtra("width", 100).putExtra("height", 50).putExtra("type", "image");
		ResizeImageActivity resize = Robolectric.buildActivity(ResizeImageActivity.class, intent).setup().get();
		((EditText) resize.findViewById(R.id.resize_width_edittext)).setText("600");
		// A width of 600 on a 100 by 50 picture keeps the 2:1 ratio, giving a height of 300.
		assertEquals("300", ((EditText) resize.findViewById(R.id.resize_height_edittext)).getText().toString());

		resize.actionTitleBarButtonClick();
		// 600 lies beyond the 558 allowed, so OK leaves the screen open and the range is shown in
		// a toast.
		assertFalse(resize.isFinishing());
		assertEquals("Enter a value from 2 to 558.", ShadowToast.getTextOfLatestToast());
	}

	/** The number shown is erased (the cursor put after it), keys pressed on the number pad, then OK. */
	static void type(CommonNumberInputPopupWindow pad, int... keys)
	{
		EditText number = (EditText) pad.getContentView().findViewById(R.id.edit_num);
		// The cursor goes to the end so each delete press removes the last character; pressing
		// until the field is empty makes the keys typed replace the shown number instead of adding
		// to it.
		number.setSelection(number.length());
		while (number.length() > 0)
			pad.getContentView().findViewById(R.id.button_del).performClick();
		for (int key : keys)
			pad.getContentView().findViewById(key).performClick();
		pad.getContentView().findViewById(R.id.btnOk).performClick();
		// the wheel reports the number once it has scrolled there and stood still
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}
}
