/*
 * Checks that LogUtils' four writers append timestamped lines to fixed text files at the external
 * storage root. It also checks that two sample-data builders produce known records: test stores
 * StateModel rows through LitePal for the saved data address, and testAction returns a list of
 * ActionModel entries.
 */
package com.dormelio.utils;

import android.os.Environment;

import com.dormelio.model.ActionModel;
import com.dormelio.model.StateModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

import static com.dormelio.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The deprecation warning comes from Environment.getExternalStorageDirectory, used to locate the
 * log files.
 */
@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {
    /**
     * Matches the shape of a yyyy-MM-dd HH:mm:ss timestamp, since the actual time varies from run
     * to run.
     */
    private static final String DATE = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";

    @Test
    public void eachWriterAppendsItsLineToItsFileAtTheStorageRoot() throws Exception {
        // Two rounds prove that each writer appends rather than overwrites: each file must end
        // with exactly two lines, in call order.
        for (int i = 1; i <= 2; i++) {
            LogUtils.writeLogToSDCard("sync " + i);
            LogUtils.writeSleepLogToSDCard("night " + i);
            LogUtils.writeActionLogToSDCard("heart " + i);
            LogUtils.writeTestDataToSDCard(i, "52", "61", "2017-06-05");
        }
        assertLines("KakaFitLog.txt", DATE + " : sync 1  version : firmware_version", DATE + " : sync 2  version : firmware_version");
        assertLines("KakaFitSleepLog.txt", "version : firmware_version " + DATE + " : night 1", "version : firmware_version " + DATE + " : night 2");
        assertLines("KakaFitHeartLog.txt", DATE + " : heart 1", DATE + " : heart 2");
        // The braces are escaped because each pattern is used as a regular expression.
        assertLines("KakaFitTestData.txt", DATE + " :  history_time : 2017-06-05  \\{1,52,61\\},", DATE + " :  history_time : 2017-06-05  \\{2,52,61\\},");
    }

    @Test
    public void testStoresItsRowsFromTheGivenStart() throws Exception {
        // The address is stored first, because the generated rows are looked up under it.
        SPUtils.put(app(), "data_address", "C0:11:22:33:44:55");
        LogUtils.test(app(), "2017/06/05 00:49:14");
        // The start is parsed with the same pattern and the default time zone, so that offsets can
        // be compared in milliseconds.
        long start = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse("2017/06/05 00:49:14").getTime();
        List<StateModel> rows = DataSupport.where("address = ?", "C0:11:22:33:44:55").order("recvTime ASC").find(StateModel.class);
        assertEquals(22, rows.size());
        StateModel third = rows.get(2), last = rows.get(21);
        // The third row lies 61 minutes after the start, 61 × 60000 = 3,660,000 ms, and its steps
        // equal its minute offset. The last row follows the same rule at 506 minutes.
        assertEquals(start + 61 * 60_000L, third.getRecvTime());
        assertEquals(start, third.getBaseTime());
        assertEquals(61, third.getMins());
        assertEquals(61, third.getSteps());
        assertEquals(1, third.getIsSync());
        assertEquals(start + 506 * 60_000L, last.getRecvTime());
        assertEquals(506, last.getSteps());
    }

    @Test
    public void testActionReturnsItsList() {
        List<ActionModel> list = LogUtils.testAction();
        // Twenty-four entries; the first and last differ in device flag and status.
        assertEquals(24, list.size());
        assertEquals(9, list.get(0).getDevice_flag());
        assertEquals(4, list.get(0).getDevice_status());
        assertEquals("2017-05-11 22:49:14", list.get(0).getReceived_time());
        ActionModel third = list.get(3);
        assertEquals(9, third.getDevice_flag());
        assertEquals(3, third.getDevice_status());
        assertEquals(61, third.getFar());
        assertEquals("2017-05-11 23:50:14", third.getReceived_time());
        // The count is held as a String, not a number.
        assertEquals("0", third.getCount());
        assertEquals(10, list.get(23).getDevice_flag());
        assertEquals(1, list.get(23).getDevice_status());
    }

    /**
     * Reads the whole file as UTF-8, requires exactly one line per pattern, and full-matches each
     * line with String.matches, failing with the offending line as the message.
     */
    private static void assertLines(String name, String... patterns) throws Exception {
        List<String> lines = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), name).toPath(), StandardCharsets.UTF_8);
        assertEquals(patterns.length, lines.size());
        for (int i = 0; i < patterns.length; i++) {
            assertTrue(lines.get(i), lines.get(i).matches(patterns[i]));
        }
    }
}
