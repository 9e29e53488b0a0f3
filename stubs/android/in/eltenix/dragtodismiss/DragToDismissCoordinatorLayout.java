/*
 * Stand-in for the maker's drag-to-dismiss library, which is not published: a CoordinatorLayout
 * that follows a downward drag and tells its listeners to dismiss once the drag passes a quarter
 * of its height; a shorter drag springs back.
 */
package in.eltenix.dragtodismiss;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.ArrayList;
import java.util.List;

public class DragToDismissCoordinatorLayout extends CoordinatorLayout {
    private final List<DismissListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public DragToDismissCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addDismissListener(DismissListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getRawY() - downY;
            dragging = dy > touchSlop && dy > Math.abs(ev.getRawX() - downX) && !childCanScrollUp();
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) return super.onTouchEvent(ev);
        float dy = Math.max(0, ev.getRawY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationY(dy);
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (dy > getHeight() / 4f) {
                    for (DismissListener listener : listeners) listener.onDismissed();
                } else {
                    animate().translationY(0).start();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                animate().translationY(0).start();
                break;
        }
        return true;
    }

    /** True while a child can still scroll its content back up, which takes the drag first. */
    private boolean childCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).canScrollVertically(-1)) return true;
        }
        return false;
    }

    public interface DismissListener {
        void onDismissed();
    }
}
