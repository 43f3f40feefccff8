package app.config;

public class CountdownConfig {
    private static final String JUMP = "跳过 ";

    /**
     * The skip label shown before the seconds, so the button reads "跳过 3s".
     */
    public static String getJUMP() {
        return JUMP;
    }
}
