/*
 * Sequential source of items with a known count, read via hasNext and next.
 */
package com.media.toolkits.task;

public interface IProvider<T> {

    int size();

    boolean hasNext();

    T next();
}
