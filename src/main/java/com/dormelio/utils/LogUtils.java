/*
 * Debug helpers that append timestamped text lines to files in the external storage root and build
 * fixed sample records. Each writer opens its file in append mode, writes one line and closes it.
 * A writer does nothing when the root is not writable, and its IO errors are only printed. test
 * and testAction expand parallel sample arrays into saved StateModel rows and an ActionModel list,
 * using minute offsets from a parsed start time.
 */
package com.dormelio.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.dormelio.model.ActionModel;
import com.dormelio.model.StateModel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@Deprecated
public class LogUtils {
    public static final String TAG = "LogUtils";

    public static final boolean DEBUG = false;

    /**
     * Shared timestamp pattern for every log line; testAction declares its own local formatter
     * with the same pattern.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static void writeLogToSDCard(String message) {
        try {
            File sd = Environment.getExternalStorageDirectory();
            if (sd.canWrite()) {
                // Lines read timestamp, message, then the fixed literal firmware_version; nothing
                // here truncates the file, so it grows on every call.
                String fileName = "KakaFitLog.txt";

                File logFile = new File(sd, fileName);
                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(logFile, true));
                bufferedWriter.append(sdf.format(new Date()));
                bufferedWriter.append(" : ");
                bufferedWriter.append(message);
                bufferedWriter.append("  version : ");
                bufferedWriter.append("firmware_version");
                bufferedWriter.append("\n");
                bufferedWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeSleepLogToSDCard(String message) {
        try {
            File sd = Environment.getExternalStorageDirectory();
            if (sd.canWrite()) {
                String fileName = "KakaFitSleepLog.txt";
                File logFile = new File(sd, fileName);
                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(logFile, true));

                // Unlike writeLogToSDCard, the version text leads the line, ahead of the
                // timestamp.
                bufferedWriter.append("version : ");
                bufferedWriter.append("firmware_version");

                bufferedWriter.append(" ");
                bufferedWriter.append(sdf.format(new Date()));
                bufferedWriter.append(" : ");
                bufferedWriter.append(message);
                bufferedWriter.append("\n");
                bufferedWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeActionLogToSDCard(String message) {
        try {
            File sd = Environment.getExternalStorageDirectory();
            if (sd.canWrite()) {
                // This line holds only timestamp and message, with no version text.
                String fileName = "KakaFitHeartLog.txt";

                File logFile = new File(sd, fileName);
                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(logFile, true));
                bufferedWriter.append(sdf.format(new Date()));
                bufferedWriter.append(" : ");
                bufferedWriter.append(message);
                bufferedWriter.append("\n");
                bufferedWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Return the package info of the given package.
     *
     * @return the package info, or null if it is not found
     */
    private static PackageInfo getCurrentAppPackageInfo(Context context, String packageName) {
        // A null context or empty package name returns null before PackageManager is asked; an
        // unknown package also returns null, after the stack trace is printed.
        if (context == null || TextUtils.isEmpty(packageName))
            return null;
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void writeTestDataToSDCard(int type, String steps, String time, String history_time) {
        try {
            File sd = Environment.getExternalStorageDirectory();
            if (sd.canWrite()) {
                // Each line records history_time, then type, steps and time in braces with a
                // trailing comma; type 2, steps "52" and time "61" give {2,52,61},.
                File logFile = new File(sd, "KakaFitTestData.txt");
                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(logFile, true));
                bufferedWriter.append(sdf.format(new Date()));
                bufferedWriter.append(" : ");
                bufferedWriter.append(" history_time : ");
                bufferedWriter.append(history_time);
                bufferedWriter.append("  {");
                bufferedWriter.append(String.valueOf(type));
                bufferedWriter.append(",");
                bufferedWriter.append(steps);
                bufferedWriter.append(",");
                bufferedWriter.append(time);
                bufferedWriter.append("},");
                bufferedWriter.append("\n");
                bufferedWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The four arrays are parallel with 22 entries each, and index i in one pairs with index i in
     * the others. test walks testSportStatus and also reads testTime and testSteps. testAction
     * walks testStatus and reads testTime. All four must therefore keep the same length.
     */
    private static int[] testSportStatus = {1, 1, 1, 2, 2, 2, 1, 2, 2, 1, 1, 1, 1, 2, 2, 2, 1, 1, 1, 1, 1, 1};
    private static int[] testStatus = {4, 5, 3, 5, 4, 1, 4, 1, 4, 1, 4, 5, 3, 5, 3, 5, 5, 3, 5, 4, 1, 4};
    private static int[] testSteps = {0, 52, 61, 0, 192, 0, 199, 202, 203, 0, 0, 0, 0, 0, 0, 0, 0, 473, 484, 499, 505, 506};

    /**
     * Both test methods multiply these values by 60 * 1000, so they are minute offsets from the
     * base time, rising from 0 to 506.
     */
    private static int[] testTime = {0, 52, 61, 187, 192, 198, 199, 202, 203, 211, 212, 242, 273, 333, 348, 442, 461, 473, 484, 499, 505, 506};

    /**
     * start must match yyyy/MM/dd HH:mm:ss. If it does not parse, the error is printed and no rows
     * are stored.
     */
    public static void test(Context context, String start) {
        Date date = null;
        try {
            // This pattern uses the default locale, unlike sdf; a null start falls back to the
            // fixed string.
            date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(start != null ? start : "2017/06/05 00:49:14");
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        long baseTime = date.getTime();
        for (int i = 0; i < testSportStatus.length; i++) {
            // All rows share baseTime and are marked synced and not current; only receive time,
            // minutes, state and steps change per row.
            StateModel stateModel = new StateModel(0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            stateModel.setIsSync(1);
            stateModel.setIsCurrent(0);
            // Minutes become milliseconds in long arithmetic; 61 minutes adds 3660000 ms to the base
            // time.
            stateModel.setRecvTime((long) testTime[i] * 60 * 1000 + baseTime);
            stateModel.setBaseTime(baseTime);
            stateModel.setMins(testTime[i]);
            stateModel.setState(testSportStatus[i]);
            stateModel.setSteps(testSteps[i]);
            // The stored device address is read with an empty default and cast to String.
            stateModel.setAddress((String) SPUtils.get(context, "data_address", ""));
            stateModel.save();
        }
    }

    public static List<ActionModel> testAction() {
        List<ActionModel> list = new ArrayList<ActionModel>();

        // The list is a leading record at the start time, then one record per testStatus entry,
        // then a closing record with flag 10 and status 1. That makes testStatus.length plus 2, so
        // 24 entries when parsing succeeds.
        ActionModel actionModel = new ActionModel(android.os.Parcel.obtain());
        actionModel.setDevice_flag(9);
        actionModel.setDevice_status(4);
        actionModel.setFar(0L);
        actionModel.setCount("0");
        actionModel.setReceived_time("2017-05-11 22:49:14");
        list.add(actionModel);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

        try {
            long start = sdf.parse("2017-05-11 22:49:14").getTime();
            for (int i = 0; i < testStatus.length; i++) {
                // testTime[i] * 60 * 1000 is computed in int before it is added to the long start;
                // the largest offset, 506 minutes, is 30360000 ms, well within int range.
                String time = sdf.format(start + testTime[i] * 60 * 1000);
                ActionModel testModel = new ActionModel(android.os.Parcel.obtain());
                testModel.setDevice_flag(9);
                testModel.setDevice_status(testStatus[i]);
                // far holds the raw minute offset, not milliseconds.
                testModel.setFar(testTime[i]);
                testModel.setCount("0");
                testModel.setReceived_time(time);
                list.add(testModel);
            }

            ActionModel model = new ActionModel(android.os.Parcel.obtain());
            model.setDevice_flag(10);
            model.setDevice_status(1);
            model.setFar(0L);
            model.setCount("0");
            // The closing record's time is the current moment in Date.toString form, not the
            // yyyy-MM-dd HH:mm:ss pattern used above.
            model.setReceived_time(new Date().toString());
            list.add(model);

        } catch (ParseException e) {
            // If parsing fails, the list is returned holding only the leading record.
            e.printStackTrace();
        }

        return list;
    }
}
