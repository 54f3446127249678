/*
 * Runs blocking delete, copy, move and rename operations on paths, with volatile flags so that
 * cancel can be set from another thread. deleteFile and copyFile recurse through themselves. The
 * local outer records whether isWorking was clear on entry, so only the outermost call resets
 * canceled and clears isWorking, and nested calls still see a pending cancel. Failures and cancels
 * return false instead of throwing.
 */
package com.galmero.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

public class FileOperation {
	private static String TAG = "FileOperation";
	
	private volatile boolean isWorking = false;
	private volatile boolean canceled = false;
    private FilenameFilter filter = new FilenameFilter(){
		@Override
		public boolean accept(File file, String name){
			return true;
		}
	};

	/**
	 * Deletes children depth-first before the directory itself. A null listing is treated as
	 * empty, and the directory delete is still tried. A cancel stops the loop and makes each level
	 * of the recursion return false without deleting itself.
	 */
	public boolean deleteFile(String path) {
		if(path == null){
            LogUtil.LOGE(TAG, "DeleteFile: null parameter");
			return false;
		}
		boolean outer = !isWorking;
		if(outer) {
			isWorking = true;
			canceled = false;
		}
		
		File file = new File(path);
		boolean result = true;
		if(file.isDirectory()) {	
			File fileArr[] = file.listFiles(filter);
			if(fileArr == null) fileArr = new File[0];
			for(File f : fileArr) {
				if(!isNormalFile(f.getAbsolutePath())){
					continue;
				}
				if(canceled) break;
				if(!deleteFile(f.getAbsolutePath())){
					result = false;
					break;
				}
			}
		}
		
		if(!canceled){
			result = file.delete();
		}else {
            LogUtil.LOGW(TAG, "Cancel DeleteFile >>> " + path);
			result = false;
		}
        LogUtil.LOGI(TAG, "DeleteFile >>> " + path);
		
		if(outer) isWorking = false;
		
		return result;
	}
	
	/**
	 * Copies one file into the directory dest, creating it if needed, and never overwrites: an
	 * existing "photo.jpg" leads to "photo 1.jpg", then "photo 2.jpg". A cancel seen between reads
	 * closes and deletes the partial copy.
	 */
	boolean doCopy(String src, String dest) {
		File f = new File(src);
		if(!f.exists() || f.isDirectory()) {
            LogUtil.LOGI(TAG, "doCopy: file not exist or is directory, " + src);
			return false;
		}

        FileInputStream fis = null;
        FileOutputStream fos = null;
		try {
			fis = new FileInputStream(f);
			File tf = new File(dest);
			if(tf.exists() != true) {
				if(!tf.mkdirs()) {
					return false;
				}
			}
			String newdest = FilePath.join(dest, f.getName());
			File destf = new File(newdest);
			int ver = 1;
			while (destf.exists()){
				newdest = FilePath.join(dest, FilePath.fileNameBase(f.getName())+" "+ver +"."+ FilePath.fileExt(f.getName()));
				destf = new File(newdest);
				ver++;
			}
			boolean ok = destf.createNewFile();
			if(!ok) {
				return false;
			}
			
			fos = new FileOutputStream(destf);
			int BUFSIZE = 100*1024;
			byte []buf = new byte[BUFSIZE];
			int len;
			while ((len = fis.read(buf, 0, BUFSIZE)) != -1) {
				if(canceled){
					fos.close();
					destf.delete();
					return false;
				}
				fos.write(buf, 0, len);
			}
		} catch (FileNotFoundException e) {
            LogUtil.LOGE(TAG, "copyFile: file not found, " + src);
            ExceptionHandler.handleException(e);
			return false;
		}catch (IOException e) {
            LogUtil.LOGE(TAG, "copyFile: " + e.toString());
			return false;
		}finally {
            try {
                if (fis != null) fis.close();
                if (fos != null) fos.close();
            }catch (IOException ex) {
                ex.printStackTrace();
            }
		}
		
		return true;
	}

	/**
	 * A directory goes into a new directory under dest, named after the source or, if that is
	 * taken, "name 1", "name 2" and so on. Each child is then copied into it by recursion. A
	 * failed listing or mkdirs skips the children and returns false, and the first failing child
	 * stops the loop. A plain file goes to doCopy.
	 */
	public boolean copyFile(String src, String dest) {
		if(src == null || dest == null) {
            LogUtil.LOGE(TAG, "CopyFile: null parameter");
			return false;
		}
		boolean ret = true;
		boolean outer = !isWorking;
		if(outer) {
			canceled = false;
			isWorking = true;
		}
		
		File f = new File(src);
		boolean isDirectory = f.isDirectory();
		if(isDirectory) {
			String basename = FilePath.fileName(src);
			String newdest = FilePath.join(dest, basename);
			File destDir = new File(newdest);
			int ver = 1;
			while(destDir.exists() != false) {
				newdest = FilePath.join(dest, basename +" "+ ver );
				destDir = new File(newdest);
				ver++;
			}
			
			File fileArr[] = f.listFiles(filter);
			ret = fileArr != null && destDir.mkdirs();
			if(!ret) {
				fileArr = new File[0];
			}
			for(File file: fileArr) {
				if(!isNormalFile(file.getAbsolutePath())){
					continue;
				}
				if(canceled) break;
				
				String newdest_sub = FilePath.join(dest, destDir.getName());
				ret = copyFile(file.getAbsolutePath(), newdest_sub);
				if(!ret) {
					break;
				}
			}
		}else {
			ret = doCopy(src, dest);
		}
		
		if(canceled){
            LogUtil.LOGI(TAG, "Cancel CopyFile >>> " + src + "," + dest);
		}
		LogUtil.LOGI(TAG, "CopyFile >>> " + src + "," + dest);
		if(outer) isWorking = false;
		return ret;
	}
	
	/**
	 * Moves src into the directory dest under its own name with a single renameTo call, with no
	 * copy fallback. It resets canceled and isWorking unconditionally.
	 */
	public boolean moveFile(String src, String dest) {
		LogUtil.LOGI(TAG, "MoveFile >>> " + src + "," + dest);
		if(src == null || dest == null) {
            LogUtil.LOGE(TAG, "MoveFile: null parameter");
			return false;
		}
		canceled = false;
		isWorking = true;
		File srcFile = new File(src);
		String newdest = FilePath.join(dest, FilePath.fileName(src));
		boolean ret = false;
		try {
			ret = srcFile.renameTo(new File(newdest));
		} catch (SecurityException e) {
			ret = false;
            LogUtil.LOGE(TAG, "Fail to move file," + e.toString());
		}
		isWorking = false;
		return ret;
	}

	/**
	 * Unlike moveFile, dest here is the full new path, not a parent directory.
	 */
	public boolean rename(String src, String dest) {
		LogUtil.LOGI(TAG, "RenameFile >>> " + src + "," + dest);
		if(src == null || dest == null) {
            LogUtil.LOGE(TAG, "RenameFile: null parameter");
			return false;
		}
		canceled = false;
		isWorking = true;
		File srcFile = new File(src);
		boolean ret = false;
		try {
			ret = srcFile.renameTo(new File(dest));
		}catch (SecurityException e) {
			ret = false;
            LogUtil.LOGE(TAG, "Fail to move file," + e.toString());
		}
		isWorking = false;
		return ret;
	}
	
	public boolean isWorking() {
		return isWorking;
	}
	
	public void cancel() {
		this.canceled = true;
	}

	/**
	 * Returns true for every path, so the loops in deleteFile and copyFile skip nothing.
	 */
	public boolean isNormalFile(String src){
		return true;
	}

}
