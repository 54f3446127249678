package com.synedex.cds.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 把一个文件或文件夹(含子目录)压缩为 zip
 */
public class ZipCompressUtils {

    /**
     * @return 压缩成功为 true; 源不存在或写入出错为 false
     */
    public boolean compress(String srcFilePath, String zipFilePath, String comment) {
        File src = new File(srcFilePath);
        if (!src.exists()) {
            return false;
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFilePath))) {
            if (comment != null) {
                out.setComment(comment);
            }
            add(out, src, src.getName());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            new File(zipFilePath).delete();
            return false;
        }
    }

    private void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null || children.length == 0) {
                out.putNextEntry(new ZipEntry(name + "/"));
                out.closeEntry();
                return;
            }
            for (File child : children) {
                add(out, child, name + "/" + child.getName());
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        out.closeEntry();
    }
}
