package com.elvalia.imagedriplib.view.drip.model

/**
 * The drip list of one catalogue load, asset drips first.
 */
class DripDataWrapper(val dataList: List<DripDataModel>)
