/*
 * Supplies each thread its own java.util.Random, created on first use, to the Kotlin Random
 * methods of ThreadLocalRandomBase.
 */
package random

class ThreadLocalRandom : ThreadLocalRandomBase() {
    class RandomStorage : ThreadLocal<java.util.Random>() {
        override fun initialValue(): java.util.Random {
            return java.util.Random()
        }
    }

    private val storage = RandomStorage()


    override fun getRandom(): java.util.Random {
        return storage.get()
    }
}
