package com.lanrofen.core.parser;

/**
 * POJO object to contain configuration to guide the parsing process.
 */
public class ParserConfig {
	/**
	 * All flags default to false, so a new config skips nothing.
	 */
	public boolean skipCastAndCrew = false;
	public boolean skipCommonSense = false;
	public boolean skipRelatedImages = false;
	public boolean skipIconicImages = false;
	public boolean skipDeliveries = false;
	public int parserVersion = 0;
}
