package quantities

/** Number stores the views bind to: one value, or one value per item id. */
interface QuantityProvider {
    interface FloatQuantity {
        fun read(): Float
        fun write(value: Float)
    }

    interface IntQuantity {
        fun read(): Int
        fun write(value: Int)
    }

    interface MultiFloatQuantity {
        fun read(id: Int): Float
        fun write(value: Float, id: Int)
    }

    interface MultiIntQuantity {
        fun read(id: Int): Int
        fun write(value: Int, id: Int)
    }
}
