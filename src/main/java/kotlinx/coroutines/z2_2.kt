package kotlinx.coroutines

import kotlin.coroutines.CoroutineContext

/**
 * Context element that serves as its own key.
 */
public object z2_2: CoroutineContext.Element, CoroutineContext.Key<z2_2> {
    /**
     * Returning itself lets the object be both element and key, so context[z2_2] finds it.
     */
    override val key: CoroutineContext.Key<*>
        get() = this
}
