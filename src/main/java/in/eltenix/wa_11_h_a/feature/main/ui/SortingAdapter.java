/*
 * Feeds a list of AppCompat menu items to an AdapterView, one row per item with its title and
 * icon. Positions index straight into the list, and row ids are the menu items' own ids.
 */
package in.eltenix.wa_11_h_a.feature.main.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuItemImpl;

import in.eltenix.wa_11_h_a.R;

import java.util.List;

/**
 * The suppress is needed because the {@link MenuItemImpl}
 * is AppCompat class and not for general use.
 */
@SuppressLint("RestrictedApi")
public final class SortingAdapter extends BaseAdapter {

    /**
     * Kept as passed in, so later changes to the caller's list show up at the next count or row
     * request.
     */
    private final List<MenuItemImpl> items;

    public SortingAdapter(final List<MenuItemImpl> items) {
        this.items = items;
    }

    @Override
    public MenuItemImpl getItem(final int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(final int position) {
        // Uses the menu item id rather than the position, so a click handler can match the row to
        // its menu action.
        return items.get(position).getItemId();
    }

    // A new view is inflated every time instead of reusing convertView.
    @Override
    @SuppressLint("ViewHolder")
    public View getView(final int position, View convertView,
                           final ViewGroup parent) {
        // attachToRoot is false because the AdapterView adds the returned row itself.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sorting_item, parent, false);
        MenuItemImpl item = items.get(position);
        ((TextView) view.findViewById(R.id.tvSorting))
                .setText(item.getTitle());
        ((ImageView) view.findViewById(R.id.ivSorting)).setImageDrawable(item.getIcon());
        return view;
    }

}
