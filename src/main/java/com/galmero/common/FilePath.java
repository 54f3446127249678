/*
 * String helpers for '/'-separated paths: splitting off names, extensions and parent folders,
 * joining parts, and testing whether one path lies under another. canRead, canWrite, dir and
 * splitDir query the file system; the rest work on the string alone.
 */
package com.galmero.common;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

public class FilePath {

    public static boolean canRead(String filename) {
        File file = new File(filename);
        if(file.exists()) {
            return file.canRead();
        } else {
            return false;
        }
    }

    public static boolean canWrite(String filename) {
        File file = new File(filename);
        return file.canWrite();

    }

    /**
     * Text after the last dot in the whole string: "a.tar.gz" gives "gz", and a name without a dot
     * gives "".
     */
    public static String fileExt(String filename) {
        int dot = filename.lastIndexOf(".");
        if(dot == -1){
            return "";
        }
        return filename.substring(dot+1);
    }

    /**
     * Name after the last slash, without its last extension, ignoring dots in folders:
     * "/x/a.b.txt" gives "a.b", and "/x.d/file" gives "file".
     */
    public static String fileNameBase(String path){

        int slash = path.lastIndexOf("/");
        if(slash == -1){
            slash = 0;
        }else {
            slash ++;
        }

        int dot = path.lastIndexOf(".");
        if(dot < slash) {
            dot = -1;
        }

        if(dot == -1) {
            return path.substring(slash);
        }else {
            return path.substring(slash, dot);
        }

    }

    public static String fileName(String path){
        int slash = path.lastIndexOf("/");
        if(slash == -1){
            slash = 0;
        }else {
            slash ++;
        }

        return path.substring(slash);
    }

    /**
     * Folder just above the last slash: "/sdcard/Music/a.mp3" gives "Music", "a/b" gives "a", and
     * "/a" gives "".
     */
    public static String lastFolderName(String filename) {
        if(TextUtils.isEmpty(filename)) {
            return "";
        }
        int slash = filename.lastIndexOf("/");
        if(slash < 1) {
            return "";
        }
        int prev = filename.lastIndexOf("/", slash-1);
        if(prev == -1) {
            return filename.substring(0, slash);
        }
        return filename.substring(prev+1, slash);
    }

    public static String dir(String filename){
        File file = new File(filename);
        if(file.isDirectory()) {
            return file.getAbsolutePath();
        }
        else {
            return file.getParent();
        }
    }

    public static String parentDir(String filename){
        return new File(filename).getParent();
    }

    /**
     * Components of filename if it is a directory, otherwise of its parent. The empty leading
     * piece becomes "/", so "/sdcard/Music" gives ["/", "sdcard", "Music"].
     */
    public static ArrayList<String> splitDir(String filename) {
        if(filename.equals("/")) {
            ArrayList<String> arr = new ArrayList<String>();
            arr.add("/");
            return arr;
        }
        String dir = dir(filename);
        String []arr = dir.split("/");

        if(arr == null || arr.length < 1) {
            return new ArrayList<String>();
        }

        ArrayList<String> ret = new ArrayList<String>();

        for (String s : arr) {
            if(s.isEmpty()){
                ret.add("/");
            }else {
                ret.add(s);
            }
        }

        return ret;
    }

    /**
     * The first part always gets slashes on both sides, middle parts get a trailing one only if
     * they lack it, and the last part is appended as is: ("sdcard", "Music", "a.mp3") gives
     * "/sdcard/Music/a.mp3".
     */
    public static String join(String... parts){
        if(parts.length < 1) {
            return "";
        }
        else if(parts.length == 1) {
            return parts[0];
        }
        else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                if(i == 0) {
                    if(!parts[i].startsWith("/")) builder.append("/");
                    builder.append(parts[i]).append("/");
                }
                else {
                    if(i != parts.length-1) {
                        builder.append(parts[i]);
                        if(!parts[i].endsWith("/")) builder.append("/");
                    }else {
                        builder.append(parts[i]);
                    }
                }
            }

            return builder.toString();
        }

    }

    /**
     * True when fullPath equals path or one of its ancestors, compared case-insensitively; the
     * climb ends at "/" or at a null parent.
     */
    public static boolean containsPath(String fullPath, String path){
        String parent = path;
        while(parent != null){
            if(parent.equalsIgnoreCase(fullPath)) return true;
            if(parent.equals("/")) break;
            parent = new File(parent).getParent();
        }

        return false;
    }
}
