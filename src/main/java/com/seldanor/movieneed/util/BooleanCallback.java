/*
 * Single-method listener interface that delivers one boolean result to its caller.
 */
package com.seldanor.movieneed.util;

public interface BooleanCallback {
    void onResult(boolean result);
}
