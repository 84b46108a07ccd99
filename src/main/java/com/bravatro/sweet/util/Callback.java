/*
 * A no-argument action with no result, passed around as an object.
 */
package com.bravatro.sweet.util;

public interface Callback {
    void execute();
}
