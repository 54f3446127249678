/*
 * Reads and writes whole files and streams as byte arrays. The path and File readers funnel into
 * readAll(InputStream), which drains a stream into memory. The writeToFile overloads either write
 * an array through writeAll or copy an InputStream. Most failures are logged or printed and
 * returned as null, "" or false; readAll(InputStream) and writeAll throw instead. The custom-file
 * pair opens descriptors through ReglinkNativeService and wraps them in ParcelFileDescriptor
 * streams.
 */
package com.galmero.common;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtil {
    public static byte[] readAll(String filePath){
        return readAll(new File(filePath));
    }
    public static String readText(File file) {
        return readText(file.getAbsolutePath());
    }
    public static String readText(String filePath) {
        byte[] allBytes = readAll(filePath);
        if(allBytes != null){
            // new String decodes with the platform default charset. A failed read returns "", just
            // as an empty file would.
            return new String(allBytes);
        }
        return "";
    }
    public static byte[] readAll(File file){
        byte[] allBytes = null;
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            allBytes = readAll(fin);
        } catch (Exception e) {
            Log.e("readAll", e.toString());
        } finally {
            if(fin != null){
                try {
                    fin.close();
                } catch (IOException e) {
                    Log.e("readAll", e.toString());
                }
            }
        }
        return allBytes;
    }
    /**
     * Reads until end of stream in 100 KB chunks and leaves the stream open, so closing it is the
     * caller's job. toByteArray returns a copy of everything buffered.
     */
    public static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buf = new byte[100 * 1024];
        int len = 0;
        while ((len = in.read(buf)) != -1) {
            bout.write(buf, 0, len);
        }
        byte[] allBytes = bout.toByteArray();
        bout.close();
        return allBytes;
    }

    public static boolean writeToFile(File file,byte[] data){
        FileOutputStream fos=null;
        try {
            // FileOutputStream empties an existing file or creates a new one.
            fos = new FileOutputStream(file);
            writeAll(fos, data);
            return true;
        } catch (Exception e) {
            Log.d("writeToFile",e.toString());
            return false;
        } finally {
            // Flushing and closing in finally releases the stream on both success and failure.
            if(fos!=null){
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    Log.d("writeToFile",e.toString());
                }
            }
        }
    }

    public static void writeAll(OutputStream os,final byte[] data) throws Exception {
            os.write(data);
            os.flush();
    }

    public static boolean writeToFile(File file, InputStream inputStream) {
        byte[] buffer =new byte[4096];
        int len;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // Copies in 4 KB chunks. inputStream is never closed here and remains the caller's to
            // close.
            while ((len = inputStream.read(buffer)) > 0 ) {
                fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.flush();
            // The stream is closed here and again in finally; a second close on a closed stream
            // has no effect.
            fileOutputStream.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    public static void closeQuietly(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过 ReglinkNativeService 打开文件并写入 data 的前 len 个字节
     */
    public static boolean writeCustomFile(String path, byte[] data, int len){
        ParcelFileDescriptor.AutoCloseOutputStream out = null;
        try {
            // The flags create the file or empty it for writing, and 0777 is an octal permission
            // mode. A null descriptor means the open failed.
            ParcelFileDescriptor pfd =
                    ReglinkNativeService.getInstance().open(path,
                            Fcntl.O_TRUNC | Fcntl.O_CREAT | Fcntl.O_WRONLY, 0777);
            if (pfd == null) {
               return false;
            }
            out = new ParcelFileDescriptor.AutoCloseOutputStream(pfd);
            // len must not exceed data.length; otherwise write throws and the method returns
            // false.
            out.write(data, 0, len);
            out.flush();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
           // Closing the AutoCloseOutputStream also closes the descriptor it wraps.
           closeQuietly(out);
        }


    }

    /**
     * 通过 ReglinkNativeService 打开并读取整个文件，失败时返回 null
     */
    public static byte[] readCustomFile(String filePath){
        ParcelFileDescriptor.AutoCloseInputStream in = null;
        try {
            // The mode is 0 because O_RDONLY never creates a file.
            ParcelFileDescriptor pfd = ReglinkNativeService.getInstance().open(filePath, Fcntl.O_RDONLY, 0);
            if(pfd == null){
                return null;
            }
            in = new ParcelFileDescriptor.AutoCloseInputStream(pfd);
            return readAll(in);
        } catch (Exception e) {
            return null;
        }finally {
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
