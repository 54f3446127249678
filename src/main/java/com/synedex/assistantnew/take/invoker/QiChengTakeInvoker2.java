/*
 * Takes photos and videos on both cameras by broadcasting one request per entry in CAMERA_IDS
 * through the parent's doTake hooks. Each request carries its camera id and its own output file
 * under the take folder.
 */
package com.synedex.assistantnew.take.invoker;

import android.content.Context;
import android.content.Intent;

import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.take.invoker.EcarTakeInvoker;

public class QiChengTakeInvoker2 extends EcarTakeInvoker {
    private static final int CAMERA_ID_FRONT = 0;
    private static final int CAMERA_ID_BACK = 1;
    /**
     * Two ids mean each take sends two broadcasts and expects two files.
     */
    private static final int[] CAMERA_IDS = new int[] {
            CAMERA_ID_FRONT,
            CAMERA_ID_BACK
    };

    public QiChengTakeInvoker2(Context context) {
        super(context);
    }

    @Override
    public void doTakePhoto(TakeCommand command) {
        String sessionId = command.getSessionId();
        String takeRoot = getTakeFolderPath();
        for (int cameraId : CAMERA_IDS) {
            // For session "abc" this yields takeRoot/abc_0.jpg and takeRoot/abc_1.jpg, keeping the
            // two cameras' files apart.
            String dstPath = takeRoot + "/" + sessionId + "_" + cameraId + ".jpg";
            Intent intent = takePhotoIntent(sessionId, dstPath);
            intent.putExtra("picQuality", 60);
            intent.putExtra("cameraId", cameraId);
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void doTakeVideo(TakeCommand command) {
        String sessionId = command.getSessionId();
        String takeRoot = getTakeFolderPath();
        for (int cameraId : CAMERA_IDS) {
            String dstPath = takeRoot + "/" + sessionId + "_" + cameraId + ".mp4";
            Intent intent = takeVideoIntent(sessionId, dstPath);
            // These extras are added on top of the intent built by takeVideoIntent.
            intent.putExtra("videoBitrate", 3);
            intent.putExtra("cameraId", cameraId);
            mContext.sendBroadcast(intent);
        }
    }
}
