package com.privenex.office.evengine;

/**
* <PRE>
* EV Engine의 API를 처리하기 위해 큐에 넣을 Object
* </PRE>
*/
abstract class EvTaskObj
{
	protected EvNative Native;
	
	/**
	 * Every queued task keeps the native handle it was built with and calls it from doTask.
	 */
	EvTaskObj(EvNative a_Native)
	{
		Native = a_Native;
	}
	
	/**
	 * Called once the task is taken off the queue; subclasses hold only the arguments for a single
	 * native call.
	 */
	abstract void doTask();
}
