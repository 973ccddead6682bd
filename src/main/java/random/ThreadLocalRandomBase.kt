package random

import kotlin.random.Random

abstract class ThreadLocalRandomBase : Random() {
    override fun nextInt() = getRandom().nextInt()

    // Upper bitCount bits of a platform random int
    override fun nextBits(bitCount: Int): Int =
        if (bitCount == 0) 0 else getRandom().nextInt() ushr (32 - bitCount)

    /**
     * Called on every draw, and both overrides above use the instance it returns.
     */
    abstract fun getRandom(): java.util.Random

}
