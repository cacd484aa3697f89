/*
 * Holds integer identifiers for string resources, one public constant per field, with no state or
 * behavior beyond these values.
 */
package androidx.appcompat;

/**
 * Being final with only a private constructor, the class can neither be subclassed nor
 * instantiated, so it serves only as a namespace for the constants.
 */
public final class R$string
{

    /**
     * Each field is a compile-time constant, so Java copies its value into every class that reads
     * it, and changing a value here has no effect on already compiled callers until they are
     * rebuilt. From here through the toolbar collapse description, values rise by exactly one
     * each.
     */
    public static final int abc_action_bar_home_description = 0x7f10000d;
    public static final int abc_action_bar_up_description = 0x7f10000e;
    public static final int abc_action_menu_overflow_description = 0x7f10000f;
    public static final int abc_action_mode_done = 0x7f100010;
    public static final int abc_activity_chooser_view_see_all = 0x7f100011;
    public static final int abc_activitychooserview_choose_application = 0x7f100012;
    public static final int abc_capital_off = 0x7f100013;
    public static final int abc_capital_on = 0x7f100014;
    public static final int abc_menu_alt_shortcut_label = 0x7f100015;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f100016;
    public static final int abc_menu_delete_shortcut_label = 0x7f100017;
    public static final int abc_menu_enter_shortcut_label = 0x7f100018;
    public static final int abc_menu_function_shortcut_label = 0x7f100019;
    public static final int abc_menu_meta_shortcut_label = 0x7f10001a;
    public static final int abc_menu_shift_shortcut_label = 0x7f10001b;
    public static final int abc_menu_space_shortcut_label = 0x7f10001c;
    public static final int abc_menu_sym_shortcut_label = 0x7f10001d;
    public static final int abc_prepend_shortcut_label = 0x7f10001e;
    public static final int abc_search_hint = 0x7f10001f;
    public static final int abc_searchview_description_clear = 0x7f100020;
    public static final int abc_searchview_description_query = 0x7f100021;
    public static final int abc_searchview_description_search = 0x7f100022;
    public static final int abc_searchview_description_submit = 0x7f100023;
    public static final int abc_searchview_description_voice = 0x7f100024;
    public static final int abc_shareactionprovider_share_with = 0x7f100025;
    public static final int abc_shareactionprovider_share_with_application = 0x7f100026;
    public static final int abc_toolbar_collapse_description = 0x7f100027;
    /**
     * This value breaks the consecutive run above, so code must not assume these identifiers are
     * contiguous.
     */
    public static final int search_menu_title = 0x7f1000eb;

    /**
     * Kept private and empty so that no instance can be created.
     */
    private R$string()
    {
    }
}
