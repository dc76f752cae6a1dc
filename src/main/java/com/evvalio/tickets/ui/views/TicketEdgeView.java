/*
 * Draws a ticket edge strip: a shape with rounded top corners filled with a gradient, an oval
 * notch erased from the middle of its top edge, and an optional thin white rim. The constructor
 * reads colors, sizes and flags from styled attributes and picks an outline strategy. onMeasure
 * derives every bound, the outline path and the gradient from the measured size and padding, and
 * onDraw only paints these cached shapes. Setters change fields and redraw, but the path is
 * rebuilt only on the next measure.
 */
package com.evvalio.tickets.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.evvalio.tickets.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TicketEdgeView extends View {

    /**
     * Drawing area inset by padding, set in onMeasure; the gradient and the stroke line span it.
     */
    private final RectF contentBounds = new RectF();
    /**
     * Oval erased at the midpoint of the top edge; a zero width means nothing is cleared.
     */
    private final RectF notchBounds = new RectF();
    private final Paint fillPaint = new Paint();
    private final Paint notchPaint = new Paint();
    /**
     * Pivot for the vertical flip: the measured width and height halved.
     */
    private final Point center = new Point(0, 0);
    private final Paint strokePaint = new Paint();
    private final Path outlinePath = new Path();
    /**
     * Squares with sides of cornerRadius that hold the corner arcs, so each arc's radius is
     * cornerRadius / 2.
     */
    private final RectF leftCornerBounds = new RectF();
    private final RectF rightCornerBounds = new RectF();
    private int gradientStartColor;
    private int gradientEndColor;
    private boolean hasStroke;
    private int cornerRadius;
    private int notchWidth;
    private int notchHeight;
    private boolean flipVertical;
    private OutlineStrategy outline;

    static {
        new Companion(null);
    }

    public TicketEdgeView(Context context) {
        // Mask 6 has bits 2 and 4 set, so the mask constructor passes null attrs and style 0.
        this(context, null, 0, 6, null);
    }

    public TicketEdgeView(Context context, AttributeSet attrs) {
        // Mask 4 keeps the given attrs and replaces only the style with 0.
        this(context, attrs, 0, 4, null);
    }

    public TicketEdgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");

        setContentDescription((CharSequence) null);
        // CLEAR makes drawing with this paint erase pixels, which is how the notch becomes a
        // transparent hole.
        notchPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        notchPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        notchPaint.setColor(0);
        notchPaint.setAntiAlias(true);
        // White at alpha 200 of 255, 1dp wide; used for both the top line and the notch rim.
        strokePaint.setColor(Color.argb(200, 255, 255, 255));
        strokePaint.setStyle(Paint.Style.STROKE);
        Resources resources = getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
        strokePaint.setStrokeWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.getDisplayMetrics()));
        strokePaint.setAntiAlias(true);
        // A hardware layer gives the view its own offscreen buffer, so the CLEAR paint erases
        // pixels within this view's layer.
        this.setLayerType(LAYER_TYPE_HARDWARE, (Paint) null);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TicketEdge, 0, 0);

        try {
            // The indices are positions in R.styleable.TicketEdge, so reordering that array changes
            // which attribute each read returns.
            this.gradientStartColor = typedArray.getColor(3, Color.BLACK);
            this.gradientEndColor = typedArray.getColor(5, Color.GRAY);
            this.hasStroke = typedArray.getBoolean(6, false);
            // Only the value 1 turns the flip on; the default 0 and any other value leave it off.
            this.flipVertical = typedArray.getInt(4, 0) == 1;

            int defaultDimen;

            resources = getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
            // Dimension defaults are converted from dp and truncated to int. At density 2 they
            // come to 16, 44 and 28 px for the corner radius, notch width and notch height.
            defaultDimen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.getDisplayMetrics());
            this.cornerRadius = typedArray.getDimensionPixelSize(0, defaultDimen);
            resources = getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
            defaultDimen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22f, resources.getDisplayMetrics());
            this.notchWidth = typedArray.getDimensionPixelSize(2, defaultDimen);
            resources = getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
            defaultDimen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, resources.getDisplayMetrics());
            this.notchHeight = typedArray.getDimensionPixelSize(1, defaultDimen);
        } finally {
            // Recycling in finally releases the array even if a read throws.
            typedArray.recycle();
        }

        // This runs before measuring, while contentBounds is still all zero, so the first gradient
        // has no extent; onMeasure rebuilds it from real bounds.
        updateShader();
        // The strategy gets the notch size and the flip flag once, here; setFlipVertical does not
        // pass later changes to it.
        this.outline = Build.VERSION.SDK_INT >= 21 ? (OutlineStrategy) (new TicketShadowStrategyLollipop()) : (OutlineStrategy) (new NullOutlineStrategy());
        OutlineStrategy strategy = this.outline;
        if (strategy != null) {
            strategy.applyOutline(this, this.notchWidth, this.notchHeight, this.flipVertical);
        }

    }

    /**
     * updateShader uses the current contentBounds, so on a measured view the new colors show on
     * the next draw.
     */
    public final void setGradientColors(int startColor, int endColor) {
        this.gradientStartColor = startColor;
        this.gradientEndColor = endColor;
        updateShader();
        invalidate();
    }

    @Override
    public ViewOutlineProvider getOutlineProvider() {
        // outline is assigned in the constructor and never reassigned, so after construction the
        // throwing branch is not reached.
        OutlineStrategy strategy = this.outline;
        if (strategy != null) {
            return strategy.getOutlineProvider();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        super.onDraw(canvas);
        canvas.save();
        // Scaling y by -1 around the center mirrors everything drawn next, which moves the notch
        // from the top edge to the bottom.
        if (this.flipVertical) {
            float scaleX = (float) 1;
            int scaleY = -1;
            int pivotX = this.center.x;
            int pivotY = this.center.y;
            canvas.scale(scaleX, (float) scaleY, (float) pivotX, (float) pivotY);
        }

        // The fill style closes the open path implicitly.
        canvas.drawPath(this.outlinePath, this.fillPaint);
        if (this.hasStroke) {
            // The line is drawn before the notch is cleared, so the erase also cuts the line where
            // the notch crosses it.
            canvas.drawLine(this.contentBounds.left + (float) this.cornerRadius, (float) this.getPaddingTop(), this.contentBounds.right - (float) this.cornerRadius, (float) this.getPaddingTop(), this.strokePaint);
        }

        // With notchWidth 0 or 1 the half-width truncates to 0, the oval is empty and the clear is
        // skipped.
        if (this.notchBounds.width() != (float) 0) {
            canvas.drawArc(this.notchBounds, 0.0F, 360.0F, true, this.notchPaint);
        }

        if (this.hasStroke) {
            // The rim is drawn after the clear so it stays around the hole instead of being erased
            // with it.
            canvas.drawArc(this.notchBounds, 0.0F, 360.0F, true, this.strokePaint);
        }

        // Restores the unflipped matrix saved above.
        canvas.restore();
    }

    /**
     * Width always takes the spec size. Height defaults to 14dp, is capped by AT_MOST and
     * replaced by EXACTLY; under UNSPECIFIED the default is kept.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Resources resources = this.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, resources.getDisplayMetrics());
        MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        switch(heightMode) {
            case MeasureSpec.AT_MOST:
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
                break;
            case MeasureSpec.EXACTLY:
                height = MeasureSpec.getSize(heightMeasureSpec);
        }

        this.setMeasuredDimension(width, height);
        // Example: a 400x42 measure with no padding gives center (200, 21) and contentBounds
        // 0,0,400,42. A 44x28 px notch then spans x 178..222 and y -14..14, so only its lower half
        // overlaps the strip and is erased.
        this.center.set(this.getMeasuredWidth() / 2, this.getMeasuredHeight() / 2);
        this.contentBounds.set((float) this.getPaddingLeft(), (float) this.getPaddingTop(), (float) (this.getMeasuredWidth() - this.getPaddingRight()), (float) (this.getMeasuredHeight() - this.getPaddingBottom()));
        int halfNotchWidth = this.notchWidth / 2;
        int halfNotchHeight = this.notchHeight / 2;
        this.notchBounds.set(this.contentBounds.centerX() - (float) halfNotchWidth, this.contentBounds.top - (float) halfNotchHeight, this.contentBounds.centerX() + (float) halfNotchWidth, this.contentBounds.top + (float) halfNotchHeight);
        this.leftCornerBounds.set((float) this.getPaddingLeft(), (float) this.getPaddingTop(), (float) (this.getPaddingLeft() + this.cornerRadius), (float) (this.getPaddingTop() + this.cornerRadius));
        this.rightCornerBounds.set((float) (this.getMeasuredWidth() - this.getPaddingRight() - this.cornerRadius), (float) this.getPaddingTop(), (float) (this.getMeasuredWidth() - this.getPaddingRight()), (float) (this.getPaddingTop() + this.cornerRadius));
        this.outlinePath.reset();
        // The path starts after the left corner, runs along the top, arcs around the right corner,
        // goes down to the bottom right, across the bottom, up the left side and arcs back to the
        // top.
        this.outlinePath.moveTo((float) (this.cornerRadius + this.getPaddingLeft()), (float) this.getPaddingTop());
        this.outlinePath.lineTo((float) (this.getMeasuredWidth() - this.getPaddingRight() - this.cornerRadius), (float) this.getPaddingTop());
        // arcTo joins the current point to the arc start at the top middle of the corner square,
        // then sweeps 90 degrees clockwise to the square's right middle.
        this.outlinePath.arcTo(this.rightCornerBounds, 270.0F, 90.0F);
        this.outlinePath.lineTo((float) (this.getMeasuredWidth() - this.getPaddingRight()), (float) (this.getMeasuredHeight() - this.getPaddingBottom()));
        this.outlinePath.lineTo((float) this.getPaddingLeft(), (float) (this.getMeasuredHeight() - this.getPaddingBottom()));
        this.outlinePath.lineTo((float) this.getPaddingLeft(), (float) (this.getPaddingTop() + this.cornerRadius));
        // 200 plus 70 ends at 270 degrees, the top middle of the left square; the fill closes from
        // there to the start point.
        this.outlinePath.arcTo(this.leftCornerBounds, 200.0F, 70.0F);
        // Rebuilds the gradient now that contentBounds holds the measured area.
        this.updateShader();
    }

    public final void setCornerRounding(int cornerRadius) {
        // This only invalidates. The stroke line uses the new radius on the next draw, while the
        // path and corner squares use it after the next onMeasure.
        this.cornerRadius = cornerRadius;
        this.invalidate();
    }

    public final void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
        this.invalidate();
    }

    private final void updateShader() {
        // Opaque white, so the shader's colors are drawn at full alpha.
        this.fillPaint.setColor(-1);
        this.fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.fillPaint.setAntiAlias(true);
        // The gradient runs from the left to the right edge of contentBounds; CLAMP repeats the
        // end colors beyond those points.
        this.fillPaint.setShader((Shader) (new LinearGradient(this.contentBounds.left, this.contentBounds.top, this.contentBounds.right, (float) 0, this.gradientStartColor, this.gradientEndColor, Shader.TileMode.CLAMP)));
    }

    // Applies the default attrs/style when the matching mask bits are set
    public TicketEdgeView(final Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, final DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public static final class Companion {
        private Companion() {

        }

        public Companion(final DefaultConstructorMarker marker) {
            this();
        }
    }
}
