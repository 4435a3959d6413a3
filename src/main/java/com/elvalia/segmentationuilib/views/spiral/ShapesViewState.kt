package com.elvalia.segmentationuilib.views.spiral

import spiralitem.SpiralCategory

/**
 * All spiral categories with their item view states, as built from the catalogue.
 */
class ShapesViewState(val categories: List<SpiralCategory>)
