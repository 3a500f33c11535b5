package com.seldanor.movieneed.adapter;

import com.seldanor.movieneed.util.IntCallbacks;

/**
 * Click on a child row of the subtitle lists; the value is the row's adapter position.
 */
public interface ChildClickListener extends IntCallbacks.IntListener {
}
