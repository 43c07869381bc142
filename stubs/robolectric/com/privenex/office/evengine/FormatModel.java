package com.privenex.office.evengine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Formatting part of the stand-in for the native document engine (ShadowEvNative serves it): what
 * the formatting panel, the insert screens and the editors set on the text at the caret, the
 * selected object, the table and the chart of a document, kept so that the engine's getters give
 * it back. One model per open document.
 *
 * Values as the program's callers send them:
 * - ISetFontAttribute(face, size, underline type, mask, attributes, colour, highlight, underline
 *   colour, ...): mask 1|2 face, 4 size (points), 0x4000 colour, 0x8000 highlight, 0x400000
 *   underline colour; an effect's mask bit takes its attribute bit from the attributes: 32 bold
 *   0x400, 64 italic 0x200, 128 underline 0x100 (and its type when one is given), 0x100 strike
 *   0x80, 0x200000 double strike 0x4000, 0x200 shadow 0x20, 0x10000 emboss 8, 0x20000 engrave 4,
 *   0x1000 superscript 1, 0x2000 subscript 2.
 * - ISetParaAttributeMask, in points: mask 8 line spacing (unit 0 points, 1 percent, and value),
 *   16 space before, 32 first line, 64 left, 128 right, 4096 space after.
 * - IParagraphAlign 0 left, 1 centre, 2 right; IIndentation 0 decrease, 1 increase, by one step
 *   of INDENT_STEP points.
 * - IBulletNumbering(kind 0 bullet or 1 numbering, type from 1, 0 removes, restart): a paragraph
 *   has a bullet or a numbering, not both.
 * - ISetTableStyleInfo(mask 1 style, 2 options; style; option bits 1 header row, 2 banded rows,
 *   4 first column); ICreateTable(rows, columns, colour, style) inserts a table of that style
 *   with header row and banded rows (its empty rows go into a word document's body at the caret:
 *   EditModel.insertTable); ICellMergeSeparate(1 split, rows, columns) splits the cell
 *   at the caret into that many (0 merges the marked cells back into one).
 * - ISetShapeProperty: each part given is kept as set and the matching IGetShape*Info gives it
 *   back (SHAPE_FILL.nFillSelector 0 auto, 1 solid, 2 gradient, 3 picture).
 * - Inserting selects the new object, which the engine reports with OnObjectPoints: a shape
 *   (IInsertShapeStyle) or a text box (IInsertTextBox) is object type 6, an image (IImageInsert,
 *   its size in pixels) 5, a chart (ISetBwpChart mask 0) 8. It is placed in the middle of the
 *   screen, on the page on show, and painted there as an outlined box. IRotateFrame(angle) turns
 *   the selected object to that angle.
 * - Arrange: ISetTextWrapType, ISetObjPos (order) and ISetMultiObjectAlign are kept for the
 *   selected object as given; IGetTextWrapType gives the wrap back (0 for a new object).
 * - ISetBwpChart(mask, type, data, series names, item names, items, series, ..., title, X axis
 *   title, Y axis title, legend, dimension, bar type, style): mask 0 is a new chart of the type,
 *   dimension, bar type and style given, two series of three items; 1 type, dimension and bar
 *   type; 2 data with its names (data series by series); 4 title; 8 X axis title; 0x10 Y axis
 *   title; 0x20 legend. IChartFontInfo(face, ratio) sets the font of all its text.
 */
public class FormatModel
{
	public static final int OBJECT_IMAGE = 5;
	public static final int OBJECT_SHAPE = 6;
	public static final int OBJECT_CHART = 8;
	public static final int INDENT_STEP = 36;

	private static final String[] FONTS = { "Arial", "Times New Roman", "Courier New" };

	/** mask bit of an effect, attribute bit it sets */
	private static final int[][] EFFECTS = {
		{ 32, 0x400 }, { 64, 0x200 }, { 128, 0x100 }, { 0x100, 0x80 }, { 0x200000, 0x4000 },
		{ 0x200, 0x20 }, { 0x10000, 8 }, { 0x20000, 4 }, { 0x1000, 1 }, { 0x2000, 2 },
	};

	final EV.FONT_INFO font = new EV.FONT_INFO();
	final EV.SET_PARAATT_INFO para = new EV.SET_PARAATT_INFO();
	final EV.BULLET_TYPE bullet = new EV.BULLET_TYPE();
	final EV.TABLE_STYLE_INFO tableStyle = new EV.TABLE_STYLE_INFO();
	final EV.BWP_CHART chart = new EV.BWP_CHART();
	final EV.CHART_FONTDATA chartFont = new EV.CHART_FONTDATA();
	int fontStyle = 1;
	int chartStyle;
	int tableRows;
	int tableCols;
	/** the selected object (0 none) and its parts as set, by struct class */
	int object;
	final Map<Class<?>, Object> shape = new HashMap<Class<?>, Object>();
	/** the selected object's text wrap, order and alignment as set */
	int wrap;
	int order;
	int align;
	/** the inserted objects: type, page, left, top, right, bottom (page coordinates) */
	private final List<int[]> objects = new ArrayList<int[]>();
	private int[] placed;

	FormatModel()
	{
		font.szFontName = FONTS[0];
		font.nFSize = 10;
		font.nFColor = 0xFF000000;
		para.nLineSpace = 1;
		para.nLineSpaceValue = 100;
		chart.szTitle = chart.szXAxis = chart.szYAxis = "";
		setChartFont(FONTS[0], 1);
	}

	public String[] fontNames()				{ return FONTS.clone(); }

	/** Rows and columns of the table, counting the cells a split added to the caret's row. */
	public int tableRows()					{ return tableRows; }
	public int tableCols()					{ return tableCols; }

	void setFont(String face, int size, int uNum, int mask, int att, int color, int highlight, int uColor)
	{
		if ((mask & 3) != 0 && face != null)	font.szFontName = face;
		if ((mask & 4) != 0 && size > 0)		font.nFSize = size;
		if ((mask & 0x4000) != 0)				font.nFColor = color;
		if ((mask & 0x8000) != 0)				font.nBColor = highlight;
		if ((mask & 0x400000) != 0)				font.nUColor = uColor;
		for (int[] e : EFFECTS) {
			if ((mask & e[0]) != 0)
				font.nFontAtt = (font.nFontAtt & ~e[1]) | (att & e[1]);
		}
		if ((mask & 128) != 0 && uNum != 0)
			font.nUNum = uNum;
	}

	void setPara(int mask, int left, int right, int firstLine, int lineUnit, int lineValue, int before, int after)
	{
		if ((mask & 8) != 0) {
			para.nLineSpace = lineUnit;
			para.nLineSpaceValue = lineValue;
		}
		if ((mask & 16) != 0)		para.ParaTopValue = before;
		if ((mask & 32) != 0)		para.FirstLineValue = firstLine;
		if ((mask & 64) != 0)		para.nLeftMarginValue = left;
		if ((mask & 128) != 0)		para.nRightMarginValue = right;
		if ((mask & 4096) != 0)		para.ParaBottomValue = after;
	}

	void indent(int type)
	{
		para.nLeftMarginValue = Math.max(0, para.nLeftMarginValue + (type == 1 ? INDENT_STEP : -INDENT_STEP));
	}

	void setBullet(int kind, int type)
	{
		bullet.nBulletType = kind == 0 ? type : 0;
		bullet.nNumberingType = kind == 1 ? type : 0;
	}

	void setTableStyle(int mask, int style, int option)
	{
		if ((mask & 1) != 0)	tableStyle.nStyleID = style;
		if ((mask & 2) != 0)	tableStyle.nStyleOption = option;
	}

	void createTable(int rows, int cols, int style)
	{
		tableRows = rows;
		tableCols = cols;
		tableStyle.nStyleID = style;
		tableStyle.nStyleOption = 1 | 2;
	}

	void splitCell(int type, int rows, int cols)
	{
		if (type == 1 && rows > 0 && cols > 0) {
			tableRows += rows - 1;
			tableCols += cols - 1;
		}
	}

	/** A new object is selected, with nothing set on it yet. */
	void insert(int type)
	{
		object = type;
		shape.clear();
		wrap = order = align = 0;
		placed = null;
	}

	/** The selected object's place (as in objects); a new one is placed at the place given. */
	int[] place(int page, int left, int top, int width, int height)
	{
		if (placed == null) {
			placed = new int[] { object, page, left, top, left + width, top + height };
			objects.add(placed);
		}
		return placed;
	}

	/** Each inserted object as a plain outlined box at its place. */
	void paint(Canvas canvas, ShadowEvNative engine, ShadowEvNative.Doc d)
	{
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.DKGRAY);
		for (int[] o : objects) {
			int left = engine.pageLeft(d) - d.scrollX, top = engine.pageTop(d, o[1]) - d.scrollY;
			canvas.drawRect(left + o[2], top + o[3], left + o[4], top + o[5], paint);
		}
	}

	void setSize(int width, int height)
	{
		EV.SHAPE_SIZE size = new EV.SHAPE_SIZE();
		get(size);
		size.nWidth = width;
		size.nHeight = height;
		set(size);
	}

	void rotate(int angle)
	{
		EV.SHAPE_SIZE size = new EV.SHAPE_SIZE();
		get(size);
		size.nRotation = ((angle % 360) + 360) % 360;
		set(size);
	}

	/** Keeps a part of the selected object as given (a copy: the program reuses its structs). */
	void set(Object part)
	{
		if (part == null)
			return;
		Object copy = newInstance(part.getClass());
		copy(part, copy);
		shape.put(part.getClass(), copy);
	}

	/** Fills the struct with the part as set; one never set stays as the program gave it. */
	void get(Object part)
	{
		Object kept = shape.get(part.getClass());
		if (kept != null)
			copy(kept, part);
	}

	void setChart(int mask, int type, String[] data, String[] series, String[] items, int nItems, int nSeries,
			String title, String xAxis, String yAxis, int legend, int dimension, int barType, int style)
	{
		if (mask == 0) {
			insert(OBJECT_CHART);
			chart.strSerialName = new String[] { "Series 1", "Series 2" };
			chart.strItemName = new String[] { "Item 1", "Item 2", "Item 3" };
			chart.serialData = new String[] { "1", "2", "3", "4", "5", "6" };
			chart.nSerialCnt = 2;
			chart.nItemCnt = 3;
			chart.szTitle = chart.szXAxis = chart.szYAxis = "";
			chartStyle = style;
		}
		if (mask == 0 || (mask & 1) != 0) {
			chart.nChartType = type;
			chart.nDimension = dimension;
			chart.nBarType = barType;
		}
		if ((mask & 2) != 0 && data != null && series != null && items != null) {
			chart.serialData = data.clone();
			chart.strSerialName = series.clone();
			chart.strItemName = items.clone();
			chart.nItemCnt = nItems;
			chart.nSerialCnt = nSeries;
		}
		if ((mask & 4) != 0)		chart.szTitle = title;
		if ((mask & 8) != 0)		chart.szXAxis = xAxis;
		if ((mask & 0x10) != 0)		chart.szYAxis = yAxis;
		if ((mask & 0x20) != 0)		chart.nLegend = legend;
	}

	/** The font of the chart's six text elements (title, axes, legend, labels). */
	void setChartFont(String face, float ratio)
	{
		chartFont.fNames = new String[] { face, face, face, face, face, face };
		chartFont.fRatio = ratio;
	}

	/* ------------------------------------------------------------------ struct copies */

	private static Object newInstance(Class<?> type)
	{
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Copies every field, nested structs field by field into the target's own. */
	static void copy(Object from, Object to)
	{
		try {
			for (Field f : from.getClass().getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()))
					continue;
				f.setAccessible(true);
				Object value = f.get(from);
				Class<?> type = f.getType();
				if (value == null || type.isPrimitive() || type == String.class) {
					f.set(to, value);
				} else if (type.isArray()) {
					f.set(to, value instanceof Object[] ? ((Object[]) value).clone() : value);
				} else {
					Object target = f.get(to);
					if (target == null) {
						target = newInstance(type);
						f.set(to, target);
					}
					copy(value, target);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
