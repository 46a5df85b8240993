package com.tordanor.android.base_ui.compose.mobile.components.poster

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

import kotlin.jvm.internal.Lambda

/**
 * Arity 2 matches a Compose restart lambda, which takes the composer and an Int of changed flags.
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
        // classId 0 restarts MobileOnDemandFullDescription, and any other value, negatives
        // included, restarts MobileOnDemandFullDescriptionWithPopup.
        when (classId) {
            0 -> {
                // Setting bit 0 of the changed flags forces the restarted call to recompose
                // instead of skipping on unchanged arguments. Both branches do this.
                MobileOnDemandFullDescription(
                    modifier,
                    name,
                    labelRow,
                    description,
                    directors,
                    stars,
                    backClick,
                    composer,
                    updateChangedFlags(changed or 1)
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
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }
        }
    }
}
