package com.tordanor.android.epg_core

/** The guide's placeholder states of a channel's interval, each with its text in the guide's constants. */
enum class EpgProgrammesState {
    NO_PROGRAMM,
    LOADING,
}
