/*
 * Drives OfficeLauncherActivity through a full lifecycle with an ACTION_VIEW intent carrying a
 * file URI, as another app would, and checks where it goes next. An existing file is forwarded to
 * ViewerActivity with its path in the key_filename extra, and the launcher finishes. A file
 * already registered with the engine is refused with a toast, and nothing is started. A missing
 * file gets the open-error toast and no start, and the launcher still finishes.
 */
package com.privenex.polarisoffice5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.viewer.ViewerActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A document handed over by another app (ACTION_VIEW) to the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeLauncherActivityTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Activity view(File file)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		// setup() runs create, start and resume, so by the time this returns the launcher has
		// already decided on and started its next screen.
		return Robolectric.buildActivity(OfficeLauncherActivity.class, intent).setup().get();
	}

	@Test
	public void handsAnOtherDocumentToTheViewer() throws Exception
	{
		File file = tmp.newFile("notes.xml");

		Activity launcher = view(file);

		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ViewerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(file.getPath(), started.getStringExtra("key_filename"));
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void refusesADocumentThatIsAlreadyOpen() throws Exception
	{
		File file = tmp.newFile("open.xml");
		// Registering the path with the engine object for the application's data directory before
		// the launch is what makes the launcher treat the file as open.
		EvInterface.getInterface(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir)
				.AddOpendFileList(file.getPath(), null);

		Activity launcher = view(file);

		assertEquals(launcher.getString(R.string.po_already_open), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}

	@Test
	public void missingFileShowsTheOpenError() throws Exception
	{
		Activity launcher = view(new File(tmp.getRoot(), "missing.xml"));

		assertEquals(launcher.getString(R.string.dm_file_open_err), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertTrue(launcher.isFinishing());
	}
}
