/*
 * Serves one client connection on its own thread: it reads request lines, answers each by command
 * type, and keeps file access behind the room password. Requests cover session info, the password
 * check, file info and file bytes, resolution, and a reply-only type. Request 105 moves the paired
 * ServerCommandSender to a start index and resumes it. The sender's run starts this thread, so
 * reading begins only once the sender is up. When the stream ends or an I/O call fails, the
 * controller stops the sender, unregisters the socket from ServerCommandManager and posts
 * RESTART_ACCEPT_THREAD to the handler.
 */
package com.privenex.broadcast.command;

import android.os.Handler;
import android.os.Message;

import com.privenex.broadcast.command.message.BroadcastInfoMessage;
import com.privenex.broadcast.command.message.CommandMessageRequest;
import com.privenex.broadcast.command.message.CommandMessageResponse;
import com.privenex.broadcast.command.message.FileInfoMessage;
import com.privenex.broadcast.command.message.ResolutionMessage;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.broadcast.socket.ConnectedSocket;
import com.privenex.broadcast.util.BCLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ServerCommandController extends Thread {

    private ConnectedSocket     mConnectedSocket      = null;
    /**
     * Writer thread paired with this connection; request 105 repositions and resumes it, and it is
     * stopped when this reader ends on an I/O error.
     */
    private ServerCommandSender mCommandSender        = null;
    /**
     * Receives the close message from finishConnectSocket; when it is null, no message is posted.
     */
    private Handler             mExceptionHandler     = null;
    // the room's password was given on this connection
    private boolean             mIsPasswordChecked    = false;

    public ServerCommandController(ConnectedSocket connectedSocket,
            ServerCommandSender commandSender, Handler exceptionHandler) {
        super("ServerCommandController");

        mConnectedSocket = connectedSocket;
        mCommandSender = commandSender;
        mExceptionHandler = exceptionHandler;
    }

    /**
     * ServerCommandSender.run calls this, and Thread.start throws if called a second time, so it
     * must run only once per controller.
     */
    public void startCommandControler() {
        start();
    }

    /**
     * Only sets the interrupt flag; the loop notices it at its next check or during the 100 ms
     * sleep, and leaves without the cleanup done for I/O failures.
     */
    public void stopCommandControler() {
        interrupt();
    }

    public void run() {
        // Any IOException from recvLine, or the end-of-stream one raised below, leaves the loop
        // and goes to the cleanup in the outer catch.
        try {
            while (!Thread.currentThread().isInterrupted()) {

                // receive command from the connected client
                String readBuffer = mConnectedSocket.recvLine();
                // the attendee closed the connection
                if (readBuffer == null)
                    throw new IOException("end of stream");
                if (readBuffer != null) {
                    String payloadBuf = null;
                    // Splits the line into a command type and a value; the switch below dispatches
                    // on the type.
                    CommandMessageRequest cmdMesg = new CommandMessageRequest();
                    cmdMesg.convertToObjectLine(readBuffer);

                    // The session info is one shared object from the singleton, so every
                    // controller reads the same password, file and count settings.
                    BroadcastInfoMessage broadcastInfo = ServerCommandManager
                            .getInstance().getBroadcastInfo();

                    switch (cmdMesg.getCommandType()) {
                        case 100: {
                            // Refreshes the user count just before serializing, so the reply
                            // reflects the senders joined at this moment.
                            broadcastInfo
                                    .setCurrentUserCount(ServerCommandManager
                                            .getInstance()
                                            .getCurrentClientCount());
                            payloadBuf = broadcastInfo.convertObjToStr();
                            String sendBuf = CommandMessageResponse
                                    .makeResponseMessage(
                                            (short) 100,
                                            payloadBuf, true);
                            mConnectedSocket.send(sendBuf);
                            break;
                        }

                        case 101: {
                            // Compares the value as sent with the stored hashed password, so the
                            // client must send the hash. A match unlocks file requests for the
                            // rest of this connection; a later mismatch only replies false and
                            // does not clear the flag.
                            if (cmdMesg.getCommandValue().equals(
                                    broadcastInfo.getHashedPassword())) {
                                payloadBuf = "true";
                                mIsPasswordChecked = true;
                            } else {
                                payloadBuf = "false";
                            }
                            String sendBuf = CommandMessageResponse
                                    .makeResponseMessage(
                                            (short) 101,
                                            payloadBuf, true);
                            mConnectedSocket.send(sendBuf);
                            break;
                        }

                        case 102: {
                            // no file before the password, nor before the presenter set one
                            if (!isAllowed(broadcastInfo)) {
                                // A refusal gets an empty payload and the failure flag, unlike 103
                                // and 105, which refuse without any reply.
                                mConnectedSocket.send(CommandMessageResponse.makeResponseMessage((short) 102, "", false));
                                break;
                            }
                            String mFilePath     = BCConfig.getFilePath();
                            // The file name is the last '/'-separated segment, e.g.
                            // "/sdcard/doc/a.pdf" gives "a.pdf".
                            String[] arrList     = mFilePath.split("/");
                            String mFileName     = arrList[arrList.length - 1];
                            File annFile         = new File(mFilePath);
                            // File.length and lastModified return 0 for a missing file, so such a
                            // file is reported with size 0 rather than as an error.
                            long fileSize        = annFile.length();
                            long fileLastModified= annFile.lastModified();
                            payloadBuf = FileInfoMessage.convertObjToStr(
                                                                    mFileName,
                                                                    fileSize,
                                                                    fileLastModified);
                            String sendBuf = CommandMessageResponse
                                    .makeResponseMessage((short) 102,
                                            payloadBuf, true);

                            mConnectedSocket.send(sendBuf);
                            break;
                        }

                        case 103: {
                            if (!isAllowed(broadcastInfo))
                                break;
                            BufferedInputStream fIn = null;
                            try {
                                File file = new File(BCConfig.getFilePath());
                                // The buffer is sized to the whole file, so one read usually
                                // covers it, and the loop keeps sending until read returns -1. An
                                // empty file gives a zero-length buffer, read returns 0 and
                                // nothing is sent.
                                int fileLen = (int)file.length();
                                byte[] fileBuff = new byte[fileLen];

                                fIn = new BufferedInputStream(new FileInputStream(file));
                                int readFileLen = 0;

                                while (true) {
                                    readFileLen = fIn.read(fileBuff);
                                    if (readFileLen <= 0)
                                        break;

                                    // Only the bytes actually read are sent, so a short read never
                                    // sends leftover buffer content.
                                    mConnectedSocket.send(fileBuff, readFileLen);
                                }
                            } catch (IOException e) {
                                // An IOException inside the try is only logged and the loop goes
                                // on to the next request; one thrown by close in the finally
                                // reaches the outer catch and ends the connection.
                                BCLog.e("Command", e.toString());
                            } finally {
                                if (fIn != null)
                                    fIn.close();
                            }
                            break;
                        }

                        case 105: {
                            if (!isAllowed(broadcastInfo))
                                break;
                            int index;
                            try {
                                // A value that is not a number is logged and ignored, and the
                                // sender is left as it was.
                                index = Integer.parseInt(cmdMesg.getCommandValue());
                            } catch (NumberFormatException e) {
                                BCLog.e("Command", e.toString());
                                break;
                            }
                            // The index is set before resuming, so the sender's next pass starts
                            // at the requested command of the current queue; e.g. 0 replays every
                            // command queued since that queue was created.
                            mCommandSender.changeCommandIndex(index);
                            mCommandSender.resumeCommandSender();
                            break;
                        }

                        case 104: {
                            // Replies with the configured resolution, not with any value the
                            // client sent.
                            payloadBuf = ResolutionMessage.convertObjToStr(BCConfig.getWidth(),
                                       BCConfig.getHeight());

                            String sendBuf = CommandMessageResponse
                                    .makeResponseMessage(
                                            (short) 104,
                                            payloadBuf, true);

                            mConnectedSocket.send(sendBuf);
                            break;
                        }

                        case 109: {
                            // Answers with the same type and an empty payload; no state changes.
                            String sendBuf = CommandMessageResponse
                                    .makeResponseMessage(
                                            (short) 109,
                                            "", true);
                            mConnectedSocket.send(sendBuf);
                            break;
                        }

                        // Unknown types are ignored without a reply.
                        default:
                            break;
                    }
                }
                try {
                    // The 100 ms pause between requests is also where an interrupt is caught and
                    // the loop is left.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
            }

        } catch (IOException ex) {
            BCLog.d("Command", "CommandControl run()=> " + ex.toString());
            // Cleanup order: stop the writer, drop both threads from the manager's lists, then ask
            // the handler to restart accepting.
            mCommandSender.stopCommandSender();
            ServerCommandManager.getInstance().clientConnectionClosed(mConnectedSocket);
            finishConnectSocket(ServerCommandManager.RESTART_ACCEPT_THREAD);
        }
    }

    private boolean isAllowed(BroadcastInfoMessage broadcastInfo) {
        // True only if the password was given on this connection or none is required, and a file
        // path is set; e.g. a required password not yet given yields false whatever the path.
        return (mIsPasswordChecked || !broadcastInfo.isRequiredPassword())
                && BCConfig.getFilePath() != null;
    }

    public void finishConnectSocket(int type) {
        if (mExceptionHandler != null) {
            // The message carries the type in what and this socket in obj, so the handler can tell
            // which connection ended.
            Message msg = mExceptionHandler.obtainMessage();
            msg.what = type;
            msg.obj = mConnectedSocket;
            mExceptionHandler.sendMessage(msg);
        }
    }

    protected ConnectedSocket getConnectedSocket() {
        // ServerCommandManager.clientConnectionClosed uses this to find this controller by its
        // socket.
        return mConnectedSocket;
    }
}
