package pl.zenteno.android.mojaciaza;

import android.view.MenuItem;

/**
 * Callbacks for actions on the items of a menu.
 */
public interface MenuActionCallback {
    /**
     * Both callbacks receive the menu together with the item the action applies to.
     */
    void onMenuItemSelected(androidx.appcompat.view.menu.MenuBuilder menu, MenuItem item);

    void onMenuItemChanged(androidx.appcompat.view.menu.MenuBuilder menu, MenuItem item);

}
