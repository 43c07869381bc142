/*
 * Task that stores a search string and four int flags for word match, case, direction and fixed
 * zoom, and passes them in constructor order to ISearchStart when doTask runs. The string
 * reference goes to the native call as given, with no null or empty check here.
 */
package com.privenex.office.evengine;

class EvSearchStartObj extends EvTaskObj {

	private String m_sFind;
	private int m_bMatchWord;
	private int m_bCase;
	private int m_bDirUp;
	private int m_bFixedZoom;

	EvSearchStartObj(EvNative a_Native, String a_sFind, int a_bMatchWord,
		int a_bCase, int a_bDirUp, int a_bFixedZoom) {
		super(a_Native);
		this.m_sFind = a_sFind;
		this.m_bMatchWord = a_bMatchWord;
		this.m_bCase = a_bCase;
		this.m_bDirUp = a_bDirUp;
		this.m_bFixedZoom = a_bFixedZoom;
	}

	void doTask() {
		Native.ISearchStart(m_sFind, m_bMatchWord, m_bCase, m_bDirUp,
				m_bFixedZoom);
	}
}
