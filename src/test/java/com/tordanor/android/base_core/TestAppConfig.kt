package com.tordanor.android.base_core

import com.tordanor.android.base_core.domain.AppConfig
import com.tordanor.android.base_core.domain.AppConfigProvider
import java.lang.reflect.Proxy

/**
 * Sets AppConfigProvider.config to a config that answers the given members by name; any other
 * Boolean member answers false, and other members answer as the config the app set at start (work
 * the app started may still read it).
 */
fun installTestAppConfig(vararg values: Pair<String, Any?>) {
    val answers = values.toMap()
    val started = runCatching { AppConfigProvider.config }.getOrNull()
    AppConfigProvider.config = Proxy.newProxyInstance(
        AppConfig::class.java.classLoader, arrayOf(AppConfig::class.java)
    ) { _, method, args ->
        when {
            answers.containsKey(method.name) -> answers[method.name]
            method.returnType == Boolean::class.javaPrimitiveType -> false
            started != null -> method.invoke(started, *(args ?: emptyArray()))
            else -> throw UnsupportedOperationException(method.name)
        }
    } as AppConfig
}
