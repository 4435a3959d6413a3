/*
 * Turns a template container's background colour into a ContainerState and publishes it on a
 * shared flow.
 */
package app.containerstate

import com.elvalia.homepagelib.template.HomePageTemplate
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Holds the container state of the latest template; late collectors get the latest one.
 */
class ContainerStateFlow {

    /**
     * DROP_OLDEST keeps emit from suspending, so a slow collector may skip states but still sees
     * the newest. Before the first load, nothing is replayed.
     */
    private val stateEvents = MutableSharedFlow<ContainerState>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    fun getContainerStateFlow(): Flow<ContainerState> = stateEvents.asSharedFlow()

    suspend fun loadContainerState(container: HomePageTemplate.HomePageTemplateContainer) {
        stateEvents.emit(ContainerState(container.backgroundColor))
    }
}
