/*
 * Callback that receives the action string of each broadcast SdCardEvent gets.
 */
package com.privenex.common.event;

public interface SdCardListener {

	void isSdCardAction( String action );
	
}
