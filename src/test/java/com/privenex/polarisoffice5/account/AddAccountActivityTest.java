/*
 * Exercises the account sign-in and sign-up screens against the LoopbackCloudPlugin that
 * CloudDeviceApplication installs. setUp waits until the program lists the plug-in's service and
 * gives the plug-in one known account. tearDown uninstalls the plug-in and resets the shared
 * singletons, so no account or service reaches the next test. Tests that change a plug-in flag
 * (webdav, oauth, signupUrl) must call rediscover() before open(), since the form is built from
 * the service list as last discovered. Results are checked on screen, in the activity's result and
 * in WebAccountManager's stored list.
 */
package com.privenex.polarisoffice5.account;

import static com.privenex.filemanager.webstorage.CloudTestSupport.await;
import static com.privenex.filemanager.webstorage.CloudTestSupport.awaitService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.webstorage.CloudTestSupport;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.R;
import com.privenex.stubs.cloud.CloudDeviceApplication;
import com.privenex.stubs.cloud.LoopbackCloudPlugin;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Adding, signing up and removing cloud accounts against the plug-in stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudDeviceApplication.class)
public class AddAccountActivityTest
{
	private static final String ID = "ann@example.com";

	private LoopbackCloudPlugin plugin;
	/**
	 * Service number the program assigned to the plug-in; open() passes it as key_service_type.
	 */
	private int service;

	@Before
	public void setUp()
	{
		plugin = CloudDeviceApplication.plugin;
		service = awaitService(plugin.name);
		// ID with password secret1 is the account the tests sign in with or fail against.
		plugin.addAccount(ID, "secret1");
	}

	@After
	public void tearDown()
	{
		plugin.uninstall();
		// Clears the program's singletons so state from this test does not reach the next one.
		CloudTestSupport.resetSingletons();
	}

	/** The user has agreed to network use (preference 18), so no consent dialog comes first. */
	private void allowNetwork()
	{
		RuntimeConfig.getInstance().setBooleanPreference(RuntimeEnvironment.getApplication(), 18, true);
	}

	/** The plug-in changed (as after an update): the program asks again, as it does on PACKAGE_REPLACED. */
	private void rediscover()
	{
		// Counting from the current total lets the wait below work however many discoveries setUp
		// or earlier steps caused.
		int before = plugin.discoveries();
		MyApplication.makeServiceList(RuntimeEnvironment.getApplication());
		await(() -> plugin.discoveries() >= before + 2);	// the list is asked for, then the second icon set
		// The service is looked up again so later open() calls send the number from the rebuilt
		// list.
		service = awaitService(plugin.name);
	}

	private AddAccountActivity open()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAccountActivity.class);
		// Without this extra the activity does not show the form; it starts CloudListActivity, as
		// withoutServiceTypeTheCloudListOpens checks.
		intent.putExtra("key_service_type", service);
		return Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
	}

	private static void type(Activity activity, int id, String text)
	{
		((EditText) activity.findViewById(id)).setText(text);
	}

	private WebAccountListItem stored(String name)
	{
		// Returns the first stored account whose name equals the given one, or null when none
		// does; a null result is how the tests show that nothing was saved.
		for (WebAccountListItem item : WebAccountManager.getInstance(RuntimeEnvironment.getApplication()).getWebAccountList())
			if (item.name.equals(name))
				return item;
		return null;
	}

	@Test
	public void wrongPasswordAndInvalidEmailAreRefused()
	{
		allowNetwork();
		AddAccountActivity activity = open();
		// 'ann@example' has no dot after the @, so the OK button stays disabled even with a
		// password filled in.
		type(activity, R.id.po_account_id, "ann@example");
		type(activity, R.id.po_account_password, "secret1");
		assertFalse("an address without a domain cannot be sent", activity.findViewById(R.id.title_menu_ok).isEnabled());

		type(activity, R.id.po_account_id, ID);
		type(activity, R.id.po_account_password, "wrong");
		// A well-formed address with the wrong password is sent; the refusal arrives
		// asynchronously, hence the await on the error view.
		activity.findViewById(R.id.title_menu_ok).performClick();
		View error = activity.findViewById(R.id.po_account_error);
		await(() -> error.getVisibility() == View.VISIBLE);
		assertEquals("Invalid ID or password.", ((TextView) activity.findViewById(R.id.po_account_error_text)).getText().toString());
		assertFalse(activity.isFinishing());
		assertNull(stored(ID));
	}

	@Test
	public void webDavFormSignsInToTheServerGiven()
	{
		allowNetwork();
		plugin.webdav = true;
		rediscover();
		String account = "bob<>http://dav.example.com:8080/dav";
		plugin.addAccount(account, "pw");

		AddAccountActivity activity = open();
		// With the webdav flag rediscovered, the server address and port fields are shown.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.po_webdav_layout).getVisibility());
		type(activity, R.id.po_account_address, "dav.example.com/dav/");
		type(activity, R.id.po_account_portnumber, "8080");
		type(activity, R.id.po_account_nickname, "My DAV");
		type(activity, R.id.po_account_id, "bob");
		type(activity, R.id.po_account_password, "pw");
		activity.findViewById(R.id.title_menu_ok).performClick();

		await(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("My DAV", stored(account).nickName);
	}

	@Test
	public void oauthPluginSignsInAfterNetworkConsent()
	{
		plugin.oauth = true;
		// The nickname comes before '<!!>' in this account name; the test expects 'Ann' to become
		// the stored nickname.
		plugin.oauthAccount = "Ann<!!>ann@oauth.example";
		rediscover();

		AddAccountActivity activity = open();
		// There is no allowNetwork() in this test, so the first thing shown is the network consent
		// dialog; agreeing to it lets the sign-in run.
		AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
		consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		await(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("Ann", stored("Ann<!!>ann@oauth.example").nickName);
	}

	@Test
	public void signUpCreatesTheAccountAtThePlugin()
	{
		allowNetwork();
		plugin.signupUrl = "signup.example.com";
		rediscover();
		AddAccountActivity form = open();
		form.findViewById(R.id.po_signup_text).performClick();
		Intent browser = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://signup.example.com", browser.getDataString());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class);
		intent.putExtra("key_service_type", service);
		SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
		type(activity, R.id.po_email_edit, "new@example.com");
		type(activity, R.id.po_password1_edit, "password1");
		type(activity, R.id.po_password2_edit, "password2");
		((CheckBox) activity.findViewById(R.id.po_agree_check)).setChecked(true);
		activity.findViewById(R.id.cm_title_button).performClick();
		await(() -> activity.findViewById(R.id.po_signup_error).getVisibility() == View.VISIBLE);
		// With password2 differing, the form shows this error instead of finishing.
		assertEquals("The passwords do not match.", ((TextView) activity.findViewById(R.id.po_signup_error)).getText().toString());

		type(activity, R.id.po_password2_edit, "password1");
		activity.findViewById(R.id.cm_title_button).performClick();
		await(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The new address comes back to the caller in key_signup_id, and the plug-in now holds the
		// account.
		assertEquals("new@example.com", shadowOf(activity).getResultIntent().getStringExtra("key_signup_id"));
		assertTrue(plugin.hasAccount("new@example.com"));
	}

	@Test
	public void withoutServiceTypeTheCloudListOpens()
	{
		AddAccountActivity activity = Robolectric.buildActivity(AddAccountActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddAccountActivity.class)).setup().get();
		assertEquals(CloudListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signUpTakesALongTopLevelDomain()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class);
		intent.putExtra("key_service_type", service);
		SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
		type(activity, R.id.po_email_edit, "new@example.museum");
		type(activity, R.id.po_password1_edit, "password1");
		type(activity, R.id.po_password2_edit, "password1");
		((CheckBox) activity.findViewById(R.id.po_agree_check)).setChecked(true);
		// '.museum' has six letters after the last dot; the enabled button shows that the address
		// check accepts a top-level domain that long.
		assertTrue(activity.findViewById(R.id.cm_title_button).isEnabled());
	}

}
