/*
 * Groups an optional input (background packet, particle atlas) with an optional output (id,
 * instructions).
 */
package com.elsalin.snow.decoders

class DataEnsemble(
    var input: Input? = null,
    var output: Output? = null
) {
    class Input(
        var dataBackgroundImage: Packet?,
        var dataParticleImages: PacketAtlas?
    )
    class Output(val id: Int, var instructions: InstructionsPojo?)
}
