package mapping

import net.elvalia.analyticslib.eventbox.Event

/**
 * Fits an event to Firebase Analytics' limits: event and parameter names of at most 40 letters,
 * digits and underscores, text values of at most 100 characters.
 */
class FirebaseEventMapper {

    operator fun invoke(event: Event): Event {
        val params = LinkedHashMap<String, Any?>()
        event.params.forEach { (key, value) ->
            params[toFirebaseName(key)] = if (value is String) value.take(MAX_VALUE_LENGTH) else value
        }
        return Event(toFirebaseName(event.name), params)
    }

    private fun toFirebaseName(name: String): String =
        name.replace(INVALID_CHARACTERS, "_").take(MAX_NAME_LENGTH)

    private companion object {
        val INVALID_CHARACTERS = Regex("[^A-Za-z0-9_]")
        const val MAX_NAME_LENGTH = 40
        const val MAX_VALUE_LENGTH = 100
    }
}
