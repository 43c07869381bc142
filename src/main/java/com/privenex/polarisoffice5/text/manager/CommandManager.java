/*
 * Keeps an undo history of text edits as UndoCommand objects tagged with group numbers, so that
 * one undo or redo replays a whole group. addCommand either merges an edit into the top command or
 * stores a new one. undo moves the top group to the redo list and redo moves it back, and each
 * command executes and flips its insert flag on the way. numStack holds one number per kept group,
 * and groups past ten are dropped.
 */
package com.privenex.polarisoffice5.text.manager;

import com.privenex.polarisoffice5.text.control.EditCtrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommandManager implements TEConstant.Size{
	private EditCtrl	m_EditCtrl = null;
	private List<UndoCommand>	currentStack; //Stack을 이용해서 작업스택을 관리
	private List<UndoCommand>	redoStack; //Stack을 이용해서 작업스택을 관리
	
	private boolean 			m_bOneWord = false;				// 다음 명령을 새 단위로 시작하도록 표시
	private boolean 			m_bOneAction = false;				// 액션이 연속되는 명령 표시	
	
	private List<Integer>		numStack;						// 큐에 저장된 명령들의 번호
	private int					m_nCmdNum = 0;					// 현재 명령 번호
	/**
	 * Set when a command is stored while a one-action group is open; setOneAction(false) checks it
	 * to give back an unused group number.
	 */
	private boolean				m_bOneActionAddCmd = false;
	
	public CommandManager(EditCtrl cOwner){
		m_EditCtrl = cOwner;
		
		currentStack = Collections.synchronizedList(new ArrayList<UndoCommand>());
		redoStack = Collections.synchronizedList(new ArrayList<UndoCommand>());
		
		numStack = Collections.synchronizedList(new ArrayList<Integer>());		
	}
	
	public void clearCommand(){
		redoStack.clear();
		currentStack.clear();
		numStack.clear();

		m_nCmdNum = 0;
	}
	
	/**
	 * Rewrites the top command when block and kind match and nPos is not before its start: its
	 * last nLength characters become replace, e.g. "abcd" with nLength 2 and replace "XY" gives
	 * "abXY", length 4. The cut uses the stored length, not the text length.
	 */
	public void replaceCommand(int nBlock, String replace, int nPos, int nLength, boolean bInsert){
		if(currentStackLength() != 0){
			UndoCommand cTemp = currentStack.get(currentStackLength() - 1);

			if(nBlock == cTemp.getBlock() && nPos >= cTemp.getStart() && bInsert == cTemp.isInsert()){

				String insertString = cTemp.getText();
				if(cTemp.getLength() >= nLength)
					insertString = insertString.substring(0, cTemp.getLength() - nLength);
				else 
					insertString = "";

				insertString = insertString + replace;
				cTemp.setText(insertString);
				cTemp.setLength(insertString.length());
			}
		}

	}
	
	public void addCommand(int nBlock, String strText, int nPos, int nLength, boolean bInsert){
		boolean bOneword = false;
		
		if(currentStackLength() != 0 && !m_bOneWord)
			bOneword = checkOneWord(nBlock, strText, nPos, nLength, bInsert);		// 이전에 입력된 Command와 같은 블럭에서의 작업이면서, 띄여쓰기 단위로 다 묶는다.
		
		if(!bOneword){
			// Inside a one-action bracket every unmerged command shares the number opened by
			// setOneAction; otherwise each one opens its own group.
			if(m_bOneAction)
				m_bOneActionAddCmd = true;
			else{
				addNumStack();							// 이렇게 하는 경우는 연속 삭제 / 삽입이 끝나면 Undo, Redo 각각 한번만 작동한다.
			}
			
			m_bOneWord = false;
			redoStack.clear();							// redo 명령 제거..
			
			long nBeforeMem = 0, nAfterMem = 0;
			
			nBeforeMem = Runtime.getRuntime().freeMemory();
			UndoCommand cTemp = new UndoCommand(m_EditCtrl, nBlock, strText, nPos, nLength, bInsert, m_nCmdNum);
			nAfterMem = Runtime.getRuntime().freeMemory();
			
			// The drop in free memory while building the command estimates its cost; the oldest
			// groups are removed until that much is free or the list is empty.
			nAfterMem = nBeforeMem - nAfterMem;
			
			while(nAfterMem > Runtime.getRuntime().freeMemory()){		// 남은 메모리가 부족하면 오래된 명령부터 제거
				if(currentStackLength() == 0)
					break;
				
				removeFirstStack();
			}
			
			currentStack.add(cTemp);
			if(numStack.size() > 10)
				removeFirstStack();							// 10개 초과 발생시.. 가장 처음 값삭제
		}
	}
	
	/**
	 * Drops the oldest whole group, meaning every leading command with the first command's number
	 * plus the first numStack entry; the list must not be empty.
	 */
	private void removeFirstStack(){
		int	nNum = currentStack.get(0).getNum();
		
		while(currentStackLength() > 0 && nNum == currentStack.get(0).getNum()){
			currentStack.remove(0);
		}
		
		numStack.remove(0);
	}
	
	/**
	 * Merges the edit into the top command when both are inserts or both are deletes in the same
	 * block and the ranges touch. A top text edged by a space, newline or tab, followed by new
	 * text that is none of these, starts a new word instead.
	 */
	private boolean checkOneWord(int nBlock, String strText, int nPos, int nLength, boolean bInsert){
		UndoCommand	cTemp = currentStack.get(currentStackLength() - 1);
		String		strTemp = cTemp.getText();
		
		if(cTemp.isInsert() != bInsert)
			return false;
		
		if(cTemp.getBlock() != nBlock)
			return false;
		
		if(bInsert){
			String strFirst = strTemp.substring(0, 1);
			
			if((strFirst.compareTo(" ") == 0 || strFirst.compareTo("\n") == 0 || strFirst.compareTo("\t") == 0 ) && (strText.compareTo(" ") != 0 && strText.compareTo("\n") != 0 && strText.compareTo("\t") != 0 ))
				return false;
			
			// Inserted text must end at the top start and is prepended: top start 10 with nPos 9
			// and nLength 1 moves the start to 9.
			if(nPos + nLength != cTemp.getStart())
				return false;
			
			cTemp.setStart(nPos);
			
			strTemp = strText + strTemp;
		}
		else{
			String strLast = "";
			
			if(strTemp.length() > 0)
				strLast = strTemp.substring(strTemp.length() - 1);
			
			if((strLast.compareTo(" ") == 0 || strLast.compareTo("\n") == 0 || strLast.compareTo("\t") == 0 ) && (strText.compareTo(" ") != 0 && strText.compareTo("\n") != 0 && strText.compareTo("\t") != 0 ))
				return false;
			
			// A delete range must continue where the top one ends: start 5 with length 3 accepts
			// nPos 8.
			if(cTemp.getStart() + cTemp.getLength() != nPos)
				return false;
			
			strTemp = strTemp + strText;
		}
		
		cTemp.setText(strTemp);
		cTemp.setLength(cTemp.getLength() + nLength);
		return true;
	}
	
	public int currentStackLength(){
		return currentStack.toArray().length;
	}
	
	/**
	 * Pops every command carrying the top number, newest first, executing and flipping each so
	 * that redo replays the opposite edit. Returns the last position, or -1 if nothing ran; the
	 * history must not be empty.
	 */
	public int undo(){
		UndoCommand cCommand;
		int nPos = -1;
		int	nNum, nLength = currentStackLength();
		
		nNum = currentStack.get(nLength - 1).getNum();			// 제일 꼭대기의 숫자		
		
		while(nLength > 0 && nNum == currentStack.get(nLength - 1).getNum()){
			cCommand = currentStack.get(nLength - 1);
			currentStack.remove(nLength - 1);
			nPos = cCommand.execute();
			cCommand.setInsert(!cCommand.isInsert());
			redoStack.add(cCommand);

			nLength = currentStackLength();
		}
		
		numStack.remove(numStack.size() - 1);
		
		return nPos;
	}
	
	public boolean hasMoreRedo(){
		return redoStack.toArray().length > 0;
	}
	
	public boolean hasMoreUndo(){
		return currentStack.toArray().length > 0;
	}
	
	/**
	 * Undo pushed the group newest first, so popping it here replays it in its original order.
	 */
	public int redo(){
		UndoCommand cCommand;
		int 		nPos = -1;
		int			nLength = redoStack.toArray().length;
		int			nNum = redoStack.get(nLength - 1).getNum();			// 제일 꼭대기의 숫자
		
		while(nLength > 0 && nNum == redoStack.get(nLength - 1).getNum()){
			cCommand = redoStack.get(nLength - 1);
			redoStack.remove(nLength - 1);
			
			nPos = cCommand.execute();
			cCommand.setInsert(!cCommand.isInsert());
			currentStack.add(cCommand);
				
			nLength = redoStack.toArray().length;
		}
		
		numStack.add(nNum);
		
		return nPos;
	}
	
	public void setOneWord(){
		m_bOneWord = true;
	}
	
	/**
	 * true opens a group that later commands join; false closes it, and if nothing was stored the
	 * number is removed and the counter stepped back for reuse.
	 */
	public void setOneAction(boolean bOneAction){
		m_bOneAction = bOneAction ;
		if(m_bOneAction){
			addNumStack();						// 연속적인 Action 명령이 시작되는 경우
			m_bOneActionAddCmd = false;
		}
		else{
			if(!m_bOneActionAddCmd){
				numStack.remove(numStack.size() - 1);
				m_nCmdNum -- ;	
			}
		}
	}
	
	/**
	 * Group numbers keep increasing and only reset at the int limit, so a new group never shares
	 * the number of a group still kept.
	 */
	private void addNumStack(){
		m_nCmdNum++;
		numStack.add(m_nCmdNum);
		if(m_nCmdNum >= Integer.MAX_VALUE) 
			m_nCmdNum = 0; 			// int 범위 끝에서만 0으로
	}
}
