/*
 * Encrypts and decrypts byte arrays with XXTEA: bytes are packed into little-endian 32-bit words,
 * the rounds run in place on that int array, and the words are unpacked again. Encryption appends
 * the plain length as an extra word, and decryption uses that word to drop the padding, returning
 * null when it cannot be a valid length.
 */
package com.ixrorix.sdk.libx.encrypt;

/**
 * XXTEA on bytes. The data length is stored in the last word, and the key is cut or padded with
 * zeros to 16 bytes.
 */
public class XXTea {
    private static final int DELTA = 0x9E3779B9;

    public static byte[] encrypt(byte[] data, byte[] key) {
        if (data.length == 0) {
            return data;
        }
        return toBytes(encrypt(toInts(data, true), toInts(fixKey(key), false)), false);
    }

    /**
     * Null when the data is not a valid XXTEA block for this key.
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        if (data.length == 0) {
            return data;
        }
        return toBytes(decrypt(toInts(data, false), toInts(fixKey(key), false)), true);
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
    }

    private static int[] encrypt(int[] v, int[] k) {
        int n = v.length - 1;
        // Arrays of one word are left unchanged, but encrypt never gets one, because a non-empty
        // input plus its length word makes at least two.
        if (n < 1) {
            return v;
        }
        int z = v[n], y, sum = 0, e, p;
        // Round count is 6 + 52 / words: for example, 2 words give 6 + 26 = 32 rounds, and 53 or
        // more words give 6.
        for (int q = 6 + 52 / (n + 1); q > 0; q--) {
            sum += DELTA;
            e = sum >>> 2 & 3;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += mx(sum, y, z, p, e, k);
            }
            y = v[0];
            z = v[n] += mx(sum, y, z, p, e, k);
        }
        return v;
    }

    private static int[] decrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        int z, y = v[0], e, p;
        // Starts sum at the value encryption ends with, rounds times DELTA with int wraparound,
        // and steps it down once per round. Because DELTA is odd, sum first reaches 0 after
        // exactly that many rounds.
        int sum = (6 + 52 / (n + 1)) * DELTA;
        while (sum != 0) {
            e = sum >>> 2 & 3;
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            z = v[n];
            // p is 0 after the inner loop, matching the p that encryption used when it updated the
            // first word.
            y = v[0] -= mx(sum, y, z, p, e, k);
            sum -= DELTA;
        }
        return v;
    }

    private static byte[] fixKey(byte[] key) {
        byte[] fixed = new byte[16];
        // Longer keys are cut to 16 bytes, shorter ones are padded with zero bytes, and a null key
        // throws NullPointerException.
        System.arraycopy(key, 0, fixed, 0, Math.min(16, key.length));
        return fixed;
    }

    private static int[] toInts(byte[] data, boolean includeLength) {
        // Rounds up to whole words: for example, 5 bytes need 2 words, and the length word makes
        // 3.
        int n = (data.length + 3) >>> 2;
        int[] result = new int[includeLength ? n + 1 : n];
        if (includeLength) {
            result[n] = data.length;
        }
        for (int i = 0; i < data.length; i++) {
            result[i >>> 2] |= (data[i] & 0xff) << ((i & 3) << 3);
        }
        return result;
    }

    private static byte[] toBytes(int[] data, boolean includeLength) {
        int n = data.length << 2;
        if (includeLength) {
            int m = data[data.length - 1];
            n -= 4;
            // Padding is at most 3 bytes, so m must lie in n-3..n: for example, a 3-word array
            // with its length word leaves n = 8 and accepts only 5 to 8.
            if (m < n - 3 || m > n) {
                return null;
            }
            n = m;
        }
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
