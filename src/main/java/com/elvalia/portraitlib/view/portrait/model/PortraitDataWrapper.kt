/*
 * The merged portrait list that PortraitCombineMapper returns.
 */
package com.elvalia.portraitlib.view.portrait.model

data class PortraitDataWrapper(
    val portraitDataModelList: List<PortraitDataModel>
)
