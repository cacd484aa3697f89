package app.network;

public class RetryCounter {
    /**
     * Static and shared by all callers; reset() sets it back to zero.
     */
    public static int count;

    public static void reset() {
        count = 0;
    }
}
