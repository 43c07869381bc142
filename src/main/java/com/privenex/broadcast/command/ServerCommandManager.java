/*
 * A single process-wide object owns the server side of a broadcast: the listening sockets, one
 * sender and one controller thread per client, the shared command queue and the session info. The
 * presenter side calls the send methods. Each one turns its arguments into a payload string, wraps
 * it in a CommandMessageResponse with a fixed type code and appends it to the queue, but only
 * while the server runs. Each joined client's sender thread later picks the command up in order.
 * Client threads are created in prepareClientConnect, removed one client at a time in
 * clientConnectionClosed, and all torn down by endServer.
 */
package com.privenex.broadcast.command;

import android.graphics.Rect;
import android.os.Handler;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.command.message.BroadcastInfoMessage;
import com.privenex.broadcast.command.message.ChangeModeMessage;
import com.privenex.broadcast.command.message.CommandMessageResponse;
import com.privenex.broadcast.command.message.ContentAreaMessage;
import com.privenex.broadcast.command.message.HIDActionMessage;
import com.privenex.broadcast.command.message.MarkerOptionMessage;
import com.privenex.broadcast.command.message.OrientationMessage;
import com.privenex.broadcast.command.message.PageMoveMessage;
import com.privenex.broadcast.command.message.PenPositionMessage;
import com.privenex.broadcast.command.message.PointerEventMessage;
import com.privenex.broadcast.command.message.PointerOptionMessage;
import com.privenex.broadcast.command.message.ResolutionMessage;
import com.privenex.broadcast.command.message.ViewPositionMessage;
import com.privenex.broadcast.socket.ConnectedSocket;
import com.privenex.broadcast.socket.WiFiConnectedSocket;

import java.util.ArrayList;

public class ServerCommandManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ServerCommandManager sInstance = null;

    /**
     * Values for Message.what posted through ServerCommandController.finishConnectSocket.
     */
    public final static int ALL_CLOSE_ACCEPT_THREAD = 0;
    public final static int RESTART_ACCEPT_THREAD = 1;

    // listening sockets, e.g. WiFiConnectedSocket (TCP)
    private ArrayList<ConnectedSocket> mListenServer = null;
    /**
     * Parallel lists with one entry per connected client; clientConnectionClosed matches entries
     * in both by socket.
     */
    private ArrayList<ServerCommandSender> mCommandSenderList = null;
    private ArrayList<ServerCommandController> mCommandControlList = null;
    /**
     * The current command queue shared by all senders; sendChangeDocument replaces it, so a sender
     * holding the old reference keeps reading the old queue until it resumes.
     */
    private ServerCommandList mCommandList = null;

    /**
     * Set by either start method and cleared by endServer; every send method does nothing while it
     * is false.
     */
    private boolean mIsStart = false;

    private BroadcastInfoMessage mBroadcastInfo = null;

    private ServerCommandManager() {

        mListenServer = new ArrayList<ConnectedSocket>();
        mCommandSenderList = new ArrayList<ServerCommandSender>();
        mCommandControlList = new ArrayList<ServerCommandController>();
        mCommandList = new ServerCommandList();

        mBroadcastInfo = new BroadcastInfoMessage();
    }

    public static ServerCommandManager getInstance() {
        if (sInstance == null) {
            sInstance = new ServerCommandManager();
        }

        return sInstance;
    }

    /**
     * Returns the current command queue; ServerCommandSender.resumeCommandSender calls it to pick
     * up a queue replaced by sendChangeDocument.
     */
    public ServerCommandList getCommandSender() {
        return mCommandList;
    }

    public boolean isRunning() {
        return mIsStart;
    }

    /**
     * Fills the shared session info, which controllers read for request 100 and for the password
     * and file checks.
     */
    public void setBroadcastInfo(String subject, String rawPassword,
            boolean enableSaving, boolean enableBluetooth, boolean enableWifi) {

        mBroadcastInfo.createBroadcastSession(subject, rawPassword,
                enableSaving, enableBluetooth, enableWifi);
    }

    public BroadcastInfoMessage getBroadcastInfo() {
        return mBroadcastInfo;
    }

    public synchronized short getCurrentClientCount() {
        // Starts at 1 and adds one per joined sender, so two joined clients give 3.
        short count = 1;
        for (int i = 0; i < mCommandSenderList.size(); i++) {
            if (mCommandSenderList.get(i).isBroadcastJoining()) {
                count += 1;
            }
        }

        return count;
    }

    /**
     * Marks the server started, then starts one TCP listener and keeps it so endServer can stop
     * it.
     */
    public void startTCPServer() {
        mIsStart = true;
        WiFiConnectedSocket tcpListen = new WiFiConnectedSocket();
        tcpListen.startServer();
        mListenServer.add(tcpListen);
    }

    public void startBluetoothServer() {
        // Only marks the server started; no listener is created or kept here.
        mIsStart = true;
    }

    public synchronized void endServer() {
        // stop listening servers
        for (int i = 0; i < mListenServer.size(); i++) {
            mListenServer.get(i).stopServer();
        }

        // stop send Thread
        // send close command to connect Device
        for (int i = 0; i < mCommandSenderList.size(); i++) {
            if (mCommandSenderList.get(i).isRunning()) {
                // One 106 is appended per running sender, so with three running senders three are
                // queued. A joined sender that sends one interrupts itself, and the delay in
                // stopCommandSender gives it time to reach it.
                CommandMessageResponse commandMesg = new CommandMessageResponse(
                        (short) 106, "", true);
                mCommandList.addCommand(commandMesg);
                mCommandSenderList.get(i).stopCommandSender();
            }
        }

        // stop read Thread
        for (int i = 0; i < mCommandControlList.size(); i++) {
            ServerCommandController controler = mCommandControlList.get(i);
            controler.stopCommandControler();
        }

        // stop bluetooth
        BluetoothManager.endServer();

        // clear Resource
        mListenServer.clear();
        mCommandSenderList.clear();
        mCommandControlList.clear();
        // Clearing the queue makes numbering restart at 0 for the next session.
        mCommandList.clear();

        mIsStart = false;
    }

    public synchronized void prepareClientConnect(ConnectedSocket connectedSocket,
            Handler exceptionHanlder) {
        // The sender gets the queue current at connect time and is linked to the controller before
        // it starts, because its run starts the controller. It sends nothing until the client's
        // 105 request marks it joining.
        ServerCommandSender commandSender = new ServerCommandSender(
                connectedSocket, mCommandList);
        mCommandSenderList.add(commandSender);
        ServerCommandController commandControler = new ServerCommandController(
                connectedSocket, commandSender, exceptionHanlder);
        mCommandControlList.add(commandControler);
        commandSender.setCommandController(commandControler);
        commandSender.startCommandSender();
    }

    public synchronized void clientConnectionClosed(ConnectedSocket connectedSocket) {

        // Removes only the first sender and the first controller whose socket equals the given
        // one; both loops stop at the first match.
        for (int i = 0; i < mCommandSenderList.size(); i++) {
            ServerCommandSender commandSender = mCommandSenderList.get(i);
            if (commandSender.getConnectedSocket().equals(connectedSocket)) {
                mCommandSenderList.remove(i);
                break;
            }
        }

        for (int i = 0; i < mCommandControlList.size(); i++) {
            ServerCommandController commandController = mCommandControlList
                    .get(i);
            if (commandController.getConnectedSocket().equals(connectedSocket)) {
                mCommandControlList.remove(i);
                break;
            }
        }
    }

    public void sendPageMove(int page) {
        // Type 10 carries the page value as given; sendPageNext and sendPagePrev pass -1 and -2
        // through this same path.
        if (mIsStart) {
            String payloadStr = PageMoveMessage.convertObjToStr(page);
            CommandMessageResponse commandMesg = new CommandMessageResponse(
                    (short) 10, payloadStr, true);
            mCommandList.addCommand(commandMesg);
        }
    }

    public void sendPageNext() {
        sendPageMove(-1);
    }

    public void sendPagePrev() {
        sendPageMove(-2);
    }

    public void sendChangeMode(int mode) {
        if (mIsStart) {
            String payloadStr = ChangeModeMessage.convertObjToStr(mode);
            CommandMessageResponse commandMesg = new CommandMessageResponse(
                    (short) 11, payloadStr, true);
            mCommandList.addCommand(commandMesg);
        }
    }

    /**
     * Type 12; the four marker values go into one payload string.
     */
    public void sendMarkerOption(int mode, int thickness, int color,
            int transparency) {
        if (mIsStart) {
            String payloadStr = MarkerOptionMessage.convertObjToStr(mode,
                    thickness, color, transparency);
            CommandMessageResponse commandMesg = new CommandMessageResponse(
                    (short) 12, payloadStr, true);
            mCommandList.addCommand(commandMesg);
        }
    }

    /**
     * Both overloads use type 13; this one leaves zoom out of the payload and the next one adds
     * it.
     */
    public void sendHIDAction(int EEV_HID_ACTION, int x, int y, int time,
            int pressLevel) {
        if (mIsStart) {
            String payloadStr = HIDActionMessage.convertObjToStr(
                    EEV_HID_ACTION, x, y, time, pressLevel);
            CommandMessageResponse commandMesg = new CommandMessageResponse(
                    (short) 13, payloadStr, true);
            mCommandList.addCommand(commandMesg);
        }
    }

    public void sendHIDAction(int EEV_HID_ACTION, int x, int y, int time,
            int pressLevel, int zoom) {
        if (mIsStart) {
            String payloadStr = HIDActionMessage.convertObjToStr(
                    EEV_HID_ACTION, x, y, time, pressLevel, zoom);
            CommandMessageResponse commandMesg = new CommandMessageResponse(
                    (short) 13, payloadStr, true);
            mCommandList.addCommand(commandMesg);
        }
    }

    /**
     * Both overloads use type 14; count is passed with the parallel arrays x, y, time and
     * pressLevel to the payload builder.
     */
    public void sendPenPosition(int[] x, int[] y, int[] time, int[] pressLevel,
            int count, int zoom) {
        if (mIsStart) {
            String payloadStr = PenPositionMessage.convertObjToStr(x, y, time,
                    pressLevel, count, zoom);
            CommandMessageResponse commandMesg = new CommandMessageResponse(
                    (short) 14, payloadStr, true);
            mCommandList.addCommand(commandMesg);
        }
    }

    public void sendPenPosition(int[] x, int[] y, int[] time, int[] pressLevel,
            int count) {
        if (mIsStart) {
            String payloadStr = PenPositionMessage.convertObjToStr(x, y, time,
                    pressLevel, count);
            CommandMessageResponse commandMesg = new CommandMessageResponse(
                    (short) 14, payloadStr, true);
            mCommandList.addCommand(commandMesg);
        }
    }

    /**
     * Both overloads use type 16; the second adds zoom to the payload.
     */
    public void sendPointerEvent(int action, float x, float y) {
        if (mIsStart) {
            String payloadStr = PointerEventMessage.convertObjToStr(action, x,
                    y);
            CommandMessageResponse commandMesg = new CommandMessageResponse(
                    (short) 16, payloadStr,
                    true);
            mCommandList.addCommand(commandMesg);
        }
    }

    public void sendPointerEvent(int action, float x, float y, int zoom) {
        if (mIsStart) {
            String payloadStr = PointerEventMessage.convertObjToStr(action, x,
                    y, zoom);
            CommandMessageResponse commandMesg = new CommandMessageResponse(
                    (short) 16, payloadStr,
                    true);
            mCommandList.addCommand(commandMesg);
        }
    }

    public void sendPointerOption(int color) {
        if (mIsStart) {
            String payloadStr = PointerOptionMessage.convertObjToStr(color);
            CommandMessageResponse commandMesg = new CommandMessageResponse(
                    (short) 15, payloadStr,
                    true);
            mCommandList.addCommand(commandMesg);
        }
    }

    /**
     * Type 17 carries no payload.
     */
    public void sendEraseAll() {
        if (mIsStart) {
            CommandMessageResponse commandMesg = new CommandMessageResponse(
                    (short) 17, "", true);
            mCommandList.addCommand(commandMesg);
        }
    }

    public void sendOrientation(int orientation) {
        if (mIsStart) {
            String payloadStr = OrientationMessage.convertObjToStr(orientation);
            CommandMessageResponse commandMesg = new CommandMessageResponse(
                    (short) 18, payloadStr, true);
            mCommandList.addCommand(commandMesg);
        }
    }

    public void sendViewPosition(int posX, int posY, int width) {
        if (mIsStart) {
            String payloadStr = ViewPositionMessage.convertObjToStr(posX, posY,
                    width);
            CommandMessageResponse commandMesg = new CommandMessageResponse(
                    (short) 19, payloadStr, true);
            mCommandList.addCommand(commandMesg);
        }
    }

    /**
     * Uses type 104, the same type code the controller uses for its reply to a client's 104
     * request.
     */
    public void sendResolution(int width, int height) {
        if (mIsStart) {
            String payloadStr = ResolutionMessage.convertObjToStr(width, height);
            CommandMessageResponse commandMesg = new CommandMessageResponse(
                    (short) 104, payloadStr, true);
            mCommandList.addCommand(commandMesg);
        }
    }

    /**
     * Type 20; the Rect is handed to the payload builder as given.
     */
    public void sendContentArea(int width, int height, Rect area) {
        if (mIsStart) {
            String payloadStr = ContentAreaMessage.convertObjToStr(width, height,
                    area);
            CommandMessageResponse commandMesg = new CommandMessageResponse(
                    (short) 20, payloadStr, true);
            mCommandList.addCommand(commandMesg);
        }
    }

    // previous Document Session close request.
    public void sendChangeDocument() {
        // The 108 goes into the old queue, then a fresh queue replaces it. Each joined sender
        // sends the 108, pauses, and keeps the old queue until a 105 request resumes it on the new
        // one, where numbering starts again at 0. Clients that connect afterwards start on the new
        // queue.
        if (mIsStart) {
            CommandMessageResponse commandMesg = new CommandMessageResponse(
                    (short) 108, "", true);
            mCommandList.addCommand(commandMesg);
            mCommandList = new ServerCommandList();
        }
    }

}
