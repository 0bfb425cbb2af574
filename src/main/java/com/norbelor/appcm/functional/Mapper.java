package com.norbelor.appcm.functional;

/**
 * Single-argument function used for transforms, predicates and callbacks.
 */
public interface Mapper<I, R> {
    R apply(I input);
}
