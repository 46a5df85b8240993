/*
 * Packs the arguments of a full-description screen into a function of a Composer and an Int, so
 * the screen can be run again later from just a composer. The fields are captured once. invoke
 * builds a composable lambda that picks one of two description composables by classId and calls it
 * through an unchecked cast as a plain two-argument function.
 */
package com.tordanor.android.base_ui.compose.mobile.components.poster

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileOnDemandFullDescription
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileOnDemandFullDescriptionWithPopup
import androidx.compose.ui.Modifier

import kotlin.jvm.internal.Lambda

/**
 * changed is forwarded on every call, and the other fields go unchanged to whichever composable
 * classId selects.
 */
class MobileOnDemandFullDescriptionLambda(
    val changed: Int,
    val classId: Int,
    val modifier: Modifier,
    val name: String,
    val labelRow: String,
    val description: String,
    val directors: String,
    val stars: String,
    val backClick: () -> Unit
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    // Restarts the composable chosen by classId with the captured changed flags; the passed flags are ignored
    override fun invoke(composer: Composer, invokedChanged: Int) {
        val body: @Composable () -> Unit = {
            when (classId) {
                // classId 0 picks the plain description, and any other value, negative included,
                // picks the popup variant.
                0 -> {
                    MobileOnDemandFullDescription(
                        modifier,
                        name,
                        labelRow,
                        description,
                        directors,
                        stars,
                        backClick,
                    )
                }
                else -> {
                    MobileOnDemandFullDescriptionWithPopup(
                        modifier,
                        name,
                        labelRow,
                        description,
                        directors,
                        stars,
                        backClick,
                    )
                }
            }
        }
        // The cast relies on a composable lambda with no parameters being callable with a Composer
        // and an Int. or 1 sets the lowest flag bit, so changed = 4 is passed as 5 and changed = 5
        // stays 5.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed or 1)
    }
}
