/*
 * Packs two Ints into one Long, first in the high 32 bits and second in the low 32, and splits
 * them back apart; the low half is masked so a negative second value does not overwrite the high
 * bits.
 */
package app.bits

fun pack(first: Int, second: Int): Long =
    packedLong((first.toLong() shl 32) or (second.toLong() and 0xFFFFFFFFL))

fun packedLong(packedValue: Long) = packedValue

fun Long.firstOf(): Int = (this shr 32).toInt()

fun Long.secondOf(): Int = (this and 0xFFFFFFFFL).toInt()
