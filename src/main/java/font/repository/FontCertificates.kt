package font.repository

/**
 * Signing certificates that GoogleFontProvider accepts for the Google Play services font
 * provider. None are shipped in this build, so the system finds no matching provider and the
 * request fails with FAIL_REASON_WRONG_CERTIFICATES; fonts then come from assets or the content
 * host.
 */
object FontCertificates {

    val com_google_android_gms_fonts_certs: List<List<ByteArray>> = emptyList()
}
