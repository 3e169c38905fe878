/*
 * Holds the banner alignment type that AdLoader.loadAd passes on with each layout.
 */
package com.taltatec.theboyzlyrics;

final class AdConfig {

    /**
     * Where a banner sits in its layout.
     */
    enum AdAlignment {
        NONE
    }
}
