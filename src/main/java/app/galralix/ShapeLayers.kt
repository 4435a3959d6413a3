package app.galralix

/**
 * The loaded layers of one shape, in catalogue order.
 */
class ShapeLayers(val items: List<ShapeLayer>)
