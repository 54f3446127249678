/*
 * Installs itself as the process-wide default uncaught exception handler, then on a crash writes
 * the stack trace and its cause chain to a timestamped text file on external storage and kills the
 * process. The single instance comes from getInstance, and init must be called once to register
 * it. The handler that was in place before init is kept and used only when handleException
 * declines the throwable.
 */
package com.synedex.assistantnew.log;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ErrorReport implements Thread.UncaughtExceptionHandler{

	/**
	 * Appended to the external storage root, so files land in a DrivingSOS/ErrorLog folder under
	 * it.
	 */
	private static final String Directory = "/DrivingSOS/ErrorLog";  //the directory to store error log.
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private PrintWriter printWriter;
	private FileOutputStream mFileOutputStream;
	private static ErrorReport mErrorReport;
	private ErrorReport(){

	}

	/**
	 * The pattern has one-second resolution, so two crashes in the same second map to the same
	 * file name, and the later write replaces the earlier file.
	 */
	final SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINESE);

	/**
	 * Synchronized lazy creation, so concurrent first callers still get a single shared instance.
	 */
	public synchronized static ErrorReport getInstance(){
		if (mErrorReport == null) {
			mErrorReport = new ErrorReport();
		}
		return mErrorReport;
	}

	public void init(Context context){
		// The previous handler is saved before this one replaces it; without the save there would
		// be nothing to forward to.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		//如果处理异常返回true，则不走系统处理，否则让系统处理
		if (!handleException(throwable) && mDefaultHandler != null) {
			// Reached only for a null throwable with a saved previous handler, because
			// handleException returns true for every non-null throwable.
			mDefaultHandler.uncaughtException(thread, throwable);
		}else{

			// Waits two seconds, then kills the process in the finally block, so the kill happens
			// even if the sleep is interrupted.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}finally {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			SOSLogUtil.e("ErrorReport", "ErrorReport uncaughtException() into else...");
		}
	}

	/**
	 * Returns false only for null; any other throwable is saved to a file and printed, and the
	 * result is true.
	 */
	public boolean handleException(Throwable throwable){
		if (throwable == null) {
			return false;
		}
		saveCrashInfo(throwable);
		throwable.printStackTrace();     //don't handle the exception process if you want to look into ddms
		return true;
	}

	/**
	 * 保存日志到文件中
	 * */
	private void saveCrashInfo(Throwable ex){
		// Nothing is written when external storage is not mounted, yet handleException still
		// reports the throwable as handled.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String mSDRoot = Environment.getExternalStorageDirectory().getPath();
			File mDirectory = new File(mSDRoot + Directory);
			String now=getTime();
			String mFileName="/"+now+".txt";
			try {
				// If both mkdirs calls fail, the FileOutputStream constructor below throws, and
				// the catch block prints that error instead of saving the log.
				if (!mDirectory.exists()) {
					if (!mDirectory.mkdirs()) {
						mDirectory.mkdirs();
					}
				}
				StringWriter mStringWriter = new StringWriter();
				printWriter=new PrintWriter(mStringWriter);
				ex.printStackTrace(printWriter);
				// Walks getCause until it returns null, appending each cause's trace to the same
				// buffer after the top-level trace.
				Throwable mThrowable=ex.getCause();
				while(mThrowable!=null){
					mThrowable.printStackTrace(printWriter);
					mThrowable=mThrowable.getCause();
				}
				// The full path is the directory, a slash, the formatted time and ".txt".
				mFileOutputStream=new FileOutputStream(mDirectory+mFileName);
				mFileOutputStream.write(mStringWriter.toString().getBytes());
				SOSLogUtil.e("ErrorReport", mStringWriter.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// The writer and stream are held in fields, so closing them here releases the
				// handles from this call before the next crash reuses those fields.
				try {
					if (printWriter != null) {
						printWriter.flush();
						printWriter.close();
					}

					if (mFileOutputStream != null) {
						mFileOutputStream.flush();
						mFileOutputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}


		}
	}

	private String getTime() {
		return sf.format(System.currentTimeMillis());
	}

}
