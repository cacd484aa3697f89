/*
 * Builds coroutine service providers directly. Each method constructs one Android provider and
 * returns an iterator over a one-element list. Any failure during construction is rethrown as
 * ServiceConfigurationError.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;

public final class ServiceLoaders {

    /**
     * Returns the fixed list of exception handler providers.
     */
    public static Iterator loadExceptionHandlers() {
        try {
            return Arrays.<CoroutineExceptionHandler>asList(new AndroidExceptionPreHandler()).iterator();
        } catch (final Throwable e) {
            // Keeps the error type that ServiceLoader iteration throws, with the original failure
            // kept as the cause.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    /**
     * Returns the fixed list of main dispatcher factory providers.
     */
    public static Iterator loadDispatcherFactories() {
        try {
            // The iterator yields exactly one dispatcher factory, then hasNext returns false.
            return Arrays.<MainDispatcherFactory>asList(new AndroidDispatcherFactory()).iterator();
        } catch (final Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
