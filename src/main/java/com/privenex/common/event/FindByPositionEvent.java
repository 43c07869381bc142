/*
 * Broadcast receiver that hands each received intent, with its context, to one registered
 * listener. Broadcasts that arrive before a listener is set are dropped.
 */
package com.privenex.common.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FindByPositionEvent extends BroadcastReceiver {

	public static final String SELECT_FILE = 	"filepath";
	private FindByPositionListener listener;
	
	public FindByPositionEvent(){}
	
	public void setFindByPositionListener( FindByPositionListener findByPosition ) {
		// Replaces any earlier listener; passing null stops forwarding.
		listener = findByPosition;
	}

	@Override
	public void onReceive( Context context, Intent intent ) {
		if ( listener != null )
			listener.isFindByPositionAction( context, intent );
	}
}
