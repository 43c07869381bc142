package com.privenex.polarisoffice5.panel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.FormatModel;
import com.privenex.office.evengine.ShadowEvNative;
import com.privenex.polarisoffice5.AppDriver;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.word.WordEditorActivity;
import com.privenex.polarisoffice5.word.WordScreen;

import java.io.File;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The word editor with a document another app handed over, switched to edit mode (WordScreen);
 * the formatting panel is the editor's.
 */
final class EditorDriver
{
	final WordScreen word;
	final AppDriver app;
	final WordEditorActivity editor;
	final EditPanelMain panel;

	EditorDriver(File dir) throws Exception
	{
		// The document is opened and switched to edit mode before the panel is read from the
		// action bar.
		word = new WordScreen(dir, "letter.docx", "Dear reader").open().edit();
		app = word.app;
		editor = word.activity;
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
		// Reads the engine's Native field by reflection; the cast only holds while ShadowEvNative
		// is the shadow for that object.
		Object nativeObject = ReflectionHelpers.getField(engine(), "Native");
		return ((ShadowEvNative) Shadow.extract(nativeObject)).format();
	}

	/** The action bar's property button opens the panel for the selection (of that type); its tab is tapped. */
	void show(int type, int tab)
	{
		bar(R.id.actionbar_property);
		// Fails early and names the panel type that opened, because later taps would land on
		// another panel's views.
		if (panel.getPanelType() != type)
			throw new IllegalStateException("the selection opens panel " + panel.getPanelType() + ", not " + type);
		tab(tab);
	}

	/** Draws the editor's window into a bitmap, as the screen draws it. */
	void draw()
	{
		View root = editor.getWindow().getDecorView();
		// The bitmap is sized to the decor view, so the window must already be laid out with a
		// non-zero width and height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
	}

	/** Taps a button of the editor's action bar. */
	void bar(int id)
	{
		// The search is limited to the edit action bar, so a view with the same id elsewhere in
		// the window is not hit.
		editor.findViewById(R.id.actionbar_edit_root).findViewById(id).performClick();
		idle();
	}

	/** Chooses an entry of the action bar's insert menu. */
	void insert(int item)
	{
		bar(R.id.actionbar_insert);
		app.choose(AppDriver.shownMenu(), item);
	}

	/** Picks a tab of the panel on show. */
	void tab(int tab)
	{
		// Tabs count from 0, from 0 to 4; any other index throws.
		int[] ids = { R.id.panel_head_item1, R.id.panel_head_item2, R.id.panel_head_item3, R.id.panel_head_item4, R.id.panel_head_item5 };
		editor.findViewById(ids[tab]).performClick();
		idle();
	}

	/** Button n (from 1) of a panel button row. */
	static View button(View row, int n)
	{
		// Buttons count from 1, from 1 to 8; any other number throws.
		int[] ids = { R.id.button_01, R.id.button_02, R.id.button_03, R.id.button_04, R.id.button_05, R.id.button_06, R.id.button_07, R.id.button_08 };
		return row.findViewById(ids[n - 1]);
	}

	void press(int rowId, int n)
	{
		button(editor.findViewById(rowId), n).performClick();
		idle();
	}

	/** The screen the editor started, built as the system would. */
	<T extends Activity> T started(Class<T> type)
	{
		// The started screen is built before the top screen is read; the cast throws if another
		// screen is on top.
		app.settle();
		return type.cast(app.top());
	}

	/** The screen is done: its result goes back to the editor. */
	void back(Activity screen)
	{
		app.settle();
	}
}
