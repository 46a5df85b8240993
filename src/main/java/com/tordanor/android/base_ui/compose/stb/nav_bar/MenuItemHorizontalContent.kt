package com.tordanor.android.base_ui.compose.stb.nav_bar

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import com.tordanor.android.base_ui.MenuItemData

import kotlin.reflect.KFunction

// Restarts MenuItemHorizontal on recomposition
internal class MenuItemHorizontalContent(private val isSelected: Boolean, private val clickListener: KFunction<Unit>, private val menuItemData: MenuItemData, private val controller: NavSelectedController, private val changed: Int) : (Composer, Int) -> Unit {

    /**
     * The force argument is not used; the saved changed flags are always passed with the lowest
     * bit set.
     */
    override fun invoke(composer: Composer, force: Int) {
        MenuItemHorizontal(
            isSelected,
            clickListener,
            menuItemData,
            controller,
            composer,
            updateChangedFlags(changed or 1)
        )
    }
}
