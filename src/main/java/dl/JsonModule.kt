package dl

import kotlinx.serialization.json.Json

/**
 * The Json instance templates are decoded with: fields the models don't know are skipped, and the
 * kind of a section is read from its "type" field.
 */
class JsonModule {

    val json = Json {
        ignoreUnknownKeys = true
        classDiscriminator = "type"
    }
}
