/*
 * Keeps one paint whose shader is rebuilt whenever the colours or the width change, and draws it
 * over the whole view. onMeasure makes the height equal to the measured width, so a view 120 px
 * wide is 120 px tall whatever height its parent asks for.
 */
package com.evvalio.tickets.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A square swatch filled with a horizontal gradient, as ZoneInfoAdapter uses it for a zone's
 * colours. Its height follows its measured width.
 */
public class SquareView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int startColor;
    private int endColor;

    public SquareView(Context context) {
        super(context);
    }

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fills the square from startColor on the left to endColor on the right.
     */
    public void setGradientColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        // Before the first layout the width is 0, so this leaves no shader and the swatch paints
        // solid startColor until onSizeChanged builds the gradient.
        updateShader(getWidth());
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader(w);
    }

    private void updateShader(int width) {
        paint.setShader(width > 0
                ? new LinearGradient(0f, 0f, width, 0f, startColor, endColor, Shader.TileMode.CLAMP)
                : null);
        // The colour is seen only when there is no shader. With a shader, the gradient paints
        // every pixel of the rectangle.
        paint.setColor(startColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0f, 0f, getWidth(), getHeight(), paint);
    }
}
