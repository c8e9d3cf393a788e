/*
 * Exposes the nfc_oval_view id as a constant assigned once at class load.
 */
package resources;

import com.velnebex.smartcashier.R;

public final class ResourceIds {
    public static final int viewId;

    static {
        viewId = R.id.nfc_oval_view;
    }
}
