/*
 * Wraps a PopupWindow tied to a parent view and shows a content view at a given offset.
 * setContentView must be called before showToastPopup, which does nothing without content. Showing
 * sets background, width, height and touch behaviour, measures the content, and then shows the
 * window for types 0 and 2. Type 0 also notifies the listener. dismiss posts a message, and the
 * handler closes the window on the thread that created this object.
 */
package com.privenex.polarisoffice5.text.control;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.text.manager.TEConstant;

public class ToastPopup implements TEConstant.Type, TEConstant.Flag {

	private PopupWindow m_PopupWnd;
	private View m_Parent;
	private View m_ContentView;
	private int m_morepopupWidth;
	private int m_viewmode = 0;
	private ToastPopupListener mListener;
	
	public ToastPopup(final View parent) {
		m_Parent = parent;
		m_PopupWnd = new PopupWindow(parent.getContext());

		// Outside touches close the window and are consumed; all other touches pass through.
		m_PopupWnd.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					m_PopupWnd.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	/*
	 * Listener notified once the toast popup has been shown.
	 */
	interface ToastPopupListener {
		/**
		 * Receives the same offsets that were passed to showAtLocation.
		 */
		public void onToastPopupShowFinished(int x, int y);
	}

	public void setListener(ToastPopupListener listener) { 
		mListener = listener;
	}
	
	public void setContentView(View contentView) {
		m_ContentView = contentView;
		m_PopupWnd.setContentView(contentView);
	}


	public void setContentView(int layoutResID) {
		LayoutInflater inflator = (LayoutInflater) m_Parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(inflator.inflate(layoutResID, null));
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		m_PopupWnd.setOnDismissListener(listener);
	}

	public void setMorePopupWidth(int size) {
		m_morepopupWidth=size;
	}

	public void setFocusable(boolean flag) {
		m_PopupWnd.setFocusable(flag);
	}

	@SuppressWarnings("deprecation")
	public void showToastPopup(final int type, final int xOffset, int yOffset) {
		// Nothing happens until a content view has been set.
		if (m_ContentView != null && m_PopupWnd != null) {
			AssetManager asset = m_Parent.getContext().getResources().getAssets();
			// Types 0 and 2 get no background; other types get a BitmapDrawable with no bitmap.
			if (type == 0 || type == 2) {
				m_PopupWnd.setBackgroundDrawable(null);
			}
			else
				m_PopupWnd.setBackgroundDrawable(new BitmapDrawable(new Resources(asset, new DisplayMetrics(), new Configuration())));	

			// Type 2 uses the width from setMorePopupWidth; every other type wraps its content.
			if (type == 2)
				m_PopupWnd.setWidth(m_morepopupWidth);
			else
				m_PopupWnd.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
			
			m_PopupWnd.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			m_PopupWnd.setTouchable(true);
			// This overrides any earlier setFocusable call for every show.
			m_PopupWnd.setFocusable(false);
			m_PopupWnd.setOutsideTouchable(true);
			
			if( type == 2 ){
				// The content is laid out and measured with the same width given to the window.
				m_ContentView.setLayoutParams(new ViewGroup.LayoutParams(m_morepopupWidth,ViewGroup.LayoutParams.WRAP_CONTENT));
				m_ContentView.measure(m_morepopupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				m_ContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				m_ContentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			
			
			// A negative yOffset is replaced by the height of the activity's format icon button,
			// so the parent's context must then be a TextEditorActivity.
			if (yOffset < 0) {
				Context context = m_Parent.getContext();
				TextEditorActivity tAct = (TextEditorActivity)context;
				yOffset = tAct.getFormatIconBtn().getHeight();
			}
			// Only types 0 and 2 are shown here. A BadTokenException from showAtLocation is
			// swallowed, and for type 0 the listener is then not called.
			switch (type) {
			case 0:
				try {
					m_PopupWnd.showAtLocation(m_Parent, Gravity.NO_GRAVITY, xOffset, yOffset);
					mListener.onToastPopupShowFinished(xOffset, yOffset);
				} catch (WindowManager.BadTokenException e) { }
				break;
			case 2:
				try {
					m_PopupWnd.showAtLocation(m_Parent, Gravity.NO_GRAVITY, xOffset, yOffset);
				} catch (WindowManager.BadTokenException e) { }
				break;
			}
		}
	}

	public void setHeight(int val) {
		m_PopupWnd.setHeight(val);
	}

	public void setWidth(int val) {
		m_PopupWnd.setWidth(val);
	}

	public PopupWindow getPopup() {	
		return m_PopupWnd;
	}

	public void dismiss() {
		// The close happens later on the handler's thread, not inside this call.
		m_handler.sendEmptyMessage(0);
	}

	private Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Closes only a window that is still showing; any exception while closing is
				// swallowed.
				if (m_PopupWnd != null && m_PopupWnd.isShowing()) {
					m_PopupWnd.dismiss();
				}
			} catch (Exception e) { }
		};
	};
	
	public boolean isShowing() {
		return m_PopupWnd.isShowing();
	}
	
	public void setViewMode(int mode) {
		// Only stored and returned by getViewMode; nothing in this class reads it.
		m_viewmode = mode;
	}
	
	public int getViewMode() {
		return m_viewmode;
	}
}
