/*
 * Downloads url into the target file, reporting through the given agent.
 */
package com.synedex.update.download;

import java.io.File;

/**
 * 下载实现接口
 */
public interface IUpdateDownloader {

    void download(IDownloadAgent agent, String url, File target);

}
