package storage

/** On/off stores the views bind to: one switch, or one switch per item id. */
interface Memory {
    interface MemB {
        fun isOn(): Boolean
        fun setOn(on: Boolean)
    }

    interface MemMB {
        fun isOn(id: Int): Boolean
        fun setOn(on: Boolean, id: Int)
    }
}
