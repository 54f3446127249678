package com.zego.zegoavkit2;

/**
 * Stand-in for the Zego call SDK's aux data type, which ZegoLiveCallback.onAuxCallback returns
 * (the app returns none).
 */
public class AuxData {
}
