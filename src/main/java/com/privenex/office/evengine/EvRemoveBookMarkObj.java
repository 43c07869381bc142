/*
 * Task that keeps a file path string and passes that reference, without checks, to IRemoveBookMark
 * when doTask runs.
 */
package com.privenex.office.evengine;

class EvRemoveBookMarkObj extends EvTaskObj {
	private String m_sFilePath;

	EvRemoveBookMarkObj(EvNative a_Native, String a_sFilePath) {
		super(a_Native);
		this.m_sFilePath = a_sFilePath;
	}

	void doTask() {
		Native.IRemoveBookMark(m_sFilePath);
	}
}
