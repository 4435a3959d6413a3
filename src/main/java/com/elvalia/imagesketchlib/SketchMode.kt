package com.elvalia.imagesketchlib

/**
 * Sketch Item List
 */
enum class SketchMode {

    /**
     * No Sketch
     */
    SKETCH_NONE,

    /**
     * Single Sketch Mode
     */
    SKETCH_SINGLE,

    /**
     * Glow Sketch Mode
     */
    SKETCH_GLOW,

    /**
     * Single Sketch Mode + BG
     */
    SKETCH_SINGLE_BG,

    /**
     * Sketch Glitch Mode
     */
    SKETCH_GLITCH,

    /**
     * Sketch BG Mode
     */
    SKETCH_BG,

    /**
     * Sketch Double Mode
     */
    SKETCH_DOUBLE,

    /**
     * Flip Mode
     */
    SKETCH_FLIP;
}
