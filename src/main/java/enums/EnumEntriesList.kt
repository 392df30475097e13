/*
 * Exposes an enum array as a read-only list. When serialized, it is replaced by
 * SerializedEnumEntries.
 */
package enums

import java.io.Serializable

@PublishedApi
internal class EnumEntriesList<E: Enum<E>>(private val entries: Array<E>) : AbstractList<E>(), EnumEntries<E>, Serializable {

    override val size: Int
        get() = entries.size

    override fun get(index: Int): E {
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        }
        return entries[index]
    }

    // Fast path: an entry of this list sits at its own ordinal
    override fun contains(element: E): Boolean {
        // This relies on the array being in declaration order, so each constant sits at its own
        // ordinal.
        return entries.getOrNull(element.ordinal) === element
    }

    // Fastpath for index lookups
    override fun indexOf(element: E): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    /**
     * The entries are distinct constants, so the first and last index are always the same.
     */
    override fun lastIndexOf(element: E): Int = indexOf(element)

    private fun writeReplace(): Any = SerializedEnumEntries(entries)
}
