/*
 * Maps each string resource name the library references to its integer ID, for Android calls such
 * as Context.getString or TextView.setText that take a resource ID rather than text. Every value
 * starts with 0x7f13: package byte 0x7f, string type byte 0x13, then a two-byte entry index. The
 * IDs only identify entries. The text itself, including any translations, is resolved at run time
 * from the package's resources according to the device configuration.
 */
package me.jingbin.library;

/**
 * A value here has to agree with the string entry of the same ID in the compiled resource table.
 * Otherwise lookups return a different string or throw Resources.NotFoundException.
 */
public final class R$string {
  /**
   * Not final, so each read happens at run time and the number is never inlined into calling
   * classes; for the same reason these IDs can't be switch case labels. Worked example: 0x7f130000
   * has entry index 0, the first string in the table.
   */
  public static int abc_action_bar_home_description = 0x7f130000;

  public static int abc_action_bar_up_description = 0x7f130001;

  public static int abc_action_menu_overflow_description = 0x7f130002;

  public static int abc_action_mode_done = 0x7f130003;

  public static int abc_activity_chooser_view_see_all = 0x7f130004;

  public static int abc_activitychooserview_choose_application = 0x7f130005;

  public static int abc_capital_off = 0x7f130006;

  public static int abc_capital_on = 0x7f130007;

  public static int abc_menu_alt_shortcut_label = 0x7f130008;

  public static int abc_menu_ctrl_shortcut_label = 0x7f130009;

  public static int abc_menu_delete_shortcut_label = 0x7f13000a;

  public static int abc_menu_enter_shortcut_label = 0x7f13000b;

  public static int abc_menu_function_shortcut_label = 0x7f13000c;

  public static int abc_menu_meta_shortcut_label = 0x7f13000d;

  public static int abc_menu_shift_shortcut_label = 0x7f13000e;

  public static int abc_menu_space_shortcut_label = 0x7f13000f;

  public static int abc_menu_sym_shortcut_label = 0x7f130010;

  public static int abc_prepend_shortcut_label = 0x7f130011;

  public static int abc_search_hint = 0x7f130012;

  public static int abc_searchview_description_clear = 0x7f130013;

  public static int abc_searchview_description_query = 0x7f130014;

  public static int abc_searchview_description_search = 0x7f130015;

  public static int abc_searchview_description_submit = 0x7f130016;

  public static int abc_searchview_description_voice = 0x7f130017;

  public static int abc_shareactionprovider_share_with = 0x7f130018;

  public static int abc_shareactionprovider_share_with_application = 0x7f130019;

  public static int abc_toolbar_collapse_description = 0x7f13001a;

  /**
   * Indices jump from 0x001a to 0x00bb (26 to 187), so neighbouring fields can't be used to
   * compute each other's IDs.
   */
  public static int appbar_scrolling_view_behavior = 0x7f1300bb;

  public static int bottom_sheet_behavior = 0x7f1300bf;

  public static int bottomsheet_action_expand_halfway = 0x7f1300c2;

  /**
   * The seven by_ fields from here down to by_refreshing have consecutive indices 0x00c5 through
   * 0x00cb, so they sit together in the table. Each one is still looked up by its own field.
   */
  public static int by_footer_load_failed = 0x7f1300c5;

  public static int by_footer_loading = 0x7f1300c6;

  public static int by_footer_no_more = 0x7f1300c7;

  public static int by_header_hint_normal = 0x7f1300c8;

  public static int by_header_hint_release = 0x7f1300c9;

  public static int by_refresh_done = 0x7f1300ca;

  public static int by_refreshing = 0x7f1300cb;

  public static int character_counter_content_description = 0x7f1300d7;

  public static int character_counter_overflowed_content_description = 0x7f1300d8;

  public static int character_counter_pattern = 0x7f1300d9;

  public static int clear_text_end_icon_content_description = 0x7f1300db;

  public static int error_icon_content_description = 0x7f1300fd;

  public static int exposed_dropdown_menu_content_description = 0x7f130133;

  public static int fab_transformation_scrim_behavior = 0x7f130134;

  public static int fab_transformation_sheet_behavior = 0x7f130135;

  public static int hide_bottom_view_on_scroll_behavior = 0x7f13013a;

  public static int icon_content_description = 0x7f13013b;

  public static int item_view_role_description = 0x7f130141;

  public static int m3_ref_typeface_brand_medium = 0x7f130149;

  public static int m3_ref_typeface_brand_regular = 0x7f13014a;

  public static int m3_ref_typeface_plain_medium = 0x7f13014b;

  public static int m3_ref_typeface_plain_regular = 0x7f13014c;

  public static int m3_sys_motion_easing_emphasized = 0x7f13014d;

  /**
   * The index goes straight from 0x014d on the previous field to 0x0154 here, skipping the six
   * values 0x014e to 0x0153, so the m3_sys_motion_easing_ entries aren't one contiguous block.
   */
  public static int m3_sys_motion_easing_linear = 0x7f130154;

  public static int m3_sys_motion_easing_standard = 0x7f130155;

  public static int material_clock_display_divider = 0x7f130158;

  public static int material_clock_toggle_content_description = 0x7f130159;

  public static int material_hour_selection = 0x7f13015b;

  public static int material_hour_suffix = 0x7f13015c;

  public static int material_minute_selection = 0x7f13015d;

  public static int material_minute_suffix = 0x7f13015e;

  public static int material_motion_easing_accelerated = 0x7f13015f;

  public static int material_motion_easing_decelerated = 0x7f130160;

  public static int material_motion_easing_emphasized = 0x7f130161;

  public static int material_motion_easing_linear = 0x7f130162;

  public static int material_motion_easing_standard = 0x7f130163;

  public static int material_slider_range_end = 0x7f130164;

  public static int material_slider_range_start = 0x7f130165;

  public static int material_timepicker_am = 0x7f130167;

  public static int material_timepicker_clock_mode_description = 0x7f130168;

  public static int material_timepicker_hour = 0x7f130169;

  public static int material_timepicker_minute = 0x7f13016a;

  public static int material_timepicker_pm = 0x7f13016b;

  public static int material_timepicker_select_time = 0x7f13016c;

  public static int material_timepicker_text_input_mode_description = 0x7f13016d;

  /**
   * A plain string with no count. The count-dependent badge description is
   * mtrl_badge_content_description in R$plurals (type byte 0x11), which is read with
   * Resources.getQuantityString instead of getString.
   */
  public static int mtrl_badge_numberless_content_description = 0x7f13016f;

  public static int mtrl_chip_close_icon_content_description = 0x7f13017b;

  public static int mtrl_exceed_max_badge_number_content_description = 0x7f13017c;

  public static int mtrl_exceed_max_badge_number_suffix = 0x7f13017d;

  public static int mtrl_picker_a11y_next_month = 0x7f13017e;

  public static int mtrl_picker_a11y_prev_month = 0x7f13017f;

  public static int mtrl_picker_announce_current_selection = 0x7f130181;

  public static int mtrl_picker_cancel = 0x7f130183;

  public static int mtrl_picker_confirm = 0x7f130184;

  public static int mtrl_picker_date_header_selected = 0x7f130185;

  public static int mtrl_picker_date_header_title = 0x7f130186;

  public static int mtrl_picker_date_header_unselected = 0x7f130187;

  public static int mtrl_picker_day_of_week_column_header = 0x7f130188;

  public static int mtrl_picker_invalid_format = 0x7f13018a;

  public static int mtrl_picker_invalid_format_example = 0x7f13018b;

  public static int mtrl_picker_invalid_format_use = 0x7f13018c;

  public static int mtrl_picker_invalid_range = 0x7f13018d;

  public static int mtrl_picker_navigate_to_year_description = 0x7f13018f;

  public static int mtrl_picker_out_of_range = 0x7f130190;

  public static int mtrl_picker_range_header_only_end_selected = 0x7f130191;

  public static int mtrl_picker_range_header_only_start_selected = 0x7f130192;

  /**
   * Worked example: 0x7f130193 splits into package 0x7f, type 0x13 and entry 0x0193, which is 403
   * in decimal.
   */
  public static int mtrl_picker_range_header_selected = 0x7f130193;

  public static int mtrl_picker_range_header_title = 0x7f130194;

  public static int mtrl_picker_range_header_unselected = 0x7f130195;

  public static int mtrl_picker_save = 0x7f130196;

  public static int mtrl_picker_text_input_date_hint = 0x7f130198;

  public static int mtrl_picker_text_input_date_range_end_hint = 0x7f130199;

  public static int mtrl_picker_text_input_date_range_start_hint = 0x7f13019a;

  public static int mtrl_picker_text_input_day_abbr = 0x7f13019b;

  public static int mtrl_picker_text_input_month_abbr = 0x7f13019c;

  public static int mtrl_picker_text_input_year_abbr = 0x7f13019d;

  public static int mtrl_picker_toggle_to_calendar_input_mode = 0x7f13019f;

  public static int mtrl_picker_toggle_to_day_selection = 0x7f1301a0;

  public static int mtrl_picker_toggle_to_text_input_mode = 0x7f1301a1;

  public static int mtrl_picker_toggle_to_year_selection = 0x7f1301a2;

  public static int mtrl_timepicker_confirm = 0x7f1301ac;

  public static int password_toggle_content_description = 0x7f1301ba;

  public static int path_password_eye = 0x7f1301bb;

  public static int path_password_eye_mask_strike_through = 0x7f1301bc;

  public static int path_password_eye_mask_visible = 0x7f1301bd;

  public static int path_password_strike_through = 0x7f1301be;

  /**
   * The largest jump in this file, from 0x01be to 0x021a (446 to 538).
   */
  public static int search_menu_title = 0x7f13021a;

  /**
   * The last and highest ID here, 0x7f130228. Throughout the file the indices rise in step with
   * the alphabetical order of the names.
   */
  public static int status_bar_notification_info_overflow = 0x7f130228;

  /**
   * Private, so the class can't be instantiated. With the class also final, reading its static
   * fields is the only way to use it.
   */
  private R$string() {}
}
