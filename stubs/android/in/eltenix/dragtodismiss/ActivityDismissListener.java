/*
 * Stand-in for the maker's drag-to-dismiss library: finishes the activity when the layout is
 * dragged away.
 */
package in.eltenix.dragtodismiss;

import android.app.Activity;

public class ActivityDismissListener implements DragToDismissCoordinatorLayout.DismissListener {
    private final Activity activity;

    public ActivityDismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed() {
        activity.finish();
    }
}
