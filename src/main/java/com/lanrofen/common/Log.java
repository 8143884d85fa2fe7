package com.lanrofen.common;

/**
 * The same logger as com.lanrofen.core.log.Log, under this package's name.
 */
public class Log extends com.lanrofen.core.log.Log {
}
