/*
 * Runs a real master and attendee against each other inside Robolectric, with the socket work on
 * their own threads and every reply checked through handlers on the main looper. Both managers are
 * singletons, so one pair serves every test, and tearDown must end them and clear the file path
 * before the next test. A room is opened in a fixed order: the document path, then the room info,
 * then the listener. Joining also follows an order: the password check, startClient, message 31 on
 * the first handler, then a second handler and resumeClient. After that, queued commands are read
 * back with drain.
 */
package com.privenex.broadcast.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privenex.broadcast.command.message.BroadcastInfoMessage;
import com.privenex.broadcast.command.message.CommandMessageRequest;
import com.privenex.broadcast.command.message.CommandMessageResponse;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.broadcast.define.BCDefine;
import com.privenex.broadcast.socket.WiFiConnectedSocket;
import com.privenex.broadcast.wifi.WiFiFindServerThread;

import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Master (ServerCommandManager on port 8019) and attendee (ClientCommandManager) talking over a
 * real socket on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastProtocolTest
{
	/**
	 * Holds the shared document, which is created fresh for each test and removed after it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * getInstance hands back the same objects in every test, so state left here would carry into
	 * the next test unless tearDown ends it.
	 */
	private final ServerCommandManager server = ServerCommandManager.getInstance();
	private final ClientCommandManager client = ClientCommandManager.getInstance();
	/**
	 * ready records what the handler given to startClient receives; office records the handler set
	 * after joining and the one given to the search thread.
	 */
	private final List<Message> ready = new ArrayList<Message>();
	private final List<Message> office = new ArrayList<Message>();

	@After
	public void tearDown()
	{
		client.endClient();
		server.endServer();
		BCConfig.setFilePath(null);
	}

	private byte[] openRoom(String password) throws Exception
	{
		// The file is written before setFilePath and startTCPServer, so the master has the bytes
		// that the first test later compares with the attendee's copy.
		File doc = tmp.newFile("deck.pdf");
		byte[] body = "%PDF-1.4 broadcast test".getBytes("UTF-8");
		Files.write(doc.toPath(), body);
		BCConfig.setFilePath(doc.getPath());
		server.setBroadcastInfo("Weekly", password, true, false, true);
		server.startTCPServer();
		return body;
	}

	private WiFiConnectedSocket connect() throws Exception
	{
		WiFiConnectedSocket socket = new WiFiConnectedSocket();
		long deadline = System.currentTimeMillis() + 30000;
		// startTCPServer can return before the listener is up, so connect is retried every 50 ms
		// for up to 30 s.
		while (!socket.connect("127.0.0.1", BCDefine.SERVER_PORT)) {
			assertTrue("master not listening", System.currentTimeMillis() < deadline);
			Thread.sleep(50);
		}
		socket.setTimeOut(10000);
		return socket;
	}

	private Handler recorder(final List<Message> into)
	{
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the looper recycles the original message once
				// handleMessage returns.
				into.add(Message.obtain(msg));
			}
		};
	}

	private void await(Callable<Boolean> condition) throws Exception
	{
		long deadline = System.currentTimeMillis() + 45000;
		while (true) {
			// The recorders only run when the main looper is idled, so every poll idles it first,
			// then checks, then sleeps 25 ms, for up to 45 s.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			assertTrue("condition not met", System.currentTimeMillis() < deadline);
			Thread.sleep(25);
		}
	}

	private Callable<Boolean> received(final List<Message> list, final int what)
	{
		return new Callable<Boolean>() {
			public Boolean call() {
				for (Message m : list)
					if (m.what == what)
						return true;
				return false;
			}
		};
	}

	/** Joins as the broadcast screen does: room info, password, then the receiver's handshake. */
	private void join(WiFiConnectedSocket socket, String password) throws Exception
	{
		assertEquals(ClientCommandManager.RESULT_SUCCESS, client.checkBroadcastPassword(socket, password));
		Activity act = Robolectric.buildActivity(Activity.class).create().get();
		client.startClient(act, recorder(ready), socket, 720, 1280);
		// The attendee is only ready after message 31; in the first test its obj is the path of
		// the downloaded document.
		await(received(ready, 31));
		client.setBroadcastHandler(recorder(office));
		client.resumeClient();
	}

	/** The next commands handed out, as "type:payload". */
	private List<String> drain(int count) throws Exception
	{
		final List<String> types = new ArrayList<String>();
		final int n = count;
		await(new Callable<Boolean>() {
			public Boolean call() {
				CommandMessageResponse cmd;
				// getCommand gives null once the queue is empty, so each poll takes everything
				// queued so far. A page move to 2 comes out as "10:2".
				while ((cmd = client.getCommand()) != null)
					types.add(cmd.getCommandType() + ":" + cmd.getCommandValueString());
				return types.size() >= n;
			}
		});
		return types;
	}

	@Test
	public void attendeeGetsTheDocumentAndFollowsCommandsInOrder() throws Exception
	{
		byte[] body = openRoom("1234");
		// This page move is sent before any attendee connects, yet drain expects it first, ahead
		// of the commands sent after joining.
		server.sendPageMove(2);
		WiFiConnectedSocket socket = connect();

		BroadcastInfoMessage info = client.getBroadcastInfo(socket);
		assertEquals("Weekly", info.getSubject());
		assertTrue(info.usePassword());

		join(socket, "1234");
		String path = (String) ready.get(0).obj;
		assertTrue(path.endsWith(".pdf"));
		assertArrayEquals(body, Files.readAllBytes(new File(path).toPath()));

		server.sendPointerOption(0xFF00FF00);
		server.sendEraseAll();
		// The int is joined in its signed decimal form, so the second entry is "15:-16711936". The
		// erase command has no payload and gives "17:".
		assertEquals(Arrays.asList("10:2", "15:" + 0xFF00FF00, "17:"), drain(3));
		assertEquals(2, server.getCurrentClientCount());
	}

	@Test
	public void wrongPasswordIsRefusedAndNoDocumentIsServed() throws Exception
	{
		openRoom("1234");
		WiFiConnectedSocket socket = connect();

		assertEquals(ClientCommandManager.RESULT_FAIL_PASSWORD, client.checkBroadcastPassword(socket, "9999"));
		// Request 102 is tried after the refused password; getting no parsable 102 reply means the
		// document was not handed out.
		socket.send(CommandMessageRequest.makeRequestMessage((short) 102));
		assertNull(CommandMessageResponse.parseResponseMessage(socket.recvLine(), 102));
	}

	@Test
	public void fileRequestBeforeTheFileIsSetLeavesTheServerAnswering() throws Exception
	{
		// No document path is set here, since tearDown set it to null, so request 102 has nothing
		// to serve; the following room-info call shows the master still answers.
		server.setBroadcastInfo("Weekly", "", true, false, true);
		server.startTCPServer();
		WiFiConnectedSocket socket = connect();

		socket.send(CommandMessageRequest.makeRequestMessage((short) 102));
		assertNull(CommandMessageResponse.parseResponseMessage(socket.recvLine(), 102));
		assertEquals("Weekly", client.getBroadcastInfo(socket).getSubject());
	}

	@Test
	public void emptyDocumentIsServedAndTheMasterGoesOnAnswering() throws Exception
	{
		// newFile makes a zero-length document.
		BCConfig.setFilePath(tmp.newFile("empty.pdf").getPath());
		server.setBroadcastInfo("Weekly", "", true, false, true);
		server.startTCPServer();
		WiFiConnectedSocket socket = connect();

		socket.send(CommandMessageRequest.makeRequestMessage((short) 103));
		assertEquals("Weekly", client.getBroadcastInfo(socket).getSubject());
	}

	@Test
	public void badPageIndexLeavesTheMasterAnswering() throws Exception
	{
		openRoom("");
		WiFiConnectedSocket socket = connect();

		// A page index that is not a number; the master must still answer the next request.
		socket.send(CommandMessageRequest.makeRequestMessage((short) 105, "next"));
		assertEquals("Weekly", client.getBroadcastInfo(socket).getSubject());
	}

	@Test
	public void attendeeWhoLeavesIsForgotten() throws Exception
	{
		openRoom("");
		// This connection only waits until the master is listening. The attendee below uses a
		// plain Socket, so closing it is an orderly close.
		connect().close();
		// an attendee whose connection ends in an orderly close
		WiFiConnectedSocket attendee = new WiFiConnectedSocket(new Socket("127.0.0.1", BCDefine.SERVER_PORT));
		attendee.send(CommandMessageRequest.makeRequestMessage((short) 105, 0));
		await(clientCount(2));

		attendee.close();
		await(clientCount(1));
	}

	private Callable<Boolean> clientCount(final int count)
	{
		return new Callable<Boolean>() {
			public Boolean call() {
				return server.getCurrentClientCount() == count;
			}
		};
	}

	@Test
	public void searchOfA24NetworkStaysInItsOwnBand() throws Exception
	{
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.5.10"));
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0A05007F;
		dhcp.netmask = 0x00FFFFFF;
		shadowOf(wifi).setDhcpInfo(dhcp);

		WiFiFindServerThread search = new WiFiFindServerThread(recorder(office), wifi);
		search.start();
		await(received(office, 4));
		search.stopThread();
		// The first message recorded is message 4, and its arg1 must be 0.
		assertEquals(0, office.get(0).arg1);
	}

	@Test
	public void lostConnectionResumesFromTheNextCommand() throws Exception
	{
		openRoom("1234");
		join(connect(), "1234");
		server.sendPageMove(1);
		assertEquals(Arrays.asList("10:1"), drain(1));

		// the master's end of the link breaks
		List<ServerCommandSender> senders = ReflectionHelpers.getField(server, "mCommandSenderList");
		synchronized (server) {
			// The first sender holds the attendee's link. Closing its socket breaks the link from
			// the master's side, and the attendee reports this with message 40.
			senders.get(0).getConnectedSocket().close();
		}
		await(received(office, 40));

		assertTrue(client.reconnectSocket());
		await(received(office, 10));
		server.sendPageMove(2);
		server.sendPageMove(3);
		// Only 2 and 3 are expected: the page move to 1, already taken before the break, is not
		// handed out again after reconnecting.
		assertEquals(Arrays.asList("10:2", "10:3"), drain(2));
	}
}
