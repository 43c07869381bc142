package com.privenex.polarisoffice5.ppt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProbeTest
{
	AppDriver app = new AppDriver();
	long clock = SystemClock.uptimeMillis();

	void touch(View v, int action, long down, long at, float x, float y)
	{
		MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	void list(SlideDragNDropHorizontalListView l)
	{
		StringBuilder b = new StringBuilder("LIST count=" + l.getCount() + " children=" + l.getChildCount() + " w=" + l.getWidth() + ":");
		for (int i = 0; i < l.getChildCount(); i++)
			b.append(" [" + l.getChildAt(i).getLeft() + "," + l.getChildAt(i).getRight() + "]");
		System.out.println(b);
	}

	void tapSlide(SlideDragNDropHorizontalListView l, int pos)
	{
		View c = l.getChildAt(pos - l.getFirstVisiblePosition());
		float x = (c.getLeft() + c.getRight()) / 2f, y = c.getHeight() / 2f;
		clock = Math.max(clock + 1000, SystemClock.uptimeMillis());
		touch(l, MotionEvent.ACTION_DOWN, clock, clock, x, y);
		touch(l, MotionEvent.ACTION_UP, clock, clock + 40, x, y);
		app.settle();
	}

	@Test
	public void probe() throws Exception
	{
		File file = new File(AppDriver.SDCARD, "deck.pptx");
		Files.write(file.toPath(), "slides".getBytes("UTF-8"));
		app.launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(RuntimeEnvironment.getApplication(), OfficeLauncherActivity.class));
		PPTMainActivity a = (PPTMainActivity) app.top();
		EvBaseView view = a.getScreenView();
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), PixelFormat.RGB_565, view.getWidth(), view.getHeight());
		app.settle();
		app.click(R.id.actionbar_menu);
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(280));
		app.settle();
		System.out.println("viewer=" + a.IsViewerMode());
		SlideDragNDropHorizontalListView l = (SlideDragNDropHorizontalListView) a.findViewById(R.id.slide_manage_list_portrait);
		list(l);
		// tap slide 2
		tapSlide(l, 1);
		System.out.println("cur " + EvInterface.getInterface().IGetConfig().nCurPage);
		list(l);
		tapSlide(l, 1);
		menu = ShadowPopupMenu.getLatestPopupMenu();
		for (int i = 0; i < menu.getMenu().size(); i++)
			System.out.println("MENU " + menu.getMenu().getItem(i).getItemId() + " " + menu.getMenu().getItem(i).getTitle());
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(3));
		app.settle();
		System.out.println("adapter " + l.getAdapter().getCount() + " " + (l.getAdapter() == SlideDragNDropAdapter.getInstance(a)));
		System.out.println("after delete pages " + EvInterface.getInterface().IGetConfig().nTotalPages + " cur " + EvInterface.getInterface().IGetConfig().nCurPage);
		list(l);
		app.click(R.id.slide_manage_add_btn_portrait);
		System.out.println("TOP " + app.top() + " " + app.texts());
		app.click(R.id.slide_layout_template02);
		System.out.println("TOP " + app.top());
		System.out.println("after add pages " + EvInterface.getInterface().IGetConfig().nTotalPages + " cur " + EvInterface.getInterface().IGetConfig().nCurPage);
		list(l);
		System.out.println("TEXTS " + app.texts());
		// drag first to last
		View c = l.getChildAt(0 - l.getFirstVisiblePosition());
		float x = (c.getLeft() + c.getRight()) / 2f, y = c.getHeight() / 2f;
		clock = SystemClock.uptimeMillis() + 1000;
		touch(l, MotionEvent.ACTION_DOWN, clock, clock, x, y);
		for (int i = 0; i < 10; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); }
		System.out.println("gesture " + org.robolectric.util.ReflectionHelpers.getField(l, "mGestureMode"));
		for (int i = 1; i <= 4; i++) {
			touch(l, MotionEvent.ACTION_MOVE, clock, clock + 1000 + i * 100, x + i * 50, y);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("gesture " + org.robolectric.util.ReflectionHelpers.getField(l, "mGestureMode") + " end " + org.robolectric.util.ReflectionHelpers.getField(l, "mEndPosition"));
		}
		touch(l, MotionEvent.ACTION_UP, clock, clock + 2000, x + 200, y);
		app.settle();
		System.out.println("TEXTS " + app.texts());
	}
}
