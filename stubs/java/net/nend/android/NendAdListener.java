/* Stand-in for nend's NendAdListener (not served by any registry): the banner callbacks, declared
 * in the obfuscated super-interface f. */
package net.nend.android;

public interface NendAdListener extends f {
}
