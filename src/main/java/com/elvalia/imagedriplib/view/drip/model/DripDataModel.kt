package com.elvalia.imagedriplib.view.drip.model

import com.elvalia.imagedriplib.view.drip.japper.BralaNia
import com.elvalia.imagedriplib.view.main.model.Origin

class DripDataModel(val drip: BralaNia, val origin: Origin)
