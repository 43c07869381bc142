package com.privenex.office.evengine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

/**
 * The word processor part of the engine stand-in (ShadowEvNative delegates to it): the editing of
 * a document opened in the word editor (.doc .docx .dot .dotx .rtf .hwp).
 *
 * Such a document is plain text in this stand-in: the file's text (UTF-8) is the body, painted on
 * page 1 under the file name and the page label, and a save writes the body back. A line with a
 * bar ('|') is a table row, its cells split at the bars. The body has a caret and a selection
 * (IGetCaretInfo bCaret 1 caret, 2 selection; IGetBWPOpInfo caret mode the same, 0 a marked
 * cell), reported to the program with OnObjectPoints (object type 0 caret, 3 marked text, 2 a
 * marked cell). Touches (IHIDAction): a press and release at one place puts the caret there;
 * action 3 (double click) marks the word under the finger and the moves after it extend the
 * marking; other moves scroll. Every change can be undone (IRedoUndo 0) and redone (1).
 *
 * Alongside the text it keeps what the word editor's screens set: memos (IMemoCommand: 0/1 get
 * and set the show option, 2 add at the caret, 3 set the text, 4 delete, 6 get the text, 7 the
 * memo at the caret, 9 make current, 10/11 previous/next, 13/14 first/last; id -1 = none),
 * bookmarks (IBookmarkEditor 0 add at the caret, 1 go to, 2 delete), the paper (IGetPaperInfo),
 * a header and a footer (ISetHaderFooterAction: type 1 header, 2 footer; template 1 and 2 a text,
 * 3 to 5 the page number; they read as lines of every page), hyperlinks (a word of the body that
 * starts with http:, https:, mailto: or tel: links to itself; IHyperlinkEditor links the marked
 * text), the pen marks of free draw, the words the spell checker found wrong and the reading
 * aloud (IGetTextToSpeachString 0 next line, 256 the marked text, 65535 end; OnTextToSpeachString
 * null at the end).
 *
 * A document is protected when a file of its name plus ".password" lies beside it, holding the
 * password: opening it without one fails with OnLoadFail(-5), with a wrong one with -22.
 */
class EditModel
{
	static final int NEED_PASSWORD = -5;
	static final int WRONG_PASSWORD = -22;

	/** The state of one document. */
	static class Edit
	{
		int caret;
		int anchor;
		boolean marking;				// the drag after a double click extends the marking
		int cell = -1;					// the marked cell: body offset of its start, -1 none
		int compStart = -1;				// the composition being typed: start and length
		int compLength;
		final Deque<Object[]> undo = new ArrayDeque<Object[]>();
		final Deque<Object[]> redo = new ArrayDeque<Object[]>();
		final List<int[]> memos = new ArrayList<int[]>();		// id, start, end
		final Map<Integer, String> memoText = new LinkedHashMap<Integer, String>();
		boolean showMemos;
		int nextMemo = 1;
		final Map<String, Integer> bookmarks = new LinkedHashMap<String, Integer>();
		final List<int[]> links = new ArrayList<int[]>();		// start, end of linked text
		final List<String> linkUrls = new ArrayList<String>();
		final int[] paper = { 0, 25, 1, 0, 30, 25, 30, 25, 2 };	// margin type, bottom, column,
																// left, orientation, right, size,
																// top, all pages
		String header;
		String footer;
		final List<float[]> pen = new ArrayList<float[]>();	// page 1 coordinates
		boolean spellCheck;
		final Set<String> wrong = new TreeSet<String>();
		int ttsLine = -1;
	}

	private final ShadowEvNative mEngine;
	private final Map<ShadowEvNative.Doc, Edit> mEdits = new WeakHashMap<ShadowEvNative.Doc, Edit>();
	private String mClipboard = "";
	private int mPenMode;
	private int mPressX;
	private int mPressY;
	private boolean mMoved;

	EditModel(ShadowEvNative engine)
	{
		mEngine = engine;
	}

	static boolean isWord(ShadowEvNative.Doc d)
	{
		return d.loaded && d.name.toLowerCase().matches(".*\\.(docx?|dotx?|rtf|hwp)");
	}

	private Edit edit(ShadowEvNative.Doc d)
	{
		Edit e = mEdits.get(d);
		if (e == null) {
			e = new Edit();
			mEdits.put(d, e);
		}
		return e;
	}

	/** Calls one of EvNative's private callbacks with the arguments' own types. */
	private void call(String name, Object... args)
	{
		ClassParameter<?>[] params = new ClassParameter<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			Object a = args[i];
			Class<?> type = a instanceof Integer ? int.class : a instanceof int[] ? int[].class : String.class;
			params[i] = ClassParameter.from(type, a);
		}
		ReflectionHelpers.callInstanceMethod(mEngine.mNative, name, params);
	}

	private void later(final String name, final Object... args)
	{
		mEngine.queue(new Runnable() {
			public void run() {
				call(name, args);
			}
		});
	}

	/* ------------------------------------------------------------------ open, save, password */

	/** Refuses to open a protected document without its password; true when refused. */
	boolean refused(String path, String password)
	{
		File lock = new File(path + ".password");
		if (!lock.isFile())
			return false;
		try {
			String expected = new String(Files.readAllBytes(lock.toPath()), StandardCharsets.UTF_8).trim();
			if (expected.equals(password))
				return false;
		} catch (IOException e) {
			// an unreadable password file lets no password through
		}
		later("OnLoadFail", password == null ? NEED_PASSWORD : WRONG_PASSWORD);
		return true;
	}

	/** The body of a word document is the text of its file. */
	void opened(ShadowEvNative.Doc d)
	{
		File file = new File(d.path);
		if (!isWord(d) || !file.isFile())
			return;
		try {
			d.text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			// an unreadable body stays empty
		}
	}

	/** What a save writes for a word document (its body), null for other documents. */
	byte[] saved(ShadowEvNative.Doc d)
	{
		return isWord(d) ? d.text.toString().getBytes(StandardCharsets.UTF_8) : null;
	}

	/* ------------------------------------------------------------------ places */

	private List<ShadowEvNative.Line> bodyLines(ShadowEvNative.Doc d)
	{
		int count = d.text.length() == 0 ? 0 : d.text.toString().split("\n", -1).length;
		List<ShadowEvNative.Line> out = new ArrayList<ShadowEvNative.Line>();
		for (ShadowEvNative.Line l : mEngine.layout(d, 1, mEngine.pageWidth(d), new Paint())) {
			if (l.line >= 2 && l.line < 2 + count)
				out.add(l);
		}
		return out;
	}

	/** Body offset where the body line (from 0) starts. */
	private static int lineStart(CharSequence text, int line)
	{
		int offset = 0;
		for (int i = 0; i < line; i++)
			offset = text.toString().indexOf('\n', offset) + 1;
		return offset;
	}

	private static float measure(ShadowEvNative.Line l, int end)
	{
		Paint paint = new Paint();
		paint.setTextSize(l.size);
		return paint.measureText(l.text, 0, end);
	}

	/** The body offset under a point of the view. */
	private int offsetAt(ShadowEvNative.Doc d, int x, int y)
	{
		List<ShadowEvNative.Line> lines = bodyLines(d);
		if (lines.isEmpty())
			return 0;
		float px = x - (mEngine.pageLeft(d) - d.scrollX);
		float py = y - (mEngine.pageTop(d, 1) - d.scrollY);
		ShadowEvNative.Line hit = lines.get(lines.size() - 1);
		for (ShadowEvNative.Line l : lines) {
			if (py < l.baseline + l.size * 0.4f) {
				hit = l;
				break;
			}
		}
		int best = 0;
		for (int i = 1; i <= hit.text.length(); i++) {
			if (Math.abs(hit.x + measure(hit, i) - px) < Math.abs(hit.x + measure(hit, best) - px))
				best = i;
		}
		return lineStart(d.text, hit.line - 2) + hit.start + best;
	}

	/** The caret box at a body offset, in view coordinates. */
	private Rect caretRect(ShadowEvNative.Doc d, int offset)
	{
		int left = mEngine.pageLeft(d) - d.scrollX;
		int top = mEngine.pageTop(d, 1) - d.scrollY;
		List<ShadowEvNative.Line> lines = bodyLines(d);
		if (lines.isEmpty()) {
			// an empty body: the caret waits under the page label
			int width = mEngine.pageWidth(d);
			float size = width / 24f;
			float baseline = width / 12f + 2 * (width / 16f) * 1.4f + size * 1.4f;
			return new Rect(left + width / 12, top + (int) (baseline - size), left + width / 12 + 2,
					top + (int) (baseline + size * 0.2f));
		}
		String text = d.text.toString();
		int line = 0;
		for (int i = text.indexOf('\n'); i >= 0 && i < offset; i = text.indexOf('\n', i + 1))
			line++;
		int col = offset - lineStart(text, line);
		ShadowEvNative.Line at = null;
		for (ShadowEvNative.Line l : lines) {
			if (l.line == line + 2 && l.start <= col && (at == null || col < l.start + l.text.length() || l.start == col))
				at = l;
		}
		int x = left + (int) (at.x + measure(at, Math.min(at.text.length(), col - at.start)));
		return new Rect(x, top + (int) (at.baseline - at.size), x + 2, top + (int) (at.baseline + at.size * 0.2f));
	}

	/* ------------------------------------------------------------------ caret, marking */

	private static int selStart(Edit e)			{ return Math.min(e.caret, e.anchor); }
	private static int selEnd(Edit e)			{ return Math.max(e.caret, e.anchor); }

	/** Tells the program where the caret or the marking is, and redraws. */
	private void report(ShadowEvNative.Doc d)
	{
		Edit e = edit(d);
		d.caret = true;
		int[] points = new int[17];
		if (e.cell >= 0) {
			String text = d.text.toString();
			int end = e.cell;
			while (end < text.length() && text.charAt(end) != '|' && text.charAt(end) != '\n')
				end++;
			Rect a = caretRect(d, e.cell), b = caretRect(d, end);
			points[0] = 2;
			points[5] = a.left;
			points[6] = a.top;
			points[7] = b.right;
			points[8] = b.bottom;
		} else if (e.caret != e.anchor) {
			Rect a = caretRect(d, selStart(e)), b = caretRect(d, selEnd(e));
			points[0] = 3;
			points[4] = 1;
			points[5] = a.left;
			points[6] = a.top;
			points[7] = b.left;
			points[8] = b.bottom;
		}
		call("OnObjectPoints", points);
		mEngine.queueDraw(d);
	}

	private void moveTo(ShadowEvNative.Doc d, int offset, boolean extend)
	{
		Edit e = edit(d);
		e.caret = Math.max(0, Math.min(d.text.length(), offset));
		if (!extend)
			e.anchor = e.caret;
		e.cell = -1;
		e.compStart = -1;
	}

	/** Action 0 press, 1 move, 2 release, 3 double click; true when the move was the engine's. */
	boolean hid(ShadowEvNative.Doc d, int action, int x, int y)
	{
		if (!isWord(d))
			return false;
		Edit e = edit(d);
		switch (action) {
			case 0:
				mPressX = x;
				mPressY = y;
				mMoved = false;
				return false;
			case 1:
				if (!e.marking) {
					mMoved = true;
					return false;
				}
				moveTo(d, offsetAt(d, x, y), true);
				report(d);
				return true;
			case 2:
				if (e.marking)
					e.marking = false;
				else if (!mMoved && !inCell(d, offsetAt(d, mPressX, mPressY))) {
					moveTo(d, offsetAt(d, mPressX, mPressY), false);
					report(d);
				}
				return false;
			case 3: {
				int at = offsetAt(d, x, y);
				String text = d.text.toString();
				int start = at, end = at;
				while (start > 0 && Character.isLetterOrDigit(text.charAt(start - 1)))
					start--;
				while (end < text.length() && Character.isLetterOrDigit(text.charAt(end)))
					end++;
				moveTo(d, start, false);
				moveTo(d, end, true);
				e.marking = true;
				report(d);
				return true;
			}
			default:
				return false;
		}
	}

	/** Whether the body offset lies in the marked cell (a tap there keeps it marked). */
	private boolean inCell(ShadowEvNative.Doc d, int offset)
	{
		Edit e = edit(d);
		if (e.cell < 0)
			return false;
		String text = d.text.toString();
		int end = e.cell;
		while (end < text.length() && text.charAt(end) != '|' && text.charAt(end) != '\n')
			end++;
		return offset >= e.cell && offset <= end;
	}

	boolean caretInfo(ShadowEvNative.Doc d, EV.CARET_INFO info)
	{
		if (!isWord(d))
			return false;
		Edit e = edit(d);
		info.bCaret = !d.caret || e.cell >= 0 ? 0 : e.caret != e.anchor ? 2 : 1;
		Rect r = caretRect(d, e.caret);
		info.nX = r.left;
		info.nY = r.top;
		info.nWidth = r.width();
		info.nHeight = r.height();
		return true;
	}

	/** The editor mode the drawing reports: 1 while the body has a caret, else 0 (viewing). */
	int editorMode(ShadowEvNative.Doc d)
	{
		return isWord(d) && d.caret ? 1 : 0;
	}

	/**
	 * Caret mode (1 caret, 2 marked text, 0 a marked cell) and what can be done: 0x200 paste,
	 * 0x400 select all, 0x400000 copy, 0x800000 cut, 0x40000 a memo; 0x1000000 the engine's own
	 * clipboard holds what was copied.
	 */
	boolean opInfo(ShadowEvNative.Doc d, EV.BWP_OP_INFO info)
	{
		if (!isWord(d))
			return false;
		Edit e = edit(d);
		info.nCaretMode = !d.caret || e.cell >= 0 ? 0 : e.caret != e.anchor ? 2 : 1;
		info.nStatusOP = 0x200 | 0x400 | 0x40000 | (mClipboard.length() > 0 ? 0x1000000 : 0);
		if (e.caret != e.anchor)
			info.nStatusOP |= 0x400000 | 0x800000;
		return true;
	}

	/** 0x20 the caret is in a table cell, with rows (0x20000000), columns (0x40000000) and all cells (0x400) to select. */
	int cellStatus(ShadowEvNative.Doc d)
	{
		if (!isWord(d) || !d.caret)
			return 0;
		String text = d.text.toString();
		int start = text.lastIndexOf('\n', Math.max(0, edit(d).caret - 1)) + 1;
		int end = text.indexOf('\n', start);
		return text.substring(start, end < 0 ? text.length() : end).contains("|") ? 0x20 | 0x20000000 | 0x40000000 | 0x400 : 0;
	}

	/** Keys: 0 up, 1 down, 2 left, 3 right; shift (meta 1) extends the marking. */
	void caretMove(ShadowEvNative.Doc d, int direction, int meta)
	{
		if (!isWord(d))
			return;
		Edit e = edit(d);
		String text = d.text.toString();
		int to = e.caret;
		if (direction == 2)
			to = e.caret - 1;
		else if (direction == 3)
			to = e.caret + 1;
		else {
			int start = text.lastIndexOf('\n', e.caret - 1) + 1;
			int col = e.caret - start;
			if (direction == 0 && start > 0) {
				int prev = text.lastIndexOf('\n', start - 2) + 1;
				to = Math.min(prev + col, start - 1);
			} else if (direction == 1 && text.indexOf('\n', e.caret) >= 0) {
				int next = text.indexOf('\n', e.caret) + 1;
				int nextEnd = text.indexOf('\n', next);
				to = Math.min(next + col, nextEnd < 0 ? text.length() : nextEnd);
			}
		}
		moveTo(d, to, (meta & 1) != 0);
		report(d);
	}

	/** Mark 2 marks the cell at the caret; 0x04 (reading aloud) keeps the caret. */
	void caretMark(ShadowEvNative.Doc d, int mark)
	{
		if (!isWord(d) || mark != 2 || cellStatus(d) == 0)
			return;
		Edit e = edit(d);
		String text = d.text.toString();
		int lineStart = text.lastIndexOf('\n', Math.max(0, e.caret - 1)) + 1;
		int bar = text.lastIndexOf('|', e.caret - 1);
		e.cell = Math.max(lineStart, bar + 1);
		report(d);
	}

	void selectAll(ShadowEvNative.Doc d)
	{
		if (!isWord(d))
			return;
		moveTo(d, 0, false);
		moveTo(d, d.text.length(), true);
		report(d);
	}

	/* ------------------------------------------------------------------ changes */

	private void remember(ShadowEvNative.Doc d)
	{
		Edit e = edit(d);
		e.undo.push(new Object[] { d.text.toString(), e.caret });
		e.redo.clear();
	}

	/** Puts text in place of the marking (or at the caret). */
	private void replaceMarked(ShadowEvNative.Doc d, String text)
	{
		Edit e = edit(d);
		int start = selStart(e);
		d.text.replace(start, selEnd(e), text);
		moveTo(d, start + text.length(), false);
		d.modified = true;
	}

	/** Type 0 rewrites the composition from the place given; type 1 commits it, or inserts the text. */
	void insertString(ShadowEvNative.Doc d, String word, int type, int pos)
	{
		Edit e = edit(d);
		if (type == 0) {
			if (e.compStart < 0) {
				remember(d);
				replaceMarked(d, "");
				e.compStart = e.caret;
				e.compLength = 0;
			}
			int keep = Math.max(0, Math.min(pos, e.compLength));
			d.text.replace(e.compStart + keep, e.compStart + e.compLength, word);
			e.compLength = keep + word.length();
			e.caret = e.anchor = e.compStart + e.compLength;
			d.modified = true;
		} else if (word.length() == 0) {
			e.compStart = -1;
		} else {
			remember(d);
			replaceMarked(d, word);
		}
		report(d);
	}

	/** Kind 0 inserts the character (10 = Enter); kind 2 code 8 deletes back, 46 forward (the count, at least one). */
	void charInsert(ShadowEvNative.Doc d, int kind, int code, int count)
	{
		Edit e = edit(d);
		if (kind == 0) {
			remember(d);
			replaceMarked(d, code == 10 ? "\n" : String.valueOf((char) code));
		} else if (kind == 2 && (code == 8 || code == 46)) {
			remember(d);
			if (e.caret == e.anchor) {
				int n = Math.max(1, count);
				if (code == 8)
					e.anchor = Math.max(0, e.caret - n);
				else
					e.anchor = Math.min(d.text.length(), e.caret + n);
			}
			replaceMarked(d, "");
		} else {
			return;
		}
		report(d);
	}

	String before(ShadowEvNative.Doc d, int count)
	{
		int caret = edit(d).caret;
		return d.text.substring(Math.max(0, caret - count), caret);
	}

	String after(ShadowEvNative.Doc d, int count)
	{
		int caret = edit(d).caret;
		return d.text.substring(caret, Math.min(d.text.length(), caret + count));
	}

	/** The marked text, or null when nothing is marked. */
	String marked(ShadowEvNative.Doc d)
	{
		if (!isWord(d))
			return null;
		Edit e = edit(d);
		return e.caret != e.anchor ? d.text.substring(selStart(e), selEnd(e)) : null;
	}

	/** Type 0 cut, 1 copy (both hand the text to the program: OnEditCopyCut), 2 paste (the text given, or the engine's own copy). */
	void editDocument(ShadowEvNative.Doc d, int type, String text)
	{
		if (!isWord(d))
			return;
		String marked = marked(d);
		if ((type == 0 || type == 1) && marked != null) {
			mClipboard = marked;
			if (type == 0) {
				remember(d);
				replaceMarked(d, "");
				report(d);
			}
			call("OnEditCopyCut", 1, 0, marked, "", 0);
		} else if (type == 2) {
			remember(d);
			replaceMarked(d, text != null ? text : mClipboard);
			report(d);
		}
	}

	/** 0 undo, 1 redo. */
	void redoUndo(ShadowEvNative.Doc d, int type)
	{
		if (!isWord(d))
			return;
		Edit e = edit(d);
		Deque<Object[]> from = type == 0 ? e.undo : e.redo;
		if (from.isEmpty())
			return;
		(type == 0 ? e.redo : e.undo).push(new Object[] { d.text.toString(), e.caret });
		Object[] state = from.pop();
		d.text.replace(0, d.text.length(), (String) state[0]);
		moveTo(d, (Integer) state[1], false);
		d.modified = true;
		report(d);
	}

	/* ------------------------------------------------------------------ replace */

	private static boolean matches(String text, int at, String what, boolean word, boolean matchCase)
	{
		if (!text.regionMatches(!matchCase, at, what, 0, what.length()))
			return false;
		return !word || ((at == 0 || !Character.isLetterOrDigit(text.charAt(at - 1)))
				&& (at + what.length() == text.length() || !Character.isLetterOrDigit(text.charAt(at + what.length()))));
	}

	/**
	 * Replace all (last argument 1) replaces every match of the body and reports their number
	 * (OnSearchMode's last value); otherwise the match that is marked is replaced and the next one
	 * looked for.
	 */
	void replace(ShadowEvNative.Doc d, String what, boolean word, boolean matchCase, boolean up, String with, boolean all)
	{
		if (!isWord(d) || what.length() == 0)
			return;
		Edit e = edit(d);
		String text = d.text.toString();
		if (all) {
			StringBuilder out = new StringBuilder();
			int count = 0;
			for (int i = 0; i < text.length(); ) {
				if (matches(text, i, what, word, matchCase)) {
					out.append(with);
					i += what.length();
					count++;
				} else {
					out.append(text.charAt(i++));
				}
			}
			if (count > 0) {
				remember(d);
				d.text.replace(0, d.text.length(), out.toString());
				moveTo(d, 0, false);
				d.modified = true;
				report(d);
			}
			later("OnSearchMode", 0, d.curPage, mEngine.pages(d), count);
			return;
		}
		// the match the last search marked, when it lies in the body
		int at = -1;
		if (d.matchPage == 1 && d.matchLine >= 2 && d.text.length() > 0
				&& d.matchLine - 2 < text.split("\n", -1).length)
			at = lineStart(text, d.matchLine - 2) + d.matchStart;
		if (at >= 0 && matches(text, at, what, word, matchCase)) {
			remember(d);
			e.anchor = at;
			e.caret = at + what.length();
			replaceMarked(d, with);
			d.matchStart += with.length() - 1;
			report(d);
		}
		mEngine.ISearchStart(what, word ? 1 : 0, matchCase ? 1 : 0, up ? 1 : 0, 0);
	}

	/* ------------------------------------------------------------------ tables */

	/** A new table of empty cells, its rows on lines of their own at the caret; the caret goes to its first cell. */
	void insertTable(ShadowEvNative.Doc d, int rows, int cols)
	{
		if (!isWord(d))
			return;
		Edit e = edit(d);
		remember(d);
		replaceMarked(d, "");
		String text = d.text.toString();
		int at = e.caret;
		StringBuilder table = new StringBuilder(at > 0 && text.charAt(at - 1) != '\n' ? "\n" : "");
		int first = at + table.length();
		for (int r = 0; r < rows; r++) {
			table.append("|".repeat(Math.max(0, cols - 1)));
			if (r < rows - 1 || (at < text.length() && text.charAt(at) != '\n'))
				table.append('\n');
		}
		d.text.insert(at, table);
		moveTo(d, first, false);
		report(d);
	}

	/** Mode 0 inserts (type 2 a row above, 3 below, 0 a column left, 1 right), mode 1 deletes (type 0 the row, 1 the column). */
	void cellEdit(ShadowEvNative.Doc d, int mode, int type)
	{
		if (!isWord(d) || cellStatus(d) == 0)
			return;
		Edit e = edit(d);
		String text = d.text.toString();
		List<String> lines = new ArrayList<String>(Arrays.asList(text.split("\n", -1)));
		int row = text.substring(0, e.caret).split("\n", -1).length - 1;
		String line = lines.get(row);
		int col = line.substring(0, e.caret - lineStart(text, row)).split("\\|", -1).length - 1;
		int first = row, last = row;
		while (first > 0 && lines.get(first - 1).contains("|"))
			first--;
		while (last + 1 < lines.size() && lines.get(last + 1).contains("|"))
			last++;
		remember(d);
		if (mode == 0 && (type == 2 || type == 3)) {
			String empty = line.replaceAll("[^|]", "");
			lines.add(type == 2 ? row : row + 1, empty);
		} else if (mode == 1 && type == 0) {
			lines.remove(row);
		} else {
			for (int r = first; r <= last; r++) {
				List<String> cells = new ArrayList<String>(Arrays.asList(lines.get(r).split("\\|", -1)));
				int c = Math.min(col, cells.size() - 1);
				if (mode == 0)
					cells.add(type == 0 ? c : c + 1, "");
				else if (cells.size() > 1)
					cells.remove(c);
				lines.set(r, String.join("|", cells));
			}
		}
		d.text.replace(0, d.text.length(), String.join("\n", lines));
		moveTo(d, Math.min(e.caret, d.text.length()), false);
		d.modified = true;
		report(d);
	}

	/* ------------------------------------------------------------------ memos */

	private int[] memo(Edit e, int id)
	{
		for (int[] m : e.memos) {
			if (m[0] == id)
				return m;
		}
		return null;
	}

	boolean memoCommand(ShadowEvNative.Doc d, int command, EV.MEMO_CMD_DATA data)
	{
		if (!isWord(d))
			return false;
		Edit e = edit(d);
		int index = e.memos.indexOf(memo(e, data.nMemoId));
		switch (command) {
			case 0:
				data.bShow = e.showMemos;
				break;
			case 1:
				e.showMemos = data.bShow;
				mEngine.queueDraw(d);
				break;
			case 2:
				e.memos.add(new int[] { e.nextMemo, selStart(e), selEnd(e) });
				e.memoText.put(e.nextMemo, data.strMemo == null ? "" : data.strMemo);
				data.nMemoId = e.nextMemo++;
				d.modified = true;
				break;
			case 3:
				if (index >= 0) {
					e.memoText.put(data.nMemoId, data.strMemo);
					d.modified = true;
				}
				break;
			case 4:
				if (index >= 0) {
					e.memos.remove(index);
					e.memoText.remove(data.nMemoId);
					d.modified = true;
				}
				break;
			case 6:
				data.strMemo = e.memoText.get(data.nMemoId);
				break;
			case 7:
				data.nMemoId = -1;
				for (int[] m : e.memos) {
					if (m[1] <= e.caret && e.caret <= m[2])
						data.nMemoId = m[0];
				}
				break;
			case 10:
			case 11: {
				int to = command == 10 ? index - 1 : index + 1;
				data.nMemoId = index >= 0 && to >= 0 && to < e.memos.size() ? e.memos.get(to)[0] : -1;
				break;
			}
			case 13:
			case 14:
				data.nMemoId = e.memos.isEmpty() ? -1 : e.memos.get(command == 13 ? 0 : e.memos.size() - 1)[0];
				break;
			default:
				break;
		}
		return true;
	}

	boolean hasMemos(ShadowEvNative.Doc d)
	{
		return isWord(d) && !edit(d).memos.isEmpty();
	}

	/* ------------------------------------------------------------------ bookmarks, paper, header and footer */

	void bookmark(ShadowEvNative.Doc d, int mode, String name)
	{
		if (!isWord(d))
			return;
		Edit e = edit(d);
		if (mode == 0) {
			e.bookmarks.put(name, e.caret);
			d.modified = true;
		} else if (mode == 1 && e.bookmarks.containsKey(name)) {
			moveTo(d, e.bookmarks.get(name), false);
			mEngine.showPage(d, 1);
			report(d);
		} else if (mode == 2 && e.bookmarks.remove(name) != null) {
			d.modified = true;
		}
	}

	int bookmarkCount(ShadowEvNative.Doc d)
	{
		return isWord(d) ? edit(d).bookmarks.size() : 0;
	}

	String bookmarkName(ShadowEvNative.Doc d, int index)
	{
		List<String> names = new ArrayList<String>(edit(d).bookmarks.keySet());
		return index >= 0 && index < names.size() ? names.get(index) : null;
	}

	void paper(ShadowEvNative.Doc d, EV.PAPER_INFO info)
	{
		int[] p = edit(d).paper;
		info.a_MarginType = p[0];
		info.a_Bottom = p[1];
		info.a_Column = p[2];
		info.a_Left = p[3];
		info.a_OrientationType = p[4];
		info.a_Right = p[5];
		info.a_SizeType = p[6];
		info.a_Top = p[7];
		info.a_bAllPage = p[8];
	}

	/** Mask 1 size, 2 margins, 4 orientation, 8 columns; the pages are laid out again (OnPaperLayoutMode). */
	void setPaper(ShadowEvNative.Doc d, int mask, int size, int margin, int column, int orientation,
			int left, int top, int right, int bottom, int allPages)
	{
		int[] p = edit(d).paper;
		if ((mask & 1) != 0)
			p[6] = size;
		if ((mask & 2) != 0) {
			p[0] = margin;
			p[3] = left;
			p[7] = top;
			p[5] = right;
			p[1] = bottom;
		}
		if ((mask & 4) != 0)
			p[4] = orientation;
		if ((mask & 8) != 0)
			p[2] = column;
		p[8] = allPages;
		d.modified = true;
		mEngine.queueDraw(d);
		later("OnPaperLayoutMode");
	}

	void headerFooter(ShadowEvNative.Doc d, int type, int action, int template)
	{
		if (!isWord(d) || action != 1)
			return;
		String text = template >= 3 ? "#" : type == 1 ? "Header" : "Footer";
		if (type == 1)
			edit(d).header = text;
		else
			edit(d).footer = text;
		d.modified = true;
		mEngine.queueDraw(d);
	}

	/** The header and footer lines of a page (the page number in place of '#'). */
	List<String> pageLines(ShadowEvNative.Doc d, int page)
	{
		List<String> lines = new ArrayList<String>();
		Edit e = isWord(d) ? edit(d) : null;
		if (e != null && e.header != null)
			lines.add(e.header.replace("#", String.valueOf(page)));
		if (e != null && e.footer != null)
			lines.add(e.footer.replace("#", String.valueOf(page)));
		return lines;
	}

	/* ------------------------------------------------------------------ hyperlinks */

	boolean hyperlink(ShadowEvNative.Doc d, EV.HYPERLINK_INFO info)
	{
		if (!isWord(d) || !d.caret)
			return false;
		Edit e = edit(d);
		for (int i = 0; i < e.links.size(); i++) {
			int[] l = e.links.get(i);
			if (l[0] <= e.caret && e.caret <= l[1] && l[1] <= d.text.length()) {
				info.bUse = 1;
				info.bAutoHyper = 0;
				info.szHyperText = d.text.substring(l[0], l[1]);
				info.szHyperLink = e.linkUrls.get(i);
				return true;
			}
		}
		String text = d.text.toString();
		int start = e.caret, end = e.caret;
		while (start > 0 && !Character.isWhitespace(text.charAt(start - 1)))
			start--;
		while (end < text.length() && !Character.isWhitespace(text.charAt(end)))
			end++;
		String token = text.substring(start, end);
		if (!token.toLowerCase().matches("(https?|mailto|tel):.+"))
			return false;
		info.bUse = 1;
		info.bAutoHyper = 1;
		info.szHyperText = token;
		info.szHyperLink = token;
		return true;
	}

	/** Links the marked text to the address; an empty address removes the link at the caret. */
	void hyperlinkEditor(ShadowEvNative.Doc d, String text, String address)
	{
		if (!isWord(d))
			return;
		Edit e = edit(d);
		for (int i = e.links.size() - 1; i >= 0; i--) {
			int[] l = e.links.get(i);
			if (l[0] <= e.caret && e.caret <= l[1]) {
				e.links.remove(i);
				e.linkUrls.remove(i);
			}
		}
		if (address != null && address.length() > 0) {
			if (e.caret == e.anchor && text != null && text.length() > 0) {
				remember(d);
				replaceMarked(d, text);
				e.anchor = e.caret - text.length();
			}
			e.links.add(new int[] { selStart(e), selEnd(e) });
			e.linkUrls.add(address);
		}
		d.modified = true;
		report(d);
	}

	/* ------------------------------------------------------------------ reading aloud, spelling */

	/** 0 the next line of the body, 256 the marked text, 12288 the line before, 65535 the end. */
	void textToSpeech(ShadowEvNative.Doc d, int mode)
	{
		if (!isWord(d))
			return;
		Edit e = edit(d);
		if (mode == 65535) {
			e.ttsLine = -1;
			return;
		}
		String text;
		if (mode == 256) {
			text = marked(d);
		} else {
			List<String> lines = new ArrayList<String>();
			for (String s : d.text.toString().split("\n")) {
				if (s.trim().length() > 0)
					lines.add(s);
			}
			e.ttsLine = mode == 12288 ? Math.max(0, e.ttsLine - 1) : e.ttsLine + 1;
			text = e.ttsLine < lines.size() ? lines.get(e.ttsLine) : null;
		}
		final String speak = text;
		mEngine.queue(new Runnable() {
			public void run() {
				ReflectionHelpers.callInstanceMethod(mEngine.mNative, "OnTextToSpeachString",
						ClassParameter.from(String.class, speak));
			}
		});
	}

	/** Checking on hands every word of the body to the program (OnSpellCheck); off forgets the wrong ones. */
	void spellCheckScreen(ShadowEvNative.Doc d, boolean on)
	{
		if (!isWord(d))
			return;
		Edit e = edit(d);
		e.spellCheck = on;
		e.wrong.clear();
		if (on) {
			for (String word : d.text.toString().split("[^\\p{L}\\p{N}]+")) {
				if (word.length() > 0)
					later("OnSpellCheck", word, word.length(), 0, 1, 0, 0, 0, 0);
			}
		}
		mEngine.queueDraw(d);
	}

	void spellCheckWrong(ShadowEvNative.Doc d, String word)
	{
		if (isWord(d) && edit(d).spellCheck) {
			edit(d).wrong.add(word);
			mEngine.queueDraw(d);
		}
	}

	/** The wrong word under the point, or null. */
	String wrongSpell(ShadowEvNative.Doc d, int x, int y)
	{
		if (!isWord(d) || edit(d).wrong.isEmpty())
			return null;
		String text = d.text.toString();
		int at = offsetAt(d, x, y), start = at, end = at;
		while (start > 0 && Character.isLetterOrDigit(text.charAt(start - 1)))
			start--;
		while (end < text.length() && Character.isLetterOrDigit(text.charAt(end)))
			end++;
		String word = text.substring(start, end);
		return edit(d).wrong.contains(word) ? word : null;
	}

	void replaceWrongSpell(ShadowEvNative.Doc d, String wrong, String with)
	{
		if (!isWord(d))
			return;
		String text = d.text.toString();
		for (int i = text.indexOf(wrong); i >= 0; i = text.indexOf(wrong, i + 1)) {
			if (matches(text, i, wrong, true, true)) {
				remember(d);
				Edit e = edit(d);
				e.anchor = i;
				e.caret = i + wrong.length();
				replaceMarked(d, with);
				e.wrong.remove(wrong);
				report(d);
				return;
			}
		}
	}

	/* ------------------------------------------------------------------ free draw */

	void setPenMode(int mode)
	{
		mPenMode = mode;
	}

	/** With the pen (mode 1) in a word document the points are marks on the page; true when taken. */
	boolean pen(ShadowEvNative.Doc d, int[] x, int[] y, int count)
	{
		if (!isWord(d) || mPenMode != 1)
			return false;
		for (int i = 0; i < count; i++) {
			edit(d).pen.add(new float[] { x[i] - mEngine.pageLeft(d) + d.scrollX, y[i] - mEngine.pageTop(d, 1) + d.scrollY });
		}
		d.modified = true;
		mEngine.queueDraw(d);
		return true;
	}

	int penCount(ShadowEvNative.Doc d)
	{
		return isWord(d) ? edit(d).pen.size() : 0;
	}

	void clearPen(ShadowEvNative.Doc d)
	{
		if (isWord(d) && !edit(d).pen.isEmpty()) {
			edit(d).pen.clear();
			d.modified = true;
			mEngine.queueDraw(d);
		}
	}

	/** The marking (light blue), the wrong words (red underline) and the pen marks (red). */
	void paint(Canvas canvas, ShadowEvNative.Doc d)
	{
		if (!isWord(d))
			return;
		Edit e = edit(d);
		Paint paint = new Paint();
		if (e.caret != e.anchor) {
			paint.setColor(0x603C8CE6);
			Rect a = caretRect(d, selStart(e)), b = caretRect(d, selEnd(e));
			canvas.drawRect(a.left, a.top, a.top == b.top ? b.left : canvas.getWidth(), b.bottom, paint);
		}
		paint.setColor(Color.RED);
		String text = d.text.toString();
		for (String word : e.wrong) {
			for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + 1)) {
				Rect a = caretRect(d, i), b = caretRect(d, i + word.length());
				canvas.drawLine(a.left, a.bottom, b.left, a.bottom, paint);
			}
		}
		int left = mEngine.pageLeft(d) - d.scrollX, top = mEngine.pageTop(d, 1) - d.scrollY;
		for (float[] p : e.pen)
			canvas.drawCircle(left + p[0], top + p[1], 4, paint);
	}
}
