/*
 * Prepares the speech SDK's synthesizer for use. init picks a model directory, external storage
 * when it is mounted and the app files directory otherwise, and checks the two model files there
 * against the bundled assets. Any file that is missing or differs is copied on a background task,
 * and once every copy has finished the synthesizer is configured on the main thread. Callers use
 * getInstance, then init, then speak, stop or destory. The static copy flags are shared by both
 * copy tasks, so whichever finishes last starts engine setup; on an engine error the listener
 * releases the synthesizer and reruns init.
 */
package com.synedex.assistantnew.tts;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.log.SOSLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BDTtsImpl {

    static final String TAG = "BDTtsImpl";

    /**
     * Shared instance, created lazily by getInstance.
     */
    public static BDTtsImpl mBDTtsImpl;

    Context context;

    private static final String SAMPLE_DIR_NAME = "ecar_tts";
    private static final String SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female.dat";
    private static final String TEXT_MODEL_NAME = "bd_etts_text.dat";

    final String APP_ID = "YOUR_APP_ID";
    final String API_KEY = "YOUR_API_KEY";
    final String SECRET_KEY = "YOUR_SECRET_KEY";

    private SpeechSynthesizer mSpeechSynthesizer;
    private String mSampleDirPath;
    /**
     * Each flag stays true while its asset still has to be copied; a copy task clears its own flag
     * and then checks both.
     */
    private static boolean copySpeechModel;;
    private static boolean copyTextModel;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * speak returns early while this is true; the constructor sets it and init clears it.
     */
    private boolean unInitTTS;

    /**
     * The outer null check avoids taking the lock once the instance exists; the inner check stops
     * two threads that both saw null from creating two instances.
     */
    public static BDTtsImpl getInstance(){
        if(mBDTtsImpl == null){
            synchronized (BDTtsImpl.class){
                if(mBDTtsImpl == null){
                    mBDTtsImpl = new BDTtsImpl();
                }
            }
        }
        return mBDTtsImpl;
    }

    public BDTtsImpl(){
        context = BaseApplication.getInstance();
        unInitTTS = true;
        mSampleDirPath = null;
    }

    public int init() {
        unInitTTS = false;
        // The directory is chosen only once, so later init calls, such as the one from onError,
        // reuse the same path.
        if (mSampleDirPath == null) {
            String sdcardState = Environment.getExternalStorageState();
            if (!sdcardState.equals(Environment.MEDIA_MOUNTED)) {
                mSampleDirPath = context.getFilesDir().getAbsolutePath() + "/" + SAMPLE_DIR_NAME;
            } else {
                mSampleDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + SAMPLE_DIR_NAME;
            }
        }
        SOSLogUtil.i(TAG,"init: mSampleDirPath=" + mSampleDirPath);
        // The directory has to exist before the model files can be written into it.
        makeDir(mSampleDirPath);;
        copySpeechModel = isCopyFile(SPEECH_FEMALE_MODEL_NAME, mSampleDirPath + "/" + SPEECH_FEMALE_MODEL_NAME);
        copyTextModel = isCopyFile(TEXT_MODEL_NAME, mSampleDirPath + "/" + TEXT_MODEL_NAME);
        SOSLogUtil.i(TAG,"init: female=" + copySpeechModel + ", text_model=" + copyTextModel);

        // Setup waits until every needed copy is done, so the engine reads complete model files.
        if(copySpeechModel || copyTextModel){
            if(copySpeechModel){
                new AsyncTask(){
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        copyFromAssetsToSdcard(false, SPEECH_FEMALE_MODEL_NAME, mSampleDirPath + "/" + SPEECH_FEMALE_MODEL_NAME);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        copySpeechModel = false;
                        // onPostExecute runs on the main thread, so the two tasks' flag updates
                        // cannot interleave. If the speech copy finishes first, copyTextModel is
                        // still true and nothing happens here; the text task's onPostExecute then
                        // performs setup.
                        if (!copySpeechModel && !copyTextModel) {
                            initialTts();
                            unInitTTS = false;
                        }
                    }
                }.execute();
            }
            if(copyTextModel){
                new AsyncTask(){
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        SOSLogUtil.i(TAG,"init: doInBackground: text_model");
                        copyFromAssetsToSdcard(false, TEXT_MODEL_NAME, mSampleDirPath + "/" + TEXT_MODEL_NAME);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        SOSLogUtil.i(TAG,"init: onPostExecute: text_model");
                        copyTextModel = false;
                        if (!copySpeechModel && !copyTextModel) {
                            initialTts();
                            unInitTTS = false;
                            SOSLogUtil.i(TAG,"init: End");
                        }
                    }
                }.execute();
            }
        }else{
            // Both model files already match their assets, so setup is posted straight away.
            initialTts();
            unInitTTS = false;
            SOSLogUtil.i(TAG,"init: End");
        }
        return 0;
    }

    private void makeDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private void deleteFile(String filePath) {
        File file = new File(filePath);
        file.delete();
    }

    /**
     * Returns true when the destination must be rewritten: it is missing, empty, or its length
     * differs from the asset's available() byte count. If the asset cannot be opened, length stays
     * 0, so an existing file is deleted and true is returned. For example, with an asset of 1000
     * bytes and a file of 800, the file is deleted and true is returned.
     */
    private boolean isCopyFile(String fromWhere, String toWhere) {
        File file = new File(toWhere);
        if(!file.exists()){
            return true;
        }
        long length = 0;
        try{
            InputStream assetIs = context.getResources().getAssets().open(fromWhere);
            try {
                length = assetIs.available();
            } finally {
                assetIs.close();
            }
            SOSLogUtil.i(TAG,"isCopyFile: assetFileLength=" + length +
                    ", file.length()=" + file.length());
        }catch(IOException e){
            e.printStackTrace();
            SOSLogUtil.i(TAG,"isCopyFile: e=" + e.getMessage());
        }
        if(file.length() > 0 && file.length() == length){
            return false;
        }else{
            // Deleting the stale file matters because copyFromAssetsToSdcard is called with
            // isCover false and skips any file that exists.
            file.delete();
            return true;
        }
    }

    /**
     * With isCover true an existing file is overwritten; with false, only a missing destination is
     * written.
     */
    private void copyFromAssetsToSdcard(boolean isCover, String source, String dest) {
        File file = new File(dest);
        if (isCover || (!isCover && !file.exists())) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = context.getResources().getAssets().open(source);
                fos = new FileOutputStream(dest);
                byte[] buffer = new byte[1024];
                int size = 0;
                // Copies in chunks of up to 1024 bytes until read returns -1; a read of 0 writes
                // nothing and the loop continues.
                while ((size = is.read(buffer, 0, 1024)) >= 0) {
                    fos.write(buffer, 0, size);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Removing the partial file makes the next isCopyFile see it as missing and copy
                // it again.
                deleteFile(dest);
            } finally {
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Setup always runs on the main looper, whichever thread calls this method.
     */
    private void initialTts() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                _initialTts();
            }
        });
    }

    private final SpeechSynthesizerListener mSpeechSynthesizerListener = new SpeechSynthesizerListener(){

        @Override
        public void onSynthesizeStart(String s) {
        }

        @Override
        public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {
        }

        @Override
        public void onSynthesizeFinish(String s) {
        }

        @Override
        public void onSpeechStart(String s) {
        }

        @Override
        public void onSpeechProgressChanged(String s, int i) {
        }

        @Override
        public void onSpeechFinish(String s) {
            // Pauses the synthesizer after each utterance finishes.
            if (mSpeechSynthesizer != null) {
                mSpeechSynthesizer.pause();
            }
        }

        @Override
        public void onError(String utteranceId, SpeechError error) {
            SOSLogUtil.e(TAG,"mSpeechSynthesizerListener onError arg0=" + utteranceId + ", arg1=" + error);
            // Recovery happens only while a synthesizer exists, so an error that arrives after it
            // has been released and nulled does nothing. init then rechecks the model files and
            // builds a fresh synthesizer.
            if (mSpeechSynthesizer != null) {
                mSpeechSynthesizer.stop();
                mSpeechSynthesizer.release();
                mSpeechSynthesizer = null;
                init();
            }
        }
    };

    private void _initialTts() {
        this.mSpeechSynthesizer= SpeechSynthesizer.getInstance();
        this.mSpeechSynthesizer.setContext(this.context);
        this.mSpeechSynthesizer.setSpeechSynthesizerListener(mSpeechSynthesizerListener);

        // The model paths point at the files init copied and must be set before initTts.
        this.mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, mSampleDirPath + "/" + TEXT_MODEL_NAME);
        this.mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, mSampleDirPath + "/" + SPEECH_FEMALE_MODEL_NAME);
        SOSLogUtil.i(TAG,"MODEL_FILE = " + mSampleDirPath + "/" + SPEECH_FEMALE_MODEL_NAME);

        this.mSpeechSynthesizer.setAppId(APP_ID);
        this.mSpeechSynthesizer.setApiKey(API_KEY, SECRET_KEY);

        this.mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        this.mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);
        // The engine runs in mixed mode with the high-speed-network mix setting; the result code
        // is only logged, not acted on.
        int ret = this.mSpeechSynthesizer.initTts(TtsMode.MIX);

        SOSLogUtil.i(TAG,"initTts ret = " + ret);
    }

    public int destory(){
        SOSLogUtil.i(TAG,"SpeechSynthesizer destory");
        // After release the field is null, so speak logs and returns until init runs again.
        if(mSpeechSynthesizer != null){
            mSpeechSynthesizer.release();
            this.mSpeechSynthesizer = null;
        }
        return 0;
    }

    public int stop(){
        SOSLogUtil.i(TAG,"SpeechSynthesizer stop");
        if(mSpeechSynthesizer != null){
            mSpeechSynthesizer.stop();
        }
        return 0;
    }

    /**
     * 开始合成
     */
    public void speak(String ssml) {
        // speak does nothing before init has been called or before setup has created the
        // synthesizer. The state returned by the SDK is only logged.
        if(unInitTTS) {
            SOSLogUtil.i(TAG,"speak: Initialization baiduTTS is not complete");
            return;
        }
        if(mSpeechSynthesizer == null){
            SOSLogUtil.i(TAG,"speak: mSpeechSynthesizer=null");
            return;
        }
        int state = mSpeechSynthesizer.speak(ssml);
        SOSLogUtil.i(TAG,"speak: state=" + state + ", ctx=" + ssml);
    }
}
