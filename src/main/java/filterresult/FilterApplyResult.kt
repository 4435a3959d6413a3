package filterresult

/**
 * The previews of a whole list; adjustmentItem is the one that changed last, null for the list as
 * a whole.
 */
data class FilterApplyResult(
    val adjustmentList: List<FilterAdjustment>,
    val adjustmentItem: FilterAdjustment?
)
