/*
 * A marker listener that receives one int value and adds no methods.
 */
package com.seldanor.movieneed.adapter;

import com.seldanor.movieneed.util.IntCallbacks.IntListener;

public interface MovieActions extends IntListener{
}
