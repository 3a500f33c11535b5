/*
 * Holder class for a listener interface that receives one int value.
 */
package com.seldanor.movieneed.util;

public class IntCallbacks {

    public interface IntListener {
        void onValue(int value);
    }
}
