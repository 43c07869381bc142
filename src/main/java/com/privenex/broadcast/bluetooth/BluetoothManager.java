package com.privenex.broadcast.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.socket.BluetoothConnectedSocket;
import com.privenex.broadcast.util.BCLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Bluetooth side of the broadcast transport, on the default adapter: its state, the system requests
 * that turn it on and make the device discoverable, device discovery, the RFCOMM listener of the
 * master (each attendee is handed to ServerCommandManager like an accepted TCP socket), and the
 * attendee's connect and reconnect. Master and attendees meet on one service record UUID.
 */
public class BluetoothManager {
    private static final String TAG = "BluetoothManager";

    private static final String SERVICE_NAME = "Broadcast";
    /**
     * Master and attendees must use the same UUID to find each other. Changing it on one side only
     * stops every connection.
     */
    private static final UUID SERVICE_UUID = UUID.fromString("5b0e8f3a-4c6d-4e21-9a7b-3d8f1c2e6a90");

    /** True from startListen until endServer, so a radio turned on again listens again. */
    private static boolean sListen = false;
    /**
     * These are static, so one process has at most one listener and one list of accepted links.
     */
    private static AcceptThread sAcceptThread = null;
    /**
     * Guarded by its own monitor, because the accept thread adds to it while endServer closes and
     * clears it.
     */
    private static ArrayList<BluetoothSocket> sAcceptedSockets = new ArrayList<BluetoothSocket>();

    public static BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 0 the device has no Bluetooth, 1 off, 2 on.
     */
    public static int checkBluetoothState() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null)
            return 0;

        return adapter.isEnabled() ? 2 : 1;
    }

    /**
     * Asks the system to turn Bluetooth on; the answer comes back to the activity as reqCode. False
     * when nothing was asked (no adapter, already on, or no screen for the request).
     */
    public static boolean setEnableBluetooth(Activity activity, int reqCode) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null || adapter.isEnabled())
            return false;

        try {
            // The user's answer comes back in the activity's onActivityResult with this reqCode.
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), reqCode);
        } catch (ActivityNotFoundException e) {
            BCLog.e(TAG, "setEnableBluetooth => " + e.toString());
            return false;
        }
        return true;
    }

    public static boolean isDiscoverable() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
    }

    /**
     * Asks the system to make the device discoverable for the given seconds; returns the seconds
     * asked for, or 0 when nothing was asked.
     */
    public static int setDiscoverableBluetooth(Activity activity, int seconds) {
        if (getBluetoothAdapter() == null)
            return 0;

        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, seconds);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            BCLog.e(TAG, "setDiscoverableBluetooth => " + e.toString());
            return 0;
        }
        return seconds;
    }

    /**
     * Found devices arrive as ACTION_FOUND broadcasts, the end as ACTION_DISCOVERY_FINISHED.
     */
    public static void startDiscovery() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null)
            return;

        // A scan already running is stopped so that the call always begins a fresh one.
        if (adapter.isDiscovering())
            adapter.cancelDiscovery();
        adapter.startDiscovery();
    }

    public static void cancelDiscovery() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter != null && adapter.isDiscovering())
            adapter.cancelDiscovery();
    }

    /**
     * Connects to the master on a worker thread and reports to the handler as the Wi-Fi connect
     * does: 10 with the BluetoothConnectedSocket in obj, or 11; arg1 is 1 (Bluetooth).
     */
    public static void connect(final BluetoothDevice device, final Handler handler) {
        Thread thread = new Thread("BluetoothConnect") {
            @Override
            public void run() {
                BluetoothSocket socket = openSocket(device);
                Message msg;
                if (socket != null) {
                    // 10 carries the wrapped socket and 11 means failure. arg1 = 1 lets a handler
                    // shared with the Wi-Fi path tell the transports apart.
                    msg = handler.obtainMessage(10);
                    msg.obj = new BluetoothConnectedSocket(socket, device);
                } else {
                    msg = handler.obtainMessage(11);
                }
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * Opens a new link to the same device and puts it in place of the lost one; runs on the
     * caller's thread.
     */
    public static boolean reConnect(BluetoothDevice device, BluetoothConnectedSocket connectedSocket) {
        if (device == null)
            return false;

        BluetoothSocket socket = openSocket(device);
        if (socket == null)
            return false;

        // The existing wrapper is reused, so everyone holding connectedSocket keeps the same
        // object with the new link.
        connectedSocket.init(socket, device);
        return true;
    }

    private static BluetoothSocket openSocket(BluetoothDevice device) {
        BluetoothSocket socket = null;
        try {
            // discovery slows a connection down
            cancelDiscovery();
            socket = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
            // This blocks until the link is up or fails. Through reConnect it blocks the caller's
            // thread.
            socket.connect();
            return socket;
        } catch (IOException e) {
            BCLog.e(TAG, "connect => " + e.toString());
        } catch (SecurityException e) {
            BCLog.e(TAG, "connect => " + e.toString());
        }

        // A socket that was created but failed to connect is closed so that its channel is
        // released.
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
        return null;
    }

    /**
     * The master listens for attendees over Bluetooth until endServer; the application's receiver
     * makes it listen again when the radio is turned back on.
     */
    public static void startListen(Activity activity) {
        sListen = true;
        reStartListen();
    }

    /**
     * Starts the listener again after the radio came back on; nothing while no master listens or
     * a listener still runs.
     */
    public static synchronized void reStartListen() {
        // Synchronized with endServer. A live thread means a listener already runs, so a second
        // one is never started.
        if (!sListen || (sAcceptThread != null && sAcceptThread.isAlive()))
            return;

        // Listening needs the radio on. When it comes back on, the receiver calls here again.
        if (checkBluetoothState() != 2)
            return;

        sAcceptThread = new AcceptThread();
        sAcceptThread.start();
    }

    /**
     * Closes the listener and every attendee link it accepted.
     */
    public static synchronized void endServer() {
        // Cleared first, so a reStartListen arriving afterwards starts nothing.
        sListen = false;

        if (sAcceptThread != null) {
            sAcceptThread.cancel();
            sAcceptThread = null;
        }

        synchronized (sAcceptedSockets) {
            for (int i = 0; i < sAcceptedSockets.size(); i++) {
                try {
                    sAcceptedSockets.get(i).close();
                } catch (IOException e) {
                    BCLog.e(TAG, "endServer => " + e.toString());
                }
            }
            sAcceptedSockets.clear();
        }
    }

    private static class AcceptThread extends Thread {
        private BluetoothServerSocket mServerSocket = null;
        private volatile boolean mIsCancel = false;

        AcceptThread() {
            super("BluetoothAcceptThread");
        }

        @Override
        public void run() {
            try {
                BluetoothServerSocket serverSocket = getBluetoothAdapter().listenUsingRfcommWithServiceRecord(SERVICE_NAME, SERVICE_UUID);
                // Synchronized with cancel. A cancel that ran before mServerSocket was set could
                // not close it, so the listener is closed here instead.
                synchronized (this) {
                    mServerSocket = serverSocket;
                    if (mIsCancel) {
                        serverSocket.close();
                        return;
                    }
                }

                while (!mIsCancel) {
                    // accept blocks. Closing the listener in cancel, or the radio going off, makes
                    // it throw and ends the loop.
                    BluetoothSocket socket = serverSocket.accept();
                    synchronized (sAcceptedSockets) {
                        // Recorded before the hand-off so that endServer can close this link as
                        // well.
                        sAcceptedSockets.add(socket);
                    }
                    ServerCommandManager.getInstance().prepareClientConnect(
                            new BluetoothConnectedSocket(socket, socket.getRemoteDevice()), null);
                }
            } catch (IOException e) {
                // the radio went off or the listener was closed
                BCLog.d(TAG, "listen end => " + e.toString());
            } catch (SecurityException e) {
                BCLog.e(TAG, "listen => " + e.toString());
            }
        }

        synchronized void cancel() {
            // Set before the close, so that run sees the cancel whether or not the listener
            // already exists.
            mIsCancel = true;
            if (mServerSocket != null) {
                try {
                    mServerSocket.close();
                } catch (IOException e) {
                }
            }
            // a closed listener may not wake a blocked accept everywhere
            interrupt();
        }
    }
}
