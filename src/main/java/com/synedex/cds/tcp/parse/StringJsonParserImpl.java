/*
 * Parses a frame's text as a JSON RecMessage. Based on head.pushType, it builds a typed message
 * from the content, then passes the result to the listener. Text that does not start with "{", or
 * whose handling throws, goes to a StringParserManagerImpl, which is given the same listener.
 */
package com.synedex.cds.tcp.parse;

import android.util.Log;

import com.synedex.cds.Constants;
import com.synedex.cds.bean.socket.receive.RecMessage;
import com.synedex.cds.bean.socket.receive.model.ImageTextMsg;
import com.synedex.cds.bean.socket.receive.model.LaunchAppMsg;
import com.synedex.cds.bean.socket.receive.model.PhotoMsg;
import com.synedex.common.utils.JsonParsingUtils;

public class StringJsonParserImpl implements IStringParserManager {

     private IParser.InteractListener interactListener;

   private final IStringParserManager stringParserManager;

    public StringJsonParserImpl() {
        stringParserManager = new StringParserManagerImpl();
    }

    @Override
    public void setInteractListener(IParser.InteractListener listener) {
        this.interactListener = listener;
        // Passing the listener on means the JSON path and the fallback path report to the same
        // place.
        if (stringParserManager != null) stringParserManager.setInteractListener(listener);
    }

    @Override
    public void StringParser(String str) {
        // Only text beginning with "{" is tried as JSON; anything else, including an empty string,
        // goes straight to the fallback parser.
        if (str.startsWith("{")) {
            try {
                RecMessage mJsonReceiveMsg = JsonParsingUtils.jsonToObjectByGson(str, RecMessage.class);
                if (mJsonReceiveMsg != null) {
                    switch (mJsonReceiveMsg.head.pushType) {
                        case Constants.PUSH_TYPE.TYPE_PICTURE://图片
                            // The content is itself a JSON string. It is parsed again into the
                            // type that matches the push type.
                            mJsonReceiveMsg.data.message = JsonParsingUtils.jsonToObjectByGson(mJsonReceiveMsg.data.content, PhotoMsg.class);
                            break;
                        case Constants.PUSH_TYPE.TYPE_TTS:
                            // TTS content is used as the message unchanged.
                            mJsonReceiveMsg.data.message = mJsonReceiveMsg.data.content;
                            break;
                        case Constants.PUSH_TYPE.TYPE_AUDIO_WEATHER:
                            // Weather messages are only logged and are dispatched with no message
                            // value set.
                            Log.i("hxl","天气："+mJsonReceiveMsg.data);
                            break;
                        case Constants.PUSH_TYPE.TYPE_GRAPHIC://图文
                            mJsonReceiveMsg.data.message = JsonParsingUtils.jsonToObjectByGson(mJsonReceiveMsg.data.content, ImageTextMsg.class);
                            break;
                        case Constants.PUSH_TYPE.TYPE_LAUNCH_APP://打开应用
                            mJsonReceiveMsg.data.message = JsonParsingUtils.jsonToObjectByGson(mJsonReceiveMsg.data.content, LaunchAppMsg.class);
                            break;
                        // Other push types are dispatched with message unset.
                        default:
                            break;
                    }
                    if (interactListener != null)
                        interactListener.onServerData(mJsonReceiveMsg);
                }else {
                    // A null parse result is passed to the listener as null.
                    if (interactListener != null)
                        interactListener.onServerData(null);
                }
            } catch (Exception e) {
                // Any exception in the try block goes here, including one from a missing head or
                // data or from the listener callback itself. The raw string is then re-dispatched
                // to the fallback parser.
                stringParserManager.StringParser(str);
            }
        } else {
            stringParserManager.StringParser(str);
        }
    }

}
