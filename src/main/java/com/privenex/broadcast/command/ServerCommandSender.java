/*
 * A per-client writer thread sends the shared command queue to one socket. It starts from its own
 * index and sends each new command as it appears. It idles until a 105 request through its
 * controller marks it joining. It polls every 100 ms while joining and every second otherwise. It
 * stops on a 106, a failed send or an interrupt, and closes the socket on the way out.
 */
package com.privenex.broadcast.command;

import com.privenex.broadcast.command.message.CommandMessageResponse;
import com.privenex.broadcast.socket.ConnectedSocket;
import com.privenex.broadcast.util.BCLog;

public class ServerCommandSender extends Thread {

    private ConnectedSocket mConnectedSocket = null;
    private ServerCommandList mCommandList = null;
    private boolean mIsRunning = false;
    /**
     * Set true only by resumeCommandSender; cleared by a 108 and at exit, and counted by
     * ServerCommandManager.getCurrentClientCount.
     */
    private boolean mIsBroadcastJoining = false;
    /**
     * Index of the next command to send; it counts up with each successful send and is reset by
     * the client's 105 request.
     */
    private int mCommandIndex = 0;
    private ServerCommandController mCommandController = null;

    public ServerCommandSender(ConnectedSocket connectedSocket,
            ServerCommandList commandList) {
        super("ServerCommandSender");

        mConnectedSocket = connectedSocket;
        mCommandList = commandList;
    }

    public void setCommandController(ServerCommandController cmdController) {
        mCommandController = cmdController;
    }

    public void startCommandSender() {
        if (!mIsRunning) {
            start();
        }
    }

    public boolean isBroadcastJoining() {
        return mIsBroadcastJoining;
    }

    public void setBroadcastJoining(boolean isJoining) {
        mIsBroadcastJoining = isJoining;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public void stopCommandSender() {
        // prevent to stop twice
        if (mIsRunning) {
            try {
                // The 500 ms wait before interrupting gives the run loop, which polls every 100
                // ms, time to send commands queued just before, such as the 106 added by
                // endServer.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                BCLog.d("Command", "CommandSender Thread, sleep error" + e.toString());
            }
            interrupt();
        }
    }

    public void pauseCommandSender() {
        setBroadcastJoining(false);
    }

    public void resumeCommandSender() {
        // Takes the manager's current queue, which differs from the held one after
        // sendChangeDocument.
        mCommandList = ServerCommandManager.getInstance().getCommandSender();
        setBroadcastJoining(true);
    }

    public void run() {
        mIsRunning = true;

        // The controller thread is started from here, so it begins reading only after this thread
        // runs.
        if (mCommandController != null)
            mCommandController.startCommandControler();

        while (!Thread.currentThread().isInterrupted()) {
            if (isBroadcastJoining()) {
                // Sends from the saved index to the current end; e.g. index 3 with 5 queued sends
                // commands 3 and 4 and leaves the index at 5.
                for (int i = mCommandIndex; i < mCommandList.getCommandList()
                        .size(); i++) {
                    CommandMessageResponse command = mCommandList
                            .getCommand(i);
                    String sendBuf = command.convertToBytesLine();
                    if (mConnectedSocket.send(sendBuf)) {
                        mCommandIndex++;
                        switch (command.getCommandType()) {
                            case 106:
                                // Interrupting itself still lets the rest of this pass go out; the
                                // sleep below then throws and ends the loop.
                                interrupt();
                                break;
                            case 108:
                                // Clearing joining makes later passes skip sending until a 105
                                // resumes it.
                                pauseCommandSender();
                                break;
                            default:
                                break;
                        }
                    } else {
                        // A failed send stops both threads of this client.
                        interrupt();
                        if (mCommandController != null)
                            mCommandController.interrupt();
                        break;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
            } else {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }// end while()
        // Reached on every exit from the loop, so the socket is closed and the flags reset however
        // the thread ends.
        mConnectedSocket.close();
        mIsRunning = false;
        mIsBroadcastJoining = false;
    }

    protected void changeCommandIndex(int index) {
        mCommandIndex = index;
    }

    protected ConnectedSocket getConnectedSocket() {
        return mConnectedSocket;
    }

}
