/*
 * Scans the local Wi-Fi network for broadcast servers by starting one short-lived connection
 * thread per candidate address, each trying port 8019. The constructor splits the device's own IP
 * into a base prefix, a third octet and a fourth octet, and getBaseMask works out how many
 * neighbouring third-octet values to scan. run posts that range to the handler as what 4, scans
 * its own third octet, then steps outward below and above it, and finally posts what 2. Each
 * ConnectionThread posts what 1 on a failed connect, or queries the server and posts a
 * BroadcastData as what 0.
 */
package com.privenex.broadcast.wifi;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.command.message.BroadcastInfoMessage;
import com.privenex.broadcast.data.BroadcastData;
import com.privenex.broadcast.socket.WiFiConnectedSocket;
import com.privenex.broadcast.util.BCLog;
import com.privenex.broadcast.util.BCUtils;

public class WiFiFindServerThread extends Thread {

	private Handler mHandler = null;
	private WifiManager mWiFiManager = null;
	
	private boolean mIsRunning = false;;
	
	private String mBaseAddress = null;
		
	private int mBaseMask = 0;	
	private int mLocalIP3 = 0;
	private int mLocalIP4 = 0;
	
	public WiFiFindServerThread(Handler handler, WifiManager wifimanager) {
		
		super( "WiFiFindServerThread");
		
		mHandler = handler;
		mWiFiManager = wifimanager;
		mBaseMask = getBaseMask();
		String localip = BCUtils.getIPAddress(mWiFiManager);
		if (localip != null) {
			// For an IP of the form a.b.c.d, mLocalIP4 becomes d, mLocalIP3 becomes c and
			// mBaseAddress becomes "a.b".
			int start = localip.lastIndexOf(".");
			mLocalIP4 = Integer.parseInt(localip.substring(start + 1, localip.length()));
			mBaseAddress = localip.substring(0, start);
			
			start = mBaseAddress.lastIndexOf(".");
			mLocalIP3 = Integer.parseInt(mBaseAddress.substring(start + 1, mBaseAddress.length()));		
			mBaseAddress = mBaseAddress.substring(0, start);
		}
	}	
	
	protected void finalize() throws Throwable {
		terminate();	   		 
    }
	
	public void startSearch(int ip3, int timeout) {
		
		if(ip3 < 0  || ip3 > 255) 
			return;		
		
		// Threads are started without waiting for them, so one call can start up to 255 threads.
		// Only mIsRunning, checked before each address, stops the loop early.
		for(int ip4 = 1; ip4 <= 255; ip4++) {
			
			if(mIsRunning == false) 
				break;
			
			// 나자신의 IP는 skip 한다.
			if(ip3 == mLocalIP3 && ip4 == mLocalIP4) {
				continue;
			}
			
			String serverip = mBaseAddress + "." + ip3 + "." + ip4;
			
			ConnectionThread connectionThread = new ConnectionThread(serverip, timeout);
			connectionThread.start();			
		}
		
		// 접속 시도 thread 들을 위해 timeout 만큼 한번 sleep 한다.
		try {			
			// This single sleep gives the started threads time to connect before the next octet is
			// scanned. The threads are not joined, so their results can still arrive after this
			// returns.
			Thread.sleep(timeout);
		} 	catch(InterruptedException inter) {		
		}
	}	
	
	public void run() {		
		try {
			// mLocalIP4 stays 0 when no local IP was found, and then the handler gets no message
			// at all.
			if (mLocalIP4 < 1) {
				return;
			}
			
			// 검색할 대역폭(mask) 값을 전달한다.
			Message message = Message.obtain();
			message.what = 4;
			message.arg1 = mBaseMask;
			mHandler.sendMessage(message);		
			
			mIsRunning = true;
			
			// 먼저 자신의 대역을 검색한다.
			startSearch(mLocalIP3, 1000);
			
			// 대역폭 만큼만 검색한다.
			for(int i = 1 ; i <= mBaseMask ; i++) {								
				// 자신의 대역 아래, 위의 대역을 차례로 검색한다.
				if((mLocalIP3 - i) >= 0) {					
					startSearch((mLocalIP3 - i), 1000);
				}
				
				if((mLocalIP3 + i) <= 255) {
					startSearch((mLocalIP3 + i), 1000);
				}				
			}
			
			message = Message.obtain();
			message.what = 2;
			message.arg1 = 0;
			mHandler.sendMessage(message);		
		} catch(Exception e) { 
			
		} finally {
			// The flag is cleared here even when an exception ends the scan early.
			terminate();
		}		
	}	
	
	public void stopThread() {
		mIsRunning = false;
	}
	
	private void terminate() {
		mIsRunning = false;
	}
	
	// 기준으로 검색할 대역폭을 구한다.
	private int getBaseMask() {
		DhcpInfo dhcp = mWiFiManager.getDhcpInfo();
		if (dhcp == null) {
			return 0;
		}
		// Host bits, NOT mask; its second byte in the int is the free range of the third octet.
		// A /16 mask gives 255, a /24 gives 0.
		int broadcastValue = ~dhcp.netmask;
		
		return (broadcastValue >> 16) & 0xff;		
	}	
	
	public class ConnectionThread extends Thread {
		
		private final static int CONNECTTION_TIMEOUT_MIN = 1000;
		private final static int CONNECTTION_TIMEOUT_MAX = 3000;
		
		private WiFiConnectedSocket mSocket = null;
		private String mConnectIP = null;
		
		ConnectionThread(String ip) {
			super("ConnectionThread");
			mSocket = new WiFiConnectedSocket();
			// This constructor uses the 3000 ms maximum; startSearch uses the other one with its
			// own timeout.
			mSocket.setConnectTimeout(CONNECTTION_TIMEOUT_MAX);
			mConnectIP = ip;
		}
		
		ConnectionThread(String ip, int timeout) {
			super("ConnectionThread");
			mSocket = new WiFiConnectedSocket();
			mSocket.setConnectTimeout(timeout);
			mConnectIP = ip;
		}
		
		protected void finalize() throws Throwable {
			terminate();	   		 
	    }
		
		public void run() {
			try {			
				BCLog.d("WiFi Find", "ConnectionThread : " + mConnectIP);
				// 전달 받은 ip 로 Socket 접속을 시도 한다.
				boolean isConnected = mSocket.connect(mConnectIP, 8019);
				if(!isConnected) {
					// 접속 실패에 대해서 메시지 전송 한다.
					Message message = Message.obtain();
					message.what = 1;
					message.arg1 = 0;
					mHandler.sendMessage(message);
										
					return;
				}
				
				// 서버에 Broadcast 정보를 조회한다.
				BroadcastInfoMessage broadcastInfoMessage = ClientCommandManager.getInstance().getBroadcastInfo(mSocket);
													
				BroadcastData broadcastData = new BroadcastData(mConnectIP, broadcastInfoMessage.getSubject(), broadcastInfoMessage.usePassword(), 
						broadcastInfoMessage.getCreatedDate(), broadcastInfoMessage.getCurrentUserCount());
				
				// 찾은 broadcast data 를 전달 한다.
				Message message = Message.obtain();
				message.what = 0;
				message.arg1 = 0;
				message.obj = broadcastData;
				
				mHandler.sendMessage(message);
			
				// 접속수립을 테스트하기 위한 접속이기 때문에 close socket
				mSocket.close();			
			} catch(Exception e) { 
			
			} finally {
				terminate();
			}		
		}	
		
		private void terminate() {
			// Setting mSocket to null turns later calls, such as the one from finalize, into
			// no-ops.
			if(mSocket != null) {	
				mSocket.close();
				mSocket = null;
			}		
		}	
	}			
}
