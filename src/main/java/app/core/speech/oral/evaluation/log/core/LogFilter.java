/*
 * A level gate that LogUtil.write consults before anything is printed or stored.
 */
package app.core.speech.oral.evaluation.log.core;

/**
 * Lets through logs at its level and above, once activated. An inactive filter lets everything
 * through.
 */
public class LogFilter {
    private final LogLevel level;
    private boolean active;

    public LogFilter(LogLevel level) {
        this.level = level;
    }

    public void activate() {
        active = true;
    }

    /**
     * With level WARN and active, INFO (4) is dropped and ERROR (6) passes; before activate, both
     * pass.
     */
    public boolean isLoggable(int priority) {
        return !active || priority >= level.getPriority();
    }
}
