/*
 * Maps string resource names, covering action bar and search view descriptions, menu shortcut
 * labels, the app name and notification texts, to int identifiers for use wherever a string
 * resource id is expected. Like the layout constants, these are compile-time constants that the
 * compiler inlines into every caller.
 */
package com.galvafen.android.lib.base;

public final class R$string {
  /**
   * All values here share the upper 16 bits 0x7f10, unlike the 0x7f0b of the layout constants. A
   * string id therefore never equals a layout id from these two classes.
   */
  public static final int abc_action_bar_home_description=0x7f10000d;
  public static final int abc_action_bar_up_description=0x7f10000e;
  public static final int abc_action_menu_overflow_description=0x7f10000f;
  public static final int abc_action_mode_done=0x7f100010;
  public static final int abc_activity_chooser_view_see_all=0x7f100011;
  public static final int abc_activitychooserview_choose_application=0x7f100012;
  public static final int abc_capital_off=0x7f100013;
  public static final int abc_capital_on=0x7f100014;
  public static final int abc_menu_alt_shortcut_label=0x7f100015;
  public static final int abc_menu_ctrl_shortcut_label=0x7f100016;
  public static final int abc_menu_delete_shortcut_label=0x7f100017;
  public static final int abc_menu_enter_shortcut_label=0x7f100018;
  public static final int abc_menu_function_shortcut_label=0x7f100019;
  public static final int abc_menu_meta_shortcut_label=0x7f10001a;
  public static final int abc_menu_shift_shortcut_label=0x7f10001b;
  public static final int abc_menu_space_shortcut_label=0x7f10001c;
  public static final int abc_menu_sym_shortcut_label=0x7f10001d;
  public static final int abc_prepend_shortcut_label=0x7f10001e;
  public static final int abc_search_hint=0x7f10001f;
  public static final int abc_searchview_description_clear=0x7f100020;
  public static final int abc_searchview_description_query=0x7f100021;
  public static final int abc_searchview_description_search=0x7f100022;
  public static final int abc_searchview_description_submit=0x7f100023;
  public static final int abc_searchview_description_voice=0x7f100024;
  public static final int abc_shareactionprovider_share_with=0x7f100025;
  public static final int abc_shareactionprovider_share_with_application=0x7f100026;
  public static final int abc_toolbar_collapse_description=0x7f100027;
  /**
   * The step from abc_toolbar_collapse_description at 0x7f100027 to 0x7f100029 here shows that ids
   * are opaque and cannot be derived from a neighbour.
   */
  public static final int app_name=0x7f100029;
  public static final int default_filedownloader_notification_content=0x7f100053;
  public static final int default_filedownloader_notification_title=0x7f100054;
  public static final int search_menu_title=0x7f1000eb;
  public static final int status_bar_notification_info_overflow=0x7f1000f1;

  /**
   * Blocks instantiation, so only the static fields are reachable.
   */
  private R$string() {
  }
}
