/*
 * Holds two fixed false flags, one boxed Boolean and one primitive.
 */
package app.common.config;

public final class AppConstants {

    public static final Boolean DEFAULT_FLAG = false;

    public static final boolean IS_EDIT_MODE = false;
}
