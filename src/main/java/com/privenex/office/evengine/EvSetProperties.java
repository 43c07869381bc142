package com.privenex.office.evengine;

/**
* <PRE>
* ISetProperties 처리를 위해 큐에 넣을 Object
* </PRE>
*/
class EvSetProperties extends EvTaskObj
{
	EV.PROPERTIES m_Properties;
	
	EvSetProperties(EvNative a_Native, EV.PROPERTIES a_Properties)
	{
		super(a_Native);
		// Only the reference is stored, so changes the caller makes to the same PROPERTIES object
		// before the task runs will reach the native call.
		m_Properties = a_Properties;
	}

	@Override
	void doTask()
	{
		Native.ISetProperties(m_Properties);
	}
}
