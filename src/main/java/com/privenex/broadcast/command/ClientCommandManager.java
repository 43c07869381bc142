/*
 * Keeps one shared client-side session. It opens Wi-Fi or Bluetooth connections, checks the
 * broadcast password, starts and stops a ClientCommandReceiver thread, and holds the in-order
 * commands that thread queues for the UI to take with getCommand. It also stores the server and
 * client screen sizes and content areas and derives the scale ratios between them. mState gates
 * consumption: startClient and pauseClient set 1, resumeClient sets 2, endClient sets 0, and
 * getCommand hands out commands only at 2. The receiver reads and writes the start index kept
 * here, so a reconnect resumes from the next command not yet received.
 */
package com.privenex.broadcast.command;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.command.message.BroadcastInfoMessage;
import com.privenex.broadcast.command.message.CommandMessageRequest;
import com.privenex.broadcast.command.message.CommandMessageResponse;
import com.privenex.broadcast.command.message.CommonMessage;
import com.privenex.broadcast.socket.BluetoothConnectedSocket;
import com.privenex.broadcast.socket.ConnectedSocket;
import com.privenex.broadcast.socket.WiFiConnectedSocket;
import com.privenex.broadcast.util.BCLog;

import java.io.IOException;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class ClientCommandManager {

	public static int RESULT_SUCCESS = 0;
	public static int RESULT_FAIL = 1;
	public static int RESULT_FAIL_PASSWORD = 2;
	
	private static volatile ClientCommandManager sInstance = null;
	private String mConnectIP = "";
	private ClientCommandReceiver mReceiver = null;
	/**
	 * Set by startClient; isWiFiConnect and isBluetoothConnect test its concrete class.
	 */
	private ConnectedSocket	mSocket = null;
	

	//Server,Client Resolution
	private int mServerWidth = 0;
	/**
	 * Sizes are stored portrait-style: the smaller side goes in the width field and the larger in
	 * the height field.
	 */
	private int mServerHeight = 0;
	private int mClientWidth = 0;
	private int mClientHeight = 0;
	private Rect mServerArea = null;
	private Rect mClientArea = null;
	/**
	 * Client size divided by server size for each axis; each stays 1 until both sides of that axis
	 * are known.
	 */
	private float mWidthRation = 1;
	private float mHeightRation = 1;
	
	// Command Data
	private LinkedList<CommandMessageResponse> mRecvCommandQ = null;
	private short 	mState=0;
	/**
	 * Index of the next command expected from the server; request 105 carries it so the server
	 * resumes from it.
	 */
	private int		mStartCommandIndex=0;
	/**
	 * Password the master accepted, given again on each new connection of the session.
	 */
	private String	mPassword = null;
	
	private ClientCommandManager() {

		mRecvCommandQ = new LinkedList<CommandMessageResponse>();
	}
	
	public static ClientCommandManager getInstance() {
		
		if (sInstance == null) {
			sInstance = new ClientCommandManager();
		}
		return sInstance;
	}
	
	public int getStartCommandIndex() {
		
		return mStartCommandIndex;
	}
	
	public LinkedList<CommandMessageResponse> getCommandQueue() {
		
		return mRecvCommandQ;
	}
	
	/**
	 * Returns the oldest queued command, or null when the queue is empty or the session is not in
	 * state 2; commands that arrive while paused stay queued until resumeClient.
	 */
	public synchronized CommandMessageResponse getCommand() {

		if( mState != 2) {
			return null;
		}
		
		try {
			if (!mRecvCommandQ.isEmpty()) {
				
				return (CommandMessageResponse)(mRecvCommandQ.removeFirst());
			}
		} catch (NoSuchElementException e) {
			BCLog.e("Command","applyRemoteCommands e =>" + e.toString());			
		}
		
		return null;
	}
	
	/**
	 * Called from the receiver thread; it is synchronized with getCommand, so both touch the queue
	 * under the same lock.
	 */
	public synchronized void addCommand( CommandMessageResponse cmdMesg) {
		
		mRecvCommandQ.offer(cmdMesg);
	}
	
	public float getWidthRation() {
		
		return mWidthRation;		
	}
	
	public float getHeightRation() {
		
		return mHeightRation;
	}
	
	public Rect getServerArea() {
		
		return mServerArea;
	}
	
	public Rect getClientArea() {
		
		return mClientArea;
	}
	
	/**
	 * True only when both areas are set and each has a non-zero width and height; otherwise the
	 * ratios come from the full resolutions.
	 */
	public boolean useContentArea () {
		
		if (  mServerArea != null && mClientArea != null 
				&& mServerArea.width() != 0 && mServerArea.height() != 0  
				&& mClientArea.width() != 0 && mClientArea.height() != 0) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Usable content areas take priority. Example: a client area of 540 by 960 and a server area
	 * of 720 by 1280 give ratios of 0.75 and 0.75. Without areas, an axis with a zero or negative
	 * side keeps its previous ratio.
	 */
	private void preCalculateRation() {
		
		if( useContentArea()) {
			mWidthRation = (float)mClientArea.width() / (float)(mServerArea.width());
			mHeightRation = (float) mClientArea.height() / (float) (mServerArea.height());
		} else {
			if( mClientWidth>0 && mServerWidth>0 ) {
				mWidthRation = (float)mClientWidth / (float)mServerWidth;
			}
			if( mClientHeight>0 && mServerHeight>0 ) {
				mHeightRation = (float)mClientHeight / (float)mServerHeight;
			}
		}
	}

	/**
	 * Orientation is normalized: setServerResolution(1280, 720) stores width 720 and height 1280,
	 * so landscape and portrait reports of the same screen give the same ratio.
	 */
	public void setServerResolution( int width, int height) {

		if( width < height ) {
			
			mServerWidth = width;
			mServerHeight = height;
		} else {
			mServerWidth = height;
			mServerHeight = width;
		}
		preCalculateRation();
	}
	
	public void setClientResolution( int width, int height) {

		if( width < height ) {
			
			mClientWidth = width;
			mClientHeight = height;
		} else {
			mClientWidth = height;
			mClientHeight = width;
		}
		preCalculateRation();
	}
	
	public void setServerArea( int width, int height, Rect area) {

		if( width < height ) {
			mServerWidth = width;
			mServerHeight = height;
		} else {
			mServerWidth = height;
			mServerHeight = width;
		}
		mServerArea = new Rect(area);
		preCalculateRation();
	}
	
	public void setClientArea( int width, int height, Rect area) {

		if( width < height ) {
			
			mClientWidth = width;
			mClientHeight = height;
		} else {
			mClientWidth = height;
			mClientHeight = width;
		}
		mClientArea = new Rect(area);
		preCalculateRation();
	}
	
	public void setStartCommandIndex( int index) {
		
		mStartCommandIndex = index;	
	}
	
	public void setBroadcastHandler(Handler officeHandler) {
		
		if( mReceiver != null)
			mReceiver.setOfficeHandler(officeHandler);
	}
	
	public String getConnectIP() {
		
		return mConnectIP;
	}
	
	public boolean isRunning() {
		
		return (mState==2);
	}
	
	public boolean isPause() {
		
		return (mState==1);
	}
	
	public boolean isWiFiConnect() {
		if( mSocket instanceof WiFiConnectedSocket )
			return true;
		else
			return false;
	}
	
	public boolean isBluetoothConnect() {
		if( mSocket instanceof BluetoothConnectedSocket )
			return true;
		else
			return false;
		
	}
	
	/**
	 * The new receiver starts with no office handler, so after preparing it waits until
	 * setBroadcastHandler supplies one. The session begins in state 1, so queued commands are held
	 * back until resumeClient.
	 */
	public void startClient( Activity act, Handler broadcastHandler, ConnectedSocket socket, int width, int height) {
		
		mStartCommandIndex = 0;
		mSocket = socket;

		if( mReceiver != null)
			mReceiver = null;
		
		mReceiver = new ClientCommandReceiver();
		mReceiver.setOfficeHandler(null);
		mReceiver.setBroadcastReadyHandler(broadcastHandler);
		mReceiver.startReceiver( act, socket, width, height);
		mState = 1;
		
		mRecvCommandQ.clear();
	}

	public void pauseClient() {

		mState = 1;
	}
	public void resumeClient() {

		mState = 2;
	}

	public void endClient() {

		mState = 0;

		if(mReceiver!=null && mReceiver.isRunning()==true)
			mReceiver.stopReceiver();
		
		mStartCommandIndex = 0;
		
		mRecvCommandQ.clear();
		
		// Clearing the saved password keeps checkPasswordAgain from replaying it in a later
		// session.
		mConnectIP = "";
		mPassword = null;
	}
	
	/**
	 * Reconnects on a new thread and returns at once; true only means a reconnect was started. The
	 * outcome reaches the office handler as message 10 or 11 from ClientCommandReceiver.reconnect.
	 */
	public boolean reconnectSocket() {
		
		if(mReceiver!=null && mReceiver.isRunning()==true) { 
		
			Thread thread = new Thread()
	        {
	            @Override 
	            public void run() {
	            	mReceiver.reconnect();
	            }
	        };

	        thread.start();
	        
	        return true;
		}
	        
		
	    return false;		
	}
	
	/**
	 * Type 0 connects over Wi-Fi to port 8019 on a background thread and posts message 10 with the
	 * socket in obj, or 11 when connect returns false or throws, with arg1 0 in both cases. Type 1
	 * treats connectIP as a Bluetooth device address and leaves reporting to
	 * BluetoothManager.connect. Any other type does nothing.
	 */
	public void connectSocket( final int networkType, final String connectIP, final Handler handler) {
		
		if( networkType == 0) {
		
			Thread thread = new Thread()
	        {
	            @Override 
	            public void run() {
	            	try {
	            		WiFiConnectedSocket socket = new WiFiConnectedSocket();
	            		if( socket.connect( connectIP, 8019)==true ) {
	            			Message msg = handler.obtainMessage(10);
	            			msg.arg1 = 0;
	            			msg.obj = socket;
	            			handler.sendMessage(msg);
	            		} else {
	            			Message msg = handler.obtainMessage(11);
	            			msg.arg1 = 0;
	            			handler.sendMessage(msg);
	            		}
	            	} catch( Exception e) {
	        			Message msg = handler.obtainMessage(11);
	        			msg.arg1 = 0;
	        			handler.sendMessage(msg);
	        			
	            		BCLog.e("ClientCommandManager", e.toString());
	            	}
	            }
	        };
	        thread.start();
			
		}else if( networkType == 1){
			
			BluetoothDevice device = BluetoothManager.getBluetoothAdapter().getRemoteDevice(connectIP);
			BluetoothManager.connect( device, handler);
			
		}
	}
	
	/**
	 * Sends request 100 and parses one reply line; returns null if the send fails, no line
	 * arrives, parsing yields null or reading throws.
	 */
	public BroadcastInfoMessage getBroadcastInfo( ConnectedSocket socket) {
		BroadcastInfoMessage broadcast = null; 
		
		String sendBuf = CommandMessageRequest.makeRequestMessage((short) 100);
		
		if( socket.send( sendBuf)==true) {
			try {
				String readBuffer = socket.recvLine();
				if( readBuffer != null ) {
			        broadcast = (BroadcastInfoMessage)CommandMessageResponse.parseResponseMessage( readBuffer, 100);
			        if( broadcast == null) {
			        	return null;
			        }
			    }else {
			    	return null;
			    }  
			} catch (IOException e) {
	    		BCLog.e( "Command" , "getBroadcastInfo ERR => " + e.toString());
	            return null;
	        }
	    }
		return broadcast;
	}
	
	/**
	 * Sends request 101 carrying BroadcastInfoMessage.MD of the password. A reply whose raw value
	 * parses as true gives RESULT_SUCCESS and saves the password for reconnects; any other parsed
	 * reply gives RESULT_FAIL_PASSWORD. A failed send, no line, an unparsable reply or an
	 * IOException gives RESULT_FAIL.
	 */
	public int checkBroadcastPassword( ConnectedSocket socket, String password) {
		int result = RESULT_FAIL;
			
		String sendBuf = CommandMessageRequest.makeRequestMessage((short) 101, BroadcastInfoMessage.MD(password));
		
		if( socket.send( sendBuf)==true) {
			try {
				String readBuffer = socket.recvLine();
				if( readBuffer != null ) {
			    	CommonMessage comMesg = CommandMessageResponse.parseResponseMessage( readBuffer, 101);
					if( comMesg == null) {
						result = RESULT_FAIL;
					} else {
						if( Boolean.parseBoolean( comMesg.getRawValue())==true) {
							result = RESULT_SUCCESS;
							mPassword = password;
						} else {
							result = RESULT_FAIL_PASSWORD;
						}
					}
			    }else {
			    	result = RESULT_FAIL;
			    }  
			} catch (IOException e) {
	    		BCLog.e( "Command" , "checkBroadcastPassword ERR => " + e.toString());
	    		result = RESULT_FAIL;
	        }
	    }
		return result;
	}
	
	/**
	 * A new connection of the session is let in again with the password accepted before.
	 */
	public void checkPasswordAgain( ConnectedSocket socket) {
		// The result is not checked here; when no password was accepted this session, nothing is
		// sent.
		if( mPassword != null)
			checkBroadcastPassword( socket, mPassword);
	}
	
	/**
	 * Needs a receiver created by startClient. Message 31 is posted in every case: after a
	 * successful download or a reused file, a start command is sent and obj holds the file path;
	 * on failure obj stays null.
	 */
	public void recvBroadcastFile(Handler handler) {
	
		Message msg = handler.obtainMessage(31);
		
		if(mReceiver.recvFile() == true) {
			
			mReceiver.sendStartCommand();
			
			msg.obj = mReceiver.getDownloadFilePath();
		} 
		
		handler.sendMessage(msg);
	}

}
