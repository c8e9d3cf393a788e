/*
 * Copies a collection's elements into an array by walking its iterator, treating size only as a
 * first guess. The array is grown when the iterator yields more elements than size said and
 * trimmed when it yields fewer. toArray returns a new Object array or one shared empty array.
 * toTypedArray reuses the caller's array when it is large enough and otherwise allocates one with
 * the same component type.
 */
package support

import java.util.Arrays
import java.util.Objects

/**
 * Every empty result from toArray is this same instance, so callers should not expect a distinct
 * array.
 */
private val EMPTY_ARRAY = arrayOfNulls<Any>(0)
fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        return EMPTY_ARRAY
    } else {
        val iterator = collection.iterator()
        // Size can be stale, so an iterator that is already exhausted still counts as empty.
        if (!iterator.hasNext()) {
            return EMPTY_ARRAY
        } else {
            var result = arrayOfNulls<Any>(size)
            var index = 0

            while (true) {
                val nextIndex = index + 1
                result[index] = iterator.next()
                if (nextIndex >= result.size) {
                    // When the array is full and elements remain, it grows by half: a nextIndex of
                    // 4 gives (4*3+1) ushr 1 = 6 slots.
                    if (iterator.hasNext()) {
                        // Grow by roughly 1.5x, capped near the maximum array size
                        var newSize = nextIndex * 3 + 1 ushr 1
                        // If nextIndex * 3 + 1 overflows Int, the result is at or below nextIndex.
                        // The size is then pinned to 2147483645, unless the array is already that
                        // large.
                        if (newSize <= nextIndex) {
                            if (nextIndex >= 2147483645) {
                                throw OutOfMemoryError()
                            }

                            newSize = 2147483645
                        }

                        result = Arrays.copyOf(result, newSize)
                    } else {
                        return result
                    }
                } else if (!iterator.hasNext()) {
                    // The iterator ended before the array filled, so the array is trimmed to the
                    // nextIndex elements that were written.
                    return Arrays.copyOf(result, nextIndex)
                }
                index = nextIndex
            }

        }
    }
}

@Suppress("unused")
fun toTypedArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    Objects.requireNonNull(array)
    val size = collection.size
    if (size == 0) {
        // Following the Collection.toArray(T[]) contract, the slot after the last element is set
        // to null when there is room, and for an empty collection that slot is 0.
        if (array.size > 0) {
            array[0] = null
        }

        return array
    } else {
        val iterator = collection.iterator()
        if (!iterator.hasNext()) {
            if (array.size > 0) {
                array[0] = null
            }

            return array
        } else {
            // A caller array that is too small is left untouched, and a new one of its component
            // type and the reported size is filled instead.
            @Suppress("UNCHECKED_CAST")
            var result: Array<Any?> = if (size <= array.size) array else java.lang.reflect.Array.newInstance(
                array.javaClass.componentType, size
            ) as Array<Any?>
            var index = 0

            while (true) {
                val nextIndex = index + 1
                result[index] = iterator.next()
                if (nextIndex >= result.size) {
                    if (iterator.hasNext()) {
                        // Grow by roughly 1.5x, capped near the maximum array size
                        var newSize = nextIndex * 3 + 1 ushr 1
                        if (newSize <= nextIndex) {
                            if (nextIndex >= 2147483645) {
                                throw OutOfMemoryError()
                            }

                            newSize = 2147483645
                        }

                        result = Arrays.copyOf(result, newSize)
                    } else {
                        return result
                    }
                } else if (!iterator.hasNext()) {
                    index = nextIndex
                    break
                }
                index = nextIndex
            }

            // index holds the element count here and is below array.size, because a full array
            // returns inside the loop. The null written there marks where the copied elements end.
            if (result === array) {
                array[index] = null
                return array
            } else {
                return Arrays.copyOf(result, index)
            }
        }
    }
}
