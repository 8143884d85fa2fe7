package com.lanrofen.commonwear.communication;

/**
 * Shared key names for crash reports. The HOCKEY_KEY_ values end in ": " because they are label
 * prefixes with a value written after them.
 */
public class HockeyAppCrashKeys {
    // Keys for data in the crash message
    public static final String CRASH_STACK_TRACE_KEY = "crash_stack_trace";

    // Keys for custom data added to crash message
    public static final String CRASH_INSTALLATION_ID_KEY = "crash_installation_id";
    public static final String CRASH_USER_EMAIL_KEY = "crash_user_email";

    // Keys for meta data added to crash message
    public static final String HOCKEY_KEY_PACKAGE = "Package: ";
    public static final String HOCKEY_KEY_VERSION = "Version: ";
    public static final String HOCKEY_KEY_VERSION_NAME = "Version Name: ";
    public static final String HOCKEY_KEY_ANDROID = "Android: ";
    public static final String HOCKEY_KEY_MANUFACTURER = "Manufacturer: ";
    public static final String HOCKEY_KEY_MODEL = "Model: ";
    public static final String HOCKEY_KEY_DATE = "Date: ";
}
