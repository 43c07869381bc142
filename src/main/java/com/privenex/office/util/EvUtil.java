package com.privenex.office.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.text.Layout;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseViewerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * <PRE>
 * 폴라리스Evengine에서 사용하는 Util 함수들
 * </PRE>
 * */
public class EvUtil {
	/**
	 * One shared Rect is reused by getItemRectByCenter, so callers must copy the result before
	 * calling again or from another thread.
	 */
	private static Rect			mRect = new Rect();
	/**
	 * Cached for the whole process; the first Context that is passed supplies the service, and
	 * later calls reuse it.
	 */
	private static InputMethodManager mImm = null;
	
	public static int getCenterXOfView(View view){
		return (int)(view.getLeft()+(view.getWidth()/2));
	}
	
	public static int getCenterYOfView(View view){
		return (int)(view.getTop()+(view.getHeight()/2));
	}
	
	public static int getCenterXOfRect(Rect rect){
		return (int) ((rect.left + rect.right)/2);
	}
	
	public static int getCenterYOfRect(Rect rect){
		return (int) ((rect.top + rect.bottom)/2);
	}
	
	public static  InputMethodManager getInputMethodManager(Context context){
		if(mImm == null){
			mImm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		return mImm;
	}
	
	public static void setInputMethodManager(InputMethodManager imm){
		CMLog.e("EvUtil", "setInputMethodManager imm: "+ imm);
		mImm = imm;
	}
	
	/**
	 * Dismiss 되었는 여부 판단<br>
	 * Layout Bound로 판단
	 * */
	public static boolean isActiveKeyboard(Context context, int Height) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display dis = wm.getDefaultDisplay();
        int DisHeight = dis.getHeight();
        
        // The keyboard counts as active when the given layout height is at most half the display
        // height, for example 900 or less on a 1800-pixel display.
        if((DisHeight/2) >= Height) {
            return true;
        } else
            return false;
	}
	
	public static void showIme(final View view) {

		final Context context = view.getContext();
		if (mImm!=null)
		{
			InputMethodManager _imm = mImm;
		
		} 
		else
		{
			InputMethodManager _imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			setInputMethodManager(_imm);
		}
		
		 // Created Handler
		Handler handler = new Handler();
        // The 50 ms delay lets the view finish taking focus first; the task reads mImm when it
        // runs, which is filled in just above.
        handler.postDelayed(new Runnable() 
        {
			@Override
			public void run() 
			{
				try {
					// When the target view refuses the keyboard, the focused view is tried next,
					// then the viewer's main view after it asks for focus.
					if(mImm.showSoftInput(view, 0) == false)
					{
						// The view's Context is cast to Activity, so a non-Activity Context lands
						// in the catch below and no keyboard is shown.
						Activity activty = (Activity)context;
						View currentFocus = activty.getCurrentFocus();
						if(currentFocus != null)
						{
							mImm.showSoftInput(currentFocus, 0);
						}
						else
						{
							if (context instanceof EvBaseViewerActivity) 
							{
								EvBaseViewerActivity ebva = (EvBaseViewerActivity)context;
								View mView = ebva.getmView();
								if (mView != null) 
								{
									mView.requestFocus();
									mImm.showSoftInput(mView, 0);
								}
							}
						}
					}
					
				} catch (Exception e) {
					CMLog.e("#####", "Exception Occured : "+ e.getMessage());
				}
			} 
        }, 50);
	}

	public static void hideIme(Context context, IBinder windowToken) {
		InputMethodManager _imm;
		if (mImm!=null)
		{
			_imm = mImm;
		} 
		else
		{
			_imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			setInputMethodManager(_imm);
		}
		 
		// Hiding is skipped when the service is missing or no input connection is active.
		if(_imm!=null && _imm.isActive())
		{
			_imm.hideSoftInputFromWindow(windowToken, 0);
		}
	}
	
	/**
	 * View의 절대 Rect를 구할 때 사용한다. [Touch입력과 비교를 할 때 사용한다.]
	 * 
	 * @param v, <BR>
	 *            centerX touch의 X좌표, <BR>
	 *            centerY touch의 Y좌표
	 * @return Rect(view의 Bounds)
	 */
	public static final Rect getItemRectByCenter(View v, int centerX, int centerY) {
		int halfWidth = (int) (v.getWidth() / 2);
		int halfHeight = (int) (v.getHeight() / 2);
		// Odd sizes lose a pixel: a width of 5 gives a half of 2, so the rectangle is 4 wide.
		mRect.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
		return mRect;
	}

	/**
	 * 문자열로 다른 언어에서 문자열이 깨지지 않고 입력되었는 지를 판단 하기 위해서 한글자 씩 hexa로 변경
	 * 
	 * @param String
	 *            text
	 * @return String hexa
	 */
	public static String stringToHexa(String text) {
		char		 s = ' ';
		// StringBuffer(int length) 몇 글자의 길이를 사용할 것인지 결정해야한다.
		// 하나의 문자를 문자열 3개로 사용한다.
		StringBuffer buff = new StringBuffer(text.length() * 3);

		for (int i = 0; i < text.length(); i++) {
			int c = text.charAt(i);
			// Every char is followed by a space, for example "A가" gives "41 ac00 ". Capacity 3 per
			// char is only a starting size; longer hex codes still fit.
			buff.append(Integer.toHexString(c)).append(s);
		}

		return buff.toString();
	}

	/**
	 * Touch Position을 통한 Text Position을 얻는다.
	 * 
	 * @param TextView
	 *            view , MotionEvent event, Activity activity
	 * @return Text Index
	 */
	public static int getTextIndex(TextView view, MotionEvent event, Activity activity) {
		int positionX = (int) event.getX();
		int positionY = (int) event.getY();

		// Scroll의 X, Y와 Padding의 값을 구한다.
		positionX -= view.getTotalPaddingLeft();
		positionY -= view.getTotalPaddingTop();

		positionX += view.getScrollX();
		positionY += view.getScrollY();

		// Makes touch coordinates relative to the content area by removing the height of
		// everything above it.
		positionY -= getcontentViewTop(activity);

		// Touch 위치의 Line 수를 구한다.
		int Line = (int) positionY / view.getLineHeight();

		if (positionY % view.getLineHeight() != 0) {
			Line++;
		}
		if (Line > view.getLineCount()) {
		}

		// Text의 Index를 구한다.
		Layout layout = view.getLayout();
		// The layout lookup does its own line calculation; the Line value worked out above is not
		// used for the result.
		int line = layout.getLineForVertical(positionY);
		int off = layout.getOffsetForHorizontal(line, positionX);

		return off;
	}

	/**
	 * content View의 Top 위치를 구한다.
	 * 
	 * @param Activity
	 *            activity
	 * @return contentView Top
	 */
	private static int getcontentViewTop(Activity activity) {

		Rect rect = new Rect();
		Window window = activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
		return contentViewTop;
	}
	
	/** 
	 * 앞자리의 0번호는 지운다.
	 */
	public static String removeZeroValue(String a_sNumber)
	{
		// 숫자가 한자리 일때는 패스
		if (a_sNumber.length()>1)
		{
			// Strings longer than one char lose every leading zero, so "007" becomes "7" and "00"
			// becomes the empty string, while "0" stays as it is.
			while(a_sNumber.startsWith("0")){
				a_sNumber = a_sNumber.substring(1);
			}
		}
		
		return a_sNumber;
	}
	
	/**
	 * Bitmap을 파라미터로 받은 파일패쓰(strFilePath)의 상위 폴더 아래 tempImage 폴더에 JPEG로 저장한다.
	 * @param  bitmap, strFilePath
	 * @return void
	 * @throws IOException 
	 */
	public static void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath) throws IOException 
	{
		String[] oriPath = strFilePath.split("/");	
		String tempPath = "/";
		
		if(oriPath != null && oriPath.length > 0 ){
			// Keeps every path segment except the first (empty before the leading slash) and the
			// last (the file name), which yields the parent folder.
			for(int i = 1 ; i < (oriPath.length - 1) ; i++){
				if(oriPath[i] != null){
					tempPath += oriPath[i];
				}
				tempPath +="/";
			}
							
			tempPath +="/tempImage/";
			// The shared counter makes each saved file name unique within the process, but it
			// starts again at 0 on the next launch.
			tempPath +=tempImageIndex++;
			tempPath +=".jpg";
		}		
		
		File fileCacheItem = new File(tempPath);		
		
		OutputStream out = null;
		try
		{
			// The tempImage folder is not created here, so it must exist already, or the exception
			// below is printed, nothing is saved and an IOException reaches the caller.
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
			{
				throw new IOException("JPEG compress failed");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw (e instanceof IOException) ? (IOException) e : new IOException(e);
		}
		finally
		{
			if (out != null)
			{
				out.close();
			}
		}
	}
	public static int tempImageIndex = 0;
}
