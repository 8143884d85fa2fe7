/*
 * Event with no fields or logic, so only its type carries meaning.
 */
package com.lanrofen.tv.authentication.event;

public class AutoAuthToOutOfHomeEvent {

    public AutoAuthToOutOfHomeEvent() {
    }
}
