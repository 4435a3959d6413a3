package app.features

/**
 * The rows of a FeaturesTable, in display order.
 */
class FeatureList(val features: List<Feature>)
