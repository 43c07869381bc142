/*
 * One test fills the find bar's search and replace fields, sets two match options through the
 * option helper, then replaces one match and afterwards all remaining ones. WordScreen supplies
 * the document and its AppDriver, which clicks views and picks menu items.
 */
package com.privenex.polarisoffice5.word;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Find and replace from the edit mode's find bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindReplaceTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each call opens the match-option dropdown again and picks one item, so two calls set two
	 * options.
	 */
	private static void option(WordScreen w, int item)
	{
		w.app.click(R.id.replace_match_button);
		w.app.choose(AppDriver.shownMenu(), item);
	}

	@Test
	public void replacesOneMatchThenAllWithMatchCaseAndWord() throws Exception
	{
		WordScreen w = new WordScreen(tmp.getRoot(), "pets.docx", "Cat cat catalog cat\nThe cat sat").open().edit();

		w.app.click(R.id.actionbar_find);
		((EditText) w.activity.findViewById(R.id.replace_src_edit)).setText("cat");
		((EditText) w.activity.findViewById(R.id.replace_dst_edit)).setText("dog");
		option(w, 1);		// match case
		option(w, 2);		// whole word
		// With match case and whole word set, "Cat" and "catalog" are skipped, so the first match
		// is the "cat" after "Cat"; replace changes only that one.
		w.app.click(R.id.next_btn);
		w.app.click(R.id.replace_btn);
		assertEquals("Cat dog catalog cat\nThe cat sat", w.text());

		// Replace all covers the two whole-word lowercase matches that are left, and the result
		// dialog reports 2.
		w.app.click(R.id.replaceall_btn);
		assertEquals("Cat dog catalog dog\nThe dog sat", w.text());
		assertEquals(w.activity.getString(R.string.dm_result_allreplace, 2),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
