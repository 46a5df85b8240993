package com.tordanor.android.base_core.domain.dictionary

/** The app's texts for domain code, looked up by their English wording. */
interface AppDictionary {
    fun getStringFromRes(param: String, vararg p: String): String
}

/** Holds the app's dictionary; the application sets it at start. */
object AppDictionaryProvider {
    lateinit var dictionary: AppDictionary
}
