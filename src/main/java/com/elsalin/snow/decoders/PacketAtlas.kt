/*
 * Serializable pair of optional PNG bytes and an atlas string, with no behaviour.
 */
package com.elsalin.snow.decoders

import java.io.Serializable

class PacketAtlas(val png: ByteArray?, val atlas: String?) : Serializable {
}
