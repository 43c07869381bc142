package com.privenex.polarisoffice5.text.control;

import android.text.Editable;
import android.view.inputmethod.BaseInputConnection;

/**
 * Input connection of the edit control: the input method edits the control's own Editable, and
 * the control is told while a composition is in progress so that changedText can treat each
 * update of the composed span as a replacement.
 */
public class EditableInputConnection extends BaseInputConnection
{
	private EditCtrl m_EditCtrl = null;
	
	public EditableInputConnection(EditCtrl editCtrl)
	{
		// Passing true makes the base class edit the text returned by getEditable rather than a
		// private buffer of its own.
		super(editCtrl, true);
		m_EditCtrl = editCtrl;
	}
	
	@Override
	public Editable getEditable()
	{
		return m_EditCtrl.getEditableText();
	}
	
	@Override
	public boolean setComposingText(CharSequence text, int newCursorPosition)
	{
		// The flag is set before the base call, so the span update it makes already reaches
		// changedText as part of a composition.
		m_EditCtrl.setComposingFlag(true);
		return super.setComposingText(text, newCursorPosition);
	}
	
	@Override
	public boolean commitText(CharSequence text, int newCursorPosition)
	{
		boolean bRet = super.commitText(text, newCursorPosition);
		// The flag is cleared only after the commit, so the commit's replacement of the composed
		// span still counts as composing.
		m_EditCtrl.setComposingFlag(false);
		return bRet;
	}
	
	@Override
	public boolean finishComposingText()
	{
		boolean bRet = super.finishComposingText();
		m_EditCtrl.setComposingFlag(false);
		return bRet;
	}
}
