/*
 * Serialized form that stores only the enum class and rebuilds the entries list from its constants
 * when it is read back.
 */
package enums

import java.io.Serializable

@PublishedApi
internal class SerializedEnumEntries<E: Enum<E>>(entries: Array<E>) : Serializable {
    @Suppress("UNCHECKED_CAST")
    private val enumClass = entries.javaClass.componentType!! as Class<E>

    private fun readResolve(): Any = enumEntries(enumClass.enumConstants)

    private companion object {
        private const val serialVersionUID = 0L
    }
}
