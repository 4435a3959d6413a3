package country

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

/**
 * The country of the device in upper case ISO 3166 form: the SIM's, else the network's, else the
 * locale's.
 */
object CountryCodeProvider {

    fun getCountryCode(context: Context): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val code = telephonyManager?.simCountryIso?.takeIf { it.isNotEmpty() }
            ?: telephonyManager?.networkCountryIso?.takeIf { it.isNotEmpty() }
            ?: context.resources.configuration.locales[0].country
        return code.uppercase(Locale.ROOT)
    }
}
