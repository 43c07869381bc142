/*
 * Tests the slide transition and animation screens through SlidesDriver. The driver opens a
 * generated presentation, moves between the editor and the effect activities, brings up preview
 * surfaces and reads the effects stored in the engine. Each test selects a slide with tapSlide(1)
 * in edit mode and expects the preview to start at page 2. Transitions are checked through
 * IGetSlideShowEffect, and animations through the list, add and effect screens and
 * IGetAnimationInfo. Clicking an effect or option sets its value at once, and the action-bar
 * button then plays the preview that preview() checks.
 */
package com.privenex.polarisoffice5.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The transition and the animations of a slide, each shown in the preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideEffectsTest
{
	/** The preview on top plays the slide and closes. */
	private static void preview(SlidesDriver s, int page)
	{
		// The preview must be on top and started at the given page; the still surface comes up
		// before the GL one, and one GL frame is drawn.
		assertTrue(s.app.top() instanceof SlidePreviewActivity);
		assertEquals(page, s.app.lastStarted("SlidePreviewActivity").getIntExtra("START_PAGE_NUM", 0));
		s.surface(R.id.slide_preview_image);
		s.surface(R.id.slide_preview_gl_image);
		s.frame(R.id.slide_preview_gl_image);
	}

	private static void tapRow(SlidesDriver s, ListView list, int position)
	{
		// getChildAt counts only the children on screen, so the adapter position is shifted by the
		// first visible position; for example, position 0 with the first visible at 0 is child 0.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// Taps at the row's horizontal centre and at the midpoint of its top and bottom, in list
		// coordinates.
		float x = row.getWidth() / 2f, y = (row.getTop() + row.getBottom()) / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
		// settle lets the activity started by the tap come to the top before the caller checks it.
		s.app.settle();
	}

	@Test
	public void transitionAndAnimationOfASlideAreSetAndPreviewed() throws Exception
	{
		SlidesDriver s = new SlidesDriver();
		s.open(SlidesDriver.presentation("effects.pptx", "Intro", "Plan", "End"));
		s.onScreen();
		s.edit();
		s.tapSlide(1);

		// transition: an effect is picked, shown at once, then previewed
		s.slideAction(148);
		assertTrue(s.app.top() instanceof SlideTransitionActivity);
		assertTrue(s.app.texts().contains("Fade"));
		// The screen's preview surfaces are set up before an effect is clicked, so the chosen
		// effect can be shown at once.
		s.surface(R.id.slide_preview_gl_image);
		s.frame(R.id.slide_preview_gl_image);
		s.surface(R.id.slide_preview_image);
		s.app.click(R.id.ico_slide_subtle_03);
		// The click stores the effect at once, and only for slide 2; slide 1 keeps type 0.
		EV.SLIDE_TRANSITION_INFO transition = SlidesDriver.engine().IGetSlideShowEffect(2);
		assertEquals(2, transition.nEffectType);
		assertEquals(0, SlidesDriver.engine().IGetSlideShowEffect(1).nEffectType);
		s.app.click(R.id.common_actionbar_image_button);
		preview(s, 2);
		// After the preview closes, the editor is back on top.
		assertSame(s.editor, s.app.top());

		// animation: added, previewed, then its start changed in the effect screen
		s.slideAction(152);
		assertTrue(s.app.top() instanceof SlideAnimationListActivity);
		ListView list = (ListView) s.app.top().findViewById(android.R.id.list);
		assertEquals(0, list.getCount());
		s.app.click(R.id.common_actionbar_image_button);
		assertTrue(s.app.top() instanceof SlideAnimationAddActivity);
		s.app.click(R.id.ico_ani_entrance_01);
		s.app.click(R.id.common_actionbar_image_button);
		// Done in the add screen plays the preview, then returns to the list, which now has one
		// entry.
		preview(s, 2);
		assertTrue(s.app.top() instanceof SlideAnimationListActivity);
		assertEquals(1, list.getCount());

		tapRow(s, list, 0);
		assertTrue(s.app.top() instanceof SlideAnimationEffectActivity);
		s.app.click(R.id.slide_ani_effec2);
		s.app.click(R.id.common_actionbar_image_button);
		// After the second option in the effect screen, animation 1 has type 1 and trigger type 1,
		// and the list still holds a single entry.
		EV.SLIDE_ANIMATION_INFO animation = SlidesDriver.engine().IGetAnimationInfo(1);
		assertEquals(1, animation.nAnimationType);
		assertEquals(1, animation.nTriggerType);
		assertEquals(1, list.getCount());

		s.app.back();
		assertSame(s.editor, s.app.top());
	}

	/** Taps the option with this code in the effect's options popover on show. */
	private static void option(SlidesDriver s, int code)
	{
		// Takes the popup most recently shown in the application, which must be the options
		// popover of the effect just clicked.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		s.app.clickView(popup.getContentView().findViewById(code));
	}

	/** The cube transition after another effect, and an animation option picked a second time. */
	@Test
	public void optionsPickedAreTheOnesSet() throws Exception
	{
		SlidesDriver s = new SlidesDriver();
		s.open(SlidesDriver.presentation("options.pptx", "Intro", "Plan", "End"));
		s.onScreen();
		s.edit();
		s.tapSlide(1);

		// push, then cube: the cube's first option is the one set
		s.slideAction(148);
		s.surface(R.id.slide_preview_gl_image);
		s.frame(R.id.slide_preview_gl_image);
		s.surface(R.id.slide_preview_image);
		// Push is picked first, then the exciting tab and the cube; the option stored must be the
		// cube's own (3), not one left over from push.
		s.app.click(R.id.ico_slide_subtle_04);
		s.app.click(R.id.slide_transition_exciting);
		s.app.click(R.id.ico_slide_exciting_13);
		assertEquals(3, SlidesDriver.engine().IGetSlideShowEffect(2).nOptionType);
		s.app.click(R.id.common_actionbar_image_button);
		preview(s, 2);

		// fly in: one direction picked, then the button again and another direction
		s.slideAction(152);
		s.app.click(R.id.common_actionbar_image_button);
		assertTrue(s.app.top() instanceof SlideAnimationAddActivity);
		s.app.click(R.id.ico_ani_entrance_03);
		// Clicking the same effect again reopens its popover; the second choice (7) must replace
		// the first (5) in the stored direction.
		option(s, 5);
		s.app.click(R.id.ico_ani_entrance_03);
		option(s, 7);
		s.app.click(R.id.common_actionbar_image_button);
		preview(s, 2);
		assertEquals(7, SlidesDriver.engine().IGetAnimationInfo(1).nDirectionType);
	}

	/** In the effect screen of an animation, the option tapped last is the one set. */
	@Test
	public void effectOptionTappedLastIsTheOneSet() throws Exception
	{
		SlidesDriver s = new SlidesDriver();
		s.open(SlidesDriver.presentation("effect.pptx", "Intro", "Plan"));
		s.onScreen();
		s.edit();
		s.tapSlide(1);
		s.slideAction(152);
		s.app.click(R.id.common_actionbar_image_button);
		s.app.click(R.id.ico_ani_entrance_03);
		option(s, 5);
		s.app.click(R.id.common_actionbar_image_button);
		preview(s, 2);

		tapRow(s, (ListView) s.app.top().findViewById(android.R.id.list), 0);
		assertTrue(s.app.top() instanceof SlideAnimationEffectActivity);
		// Two options are clicked in turn in the effect screen; the later one (8) is the direction
		// the engine keeps.
		s.app.click(2);
		s.app.click(8);
		s.app.click(R.id.common_actionbar_image_button);
		assertEquals(8, SlidesDriver.engine().IGetAnimationInfo(1).nDirectionType);
	}
}
