/*
 * Serves as both a TCP listener and a single TCP connection. Built with no socket, it runs as a
 * thread that accepts clients on mServerPort and wraps each accepted socket in a new instance
 * handed to ServerCommandManager. As a client, connect(ip, port) opens the link and remembers the
 * address so connect() can dial it again later. The inherited send and recv work on whichever
 * streams are current.
 */
package com.privenex.broadcast.socket;

import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.define.BCDefine;
import com.privenex.broadcast.util.BCLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class WiFiConnectedSocket extends ConnectedSocket {
    private Socket mSocket = null;
    private int mServerPort = BCDefine.SERVER_PORT;
    /**
     * Connect timeout in milliseconds; 0 or less means connect waits with no timeout of its own.
     */
    private int mConnectTimeout = 0;
    private ServerSocket mServSocket = null;

    /**
     * Stay empty and 0 until connect(ip, port) succeeds, so connect() refuses to dial before that.
     */
    private String mConnectIP = "";
    private int mConnectPort = 0;

    public WiFiConnectedSocket(Socket socket) {
        super("WiFiConnectedSocket");

        mSocket = socket;
        try {
            mInStream = mSocket.getInputStream();
            mOutStream = mSocket.getOutputStream();

            mBufReader = new BufferedReader(new InputStreamReader(mInStream));
            mBufWriter = new BufferedWriter(new OutputStreamWriter(mOutStream));

        } catch (IOException e) {
            BCLog.e("Command", "TCPConnectedSocket => " + e.toString());
        }
    }

    public WiFiConnectedSocket() {
        super("WiFiConnectedSocket");
    }

    public void setConnectTimeout(int timeout) {
        mConnectTimeout = timeout;
    }

    public void setServerPort(int port) {
        mServerPort = port;
    }

    @Override
    public void startServer() {
        super.start();
    }

    @Override
    public void stopServer() {
    // Closing the server socket first makes a blocked accept throw, which ends run through its
    // catch; the interrupt alone would leave it waiting.
    try
        {
            if (mServSocket != null)
            {
                mServSocket.close();
            }

        }
        catch (IOException e)
        {
            BCLog.e("Command", " stopServer" + e.toString());
        }

        super.stopServer();
    }

    public void run()
    {
        try
        {
            mServSocket = new ServerSocket(mServerPort);
            mServSocket.setReuseAddress(true);

            // The interrupt check only takes effect between accepts, since accept itself blocks.
            while (!Thread.currentThread().isInterrupted())
            {
                Socket accpetSocket = mServSocket.accept(); // 연결 요청 Blocking
                ConnectedSocket connectedSocket = new WiFiConnectedSocket(accpetSocket);

                // Each accepted socket gets its own wrapper, passed on only when
                // ServerCommandManager.getInstance returns an instance.
                if (null != ServerCommandManager.getInstance())
                    ServerCommandManager.getInstance().prepareClientConnect(connectedSocket, null);

            }
        }
        catch (IOException e)
        {
            BCLog.e("Command", "Server Run Error " + e.toString());
        }
    }

    public boolean connect()
    {
        boolean result = false;

        if (!mConnectIP.equals("") && mConnectPort != 0)
            result = connect(mConnectIP, mConnectPort);

        return result;
    }

    public boolean connect(String ip, int port)
    {
        boolean result = true;
        try
        {
            Socket socket = new Socket();
            socket.setReuseAddress(true);
            // Linger on with 0 seconds makes close reset the connection at once, discarding unsent
            // data.
            socket.setSoLinger(true, 0);
            SocketAddress addr = new InetSocketAddress(ip, port);
            if (0 < mConnectTimeout)
                socket.connect(addr, mConnectTimeout);
            else
                socket.connect(addr);

            // These fields change only after connect succeeds, so a failed attempt leaves the
            // previous socket, streams and address in place.
            mSocket = socket;

            mInStream = mSocket.getInputStream();
            mOutStream = mSocket.getOutputStream();

            mBufReader = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));
            mBufWriter = new BufferedWriter(new OutputStreamWriter(mSocket.getOutputStream()));

            this.mConnectIP = ip;
            this.mConnectPort = port;
        }
        catch (UnknownHostException e)
        {
            BCLog.e("Command", "connect " + e.toString());
            result = false;
        }
        catch (IOException e)
        {
            BCLog.e("Command", "connect " + e.toString());
            result = false;
        }

        return result;
    }

    public void close()
    {
        if (mSocket != null)
        {
            try
            {
                mSocket.close();
            }
            catch (IOException e)
            {
                BCLog.e("Command", "TCPConnectedSocket close" + e.toString());
            }
        }
    }

    public boolean isConnected()
    {
        if (mSocket == null)
            return false;
        else
            return mSocket.isConnected();
    }

    /**
     * Sets the read timeout in milliseconds; once it passes, a blocked recv or recvLine throws
     * SocketTimeoutException, and 0 waits forever.
     */
    public void setTimeOut(int timeout)
    {
        try
        {
            mSocket.setSoTimeout(timeout);
        }
        catch (SocketException e)
        {
            BCLog.e("Command", "setTimeout => " + e.toString());
        }
    }
}
