/*
 * Sends log messages to logcat through android.util.Log and to file writers that each run on their
 * own HandlerThread. init sets the output flags, registers the two receivers once per application
 * context and prepares the log directory under the external cache dir. It also creates the main
 * writer on the first successful call, prunes old log files and schedules a one-off zip of older
 * files. Extra writers, keyed by name in exMap, write under exlog/<name> beside that directory.
 * Every level method passes through log(strategy, ...), which prefixes the caller's thread, file
 * and line and applies the logcat and file flags. addExWriter and changeFileName depend on an
 * earlier successful init.
 */
package com.pax.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.pax.commonlib.file.FileUtils;
import com.pax.logger.bean.LogLevel;
import com.pax.logger.broadcast.DateTimeReceiver;
import com.pax.logger.broadcast.LoggerBroadcastReceive;
import com.pax.logger.util.Constant;
import com.pax.logger.util.DateUtil;
import com.pax.logger.util.ZipUtil;
import com.pax.logger.write.LogStrategy;
import com.pax.logger.write.WriteLogStrategy;

import java.io.File;
import java.io.FileFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class LogUtil {

    /**
     * Size limit handed to every new WriteHandler: 10 * 1024 * 1024 = 10485760 bytes. setMaxSize
     * later changes only the main writer.
     */
    public static final long DEFAULT_FILE_SIZE_10M = 10 * 1024 * 1024;

    /**
     * Default tag used by the single-argument level methods; it stays empty until init sets it.
     */
    private static String mTAG = "";
    /**
     * Main file writer, created at most once by initFile. While it is null, log(strategy, ...)
     * writes nothing to file but still prints to logcat.
     */
    private static LogStrategy sLogStrategy;
    /**
     * File threshold, consulted only while mWriteLogFile is true.
     */
    private static LogLevel mLogLevel = LogLevel.ERROR;
    private static boolean mbLogcat = false;
    /**
     * Absolute path of <external cache>/log. addExWriter puts exlog in the parent of this
     * directory.
     */
    private static String mRootLogDir;
    private static boolean mWriteLogFile = false;
    /**
     * Application context the receivers were registered on, used to skip registering them again.
     */
    private static Context sReceiverContext;

    private LogUtil() {
    }

    /**
     * The flags are stored before the directory work, so they take effect even if initFile returns
     * early for lack of external storage.
     */
    public static void init(Context context, String tag, boolean logcat, boolean writeFile, String fileName) {
        mbLogcat = logcat;
        mTAG = tag;
        mWriteLogFile = writeFile;
        // The two receivers are registered once, on the application context, so repeated init calls
        // add no duplicates and hold no activity.
        register(context);
        initFile(context, fileName);
    }

    private static void register(Context context) {
        // Normalising to the application context lets calls from different activities match the
        // stored context.
        context = context.getApplicationContext();
        if (context == sReceiverContext) {
            return;
        }
        sReceiverContext = context;
        IntentFilter dateFilter = new IntentFilter();
        dateFilter.addAction(Intent.ACTION_DATE_CHANGED);
        dateFilter.addAction(Intent.ACTION_TIME_CHANGED);

        context.registerReceiver(new DateTimeReceiver(), dateFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pax.logger.action");
        filter.addAction("com.pax.action.LOGGER_MESSAGE");
        context.registerReceiver(new LoggerBroadcastReceive(), filter);
    }

    private static void initFile(Context context, String fileName) {
        // getExternalCacheDir returns null when external storage is unavailable. In that case
        // there is no log directory, no main writer and no pruning.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            return;
        }
        final File filesDir = new File(cacheDir.getAbsolutePath());

        if (!filesDir.exists()) {
            Log.d("log util", "fileDir no found");
            filesDir.mkdir();
        }
        final String logRootFileDirPath = filesDir.getPath() + File.separator + "log";
        File rootLogDir = new File(logRootFileDirPath);
        if (!rootLogDir.exists()) {
            rootLogDir.mkdir();
        }
        mRootLogDir = rootLogDir.getAbsolutePath();
        // A later init with another fileName keeps the first writer and its file name.
        if (sLogStrategy == null) {
            createWrite(fileName, rootLogDir);
        }

        // Old files are pruned before the zip task is scheduled, so files about to be deleted are
        // not zipped.
        deletelastFile(rootLogDir);
        deletelastDateFile(filesDir.getPath() + File.separator + "exlog");
        // The delay is (nextInt(10) + 1) * 10000 ms, somewhere from 10 to 100 seconds. For
        // example, nextInt returning 4 gives 50000 ms. The Timer task runs once, on the Timer's
        // own thread.
        Random random = new Random();
        int randomIndex = random.nextInt(10) + 1;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                zipFile(rootLogDir, false);
                zipFile(new File(filesDir.getPath() + File.separator + "exlog"), true);
            }
        }, randomIndex * 10000);
    }


    /**
     * Walks dir recursively and zips every plain file except existing archives and the file its
     * writer is currently writing. For exlog, the writer is found by parent directory name, which
     * matches the key because addExWriter creates exlog/<fileName>. When no writer matches, the
     * name is "" and every non-zip file is zipped.
     */
    private static void zipFile(File dir, final boolean hasEx) {
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                zipFile(file, hasEx);
            } else {
                String loggerFileName = "";
                if (hasEx) {
                    WriteLogStrategy strategy = exMap.get(file.getParentFile().getName());
                    loggerFileName = strategy == null ? "" : strategy.getFileName();
                } else {
                    loggerFileName = sLogStrategy.getFileName();
                }
                // The ".zip" test runs on the whole absolute path, so a file is also skipped if
                // any directory above it has ".zip" in its name.
                if (file.getAbsolutePath().contains(".zip") || file.getName().equals(loggerFileName)) {
                    continue;
                }
                ZipUtil.zipFile(file);
            }
        }
    }


    /**
     * Deletes, through FileUtils, each entry the filter accepts. Directories are always accepted.
     * A file is accepted when DateUtil.caleder, comparing its "MMddyyyy" name date with the
     * cutoff, returns a positive value. A name that fails to parse leaves i at 0, so that file is
     * kept.
     */
    public static void deletelastDateFile(String filePath) {
        final Date lastDate = DateUtil.getDate("D7");
        final String d7 = DateUtil.getDateString(lastDate);

        FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // This logs every visited entry at error level, which also reaches the file writer
                // whenever it exists.
                e("pathname " + pathname.getName());
                int i = 0;
                if (pathname.isDirectory()) {
                    return true;
                }
                try {
                    String fileDate = DateUtil.getFileDate(pathname.getName());
                    i = DateUtil.caleder(DateUtil.parseDate("MMddyyyy", fileDate), lastDate);

                    //判断是否保留
                    if (i > 0) {
                        d("deletefile -->" + d7 + "--" + fileDate + "   " + i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return i > 0 ? true : false;
            }
        };
        FileUtils.deleteFilesInDirWithFilter(filePath, fileFilter);
    }


    /**
     * Looks only at the direct children of the log root. Directories named "yyyy-MM" are removed
     * with their contents when the month comparison with now is positive. Files are removed when
     * their "MMddyyyy" name date compares positive with the cutoff. A ParseException skips just
     * that entry and the loop continues.
     */
    private static void deletelastFile(File rootLogDir) {
        Date date = null;
        Date lastDate = DateUtil.getDate("D7");
        String d7 = DateUtil.getDateString(lastDate);
        File[] files = rootLogDir.listFiles();
        if (files != null) {
            for (File f : files) {
                try {
                    if (f.isDirectory()) {
                        String tempFileName = f.getName();
                        date = DateUtil.parseDate("yyyy-MM", tempFileName);
                        Date now = new Date();
                        if (DateUtil.caleder(date, now, Calendar.MONTH) > 0) {
                            deleteFile(f.getPath());
                        }
                    } else {
                        String fileDate = DateUtil.getFileDate(f.getName());
                        date = DateUtil.parseDate("MMddyyyy", fileDate);

                        if (DateUtil.caleder(date, lastDate) > 0) {
                            d("deletefiel --> " + d7 + " -- " + fileDate + "--" + f.getName());
                            f.delete();
                        }
                    }


                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void createWrite(String fileName, File logDir) {
        // A dedicated HandlerThread supplies the Looper, so file writes happen off the calling
        // thread.
        HandlerThread ht = new HandlerThread("AndroidFileLogger");
        ht.start();
        Handler handler = new WriteLogStrategy.WriteHandler(ht.getLooper(), logDir.getPath(), fileName, DEFAULT_FILE_SIZE_10M);
        sLogStrategy = new WriteLogStrategy(handler);
    }

    /**
     * Before init has created the main writer this does nothing, and it never touches the extra
     * writers.
     */
    public static void setMaxSize(long size) {
        if (sLogStrategy != null) {
            sLogStrategy.setMaxSize(size);
        }
    }


    /**
     * 删除指定文件或目录
     *
     * @param path 文件或目录路径
     * @return boolean 删除成功或失败
     */
    private static boolean deleteFile(String path) {

        // An empty path or a missing file counts as success. A directory's children are deleted
        // first because File.delete fails on a non-empty directory, and the result reflects only
        // the final delete of path itself.
        if (TextUtils.isEmpty(path)) {
            return true;
        }

        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }
        if (!file.isDirectory()) {
            return false;
        }
        for (File f : file.listFiles()) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                deleteFile(f.getAbsolutePath());
            }
        }
        return file.delete();
    }

    private static String generateTag(String tagin, StackTraceElement caller) {
        String tag = "%s.%s(Line:%d)";
        String callerClazzName = caller.getClassName();
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf('.') +
                1);
        tag = String.format(tag, callerClazzName, caller.getMethodName(), caller.getLineNumber());
        tag = TextUtils.isEmpty(tagin) ? tag : tagin + ":" + tag;
        return tag;
    }

    /**
     * Skips native frames, Thread frames (getStackTrace itself) and LogUtil frames. The first
     * remaining frame is taken as the caller, and null is returned if none remains.
     */
    private static String generateTag(String tagin) {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }
            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            if (st.getClassName().equals(LogUtil.class.getName())) {
                continue;
            }
            return tagin + ":[" + Thread.currentThread().getName() + "(" + st
                    .getFileName() + ":" + st.getLineNumber()
                    + ")]";
        }
        return null;
    }


    private static StackTraceElement getCallerStackTraceElement() {
        // The fixed depth 4 only points at the real caller when the call chain to this method has
        // exactly that many frames in between.
        return Thread.currentThread().getStackTrace()[4];
    }

    /**
     * The level methods differ only in the level constant and label. The single-argument forms use
     * mTAG and all of them write through the main writer.
     */
    public static void v(String args) {
        log(Constant.LOG_ALL, "VERBOSE", mTAG, args);
    }

    public static void v(String tag, String args) {
        log(Constant.LOG_ALL, "VERBOSE", tag, args);
    }

    public static void i(String args) {
        log(Constant.LOG_INFO, "INFO", mTAG, args);
    }

    public static void i(String tag, String args) {
        log(Constant.LOG_INFO, "INFO", tag, args);
    }

    public static void d(String args) {
        log(Constant.LOG_DEBUG, "DEBUG", mTAG, args);
    }

    public static void d(String tag, String args) {
        log(Constant.LOG_DEBUG, "DEBUG", tag, args);
    }

    public static void w(String args) {
        log(Constant.LOG_WARNING, "WARN", mTAG, args);
    }

    public static void w(String tag, String args) {
        log(Constant.LOG_WARNING, "WARN", tag, args);
    }

    public static void e(String args) {
        log(Constant.LOG_ERROR, "ERROR", mTAG, args);
    }

    public static void e(String tag, String args) {
        log(Constant.LOG_ERROR, "ERROR", tag, args);
    }

    /**
     * Synchronized wrapper, since writers can be added, removed and looked up from any thread.
     * Keys double as directory names under exlog.
     */
    private static Map<String, WriteLogStrategy> exMap = Collections.synchronizedMap(new HashMap<>());

    public static void addExWriter(String fileName) {
        if (hasExWriter(fileName)) {
            return;
        }
        // mRootLogDir is set by initFile; calling this before a successful init passes null to
        // the File constructor, which throws.
        File cacheDir = new File(mRootLogDir).getParentFile();
        if (cacheDir == null) {
            return;
        }
        // The parent of mRootLogDir is the external cache dir, so exlog sits next to log.
        final File exlogDir = new File(cacheDir.getPath() + File.separator + "exlog");


        if (!exlogDir.exists()) {
            Log.d("log util", "exlog fileDir no found");
            exlogDir.mkdir();
        }


        final File fileDir = new File(exlogDir.getPath() + File.separator + fileName);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }


        // Each extra writer gets its own thread; adding a name that already has a writer keeps
        // that writer.
        HandlerThread ht = new HandlerThread("EXFileLogger");
        ht.start();
        Handler handler = new WriteLogStrategy.WriteHandler(ht.getLooper(), fileDir.getPath(), fileName, DEFAULT_FILE_SIZE_10M);

        WriteLogStrategy strategy = new WriteLogStrategy(handler);
        exMap.put(fileName, strategy);
        Log.e("---->", "addExWriter ");
    }
    public static void removeExWriter(String fileName) {
        // Removing the writer before closing it means later exi/exe/... calls with this name find
        // nothing and return. Unknown names are ignored.
        WriteLogStrategy writeLogStrategy = exMap.remove(fileName);
        if (writeLogStrategy != null) {
            writeLogStrategy.close();
            Log.e("---->", "removeExWriter ");
        }
    }

    /**
     * With no writer registered under fileName the message is dropped entirely, logcat included.
     * The same holds for each ex* method below.
     */
    public static void exi(String fileName, String tag, String data) {
        WriteLogStrategy strategy = exMap.get(fileName);
        if (strategy == null) {
            return;
        }
        log(strategy, Constant.LOG_INFO, "INFO", tag, data);
    }

    public static void exe(String fileName, String tag, String data) {
        WriteLogStrategy strategy = exMap.get(fileName);
        if (strategy == null) {
            return;
        }
        log(strategy, Constant.LOG_ERROR, "ERROR", tag, data);
    }

    public static void exd(String fileName, String tag, String data) {
        WriteLogStrategy strategy = exMap.get(fileName);
        if (strategy == null) {
            return;
        }
        log(strategy, Constant.LOG_DEBUG, "DEBUG", tag, data);
    }

    public static void exv(String fileName, String tag, String data) {
        WriteLogStrategy strategy = exMap.get(fileName);
        if (strategy == null) {
            return;
        }
        log(strategy, Constant.LOG_ALL, "VERBOSE", tag, data);
    }

    public static void exw(String fileName, String tag, String data) {
        WriteLogStrategy strategy = exMap.get(fileName);
        if (strategy == null) {
            return;
        }
        log(strategy, Constant.LOG_WARNING, "WARN", tag, data);
    }

    public static boolean hasExWriter(String fileName) {
        return exMap.containsKey(fileName);
    }

    private static void log(LogStrategy strategy, int level, String levelStr, String tag, String args) {
        // The caller prefix is computed here on the calling thread, so the thread name in the
        // prefix is the caller's, not the writer thread's.
        String logInfo = getLoginfo();
        if (mbLogcat) {
            log(level, tag, logInfo + args);
        }
        // The strategy check comes after the logcat output, so logcat works even before init has
        // created a writer.
        if (strategy == null) {
            return;
        }


        // With file logging on, a message is written when its level is at least the threshold.
        // With it off, only messages whose level equals ERROR's are written. With the defaults
        // (threshold ERROR, file logging off), both paths write only error messages.
        if (mWriteLogFile) {
            if (level >= mLogLevel.getLevel()) {
                strategy.log(level, levelStr, tag,
                        logInfo + args);
            }
        } else {
            if (level == LogLevel.ERROR.getLevel()) {
                strategy.log(level, levelStr, tag, logInfo + args);
            }
        }
    }

    private static void log(int level, String tag, String args) {
        // Levels that match none of the constants go to Log.d.
        switch (level) {
            case Constant.LOG_ALL:
                Log.v(tag, args);
                break;
            case Constant.LOG_INFO:
                Log.i(tag, args);
                break;
            case Constant.LOG_DEBUG:
                Log.d(tag, args);
                break;
            case Constant.LOG_WARNING:
                Log.w(tag, args);
                break;
            case Constant.LOG_ERROR:
                Log.e(tag, args);
                break;
            default:
                Log.d(tag, args);
                break;
        }
    }


    private static void log(int level, String levelStr, String tag, String args) {
        // Routes the tagged level methods to the main writer.
        log(sLogStrategy, level, levelStr, tag, args);
    }

    /**
     * Prints ex's trace, then walks getCause repeatedly and prints each cause's trace into the
     * same buffer, returning the collected text.
     */
    public static String getStackTrace(Throwable ex) {
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);

        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        return writer.toString();
    }

    public static void setLogLevel(String level) {
        // An empty or null name leaves the threshold unchanged. valueOf needs the exact enum
        // constant name, so an unknown name throws, is caught, and also leaves it unchanged.
        if (TextUtils.isEmpty(level)) {
            return;
        }
        try {
            mLogLevel = LogLevel.valueOf(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setWriteLogFile(boolean isWrite) {
        // Turning this off does not stop file output completely, because ERROR-level messages are
        // still written.
        mWriteLogFile = isWrite;
    }

    /**
     * 设置是否输出logcat
     *
     * @param isLogEnable
     */
    public static synchronized void setLogEnable(boolean isLogEnable) {
        mbLogcat = isLogEnable;
    }


    public static boolean changeFileName() {
        // Delegates to the main writer, so it needs a successful init first; otherwise
        // sLogStrategy is null and this throws.
        return sLogStrategy.changeNewDate();
    }

    /**
     * Uses the same frame scan as generateTag(String). It returns, for example,
     * "[main(Foo.java:42)] " with a trailing space so it can prefix the message directly, and ""
     * when no frame qualifies.
     */
    private static String getLoginfo() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }
            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }

            if (st.getClassName().equals(LogUtil.class.getName())) {
                continue;
            }
            return "[" + Thread.currentThread().getName() + "(" + st
                    .getFileName() + ":" + st.getLineNumber()
                    + ")] ";
        }
        return "";
    }
}
