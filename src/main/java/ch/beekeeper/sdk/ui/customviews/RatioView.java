/*
 * Draws a horizontal ratio bar from three rounded GradientDrawables: an outline, a faint fill of
 * the same color, and a solid inner fill whose width is ratio times the outer width. init()
 * reapplies corner radius, stroke width and color to the drawables, so each of those setters calls
 * it. onSizeChanged places the outer shapes inside the padding and then sizes the inner shape from
 * them. Color is not read from XML and stays 0 until setColor is called.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import ch.beekeeper.sdk.ui.R;

public class RatioView extends View {
    /**
     * Alpha of the faint fill: (int)(0xff * .1) gives 25 out of 255.
     */
    private float backAlhpa = .1f;

    private int cornerRadius;
    private int color;
    private int strokeWidth;

    private float ratio;

    GradientDrawable outerShapeStroke = new GradientDrawable();
    GradientDrawable outerShapeBack = new GradientDrawable();
    GradientDrawable innerShape = new GradientDrawable();

    public RatioView(Context context) {
        super(context);

        init();
    }

    public RatioView(Context context, AttributeSet attributeSet) {
        super (context, attributeSet);

        init(context, attributeSet);
    }

    private void init(Context context, AttributeSet attributeSet) {

        extractAttributes(context, attributeSet);

        init();
    }

    private void init() {

        outerShapeStroke.setStroke(strokeWidth, color);
        outerShapeStroke.setCornerRadius(cornerRadius);

        outerShapeBack.setCornerRadius(cornerRadius);
        outerShapeBack.setColor(color);
        outerShapeBack.setAlpha((int)(0xff * backAlhpa));

        innerShape.setCornerRadius(cornerRadius);
        innerShape.setColor(color);
    }

    private void extractAttributes(Context context, AttributeSet attributeSet) {
        TypedArray arr = context.getTheme().obtainStyledAttributes(attributeSet,
                R.styleable.RatioView,
                0, 0);

        try {
            setCornerRadius(arr.getDimensionPixelSize(R.styleable.RatioView_radius, 0));
            setRatio(arr.getFloat(R.styleable.RatioView_ratio, 0));
            setStrokeWidth(arr.getDimensionPixelSize(R.styleable.RatioView_strokeWidth, 0));
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            arr.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        // These are the right and bottom edges, not paddings: with w 200 and 10 px padding on each
        // side, the outer shapes span 10 to 190.
        int paddingRight = w - getPaddingRight();
        int paddingBottom = h - getPaddingBottom();

        outerShapeStroke.setBounds(paddingLeft, paddingTop, paddingRight, paddingBottom);
        outerShapeBack.setBounds(paddingLeft, paddingTop, paddingRight, paddingBottom);

        updateInnerShape();
    }

    private void updateInnerShape() {
        Rect outerBounds = outerShapeStroke.getBounds();

        // Example: outer bounds 10 to 190 (width 180) and ratio 0.5 give right = 90 + 10 = 100.
        // Before the first size change the outer bounds are empty, so the inner shape is empty
        // too.
        int right = (int)(outerBounds.width() * ratio + outerBounds.left);
        innerShape.setBounds(outerBounds.left, outerBounds.top, right, outerBounds.bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn in this order so the inner fill lands on top of the outline and the faint fill.
        outerShapeStroke.draw(canvas);
        outerShapeBack.draw(canvas);
        innerShape.draw(canvas);
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        init();
    }


    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        init();
    }

    public void setRatio(float progress) {
        this.ratio = progress;

        updateInnerShape();
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        init();
    }
}
