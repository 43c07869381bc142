package com.privenex.office.evengine;

import android.graphics.Bitmap;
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
import java.util.ArrayList;
import java.util.List;

/**
 * The presentation part of the engine stand-in (ShadowEvNative delegates to it): the slides of a
 * document seen as slides (.ppt .pptx .pot .potx .pps .ppsx) and the slide show.
 *
 * Each page of a document is a slide painted 4:3 with its title ("Page 1", ...). The slide editor
 * adds, deletes, duplicates, hides and moves slides (ISlideManage 0 add after the slide, 1
 * delete, 2 duplicate, 3 move to the position given), each slide keeping its transition (none
 * unless set: effect 0, on click) and its animations; thumbnails are drawn on request
 * (ISlideObjStartEx). A presentation is saved as plain text: a first line "slides", then one line
 * per slide, its title, with "\tmarked" when the slide has pen marks, followed by the text typed on
 * the slide, a line each, each starting with a tab. Opened, a file of that form gives those slides
 * with their text; any other file gives three.
 *
 * A slide show (ISlideShow) shows one slide at a time, on the screen and, in dual view, on the
 * external display too (OnPptSlideShowGetBitmap). It plays no transition effects: another slide
 * is told (OnPageMove), comes at once and OnPptSlideShowEffectEnd follows. The show lasts while the PPT listener that
 * started it holds the engine. With pen mode 1 the pen marks the slide on show (marks kept in
 * slide units, 1000 to the side); with pen mode 9 a press and the moves after it erase the marks
 * under the finger. Other touches of the show go nowhere.
 */
class SlideModel
{
	static final int ADD = 0;
	static final int DELETE = 1;
	static final int DUPLICATE = 2;
	static final int MOVE = 3;

	static final int PEN = 1;
	static final int ERASER = 9;
	static final int ERASER_RADIUS = 20;
	static final int UNITS = 1000;

	static final String FILE_MARK = "slides";

	/** One slide. */
	static class Slide
	{
		String title;
		/** What was typed on the slide. */
		final StringBuilder text = new StringBuilder();
		boolean hidden;
		/** Pen marks, in slide units. */
		final List<int[]> pen = new ArrayList<int[]>();
		/** Effect, option, duration, on click, after time, time; null = none. */
		int[] transition;
		/** Type, direction, shapes, spokes, vanishing point, preset, trigger. */
		final List<int[]> animations = new ArrayList<int[]>();

		Slide(String title)
		{
			this.title = title;
		}

		Slide copy()
		{
			Slide s = new Slide(title);
			s.text.append(text);
			s.hidden = hidden;
			s.pen.addAll(pen);
			s.transition = transition;
			s.animations.addAll(animations);
			return s;
		}
	}

	static List<Slide> defaultSlides()
	{
		List<Slide> slides = new ArrayList<Slide>();
		for (int page = 1; page <= ShadowEvNative.PAGES; page++)
			slides.add(new Slide("Page " + page));
		return slides;
	}

	private final ShadowEvNative mEngine;

	// the show: the listener it runs for, the size of the external display in dual view, the pen
	private Object mShowListener;
	private int mDualWidth;
	private int mDualHeight;
	private int mPenMode;

	SlideModel(ShadowEvNative engine)
	{
		mEngine = engine;
	}

	private void call(String name, int... args)
	{
		ClassParameter<?>[] params = new ClassParameter<?>[args.length];
		for (int i = 0; i < args.length; i++)
			params[i] = ClassParameter.from(int.class, args[i]);
		ReflectionHelpers.callInstanceMethod(mEngine.mNative, name, params);
	}

	private void later(final String name)
	{
		mEngine.queue(new Runnable() {
			public void run() {
				call(name);
			}
		});
	}

	Slide slide(ShadowEvNative.Doc d, int page)
	{
		return d.slides.get(Math.max(1, Math.min(mEngine.pages(d), page)) - 1);
	}

	/* ------------------------------------------------------------------ file */

	static boolean isPresentation(ShadowEvNative.Doc d)
	{
		return d.name.toLowerCase().matches(".*\\.(pptx?|potx?|ppsx?)");
	}

	/** A file written by save() gives its slides back. */
	void opened(ShadowEvNative.Doc d)
	{
		if (!isPresentation(d) || d.path == null || !new File(d.path).isFile())
			return;
		try {
			List<String> lines = Files.readAllLines(new File(d.path).toPath(), StandardCharsets.UTF_8);
			if (lines.size() < 2 || !lines.get(0).equals(FILE_MARK))
				return;
			d.slides.clear();
			for (String line : lines.subList(1, lines.size())) {
				if (line.startsWith("\t"))
					d.slides.get(d.slides.size() - 1).text.append(line.substring(1)).append('\n');
				else
					d.slides.add(new Slide(line.split("\t")[0]));
			}
			// each text line was read with its line end; the last one is not the slide's
			for (Slide s : d.slides) {
				if (s.text.length() > 0)
					s.text.setLength(s.text.length() - 1);
			}
		} catch (IOException e) {
			// not text: the default slides stay
		}
	}

	byte[] saved(ShadowEvNative.Doc d)
	{
		if (!isPresentation(d))
			return null;
		StringBuilder text = new StringBuilder(FILE_MARK).append('\n');
		for (Slide s : d.slides) {
			text.append(s.title).append(s.pen.isEmpty() ? "" : "\tmarked").append('\n');
			if (s.text.length() > 0)
				text.append('\t').append(s.text.toString().replace("\n", "\n\t")).append('\n');
		}
		return text.toString().getBytes(StandardCharsets.UTF_8);
	}

	/* ------------------------------------------------------------------ slide editor */

	/** The thumbnail of a slide: the program gives the bitmap, the slide is painted into it. */
	void thumbnail(final ShadowEvNative.Doc d, final int width, final int height, final int page)
	{
		mEngine.queue(new Runnable() {
			public void run() {
				if (page < 1 || page > mEngine.pages(d))
					return;
				Slide s = slide(d, page);
				Bitmap bitmap = (Bitmap) ReflectionHelpers.callInstanceMethod(mEngine.mNative, "OnPptGetSlidesBitmap",
						ClassParameter.from(int.class, 1), ClassParameter.from(int.class, page),
						ClassParameter.from(int.class, width), ClassParameter.from(int.class, height),
						ClassParameter.from(boolean.class, s.hidden), ClassParameter.from(String.class, s.title));
				if (bitmap != null)
					paint(new Canvas(bitmap), d, page, bitmap.getWidth(), bitmap.getHeight());
				call("OnPptDrawSlidesBitmap", page);
			}
		});
	}

	/** nParam: the position (from 1) a moved slide goes to; an added slide is a new one. */
	void manage(ShadowEvNative.Doc d, int type, int page, int param)
	{
		int pages = mEngine.pages(d);
		if (page < 1 || page > pages)
			return;
		int show = page;
		String done;
		if (type == ADD || type == DUPLICATE) {
			d.slides.add(page, type == ADD ? new Slide("Page " + (pages + 1)) : d.slides.get(page - 1).copy());
			show = page + 1;
			done = "OnPptSlideexInsert";
		} else if (type == DELETE && pages > 1) {
			d.slides.remove(page - 1);
			show = Math.min(page, pages - 1);
			done = "OnPptSlideDelete";
		} else if (type == MOVE && param >= 1 && param <= pages) {
			d.slides.add(param - 1, d.slides.remove(page - 1));
			show = param;
			done = param > page ? "OnPptSlideMoveNext" : "OnPptSlideMovePrev";
		} else {
			return;
		}
		d.modified = true;
		// the slide is drawn (the program reads the new count) before the change is told
		mEngine.showPage(d, show);
		mEngine.queueDraw(d);
		later(done);
	}

	boolean isHidden(ShadowEvNative.Doc d, int page)
	{
		return page >= 1 && page <= mEngine.pages(d) && slide(d, page).hidden;
	}

	void setHidden(ShadowEvNative.Doc d, int page, boolean hide)
	{
		slide(d, page).hidden = hide;
		d.modified = true;
	}

	String note(ShadowEvNative.Doc d, int page)
	{
		return "Notes of " + slide(d, page).title;
	}

	/** Arguments as called: page (0 every slide), effect, option, duration, on click, after time, time. */
	void setTransition(ShadowEvNative.Doc d, int page, int[] transition)
	{
		for (int p = 1; p <= mEngine.pages(d); p++) {
			if (page == 0 || page == p)
				slide(d, p).transition = transition;
		}
		d.modified = true;
	}

	void transition(ShadowEvNative.Doc d, int page, EV.SLIDE_TRANSITION_INFO info)
	{
		int[] t = slide(d, page).transition;
		if (t == null)
			t = new int[] { 0, 0, 0, 1, 0, 0 };
		info.nEffectType = t[0];
		info.nOptionType = t[1];
		info.nDuration = t[2];
		info.bAdvClick = t[3];
		info.bAdvTime = t[4];
		info.nAdvTime = t[5];
	}

	/** The animations of the page, or of the current slide for 0. */
	List<int[]> animations(ShadowEvNative.Doc d, int page)
	{
		return slide(d, page == 0 ? d.curPage : page).animations;
	}

	void addAnimation(ShadowEvNative.Doc d, int page, int[] animation)
	{
		animations(d, page).add(animation);
		d.modified = true;
	}

	/** The animation of the current slide at the index (from 1). */
	void setAnimation(ShadowEvNative.Doc d, int index, int[] animation)
	{
		List<int[]> list = animations(d, 0);
		if (index >= 1 && index <= list.size())
			list.set(index - 1, animation);
		d.modified = true;
	}

	void animationInfo(ShadowEvNative.Doc d, int index, EV.SLIDE_ANIMATION_INFO info)
	{
		List<int[]> list = animations(d, 0);
		if (index < 1 || index > list.size())
			return;
		int[] a = list.get(index - 1);
		info.nPageNum = d.curPage;
		info.nIndex = index;
		info.nOrder = index;
		info.nAnimationType = a[0];
		info.nDirectionType = a[1];
		info.nShapesType = a[2];
		info.nSpokesType = a[3];
		info.nVanishingPointType = a[4];
		info.nPresetType = a[5];
		info.nTriggerType = a[6];
	}

	void moveAnimation(ShadowEvNative.Doc d, int from, int to)
	{
		List<int[]> list = animations(d, 0);
		if (from >= 1 && from <= list.size() && to >= 1 && to <= list.size())
			list.add(to - 1, list.remove(from - 1));
		d.modified = true;
	}

	/* ------------------------------------------------------------------ slide show */

	boolean showing()
	{
		if (mShowListener != null && mShowListener != ReflectionHelpers.getField(mEngine.mNative, "mEvPptListener"))
			mShowListener = null;
		return mShowListener != null;
	}

	/** First slide (0 the current one), external display size (dual view). */
	void show(ShadowEvNative.Doc d, int startPage, int dualWidth, int dualHeight)
	{
		mDualWidth = dualWidth;
		mDualHeight = dualHeight;
		mShowListener = ReflectionHelpers.getField(mEngine.mNative, "mEvPptListener");
		go(d, startPage);
	}

	/** Play type 1 previous, 2 next, 3 first, 4 last, 5 the page given. */
	void play(ShadowEvNative.Doc d, int type, int page)
	{
		int p = d.curPage;
		if (type == 1)			p--;
		else if (type == 2)		p++;
		else if (type == 3)		p = 1;
		else if (type == 4)		p = mEngine.pages(d);
		else if (type == 5)		p = page;
		go(d, p);
	}

	/** Another slide is told (OnPageMove) before it is drawn. */
	private void go(final ShadowEvNative.Doc d, int page)
	{
		if (page >= 1 && page <= mEngine.pages(d) && page != d.curPage) {
			d.curPage = page;
			mEngine.queue(new Runnable() {
				public void run() {
					call("OnPageMove", d.curPage, mEngine.pages(d), 0);
				}
			});
		}
		mEngine.queueDraw(d);
	}

	void setPenMode(int mode)
	{
		mPenMode = mode;
	}

	/** The points are marked on the slide on show with the pen; false when no show runs. */
	boolean pen(ShadowEvNative.Doc d, int[] xs, int[] ys, int count, Rect area)
	{
		if (!showing())
			return false;
		if (mPenMode != PEN || area.isEmpty())
			return true;
		List<int[]> marks = slide(d, d.curPage).pen;
		for (int i = 0; i < count; i++)
			marks.add(new int[] { (xs[i] - area.left) * UNITS / area.width(), (ys[i] - area.top) * UNITS / area.height() });
		d.modified = true;
		mEngine.queueDraw(d);
		return true;
	}

	/** A touch of the show: with the eraser a press (0) and a move (1) erase the marks near it. */
	boolean hid(ShadowEvNative.Doc d, int action, int x, int y, Rect area)
	{
		if (!showing())
			return false;
		if (mPenMode != ERASER || action == 2 || area.isEmpty())
			return true;
		List<int[]> marks = slide(d, d.curPage).pen;
		boolean erased = false;
		for (int i = marks.size() - 1; i >= 0; i--) {
			int mx = area.left + marks.get(i)[0] * area.width() / UNITS;
			int my = area.top + marks.get(i)[1] * area.height() / UNITS;
			if (Math.hypot(mx - x, my - y) <= ERASER_RADIUS) {
				marks.remove(i);
				erased = true;
			}
		}
		if (erased)
			mEngine.queueDraw(d);
		return true;
	}

	/** The number of marks on the slide, on all slides for 0. */
	int penCount(ShadowEvNative.Doc d, int page)
	{
		int count = 0;
		for (int p = 1; p <= mEngine.pages(d); p++) {
			if (page == 0 || page == p)
				count += slide(d, p).pen.size();
		}
		return count;
	}

	void clearPen(ShadowEvNative.Doc d)
	{
		slide(d, d.curPage).pen.clear();
		mEngine.queueDraw(d);
	}

	void deletePen(ShadowEvNative.Doc d)
	{
		for (Slide s : d.slides)
			s.pen.clear();
	}

	/** The 4:3 area of a slide on a screen of that size. */
	static Rect slideArea(int width, int height)
	{
		int w = width, h = height;
		if ((long) w * 3 > (long) h * 4)
			w = h * 4 / 3;
		else
			h = w * 3 / 4;
		int left = (width - w) / 2, top = (height - h) / 2;
		return new Rect(left, top, left + w, top + h);
	}

	/**
	 * The slide on show on the screen, and on the external display in dual view; its effects are
	 * over at once.
	 */
	void drawShow(ShadowEvNative.Doc d, int width, int height)
	{
		Bitmap bitmap = (Bitmap) ReflectionHelpers.callInstanceMethod(mEngine.mNative, "GetBitmap",
				ClassParameter.from(int.class, width), ClassParameter.from(int.class, height));
		if (bitmap != null)
			paint(new Canvas(bitmap), d, d.curPage, bitmap.getWidth(), bitmap.getHeight());
		call("OnDrawBitmap", 0, 0, 0);
		if (mDualWidth > 0 && mDualHeight > 0) {
			Bitmap dual = (Bitmap) ReflectionHelpers.callInstanceMethod(mEngine.mNative, "OnPptSlideShowGetBitmap",
					ClassParameter.from(int.class, mDualWidth), ClassParameter.from(int.class, mDualHeight));
			if (dual != null) {
				paint(new Canvas(dual), d, d.curPage, dual.getWidth(), dual.getHeight());
				call("OnPptSlideShowDrawBitmap");
			}
		}
		call("OnPptSlideShowEffectEnd");
	}

	/** A slide: white 4:3 on black, with the file name, its title and its pen marks (red). */
	void paint(Canvas canvas, ShadowEvNative.Doc d, int page, int width, int height)
	{
		Rect area = slideArea(width, height);
		canvas.drawColor(Color.BLACK);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		canvas.drawRect(area, paint);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setTextSize(area.height() / 10f);
		canvas.drawText(d.name, area.left + area.width() / 12f, area.top + area.height() / 4f, paint);
		paint.setTextSize(area.height() / 6f);
		canvas.drawText(slide(d, page).title, area.left + area.width() / 12f, area.top + area.height() / 2f, paint);
		paint.setColor(Color.RED);
		float radius = Math.max(1f, area.width() / 80f);
		for (int[] m : slide(d, page).pen)
			canvas.drawCircle(area.left + m[0] * area.width() / (float) UNITS, area.top + m[1] * area.height() / (float) UNITS, radius, paint);
	}
}
