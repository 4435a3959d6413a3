/*
 * Declares two event kind constants, one for selecting content and one custom.
 */
package net.elvalia.analyticslib;

public enum EventType {
    SELECT_CONTENT,
    CUSTOM
}
