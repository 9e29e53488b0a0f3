/*
 * Image view that keeps a fixed width-to-height ratio by deriving one side from the other. Mode
 * and ratio are read from XML attributes at construction. setRatio stores a new ratio and requests
 * layout, which runs onMeasure again with it.
 */
package in.eltenix.wa_11_h_a.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import in.eltenix.wa_11_h_a.R;

public final class AspectRatioImageView extends AppCompatImageView {
    private float ratio = 1.0F;
    private int measureMode;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = getResources().obtainAttributes(attrs, R.styleable.AspectRatioImageView);
        measureMode = attributes.getInt(R.styleable.AspectRatioImageView_arivMeasureMode, 0);
        setRatio(attributes.getFloat(R.styleable.AspectRatioImageView_arivRatio, 1.0F));
        attributes.recycle();
    }

    public final float getRatio() {
        return ratio;
    }

    public final void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        // Mode 0 keeps the width spec and forces the height: width 300 with ratio 1.5 gives an
        // exact height of 200.
        if (measureMode == 0) {
            width = widthMeasureSpec;
            height = View.MeasureSpec.makeMeasureSpec(
                    (int) (View.MeasureSpec.getSize(widthMeasureSpec) / ratio),
                    View.MeasureSpec.EXACTLY
            );
        } else {
            // Any other mode keeps the height spec and forces the width: height 200 with ratio 1.5
            // gives 300. The int cast drops fractions.
            width = View.MeasureSpec.makeMeasureSpec(
                    (int) (View.MeasureSpec.getSize(heightMeasureSpec) * ratio),
                    View.MeasureSpec.EXACTLY
            );
            height = heightMeasureSpec;
        }
        super.onMeasure(width, height);
    }
}
