package com.privenex.polarisoffice5.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.ChartDataActivity;
import com.privenex.polarisoffice5.common.ChartListActivity;
import com.privenex.polarisoffice5.common.CommonInputFieldActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Charts in the word editor: insert one, change its type, its data and its title. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A clustered bar chart from the chart list; a document's chart, like a slide's, is inserted by the editor. */
	private static void insertBarChart(EditorDriver d) throws Exception
	{
		d.editor.startActivityForResult(new Intent(d.editor, ChartListActivity.class).putExtra("PPT_CHART", true), 23);
		ChartListActivity list = d.started(ChartListActivity.class);
		((AdapterView<?>) list.findViewById(R.id.grid_chart_list)).performItemClick(null, 2, 0);
		d.back(list);
	}

	@Test
	public void insertedChartTakesTypeDataAndTitle() throws Exception
	{
		EditorDriver d = new EditorDriver(tmp.getRoot());

		insertBarChart(d);
		assertEquals(8, d.editor.getScreenView().GetObjCtrlType());
		assertEquals(1, EditorDriver.engine().IGetBwpChart().nChartType);

		// the chart panel shows it; a column chart is chosen there
		d.show(EditPanelMain.EDIT_PANEL_TYPE_CHART, 0);
		assertTrue(d.editor.findViewById(R.id.ico_insert_chart_03).isSelected());
		d.editor.findViewById(R.id.ico_insert_chart_01).performClick();
		assertEquals(0, EditorDriver.engine().IGetBwpChart().nChartType);

		// the first value of the first series typed in the data sheet
		d.editor.OnDataChart();
		ChartDataActivity data = d.started(ChartDataActivity.class);
		data.findViewById(10202).performClick();
		((EditText) data.findViewById(R.id.editText1)).setText("7");
		data.findViewById(R.id.activie_done_button).performClick();
		d.back(data);
		EV.BWP_CHART chart = EditorDriver.engine().IGetBwpChart();
		assertEquals("7", chart.serialData[0]);
		// Editing one value leaves the series count as it was.
		assertEquals(2, chart.nSerialCnt);

		// the title typed in the input screen for the layout tab's title field
		d.tab(1);
		d.editor.startActivityForResult(new Intent(d.editor, CommonInputFieldActivity.class)
				.putExtra("key_filed_type", R.id.slide_text_label).putExtra("key_title_text", R.string.dm_chart_layout_label)
				.putExtra("key_filed_get_value", ""), 22);
		CommonInputFieldActivity input = d.started(CommonInputFieldActivity.class);
		((EditText) input.findViewById(R.id.common_inputfield)).setText("Sales");
		input.actionTitleBarButtonClick();
		d.back(input);
		assertEquals("Sales", EditorDriver.engine().IGetBwpChart().szTitle);
		// The title reaches both the engine and the layout tab's label.
		assertEquals("Sales", ((TextView) d.editor.findViewById(R.id.slide_text_label)).getText().toString());

		// the style tab shows the thumbnail the engine paints of each chart style
		d.tab(3);
		ImageButton first = (ImageButton) d.editor.findViewById(R.id.ico_insert_style_chart_11);
		// assertSame: the button shows the very Bitmap the editor holds, not a copy of it.
		assertSame(d.editor.mThumbnailChart[0], ((BitmapDrawable) first.getDrawable()).getBitmap());
	}

	@Test
	public void aStyleTappedInTheLandscapeGridIsApplied() throws Exception
	{
		EditorDriver d = new EditorDriver(tmp.getRoot());
		insertBarChart(d);

		// the second style of the first row, in the grid shown when the device lies on its side
		d.show(EditPanelMain.EDIT_PANEL_TYPE_CHART, 3);
		d.editor.findViewById(R.id.ico_insert_style_chart_12_land).performClick();
		assertEquals(9, EditorDriver.engine().IGetBWPChartStyle());
	}

	@Test
	public void dataSheetOnlyLookedAtOrFullerThanItsGridClosesSafely() throws Exception
	{
		EditorDriver d = new EditorDriver(tmp.getRoot());
		insertBarChart(d);

		// a cell only tapped, not edited: nothing comes back
		d.editor.OnDataChart();
		ChartDataActivity data = d.started(ChartDataActivity.class);
		data.findViewById(10305).performClick();
		data.findViewById(R.id.activie_done_button).performClick();
		// Done without an edit answers RESULT_CANCELED, so nothing is written back.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(data).getResultCode());
		d.back(data);

		// Done on the keyboard in the grid's last column goes on to the next row
		d.editor.OnDataChart();
		data = d.started(ChartDataActivity.class);
		data.findViewById(10219).performClick();
		((EditText) data.findViewById(R.id.editText1)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(data.findViewById(10301).isSelected());
		data.findViewById(R.id.activie_done_button).performClick();
		d.back(data);

		// a chart of more series than the grid has columns takes the value typed
		String[] series = new String[20], items = { "a", "b", "c" }, values = new String[60];
		for (int i = 0; i < 20; i++)
			series[i] = "s" + i;
		java.util.Arrays.fill(values, "1");
		// Set straight on the engine before the sheet opens, so the sheet starts from the wider
		// chart.
		EditorDriver.engine().ISetBwpChart(2, 0, values, series, items, 3, 20, 0, null, null, null, 0, 0, 0, 0);
		d.editor.OnDataChart();
		data = d.started(ChartDataActivity.class);
		data.findViewById(10202).performClick();
		((EditText) data.findViewById(R.id.editText1)).setText("7");
		data.findViewById(R.id.activie_done_button).performClick();
		d.back(data);
		// The typed value lands in the first slot even though the chart has more series than the
		// grid has columns.
		assertEquals("7", EditorDriver.engine().IGetBwpChart().serialData[0]);
	}
}
