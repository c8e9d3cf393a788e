/*
 * Lists the tabs with their integer IDs 0 to 2; Companion.fromId maps an ID back to its tab.
 */
package com.velnebex.smartcashier.screen.tab;

/**
 * タブの種類。
 *
 */
public enum TabType {

    TAB_SHOPPING (0),
    TAB_HISTORY (1),
    TAB_ACCOUNT (2);

    public static final TabType.Companion Companion = new TabType.Companion();

    private final int id;

    private TabType(int id) {
        this.id = id;
    }

    public final int getId() {
        return this.id;
    }

    public static final class Companion {
        private Companion() {
        }

        public final TabType fromId(int id) {
            TabType[] values = TabType.values();

            for (TabType it : values) {
                if (it.getId() == id) {
                    return it;
                }
            }

            // Unknown IDs return null instead of throwing, so callers must handle a missing tab.
            return null;
        }
    }
}
