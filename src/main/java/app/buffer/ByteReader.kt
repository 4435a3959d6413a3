/*
 * Contract for reading one byte from an l_2 at an offset.
 */
package app.buffer

import q30.l_2

interface ByteReader {


    fun readByte(segment: l_2, offset: Int): Byte
}
