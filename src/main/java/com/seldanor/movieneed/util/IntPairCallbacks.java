/*
 * Holder class for a listener interface that receives two int values together.
 */
package com.seldanor.movieneed.util;

public class IntPairCallbacks {

    public interface IntPairListener {
        void onPair(int first, int second);
    }
}
