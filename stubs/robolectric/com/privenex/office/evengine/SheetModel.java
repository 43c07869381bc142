package com.privenex.office.evengine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stand-in for the spreadsheet part of the native document engine (see ShadowEvNative, which
 * hands the sheet natives of a .xls/.xlsx/.xlt/.xltx/.csv document to one of these).
 *
 * One workbook: sheets of cells holding what was typed (a value, or a formula with a leading
 * '='), each with a number format and a memo. Saving writes every sheet as CSV of what was typed
 * (formulas stay formulas); when there is more than one, each sheet follows a line of a form feed
 * and its name. A file so written opens again whatever its extension, a plain CSV as one sheet
 * named after the file; a zip or OLE file (a real workbook), or none, opens as an empty workbook of
 * three sheets.
 *
 * The grid is painted with fixed cell sizes under a header row (column letters) and beside a
 * header column (row numbers); filtered-out rows are left out. A tap selects a cell, a drag a
 * range, a tap on a header a whole row (object type 11) or column (12); each selection is
 * reported the way the engine reports it: OnSetNameBoxText (the cell, "A1:B2" for a range),
 * OnSetFormulaFieldText (what the active cell holds), OnObjectPoints([type,0,0,0,1,l,t,r,b] in
 * view coordinates) and a redraw. While a formula is typed (ISheetDrawFormulaRange on) a tap or
 * drag puts the reference into the formula at its selection instead.
 *
 * A formula is accepted when it parses: balanced brackets, cell references, numbers, strings,
 * + - * / &amp; and known function names. Arithmetic and SUM, AVERAGE, COUNT, MAX, MIN are
 * worked out; other known functions show #N/A.
 *
 * Codes this stand-in uses: ISheetInputField 0 commits (answers OnSheetInputField(0,0), or (1,0)
 * for a wrong formula, the cell then unchanged), 1 cancels; ISheetEdit 0 insert, 1 delete,
 * 2 rename, 3 move, 4 copy, 5 select, answered OnSheetEdit(command, 0 done / 1 refused);
 * ICaretMove 0 up, 1 down, 2 left, 3 right; a protected sheet refuses changes with
 * OnSheetEditBlock.
 */
@DoNotInstrument
public class SheetModel
{
	/** What the model needs of the engine stand-in. */
	interface Host
	{
		/** Runs the job on a later tick of the engine clock. */
		void queue(Runnable job);
		/** Paints the document again (GetBitmap, OnDrawBitmap) on the engine clock. */
		void redraw();
		void modified();
		int width();
		int height();
	}

	static final int HEADER_W = 40;
	static final int HEADER_H = 24;
	static final int CELL_W = 72;
	static final int CELL_H = 28;
	static final int MAX_ROWS = 65536;
	static final int MAX_COLS = 256;
	static final int OBJ_CELLS = 1;
	static final int OBJ_ROWS = 11;
	static final int OBJ_COLS = 12;
	static final int EDIT_INSERT = 0;
	static final int EDIT_DELETE = 1;
	static final int EDIT_RENAME = 2;
	static final int EDIT_MOVE = 3;
	static final int EDIT_COPY = 4;
	static final int EDIT_SELECT = 5;
	static final int FILTER_BUTTON = 16;

	// number formats (SHEET_FORMAT_INFO.wFormat) and the currency symbols of their index
	static final int F_NUMBER = 1, F_CURRENCY = 2, F_ACCOUNTING = 3, F_DATE = 4, F_TIME = 5, F_PERCENT = 6,
			F_SCIENTIFIC = 8, F_TEXT = 9;
	static final String[] SYMBOLS = { "", "$", "\u20ac", "\u00a3", "\u00a5", "\u20a9", "\u00a2" };
	static final String[] DATES = { "M/d/yyyy", "EEEE, MMMM d, yyyy", "M/d", "M/d/yy", "MM/dd/yy", "d-MMM",
			"d-MMM-yy", "MMM-yy", "MMMM d, yyyy" };
	static final String[] TIMES = { "h:mm a", "h:mm:ss a", "H:mm", "H:mm:ss" };

	static final String BLANKS = "(Blanks)";
	static final Set<String> FUNCTIONS = new HashSet<String>(Arrays.asList((
			"ABS ADDRESS AND AVERAGE AVERAGEA CEILING CHAR CHOOSE CLEAN CODE COLUMN COLUMNS CONCATENATE COS COUNT "
			+ "COUNTA COUNTBLANK COUNTIF DATE DATEVALUE DAVERAGE DAY DAYS360 DCOUNT DCOUNTA DGET DMAX DMIN DOLLAR "
			+ "DPRODUCT DSTDEV DSUM DVAR ERROR.TYPE EXACT EXP FACT FALSE FIND FIXED FLOOR FV HLOOKUP HOUR IF INDEX "
			+ "INDIRECT INT IPMT IRR ISBLANK ISERR ISERROR ISLOGICAL ISNA ISNONTEXT ISNUMBER ISTEXT LARGE LEFT LEN "
			+ "LN LOG LOG10 LOOKUP LOWER MATCH MAX MEDIAN MID MIN MINUTE MOD MODE MONTH N NA NOT NOW NPER NPV "
			+ "OFFSET OR PI PMT POWER PPMT PRODUCT PROPER PV RAND RANK RATE REPLACE REPT RIGHT ROUND ROUNDDOWN "
			+ "ROUNDUP ROW ROWS SEARCH SECOND SIN SLN SMALL SQRT STDEV SUBSTITUTE SUM SUMIF SUMPRODUCT T TAN TEXT "
			+ "TIME TIMEVALUE TODAY TRIM TRUE TRUNC TYPE UPPER VALUE VAR VLOOKUP WEEKDAY YEAR").split(" ")));
	static final String[] AUTO_FORMULAS = { null, "SUM", "AVERAGE", "COUNT", "MAX", "MIN" };

	/**
	 * A cell: what was typed, its number format (the SHEET_FORMAT_INFO fields in ISheetFormat's
	 * order), its memo, its alignment as ISheetSetAlignment takes it (265..267 left, centre, right,
	 * 268 general; 269..271 top, middle, bottom) and whether its text wraps.
	 */
	static class Cell
	{
		String input = "";
		int[] format = new int[9];
		String memo;
		int hAlign = 268;
		int vAlign = 271;
		boolean wrap;

		Cell copy()
		{
			Cell c = new Cell();
			c.input = input;
			c.format = format.clone();
			c.memo = memo;
			c.hAlign = hAlign;
			c.vAlign = vAlign;
			c.wrap = wrap;
			return c;
		}
	}

	/** A conditional format of a range: the rule group and the rule of SheetCFActivity, and its value. */
	static class Rule
	{
		int row1, col1, row2, col2, type, index;
		double value;
	}

	/** An error a formula gives. */
	static final class Err
	{
		final String code;
		Err(String code)		{ this.code = code; }
		public String toString()	{ return code; }
	}

	static class Sheet
	{
		String name;
		final TreeMap<Long, Cell> cells = new TreeMap<Long, Cell>();
		int activeRow, activeCol, row1, col1, row2, col2;
		int type = OBJ_CELLS;
		boolean protect;
		// the auto filter: its range (header row first), the value kept in each column, the rows left out
		int[] filter;
		final Map<Integer, String> criteria = new HashMap<Integer, String>();
		final Set<Integer> hidden = new HashSet<Integer>();
		int sortedColumn = -1;
		boolean sortedDescending;
		final List<Rule> rules = new ArrayList<Rule>();

		Sheet(String name)		{ this.name = name; }

		Sheet copy(String name)
		{
			Sheet s = new Sheet(name);
			for (Map.Entry<Long, Cell> e : cells.entrySet())
				s.cells.put(e.getKey(), e.getValue().copy());
			return s;
		}
	}

	private final EvNative mNative;
	private final Host mHost;
	private final List<Sheet> mSheets = new ArrayList<Sheet>();
	private int mCurrent;
	private final int[] mSortRange = new int[4];

	// the touch going on: what it started on (a cell, a header, a filter button) and where
	private int mDownKind;
	private int mDownRow;
	private int mDownCol;
	private boolean mFormulaSelect;
	private boolean mReportQueued;
	private boolean mLoaded;

	SheetModel(EvNative engine, Host host, String path)
	{
		mNative = engine;
		mHost = host;
		File file = path != null ? new File(path) : null;
		byte[] bytes = null;
		try {
			if (file != null && file.isFile())
				bytes = Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			// an unreadable file opens empty
		}
		// a real workbook, a zip (.xlsx) or an OLE file (.xls), is not read
		boolean workbook = bytes != null && bytes.length >= 2
				&& (bytes[0] == 'P' && bytes[1] == 'K' || bytes[0] == (byte) 0xD0 && bytes[1] == (byte) 0xCF);
		String text = bytes != null && !workbook ? new String(bytes, StandardCharsets.UTF_8) : null;
		if (text != null && text.startsWith("\f")) {
			for (String part : text.substring(1).split("\f", -1)) {
				int end = part.indexOf('\n') < 0 ? part.length() : part.indexOf('\n');
				Sheet s = new Sheet(part.substring(0, end).replace("\r", ""));
				mSheets.add(s);
				read(s, part.substring(Math.min(end + 1, part.length())));
			}
		} else if (text != null) {
			String name = file.getName();
			Sheet s = new Sheet(name.substring(0, name.lastIndexOf('.')));
			mSheets.add(s);
			read(s, text);
		} else {
			for (int i = 1; i <= 3; i++)
				mSheets.add(new Sheet("Sheet" + i));
		}
	}

	private Sheet sheet()							{ return mSheets.get(mCurrent); }

	/* ------------------------------------------------------------------ callbacks */

	private void call(String name, Object... args)
	{
		ClassParameter<?>[] params = new ClassParameter<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			Object a = args[i];
			Class<?> type = a instanceof Integer ? int.class : a instanceof Boolean ? boolean.class : a.getClass();
			params[i] = ClassParameter.from(type, a);
		}
		ReflectionHelpers.callInstanceMethod(mNative, name, params);
	}

	private String formulaFieldText()
	{
		String text = ReflectionHelpers.callInstanceMethod(mNative, "OnGetFormulaFieldText");
		return text != null ? text : "";
	}

	/** The document is loaded: the active cell is reported once. */
	void loaded()
	{
		if (!mLoaded) {
			mLoaded = true;
			report();
		}
	}

	/**
	 * Tells the program where the selection is and what the active cell holds (on the engine
	 * clock, after the call that changed them), and paints it.
	 */
	void report()
	{
		if (!mReportQueued) {
			mReportQueued = true;
			mHost.queue(new Runnable() {
				public void run() {
					mReportQueued = false;
					sendReport();
				}
			});
		}
		mHost.redraw();
	}

	private void sendReport()
	{
		Sheet s = sheet();
		String label = cellName(s.activeRow, s.activeCol);
		if (s.type == OBJ_ROWS)
			label = (s.row1 + 1) + ":" + (s.row2 + 1);
		else if (s.type == OBJ_COLS)
			label = colName(s.col1) + ":" + colName(s.col2);
		else if (s.row1 != s.row2 || s.col1 != s.col2)
			label = cellName(s.row1, s.col1) + ":" + cellName(s.row2, s.col2);
		call("OnSetNameBoxText", label);
		call("OnSetFormulaFieldText", input(s, s.activeRow, s.activeCol));
		// a whole row or column takes in its header
		int left = s.type == OBJ_ROWS ? 0 : colLeft(s.col1);
		int right = s.type == OBJ_ROWS ? mHost.width() : colLeft(s.col2) + CELL_W;
		int top = s.type == OBJ_COLS ? 0 : rowTop(s, s.row1);
		int bottom = s.type == OBJ_COLS ? mHost.height() : rowTop(s, s.row2) + CELL_H;
		call("OnObjectPoints", new int[] { s.type, 0, 0, 0, 1, left, top, right, bottom });
	}

	private boolean editable()
	{
		if (!sheet().protect)
			return true;
		call("OnSheetEditBlock");
		return false;
	}

	private void changed()
	{
		mHost.modified();
		if (sheet().filter != null)
			applyFilter(sheet());
		report();
	}

	/* ------------------------------------------------------------------ cells */

	static long key(int row, int col)				{ return ((long) row << 16) | col; }
	static int rowOf(long key)						{ return (int) (key >> 16); }
	static int colOf(long key)						{ return (int) (key & 0xFFFF); }

	static String colName(int col)
	{
		String name = "";
		for (int c = col + 1; c > 0; c = (c - 1) / 26)
			name = (char) ('A' + (c - 1) % 26) + name;
		return name;
	}

	static String cellName(int row, int col)		{ return colName(col) + (row + 1); }

	/** Row and column of a reference like "B3", or null. */
	static int[] parseRef(String ref)
	{
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\$?([A-Za-z]{1,3})\\$?([0-9]{1,6})").matcher(ref);
		if (!m.matches())
			return null;
		int col = 0;
		for (char ch : m.group(1).toUpperCase(Locale.US).toCharArray())
			col = col * 26 + (ch - 'A' + 1);
		int row = Integer.parseInt(m.group(2));
		if (row < 1 || row > MAX_ROWS || col > MAX_COLS)
			return null;
		return new int[] { row - 1, col - 1 };
	}

	private static Cell cell(Sheet s, int row, int col)	{ return s.cells.get(key(row, col)); }

	private static Cell cellFor(Sheet s, int row, int col)
	{
		Cell c = s.cells.get(key(row, col));
		if (c == null) {
			c = new Cell();
			s.cells.put(key(row, col), c);
		}
		return c;
	}

	private static String input(Sheet s, int row, int col)
	{
		Cell c = cell(s, row, col);
		return c != null ? c.input : "";
	}

	private static void put(Sheet s, int row, int col, String text)
	{
		Cell c = cellFor(s, row, col);
		c.input = text;
		if (text.length() == 0 && c.memo == null && Arrays.equals(c.format, new int[9]))
			s.cells.remove(key(row, col));
	}

	/** A number for what was typed, or null for text. */
	private static Double number(String text)
	{
		try {
			return text.trim().length() > 0 ? Double.valueOf(text.trim()) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** What the cell holds: null (blank), a Double, a String or an Err. */
	Object value(Sheet s, int row, int col, int depth)
	{
		String text = input(s, row, col);
		if (text.length() == 0)
			return null;
		if (text.startsWith("=") && text.length() > 1) {
			if (depth > 64)
				return new Err("#REF!");
			try {
				return new Formula(s, text, depth + 1).parse();
			} catch (IllegalArgumentException e) {
				return new Err("#NAME?");
			}
		}
		Double n = number(text);
		return n != null ? (Object) n : text;
	}

	/** The text the cell shows, in its number format. */
	String shown(Sheet s, int row, int col)
	{
		Object v = value(s, row, col, 0);
		Cell c = cell(s, row, col);
		if (v instanceof Double && c != null && c.format[0] != F_TEXT)
			return format((Double) v, c.format);
		if (v instanceof Double)
			return general((Double) v);
		return v != null ? v.toString() : "";
	}

	static String general(double d)
	{
		if (d == Math.rint(d) && Math.abs(d) < 1e15)
			return Long.toString((long) d);
		return new BigDecimal(d).round(new MathContext(10)).stripTrailingZeros().toPlainString();
	}

	static String format(double d, int[] f)
	{
		int decimals = f[1];
		String zeros = decimals > 0 ? "." + new String(new char[decimals]).replace('\0', '0') : "";
		DecimalFormatSymbols us = DecimalFormatSymbols.getInstance(Locale.US);
		switch (f[0]) {
			case F_NUMBER:
			case F_CURRENCY:
			case F_ACCOUNTING: {
				boolean grouped = f[0] != F_NUMBER || f[2] != 0;
				String symbol = f[0] == F_CURRENCY ? SYMBOLS[Math.min(f[3], SYMBOLS.length - 1)]
						: f[0] == F_ACCOUNTING ? SYMBOLS[Math.min(f[5], SYMBOLS.length - 1)] : "";
				String text = symbol + new DecimalFormat((grouped ? "#,##0" : "0") + zeros, us).format(Math.abs(d));
				if (d >= 0)
					return text;
				// negative styles 2 and 3 are shown in brackets
				return f[0] != F_ACCOUNTING && (f[4] == 2 || f[4] == 3) ? "(" + text + ")" : "-" + text;
			}
			case F_DATE:
				return LocalDate.of(1899, 12, 30).plusDays((long) Math.floor(d))
						.format(DateTimeFormatter.ofPattern(DATES[Math.min(f[6], DATES.length - 1)], Locale.US));
			case F_TIME: {
				double day = d - Math.floor(d);
				return LocalTime.ofSecondOfDay(Math.min(86399, Math.round(day * 86400)))
						.format(DateTimeFormatter.ofPattern(TIMES[Math.min(f[7], TIMES.length - 1)], Locale.US));
			}
			case F_PERCENT:
				return new DecimalFormat("0" + zeros, us).format(d * 100) + "%";
			case F_SCIENTIFIC:
				return String.format(Locale.US, "%." + decimals + "E", d);
			default:
				return general(d);
		}
	}

	/* ------------------------------------------------------------------ formulas */

	/** Reads a formula and works out its value; a formula that can't be read throws. */
	private class Formula
	{
		private final Sheet mSheet;
		private final String mText;
		private final int mDepth;
		private int mPos = 1;

		Formula(Sheet sheet, String text, int depth)
		{
			mSheet = sheet;
			mText = text;
			mDepth = depth;
		}

		Object parse()
		{
			Object v = concat();
			skip();
			if (mPos < mText.length())
				throw new IllegalArgumentException("unexpected " + mText.charAt(mPos));
			return v instanceof List ? new Err("#VALUE!") : v;
		}

		private void skip()
		{
			while (mPos < mText.length() && mText.charAt(mPos) == ' ')
				mPos++;
		}

		private char peek()
		{
			skip();
			return mPos < mText.length() ? mText.charAt(mPos) : '\0';
		}

		private Object concat()
		{
			Object v = sum();
			while (peek() == '&') {
				mPos++;
				Object r = sum();
				v = v instanceof Err ? v : r instanceof Err ? r : text(v) + text(r);
			}
			return v;
		}

		private Object sum()
		{
			Object v = product();
			for (char op = peek(); op == '+' || op == '-'; op = peek()) {
				mPos++;
				v = arith(v, product(), op);
			}
			return v;
		}

		private Object product()
		{
			Object v = unary();
			for (char op = peek(); op == '*' || op == '/'; op = peek()) {
				mPos++;
				v = arith(v, unary(), op);
			}
			return v;
		}

		private Object unary()
		{
			char c = peek();
			if (c == '-' || c == '+') {
				mPos++;
				Object v = unary();
				return c == '-' ? arith(0d, v, '-') : arith(0d, v, '+');
			}
			return primary();
		}

		private Object primary()
		{
			char c = peek();
			if (c == '(') {
				mPos++;
				Object v = concat();
				expect(')');
				return v;
			}
			if (c == '"') {
				int end = mText.indexOf('"', mPos + 1);
				if (end < 0)
					throw new IllegalArgumentException("open string");
				String s = mText.substring(mPos + 1, end);
				mPos = end + 1;
				return s;
			}
			if (Character.isDigit(c) || c == '.') {
				int start = mPos;
				while (mPos < mText.length() && (Character.isDigit(mText.charAt(mPos)) || mText.charAt(mPos) == '.'))
					mPos++;
				Double n = number(mText.substring(start, mPos));
				if (n == null)
					throw new IllegalArgumentException("bad number");
				return n;
			}
			if (Character.isLetter(c) || c == '$') {
				int start = mPos;
				while (mPos < mText.length() && (Character.isLetterOrDigit(mText.charAt(mPos))
						|| mText.charAt(mPos) == '.' || mText.charAt(mPos) == '$'))
					mPos++;
				String name = mText.substring(start, mPos);
				if (peek() == '(') {
					mPos++;
					return function(name.toUpperCase(Locale.US));
				}
				int[] ref = parseRef(name);
				if (ref == null) {
					if (name.equalsIgnoreCase("TRUE") || name.equalsIgnoreCase("FALSE"))
						return name.equalsIgnoreCase("TRUE") ? 1d : 0d;
					throw new IllegalArgumentException("unknown name " + name);
				}
				if (peek() != ':')
					return value(mSheet, ref[0], ref[1], mDepth);
				mPos++;
				skip();
				int start2 = mPos;
				while (mPos < mText.length() && (Character.isLetterOrDigit(mText.charAt(mPos)) || mText.charAt(mPos) == '$'))
					mPos++;
				int[] ref2 = parseRef(mText.substring(start2, mPos));
				if (ref2 == null)
					throw new IllegalArgumentException("bad range");
				List<Object> values = new ArrayList<Object>();
				for (int r = Math.min(ref[0], ref2[0]); r <= Math.max(ref[0], ref2[0]); r++)
					for (int col = Math.min(ref[1], ref2[1]); col <= Math.max(ref[1], ref2[1]); col++)
						values.add(value(mSheet, r, col, mDepth));
				return values;
			}
			throw new IllegalArgumentException(c == '\0' ? "missing value" : "unexpected " + c);
		}

		private void expect(char c)
		{
			if (peek() != c)
				throw new IllegalArgumentException("missing " + c);
			mPos++;
		}

		private Object function(String name)
		{
			if (!FUNCTIONS.contains(name))
				throw new IllegalArgumentException("unknown function " + name);
			List<Object> args = new ArrayList<Object>();
			if (peek() != ')') {
				args.add(concat());
				while (peek() == ',') {
					mPos++;
					args.add(concat());
				}
			}
			expect(')');

			// the numbers of the arguments: those of a range, and any direct one
			List<Double> numbers = new ArrayList<Double>();
			for (Object a : args) {
				if (a instanceof Err)
					return a;
				for (Object v : a instanceof List ? (List<?>) a : Collections.singletonList(a)) {
					if (v instanceof Err)
						return v;
					if (v instanceof Double)
						numbers.add((Double) v);
					else if (!(a instanceof List) && v instanceof String && number((String) v) != null)
						numbers.add(number((String) v));
				}
			}
			double total = 0;
			for (double n : numbers)
				total += n;
			if (name.equals("SUM"))
				return total;
			if (name.equals("COUNT"))
				return (double) numbers.size();
			if (name.equals("AVERAGE"))
				return numbers.isEmpty() ? new Err("#DIV/0!") : (Object) (total / numbers.size());
			if (name.equals("MAX"))
				return numbers.isEmpty() ? 0d : Collections.max(numbers);
			if (name.equals("MIN"))
				return numbers.isEmpty() ? 0d : Collections.min(numbers);
			return new Err("#N/A");
		}

		private Object arith(Object a, Object b, char op)
		{
			if (a instanceof Err)
				return a;
			if (b instanceof Err)
				return b;
			Double x = toNumber(a);
			Double y = toNumber(b);
			if (x == null || y == null)
				return new Err("#VALUE!");
			switch (op) {
				case '+':	return x + y;
				case '-':	return x - y;
				case '*':	return x * y;
				default:	return y == 0 ? new Err("#DIV/0!") : (Object) (x / y);
			}
		}

		private Double toNumber(Object v)
		{
			if (v == null)
				return 0d;
			if (v instanceof Double)
				return (Double) v;
			return v instanceof String ? number((String) v) : null;
		}

		private String text(Object v)
		{
			return v == null ? "" : v instanceof Double ? general((Double) v) : v.toString();
		}
	}

	/** Whether the typed text can go into a cell: anything but a formula that can't be read. */
	boolean valid(String text)
	{
		if (!text.startsWith("=") || text.length() == 1)
			return true;
		try {
			new Formula(sheet(), text, 1).parse();
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/* ------------------------------------------------------------------ grid geometry */

	private static int colLeft(int col)				{ return HEADER_W + col * CELL_W; }

	/** Top of a row on the view; rows the filter leaves out take no room. */
	private static int rowTop(Sheet s, int row)
	{
		int hidden = 0;
		for (int r : s.hidden)
			if (r < row)
				hidden++;
		return HEADER_H + (row - hidden) * CELL_H;
	}

	private int colAt(int x)
	{
		return x < HEADER_W ? -1 : Math.min(MAX_COLS - 1, (x - HEADER_W) / CELL_W);
	}

	private int rowAt(Sheet s, int y)
	{
		if (y < HEADER_H)
			return -1;
		int row = 0;
		for (int top = HEADER_H; ; row++) {
			if (s.hidden.contains(row))
				continue;
			if (y < top + CELL_H || row >= MAX_ROWS - 1)
				return row;
			top += CELL_H;
		}
	}

	/** The filter buttons of the header cells: left, top, right, bottom of each. */
	private int[] filterButtons(Sheet s)
	{
		if (s.filter == null)
			return new int[0];
		int n = s.filter[3] - s.filter[1] + 1;
		int[] rects = new int[n * 4];
		int top = rowTop(s, s.filter[0]);
		for (int i = 0; i < n; i++) {
			int right = colLeft(s.filter[1] + i) + CELL_W - 2;
			rects[i * 4] = right - FILTER_BUTTON;
			rects[i * 4 + 1] = top + (CELL_H - FILTER_BUTTON) / 2;
			rects[i * 4 + 2] = right;
			rects[i * 4 + 3] = top + (CELL_H + FILTER_BUTTON) / 2;
		}
		return rects;
	}

	/* ------------------------------------------------------------------ touches, moves */

	/** Action 0 down, 1 move, 2 up (3 a double click, which selects like a tap). */
	void hid(int action, int x, int y)
	{
		Sheet s = sheet();
		int row = rowAt(s, y);
		int col = colAt(x);
		if (action == 0 || action == 3) {
			mDownRow = row;
			mDownCol = col;
			mDownKind = row < 0 && col < 0 ? 0 : row < 0 ? OBJ_COLS : col < 0 ? OBJ_ROWS : OBJ_CELLS;
			int[] buttons = filterButtons(s);
			for (int i = 0; i + 3 < buttons.length; i += 4) {
				if (x >= buttons[i] && x < buttons[i + 2] && y >= buttons[i + 1] && y < buttons[i + 3]) {
					mDownKind = 0;
					filterMenu(s, s.filter[1] + i / 4);
					return;
				}
			}
			if (action == 0)
				return;
		}
		if (mDownKind == 0)
			return;
		row = Math.max(0, row);
		col = Math.max(0, col);
		if (mFormulaSelect) {
			if (action != 1)
				putReference(Math.max(0, mDownRow), Math.max(0, mDownCol), row, col);
			return;
		}
		if (mDownKind == OBJ_ROWS)
			select(s, OBJ_ROWS, mDownRow, 0, row, MAX_COLS - 1, Math.min(mDownRow, row), 0);
		else if (mDownKind == OBJ_COLS)
			select(s, OBJ_COLS, 0, mDownCol, MAX_ROWS - 1, col, 0, Math.min(mDownCol, col));
		else
			select(s, OBJ_CELLS, mDownRow, mDownCol, row, col, mDownRow, mDownCol);
		if (action != 1)
			mDownKind = 0;
	}

	private void select(Sheet s, int type, int r1, int c1, int r2, int c2, int activeRow, int activeCol)
	{
		s.type = type;
		s.row1 = Math.min(r1, r2);
		s.row2 = Math.max(r1, r2);
		s.col1 = Math.min(c1, c2);
		s.col2 = Math.max(c1, c2);
		s.activeRow = activeRow;
		s.activeCol = activeCol;
		report();
	}

	/** Direction 0 up, 1 down, 2 left, 3 right; rows the filter leaves out are passed over. */
	void caretMove(int direction)
	{
		Sheet s = sheet();
		int row = s.activeRow, col = s.activeCol;
		if (direction == 0 || direction == 1) {
			int step = direction == 0 ? -1 : 1;
			do {
				row += step;
			} while (s.hidden.contains(row));
			if (row < 0 || row >= MAX_ROWS)
				row = s.activeRow;
		} else {
			col = Math.max(0, Math.min(MAX_COLS - 1, col + (direction == 2 ? -1 : 1)));
		}
		select(s, OBJ_CELLS, row, col, row, col, row, col);
	}

	void cellInfo(EV.SHEET_CELL_INFO info)
	{
		Sheet s = sheet();
		range(info.tActiveRange, s.activeRow, s.activeCol, s.activeRow, s.activeCol);
		range(info.tSelectedRange, s.row1, s.col1, s.row2, s.col2);
	}

	private static void range(EV.RANGE r, int row1, int col1, int row2, int col2)
	{
		r.nRow1 = row1;
		r.nCol1 = col1;
		r.nRow2 = row2;
		r.nCol2 = col2;
		r.nLeft = colLeft(col1);
	}

	/* ------------------------------------------------------------------ input field */

	/** 0 takes the text the program has typed into the active cell, 1 leaves the cell as it was. */
	void inputField(int cancel)
	{
		Sheet s = sheet();
		if (cancel != 0) {
			mHost.redraw();
			return;
		}
		if (!editable())
			return;
		String text = formulaFieldText();
		if (!valid(text)) {
			call("OnSheetInputField", 1, 0);
			return;
		}
		put(s, s.activeRow, s.activeCol, text);
		mHost.modified();
		if (s.filter != null)
			applyFilter(s);
		call("OnSheetInputField", 0, 0);
		report();
	}

	void drawFormulaRange(boolean draw)
	{
		mFormulaSelect = draw;
		mHost.redraw();
	}

	/** The reference of the cells touched goes into the formula at its selection. */
	private void putReference(int r1, int c1, int r2, int c2)
	{
		String ref = cellName(Math.min(r1, r2), Math.min(c1, c2));
		if (r1 != r2 || c1 != c2)
			ref += ":" + cellName(Math.max(r1, r2), Math.max(c1, c2));
		String text = formulaFieldText();
		int[] sel = ReflectionHelpers.callInstanceMethod(mNative, "OnGetFormulaFieldSelection");
		int start = sel != null ? Math.max(0, Math.min(sel[0], text.length())) : text.length();
		int end = sel != null ? Math.max(start, Math.min(sel[1], text.length())) : start;
		call("OnSetFormulaFieldText", text.substring(0, start) + ref + text.substring(end));
		call("OnSetFormulaFieldSelection", start + ref.length(), start + ref.length());
	}

	/** 1 SUM, 2 AVERAGE, 3 COUNT, 4 MAX, 5 MIN of the numbers above the active cell (or left of it), or of the selected range into the cell under it. */
	void autoFormula(int type)
	{
		Sheet s = sheet();
		if (type < 1 || type >= AUTO_FORMULAS.length || !editable())
			return;
		int row = s.activeRow, col = s.activeCol;
		String range;
		if (s.type == OBJ_CELLS && (s.row1 != s.row2 || s.col1 != s.col2)) {
			range = cellName(s.row1, s.col1) + ":" + cellName(s.row2, s.col2);
			row = Math.min(MAX_ROWS - 1, s.row2 + 1);
			col = s.col1;
		} else {
			int top = row;
			while (top > 0 && value(s, top - 1, col, 0) instanceof Double)
				top--;
			int left = col;
			while (top == row && left > 0 && value(s, row, left - 1, 0) instanceof Double)
				left--;
			range = top < row ? cellName(top, col) + ":" + cellName(row - 1, col)
					: left < col ? cellName(row, left) + ":" + cellName(row, col - 1) : "";
		}
		put(s, row, col, "=" + AUTO_FORMULAS[type] + "(" + range + ")");
		s.type = OBJ_CELLS;
		s.activeRow = s.row1 = s.row2 = row;
		s.activeCol = s.col1 = s.col2 = col;
		changed();
	}

	/* ------------------------------------------------------------------ sheets */

	String[] names()
	{
		String[] names = new String[mSheets.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = mSheets.get(i).name;
		return names;
	}

	int current()									{ return mCurrent; }

	/** Rename takes a name of 1 to 31 characters, none of \ / : * ? " &lt; &gt; | [ ], that no other sheet has. */
	void edit(int command, String name, int index, int moveIndex)
	{
		int n = mSheets.size();
		boolean done = index >= 0 && index < n;
		if (done && command == EDIT_INSERT) {
			int i = n + 1;
			while (find("Sheet" + i) >= 0)
				i++;
			mSheets.add(Math.min(index, n), new Sheet("Sheet" + i));
			mCurrent = Math.min(index, n);
		} else if (!done && command == EDIT_INSERT && index == n) {
			int i = n + 1;
			while (find("Sheet" + i) >= 0)
				i++;
			mSheets.add(new Sheet("Sheet" + i));
			mCurrent = n;
			done = true;
		} else if (done && command == EDIT_DELETE) {
			done = n > 1;
			if (done) {
				mSheets.remove(index);
				mCurrent = Math.min(index, mSheets.size() - 1);
			}
		} else if (done && command == EDIT_RENAME) {
			String trimmed = name != null ? name.trim() : "";
			int other = find(trimmed);
			done = trimmed.length() > 0 && trimmed.length() <= 31 && !trimmed.matches(".*[\\\\/:*?\"<>|\\[\\]].*")
					&& (other < 0 || other == index);
			if (done)
				mSheets.get(index).name = trimmed;
		} else if (done && command == EDIT_MOVE) {
			done = moveIndex >= 0 && moveIndex < n;
			if (done) {
				mSheets.add(moveIndex, mSheets.remove(index));
				mCurrent = moveIndex;
			}
		} else if (done && command == EDIT_COPY) {
			Sheet s = mSheets.get(index);
			int i = 2;
			while (find(s.name + " (" + i + ")") >= 0)
				i++;
			int at = Math.max(0, Math.min(moveIndex, n));
			mSheets.add(at, s.copy(s.name + " (" + i + ")"));
			mCurrent = at;
		} else if (done && command == EDIT_SELECT) {
			mCurrent = index;
		}
		if (done && command != EDIT_SELECT)
			mHost.modified();
		call("OnSheetEdit", command, done ? 0 : 1);
		report();
	}

	private int find(String name)
	{
		for (int i = 0; i < mSheets.size(); i++)
			if (mSheets.get(i).name.equalsIgnoreCase(name))
				return i;
		return -1;
	}

	/* ------------------------------------------------------------------ rows, columns, cells */

	/** Moves the cells of the rows from the first on by the count (a negative count deletes rows). */
	private static void shiftRows(Sheet s, int first, int count, int col1, int col2)
	{
		TreeMap<Long, Cell> moved = new TreeMap<Long, Cell>();
		for (Map.Entry<Long, Cell> e : s.cells.entrySet()) {
			int row = rowOf(e.getKey()), col = colOf(e.getKey());
			if (row < first || col < col1 || col > col2)
				moved.put(e.getKey(), e.getValue());
			else if (count > 0 || row >= first - count)
				moved.put(key(row + count, col), e.getValue());
		}
		s.cells.clear();
		s.cells.putAll(moved);
	}

	private static void shiftCols(Sheet s, int first, int count, int row1, int row2)
	{
		TreeMap<Long, Cell> moved = new TreeMap<Long, Cell>();
		for (Map.Entry<Long, Cell> e : s.cells.entrySet()) {
			int row = rowOf(e.getKey()), col = colOf(e.getKey());
			if (col < first || row < row1 || row > row2)
				moved.put(e.getKey(), e.getValue());
			else if (count > 0 || col >= first - count)
				moved.put(key(row, col + count), e.getValue());
		}
		s.cells.clear();
		s.cells.putAll(moved);
	}

	/** Insert (1) the count of rows above the selection, or delete (0) the selected rows. */
	void insertRows(int insert, int count)
	{
		Sheet s = sheet();
		if (!editable())
			return;
		shiftRows(s, s.row1, insert != 0 ? Math.max(1, count) : -(s.row2 - s.row1 + 1), 0, MAX_COLS - 1);
		changed();
	}

	void insertColumns(int insert, int count)
	{
		Sheet s = sheet();
		if (!editable())
			return;
		shiftCols(s, s.col1, insert != 0 ? Math.max(1, count) : -(s.col2 - s.col1 + 1), 0, MAX_ROWS - 1);
		changed();
	}

	/**
	 * Insert (1): 0 shifts the cells right, 1 down, 2 inserts entire rows, 3 entire columns;
	 * delete (0): 0 shifts the cells left, 1 up, 2 deletes the rows, 3 the columns.
	 */
	void insertCell(int insert, int type)
	{
		Sheet s = sheet();
		if (!editable())
			return;
		int rows = s.row2 - s.row1 + 1, cols = s.col2 - s.col1 + 1;
		int sign = insert != 0 ? 1 : -1;
		switch (type) {
			case 0:	shiftCols(s, s.col1, sign * cols, s.row1, s.row2);			break;
			case 1:	shiftRows(s, s.row1, sign * rows, s.col1, s.col2);			break;
			case 2:	shiftRows(s, s.row1, sign * rows, 0, MAX_COLS - 1);			break;
			case 3:	shiftCols(s, s.col1, sign * cols, 0, MAX_ROWS - 1);			break;
			default:	return;
		}
		changed();
	}

	/** 0 clears everything, 1 the contents, 2 the formats of the selected cells. */
	void clear(int type)
	{
		Sheet s = sheet();
		if (!editable())
			return;
		for (Long k : new ArrayList<Long>(s.cells.keySet())) {
			int row = rowOf(k), col = colOf(k);
			if (row < s.row1 || row > s.row2 || col < s.col1 || col > s.col2)
				continue;
			Cell c = s.cells.get(k);
			if (type == 0 || type == 2)
				c.format = new int[9];
			if (type == 0)
				c.memo = null;
			put(s, row, col, type == 2 ? c.input : "");
		}
		changed();
	}

	/* ------------------------------------------------------------------ sort, filter */

	/** The selected range, or for one cell the block of filled cells around it. */
	private int[] region(Sheet s)
	{
		if (s.type != OBJ_CELLS || s.row1 != s.row2 || s.col1 != s.col2)
			return new int[] { s.row1, s.col1, Math.min(s.row2, lastRow(s)), Math.min(s.col2, lastCol(s)) };
		int r1 = s.activeRow, c1 = s.activeCol, r2 = r1, c2 = c1;
		for (boolean grown = true; grown; ) {
			grown = false;
			if (r1 > 0 && filled(s, r1 - 1, c1, c2))						{ r1--; grown = true; }
			if (filled(s, r2 + 1, c1, c2))									{ r2++; grown = true; }
			if (c1 > 0 && filledCol(s, c1 - 1, r1, r2))						{ c1--; grown = true; }
			if (filledCol(s, c2 + 1, r1, r2))								{ c2++; grown = true; }
		}
		return new int[] { r1, c1, r2, c2 };
	}

	private static boolean filled(Sheet s, int row, int c1, int c2)
	{
		for (int c = c1; c <= c2; c++)
			if (input(s, row, c).length() > 0)
				return true;
		return false;
	}

	private static boolean filledCol(Sheet s, int col, int r1, int r2)
	{
		for (int r = r1; r <= r2; r++)
			if (input(s, r, col).length() > 0)
				return true;
		return false;
	}

	private static int lastRow(Sheet s)
	{
		int last = 0;
		for (long k : s.cells.keySet())
			last = Math.max(last, rowOf(k));
		return last;
	}

	private static int lastCol(Sheet s)
	{
		int last = 0;
		for (long k : s.cells.keySet())
			last = Math.max(last, colOf(k));
		return last;
	}

	int sortRange(EV.RANGE range)
	{
		int[] r = region(sheet());
		System.arraycopy(r, 0, mSortRange, 0, 4);
		range(range, r[0], r[1], r[2], r[3]);
		return 1;
	}

	/**
	 * Sorts the range ISheetSort got last: by row (1) reorders its rows by the columns the keys
	 * name (1 the first column of the range; negative descending; 0 none), otherwise its columns
	 * by rows. Numbers come before text, blanks last.
	 */
	void sort(int byRow, final int key1, final int key2, final int key3)
	{
		Sheet s = sheet();
		if (!editable())
			return;
		int[] r = mSortRange;
		final boolean rows = byRow != 0;
		int first = rows ? r[0] : r[1], last = rows ? r[2] : r[3];
		final int base = rows ? r[1] : r[0];
		List<Map<Integer, Cell>> lines = new ArrayList<Map<Integer, Cell>>();
		for (int i = first; i <= last; i++) {
			Map<Integer, Cell> line = new HashMap<Integer, Cell>();
			for (int j = rows ? r[1] : r[0]; j <= (rows ? r[3] : r[2]); j++) {
				Cell c = rows ? s.cells.remove(key(i, j)) : s.cells.remove(key(j, i));
				if (c != null)
					line.put(j, c);
			}
			lines.add(line);
		}
		final Sheet sheet = s;
		Collections.sort(lines, new Comparator<Map<Integer, Cell>>() {
			public int compare(Map<Integer, Cell> a, Map<Integer, Cell> b) {
				for (int k : new int[] { key1, key2, key3 }) {
					if (k == 0)
						continue;
					int c = compareCells(sheet, a.get(base + Math.abs(k) - 1), b.get(base + Math.abs(k) - 1));
					if (c != 0)
						return k < 0 ? -c : c;
				}
				return 0;
			}
		});
		for (int i = 0; i < lines.size(); i++)
			for (Map.Entry<Integer, Cell> e : lines.get(i).entrySet())
				s.cells.put(rows ? key(first + i, e.getKey()) : key(e.getKey(), first + i), e.getValue());
		call("OnSheetSort", 0);
		changed();
	}

	private int compareCells(Sheet s, Cell a, Cell b)
	{
		Object x = a != null ? valueOf(s, a) : null;
		Object y = b != null ? valueOf(s, b) : null;
		if (x == null || y == null)
			return x == null ? (y == null ? 0 : 1) : -1;
		if (x instanceof Double && y instanceof Double)
			return Double.compare((Double) x, (Double) y);
		if (x instanceof Double || y instanceof Double)
			return x instanceof Double ? -1 : 1;
		return x.toString().compareToIgnoreCase(y.toString());
	}

	/** The value of a cell taken out of the sheet (while sorting). */
	private Object valueOf(Sheet s, Cell c)
	{
		if (c.input.startsWith("=")) {
			try {
				return new Formula(s, c.input, 1).parse();
			} catch (IllegalArgumentException e) {
				return new Err("#NAME?");
			}
		}
		Double n = number(c.input);
		return n != null ? (Object) n : c.input.length() > 0 ? c.input : null;
	}

	/** Puts the auto filter on the selected range (or the block around the cell), or takes it off. */
	void filter()
	{
		Sheet s = sheet();
		if (s.filter != null) {
			s.filter = null;
			s.criteria.clear();
			s.hidden.clear();
			s.sortedColumn = -1;
		} else {
			s.filter = region(s);
		}
		call("OnSheetAutoFilterIndexCellRect", filterButtons(s));
		call("OnSheetAutoFilterStatusChanged", s.filter != null ? 1 : 0);
		report();
	}

	boolean filterRunning()							{ return sheet().filter != null; }

	/** The menu of a filter button: All, the two sorts, then the values of its column. */
	private void filterMenu(Sheet s, int col)
	{
		TreeSet<String> values = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		boolean blanks = false;
		for (int row = s.filter[0] + 1; row <= s.filter[2]; row++) {
			String text = shown(s, row, col);
			if (text.length() == 0)
				blanks = true;
			else
				values.add(text);
		}
		List<String> items = new ArrayList<String>(Arrays.asList("All", "Ascending", "Descending"));
		items.addAll(values);
		if (blanks)
			items.add(BLANKS);
		String criterion = s.criteria.get(col);
		boolean[] fixed = new boolean[items.size()];
		boolean[] checked = new boolean[items.size()];
		fixed[0] = fixed[1] = fixed[2] = true;
		checked[0] = criterion == null;
		checked[1] = s.sortedColumn == col && !s.sortedDescending;
		checked[2] = s.sortedColumn == col && s.sortedDescending;
		for (int i = 3; i < items.size(); i++)
			checked[i] = criterion != null && (criterion.length() == 0 ? items.get(i).equals(BLANKS) : items.get(i).equals(criterion));
		call("OnSheetAutoFilterMenu", col, items.toArray(new String[0]), fixed, checked, items.size());
	}

	/**
	 * A choice of a filter menu for the column: "All" (any command) shows every row, command 1
	 * with "Ascending"/"Descending" sorts the rows under the header, command 0 keeps the rows
	 * showing that value ("" the blank ones).
	 */
	void filterCommand(int col, int command, String text)
	{
		Sheet s = sheet();
		if (s.filter == null || col < s.filter[1] || col > s.filter[3])
			return;
		if ("All".equals(text)) {
			s.criteria.remove(col);
		} else if (command == 1) {
			if (!editable())
				return;
			s.sortedColumn = col;
			s.sortedDescending = "Descending".equalsIgnoreCase(text);
			mSortRange[0] = s.filter[0] + 1;
			mSortRange[1] = s.filter[1];
			mSortRange[2] = s.filter[2];
			mSortRange[3] = s.filter[3];
			int key = col - s.filter[1] + 1;
			sort(1, s.sortedDescending ? -key : key, 0, 0);
		} else {
			s.criteria.put(col, text != null ? text : "");
		}
		applyFilter(s);
		call("OnSheetAutoFilterIndexCellRect", filterButtons(s));
		call("OnSheetAutoFilterStatusChanged", 1);
		report();
	}

	private void applyFilter(Sheet s)
	{
		s.hidden.clear();
		for (int row = s.filter[0] + 1; row <= s.filter[2]; row++) {
			for (Map.Entry<Integer, String> c : s.criteria.entrySet()) {
				if (!shown(s, row, c.getKey()).equals(c.getValue())) {
					s.hidden.add(row);
					break;
				}
			}
		}
	}

	/* ------------------------------------------------------------------ formats, rules, protection, memos */

	void formatInfo(EV.SHEET_FORMAT_INFO info)
	{
		Sheet s = sheet();
		Cell c = cell(s, s.activeRow, s.activeCol);
		int[] f = c != null ? c.format : new int[9];
		info.wFormat = f[0];
		info.wDecimalPlaces = f[1];
		info.bSeparate = (byte) f[2];
		info.wCurrency = f[3];
		info.wNegative = f[4];
		info.wAccounting = f[5];
		info.wDate = f[6];
		info.wTime = f[7];
		info.wFraction = f[8];
		Cell a = c != null ? c : new Cell();
		info.wHorizontalAlignment = a.hAlign;
		info.wVerticalAlignment = a.vAlign;
		info.bWrap = a.wrap;
	}

	/** The cells of the selection (a whole row or column up to its last filled cell). */
	private List<Cell> selectedCells(Sheet s)
	{
		List<Cell> cells = new ArrayList<Cell>();
		int r2 = Math.min(s.row2, Math.max(s.row1, lastRow(s))), c2 = Math.min(s.col2, Math.max(s.col1, lastCol(s)));
		for (int row = s.row1; row <= r2; row++)
			for (int col = s.col1; col <= c2; col++)
				cells.add(cellFor(s, row, col));
		return cells;
	}

	/** The alignment of the selected cells. */
	void align(int hAlign, int vAlign)
	{
		if (!editable())
			return;
		for (Cell c : selectedCells(sheet())) {
			c.hAlign = hAlign;
			c.vAlign = vAlign;
		}
		changed();
	}

	/** Wrapping of the selected cells turns to the opposite of the active cell's. */
	void wrap()
	{
		Sheet s = sheet();
		if (!editable())
			return;
		Cell active = cell(s, s.activeRow, s.activeCol);
		boolean wrap = active == null || !active.wrap;
		for (Cell c : selectedCells(s))
			c.wrap = wrap;
		changed();
	}

	/** The number format of the selected cells. */
	void format(int[] format)
	{
		Sheet s = sheet();
		if (!editable())
			return;
		int r2 = Math.min(s.row2, Math.max(s.row1, lastRow(s))), c2 = Math.min(s.col2, Math.max(s.col1, lastCol(s)));
		for (int row = s.row1; row <= r2; row++)
			for (int col = s.col1; col <= c2; col++)
				cellFor(s, row, col).format = format.clone();
		changed();
	}

	/** A conditional format for the range; type 4 removes those of the range. */
	void editRule(EV.RANGE range, int type, int index, String value)
	{
		Sheet s = sheet();
		if (!editable())
			return;
		if (type == 4) {
			for (Rule r : new ArrayList<Rule>(s.rules))
				if (r.row1 <= range.nRow2 && r.row2 >= range.nRow1 && r.col1 <= range.nCol2 && r.col2 >= range.nCol1)
					s.rules.remove(r);
		} else {
			Rule r = new Rule();
			r.row1 = range.nRow1;
			r.col1 = range.nCol1;
			r.row2 = Math.min(range.nRow2, lastRow(s));
			r.col2 = Math.min(range.nCol2, lastCol(s));
			r.type = type;
			r.index = index;
			Double n = number(value);
			r.value = n != null ? n : 0;
			s.rules.add(r);
		}
		changed();
	}

	/** Whether a rule marks the cell: greater, less, equal, duplicate; top, above, bottom, below average. */
	private boolean marked(Sheet s, int row, int col)
	{
		Object v = value(s, row, col, 0);
		for (Rule r : s.rules) {
			if (row < r.row1 || row > r.row2 || col < r.col1 || col > r.col2 || v == null)
				continue;
			List<Double> numbers = new ArrayList<Double>();
			int same = 0;
			for (int rr = r.row1; rr <= r.row2; rr++) {
				for (int cc = r.col1; cc <= r.col2; cc++) {
					Object o = value(s, rr, cc, 0);
					if (o instanceof Double)
						numbers.add((Double) o);
					if (o != null && o.toString().equals(v.toString()))
						same++;
				}
			}
			if (r.type == 0 && r.index == 3 && same > 1)
				return true;
			if (!(v instanceof Double))
				continue;
			double d = (Double) v, average = 0;
			for (double n : numbers)
				average += n / numbers.size();
			Collections.sort(numbers);
			int n10 = Math.max(1, (int) r.value);
			boolean hit = r.type == 0 ? (r.index == 0 ? d > r.value : r.index == 1 ? d < r.value : r.index == 2 && d == r.value)
					: r.type == 1 && (r.index == 0 ? d >= numbers.get(Math.max(0, numbers.size() - n10))
					: r.index == 1 ? d > average : r.index == 2 ? d <= numbers.get(Math.min(numbers.size(), n10) - 1) : d < average);
			if (hit)
				return true;
		}
		return false;
	}

	void protection()
	{
		Sheet s = sheet();
		s.protect = !s.protect;
		mHost.modified();
		call("OnSheetProtection", s.protect ? 1 : 0);
		mHost.redraw();
	}

	int protectStatus()								{ return sheet().protect ? 1 : 0; }

	String memo()
	{
		Sheet s = sheet();
		Cell c = cell(s, s.activeRow, s.activeCol);
		return c != null && c.memo != null ? c.memo : "";
	}

	void setMemo(String text)
	{
		Sheet s = sheet();
		if (!editable())
			return;
		cellFor(s, s.activeRow, s.activeCol).memo = text != null && text.length() > 0 ? text : null;
		put(s, s.activeRow, s.activeCol, input(s, s.activeRow, s.activeCol));
		changed();
	}

	/* ------------------------------------------------------------------ file */

	/** CSV: fields split by commas, a quoted field may hold commas, quotes (doubled) and line breaks. */
	private static void read(Sheet s, String text)
	{
		int row = 0, col = 0;
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i <= text.length(); i++) {
			char ch = i < text.length() ? text.charAt(i) : '\n';
			if (quoted) {
				if (ch == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
					field.append('"');
					i++;
				} else if (ch == '"') {
					quoted = false;
				} else {
					field.append(ch);
				}
			} else if (ch == '"') {
				quoted = true;
			} else if (ch == ',' || ch == '\n') {
				if (field.length() > 0)
					put(s, row, col, field.toString());
				field.setLength(0);
				col = ch == ',' ? col + 1 : 0;
				row = ch == '\n' ? row + 1 : row;
			} else if (ch != '\r') {
				field.append(ch);
			}
		}
	}

	/**
	 * Writes every sheet as CSV of what was typed in each cell; when there is more than one, each
	 * after a line of "\f" and its name.
	 */
	void save(File file) throws IOException
	{
		StringBuilder out = new StringBuilder();
		for (Sheet s : mSheets) {
			if (mSheets.size() > 1)
				out.append('\f').append(s.name).append("\r\n");
			int rows = s.cells.isEmpty() ? -1 : lastRow(s), cols = lastCol(s);
			for (int row = 0; row <= rows; row++) {
				for (int col = 0; col <= cols; col++) {
					String text = input(s, row, col);
					if (col > 0)
						out.append(',');
					out.append(text.matches(".*[,\"\r\n].*") ? "\"" + text.replace("\"", "\"\"") + "\"" : text);
				}
				out.append("\r\n");
			}
		}
		Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
	}

	/* ------------------------------------------------------------------ painting */

	/** The grid as far as the view reaches, with the selection, the filter buttons and the marks of rules and memos. */
	void paint(Canvas canvas)
	{
		Sheet s = sheet();
		int width = canvas.getWidth(), height = canvas.getHeight();
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(CELL_H * 0.5f);

		int cols = (width - HEADER_W) / CELL_W + 1;
		List<Integer> rows = new ArrayList<Integer>();
		for (int row = 0, top = HEADER_H; top < height && row < MAX_ROWS; row++) {
			if (!s.hidden.contains(row)) {
				rows.add(row);
				top += CELL_H;
			}
		}

		// headers
		paint.setColor(0xFFE8E8E8);
		canvas.drawRect(0, 0, width, HEADER_H, paint);
		canvas.drawRect(0, 0, HEADER_W, height, paint);
		paint.setColor(Color.DKGRAY);
		for (int col = 0; col < cols; col++)
			canvas.drawText(colName(col), colLeft(col) + CELL_W / 2f - paint.measureText(colName(col)) / 2, HEADER_H * 0.7f, paint);
		for (int row : rows)
			canvas.drawText(String.valueOf(row + 1), 4, rowTop(s, row) + CELL_H * 0.7f, paint);

		// the selection, the cells marked by a rule
		paint.setColor(0xFFD6E4FF);
		if (s.type != OBJ_CELLS || s.row1 != s.row2 || s.col1 != s.col2)
			canvas.drawRect(s.type == OBJ_ROWS ? HEADER_W : colLeft(s.col1), s.type == OBJ_COLS ? HEADER_H : rowTop(s, s.row1),
					s.type == OBJ_ROWS ? width : colLeft(s.col2) + CELL_W, s.type == OBJ_COLS ? height : rowTop(s, s.row2) + CELL_H, paint);
		paint.setColor(0xFFFFC7CE);
		for (int row : rows)
			for (int col = 0; col < cols; col++)
				if (!s.rules.isEmpty() && marked(s, row, col))
					canvas.drawRect(colLeft(col), rowTop(s, row), colLeft(col) + CELL_W, rowTop(s, row) + CELL_H, paint);

		// grid lines
		paint.setColor(Color.LTGRAY);
		for (int col = 0; col <= cols; col++)
			canvas.drawLine(colLeft(col), 0, colLeft(col), height, paint);
		for (int i = 0; i <= rows.size(); i++)
			canvas.drawLine(0, HEADER_H + i * CELL_H, width, HEADER_H + i * CELL_H, paint);

		// the cells
		for (Map.Entry<Long, Cell> e : s.cells.entrySet()) {
			int row = rowOf(e.getKey()), col = colOf(e.getKey());
			if (col >= cols || !rows.contains(row))
				continue;
			int left = colLeft(col), top = rowTop(s, row);
			String text = shown(s, row, col);
			boolean right = value(s, row, col, 0) instanceof Double && e.getValue().format[0] != F_TEXT;
			// a header of the auto filter keeps room for its button
			int end = left + CELL_W - 4 - (s.filter != null && row == s.filter[0] && col >= s.filter[1] && col <= s.filter[3] ? FILTER_BUTTON : 0);
			paint.setColor(Color.BLACK);
			canvas.drawText(text, right ? end - paint.measureText(text) : left + 4, top + CELL_H * 0.7f, paint);
			if (e.getValue().memo != null) {
				paint.setColor(Color.RED);
				canvas.drawRect(left + CELL_W - 6, top, left + CELL_W, top + 6, paint);
			}
		}

		// the filter buttons
		int[] buttons = filterButtons(s);
		paint.setColor(Color.GRAY);
		for (int i = 0; i + 3 < buttons.length; i += 4)
			canvas.drawRect(buttons[i], buttons[i + 1], buttons[i + 2], buttons[i + 3], paint);

		// the frame of the selection
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(mFormulaSelect ? Color.GREEN : 0xFF1A5FD0);
		canvas.drawRect(s.type == OBJ_ROWS ? HEADER_W : colLeft(s.col1), s.type == OBJ_COLS ? HEADER_H : rowTop(s, s.row1),
				s.type == OBJ_ROWS ? width : colLeft(s.col2) + CELL_W, s.type == OBJ_COLS ? height : rowTop(s, s.row2) + CELL_H, paint);
	}
}
