/*
 * Wraps a single Account held in its value field; getAccount returns it unchanged, or null if
 * unset.
 */
package com.b2m.musicstreamer.models;

public class AccountQuery {
    private Account value;

    public Account getAccount() {
        return value;
    }
}
