/*
 * Runs drag-and-drop between windows for an editor. The start methods wrap text, HTML, an image
 * file or a document file into ClipData, build a drag shadow from mShadowBitmap and call
 * View.startDrag. The onDragEnded variants then clear the sending state and recycle the shadow one
 * second later. Outgoing text and data come from onEditCopy, which records them only after
 * preoccupyOnEditCopy has armed it. onDrop turns each incoming ClipData item (HTML, text, image
 * intent, or image or video URI) into calls on the EditCommand set by setEditor, after sizing
 * dropped images through bounds, EXIF orientation and sampled decoding, and it refuses drops while
 * this object is itself sending.
 */
package com.privenex.common.multiwindow;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.View;

import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.text.control.EditCtrl;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MWDnDOperator {

	/**
	 * Public switch read before each CMLog call; when false, no drag-and-drop messages are logged.
	 */
	public static boolean	LOG	= true;

	/**
	 * Callbacks into the host editor. onDrop calls onDecisionDropping once per accepted drop
	 * before any insert. Each insert gets a Runnable that recycles the bitmap it carries, so when
	 * that bitmap is released is left to the editor.
	 */
	public interface EditCommand {
		boolean isSheet();
		boolean isSlide();
		void onDecisionDropping(int aX, int aY);
		void insertHTML(String aHtml, int aX, int aY);
		void insertText(String aText, int aX, int aY);
		void insertVedio(String aPath, Bitmap aBitmap, int aX, int aY, Runnable Recyler);
		void insertImage(Bitmap aBitmap, int aWidth, int aHeight, int aX, int aY, Runnable Recyler);
	}

	/**
	 * Target of every drop; onDrop dereferences it without a check, so setEditor has to run before
	 * a drop carrying ClipData arrives.
	 */
	private EditCommand	mEditor;

	/**
	 * Selected text set through setMarkedText and sent by startDragText; clearLastTextMarkArea
	 * resets it to an empty string.
	 */
	private String		mMarkedStringOnTxt;
	/**
	 * Text and data captured by onEditCopy. startDragTextOnPDF and startDragTextMark send
	 * mSendingText; startDragImage treats mSendingData as a file path and startDragHtmlWithImage
	 * treats it as HTML. onDragEnded sets both back to null.
	 */
	private String		mSendingText;
	private String		mSendingData;
	/**
	 * True from any start method until an onDragEnded variant sees it; while true, onDrop refuses
	 * drops and onDropOnTxt consumes them.
	 */
	private boolean		mIsSending		= false;
	/**
	 * Upper bound in pixels for each side of scaled image shadows; the constructor replaces the
	 * 400 default.
	 */
	private int			mMaxShadowSize	= 400;
	/**
	 * Shadow for the current drag. The builders read it at draw time, so it has to stay valid
	 * until the drag ends, when it is handed to arrageBitmaps for recycling. A bitmap passed in by
	 * a caller is recycled the same way.
	 */
	private Bitmap		mShadowBitmap	= null;
	/**
	 * One-shot gate: preoccupyOnEditCopy sets it and the next onEditCopy clears it, so only the
	 * copy that follows an explicit request is captured.
	 */
	private boolean		mEditCopyFlag	= false;

	/**
	 * Rectangles of the current text mark, hit-tested by isTextMarkArea; each entry is its own
	 * Rect object.
	 */
	private ArrayList<Rect>	mTextMarkRects	= new ArrayList<Rect>();
	/**
	 * Last selection bounds for isSelectedArea; starts empty, so contains returns false until
	 * setLastSelectedRect runs.
	 */
	private Rect			mBaseRect		= new Rect( 0, 0, 0, 0);

	/**
	 * Result of doImageSampling: the decoded bitmap plus the width and height handed to the
	 * editor, which come from the millimetre sizing and not from the bitmap's own dimensions.
	 */
	class SampledImage {
		Bitmap	bitmap;
		int		width;
		int		height;
	}

	/**
	 * Sets mMaxShadowSize to half the shorter display side, e.g. a 1080x1920 display gives 540.
	 */
	public MWDnDOperator(Activity aActivity) {
		DisplayMetrics aDisplayMetrics = new DisplayMetrics();
		aActivity.getWindowManager().getDefaultDisplay().getMetrics(aDisplayMetrics);
		mMaxShadowSize = (aDisplayMetrics.widthPixels < aDisplayMetrics.heightPixels) ? aDisplayMetrics.widthPixels / 2
				: aDisplayMetrics.heightPixels / 2;
	}

	public void setEditor(EditCommand aEditor) {
		mEditor = aEditor;
	}

	/*
	 * <Text copy & paste>
	 */

	public void preoccupyOnEditCopy() {
		// Arms the capture so the next onEditCopy keeps its text and data.
		mEditCopyFlag = true;
	}

	/**
	 * Stores aText and aData and returns true only when armed; otherwise returns false and leaves
	 * the previously stored values in place. caller, nType and aMode are only logged.
	 */
	public boolean onEditCopy(int caller, int nType, String aText, String aData, int aMode) {

		boolean ret = false;
		if (mEditCopyFlag) {
			mEditCopyFlag = false;
			mSendingText = aText;
			mSendingData = aData;

			if (LOG) {
				CMLog.d("MWDnD", String.format("onEditCopy : caller[%d],nType[%d],text[%s],data[%s],mode[%d]", caller, nType, aText, aData, aMode));
			}
			ret = true;
		}
		else {
			ret = false;
		}

		return ret;
	}

	public void setMarkedText(String aText) {
		mMarkedStringOnTxt = aText;
	}

	/**
	 * Starts a plain-text drag of mMarkedStringOnTxt. aView has to be an EditCtrl because of the
	 * cast; its cursor is hidden here and shown again by onDragEndedOnTxt. With no shadow
	 * supplied, the text itself is rendered as the shadow.
	 */
	public void startDragText(View aView, Bitmap aShadowBitmap) {

		if (LOG) {
			CMLog.d("MWDnD", "startDragText");
		}

		mIsSending = true;

		EditCtrl editCtrl = (EditCtrl) aView;
		editCtrl.setCursorVisible(false);

		ClipData oClipData = createClipDataText(mMarkedStringOnTxt);

		if (aShadowBitmap == null) {
			mShadowBitmap = createTextBitmap(mMarkedStringOnTxt);
		}
		else {
			mShadowBitmap = aShadowBitmap;
		}
		// Shows the bitmap at its own size with the touch point at its centre, e.g. a 300x65
		// bitmap is held at 150,32.
		View.DragShadowBuilder oDragShadow = new View.DragShadowBuilder(aView) {
			private int	width, height;

		    @Override
		    public void onProvideShadowMetrics(Point aShadowSize, Point aShadowTouchPoint) {
		        width	= mShadowBitmap.getWidth();
		        height	= mShadowBitmap.getHeight();
		        aShadowSize.set(width, height);
		        aShadowTouchPoint.set(width / 2, height / 2);
		    }

		    @Override
		    public void onDrawShadow(Canvas canvas) //컨버스
		    {
		        canvas.drawBitmap(mShadowBitmap, 0, 0, new Paint());
		    }
		};

		// No local state is passed, so receivers see only the ClipData.
		aView.startDrag(oClipData, oDragShadow, null, 0);
	}

	/**
	 * Like startDragText, but sends the text captured by onEditCopy. Returns false and starts
	 * nothing when no text was captured or onDragEnded has already cleared it.
	 */
	public boolean startDragTextOnPDF(View aView, Bitmap aShadowBitmap) {

		if (LOG) {
			CMLog.d("MWDnD", "startDragTextOnPDF");
		}

		if (mSendingText != null) {
			mIsSending = true;
			ClipData oClipData = createClipDataText(mSendingText);

			if (aShadowBitmap == null) {
				mShadowBitmap = createTextBitmap(mSendingText);
			}
			else {
				mShadowBitmap = aShadowBitmap;
			}
			View.DragShadowBuilder oDragShadow = new View.DragShadowBuilder(aView) {
				private int	width, height;

			    @Override
			    public void onProvideShadowMetrics(Point aShadowSize, Point aShadowTouchPoint) {
			        width	= mShadowBitmap.getWidth();
			        height	= mShadowBitmap.getHeight();
			        aShadowSize.set(width, height);
			        aShadowTouchPoint.set(width / 2, height / 2);
			    }
			    @Override
			    public void onDrawShadow(Canvas canvas) //컨버스
			    {
			        canvas.drawBitmap(mShadowBitmap, 0, 0, new Paint());
			    }
			};
			aView.startDrag(oClipData, oDragShadow, null, 0);
			return true;
		} else {
			return false;
		}
	}

	public void startDragImage(View aView, String aType, Bitmap aShadowBitmap) {

		if (LOG) {
			CMLog.d("MWDnD", "startDragImage");
		}

		mIsSending = true;
		String aPath = mSendingData;
		ClipData oClipData = createClipDataImage(aPath, aType);

		if (aShadowBitmap == null) {
			mShadowBitmap = BitmapFactory.decodeFile(aPath);
		}
		else {
			mShadowBitmap = aShadowBitmap;
		}

		// Unlike the text shadows, this one is fitted to mMaxShadowSize by calcShadowSize.
		// onDrawShadow stretches the whole bitmap into the width and height set in
		// onProvideShadowMetrics, so that callback has to run first.
		View.DragShadowBuilder oDragShadow = new View.DragShadowBuilder(aView) {
			private int	width, height;

		    @Override
		    public void onProvideShadowMetrics(Point aShadowSize, Point aShadowTouchPoint) {
		    	Point shadowSize = calcShadowSize(mShadowBitmap.getWidth(), mShadowBitmap.getHeight());
		    	width = shadowSize.x;
		    	height = shadowSize.y;
		        aShadowSize.set(width, height);
		        aShadowTouchPoint.set(width / 2, height / 2);
		    }

		    @Override
		    public void onDrawShadow(Canvas canvas) //컨버스
		    {
		    	Rect srcRect = new Rect(0, 0, mShadowBitmap.getWidth(), mShadowBitmap.getHeight());
		    	Rect dstRect = new Rect(0, 0, width, height);
		        canvas.drawBitmap(mShadowBitmap, srcRect, dstRect, new Paint());
		    }
		};
		aView.startDrag(oClipData, oDragShadow, null, 0);
	}

	/*
	 * <Text Mark copy& paste>
	 */

	public void startDragTextMark(View aView, Bitmap aShadowBitmap) {

		// Sends the captured text and data as an HTML clip; the text serves as the plain-text
		// alternative and as the source of the default shadow.
		if (LOG) {
			CMLog.d("MWDnD", "startDragText");
		}

		mIsSending = true;

		ClipData oClipData = createClipDataHtml(mSendingText, mSendingData);

		if (aShadowBitmap == null) {
			mShadowBitmap = createTextBitmap(mSendingText);
		}
		else {
			mShadowBitmap = aShadowBitmap;
		}

		View.DragShadowBuilder oDragShadow = new View.DragShadowBuilder(aView) {
			private int	width, height;

		    @Override
		    public void onProvideShadowMetrics(Point aShadowSize, Point aShadowTouchPoint) {
		        width	= mShadowBitmap.getWidth();
		        height	= mShadowBitmap.getHeight();
		        aShadowSize.set(width, height);
		        aShadowTouchPoint.set(width / 2, height / 2);
		    }

		    @Override
		    public void onDrawShadow(Canvas canvas) //컨버스
		    {
		        canvas.drawBitmap(mShadowBitmap, 0, 0, new Paint());
		    }
		};

		aView.startDrag(oClipData, oDragShadow, null, 0);
	}

	/**
	 * Sends mSendingData as HTML with an empty plain-text part. Without a supplied shadow, it
	 * decodes the first path in the HTML that starts with /data/data/ and ends with png, made only
	 * of letters, digits, dots and slashes.
	 */
	public void startDragHtmlWithImage(View aView, Bitmap aShadowBitmap) {

		if (LOG) {
			CMLog.d("MWDnD", "startDragHtmlWithImage");
		}

		mIsSending = true;
		ClipData oClipData = createClipDataHtml("", mSendingData);

		if (aShadowBitmap == null) {
			String aPath = null;
			String lastHtml = new String(mSendingData);
			Pattern p = Pattern.compile("/data/data/[./a-zA-Z0-9]*png");
			Matcher m = p.matcher(lastHtml);

			if (m.find()) {
				aPath = m.group();
			}

			mShadowBitmap = BitmapFactory.decodeFile(aPath);
		}
		else {
			mShadowBitmap = aShadowBitmap;
		}
		// When no shadow bitmap resulted, both callbacks fall back to the default
		// View.DragShadowBuilder behaviour for aView.
		View.DragShadowBuilder oDragShadow = new View.DragShadowBuilder(aView) {
			private int	width, height;

		    @Override
		    public void onProvideShadowMetrics(Point aShadowSize, Point aShadowTouchPoint) {
		    	if (mShadowBitmap == null) {
		    		super.onProvideShadowMetrics(aShadowSize, aShadowTouchPoint);
		    		return;
		    	}
		    	Point shadowSize = calcShadowSize(mShadowBitmap.getWidth(), mShadowBitmap.getHeight());
		    	width = shadowSize.x;
		    	height = shadowSize.y;
		        aShadowSize.set(width, height);
		        aShadowTouchPoint.set(width / 2, height / 2);
		    }

		    @Override
		    public void onDrawShadow(Canvas canvas) //컨버스
		    {
		    	if (mShadowBitmap == null) {
		    		super.onDrawShadow(canvas);
		    		return;
		    	}
		    	Rect srcRect = new Rect(0, 0, mShadowBitmap.getWidth(), mShadowBitmap.getHeight());
		    	Rect dstRect = new Rect(0, 0, width, height);
		        canvas.drawBitmap(mShadowBitmap, srcRect, dstRect, new Paint());
		    }
		};
		aView.startDrag(oClipData, oDragShadow, null, 0);
	}

	/**
	 * One-item text/plain clip; every clip builder here uses the same label.
	 */
	private ClipData createClipDataText(String aText) {

		String[] clipDescription = { "text/plain" };
		ClipData.Item item = new ClipData.Item(aText);
		ClipData dragData = new ClipData("MultiWindow_DragDrop ", clipDescription, item);

		return dragData;
	}

	/**
	 * One-item text/html clip; onDrop tests getHtmlText first, so a receiver in this class takes
	 * the HTML route for it.
	 */
	private ClipData createClipDataHtml(String aText, String aHtml) {

		String[] clipDescription = { "text/html" };
		ClipData.Item item = new ClipData.Item(aText, aHtml);
		ClipData dragData = new ClipData("MultiWindow_DragDrop ", clipDescription, item);

		return dragData;
	}

	/**
	 * Wraps the file as a file URI in the stream extra of a SEND intent. onDrop's intent branch
	 * reads that same extra and accepts it only when the type contains image/.
	 */
	private ClipData createClipDataImage(String aPath, String aType) {

		final String EXTRA_STREAM = "android.intent.extra.STREAM";
		final String ACTION_SEND = "android.intent.action.SEND";

		String[] clipDescription = { "text/vnd.android.intent" };

		Uri uri = Uri.fromFile(new File(aPath));

		Intent oSendIntent = new Intent();
		oSendIntent.setAction(ACTION_SEND);

		if (aType == null) {
			oSendIntent.setType("image/*");
		}
		else {
			oSendIntent.setType("image/" + aType);
		}
		oSendIntent.putExtra(EXTRA_STREAM, uri);

		ClipData.Item item = new ClipData.Item(oSendIntent);
		ClipData dragData = new ClipData("MultiWindow_DragDrop ", clipDescription, item);

		return dragData;
	}

	/**
	 * Resets the marked text to an empty string and drops all mark rectangles.
	 */
	public void clearLastTextMarkArea() {
		setMarkedText("");
		mTextMarkRects.clear();
	}

	/**
	 * Stores a copy, so later changes to aRect by the caller do not move the mark.
	 */
	public void addLastTextMarkArea(Rect aRect) {
		mTextMarkRects.add(new Rect(aRect));
	}

	/**
	 * Replaces the mark with aCount rectangles read from a flat array of four shorts each, in
	 * left, top, right, bottom order; aCount 2 reads indices 0 to 7. The array has to hold at
	 * least 4 * aCount values.
	 */
	public void setLastTextMarkArea(int aCount, short[] aRect) {

		mTextMarkRects.clear();
		for (int i = 0; i < aCount; i++) {
			Rect rect = new Rect();
			rect.left	= aRect[i * 4];
			rect.top	= aRect[i * 4 + 1];
			rect.right	= aRect[i * 4 + 2];
			rect.bottom	= aRect[i * 4 + 3];
			mTextMarkRects.add(rect);
		}
		if(LOG){
			CMLog.d("MWDnD","setLastTextMarkArea count : " + mTextMarkRects.size());
		}
	}

	/**
	 * True when any mark rectangle contains the point. Rect.contains includes left and top but
	 * excludes right and bottom, and an empty list gives false.
	 */
	public boolean isTextMarkArea(int aX, int aY) {
		for(Rect rect : mTextMarkRects){
			if(rect.contains(aX,aY))
				return true;
		}

		return false;
	}

	/**
	 * Overwrites the existing Rect's bounds in place rather than replacing the object.
	 */
	public void setLastSelectedRect(int aL, int aT, int aR, int aB) {
		mBaseRect.left	= aL;
		mBaseRect.top	= aT;
		mBaseRect.right	= aR;
		mBaseRect.bottom= aB;
	}

	public boolean isSelectedArea(int aX, int aY) {
		return mBaseRect.contains(aX, aY);
	}

	/**
	 * Renders text at size 50 for use as a shadow. Text longer than 10 characters is cut to its
	 * first 9 plus an ellipsis, e.g. HelloWorld! becomes HelloWorl.... The bitmap is the measured
	 * text width wide and 1.3 times the text size tall (65), with the baseline at 50, leaving 15
	 * pixels below it.
	 */
	private Bitmap createTextBitmap(String aText) {
		String text = aText;
		Paint paint = new Paint();
		paint.setTextSize(50);

		if (aText.length() > 10) {
			text = aText.substring(0, 9) + "...";
		}

		float tSize = paint.getTextSize();
		float width = paint.measureText(text);
		Bitmap bitmap = Bitmap.createBitmap((int) width, (int) (1.3f * tSize), Bitmap.Config.ARGB_8888);

		Canvas cv = new Canvas(bitmap);
		cv.drawText(text, 0.f, tSize, paint);

		return bitmap;
	}

	/**
	 * Fits a size inside mMaxShadowSize on both sides, keeping the aspect ratio with integer
	 * division. With a limit of 540, 1600x900 becomes 540x303. 800x2000 first becomes 540x1350,
	 * and the second check brings it to 216x540. Sizes already inside the limit come back
	 * unchanged.
	 */
	private Point calcShadowSize(int aOrgWidth, int aOrgHeight) {
		int maxWidth = mMaxShadowSize;
		int maxHeight = mMaxShadowSize;
		int resultWidth = aOrgWidth;
		int resultHeight = aOrgHeight;

		if (resultWidth > maxWidth) {
			resultHeight = (maxWidth * resultHeight) / resultWidth;
			resultWidth = maxWidth;
		}
		if (resultHeight > maxHeight) {
			resultWidth = (maxHeight * resultWidth) / resultHeight;
			resultHeight = maxHeight;
		}
		Point size = new Point(resultWidth, resultHeight);
		return size;
	}

	/**
	 * Ends a drag: clears the sending flag and the captured text and data, then schedules the
	 * shadow for recycling. Does nothing when this object was not sending, and returns false in
	 * every case.
	 */
	public boolean onDragEnded(View aView, DragEvent aEvent) {
		if (mIsSending) {
			mIsSending = false;
			mSendingText = null;
			mSendingData = null;

			if (LOG) {
				CMLog.d("MWDnD", "finished sending.");
			}

			if (mShadowBitmap != null) {
				arrageBitmaps(mShadowBitmap);
				mShadowBitmap = null;
			}
		}

		return false;
	}

	/**
	 * Same as onDragEnded but keeps mSendingText and mSendingData.
	 */
	public boolean onDragEndedFile(View aView, DragEvent aEvent) {
		if (mIsSending) {
			mIsSending = false;

			if (LOG) {
				CMLog.d("MWDnD", "finished sending.");
			}

			if (mShadowBitmap != null) {
				arrageBitmaps(mShadowBitmap);
				mShadowBitmap = null;
			}
		}

		return false;
	}

	/**
	 * Ends a startDragText drag. aView has to be the EditCtrl that started it, whose cursor is
	 * shown again.
	 */
	public boolean onDragEndedOnTxt(View aView, DragEvent aEvent) {
		if (mIsSending) {
			mIsSending = false;
			EditCtrl editCtrl = (EditCtrl) aView;
			editCtrl.setCursorVisible(true);

			if (LOG) {
				CMLog.d("MWDnD", "finished sending.");
			}

			if (mShadowBitmap != null) {
				arrageBitmaps(mShadowBitmap);
				mShadowBitmap = null;
			}
		}

		return false;
	}

	/**
	 * Returns true only while this object is sending, which swallows its own drag; otherwise
	 * returns false and inserts nothing.
	 */
	public boolean onDropOnTxt(View aView, DragEvent aEvent){
		if (LOG) {
			CMLog.d("MWDnD", "onDrop");
		}

		boolean consumed = false;

		if (mIsSending) {// 자신이 보내는 중이면 드랍 무시
			consumed = true;

			if (LOG) {
				CMLog.d("MWDnD", "Is Sending. No receive dropping. ");
			}

			return consumed;
		}
		return consumed;
	}

	/**
	 * Inserts the dropped ClipData into the editor at the drop point and returns whether any item
	 * was used. While this object is sending, it returns false at once, so its own drag is not
	 * inserted.
	 */
	public boolean onDrop(View aView, DragEvent aEvent) {

		if (LOG) {
			CMLog.d("MWDnD", "onDrop");
		}

		boolean consumed = false;

		if (mIsSending) {// 자신이 보내는 중이면 드랍 무시
			consumed = false;

			if (LOG) {
				CMLog.d("MWDnD", "Is Sending. No receive dropping. ");
			}

			return consumed;
		}

		if (LOG) {
			CMLog.d("MWDnD", "receive dropping. ");
		}

		ClipData clipData = aEvent.getClipData();
		if (clipData != null) {
			final int x = (int) aEvent.getX();
			final int y = (int) aEvent.getY();
			final int count;
			int imgType;
			String path = "";
			Bitmap bitmap = null;
			boolean isVideo = false;
			// isSlide is read once per drop; video is accepted only for slides.
			boolean isSlide = mEditor.isSlide();
			// 아래와 같이 ClipData 에서 여러개의 ClipData.Item 을 하나의 ClipData 개체에 넣을 수 있습니다.

			count = clipData.getItemCount();

			// Each item is classified by the first non-null of HTML, intent, text and URI, in that
			// order. The first accepted item calls onDecisionDropping once before its insert;
			// unsupported items are skipped without consuming the drop.
			for (int i = 0; i < count; i++) {
				ClipData.Item item = clipData.getItemAt(i);

				if (item.getHtmlText() != null) {// html
					if (!consumed) {
						consumed = true;
						onDecisionDropping(x, y);
					}

					String aHtml;
					// Sheets take the item's plain-text part instead of the HTML.
					if (mEditor.isSheet()) {
						String temp = "" + item.getText();
						mEditor.insertText(temp, x, y);
					}
					else {
						aHtml = item.getHtmlText();
						mEditor.insertHTML(aHtml, x, y);
					}

				}
				else if (item.getIntent() != null) {// image
					Intent intent = item.getIntent();
					String aMimeType = intent.getType();
					Uri aUri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
					// Only intents whose type contains image/ and that carry a stream URI are
					// inserted, with the URI's path used as a file path.
					if (aMimeType != null && aMimeType.contains("image/") && aUri != null) {
						if (!consumed) {
							consumed = true;
							onDecisionDropping(x, y);
						}
						insertImage(aUri.getPath(), x, y);
					}
				}
				else if (item.getText() != null) {
					if (!consumed) {
						consumed = true;
						onDecisionDropping(x, y);
					}

					String temp = "" + item.getText();
					mEditor.insertText(temp, x, y);
				}
				else if (item.getUri() != null) {// jpeg... etc...

					// For URIs the kind comes from the file name extension via
					// getTypeFromFileName. imgType stays EXT_IS_NOT_SUPPORTED when the scheme is
					// neither content nor file, or when the lookup fails, and such items are
					// ignored.
					Uri uri = item.getUri();
					String scheme = uri.getScheme();
					String uriPath = uri.getPath();
					imgType = EXT_IS_NOT_SUPPORTED;

					// A content URI is resolved through MediaStore to its row id and its data
					// column path; the id is used only to fetch a video thumbnail.
					if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {

						Cursor cur = null;

						try {
							String[] proj = {
								MediaStore.Images.ImageColumns._ID,
								MediaStore.Images.ImageColumns.DATA
							};
							ContentResolver resolver = aView.getContext().getContentResolver();
							cur = resolver.query(uri, proj, null, null, null);
							// A null cursor or an empty result is turned into a
							// NullPointerException, so the catch below closes the cursor and the
							// item stays unsupported.
							if (cur == null) {
								throw new NullPointerException();
							}

							int nIndex = cur.getColumnIndexOrThrow(proj[0]);
							int nIndexData = cur.getColumnIndexOrThrow(proj[1]);
							if (!cur.moveToFirst()) {
								throw new NullPointerException();
							}

							long nCurImageId = cur.getLong(nIndex);
							path = cur.getString(nIndexData);
							cur.close();
							imgType = getTypeFromFileName(path);

							// A thumbnail is fetched only under the same condition as the video
							// insert below: a slide with no video yet in this drop.
							if (EXT_IS_VIDEO == imgType && !isVideo && isSlide) {
								bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, nCurImageId, MediaStore.Video.Thumbnails.MINI_KIND, null);
							}
						} catch (IllegalArgumentException e) {

							// getColumnIndexOrThrow throws IllegalArgumentException when a column
							// is missing; both catches close the cursor if it is still open.
							if (cur != null)
								if (!cur.isClosed())
									cur.close();
						} catch (NullPointerException e) {

							if (cur != null)
								if (!cur.isClosed())
									cur.close();
						}

					} else if (scheme.equals("file")) {

						// For file URIs the path is used directly, and MediaMetadataRetriever
						// reads a frame to serve as the thumbnail.
						imgType = getTypeFromFileName(uriPath);
						path = uriPath;
						if (EXT_IS_VIDEO == imgType && !isVideo && isSlide) {
							MediaMetadataRetriever aRetriever = new MediaMetadataRetriever();
							aRetriever.setDataSource(path);
							bitmap = aRetriever.getFrameAtTime();
						}

					}

					// Images are inserted for every matching item, but videos only once per drop:
					// isVideo is set after the first and blocks later ones.
					if (EXT_IS_IMAGE == imgType) {

						if (!consumed) {
							consumed = true;
							onDecisionDropping(x, y);
						}

						insertImage(path, x, y);
					}
					else if (EXT_IS_VIDEO == imgType && !isVideo && isSlide) { // mp4, avi

						if (!consumed) {
							consumed = true;
							onDecisionDropping(x, y);
						}

						insertVedio(path, bitmap, x, y);
						isVideo = true;
					}

				} // else if (item.getUri()!= null)

			}

		}

		return consumed;
	}

	/**
	 * Forwards to the editor; onDrop calls it before the first insert of a drop.
	 */
	private void onDecisionDropping(int aX, int aY){
		mEditor.onDecisionDropping(aX, aY);
	}

	/**
	 * Passes the thumbnail with a recycler that checks for null, since bitmap stays null when no
	 * thumbnail was obtained.
	 */
	private void insertVedio(String aPath, Bitmap aBitmap, int aX, int aY) {

		final Bitmap bitmap = aBitmap;
		Runnable aRecycler = new Runnable() {
			@Override
			public void run() {
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
		};

		mEditor.insertVedio(aPath, aBitmap, aX, aY, aRecycler);
	}

	/**
	 * Reads orientation and displayed bounds, rejects images with a side below MIN_IMAGESIZE (as
	 * when bounds could not be read), then samples the image and hands the bitmap to the editor.
	 * Returns true even when sampling yields nothing; onDrop ignores the result.
	 */
	private boolean insertImage(String aPath, int aX, int aY) {

		int nOrientation = pickImageOrientation(aPath);

		Point orgSize = pickImageSize(aPath, nOrientation);

		if (orgSize.x < MIN_IMAGESIZE || orgSize.y < MIN_IMAGESIZE) {
			return false;
		}

		SampledImage sampledImage = doImageSampling(aPath, orgSize.x, orgSize.y, nOrientation, mEditor.isSheet());

		if (sampledImage != null) {
			final Bitmap bitmap = sampledImage.bitmap;
			// The recycler is the only release of the sampled bitmap, and running it is left to
			// the editor.
			Runnable aRecycler = new Runnable() {
				@Override
				public void run() {
					bitmap.recycle();
				}
			};
			mEditor.insertImage(sampledImage.bitmap, sampledImage.width, sampledImage.height, aX, aY, aRecycler);
		}
		return true;
	}

	/**
	 * Converts pixels to whole millimetres, treating 200 pixels as an inch (25.4 mm), truncating
	 * and never returning less than 1; e.g. 1000 px gives about 127. The floor of 1 keeps the
	 * later divisions by these sizes away from zero.
	 */
	private int ConvertPxToMm(int n) {
		double rtn = Math.max(n * 25.4 / 200, 1);
		return (int) rtn;
	}

	/**
	 * Inverse of ConvertPxToMm, truncating; e.g. 558 gives about 4393 px. A pixel size sent
	 * through both conversions can come back slightly smaller, since the millimetre step drops
	 * fractions.
	 */
	private int ConvertMmToPx(int n) {
		double rtn = n * 200 / 25.4;
		return (int) rtn;
	}

	/**
	 * Returns the power-of-two decode divisor found by halving aTarget until it fits the sheet or
	 * normal limit. For 3000 px, normal gives 4 (3000, 1500, 750) and sheet gives 8 (down to 375).
	 * Targets already inside the limit give 1.
	 */
	private int getSampleSize(int aTarget, boolean aIsSheet) {
		int size = 1;
		if (aIsSheet) {
			while (aTarget > MAX_SHEET_IMAGESIZE) {
				aTarget /= 2;
				size *= 2;
			}
		}
		else {
			while (aTarget > MAX_IMAGESIZE) {
				aTarget /= 2;
				size *= 2;
			}
		}
		return size;
	}

	/**
	 * Returns the orientation from Utils.getExifOrientation only when
	 * CMModelDefine.B.USE_EXIF_INFO() is true, otherwise 0.
	 */
	private int pickImageOrientation(String aPath){
		int nDefaultOrientation = 0;

		if(CMModelDefine.B.USE_EXIF_INFO()){
			nDefaultOrientation = Utils.getExifOrientation(aPath);
		}
		return nDefaultOrientation;
	}

	/**
	 * Reads only the image bounds. For any orientation other than 0 and 180, width and height are
	 * swapped to give the displayed size, e.g. a 4000x3000 file tagged 90 gives 3000x4000.
	 */
	private Point pickImageSize(String aPath, int aImgOrientation){

		Point size = new Point();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(aPath, options);

		if (aImgOrientation != 0 && aImgOrientation != 180) {
			size.x = options.outHeight;
			size.y = options.outWidth;
		}
		else {
			size.x = options.outWidth;
			size.y = options.outHeight;
		}

		return size;
	}

	/**
	 * Decodes aPath to a bitmap the editor can take and computes the size to report. aWidth and
	 * aHeight are the displayed size from pickImageSize; they pass through millimetres into
	 * imageSize. Images inside the limit (1024, or 640 for sheets) are decoded whole, while larger
	 * ones are decoded with inSampleSize and scaled to the limit on their longer side. The bitmap
	 * then goes to Utils.getRotatedBitmap with the orientation. Returns null on OutOfMemoryError
	 * or a failed decode.
	 */
	private SampledImage doImageSampling(String aPath, int aWidth, int aHeight, int aOrientation, boolean aIsSheet) {
		final String filename = aPath;
		Bitmap bitmap;
		Point imgSize = new Point();
		int nImgOrientation = aOrientation;
		int width = aWidth;
		int height = aHeight;
		imgSize.set(ConvertPxToMm(width), ConvertPxToMm(height));
		Point resizeImageSize = new Point(imgSize);

		// /////////////////////////////////////////////////////
		// 최대 사이즈보다 이미지가 큰 경우 비율을 유지하여 사이즈를 조절한다.
		// /////////////////////////////////////////////////////
		if ((width > MAX_IMAGESIZE || height > MAX_IMAGESIZE) && !aIsSheet)
		{
			if (resizeImageSize.x >= resizeImageSize.y) {
				resizeImageSize.set(ConvertPxToMm(MAX_IMAGESIZE), ConvertPxToMm((height * MAX_IMAGESIZE) / width));
			}
			// height가 width보다 큰경우
			else // 최대크기를 기준으로 height 조절
			{
				resizeImageSize.set(ConvertPxToMm((width * MAX_IMAGESIZE) / height), ConvertPxToMm(MAX_IMAGESIZE));
			}
		}
		else if ((width > MAX_SHEET_IMAGESIZE || height > MAX_SHEET_IMAGESIZE) && aIsSheet)
		{
			if (resizeImageSize.x >= resizeImageSize.y) {
				resizeImageSize.set(ConvertPxToMm(MAX_SHEET_IMAGESIZE), ConvertPxToMm((height * MAX_SHEET_IMAGESIZE) / width));
			}
			// height가 width보다 큰경우
			else // 최대크기를 기준으로 height 조절
			{
				resizeImageSize.set(ConvertPxToMm((width * MAX_SHEET_IMAGESIZE) / height), ConvertPxToMm(MAX_SHEET_IMAGESIZE));
			}
		}

		// Working pixel size after the millimetre round trip; orgImageSize starts as a copy and
		// becomes the scaled target in the large-image branch.
		Point imageSize = new Point(ConvertMmToPx(imgSize.x), ConvertMmToPx(imgSize.y));
		Point orgImageSize = new Point(imageSize);
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inPurgeable = true;
		options.inDither = true;

		//이미지가 최대 사이즈보다 큰 경우 bitmapFactory를 이용하여 비율을 유지하면서 축소한다.
		if ((imageSize.x <= MAX_IMAGESIZE && imageSize.y <= MAX_IMAGESIZE && !aIsSheet)
			|| (imageSize.x <= MAX_SHEET_IMAGESIZE && imageSize.y <= MAX_SHEET_IMAGESIZE && aIsSheet)) {
			try {
				bitmap = BitmapFactory.decodeFile(filename, options);

			} catch (OutOfMemoryError e) {
				return null;
			}
		}
		else {
			// Large images: the longer side picks the sample size and is set to the limit, with
			// the other side scaled by ratio. Non-sheet example: 4000x3000 gives sample 4 (4000,
			// 2000, 1000) and target 1024x768, so about 1000x750 is decoded and then scaled to
			// 1024x768.
			options.inJustDecodeBounds = false;
			int nSample;
			// For 90 and 270 the displayed size is swapped back to the stored layout, since the
			// file is decoded unrotated and only passed to Utils.getRotatedBitmap afterwards.
			if (nImgOrientation == 90
				|| nImgOrientation == 270) {// 위 90 or 270인 경우이기 한번 90도 돌어간 상태에서 다시한번 비교
				orgImageSize.x = imageSize.y;
				orgImageSize.y = imageSize.x;
			}

			if (orgImageSize.x >= orgImageSize.y) {
				if (LOG) {
					CMLog.e("camera", String.format("x: %d > y: %d", orgImageSize.x, orgImageSize.y));
				}
				nSample = getSampleSize(orgImageSize.x, aIsSheet);
				if (aIsSheet) {
					orgImageSize.set(MAX_SHEET_IMAGESIZE, (orgImageSize.y * MAX_SHEET_IMAGESIZE) / orgImageSize.x);
				}
				else {
					orgImageSize.set(MAX_IMAGESIZE, (orgImageSize.y * MAX_IMAGESIZE) / orgImageSize.x);
				}
			}
			else {
				if (LOG) {
					CMLog.e("camera", String.format("x: %d < y: %d", orgImageSize.x, orgImageSize.y));
				}
				nSample = getSampleSize(orgImageSize.y, aIsSheet);
				if (aIsSheet) {
					orgImageSize.set((orgImageSize.x * MAX_SHEET_IMAGESIZE) / orgImageSize.y, MAX_SHEET_IMAGESIZE);
				}
				else {
					orgImageSize.set((orgImageSize.x * MAX_IMAGESIZE) / orgImageSize.y, MAX_IMAGESIZE);
				}
			}

			options.inSampleSize = nSample;
			if (LOG) {
				CMLog.e("size", String.format("%d", nSample));
			}

			try {
				bitmap = BitmapFactory.decodeFile(filename, options);
				if (bitmap != null) {
					// createScaledBitmap can return the source itself when no scaling is needed,
					// so the source is recycled only when a different object came back.
					Bitmap temp = Bitmap.createScaledBitmap(bitmap, orgImageSize.x, orgImageSize.y, true);
					if (bitmap.hashCode() != temp.hashCode()) {
						try {
							bitmap.recycle();
						} catch (Exception e) {
							e.getStackTrace();
						}
					}
					bitmap = temp;

				}
			} catch (OutOfMemoryError e) {
				return null;
			}
		}

		if (bitmap == null) {
			return null;
		}

		Bitmap resultBitmap;
		int sizeX, sizeY;
		int resultWidth, resultHeight;
		resultBitmap = Utils.getRotatedBitmap(bitmap, nImgOrientation);

		// For oversized sheet images the reported size comes from the scaled target; otherwise it
		// comes from imageSize, so a large non-sheet image reports its full millimetre size,
		// bounded only by MAX_OBJECTSIZE below.
		if (aIsSheet && (imageSize.x > MAX_SHEET_IMAGESIZE || imageSize.y > MAX_SHEET_IMAGESIZE)) {
			sizeX = ConvertPxToMm(orgImageSize.x);
			sizeY = ConvertPxToMm(orgImageSize.y);
		}
		else {
			sizeX = ConvertPxToMm(imageSize.x);
			sizeY = ConvertPxToMm(imageSize.y);
		}

		// ///////////////////////////////////////////////////////////////
		// 크기를 Axis 기준으로 조절
		// ///////////////////////////////////////////////////////////////
		if (sizeY > sizeX) {
			// height가 width보다 큰경우 (세로 사진)
			resultWidth = (int) ((float) (sizeX * Math.min(MAX_OBJECTSIZE, sizeY)) / sizeY);
			// Portrait: height is capped at MAX_OBJECTSIZE and width scaled by the same ratio,
			// e.g. 300x600 mm becomes 279x558.
			resultHeight = Math.min(MAX_OBJECTSIZE, sizeY);
		}
		else // width가 height보다 큰경우 (가로 사진)
		{
			// Landscape or square: width is capped instead, e.g. 508x381 mm stays 508x381 because
			// 508 is under 558.
			resultHeight = (int) ((float) (sizeY * Math.min(MAX_OBJECTSIZE, sizeX)) / sizeX);
			resultWidth = Math.min(MAX_OBJECTSIZE, sizeX);
		}

		SampledImage sampledImg = new SampledImage();

		sampledImg.bitmap = resultBitmap;
		// The editor receives these pixel sizes, which can differ from the bitmap's own width and
		// height.
		sampledImg.width = ConvertMmToPx(resultWidth);
		sampledImg.height = ConvertMmToPx(resultHeight);

		return sampledImg;
	}

	/**
	 * Recycles the bitmaps one second later on the Looper of the calling thread, keeping the
	 * shadow valid for that second after the drag ends. new Handler() requires that thread to have
	 * a Looper, as the UI thread does. Bitmaps already recycled are skipped.
	 */
	private void arrageBitmaps(final Bitmap ... aBitmaps){
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				for(Bitmap bitmap : aBitmaps){
					if(!bitmap.isRecycled()){
						bitmap.recycle();
					}
				}
			}
		}, 1000);
	}

	/*
	 * End of image objectdrag
	 */
	private final int EXT_IS_NOT_SUPPORTED	= 0;
	/**
	 * Codes returned by getTypeFromFileName and compared in onDrop.
	 */
	private final int EXT_IS_IMAGE			= 1;
	private final int EXT_IS_VIDEO			= 2;

	/**
	 * Classifies a name by its text after the last dot; no dot, or a dot at the very end, gives
	 * EXT_IS_NOT_SUPPORTED. png, jpg, jpeg and bitmap in any letter case count as images. The
	 * video test instead matches suffixes of the whole name as given, e.g. clip.mkv or movie.3gp.
	 * Anything else is unsupported.
	 */
	private int getTypeFromFileName(String filename) {
		int idx_ext;
		String ext;
		idx_ext = filename.lastIndexOf('.');
		if (idx_ext < 0 || idx_ext >= filename.length() - 1)
			return EXT_IS_NOT_SUPPORTED;
		ext = filename.substring(idx_ext + 1);
		String ext_sml = ext.toLowerCase();

		if (ext_sml.toLowerCase().equals("png") || ext_sml.toLowerCase().equals("jpg") || ext_sml.toLowerCase().equals("jpeg")
			|| ext_sml.toLowerCase().equals("bitmap"))
			return EXT_IS_IMAGE;

		if (filename.endsWith("avi") || filename.endsWith("x-msvideo") || filename.endsWith("vnd.dlna.mpeg-tts")
			|| filename.endsWith("ts") || filename.endsWith("mts") || filename.endsWith("m2ts") || filename.endsWith("mp4v")
			|| filename.endsWith("mp4") || filename.endsWith("3gp2") || filename.endsWith("3gpp2") || filename.endsWith("3gp")
			|| filename.endsWith("3gpp") || filename.endsWith("mp2ts") || filename.endsWith("x-matroska") || filename.endsWith("x-ms-wmv")
			|| filename.endsWith("x-ms-wvx") || filename.endsWith("m2t") || filename.endsWith("3g2") || filename.endsWith("tts")
			|| filename.endsWith("wmx") || filename.endsWith("mkv") || filename.endsWith("wmv"))
			return EXT_IS_VIDEO;

		return EXT_IS_NOT_SUPPORTED;
	}

	/**
	 * Pixel limits for decoded images (normal and sheet), the minimum accepted side in pixels, and
	 * the cap in millimetres on the reported object size.
	 */
	private static final int	MAX_IMAGESIZE		= 1024;
	private static final int	MAX_SHEET_IMAGESIZE	= 640;
	private static final int	MIN_IMAGESIZE		= 1;
	private static final int	MAX_OBJECTSIZE		= 558;

	/**
	 * Drags a document file as a SEND intent whose MIME type Utils.getMimeInfo derives from
	 * aFileName. Without a supplied shadow, an icon-and-name bitmap is built; the shadow is shown
	 * at its own size, centred on the touch point.
	 */
	public void startDragFile(View aView, String aPath, String aFileName, Bitmap aShadowBitmap) {
		mIsSending = true;

        ClipData oClipData = createClipDataFileWithIntent(aView.getContext(), aPath, aFileName);

        if (aShadowBitmap != null) {
            mShadowBitmap = aShadowBitmap;
        } else {
            mShadowBitmap = createFileItemBitmap(aView.getResources(), aFileName);
        }

        View.DragShadowBuilder oDragShadow = new View.DragShadowBuilder(aView) {
            private int width, height;

            @Override
            public void onProvideShadowMetrics(Point aShadowSize, Point aShadowTouchPoint) {
                width = mShadowBitmap.getWidth();
                height = mShadowBitmap.getHeight();
                aShadowSize.set(width, height);
                aShadowTouchPoint.set(width / 2, height / 2);
            }

            @Override
            public void onDrawShadow(Canvas canvas) // 컨버스
            {
                canvas.drawBitmap(mShadowBitmap, 0, 0, new Paint());
            }
        };

		aView.startDrag(oClipData, oDragShadow, null, 0);
	}

	private ClipData createClipDataFileWithUri(String aPath) {
        String[] clipDescription = { "text/uri-list" };
        Uri filePath = Uri.fromFile(new File(aPath));
        ClipData.Item item = new ClipData.Item(filePath);
        ClipData dragData = new ClipData("MultiWindow_DragDrop ", clipDescription, item);

		return dragData;
	}

	/**
	 * Same intent shape as createClipDataImage, so onDrop's intent branch accepts it only when the
	 * resolved MIME type contains image/.
	 */
	private ClipData createClipDataFileWithIntent(Context aContext, String aPath, String aFileName) {

		final String EXTRA_STREAM = "android.intent.extra.STREAM";
		final String ACTION_SEND = "android.intent.action.SEND";

		String[] clipDescription = { "text/vnd.android.intent" };

		Uri uri = Uri.fromFile(new File(aPath));
		Intent oSendIntent = new Intent();
		oSendIntent.setAction(ACTION_SEND);
		CMDefine.MimeInfo mimeInfo = Utils.getMimeInfo(aContext, aFileName);
        oSendIntent.setType(mimeInfo.mimeType);
        oSendIntent.putExtra(EXTRA_STREAM, uri);

        ClipData.Item item = new ClipData.Item(oSendIntent);
        ClipData dragData = new ClipData("MultiWindow_DragDrop ", clipDescription, item);

		return dragData;
	}

	/**
	 * Draws the type icon on the left of a white background with the name after it, at text size
	 * 50, cut to 9 characters plus an ellipsis when longer than 10. The bitmap is the text width
	 * plus the icon width wide and the icon height tall. The baseline (iconHeight - 50) / 2 + 50
	 * centres the text vertically, e.g. 100 for a 150 px icon.
	 */
	Bitmap createFileItemBitmap(Resources aRes, String aFileName){
        Paint paint = new Paint();
        paint.setTextSize(50);

        String fileName = new String(aFileName);
        // The icon is chosen from the full name before truncation, so the extension is still
        // present.
        Bitmap bitmapIcon = BitmapFactory.decodeResource(aRes, getDocumentTypeIcon(fileName));

        if (fileName.length() > 10) {
            fileName = fileName.substring(0, 9) + "...";
        }

        float tSize = paint.getTextSize();
        float width = paint.measureText(fileName);
        Bitmap bitmap = Bitmap.createBitmap((int) width + bitmapIcon.getWidth(), bitmapIcon.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas cv = new Canvas(bitmap);
        cv.drawColor(0xFFFFFFFF);
        cv.drawBitmap(bitmapIcon, 0, 0, paint);
        cv.drawText(fileName, bitmapIcon.getWidth(), (bitmapIcon.getHeight() - tSize) / 2 + tSize , paint);

        return bitmap;
    }

    /**
     * Maps the lower-cased text after the last dot to a drawable; a name without a dot or with an
     * unlisted extension gets ico_file_unknown.
     */
    private int getDocumentTypeIcon(String fileName) {
        String ext;
        int idx_ext;
        idx_ext = fileName.lastIndexOf('.');
        if (idx_ext < 0)
            ext = "";
        else
            ext = fileName.substring(idx_ext + 1).toLowerCase();

        if (ext.toLowerCase().equals("doc") || ext.toLowerCase().equals("dot"))
            return R.drawable.ico_file_doc;

        if (ext.toLowerCase().equals("docx") || ext.toLowerCase().equals("dotx"))
            return R.drawable.ico_file_docx;

        if (ext.toLowerCase().equals("ppt"))
            return R.drawable.ico_file_ppt;

        if (ext.toLowerCase().equals("pptx"))
            return R.drawable.ico_file_pptx;

        if (ext.toLowerCase().equals("pps") || ext.toLowerCase().equals("ppsx"))
            return R.drawable.ico_file_pps;

        if (ext.toLowerCase().equals("xls") || ext.toLowerCase().equals("xlt"))
            return R.drawable.ico_file_xls;

        if (ext.toLowerCase().equals("xlsx") || ext.toLowerCase().equals("xltx"))
            return R.drawable.ico_file_xlsx;

        if (ext.toLowerCase().equals("pdf"))
            return R.drawable.ico_file_pdf;

        if (ext.toLowerCase().equals("txt") || ext.toLowerCase().equals("asc"))
            return R.drawable.ico_file_txt;

        if (ext.toLowerCase().equals("hwp"))
            return R.drawable.ico_file_hwp;

        if (ext.toLowerCase().equals("rtf"))
            return R.drawable.ico_file_rtf;

        if (ext.toLowerCase().equals("csv"))
            return R.drawable.ico_file_csv;

        return R.drawable.ico_file_unknown;
    }

    public void onCallerFinish() {

    }
}
