/*
 * The picture of the server's streams: a 10 s HLS segment as an MPEG transport stream that carries
 * H.264 video of a given size, one key frame a second. Each frame holds the stream's parameter
 * sets, so a player reads the picture's size and codec from any segment; the frames' picture data
 * is a single empty slice, as the server only serves streams to choose between, not images.
 */
package stubs.server

object VideoSegment {
    private const val VIDEO_PID = 0x100
    private const val PMT_PID = 0x1000

    /** The sizes the streams' picture comes in, as width to height. */
    val SIZES = listOf(1280 to 720, 640 to 480)

    /** Segment [index] of a stream whose picture is [width] x [height] (both multiples of 16). */
    fun bytes(index: Int, width: Int, height: Int): ByteArray {
        val packets = mutableListOf(packet(0, 0, section(0x00, 1, 0, 1, 0xE0 or (PMT_PID shr 8), PMT_PID and 0xFF)), packet(PMT_PID, 0, pmt()))
        val parameterSets = nal(0x67, sps(width, height)) + nal(0x68, pps())
        for (second in 0 until 10) {
            val frame = nal(0x09, byteArrayOf(0xF0.toByte())) + parameterSets + nal(0x65, idrSlice())
            packets += packet(VIDEO_PID, second, pes(90_000L * (index * 10 + second), frame))
        }
        return packets.reduce(ByteArray::plus)
    }

    /** One 188-byte packet holding the start of a payload; an adaptation field stuffs what it leaves. */
    private fun packet(pid: Int, counter: Int, payload: ByteArray): ByteArray {
        val header = byteArrayOf(0x47, (0x40 or (pid shr 8)).toByte(), pid.toByte())
        val stuffing = 184 - payload.size
        return when {
            stuffing == 0 -> header + (0x10 or (counter and 15)).toByte() + payload
            else -> header + (0x30 or (counter and 15)).toByte() + (stuffing - 1).toByte() +
                (if (stuffing > 1) byteArrayOf(0) + ByteArray(stuffing - 2) { -1 } else byteArrayOf()) + payload
        }.also { check(it.size == 188) { "A frame outgrew its packet" } }
    }

    /** A PSI section (its pointer field first): [tableId], [id], then the [body] bytes and the CRC. */
    private fun section(tableId: Int, id: Int, vararg body: Int): ByteArray {
        val fields = byteArrayOf((id shr 8).toByte(), id.toByte(), 0xC1.toByte(), 0, 0) + body.map { it.toByte() }
        val length = fields.size + 4
        val section = byteArrayOf(tableId.toByte(), (0xB0 or (length shr 8)).toByte(), length.toByte()) + fields
        val crc = crc32(section)
        return byteArrayOf(0) + section + ByteArray(4) { (crc shr (24 - 8 * it)).toByte() }
    }

    /** The program map: the video stream (H.264, stream type 0x1B) carries the clock too. */
    private fun pmt(): ByteArray {
        val pid = intArrayOf(0xE0 or (VIDEO_PID shr 8), VIDEO_PID and 0xFF)
        return section(0x02, 1, *pid, 0xF0, 0, 0x1B, *pid, 0xF0, 0)
    }

    private fun pes(pts: Long, payload: ByteArray): ByteArray {
        val length = 8 + payload.size
        val time = byteArrayOf(
            (0x21 or ((pts shr 29) and 0x0E).toInt()).toByte(), (pts shr 22).toByte(),
            (((pts shr 14) and 0xFE) or 1).toByte(), (pts shr 7).toByte(), (((pts shl 1) and 0xFE) or 1).toByte(),
        )
        return byteArrayOf(0, 0, 1, 0xE0.toByte(), (length shr 8).toByte(), length.toByte(), 0x80.toByte(), 0x80.toByte(), 5) + time + payload
    }

    /** A NAL unit with its start code; the emulation prevention the format asks for is added to [rbsp]. */
    private fun nal(header: Int, rbsp: ByteArray): ByteArray {
        val escaped = mutableListOf<Byte>()
        var zeros = 0
        for (byte in rbsp) {
            if (zeros == 2 && byte in 0..3) { escaped += 3; zeros = 0 }
            escaped += byte
            zeros = if (byte == 0.toByte()) zeros + 1 else 0
        }
        return byteArrayOf(0, 0, 0, 1, header.toByte()) + escaped.toByteArray()
    }

    /** Baseline profile, level 3.0, frame numbers of 4 bits, no picture order count, one reference frame. */
    private fun sps(width: Int, height: Int) = Bits().apply {
        u(8, 66); u(8, 0xC0); u(8, 30); ue(0); ue(0); ue(2); ue(1); u(1, 0)
        ue(width / 16 - 1); ue(height / 16 - 1); u(1, 1); u(1, 1); u(1, 0); u(1, 0)
    }.rbsp()

    private fun pps() = Bits().apply {
        ue(0); ue(0); u(1, 0); u(1, 0); ue(0); ue(0); ue(0); u(1, 0); u(2, 0); ue(0); ue(0); ue(0); u(1, 1); u(1, 0); u(1, 0)
    }.rbsp()

    /** The slice header of an I slice of an IDR picture. */
    private fun idrSlice() = Bits().apply { ue(0); ue(7); ue(0); u(4, 0); ue(0); u(1, 0); u(1, 0); ue(0) }.rbsp()

    private class Bits {
        private val bits = mutableListOf<Boolean>()
        fun u(count: Int, value: Int) = (count - 1 downTo 0).forEach { bits += (value shr it) and 1 == 1 }
        fun ue(value: Int) {
            val code = value + 1
            val length = 32 - Integer.numberOfLeadingZeros(code)
            u(length - 1, 0)
            u(length, code)
        }
        /** The bits with the stop bit, padded to whole bytes. */
        fun rbsp(): ByteArray {
            bits += true
            while (bits.size % 8 != 0) bits += false
            return ByteArray(bits.size / 8) { i -> (0 until 8).fold(0) { acc, b -> acc shl 1 or (if (bits[i * 8 + b]) 1 else 0) }.toByte() }
        }
    }

    /** The CRC of MPEG-2 sections: polynomial 0x04C11DB7, not reflected, starting from all ones. */
    private fun crc32(bytes: ByteArray): Int {
        var crc = -1
        for (byte in bytes) {
            crc = crc xor (byte.toInt() shl 24)
            repeat(8) { crc = if (crc < 0) (crc shl 1) xor 0x04C11DB7 else crc shl 1 }
        }
        return crc
    }
}
