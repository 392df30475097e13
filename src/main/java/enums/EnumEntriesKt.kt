package enums

/**
 * Reified form of [enumEntries]; its plain body is not implemented and throws [NotImplementedError].
 */
public inline fun <reified T : Enum<T>> enumEntries(): EnumEntries<T> = throw NotImplementedError()

/**
 * Calls the provider once, immediately, and wraps the returned array without copying it.
 */
internal fun <E : Enum<E>> enumEntries(entriesProvider: () -> Array<E>): EnumEntries<E> =
    EnumEntriesList(entriesProvider())

/**
 * Returns a new instance of [EnumEntries] wrapping the specified array of enum entries.
 *
 * The list contains enums in declaration order. It does not clone provided [entries] array,
 * so do not modify it afterwards.
 */
public fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> = EnumEntriesList(entries)
