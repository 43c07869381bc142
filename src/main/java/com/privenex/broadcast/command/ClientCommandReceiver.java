/*
 * Runs one client session on its own thread. It first asks the server for its resolution,
 * broadcast settings and the shared file, and downloads the file unless a matching copy is already
 * saved. It then sends the start command and loops reading numbered command lines. Commands
 * accepted in index order go to the ClientCommandManager queue, and the office handler is notified
 * of each one; the thread waits for that handler before reading. Timeouts first trigger a
 * connection check and then pause the session, while reconnect reopens the socket, replays the
 * saved password and restarts from the stored index.
 */
package com.privenex.broadcast.command;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.privenex.broadcast.command.message.BroadcastInfoMessage;
import com.privenex.broadcast.command.message.CommandMessageRequest;
import com.privenex.broadcast.command.message.CommandMessageResponse;
import com.privenex.broadcast.command.message.FileInfoMessage;
import com.privenex.broadcast.command.message.ResolutionMessage;
import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.broadcast.socket.ConnectedSocket;
import com.privenex.broadcast.util.BCLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

public class ClientCommandReceiver extends Thread {
	
	private final int RECEIVER_TIME_OUT = 3000;
	
	// STATE
	private final int RECEIVER_STATUS_NONE   = 0;
	/**
	 * RUN reads commands, PAUSE skips reading and polls once a second, and CLOSE ends the read
	 * loop.
	 */
	private final int RECEIVER_STATUS_RUN    = 1;
	private final int RECEIVER_STATUS_PAUSE  = 2;
	private final int RECEIVER_STATUS_CLOSE  = 3;
			
	private boolean	mIsRunning = false;
	
	private ConnectedSocket mConnectedSocket=null;
	private Activity mCurrentActivity=null;
	/**
	 * Receives the per-command notices. While it is null, run waits before the loop and
	 * recvCommand does not read. The receiver clears it itself when command type 108 arrives.
	 */
	private Handler	mOfficeHandler=null;
	private Handler	mBroadcastReadyHandler=null;
	private String	mDownloadFilePath = "";
	private String BROADCAST_SAVED_DIR = "/broadcast/";
	private String BROADCAST_SAVED_FILE = "Polaris";
	
	private int		mReceiverStatus=RECEIVER_STATUS_NONE;
		
	public ClientCommandReceiver() {

		super("ClientCommandReceiver");

	}
	
	public void setBroadcastReadyHandler(Handler handler) {
		mBroadcastReadyHandler = handler;
	}
	
	public void setOfficeHandler(Handler handler) {
		mOfficeHandler = handler;
	}
	
	public Activity getCurrentActivity() {
		return mCurrentActivity;
	}
	
	public Handler getBroadcastReadyHandler() {
		return mBroadcastReadyHandler;
	}
	
	public boolean isRunning() {
		
		return mIsRunning;
	}
	
	public String getDownloadFilePath() {
		
		return mDownloadFilePath;
		
	}
	
	public void startReceiver( Activity act, ConnectedSocket socket, int width, int height) {
		
		
		mCurrentActivity = act;
		
		ClientCommandManager.getInstance().setClientResolution(width, height);
		mConnectedSocket = socket;
		mReceiverStatus = RECEIVER_STATUS_RUN;
		mConnectedSocket.setTimeOut(RECEIVER_TIME_OUT);
		
		this.start();
	}
	
	/**
	 * Also marks the status as closed, so the read loop ends even when a sleep inside it consumes
	 * the interrupt flag.
	 */
	public void interrupt() {
		
		super.interrupt();
		mReceiverStatus = RECEIVER_STATUS_CLOSE;
	}
		
	/**
	 * Closes the socket and clears mIsRunning on every way out: a failed preparation, an
	 * interrupted wait or a return from the command loop.
	 */
	public void run() {

		mIsRunning = true;
		boolean bConnSuccess = true;
		
		if( prepare() == true ){
			BCLog.d("Command" , "mDownloadFilePath => " + mDownloadFilePath);

			if( mBroadcastReadyHandler != null) {			
				
				Message msg = mBroadcastReadyHandler.obtainMessage( 31, mDownloadFilePath);
				mBroadcastReadyHandler.sendMessage(msg);
			} else {
				BCLog.d("Command" , "mBroadcastReadyHandler == null");
			}

            // mOfficeHandler가 설정될 때까지 wait
            while( mOfficeHandler == null ) {
                try {
                    Thread.sleep( 500 );
                } catch ( InterruptedException e ) {
                    bConnSuccess = false;
                    BCLog.e( "Command" , e.toString());
                    break;
                }
            }
            
			if( bConnSuccess == true ) {				
                recvCommand(); 
			}			
		} else {
			if( mBroadcastReadyHandler != null) {			
				
				Message msg = mBroadcastReadyHandler.obtainMessage( 11 );
				mBroadcastReadyHandler.sendMessage(msg);
				
			} else {
				BCLog.d("Command" , "mBroadcastReadyHandler == null");
			}
		}
		
		mConnectedSocket.close();
		mIsRunning = false;
	}
	
	/**
	 * Sets CLOSE before closing the socket, so any read that fails afterwards reaches the default
	 * branch of the switch and returns instead of pausing.
	 */
	public void stopReceiver() {
		
		mReceiverStatus = RECEIVER_STATUS_CLOSE;
		mConnectedSocket.close();
		if(this.isAlive()==true)
			this.interrupt();	    
	}
	
	/**
	 * Runs on the manager's background thread. Replaying the password and sending the stored start
	 * index lets the server resume at the first command not yet received. Setting RUN makes
	 * recvCommand read again, and the office handler gets 10 on success or 11 on failure.
	 */
	public void reconnect() {
		
		mConnectedSocket.close();
		
		if( mConnectedSocket.connect() ==true ) {
			mConnectedSocket.setTimeOut(RECEIVER_TIME_OUT);
			ClientCommandManager.getInstance().checkPasswordAgain(mConnectedSocket);
			sendStartCommand();
			mReceiverStatus = RECEIVER_STATUS_RUN;
			if(mOfficeHandler!= null ) {
				mOfficeHandler.sendEmptyMessage(10);
			}
		} else {
			if( mOfficeHandler!= null ) {
				mOfficeHandler.sendEmptyMessage(11);
			}
		}	
	}
		
	/**
	 * Returns false only when a read fails while the status is neither RUN nor PAUSE; otherwise it
	 * loops until interrupted or closed and then returns true.
	 */
	public boolean recvCommand() {
				
		CommandMessageResponse cmdMesg;
		String readBuffer;
		int 	nextCommandIndex=0;
		boolean	isSendCheck=false;
		
		nextCommandIndex=ClientCommandManager.getInstance().getStartCommandIndex();
		
		while( Thread.currentThread().isInterrupted() == false && mReceiverStatus != RECEIVER_STATUS_CLOSE ) {
			
			// 수신 준비가 안 되었거나 일시정지 상태면 대기
			if( mOfficeHandler == null || mReceiverStatus == RECEIVER_STATUS_PAUSE ) {
				try {
					Thread.sleep( 1000 );
				} catch ( InterruptedException e ) {
				}
				continue;
			}

			try {
				readBuffer = mConnectedSocket.recvLine();
				if( readBuffer == null ) {
					// 읽은 데이터가 없으면 timeout과 동일하게 처리
					try {
						Thread.sleep( 1000 );
					} catch ( InterruptedException e ) {
					}
					throw new SocketTimeoutException();
				}
			} catch( IOException e ) {
				// The first timeout sends request 109 and keeps reading with isSendCheck set. A
				// further timeout, a failed check send or any other IOException falls through to
				// the switch.
				if( e instanceof SocketTimeoutException ) {
					if( isSendCheck==false )	{
						if( sendCheckConnection() == true) {
							isSendCheck=true;
							continue;
						}
					}
				}
				isSendCheck = false;

				// From RUN the session moves to PAUSE and the office handler gets message 40. The
				// top of the loop then sleeps instead of reading until reconnect sets RUN again.
				switch( mReceiverStatus ) {
				case RECEIVER_STATUS_RUN:
					if(mOfficeHandler != null) {
						mReceiverStatus = RECEIVER_STATUS_PAUSE;
						mOfficeHandler.sendEmptyMessage( 40 );
					}
					break;
				case RECEIVER_STATUS_PAUSE:
					break;
				default:
					BCLog.e( "Command" , "Socket is closed");
					return false;
				}
				continue;
			}

			cmdMesg = new CommandMessageResponse();
			cmdMesg.convertToObjectLine( readBuffer);
			
			// A type 109 line answers the connection check and is never queued; clearing the flag
			// lets the next timeout send another check.
			if( cmdMesg.getCommandType() == 109) {
				isSendCheck=false;
				continue;
			}

			// Only the expected index is accepted, so duplicates and out-of-order lines are
			// dropped. Example: while expecting 5, a line with index 4 or 6 is ignored; index 5 is
			// queued and 6 is stored in the manager for the next start command.
			if( nextCommandIndex == cmdMesg.getCommandIndex() ) {
				nextCommandIndex = cmdMesg.getCommandIndex()+1;
				ClientCommandManager.getInstance().addCommand(cmdMesg);
				
				ClientCommandManager.getInstance().setStartCommandIndex(nextCommandIndex);
				
				Message msg = mOfficeHandler.obtainMessage( 100);						
				mOfficeHandler.sendMessage(msg);
				
				// After message 41 the handler is dropped, so the loop waits for a new one, and
				// numbering restarts at 0 for the next start command.
				if( cmdMesg.getCommandType() == 108) {
					mOfficeHandler.sendEmptyMessage(41);
					mOfficeHandler = null;
					nextCommandIndex = 0;
					ClientCommandManager.getInstance().setStartCommandIndex(nextCommandIndex);
				}
			}					
		}
		return true;
	}
	
	
	/**
	 * Copies the saving, title, Bluetooth, Wi-Fi and password flags from the request 100 reply
	 * into the shared BroadcastInfo. Returns false when no line arrives, parsing gives null or
	 * reading throws.
	 */
	public boolean recvBroadcastInfo() {
		BroadcastInfoMessage broadcast = null; 
		
		String sendBuf = CommandMessageRequest.makeRequestMessage((short) 100);
		
		if( mConnectedSocket.send( sendBuf)==true) {
			try {
				String readBuffer = mConnectedSocket.recvLine();
				if( readBuffer != null ) {
			        broadcast = (BroadcastInfoMessage)CommandMessageResponse.parseResponseMessage( readBuffer, 100);
			        if( broadcast == null) {
			        	return false;
			        }
			    }else {
			    	return false;
			    }  
			} catch (IOException e) {
	    		BCLog.e( "Command" , "getBroadcastInfo ERR => " + e.toString());
	            return false;
	        }
	    }
		
		if(	broadcast != null ) {
			BroadcastInfo.getInstance().setAllowSave( broadcast.isEnableSaving());
			BroadcastInfo.getInstance().setRoomTitle( broadcast.getSubject());
			BroadcastInfo.getInstance().setUseBluetooth( broadcast.isEnableBluetooth());
			BroadcastInfo.getInstance().setUseWiFi( broadcast.isEnableWifi());
			BroadcastInfo.getInstance().setUsePassword( broadcast.isRequiredPassword());
		}
		
		return true;
	}
	
	/**
	 * The send result is not checked. A missing or unparsable reply returns false; otherwise the
	 * server size goes to the manager, which normalizes orientation and recomputes the ratios.
	 */
	public boolean recvResolution() {
		
		String sendBuf = CommandMessageRequest.makeRequestMessage((short) 104);
		mConnectedSocket.send( sendBuf);
		
		try {
			String readBuffer = mConnectedSocket.recvLine();
			if( readBuffer == null) {
		    	return false;
		    } else {
				ResolutionMessage resMesg = (ResolutionMessage)CommandMessageResponse.parseResponseMessage( readBuffer, 104);
				if( resMesg == null)
					return false;
				ClientCommandManager.getInstance().setServerResolution( resMesg.getWidth(), resMesg.getHeight());
		    }
		} catch (IOException e) {
    		BCLog.e( "Command" , "recvResolution ERR => " + e.toString());
            return false;
        }
		
		return true;
	}

	
	/**
	 * Returns true when the file is ready at mDownloadFilePath, whether reused or freshly written;
	 * returns false when the info reply is missing or unparsable, the path is rejected, the
	 * transfer is short or anything throws.
	 */
	public boolean recvFile() { 
		// 1. 파일정보를 받지 못하면 false return
		// 2. Broadcast folder 생성
		// 3. 저장된 파일과 정보가 서버와 일치하면 다운로드 생략
		// 4. 불일치시 Download를 시작
		
		String readBuffer;
		String sendBuf;
		byte[]	recvBuffer;
		int recvLen;
		int	totalRecvLen=0;
		long lastModified = 0;
		FileInfoMessage info;
		BufferedOutputStream writer=null;
		
		sendBuf = CommandMessageRequest.makeRequestMessage((short) 102);
		mConnectedSocket.send( sendBuf);
		
		try {
			readBuffer = mConnectedSocket.recvLine();
			if( readBuffer == null) {
		    	return false;
		    } else {

		    	info = (FileInfoMessage)CommandMessageResponse.parseResponseMessage( readBuffer,  102);
		    	if( info == null) {
		    		return false;
		    	}

		    	// A plain file that stands where the directory should be is deleted so the
		    	// directory can be made; a failure to create it is only logged.
		    	File f = new File(mCurrentActivity.getFilesDir().getAbsolutePath() + this.BROADCAST_SAVED_DIR);
	    	    if (f.exists() && f.isDirectory() != true) {
	    	        f.delete();
	    	    }
	            if (f.exists() != true)
	              f.mkdir();
	            
                if( !f.exists() || (f.isDirectory() != true)) {
                    BCLog.e("Command" , "Directory 생성 실패 ");
        		}

		    	String downloadFilePath = mCurrentActivity.getFilesDir().getAbsolutePath() + this.BROADCAST_SAVED_DIR + this.BROADCAST_SAVED_FILE + info.getFileExt();
		    	
	            File file = new File( downloadFilePath);
	            
	            // Canonical paths reject an extension that would place the file outside the
	            // directory, such as one containing "/../"; mDownloadFilePath is set only after
	            // this check passes.
	            if( !file.getCanonicalPath().startsWith( f.getCanonicalPath() + File.separator)) {
	            	BCLog.e("Command" , "Invalid file extension => " + info.getFileExt());
	            	return false;
	            }
	            
	            mDownloadFilePath = downloadFilePath;
	            	
	           	// Both size and modification time must match the server's values. The time is
	           	// stamped after each download, so a complete earlier download is reused.
	           	if( file.exists() == true && (file.length() == info.getFileSize())) {
						
					if( file.lastModified() == info.getFileLastModified()  ) {
						
						BCLog.d("Command" , "기존에 파일 존재!!! ");
						return true;
          			}
	           	}
		    	  
				sendBuf = CommandMessageRequest.makeRequestMessage((short) 103);
				mConnectedSocket.send( sendBuf);
				
				try {
					writer = new BufferedOutputStream(new FileOutputStream(file));
					
					lastModified = info.getFileLastModified();
					
					// recv File
					while( totalRecvLen != (int)info.getFileSize()) {
						// Reads chunks of at most 1024 bytes until the count equals the reported
						// size. A recv of 0 stops early, and the size check below then returns
						// false.
						recvBuffer = new byte[1024];		
						recvLen = mConnectedSocket.recv( recvBuffer);
						if( recvLen == 0) {
							break;
						}
						writer.write(recvBuffer, 0, recvLen);
						totalRecvLen = totalRecvLen + recvLen;
					}
					
					if( totalRecvLen != (int)info.getFileSize())	
						return false;
				}
				catch (Exception e) {
					BCLog.e( "Command" , "recvFile ERR => " + e.toString());
					return false;
		        }finally {
					try { if(writer != null) writer.close(); } catch (IOException e) {}
				}
				
				// 파일이 있으면 lastModified set ( file Only )
				file = new File( mDownloadFilePath);
				if( file.exists () == true ) {
					file.setLastModified( lastModified );
				}
		    }
		} catch (Exception e) {
    		BCLog.e( "Command" , "recvFile ERR => " + e.toString());
            return false;
        }
		    		
		return true;
	}
	
	/**
	 * Asks the server for commands from the manager's stored index: 0 after startClient, and later
	 * the next index not yet received.
	 */
	public boolean sendStartCommand() {
	
		int nextCommandIndex=ClientCommandManager.getInstance().getStartCommandIndex();
		
		String sendBuf = CommandMessageRequest.makeRequestMessage((short) 105, nextCommandIndex);
		
		return mConnectedSocket.send( sendBuf );	
	}
	
	public boolean sendCheckConnection() {
		
		String sendBuf = CommandMessageRequest.makeRequestMessage((short) 109);
		return mConnectedSocket.send(sendBuf);
	}
	
	/**
	 * The order is resolution, then broadcast info, then the file; the start command goes out only
	 * after the file is ready, so the server is asked for commands only then.
	 */
	public boolean prepare() {	
		if( recvResolution() == true ) {
		
			if( recvBroadcastInfo() == true ) {
				
				if( recvFile() == true ) {
					sendStartCommand();
					return true;
				}
			}
		}
		return false;
	}
}
