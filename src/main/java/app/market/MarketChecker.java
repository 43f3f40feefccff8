package app.market;

import android.content.Context;
import android.text.TextUtils;

public class MarketChecker {

    /**
     * True when an app market installed this app, that is when the package manager names an
     * installer for this package.
     */
    public static boolean checkMarket(Context context) {
        return !TextUtils.isEmpty(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }
}
