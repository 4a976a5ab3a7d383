/*
 * Robolectric tests for AppLogger. Warn and error lines are appended, with a timestamp, to a daily
 * file. Logcat output appears only while debugEnabled is set, and null or empty messages become
 * "msg is null". Old .txt logs are pruned to the newest 15.
 */
package app.live;

import android.os.Environment;
import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppLoggerTest {
    /**
     * A fresh random id per test instance keeps lines written by earlier runs from matching.
     */
    private final String id = UUID.randomUUID().toString();

    @After
    public void tearDown() {
        // Resets the static flag so the next test starts with logcat output off.
        AppLogger.debugEnabled = false;
    }

    // 写入位置是 "/sdcard"+"/ytklog/"（主机文件系统），按当天日期命名
    private static List<String> todaysLines() throws Exception {
        // The file name is the current date in yyyyMMdd form plus .txt.
        File file = new File("/sdcard/ytklog/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
        return Files.readAllLines(file.toPath());
    }

    private static int lineOf(List<String> lines, String regex) {
        // Searches from the end, so the newest matching line wins.
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).matches(regex)) return i;
        }
        return -1;
    }

    @Test
    public void warnAndErrorAppendTimestampedLinesToTheDaysFile() throws Exception {
        AppLogger.warn("T", "first " + id);
        AppLogger.error("T", "second " + id);
        List<String> lines = todaysLines();
        // Expected line shape: "yyyy-MM-dd HH:mm:ss", then the level text, the tag and the
        // message, separated by spaces.
        int first = lineOf(lines, "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d warn的日志 T first " + id);
        int second = lineOf(lines, "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d error的日志 T second " + id);
        // The error line must come after the warn line, which shows that lines are appended in
        // call order.
        assertTrue(first >= 0 && second > first);
    }

    @Test
    public void logcatOnlyWhileDebugEnabledAndInfoNeverGoesToFile() throws Exception {
        AppLogger.verbose("G", "v");
        AppLogger.debug("G", "d");
        AppLogger.info("G", "info " + id);
        AppLogger.warn("G", "warn " + id);
        // With debugEnabled false, none of the four calls reaches logcat.
        assertTrue(ShadowLog.getLogsForTag("G").isEmpty());
        List<String> lines = todaysLines();
        assertTrue(lineOf(lines, ".* G warn " + id) >= 0);
        // Info is absent from the file even though warn in the same run was written.
        assertEquals(-1, lineOf(lines, ".* G info " + id));

        AppLogger.debugEnabled = true;
        // Both null and the empty string are logged to logcat as "msg is null", as the assertions
        // on entries 0 and 3 show.
        AppLogger.verbose("G", null);
        AppLogger.debug("G", "d");
        AppLogger.info("G", "i");
        AppLogger.error("G", "");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("G");
        // Only the first four entries are checked, in call order, one per level.
        assertEquals(Arrays.asList(Log.VERBOSE, Log.DEBUG, Log.INFO, Log.ERROR), Arrays.asList(logs.get(0).type, logs.get(1).type, logs.get(2).type, logs.get(3).type));
        assertEquals("msg is null", logs.get(0).msg);
        assertEquals("msg is null", logs.get(3).msg);
    }

    // 清理读的是 Environment.getExternalStorageDirectory()+"/ytklog/"（Robolectric 下是临时目录，不是 /sdcard）
    @Test
    public void pruneKeepsTheNewest15TxtFiles() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory() + "/ytklog/");
        // assertTrue on mkdirs requires the directory not to exist yet.
        assertTrue(dir.mkdirs());
        // Creates 16 .txt files whose names sort from oldest to newest.
        for (int d = 1; d <= 16; d++) {
            assertTrue(new File(dir, String.format("200001%02d.txt", d)).createNewFile());
        }
        // A non-.txt file, used to check that pruning only touches .txt names.
        assertTrue(new File(dir, "00000000.log").createNewFile());
        AppLogger.warn("T", "prune");
        // The name that sorts lowest is the one deleted; the next and the newest stay.
        assertFalse(new File(dir, "20000101.txt").exists());
        assertTrue(new File(dir, "20000102.txt").exists() && new File(dir, "20000116.txt").exists());
        // 16 entries are 15 kept .txt files plus the .log file, so only .txt files count toward
        // the limit.
        assertEquals(16, dir.list().length);
    }
}
