package com.privenex.polarisoffice5.panel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;

import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.FormatModel;
import com.privenex.office.evengine.ShadowEvNative;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

/**
 * The word editor with a document open, as the launcher hands it over, its view given the surface
 * the window gives it on a device; the formatting panel is the editor's.
 */
final class EditorDriver
{
	final WordEditorActivity editor;
	final EditPanelMain panel;

	EditorDriver(File dir) throws Exception
	{
		File file = new File(dir, "letter.docx");
		FileOutputStream out = new FileOutputStream(file);
		out.write("Dear reader".getBytes("UTF-8"));
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordEditorActivity.class);
		intent.putExtra("INTCMD", 0);
		intent.putExtra("key_filename", file.getPath());
		editor = Robolectric.buildActivity(WordEditorActivity.class, intent).setup().get();
		EvBaseView view = editor.getScreenView();
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), PixelFormat.RGB_565, view.getWidth(), view.getHeight());
		idle();
		panel = editor.getMainActionBar().getPanelMain();
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	static EvInterface engine()
	{
		return EvInterface.getInterface();
	}

	/** What the engine stand-in keeps of the formatting, for what no engine getter reads back. */
	static FormatModel format()
	{
		Object nativeObject = ReflectionHelpers.getField(engine(), "Native");
		return ((ShadowEvNative) Shadow.extract(nativeObject)).format();
	}

	/** Shows the panel of that type on that tab, as the editor does for the selection. */
	void show(int type, int tab)
	{
		panel.setHeadIndex(type, tab);
		panel.showPanel(type, tab);
		idle();
	}

	/** Draws the editor's window into a bitmap, as the screen draws it. */
	void draw()
	{
		View root = editor.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
	}

	/** Taps a button of the editor's action bar. */
	void bar(int id)
	{
		editor.findViewById(R.id.actionbar_edit_root).findViewById(id).performClick();
		idle();
	}

	/** Chooses an entry of the action bar's insert menu. */
	void insert(int item)
	{
		bar(R.id.actionbar_insert);
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
		idle();
	}

	/** Picks a tab of the panel on show. */
	void tab(int tab)
	{
		int[] ids = { R.id.panel_head_item1, R.id.panel_head_item2, R.id.panel_head_item3, R.id.panel_head_item4, R.id.panel_head_item5 };
		editor.findViewById(ids[tab]).performClick();
		idle();
	}

	/** Button n (from 1) of a panel button row. */
	static View button(View row, int n)
	{
		int[] ids = { R.id.button_01, R.id.button_02, R.id.button_03, R.id.button_04, R.id.button_05, R.id.button_06, R.id.button_07, R.id.button_08 };
		return row.findViewById(ids[n - 1]);
	}

	void press(int rowId, int n)
	{
		button(editor.findViewById(rowId), n).performClick();
		idle();
	}

	/** The screen the editor started last for a result, built as the system would. */
	<T extends Activity> T started(Class<T> type)
	{
		Intent intent = shadowOf(editor).peekNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen is done: its result goes back to the editor. */
	void back(Activity screen)
	{
		Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
		shadowOf(editor).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();
	}
}
