package com.privenex.office.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice5.R;

/**
 * Builds two input filters for a text field that the caller attaches through getFilters. The first
 * removes every non-digit character and the second cuts input to m_nMaxLength. Android applies
 * filters in array order, so the length check sees only the digits that are left. Either filter
 * shows one reused centered toast, formatted with m_nMaxValue, which appears only in that message.
 */
public class InputValueFilter implements EvBaseE.PopupDialogEventType
{
	private Context m_Context;
	private InputFilter[] filters = new InputFilter[2];
	private Toast   m_ToastMsg = null;
	private int     m_nMaxLength = 0;
	private int     m_nMaxValue  = 0;
	
	public InputValueFilter (Context context, int nMaxLangth, int nMaxValue)
	{
		m_Context = context;
		m_nMaxLength = nMaxLangth;
		m_nMaxValue  = nMaxValue;
		
		filters[0] = new InputFilter() 
		{
		    @Override
		    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
		    {
		    	// 필터를 검사할 문자열 ( inpute : 1, paste : (end-start) )
		    	String checked = new String();
		    	
		    	// 필터 검사
		    	if (end-start>0)
		    	{
			    	for (int nIdx = 0; nIdx<end-start; nIdx++)
			    	{
			    		if (isValidChar(source.charAt(nIdx))) {
			    			checked += source.charAt(nIdx);
			    		}
			    	}
			    			    		
			    	// 필터된 String을 반환한다.
			    	if (!checked.equals(source.toString()))
			    	{
			    		// 메세지
			    		onToastMessage();
			    		
		    			// The digits-only string replaces the inserted text, so pasting "1a2"
		    			// inserts "12"; if nothing passes, "" drops the input.
		    			return checked;
			    	}
		    	}
		    	// Returning null tells Android to keep the input unchanged.
		    	return null;		    	
		    }
		};
		
		filters[1] = new InputFilter() 
		{
		    @Override
		    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
		    {
		    	// Room left once the replaced range is removed. With m_nMaxLength 3, dest "12" and
		    	// nothing selected, nRest is 1, so typing "45" keeps only "4".
		    	int nRest = m_nMaxLength - (dest.length() - (dend - dstart));
		    	CharSequence sequence = null;
		    	
		    	// If dest is already over the limit, nRest is negative, so nothing is cut and the
		    	// input is kept.
		    	if ((nRest>=0)&&(source.length()>nRest))
		    	{		    		
		    		// 메세지
		    		onToastMessage();
		    		
		    		sequence = source.subSequence(0, nRest);
		    	}
		    	
		    	return sequence;
		    }
		};
	}
	
	/**
	 * Filter를 얻는다.
	 * 
	 * @return
	 */
	public InputFilter[] getFilters()
	{
		return filters;
	}
	
	/**
	 * Toast Message를 표시만한다.
	 */
	private void onToastMessage()
	{
		String strText = String.format(m_Context.getString(R.string.dm_err_page_value),m_nMaxValue);
		// One Toast is reused, so repeated rejections update its text instead of creating a new
		// toast each time.
		if (m_ToastMsg==null) {
			m_ToastMsg = Toast.makeText(m_Context.getApplicationContext(), strText, Toast.LENGTH_SHORT);
		} else {
			m_ToastMsg.setText(strText);
		}
		m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
		m_ToastMsg.show();
	}
	
	/**
	 * 체크 가능 문자인지 판단한다.
	 * 
	 * @param ch	입력 문자
	 * @return true 가능 문자, false 불가능한 문자
	 */
	private boolean isValidChar(char ch)
	{
		// Only ASCII '0' to '9' pass; digits from other scripts are rejected.
		return ch >= '0' && ch <= '9';
	}
}
