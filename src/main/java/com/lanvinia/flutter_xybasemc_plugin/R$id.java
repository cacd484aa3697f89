/*
 * Holds static int IDs for five view elements, read by name; the private constructor prevents
 * instantiation.
 */
package com.lanvinia.flutter_xybasemc_plugin;

public final class R$id {
private R$id() {}
public static final int textView = 2131231245;
public static final int textView2 = 2131231255;
public static final int textView3 = 2131231256;
public static final int tv_content = 2131231297;
public static final int tv_storage = 2131231310;
}
