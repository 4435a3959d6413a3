/*
 * Builds a Json that skips unknown keys, reads lenient input and resolves @Contextual Any through
 * AnyValueSerializer. That serializer works only with the Json format, since it casts to
 * JsonDecoder and JsonEncoder. It converts between JsonElement trees and plain Kotlin values,
 * recursing through objects and arrays.
 */
package serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.modules.SerializersModule

/**
 * The Json used for server-driven layouts: their maps hold `@Contextual Any` values, read as
 * Map, List, String, Boolean, Long or Double.
 */
object JsonProvider {

    fun create(): Json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        serializersModule = SerializersModule {
            contextual(Any::class, AnyValueSerializer)
        }
    }
}

object AnyValueSerializer : KSerializer<Any> {

    /**
     * Described as a JsonElement, since the value is read and written as one.
     */
    override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

    override fun deserialize(decoder: Decoder): Any {
        val element = (decoder as JsonDecoder).decodeJsonElement()
        @Suppress("UNCHECKED_CAST")
        return fromJson(element) as Any
    }

    override fun serialize(encoder: Encoder, value: Any) {
        (encoder as JsonEncoder).encodeJsonElement(toJson(value))
    }

    private fun fromJson(element: JsonElement): Any? = when (element) {
        is JsonNull -> null
        is JsonObject -> element.mapValues { fromJson(it.value) }
        is JsonArray -> element.map { fromJson(it) }
        is JsonPrimitive -> when {
            // The order decides the type: quoted "true" or "12" stay String, bare true is Boolean,
            // 12 is a Long and 1.5 a Double; anything else keeps its text.
            element.isString -> element.content
            element.booleanOrNull != null -> element.booleanOrNull
            element.longOrNull != null -> element.longOrNull
            else -> element.doubleOrNull ?: element.content
        }
    }

    /**
     * Map keys become their toString, numbers and booleans stay JSON primitives, and any other
     * value is written as its toString text.
     */
    private fun toJson(value: Any?): JsonElement = when (value) {
        null -> JsonNull
        is Map<*, *> -> JsonObject(value.entries.associate { it.key.toString() to toJson(it.value) })
        is List<*> -> JsonArray(value.map { toJson(it) })
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        else -> JsonPrimitive(value.toString())
    }
}
