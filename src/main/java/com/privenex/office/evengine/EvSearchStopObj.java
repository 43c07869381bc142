package com.privenex.office.evengine;

/**
* <PRE>
* Search 중지를 위해 큐에 넣을 Object
* </PRE>
*/
class EvSearchStopObj extends EvTaskObj
{
	EvSearchStopObj(EvNative a_Native)
	{
		super(a_Native);
	}
	@Override
	void doTask()
	{
		// Runs only when the queue reaches this object, so the stop applies after every task
		// queued before it, not at the moment it is created.
		Native.ISearchStop();
	}
}
