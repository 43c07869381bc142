/*
 * Hands a completion signal from a worker to a waiting thread. yourTurn sets isNotify, records
 * bEndFromThread and wakes one waiter. waitTurn blocks until isNotify is set, then clears it.
 */
package com.privenex.common.register;

import com.privenex.common.util.CMLog;

/**
 * class SyncNetworkingStep
 *
 * @brief 사용자정보 Setup Thread 동기화 
 */
public class SyncNetworkingStep {
	
	private boolean isNotify = false;
	public boolean bEndFromThread = false;
	
	public synchronized void waitTurn() { 
		try {
			while (isNotify == false)
				wait();
			isNotify = false;
		} catch (InterruptedException e) {
			CMLog.i("< UpdateStep >", e.getMessage());
		}		
	}
	
	/**
	 * Returns after timemil milliseconds or a notify, and clears isNotify either way.
	 */
	public synchronized void waitTurn(long timemil) { 
		try {
			wait(timemil);
		} catch (InterruptedException e) { 		
		}
		isNotify = false;
	}

	public synchronized void yourTurn(boolean isEndOfThread) {
		isNotify = true;
		bEndFromThread = isEndOfThread;
		notify();
	}	

}
