package com.lorrorel.myumobile.hmslocation.helpers;

/**
 * This interface is used to map object of type T to object of type R
 */
public interface Mapper<T,R> {
    /**
     * Converts a single input of type T into a result of type R.
     */
    R map(T input);
}
