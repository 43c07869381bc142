/*
 * Broadcast receiver that passes only the action string of each received intent to one registered
 * listener, and ignores broadcasts while none is set.
 */
package com.privenex.common.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SdCardEvent extends BroadcastReceiver {

	private SdCardListener listener;
	
	public SdCardEvent() {}
	
	public void setSdListener( SdCardListener docMaster ) {
		listener = docMaster;
	}
	
	@Override
	public void onReceive( Context context, Intent intent ) {
		if ( listener != null )
			listener.isSdCardAction( intent.getAction() );
	}

}
