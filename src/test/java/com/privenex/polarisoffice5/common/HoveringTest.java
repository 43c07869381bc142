package com.privenex.polarisoffice5.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Hover tips on the buttons where the device has the hovering UI. The vendor's
 * hover popup call is missing from this host's View, so only the tips' texts show.
 */
@RunWith(RobolectricTestRunner.class)
public class HoveringTest
{
	/** Starts the program and opens the file browser from the home screen. */
	private static Activity browser(boolean hovering)
	{
		// Set before the program starts, so the screens built afterwards see it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("com.sec.feature.hovering_ui", hovering);
		AppDriver app = new AppDriver().hold("OfficeLauncherActivity");
		app.startToHome();
		app.click(R.id.home_ico_browser);
		assertTrue(app.top() instanceof FileBaseActivity);
		return app.top();
	}

	@Test
	public void buttonsGetHoverTipsWhereTheDeviceHovers()
	{
		Activity a = browser(true);
		// With the feature the button's description is the search-file text; without it, the
		// tooltip text.
		assertEquals(a.getString(R.string.po_menu_item_search_file), a.findViewById(R.id.title_menu_search).getContentDescription());
		assertTrue(HoveringManager.setHoveringButton(a));
	}

	@Test
	public void noHoverTipsWithoutTheFeature()
	{
		Activity a = browser(false);
		assertEquals(a.getString(R.string.cm_tooltip_search), a.findViewById(R.id.title_menu_search).getContentDescription());
		assertFalse(HoveringManager.setHoveringButton(a));
	}
}
