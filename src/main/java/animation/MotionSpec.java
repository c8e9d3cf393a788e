package animation;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;

import androidx.collection.SimpleArrayMap;

import com.google.android.material.animation.MotionTiming;

import java.util.ArrayList;
import java.util.List;

/**
 * A specification of motion timings and property values, keyed by property name.
 */
public class MotionSpec {

    /**
     * Both maps are keyed by property name. A later animator for the same name replaces the
     * earlier entry.
     */
    private final SimpleArrayMap<String, MotionTiming> timings = new SimpleArrayMap<>();
    private final SimpleArrayMap<String, PropertyValuesHolder[]> propertyValues = new SimpleArrayMap<>();

    /**
     * Adds the property values and the timing of an ObjectAnimator to the given MotionSpec.
     */
    private static void addFromAnimator(MotionSpec spec, Animator anim) {
        // Only an ObjectAnimator has a property name to key on. Any other child fails the whole
        // spec.
        if (!(anim instanceof ObjectAnimator)) {
            throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + anim);
        }

        ObjectAnimator objectAnimator = (ObjectAnimator) anim;
        spec.putPropertyValues(
                objectAnimator.getPropertyName(), objectAnimator.getValues());
        spec.putTiming(objectAnimator.getPropertyName(), new MotionTiming(objectAnimator.getStartDelay(), objectAnimator.getDuration(), objectAnimator.getInterpolator()));
    }

    /** Returns the MotionSpec from the given TypedArray that contains the given index. */
    public static MotionSpec fromTypedArray(
            Context context, TypedArray array, int index) {
        // Returns null when the attribute is absent or refers to no resource (id 0).
        if (array.hasValue(index)) {
            int resourceID = array.getResourceId(index, 0);
            if (resourceID != 0) {
                return MotionSpec.fromResource(context, resourceID);
            }
        }
        return null;
    }

    /**
     * Gives a MotionSpec from the resource at the given id.
     *
     * @param context The context for accessing resources and creating the animators from xml.
     * @param id      The id of Animator resource that will create the corresponding MotionSpec
     *                if it is an ObjectAnimator.
     */
    public static MotionSpec fromResource(Context context, int id) {
        try {
            Animator animator = AnimatorInflater.loadAnimator(context, id);
            // Only the set's direct children are read. A nested AnimatorSet among them throws in
            // addFromAnimator, and the catch below turns that into null.
            if(animator instanceof AnimatorSet) {
                return MotionSpec.fromAnimators(((AnimatorSet)animator).getChildAnimations());
            }
            else if(animator != null) {
                List<Animator> animatorList = new ArrayList<>();
                animatorList.add(animator);
                return MotionSpec.fromAnimators(animatorList);
            }
            else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static MotionSpec fromAnimators(List<Animator> animators) {
        MotionSpec spec = new MotionSpec();
        int size = animators.size();
        for (int i = 0; i < size; i++) {
            Animator animator = animators.get(i);
            addFromAnimator(spec, animator);
        }
        return spec;
    }

    /**
     * Returns the MotionTiming for the given propertyName that this MotionSpec was created with and
     * throws {@link IllegalArgumentException} if the spec doesn't have the given timing set. Use
     * {@link #hasTiming(String)} to query whether the MotionSpec has a timing for a propertyName.
     *
     * @param propertyName The name of the property associated with the timing.
     */
    public MotionTiming getTiming(String propertyName) {
        // hasTiming treats a stored null as absent, so a null entry also throws here.
        if (hasTiming(propertyName)) {
            return timings.get(propertyName);
        }
        throw new IllegalArgumentException();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof MotionSpec)) {
            return false;
        }

        MotionSpec that = (MotionSpec) object;
        // Equality and hashCode look only at timings. Two specs with the same timings but
        // different property values are equal.
        return timings.equals(that.timings);
    }

    /** Returns the duration of the timing information in this MotionSpec. */
    public long getTotalDuration() {
        // The total is the latest end time, not a sum. Timings of delay 100 + duration 200 and
        // delay 0 + duration 250 give 300. An empty spec gives 0.
        long duration = 0;
        int size = timings.size();
        for (int i = 0; i < size; i++) {
            MotionTiming timingInfo = timings.valueAt(i);
            duration = Math.max(duration, timingInfo.getDelay() + timingInfo.getDuration());
        }
        return duration;
    }

    /** Returns whether the MotionSpec has a timing for the given propertyName. */
    public boolean hasTiming(String propertyName) {
        return timings.get(propertyName) != null;
    }

    /** Sets the property values for the property with the given propertyName. */
    public void putPropertyValues(String propertyName, PropertyValuesHolder[] values) {
        propertyValues.put(propertyName, values);
    }

    @Override
    public int hashCode() {
        return timings.hashCode();
    }

    /**
     * Sets the timing information for the propertyName.
     */
    public void putTiming(String propertyName, MotionTiming timingInfo) {
        timings.put(propertyName, timingInfo);
    }

    @Override
    public String toString() {
        return "\n"
                + getClass().getName()
                + "{"
                + Integer.toHexString(System.identityHashCode(this))
                + " timings: "
                + timings
                + "}\n";
    }
}
