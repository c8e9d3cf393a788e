/*
 * Animatable float property that fades every direct child of a ViewGroup together, keeping the
 * last value in a view tag so get can report it; the group's own alpha is left unchanged.
 */
package animation;

import android.util.Property;
import android.view.ViewGroup;

import com.google.android.material.R;

/** Property for setting alpha and tracking alpha updates on all child views. */
public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {

  public static final Property<ViewGroup, Float> childrenAlpha =
          new ChildrenAlphaProperty("childrenAlpha");

  private ChildrenAlphaProperty(String name) {
    super(Float.class, name);
  }

  @Override
  public Float get(ViewGroup object) {
    Float alpha = (Float) object.getTag(R.id.mtrl_internal_children_alpha_tag);
    // An unset tag reads as fully opaque, so a fade started before any set begins from 1.
    return (alpha != null) ? alpha : 1f;
  }

  @Override
  public void set(ViewGroup object, Float value) {
    float alpha = value;
    object.setTag(R.id.mtrl_internal_children_alpha_tag, alpha);
    int childCount = object.getChildCount();
    for (int i = 0; i < childCount; ++i) {
      object.getChildAt(i).setAlpha(alpha);
    }
  }
}
