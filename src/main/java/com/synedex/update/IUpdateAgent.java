/*
 * Contract an update prompt uses: read the update info, then start or skip the update.
 */
package com.synedex.update;

public interface IUpdateAgent {
    UpdateInfo getInfo();

    void update();
    void ignore();
}
