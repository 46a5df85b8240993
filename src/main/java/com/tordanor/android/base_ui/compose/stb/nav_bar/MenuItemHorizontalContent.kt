/*
 * Holds one menu item's selection flag, click listener, data and controller, plus changed flags,
 * so that invoke can compose MenuItemHorizontal again with exactly these captured values.
 */
package com.tordanor.android.base_ui.compose.stb.nav_bar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.tordanor.android.base_ui.compose.common.unsafeCast

import com.tordanor.android.base_ui.MenuItemData

import kotlin.reflect.KFunction

// Restarts MenuItemHorizontal on recomposition
internal class MenuItemHorizontalContent(private val isSelected: Boolean, private val clickListener: KFunction<Unit>, private val menuItemData: MenuItemData, private val controller: NavSelectedController, private val changed: Int) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, force: Int) {
        val body: @Composable () -> Unit = {
        MenuItemHorizontal(
            isSelected,
            clickListener,
            menuItemData,
            controller,
        )
        }
        // The composable body is called in its (Composer, Int) shape, with the stored changed
        // flags ORed with 1 so the lowest bit is always set.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed or 1)
    }
}
