/*
 * Shared ByteReader objects: one reads through segment.k, one forwards to it, and one implements
 * EmptyByteReader with an empty body.
 */
package app.buffer

import q30.l_2

object ByteReaders {

    val directReader = object : ByteReader {
        override fun readByte(segment: l_2, offset: Int): Byte {
            return segment.k(offset)
        }
    }
    val emptyReader = object : EmptyByteReader {

    }

    val delegatingReader = object : SegmentByteReader {
        override fun readByte(segment: l_2, offset: Int): Byte {
            return directReader.readByte(segment, offset)
        }
    }
}
