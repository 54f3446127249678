/*
 * Declares the GPS packet store that GpsDb implements: adding one or many PacketBean rows,
 * deleting by id or id range, querying, clearing and rebuilding the table.
 */
package com.synedex.cds.gps.db;

import java.util.ArrayList;
import java.util.List;

public interface GpsDbInterface {
    long addObject(PacketBean gPacketBean);

    long addList(List<PacketBean> gPacketBeans);

    int deleteObject(long id);

    int deleteObjects(long beginId, int count);

    PacketBean queryObject(String[] args);

    ArrayList<PacketBean> queryObjects(String[] args, int nums);

    ArrayList<PacketBean> queryAllObject(String[] args);

    void deleteTable();

    boolean upgradeDB();
}
