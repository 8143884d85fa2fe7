/*
 * Holds only a shared "Error" string constant.
 */
package com.lanrofen.common.services;

public class JSONParser {
    public static final String ERROR = "Error";
}
