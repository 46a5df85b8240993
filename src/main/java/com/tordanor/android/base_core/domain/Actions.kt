package com.tordanor.android.base_core.domain

/** What the UI asks a use case to do. */
interface Action

/** What a use case reports back to the UI. */
interface Event

abstract class BaseAction : Action

abstract class BaseEvent : Event {
    /** The screen this event moves to, when it moves to one. */
    open val navItem: NavigationItems? get() = null
}

/** A feature's domain logic: it takes the UI's actions and the main frame's brain events. */
interface BaseUseCase {
    fun onAction(action: Action)
    suspend fun onBrainEvent(event: Event)
}

/** Marks a feature's model: the state its use case keeps between screens. */
interface BaseModel

/** A screen state of a feature's model. */
interface GlobalModelState {
    val dataType: SourceDataType get() = SourceDataType.DefaultType
    val dataTitleDefault: String get() = ""
    val dataTitleForOneItem: String get() = ""
    val navItem: NavigationItems? get() = null
    val backFroScreen: NavigationItems? get() = null
}
