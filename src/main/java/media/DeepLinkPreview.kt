package media

/**
 * The before, after and preview media URIs shown for one deep link.
 */
data class DeepLinkPreview(val before: String, val after: String, val preview: String)
