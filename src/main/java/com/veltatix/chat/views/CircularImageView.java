/*
 * Image view that draws its drawable clipped to a circle, with an optional coloured ring around
 * it. Style attributes set the ring's width and colour at construction. Each draw turns the
 * drawable into a bitmap, scales it to the smaller canvas side and paints it through a shader
 * inside two concentric circles. That side is kept in a diameter field, which measurement reuses
 * when the parent gives no size.
 */
package com.veltatix.chat.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.veltatix.chat.watsup.R;

public class CircularImageView extends AppCompatImageView {

    private Paint imagePaint = new Paint();
    private Paint borderPaint;
    private float borderWidth;
    /**
     * Set only in onDraw, so it stays 0 until the first draw.
     */
    private float diameter;

    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        // Reads defaults from the circularImageViewStyle theme attribute when the layout gives no
        // style.
        this(context, attrs, R.attr.circularImageViewStyle);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imagePaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CircularImageView,
                defStyleAttr,
                0);

        // The border is on by default, white and 0 wide.
        if (a.getBoolean(R.styleable.CircularImageView_civ_border, true)) {
            setBorderWidth(a.getDimensionPixelOffset(R.styleable.CircularImageView_civ_border_width, 0));
            setBorderColor(a.getColor(R.styleable.CircularImageView_civ_border_color, Color.WHITE));
        }

        a.recycle();
    }

    private int measureSize(int measureSpec) {
        int measureMode = MeasureSpec.getMode(measureSpec);
        // EXACTLY and AT_MOST both take the offered size, so an AT_MOST parent gets the full
        // space, not a wrapped one. UNSPECIFIED falls back to the last drawn diameter, which is 0
        // before any draw.
        if (measureMode == MeasureSpec.EXACTLY || measureMode == MeasureSpec.AT_MOST) {
            return MeasureSpec.getSize(measureSpec);
        } else {
            return (int) diameter;
        }
    }

    /**
     * Non-bitmap drawables are drawn into a new ARGB_8888 bitmap at their intrinsic size, or at
     * the view size (at least 1 pixel) when they have none;
     * Bitmap.createBitmap rejects a zero or negative width or height.
     */
    public Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {

        Bitmap bitmap = toBitmap(getDrawable());
        // Nothing is drawn for no drawable or a BitmapDrawable with no bitmap.
        if (bitmap == null) return;
        diameter = canvas.getWidth();
        if (canvas.getHeight() < diameter) {
            diameter = canvas.getHeight();
        }
        // Both sides go to the diameter without filtering, so a non-square image is stretched, not
        // cropped.
        Bitmap circularBitmap = Bitmap.createScaledBitmap(bitmap, (int) diameter, (int) diameter, false);
        // The shader maps the scaled bitmap from the canvas origin, which lines it up with the
        // circles centred at diameter/2.
        BitmapShader shader = new BitmapShader(circularBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setShader(shader);
        // Every centre term reduces to diameter/2. With diameter 100 and border 3, the centre is
        // 50, the border circle has radius 46 and the image circle below has radius 43, leaving a
        // 3-pixel ring. The 4-pixel inset applies to both.
        canvas.drawCircle(
                (diameter - borderWidth * 2) / 2
                        + borderWidth,
                (diameter - borderWidth * 2) / 2
                        + borderWidth,
                (diameter - borderWidth * 2) / 2
                        + borderWidth - 4f, borderPaint);
        // Drawn after the border circle, so it covers its middle where the image is opaque. With
        // border width 0 both radii match, and the image hides the border fully.
        canvas.drawCircle((diameter - borderWidth * 2) / 2
                        + borderWidth,
                (diameter - borderWidth * 2) / 2
                        + borderWidth,
                (diameter - borderWidth * 2) / 2
                        - 4f, imagePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setBorderColor(int borderColor) {
        // Paint's default colour, black, stays in use when the border attribute is off and no
        // colour is set.
        if (borderPaint != null) borderPaint.setColor(borderColor);
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        // A relayout is requested, but measurement here does not use the border width; the new
        // width only shows on the next draw.
        this.requestLayout();
        this.invalidate();
    }
}
