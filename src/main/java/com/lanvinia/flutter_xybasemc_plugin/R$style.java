/*
 * One static int ID for a theme style; instances are blocked.
 */
package com.lanvinia.flutter_xybasemc_plugin;

public final class R$style {
private R$style() {}
public static final int AppTheme_TranslucentTheme = 2131820563;
}
