/*
 * Maps each layout resource name to an int id, so code can refer to a layout by a compile-time
 * constant and hand it to Android's resource calls, such as inflating a view, instead of using a
 * raw number. All members are static final ints with constant initializers, so javac copies their
 * values into any class that reads them, and editing a number here does not change classes already
 * compiled against the old one. The class keeps no state and needs no call order.
 */
package com.chad.library;

/**
 * Final and made only of static constants, so there is nothing to construct or initialize before
 * reading a field.
 */
public final class R$layout {
  public static final int abc_action_bar_title_item = 2131427336;

  public static final int abc_action_bar_up_container = 2131427337;

  public static final int abc_action_menu_item_layout = 2131427338;

  public static final int abc_action_menu_layout = 2131427339;

  public static final int abc_action_mode_bar = 2131427340;

  public static final int abc_action_mode_close_item_material = 2131427341;

  public static final int abc_activity_chooser_view = 2131427342;

  public static final int abc_activity_chooser_view_list_item = 2131427343;

  public static final int abc_alert_dialog_button_bar_material = 2131427344;

  public static final int abc_alert_dialog_material = 2131427345;

  public static final int abc_alert_dialog_title_material = 2131427346;

  public static final int abc_cascading_menu_item_layout = 2131427347;

  public static final int abc_dialog_title_material = 2131427348;

  public static final int abc_expanded_menu_layout = 2131427349;

  public static final int abc_list_menu_item_checkbox = 2131427350;

  public static final int abc_list_menu_item_icon = 2131427351;

  public static final int abc_list_menu_item_layout = 2131427352;

  public static final int abc_list_menu_item_radio = 2131427353;

  public static final int abc_popup_menu_header_item_layout = 2131427354;

  public static final int abc_popup_menu_item_layout = 2131427355;

  public static final int abc_screen_content_include = 2131427356;

  public static final int abc_screen_simple = 2131427357;

  public static final int abc_screen_simple_overlay_action_mode = 2131427358;

  public static final int abc_screen_toolbar = 2131427359;

  public static final int abc_search_dropdown_item_icons_2line = 2131427360;

  public static final int abc_search_view = 2131427361;

  public static final int abc_select_dialog_material = 2131427362;

  public static final int abc_tooltip = 2131427363;

  /**
   * Values rise through the file and none repeats, so two names here never share an id; the gap
   * after abc_tooltip only means that no name in this class holds those numbers.
   */
  public static final int brvah_quick_view_load_more = 2131427372;

  public static final int custom_dialog = 2131427373;

  public static final int notification_action = 2131427470;

  public static final int notification_action_tombstone = 2131427471;

  public static final int notification_template_custom_big = 2131427478;

  public static final int notification_template_icon_group = 2131427479;

  public static final int notification_template_part_chronometer = 2131427483;

  public static final int notification_template_part_time = 2131427484;

  public static final int select_dialog_item_material = 2131427494;

  public static final int select_dialog_multichoice_material = 2131427495;

  public static final int select_dialog_singlechoice_material = 2131427496;

  public static final int support_simple_spinner_dropdown_item = 2131427497;

  /**
   * Private and empty, so no instance can be made from outside; an instance would hold nothing
   * anyway.
   */
  private R$layout() {
  }
}
