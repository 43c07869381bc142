/*
 * Mutable record of four public ints (m_nFileNum, start offset, end offset, character count) that
 * callers read and write directly; the no-argument constructor leaves all of them zero.
 */
package com.privenex.polarisoffice5.text.manager;

public class TextBlock {
	public int m_nFileNum 		= 0;
	public int m_nStartOffset 	= 0;
	public int m_nEndOffset 	= 0;
	public int m_nCharCount 	= 0;
	
	public TextBlock() {
		super();
		m_nFileNum 		= 0;
		m_nStartOffset 	= 0;
		m_nEndOffset 	= 0;
		m_nCharCount 	= 0;
	}
	
	public TextBlock(int nFileNum, int nStartOffset, int nEndOffset, int nCharCount) {
		super();
		this.m_nFileNum 	= nFileNum;
		this.m_nStartOffset = nStartOffset;
		this.m_nEndOffset 	= nEndOffset;
		this.m_nCharCount 	= nCharCount;
	}
}
