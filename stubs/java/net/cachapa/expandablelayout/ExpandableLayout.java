// Stand-in for net.cachapa.expandablelayout:expandablelayout (not served here): a layout that shows
// its content when expanded and hides it when collapsed, starting collapsed. It changes at once,
// without the library's height animation; only the members the app calls.
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {
    private boolean expanded;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        // The attributes are not read, so the library's el_expanded attribute cannot make this
        // stub start expanded.
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        if (expanded) {
            collapse(true);
        } else {
            expand(true);
        }
    }

    public void expand(boolean animate) {
        expanded = true;
        setVisibility(View.VISIBLE);
    }

    public void collapse(boolean animate) {
        expanded = false;
        setVisibility(View.GONE);
    }
}
