/*
 * Copies a collection's elements into an array and copes with the collection changing size while
 * it is being iterated. The copy is sized from the collection, grows by about half when more
 * elements arrive, and is trimmed when fewer arrive. The second overload reuses the caller's array
 * when it is large enough, matching its component type otherwise. When there is room, it writes
 * null after the last element.
 */
package app.collections

import java.util.Arrays

/**
 * One shared zero-length array is returned for every empty result, so no new array is allocated.
 */
@JvmField
val EMPTY_ARRAY = arrayOf<Any?>()

fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size != 0) {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            var result = arrayOfNulls<Any>(size)
            var i = 0
            while (true) {
                val next = i + 1
                result[i] = iterator.next()
                if (next >= result.size) {
                    if (!iterator.hasNext()) {
                        return result
                    }
                    // The collection grew while iterating: enlarge by about half
                    var newSize = (next * 3 + 1) ushr 1
                    // This is true only when next * 3 + 1 overflows Int. The size is then clamped
                    // to Int.MAX_VALUE - 2, or an error is thrown if it is already there.
                    if (newSize <= next) {
                        if (next >= Int.MAX_VALUE - 2) {
                            throw OutOfMemoryError()
                        }
                        newSize = Int.MAX_VALUE - 2
                    }
                    result = Arrays.copyOf(result, newSize)
                } else if (!iterator.hasNext()) {
                    // The collection shrank while iterating: trim to the elements read
                    return Arrays.copyOf(result, next)
                }
                i = next
            }
        }
    }
    return EMPTY_ARRAY
}

fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    // A null target array is rejected before the collection is touched.
    if (array == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        if (array.size > 0) {
            // For an empty collection, a null in the first slot marks that no elements were
            // written.
            array[0] = null
        }
    } else {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            var result: Array<Any?> = if (size <= array.size) {
                array
            } else {
                // A new array of the caller's component type, sized to the collection, is created
                // when the caller's array is too small.
                java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
            }
            var i = 0
            while (true) {
                val next = i + 1
                result[i] = iterator.next()
                if (next >= result.size) {
                    if (!iterator.hasNext()) {
                        return result
                    }
                    // The collection grew while iterating: enlarge by about half
                    var newSize = (next * 3 + 1) ushr 1
                    if (newSize <= next) {
                        if (next >= Int.MAX_VALUE - 2) {
                            throw OutOfMemoryError()
                        }
                        newSize = Int.MAX_VALUE - 2
                    }
                    result = Arrays.copyOf(result, newSize)
                } else if (!iterator.hasNext()) {
                    // In this branch next < result.size, so array[next] is in bounds.
                    if (result === array) {
                        // Mark the end of the elements in the caller's array
                        array[next] = null
                        return array
                    }
                    // A newly allocated or grown array is trimmed to the number of elements
                    // actually read.
                    return Arrays.copyOf(result, next)
                }
                i = next
            }
        }
        // This is reached when the size was nonzero but the iterator yielded nothing.
        if (array.size > 0) {
            array[0] = null
        }
    }
    return array
}
