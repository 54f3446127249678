package com.synedex.cds.utils;

import java.io.IOException;

/**
 * 日志等文件夹打包
 */
public class ZipFile {

    /**
     * 把文件夹压缩为同级的 <文件夹>.zip
     *
     * @return zip 路径
     */
    public String zipAuditLogFile(String srcFolderPath) throws IOException {
        String zipPath = srcFolderPath + ".zip";
        if (!new ZipCompressUtils().compress(srcFolderPath, zipPath, null)) {
            throw new IOException("zip " + srcFolderPath + " failed");
        }
        return zipPath;
    }
}
