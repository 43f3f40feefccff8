/*
 * Draws the background over the whole view, then stretches the drawable to fill the area inside
 * the padding.
 */
package image.view;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

public class PaddedImageView extends ImageView {

	public PaddedImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is never called, so ImageView's scale type and image matrix have no effect
		// here.
		int width = getWidth();
		int height = getHeight();
		if (getBackground() != null) {
			getBackground().setBounds(0, 0, width, height);
			getBackground().draw(canvas);
		}
		if (getDrawable() != null) {
			int left = getPaddingLeft();
			int top = getPaddingTop();

			int right = width - getPaddingRight();
			int bottom = height - getPaddingBottom();
			// For a 100 by 80 view with padding 10 on every side, the bounds are (10, 10, 90, 70).
			getDrawable().setBounds(left, top, right, bottom);
			getDrawable().draw(canvas);
		}
	}
}
