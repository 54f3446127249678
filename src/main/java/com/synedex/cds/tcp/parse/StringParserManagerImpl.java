package com.synedex.cds.tcp.parse;

import android.util.Log;

/**
 * Bodies that are not RecMessage JSON: the protocol defines no other message form, so such a frame
 * cannot become a message and the listener gets null for it.
 */
public class StringParserManagerImpl implements IStringParserManager {

    private IParser.InteractListener interactListener;

    @Override
    public void StringParser(String str) {
        Log.d("CDS", "非JSON消息, 不能解析 : " + str);
        if (interactListener != null) {
            interactListener.onServerData(null);
        }
    }

    @Override
    public void setInteractListener(IParser.InteractListener listener) {
        this.interactListener = listener;
    }
}
