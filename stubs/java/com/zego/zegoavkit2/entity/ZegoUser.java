package com.zego.zegoavkit2.entity;

/**
 * Stand-in for the Zego call SDK's user: who logs in to a room.
 */
public class ZegoUser {
    public String userID;
    public String userName;

    public ZegoUser(String userID, String userName) {
        this.userID = userID;
        this.userName = userName;
    }
}
