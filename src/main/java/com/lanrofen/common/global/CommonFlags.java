package com.lanrofen.common.global;

import com.lanrofen.common.global.flags.BuildTypeFlags;
import com.lanrofen.common.global.flags.ProductFlags;

/**
 * The flags of this build: the product and build type in use, and whether it is a debug build.
 */
public class CommonFlags {
    public static final boolean DEBUG_BUILD = false;
    public static final ProductFlags PRODUCT_FLAGS = ProductFlags.TV;
    public static final BuildTypeFlags BUILD_FLAGS = BuildTypeFlags.RELEASE;
}
