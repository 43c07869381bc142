/*
 * Drives the presentation editor through SlidesDriver: a new deck from the launcher with a chosen
 * layout, slides moved, picked, deleted and added in the strip, and saving in place and under a
 * new name. Each test makes a fresh driver and opens or creates a file. It then calls onScreen so
 * the editor's document view has its surface before any slide is touched. Opened files also need
 * edit(), because they start in view mode. Page counts and the current page come from the engine
 * and are checked against what the strip shows.
 */
package com.privenex.polarisoffice5.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.SaveAsActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A new presentation, the slide strip, save and save as. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideEditorTest
{
	/** A slide action of the strip's popup (PPTMainActivity's POPUP_DELETE). */
	private static final int DELETE = 2;

	@Test
	public void newPresentationStartsFromTheChosenLayoutAndIsEdited() throws Exception
	{
		SlidesDriver s = new SlidesDriver();
		File file = new File(AppDriver.SDCARD, "Talk.pptx");
		// INTCMD 1 with key_new_file asks the launcher for a new file at that path, and the layout
		// picker has to come up before the editor does.
		s.app.launch(new Intent(RuntimeEnvironment.getApplication(), OfficeLauncherActivity.class)
				.putExtra("INTCMD", 1).putExtra("key_new_file", file.getPath()));
		assertTrue(s.app.top() instanceof SlideLayoutActivity);

		s.app.click(R.id.slide_layout_template02);
		s.onScreen();
		// Picking the second template hands 2 to the editor in key_ppt_template.
		assertEquals(2, s.app.lastStarted("PPTMainActivity").getIntExtra("key_ppt_template", 0));
		assertFalse(s.editor.IsViewerMode());
		// The number of slides in a new deck is read from the engine rather than fixed, and the
		// strip must show that same count.
		int slides = SlidesDriver.pages();
		assertEquals(slides, s.strip().getCount());

		// a slide added after the first one, in the layout picked for it
		s.app.click(R.id.slide_manage_add_btn_portrait);
		// The add button opens the layout picker again and passes 19 in EV_DOCEXTENSION_TYPE.
		assertEquals(19, s.app.lastStarted("SlideLayoutActivity").getIntExtra("EV_DOCEXTENSION_TYPE", 0));
		s.app.click(R.id.slide_layout_template04);
		assertSame(s.editor, s.app.top());
		assertEquals(slides + 1, SlidesDriver.pages());
		// The new slide goes in after the first one and becomes current. Engine pages count from 1
		// while strip positions count from 0.
		assertEquals(2, SlidesDriver.page());
		assertEquals(slides + 1, s.strip().getCount());
	}

	@Test
	public void slidesArePickedReorderedDeletedAndAddedInTheStrip() throws Exception
	{
		SlidesDriver s = new SlidesDriver();
		s.open(SlidesDriver.presentation("deck.pptx", "Intro", "Plan", "End"));
		s.onScreen();
		s.edit();
		// The thumbnail is copied so the check after the move compares against the pixels from
		// before it, not against whatever the adapter holds at that position later.
		Bitmap plan = s.thumbnail(1).copy(Bitmap.Config.RGB_565, false);

		// the second slide is lifted and dropped before the first
		s.drag(1, -(s.item(1).getLeft() + s.item(0).getWidth() / 2));
		// The drag starts at the item's centre, left + w/2, and moves by -(left + w0/2). With
		// equal widths it ends near x = 0, over the first slide. So the second slide, Plan,
		// becomes page 1 and its thumbnail moves to position 0.
		assertEquals(1, SlidesDriver.page());
		assertTrue(plan.sameAs(s.thumbnail(0)));

		// tapSlide takes a position counted from 0, so position 1 makes page 2 current and
		// selected in the adapter.
		s.tapSlide(1);
		assertEquals(2, SlidesDriver.page());
		assertEquals(1, SlideDragNDropAdapter.getInstance(s.editor).getSelectedPosition());

		// Deletes the slide on show, page 2 of 3, which leaves 2 slides.
		s.slideAction(DELETE);
		assertEquals(2, SlidesDriver.pages());
		assertEquals(2, s.strip().getCount());

		s.app.click(R.id.slide_manage_add_btn_portrait);
		s.app.click(R.id.slide_layout_template01);
		// Adding with the first template after page 2 of 2 appends slide 3 and makes it current.
		assertEquals(3, SlidesDriver.pages());
		assertEquals(3, SlidesDriver.page());
		assertEquals(3, s.strip().getCount());
	}

	@Test
	public void presentationIsSavedInPlaceAndSavedAs() throws Exception
	{
		SlidesDriver s = new SlidesDriver();
		File file = SlidesDriver.presentation("plan.pptx", "Intro", "Plan", "End");
		s.open(file);
		s.onScreen();
		s.edit();
		s.tapSlide(1);
		s.slideAction(DELETE);
		// typed on the slide on show, the second one
		s.editor.getScreenView().onCreateInputConnection(new EditorInfo()).commitText("Plant in May", 1);
		// settle runs the work the committed text posted, so the text reaches the document before
		// the save.
		s.app.settle();

		s.app.click(R.id.actionbar_save);
		// The saved file lists the remaining titles, and the typed text sits on a tab-indented
		// line after the title of the slide it went on.
		assertEquals("slides\nIntro\nEnd\n\tPlant in May\n", SlidesDriver.read(file));

		s.menu(3);
		assertTrue(s.app.top() instanceof SaveAsActivity);
		((EditText) s.app.top().findViewById(R.id.saveas_editname)).setText("plan copy");
		// Confirming brings the editor back on top. The copy is written beside the original with
		// the extension added, and the title shows the new name.
		s.app.click(R.id.common_actionbar_text_button);
		assertSame(s.editor, s.app.top());
		File copy = new File(file.getParent(), "plan copy.pptx");
		assertEquals("slides\nIntro\nEnd\n\tPlant in May\n", SlidesDriver.read(copy));
		assertEquals("plan copy.pptx", ((TextView) s.editor.findViewById(R.id.title)).getText().toString());

		// reopened, the text is found on its slide
		s.app.back();
		s.open(copy);
		s.onScreen();
		s.app.click(R.id.actionbar_find);
		((EditText) s.editor.findViewById(R.id.find_edit)).setText("Plant");
		s.app.click(R.id.find_next_button);
		// Find next lands on page 2, the slide that holds the typed text in the reopened copy.
		assertEquals(2, SlidesDriver.page());
	}
}
