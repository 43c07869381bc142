package com.privenex.polarisoffice5.text.nativeinterface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Stand-in for the native text print renderer behind TextNative (libpolaristextprint5.so with
 * libEX_Engine5.so), which the host can't load.
 *
 * ISetInitializeInfo(prefix, dpi index, line count) starts a job; IMakeImage(line) takes the
 * already wrapped lines one by one and answers -1 until the last one has come, then paints them
 * onto white A4 pages (595 x 842 pt at 72/100/150/200/300/600 dpi, margins of 80.98 pt, text in
 * the 12 pt default size the lines were measured with, 1.2 line spacing), writes them as PNG files
 * prefix + "001.png", "002.png", ... and answers the page count + 1. IStopPrint drops the job.
 */
@DoNotInstrument
@Implements(className = "com.privenex.polarisoffice5.text.nativeinterface.TextNative", isInAndroidSdk = false)
public class ShadowTextNative
{
	private static final float[] DPI_MULTIPLIER = { 1.0f, 1.39f, 2.08f, 2.78f, 4.17f, 8.33f };
	private static final float MARGIN = 80.98f;
	private static final float TEXT_SIZE = 12.0f;
	private static final float LINE_SPACING = 1.2f;

	private String mPathPrefix;
	private float mMultiplier;
	private int mLineCount;
	private final ArrayList<String> mLines = new ArrayList<String>();

	@Implementation
	protected boolean ISetInitializeInfo(String strTempPath, int nDpiInfo, int nMaxLinePerPage)
	{
		if (strTempPath == null || nDpiInfo < 0 || nDpiInfo >= DPI_MULTIPLIER.length)
			return false;
		mPathPrefix = strTempPath;
		mMultiplier = DPI_MULTIPLIER[nDpiInfo];
		mLineCount = nMaxLinePerPage;
		mLines.clear();
		return true;
	}

	@Implementation
	protected int IMakeImage(String strLine)
	{
		if (mPathPrefix == null)
			return 0;
		mLines.add(strLine);
		if (mLines.size() < mLineCount)
			return -1;

		int pages = render();
		mPathPrefix = null;
		return pages < 0 ? 0 : pages + 1;
	}

	@Implementation
	protected boolean IStopPrint()
	{
		mPathPrefix = null;
		mLines.clear();
		return true;
	}

	/** Paints the lines page by page; the number of pages written, or -1 on a write error. */
	private int render()
	{
		int width = Math.round(595 * mMultiplier);
		int height = Math.round(842 * mMultiplier);
		float margin = MARGIN * mMultiplier;
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(TEXT_SIZE * mMultiplier);
		float lineHeight = LINE_SPACING * TEXT_SIZE * mMultiplier;
		int linesPerPage = Math.max(1, (int) ((height - 2 * margin) / lineHeight));

		int pages = 0;
		for (int first = 0; first < mLines.size(); first += linesPerPage) {
			Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(page);
			canvas.drawColor(Color.WHITE);
			float y = margin + lineHeight;
			for (int i = first; i < Math.min(first + linesPerPage, mLines.size()); i++) {
				canvas.drawText(mLines.get(i), margin, y, paint);
				y += lineHeight;
			}
			pages++;
			String path = mPathPrefix + String.format(Locale.US, "%03d.png", pages);
			try (FileOutputStream out = new FileOutputStream(path)) {
				page.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				return -1;
			} finally {
				page.recycle();
			}
		}
		return pages;
	}
}
