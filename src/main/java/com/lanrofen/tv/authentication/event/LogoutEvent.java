/*
 * Event with no state, so only its type conveys anything.
 */
package com.lanrofen.tv.authentication.event;

public class LogoutEvent {

    public LogoutEvent() {
    }
}
