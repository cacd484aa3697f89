/*
 * Holds static int IDs for three drawable resources; a private constructor blocks instances.
 */
package com.lanvinia.flutter_xybasemc_plugin;

public final class R$drawable {
private R$drawable() {}
public static final int bg_solid_gary_radius_20 = 2131165292;
public static final int bg_solid_orange_change_radius_20 = 2131165293;
public static final int bg_solid_white_radius_16 = 2131165300;
}
