/*
 * Builds maps from pairs in the same way as the standard collection helpers. Sources are copied
 * into insertion-ordered LinkedHashMaps, presized through the library's internal mapCapacity when
 * the size is known. Zero-entry and one-entry results are swapped for the library's empty map and
 * singleton map. The suppression lets this file call those internal functions. Because pairs are
 * added with map[key] = value, a later pair overwrites an earlier one with the same key.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package util.maps

fun <K, V> emptyMap(): Map<K, V> = kotlin.collections.emptyMap()

/**
 * Duplicate keys shrink the result: mapOf("a" to 1, "a" to 2) gives {a=2} with size 1, but it is
 * still a LinkedHashMap.
 */
fun <K, V> mapOf(vararg pairs: Pair<K, V>): Map<K, V> =
    if (pairs.size > 0) arrayPairsInto(pairs, LinkedHashMap<K, V>(mapCapacity(pairs.size)))
    else kotlin.collections.emptyMap()

fun <K, V> optimizeReadOnlyMap(map: Map<K, V>): Map<K, V> {
    // A map with two or more entries is returned as the same instance, not copied.
    return when (map.size) {
        0 -> kotlin.collections.emptyMap()
        1 -> map.toSingletonMap()
        else -> map
    }
}

fun <K, V> putAllPairs(map: MutableMap<in K, in V>, pairs: Iterable<Pair<K, V>>) {
    for ((key, value) in pairs) map[key] = value
}

fun <K, V> putAllArrayPairs(map: MutableMap<in K, in V>, pairs: Array<out Pair<K, V>>) {
    for ((key, value) in pairs) map[key] = value
}

fun <K, V, M : MutableMap<in K, in V>> arrayPairsInto(pairs: Array<out Pair<K, V>>, destination: M): M {
    putAllArrayPairs(destination, pairs)
    return destination
}

fun <K, V, M : MutableMap<in K, in V>> toMapFromPairsInto(pairs: Iterable<Pair<K, V>>, destination: M): M {
    putAllPairs(destination, pairs)
    return destination
}

fun <K, V> toMapFromPairs(iterable: Iterable<Pair<K, V>>): Map<K, V> {
    if (iterable is Collection) {
        return when (iterable.size) {
            0 -> kotlin.collections.emptyMap()
            // A List is read by index, which avoids creating an iterator for its one element.
            1 -> if (iterable is List<Pair<K, V>>) kotlin.collections.mapOf(iterable[0]) else kotlin.collections.mapOf(iterable.iterator().next())
            else -> toMapFromPairsInto(iterable, LinkedHashMap<K, V>(mapCapacity(iterable.size)))
        }
    }
    // Without a known size, the pairs are copied first and the result is shrunk afterwards.
    return optimizeReadOnlyMap(toMapFromPairsInto(iterable, LinkedHashMap<K, V>()))
}

fun <K, V> copyToMap(map: Map<K, V>): Map<K, V> {
    return when (map.size) {
        0 -> kotlin.collections.emptyMap()
        1 -> map.toSingletonMap()
        else -> map.toMutableMap()
    }
}

fun <K, V> toMutableMap(map: Map<K, V>): MutableMap<K, V> = LinkedHashMap<K, V>(map)
