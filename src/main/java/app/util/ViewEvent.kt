package app.util

object ViewEvent {

    /**
     * Prints exactly as Unit does, so logged output matches Unit.
     */
    override fun toString(): String = "kotlin.Unit"
}
