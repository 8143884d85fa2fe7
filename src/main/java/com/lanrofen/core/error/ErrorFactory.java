/*
 * Loads an error catalogue from CSV streams into one map keyed by the upper-cased error code, then
 * looks entries up by a code of any type. addSource can be called for several streams. A row whose
 * code matches an earlier one, ignoring case, replaces it. create turns its argument into a key
 * with the same toString rules.
 */
package com.lanrofen.core.error;

import au.com.bytecode.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class ErrorFactory {
    private static final String NA = "NA";

    private Map<String, Error> mErrors = new HashMap<>();

    /**
     * Null becomes "", a String passes through, an Integer becomes 8-digit hex, and anything else
     * uses toString(). For example, 255 gives "0x000000FF".
     */
    public static String toString(Object object) {
        String code;
        if (object == null) {
            code = "";
        } else if (object instanceof String) {
            code = (String) object;
        } else if (object instanceof Integer) {
            code = toHexString((Integer) object);
        } else {
            code = object.toString();
        }
        return code;
    }

    /**
     * The int is sign-extended when it widens to long, and the mask clears the upper 32 bits.
     * Negatives therefore print as 8 digits, not 16: -2 gives "0xFFFFFFFE".
     */
    private static String toHexString(int code) {
        long high = 0xffffffff00000000L;
        long hex = code & ~high;
        return String.format("0x%08X", hex);
    }

    /**
     * The reader splits on commas, quotes with double quotes, and skips the first line as a
     * header. Every later row becomes one Error. The stream is closed in the finally block even
     * when a row throws.
     */
    public void addSource(InputStream inputStream, ErrorColumnMapping errorColumnMapping)
            throws IOException {
        CSVReader csvReader = new CSVReader(new BufferedReader(new InputStreamReader(inputStream)),
                ',', '\"', 1);

        try {
        String[] value;
        while ((value = csvReader.readNext()) != null) {
            Error error = new Error();
            error.setErrorCode(value[errorColumnMapping.getErrorCode()]);
            error.setTitle(value[errorColumnMapping.getTitle()]);
            error.setDescription(value[errorColumnMapping.getDescription()]);
            error.setErrorCodeExplanation(value[errorColumnMapping.getErrorCodeExplanation()]);
            error.setUserErrorCode(value[errorColumnMapping.getUserErrorCode()]);
            error.setAction(value[errorColumnMapping.getAction()]);

            updateDescriptionWithErrorCodeAndExplanation(error);

            // Upper-casing the key lets create ignore case; a null code column would throw
            // NullPointerException here.
            mErrors.put(error.getErrorCode().toUpperCase(), error);
        }
        } finally {
            csvReader.close();
        }
    }

    /**
     * Appends a blank line, the explanation and the user error code. For example, "Playback
     * failed", "Code:" and "E12" give "Playback failed\n\nCode: E12".
     */
    private void updateDescriptionWithErrorCodeAndExplanation(Error error) {
        if (hasErrorCodeExplanation(error)) {
            error.setDescription(String.format("%s\n\n%s %s", error.getDescription(),
                    error.getErrorCodeExplanation(), error.getUserErrorCode()));
        }
    }

    /**
     * An explanation that is null, empty or exactly "NA" counts as absent.
     */
    private boolean hasErrorCodeExplanation(Error error) {
        return error.getErrorCodeExplanation() != null && !"".equals(
                error.getErrorCodeExplanation()) && !NA.equals(error.getErrorCodeExplanation());
    }

    /**
     * Returns the stored instance itself, so changes made by callers persist for later lookups. A
     * code with no entry returns null, and null input looks up "".
     */
    public Error create(Object object) {
        String errorCode = toString(object);
        return mErrors.get(errorCode.toUpperCase());
    }
}
