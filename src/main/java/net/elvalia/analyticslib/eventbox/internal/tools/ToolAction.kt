package net.elvalia.analyticslib.eventbox.internal.tools

import net.elvalia.analyticslib.eventbox.internal.user.UserData

/**
 * What the tools are told besides the events themselves.
 */
internal sealed class ToolAction {

    /**
     * [event] is the user ID the tools attach to the events they track.
     */
    data class TrackEvent(val event: String) : ToolAction()

    data class IdentifyEvent(val properties: UserData) : ToolAction()
}
