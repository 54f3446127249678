/*
 * Receives download callbacks, records an error and supplies the update info.
 */
package com.synedex.update.download;

import com.synedex.update.UpdateError;
import com.synedex.update.UpdateInfo;

public interface IDownloadAgent extends OnDownloadListener {

    void setError(UpdateError error);

    UpdateInfo getInfo();

}
