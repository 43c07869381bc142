/*
 * Declares interface E only as a holder of nested interfaces, one per engine constant group, each
 * with an empty body. None of them declares a field or method, so implementing a group gives a
 * class the marker type and nothing to call or read. There is no state and no call order to keep.
 */
package com.privenex.office.evengine;

/**
 * Engine constant groups. Classes implement these groups to mark which engine values they use;
 * the values themselves are written as literals at the call sites.
 */
public interface E
{
	/**
	 * Member interfaces of an interface are implicitly public and static, so a class can implement
	 * a group such as E.EV_PEN_MODE on its own, without implementing E itself.
	 */
	public interface EDVA_PAGE_INFO_TYPE {}
	public interface EV_BOOKMARK_EDITOR_MODE {}
	public interface EV_BORDER_STYLE {}
	public interface EV_BORDER_TYPE {}
	public interface EV_CELL_EDIT_MODE {}
	public interface EV_CELL_INSERT_DELETE {}
	public interface EV_CHART_BAR_TYPE {}
	public interface EV_CHART_EFFECT {}
	public interface EV_CHAR_INPUT {}
	public interface EV_DOCEXTENSION_TYPE {}
	public interface EV_DOCTYPE {}
	public interface EV_EDIT_CURSOR_MODE {}
	public interface EV_EDIT_OBJECT_BASE_TYPE {}
	public interface EV_EDIT_OBJECT_POINT_TYPE {}
	public interface EV_EDIT_OBJECT_TYPE {}
	public interface EV_ERROR_CODE {}
	public interface EV_FRAME_ALIGN_TYPE {}
	/**
	 * Adding a constant to a group makes it visible, unqualified, in every class that implements
	 * that group. If two implemented groups then declare the same name, an unqualified use of it
	 * is ambiguous and fails to compile.
	 */
	public interface EV_GUI_EVENT {}
	public interface EV_HEADERFOOTER_ACTION {}
	public interface EV_HEADERFOOTER_FRAME {}
	public interface EV_HEADERFOOTER_NAVIGATION {}
	public interface EV_HEADERFOOTER_TEMPLATE {}
	public interface EV_HID_ACTION {}
	public interface EV_IMAGE_MASK {}
	public interface EV_KEY_TYPE {}
	public interface EV_LINE_ARROW_TYPE {}
	public interface EV_LINE_THICK {}
	public interface EV_MASK_ATT {}
	public interface EV_MOVE_TYPE {}
	public interface EV_OBJECT_EDITING_TYPE {}
	public interface EV_PAGELAYOUT_SCOPE {}
	public interface EV_PARAGRAPH_MASK {}
	public interface EV_PDF_SMOOTH_DEBUG {}
	public interface EV_PEN_MODE {}
	public interface EV_SCROLL_COMMAND_TYPE {}
	public interface EV_SCROLL_FACTOR_TYPE {}
	public interface EV_SHADOW_STYLE {}
	public interface EV_SHAPE_3DFORMAT_BEVELTYPE_PRESET {}
	public interface EV_SHAPE_3DROTATION_PRESET {}
	public interface EV_SHAPE_CROPPING_SELECTOR {}
	public interface EV_SHAPE_EFFECT_MASK {}
	public interface EV_SHAPE_FILL_SELECTOR {}
	public interface EV_SHAPE_FORMAT_SELECTOR {}
	public interface EV_SHAPE_LINE_ARROW_TYPE {}
	public interface EV_SHAPE_LINE_COLOR_SELECTOR {}
	public interface EV_SHAPE_LINE_STYLE_DASH {}
	public interface EV_SHAPE_REFLECTION_PRESET {}
	public interface EV_SHAPE_SHADOW_PRESET {}
	public interface EV_SHEERT_CHART_DIMENSIONS {}
	public interface EV_SHEET_AREA_SUB_CHART_TYPE {}
	public interface EV_SHEET_BAR_SUB_CHART_TYPE {}
	public interface EV_SHEET_CHART_AXIS {}
	public interface EV_SHEET_CHART_FONTLIST_TYPE {}
	public interface EV_SHEET_CHART_FONT_SIZE {}
	public interface EV_SHEET_CHART_LEGEND {}
	public interface EV_SHEET_CHART_SERIES {}
	public interface EV_SHEET_CHART_STYLE {}
	public interface EV_SHEET_CHART_TYPE {}
	public interface EV_SHEET_COLUMN_SUB_CHART_TYPE {}
	public interface EV_SHEET_CURRENCY {}
	public interface EV_SHEET_DOUGHNUT_SUB_CHART_TYPE {}
	public interface EV_SHEET_EDITOR_STATUS {}
	public interface EV_SHEET_FORMAT {}
	public interface EV_SHEET_LINE_SUB_CHART_TYPE {}
	public interface EV_SHEET_NEGATIVE {}
	public interface EV_SHEET_PIE_SUB_CHART_TYPE {}
	public interface EV_SHEET_RADAR_SUB_CHART_TYPE {}
	public interface EV_SHEET_SCATTER_SUB_CHART_TYPE {}
	public interface EV_SHEET_SURFACE_SUB_CHART_TYPE {}
	public interface EV_SLIDESHOW_PLAY_TYPE {}
	public interface EV_SLIDE_TEMPLATE_TYPE {}
	/**
	 * The groups carry no values, so an instanceof test against one tells only whether a class
	 * implements it.
	 */
	public interface EV_STATUS {}
	public interface EV_VIDEO_STATUS {}
	public interface EV_VKEYS {}
	public interface EV_ZOOM_TYPE {}
}
