/*
 * Callback contract signalling that a newer version is available.
 */
package com.synedex.update;

public interface IUpdateObserver {
    void hasNewVersion();
}
