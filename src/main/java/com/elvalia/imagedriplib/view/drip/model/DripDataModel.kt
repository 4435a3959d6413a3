/*
 * Pairs a drip style with the source its entry was read from.
 */
package com.elvalia.imagedriplib.view.drip.model

import com.elvalia.imagedriplib.view.drip.japper.DripStyle
import com.elvalia.imagedriplib.view.main.model.Origin

class DripDataModel(val drip: DripStyle, val origin: Origin)
