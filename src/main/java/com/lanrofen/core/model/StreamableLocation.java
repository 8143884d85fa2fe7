/*
 * Lists where content can stream. Streamable parses these exact constant names from strings, so
 * renaming a constant breaks that parsing.
 */
package com.lanrofen.core.model;

public enum StreamableLocation {
	None,
	Everywhere,
	OnNet
}
