/*
 * Holds lambdas that each build a new, empty SparseIntArray or SparseArray.
 */
package ui.listener

object SparseFactory {
    val EMPTY_INT_ARRAY = { android.util.SparseIntArray() }
    val EMPTY_ARRAY = { android.util.SparseArray<Any?>() }
}
