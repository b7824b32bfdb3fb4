/*
 * Factory for hash helpers, where md5 builds a HashLib named with the algorithm string "MD5".
 */
package com.ixrorix.sdk.libx.encrypt;

public class EncryptX {
    public static HashLib md5() {
        return new HashLib("MD5");
    }
}
