package app.dispatch;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * Base for the main dispatchers here. It adds only a constructor that takes a marker.
 */
public abstract class DispatcherBase extends MainCoroutineDispatcher {
    public DispatcherBase() {}

    // Synthetic constructor variant; the marker is unused.
    public DispatcherBase(DefaultConstructorMarker marker) {
        this();
    }
}
