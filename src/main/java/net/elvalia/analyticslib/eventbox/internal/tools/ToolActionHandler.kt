/*
 * Contract for a tool-specific handler that reacts to each tool action.
 */
package net.elvalia.analyticslib.eventbox.internal.tools

internal interface ToolActionHandler {
    suspend fun onAction(toolAction: ToolAction)
}
