// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry serves:
// only the members the app calls. The "server" values come from a local file: a properties file
// (key=value) or a JSON object, whose path is the system property `remote.config.file`. fetch reads
// the file, activate makes the fetched values current; keys without a value give the defaults set
// with setDefaultsAsync, else "", false or 0.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.JsonParser
import java.io.File
import java.util.Properties

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()
    private var fetched: Map<String, String>? = null
    private var active: Map<String, String> = emptyMap()
    private val listeners = mutableListOf<ConfigUpdateListener>()
    var settings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().build()
        private set

    /**
     * The settings are stored but never read, so fetch always rereads the file, unlike Firebase,
     * which serves cached values until the minimum fetch interval has passed.
     */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void?> {
        synchronized(this) { defaults.forEach { (k, v) -> this.defaults[k] = v.toString() } }
        return Tasks.forResult(null)
    }

    fun fetch(): Task<Void?> = try {
        val values = readFile()
        synchronized(this) { fetched = values }
        Tasks.forResult(null)
    } catch (e: Exception) {
        Tasks.forException(FirebaseRemoteConfigException("fetch failed: ${e.message}"))
    }

    /** True when fetched values were made current. */
    fun activate(): Task<Boolean> {
        val changed = synchronized(this) {
            val values = fetched ?: return@synchronized null
            fetched = null
            val keys = (values.keys + active.keys).filter { values[it] != active[it] }.toSet()
            active = values
            keys
        }
        // Listeners fire on activate, with the keys that activation changed, unlike Firebase,
        // which calls them when the backend publishes a new config, before activate.
        if (!changed.isNullOrEmpty()) listeners.toList().forEach { it.onUpdate(ConfigUpdate(changed)) }
        return Tasks.forResult(changed != null)
    }

    fun fetchAndActivate(): Task<Boolean> {
        val fetch = fetch()
        return if (fetch.isSuccessful) activate() else Tasks.forException(fetch.exception!!)
    }

    fun addOnConfigUpdateListener(listener: ConfigUpdateListener): ConfigUpdateListenerRegistration {
        listeners.add(listener)
        return ConfigUpdateListenerRegistration { listeners.remove(listener) }
    }

    private fun value(key: String): String? = synchronized(this) { active[key] ?: defaults[key] }

    fun getString(key: String): String = value(key) ?: ""

    /**
     * Only true, 1, yes and on, in any case, read as true; Firebase also takes t and y.
     */
    fun getBoolean(key: String): Boolean = value(key)?.trim()?.lowercase().let { it == "true" || it == "1" || it == "yes" || it == "on" }

    fun getLong(key: String): Long = value(key)?.trim()?.toLongOrNull() ?: 0L

    fun getDouble(key: String): Double = value(key)?.trim()?.toDoubleOrNull() ?: 0.0

    fun getAll(): Map<String, String> = synchronized(this) { defaults + active }

    private fun readFile(): Map<String, String> {
        val path = System.getProperty(FILE_PROPERTY) ?: return emptyMap()
        val text = File(path).readText()
        return if (text.trimStart().startsWith("{")) {
            JsonParser.parseString(text).asJsonObject.entrySet().associate { (k, v) ->
                k to if (v.isJsonPrimitive) v.asString else v.toString()
            }
        } else {
            val properties = Properties().apply { load(text.reader()) }
            properties.stringPropertyNames().associateWith { properties.getProperty(it) }
        }
    }

    companion object {
        /** The system property naming the file with the remote values. */
        const val FILE_PROPERTY = "remote.config.file"

        @Volatile
        private var instance: FirebaseRemoteConfig? = null

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig =
            instance ?: synchronized(this) { instance ?: FirebaseRemoteConfig().also { instance = it } }

        /** Drops the instance, as a new process would (tests). */
        @JvmStatic
        fun reset() {
            instance = null
        }
    }
}

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long, val fetchTimeoutInSeconds: Long) {
    class Builder {
        var minimumFetchIntervalInSeconds: Long = 43200L
        var fetchTimeoutInSeconds: Long = 60L
        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { minimumFetchIntervalInSeconds = seconds }
        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds, fetchTimeoutInSeconds)
    }
}

class ConfigUpdate(val updatedKeys: Set<String>)

interface ConfigUpdateListener {
    fun onUpdate(configUpdate: ConfigUpdate)
    fun onError(error: FirebaseRemoteConfigException)
}

fun interface ConfigUpdateListenerRegistration {
    fun remove()
}

class FirebaseRemoteConfigException(message: String) : Exception(message)
