/*
 * Shared mutable limits that ImageCache.decode reads on every call; a value above 0 turns that
 * dimension's check on.
 */
package com.taltatec.theboyzlyrics;

/**
 * The largest bitmap that the hardware canvas draws, recorded by MaxTextureSizeLinearLayout;
 * 0 while unknown.
 */
final class TextureLimits {

    static int maxBitmapWidth = 0;
    static int maxBitmapHeight = 0;
}
