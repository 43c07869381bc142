/*
 * Base thread type for a connected link: subclasses fill the protected stream fields, and the
 * shared methods here send bytes or text and receive bytes or lines over them. The buffered reader
 * and writer are created on first use if a subclass left them null. Subclasses supply connect,
 * close, isConnected and setTimeOut.
 */
package com.privenex.broadcast.socket;

import com.privenex.broadcast.util.BCLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public abstract class ConnectedSocket extends Thread
{
    private static String TAG = "Command";

    protected InputStream mInStream = null;
    protected OutputStream mOutStream = null;

    protected BufferedReader mBufReader = null;
    protected BufferedWriter mBufWriter = null;

    public ConnectedSocket(String name) {
        super(name);
    }

    public void startServer()
    {
        start();
    }

    /**
     * A thread blocked in a socket read or accept is not woken by the interrupt alone.
     */
    public void stopServer()
    {
        if (isAlive()) {
            interrupt();
        }
    }

    public void send(byte[] buffer, int len)
    {
        if (mOutStream != null)
            try
            {
                mOutStream.write(buffer, 0, len);
            }
            catch (IOException e)
            {
                BCLog.e(TAG, "send error => " + e.toString());
            }
        else
            BCLog.d(TAG, "send :: msocket == null");
    }

    /**
     * Flushes after every write so the text is sent at once rather than held in the buffer;
     * returns false when the write or flush throws.
     */
    public boolean send(String buffer)
    {
        BCLog.d(TAG, "send => " + buffer);
        try
        {
            if (mBufWriter != null)
            {
                mBufWriter.write(buffer);
                mBufWriter.flush();
            }
            else
            {
                mBufWriter = new BufferedWriter(new OutputStreamWriter(mOutStream));
                mBufWriter.write(buffer);
                mBufWriter.flush();
            }
        }
        catch (IOException e)
        {
            BCLog.e(TAG, "send error => " + e.toString());
            return false;
        }

        return true;
    }

    /**
     * Does a single read, so it may return fewer bytes than the buffer holds, 0 when there is no
     * input stream, and -1 at end of stream.
     */
    public int recv(byte[] buffer) throws IOException
    {
        int totalRecvLen = 0;

        if (mInStream != null)
        {
            totalRecvLen = mInStream.read(buffer, 0, buffer.length);
        }

        return totalRecvLen;
    }

    /**
     * Loops until len bytes arrive or a read returns nothing: with len 10, reads of 4 and 6 return
     * 10, while 4 then end of stream returns 4. A len of 0 or less means fill the whole buffer.
     */
    public int recv(byte[] buffer, int len) throws IOException
    {
        int totalRecvLen = 0;

        if (mInStream != null)
        {
            int reqLen;
            if (0 < len)
                reqLen = len;
            else
                reqLen = buffer.length;

            do
            {
                int recvLen;

                recvLen = mInStream.read(buffer, totalRecvLen, (reqLen - totalRecvLen));

                if (0 < recvLen)
                    totalRecvLen += recvLen;

                if (reqLen == totalRecvLen)
                    break;

                // nothing read or end of stream
                if (0 >= recvLen)
                    break;
            } while (true);
        }

        return totalRecvLen;
    }

    /**
     * Returns one line without its terminator, or null at end of stream, as
     * BufferedReader.readLine does.
     */
    public String recvLine() throws IOException
    {
        String buffer;

        if (mBufReader != null)
            buffer = mBufReader.readLine();
        else
        {
            mBufReader = new BufferedReader(new InputStreamReader(mInStream));
            buffer = mBufReader.readLine();
        }

        BCLog.d(TAG, "recvLine => " + buffer);
        return buffer;
    }

    public abstract boolean connect();

    public abstract void close();

    public abstract boolean isConnected();

    public abstract void setTimeOut(int timeout);
}
