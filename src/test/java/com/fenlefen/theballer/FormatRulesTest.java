/*
 * Plain JUnit checks of static helpers against fixed expected values. downloadFile is checked on a
 * seeded file and on a server that can't be reached. Money formats group thousands and append a
 * unit, and duration and date helpers are checked across unit and year boundaries.
 */
package com.fenlefen.theballer;

import android.os.Environment;

import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.utils.RMBFormatUtil;
import com.fenlefen.theballer.utils.TimeFormatUtils;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** HttpClient.downloadFile, and the money and time formats as their comments describe them. */
public class FormatRulesTest extends AppTestCase {

    @Test
    public void downloadFileSavesTheServedFileUnderExternalStorage() throws Exception {
        // The bytes are seeded in the server's files, and the saved copy must match them byte for
        // byte.
        byte[] bytes = "下载的内容".getBytes("UTF-8");
        server.store.files.put("uploads/t4-download.txt", bytes);
        String saved = HttpClient.downloadFile("http://203.0.113.10/uploads/t4-download.txt", "TheBaller");
        // The saved path is external storage, then the folder argument, then the file name from
        // the end of the URL.
        File expected = new File(Environment.getExternalStorageDirectory(), "TheBaller/t4-download.txt");
        assertEquals(expected.getAbsolutePath(), saved);
        assertArrayEquals(bytes, Files.readAllBytes(expected.toPath()));
        // a download that can't reach its server gives no path
        assertNull(HttpClient.downloadFile("http://127.0.0.1:1/uploads/t4-download.txt", "TheBaller"));
    }

    @Test
    public void moneyFormatsMatchTheirComments() {
        // 1234567.8 is rounded to a whole number, 1,234,568, grouped in threes and given the unit
        // suffix.
        assertEquals("1,234,568元", RMBFormatUtil.getIntString(1234567.8));
        // Two decimals are kept, and 0.5 keeps its leading zero.
        assertEquals("1,234.50元", RMBFormatUtil.getDoubleString(1234.5));
        assertEquals("0.50元", RMBFormatUtil.getDoubleString(0.5));
        // The argument order decides placement: a string after the amount is put in front, a
        // string before it is put after.
        assertEquals("¥1,234", RMBFormatUtil.getIntString(1234, "¥"));
        assertEquals("1,234元", RMBFormatUtil.getIntString("元", 1234));
    }

    @Test
    public void durationFormatsMatchTheirComments() {
        // 1500.7 minutes is read as 1500, which is 1440 + 60, so one day and one hour; zero parts
        // are left out, so 1445 gives days and minutes only.
        assertEquals("0分", TimeFormatUtils.minConvertDayHourMin(null));
        assertEquals("1天1时", TimeFormatUtils.minConvertDayHourMin(1500.7));
        assertEquals("1天5分", TimeFormatUtils.minConvertDayHourMin(1445.0));
        assertEquals("23时59分", TimeFormatUtils.minConvertDayHourMin(1439.0));
        // 90 gives "1.50", while 30 gives ".50" with no leading zero, unlike minConvertHour's
        // "0.50" for the same input.
        assertEquals("1.50", TimeFormatUtils.minConvertDay(90.0));
        assertEquals(".50", TimeFormatUtils.minConvertDay(30.0));
        assertEquals("0.50", TimeFormatUtils.minConvertHour(30.0));
        // 1 day, 2 hours and 3 minutes is 1440 + 120 + 3 = 1563.
        assertEquals(1563, TimeFormatUtils.dayHourMinConvertMin(1, 2, 3));
    }

    @Test
    public void datesMatchTheirComments() {
        Calendar c = Calendar.getInstance();
        c.set(2023, Calendar.DECEMBER, 29, 18, 30, 0);
        // Starting on Dec 29 crosses the year: the first array holds MM-dd and the second the year
        // of each of the seven days.
        List<String[]> week = TimeFormatUtils.get7DaysLater(c.getTimeInMillis());
        assertEquals(Arrays.asList("12-29", "12-30", "12-31", "01-01", "01-02", "01-03", "01-04"), Arrays.asList(week.get(0)));
        assertEquals(Arrays.asList("2023", "2023", "2023", "2024", "2024", "2024", "2024"), Arrays.asList(week.get(1)));

        // A string that isn't a date parses to 0 milliseconds.
        assertEquals(0, TimeFormatUtils.getMillionSeconds("昨天"));
        // A time an hour in the future still counts as just now.
        assertEquals("刚刚", TimeFormatUtils.converToSimpleStrDate(ago(-3600)));
        assertEquals("5分钟前", TimeFormatUtils.converToSimpleStrDate(ago(300)));
        assertEquals("1小时前", TimeFormatUtils.converToSimpleStrDate(ago(3600)));
        // Exactly one day is written in words; two days and more use a digit.
        assertEquals("一天前", TimeFormatUtils.converToSimpleStrDate(ago(86400)));
        assertEquals("2天前", TimeFormatUtils.converToSimpleStrDate(ago(172800)));
        // An unparsable date counts from time 0, so the answer is whole days since the epoch.
        assertEquals(System.currentTimeMillis() / 86400000 + "天前", TimeFormatUtils.converToSimpleStrDate("昨天"));
    }

    /** The server's time format, seconds before now. */
    private static String ago(long seconds) {
        // Uses the default time zone, as the formatter under test must when it parses these
        // strings.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - seconds * 1000));
    }
}
