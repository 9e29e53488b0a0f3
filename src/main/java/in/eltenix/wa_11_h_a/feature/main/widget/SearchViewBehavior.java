/*
 * Slides a FloatingSearchView up while the list under it scrolls down, and back down on upward
 * scrolls. The hidden distance is kept in scrollOffset and applied as a negative translationY.
 * onStartNestedScroll accepts only vertical scrolls, and onNestedScroll then receives the consumed
 * deltas.
 */
package in.eltenix.wa_11_h_a.feature.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.FloatingSearchView;

public final class SearchViewBehavior extends CoordinatorLayout.Behavior<FloatingSearchView> {

    /**
     * Pixels the view is shifted up. Upward scrolls clamp it at zero.
     */
    private int scrollOffset;

    public SearchViewBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingSearchView child, View dependency) {
        return dependency instanceof RecyclerView;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingSearchView child,
                        View target, int dxConsumed,
                        int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                        int type) {
        View querySection = child.findViewById(com.arlib.floatingsearchview.R.id.search_query_section);
        if (dyConsumed > 0) {
            float searchSectionY = querySection.getHeight() + querySection.getY();
            // Growth stops once the offset passes the query section's bottom. With height 56 and y
            // 8 the limit is 64, so an offset of 60 plus a 10-pixel scroll becomes 70, and then it
            // stops.
            if (searchSectionY > scrollOffset) {
                scrollOffset += dyConsumed;
                child.setTranslationY(-((float) scrollOffset));
            }
        }
        if (dyConsumed < 0) {
            // Only a view that is already shifted up is moved back.
            if (child.getTranslationY() < 0) {
                scrollOffset += dyConsumed;
                scrollOffset = Math.max(scrollOffset, 0);
                child.setTranslationY(-((float) scrollOffset));
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingSearchView child,
                                         View directTargetChild, View target,
                                         int axes, int type) {
        return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

}
