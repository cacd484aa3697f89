/*
 * The ordering policies a BoundedQueue can be tagged with.
 */
package app.cache.queue

enum class QueueType {
    /** Once full, adding drops the oldest entry. */
    FIFO
}
