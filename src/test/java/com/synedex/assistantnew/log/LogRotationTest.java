package com.synedex.assistantnew.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.BaseApplicationTest;
import com.synedex.push.TcpPushHelperTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * The app's log files roll over at the file size that the platform's log settings (push 631) give in MB: with
 * all three files full, the oldest file's lines are dropped and the next line starts a new third file (a class
 * of its own, as LoggingTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplicationTest.HeadUnit.class)
public class LogRotationTest {

    @Test
    public void fullLogFilesRollOverAndTheOldestLinesAreDropped() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "DrivingSOS/AppLog");
        File[] logs = {new File(folder, "EcarLog01.txt"), new File(folder, "EcarLog02.txt"), new File(folder, "EcarLog03.txt")};
        AppStart.await("the log file", logs[0]::isFile);
        // the start's file and two more, each past 1 MB
        fill(logs[0], "oldest");
        fill(logs[1], "middle");
        fill(logs[2], "newest");

        // the platform keeps the logs, 1 MB a file
        TcpPushHelperTest.push(631, 0, null, "\"1\",\"1\"", 0, null);
        SOSLogUtil.i("LogRotationTest", "after the limit");
        AppStart.await("the new third file", () -> LoggingTest.read(logs[2]).contains("after the limit"));
        assertTrue(LoggingTest.read(logs[0]).startsWith("middle"));
        assertTrue(LoggingTest.read(logs[1]).startsWith("newest"));
        assertFalse(LoggingTest.read(logs[2]).contains("newest"));
        for (File log : logs) {
            assertFalse(LoggingTest.read(log).contains("oldest"));
        }
    }

    private static void fill(File file, String line) throws IOException {
        StringBuilder text = new StringBuilder();
        while (text.length() <= 1024 * 1024) {
            text.append(line).append('\n');
        }
        Files.write(file.toPath(), text.toString().getBytes("UTF-8"), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
