package net.elvalia.analyticslib.eventbox

/**
 * An analytics event: its [name] and its parameters in the order they were added.
 */
data class Event(
    val name: String,
    val params: Map<String, Any?>
) {

    fun toBuilder(): Builder = Builder(name).addAll(params)

    class Builder(private val eventId: String) {

        private val params = LinkedHashMap<String, Any?>()

        /**
         * A later value for the same key replaces the earlier one.
         */
        fun addParam(param: Pair<String, Any?>) = apply {
            params[param.first] = param.second
        }

        fun addAll(params: Map<String, Any?>) = apply {
            this.params.putAll(params)
        }

        // The callers' other names for addParam.
        fun add(param: Pair<String, Any?>) = addParam(param)
        fun addData(param: Pair<String, Any?>) = addParam(param)
        fun param(param: Pair<String, Any?>) = addParam(param)
        fun addProperty(param: Pair<String, Any?>) = addParam(param)

        fun build() = Event(eventId, LinkedHashMap(params))
    }
}
