/*
 * Static int IDs for two layouts; instantiation is blocked.
 */
package com.lanvinia.flutter_xybasemc_plugin;

public final class R$layout {
private R$layout() {}
public static final int activity_permissions_apply = 2131427368;
public static final int view_toast = 2131427514;
}
