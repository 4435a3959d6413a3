package backgroundmodel

/**
 * A background the fit tool draws behind the photo: blur, single colour, colour, gradient or
 * texture.
 */
interface BackgroundItem2
