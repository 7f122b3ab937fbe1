/*
 * Wraps one group's holder list; the same list object is stored and returned.
 */
package com.qualevik.fido.client.sdk.authMan;

import java.util.List;

public class GroupedItems<T extends AuthenticatorHolder> {

    public List<T> items;

    public GroupedItems(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }
}
