/*
 * Maps a t_2 value to a String by calling its toString().
 */
package fetch.mapper

import coil.request.k_2
import okhttp3.t_2

class HttpUrlMapper : Mapper<t_2, String> {

    override fun map(data: t_2, options: k_2): String = data.toString()
}
