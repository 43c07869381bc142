/*
 * Connects an input method to an EvBaseView. It reads and edits the view's Editable through
 * BaseInputConnection, and passes each composing or committed text to the view along with the
 * length of the composing region, or selection, that the text replaces. Deletions that reach past
 * either end of the Editable are sent to the EvInterface engine as a character count instead of
 * being applied locally. Batch edits are delegated to the view, and setDisableTextInput turns
 * composing and committing into no-ops that still report success.
 */
package com.privenex.office.baseframe;

import android.text.Editable;
import android.text.Selection;
import android.text.method.KeyListener;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

import com.privenex.common.util.CMLog;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;

public class EvInputConnection extends BaseInputConnection {
	private static final boolean DEBUG = true;
	private static final String TAG = "EvInputConnection";

	/**
	 * These equal the platform's InputType/TextUtils cap-mode bits; getCursorCapsMode tests
	 * requests against them and returns them.
	 */
	public static final int CAP_MODE_CHARACTERS = 0x1000;
	public static final int CAP_MODE_WORDS = 0x2000;
	public static final int CAP_MODE_SENTENCES = 0x4000;

	private final EvBaseView mTextView;
	/**
	 * When true, setComposingText and commitText return true at once, leaving both the Editable
	 * and the view untouched.
	 */
	private boolean mDisableInputTextMode = false;

	public EvInputConnection(EvBaseView targetView) {
		// fullEditor true keeps BaseInputConnection from translating committed text into key
		// events, so edits go through getEditable.
		super(targetView, /* fullEditor */true);
		mTextView = targetView;
	}

	@Override
	public Editable getEditable() {
		EvBaseView ev = mTextView;
		// A null result makes setComposingRegion skip the view update, and makes
		// deleteSurroundingText and clearMetaKeyStates return false.
		if (ev != null) { return ev.getEditableText(); }
		return null;
	}

	@Override
	public boolean performEditorAction(int editorAction) {
		return super.performEditorAction(editorAction);
	}

	@Override
	public boolean reportFullscreenMode(boolean enabled) {
		return super.reportFullscreenMode(enabled);
	}

	@Override
	public boolean setComposingRegion(int start, int end) {
		if (DEBUG) {
			CMLog.i(TAG, "=============================================");
			CMLog.e(TAG, "setComposingRegion " + start + " / " + end);
		}
		// Before the base class marks the range as composing, the view is given the text currently
		// in it, after ordering and clamping to 0..length; e.g. start 7, end 3 on a 5-char buffer
		// hands over subSequence(3, 5).
		final Editable content = getEditable();
		if (content != null) {
			CharSequence text;
			int a = start;
			int b = end;

			if (a > b) {
				int tmp = a;
				a = b;
				b = tmp;
			}

			// Quick save the text; require the content's length() method to be
			// constant time.
			int N = content.length();
			if (a < 0) a = 0;
			if (b < 0) b = 0;
			if (a > N) a = N;
			if (b > N) b = N;
			text = content.subSequence(a, b);

			if (DEBUG) CMLog.v(TAG, "setPrevText " + text);

			mTextView.setPrevText(text);
		}

		// The base call still receives the original, unordered and unclamped arguments.
		return super.setComposingRegion(start, end);
	}

	@Override
	public boolean deleteSurroundingText(int leftLength, int rightLength) {
		if (DEBUG) {
			CMLog.i(TAG, "=============================================");
			CMLog.e(TAG, "deleteSurroundingText " + leftLength + " / " + rightLength);
		}

		this.beginBatchEdit();
		final Editable content = getEditable();
		if (content == null) return false;
		int a = Selection.getSelectionStart(content);
		int b = Selection.getSelectionEnd(content);
		if (a > b) {
			int tmp = a;
			a = b;
			b = tmp;
		}
		// The working range a..b is the selection widened to cover the composing span, when one
		// exists.
		int ca = getComposingSpanStart(content);
		int cb = getComposingSpanEnd(content);
		if (cb < ca) {
			int tmp = ca;
			ca = cb;
			cb = tmp;
		}
		if (ca != -1 && cb != -1) {
			if (ca < a) a = ca;
			if (cb > b) b = cb;
		}
		String text = "";
		// With a composing span and no right deletion, the composing text is committed first,
		// deleted together with the left characters, then entered again as composing text; e.g.
		// composing "ab" at 4..6 with leftLength 1 removes 3..6 and then re-sets "ab".
		if (rightLength == 0 && ca != -1 && cb != -1) {
			text = content.subSequence(ca, cb).toString();
			commitText(text, 1);
		}

		// Delete the specified number of characters before the cursor.
		int diff = 0;
		if (leftLength > 0) {
			EvInterface iCtrl = EvInterface.getInterface();

			if (content.length() > 0) {
				// A negative delStart means part of the request lies before the Editable; that
				// part goes to the engine after the local delete, e.g. a = 2 and leftLength 5
				// delete 0..2 locally and send 3.
				int delStart = a - leftLength;
				int delEnd = a;
				// Characters that lie before the start of the local buffer
				int overflow = delStart;
				if (delStart < 0) delStart = 0;

				if (text.length() > 0) content.delete(delStart, b);
				else {
					content.delete(delStart, delEnd);
					// diff is how far the left delete moved b, so the right delete below starts at
					// b - diff.
					diff = delEnd - delStart;
				}

				if (overflow < 0) {
					overflow = Math.abs(overflow);
					iCtrl.ICharInsert(2, 8, overflow);
				}

				if (text.length() > 0) {
					if (DEBUG) CMLog.v(TAG, "length = " + text.length() + " text = " + text);
					setComposingText(text, 1);
				}
			} else {
				// With an empty Editable, the whole left count goes to the engine.
				iCtrl.ICharInsert(2, 8, leftLength);
			}
		}

		// Delete the specified number of characters after the cursor.
		if (rightLength > 0) {
			EvInterface iCtrl = EvInterface.getInterface();

			if (content.length() > 0) {
				// Any part of the right range past the Editable's end becomes tlen for the engine;
				// e.g. length 10, b 8, diff 0 and rightLength 5 delete 8..10 and send 3.
				int delEnd = b - diff + rightLength;
				int tlen = 0;
				if (delEnd > content.length()) {
					tlen = delEnd - content.length();
					delEnd = content.length();
				}

				content.delete(b - diff, delEnd);

				if (tlen > 0) {
					iCtrl.ICharInsert(2, 46, tlen);
				}
			} else {
				// With an empty Editable, the whole right count goes to the engine.
				iCtrl.ICharInsert(2, 46, rightLength);
			}
		}

		this.endBatchEdit();

		return true;
	}

	@Override
	public boolean beginBatchEdit() {
		return mTextView.beginBatchEdit();
	}

	@Override
	public boolean endBatchEdit() {
		return mTextView.endBatchEdit();
	}

	@Override
	public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
		if (DEBUG) {
			CMLog.i(TAG, "=============================================");
			CMLog.e(TAG, "getExtractedText flags = " + flags);
		}
		// Builds a whole-text snapshot: partial offsets of -1 mean the entire text, startOffset is
		// 0 and the selection is copied from the Editable; empty content gives empty text with
		// selection 0..0.
		ExtractedText et = null;

		if (mTextView != null) {
			et = new ExtractedText();
			int length = 0;

			et.flags = 0;
			et.partialStartOffset = -1;
			et.partialEndOffset = -1;
			et.startOffset = 0;
			et.text = "";
			et.selectionStart = et.selectionEnd = 0;

			Editable content = mTextView.getEditableText();
			String text = content.toString();

			if (text.length() != 0) {
				et.text = text;
				if (length > 0) {
					et.selectionStart = 0;
					et.selectionEnd = et.selectionStart + length;
				} else {
					int a = Selection.getSelectionStart(content);
					int b = Selection.getSelectionEnd(content);
					et.selectionStart = a;
					et.selectionEnd = b;
				}
			}
			if (DEBUG) {
				CMLog.v(TAG, "getExtractedText length = " + text.length() + " text = " + text);
			}
		}

		return et;
	}

	@Override
	public boolean setSelection(int start, int end) {
		if (DEBUG) {
			CMLog.i(TAG, "=============================================");
			CMLog.v(TAG, "setSelection " + start + ", " + end);
		}
		// A negative position is reported as success without moving the selection.
		if (start < 0 || end < 0) {
			return true;
		}
		return super.setSelection(start, end);
	}

	@Override
	public int getCursorCapsMode(int reqModes) {
		if (DEBUG) {
			CMLog.i(TAG, "=============================================");
			CMLog.v(TAG, "getCursorCapsMode");
		}
		// Character caps pass through whenever requested. For word or sentence requests, the
		// engine's IsStartOfSentence_Editor decides: a result of 1 adds CAP_MODE_WORDS for either
		// kind; e.g. reqModes 0x4000 at a sentence start returns 0x2000.
		int mode = 0;
		if ((reqModes & CAP_MODE_CHARACTERS) != 0) {
			mode |= CAP_MODE_CHARACTERS;
			if (DEBUG) CMLog.v(TAG, "getCursorCapsMode set mode " + mode);
		}

		if ((reqModes & (CAP_MODE_WORDS | CAP_MODE_SENTENCES)) == 0) {
			if (DEBUG) CMLog.v(TAG, "getCursorCapsMode reutn mode " + mode);
			return mode;
		}
		EvInterface iCtrl = EvInterface.getInterface();
		if (DEBUG) CMLog.v(TAG, "getCursorCapsMode " + iCtrl.IsStartOfSentence_Editor());

		if (iCtrl.IsStartOfSentence_Editor() == 1) {
			mode |= CAP_MODE_WORDS;
			if (DEBUG) CMLog.v(TAG, "getCursorCapsMode return mode " + mode);
		} else {
			if (DEBUG) CMLog.v(TAG, "getCursorCapsMode reutn mode " + mode);
			return mode;
		}

		return mode;
	}

	@Override
	public boolean finishComposingText() {
		if (DEBUG) CMLog.v(TAG, "finishComposingText");

		// The base call runs first, so the Editable's composing span is already cleared when the
		// view is told.
		boolean bRet = super.finishComposingText();
		mTextView.finishComposingText();
		return bRet;
	}

	@Override
	public boolean commitCompletion(CompletionInfo text) {
		if (DEBUG) CMLog.v(TAG, "commitCompletion");
		// Completions are not applied; false reports that to the input method.
		return false;
	}

	@Override
	public CharSequence getTextBeforeCursor(int n, int flags) {
		if (DEBUG) {
			CMLog.i(TAG, "=============================================");
			CMLog.e(TAG, "getTextBeforeCursor " + n);
		}
		return super.getTextBeforeCursor(n, flags);
	}

	@Override
	public CharSequence getTextAfterCursor(int n, int flags) {
		if (DEBUG) {
			CMLog.i(TAG, "=============================================");
			CMLog.e(TAG, "getTextAfterCursor " + n);
		}
		return super.getTextAfterCursor(n, flags);
	}

	/**
	 * Gives the length the next composing or committed text replaces: the composing span if there
	 * is one, else the selection with negatives clamped to 0; a bare cursor gives 0, and selection
	 * 5..2 gives 3.
	 */
	public int calcComposingLen() {
		int composingLength = 0;
		final Editable content = getEditable();
		if (content == null) return 0;

		int ca = getComposingSpanStart(content);
		int cb = getComposingSpanEnd(content);
		if( DEBUG ) CMLog.v(TAG, "Composing span: " + ca + " to " + cb);

		if (cb < ca) {
			int tmp = ca;
			ca = cb;
			cb = tmp;
		}
		if ((ca != -1 && cb != -1)) {
			composingLength = cb - ca;
		} else { // composing이 없다면...
			ca = Selection.getSelectionStart(content);
			cb = Selection.getSelectionEnd(content);

			if (ca < 0) ca = 0;
			if (cb < 0) cb = 0;
			if (cb < ca) {
				int tmp = ca;
				ca = cb;
				cb = tmp;
			}
			composingLength = cb-ca;
		}

		return composingLength;
	}

	@Override
	public boolean setComposingText(CharSequence text, int newCursorPosition) {
		if( mDisableInputTextMode ) return true;

		if (DEBUG) {
			CMLog.i(TAG, "=============================================");	
		}

		Editable content = mTextView.getEditableText();	
		String compText = content.toString();

		if( DEBUG ) {			
			CMLog.e( TAG, "setComposingText newCursorPosition " + newCursorPosition + " text: " + EvUtil.stringToHexa(text.toString()) +" content: " + compText);
		}

		// The length is measured before super.setComposingText replaces the region, so the view
		// receives the old span's length with the new text.
		int len = calcComposingLen();
		mTextView.setComposingText(text, len);

		return super.setComposingText(text, newCursorPosition);
	}

	@Override
	public boolean commitText(CharSequence text, int newCursorPosition) {
		if( mDisableInputTextMode ) return true;

		if (DEBUG) {
			CMLog.i(TAG, "=============================================");
		}
		Editable content = mTextView.getEditableText();	
		String compText = content.toString();

		if( DEBUG ) {	
			CMLog.e( TAG, "commitText newCursorPosition " + newCursorPosition + " text: " + EvUtil.stringToHexa(text.toString()) +" content: " + compText);
		}

		// As in setComposingText, the replaced span's length is taken before the base call commits
		// the text.
		int len = calcComposingLen();
		mTextView.commitText(text, len);

		return super.commitText(text, newCursorPosition);
	}

	@Override
	public boolean clearMetaKeyStates(int states) {
		final Editable content = getEditable();
		if (content == null) {
			return false;
		}
		// The AbstractMethodError catch skips a listener that lacks clearMetaKeyState; the call
		// still returns true.
		KeyListener kl = mTextView.getKeyListener();
		if (kl != null) {
			try {
				kl.clearMetaKeyState(mTextView, content, states);
			} catch (AbstractMethodError e) {
				// This is an old listener that doesn't implement the
				// new method.
			}
		}

		return true;
	}

	@Override
	public boolean performContextMenuAction(int id) {
		if (DEBUG) CMLog.v(TAG, "performContextMenuAction " + id);
		// The view handles the id, and true is returned whatever the view does with it.
		if (mTextView != null) mTextView.onTextContextMenuItem(id);

		return true;
	}

	public void setDisableTextInput(boolean set) {
		mDisableInputTextMode = set;
	}

	public boolean getDisableTextInput() {
		return mDisableInputTextMode;
	}
}
