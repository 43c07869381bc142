/*
 * Turns the touch gestures reported by Android's GestureDetector into edit-control actions. Taps
 * place the cursor, collapse a selection, or show the toast popup or soft keyboard; long presses
 * and double taps select a word; flings scroll; and drags move whichever selection handle is held.
 * Nearly all state lives in the shared EditCtrl. The only state kept here is a flag, set when a
 * touch-down stops a running fling, so that the following confirmed single tap is swallowed.
 */
package com.privenex.polarisoffice5.text.control;

import android.graphics.Rect;
import android.text.Layout;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.privenex.polarisoffice5.text.manager.TEConstant;

public class EditGestureDetector extends GestureDetector.SimpleOnGestureListener implements TEConstant.Type, TEConstant.Size, TEConstant.Flag
{

	
	EditCtrl m_Edit = null;
	/**
	 * Set by onDown only when it had to stop a running fling, and cleared by the next
	 * onSingleTapConfirmed, so a touch that merely halts scrolling does not also move the cursor.
	 */
	private boolean m_bAfterFling = false;

	public EditGestureDetector(EditCtrl aEdit)
	{
		m_Edit = aEdit;
	}

	@Override
	public boolean onDown(MotionEvent evt)
	{
	    if(!m_Edit.isFlingFinished())
	    {
	        m_Edit.stopFling();
	        m_bAfterFling = true;
	    }
		return false;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent evt)
	{
	    m_Edit.setFlingFlag(false);
	    m_Edit.setComposingFlag(false);
	    return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
        m_Edit.dismissPopup();
        // The vertical velocity is passed with its sign inverted and truncated to int, so a
        // velocityY of 1200.7 reaches flickProcess as -1200.
        m_Edit.flickProcess((int)-velocityY);
        return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent evt)
	{
	    boolean bReturn = false;
	    
	    // This tap only stopped a fling, so it is consumed without touching selection, popup or
	    // keyboard.
	    if(m_bAfterFling)
	    {
	        m_bAfterFling = false;
	        return bReturn;
	    }
	    
	    if(m_Edit.getActParent().getShowMode() != 2 && m_Edit.getActParent().getShowMode() != 3)
	    {
	        // 터치하여 선택된 단어가 있는 경우 선택을 취소
	        if(m_Edit.getSelectEnd() - m_Edit.getSelectBegin() > 0)
	        {
	            m_Edit.hideDictionaryPanel();
	            // A tap on either selection handle keeps the selection and opens popup state 0; a
	            // tap anywhere else collapses the selection to the tapped offset.
	            if(m_Edit.isFitTouchSelectionStart((int)evt.getX(), (int)evt.getY()) || m_Edit.isFitTouchSelectionEnd((int)evt.getX(), (int)evt.getY()))
	            {
	                m_Edit.setToastPopupState(0);
	                m_Edit.showToastPopup(evt.getX(), evt.getY());
	                return bReturn;
	            }
	            else
	                m_Edit.setSelection(m_Edit.getTouchOffset((int)evt.getX(), (int)evt.getY()));
	        }
	        
	        // Read mode 가 아닌 경우 softkeyboard를 표시
	        if(m_Edit.getActParent().getViewMode() != 1 && m_Edit.getActParent().getViewMode() != 2)
	        {
	            // The cursor is placed at the tap even if the branch above already collapsed the
	            // selection, so editable modes always end with a caret under the finger.
	            m_Edit.setSelection(m_Edit.getTouchOffset((int)evt.getX(), (int)evt.getY()));
	            if(m_Edit.isShowSoftKey())
	            {
	                // A tap while the caret is already visible opens popup state 1 (and drops
	                // focus outside the text-editor instance); otherwise the first tap only
	                // reveals the caret.
	                if(m_Edit.isShowCursor())
	                {
	                    m_Edit.setToastPopupState(1);
	                    m_Edit.showToastPopup(evt.getX(), evt.getY());

                        if(!m_Edit.isTexteditorInstance())
	                        m_Edit.clearFocus();
	                }
	                else
	                {
	                    m_Edit.setShowCursor(true);
	                    m_Edit.invalidate();
	                }
	            }
	            else
	                m_Edit.showSoftKeyboard();
	        }
	    }
	    else
	    {
	        // In show modes 2 and 3 the selection is never changed by a tap; only a hit on a
	        // handle opens the popup.
	        if(m_Edit.getSelectEnd() - m_Edit.getSelectBegin() > 0)
	        {
	            if(m_Edit.isFitTouchSelectionStart((int)evt.getX(), (int)evt.getY()) || m_Edit.isFitTouchSelectionEnd((int)evt.getX(), (int)evt.getY()))
	            {
	                m_Edit.setToastPopupState(0);
	                m_Edit.showToastPopup(evt.getX(), evt.getY());
	            }
	        }
	    }
        return bReturn;
    }
	
	@Override
	public void onLongPress(MotionEvent e)
	{
	    // Long press does nothing in show modes 2, 3 and 4.
	    if(m_Edit.getActParent().getShowMode() == 2 || m_Edit.getActParent().getShowMode() == 3 || m_Edit.getActParent().getShowMode() == 4){
	    }
	    else
	    {
	        m_Edit.setSelectWord((int)e.getX(), (int)e.getY());
	        // Popup state 1 follows an empty selection and state 0 a real one, but the popup is
	        // only shown when something was actually selected.
	        if(m_Edit.getSelectEnd() == m_Edit.getSelectBegin())
	            m_Edit.setToastPopupState(1);
	        else
	            m_Edit.setToastPopupState(0);
	        
	        if(m_Edit.getSelectEnd() - m_Edit.getSelectBegin() != 0)
	            m_Edit.showToastPopup(e.getX(), e.getY());
	    }
	}
	
    @Override
    public boolean onDoubleTap(MotionEvent evt)
    {
        if( m_Edit.getActParent().getShowMode() != 4 )
        {
            if(m_Edit.getActParent().getShowMode() == 2 || m_Edit.getActParent().getShowMode() == 3)
            {
                if(m_Edit.getSelectEnd() != m_Edit.getSelectBegin())
                    m_Edit.setToastPopupState(0);
            }
            else
            {
                m_Edit.setSelectWord((int)evt.getX(), (int)evt.getY());
                if(m_Edit.getSelectEnd() == m_Edit.getSelectBegin())
                    m_Edit.setToastPopupState(1);
                else
                    m_Edit.setToastPopupState(0);

                // Only a non-empty selected word is sent to the dictionary; the popup for a double
                // tap is shown later, by onDoubleTapEvent on finger-up.
                if(m_Edit.getText().toString().substring(m_Edit.getSelectionStart(), m_Edit.getSelectionEnd()) != null)
                {
                    if(m_Edit.getText().toString().substring(m_Edit.getSelectionStart(), m_Edit.getSelectionEnd()).length() > 0)
                    {
                        String strText = m_Edit.getText().toString().substring(m_Edit.getSelectionStart(), m_Edit.getSelectionEnd());
                    
                        m_Edit.sendDictionaryMessage(strText);
                    }
                }
            }
        }
        return true;
    }
    
    @Override
    public boolean onDoubleTapEvent(MotionEvent e)
    {
        // Fires on the up event of the double-tap sequence, after onDoubleTap has set the
        // selection, so the popup appears only if a word was selected.
        if(e.getAction() == MotionEvent.ACTION_UP && m_Edit.getSelectEnd() - m_Edit.getSelectBegin() != 0)
            m_Edit.showToastPopup(e.getX(), e.getY());
        return false;
    }
    
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
	    // The scrolling flag is set before the layout check, so it is raised even when the method
	    // returns early.
	    m_Edit.setIsScrolling(true);
	    Layout layout = m_Edit.getLayout();
		if(layout == null)
			return false;
		
		int nStart = 0;
		int nEnd = 0;
		
		// 스크롤되며 선택영역을 선택하는 코드
		if((m_Edit.getSelectEnd() - m_Edit.getSelectBegin()) > 0)
		{
            if(m_Edit.getShowMode() == 2 || m_Edit.getShowMode() == 3)
                return false;
		    
            nStart = m_Edit.getSelectBegin();
            nEnd = m_Edit.getSelectEnd();
            
            if(m_Edit.isSelStartDown())
			{
				// The probe point is offset from the finger by 21 plus half a line height: upward
				// when the selection starts on the first line, downward otherwise. For a finger at
				// y=300 with a 40-pixel line, the downward probe is at 300+21+20=341.
				if(layout.getLineForOffset(m_Edit.getSelectBegin()) == 0)
					nStart = m_Edit.getTouchOffset((int)e2.getX(), ((int)e2.getY() - 21) - (m_Edit.getLineHeight()/2));
				else
                    nStart = m_Edit.getTouchOffset((int)e2.getX(), ((int)e2.getY() + 21) + (m_Edit.getLineHeight()/2));
				
                // This keeps at least one character selected; with end 50 and a probe offset of
                // 55, start becomes 49, and selDownChange is called.
                if(nStart >= nEnd)
                {
                    nStart = nEnd - 1;
                    m_Edit.selDownChange();
                }
                
                m_Edit.setSelection(nStart, nEnd);
			}
            else if(m_Edit.isSelEndDown())
			{
                Rect rect = new Rect();
                m_Edit.getDrawingRect(rect);
                
				// The probe goes below the finger only when the end is on one of the last two
				// lines, the text has more than one line and the view is scrolled (drawing rect
				// top not 0); otherwise it goes above.
				if(((layout.getLineForOffset(m_Edit.getSelectionEnd())) == m_Edit.getLineCount() - 1
				        || (layout.getLineForOffset(m_Edit.getSelectionEnd())) == m_Edit.getLineCount() - 2)
                        && m_Edit.getLineCount() != 1 && rect.top != 0)
				{
                    nEnd = m_Edit.getTouchOffset((int)e2.getX(), ((int)e2.getY() + 21) + (m_Edit.getLineHeight()/2));
				}
				else
                    nEnd = m_Edit.getTouchOffset((int)e2.getX(), ((int)e2.getY() - 21) - (m_Edit.getLineHeight()/2));
				
                // Mirrors the start-handle clamp, so end is always at least start+1.
                if(nEnd <= nStart)
                {
                    nEnd = nStart + 1;
                    m_Edit.selDownChange();
                }
				m_Edit.setSelection(nStart, nEnd);
			}
		}
		// 스크롤되며 커서를 이동하는 코드
		else
		{
			// With no selection, a drag moves the caret only while the end handle is held.
			nStart = m_Edit.getSelectBegin();
            if( m_Edit.isSelEndDown() )
            {
                Rect rect = new Rect();
                m_Edit.getDrawingRect(rect);
                if(((layout.getLineForOffset(nStart)) == m_Edit.getLineCount() - 1
                        || (layout.getLineForOffset(nStart)) == m_Edit.getLineCount() - 2)
                        && m_Edit.getLineCount() != 1 && rect.top != 0)
                {
                    nStart = m_Edit.getTouchOffset((int)e2.getX(), ((int)e2.getY() + 21) + (m_Edit.getLineHeight()/2));
                }
                else
                    nStart = m_Edit.getTouchOffset((int)e2.getX(), ((int)e2.getY() - 21) - (m_Edit.getLineHeight()/2));
                m_Edit.setSelection(nStart);
            }
			
		}
		
		Rect  globalRect = new Rect();
		Rect drawRect = new Rect();
		m_Edit.getGlobalVisibleRect(globalRect);

		if(m_Edit.getSelectEnd() != m_Edit.getSelectBegin())
		{
			if(m_Edit.isSelEndDown() || m_Edit.isSelStartDown())
			{
				// 스크롤링을 하강하면서 선택영역을 늘려갈 경우 화면 스크롤링(해당라인이 마지막 라인이 아닌 경우에만)
				if(e2.getRawY() > globalRect.bottom - 90
				        && layout.getLineForOffset(m_Edit.getSelectEnd()) != m_Edit.getLineCount() - 1)
				{
                    m_Edit.getDrawingRect(drawRect);
					if(drawRect.bottom + m_Edit.getLineHeight() <= m_Edit.getScrollHeight()) // 맨아래
						m_Edit.scrollBy(0, m_Edit.getLineHeight());
				}
				else if(e2.getRawY() < globalRect.top + 90)
				{
                    // Near the top edge, the view scrolls up one line, but never to a top above 0.
                    m_Edit.getDrawingRect(drawRect);
					if(drawRect.top - m_Edit.getLineHeight() >= 0)
						m_Edit.scrollBy(0, -m_Edit.getLineHeight());
				}
			}
		}

		// Always returns false, including after moving the selection or scrolling.
		return false;
	}
}
