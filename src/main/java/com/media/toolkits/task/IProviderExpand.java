/*
 * Adds setup, teardown and per-item release callbacks to the item provider.
 */
package com.media.toolkits.task;

public interface IProviderExpand<T> extends IProvider<T> {

    void prepare();

    void finish();

    void finishItem(T bitmap);

}
