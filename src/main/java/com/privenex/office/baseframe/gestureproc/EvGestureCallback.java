package com.privenex.office.baseframe.gestureproc;

/**
 * Channel from the gesture processors to the activity that hosts the document view. The message
 * ids are plain numbers agreed between the callers and the activity's ActivityMsgProc.
 */
public interface EvGestureCallback {

	/**
	 * msg selects the action; the four ints and the object carry its arguments. The return value
	 * is the activity's result, 1 when handled.
	 */
	int ActivityMsgProc(int msg, int nParam1, int nParam2, int nParam3, int nParam4, Object item);

	/**
	 * Marker for the classes that send ActivityMsgProc messages.
	 */
	interface msg {
	}
}
