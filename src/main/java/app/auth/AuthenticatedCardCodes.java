/*
 * Keeps an ordered list of distinct strings for as long as the owning ViewModel lives: add appends
 * a string only when contains finds no equal one already stored, and clear empties the list.
 */
package app.auth;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

public final class AuthenticatedCardCodes extends ViewModel {
    private final ArrayList<String> recentItems = new ArrayList();

    /**
     * Duplicates are ignored, so each item keeps the position where it was first added.
     */
    public final void add(String item) {
        if (this.contains(item)) return;
        this.recentItems.add(item);
    }

    public final void clear() {
        this.recentItems.clear();
    }

    public final boolean contains(String item) {
        return this.recentItems.contains(item);
    }
}
