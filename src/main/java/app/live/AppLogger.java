/*
 * Static logging helper: verbose, debug and info go to Logcat only while debugEnabled is set, and
 * warn and error also append a timestamped line to a per-day text file whatever that flag says.
 * writeLogToFile builds the line, stores a directory suffix in logs_path, appends to the file
 * named from the current date and then calls deleteOldLogs. deleteOldLogs relies on logs_path
 * having just been set and trims that directory to its newest 15 .txt files. The two date formats
 * and logs_path are static state shared by every caller.
 */
package app.live;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 用于记录日志的工具类. 开启调试时输出到Logcat，warn和error日志同时写入文件.
 */
public class AppLogger {

    private static int maxLogFiles = 5;
    private static String logFileSuffix = ".txt";
    /**
     * Gates Logcat output only; warn and error reach the file even when this is false.
     */
    public static boolean debugEnabled = false;// 是否输出到Logcat
    /**
     * Root of the directory that writeLogToFile writes into; deleteOldLogs builds its path from
     * Environment.getExternalStorageDirectory() instead.
     */
    private static String CPA_LOG_PATH = "/sdcard";
    /**
     * Assigned on every writeLogToFile call before deleteOldLogs reads it, so it stays null until
     * the first warn or error.
     */
    private static String logs_path;
    @SuppressLint({"SdCardPath", "SimpleDateFormat"})
    private static SimpleDateFormat sdf_logtime = null; // 格式化日志记录时间
    private static SimpleDateFormat sdf_filename = null; // 格式化日志文件名

    static {
        // Prefixes each file line with the time of the call, to the second.
        sdf_logtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 格式化日志记录时间
        // Digits-only, fixed-width file names sort as strings in date order, which the name sort
        // in deleteOldLogs depends on; all lines from one day share a file.
        sdf_filename = new SimpleDateFormat("yyyyMMdd");// 格式化日志文件名
    }

    public static void verbose(String tag, String msg) {
        if (debugEnabled) {
            // A null or empty msg is replaced with a placeholder so Logcat always gets some text.
            Log.v(tag, (TextUtils.isEmpty(msg)) ? "msg is null" : msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, (TextUtils.isEmpty(msg)) ? "msg is null" : msg);
        }
    }

    public static void info(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, (TextUtils.isEmpty(msg)) ? "msg is null" : msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (debugEnabled) {
            // The placeholder is applied only inside the debug branch, so with debugEnabled false
            // a null msg reaches the file as the text null and an empty one leaves the line ending
            // in a space.
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.w(tag, msg);
        }
          // Runs whatever debugEnabled says, so warnings always reach the file.
          writeLogToFile("warn的日志", tag, msg);
    }

    public static void error(String tag, String msg) {
        if (debugEnabled) {
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.e(tag, msg);
        }
         writeLogToFile("error的日志", tag, msg);

    }

    private static void writeLogToFile(String type, String tag, String msg) {
        Date date = new Date();
        String currDate = sdf_filename.format(date);
        // Line layout is time, type label, tag and message, each separated by one space.
        String message = sdf_logtime.format(date) + " " + type + " " + tag + " " + msg;
        // The selector is a fixed literal that equals none of the case labels, so the default
        // branch runs on every call and logs_path becomes /ytklog/.
        switch ("com.tfking_health"){
            case "com.prisavan_erjian":
                logs_path = "/erjianlog/";
                break;
            case "com.cqwgquestionbank_firetfw":
                logs_path = "/firetfw/";
                break;
            case "cn.bkw_fire_control":
                logs_path = "/bkcontrol/";
                break;
            case "cn.bkw_cpa":
                logs_path = "/bktkcpa/";
                break;
            case "com.bkquestionbank_abuilding":
                logs_path = "/bktkabuilding/";
                break;
            case "com.prisavan_abuilding":
                logs_path = "/abuildinglog/";
                break;
            case "com.prisavan_security":
                logs_path = "/securitylog/";
                break;
            case "com.prisavan_abuildingtfw":
                logs_path = "/abuildingtfw/";
                break;
            case "com.prisavan_fire":
                logs_path = "/firelog/";
                break;
            case "com.prisavan_junioraccountant":
                logs_path = "/junioraccountantlog/";
                break;
            case "com.prisavan_teacher":
                logs_path = "/teacherlog/";
                break;
            case "com.prisavan_institute":
                logs_path = "/institutelog/";
                break;
            case "com.prisavan_meconomist":
                logs_path = "/meconomistlog/";
                break;
            case "com.prisavan_maccounting":
                logs_path = "/maccountinglog/";
                break;
            case "com.prisavan_bank":
                logs_path = "/banklog/";
                break;
            case "com.prisavan_futures":
                logs_path = "/futureslog/";
                break;
            case "com.prisavan_registaccountant":
                logs_path = "/registaccountantlog/";
                break;
            case"com.prisavan_registaccountanttfw":
                logs_path = "/registaccountanttfw/";
                break;
            case "com.prisavan_bankrecruit":
                logs_path = "/bankrecruitlog/";
                break;
            case "bcom.prisavan_health":
                logs_path = "/healthlog/";
                break;
            case "cn.manufacturing_cost":
                logs_path = "/costlog/";
                break;
            case "bkw_fire_control":
                logs_path = "/controllog/";
                break;
            default:
                logs_path = "/ytklog/";
                break;
        }
        // logs_path starts and ends with a slash, giving a directory such as /sdcard/ytklog/.
        String path=CPA_LOG_PATH+logs_path;
        File folder = new File(path);
        if (!folder.exists()) {
            // The result of mkdirs is not checked; if the directory cannot be made, the FileWriter
            // below throws an IOException, which is only printed.
            folder.mkdirs();
        }
        File file = new File(path, currDate + logFileSuffix);
        // Append mode adds one line per call to the day's file, and try-with-resources closes the
        // writer even when write throws.
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(file, true))) {
            bw.write(message);
            bw.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Trimming runs after every write, so the file count is checked each time a warn or error
        // is logged.
        deleteOldLogs();
    }

    /**
     * 只保留最新的15个日志文件
     */
    private static void deleteOldLogs() {
        // Built from external storage plus the same logs_path just set by writeLogToFile; this
        // must run after that assignment.
        String path = Environment.getExternalStorageDirectory() + logs_path;
        File dir = new File(path);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            List<String> fileNames = new ArrayList<String>();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    String fileName = files[i].getName();
                    // Only names ending in the .txt suffix are counted, so other files in the
                    // directory are never deleted.
                    if (!TextUtils.isEmpty(fileName) && fileName.length() > 0 && fileName.endsWith(logFileSuffix)) {
                        fileNames.add(fileName);
                    }
                }
            }
            if (fileNames.size() > 0) {
                // Ascending name order puts the oldest dates first.
                Collections.sort(fileNames);
                // Deletes everything except the last 15 names: with 17 log files, i runs over 0
                // and 1, removing the two oldest; with 15 or fewer the loop does not run.
                for (int i = 0; i < fileNames.size() - 15; i++) {
                    String fileName = fileNames.get(i);
                    File file = new File(dir, fileName);
                    file.delete();
                }
            }
        }

    }
}
