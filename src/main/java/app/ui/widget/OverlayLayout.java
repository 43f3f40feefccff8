/*
 * Measures and places two children. Child 1 is forced to a 40dp square pinned to the top-right
 * corner. Child 0 is narrowed by half that square and shifted half a square right and down, so the
 * square overlaps its top-right corner. Child 0 keeps a 4:3 shape, and the layout's height is that
 * height plus half the square. Example: if 40dp converts to 80px and the width is 400px, child 0
 * is 360 by 270px and the layout is 310px tall.
 */
package app.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.common.util.DensityUtils;

/**
 * 悬浮窗口的ViewGroup
 * 子View 0 放在下方，子View 1 为右上角 40dp 的方块
 */
public class OverlayLayout extends ViewGroup {

    public OverlayLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int sWidth = getMeasuredWidth();

        int dotSize = DensityUtils.dip2px(getContext(), 40.0F);
        int half = dotSize / 2;

        View childL = getChildAt(0);
        if (childL != null) {
            childL.layout(half, half, half + childL.getMeasuredWidth(), half + childL.getMeasuredHeight());
        }

        View childR = getChildAt(1);
        if (childR != null) {
            int left = sWidth - childR.getMeasuredWidth();
            childR.layout(left, 0, left + childR.getMeasuredWidth(), childR.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;

        View childR = getChildAt(1);
        if (childR != null) {
            int childWidth = DensityUtils.dip2px(getContext(), 40.0F);
            int size = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            height += childWidth / 2;
            // 重新调整宽度为40
            childR.measure(size, size);
        }

        View childL = getChildAt(0);
        if (childL != null) {
            int sWidth = MeasureSpec.getSize(widthMeasureSpec);
            // The width comes from the spec size whatever its mode, minus half the square when
            // child 1 exists.
            int childWidth = sWidth - height;
            int childHeight = childWidth * 3 / 4;
            height += childHeight;

            childL.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }

        int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, h);
    }

}
