/*
 * Receives the adapter position of the photo that was tapped.
 */
package com.taltatec.theboyzlyrics;

public interface PhotoClickListener {

    void onPhotoClicked(int position);
}
