package com.torlelor.asset.pipeline.utils;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Handle the creation of random data.
 * <p/>
 */
public class Random {

    /**
     * Return an Unique ID
     *
     * @return String  ramdom generate
     */
    public static String getRandomID() {
        SecureRandom random = new SecureRandom();
        // 130 random bits written in base 32 give at most 26 characters (130 / 5). Leading zeros
        // are dropped, so some IDs are shorter.
        return new BigInteger(130, random).toString(32);
    }

}
