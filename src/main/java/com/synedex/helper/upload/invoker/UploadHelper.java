/*
 * Base type for one upload job that can be started, queried for its result string, or cancelled.
 */
package com.synedex.helper.upload.invoker;

public abstract class UploadHelper {
    public void start (){ }
    public String result (){ return ""; }
    public void cancel (){ }
}
