/*
 * Extensions for serializer descriptors. elementNames returns the library's cached name set when
 * one exists; otherwise it builds a set from each element name. toDescriptorArray maps a null or
 * empty list to one shared empty array.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.serialization

import kotlinx.serialization.internal.CachedNames
import kotlinx.serialization.descriptors.SerialDescriptor

private val EMPTY_DESCRIPTORS = emptyArray<SerialDescriptor>()

public val SerialDescriptor.elementNames: Set<String>
    get() = if (this is CachedNames) {
        this.serialNames
    } else {
        HashSet<String>(elementsCount).also { set ->
            repeat(this.elementsCount) { index ->
                set.add(getElementName(index))
            }
        }
    }

public fun List<SerialDescriptor>?.toDescriptorArray(): Array<SerialDescriptor> =
    this?.takeIf { it.isNotEmpty() }?.toTypedArray() ?: EMPTY_DESCRIPTORS
