package com.synedex.assistantnew.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Process;

import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.BaseApplicationTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The logging and the crash capture that the app's start sets up (a class of its own: the log files stay under the
 * storage of the process's first application).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplicationTest.HeadUnit.class)
public class LoggingTest {

    @Test
    public void logsGoToTheLogFolderAndACrashIsWrittenDownBeforeTheProcessEnds() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "DrivingSOS");
        // a line that the start logs
        AppStart.await("the log file", () -> read(new File(folder, "AppLog/EcarLog01.txt")).contains("ACC状态切换到"));

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("crashed on a worker");
        });
        worker.start();
        worker.join();
        File[] errors = new File(folder, "ErrorLog").listFiles();
        assertEquals(1, errors.length);
        assertTrue(read(errors[0]).contains("crashed on a worker"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    static String read(File file) throws IOException {
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }
}
