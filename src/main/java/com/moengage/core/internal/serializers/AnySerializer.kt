/*
 * Serializes one of three value kinds, chosen by classId: 0 takes arbitrary values, 1 takes
 * InAppConfig, and any other id takes TrackingOptOutConfig. serialize writes the two config types
 * field by field, using element indices that must match the element order built in buildPrintable
 * for the same id. deserialize does not read the decoder; it returns a new default object for the
 * id. The descriptor getter rebuilds the descriptor on every access rather than caching one.
 */
package com.moengage.core.internal.serializers

import android.location.Location
import androidx.tracing.Trace
import com.moengage.core.config.InAppConfig
import com.moengage.core.config.MoEDefaultConfig
import com.moengage.core.config.ScreenNameTrackingConfig
import com.moengage.core.config.TrackingOptOutConfig
import com.moengage.core.internal.data.DataUtilsKt
import com.moengage.core.model.GeoLocation
import java.util.Date
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import org.json.JSONArray
import org.json.JSONObject

internal class AnySerializer(val classId: Int) : KSerializer<Any> {
    /**
     * Each read calls buildPrintable again, so the config serializers get a fresh, equal
     * descriptor on each reference.
     */
    override val descriptor: SerialDescriptor
        get() = buildPrintable()

    /**
     * Id 0 yields a plain Any, id 1 an InAppConfig with the default opt-out activities, and any
     * other id the default TrackingOptOutConfig.
     */
    override fun deserialize(decoder: Decoder): Any {
        return when (classId) {
            0 -> Any()
            1 -> InAppConfig(MoEDefaultConfig.INAPP_CONFIG_DEFAULT_INAPP_OPT_OUT_ACTIVITIES)
            else -> TrackingOptOutConfig.defaultConfig()
        }
    }

    override fun serialize(encoder: Encoder, value: Any) {
        when (classId) {
            0 -> serializeAny(encoder, value)
            1 -> serializeInAppConfig(encoder, value as InAppConfig)
            else -> serializeTrackingOptOutConfig(encoder, value as TrackingOptOutConfig)
        }
    }

    /**
     * A GeoLocation is encoded directly, and an android Location is reduced to latitude and
     * longitude only. Everything else becomes a JsonElement.
     */
    private fun serializeAny(encoder: Encoder, value: Any) {
        if (value is GeoLocation) {
            encoder.encodeSerializableValue(GeoLocation.serializer(), value)
        } else if (value is Location) {
            encoder.encodeSerializableValue(
                GeoLocation.serializer(),
                GeoLocation(value.latitude, value.longitude)
            )
        } else {
            encoder.encodeSerializableValue(
                JsonElement.serializer(), when {
                    // Accepted arrays are checked before the scalar cases, and they are wrapped in
                    // a JSONArray before conversion.
                    DataUtilsKt.isAcceptedArray(value) -> Trace.toJsonArray(JSONArray(value))
                    value is Number -> JsonPrimitive(value)
                    value is String -> JsonPrimitive(value)
                    value is Boolean -> JsonPrimitive(value)
                    // A Date becomes its epoch milliseconds, so Date(0) is written as 0.
                    value is Date -> JsonPrimitive(value.time)
                    value is JSONArray -> Trace.toJsonArray(value)
                    value is JSONObject -> Trace.toJsonObject(value)
                    else -> JsonPrimitive(value.toString())
                }
            )
        }
    }

    private fun serializeInAppConfig(encoder: Encoder, config: InAppConfig) {
        val structureDescriptor = descriptor
        val compositeEncoder: CompositeEncoder = encoder.beginStructure(structureDescriptor)
        // Element 0 holds the class names of the opt-out activities; a null list is written as an
        // empty list.
        compositeEncoder.encodeSerializableElement(
            descriptor,
            0,
            ListSerializer(String.serializer()),
            config.optOutActivities?.map { it.name } ?: emptyList()
        )
        // Element 1, embeddedCallback, is always written as false, whatever the config holds.
        compositeEncoder.encodeBooleanElement(descriptor, 1, false)
        compositeEncoder.endStructure(structureDescriptor)
    }

    private fun serializeTrackingOptOutConfig(encoder: Encoder, config: TrackingOptOutConfig) {
        val structureDescriptor = descriptor
        val compositeEncoder: CompositeEncoder = encoder.beginStructure(structureDescriptor)
        // Indices 0 to 3 follow the element order that buildPrintable declares for
        // TrackingOptOutConfig.
        compositeEncoder.encodeBooleanElement(descriptor, 0, config.isCarrierTrackingEnabled)
        compositeEncoder.encodeBooleanElement(descriptor, 1, config.isDeviceAttributeTrackingEnabled)
        compositeEncoder.encodeSerializableElement(
            descriptor,
            2,
            ListSerializer(String.serializer()),
            config.optOutActivities?.map { it.name } ?: emptyList()
        )
        compositeEncoder.encodeSerializableElement(
            descriptor,
            3,
            ScreenNameTrackingConfig.serializer(),
            config.screenNameTrackingConfig
        )
        compositeEncoder.endStructure(structureDescriptor)
    }

    /**
     * The order of element calls fixes each element's index. The id 0 descriptor declares no
     * elements because serializeAny delegates to other serializers.
     */
    private fun buildPrintable(): SerialDescriptor {
        return when (classId) {
            0 -> {
                buildClassSerialDescriptor(serialName = "JSONObject") { }
            }
            1 -> {
                buildClassSerialDescriptor(serialName = "InAppConfig") {
                    element<List<String>>(elementName = "optOutActivities")
                    element<Boolean>(elementName = "embeddedCallback")
                }
            }
            else -> {
                buildClassSerialDescriptor("TrackingOptOutConfig") {
                    element<Boolean>(elementName = "isCarrierTrackingEnabled")
                    element<Boolean>(elementName = "isDeviceAttributeTrackingEnabled")
                    element<List<String>>(elementName = "optOutActivities")
                    element<ScreenNameTrackingConfig>(elementName = "screenNameTrackingConfig")
                }
            }
        }
    }
}
