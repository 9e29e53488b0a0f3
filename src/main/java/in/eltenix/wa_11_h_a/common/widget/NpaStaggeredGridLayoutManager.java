/*
 * Staggered grid manager that turns off predictive item animations, so RecyclerView skips the
 * predictive pre-layout pass for it.
 */
package in.eltenix.wa_11_h_a.common.widget;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public final class NpaStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public NpaStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
