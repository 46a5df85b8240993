package com.tordanor.android.base_ui.compose.stb

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot

import com.tordanor.android.base_ui.compose.stb.keyboard.KeyboardType

/** The fields the STB on-screen keyboard types into. */
enum class KeyboardFieldType { Login, Username, Email, Password, NewPassword, ConfirmPassword, PinCode, ProfileName, VerificationCode }

/**
 * The STB on-screen keyboard's state: whether it shows, its layout, the field it types into (its
 * text kept per field type, and optionally a screen's own state bound to it), its title and hint,
 * and what confirming or leaving it does.
 */
class StbKeyboardController {

    private val visibility = mutableStateOf(false)
    val isKeyboardVisible: Boolean
        get() = visibility.value

    val keyboardType = mutableStateOf(KeyboardType.FULL)
    val fieldType = mutableStateOf<KeyboardFieldType?>(null)
    val titleResId = mutableIntStateOf(0)
    val hintResId = mutableIntStateOf(0)
    val fieldsData = mutableStateMapOf<KeyboardFieldType, String>()

    private var boundField: MutableState<String>? = null
    private var onBack: (() -> Unit)? = null
    private var onConfirm: ((String) -> Unit)? = null

    fun updateFieldData(value: String, type: KeyboardFieldType) {
        fieldsData[type] = value
        // Read unobserved: a screen that sets its fields while composing is not composed again (and its fields
        // set again) each time the keyboard moves to another field.
        if (Snapshot.withoutReadObservation { fieldType.value } == type) boundField?.value = value
    }

    fun updateFieldType(type: KeyboardFieldType) {
        fieldType.value = type
    }

    /** Makes [type] the current field, typed into [field] too. */
    fun updateField(type: KeyboardFieldType, field: MutableState<String>) {
        fieldType.value = type
        boundField = field
        fieldsData[type] = field.value
    }

    fun showKeyboard(type: KeyboardFieldType, field: MutableState<String>? = null, onBack: (() -> Unit)? = null) {
        fieldType.value = type
        boundField = field
        if (field != null) fieldsData[type] = field.value
        this.onBack = onBack
        visibility.value = true
    }

    fun setupAndShowKeyboard(
        keyboardType: KeyboardType,
        fieldType: KeyboardFieldType,
        titleResId: Int,
        hintResId: Int,
        onClick: (String) -> Unit,
    ) {
        this.keyboardType.value = keyboardType
        this.titleResId.intValue = titleResId
        this.hintResId.intValue = hintResId
        onConfirm = onClick
        showKeyboard(fieldType)
    }

    fun updateKeyboardVisibility(isVisible: Boolean = false) {
        visibility.value = isVisible
    }

    /** The current field's text. */
    fun currentText(): String = fieldType.value?.let { fieldsData[it] } ?: ""

    /** Sets the current field's text (a key typed or deleted). */
    fun input(text: String) {
        val type = fieldType.value ?: return
        updateFieldData(text, type)
    }

    /** Confirms the text: hands it to the confirm action and closes the keyboard. */
    fun confirm() {
        val text = currentText()
        visibility.value = false
        onConfirm?.invoke(text)
    }

    /** Leaves the keyboard without confirming. */
    fun back() {
        visibility.value = false
        onBack?.invoke()
    }
}

/** Focus handling of an STB screen. */
interface FocusManager

/** A screen's focus handling; [isFocusLocked] keeps focus where it is. */
class CustomFocusManager(val isFocusLocked: Boolean) : FocusManager

/** The main screen grid's position provider: its header position and content sizing. */
class StbProviderPositionMainScreenGrid
