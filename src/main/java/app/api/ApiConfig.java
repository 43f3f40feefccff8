package app.api;

/**
 * The API address every request is posted to. The default points at this machine; the debug file's
 * first line replaces it.
 */
public class ApiConfig {
	private static String mApi = "http://localhost:8080/api";

	public static void setConstantApi(String api) {
		mApi = api.trim();
	}

	public static String getApi() {
		return mApi;
	}
}
