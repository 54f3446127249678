/*
 * Stand-in for the Tencent COS Android SDK's service (com.tencent.cos.xml), which no registry serves
 * here. The cloud bucket is a folder on this machine: <folder>/<bucket>/<key>, where <folder> is the
 * system property "sos.bucket.dir" when set, else "cos" under the app's files dir. A bucket exists when
 * its folder does; putObject copies the local file there, reports progress per chunk, and answers with
 * the copy's file URL. A missing source file is a client error, a missing bucket folder a service error.
 */
package com.tencent.cos.xml;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CosXmlService {

    private static final String TAG = "CosXmlService";
    private static final String BUCKET_DIR_PROPERTY = "sos.bucket.dir";
    private static final int CLIENT_ERROR_FILE = 10001;
    private static final int CLIENT_ERROR_IO = 10002;
    private static final int CLIENT_ERROR_CANCELED = 10003;

    private final File folder;

    /**
     * The folder bucket checks no region, timeout or credential: config and provider are only taken.
     */
    public CosXmlService(Context context, CosXmlServiceConfig config, ShortTimeCredentialProvider credentialProvider) {
        String dir = System.getProperty(BUCKET_DIR_PROPERTY);
        folder = TextUtils.isEmpty(dir) ? new File(context.getFilesDir(), "cos") : new File(dir);
    }

    /**
     * Copies the request's file to its key in the bucket, on the calling thread.
     */
    public CosXmlResult putObject(PutObjectRequest request) throws CosXmlClientException, CosXmlServiceException {
        File source = new File(request.srcPath);
        if (!source.isFile()) {
            throw new CosXmlClientException(CLIENT_ERROR_FILE, "source file does not exist: " + source);
        }
        File bucket = new File(folder, request.bucket);
        if (!bucket.isDirectory()) {
            throw new CosXmlServiceException("NoSuchBucket: bucket folder does not exist: " + bucket);
        }
        File target = new File(bucket, request.cosPath.replaceFirst("^/+", ""));
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new CosXmlClientException(CLIENT_ERROR_IO, "cannot make folder " + parent);
        }
        long total = source.length();
        long done = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                if (request.isCanceled()) {
                    throw new CosXmlClientException(CLIENT_ERROR_CANCELED, "upload canceled: " + request.cosPath);
                }
                out.write(buffer, 0, read);
                done += read;
                request.onProgress(done, total);
            }
        } catch (IOException e) {
            target.delete();
            throw new CosXmlClientException(CLIENT_ERROR_IO, e.toString());
        } catch (CosXmlClientException e) {
            target.delete();
            throw e;
        }
        if (request.isCanceled()) {
            target.delete();
            throw new CosXmlClientException(CLIENT_ERROR_CANCELED, "upload canceled: " + request.cosPath);
        }
        CosXmlResult result = new CosXmlResult();
        result.accessUrl = Uri.fromFile(target).toString();
        Log.i(TAG, "putObject " + source + " -> " + result.accessUrl);
        return result;
    }

    /**
     * Runs putObject on a thread of its own; the listener is called on that thread.
     */
    public void putObjectAsync(final PutObjectRequest request, final CosXmlResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CosXmlResult result = putObject(request);
                    listener.onSuccess(request, result);
                } catch (CosXmlClientException e) {
                    listener.onFail(request, e, null);
                } catch (CosXmlServiceException e) {
                    listener.onFail(request, null, e);
                }
            }
        }, "cos-put").start();
    }

    /**
     * Stops the request at its next chunk (or before it starts); it then fails as canceled.
     */
    public void cancel(CosXmlRequest request) {
        request.cancel();
    }
}
