/*
 * Tints menu icons: tintMenuIcons passes each item of a menu to tintMenuItemIcon, which tints that
 * item's icon and sets it back on the item.
 */
package com.solbelix.vexhub.util;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.graphics.drawable.DrawableCompat;

public class ToolbarMenuItemTinter {
    public static void tintMenuIcons(Menu menu, int tintColor) {
        for (int i = 0; i < menu.size(); i++) {
            tintMenuItemIcon(tintColor, menu.getItem(i));
        }
    }

    public static void tintMenuItemIcon(int tintColor, MenuItem menuItem) {
        Drawable drawable = menuItem.getIcon();

        // Items without an icon are skipped, so text-only entries in a menu are left unchanged.
        if (drawable != null) {
            // Wrap the Drawable
            Drawable wrapped = DrawableCompat.wrap(drawable);
            drawable.mutate();
            DrawableCompat.setTint(wrapped, tintColor);

            // Update MenuItem icon
            menuItem.setIcon(wrapped);
        }
    }
}
