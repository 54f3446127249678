/*
 * Plain holder naming an app to launch by ID and name, with no logic.
 */
package com.synedex.cds.bean.socket.receive.model;

public class LaunchAppMsg {

    public String appID;
    public String appName;
}
