package com.elvalia.imagesketchlib.slider

/**
 * Where a progress slider's zero lies: at its start (DEFAULT) or in its middle (CENTER, for the
 * values that go both ways, such as the shifts).
 */
enum class StartPointSliderMode {
    DEFAULT,
    CENTER,
}
