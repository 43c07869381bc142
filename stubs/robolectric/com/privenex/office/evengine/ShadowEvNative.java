package com.privenex.office.evengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native document engine behind EvNative (libEX_Engine5.so,
 * libpolarisofficeSDK.so), which the host can't load. It serves the natives the program calls whose default answer
 * (0, null, false, nothing) would be wrong for the caller; every other native stays a no-op.
 *
 * The document is plain: a few portrait pages, each painted with the file name and its page
 * number, plus the text the program inserts (on page 1, or on its slide). Work is answered the way the engine
 * answers it: IOpen, INewDocument, IOpenEx and every change that needs a redraw queue a job and
 * start the engine clock (OnTimerStart); each ITimer tick runs one job; OnTimerStop when none is
 * left. Codes this stand-in uses: OnLoadFail(-1) for a missing or unreadable file;
 * OnSearchMode(0, page, total, 0) for a match (its page is shown, the match marked),
 * OnSearchMode(1, current page, total, 0) for no match; OnSaveDoc(1) written, OnSaveDoc(-17) write
 * error. Zoom is in 1/100 % (10000 = fit to width).
 *
 * A presentation is the same document seen as slides, and shown in the slide show: SlideModel.
 */
@DoNotInstrument
@Implements(className = "com.privenex.office.evengine.EvNative", isInAndroidSdk = false)
public class ShadowEvNative
{
	static final int PAGES = 3;
	static final int FIT_WIDTH_ZOOM = 10000;
	static final int MIN_ZOOM = 5000;
	static final int MAX_ZOOM = 40000;
	static final int LOAD_FAIL = -1;
	static final int SEARCH_FOUND = 0;
	static final int SEARCH_NOT_FOUND = 1;
	static final int SAVE_OK = 1;
	static final int SAVE_WRITE_ERROR = -17;

	/** One open document (one engine handle). */
	static class Doc
	{
		String path;
		String name = "";
		boolean loaded;
		int zoom = FIT_WIDTH_ZOOM;
		int scrollX;
		int scrollY;
		int curPage = 1;
		final StringBuilder text = new StringBuilder();
		String composing = "";
		boolean modified;
		boolean caret;
		// the last match: page, line of that page, offset, length; page 0 = none
		int matchPage;
		int matchLine;
		int matchStart;
		int matchLength;
		// the pages seen as slides, in their order (SlideModel)
		final List<SlideModel.Slide> slides = SlideModel.defaultSlides();
	}

	/** A piece of a page's text as painted, in page coordinates. */
	static class Line
	{
		String text;
		int line;
		int start;
		float x;
		float baseline;
		float size;
	}

	@RealObject
	EvNative mNative;

	private final Map<Integer, Doc> mDocs = new HashMap<Integer, Doc>();
	private int mHandle = 1;
	private int mNextHandle = 2;
	private int mWidth;
	private int mHeight;
	private int mBgColor = Color.LTGRAY;
	private int mEdgeColor = Color.DKGRAY;
	private final ArrayDeque<Runnable> mJobs = new ArrayDeque<Runnable>();
	private boolean mClockRunning;
	private boolean mDrawQueued;
	private int mTouchX;
	private int mTouchY;

	Doc doc()
	{
		Doc d = mDocs.get(mHandle);
		if (d == null) {
			d = new Doc();
			mDocs.put(mHandle, d);
		}
		return d;
	}

	/** Calls one of EvNative's private callbacks, the way the engine calls them. */
	private void callback(String name, int... args)
	{
		ClassParameter<?>[] params = new ClassParameter<?>[args.length];
		for (int i = 0; i < args.length; i++)
			params[i] = ClassParameter.from(int.class, args[i]);
		ReflectionHelpers.callInstanceMethod(mNative, name, params);
	}

	/* ------------------------------------------------------------------ engine clock */

	void queue(Runnable job)
	{
		mJobs.add(job);
		// started again for each job, so the clock also runs again after the program stopped it
		mClockRunning = true;
		callback("OnTimerStart");
	}

	void queueDraw(final Doc d)
	{
		if (mDrawQueued)
			return;
		mDrawQueued = true;
		queue(new Runnable() {
			public void run() {
				mDrawQueued = false;
				draw(d);
			}
		});
	}

	@Implementation
	protected void ITimer()
	{
		Runnable job = mJobs.poll();
		if (job != null)
			job.run();
		if (mJobs.isEmpty() && mClockRunning) {
			mClockRunning = false;
			callback("OnTimerStop");
		}
	}

	@Implementation
	protected void IThreadSuspend(int bSuspend)
	{
		// the interface stops ticking while suspended; resuming restarts the clock for what is left
		if (bSuspend == 0 && mClockRunning)
			callback("OnTimerStart");
	}

	/* ------------------------------------------------------------------ start, handles */

	@Implementation
	protected int IBeginNative(EvCodeConversion codeconv, EvImageUtil imagetool, String strFontDirPath)
	{
		return 1;
	}

	/** The host has no /system/fonts to list: the engine gets no font files. */
	@Implementation
	protected void MakeSystemFontFileNames()
	{
		ReflectionHelpers.setField(mNative, "mSystemFontFilePaths", new String[0]);
	}

	@Implementation
	protected void IInitialize(int nWidth, int nHeight, int nDpi, int nOrientation, int nDocumentID,
			int nModuleType, int nLang, int nOption)
	{
		mWidth = nWidth;
		mHeight = nHeight;
	}

	@Implementation
	protected void IFinalize()
	{
		callback("OnFinalizeComplete");
	}

	@Implementation
	protected int IGetInterfaceHandleValue()
	{
		return mHandle;
	}

	@Implementation
	protected int IInitInterfaceHandle()
	{
		int handle = mNextHandle++;
		mDocs.put(handle, new Doc());
		return handle;
	}

	@Implementation
	protected boolean ISetInterfaceHandle(int nHandle)
	{
		if (!mDocs.containsKey(nHandle))
			return false;
		mHandle = nHandle;
		return true;
	}

	@Implementation
	protected void IDeleteInterfaceHandle(int nIndex)
	{
		mDocs.remove(nIndex);
	}

	@Implementation
	protected void ISetProperties(EV.PROPERTIES pProperties)
	{
		mBgColor = pProperties.dwBgColor | 0xFF000000;
		mEdgeColor = pProperties.dwEdgeColor | 0xFF000000;
	}

	/* ------------------------------------------------------------------ open, close */

	/**
	 * Arguments as EvCompInterfaceMsg.IOpen passes them: path, screen size, load type, six zeros,
	 * locale, landscape, temp path, bookmark path.
	 */
	@Implementation
	protected void IOpen(String strPath, int nWidth, int nHeight, int nLoadType, int n0, int n1, int n2,
			int n3, int n4, int n5, int nLocale, int bLandScape, String strTempPath, String strBookMarkPath)
	{
		mWidth = nWidth;
		mHeight = nHeight;
		if (mEdit.refused(strPath, null))
			return;
		open(strPath, false);
	}

	@Implementation
	protected void IOpenEx(String strPath, String strPassword)
	{
		if (mEdit.refused(strPath, strPassword))
			return;
		open(strPath, false);
	}

	/**
	 * Arguments as EvCompInterfaceMsg.INewDocument passes them: path, screen size, load type,
	 * template, locale, landscape, temp path, bookmark path.
	 */
	@Implementation
	protected void INewDocument(String strPath, int nWidth, int nHeight, int nLoadType, int nTemplate,
			int nLocale, int bLandScape, String strTempPath, String strBookMarkPath)
	{
		mWidth = nWidth;
		mHeight = nHeight;
		open(strPath, true);
	}

	private void open(final String path, final boolean newDocument)
	{
		// a new document replaces whatever work was waiting
		mJobs.clear();
		mDrawQueued = false;
		final Doc d = new Doc();
		d.path = path;
		d.name = new File(path).getName();
		mDocs.put(mHandle, d);
		queue(new Runnable() {
			public void run() {
				File file = new File(path);
				if (!newDocument && !(file.isFile() && file.canRead())) {
					mJobs.clear();
					callback("OnLoadFail", LOAD_FAIL);
					return;
				}
				d.loaded = true;
				mEdit.opened(d);
				mSlides.opened(d);
				draw(d);
				if (newDocument)
					callback("OnNewDoc", 1);
				callback("OnLoadComplete", 0);
			}
		});
		queue(new Runnable() {
			public void run() {
				callback("OnTotalLoadComplete");
				callback("OnPageMove", d.curPage, pages(d), 0);
			}
		});
	}

	@Implementation
	protected void IClose()
	{
		mDocs.remove(mHandle);
		mJobs.clear();
		mDrawQueued = false;
		mClockRunning = false;
		callback("OnCloseDoc");
	}

	/* ------------------------------------------------------------------ what the program reads */

	@Implementation
	protected int IGetDocType()
	{
		String name = doc().name.toLowerCase();
		String ext = name.substring(name.lastIndexOf('.') + 1);
		if (ext.matches("docx?|dotx?|rtf"))				return 1;
		if (ext.matches("xlsx?|xltx?|csv"))				return 2;
		if (ext.matches("pptx?|potx?|ppsx?"))			return 3;
		if (ext.equals("pdf"))							return 5;
		if (ext.equals("hwp"))							return 6;
		return 0;
	}

	@Implementation
	protected void IGetConfig(EV.CONFIG_INFO data)
	{
		Doc d = doc();
		data.nCurPage = d.loaded ? d.curPage : 0;
		data.nTotalPages = d.loaded ? pages(d) : 0;
		data.nZoomRatio = d.zoom;
		data.nMinZoom = MIN_ZOOM;
		data.nMaxZoom = MAX_ZOOM;
		data.nFitToWidthZoomValue = FIT_WIDTH_ZOOM;
		data.nFitToHeightZoomValue = mWidth > 0 ? (int) ((long) FIT_WIDTH_ZOOM * mHeight * 1000 / (mWidth * 1414L)) : FIT_WIDTH_ZOOM;
		data.nReflowState = mPdf.reflowState(d);
	}

	@Implementation
	protected void IGetScrollInfo_Editor(EV.SCROLLINFO_EDITOR scrollInfo)
	{
		Doc d = doc();
		scrollInfo.nCurPosX = d.scrollX;
		scrollInfo.nCurPosY = d.scrollY;
		scrollInfo.nWidth = Math.max(pageWidth(d), mWidth);
		scrollInfo.nHeight = docHeight(d);
	}

	@Implementation
	protected void IGetCaretInfo(EV.CARET_INFO caretInfo)
	{
		Doc d = doc();
		if (mEdit.caretInfo(d, caretInfo))
			return;
		caretInfo.bCaret = d.caret ? 1 : 0;
		if (!d.caret)
			return;
		List<Line> lines = layout(d, 1, pageWidth(d), new Paint());
		Line last = lines.get(lines.size() - 1);
		Paint paint = new Paint();
		paint.setTextSize(last.size);
		caretInfo.nX = pageLeft(d) - d.scrollX + (int) (last.x + paint.measureText(last.text));
		caretInfo.nY = pageTop(d, 1) - d.scrollY + (int) (last.baseline - last.size);
		caretInfo.nWidth = 2;
		caretInfo.nHeight = (int) (last.size * 1.2f);
	}

	/* ------------------------------------------------------------------ moving, zooming */

	/** Type 0 first, 1 previous, 2 next, 3 last page; a page number given goes to that page. */
	@Implementation
	protected void IMovePage(int nMoveType, int nPage)
	{
		Doc d = doc();
		int page = d.curPage;
		if (nPage > 0)				page = nPage;
		else if (nMoveType == 0)	page = 1;
		else if (nMoveType == 1)	page = d.curPage - 1;
		else if (nMoveType == 2)	page = d.curPage + 1;
		else if (nMoveType == 3)	page = pages(d);
		showPage(d, Math.max(1, Math.min(pages(d), page)));
	}

	/** Command 0 page up, 1 page down; any other command scrolls by the offsets. */
	@Implementation
	protected void IScroll(int nCommand, int nFactor, int nOffsetX, int nOffsetY, int nKeyType)
	{
		Doc d = doc();
		if (nCommand == 0)
			showPage(d, Math.max(1, d.curPage - 1));
		else if (nCommand == 1)
			showPage(d, Math.min(pages(d), d.curPage + 1));
		else
			scrollBy(d, nOffsetX, nOffsetY);
	}

	@Implementation
	protected void IFlick(int nXVelocity, int nYVelocity)
	{
		scrollBy(doc(), nXVelocity * 10, nYVelocity * 10);
	}

	/** Action 0 down, 1 move (drags the view), 2 up. */
	@Implementation
	protected void IHIDAction(int nAction, int nX, int nY, int nModifiers, int nTime, int nPressure)
	{
		if (mSlides.hid(doc(), nAction, nX, nY, showArea()) || mPdf.hid(nAction, nX, nY) || mEdit.hid(doc(), nAction, nX, nY))
			return;
		if (hidSheet(nAction, nX, nY))
			return;
		if (nAction == 1)
			scrollBy(doc(), mTouchX - nX, mTouchY - nY);
		mTouchX = nX;
		mTouchY = nY;
	}

	/** Arguments as EvCompInterfaceMsg.ISetZoom passes them; zoom type 0 sets the scale. */
	@Implementation
	protected void ISetZoom(int nZoomType, int nScale, int nSx, int nSy, int nEx, int nEy, int nKeyType,
			int bStep, int bHaveZoomCenter, int nCenterX, int nCenterY)
	{
		Doc d = doc();
		if (bHaveZoomCenter != 0)
			zoom(d, nScale, nCenterX, nCenterY);
		else
			zoom(d, nScale, mWidth / 2, mHeight / 2);
	}

	@Implementation
	protected void IZoomInOut(int nType, int nScale)
	{
		Doc d = doc();
		zoom(d, nType != 0 ? d.zoom * 5 / 4 : d.zoom * 4 / 5, mWidth / 2, mHeight / 2);
	}

	/** Arguments as EvCompInterfaceMsg.IChangeScreen passes them: landscape, width, height. */
	@Implementation
	protected void IChangeScreen(int bLandScape, int nWidth, int nHeight, int n0, int n1)
	{
		mWidth = nWidth;
		mHeight = nHeight;
		Doc d = doc();
		scrollBy(d, 0, 0);
	}

	@Implementation
	protected void IReDraw()
	{
		queueDraw(doc());
	}

	void showPage(Doc d, int page)
	{
		d.scrollX = 0;
		d.scrollY = Math.min(pageTop(d, page) - gap(d), maxScrollY(d));
		changed(d, page);
	}

	private void scrollBy(Doc d, int dx, int dy)
	{
		d.scrollX = Math.max(0, Math.min(d.scrollX + dx, Math.max(0, pageWidth(d) - mWidth)));
		d.scrollY = Math.max(0, Math.min(d.scrollY + dy, maxScrollY(d)));
		int center = d.scrollY + mHeight / 2;
		changed(d, Math.max(1, Math.min(pages(d), center / (pageHeight(d) + gap(d)) + 1)));
	}

	private void zoom(Doc d, int scale, int cx, int cy)
	{
		int zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale));
		float ratio = zoom / (float) d.zoom;
		d.zoom = zoom;
		d.scrollX = (int) ((d.scrollX + cx) * ratio) - cx;
		d.scrollY = (int) ((d.scrollY + cy) * ratio) - cy;
		scrollBy(d, 0, 0);
	}

	private void changed(final Doc d, final int page)
	{
		if (!d.loaded)
			return;
		queueDraw(d);
		if (page != d.curPage) {
			d.curPage = page;
			queue(new Runnable() {
				public void run() {
					callback("OnPageMove", page, pages(d), 0);
				}
			});
		}
	}

	/* ------------------------------------------------------------------ text, search */

	/** Type 0 replaces the composition; type 1 commits the text (an empty one the composition). */
	@Implementation
	protected void IInsertString(String word, int bStyle, int bSizeIndex, int bFont)
	{
		Doc d = doc();
		if (EditModel.isWord(d)) {
			mEdit.insertString(d, word, bStyle, bSizeIndex);
			return;
		}
		if (bStyle == 0) {
			d.composing = word;
		} else {
			typed(d, typingPage(d)).append(word.length() > 0 ? word : d.composing);
			d.composing = "";
			d.modified = true;
		}
		d.caret = true;
		queueDraw(d);
	}

	/** Kind 0 inserts the character (10 = Enter); kind 2 code 8 deletes back (the count, at least one). */
	@Implementation
	protected void ICharInsert(int nChar, int nCount, int nFlag)
	{
		Doc d = doc();
		if (EditModel.isWord(d)) {
			mEdit.charInsert(d, nChar, nCount, nFlag);
			return;
		}
		StringBuilder text = typed(d, typingPage(d));
		if (nChar == 0) {
			text.append(nCount == 10 ? '\n' : (char) nCount);
		} else if (nChar == 2 && nCount == 8) {
			int n = Math.min(Math.max(1, nFlag), text.length());
			text.setLength(text.length() - n);
		} else {
			return;
		}
		d.modified = true;
		d.caret = true;
		queueDraw(d);
	}

	@Implementation
	protected String IGetCaretBeforeString(int nCount)
	{
		if (EditModel.isWord(doc()))
			return mEdit.before(doc(), nCount);
		StringBuilder text = typed(doc(), typingPage(doc()));
		return text.substring(Math.max(0, text.length() - nCount));
	}

	@Implementation
	protected String IGetCaretAfterString(int nCount)
	{
		if (EditModel.isWord(doc()))
			return mEdit.after(doc(), nCount);
		return "";
	}

	@Implementation
	protected boolean IDocumentModified()
	{
		return doc().modified;
	}

	/** The page text is typed on: the slide on show, in another document page 1. */
	private int typingPage(Doc d)
	{
		return SlideModel.isPresentation(d) ? d.curPage : 1;
	}

	/** The text typed on a page: each slide keeps its own, another document has it on page 1. */
	private StringBuilder typed(Doc d, int page)
	{
		if (SlideModel.isPresentation(d))
			return mSlides.slide(d, page).text;
		return page == 1 ? d.text : new StringBuilder();
	}

	private List<String> pageText(Doc d, int page)
	{
		List<String> lines = new ArrayList<String>();
		lines.add(d.name);
		lines.add(d.slides.get(page - 1).title);
		String typed = typed(d, page) + (page == typingPage(d) ? d.composing : "");
		if (typed.length() > 0) {
			for (String s : typed.split("\n", -1))
				lines.add(s);
		}
		lines.addAll(mEdit.pageLines(d, page));
		return lines;
	}

	/**
	 * Looks for the text from the last match on (backward with bDirUp); a match shows its page.
	 */
	@Implementation
	protected void ISearchStart(final String wszText, final int bMatchWord, final int bCase, final int bDirUp,
			int bFixedZoom)
	{
		final Doc d = doc();
		queue(new Runnable() {
			public void run() {
				if (find(d, wszText, bMatchWord != 0, bCase != 0, bDirUp != 0)) {
					showPage(d, d.matchPage);
					queue(new Runnable() {
						public void run() {
							callback("OnSearchMode", SEARCH_FOUND, d.matchPage, pages(d), 0);
						}
					});
				} else {
					callback("OnSearchMode", SEARCH_NOT_FOUND, d.curPage, pages(d), 0);
				}
			}
		});
	}

	private boolean find(Doc d, String what, boolean word, boolean matchCase, boolean up)
	{
		if (what == null || what.length() == 0)
			return false;
		String needle = matchCase ? what : what.toLowerCase();
		// every place the text occurs, in document order
		List<int[]> hits = new ArrayList<int[]>();
		for (int page = 1; page <= pages(d); page++) {
			List<String> lines = pageText(d, page);
			for (int line = 0; line < lines.size(); line++) {
				String hay = matchCase ? lines.get(line) : lines.get(line).toLowerCase();
				for (int i = hay.indexOf(needle); i >= 0; i = hay.indexOf(needle, i + 1)) {
					boolean whole = (i == 0 || !Character.isLetterOrDigit(hay.charAt(i - 1)))
							&& (i + needle.length() == hay.length() || !Character.isLetterOrDigit(hay.charAt(i + needle.length())));
					if (!word || whole)
						hits.add(new int[] { page, line, i });
				}
			}
		}
		if (hits.isEmpty())
			return false;
		int[] last = { d.matchPage, d.matchLine, d.matchStart };
		int[] hit = null;
		for (int[] h : hits) {
			int c = compare(h, last);
			if (!up && c > 0 && hit == null)
				hit = h;
			if (up && c < 0)
				hit = h;
		}
		if (hit == null)
			hit = up ? hits.get(hits.size() - 1) : hits.get(0);
		d.matchPage = hit[0];
		d.matchLine = hit[1];
		d.matchStart = hit[2];
		d.matchLength = what.length();
		return true;
	}

	/** The marked text: the last match a search found (the engine marks it), else none. */
	@Implementation
	protected String IGetMarkString()
	{
		Doc d = doc();
		if (mEdit.marked(d) != null)
			return mEdit.marked(d);
		if (d.matchPage == 0)
			return "";
		String line = pageText(d, d.matchPage).get(d.matchLine);
		return line.substring(d.matchStart, Math.min(line.length(), d.matchStart + d.matchLength));
	}

	private static int compare(int[] a, int[] b)
	{
		for (int i = 0; i < 3; i++) {
			if (a[i] != b[i])
				return a[i] < b[i] ? -1 : 1;
		}
		return 0;
	}

	/* ------------------------------------------------------------------ save, export */

	/**
	 * Writes the document: a word document its body (EditModel), another one the file it was
	 * opened from (kept as it is when saved in place), or for a new one the text it holds.
	 */
	@Implementation
	protected void ISaveDocument(final String dstPath, final boolean bOption)
	{
		if (saveSheet(dstPath, bOption))
			return;
		final Doc d = doc();
		queue(new Runnable() {
			public void run() {
				int result = SAVE_OK;
				try {
					File src = new File(d.path);
					byte[] body = mEdit.saved(d);
					if (body == null)
						body = mSlides.saved(d);
					boolean inPlace = src.isFile() && src.getCanonicalPath().equals(new File(dstPath).getCanonicalPath());
					if (body != null || !inPlace) {
						OutputStream out = new FileOutputStream(dstPath);
						try {
							if (body != null)
								out.write(body);
							else if (src.isFile())
								copy(src, out);
							else
								out.write(d.text.toString().getBytes("UTF-8"));
						} finally {
							out.close();
						}
					}
					if (!bOption)
						d.modified = false;
				} catch (IOException e) {
					result = SAVE_WRITE_ERROR;
				}
				callback("OnSaveDoc", result);
			}
		});
	}

	private static void copy(File src, OutputStream out) throws IOException
	{
		InputStream in = new FileInputStream(src);
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
		} finally {
			in.close();
		}
	}

	/** A PDF of the pages listed (page numbers from 1), or of all pages when none is listed. */
	@Implementation
	protected void IExportPDF(final String wszPath, final int dwOption, final int[] pdwData)
	{
		final Doc d = doc();
		queue(new Runnable() {
			public void run() {
				List<Integer> pages = new ArrayList<Integer>();
				for (int i = 0; i < (pdwData == null || dwOption <= 0 ? pages(d) : Math.min(dwOption, pdwData.length)); i++) {
					int page = (pdwData == null || dwOption <= 0) ? i + 1 : pdwData[i];
					if (page >= 1 && page <= pages(d))
						pages.add(page);
				}
				int result = SAVE_OK;
				try {
					OutputStream out = new FileOutputStream(wszPath);
					try {
						out.write(pdf(d, pages));
					} finally {
						out.close();
					}
				} catch (IOException e) {
					result = SAVE_WRITE_ERROR;
				}
				callback("OnSaveDoc", result);
			}
		});
	}

	/**
	 * A plain PDF: one A4 page for each page asked for, with its lines of text in Helvetica.
	 */
	private byte[] pdf(Doc d, List<Integer> pages) throws IOException
	{
		List<String> objects = new ArrayList<String>();
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages.size(); i++)
			kids.append(4 + 2 * i).append(" 0 R ");
		objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
		objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
		for (int i = 0; i < pages.size(); i++) {
			StringBuilder content = new StringBuilder();
			int y = 780;
			List<String> lines = pageText(d, pages.get(i));
			for (int l = 0; l < lines.size(); l++) {
				int size = l < 2 ? 24 : 14;
				y -= size * 3 / 2;
				String text = lines.get(l).replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\")
						.replace("(", "\\(").replace(")", "\\)");
				content.append("BT /F1 ").append(size).append(" Tf 50 ").append(y).append(" Td (").append(text).append(") Tj ET\n");
			}
			objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
					+ (5 + 2 * i) + " 0 R >>");
			objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "endstream");
		}
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[objects.size()];
		for (int i = 0; i < objects.size(); i++) {
			offsets[i] = pdf.length();
			pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets)
			pdf.append(String.format("%010d 00000 n \n", offset));
		pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%EOF\n");
		return pdf.toString().getBytes("US-ASCII");
	}

	/* ------------------------------------------------------------------ slides, slide show (SlideModel) */

	private final SlideModel mSlides = new SlideModel(this);

	int pages(Doc d)						{ return d.slides.size(); }

	/** The area of the slide on show. */
	android.graphics.Rect showArea()		{ return SlideModel.slideArea(mWidth, mHeight); }

	@Implementation
	protected void ISlideObjStartEx(int nWidth, int nHeight, float fQuality, int nPage)
	{
		mSlides.thumbnail(doc(), nWidth, nHeight, nPage);
	}

	@Implementation
	protected void ISlideManage(int nType, int nSlideNo, int nParam)
	{
		mSlides.manage(doc(), nType, nSlideNo, nParam);
	}

	@Implementation
	protected boolean IGetIsSlideHide(int nSlideNo)
	{
		return mSlides.isHidden(doc(), nSlideNo);
	}

	@Implementation
	protected void ISetSlideHide(int nSlideNo, boolean bHide)
	{
		mSlides.setHidden(doc(), nSlideNo, bHide);
	}

	@Implementation
	protected String IGetSlideNoteString(int nPageNo)
	{
		return mSlides.note(doc(), nPageNo);
	}

	/**
	 * Arguments as EvCompInterfaceMsg.ISlideShow passes them: screen size (0 keeps it), first
	 * slide (0 the current one), external display size (dual view), preview, skip effects.
	 */
	@Implementation
	protected void ISlideShow(int nWidth, int nHeight, int nStartPage, int nDualWidth, int nDualHeight,
			boolean bPreview, boolean bSkipEffect)
	{
		if (nWidth > 0 && nHeight > 0) {
			mWidth = nWidth;
			mHeight = nHeight;
		}
		mSlides.show(doc(), nStartPage, nDualWidth, nDualHeight);
	}

	@Implementation
	protected void ISlideShowPlay(int nPlayType, int nPage, int nAnimationIndex, boolean bSkipEffect)
	{
		mSlides.play(doc(), nPlayType, nPage);
	}

	/** The stand-in plays no transition effects: every slide comes at once. */
	@Implementation
	protected boolean IIsNoneEffect(int nSlideNo, int nType)
	{
		return true;
	}

	/** The effects of the slide on show are over at once, so it is always the last one. */
	@Implementation
	protected int IIsLastSlideShow(boolean bOption)
	{
		return 1;
	}

	@Implementation
	protected void IGetSlideAreaForSlideShow(android.graphics.Rect rArea)
	{
		rArea.set(showArea());
	}

	@Implementation
	protected void ISetPenMode(int nAction, boolean bPreventFilm)
	{
		mSlides.setPenMode(nAction);
		mPdf.setPenMode(nAction);
		mEdit.setPenMode(nAction);
	}

	@Implementation
	protected void ISetPenPosition(int[] nX, int[] nY, int[] nTime, int[] nPressure, int nCount)
	{
		Doc d = doc();
		if (!mSlides.pen(d, nX, nY, nCount, showArea()))
			mEdit.pen(d, nX, nY, nCount);
	}

	@Implementation
	protected int IIsPenDataForSlideShow(int iSlideNo)
	{
		return mSlides.penCount(doc(), iSlideNo);
	}

	@Implementation
	protected void ISetClearAllPen()
	{
		mSlides.clearPen(doc());
	}

	@Implementation
	protected void IDeletePenDataForSlideShow()
	{
		mSlides.deletePen(doc());
	}

	/** Arguments as called: page (0 every slide), effect, option, duration, on click, after time, time. */
	@Implementation
	protected void ISetSlideShowEffect(int nSlideNo, int nEffect, int nOption, int nDuration, int bAdvClick,
			int bAdvTime, int nAdvTime)
	{
		mSlides.setTransition(doc(), nSlideNo, new int[] { nEffect, nOption, nDuration, bAdvClick, bAdvTime, nAdvTime });
	}

	@Implementation
	protected void IGetSlideShowEffect(int nSlideNo, EV.SLIDE_TRANSITION_INFO info)
	{
		mSlides.transition(doc(), nSlideNo, info);
	}

	/** Arguments as called: page, type, direction, shapes, spokes, vanishing point, preset, trigger. */
	@Implementation
	protected void ISetSlideAnimationAdd(int nSlideNo, int nType, int nDirection, int nShapes, int nSpokes,
			int nVanishingPoint, int nPreset, int nTrigger)
	{
		mSlides.addAnimation(doc(), nSlideNo, new int[] { nType, nDirection, nShapes, nSpokes, nVanishingPoint, nPreset, nTrigger });
	}

	/** The same for the animation of the current slide at the index (from 1). */
	@Implementation
	protected void ISetSlideAnimation(int nIndex, int nType, int nDirection, int nShapes, int nSpokes,
			int nVanishingPoint, int nPreset, int nTrigger)
	{
		mSlides.setAnimation(doc(), nIndex, new int[] { nType, nDirection, nShapes, nSpokes, nVanishingPoint, nPreset, nTrigger });
	}

	@Implementation
	protected int IGetSlideAnimationList_Count()
	{
		return mSlides.animations(doc(), 0).size();
	}

	@Implementation
	protected void IGetAnimationInfo(int nIndex, EV.SLIDE_ANIMATION_INFO info)
	{
		mSlides.animationInfo(doc(), nIndex, info);
	}

	@Implementation
	protected void ISetAnimationMove(int nSourceIndex, int nDestIndex)
	{
		mSlides.moveAnimation(doc(), nSourceIndex, nDestIndex);
	}

	/* ------------------------------------------------------------------ painting */

	int pageWidth(Doc d)					{ return Math.max(1, (int) ((long) mWidth * d.zoom / FIT_WIDTH_ZOOM)); }
	int pageHeight(Doc d)					{ return pageWidth(d) * 1414 / 1000; }
	private int gap(Doc d)							{ return Math.max(4, pageWidth(d) / 30); }
	int pageTop(Doc d, int page)			{ return gap(d) + (page - 1) * (pageHeight(d) + gap(d)); }
	private int docHeight(Doc d)					{ return gap(d) + pages(d) * (pageHeight(d) + gap(d)); }
	private int maxScrollY(Doc d)					{ return Math.max(0, docHeight(d) - mHeight); }
	int pageLeft(Doc d)						{ return Math.max(0, (mWidth - pageWidth(d)) / 2); }

	/** Asks the program for its bitmap, paints what is on screen and tells it to show it. */
	private void draw(Doc d)
	{
		if (mSlides.showing()) {
			mSlides.drawShow(d, mWidth, mHeight);
			return;
		}
		if (drawSheet(d))
			return;
		Bitmap bitmap = (Bitmap) ReflectionHelpers.callInstanceMethod(mNative, "GetBitmap",
				ClassParameter.from(int.class, mWidth), ClassParameter.from(int.class, mHeight));
		if (bitmap != null) {
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(mBgColor);
			for (int page = 1; page <= pages(d); page++) {
				int top = pageTop(d, page) - d.scrollY;
				if (top < bitmap.getHeight() && top + pageHeight(d) > 0)
					paintPage(canvas, d, page, pageLeft(d) - d.scrollX, top, pageWidth(d));
			}
			mPdf.paint(canvas, d);
			mEdit.paint(canvas, d);
			if (mFormats.containsKey(d))
				mFormats.get(d).paint(canvas, this, d);
		}
		callback("OnDrawBitmap", 0, 0, mEdit.editorMode(d));
	}

	/** The lines of a page as painted, wrapped to the page width (page coordinates). */
	List<Line> layout(Doc d, int page, int width, Paint paint)
	{
		float margin = width / 12f;
		float y = margin;
		List<Line> out = new ArrayList<Line>();
		List<String> lines = pageText(d, page);
		for (int i = 0; i < lines.size(); i++) {
			float size = i < 2 ? width / 16f : width / 24f;
			paint.setTextSize(size);
			String s = lines.get(i);
			int start = 0;
			do {
				int n = s.length() - start;
				while (n > 1 && paint.measureText(s, start, start + n) > width - 2 * margin)
					n--;
				y += size * 1.4f;
				Line l = new Line();
				l.text = s.substring(start, start + n);
				l.line = i;
				l.start = start;
				l.x = margin;
				l.baseline = y;
				l.size = size;
				out.add(l);
				start += n;
			} while (start < s.length());
		}
		return out;
	}

	/** One page at the given place and width, with the last search match marked. */
	private void paintPage(Canvas canvas, Doc d, int page, int left, int top, int width)
	{
		int height = width * 1414 / 1000;
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		canvas.drawRect(left, top, left + width, top + height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(mEdgeColor);
		canvas.drawRect(left, top, left + width, top + height, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		for (Line l : layout(d, page, width, paint)) {
			paint.setTextSize(l.size);
			if (page == d.matchPage && l.line == d.matchLine
					&& d.matchStart >= l.start && d.matchStart < l.start + l.text.length()) {
				int end = Math.min(l.text.length(), d.matchStart - l.start + d.matchLength);
				float x0 = left + l.x + paint.measureText(l.text, 0, d.matchStart - l.start);
				float x1 = left + l.x + paint.measureText(l.text, 0, end);
				paint.setColor(Color.YELLOW);
				canvas.drawRect(x0, top + l.baseline - l.size, x1, top + l.baseline + l.size * 0.25f, paint);
			}
			paint.setColor(Color.BLACK);
			canvas.drawText(l.text, left + l.x, top + l.baseline, paint);
		}
	}

	/* ------------------------------------------------------------------ PDF: the model is PdfModel */

	private final PdfModel mPdf = new PdfModel(this);

	@Implementation
	protected void IAnnotationShow(boolean bShowAnnotation)
	{
		mPdf.show(bShowAnnotation);
	}

	@Implementation
	protected boolean IHasPDFAnnots()
	{
		return mPdf.hasAnnots();
	}

	@Implementation
	protected boolean IPDFUpdated()
	{
		return doc().modified;
	}

	@Implementation
	protected void ISetPenColor(int nColor)
	{
		mPdf.setPenColor(nColor);
	}

	@Implementation
	protected void ISetPenSize(int nSize)
	{
		mPdf.setPenSize(nSize);
	}

	@Implementation
	protected void ISetFillColor(int nfore_color)
	{
		mPdf.setFillColor(nfore_color);
	}

	@Implementation
	protected void ICreatePDFAnnotation(int anType)
	{
		mPdf.createAnnotation(anType);
	}

	@Implementation
	protected void ICreatePDFPendraw()
	{
		mPdf.createPendraw();
	}

	@Implementation
	protected void ICreatePDFStickyNote(int nType, int nIndex)
	{
		mPdf.createStickyNote(nType, nIndex);
	}

	@Implementation
	protected void IModifyPDFAnnotation(int nAction, String sAuthor, int nType)
	{
		mPdf.modify(nAction, sAuthor, nType);
	}

	@Implementation
	protected void IRemovePDFAnnotation(int nKey)
	{
		mPdf.remove(nKey);
	}

	@Implementation
	protected void IPDFMapRectToView(int nPage, int nPdf_LeftTop_X, int nPdf_LeftTop_Y, int nPdf_RightBottom_X,
			int nPdf_RightBottom_Y, int nOffset, int[] pdf_out_val)
	{
		mPdf.mapRectToView(nPage, nPdf_LeftTop_X, nPdf_LeftTop_Y, nPdf_RightBottom_X, nPdf_RightBottom_Y, pdf_out_val);
	}

	@Implementation
	protected void IGetPDFAnnotationCount()
	{
		mPdf.annotationCount();
	}

	@Implementation
	protected void IGetPDFAnnotationListItem(int nIndex, EV.PDF_ANNOT_ITEM pdf_item)
	{
		mPdf.annotationListItem(nIndex, pdf_item);
	}

	/** Arguments as EvCompInterfaceMsg.IGotoAnnotation passes them: action, type, page, index, rect, clicked. */
	@Implementation
	protected void IGotoAnnotation(int nPage, int nIndex, int nType, int nDirection, float fTableTop, float fTableLeft,
			float fTableBottom, float fTableRight, boolean bGoToNext)
	{
		mPdf.gotoAnnotation(nPage, nType, nDirection);
	}

	@Implementation
	protected int IGetPDFBookmarkCount(long nItem)
	{
		return mPdf.bookmarkCount(nItem);
	}

	@Implementation
	protected void IGetPDFBookmarkList(long nItem, int nIndex, EV.PDF_BOOKMARK_LIST_ITEM bookmarkItem)
	{
		mPdf.bookmarkItem(nItem, nIndex, bookmarkItem);
	}

	@Implementation
	protected void IGotoPDFBookmark(long nItem)
	{
		mPdf.gotoBookmark(nItem);
	}

	@Implementation
	protected void ISelectAll()
	{
		mPdf.selectAll();
		mEdit.selectAll(doc());
	}

	/** A PDF's copy (PdfModel) and a word document's cut, copy and paste (EditModel). */
	@Implementation
	protected void IEditDocument(int nType, int nFlags, String wszText)
	{
		mPdf.editDocument(nType);
		mEdit.editDocument(doc(), nType, wszText);
	}

	@Implementation
	protected void ISetWebMode()
	{
		mPdf.setReflow(true);
	}

	@Implementation
	protected void ISetPrintMode()
	{
		mPdf.setReflow(false);
	}

	/* ------------------------------------------------------------------ Sheet: the model is SheetModel */

	private final Map<Doc, SheetModel> mSheets = new java.util.WeakHashMap<Doc, SheetModel>();

	private static boolean isSheet(Doc d)
	{
		return d.name.toLowerCase().matches(".*\\.(xlsx?|xltx?|csv)");
	}

	/** The workbook of the document, read from its file the first time it is needed. */
	private SheetModel sheet(final Doc d)
	{
		SheetModel m = mSheets.get(d);
		if (m == null) {
			m = new SheetModel(mNative, new SheetModel.Host() {
				public void queue(Runnable job)	{ ShadowEvNative.this.queue(job); }
				public void redraw()		{ queueDraw(d); }
				public void modified()		{ d.modified = true; }
				public int width()			{ return mWidth; }
				public int height()			{ return mHeight; }
			}, d.path);
			mSheets.put(d, m);
		}
		return m;
	}

	private SheetModel sheet()
	{
		return sheet(doc());
	}

	/** A sheet is painted as its grid; once it is loaded its active cell is reported. */
	private boolean drawSheet(Doc d)
	{
		if (!isSheet(d))
			return false;
		Bitmap bitmap = (Bitmap) ReflectionHelpers.callInstanceMethod(mNative, "GetBitmap",
				ClassParameter.from(int.class, mWidth), ClassParameter.from(int.class, mHeight));
		if (bitmap != null)
			sheet(d).paint(new Canvas(bitmap));
		callback("OnDrawBitmap", 0, 0, 0);
		if (d.loaded)
			sheet(d).loaded();
		return true;
	}

	private boolean hidSheet(int nAction, int nX, int nY)
	{
		if (!isSheet(doc()))
			return false;
		sheet().hid(nAction, nX, nY);
		return true;
	}

	/** A sheet is written as CSV of its cells (SheetModel.save). */
	private boolean saveSheet(final String dstPath, final boolean bOption)
	{
		final Doc d = doc();
		if (!isSheet(d))
			return false;
		queue(new Runnable() {
			public void run() {
				int result = SAVE_OK;
				try {
					sheet(d).save(new File(dstPath));
					if (!bOption)
						d.modified = false;
				} catch (IOException e) {
					result = SAVE_WRITE_ERROR;
				}
				callback("OnSaveDoc", result);
			}
		});
		return true;
	}

	@Implementation
	protected String[] IGetSheetNameList()
	{
		return sheet().names();
	}

	@Implementation
	protected int IGetCurrentSheetIndex()
	{
		return sheet().current();
	}

	/** Arguments as called: command, name, sheet index, sheet count, index to move or copy to, copy. */
	@Implementation
	protected void ISheetEdit(int nType, String strText, int nParam1, int nParam2, int nParam3, int nParam4)
	{
		sheet().edit(nType, strText, nParam1, nParam3);
	}

	@Implementation
	protected void IGetCellInfo(EV.SHEET_CELL_INFO cellInfo)
	{
		sheet().cellInfo(cellInfo);
	}

	/** Moves the active cell of a sheet (0 up, 1 down, 2 left, 3 right). */
	private boolean caretMoveSheet(int nX)
	{
		if (!isSheet(doc()))
			return false;
		sheet().caretMove(nX);
		return true;
	}

	@Implementation
	protected void ISheetInputField(int nFunc)
	{
		sheet().inputField(nFunc);
	}

	@Implementation
	protected void ISheetDrawFormulaRange(boolean bDraw, boolean bOption)
	{
		sheet().drawFormulaRange(bDraw);
	}

	@Implementation
	protected void ISheetSetAutoFormula(int nType)
	{
		sheet().autoFormula(nType);
	}

	/** Arguments as called: insert (1) or delete (0), count, autofit. */
	@Implementation
	protected void ISheetInsertRows(int nType, int nStart, int nCount)
	{
		sheet().insertRows(nType, nStart);
	}

	@Implementation
	protected void ISheetInsertColumns(int nType, int nStart, int nCount)
	{
		sheet().insertColumns(nType, nStart);
	}

	@Implementation
	protected void ISheetInsertCell(int nDirection, int nType)
	{
		sheet().insertCell(nDirection, nType);
	}

	@Implementation
	protected void ISheetClear(int nType)
	{
		sheet().clear(nType);
	}

	@Implementation
	protected int IGetSortRange(EV.RANGE range, int nOption)
	{
		return sheet().sortRange(range);
	}

	/** Arguments as called: by rows, the three keys. */
	@Implementation
	protected void ISheetSort(int nType, int nNeedHeader, int nLevel, int nCustomRange)
	{
		sheet().sort(nType, nNeedHeader, nLevel, nCustomRange);
	}

	@Implementation
	protected void ISheetFilter()
	{
		sheet().filter();
	}

	/** Arguments as called: the column, 1 for a fixed item of the menu, its text. */
	@Implementation
	protected void ISheetFilterCommand(int nCommand, int nIndex, String strValue)
	{
		sheet().filterCommand(nCommand, nIndex, strValue);
	}

	@Implementation
	protected boolean ISheetFilterIsRunning()
	{
		return sheet().filterRunning();
	}

	@Implementation
	protected void IGetFormatInfo(EV.SHEET_FORMAT_INFO paraInfo)
	{
		sheet().formatInfo(paraInfo);
	}

	/** Arguments as called: format, decimal places, separator, currency, negative, accounting, date, time, fraction, undo. */
	@Implementation
	protected void ISheetFormat(int nType, int nFlags, int nIndent, int nDecimal, int nInputCase, int nShow,
			int nDirection, int nBullet, int nExtra, boolean bApply)
	{
		sheet().format(new int[] { nType, nFlags, nIndent, nDecimal, nInputCase, nShow, nDirection, nBullet, nExtra });
	}

	/** Arguments as called: range, rule group, rule, length of the value, the value. */
	@Implementation
	protected void ISheetEditCF(EV.RANGE Range, int nMode, int nOption, int nType, char[] str)
	{
		sheet().editRule(Range, nMode, nOption, new String(str, 0, Math.min(nType, str.length)));
	}

	@Implementation
	protected void ISheetProtection()
	{
		sheet().protection();
	}

	@Implementation
	protected int IGetBWPProtectStatusInfo()
	{
		return isSheet(doc()) ? sheet().protectStatus() : 0;
	}

	@Implementation
	protected String IGetCommentText()
	{
		return isSheet(doc()) ? sheet().memo() : null;
	}

	@Implementation
	protected void ISheetInsertCommentText(String text)
	{
		sheet().setMemo(text);
	}

	@Implementation
	protected void ISheetDeleteCommentText()
	{
		sheet().setMemo(null);
	}

	@Implementation
	protected void ISheetSetAlignment(int nHorizontal, int nVertical)
	{
		sheet().align(nHorizontal, nVertical);
	}

	@Implementation
	protected void ISheetWrap()
	{
		sheet().wrap();
	}

	/* ------------------------------------------------------------------ Word: the model is EditModel */

	private final EditModel mEdit = new EditModel(this);

	@Implementation
	protected void ICaretMove(int nX, int nY)
	{
		if (caretMoveSheet(nX))
			return;
		mEdit.caretMove(doc(), nX, nY);
	}

	@Implementation
	protected void ICaretMark(int nX, int nY)
	{
		mEdit.caretMark(doc(), nX);
	}

	@Implementation
	protected void IRedoUndo(int nType)
	{
		mEdit.redoUndo(doc(), nType);
	}

	@Implementation
	protected void IGetBWPOpInfo(EV.BWP_OP_INFO bwpOpInfo)
	{
		mEdit.opInfo(doc(), bwpOpInfo);
	}

	@Implementation
	protected int IGetBWPCellStatusInfo()
	{
		return mEdit.cellStatus(doc());
	}

	@Implementation
	protected void ICellEdit(int begin, int end)
	{
		mEdit.cellEdit(doc(), begin, end);
	}

	/** Arguments as EvCompInterfaceMsg.ISetReplace passes them: find, match word, case, up, replacement, all. */
	@Implementation
	protected void ISetReplace(String wszFind, int nSearchtype, int nStart, int nEnd, String wszReplace, int bTransToWCS)
	{
		mEdit.replace(doc(), wszFind, nSearchtype != 0, nStart != 0, nEnd != 0, wszReplace, bTransToWCS == 1);
	}

	@Implementation
	protected boolean IMemoCommand(int nCommand, EV.MEMO_CMD_DATA memoData)
	{
		return mEdit.memoCommand(doc(), nCommand, memoData);
	}

	@Implementation
	protected boolean IHasDocComments()
	{
		return mEdit.hasMemos(doc());
	}

	@Implementation
	protected void IBookmarkEditor(int nType, String name)
	{
		mEdit.bookmark(doc(), nType, name);
	}

	@Implementation
	protected int IGetBookmarkCount_Editor()
	{
		return mEdit.bookmarkCount(doc());
	}

	@Implementation
	protected String IGetBookmarkInfo_Editor(int nIndex)
	{
		return mEdit.bookmarkName(doc(), nIndex);
	}

	@Implementation
	protected void IGetPaperInfo(EV.PAPER_INFO paperData)
	{
		mEdit.paper(doc(), paperData);
	}

	/** Arguments as EvCompInterfaceMsg.ISetPaperInfo passes them: mask, size, margin, column, orientation, left, top, right, bottom, all pages. */
	@Implementation
	protected void ISetPaperInfo(int nWidth, int nHeight, int nTopMargin, int nBottomMargin, int nLeftMargin,
			int nRightMargin, int nGutter, int nOrientation, int nPrinterPaperId, int nPrinterPaperType)
	{
		mEdit.setPaper(doc(), nWidth, nHeight, nTopMargin, nBottomMargin, nLeftMargin, nRightMargin, nGutter,
				nOrientation, nPrinterPaperId, nPrinterPaperType);
	}

	@Implementation
	protected void ISetHaderFooterAction(int nAction, int nSection, int nPage)
	{
		mEdit.headerFooter(doc(), nAction, nSection, nPage);
	}

	@Implementation
	protected boolean IGetHyperLinkInfo(EV.HYPERLINK_INFO linkInfo)
	{
		return mEdit.hyperlink(doc(), linkInfo);
	}

	@Implementation
	protected void IHyperlinkEditor(String wszLinkText, String wszAddress)
	{
		mEdit.hyperlinkEditor(doc(), wszLinkText, wszAddress);
	}

	@Implementation
	protected void IGetTextToSpeachString(int nMode)
	{
		mEdit.textToSpeech(doc(), nMode);
	}

	@Implementation
	protected void ISpellCheckScreen(boolean isCheck)
	{
		mEdit.spellCheckScreen(doc(), isCheck);
	}

	@Implementation
	protected int ISpellCheckWrong(String wszSpellBuffer, int nLen, int nLanguageMode, int nGetFuncMode, int nFlag,
			int nInputMode, int nEditorMode, int nIsAutoSpell)
	{
		mEdit.spellCheckWrong(doc(), wszSpellBuffer);
		return 0;
	}

	@Implementation
	protected String IGetWrongSpell(int nType, int SpellCheckScreen)
	{
		return mEdit.wrongSpell(doc(), nType, SpellCheckScreen);
	}

	@Implementation
	protected void IReplaceWrongSpell(String mod_str, String cur_str)
	{
		mEdit.replaceWrongSpell(doc(), mod_str, cur_str);
	}

	@Implementation
	protected int IIsPenDataForFreeDraw()
	{
		return mEdit.penCount(doc());
	}

	@Implementation
	protected void IDeletePenDataForFreeDraw()
	{
		mEdit.clearPen(doc());
	}

	/* ------------------------------------------------------------------ Panel: the model is FormatModel */

	private final Map<Doc, FormatModel> mFormats = new HashMap<Doc, FormatModel>();

	/** The formatting of the open document. */
	public FormatModel format()
	{
		FormatModel f = mFormats.get(doc());
		if (f == null) {
			f = new FormatModel();
			mFormats.put(doc(), f);
		}
		return f;
	}

	/** A change to the document: it is painted again. */
	private void formatted()
	{
		doc().modified = true;
		queueDraw(doc());
	}

	/** The engine reports the object it just inserted as selected, at its place (a new one in the middle of the screen). */
	private void select(final int type)
	{
		final Doc d = doc();
		final int[] box = format().place(d.curPage, d.scrollX + mWidth / 3 - pageLeft(d),
				d.scrollY + mHeight / 3 - pageTop(d, d.curPage), mWidth / 3, mHeight / 6);
		formatted();
		queue(new Runnable() {
			public void run() {
				int x = pageLeft(d) - d.scrollX + box[2], y = pageTop(d, box[1]) - d.scrollY + box[3];
				int w = box[4] - box[2], h = box[5] - box[3];
				ReflectionHelpers.callInstanceMethod(mNative, "OnObjectPoints", ClassParameter.from(int[].class,
						new int[] { type, 0, 0, 0, 1, x, y, x + w, y + h, x, y, x + w, y + h, w, h, x, y }));
			}
		});
	}

	@Implementation
	protected void IGetFontAttInfo(EV.FONT_INFO fontInfo)
	{
		FormatModel.copy(format().font, fontInfo);
	}

	/** Arguments as EvCompInterfaceMsg passes them: face, size, underline type, mask, attributes, colours. */
	@Implementation
	protected void ISetFontAttribute(String face, int size, int uNum, int mask, int att, int color, int highlight,
			int uColor, int n0, int n1, boolean bUndo)
	{
		format().setFont(face, size, uNum, mask, att, color, highlight, uColor);
		formatted();
	}

	@Implementation
	protected String[] IGetUseFontNames()
	{
		return format().fontNames();
	}

	@Implementation
	protected int IGetUseFontCount()
	{
		return format().fontNames().length;
	}

	@Implementation
	protected int IGetFontStyle()
	{
		return format().fontStyle;
	}

	@Implementation
	protected void ISetFontStyle(int fontStyle)
	{
		format().fontStyle = fontStyle;
		formatted();
	}

	/** Arguments as EvCompInterfaceMsg passes them: mask, alignments, margins, first line, spacing. */
	@Implementation
	protected void ISetParaAttributeMask(int mask, int vAlign, int hAlign, int left, int right, int firstType,
			int firstLine, int lineUnit, int lineValue, int before, int after, int bidi, int flow, boolean bUndo)
	{
		format().setPara(mask, left, right, firstLine, lineUnit, lineValue, before, after);
		formatted();
	}

	@Implementation
	protected void IParagraphAlign(int nType)
	{
		format().para.nHAlign = nType;
		formatted();
	}

	@Implementation
	protected void IIndentation(int nType)
	{
		format().indent(nType);
		formatted();
	}

	@Implementation
	protected boolean IGetParaAttInfo(EV.SET_PARAATT_INFO paraInfo)
	{
		FormatModel.copy(format().para, paraInfo);
		return true;
	}

	@Implementation
	protected void IBulletNumbering(int nKind, int nType, int bRestart)
	{
		format().setBullet(nKind, nType);
		formatted();
	}

	@Implementation
	protected void IGetBulletType(EV.BULLET_TYPE bulletType)
	{
		FormatModel.copy(format().bullet, bulletType);
	}

	/** Arguments as EvCompInterfaceMsg passes them: rows, columns, colour, style. */
	@Implementation
	protected void ICreateTable(int nRows, int nColumns, int nColor, int nStyle)
	{
		format().createTable(nRows, nColumns, nStyle);
		mEdit.insertTable(doc(), nRows, nColumns);
		formatted();
	}

	@Implementation
	protected void ICellMergeSeparate(int nType, int nRows, int nCols)
	{
		format().splitCell(nType, nRows, nCols);
		formatted();
	}

	@Implementation
	protected void ISetTableStyleInfo(int nMask, int nStyle, int nOption)
	{
		format().setTableStyle(nMask, nStyle, nOption);
		formatted();
	}

	@Implementation
	protected void IGetTableStyleInfo(EV.TABLE_STYLE_INFO tableStyleInfo)
	{
		FormatModel.copy(format().tableStyle, tableStyleInfo);
	}

	/** The shape and its style (the quick style of the new shape). */
	@Implementation
	protected void IInsertShapeStyle(int nShape, int nStyle)
	{
		format().insert(FormatModel.OBJECT_SHAPE);
		EV.SHAPE_QUICK_STYLE style = new EV.SHAPE_QUICK_STYLE();
		style.nShapePreset = nStyle;
		format().set(style);
		select(FormatModel.OBJECT_SHAPE);
	}

	/** A replace keeps the selected picture's other parts and takes the new size. */
	@Implementation
	protected void IImageInsert(String wszPath, Bitmap bitmap, int nWidth, int nHeight, boolean bReplace)
	{
		if (!bReplace || format().object != FormatModel.OBJECT_IMAGE)
			format().insert(FormatModel.OBJECT_IMAGE);
		format().setSize(nWidth > 0 ? nWidth : bitmap.getWidth(), nHeight > 0 ? nHeight : bitmap.getHeight());
		select(FormatModel.OBJECT_IMAGE);
	}

	/** A text box, horizontal or vertical, is a shape. */
	@Implementation
	protected void IInsertTextBox(boolean bPrompt)
	{
		format().insert(FormatModel.OBJECT_SHAPE);
		select(FormatModel.OBJECT_SHAPE);
	}

	@Implementation
	protected void ISetTextWrapType(int nType)
	{
		format().wrap = nType;
		formatted();
	}

	@Implementation
	protected int IGetTextWrapType()
	{
		return format().wrap;
	}

	@Implementation
	protected void ISetObjPos(int nPosition)
	{
		format().order = nPosition;
		formatted();
	}

	@Implementation
	protected void ISetMultiObjectAlign(int nAlignState)
	{
		format().align = nAlignState;
		formatted();
	}

	@Implementation
	protected void IRotateFrame(int nAngle)
	{
		format().rotate(nAngle);
		formatted();
	}

	@Implementation
	protected void ISetShapeProperty(int nSelector, EV.SHAPE_QUICK_STYLE quick, EV.SHAPE_FILL fill,
			EV.SHAPE_LINE_COLOR lineColor, EV.SHAPE_LINE_STYLE line, EV.SHAPE_SHADOW shadow, EV.SHAPE_REFLECTION reflection,
			EV.SHAPE_GLOW glow, EV.SHAPE_SOFTEDGE softEdge, EV.SHAPE_3D_FORMAT format3d, EV.SHAPE_3D_ROTATION rotate3d,
			EV.SHAPE_PICTURE_CORRECTION correction, EV.SHAPE_PICTURE_COLOR recolor, EV.SHAPE_ARTISTIC_EFFECT artistic,
			EV.SHAPE_CROPPING cropping, EV.SHAPE_SIZE size, EV.SHAPE_LOCATION location, EV.SHAPE_TEXTBOX textbox)
	{
		for (Object part : new Object[] { quick, fill, lineColor, line, shadow, reflection, glow, softEdge, format3d,
				rotate3d, correction, recolor, artistic, cropping, size, location, textbox })
			format().set(part);
		formatted();
	}

	@Implementation protected void IGetShapeQuickStyleInfo(EV.SHAPE_QUICK_STYLE info)			{ format().get(info); }
	@Implementation protected void IGetShapeFillInfo(EV.SHAPE_FILL info)						{ format().get(info); }
	@Implementation protected void IGetShapeLineColorInfo(EV.SHAPE_LINE_COLOR info)				{ format().get(info); }
	@Implementation protected void IGetShapeLineStyleInfo(EV.SHAPE_LINE_STYLE info)				{ format().get(info); }
	@Implementation protected void IGetShapeShadowInfo(EV.SHAPE_SHADOW info)					{ format().get(info); }
	@Implementation protected void IGetShapeGlowInfo(EV.SHAPE_GLOW info)						{ format().get(info); }
	@Implementation protected void IGetShapeReflectionInfo(EV.SHAPE_REFLECTION info)			{ format().get(info); }
	@Implementation protected void IGetShapeSoftEdgeInfo(EV.SHAPE_SOFTEDGE info)				{ format().get(info); }
	@Implementation protected void IGetShape3DFormatInfo(EV.SHAPE_3D_FORMAT info)				{ format().get(info); }
	@Implementation protected void IGetShape3DRotationInfo(EV.SHAPE_3D_ROTATION info)			{ format().get(info); }
	@Implementation protected void IGetShapeLocationInfo(EV.SHAPE_LOCATION info)				{ format().get(info); }
	@Implementation protected void IGetShapeSizeInfo(EV.SHAPE_SIZE info)						{ format().get(info); }
	@Implementation protected void IGetShapePictureColorInfo(EV.SHAPE_PICTURE_COLOR info)		{ format().get(info); }
	@Implementation protected void IGetShapePictureCorrectionInfo(EV.SHAPE_PICTURE_CORRECTION info) { format().get(info); }
	@Implementation protected void IGetShapeArtisticEffectInfo(EV.SHAPE_ARTISTIC_EFFECT info)	{ format().get(info); }
	@Implementation protected void IGetShapeCroppingInfo(EV.SHAPE_CROPPING info)				{ format().get(info); }
	@Implementation protected void IGetShapeTextBoxInfo(EV.SHAPE_TEXTBOX info)					{ format().get(info); }

	/** Arguments as EvCompInterfaceMsg passes them (see FormatModel for the masks). */
	@Implementation
	protected void ISetBwpChart(int nMask, int nChartType, String[] data, String[] series, String[] items, int nItems,
			int nSeries, int nSerialIn, String szTitle, String szXAxis, String szYAxis, int nLegend, int nDimension,
			int nBarType, int nStyle)
	{
		format().setChart(nMask, nChartType, data, series, items, nItems, nSeries, szTitle, szXAxis, szYAxis, nLegend,
				nDimension, nBarType, nStyle);
		if (nMask == 0)
			select(FormatModel.OBJECT_CHART);
		else
			formatted();
	}

	@Implementation
	protected boolean IGetBwpChart(EV.BWP_CHART bwpChart)
	{
		FormatModel.copy(format().chart, bwpChart);
		return format().object == FormatModel.OBJECT_CHART;
	}

	@Implementation
	protected void IGetChartFontData(EV.CHART_FONTDATA chartFontData)
	{
		FormatModel.copy(format().chartFont, chartFontData);
	}

	@Implementation
	protected void IChartFontInfo(String fontName, float fontRatio)
	{
		format().setChartFont(fontName, fontRatio);
		formatted();
	}

	@Implementation
	protected int IGetBWPChartStyle()
	{
		return format().chartStyle;
	}

	@Implementation
	protected void ISetChartStyle(int nStyle)
	{
		format().chartStyle = nStyle;
		formatted();
	}

	/** One thumbnail per chart style, painted plain white in the bitmap the program gives for it. */
	@Implementation
	protected void IGetChartThumbnail(int nStyles, int nWidth, int nHeight)
	{
		for (int i = 0; i < nStyles; i++) {
			Bitmap bitmap = (Bitmap) ReflectionHelpers.callInstanceMethod(mNative, "GetChartThumbnailBitmap", ClassParameter.from(int.class, i),
					ClassParameter.from(int.class, nWidth), ClassParameter.from(int.class, nHeight));
			if (bitmap != null)
				bitmap.eraseColor(Color.WHITE);
			callback("OnDrawGetChartThumbnail", i);
		}
	}
}
