/*
 * Keeps a list of connected sockets behind a one-permit semaphore. addSocket takes the permit for
 * the insert. acquireSockets hands out the list while holding the permit, and the caller must call
 * releaseSockets when done.
 */
package com.privenex.broadcast.command;

import com.privenex.broadcast.socket.ConnectedSocket;
import com.privenex.broadcast.util.BCLog;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public class ServerCommandSocketList {

    private ArrayList<ConnectedSocket> mConnectedSocketList = null;
    private Semaphore mSemaphore = null;

    public ServerCommandSocketList() {
        mSemaphore = new Semaphore(1);
        mConnectedSocketList = new ArrayList<ConnectedSocket>();
    }

    public void addSocket(ConnectedSocket socket) {
        try {
            mSemaphore.acquire();
            mConnectedSocketList.add(socket);
        } catch (InterruptedException ex) {
            BCLog.e("Command", "addSocket " + ex.toString());
        } finally {
            mSemaphore.release();
        }
    }

    /**
     * Returns the live list with the permit held. If the wait is interrupted, it returns null
     * without the permit, and releaseSockets must then not be called.
     */
    public ArrayList<ConnectedSocket> acquireSockets() {
        ArrayList<ConnectedSocket> mConnectedSocketList = null;
        try {
            mSemaphore.acquire();
            mConnectedSocketList = this.mConnectedSocketList;
        } catch (InterruptedException ex) {
            BCLog.e("Command", "acquireSockets " + ex.toString());
        }

        return mConnectedSocketList;
    }

    public void releaseSockets() {
        mSemaphore.release();
    }

    public void removeSocket(ConnectedSocket socket) {
        mConnectedSocketList.remove(socket);
    }

}
