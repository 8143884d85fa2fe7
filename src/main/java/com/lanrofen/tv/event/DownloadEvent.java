/*
 * Declares no state, so an instance carries meaning only through its class.
 */
package com.lanrofen.tv.event;

public class DownloadEvent {
}
