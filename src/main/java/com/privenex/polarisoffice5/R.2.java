package com.privenex.polarisoffice5;

public final class R {
	public static final class color {
		public static final int transparent	= 2131165185;
		
		/* Slide 색상 [[ */
		public static final int slide_marker_color_imageview_border		= 2131165632;
		public static final int slide_marker_preview_border				= 2131165633;
		public static final int slide_note_text_color					= 2131165629;
		public static final int slide_trasnsition_text_color			= 2131165631;
		public static final int slide_trasnsition_title_text_color		= 2131165630;
		/* ]] Slide 색상 */
		
		/* Text Editor 색상 [[ */
		public static final int te_choosefolder_listbackground					= 2131165616;
		public static final int te_choosefolder_listcolorhint					= 2131165615;
		public static final int te_choosefolder_listdivider						= 2131165614;
		public static final int te_choosefolder_tvlist							= 2131165613;
		public static final int te_dropdown_pressed								= 2131165590;
		public static final int te_dropdown_selected							= 2131165589;
		public static final int te_dropdown_disabled							= 2131165591;
		public static final int te_dropdown_normal								= 2131165592;
		public static final int te_foldername_normal							= 2131165593;
		public static final int te_foldername_pressed							= 2131165594;	
		public static final int te_folderdate_normal							= 2131165595;
		public static final int te_folderdate_pressed							= 2131165596;
		
		public static final int te_optionmenu_normal							= 2131165423;
		public static final int te_optionmenu_pressed							= 2131165424;
	// For TextEditor
		public static final int te_preference_encoding_selected					= 2131165584;
		public static final int te_preference_encoding_pressed					= 2131165585;
		public static final int te_preference_encoding_normal					= 2131165586;
		public static final int te_toastpopup_fontcolor_disabled     			= 2131165587;
		public static final int te_toastpopup_fontcolor_normal     				= 2131165588;

		public static final int te_encodinglist_row_tv 							= 2131165612;
		
		public static final int te_textmain_titlecolor							= 2131165597;	
		public static final int te_textmain_buttoncolor							= 2131165599;
		public static final int te_textmain_textcolorhint						= 2131165598;
		public static final int te_textmain_background							= 2131165600;
		public static final int te_textmain_editctrltextcolor					= 2131165601;	

		public static final int te_save_as_tvtitle								= 2131165602;
		public static final int te_save_as_btntitle								= 2131165603;
		public static final int te_save_as_tvscrollview							= 2131165604;
		public static final int te_save_as_editcolorhint						= 2131165605;
		public static final int te_find_options_tv								= 2131165606;
		public static final int te_replace_options_tv							= 2131165607;
		public static final int te_preferences_tvtitle							= 2131165608;	
		public static final int te_preferences_btntitle							= 2131165609;
		public static final int te_preferences_tvscroll							= 2131165610;
		public static final int te_preferences_lvscroll							= 2131165611;	
		public static final int te_textcolor_lightgray							= 2131165617;
		public static final int te_textcolor_yellow								= 2131165618;
		public static final int te_textcolor_black								= 2131165619;
		public static final int te_preferences_background						= 2131165620;
		public static final int te_save_as_background							= 2131165621;	
		public static final int te_menu_divider									= 2131165623;
		public static final int te_morepopup_divider							= 2131165624;
		public static final int te_highlight_color								= 2131165625;
		public static final int te_textmain_text_color							= 2131165622;
		/* ]] Text Editor 색상 */
		
		public static final int keypad_background								= 2131165571;
		public static final int transform_info_shadow_color						= 2131165573;
		public static final int transform_info_text_color						= 2131165572;
		public static final int wheel_button_text_text_color					= 2131165574;
		public static final int window_title_text_color							= 2131165575;
		public static final int keypad_shadow_color								= 2131165568;
 		public static final int panel_text_deactivated_color					= 2131165567;

 		public static final int memo_title_color								= 2131165438;
 		public static final int memo_text_color									= 2131165439;
 		public static final int memo_bg	 										= 2131165437;
 		
		public static final int fm_info_file_name								= 2131165374;	
		public static final int fm_info_item_content							= 2131165376;		
		public static final int fm_info_item_title								= 2131165375;	
		public static final int fm_info_bg										= 2131165373;	

		public static final int fm_folder_tree_name								= 2131165670;	
		public static final int fm_folder_tree_name_normal						= 2131165383;
		public static final int fm_folder_tree_name_pressed						= 2131165384;		
		public static final int fm_folder_tree_divider							= 2131165382;	
		public static final int fm_folder_tree_bg								= 2131165381;	
		
		public static final int fm_template_file_blank							= 2131165371;	
		public static final int fm_template_file_name							= 2131165372;	
		
 		public static final int po_setting_dialog_size_text						= 2131165403;

		// Normal style text color
		public static final int normal_text_style_text_color					= 2131165556;
		
		// toc list item text color
		public static final int toc_item_text_pressed							= 2131165570;
		public static final int toc_item_text_normal							= 2131165569;
		public static final int toc_item_text									= 2131165708;
		
		public static final int te_preference_encoding							= 2131165706;

		public static final int te_foldername_color								= 2131165705;
		public static final int te_folderdate_color								= 2131165704;
		
		public static final int te_dropdown_color								= 2131165702;

		public static final int te_toastpopup_fontcolor   						= 2131165707;
		
		public static final int te_editctrl_highlight							= 2131165703;
		
		public static final int keypad_textcolor_selector_pressed				= 2131165579;
		public static final int keypad_textcolor_selector_default				= 2131165580;

		public static final int popuptoast_btn_text_disabled					= 2131165546;
		public static final int popuptoast_btn_text_selected					= 2131165547;
		public static final int popuptoast_btn_text_default						= 2131165548;
		public static final int popuptoast_btn_text								= 2131165691;
		
		public static final int sheet_sort_text_disabled						= 2131165529;
		public static final int sheet_sort_text_focused							= 2131165530;
		public static final int sheet_sort_text_selected						= 2131165531;
		public static final int sheet_sort_text_pressed							= 2131165532;
		public static final int sheet_sort_text_default							= 2131165533;
		
		public static final int sheet_tab_text									= 2131165700;
		public static final int sheet_tab_text_default							= 2131165537;
		public static final int sheet_tab_text_pressed							= 2131165534;
		public static final int sheet_tab_text_selected_pressed					= 2131165535;
		public static final int sheet_tab_text_selected							= 2131165536;
		
		public static final int sheet_numbers_currency_text						= 2131165696;
		public static final int sheet_numbers_currency_text_default				= 2131165528;
		public static final int sheet_numbers_currency_text_focused				= 2131165525;
		public static final int sheet_numbers_currency_text_pressed				= 2131165527;
		public static final int sheet_numbers_currency_text_selected			= 2131165526;
		public static final int sheet_numbers_currency_text_red					= 2131165697;
		public static final int sheet_numbers_currency_text_red_default			= 2131165555;
		public static final int sheet_numbers_currency_text_red_focused			= 2131165552;
		public static final int sheet_numbers_currency_text_red_pressed			= 2131165554;
		public static final int sheet_numbers_currency_text_red_selected		= 2131165553;
		
		public static final int sheet_insertcell_text_focused					= 2131165521;
		public static final int sheet_insertcell_text_selected					= 2131165522;
		public static final int sheet_insertcell_text_pressed					= 2131165523;
		public static final int sheet_insertcell_text_default					= 2131165524;
		
		public static final int sheet_contextmenu_text							= 2131165693;
		public static final int sheet_contextmenu_text_default					= 2131165551;
		public static final int sheet_contextmenu_text_focused					= 2131165549;
		public static final int sheet_contextmenu_text_selected					= 2131165550;
		
		public static final int sheet_function_okbtn_text_disabled				= 2131165518;
		public static final int sheet_function_okbtn_text_pressed				= 2131165519;
		public static final int sheet_function_okbtn_text_default				= 2131165520;
		public static final int sheet_function_okbtn_text						= 2131165694;
		
		public static final int sheet_keypad_symbol_bg							= 2131165538;
		public static final int sheet_inline_cell_edit_bg						= 2131165539;
		
		public static final int sheet_keypad_background_bg						= 2131165540;
		public static final int sheet_insertcell_text							= 2131165695;
		public static final int sheet_sort_text									= 2131165698;
		public static final int sheet_autofilter_text							= 2131165692;
		public static final int sheet_autofilter_text_default					= 2131165517;
		public static final int sheet_autofilter_text_focused					= 2131165514;
		public static final int sheet_autofilter_text_pressed					= 2131165516;
		public static final int sheet_autofilter_text_selected					= 2131165515;
		
		public static final int sheet_tab_button_popup_text_color				= 2131165699;
		
		public static final int slide_select_text								= 2131165701;
		
		public static final int panel_sub_tap_title_text_color					= 2131165682;
		public static final int panel_tab_color_selector						= 2131165683;
		public static final int panel_button_text_color							= 2131165674;
		

		public static final int panel_tab_shadow_color_selector					= 2131165684;

		public static final int panel_sheet_numbers_text						= 2131165681;
		public static final int panel_button_title_text_color_selector			= 2131165675;

		public static final int panel_list_text_color							= 2131165679;
		public static final int panel_list_black_text_color						= 2131165676;
		public static final int panel_list_blue_text_color						= 2131165677;
		public static final int panel_list_red_text_color						= 2131165678;
		public static final int panel_neganumber_text_color						= 2131165680;
		public static final int po_edit_text									= 2131165685;
		public static final int pagelayout_text_color							= 2131165672;
		public static final int pagenumber_buttom_text_color					= 2131165673;
		public static final int panel_button_text_color_disabled				= 2131165485;
		public static final int panel_button_text_color_normal					= 2131165484;
		public static final int panel_button_text_color_pressed					= 2131165483;
		public static final int panel_list_text_color_pressed					= 2131165502;
		public static final int panel_list_text_color_default					= 2131165503;
		public static final int panel_list_black_text_color_pressed				= 2131165492;
		public static final int panel_list_black_text_color_default				= 2131165493;
		public static final int panel_list_font6_text_color_pressed				= 2131165496;
		public static final int panel_list_font6_text_color_default				= 2131165497;
		public static final int panel_list_font5_text_color_pressed				= 2131165494;
		public static final int panel_list_font5_text_color_default				= 2131165495;
		public static final int panel_list_blue_text_color_default				= 2131165501;
		public static final int panel_list_red_text_color_pressed				= 2131165498;
		public static final int panel_list_red_text_color_selected				= 2131165499;
		public static final int panel_list_red_text_color_default				= 2131165500;
		public static final int panel_sheet_numbers_text_focused				= 2131165505;
		public static final int panel_sheet_numbers_text_selected				= 2131165506;
		public static final int panel_sheet_numbers_text_pressed				= 2131165507;
		public static final int panel_sheet_numbers_text_default				= 2131165508;
		public static final int panel_list_sheet_nega_number					= 2131165504;
		public static final int slideshow_pointer_color05						= 2131165296;
		public static final int slideshow_pointer_color04						= 2131165295;
		public static final int slideshow_pointer_color03						= 2131165294;
		public static final int slideshow_pointer_color02						= 2131165293;
		public static final int sut_title_text_color							= 2131165559;
		public static final int po_sheet_numbers_list_background				= 2131165453;
		public static final int po_sheet_numbers_list_text_color				= 2131165454;
		public static final int po_sheet_sort_list_background					= 2131165452;
		public static final int po_sheet_conditional_format_title_text			= 2131165450;
		public static final int po_sheet_conditional_format_sub_title_text		= 2131165451;
		public static final int po_sheet_function_itemdetail_text_color			= 2131165446;
		
		public static final int strong_highlight_text_color			= 2131165560;
		public static final int strong_reference_text_color			= 2131165561;

		public static final int po_page_zoom_info_text_color		= 2131165434;
		public static final int po_page_zoom_info_text_color2		= 2131165435;
		public static final int po_page_zoom_info_text_color3		= 2131165436;
		
		// Resize Image
		public static final int po_resize_image_text_color			= 2131165442;
		
		public static final int po_panel_dictionary_search_text_color	= 2131165440;
		public static final int po_panel_dictionary_search_text_color2	= 2131165441;
		
		public static final int po_word_pagelayout_text_color		= 2131165443;
		
		public static final int po_word_pagelayout_shadow_color2	= 2131165445;
		public static final int po_word_pagelayout_shadow_color		= 2131165444;
		
		// Sheet TextData
		public static final int po_sheet_function_popup_list_divider			= 2131165457;
		public static final int po_sheet_selected_function_list_text_color		= 2131165447;
		public static final int po_sheet_selected_function_list_child_divider	= 2131165448;
		public static final int po_sheet_function_not_found_text_color			= 2131165449;
		public static final int po_sheet_selected_function_list_main_text			= 2131165689;
		public static final int po_sheet_selected_function_list_main_text_normal	= 2131165458;
		public static final int po_sheet_selected_function_list_main_text_pressed	= 2131165459;
		public static final int po_sheet_selected_function_list_sub_text			= 2131165690;
		public static final int po_sheet_selected_function_list_sub_text_normal		= 2131165460;
		public static final int po_sheet_selected_function_list_sub_text_pressed	= 2131165461;
		public static final int po_sheet_tab_button_edit_text_color_normal		= 2131165455;
		public static final int po_sheet_tab_button_edit_text_color_pressed		= 2131165456;
		
		// Panel
		public static final int panel_default_text									= 2131165242;
		public static final int panel_anchor_title_text_color						= 2131165562;
		public static final int panel_bg_full										= 2131165244;
		public static final int panel_button_text_normal							= 2131165564;
		public static final int panel_button_text_pressed							= 2131165565;
		public static final int panel_button_text_shadow_color						= 2131165566;
		public static final int panel_button_title_text_color						= 2131165563;
		public static final int panel_list_seperate									= 2131165243;
		
		public static final int po_common_dialog_text_color						= 2131165385;
		public static final int po_home_bg										= 2131165386;
		public static final int po_home_no_recent_text							= 2131165387;
		public static final int po_home_icon_text								= 2131165388;
		public static final int po_home_cloud_divider							= 2131165389;
		public static final int po_home_file_name_normal						= 2131165390;
		public static final int po_home_file_name_pressed						= 2131165391;
		public static final int po_cloud_menu_text								= 2131165393;
		public static final int po_cloud_sign_text								= 2131165394;
		public static final int po_cloud_sign_agree_text						= 2131165395;
		
		public static final int po_add_account_exist							= 2131165396;
		public static final int po_add_account_sync_background					= 2131165397;
		public static final int po_add_account_sync_divider						= 2131165398;
		public static final int po_add_account_sync_text_color					= 2131165399;
		public static final int po_terms_text									= 2131165400;
		public static final int po_product_about_version						= 2131165401;
		public static final int po_product_about_info							= 2131165402;
		
		public static final int po_main_logo_bg									= 2131165392;
		
		public static final int po_main_shadow_color							= 2131165425;
		public static final int po_main_shadow_color2							= 2131165426;
		public static final int po_main_background								= 2131165427;
		public static final int po_main_background2								= 2131165428;
		public static final int po_main_text_color								= 2131165429;
		public static final int po_main_text_color2								= 2131165430;
		public static final int po_main_text_color3								= 2131165431;
		public static final int po_main_text_color4								= 2131165432;
		public static final int po_main_text_color5								= 2131165433;
		
		// Navigation Context Menu
		public static final int po_navi_context_bg								= 2131165404;
		public static final int po_navi_drag_divider							= 2131165405;	
		public static final int po_navi_title_list_divider						= 2131165406;
		public static final int po_navi_sub_list_divider						= 2131165407;
		public static final int po_navi_sub_list_bg								= 2131165408;		
		public static final int po_navi_title_name_normal						= 2131165409;
		public static final int po_navi_title_name_pressed						= 2131165410;		
		public static final int po_navi_title_name_selected						= 2131165411;
		
		public static final int po_navi_sub_name_normal							= 2131165412;
		public static final int po_navi_sub_name_pressed						= 2131165413;		
		public static final int po_navi_sub_name_selected						= 2131165414;		
		
		public static final int header_footer_text_color						= 2131165671;
		public static final int pagelayout_text_color_checked					= 2131165544;
		public static final int pagelayout_text_color_default					= 2131165545;
		public static final int pagelayout_text_color_focused					= 2131165541;
		public static final int pagelayout_text_color_pressed					= 2131165543;
		public static final int pagelayout_text_color_selected					= 2131165542;

		// Insert Cell (Sheet)
		public static final int insert_cell_textcolor_selector_default			= 2131165578;
		public static final int insert_cell_textcolor_selector_focused			= 2131165576;
		public static final int insert_cell_textcolor_selector_pressed			= 2131165577;
		
		// Insert More Popup
		public static final int more_toast_color_selector_default				= 2131165583;
		public static final int more_toast_color_selector_focused				= 2131165581;
		public static final int more_toast_color_selector_pressed				= 2131165582;
		
		// Marker / Slideshow
		public static final int marker_color01											= 2131165274;
		public static final int marker_color02											= 2131165275;
		public static final int marker_color03											= 2131165276;
		public static final int marker_color04											= 2131165277;
		public static final int marker_color05											= 2131165278;
		public static final int marker_color06											= 2131165279;
		public static final int marker_color07											= 2131165280;
		public static final int marker_color08											= 2131165281;
		public static final int marker_color09											= 2131165282;
		public static final int marker_color10											= 2131165283;
		public static final int marker_color11											= 2131165284;
		public static final int marker_colorpicker_text_pressed							= 2131165285;
		public static final int marker_colorpicker_text_default							= 2131165286;
		public static final int slideshow_pointer_color01								= 2131165292;
		
		public static final int marker_pointer_color01						= 2131165287;
		public static final int marker_pointer_color02						= 2131165288;
		public static final int marker_pointer_color03						= 2131165289;
		public static final int marker_pointer_color04						= 2131165290;
		public static final int marker_pointer_color05						= 2131165291;
		
		public static final int panel_tab_shadow_color_selector_checked							= 2131165512;
		public static final int panel_tab_shadow_color_selector_default							= 2131165513;
		
		public static final int panel_tab_color_selector_selected				= 2131165509;
		public static final int panel_tab_color_selector_pressed				= 2131165510;
		public static final int panel_tab_color_selector_normal					= 2131165511;
		
		// PO_Navi
		public static final int po_navi_title_name								= 2131165688;
		public static final int po_navi_sub_name								= 2131165687;
		
		public static final int po_slide_dragndroplistview_background			= 2131165462;
		public static final int po_slide_page_shadow							= 2131165465;
		public static final int po_slide_show_background						= 2131165466;
		public static final int po_slide_show_external_display_text_color		= 2131165467;
		public static final int po_slide_show_external_display_text_color2		= 2131165469;
		public static final int po_slide_show_external_display_shadow_color		= 2131165468;
		public static final int po_slide_show_settings_listitem_text_color		= 2131165471;
		public static final int po_slide_show_external_display_text_color3		= 2131165470;
		
		// Popup Window Shadow color
		public static final int po_popup_menu_window_shadow_color				= 2131165477;
		
		// PanelTextDatas
		public static final int po_panel_text_button_shadow_color				= 2131165478;

		// Radio Button Shadow Color
		public static final int po_page_layout_radio_button_pressed_shadow_color	 								= 2131165475;
		public static final int po_page_layout_radio_button_unpressed_shadow_color									= 2131165476;
		
		// PO Slide
		public static final int po_slide_page_normal							= 2131165463;
		public static final int po_slide_page_selected							= 2131165464;

		// Page Layout Textdata
		public static final int po_page_layout_activity_checked_shadow_color	= 2131165481;
		public static final int po_page_layout_activity_unchecked_shadow_color	= 2131165482;
		
		// Edit Panel Textdata
		public static final int po_edit_panel_main_checked_shadow_color	 				= 2131165479;
		public static final int po_edit_panel_main_unchecked_shadow_color				= 2131165480;
		
		// MarketColorPickerActivity ShadowColor
		public static final int po_market_color_picker_button_shdow_color				= 2131165472;

		//  Guideline Color
		public static final int guide_line_color										= 2131165641;
		
		// TextData Shadow
		public static final int po_chart_data_activity_shadow_color						= 2131165473;
		public static final int po_common_numer_input_activity_shadow_color				= 2131165474;
		
		// sut style title text color
		public static final int title1_text_color										= 2131165557;
		public static final int title2_text_color										= 2131165558;
		
		// List item
		public static final int po_listitem_1_icon_text_color							= 2131165419;
		public static final int po_listitem_1_btn_background							= 2131165420;
		public static final int po_listitem_2_btn_text_color							= 2131165421;
		public static final int po_listitem_2_btn_text_color2							= 2131165422;
		public static final int po_listitem_chartfontsize_text_color					= 2131165418;
		public static final int po_listitem_checkbox_text_color							= 2131165686;
		public static final int po_listitem_checkbox_text_color_disabled				= 2131165416;
		public static final int po_listitem_checkbox_text_color_normal					= 2131165417;
		public static final int po_listitem_checkbox_text_color_selected				= 2131165415;
	}
}
