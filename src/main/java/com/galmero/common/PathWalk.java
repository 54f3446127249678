/*
 * Scans directory trees on a background thread for files with a listed extension that are larger
 * than 300 KB, and collects their absolute paths. walk starts one worker thread that visits the
 * walk paths in order and recurses through walkFile. Unless cancel was called, the worker then
 * reports the collected list to the listener. The listener and the paths can only be changed while
 * no walk is running, and every walk clears and refills the same result list.
 */
package com.galmero.common;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashSet;

public class PathWalk {

	public static class PathWalkItem {
		public String path;

		public PathWalkItem(String path) {
			this.path = path;
		}

	}

	private ArrayList<PathWalkItem> pathWalkItems = new ArrayList<PathWalkItem>();

	private ArrayList<String> walkPaths;

	private HashSet<String> extensions;

	/**
	 * Matched as substrings, not prefixes. Any file or directory whose absolute path contains one
	 * of these strings is skipped, along with everything under it.
	 */
	private HashSet<String> excludePath = new HashSet<String>();

	public void addExclude(String path) {
		excludePath.add(path);
	}

	public void setExtensions(HashSet<String> extensions) {
		this.extensions = extensions;
	}

	/**
	 * Directories whose path, plus a trailing slash, contains this string are not descended into.
	 */
	public final static String filterDirPath = "/sdcard/txz/";

	public interface Listener {
		void walkComplete(ArrayList<PathWalkItem> items);
		void scanError();
		void folderChangedNotify(String packagePath);
	}

	private Listener listener;

	public PathWalk() {
	}

	public PathWalk(ArrayList<String> walkPaths) {
		this.walkPaths = walkPaths;
	}

	public void setListener(Listener listener) {
		if (walking)
			return;
		this.listener = listener;
	}

	public void setWalkPaths(ArrayList<String> walkPaths) {
		if (walking)
			return;
		this.walkPaths = walkPaths;
	}

	private boolean canceled;
	private boolean walking;

	private Thread walkThread;

	/**
	 * Throws if there is no listener or no paths. The walking flag is set here before the worker
	 * thread starts.
	 */
	public void walk() {
		if (listener == null)
			throw new IllegalStateException("listener == null");
		if (walkPaths.isEmpty())
			throw new IllegalStateException("walkPaths is empty");

		if (walking)
			return;

		walking = true;
		pathWalkItems.clear();
		canceled = false;
		walkThread = new Thread(walkRunnable);
		walkThread.start();

	}

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public boolean isWalking() {
		return walking;
	}

	/**
	 * Returns false only when the walk was cancelled, which unwinds the whole recursion. Each walk
	 * path starts at depth 1, and subdirectories are accepted and entered only while deep is below
	 * 10, so the deepest scanned directory has depth 10. Files that pass the filter are added in
	 * listing order.
	 */
	private boolean walkFile(String path, int deep) {
		if (isCanceled())
			return false;
		if (deep > 10)
			return true;
		final File fileScan = new File(path);
		if (fileScan.isDirectory()) {
			File[] list = fileScan.listFiles(new FileFilter() {

				@Override
				public boolean accept(File pathname) {

					// exclude filter check
					String path = pathname.getAbsolutePath();
					for (String excludePath : excludePath) {
						if (path.contains(excludePath))
							return false;
					}

					if (pathname.isDirectory()) {
						if (deep < 10
								&& !(pathname.getPath() + "/").contains(filterDirPath))
							return true;
					} else if (pathname.isFile()) {
						String ext = FilePath.fileExt(pathname.getName())
								.toLowerCase();
						if (extensions != null && extensions.contains(ext)) {
							long fileSize = getFileSize(pathname);
							// The limit is 1024 * 300 = 307200 bytes, and a file of exactly that
							// size is rejected. A 400 KB file with a listed extension is kept; a
							// 200 KB one is not. Extensions are lowercased before lookup, so the
							// set must hold lowercase entries.
							if (fileSize > 1024 * 300L)
								return true;
						}
					}
					return false;
				}
			});
			if (list != null) {
				for (File file : list) {
					if (isCanceled())
						return false;
					if (file.isDirectory()) {
						if (deep < 10
								&& !walkFile(file.getAbsolutePath(), deep + 1))
							return false;
					} else {
						synchronized (pathWalkItems) {
							pathWalkItems
									.add(new PathWalkItem(file.getAbsolutePath()));
						}
					}
				}

			}
		}
		return true;
	}

	/**
	 * walking is cleared when the run ends, whether or not it was cancelled. walkComplete is
	 * called only for an uncancelled walk. The listener receives the live list, the same object
	 * that getPathWalkItems returns.
	 */
	private Runnable walkRunnable = new Runnable() {

		@Override
		public void run() {
			walking = true;
			StopWatch sw = new StopWatch("walk path");
			int count = walkPaths.size();
			for (int i = 0; !isCanceled() && i < count; i++) {
				String path = walkPaths.get(i);
				if (!walkFile(path, 1))
					break;
			}
			sw.done();
			if (!isCanceled()) {
				if (listener != null) {
					listener.walkComplete(pathWalkItems);
				}
			}
			walking = false;
		}
	};

	public ArrayList<PathWalkItem> getPathWalkItems() {
		return pathWalkItems;
	}

	/**
	 * Returns 0 for a file that does not exist.
	 */
	public long getFileSize(File f) {
		long size = 0;
		if (f.exists()) {
			size = f.length();
		}
		return size;
	}

}
