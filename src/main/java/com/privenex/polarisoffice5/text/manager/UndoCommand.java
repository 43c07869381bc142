/*
 * Records one insert or delete on EditCtrl's block buffer and replays it with execute. The
 * position is stored as a file-wide offset, which is the block's offset in the file plus the
 * offset within the block. execute and getStart map it back to whichever block holds that offset
 * at replay time. execute returns the file offset where the caret belongs afterwards.
 */
package com.privenex.polarisoffice5.text.manager;

import com.privenex.polarisoffice5.text.control.EditCtrl;

public class UndoCommand implements TEConstant.Size{
	private String m_strText 	= "";
	private int m_nStart		= 0;
	private int m_nBlock;
	private int m_nLength 		= 0;
	private boolean m_bInsert 	= true;
	private int m_nNum			= 0;
	private EditCtrl m_EditCtrl	= null;
	      
	public UndoCommand(EditCtrl editCtrl, int nBlock, String strText, int nStart, int nLength, boolean bInsert, int nNum) {
		m_nBlock = nBlock;
		m_EditCtrl = editCtrl;
		m_strText = strText;
		// For a block starting at file offset 1000 and nStart 5, m_nStart becomes 1005.
		m_nStart = m_EditCtrl.getBlockOffsetInFile(m_nBlock) + nStart;
		m_nLength = nLength;
		m_bInsert = bInsert;
		m_nNum = nNum;
	}
	
	public void setInsert(boolean bInsert){
		m_bInsert = bInsert;
	}
	
	public boolean isInsert(){
		return m_bInsert;
	}
	
	public int execute(){
		int nStart = m_EditCtrl.getBlockOffsetFromOffset(m_nStart);
		
		m_nBlock = m_EditCtrl.getBlockIndexFromOffset(m_nStart);
		
		// Loads the block's text before the sub-buffer is edited.
		m_EditCtrl.getBlockBufferText(m_nBlock);
		
		int nPos = 0;
		
		if (m_bInsert) {
			m_EditCtrl.insertSubBuffer(m_nBlock, nStart, m_strText);
			// After an insert, the caret goes just past the inserted text.
			nPos = m_EditCtrl.getBlockOffsetInFile(m_nBlock) + nStart + m_nLength;
		} else {
			int nLength = m_nLength;
			int nBlock = m_nBlock;
			int nBlockStart = nStart;
			int nBlockLen = m_EditCtrl.getBlockCharCount(nBlock);
			
			// A delete that runs past the block end removes the block tail, then goes on from the
			// same file offset in the block that now holds the following text.
			while(nBlockStart + nLength > nBlockLen && nBlock < m_EditCtrl.getBlockCount() - 1){
				// For a block of length 10, a start of 8 and a length of 5, it removes the 2-char
				// tail (8 to 10) and carries the remaining 3 into the next block.
				nLength -= (nBlockLen - nBlockStart);
				m_EditCtrl.deleteSubBuffer(nBlock, nBlockStart, nBlockLen);
				m_EditCtrl.getBlockBufferText(nBlock + 1);
				nBlock = m_EditCtrl.getBlockIndexFromOffset(m_nStart);
				nBlockStart = m_EditCtrl.getBlockOffsetFromOffset(m_nStart);
				nBlockLen = m_EditCtrl.getBlockCharCount(nBlock);
				// Skips positions sitting exactly at a block end so the delete begins in a block
				// that still has text.
				while(nBlockStart == nBlockLen && nBlock < m_EditCtrl.getBlockCount() - 1){
					nBlock++;
					nBlockStart = 0;
					nBlockLen = m_EditCtrl.getBlockCharCount(nBlock);
				}
			}
			m_EditCtrl.deleteSubBuffer(nBlock, nBlockStart, nBlockStart+nLength);
			// After a delete, the caret stays at the original start.
			nPos =  m_EditCtrl.getBlockOffsetInFile(m_nBlock) + nStart;
		}
		
		return nPos;
	}

	public String getText(){		
		return m_strText;
	}
	
	public void setText(String strText){
		 m_strText = strText;
	}
	
	/**
	 * Returns the offset within the block, not the stored file offset.
	 */
	public int getStart(){
		int nStart = m_EditCtrl.getBlockOffsetFromOffset(m_nStart);	    
		return nStart;
	}
	
	/**
	 * nStart is taken as relative to the block last recorded in m_nBlock.
	 */
	public void setStart(int nStart){
		m_nStart = m_EditCtrl.getBlockOffsetInFile(m_nBlock) + nStart;
	}
	
	public int getLength(){
		return m_nLength;
	}
	
	public void setLength(int nLength){
		m_nLength = nLength;
	}
	
	public int getBlock(){
		return m_nBlock;
	}
	
	public int getNum(){
		return m_nNum;
	}
}
