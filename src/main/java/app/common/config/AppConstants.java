package app.common.config;

public final class AppConstants {

    public static final Boolean DEFAULT_FLAG = false;
}
