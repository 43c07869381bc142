package com.privenex.office.evengine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The PDF part of the engine stand-in (ShadowEvNative delegates to it): annotations, the
 * annotation list, the outline, text selection and reflow of a document whose name ends in .pdf.
 *
 * Places on a page are in page units, 1000 to the page width. Annotations are hidden until the
 * program shows them. Touches (IHIDAction) of a PDF: a press and a release at the same place
 * is a tap, answered on the engine clock unless more input came first: an annotation under it
 * (while shown) becomes the current one and is reported with its neighbours (OnSetAnnotation
 * 0 previous, 1 current, 2 next; page 0 = none), otherwise a selection is dropped and the tap
 * reported (OnPDFSingleTap). Action 3 selects the word under the finger (OnObjectPoints, object
 * type 3); the moves after it extend the selection. With a pen mode on (ISetPenMode, kept per
 * document), a press, its moves and its release are one stroke: 1 ink (OnPDFPenComplete, then
 * ICreatePDFPendraw makes it), 8 area selection of annotations (OnPDFSelectAnnots),
 * 10/11/12 highlight/underline/strike-out of the text under the stroke, 13 a sticky note at the
 * tap (made current and reported; the note pen is then off), 14 arrow, 15 line, 16 rectangle,
 * 17 oval. Annotation styles as the viewer reads them: 2 highlight, 3 underline, 12 strike-out,
 * 15 ink, 26 sticky note, 27 line (sub type 1 = arrow), 28 rectangle, 29 oval; the type
 * reported is the style. Any change marks the document updated (IPDFUpdated) until it is saved.
 *
 * The outline is fixed: one entry named after the file, with an entry for each page under it.
 */
class PdfModel
{
	static final int UNITS = 1000;

	static final int HIGHLIGHT = 2;
	static final int UNDERLINE = 3;
	static final int STRIKEOUT = 12;
	static final int INK = 15;
	static final int NOTE = 26;
	static final int LINE = 27;
	static final int RECT = 28;
	static final int OVAL = 29;

	/** The outline entry of the document; the page entries under it are the page numbers. */
	static final long OUTLINE_DOCUMENT = 0x100000000L;

	static class Annot
	{
		int id;
		int page;
		int style;
		int subType;
		final RectF rect = new RectF();
		final List<RectF> parts = new ArrayList<RectF>();
		final List<PointF> points = new ArrayList<PointF>();
		int color;
		int fillColor;
		int thickness;
		String text = "";
		long time;
	}

	/** A place in the text: page, line of the page as painted, character. */
	static class Pos
	{
		int page;
		int line;
		int off;

		Pos(int page, int line, int off)
		{
			this.page = page;
			this.line = line;
			this.off = off;
		}

		int compareTo(Pos o)
		{
			if (page != o.page)	return page - o.page;
			if (line != o.line)	return line - o.line;
			return off - o.off;
		}
	}

	static class PdfDoc
	{
		final List<Annot> annots = new ArrayList<Annot>();
		final List<Annot> area = new ArrayList<Annot>();
		Annot current;
		int penMode;
		boolean shown;
		boolean reflow;
		Pos selStart;
		Pos selEnd;
		boolean selecting;
	}

	private final ShadowEvNative mEngine;
	private final Map<ShadowEvNative.Doc, PdfDoc> mPdfs = new WeakHashMap<ShadowEvNative.Doc, PdfDoc>();
	private int mNextId = 1;

	// the pen: colour, fill, size (set by the program for new annotations and the current one)
	private int mPenColor = 0xFFFF0000;
	private int mFillColor = 0;
	private int mPenSize = 3;

	// the touch in progress: press place, whether it moved, the stroke of a pen mode
	private int mPressX;
	private int mPressY;
	private boolean mMoved;
	private List<PointF> mStroke;
	private List<PointF> mInk;
	private int mInkPage;
	private int mTapSeq;

	PdfModel(ShadowEvNative engine)
	{
		mEngine = engine;
	}

	private PdfDoc pdf(ShadowEvNative.Doc d)
	{
		PdfDoc p = mPdfs.get(d);
		if (p == null) {
			p = new PdfDoc();
			mPdfs.put(d, p);
		}
		return p;
	}

	private static boolean isPdf(ShadowEvNative.Doc d)
	{
		return d.loaded && d.name.toLowerCase().endsWith(".pdf");
	}

	/** Calls one of EvNative's private callbacks with the arguments' own types. */
	private Object call(String name, Object... args)
	{
		ClassParameter<?>[] params = new ClassParameter<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			Object a = args[i];
			Class<?> type = a instanceof Integer ? int.class : a instanceof Float ? float.class
					: a instanceof Boolean ? boolean.class : a instanceof int[] ? int[].class : String.class;
			params[i] = ClassParameter.from(type, a);
		}
		return ReflectionHelpers.callInstanceMethod(mEngine.mNative, name, params);
	}

	private void changed(ShadowEvNative.Doc d)
	{
		d.modified = true;
		mEngine.queueDraw(d);
	}

	/* ------------------------------------------------------------------ view and page places */

	private float scale(ShadowEvNative.Doc d)
	{
		return UNITS / (float) mEngine.pageWidth(d);
	}

	/** The page under the view point, or 0. */
	private int pageAt(ShadowEvNative.Doc d, int x, int y)
	{
		for (int page = 1; page <= mEngine.pages(d); page++) {
			int top = mEngine.pageTop(d, page) - d.scrollY;
			if (y >= top && y < top + mEngine.pageHeight(d))
				return page;
		}
		return 0;
	}

	private PointF toPage(ShadowEvNative.Doc d, int page, float x, float y)
	{
		return new PointF((x - mEngine.pageLeft(d) + d.scrollX) * scale(d),
				(y - mEngine.pageTop(d, page) + d.scrollY) * scale(d));
	}

	private PointF toView(ShadowEvNative.Doc d, int page, float ux, float uy)
	{
		return new PointF(mEngine.pageLeft(d) - d.scrollX + ux / scale(d),
				mEngine.pageTop(d, page) - d.scrollY + uy / scale(d));
	}

	private RectF toView(ShadowEvNative.Doc d, int page, RectF r)
	{
		PointF lt = toView(d, page, r.left, r.top);
		PointF rb = toView(d, page, r.right, r.bottom);
		return new RectF(lt.x, lt.y, rb.x, rb.y);
	}

	/* ------------------------------------------------------------------ text */

	private List<ShadowEvNative.Line> lines(ShadowEvNative.Doc d, int page)
	{
		return mEngine.layout(d, page, UNITS, new Paint());
	}

	private static float measure(ShadowEvNative.Line l, int from, int to)
	{
		Paint paint = new Paint();
		paint.setTextSize(l.size);
		return paint.measureText(l.text, from, to);
	}

	private static RectF box(ShadowEvNative.Line l, int from, int to)
	{
		return new RectF(l.x + measure(l, 0, from), l.baseline - l.size, l.x + measure(l, 0, to), l.baseline + l.size * 0.25f);
	}

	/**
	 * The place in the text at a page point: on a word only (exact), or the nearest place.
	 */
	private Pos posAt(ShadowEvNative.Doc d, int page, PointF p, boolean exact)
	{
		List<ShadowEvNative.Line> lines = lines(d, page);
		for (int i = 0; i < lines.size(); i++) {
			ShadowEvNative.Line l = lines.get(i);
			RectF b = box(l, 0, l.text.length());
			if (exact ? b.contains(p.x, p.y) : (p.y <= b.bottom || i == lines.size() - 1)) {
				int off = 0;
				while (off < l.text.length() && p.x > l.x + measure(l, 0, off) + measure(l, off, off + 1) / 2)
					off++;
				return new Pos(page, i, off);
			}
		}
		return null;
	}

	/** The rectangles of the text from a to b, each with its page. */
	private void eachLine(ShadowEvNative.Doc d, Pos a, Pos b, LineVisitor v)
	{
		for (int page = a.page; page <= b.page; page++) {
			List<ShadowEvNative.Line> lines = lines(d, page);
			for (int i = 0; i < lines.size(); i++) {
				ShadowEvNative.Line l = lines.get(i);
				Pos from = new Pos(page, i, 0), to = new Pos(page, i, l.text.length());
				if (to.compareTo(a) <= 0 || from.compareTo(b) >= 0)
					continue;
				int s = from.compareTo(a) < 0 ? a.off : 0;
				int e = to.compareTo(b) > 0 ? b.off : l.text.length();
				v.line(page, l, s, e);
			}
		}
	}

	interface LineVisitor
	{
		void line(int page, ShadowEvNative.Line l, int from, int to);
	}

	private String text(ShadowEvNative.Doc d, Pos a, Pos b)
	{
		final StringBuilder out = new StringBuilder();
		final int[] last = { -1, -1 };
		eachLine(d, a, b, new LineVisitor() {
			public void line(int page, ShadowEvNative.Line l, int from, int to) {
				if (out.length() > 0 && (page != last[0] || l.line != last[1]))
					out.append('\n');
				out.append(l.text, from, to);
				last[0] = page;
				last[1] = l.line;
			}
		});
		return out.toString();
	}

	private boolean hasSelection(PdfDoc p)
	{
		return p.selStart != null && p.selStart.compareTo(p.selEnd) < 0;
	}

	/** Tells the program what is selected: the text from its first to its last character. */
	private void reportSelection(ShadowEvNative.Doc d, PdfDoc p)
	{
		int[] points = new int[17];
		if (hasSelection(p)) {
			final List<RectF> rects = new ArrayList<RectF>();
			final List<Integer> pages = new ArrayList<Integer>();
			eachLine(d, p.selStart, p.selEnd, new LineVisitor() {
				public void line(int page, ShadowEvNative.Line l, int from, int to) {
					rects.add(box(l, from, to));
					pages.add(page);
				}
			});
			RectF first = rects.get(0), last = rects.get(rects.size() - 1);
			PointF start = toView(d, pages.get(0), first.left, first.top);
			PointF end = toView(d, pages.get(pages.size() - 1), last.right, last.bottom);
			points[0] = 3;
			points[4] = rects.size();
			points[5] = points[9] = (int) start.x;
			points[6] = points[10] = (int) start.y;
			points[7] = points[11] = (int) end.x;
			points[8] = points[12] = (int) end.y;
		}
		call("OnObjectPoints", points);
	}

	private void select(final ShadowEvNative.Doc d, final PdfDoc p, Pos a, Pos b)
	{
		p.selStart = a.compareTo(b) <= 0 ? a : b;
		p.selEnd = a.compareTo(b) <= 0 ? b : a;
		mEngine.queueDraw(d);
		mEngine.queue(new Runnable() {
			public void run() {
				reportSelection(d, p);
			}
		});
	}

	private void clearSelection(final ShadowEvNative.Doc d, final PdfDoc p)
	{
		if (!hasSelection(p))
			return;
		p.selStart = p.selEnd = null;
		mEngine.queueDraw(d);
		mEngine.queue(new Runnable() {
			public void run() {
				reportSelection(d, p);
			}
		});
	}

	/** Action 3: the word at the view point. */
	private void selectWord(ShadowEvNative.Doc d, PdfDoc p, int x, int y)
	{
		int page = pageAt(d, x, y);
		Pos at = page == 0 ? null : posAt(d, page, toPage(d, page, x, y), true);
		if (at == null)
			return;
		String text = lines(d, page).get(at.line).text;
		int s = Math.min(at.off, text.length() - 1);
		if (Character.isWhitespace(text.charAt(s)))
			return;
		int e = s;
		while (s > 0 && !Character.isWhitespace(text.charAt(s - 1)))
			s--;
		while (e < text.length() && !Character.isWhitespace(text.charAt(e)))
			e++;
		p.selecting = true;
		select(d, p, new Pos(page, at.line, s), new Pos(page, at.line, e));
	}

	void selectAll()
	{
		ShadowEvNative.Doc d = mEngine.doc();
		if (!isPdf(d))
			return;
		int last = mEngine.pages(d);
		List<ShadowEvNative.Line> lines = lines(d, last);
		select(d, pdf(d), new Pos(1, 0, 0), new Pos(last, lines.size() - 1, lines.get(lines.size() - 1).text.length()));
	}

	/** Type 1 copies the selected text (OnEditCopyCut, mode 1 copy); a viewer cuts and pastes nothing. */
	void editDocument(int type)
	{
		final ShadowEvNative.Doc d = mEngine.doc();
		final PdfDoc p = pdf(d);
		if (!isPdf(d) || type != 1 || !hasSelection(p))
			return;
		final String text = text(d, p.selStart, p.selEnd);
		mEngine.queue(new Runnable() {
			public void run() {
				call("OnEditCopyCut", 5, 0, text, null, 1);
			}
		});
	}

	/* ------------------------------------------------------------------ touches */

	/** A new pen mode drops the current annotation. */
	void setPenMode(int mode)
	{
		PdfDoc p = pdf(mEngine.doc());
		p.penMode = mode;
		p.current = null;
	}

	/** A touch of a PDF document; true when it is taken here (not a scroll of the view). */
	boolean hid(int action, final int x, final int y)
	{
		final ShadowEvNative.Doc d = mEngine.doc();
		if (!isPdf(d))
			return false;
		final PdfDoc p = pdf(d);
		if (action != 2)
			mTapSeq++;
		if (p.penMode != 0)
			return stroke(d, p, action, x, y);

		switch (action) {
			case 0:
				mPressX = x;
				mPressY = y;
				mMoved = false;
				p.selecting = false;
				return false;
			case 1:
				if (p.selecting) {
					int page = p.selStart.page;
					Pos to = posAt(d, page, toPage(d, page, x, y), false);
					if (to != null)
						select(d, p, p.selStart, to);
					return true;
				}
				mMoved = true;
				return false;
			case 2:
				if (p.selecting) {
					p.selecting = false;
					return true;
				}
				if (!mMoved && Math.abs(x - mPressX) <= 10 && Math.abs(y - mPressY) <= 10) {
					final int seq = mTapSeq;
					mEngine.queue(new Runnable() {
						public void run() {
							if (seq == mTapSeq)
								tap(d, p, x, y);
						}
					});
				}
				return false;
			case 3:
				selectWord(d, p, x, y);
				return true;
		}
		return false;
	}

	private void tap(ShadowEvNative.Doc d, PdfDoc p, int x, int y)
	{
		Annot hit = p.shown ? annotAt(d, p, x, y) : null;
		if (hit != null) {
			p.current = hit;
			reportCurrent(d, p);
			return;
		}
		p.current = null;
		clearSelection(d, p);
		call("OnPDFSingleTap", x, y);
	}

	private Annot annotAt(ShadowEvNative.Doc d, PdfDoc p, int x, int y)
	{
		int page = pageAt(d, x, y);
		if (page == 0)
			return null;
		PointF at = toPage(d, page, x, y);
		List<Annot> list = ordered(p);
		for (int i = list.size() - 1; i >= 0; i--) {
			Annot a = list.get(i);
			RectF r = new RectF(a.rect);
			r.inset(-10, -10);
			if (a.page == page && r.contains(at.x, at.y))
				return a;
		}
		return null;
	}

	/** One stroke of the pen mode; always taken. */
	private boolean stroke(ShadowEvNative.Doc d, PdfDoc p, int action, int x, int y)
	{
		if (action == 0) {
			mStroke = new ArrayList<PointF>();
			mStroke.add(new PointF(x, y));
		} else if (mStroke != null && (action == 1 || action == 2)) {
			mStroke.add(new PointF(x, y));
			if (action == 2) {
				List<PointF> stroke = mStroke;
				mStroke = null;
				endStroke(d, p, stroke);
			}
		}
		return true;
	}

	private void endStroke(final ShadowEvNative.Doc d, final PdfDoc p, List<PointF> stroke)
	{
		PointF first = stroke.get(0), last = stroke.get(stroke.size() - 1);
		final int page = pageAt(d, (int) first.x, (int) first.y);
		if (page == 0)
			return;
		PointF a = toPage(d, page, first.x, first.y), b = toPage(d, page, last.x, last.y);
		RectF box = new RectF(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y));
		switch (p.penMode) {
			case 1:
				mInk = new ArrayList<PointF>();
				for (PointF v : stroke)
					mInk.add(toPage(d, page, v.x, v.y));
				mInkPage = page;
				mEngine.queue(new Runnable() {
					public void run() {
						call("OnPDFPenComplete");
					}
				});
				break;
			case 8: {
				p.area.clear();
				for (Annot an : p.annots) {
					if (an.page == page && RectF.intersects(an.rect, box))
						p.area.add(an);
				}
				if (p.area.isEmpty())
					break;
				final RectF v = toView(d, page, box);
				mEngine.queue(new Runnable() {
					public void run() {
						call("OnPDFSelectAnnots", (int) v.left, (int) v.top, (int) v.right, (int) v.bottom);
					}
				});
				break;
			}
			case 10:
			case 11:
			case 12: {
				Pos s = posAt(d, page, a, false), e = posAt(d, page, b, false);
				if (s != null && e != null && s.compareTo(e) != 0)
					markup(d, p, p.penMode == 10 ? HIGHLIGHT : p.penMode == 11 ? UNDERLINE : STRIKEOUT,
							s.compareTo(e) < 0 ? s : e, s.compareTo(e) < 0 ? e : s);
				break;
			}
			case 13:
				note(d, p, page, a);
				break;
			case 14:
			case 15:
			case 16:
			case 17: {
				if (box.width() < 5 && box.height() < 5)
					break;
				Annot an = add(d, p, page, p.penMode == 16 ? RECT : p.penMode == 17 ? OVAL : LINE, box);
				an.subType = p.penMode == 14 ? 1 : 0;
				an.points.add(a);
				an.points.add(b);
				break;
			}
		}
	}

	/* ------------------------------------------------------------------ annotations */

	private Annot add(ShadowEvNative.Doc d, PdfDoc p, int page, int style, RectF rect)
	{
		Annot a = new Annot();
		a.id = mNextId++;
		a.page = page;
		a.style = style;
		a.rect.set(rect);
		a.color = mPenColor;
		a.fillColor = mFillColor;
		a.thickness = mPenSize;
		a.time = System.currentTimeMillis() / 1000;
		p.annots.add(a);
		changed(d);
		return a;
	}

	/** A text markup over the text from s to e: one annotation on each page it covers. */
	private void markup(ShadowEvNative.Doc d, PdfDoc p, int style, Pos s, Pos e)
	{
		for (int page = s.page; page <= e.page; page++) {
			final List<RectF> parts = new ArrayList<RectF>();
			Pos from = page == s.page ? s : new Pos(page, 0, 0);
			Pos to = page == e.page ? e : new Pos(page, Integer.MAX_VALUE, 0);
			eachLine(d, from, to, new LineVisitor() {
				public void line(int pg, ShadowEvNative.Line l, int a, int b) {
					parts.add(box(l, a, b));
				}
			});
			if (parts.isEmpty())
				continue;
			RectF rect = new RectF(parts.get(0));
			for (RectF r : parts)
				rect.union(r);
			Annot a = add(d, p, page, style, rect);
			a.parts.addAll(parts);
			a.text = text(d, from, to);
		}
	}

	/** A sticky note at the page point becomes the current annotation; the note pen is used once. */
	private void note(final ShadowEvNative.Doc d, final PdfDoc p, int page, PointF at)
	{
		p.current = add(d, p, page, NOTE, new RectF(at.x, at.y, at.x + 30, at.y + 30));
		if (p.penMode == 13)
			p.penMode = 0;
		mEngine.queue(new Runnable() {
			public void run() {
				reportCurrent(d, p);
			}
		});
	}

	/** The annotations in document order: by page, then as they were made. */
	private List<Annot> ordered(PdfDoc p)
	{
		List<Annot> out = new ArrayList<Annot>();
		for (int page = 1; out.size() < p.annots.size(); page++) {
			for (Annot a : p.annots) {
				if (a.page == page)
					out.add(a);
			}
		}
		return out;
	}

	private int indexOnPage(PdfDoc p, Annot a)
	{
		int index = 0;
		for (Annot o : ordered(p)) {
			if (o == a)
				return index;
			if (o.page == a.page)
				index++;
		}
		return -1;
	}

	private void reportAnnot(PdfDoc p, int pos, Annot a)
	{
		if (a == null)
			call("OnSetAnnotation", pos, 0, 0, 0, 0, 0f, 0f, 0f, 0f, "", 0, 0, 0, 0);
		else
			call("OnSetAnnotation", pos, a.page, indexOnPage(p, a), a.style, a.style, a.rect.left, a.rect.top,
					a.rect.right, a.rect.bottom, a.text, a.id, a.color, a.thickness, a.fillColor);
	}

	/** The current annotation with its neighbours: previous, current, next. */
	private void reportCurrent(ShadowEvNative.Doc d, PdfDoc p)
	{
		List<Annot> list = ordered(p);
		int i = list.indexOf(p.current);
		if (i < 0)
			return;
		reportAnnot(p, 0, i > 0 ? list.get(i - 1) : null);
		reportAnnot(p, 1, p.current);
		reportAnnot(p, 2, i + 1 < list.size() ? list.get(i + 1) : null);
	}

	void createAnnotation(int style)
	{
		ShadowEvNative.Doc d = mEngine.doc();
		PdfDoc p = pdf(d);
		if (!isPdf(d) || !hasSelection(p))
			return;
		markup(d, p, style, p.selStart, p.selEnd);
		clearSelection(d, p);
	}

	/** The ink of the last pen stroke becomes an annotation. */
	void createPendraw()
	{
		ShadowEvNative.Doc d = mEngine.doc();
		if (!isPdf(d) || mInk == null)
			return;
		RectF box = new RectF(mInk.get(0).x, mInk.get(0).y, mInk.get(0).x, mInk.get(0).y);
		for (PointF v : mInk)
			box.union(v.x, v.y);
		Annot a = add(d, pdf(d), mInkPage, INK, box);
		a.points.addAll(mInk);
		mInk = null;
	}

	/** A sticky note at the view point. */
	void createStickyNote(int x, int y)
	{
		ShadowEvNative.Doc d = mEngine.doc();
		int page = isPdf(d) ? pageAt(d, x, y) : 0;
		if (page != 0)
			note(d, pdf(d), page, toPage(d, page, x, y));
	}

	private Annot find(PdfDoc p, int id)
	{
		for (Annot a : p.annots) {
			if (a.id == id)
				return a;
		}
		return null;
	}

	void modify(int id, String text, int color)
	{
		ShadowEvNative.Doc d = mEngine.doc();
		Annot a = find(pdf(d), id);
		if (a == null)
			return;
		a.text = text != null ? text : "";
		a.color = color;
		changed(d);
	}

	/** Handle 0 removes the annotations of the area selection. */
	void remove(int id)
	{
		ShadowEvNative.Doc d = mEngine.doc();
		PdfDoc p = pdf(d);
		List<Annot> gone = new ArrayList<Annot>();
		if (id == 0)
			gone.addAll(p.area);
		else if (find(p, id) != null)
			gone.add(find(p, id));
		if (gone.isEmpty())
			return;
		p.annots.removeAll(gone);
		p.area.clear();
		if (gone.contains(p.current))
			p.current = null;
		changed(d);
	}

	/** Shows or hides the annotations; the current one is dropped. */
	void show(boolean shown)
	{
		ShadowEvNative.Doc d = mEngine.doc();
		PdfDoc p = pdf(d);
		p.shown = shown;
		p.current = null;
		mEngine.queueDraw(d);
	}

	boolean hasAnnots()
	{
		return !pdf(mEngine.doc()).annots.isEmpty();
	}

	/** The pen colour, size and fill apply to what the pen makes next and to the current annotation. */
	void setPenColor(int color)
	{
		mPenColor = color;
		applyPen();
	}

	void setPenSize(int size)
	{
		mPenSize = size;
		applyPen();
	}

	void setFillColor(int color)
	{
		mFillColor = color;
		applyPen();
	}

	private void applyPen()
	{
		ShadowEvNative.Doc d = mEngine.doc();
		Annot a = pdf(d).current;
		if (a != null && (a.color != mPenColor || a.thickness != mPenSize || a.fillColor != mFillColor)) {
			a.color = mPenColor;
			a.thickness = mPenSize;
			a.fillColor = mFillColor;
			changed(d);
		}
	}

	void mapRectToView(int page, int left, int top, int right, int bottom, int[] out)
	{
		RectF v = toView(mEngine.doc(), page, new RectF(left, top, right, bottom));
		out[0] = (int) v.left;
		out[1] = (int) v.top;
		out[2] = (int) v.right;
		out[3] = (int) v.bottom;
	}

	/** The count of annotations, answered on the engine clock (OnPDFAnnotationCount). */
	void annotationCount()
	{
		final PdfDoc p = pdf(mEngine.doc());
		mEngine.queue(new Runnable() {
			public void run() {
				call("OnPDFAnnotationCount", p.annots.size());
			}
		});
	}

	void annotationListItem(int index, EV.PDF_ANNOT_ITEM item)
	{
		PdfDoc p = pdf(mEngine.doc());
		List<Annot> list = ordered(p);
		if (index < 0 || index >= list.size())
			return;
		Annot a = list.get(index);
		item.AnnotItem = a.id;
		item.nIndex = indexOnPage(p, a);
		item.nPageNum = a.page;
		item.nStyle = a.style;
		item.nSubType = a.subType;
		item.nTime = a.time;
		item.nType = a.style;
		item.pText = a.text;
		item.rect[0] = a.rect.left;
		item.rect[1] = a.rect.top;
		item.rect[2] = a.rect.right;
		item.rect[3] = a.rect.bottom;
	}

	/**
	 * Action 0 goes to the annotation (page and index) and makes it current, 1 and 2 do the same
	 * for the previous and next one and report it (OnUpdateAnnotation), 3 drops the current one.
	 */
	void gotoAnnotation(int action, int page, int index)
	{
		ShadowEvNative.Doc d = mEngine.doc();
		PdfDoc p = pdf(d);
		if (action == 3) {
			p.current = null;
			mEngine.queueDraw(d);
			return;
		}
		for (final Annot a : ordered(p)) {
			if (a.page == page && indexOnPage(p, a) == index) {
				p.current = a;
				mEngine.showPage(d, page);
				if (action == 1 || action == 2) {
					final int act = action, at = index;
					mEngine.queue(new Runnable() {
						public void run() {
							call("OnUpdateAnnotation", act, a.page, at, a.style, a.style, a.text, a.rect.left, a.rect.top,
									a.rect.right, a.rect.bottom, a.id, a.color, a.thickness);
						}
					});
				}
				return;
			}
		}
	}

	/* ------------------------------------------------------------------ outline, reflow */

	int bookmarkCount(long parent)
	{
		ShadowEvNative.Doc d = mEngine.doc();
		if (!isPdf(d))
			return 0;
		return parent == 0 ? 1 : parent == OUTLINE_DOCUMENT ? mEngine.pages(d) : 0;
	}

	void bookmarkItem(long parent, int index, EV.PDF_BOOKMARK_LIST_ITEM item)
	{
		ShadowEvNative.Doc d = mEngine.doc();
		if (index < 0 || index >= bookmarkCount(parent))
			return;
		item.BookmarkType = 0;
		item.szURL = null;
		item.nURLLen = 0;
		item.font_style = 0;
		if (parent == 0) {
			item.szTitle = d.name;
			item.item = OUTLINE_DOCUMENT;
			item.HasKids = true;
		} else {
			item.szTitle = d.slides.get(index).title;
			item.item = index + 1;
			item.HasKids = false;
		}
		item.nTitleLen = item.szTitle.length();
	}

	void gotoBookmark(long item)
	{
		ShadowEvNative.Doc d = mEngine.doc();
		if (item == OUTLINE_DOCUMENT)
			mEngine.showPage(d, 1);
		else if (item >= 1 && item <= mEngine.pages(d))
			mEngine.showPage(d, (int) item);
	}

	/** Reflow lays the text out at the width of the screen, without pages. */
	void setReflow(boolean on)
	{
		ShadowEvNative.Doc d = mEngine.doc();
		if (!isPdf(d))
			return;
		pdf(d).reflow = on;
		mEngine.queueDraw(d);
	}

	int reflowState(ShadowEvNative.Doc d)
	{
		return pdf(d).reflow ? 1 : 0;
	}

	/* ------------------------------------------------------------------ painting */

	/** Paints over the pages: the reflowed text, or the annotations on show and the selection. */
	void paint(Canvas canvas, ShadowEvNative.Doc d)
	{
		if (!isPdf(d))
			return;
		PdfDoc p = pdf(d);
		if (p.reflow) {
			canvas.drawColor(Color.WHITE);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			float y = 0;
			for (int page = 1; page <= mEngine.pages(d); page++) {
				List<ShadowEvNative.Line> lines = mEngine.layout(d, page, canvas.getWidth(), paint);
				for (ShadowEvNative.Line l : lines) {
					paint.setTextSize(l.size);
					canvas.drawText(l.text, l.x, y + l.baseline, paint);
				}
				y += lines.get(lines.size() - 1).baseline + lines.get(0).size;
			}
			return;
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		if (p.shown) {
			for (Annot a : p.annots)
				paint(canvas, d, a, paint);
		}
		if (hasSelection(p)) {
			final List<RectF> rects = new ArrayList<RectF>();
			final ShadowEvNative.Doc doc = d;
			eachLine(d, p.selStart, p.selEnd, new LineVisitor() {
				public void line(int page, ShadowEvNative.Line l, int from, int to) {
					rects.add(toView(doc, page, box(l, from, to)));
				}
			});
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x603C8CE6);
			for (RectF r : rects)
				canvas.drawRect(r, paint);
		}
	}

	private void paint(Canvas canvas, ShadowEvNative.Doc d, Annot a, Paint paint)
	{
		RectF r = toView(d, a.page, a.rect);
		paint.setColor(a.color);
		paint.setStrokeWidth(Math.max(1, a.thickness / scale(d)));
		paint.setStyle(Paint.Style.STROKE);
		switch (a.style) {
			case HIGHLIGHT:
				paint.setStyle(Paint.Style.FILL);
				paint.setColor((a.color & 0x00FFFFFF) | 0x60000000);
				for (RectF part : a.parts)
					canvas.drawRect(toView(d, a.page, part), paint);
				break;
			case UNDERLINE:
			case STRIKEOUT:
				for (RectF part : a.parts) {
					RectF v = toView(d, a.page, part);
					float y = a.style == UNDERLINE ? v.bottom : v.centerY();
					canvas.drawLine(v.left, y, v.right, y, paint);
				}
				break;
			case NOTE:
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(r, paint);
				break;
			case RECT:
			case OVAL:
				if (a.fillColor != 0) {
					Paint fill = new Paint(paint);
					fill.setStyle(Paint.Style.FILL);
					fill.setColor(a.fillColor);
					if (a.style == RECT)	canvas.drawRect(r, fill);
					else					canvas.drawOval(r, fill);
				}
				if (a.style == RECT)	canvas.drawRect(r, paint);
				else					canvas.drawOval(r, paint);
				break;
			case LINE:
			case INK:
				for (int i = 1; i < a.points.size(); i++) {
					PointF v0 = toView(d, a.page, a.points.get(i - 1).x, a.points.get(i - 1).y);
					PointF v1 = toView(d, a.page, a.points.get(i).x, a.points.get(i).y);
					canvas.drawLine(v0.x, v0.y, v1.x, v1.y, paint);
				}
				if (a.subType == 1 && a.points.size() == 2)
					canvas.drawCircle(toView(d, a.page, a.points.get(1).x, a.points.get(1).y).x,
							toView(d, a.page, a.points.get(1).x, a.points.get(1).y).y, paint.getStrokeWidth() * 3, paint);
				break;
		}
	}
}
