/*
 * Checks that FileError.getErrorMessage turns file-manager error codes into their string
 * resources, using the host's application context to resolve each expected text.
 */
package com.privenex.filemanager.porting;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Context;

import com.privenex.polarisoffice5.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileErrorTest {
	@Test
	public void fileManagerCodesGiveTheirMessages() {
		Context ctx = RuntimeEnvironment.getApplication();
		assertEquals(ctx.getString(R.string.fm_err_already_exist), FileError.getErrorMessage(ctx, -3));
		assertEquals(ctx.getString(R.string.fm_err_canceled_by_user), FileError.getErrorMessage(ctx, -7));
		assertEquals(ctx.getString(R.string.fm_err_insufficient_memory), FileError.getErrorMessage(ctx, -29));
		// A code with no message of its own, here -1234, is expected to fall back to the
		// unknown-error text.
		assertEquals(ctx.getString(R.string.fm_err_unknown), FileError.getErrorMessage(ctx, -1234));
	}
}
