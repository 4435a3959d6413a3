package app.color

import androidx.compose.ui.graphics.Color

/**
 * The first half is the dark color and the second the light one. Strings not starting with "#"
 * throw.
 */
internal fun parseDualColor(colorRaw: String, isLightTheme: Boolean): Color {
	return if (colorRaw.startsWith("#") && colorRaw.contains("|")) {
		val parts = colorRaw.split("|")
		// A third segment such as "#000|#FFF|#888" is rejected rather than ignored.
		if (parts.size != 2) {
			throw IllegalArgumentException("Invalid dual color format (expected #COLOR|#COLOR): $colorRaw")
		}
		// Both halves are parsed, so an invalid half fails even when it is not selected
		val darkColor = parseHexColor(parts[0])
		val lightColor = parseHexColor(parts[1])
		if (isLightTheme) lightColor else darkColor
	} else if (colorRaw.startsWith("#")) {
		parseHexColor(colorRaw)
	} else {
		throw IllegalArgumentException("Invalid color format: $colorRaw")
	}
}

internal fun resolveColor(colorString: String, isLightTheme: Boolean): Color {
	val color: Color? = runCatching {
		parseDualColor(colorString, isLightTheme)
	}.apply {
		if (exceptionOrNull() != null) {
			println("Failed to resolve color: $colorString")
		}
	}.getOrNull()

	// Any parse failure is logged and drawn as black instead of being thrown.
	return color ?: Color.Black
}

/**
 * Parses a hex color code (e.g. #RGB, #ARGB, #RRGGBB or #AARRGGBB)
 * @param colorStr A hex color code in some common format
 * @return The parsed color
 */
internal fun parseHexColor(colorStr: String): Color {
	val hexColor = colorStr.removePrefix("#")

	// Length excludes the single removed "#". Non-hex digits make toLong throw.
	val colorLong = when (hexColor.length) {
		3 -> { // RGB
			// Each digit is doubled, so "#F0A" becomes FFFF00AA, which is fully opaque.
			val r = hexColor[0].toString().repeat(2)
			val g = hexColor[1].toString().repeat(2)
			val b = hexColor[2].toString().repeat(2)
			"FF$r$g$b".toLong(16)
		}

		4 -> { // ARGB
			val a = hexColor[0].toString().repeat(2)
			val r = hexColor[1].toString().repeat(2)
			val g = hexColor[2].toString().repeat(2)
			val b = hexColor[3].toString().repeat(2)
			"$a$r$g$b".toLong(16)
		}

		6 -> "FF$hexColor".toLong(16) // RRGGBB -> AARRGGBB
		8 -> hexColor.toLong(16)  // AARRGGBB
		else -> throw IllegalArgumentException("Invalid hex color format: $colorStr")
	}

	return Color(colorLong)
}
