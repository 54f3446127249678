/*
 * Packs a source id, an action and a flag byte into one int and unpacks them again: bits 24-31
 * hold the action, bits 16-23 the flags and bits 0-7 the source, and each setter rewrites only its
 * own byte. The static make builds such an int through one shared instance inside a synchronized
 * block. getName turns a source id into a name from a fixed table.
 */
package com.galmero.parcel.ford;

import android.util.SparseArray;

public class FordSource {
    public static final int ActionSwitch = 0;
    public static final int ActionAdd = 1;
    public static final int ActionRemove = 2;

    private int source;

    public static final int Android = 1;
    private static final int BASE = 0x10;
    public static final int Radio = BASE + 1;
    public static final int CD = BASE + 2;
    public static final int Usb = BASE + 3;
    public static final int SYNC = BASE + 4;
    public static final int Ipod = BASE + 5;
    public static final int Navi = BASE + 6;
    public static final int Phone = BASE + 7;
    public static final int VR = BASE + 8;


    public static String getName(int source) {
        return fieldsName.get(source, "unknown");
    }

    static FordSource fordSource = new FordSource();
    static final SparseArray<String> fieldsName = new SparseArray<>();
    static {
        fieldsName.put(Android, "Android");

        fieldsName.put(Radio, "Radio");
        fieldsName.put(CD, "CD");
        fieldsName.put(Usb, "Usb");
        fieldsName.put(SYNC, "SYNC");
        fieldsName.put(Ipod, "iPod");
        fieldsName.put(Navi, "Navi");
        fieldsName.put(Phone, "Phone");
        fieldsName.put(VR, "VR");
    }

    /**
     * Each setter overwrites its whole byte, so the shared instance needs no clear between calls;
     * for example make(Radio, ActionAdd) gives 0x01000011.
     */
    public static int make(int source, int action, int flags) {
        synchronized (fordSource) {
            return fordSource.setAction(action).setSource(source).setFlags(flags).build();
        }
    }

    public static int make(int source, int action) {
        return make(source, action, 0);
    }

    public FordSource(int source) {
        this.source = source;
    }

    public FordSource() {
    }

    public FordSource clear() {
        this.source = 0;
        return this;
    }

    public int build() {
        return source;
    }

    public int action() {
        // The shift is arithmetic, so the action comes back unchanged only for values 0..0x7f; a
        // higher top byte comes back negative.
        return (this.source & 0xff000000) >> 24;
    }

    public int source() {
        return this.source & 0xff;
    }

    public FordSource setFlags(int flags) {
        // flags is shifted in without masking, so only values 0..0xff stay inside bits 16-23;
        // addFlag ORs in the same way but keeps any flags already set.
        this.source = (this.source & 0xff00ffff) | (flags << 16);
        return this;
    }

    public boolean hasFlag(int flag) {
        // This is true only when every bit of flag is set, so hasFlag(0) is always true.
        return (this.source & (flag << 16)) == (flag << 16);
    }

    public FordSource addFlag(int flag) {
        this.source |= (flag << 16);
        return this;
    }

    public FordSource setAction(int action) {
        this.source = (this.source & 0x00ffffff) | (action << 24);
        return this;
    }

    public FordSource setSource(int source) {
        // source is ORed in without masking, so it must fit in 0..0xff to leave the action and
        // flag bytes intact.
        this.source = (this.source & 0xffffff00) | source;
        return this;
    }

}
