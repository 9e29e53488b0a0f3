/*
 * Stand-in for the ToggleButtonLayout library (not served by any registry), written from the
 * app's calls: one checkable button per item of a menu (app:menu or inflateMenu), each toggled
 * on and off by a tap, reported to the listener.
 */
package com.savvyapps.togglebuttonlayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.appcompat.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("RestrictedApi")
public class ToggleButtonLayout extends LinearLayout {
    private final List<Toggle> toggles = new ArrayList<>();
    private OnToggledListener listener;

    public ToggleButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {com.google.android.material.R.attr.menu});
        int menu = a.getResourceId(0, 0);
        a.recycle();
        if (menu != 0) inflateMenu(menu);
    }

    public void inflateMenu(int menuRes) {
        removeAllViews();
        toggles.clear();
        Menu menu = new MenuBuilder(getContext());
        new MenuInflater(getContext()).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            final Toggle toggle = new Toggle(item.getItemId(), item.getTitle());
            toggle.button = new ToggleButton(getContext());
            toggle.button.setId(toggle.id);
            toggle.button.setText(toggle.title);
            toggle.button.setTextOn(toggle.title);
            toggle.button.setTextOff(toggle.title);
            toggle.button.setOnCheckedChangeListener((button, checked) -> {
                if (listener != null) listener.onToggled(toggle, checked);
            });
            toggles.add(toggle);
            addView(toggle.button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setToggled(int id, boolean toggled) {
        for (Toggle toggle : toggles) {
            if (toggle.id == id) toggle.button.setChecked(toggled);
        }
    }

    public void setOnToggledListener(OnToggledListener listener) {
        this.listener = listener;
    }

    public interface OnToggledListener {
        void onToggled(Toggle toggle, boolean toggled);
    }

    public static final class Toggle {
        private final int id;
        private final CharSequence title;
        private ToggleButton button;

        Toggle(int id, CharSequence title) {
            this.id = id;
            this.title = title;
        }

        public int getId() {
            return id;
        }
    }
}
