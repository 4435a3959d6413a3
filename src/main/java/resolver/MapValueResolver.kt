package resolver

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf

/**
 * The enclosing layout's variables, as a map with the single key "variables"; components add it to
 * their own map, so a "{name}" value can be looked up in it.
 */
val LocalMapValueResolver = compositionLocalOf<Map<String, Any?>> { emptyMap() }

object MapValueResolver {

    val localVariables get() = LocalMapValueResolver

    /**
     * Looks up a dotted path ("locals.pricing_text") in the variables; an entry written as
     * {"value": x} gives x. A missing key gives null.
     */
    fun resolve(variables: Map<String, Any?>, path: String): Any? {
        var current: Any? = variables
        for (key in path.split('.')) {
            current = (current as? Map<*, *>)?.get(key) ?: return null
        }
        val entry = current as? Map<*, *>
        return if (entry != null && entry.containsKey("value")) entry["value"] else current
    }
}

fun resolve(variables: Map<String, Any?>, path: String): Any? = MapValueResolver.resolve(variables, path)

object MapValueProvider {

    /** Makes [variables] the variables of every component rendered in [content]. */
    @Composable
    fun Provide(variables: Map<String, Any?>, content: @Composable () -> Unit) {
        CompositionLocalProvider(LocalMapValueResolver provides mapOf("variables" to variables)) {
            content()
        }
    }
}
