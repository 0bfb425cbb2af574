/*
 * Holds no members, and being final it cannot be subclassed.
 */
package com.norbelor.appcm.functional;

public final class FuncCompat {

}
