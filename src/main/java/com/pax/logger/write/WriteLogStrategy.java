/*
 * Writes log lines to size-capped, timestamped files on a Handler's thread. WriteLogStrategy.log
 * only packs the level, tag and message into a Message. WriteHandler.handleMessage formats the
 * line, opens a file if none is open, and appends the line through a RandomAccessFile. A file that
 * reaches maxFileSize is zipped and replaced, and the folder is pruned oldest-first against the
 * static maxSize budget. close, changeNewDate and getFileName cast the handler to WriteHandler, so
 * the constructor must be given one.
 */
package com.pax.logger.write;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pax.logger.util.DateUtil;
import com.pax.logger.util.ZipUtil;
import com.pax.util.LogUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Comparator;

public class WriteLogStrategy implements LogStrategy {
	/**
	 * Default for the folder-wide budget maxSize; the per-file limit is WriteHandler's separate
	 * maxFileSize.
	 */
	public final static long MAX_FILE_SIZE = 100 * 1024 * 1024;
	/**
	 * Headroom: pruning starts once the folder comes within this many bytes of maxSize.
	 */
	public final static long DIFF_SIZE = 2 * 1024 * 1024;

	private final Handler handler;
	/**
	 * Static, so setMaxSize changes the pruning budget for every WriteHandler in the process.
	 */
	private static long maxSize = MAX_FILE_SIZE;

	public WriteLogStrategy(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void setMaxSize(long maxSize) {
		WriteLogStrategy.maxSize = maxSize;
	}

	@Override
	public void log(int priority, String logLevel, String tag, String message) {
		// This only queues the entry; formatting and disk I/O happen later on the handler's looper
		// thread, in message order.
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("loglevel", logLevel);
		bundle.putString("tag", tag);
		bundle.putInt("level", priority);
		msg.setData(bundle);
		msg.obj = message;
		msg.arg1 = priority;

		handler.sendMessage(msg);
	}

	@Override
	public void close() {
		WriteHandler h = (WriteHandler) handler;
		h.closeFile();
	}

	@Override
	public boolean changeNewDate() {
		WriteHandler h = (WriteHandler) handler;
		String current = DateUtil.currentDate();
		LogUtil.e("changenewdate -->" + current + "::" + h.mCurrentDate);
		// mCurrentDate is set only when a file is created, so it is null before the first file and
		// this branch is taken then too. Closing leaves the handle null, so the next message opens
		// a new file.
		if (!current.equals(h.mCurrentDate)) {
			close();
			return true;
		}
		return false;
	}

	@Override
	public String getFileName() {
		WriteHandler h = (WriteHandler) handler;
		// Before the first message has been handled no file exists, so an empty string is
		// returned.
		if (h.mFile == null) {
			LogUtil.d("getfile name");
			return "";
		}

		return h.mFile.getName();
	}

	public static class WriteHandler extends Handler {
		private final String fileName;
		private final File folder;
		private final long maxFileSize;
		private RandomAccessFile mRandomAccessFile;
		private File mFile;

		public String mCurrentDate;

		/**
		 * Create a WriteHandler instance
		 *
		 * @param looper
		 * @param folder
		 * @param fileName
		 * @param maxFileSize
		 */
		public WriteHandler(Looper looper, String folder, String fileName,
				long maxFileSize) {
			super(looper);
			this.folder = new File(folder);
			this.fileName = fileName;
			this.maxFileSize = maxFileSize;
		}

		@Override
		public synchronized void handleMessage(Message msg) {
			String content = (String) msg.obj;

			Bundle data = msg.getData();
			String logLevel = data.getString("loglevel");

			String tag = data.getString("tag");
			String line = DateUtil.formatDate("yyyy-MM-dd HH:mm:ss:SSS") + "\t"
					+ logLevel + "\t" + tag + "\t" + content + "\n";

			checkLogFileExist();

			writeLogToFileByRandomFile(line);
		}

		public synchronized void checkLogFileExist() {
			try {
				// True on the first message and after closeFile, which leaves the handle null. The
				// previous file is zipped and the folder pruned before the new one is opened.
				if ((null == mFile || !mFile.exists() || null == mRandomAccessFile)) {
					zipFile(mFile);

					deleteExcessFile();

					if (!this.folder.exists()) {
						folder.mkdirs();
					}
					mFile = new File(folder, fileName + '_'
							+ DateUtil.formatDate("MMddyyyy_HHmmss") + ".log");
					// Names only have second resolution. If a file with this name already exists,
					// it is reused without resetting mCurrentDate, and the skip below appends
					// after its contents.
					if (!mFile.exists()) {
						mFile.createNewFile();
						mCurrentDate = DateUtil.currentDate();
						// chmod the file
						Runtime.getRuntime().exec("chmod 777 " + mFile);
					}
					mRandomAccessFile = new RandomAccessFile(mFile, "rw");

					// Move the file pointer to the end of the file.
					long pos = mRandomAccessFile.length();
					mRandomAccessFile.skipBytes((int) pos);
				}
			} catch (IOException e) {
				Log.e("Exception", e.getMessage());
			}
		}

		private synchronized void writeLogToFileByRandomFile(String line) {
			if (!TextUtils.isEmpty(line) && mRandomAccessFile != null) {
				try {
					long currentPos = mRandomAccessFile.getFilePointer();
					// The limit is checked before writing, so a file can exceed maxFileSize by one
					// line. For example, with a 1,048,576-byte cap and the pointer at 1,048,500, a
					// 200-byte line is still written and the next line rotates.
					if (currentPos >= maxFileSize) {
						if (!createNewFile()) {
							// If rotation fails, the line is dropped.
							return;
						}
						currentPos = mRandomAccessFile.getFilePointer();
					}
					mRandomAccessFile.seek(currentPos);
					mRandomAccessFile.writeBytes(line);
				} catch (Exception e) {
					Log.e("Exception", e.getMessage());
				}
			}
		}

		private synchronized boolean createNewFile() {
			try {
				mRandomAccessFile.close();
				mRandomAccessFile = null;
				zipFile(mFile);

				if (!this.folder.exists()) {
					folder.mkdirs();
				}
				mFile = new File(folder, fileName + '_'
						+ DateUtil.formatDate("MMddyyyy_HHmmss") + ".log");
				mFile.createNewFile();
				Runtime.getRuntime().exec("chmod 777 " + mFile);
				mCurrentDate = DateUtil.currentDate();
				mRandomAccessFile = new RandomAccessFile(mFile, "rw");
				// Move the file pointer to the end of the file.
				long pos = mRandomAccessFile.length();
				mRandomAccessFile.skipBytes((int) pos);
				// Pruning runs after the new file exists, so that still-empty file is counted and
				// listed too.
				deleteExcessFile();
			} catch (Exception e) {
				Log.e("Exception", e.getMessage());
				// A false return drops the pending line. If the failure came after the handle was
				// cleared, checkLogFileExist reopens a file on the next message.
				return false;
			}
			return true;
		}

		private void deleteExcessFile() {
			File[] files = folder.listFiles();
			if (files != null && files.length > 0) {
				long size = 0;
				for (File file : files) {
					size += file.length();
				}

				// Example with maxSize 100 MB: 99 MB in the folder gives 101 MB > 100 MB and
				// diffSize -1 MB, and the do-while still deletes the one oldest file. 105 MB gives
				// diffSize 5 MB, so the oldest files are deleted until at least 5 MB is freed.
				if (size + DIFF_SIZE > maxSize) {
					long diffSize = size - maxSize;
					Log.e("check fiel size", "file size -->" + size + ","
							+ diffSize);
					int deletedSize = 0;
					Arrays.sort(files, new Comparator<File>() {

						@Override
						public int compare(File lhs, File rhs) {
							// Ascending lastModified, so index 0 is the oldest file.
							return Long.compare(lhs.lastModified(), rhs.lastModified());
						}
					});
					Log.e("check files list -->", Arrays.toString(files));
					int i = 0;
					// delete the oldest files until the excess size is freed
					do {

						File file2 = files[i];
						deletedSize += file2.length();
						i++;
						file2.delete();

						String deleteRecord = DateUtil
								.formatDate("yyyy-MM-dd HH:mm:ss:SSS")
								+ "\t"
								+ file2.getName()
								+ " count --> "
								+ i
								+ " -- " + deletedSize;
						Log.e("check fiel size", deleteRecord);
						// Each deletion is also appended to record/record.log beside the log
						// folder.
						deleteRecord(deleteRecord);
					} while (deletedSize < diffSize);
				}
			}
		}

		private void deleteRecord(String s) {
			try {
				// The record folder is a sibling of the log folder under the same parent, so
				// folder.listFiles never counts or prunes it.
				File parentLogFile = folder.getParentFile();
				File file = new File(parentLogFile.getAbsolutePath() + "/"
						+ "record");
				if (!file.exists()) {
					file.mkdir();
				}
				File file2 = new File(file, "record.log");

				if (!file2.exists()) {
					file2.createNewFile();
				}

				BufferedWriter wr = new BufferedWriter(new FileWriter(file2,
						true));

				wr.write(s);
				wr.newLine();
				wr.flush();
				wr.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void zipFile(File file) {
			// Missing or empty files are skipped; otherwise the current mFile is handed to
			// ZipUtil.
			if (file != null && file.length() > 0) {// zip file
				Log.e("zipfile", "file name" + mFile.getAbsolutePath());
				ZipUtil.zipFile(mFile);
			}
		}

		public synchronized void closeFile() {
			try {
				// Clearing the handle makes the next handleMessage open a new file. Being
				// synchronized on the handler, this cannot interleave with a write in progress.
				if (mRandomAccessFile != null) {
					mRandomAccessFile.close();
					mRandomAccessFile = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
