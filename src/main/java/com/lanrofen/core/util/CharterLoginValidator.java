package com.lanrofen.core.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Username checks against a fixed set of approved mail domains, held in lower case.
 */
public class CharterLoginValidator {

    private static Set<String> charterApprovedDomains = new HashSet<>();

    static {
        charterApprovedDomains.add("charter.net");
        charterApprovedDomains.add("chartertn.net");
        charterApprovedDomains.add("chartermi.net");
        charterApprovedDomains.add("bresnan.net");
    }

    /**
     * Names without "@" always pass. A null name throws.
     */
    public static boolean isUsernameValidFormat(String username) {
        // if you have an @ symbol in your username then you need to use a valid charter domain
        boolean usernameValid = true;

        // validate email if applicable
        if (username.contains("@")) {
            // The split drops trailing empty parts, so "a@" gives one part and fails. "a@b@c"
            // gives three parts and fails. "@domain" still gives two parts.
            String[] splitArray = username.toLowerCase().split("@");
            if (splitArray.length != 2) {
                // @ address not in valid format
                usernameValid = false;
            } else {
                String suffix = splitArray[1];
                // Exact match after lower-casing, so a subdomain of an approved domain fails.
                if (!charterApprovedDomains.contains(suffix)) {
                    // its not a domain we know
                    usernameValid = false;
                }
            }
        }

        return usernameValid;
    }

    /**
     * Substring match, so an approved domain anywhere in the name disqualifies it. A null name
     * returns false.
     */
    public static boolean isMyAccountUser(String username) {
        // a username containing one of the approved domains is not a My Account user
        if (username != null) {
            for (String domain : charterApprovedDomains) {
                if (username.toLowerCase().contains(domain)) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }
}
