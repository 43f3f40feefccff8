/*
 * Holds the string keys for two timing settings.
 */
package app.settings;

public class SettingKeys {
    public static final String INTERVAL_TIME = "interval_time";  //间隔时间
    public static final String SHOW_TIME = "show_time";  //展示时间
}
