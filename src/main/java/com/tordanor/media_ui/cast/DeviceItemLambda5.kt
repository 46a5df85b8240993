/*
 * Runs one of four composables chosen by classId, using the stored fields as that composable's
 * arguments. The same fields hold values of different types per id, so each branch casts them
 * back. Two of the three constructors fix the id themselves: the Device one sets 0 and the
 * LoginAnnouncement one sets 3. The general constructor accepts any id. invoke wraps the chosen
 * call in a composable body and runs it with the caller's composer, which must be non-null.
 */
package com.tordanor.media_ui.cast

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import com.tordanor.android.base_core.domain.login.entity.LoginAnnouncement
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.stb.StbSettingsCheckItem
import com.tordanor.android.settings_ui.presentation.stb.compose.StbToaScreen

/**
 * Field roles depend on classId. For example, onClick holds a click callback for ids 0 and 2, a
 * Modifier for id 1, and a click callback again for id 3.
 */
class `ChromeCastDeviceDialogKt$DeviceItem$5` : Function2<Composer?, Int, Unit> {

    @JvmField
    val classId: Int

    @JvmField
    val onClick: Any?
    @JvmField
    val device: Any?
    @JvmField
    val loading: Boolean
    @JvmField
    val icon: Any?
    @JvmField
    val changed: Int
    @JvmField
    val default: Int

    /**
     * This general constructor stores its arguments unchecked. A wrong type only fails later, when
     * invoke casts it, with a ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(onClick: Any?, device: Any?, loading: Boolean, icon: Any?, changed: Int, default: Int, classId: Int) {
        this.classId = classId
        this.onClick = onClick
        this.device = device
        this.loading = loading
        this.icon = icon
        this.changed = changed
        this.default = default
    }

    /**
     * This constructor fixes classId to 0, so invoke calls DeviceItem with these arguments.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(onClick: Function0<Unit>, device: Device, icon: Function2<Composer?, Int, Unit>?, loading: Boolean, changed: Int, default: Int) {
        this.classId = 0
        this.onClick = onClick
        this.device = device
        this.icon = icon
        this.loading = loading
        this.changed = changed
        this.default = default
    }

    /**
     * This constructor fixes classId to 3. It stores the announcement in device and the Int
     * callback in icon, which is where the last branch of invoke reads them.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(loading: Boolean, announcement: LoginAnnouncement, action: Function1<Int, Unit>, onClick: Function0<Unit>, changed: Int, default: Int) {
        this.classId = 3
        this.loading = loading
        this.device = announcement
        this.icon = action
        this.onClick = onClick
        this.changed = changed
        this.default = default
    }

    override fun invoke(composer: Composer?, i: Int) {
        val body: @Composable () -> Unit = {
            when (classId) {
                // A null icon stays null; a non-null one is passed through unsafeCast as a
                // composable.
                0 -> DeviceItem(this.onClick as Function0<Unit>, this.device as Device, (this.icon as Function2<Composer?, Int, Unit>?)?.let { unsafeCast<@Composable () -> Unit>(it) }, loading)
                // For id 1, a null modifier falls back to Modifier and a null alignment falls back
                // to Alignment.TopStart. icon must be non-null here, or !! throws.
                1 -> BoxWithConstraints(this.onClick as Modifier? ?: Modifier, this.device as Alignment? ?: Alignment.TopStart, loading, unsafeCast<@Composable BoxWithConstraintsScope.() -> Unit>(this.icon!!))
                // For id 2, device must hold a String, and icon may be a FocusRequester or null.
                2 -> StbSettingsCheckItem(this.onClick as Function0<Unit>, this.device as String, loading, this.icon as FocusRequester?)
                else -> StbToaScreen(loading, this.device as LoginAnnouncement, this.icon as Function1<Int, Unit>, this.onClick as Function0<Unit>)
            }
        }
        // The body is run through unsafeCast with the non-null composer and 1.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer!!, 1)
    }
}
