/*
 * Serializable holder of two byte arrays and an instructions string, with no behaviour.
 */
package com.elsalin.snow.decoders

import java.io.Serializable

class Packet(val back: ByteArray, val lights: ByteArray, val instructions: String) : Serializable {
}
