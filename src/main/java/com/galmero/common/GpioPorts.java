/*
 * Gives GPIO ports numeric ids and maps those ids to readable names in both directions. Input
 * ports use 0 to 4. Output ports are offset from OutputBase and run from 101 to 115, so the two
 * groups never share a number. The only shared state is a SparseArray filled once at class load.
 * getPortName and getPortByName only read from it.
 */
package com.galmero.common;

import android.util.SparseArray;

public class GpioPorts {
    public static final int OutputBase = 100;
    public static final int Aux = 0;
    public static final int Reverse = 1;
    public static final int Lamp = 2;
    public static final int ParkingBrake = 3;
    public static final int PhoneMute = 4;

    public static final int OutUsb5v = OutputBase + 1;
    public static final int OutReverseCameraPower = OutputBase + 2;
    public static final int OutRadioPower = OutputBase + 3;
    public static final int OutNaviSound = OutputBase + 4;
    public static final int OutCoolantFan = OutputBase + 5;
    public static final int OutExternalAMP = OutputBase + 6;
    public static final int OutAMP = OutputBase + 7;
    public static final int OutFrontCameraPower = OutputBase + 8;
    public static final int OutBackLight = OutputBase + 9;
    public static final int OutDTVPower = OutputBase + 10;
    public static final int OutDVRPower = OutputBase + 11;
    public static final int OutAUXPower = OutputBase + 12;
    public static final int OutBluetooth = OutputBase + 13;
    public static final int OutBuzzer = OutputBase + 14;
    public static final int Out360CameraSwitch = OutputBase + 15;

    private static SparseArray<String> value2Names = new SparseArray<>();

    static {
        // Keys go in ascending order, which is the case SparseArray.append handles by adding at
        // the end. Each name string equals its constant's name, so getPortByName can map it back.
        value2Names.append(Aux, "Aux");
        value2Names.append(Reverse, "Reverse");
        value2Names.append(Lamp, "Lamp");
        value2Names.append(ParkingBrake, "ParkingBrake");
        value2Names.append(PhoneMute, "PhoneMute");

        value2Names.append(OutUsb5v, "OutUsb5v");
        value2Names.append(OutReverseCameraPower, "OutReverseCameraPower");
        value2Names.append(OutRadioPower, "OutRadioPower");
        value2Names.append(OutNaviSound, "OutNaviSound");
        value2Names.append(OutCoolantFan, "OutCoolantFan");
        value2Names.append(OutExternalAMP, "OutExternalAMP");
        value2Names.append(OutAMP, "OutAMP");
        value2Names.append(OutFrontCameraPower, "OutFrontCameraPower");
        value2Names.append(OutBackLight, "OutBackLight");
        value2Names.append(OutDTVPower, "OutDTVPower");
        value2Names.append(OutDVRPower, "OutDVRPower");
        value2Names.append(OutAUXPower, "OutAUXPower");
        value2Names.append(OutBluetooth, "OutBluetooth");
        value2Names.append(OutBuzzer, "OutBuzzer");
        value2Names.append(Out360CameraSwitch, "Out360CameraSwitch");
    }

    public static String getPortName(int port) {
        // An id with no entry yields text such as "Unknown:7" rather than null. That text is not a
        // registered name, so getPortByName returns -1 for it.
        return value2Names.get(port, "Unknown:" + port);
    }

    public static int getPortByName(String portName){
        // Names are compared with equals(), so an equal String built at runtime also matches.
        // An unknown name gives -1.
        int index=-1;
        // The search is a linear scan over the names. keyAt then turns the matching position back
        // into the port id, so "OutBuzzer" gives 114. A null name matches nothing and gives -1.
        for (int i = 0; i < value2Names.size(); i++) {
            if (value2Names.valueAt(i).equals(portName)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            return value2Names.keyAt(index);
        } else {
            return -1;
        }
    }
}
