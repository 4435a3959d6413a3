package com.elvalia.magiclib.ui.magic

/**
 * The saved picture of the magic screen, handed to the host to share.
 */
data class MagicResult(val resultPath: String)
