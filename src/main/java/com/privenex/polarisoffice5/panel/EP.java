/*
 * Defines integer command codes, all inside one nested interface, for the font, paragraph, cell,
 * image, line, shape, table, chart, object and arrange operations of the edit panels. The values
 * are grouped into numeric ranges by category. No two constants here share a value, so a code
 * identifies its command on its own. Interface fields are implicitly static compile-time
 * constants, so their values are inlined into callers, and changing one means recompiling the code
 * that uses it.
 */
package com.privenex.polarisoffice5.panel;

@SuppressWarnings("javadoc")
public interface EP
{
	/**
	 * A new code must take a value not already used in any group, because the groups sit close
	 * together and some of them interleave.
	 */
	public interface CMD
	{
		/**
		 * -1 lies below every other code, outside all category ranges.
		 */
		public final int CMD_INIT = -1;
		/** FONT */
		public final int FONT_SIZE			= 0;
		public final int FONT_COLOR			= 1;
		public final int FONT_FACE			= 2;
		public final int FONT_BG			= 3;
		public final int FONT_STYLE			= 4;	// Font Style
		public final int FONT_EFFECT		= 5;
		public final int FONT_POSITION		= 6;
		public final int FONT_EFFECT_STYLE	= 7;
		public final int FONT_UNDER_LINE	= 8;

		/**
		 * These use 201 to 210, well apart from the font property codes at 0 to 8, so the two sets
		 * cannot collide.
		 */
		public final int FONT_CMD_BOLD = 201;
		public final int FONT_CMD_ITALIC = 202;
		public final int FONT_CMD_UNDER = 203;
		public final int FONT_CMD_STRIKE = 204;
		public final int FONT_CMD_DSTRIKE = 205;
		public final int FONT_CMD_OUTLINE = 206;
		public final int FONT_CMD_EMBOSS = 207;
		public final int FONT_CMD_ENGRAVE = 208;
		public final int FONT_CMD_SUP = 209;
		public final int FONT_CMD_SUB = 210;

		/** PARAGRAPH */
		public final int PARA_ALIGN = 10;
		public final int PARA_EFFECT_1 = 11;
		public final int PARA_EFFECT_2 = 12;

		public final int PARA_SP = 13;
		public final int PARA_BF = 14;
		public final int PARA_AF = 15;
		
		public final int PARA_INDENT_FL		= 20;
		public final int PARA_INDENT_RIGHT 	= 21;
		public final int PARA_INDENT_LEFT	= 22;
		public final int PARA_INDENT = 23;
		
		public final int PARA_BIDI = 24;
		public final int PARA_TEXT_FLOW = 25;

		/** CELL */
		public final int CELL_PROPERTY = 50;
		public final int CELL_FILL = 51;

		/** IMAGE */

		public final int IMAGE_BRIGHT = 30;
		public final int IMAGE_CONTRAST = 31;
		public final int IMAGE_RESET = 32;
		public final int IMAGE_OPACITY = 33;

		/**
		 * Shares the 30s range with the image codes and takes the value after IMAGE_OPACITY.
		 */
		public final int SHADOW_STYLE = 34;

		/** LINE */

		public final int LINE_WIDTH = 40;
		public final int LINE_DASH = 41;
		public final int LINE_COLOR = 42;
		public final int LINE_ARROW_START = 43;
		public final int LINE_ARROW_END = 44;
		public final int LINE_OPACITY = 45;

		/** SHAPE */

		public final int SHAPE_FILL = 46;
		/**
		 * Continues from the line codes, which end at 45; the cell codes then start at 50.
		 */
		public final int SHAPE_OPACITY = 47;
		public final int SHAPE_STYLE = 48;

		/** TABLE */

		public final int TABLE_STYLE = 52;
		public final int TABLE_STYLE_OPTION = 53;

		/** CHART */

		public final int CHART_CHART = 80;
		public final int CHART_FORMAT = 81;
		public final int CHART_FONT = 82;
		public final int CHART_TITLE = 83;
		public final int CHART_DATA_LABEL = 84;
		public final int CHART_LAYOUT = 85;
		public final int CHART_STYLE = 86;

		/** OBJECT */

		public final int OBJECT_POS = 91;
		/**
		 * Is lower than OBJECT_POS although it is declared after it; the object group spans 90 to
		 * 94.
		 */
		public final int TEXT_WRAP = 90;
		public final int MOBJECT_VALIGN = 92;
		public final int MOBJECT_HALIGN = 93;
		public final int MOBJECT_DALIGN = 94;

		/**
		 * This second block of shape codes runs from 100 to 113, separate from SHAPE_FILL through
		 * SHAPE_STYLE at 46 to 48.
		 */
		public final int SHAPE_SHADOW = 100;
		public final int SHAPE_REFLECT_NONE = 101;
		public final int SHAPE_REFLECT_TRANS = 102;
		public final int SHAPE_REFLECT_SIZE = 103;
		public final int SHAPE_REFLECT_DEFAULT = 104;
		public final int SHAPE_NEON_NONE = 105;
		public final int SHAPE_NEON_COLOR = 106;
		public final int SHAPE_NEON_SIZE = 107;
		public final int SHAPE_NEON_DEFAULT = 108;

		public final int SHAPE_3DFORMAT_ONOFF = 109;
		public final int SHAPE_3DFORMAT = 110;
		public final int SHAPE_3DROTATION = 111;
		public final int SHAPE_3DFORMAT_DEPTH = 112;

		public final int SHAPE_CROPPING = 113;

		/** ARRANGE */

		public final int GROUP_ARRANGE		= 60;
		/**
		 * The value 61 between the two arrange codes is taken by LINE_STYLE below.
		 */
		public final int MULTI_ARRANGE		= 62;

		/** LINE STYLE */

		public final int LINE_STYLE = 61;

	}
}
