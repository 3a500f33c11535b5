// Stand-in for Audience Network's Ad: an ad unit.
package com.facebook.ads;

public interface Ad {
}
