/*
 * ByteReader subtype that adds no members; ByteReaders.delegatingReader implements it.
 */
package app.buffer

interface SegmentByteReader : ByteReader {


}
