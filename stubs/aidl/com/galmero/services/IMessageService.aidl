// Stand-in for the head unit's message bus interface ("Message" of reglink.droid).
package com.galmero.services;

import com.galmero.parcel.Message;
import com.galmero.services.IMessageCallback;
import com.galmero.services.IMessageClient;

interface IMessageService {
    IMessageClient registerCallback(IMessageCallback callback);
    void unregisterCallback(IMessageCallback callback);
    void sendEmptyMessage(int what);
    void sendEmptyMessageDelayed(int what, int delayMillis);
    void sendMessage(in Message msg);
    void sendMessageDelayed(in Message msg, int delayMillis);
    void sendMessageSync(in Message msg);
}
