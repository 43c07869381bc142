/*
 * Passes a turn between threads: yourTurn raises a flag and wakes one waiter, and waitTurn blocks
 * until the flag is up, then clears it.
 */
package com.privenex.common.notice;

import com.privenex.common.util.CMLog;

public class SyncNetworkingStep {
	
	public boolean bEndFromThread = false;
	private boolean isNotify = false;
	
	public synchronized void waitTurn(){
		try{
			while(!isNotify)	wait();
			isNotify = false;
		}catch(InterruptedException ie){
			CMLog.i("< UpdateStep >",ie.getMessage());
		}
	}
	
	public synchronized void waitTurn(long timemil){
		try{
			wait(timemil);
		}catch(InterruptedException ie){
			
		}
		isNotify = false;
	}
	
	public synchronized void yourTurn(boolean isEndOfThread){
		isNotify = true;
		bEndFromThread = isEndOfThread;
		notify();
	}
}
