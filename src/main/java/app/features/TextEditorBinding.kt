package app.features

/**
 * The values of one FeaturesTable row ("name", "iconUrl", "isPro") handed to its feature slot.
 */
class TextEditorBinding(val map: Map<String, String>)
