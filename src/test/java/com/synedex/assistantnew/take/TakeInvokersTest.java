package com.synedex.assistantnew.take;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.receiver.TakeDebugReceiver;
import com.synedex.assistantnew.take.invoker.FaJueTakeInvoker;
import com.synedex.assistantnew.utils.TestConf;
import com.synedex.helper.take.TakeManager;
import com.synedex.helper.take.invoker.EcarTakeInvoker;
import com.synedex.helper.upload.UploadManager;
import com.synedex.helper.upload.bean.UploadBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The capture of a maker's head unit: the process starts with the maker's ecar.conf, which picks its take invoker;
 * the head unit's debug take asks the cameras as that maker's unit wants.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeInvokersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // the take manager is one for the process: the next start registers its own result receiver
        TakeManager.getInstance().release(app);
        TestConf.reset(app);
    }

    @Test
    @Config(application = FaJue.class)
    public void faJueAsksBothCamerasAndQueuesWhatTheyAnswer() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        List<Intent> commands = debugTake(FaJueTakeInvoker.ACTION_CAMERA_CORE_TAKE_PICTURE);
        assertEquals(2, commands.size());
        for (Intent command : commands) {
            int camera = command.getIntExtra(FaJueTakeInvoker.KEY_CAMERA_ID, -1);
            File picture = new File(app.getCacheDir(), "camera" + camera + ".jpg");
            Files.write(picture.toPath(), "photo".getBytes("UTF-8"));
            app.sendBroadcast(new Intent(FaJueTakeInvoker.ACTION_RE_MICRO_OR_PICTURE).putExtra(FaJueTakeInvoker.KEY_TYPE, "pic")
                    .putExtra(FaJueTakeInvoker.KEY_KEY, command.getStringExtra(FaJueTakeInvoker.KEY_KEY))
                    .putExtra(FaJueTakeInvoker.KEY_CAMERA_ID, camera).putExtra(FaJueTakeInvoker.KEY_PATH, picture.getPath()));
        }
        ShadowLooper.idleMainLooper();
        List<UploadBean> queued = LitePal.findAll(UploadBean.class);
        assertEquals(2, queued.size());
        // offline: clear the queue for the tests after this one
        UploadManager.getInstance().deleteUploadBeans(queued, false, 0, "");
    }

    @Test
    @Config(application = CheCheAn.class)
    public void cheCheAnAsksTheFrontCameraOnly() throws Exception {
        assertEquals("[0]", cameras(debugTake(EcarTakeInvoker.ACTION_RECORD_START)));
    }

    @Test
    @Config(application = QiCheng.class)
    public void qiChengAsksEachCameraForItsOwnFile() throws Exception {
        assertEquals("[0, 1]", cameras(debugTake(EcarTakeInvoker.ACTION_RECORD_START)));
    }

    /** The head unit's debug take, and the commands of action that it gave the cameras. */
    private List<Intent> debugTake(String action) {
        app.sendBroadcast(new Intent(TakeDebugReceiver.TEST_TAKE_PHOTO));
        ShadowLooper.idleMainLooper();
        List<Intent> commands = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                commands.add(intent);
            }
        }
        return commands;
    }

    private static String cameras(List<Intent> commands) {
        List<Integer> cameras = new ArrayList<>();
        for (Intent command : commands) {
            cameras.add(command.getIntExtra("cameraId", -1));
        }
        return cameras.toString();
    }

    /** A maker's head unit: its ecar.conf is there when the process starts. */
    public abstract static class MakerHeadUnit extends BaseApplication {
        private final String spCode;

        MakerHeadUnit(String spCode) {
            this.spCode = spCode;
        }

        @Override
        public void onCreate() {
            try {
                TestConf.set(this, "spCode=" + spCode + "\n");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    public static class FaJue extends MakerHeadUnit {
        public FaJue() {
            super("30");
        }
    }

    public static class CheCheAn extends MakerHeadUnit {
        public CheCheAn() {
            super("95");
        }
    }

    public static class QiCheng extends MakerHeadUnit {
        public QiCheng() {
            super("85");
        }
    }
}
