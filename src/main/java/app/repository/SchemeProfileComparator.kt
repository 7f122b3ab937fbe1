/*
 * Compares two scheme profiles by their scheme names alone, ignoring case.
 */
package app.repository

import com.soldetor.data.model.SchemeProfile

/**
 * Orders the dashboard's scheme profiles by scheme name; mode 0 for the unconfirmed ones, which
 * come first, mode 1 for the confirmed ones. Both lists use the same order.
 */
class SchemeProfileComparator(val mode: Int) : Comparator<SchemeProfile> {
    /**
     * "alpha" sorts before "Beta", while "Alpha" and "alpha" tie at 0.
     */
    override fun compare(first: SchemeProfile, second: SchemeProfile): Int =
        first.scheme.name.compareTo(second.scheme.name, ignoreCase = true)
}
