/*
 * Round skip button that counts down, then launches the activity named in the app's "SCA"
 * meta-data and finishes the current one. add2Layout builds it with a start value of 3 and places
 * it in a parent. The timer starts only when onResume is called, which chains one Runnable per
 * second through the Handler, each setting the text from CountdownConfig.getJUMP() plus the
 * seconds left. onPause drops pending ticks and mIndex keeps the last shown value, so resuming
 * continues from there. Tapping the view also triggers finish.
 */
package app.crack.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.util.DensityUtils;

import app.market.MarketChecker;

import app.config.CountdownConfig;

public class SkipCountdownView extends TextView {

    private Handler  mHandler;
    /**
     * Seconds left, written by each tick so a pause and resume restarts from the value last
     * displayed.
     */
    private int mIndex;
    private Paint    mPaint;

    public SkipCountdownView(final Context context) {
        super(context);
        this.mHandler = new Handler();
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setDither(true);
        // An opaque light gray circle drawn behind the white text.
        this.mPaint.setColor(Color.LTGRAY);
        this.setGravity(Gravity.CENTER);
        this.setTextSize(12.0f);
        this.setTextColor(this.getResources().getColor(android.R.color.white));
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                SkipCountdownView.this.finish();
            }
        });
    }

    public static final SkipCountdownView add2Layout(final Context context, final ViewGroup group) {
        final SkipCountdownView skipCountdownView = new SkipCountdownView(context);
        skipCountdownView.mIndex = 3;
        // A 35dp square with 25dp top and right margins.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 35.0f), DensityUtils.dip2px(context, 35.0f));
        layoutParams.rightMargin = DensityUtils.dip2px(context, 25.0f);
        layoutParams.topMargin = DensityUtils.dip2px(context, 25.0f);
        // The rule only takes effect when group is a RelativeLayout.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        group.addView(skipCountdownView, layoutParams);
        // When checkMarket returns true the view is hidden but still laid out, and it still counts
        // down once resumed.
        if (MarketChecker.checkMarket(context)) {
            skipCountdownView.setVisibility(View.INVISIBLE);
        } else {
            skipCountdownView.setVisibility(View.VISIBLE);
        }
        return skipCountdownView;
    }

    /**
     * Relies on getContext() being an Activity, because the cast at the end fails for any other
     * context.
     */
    private void finish() {
        String mainActivity = "";
        try {
            ApplicationInfo applicationInfo = this.getContext().getPackageManager().getApplicationInfo(this.getContext().getPackageName(), PackageManager.GET_META_DATA);
            mainActivity = applicationInfo.metaData.getString("SCA");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final Intent intent = new Intent();
        intent.setClassName(this.getContext(), mainActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.getContext().startActivity(intent);
        ((Activity)this.getContext()).finish();
    }

    private void postRunnable(final Runnable runnable, final long delay) {
        if (this.mHandler != null) {
            this.mHandler.postDelayed(runnable, delay);
        }
    }

    /**
     * Each tick shows index, then schedules index - 1 a second later; from 3 the text goes 3s, 2s,
     * 1s, 0s, and the tick showing 0 calls finish, so about three seconds pass between the first
     * tick and finish.
     */
    private void runTimer(final int index, final long delay) {
        this.postRunnable(new Runnable() {
            @Override
            public void run() {
                SkipCountdownView.this.mIndex = index;
                SkipCountdownView.this.setText(String.valueOf(CountdownConfig.getJUMP()) + index + "s");
                if (index > 0) {
                    SkipCountdownView.this.runTimer(index - 1, 1000L);
                } else {
                    SkipCountdownView.this.finish();
                }
            }
        }, delay);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the handler makes postRunnable a no-op, so no new tick is scheduled after
        // detach; ticks already posted are not removed here.
        this.mHandler = null;
        this.setOnClickListener(null);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        canvas.save();
        // Circle of radius half the width centered in the view, drawn before super.onDraw so the
        // text sits on top.
        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.getWidth() / 2, this.mPaint);
        canvas.restore();
        super.onDraw(canvas);
    }

    public void onPause() {
        if (this.mHandler != null) {
            this.mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onResume() {
        // Zero delay, so the current value is shown immediately.
        this.runTimer(this.mIndex, 0L);
    }
}
