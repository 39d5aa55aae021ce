/*
 * ImageView that fills the width it is given and derives its height from the bitmap's aspect
 * ratio.
 */
package sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 按宽度铺满、高度按图片比例显示的 ImageView。
 */
public class ScreenImageView extends ImageView {

    /**
     * Kept so its size can be read during measuring.
     */
    private Bitmap bitmap;

    public ScreenImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    /** 设置图片；null 则不显示 */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else {
            setImageDrawable(null);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no bitmap, or a zero-width one, normal measuring applies, which also avoids
        // dividing by zero.
        if (bitmap == null || bitmap.getWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Example: a width spec of 1080 with a 400x300 bitmap gives a height of 1080 * 300 / 400 =
        // 810. The height spec is not consulted.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? bitmap.getWidth() : MeasureSpec.getSize(widthMeasureSpec);
        // The long arithmetic keeps width times height from overflowing int before the division.
        int height = (int) ((long) width * bitmap.getHeight() / bitmap.getWidth());
        setMeasuredDimension(width, height);
    }
}
