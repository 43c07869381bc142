/*
 * Runs a presenter (master) and an attendee (slave) through the broadcast feature end to end, each
 * on its own AppDriver activity stack inside one Robolectric process. setUp reports a connected
 * Wi-Fi network on the loopback address and writes a small document, and tearDown stops the shared
 * client and server command managers. The helpers run the user's path in order: openRoom or
 * createRoom starts a room, findRooms and pick find and choose it, and answerPassword and
 * awaitSlaveDocument finish the join. The tests then drive page moves, slide-show commands, a lost
 * link, saving, a document change and Bluetooth discovery. The engine interface and both command
 * managers are singletons that both devices share.
 */
package com.privenex.polarisoffice5.broadcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.command.message.BroadcastInfoMessage;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.broadcast.define.BCDefine;
import com.privenex.broadcast.socket.WiFiConnectedSocket;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.browser.OfficeFileBrowser;
import com.privenex.polarisoffice5.ppt.SlideShowActivity;
import com.privenex.stubs.bluetooth.RfcommLink;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * A presenter's device (master) and an attendee's device (slave) in one host, each driven from
 * the broadcast screen. The host's Wi-Fi network is this machine: address 127.0.0.1, mask
 * 255.255.255.0, so the attendee's search reaches 127.0.0.x only; Bluetooth links are carried on
 * 127.0.0.1 too (RfcommLink).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RfcommLink.Adapter.class, RfcommLink.Device.class, RfcommLink.Listener.class, RfcommLink.Link.class})
public class BroadcastTest
{
	// Gives each test a fresh folder for its documents, which JUnit deletes after the test.
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context app = RuntimeEnvironment.getApplication();
	// Each device has its own driver and activity stack, but engine and command-manager singletons
	// are common to both.
	private final AppDriver master = new AppDriver();
	private final AppDriver slave = new AppDriver();
	// Bytes the attendee's downloaded copy must equal in awaitSlaveDocument; a test that swaps the
	// presenter's document must update it first.
	private byte[] body;
	// The presenter's document; openRoom hands its path to the room, and some tests replace it
	// before opening a room.
	private File doc;

	@Before
	public void setUp() throws Exception
	{
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks Wi-Fi as connected so the broadcast screen treats the network as usable.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007F;
		dhcp.netmask = 0x00FFFFFF;
		shadowOf(wifi).setDhcpInfo(dhcp);

		// The base name "deck" becomes the room title, which fillRoom and the room-info checks
		// expect.
		doc = tmp.newFile("deck.pdf");
		body = "%PDF-1.4 quarterly figures".getBytes("UTF-8");
		Files.write(doc.toPath(), body);
	}

	@After
	public void tearDown()
	{
		// Both managers outlive a test, so they are stopped here so that no client or server
		// carries over into the next test; the stored broadcast file path is cleared for the same
		// reason.
		ClientCommandManager.getInstance().endClient();
		ServerCommandManager.getInstance().endServer();
		BCConfig.setFilePath(null);
	}

	// ------------------------------------------------------------------------------------
	// the two devices
	// ------------------------------------------------------------------------------------

	/** The host gives the document view its surface, as the window does on a device. */
	private static EvBaseViewerActivity show(AppDriver driver)
	{
		// Throws ClassCastException unless the top activity of this driver is a document viewer.
		EvBaseViewerActivity viewer = (EvBaseViewerActivity) driver.top();
		EvBaseView view = viewer.getScreenView();
		// Created first, then sized, as a real window does; settle then runs the work these
		// callbacks post.
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), PixelFormat.RGB_565, view.getWidth(), view.getHeight());
		driver.settle();
		return viewer;
	}

	private static void type(Activity activity, int id, String text)
	{
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Broadcast screen, create room on the document, the document opens as master. */
	private EvBaseViewerActivity createRoom(String password, boolean bluetooth) throws Exception
	{
		// Always allows saving; tests that must forbid it call openRoom directly.
		openRoom(password, bluetooth, true);
		return show(master);
	}

	private Activity openRoom(String password, boolean bluetooth, boolean allowSave) throws Exception
	{
		// The file picker is expected under request code 4198; the test answers it with the
		// document path, as the picker would.
		master.hold("FileSelectActivity");
		master.launch(new Intent(app, BroadcastActivity.class));
		master.click(R.id.title_menu_room);
		assertEquals(4198, master.requestOf("FileSelectActivity"));
		master.result(4198, Activity.RESULT_OK, new Intent().putExtra("key_broadcast_file_path", doc.getPath()));
		// Returns whatever is on top after OK: a document viewer for a PDF, a SlideShowActivity
		// for a .pptx.
		return fillRoom(password, bluetooth, allowSave);
	}

	/** The create-room screen on top: title from the file, the choices, OK. */
	private Activity fillRoom(String password, boolean bluetooth, boolean allowSave)
	{
		Activity room = master.top();
		// The title comes from the file name without its extension: deck.pdf gives "deck".
		assertEquals("deck", ((TextView) room.findViewById(R.id.bc_room_title)).getText().toString());
		// An empty password turns the password option off by tapping its label; any other value
		// goes into both fields, so they always match.
		if (password.length() == 0) {
			master.click(R.id.bc_use_password_tv);
		} else {
			type(room, R.id.bc_password, password);
			type(room, R.id.bc_password_confirm, password);
		}
		if (bluetooth) {
			// Bluetooth is on, so it is ticked already: Bluetooth only
			assertTrue(((CheckBox) room.findViewById(R.id.bc_bluetooth_cb)).isChecked());
			master.click(R.id.bc_wifi_tv);
		}
		// Tapping the label unticks saving, so attendees get no save entry.
		if (!allowSave)
			master.click(R.id.bc_allow_file_save_tv);
		master.click(R.id.title_menu_ok);
		return master.top();
	}

	/** The attendee's broadcast screen once its Wi-Fi search is over. */
	private ListView findRooms() throws Exception
	{
		// The search ends when the title progress indicator hides; only then is the room list
		// complete.
		slave.launch(new Intent(app, BroadcastActivity.class));
		slave.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return slave.top().findViewById(R.id.cm_title_progress).getVisibility() != View.VISIBLE;
			}
		});
		return (ListView) slave.top().findViewById(R.id.bc_list_view);
	}

	private void pick(ListView list, int position)
	{
		// performItemClick needs a row view, so the adapter builds a fresh one; the position also
		// serves as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		slave.settle();
	}

	private AlertDialog awaitDialog() throws Exception
	{
		// Polls on the attendee's driver until the most recently built alert dialog is showing.
		slave.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing();
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void answerPassword(String password) throws Exception
	{
		AlertDialog dialog = awaitDialog();
		((EditText) dialog.findViewById(R.id.bc_popup_password_text)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		slave.settle();
	}

	/** Waits until the attendee shows the downloaded document as slave. */
	private EvBaseViewerActivity awaitSlaveDocument() throws Exception
	{
		// Waits for any document viewer on top, gives it a surface, then checks its role and that
		// the downloaded file matches body byte for byte.
		slave.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return slave.top() instanceof EvBaseViewerActivity;
			}
		});
		EvBaseViewerActivity viewer = show(slave);
		assertTrue(viewer.isBroadcastSlave());
		assertArrayEquals(body, Files.readAllBytes(new File(viewer.mstrOpenFilePath).toPath()));
		return viewer;
	}

	private EvBaseViewerActivity join(String password) throws Exception
	{
		pick(findRooms(), 0);
		// null means the room has no password, so no popup is expected.
		if (password != null)
			answerPassword(password);
		return awaitSlaveDocument();
	}

	/** The presenter shows a presentation (three slides) as a slide show; the attendee joins it. */
	private SlideShowActivity presentShow(boolean allowSave) throws Exception
	{
		// A presentation-named file with the same bytes makes the room open a slide show rather
		// than a document viewer.
		doc = tmp.newFile("deck.pptx");
		Files.write(doc.toPath(), body);
		// Empty password and Wi-Fi only; the cast fails unless the room opened a slide show.
		SlideShowActivity presenter = (SlideShowActivity) openRoom("", false, allowSave);
		assertTrue(presenter.isBroadcastMaster());
		pick(findRooms(), 0);
		slave.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the client to run as well as the screen, so later presenter commands
				// have a receiver.
				return slave.top() instanceof SlideShowActivity && ClientCommandManager.getInstance().isRunning();
			}
		});
		assertTrue(((SlideShowActivity) slave.top()).isBroadcastSlave());
		return presenter;
	}

	private void awaitPage(final int page) throws Exception
	{
		slave.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Reads the engine's current page; as the save test's comment notes, one engine
				// serves both devices.
				return EvInterface.getInterface().IGetConfig().nCurPage == page;
			}
		});
	}

	// ------------------------------------------------------------------------------------
	// jobs
	// ------------------------------------------------------------------------------------

	@Test
	public void createRoomOpensTheDocumentAsMaster() throws Exception
	{
		EvBaseViewerActivity viewer = createRoom("1234", false);

		assertTrue(viewer.isBroadcastMaster());
		assertEquals(doc.getPath(), BCConfig.getFilePath());
		// Connects like a searching attendee would and asks the room for its info, checking what
		// the server advertises without using the attendee's screen.
		WiFiConnectedSocket probe = new WiFiConnectedSocket();
		assertTrue(probe.connect("127.0.0.1", BCDefine.SERVER_PORT));
		BroadcastInfoMessage room = ClientCommandManager.getInstance().getBroadcastInfo(probe);
		probe.close();
		assertEquals("deck", room.getSubject());
		assertTrue(room.usePassword());
	}

	@Test
	public void findAndJoinARoomWithItsPassword() throws Exception
	{
		createRoom("1234", false);

		ListView list = findRooms();
		assertTrue(list.getCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		// The row name is drawn with four leading spaces before the title.
		assertEquals("    deck", ((TextView) row.findViewById(R.id.bc_list_item_name)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.bc_list_item_lock).getVisibility());
		// One person in the room so far: the presenter.
		assertEquals("1", ((TextView) row.findViewById(R.id.bc_list_item_count)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.bc_list_item_date)).getText().length() > 0);

		pick(list, 0);
		// A wrong password first: the attendee stays out and shows the error toast, and then the
		// right password gets the document.
		answerPassword("9999");
		slave.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.bc_err_different_password)));

		answerPassword("1234");
		awaitSlaveDocument();
	}

	@Test
	public void attendeeFollowsThePresenterUntilTheEnd() throws Exception
	{
		EvBaseViewerActivity presenter = createRoom("", false);
		join(null);

		// the engine reports the presenter's page moves
		presenter.OnPageMove(3, 3, 0);
		awaitPage(3);
		presenter.OnPageMove(2, 3, 0);
		awaitPage(2);

		// Closing the presenter's viewer ends the room; the attendee drops back to its broadcast
		// screen and shows the connection-closed toast.
		master.back();
		slave.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return slave.top() instanceof BroadcastActivity;
			}
		});
		assertEquals(app.getString(R.string.bc_err_connection_closed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lostConnectionResumesFromTheNextCommand() throws Exception
	{
		EvBaseViewerActivity presenter = createRoom("1234", false);
		join("1234");
		presenter.OnPageMove(2, 3, 0);
		awaitPage(2);

		// the presenter's end of the link breaks
		List<Object> senders;
		synchronized (ServerCommandManager.getInstance()) {
			// Works on a copy of the server's sender list, taken under the manager's monitor,
			// rather than on the live list.
			senders = new ArrayList<Object>((List<?>) ReflectionHelpers.getField(ServerCommandManager.getInstance(), "mCommandSenderList"));
		}
		for (Object sender : senders)
			((com.privenex.broadcast.socket.ConnectedSocket) ReflectionHelpers.callInstanceMethod(sender, "getConnectedSocket")).close();
		// The attendee notices the broken link and offers to reconnect; confirming the offer
		// rejoins the room.
		AlertDialog retry = awaitDialog();
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// A move made after reconnecting must still reach the attendee.
		presenter.OnPageMove(3, 3, 0);
		awaitPage(3);
	}

	@Test
	public void attendeeFollowsTheSlideShowInOrder() throws Exception
	{
		SlideShowActivity presenter = presentShow(false);
		final SlideShowActivity attendee = (SlideShowActivity) slave.top();

		// pointer colour, erase all, then the presenter turns to landscape
		int blue = app.getResources().getColor(R.color.marker_pointer_color04);
		// Three commands in a row: pointer colour, erase all, then orientation 2, which the
		// attendee shows as landscape.
		presenter.broadcastPointerOption(blue);
		master.click(R.id.title_menu_eraseall);
		presenter.onChangeScreen(2);
		// Waiting only for the last command is enough when commands are applied in the order sent,
		// which the colour check below then confirms.
		slave.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return attendee.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
		});
		Object pointer = ReflectionHelpers.getField(attendee, "mPointerDraw");
		assertEquals(blue, ((Paint) ReflectionHelpers.getField(pointer, "mPaint")).getColor());

		// the presenter closes the show: the attendee is told and leaves it
		master.click(R.id.title_menu_close);
		slave.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return slave.top() instanceof BroadcastActivity;
			}
		});
		assertEquals(app.getString(R.string.bc_err_connection_closed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void attendeeBrowsesAloneThenFollowsAgain() throws Exception
	{
		SlideShowActivity presenter = presentShow(false);
		SlideShowActivity attendee = (SlideShowActivity) slave.top();
		// Puts both devices on page 2 before the attendee leaves to browse alone.
		presenter.broadcastPlayPage(2);
		awaitPage(2);

		// alone: the presenter's page waits while the attendee turns its own
		slave.click(R.id.title_menu_alone);
		presenter.broadcastPlayPage(1);
		slave.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ClientCommandManager.getInstance().getCommandQueue().isEmpty();
			}
		});
		// The attendee turns its own page: from 2 to 3, not from 1, which shows the queued move
		// was held back.
		attendee.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		slave.settle();
		assertEquals(3, EvInterface.getInterface().IGetConfig().nCurPage);

		// following again: the presenter's page
		slave.click(R.id.title_menu_alone);
		awaitPage(1);
	}

	@Test
	public void attendeeSavesTheShowWhenTheRoomAllowsIt() throws Exception
	{
		presentShow(true);
		final Activity attendee = slave.top();
		// The save entry appears only because this room allows saving.
		assertEquals(View.VISIBLE, attendee.findViewById(R.id.title_menu_save).getVisibility());

		// the presenter ends: the attendee is asked to save before leaving. One engine serves both
		// devices here, so the presenter's close works on a document handle of its own.
		EvInterface engine = EvInterface.getInterface();
		// The attendee's handle is kept, a new one is set for the presenter's close, and the kept
		// one is restored before the attendee handles the end.
		int attendeeHandle = engine.getJNIInterfaceHandleValue();
		engine.SetInterfaceHandleAddress(engine.IInitInterfaceHandleAddress());
		master.click(R.id.title_menu_close);
		engine.SetInterfaceHandleAddress(attendeeHandle);
		slave.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the attendee asks for dialog id 38, then builds that dialog
				// directly.
				return shadowOf(attendee).getLastShownDialogId() == 38;
			}
		});
		// the host builds a dialog through onCreateDialog(int); the platform, as here, with a Bundle
		AlertDialog ask = ReflectionHelpers.callInstanceMethod(attendee, "onCreateDialog",
				ClassParameter.from(int.class, 38), ClassParameter.from(Bundle.class, null));
		ask.show();
		assertEquals(app.getString(R.string.bc_msg_save_confirm), shadowOf(ask).getMessage().toString());
		// Confirming saves the show, then the attendee leaves for the broadcast screen.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		slave.settle();

		// the host keeps the app's files outside /data, so the copy is saved where it is (a device asks where)
		File saved = new File((String) ReflectionHelpers.getField(attendee, "mFilePath"));
		slave.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return slave.top() instanceof BroadcastActivity;
			}
		});
		// Checks the start of the file the attendee wrote after leaving.
		assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").startsWith("slides\n"));
	}

	@Test
	public void presenterChangesTheDocumentAndTheAttendeeFollows() throws Exception
	{
		presentShow(false);
		File next = tmp.newFile("figures.pdf");
		// body is replaced so awaitSlaveDocument compares against the new document.
		body = "%PDF-1.4 yearly figures".getBytes("UTF-8");
		Files.write(next.toPath(), body);

		master.click(R.id.title_menu_change);
		// The change button opens the picker under request code 61, and its mode extra must be 17.
		assertEquals(61, master.requestOf("FileSelectActivity"));
		assertEquals(17, master.lastStarted("FileSelectActivity").getIntExtra("key_interanl_mode", 0));
		master.result(61, Activity.RESULT_OK, new Intent().putExtra("key_broadcast_file_path", next.getPath()));

		// The presenter stays master on the new document, and the stored path follows it.
		assertTrue(show(master).isBroadcastMaster());
		assertEquals(next.getPath(), BCConfig.getFilePath());
		// the attendee downloads the new document and opens it
		awaitSlaveDocument();
	}

	@Test
	public void createRoomFromTheFilesBroadcastMenu() throws Exception
	{
		// The folder lies under the driver's storage root, and preferences 3 and 4 name it as the
		// browser's last place, so the browser opens there.
		File dir = new File(AppDriver.SDCARD, "talks");
		dir.mkdirs();
		doc = new File(dir, "deck.pdf");
		Files.write(doc.toPath(), body);
		RuntimeConfig.getInstance().setStringPreference(app, 4, "Local<>");
		RuntimeConfig.getInstance().setStringPreference(app, 3, dir.getPath());
		master.startToHome();
		master.click(R.id.home_ico_browser);

		// the file's long-press menu: Broadcast
		OfficeFileBrowser browser = (OfficeFileBrowser) master.top();
		ListView files = (ListView) browser.findViewById(R.id.file_list);
		// Long-pressing the first row opens its menu, and the Broadcast entry starts the
		// create-room screen with the file's absolute path.
		master.choose(master.longPress(files, 0), R.id.fm_file_broadcast);
		assertEquals(4199, master.requestOf("CreateRoomActivity"));
		assertEquals(doc.getAbsolutePath(), master.lastStarted("CreateRoomActivity").getStringExtra("key_broadcast_file_path"));

		// The create-room screen is already on top, so the picker step of openRoom is skipped.
		fillRoom("1234", false, true);
		EvBaseViewerActivity viewer = show(master);
		assertTrue(viewer.isBroadcastMaster());
		assertEquals(doc.getAbsolutePath(), BCConfig.getFilePath());
	}

	@Test
	public void bluetoothTurnsOnFindsThePresenterAndJoins() throws Exception
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Starts with Bluetooth off so the attendee must ask to turn it on.
		shadowOf(adapter).setEnabled(false);

		BroadcastActivity screen = (BroadcastActivity) slave.launch(new Intent(app, BroadcastActivity.class));
		slave.click(R.id.bc_bluetooth_selection_button);
		// The setting button asks the platform to enable Bluetooth; the user's consent is
		// simulated by enabling the adapter, then answering request 4216 with OK, after which
		// discovery runs.
		slave.click(R.id.bc_setting_button);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, slave.outside().get(slave.outside().size() - 1).getAction());
		shadowOf(adapter).setEnabled(true);
		slave.result(4216, Activity.RESULT_OK, null);
		assertTrue(adapter.isDiscovering());

		// Bluetooth is now on, so the room offers Bluetooth ticked; the presenter then asks to be
		// discoverable.
		createRoom("", true);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, master.outside().get(master.outside().size() - 1).getAction());

		// Stands in for the presenter's phone in discovery: a named smartphone reported found,
		// then discovery finished.
		BluetoothDevice presenter = adapter.getRemoteDevice("02:00:00:00:00:02");
		shadowOf(presenter).setName("Presenter");
		shadowOf(presenter).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
				ClassParameter.from(int.class, BluetoothClass.Device.PHONE_SMART)));
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, presenter));
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		slave.settle();

		ListView list = (ListView) screen.findViewById(R.id.bc_list_view);
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Presenter", ((TextView) row.findViewById(R.id.bc_list_item_name)).getText().toString());
		// The device class gives the row an icon, and the row shows the device name.
		assertNotNull(((android.widget.ImageView) row.findViewById(R.id.bc_list_item_icon)).getDrawable());

		// Joining over the RFCOMM link, which RfcommLink carries on loopback, must still deliver
		// the same document.
		pick(list, 0);
		awaitSlaveDocument();
	}
}
