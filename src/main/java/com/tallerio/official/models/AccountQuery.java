/*
 * Wraps a single Account in the field value and exposes it as getAccount.
 */
package com.tallerio.official.models;

public class AccountQuery {

    private Account value;

    public Account getAccount() {
        return value;
    }
}
