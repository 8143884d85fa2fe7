package com.lanrofen.core.model;

/**
 * Video definition of an item; Unknown covers neither SD nor HD.
 */
public enum FormatType {
    Unknown,
    SD,     // Standard Definition
    HD;     // High Definition
}
