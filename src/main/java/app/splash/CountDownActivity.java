package app.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import app.crack.view.SkipCountdownView;

/**
 * Splash screen: a plain placeholder where the splash art would be, with the skip countdown on top.
 */
public class CountDownActivity extends Activity {

    private SkipCountdownView mSkipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout root = new RelativeLayout(this);
        root.setBackgroundColor(Color.rgb(0x20, 0x30, 0x60));
        mSkipView = SkipCountdownView.add2Layout(this, root);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSkipView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSkipView.onPause();
    }
}
