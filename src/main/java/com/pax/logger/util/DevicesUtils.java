package com.pax.logger.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pax.util.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers around the shared config file at PATH, which holds one "package:state:level" line
 * per app.
 */
public class DevicesUtils {
	public static final String PATH = "/cache/data/public/logger";

	/**
	 * <p>
	 * Sending a broadcast to update log level
	 * </p>
	 *
	 *
	 * @param context
	 * @param level
	 * @param pkgName
	 */
	public static void sendLogLevelBroadcast(Context context, String level,
			String pkgName) {
		Intent logLevelIntent = new Intent("com.pax.action.LOGGER_MESSAGE");
		logLevelIntent.putExtra("level", level);
		logLevelIntent.setPackage(pkgName);
		context.sendBroadcast(logLevelIntent);
	}

	/**
	 * <p>
	 * Sending a broadcast to enable or disable logcat normal log
	 * </p>
	 *
	 *
	 * @param context
	 * @param logcatState
	 * @param pkgName
	 */
	public static void sendLogStateBroadcast(Context context,
			boolean logcatState, String pkgName) {
		Intent intent = new Intent("com.pax.logger.action");
		intent.putExtra("state", logcatState);
		intent.setPackage(pkgName);

		context.sendBroadcast(intent);

	}

	/**
	 * <p>
	 * Read config info from /cache/data/public/logger. If fold config file not
	 * found or config info not found, it will create new config info and write
	 * it to config file
	 * </p>
	 *
	 *
	 * @param context
	 * @return
	 */
	@SuppressWarnings("null")
	public static String[] readLoggerConfig(Context context) {
		String[] config = null;
		BufferedReader buf = null;
		BufferedWriter bfw = null;

		if (context == null)
			return null;

		File file = new File(PATH);
		String pkgName = context.getPackageName();

		// This runs before the existence check, so on a missing file it has no effect; creating
		// the file repeats the chmod.
		chmodFile(file.getAbsolutePath());

		// This default is returned when no line matches or reading fails. A matching line comes
		// back split instead, e.g. "com.a:false:ERROR" gives {"com.a", "false", "ERROR"}.
		config = new String[] { pkgName, "false", "ERROR" };

		try {
			if (file.exists()) {
				buf = new BufferedReader((new FileReader(file)));

				String line = "";
				while ((line = buf.readLine()) != null) {
					// The trailing ':' in the prefix keeps "com.a" from matching a line for
					// "com.ab".
					if (line.startsWith(pkgName + ":")) {
						return line.split(":");
					} else
						continue;
				}

				// The default line is appended only when no line matched, and appending keeps the
				// other packages' lines.
				bfw = new BufferedWriter(new FileWriter(file, true));
				bfw.write(pkgName + ":false:ERROR");
				bfw.newLine();
				bfw.flush();
				bfw.close();
			} else {
				file.createNewFile();
				chmodFile(file.getAbsolutePath());
				bfw = new BufferedWriter(new FileWriter(file, true));
				bfw.write(pkgName + ":false:ERROR");
				bfw.newLine();
				bfw.flush();
				bfw.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The file is created again if it still does not exist, for example when an
				// exception came before creation.
				if (!file.exists()) {
					file.createNewFile();
					chmodFile(file.getAbsolutePath());

					bfw = new BufferedWriter(new FileWriter(file, true));
					bfw.write(pkgName + ":false:ERROR");
					bfw.newLine();
					bfw.flush();
					bfw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (buf != null) {
					buf.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return config;
	}

	/**
	 * <p>
	 * Get all installed app from /cache/data/public/logger
	 * </p>
	 *
	 *
	 * @param context
	 * @return
	 */
	public static Map<String, String> getAllAppLogger(Context context) {
		File file = new File(PATH);
		Map<String, String> map;
		BufferedReader buf = null;

		chmodFile(file.getAbsolutePath());

		map = new HashMap<String, String>();
		if (file.exists()) {
			try {
				buf = new BufferedReader(new FileReader(file));
				String line = "";
				while ((line = buf.readLine()) != null) {
					// A line with fewer than three fields throws, which ends the scan; entries
					// read before it are still returned.
					String[] strArr = line.split(":");
					// Packages that are not installed are left out, so rewriting the file from
					// this map drops them.
					if (isInstalled(context, strArr[0]))
						map.put(strArr[0], strArr[2]);

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (buf != null) {
						buf.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}

	/**
	 * <p>
	 * Write the log config of all apps to /cache/data/public/logger
	 * </p>
	 *
	 *
	 * @param map
	 */
	public static void writeAllLogger(Map<String, String> map) {
		if (map == null)
			return;

		BufferedWriter buf = null;

		LogUtil.d("writeConfigFile--");
		File file = new File(PATH);
		chmodFile(file.getAbsolutePath());

		try {
			if (!file.exists()) {
				file.createNewFile();
				chmodFile(file.getAbsolutePath());
			}

			// FileWriter without append truncates the file. Every package is written back with
			// state "false".
			buf = new BufferedWriter(new FileWriter(file));
			Set<String> set = map.keySet();
			for (String key : set) {
				buf.write(key + ":false:" + map.get(key));
				buf.newLine();
			}
			buf.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (buf != null)
					buf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			chmodFile(file.getAbsolutePath());

		}
	}

	/**
	 * <p>
	 * Get terminal name
	 * </p>
	 *
	 * @return
	 */
	public static String getDeviceName() {

		String model = "PAX-";
		try {
			// SystemProperties is reached by reflection. If the lookup fails, only the "PAX-"
			// prefix is returned.
			Class<?> cl = Class.forName("android.os.SystemProperties");
			Method get = cl.getMethod("get", String.class);
			String value = (String) (get.invoke(cl, "ro.pax.customer"));
			model = model + value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * <p>Execute chmod command to change log file permission</p>
	 *
	 * @param path
	 */
	public static void chmodFile(String path) {
		String cmd = "chmod 777 " + path;
		try {
			// exec does not wait for the process, so the mode change may land after this returns.
			Runtime.getRuntime().exec(cmd);
			Log.e("chmod","execute");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>judge the url input</p>
	 *
	 * @param url
	 * @return
	 */
	public static boolean judgeUrlInput(String url) {
		String regex = "^htt(p|ps)://.*"
				+ ":([0-9]|[1-9]\\d|[1-9]\\d{2}|[1-9]\\d{3}|[1-5]\\d{4}|6[0-4]\\d{3}|65[0-4]\\d{2}|655[0-2]\\d|6553[0-5])";
		if (url.matches(regex)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same as judgeUrlInput, but "/cls/request" must follow the port and end the string.
	 */
	public static boolean judgeUrlAll(String url){
		String regex = "^htt(p|ps)://.*"
				+ ":([0-9]|[1-9]\\d|[1-9]\\d{2}|[1-9]\\d{3}|[1-5]\\d{4}|6[0-4]\\d{3}|65[0-4]\\d{2}|655[0-2]\\d|6553[0-5])"
				+ "/cls/request";
		if (url.matches(regex)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * <p>Judge if app is installed for current device</p>
	 *
	 *
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isInstalled(Context context, String packageName) {
		boolean result = false;
		if (null != context) {
			try {
				PackageManager pm = context.getPackageManager();
				// A package that is not found yields false, as does a null context.
				PackageInfo info = pm.getPackageInfo(packageName, 0);

				if (info != null) {
					result = true;
				} else
					result = false;

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
