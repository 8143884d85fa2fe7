package com.lanrofen.common.global;

/**
 * Watch on type available to user
 */
public enum WatchOnType {
    /**
     * Ordinals follow declaration order; adding values at the end keeps existing ordinals
     * unchanged.
     */
    DEVICE,
    TV;
}
