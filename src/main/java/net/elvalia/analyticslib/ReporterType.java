/*
 * Single-constant enum whose only reporter kind is Firebase, at ordinal zero.
 */
package net.elvalia.analyticslib;

public enum ReporterType {
    FIREBASE
}
