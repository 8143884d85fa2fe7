/*
 * Lists each error table the app loads. For each one it holds the type key used by ErrorManager,
 * the raw resource id from ErrorResourceIds, and which table column holds each Error field. Every
 * table keys rows by column 0, but the other columns differ: SERVICE starts its fields at column 6
 * and NEX at column 3, while DRM and STVA use columns 1 to 5 in order. Each constant reads
 * ERROR_RESOURCES at a fixed index, so that array's order must match the order of these constants.
 */
package com.lanrofen.tv.error;

import com.lanrofen.core.error.ErrorColumnMapping;

public enum ErrorResource {
    DRM("DRM", ErrorResourceIds.ERROR_RESOURCES[0],
            ErrorColumnMapping.Builder.create()
                    .errorCode(0)
                    .title(1)
                    .description(2)
                    .errorCodeExplanation(3)
                    .userErrorCode(4)
                    .action(5)
                    .build()),
    SERVICE("SERVICE", ErrorResourceIds.ERROR_RESOURCES[1],
            ErrorColumnMapping.Builder.create()
                    .errorCode(0)
                    .title(6)
                    .description(7)
                    .errorCodeExplanation(8)
                    .userErrorCode(9)
                    .action(10)
                    .build()),
    NEX("NEX", ErrorResourceIds.ERROR_RESOURCES[2],
            ErrorColumnMapping.Builder.create()
                    .errorCode(0)
                    .title(3)
                    .description(4)
                    .errorCodeExplanation(5)
                    .userErrorCode(6)
                    .action(7)
                    .build()),
    STVA("STVA", ErrorResourceIds.ERROR_RESOURCES[3],
            ErrorColumnMapping.Builder.create()
                    .errorCode(0)
                    .title(1)
                    .description(2)
                    .errorCodeExplanation(3)
                    .userErrorCode(4)
                    .action(5)
                    .build());

    /**
     * The type string doubles as the key in ErrorManager's factory map and must equal the type
     * carried by ErrorEvents.
     */
    private String mType;
    private int mResourceId;
    private ErrorColumnMapping mErrorColumnMapping;

    ErrorResource(String type, int resourceId, ErrorColumnMapping errorColumnMapping) {
        mType = type;
        mResourceId = resourceId;
        mErrorColumnMapping = errorColumnMapping;
    }

    public String getType() {
        return mType;
    }

    public ErrorColumnMapping getErrorColumnMapping() {
        return mErrorColumnMapping;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
