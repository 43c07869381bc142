/*
 * Opens a password-protected word document and checks the password screen. A password file written
 * beside the document makes opening stop at PasswordActivity. A wrong password keeps that screen
 * up and shows the wrong-password message. The right one brings back the same word editor with the
 * body shown. enter() fills the field and confirms, so it may only be called while
 * PasswordActivity is on top.
 */
package com.privenex.polarisoffice5.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.PasswordActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A password-protected document. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasswordTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Types into the password field of the top activity and presses the action bar's text button
	 * to submit.
	 */
	private static void enter(WordScreen w, String password)
	{
		((EditText) w.app.top().findViewById(R.id.password_edittext)).setText(password);
		w.app.click(R.id.common_actionbar_text_button);
	}

	@Test
	public void wrongPasswordIsRefusedTheRightOneOpens() throws Exception
	{
		WordScreen w = new WordScreen(tmp.getRoot(), "secret.docx", "Confidential");
		// in the engine stand-in the password lies beside the document
		Files.write(new File(w.file.getPath() + ".password").toPath(), "open sesame".getBytes(StandardCharsets.UTF_8));
		w.open();
		// Opening must stop at the password screen before any text is shown.
		assertTrue(w.app.top() instanceof PasswordActivity);

		enter(w, "guess");
		assertTrue(w.app.top() instanceof PasswordActivity);
		// The message is compared with the string resource, so it holds in any locale.
		assertEquals(w.activity.getString(R.string.password_wrong),
				((TextView) w.app.top().findViewById(R.id.pass_alert_message)).getText().toString());

		enter(w, "open sesame");
		// An identity check: the editor that asked for the password comes back on top, not a new
		// one.
		assertTrue(w.app.top() == w.activity);
		// text() joins up to 10000 characters before and after the caret, so the whole short body
		// is read.
		assertEquals("Confidential", w.text());
	}
}
