/*
 * Records crashes as text files under a crash folder with one subfolder per month, and takes over
 * the app's uncaught-exception handling. getCrashMonitor builds one shared instance; its
 * constructor creates the current month's folder and deletes month folders more than one month
 * away. init then installs a CrashHandler as the default uncaught handler and, unless a debug
 * system property is set, also catches exceptions thrown on the main thread. CrashHandler turns
 * each exception into a report, passes it to its overridable hooks and writes it to a file in the
 * current month's folder.
 */
package com.pax.logger.crash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.pax.util.LogUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 崩溃信息采集
 * <p>
 * crash 按月份目录存放，与当前相差超过一个月的目录自动删除
 * crash --- "年-月" --- appName_"年-月-日_时分秒毫秒".txt
 * <p>
 * 非调试模式下捕获主线程 Looper 中的异常，并设置默认的未捕获异常处理器
 */

public class CrashMonitor {

    public static final SimpleDateFormat SIMPLE_DATE_FORMAT_DIR = new SimpleDateFormat("yyyy-MM");
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT_FILE = new SimpleDateFormat("yyyy-MM-dd_HHmmssSSS");
    /**
     * Created once by whichever getCrashMonitor overload runs first. Later calls return the same
     * instance and ignore their context and path.
     */
    private static CrashMonitor sCrashMonitor;
    private String crashFileDirPath;
    private String crashRootFileDirPath;
    private CrashHandler mCrashHandler;

    public static CrashMonitor getCrashMonitor(Context context) {
        if (sCrashMonitor == null) {
            synchronized (CrashMonitor.class) {
                if (sCrashMonitor == null) {
                    sCrashMonitor = new CrashMonitor(context);
                }
            }
        }
        return sCrashMonitor;
    }


    public static CrashMonitor getCrashMonitor(Context context, String crashPath) {
        if (sCrashMonitor == null) {
            synchronized (CrashMonitor.class) {
                if (sCrashMonitor == null) {
                    sCrashMonitor = new CrashMonitor(context, crashPath);
                }
            }
        }
        return sCrashMonitor;
    }

    private CrashMonitor(Context context) {
        // A missing external cache directory becomes an empty path, which leaves both folder paths
        // null.
        this(context, context.getExternalCacheDir() == null ? "" : context.getExternalCacheDir().getAbsolutePath());
    }

    private CrashMonitor(Context context, String crashPath) {

        // With an empty path no folder is created. init then gives the handler a null folder, so
        // crash reports are not written to file.
        if (TextUtils.isEmpty(crashPath)) {
            Log.e("CrashMonitor", "path is null");
            return;
        }
        File file = new File(crashPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // crash盛放的根目录
        crashRootFileDirPath = file.getPath() + File.separator + "crash";
        File crashRootFileDir = new File(crashRootFileDirPath);
        if (!crashRootFileDir.exists()) {
            crashRootFileDir.mkdir();
        }
        //当前路径
        String currCrashDir = SIMPLE_DATE_FORMAT_DIR.format(new Date());
        File crashFileDir = new File(crashRootFileDir, currCrashDir);
        if (!crashFileDir.exists()) {
            crashFileDir.mkdir();
        }
        crashFileDirPath = crashFileDir.getPath();


        //删除与当前相差超过一个月的crash目录
        File[] fileList = crashRootFileDir.listFiles();
        if (fileList != null) {
            for (File f : fileList) {
                String tempFileName = f.getName();
                try {
                    // The month count is year*12 + month, so a folder named for two months before
                    // the current one differs by 2 and is removed, while the previous month's
                    // folder differs by 1 and stays. The absolute value also removes folders more
                    // than a month ahead. Entries whose names do not start with a year-month
                    // pattern throw ParseException and are kept.
                    Date date = SIMPLE_DATE_FORMAT_DIR.parse(tempFileName);
                    Date now = new Date();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    Calendar nowCalendar = Calendar.getInstance();
                    nowCalendar.setTime(now);
                    int months = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
                    int nowMonths = nowCalendar.get(Calendar.YEAR) * 12 + nowCalendar.get(Calendar.MONTH);
                    if (Math.abs(nowMonths - months) > 1) {
                        deleteFile(f.getPath());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public void init(final String appName) {

        // Outside debug mode, a task posted to the main looper re-enters Looper.loop() forever.
        // When a message throws, the throwable goes to the handler and the loop restarts instead
        // of the main thread dying. When init runs on the main thread, the task only runs after
        // init returns, so the handler below is already set by then.
        if (!isApplicationDebugStaus() && !isFirmDebugStatus()) {
            //捕获UI线程异常
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            Looper.loop();
                            LogUtil.d("Looper.loop(): " + "--");
                        } catch (Throwable e) {
                            e.printStackTrace();
                            LogUtil.d("Looper.loop(): " + e.getMessage());
                            try {
                                mCrashHandler.handleException(e);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
        // A handler given earlier through setCrashHandler is kept and only receives the folder and
        // app name here. setCrashHandler must therefore be called before init for that handler to
        // be the one installed.
        if (mCrashHandler == null) {
            mCrashHandler = new CrashHandler();
        }
        mCrashHandler.setCrashDirPath(crashFileDirPath);
        mCrashHandler.setAppName(appName);
        Thread.setDefaultUncaughtExceptionHandler(mCrashHandler);

    }

    /**
     * Deletes a file, or a folder after recursively deleting its contents. An empty path or a
     * missing file counts as success, and the returned result is only that of the last delete.
     */
    public static boolean deleteFile(String path) {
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


    public void setCrashHandler(CrashHandler crashHandler) {
        this.mCrashHandler = crashHandler;
    }

    //异常处理器
    public static class CrashHandler implements Thread.UncaughtExceptionHandler {

        private static final String TAG = "CrashHandler";
        /**
         * Captured when the handler is constructed, so it holds whatever default handler was
         * installed before this one. It is only used in debug mode.
         */
        private Thread.UncaughtExceptionHandler mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        /**
         * Filled by addCustomInfo on every crash and never cleared, so entries accumulate across
         * crashes handled by the same instance.
         */
        private HashMap<String, String> logMap = new HashMap<String, String>();
        private String crashDirPath;
        private String appName;

        public void setCrashDirPath(String path) {
            crashDirPath = path;
        }

        protected void setAppName(String appName) {
            this.appName = appName;
        }


        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // The process is killed here when the throwable is null, or when handling it throws
            // outside debug mode. In debug mode the finally block also forwards the crash to the
            // previous default handler.
            try {
                if (ex == null) {
                    Log.e("uncaughtException", "-------------- null");
                    Process.killProcess(Process.myPid());
                    System.exit(1);
                    return;
                }
                handleException(ex);
            } catch (Exception e) {
                e.printStackTrace();
                if (!CrashMonitor.isApplicationDebugStaus() && !CrashMonitor.isFirmDebugStatus()) {
                    Log.e("uncaughtException", "-------------- message" + e.getMessage());
                    Process.killProcess(Process.myPid());
                    System.exit(1);
                }
            } finally {
                Log.e("Crash", "出现bug 崩溃");
                //开发调试模式下交给系统默认处理器，让系统默认崩溃
                if (CrashMonitor.isApplicationDebugStaus() || CrashMonitor.isFirmDebugStatus()) {
                    if (mDefaultCrashHandler != null) {
                        mDefaultCrashHandler.uncaughtException(thread, ex);
                    }
                }
            }
        }

        /**
         * return true ---- 异常被捕获，不需要系统处理
         * @param ex
         * @return
         */
        private boolean handleException(Throwable ex) {
            // The steps run in a fixed order. Custom info is gathered first so that
            // getCrashMessage includes it. A non-empty report then goes to handleCrashMessage, to
            // the log and, when a folder is set, to a file. onCrash runs afterwards even for an
            // empty report.
            if (ex == null) {
                return false;
            }
            //记录APP 所有的信息
            addCustomInfo(logMap);
            //记录异常信息
            String crashMessgae = getCrashMessage(ex);
            if (!TextUtils.isEmpty(crashMessgae)) {
                //将异常信息展示给用户
                handleCrashMessage(crashMessgae);

                //上传异常信息
                uploadServer(crashMessgae);
                //保存异常日志到文件
                if (!TextUtils.isEmpty(crashDirPath)) {
                    saveCrashMessage2File(crashMessgae);
                }
            }
            onCrash();
            return true;
        }


        private String getCrashMessage(Throwable ex) {
            // The report is one key=value line per logMap entry, in HashMap order, followed by the
            // stack trace. The loop then prints each cause in the chain again as its own trace.
            StringBuffer sb = new StringBuffer();
            // 信息
            Set<Map.Entry<String, String>> set = logMap.entrySet();
            for (Map.Entry<String, String> entry : set) {
                String key = entry.getKey();
                String value = entry.getValue();
                sb.append(key + "=" + value + "\n");
            }

            //异常信息
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }

            printWriter.close();
            sb.append(writer.toString());

            return sb.toString();
        }

        //添加自定义信息 --- 可自由拓展
        protected void addCustomInfo(HashMap<String, String> map) {
        }


        //将异常信息展示给用户 ---- 可根据自身的ui风格进行重写 展示给客户端
        protected void handleCrashMessage(String crashMessgae) {

        }

        //崩溃时处理的接口
        protected void onCrash() {

        }

        //保存日志到文件
        protected void saveCrashMessage2File(String exceptionStr) {

            // SimpleDateFormat is not thread-safe, so crashes on several threads take turns with the
            // shared formatter.
            String time;
            synchronized (SIMPLE_DATE_FORMAT_FILE) {
                time = SIMPLE_DATE_FORMAT_FILE.format(new Date());
            }
            // The file name carries the time down to the millisecond, as
            // appName_<year-month-day>_<hhmmssSSS>.txt, and the file's first line repeats that
            // time. FileWriter replaces any file with the same name.
            File dir = new File(crashDirPath);
            if (!dir.exists()) {
                dir.mkdir();
            }
            File file = new File(crashDirPath, appName + "_" + time + ".txt");
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
                pw.println(time);//保存异常信息时间戳
                pw.println(exceptionStr);
                pw.flush();
                pw.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }


        //上传崩溃信息 ---- 目前仅输出日志
        private void uploadServer(final String crashMessgae) {
            LogUtil.e("CrashHandler uploadServer: " + crashMessgae);
        }
    }

    public static boolean isApplicationDebugStaus() {
        try {
            // SystemProperties.get is found by reflection and invoked as a static method. A "1" in
            // the first property returns true at once. Otherwise a non-empty second property
            // decides, giving true only for "1", and with both empty the result is false. A
            // non-numeric value in a checked property ends in the catch and gives false, so a
            // non-numeric first property hides a "1" in the second.
            Class clazz = Class.forName("android.os.SystemProperties");
            Method mMethod = clazz.getMethod("get", new Class[]{String.class});
            String appDebugStatus = (String) mMethod.invoke(clazz, new Object[]{"sys.auth.AppDebugStatus"});
            String appDebugStatus1 = (String) mMethod.invoke(clazz, new Object[]{"pax.sys.appDebug"});
            if (!TextUtils.isEmpty(appDebugStatus)) {
                int mode = Integer.parseInt(appDebugStatus);
                if (mode == 1) {
                    return true;
                }
            }

            if (!TextUtils.isEmpty(appDebugStatus1)) {
                int mode = Integer.parseInt(appDebugStatus1);
                if (mode != 1) {
                    return false;
                } else {
                    return true;
                }
            }

        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return false;
    }


    public static boolean isFirmDebugStatus() {
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method mMethod = clazz.getMethod("get", new Class[]{String.class});
            // Applies the same decision as isApplicationDebugStaus to the two firmware debug
            // properties.
            String firmDebugStatus = (String) mMethod.invoke(clazz, new Object[]{"sys.auth.FirmDebugStatus"});
            String firmDebugStatus1 = (String) mMethod.invoke(clazz, new Object[]{"pax.sys.firmDebug"});
            if (!TextUtils.isEmpty(firmDebugStatus)) {
                int mode = Integer.parseInt(firmDebugStatus);
                if (mode == 1) {
                    return true;
                }
            }

            if (!TextUtils.isEmpty(firmDebugStatus1)) {
                int mode = Integer.parseInt(firmDebugStatus1);
                if (mode != 1) {
                    return false;
                } else {
                    return true;
                }
            }

        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return false;
    }


}
