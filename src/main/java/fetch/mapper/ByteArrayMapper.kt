/*
 * Wraps a byte array in a ByteBuffer that shares the same array.
 */
package fetch.mapper

import coil.request.k_2
import java.nio.ByteBuffer

class ByteArrayMapper : Mapper<ByteArray, ByteBuffer> {

    override fun map(data: ByteArray, options: k_2): ByteBuffer {
        return ByteBuffer.wrap(data)
    }
}
