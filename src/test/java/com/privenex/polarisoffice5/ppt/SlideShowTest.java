/*
 * Runs slide shows through SlidesDriver: from a selected slide of a .pptx, straight from a .ppsx,
 * and with an added external display, where the show opens in the dual-view activity with a
 * presenter view on the device. Helpers read the engine's slide area and pen marks, send key
 * presses and draw a view into a bitmap. Pixel colours at points taken from the slide area check
 * what was drawn, and the engine's page numbers check paging. The .ppsx test saves on leaving and
 * reads the file back to check the marks were written.
 */
package com.privenex.polarisoffice5.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.ppt.dualview.SlideShowExternalDisplayActivity;
import com.privenex.polarisoffice5.ppt.dualview.SlideShowExternalSurfaceView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowToast;

/** The slide show from a slide and from a .ppsx, and the dual view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideShowTest
{
	/**
	 * The engine fills the rectangle with where the slide sits on the show screen; touch points
	 * and pixel checks are placed inside or outside it.
	 */
	private static Rect area()
	{
		Rect area = new Rect();
		SlidesDriver.engine().IGetSlideAreaForSlideShow(area);
		return area;
	}

	private static int marks()
	{
		// The tests only compare this with 0: zero means no pen marks are left.
		return SlidesDriver.engine().IIsPenDataForSlideShow(0);
	}

	private static void key(SlideShowActivity show, int code)
	{
		// Sends a key-down only, with no matching key-up.
		show.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	/** What the view draws. */
	private static Bitmap drawn(View v)
	{
		// The bitmap takes the view's size, so the view must already be laid out with a non-zero
		// size, or createBitmap throws.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	@Test
	public void slideShowFromASlidePagesOnTheStillSlideSurfaceAndEnds() throws Exception
	{
		SlidesDriver s = new SlidesDriver();
		s.open(SlidesDriver.presentation("talk.pptx", "Intro", "Plan", "End"));
		s.onScreen();
		s.tapSlide(1);

		s.app.click(R.id.slide_manage_slideshow_btn_portrait);
		// After tapSlide(1), the show starts at page 2.
		assertEquals(2, s.app.lastStarted("SlideShowActivity").getIntExtra("START_PAGE_NUM", 0));
		SlideShowActivity show = s.show();
		assertEquals(2, SlidesDriver.page());
		// the effect renderer does not run: the slide is on the still-slide surface
		View still = show.findViewById(R.id.slide_show_image);
		assertEquals(View.VISIBLE, still.getVisibility());
		Rect area = area();
		// A pixel 3 px inside the slide's bottom-right corner is the white slide, and a point
		// halfway from the screen's top-left to the slide's top-left is black; for example,
		// area.left 100 gives x 50.
		assertEquals(Color.WHITE, s.shown().getPixel(area.right - 3, area.bottom - 3));
		assertEquals(Color.BLACK, s.shown().getPixel(area.left / 2, area.top / 2));

		View next = show.findViewById(R.id.slide_show_page_next);
		View prev = show.findViewById(R.id.slide_show_page_prev);
		s.app.touch(next);
		assertEquals(3, SlidesDriver.page());
		// past the last slide the show says it is over and hides the slide; back brings it again
		s.app.touch(next);
		assertEquals(show.getString(R.string.dm_slideshow_finished), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, still.getVisibility());
		s.app.touch(prev);
		// Going back from the finished state shows the slide again without moving the page, which
		// stays at 3.
		assertEquals(View.VISIBLE, still.getVisibility());
		assertEquals(3, SlidesDriver.page());
		s.app.touch(prev);
		assertEquals(2, SlidesDriver.page());

		// a slide number typed and Enter goes to that slide
		key(show, KeyEvent.KEYCODE_1);
		key(show, KeyEvent.KEYCODE_ENTER);
		// settle lets the jump typed with the keys take effect before the page is read.
		s.app.settle();
		assertEquals(1, SlidesDriver.page());

		s.app.back();
		assertSame(s.editor, s.app.top());
	}

	@Test
	public void ppsxShowPointsMarksErasesAndIsSavedWithItsMarks() throws Exception
	{
		SlidesDriver s = new SlidesDriver();
		File file = SlidesDriver.presentation("pitch.ppsx", "Hello", "Numbers");
		// A .ppsx opens straight into the show instead of the editor, at page 1 of 2.
		assertTrue(s.open(file) instanceof SlideShowActivity);
		SlideShowActivity show = s.show();
		assertEquals(1, SlidesDriver.page());
		assertEquals(2, SlidesDriver.pages());
		View still = show.findViewById(R.id.slide_show_image);
		Rect area = area();
		// The stroke runs across the middle half of the slide, three quarters down; for an area of
		// (0, 0, 400, 300) that is y 225 from x 100 to x 300.
		int y = area.top + area.height() * 3 / 4;
		int x1 = area.left + area.width() / 4, x2 = area.left + area.width() * 3 / 4;

		// the pointer shows over the slide and marks nothing
		s.app.click(R.id.slide_show_mode);
		s.app.click(R.id.slide_show_mode_pointer);
		assertEquals(View.VISIBLE, show.findViewById(R.id.slide_show_pointer_draw).getVisibility());
		s.stroke(still, x1, y, x2, y);
		// In pointer mode the stroke only moves the pointer overlay and leaves no pen data.
		assertEquals(0, marks());

		// the pen marks the slide
		s.app.click(R.id.slide_show_mode);
		s.app.click(R.id.slide_show_mode_marker);
		assertEquals(View.GONE, show.findViewById(R.id.slide_show_pointer_draw).getVisibility());
		s.stroke(still, x1, y, x2, y);
		assertTrue(marks() > 0);
		// The stroke's midpoint is drawn red once the pen has marked it.
		assertEquals(Color.RED, s.shown().getPixel((x1 + x2) / 2, y));

		// the eraser takes the marks it goes over; with none left the pen is back
		assertTrue(show.findViewById(R.id.slide_show_eraser).isEnabled());
		s.app.click(R.id.slide_show_eraser);
		s.stroke(still, x1, y, x2, y);
		assertEquals(0, marks());
		assertEquals(Color.WHITE, s.shown().getPixel((x1 + x2) / 2, y));
		// With no marks left the eraser button is disabled, and the next stroke marks with the pen
		// again.
		assertFalse(show.findViewById(R.id.slide_show_eraser).isEnabled());

		// erase all, then marks that stay
		s.stroke(still, x1, y, x2, y);
		assertTrue(marks() > 0);
		s.app.click(R.id.slide_show_eraserall);
		// Erase all removes every mark without a stroke.
		assertEquals(0, marks());
		s.stroke(still, x1, y, x2, y);
		assertTrue(marks() > 0);

		// leaving with marks asks to save the show; it is saved with them and closed
		s.app.back();
		AlertDialog ask = s.dialog();
		// Leaving with marks asks whether to save, and the positive button saves.
		assertEquals(show.getString(R.string.dm_slide_show_save_conform), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		s.app.settle();
		// The file read back records the mark on the first slide, Hello, and none on Numbers.
		assertEquals("slides\nHello\tmarked\nNumbers\n", SlidesDriver.read(file));
		// The show opened from the .ppsx was the only activity, so nothing is left on top once it
		// closes.
		assertNull(s.app.top());
	}

	@Test
	public void dualViewShowsTheSlidesOnTheExternalDisplayAndThePresenterViewOnTheDevice() throws Exception
	{
		// Adds a second display of 640 by 360 dp, so the show button starts the dual-view activity
		// instead of SlideShowActivity.
		ShadowDisplayManager.addDisplay("w640dp-h360dp");
		SlidesDriver s = new SlidesDriver();
		s.open(SlidesDriver.presentation("dual.pptx", "Intro", "Plan", "End"));
		s.onScreen();
		s.tapSlide(1);

		s.app.click(R.id.slide_manage_slideshow_btn_portrait);
		assertTrue(s.app.top() instanceof SlideShowExternalDisplayActivity);
		Intent started = s.app.lastStarted("SlideShowExternalDisplayActivity");
		assertEquals(2, started.getIntExtra("START_PAGE_NUM", 0));
		assertEquals(640, started.getIntExtra("WIDTH", 0));
		assertEquals(360, started.getIntExtra("HEIGHT", 0));
		// The start extras carry the external display's size in dp and the WIFIDISPLAY_RESOLUTION
		// flag set to true.
		assertTrue(started.getBooleanExtra("WIFIDISPLAY_RESOLUTION", false));

		SlideShowExternalDisplayActivity dual = (SlideShowExternalDisplayActivity) s.app.top();
		// The external surface is created first, then the device's still surface.
		s.surface(R.id.slide_show_external_image);
		s.surface(R.id.slide_show_image);
		assertEquals(2, SlidesDriver.page());
		// the slide on the external display's surface, at its size
		SlideShowExternalSurfaceView surface = (SlideShowExternalSurfaceView) dual.findViewById(R.id.slide_show_external_image);
		Bitmap external = surface.getBitmap(0, 0);
		// The bitmap taken from the external surface has exactly the surface's size.
		assertEquals(surface.getWidth(), external.getWidth());
		assertEquals(surface.getHeight(), external.getHeight());
		// The point lies below the centre by a quarter of the width, inside the slide; for a 640
		// by 360 bitmap it is (320, 340).
		assertEquals(Color.WHITE, external.getPixel(external.getWidth() / 2, external.getHeight() / 2 + external.getWidth() / 4));

		// the presenter view: the notes of the slide on show follow the slides
		s.app.click(R.id.slide_show_note_close);
		// After this click the notes panel is open; the first back further down hides it before
		// the second back closes the show.
		EditText notes = (EditText) dual.findViewById(R.id.slide_show_note_edittext);
		assertEquals("Notes of Plan", notes.getText().toString());
		// Jumping to the last slide moves to page 3, and the notes change with it.
		s.app.click(R.id.slide_show_controller_last);
		assertEquals(3, SlidesDriver.page());
		assertEquals("Notes of End", notes.getText().toString());

		// the settings of the pointer
		s.app.click(R.id.slide_show_mode);
		s.app.click(R.id.slide_show_mode_pointer);
		s.app.click(R.id.slide_show_settings);
		assertEquals(View.VISIBLE, dual.findViewById(R.id.slide_show_pointer_option).getVisibility());
		s.app.click(R.id.slide_show_pointer_color03);
		// Picking a pointer colour hides the options panel.
		assertEquals(View.GONE, dual.findViewById(R.id.slide_show_pointer_option).getVisibility());

		// back closes the notes, then the show
		s.app.back();
		assertEquals(View.GONE, dual.findViewById(R.id.slide_show_note).getVisibility());
		s.app.back();
		assertSame(s.editor, s.app.top());
		// the pointer colour is kept for the next show
		s.app.click(R.id.slide_manage_slideshow_btn_portrait);
		assertEquals(dual.getResources().getColor(R.color.slideshow_pointer_color03),
				s.app.lastStarted("SlideShowExternalDisplayActivity").getIntExtra("POINTER_COLOR", 0));
	}

	@Test
	public void aTapOfThePointerShowsOnTheDeviceAndTheExternalDisplayForAMoment() throws Exception
	{
		ShadowDisplayManager.addDisplay("w640dp-h360dp");
		SlidesDriver s = new SlidesDriver();
		s.open(SlidesDriver.presentation("tap.pptx", "Intro", "Plan"));
		s.onScreen();
		s.app.click(R.id.slide_manage_slideshow_btn_portrait);
		SlideShowExternalDisplayActivity dual = (SlideShowExternalDisplayActivity) s.app.top();
		s.surface(R.id.slide_show_external_image);
		s.surface(R.id.slide_show_image);
		s.app.click(R.id.slide_show_mode);
		s.app.click(R.id.slide_show_mode_pointer);
		View still = dual.findViewById(R.id.slide_show_image);
		View pointer = dual.findViewById(R.id.slide_show_pointer_draw);
		View external = dual.findViewById(R.id.slide_show_external_image);
		// Snapshots of the pointer overlay and the external surface, taken before the tap.
		Bitmap device = drawn(pointer), shown = drawn(external);

		float x = still.getWidth() / 2f, y = still.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		still.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		still.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
		// After idle the tap's pointer is drawn on both views, so neither matches its snapshot.
		s.app.idle();
		assertFalse(device.sameAs(drawn(pointer)));
		assertFalse(shown.sameAs(drawn(external)));

		// a moment later it is gone again
		s.app.settle();
		assertTrue(device.sameAs(drawn(pointer)));
		assertTrue(shown.sameAs(drawn(external)));
	}
}
