/*
 * Holds integer identifiers for layout resources as public static final fields, which callers pass
 * wherever a layout is looked up by number. The class has no state or behavior beyond these
 * values. Every field is a compile-time constant, so javac copies its value into any class that
 * reads it; a changed number only reaches callers after they are recompiled.
 */
package com.gyf.immersionbar;

public final class R$layout {
    /**
     * Every value in this table shares the upper half 0x7f0b, and values rise with the
     * alphabetical order of the names, starting here at 0x7f0b0008. Two fields holding the same
     * number could not be told apart by any lookup that uses them.
     */
    public static final int abc_action_bar_title_item = 0x7f0b0008;
    public static final int abc_action_bar_up_container = 0x7f0b0009;
    public static final int abc_action_menu_item_layout = 0x7f0b000a;
    public static final int abc_action_menu_layout = 0x7f0b000b;
    public static final int abc_action_mode_bar = 0x7f0b000c;
    public static final int abc_action_mode_close_item_material = 0x7f0b000d;
    public static final int abc_activity_chooser_view = 0x7f0b000e;
    public static final int abc_activity_chooser_view_list_item = 0x7f0b000f;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0b0010;
    public static final int abc_alert_dialog_material = 0x7f0b0011;
    public static final int abc_alert_dialog_title_material = 0x7f0b0012;
    public static final int abc_cascading_menu_item_layout = 0x7f0b0013;
    public static final int abc_dialog_title_material = 0x7f0b0014;
    public static final int abc_expanded_menu_layout = 0x7f0b0015;
    public static final int abc_list_menu_item_checkbox = 0x7f0b0016;
    public static final int abc_list_menu_item_icon = 0x7f0b0017;
    public static final int abc_list_menu_item_layout = 0x7f0b0018;
    public static final int abc_list_menu_item_radio = 0x7f0b0019;
    public static final int abc_popup_menu_header_item_layout = 0x7f0b001a;
    public static final int abc_popup_menu_item_layout = 0x7f0b001b;
    public static final int abc_screen_content_include = 0x7f0b001c;
    public static final int abc_screen_simple = 0x7f0b001d;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f0b001e;
    public static final int abc_screen_toolbar = 0x7f0b001f;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0b0020;
    public static final int abc_search_view = 0x7f0b0021;
    public static final int abc_select_dialog_material = 0x7f0b0022;
    public static final int abc_tooltip = 0x7f0b0023;
    /**
     * Numbering is not contiguous: after abc_tooltip at 0x7f0b0023 the next value is 0x7f0b002d,
     * so a number cannot be worked out from a field's position in the list.
     */
    public static final int custom_dialog = 0x7f0b002d;
    public static final int notification_action = 0x7f0b008e;
    public static final int notification_action_tombstone = 0x7f0b008f;
    public static final int notification_template_custom_big = 0x7f0b0096;
    public static final int notification_template_icon_group = 0x7f0b0097;
    public static final int notification_template_part_chronometer = 0x7f0b009b;
    public static final int notification_template_part_time = 0x7f0b009c;
    public static final int select_dialog_item_material = 0x7f0b00a6;
    public static final int select_dialog_multichoice_material = 0x7f0b00a7;
    public static final int select_dialog_singlechoice_material = 0x7f0b00a8;
    public static final int support_simple_spinner_dropdown_item = 0x7f0b00a9;

    /**
     * The empty private constructor keeps this final, all-static holder from being instantiated,
     * so its constants are only read through the class name.
     */
    private R$layout() {
    }
}
