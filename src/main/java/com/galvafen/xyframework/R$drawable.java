/*
 * Maps drawable resource names to fixed int identifiers, so calling code can pass R$drawable.name
 * wherever a drawable id is expected instead of writing a bare number. The class holds no state
 * and runs no logic: every member is a public static final int with a constant initializer, and
 * the only other member is a private constructor. Because these fields are compile-time constants,
 * the Java compiler copies their values into every class that reads them, so a changed value here
 * reaches a caller only after that caller is recompiled as well. The values increase from each
 * field to the next, but some numbers are skipped between neighbours.
 */
package com.galvafen.xyframework;

/**
 * Declared final with only static members, so it is never subclassed and serves purely as a
 * namespace for the constants below; the dollar sign is part of the class name as written and must
 * be used as is when referencing it.
 */
public final class R$drawable {
    /**
     * The smallest value in the class, 2131165191, sits on the first field; each field in this
     * first group is exactly one greater than the one before it, ending at 2131165204 on the last
     * field of the group.
     */
    public static final int __picker_bg_material_item = 2131165191;
    public static final int __picker_camera = 2131165192;
    public static final int __picker_checkbox_bg = 2131165193;
    public static final int __picker_checkbox_marked = 2131165194;
    public static final int __picker_checkbox_n = 2131165195;
    public static final int __picker_delete = 2131165196;
    public static final int __picker_ic_broken_image_black_48dp = 2131165197;
    public static final int __picker_ic_camera_n = 2131165198;
    public static final int __picker_ic_camera_p = 2131165199;
    public static final int __picker_ic_delete_black_24dp = 2131165200;
    public static final int __picker_ic_delete_n = 2131165201;
    public static final int __picker_ic_delete_p = 2131165202;
    public static final int __picker_ic_photo_black_48dp = 2131165203;
    public static final int __picker_photo_bg = 2131165204;
    /**
     * Numbering continues without a break from the previous group, since 2131165204 is followed
     * directly by 2131165205, so group boundaries cannot be found from the values alone; only the
     * names mark them.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165205;
    public static final int abc_action_bar_item_background_material = 2131165206;
    public static final int abc_btn_borderless_material = 2131165207;
    public static final int abc_btn_check_material = 2131165208;
    public static final int abc_btn_check_material_anim = 2131165209;
    /**
     * Two fields whose names differ only in a numeric suffix still hold unrelated ids, here
     * 2131165210 and 2131165211, so a frame or variant must never be reached by adding the suffix
     * difference to another id.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165210;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165211;
    public static final int abc_btn_colored_material = 2131165212;
    public static final int abc_btn_default_mtrl_shape = 2131165213;
    public static final int abc_btn_radio_material = 2131165214;
    public static final int abc_btn_radio_material_anim = 2131165215;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165216;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165217;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165218;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165219;
    public static final int abc_cab_background_internal_bg = 2131165220;
    public static final int abc_cab_background_top_material = 2131165221;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165222;
    public static final int abc_control_background_material = 2131165223;
    public static final int abc_dialog_material_background = 2131165224;
    public static final int abc_edit_text_material = 2131165225;
    public static final int abc_ic_ab_back_material = 2131165226;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165227;
    public static final int abc_ic_clear_material = 2131165228;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165229;
    public static final int abc_ic_go_search_api_material = 2131165230;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165231;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165232;
    public static final int abc_ic_menu_overflow_material = 2131165233;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165234;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165235;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165236;
    public static final int abc_ic_search_api_material = 2131165237;
    public static final int abc_ic_voice_search_api_material = 2131165238;
    public static final int abc_item_background_holo_dark = 2131165239;
    public static final int abc_item_background_holo_light = 2131165240;
    public static final int abc_list_divider_material = 2131165241;
    public static final int abc_list_divider_mtrl_alpha = 2131165242;
    public static final int abc_list_focused_holo = 2131165243;
    public static final int abc_list_longpressed_holo = 2131165244;
    public static final int abc_list_pressed_holo_dark = 2131165245;
    public static final int abc_list_pressed_holo_light = 2131165246;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165247;
    public static final int abc_list_selector_background_transition_holo_light = 2131165248;
    public static final int abc_list_selector_disabled_holo_dark = 2131165249;
    public static final int abc_list_selector_disabled_holo_light = 2131165250;
    public static final int abc_list_selector_holo_dark = 2131165251;
    public static final int abc_list_selector_holo_light = 2131165252;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165253;
    public static final int abc_popup_background_mtrl_mult = 2131165254;
    public static final int abc_ratingbar_indicator_material = 2131165255;
    public static final int abc_ratingbar_material = 2131165256;
    public static final int abc_ratingbar_small_material = 2131165257;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165258;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165259;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165260;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165261;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165262;
    public static final int abc_seekbar_thumb_material = 2131165263;
    public static final int abc_seekbar_tick_mark_material = 2131165264;
    public static final int abc_seekbar_track_material = 2131165265;
    public static final int abc_spinner_mtrl_am_alpha = 2131165266;
    public static final int abc_spinner_textfield_background_material = 2131165267;
    public static final int abc_star_black_48dp = 2131165268;
    public static final int abc_star_half_black_48dp = 2131165269;
    public static final int abc_switch_thumb_material = 2131165270;
    public static final int abc_switch_track_mtrl_alpha = 2131165271;
    public static final int abc_tab_indicator_material = 2131165272;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165273;
    public static final int abc_text_cursor_material = 2131165274;
    public static final int abc_text_select_handle_left_mtrl = 2131165275;
    public static final int abc_text_select_handle_middle_mtrl = 2131165276;
    public static final int abc_text_select_handle_right_mtrl = 2131165277;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165278;
    public static final int abc_textfield_default_mtrl_alpha = 2131165279;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165280;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165281;
    public static final int abc_textfield_search_material = 2131165282;
    /**
     * Each field is usable as a case label in a switch over a drawable id, because a static final
     * int with a constant initializer counts as a constant expression in Java.
     */
    public static final int abc_vector_test = 2131165283;
    /**
     * These two fields are distinct constants; code choosing between them must compare against the
     * named fields and not depend on their order or on the gap of one between them.
     */
    public static final int avd_hide_password = 2131165284;
    public static final int avd_show_password = 2131165285;
    public static final int bg_black_50_radius_16 = 2131165286;
    public static final int bg_dialog_top = 2131165287;
    /**
     * Here the sequence skips a number: 2131165288 is followed by 2131165290, with 2131165289
     * absent from this class, which is why ids are not contiguous and offsets between them carry
     * no meaning.
     */
    public static final int bg_solid_ea1d11_radius_20 = 2131165288;
    public static final int bg_solid_f6f6f6_radius_20 = 2131165290;
    public static final int bg_solid_f6f6f6_radius_22 = 2131165291;
    /**
     * The two radius variants of each style are separate ids, 2131165293 and 2131165294 in this
     * pair, and switching a view between them means swapping the whole constant, not adjusting a
     * value.
     */
    public static final int bg_solid_orange_change_radius_20 = 2131165293;
    public static final int bg_solid_orange_change_radius_23 = 2131165294;
    public static final int bg_solid_orange_enabled_radius_20 = 2131165295;
    public static final int bg_solid_orange_enabled_radius_23 = 2131165296;
    public static final int bg_solid_orange_radius_20 = 2131165297;
    public static final int bg_solid_red_radius_20 = 2131165298;
    public static final int bg_solid_white_bottom_radius_16 = 2131165299;
    public static final int bg_solid_white_radius_16 = 2131165300;
    public static final int bg_solid_white_radius_24 = 2131165302;
    public static final int bg_solid_white_radius_25 = 2131165303;
    public static final int bg_solid_white_radius_8 = 2131165304;
    public static final int bg_solid_white_top_radius_16 = 2131165305;
    /**
     * Another skip in the sequence, from 2131165305 on the preceding field to 2131165309 here; any
     * code that loops over a numeric range to visit these drawables would hit values that name
     * nothing in this class.
     */
    public static final int bg_text_click = 2131165309;
    public static final int brvah_sample_footer_loading = 2131165310;
    public static final int brvah_sample_footer_loading_progress = 2131165311;
    public static final int btn_back = 2131165312;
    public static final int btn_back_close = 2131165313;
    public static final int btn_back_white = 2131165314;
    /**
     * The checked and unchecked fields in this run each hold their own id; a state change is
     * expressed by picking a different field, and a further gap appears at 2131165319 before the
     * radio entries.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165315;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165316;
    public static final int btn_checkbox_unchecked_mtrl = 2131165317;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165318;
    public static final int btn_radio_off_mtrl = 2131165320;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165321;
    public static final int btn_radio_on_mtrl = 2131165322;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165323;
    /**
     * Short names such as clear, empty and error are unique only inside this class, so they should
     * be referenced through the class name to keep them apart from same-named members elsewhere.
     */
    public static final int clear = 2131165324;
    public static final int design_fab_background = 2131165326;
    public static final int design_ic_visibility = 2131165327;
    public static final int design_ic_visibility_off = 2131165328;
    public static final int design_password_eye = 2131165329;
    public static final int design_snackbar_background = 2131165330;
    public static final int empty = 2131165331;
    public static final int error = 2131165332;
    public static final int head_default = 2131165333;
    /**
     * The numbering jumps from 2131165333 to 2131165340 here, and again from 2131165341 to
     * 2131165348 two fields below, so neighbouring names do not imply neighbouring values.
     */
    public static final int ic_clock_black_24dp = 2131165340;
    public static final int ic_keyboard_black_24dp = 2131165341;
    public static final int ic_mtrl_checked_circle = 2131165348;
    public static final int ic_mtrl_chip_checked_black = 2131165349;
    public static final int ic_mtrl_chip_checked_circle = 2131165350;
    public static final int ic_mtrl_chip_close_circle = 2131165351;
    public static final int img_placeholder = 2131165371;
    public static final int material_cursor_drawable = 2131165380;
    public static final int material_ic_calendar_black_24dp = 2131165381;
    public static final int material_ic_clear_black_24dp = 2131165382;
    public static final int material_ic_edit_black_24dp = 2131165383;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165384;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131165385;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131165386;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165387;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131165388;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131165389;
    /**
     * This run of fields is unbroken, taking every value from 2131165390 up to 2131165402, yet it
     * is still unsafe to iterate it arithmetically because nothing in the class marks where such a
     * run starts or stops.
     */
    public static final int md_btn_selected = 2131165390;
    public static final int md_btn_selected_dark = 2131165391;
    public static final int md_btn_selector = 2131165392;
    public static final int md_btn_selector_dark = 2131165393;
    public static final int md_btn_selector_ripple = 2131165394;
    public static final int md_btn_selector_ripple_dark = 2131165395;
    public static final int md_btn_shape = 2131165396;
    public static final int md_item_selected = 2131165397;
    public static final int md_item_selected_dark = 2131165398;
    public static final int md_nav_back = 2131165399;
    public static final int md_selector = 2131165400;
    public static final int md_selector_dark = 2131165401;
    public static final int md_transparent = 2131165402;
    public static final int mtrl_dialog_background = 2131165403;
    public static final int mtrl_dropdown_arrow = 2131165404;
    public static final int mtrl_ic_arrow_drop_down = 2131165405;
    public static final int mtrl_ic_arrow_drop_up = 2131165406;
    public static final int mtrl_ic_cancel = 2131165407;
    public static final int mtrl_ic_error = 2131165408;
    public static final int mtrl_navigation_bar_item_background = 2131165409;
    public static final int mtrl_popupmenu_background = 2131165410;
    /**
     * The value 2131165411 is skipped just before this field, so it follows 2131165410 on the line
     * above with a gap of two.
     */
    public static final int mtrl_tabs_default_indicator = 2131165412;
    public static final int navigation_empty_icon = 2131165413;
    public static final int notification_action_background = 2131165414;
    public static final int notification_bg = 2131165415;
    public static final int notification_bg_low = 2131165416;
    public static final int notification_bg_low_normal = 2131165417;
    public static final int notification_bg_low_pressed = 2131165418;
    public static final int notification_bg_normal = 2131165419;
    public static final int notification_bg_normal_pressed = 2131165420;
    public static final int notification_icon_background = 2131165421;
    public static final int notification_template_icon_bg = 2131165422;
    public static final int notification_template_icon_low_bg = 2131165423;
    public static final int notification_tile_bg = 2131165424;
    public static final int notify_panel_notification_icon_bg = 2131165425;
    /**
     * These two fields differ by one, 2131165426 and 2131165427; code choosing one of them should
     * use the named constant so that a renumbering after recompilation cannot swap them.
     */
    public static final int pb_horizontal = 2131165426;
    public static final int pb_horizontal_blue = 2131165427;
    public static final int ripple = 2131165428;
    /**
     * The largest jump in the class occurs here, from 2131165428 on the previous field to
     * 2131165448, and the values after it still keep rising.
     */
    public static final int seek_progress = 2131165448;
    public static final int selector_orange_radius_20 = 2131165451;
    public static final int selector_orange_radius_23 = 2131165452;
    public static final int selector_red_radius_20 = 2131165453;
    public static final int shape_ripple = 2131165454;
    /**
     * These are ordinary constants like the rest; nothing in this class separates them from the
     * others, so any code that reads them treats them the same way.
     */
    public static final int test_custom_background = 2131165455;
    public static final int test_level_drawable = 2131165456;
    /**
     * The last skip falls just before this field, where 2131165457 is absent, and the final field
     * holds 2131165459, the largest value in the class.
     */
    public static final int tooltip_frame_dark = 2131165458;
    public static final int tooltip_frame_light = 2131165459;

    /**
     * Private so that no instance can ever be created; all access goes through the static fields,
     * and since there are no instance members, an object would serve no purpose.
     */
    private R$drawable() {
    }
}
