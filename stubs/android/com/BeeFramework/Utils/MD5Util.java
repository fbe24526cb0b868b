// Stand-in for BeeFramework's com.BeeFramework.Utils.MD5Util: MD5 digest as 32 upper-case hex
// characters.
package com.BeeFramework.Utils;

import java.security.MessageDigest;

public class MD5Util {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX[digest[i] & 0xf];
            }
            return new String(out);
        } catch (Exception e) {
            return null;
        }
    }
}
