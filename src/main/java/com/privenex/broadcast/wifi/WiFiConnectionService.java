package com.privenex.broadcast.wifi;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.socket.ConnectedSocket;
import com.privenex.broadcast.socket.WiFiConnectedSocket;
import com.privenex.broadcast.util.BCLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

/**
 * Keeps at most one outgoing connection attempt; a connected socket goes either to the server
 * manager or, as message 10, to the handler given to connect.
 */
public class WiFiConnectionService {
	private ConnectThread mConnectThread;
	private Handler mConnectedHandler = null;
	
	/**
	 * A new call cancels any earlier attempt first, so only the latest handler receives the
	 * resulting socket.
	 */
	public synchronized void connect(String ip, int port, int timeout,Activity parent, Handler handler) {
		// 기존 이전 접속 thread 가 있다면 삭제 한다.
		if(mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		
		mConnectedHandler = handler;
		try {
			// connect thread 생성 
			mConnectThread = new ConnectThread(ip, port, timeout);
			// 접속 시도
			mConnectThread.start();	
		} catch(Exception e) {
		}	
	}

	public synchronized void connected(Socket socket, boolean isServer) {
		// 접속된 socket 을 핸들러에게 전달 처리한다.
		// 서버역할을 같이 하고 있다면 server manager 가 가지게 된다. 
		ConnectedSocket connectedSocket = new WiFiConnectedSocket(socket);
		// The server manager takes the socket only when isServer is true and an instance exists;
		// otherwise the handler set by connect must be non-null.
		if(ServerCommandManager.getInstance() != null && isServer) {
			ServerCommandManager.getInstance().prepareClientConnect(connectedSocket, null);
		} else {
			Message msg = Message.obtain();
			msg.what = 10;
			msg.obj = connectedSocket;	
			mConnectedHandler.sendMessage(msg);	
		}				
	}
	
	// Socket 접속을 시도 하는 Thread.
	private class ConnectThread extends Thread {
		private String ip;
		private int port;
		private volatile Socket mSocket;
		private volatile boolean mCancelled = false;
		private volatile boolean mDelivered = false;
		private int mConnectTimeout;
		
		public ConnectThread(String serverIp, int port, int timeout) {
			super("ConnectThread");
			
			this.ip = serverIp;
			this.port = port;
			mConnectTimeout = timeout;
		}

		public void run() {
			// Socket 접속을 timeout 시간을 가지고 접속 시도 한다.
			try {				
				Socket socket = new Socket();
				mSocket = socket;
				socket.setReuseAddress(true);
				// Linger on with zero time makes close reset the connection at once instead of
				// waiting to flush.
				socket.setSoLinger(true, 0);
				
				SocketAddress addr = new InetSocketAddress(ip, port);
				// A timeout of zero or below means a blocking connect with no time limit.
				if(mConnectTimeout > 0) {
					socket.connect(addr, mConnectTimeout);
				} else {
					socket.connect(addr);
				}
			} catch (UnknownHostException  e) {
				BCLog.e("Command", "connect "+e.toString());	
				return;
			} catch (IOException e) {
				BCLog.e("Command", "connect "+e.toString());
				return;
			}		
			// 접속이 완료 되었을 경우 관리 처리한다.
			synchronized (WiFiConnectionService.this) {
				if(mCancelled) {
					try {
						mSocket.close();
					} catch (IOException e) {
					}
					return;
				}
				mDelivered = true;
				connected(mSocket, false);
			}
		}

		// thread 를 종료 시킬 경우 Socketd 을 close 시킨다.
		public void cancel() {
			// Closing mSocket aborts a pending connect; a socket already delivered belongs to its
			// receiver and is left open.
			mCancelled = true;
			if(mSocket == null || mDelivered) {
				return;
			}
			try {
				mSocket.close();
			} catch (IOException e) {			
			}
		}		
	}
}
