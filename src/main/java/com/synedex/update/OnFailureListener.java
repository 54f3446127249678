/*
 * Receives the UpdateError when an update check or download fails.
 */
package com.synedex.update;

public interface OnFailureListener {
    void onFailure(UpdateError error);
}
