/*
 * A two-argument function, used as the combining step of the List reductions.
 */
package com.norbelor.appcm.functional;

public interface BiMapper<I1, I2, R> {
    R apply(I1 input1, I2 input2);
}
