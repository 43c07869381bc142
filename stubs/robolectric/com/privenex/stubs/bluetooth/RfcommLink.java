package com.privenex.stubs.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stands in for the Bluetooth radios of devices in range of each other: an RFCOMM listener
 * (BluetoothAdapter.listenUsingRfcommWithServiceRecord) and a device's
 * createRfcommSocketToServiceRecord meet by service UUID, and each link they make is carried by a
 * socket pair on 127.0.0.1. Use the four shadows together:
 * {@code @Config(shadows = {RfcommLink.Adapter.class, RfcommLink.Device.class, RfcommLink.Listener.class, RfcommLink.Link.class})}.
 */
public class RfcommLink
{
	/** Address the listening side sees for the device that connects. */
	public static final String CALLER_ADDRESS = "02:00:00:00:00:01";

	private static final Map<UUID, BluetoothServerSocket> sListeners = new ConcurrentHashMap<UUID, BluetoothServerSocket>();

	@Implements(BluetoothAdapter.class)
	public static class Adapter extends ShadowBluetoothAdapter
	{
		@Implementation
		protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException
		{
			BluetoothServerSocket server = super.listenUsingRfcommWithServiceRecord(name, uuid);
			((Listener) Shadow.extract(server)).mUuid = uuid;
			sListeners.put(uuid, server);
			return server;
		}
	}

	@Implements(BluetoothDevice.class)
	public static class Device extends ShadowBluetoothDevice
	{
		@RealObject
		private BluetoothDevice mReal;

		@Implementation
		protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid)
		{
			BluetoothSocket socket = newSocket(mReal);
			((Link) Shadow.extract(socket)).mUuid = uuid;
			return socket;
		}
	}

	@Implements(BluetoothServerSocket.class)
	public static class Listener extends ShadowBluetoothServerSocket
	{
		private final BlockingQueue<BluetoothSocket> mIncoming = new LinkedBlockingQueue<BluetoothSocket>();
		private UUID mUuid;

		@Implementation
		protected BluetoothSocket accept(int timeout) throws IOException
		{
			try {
				// The timeout is ignored: this blocks until a connection is queued or the thread
				// is interrupted, unlike Android, whose accept(timeout) throws an IOException once
				// the timeout passes.
				return mIncoming.take();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		}

		@Implementation
		protected void close() throws IOException
		{
			if (mUuid != null)
				sListeners.remove(mUuid);
			super.close();
		}
	}

	@Implements(BluetoothSocket.class)
	public static class Link extends ShadowBluetoothSocket
	{
		private UUID mUuid;
		private volatile Socket mSocket;
		private InputStream mIn;
		private OutputStream mOut;

		private void attach(Socket socket) throws IOException
		{
			mIn = socket.getInputStream();
			mOut = socket.getOutputStream();
			mSocket = socket;
		}

		/** Reaches the listener of the service: its side of the pair waits in its accept queue. */
		@Implementation
		protected void connect() throws IOException
		{
			// Only the service UUID is matched and the device this socket was made for is never
			// checked, unlike Android, which connects to that device's radio.
			BluetoothServerSocket server = mUuid == null ? null : sListeners.get(mUuid);
			if (server == null)
				throw new IOException("service not found");

			ServerSocket pair = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
			try {
				attach(new Socket(InetAddress.getLoopbackAddress(), pair.getLocalPort()));
				// The accepting side always sees CALLER_ADDRESS as its remote device, whichever
				// device connected, unlike Android, where it is the connecting device's address.
				BluetoothSocket far = newSocket(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(CALLER_ADDRESS));
				((Link) Shadow.extract(far)).attach(pair.accept());
				((Listener) Shadow.extract(server)).mIncoming.offer(far);
			} finally {
				pair.close();
			}
		}

		@Implementation
		protected InputStream getInputStream()
		{
			return mIn;
		}

		@Implementation
		protected OutputStream getOutputStream()
		{
			return mOut;
		}

		@Implementation
		protected boolean isConnected()
		{
			return mSocket != null && !mSocket.isClosed();
		}

		@Implementation
		protected void close() throws IOException
		{
			if (mSocket != null)
				mSocket.close();
		}
	}

	private static BluetoothSocket newSocket(BluetoothDevice device)
	{
		return ReflectionHelpers.callStaticMethod(ShadowBluetoothSocket.class, "create",
				ClassParameter.from(BluetoothDevice.class, device));
	}
}
