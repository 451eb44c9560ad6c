package com.belvalix.iap.billing;

/**
 * Something that callbacks of type T can be added to and removed from.
 */
public interface CallbackProvider<T> {
    void addCallback(T callback);

    void removeCallback(T callback);
}
