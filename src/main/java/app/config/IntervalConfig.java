package app.config;

/**
 * How long to wait between two shown pushes, and when the last one was shown (ms).
 */
public class IntervalConfig {
	public long intervalTime;
	public long showTime;
}
