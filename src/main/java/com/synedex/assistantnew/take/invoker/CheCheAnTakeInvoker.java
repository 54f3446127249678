/*
 * Captures photos and videos by broadcasting one request per entry in CAMERA_IDS, each naming its
 * own output file under the take folder. It replaces the public takePhoto and takeVideo entry
 * points rather than the doTake hooks.
 */
package com.synedex.assistantnew.take.invoker;

import android.content.Context;
import android.content.Intent;

import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.take.invoker.EcarTakeInvoker;

public class CheCheAnTakeInvoker extends EcarTakeInvoker {
    private static final int CAMERA_ID_FRONT = 0;
    private static final int CAMERA_ID_BACK = 1;
    /**
     * Only the front id is listed, so each take sends a single broadcast; adding CAMERA_ID_BACK
     * here would add a second request and a second file.
     */
    private static final int[] CAMERA_IDS = new int[] {
            CAMERA_ID_FRONT
    };

    public CheCheAnTakeInvoker(Context context) {
        super(context);
    }

    @Override
    public void takePhoto(TakeCommand command) {
        String sessionId = command.getSessionId();
        String takeRoot = getTakeFolderPath();
        for (int cameraId : CAMERA_IDS) {
            // For session "abc" and camera 0 the path is takeRoot/abc_0.jpg, so files from
            // different cameras of one session cannot collide.
            String dstPath = takeRoot + "/" + sessionId + "_" + cameraId + ".jpg";
            Intent intent = takePhotoIntent(sessionId, dstPath);
            // These extras are added on top of the intent that takePhotoIntent builds.
            intent.putExtra("picQuality", 60);
            intent.putExtra("cameraId", cameraId);
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void takeVideo(TakeCommand command) {
        String sessionId = command.getSessionId();
        String takeRoot = getTakeFolderPath();
        for (int cameraId : CAMERA_IDS) {
            String dstPath = takeRoot + "/" + sessionId + "_" + cameraId + ".mp4";
            Intent intent = takeVideoIntent(sessionId, dstPath);
            intent.putExtra("videoBitrate", 3);
            intent.putExtra("cameraId", cameraId);
            mContext.sendBroadcast(intent);
        }
    }
}
