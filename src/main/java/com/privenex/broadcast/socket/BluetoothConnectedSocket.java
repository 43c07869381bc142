/*
 * Wraps an already-open BluetoothSocket so callers use the inherited send and recv methods over
 * its streams. Closing is tracked by a flag, and reconnecting is handed to BluetoothManager.
 */
package com.privenex.broadcast.socket;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.privenex.broadcast.bluetooth.BluetoothManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class BluetoothConnectedSocket extends ConnectedSocket {
    private BluetoothSocket mSocket;

    /**
     * Set once close runs, so isConnected reports false afterwards whatever the socket itself
     * reports.
     */
    private Boolean isClose;

    private BluetoothDevice mDevice;

    public BluetoothConnectedSocket(BluetoothSocket socket, BluetoothDevice device) {
        super("BluetoothConnectedSocket");
        init(socket, device);
    }

    public void init(BluetoothSocket socket, BluetoothDevice device) {
        mSocket = socket;
        isClose = false;
        mDevice = device;

        // If a stream getter throws, the stream fields not yet set stay null, and the inherited
        // byte send and recv check for null before use.
        try {
            mInStream = mSocket.getInputStream();
            mOutStream = mSocket.getOutputStream();
            mBufReader = new BufferedReader(new InputStreamReader(mInStream));
            mBufWriter = new BufferedWriter(new OutputStreamWriter(mOutStream));

        } catch (IOException e) {
            Log.e("Command", "BluetoothConnectedSocket => " + e.toString());
        }
    }

    @Override
    public void run() {

    }

    @Override
    public boolean connect() {

        // Delegates to BluetoothManager.reConnect with the stored device and this object,
        // returning its result unchanged.
        return BluetoothManager.reConnect(mDevice, this);
    }

    @Override
    public void close() {
        // Locked on this object and guarded by isConnected, so a repeated or concurrent close
        // finds the flag set and does nothing.
        synchronized (this) {
            if (isConnected()) {
                isClose = true;

                try {
                    mSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean isConnected() {
        if (mSocket == null || isClose)
            return false;
        else
            return mSocket.isConnected();
    }

    @Override
    public void setTimeOut(int timeout) {

    }

    /**
     * Compares by reference, so only the very socket object given to init matches.
     */
    public Boolean isBluetoothSocket(BluetoothSocket socket) {
        if (mSocket == socket)
            return true;
        else
            return false;
    }

}
