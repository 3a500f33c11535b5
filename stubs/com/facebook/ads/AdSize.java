// Stand-in for Audience Network's AdSize: the 50dp banner height the code names as `a`.
package com.facebook.ads;

public class AdSize {
    public static final AdSize a = new AdSize();
}
