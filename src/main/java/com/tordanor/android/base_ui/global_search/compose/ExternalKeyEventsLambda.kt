/*
 * Groups several fixed single-argument callbacks into one class, with classId choosing the branch.
 * Each branch casts its argument to the type it expects and returns a constant. The companion
 * fields hold one shared object for each classId from 0 to 4, so callers reuse them instead of
 * allocating new ones.
 */
package com.tordanor.android.base_ui.global_search.compose

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel

// Stateless lambdas of the search screen, chosen by classId.
class ExternalKeyEventsLambda(private val classId: Int) : Function1<Any, Any?> {

    override operator fun invoke(p1: Any): Any? {
        // The casts throw ClassCastException on a wrong argument, so each instance must only get
        // the type of its branch: KeyEvent for 0, BaseNameEntity for 1, CommonRowsDataModel
        // otherwise.
        when (classId) {
            0 -> {
                val keyEvent = p1 as KeyEvent
                keyEvent.key
                // Returning false leaves the key event unconsumed, so other key handlers still see
                // it.
                return java.lang.Boolean.FALSE
            }

            1 -> {
                val entity = p1 as BaseNameEntity
                // SearchRowContentLambda uses INSTANCE_1 as the click handler of rows that are not
                // search rows, so those clicks are consumed with no further action.
                return java.lang.Boolean.TRUE
            }

            2 -> {
                val commonRowsDataModel = p1 as CommonRowsDataModel
                return null
            }

            else -> {
                val commonRowsDataModel = p1 as CommonRowsDataModel
                return java.lang.Boolean.FALSE
            }
        }
    }

    companion object {
        @JvmField
        val INSTANCE = ExternalKeyEventsLambda(0)

        @JvmField
        val INSTANCE_1 = ExternalKeyEventsLambda(1)

        @JvmField
        val INSTANCE_2 = ExternalKeyEventsLambda(2)

        @JvmField
        val INSTANCE_3 = ExternalKeyEventsLambda(3)

        @JvmField
        val INSTANCE_4 = ExternalKeyEventsLambda(4)
    }
}
