/*
 * One process-wide registry maps names to bounded string queues. The map is concurrent and each
 * queue locks itself, so different threads can add and take snapshots.
 */
package app.cache.queue

import java.util.concurrent.ConcurrentHashMap

/**
 * Named bounded queues kept in memory.
 */
class CacheManager private constructor() {

    class BoundedQueue(val type: QueueType, val limit: Int) {
        private val items = ArrayDeque<String>()

        @Synchronized
        fun add(item: String) {
            // Appends first, then trims from the front. With limit 3, adding a, b, c, d leaves b,
            // c, d; a limit of 0 or less leaves the queue empty.
            items.addLast(item)
            while (items.size > limit) {
                items.removeFirst()
            }
        }

        /** A copy, oldest first. */
        @Synchronized
        fun snapshot(): List<String> = items.toList()
    }

    private val queues = ConcurrentHashMap<String, BoundedQueue>()

    /**
     * null until putQueue has registered the name.
     */
    fun getQueue(name: String): BoundedQueue? = queues[name]

    fun putQueue(name: String, type: QueueType, limit: Int) {
        // Replaces any queue of the same name, dropping its entries.
        queues[name] = BoundedQueue(type, limit)
    }

    companion object {
        private val holder = CacheManager()

        @JvmStatic
        fun getInstance(): CacheManager = holder
    }
}
