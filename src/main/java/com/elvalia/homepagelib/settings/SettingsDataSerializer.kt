package com.elvalia.homepagelib.settings

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/**
 * Settings data serializer for DataStore, stored as JSON.
 */
class SettingsDataSerializer : Serializer<SettingsData> {

    /**
     * Default setting data.
     */
    override val defaultValue: SettingsData = SettingsData()

    /**
     * Writes data as JSON to the output stream.
     */
    override suspend fun writeTo(data: SettingsData, output: OutputStream) {
        // The whole object is serialized at once, and the JSON text is written as UTF-8 bytes.
        val stream = Json.encodeToString(SettingsData.serializer(), data).encodeToByteArray()
        output.write(stream)
    }

    /**
     * Reads JSON data from the input stream.
     */
    override suspend fun readFrom(input: InputStream): SettingsData {
        // Rethrowing as CorruptionException lets DataStore treat malformed JSON as corrupt data.
        // Other read errors, such as IOException, propagate unchanged.
        try {
            return Json.decodeFromString(
                SettingsData.serializer(), input.readBytes().decodeToString()
            )
        } catch (exception: SerializationException) {
            throw CorruptionException("Unable to read SettingsData", exception)
        }
    }
}
