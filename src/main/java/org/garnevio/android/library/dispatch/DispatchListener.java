package org.garnevio.android.library.dispatch;

/**
 * Receives the objects a {@link Dispatcher} delivers, one at a time, on the dispatch thread.
 */
public interface DispatchListener<T> {

	void onDispatch(T object);
}
