// Stand-in for the head unit's message bus callback interface.
package com.galmero.services;

import com.galmero.parcel.Message;

interface IMessageCallback {
    void handleMessage(in Message msg);
}
