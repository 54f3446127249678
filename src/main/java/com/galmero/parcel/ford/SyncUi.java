/*
 * Parcelable description of one UI screen: whether it is a window or a dialog, up to four left and
 * four right icons, a title, up to four buttons and four list items with per-entry flag bits, and
 * an optional progress bar. writeToParcel and readFromParcel must keep exactly the same field
 * order, because the parcel carries no field tags. readFromParcel fills the existing fixed-size
 * arrays in place. copyFrom reuses that pair to duplicate another instance, and toString prints,
 * through reflection, the fields named in the static set.
 */
package com.galmero.parcel.ford;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.util.HashSet;

public class SyncUi implements Parcelable {
    /**
     * Names of the instance fields that toString prints; getFields also returns the public static
     * constants and CREATOR, and this set filters them out. A new field does not appear in
     * toString until its name is added in the static block at the end.
     */
    static final HashSet<String> fields = new HashSet<>();

    //valid & reuseable
    public boolean isValid;
    public int windowType;
    public int updateMode;
    public int listSelected;
    public int popupListSelected;

    // L*R, max num : 4
    //--------------------------------------------------------------------------------------------
    public static final int UiType_Window = 0;
    public static final int UiType_Dialog = 1;

    //--------------------------------------------------------------------------------------------
    public static final int Update_All = 0;
    public static final int Update_Items = 1;
    public static final int Update_Buttons = 2;

    public int iconMask;
    /**
     * These arrays have four slots and are final, so readFromParcel can fill them in place;
     * Parcel.readIntArray throws when the incoming length differs from the length of the target
     * array.
     */
    public final int[] iconLeft = new int[4];
    public final int[] iconRight = new int[4];

    public int dialogShowTime;
    public int itemAlign;

    public boolean hasTitle;
    public int titleIcon;
    public String title;

    public int buttonMask;
    //--------------------------------------------------------------------------------------------
    public static final int BTN_FLAG_HIGHLIGHT = 0x1;
    public static final int BTN_FLAG_PLAY = 0x2;
    public static final int BTN_FLAG_PAUSE = 0x4;
    public static final int BTN_FLAG_MUTE = 0x8;

    public final String[] buttonTitle = new String[4];
    public final int[] buttonFlag = new int[4];

    //--------------------------------------------------------------------------------------------
    public int itemCount;
    public int itemMask;
    /**
     * Unlike the icon and button arrays these are not final; they must keep four entries for
     * parcels to read back into other instances, because readStringArray and readIntArray require
     * the lengths to match.
     */
    public String[] itemText = new String[4];
    //--------------------------------------------------------------------------------------------
    public static final int ITEM_FLAG_DISABLE = 0x01;
    public static final int ITEM_FLAG_MULTILINE = 0x02;
    public int[] itemFlag = new int[4];

    public boolean hasProgressBar;
    public int progressBarProgress;
    public int progressBarMax;

    public boolean d7;

    //--------------------------------------------------------------------------------------------
    public static final int Encoding_Ansi = 0;
    public static final int Encoding_Unicode = 1;
    /**
     * Instances made by CREATOR leave this at 0, which is Encoding_Ansi.
     */
    public int encoding;

    public static final Parcelable.Creator<SyncUi> CREATOR = new Parcelable.Creator<SyncUi>() {
        @Override
        public SyncUi createFromParcel(Parcel source) {
            return new SyncUi(source);
        }

        @Override
        public SyncUi[] newArray(int size) {
            return new SyncUi[size];
        }
    };

    /**
     * Used only by CREATOR; the arrays already exist from their field initialisers, so
     * readFromParcel can fill them.
     */
    private SyncUi(Parcel source) {
        readFromParcel(source);
    }

    public SyncUi() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans travel as one byte, 1 for true, and read back as true only for exactly 1.
        dest.writeByte((byte) (isValid() ? 1 : 0));

        dest.writeInt(getWindowType());
        dest.writeInt(getUpdateMode());

        // Narrowed to a byte, so only selections in -128..127 survive the round trip; 200 comes
        // back as -56.
        dest.writeByte((byte) getListSelected());
        dest.writeByte((byte) getPopupListSelected());
        dest.writeInt(iconMask);
        dest.writeIntArray(iconLeft);
        dest.writeIntArray(iconRight);

        dest.writeInt(getDialogShowTime());
        dest.writeInt(getItemAlign());
        dest.writeByte((byte) (isHasTitle() ? 1 : 0));
        dest.writeInt(getTitleIcon());
        dest.writeString(getTitle());

        dest.writeInt(buttonMask);
        dest.writeStringArray(buttonTitle);
        dest.writeIntArray(buttonFlag);

        // itemMask is written before itemCount, and progressBarMax before progress; readFromParcel
        // uses the same order, so swapping either pair on one side only would mix up the values.
        dest.writeInt(itemMask);
        dest.writeInt(getItemCount());
        dest.writeStringArray(itemText);
        dest.writeIntArray(itemFlag);

        dest.writeByte((byte) (isHasProgressBar() ? 1 : 0));
        dest.writeInt(getProgressBarMax());
        dest.writeInt(getProgressBarProgress());

        dest.writeByte((byte) (isD7() ? 1 : 0));
    }

    /**
     * Overwrites every parceled field of this instance, so an existing object can be refilled;
     * encoding keeps its current value.
     */
    public void readFromParcel(Parcel source) {
        setIsValid(source.readByte() == 1);

        setWindowType(source.readInt());
        setUpdateMode(source.readInt());
        setListSelected(source.readByte());
        setPopupListSelected(source.readByte());
        iconMask = source.readInt();
        source.readIntArray(iconLeft);
        source.readIntArray(iconRight);

        setDialogShowTime(source.readInt());
        setItemAlign(source.readInt());
        setHasTitle(source.readByte() == 1);
        setTitleIcon(source.readInt());
        setTitle(source.readString());

        buttonMask = source.readInt();
        source.readStringArray(buttonTitle);
        source.readIntArray(buttonFlag);

        itemMask = source.readInt();
        setItemCount(source.readInt());
        source.readStringArray(itemText);
        source.readIntArray(itemFlag);

        setHasProgressBar(source.readByte() == 1);
        setProgressBarMax(source.readInt());
        setProgressBarProgress(source.readInt());
        setD7(source.readByte() == 1);
    }

    public void copyFrom(SyncUi ui) {
        // Round-trips ui through a temporary parcel, so this object ends up with copies of ui's
        // array contents in its own arrays rather than sharing references.
        Parcel parcel = Parcel.obtain();
        ui.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is rewound first; reading from the end
        // would find no data.
        parcel.setDataPosition(0);
        this.readFromParcel(parcel);
        // The parcel does not carry the encoding, so it is copied apart.
        this.encoding = ui.encoding;
        // Returns the parcel to the pool; it must not be used after this.
        parcel.recycle();
    }


    public boolean isValid() {
        return isValid;
    }

    public void setIsValid(boolean valid) {
        this.isValid = valid;
    }

    public int getListSelected() {
        return listSelected;
    }

    public void setListSelected(int listSelected) {
        this.listSelected = listSelected;
    }

    public int getPopupListSelected() {
        return popupListSelected;
    }

    public void setPopupListSelected(int popupListSelected) {
        this.popupListSelected = popupListSelected;
    }

    public int getDialogShowTime() {
        return dialogShowTime;
    }

    public void setDialogShowTime(int dialogShowTime) {
        this.dialogShowTime = dialogShowTime;
    }

    public int getItemAlign() {
        return itemAlign;
    }

    public void setItemAlign(int itemAlign) {
        this.itemAlign = itemAlign;
    }

    public boolean isHasTitle() {
        return hasTitle;
    }

    public void setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }

    public int getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(int titleIcon) {
        this.titleIcon = titleIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public boolean isHasProgressBar() {
        return hasProgressBar;
    }

    public void setHasProgressBar(boolean hasProgressBar) {
        this.hasProgressBar = hasProgressBar;
    }

    public int getProgressBarProgress() {
        return progressBarProgress;
    }

    public void setProgressBarProgress(int progressBarProgress) {
        this.progressBarProgress = progressBarProgress;
    }

    public int getProgressBarMax() {
        return progressBarMax;
    }

    public void setProgressBarMax(int progressBarMax) {
        this.progressBarMax = progressBarMax;
    }

    public boolean isD7() {
        return d7;
    }

    public void setD7(boolean d7) {
        this.d7 = d7;
    }

    public int getWindowType() {
        return this.windowType;
    }

    public void setWindowType(int windowType) {
        this.windowType = windowType;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("[");
        try {
            // The order of getFields is not specified, so the order of fields in the output can
            // vary; each entry and each array element is followed by a comma, the last included.
            for (Field f : this.getClass().getFields()) {
                if (fields.contains(f.getName())) {
                    s.append(f.getName());
                    s.append(":");
                    // Arrays are expanded element by element; other values go through
                    // StringBuilder.append(Object), so a null title prints as null.
                    if (f.getType() == int[].class) {
                        s.append("{");
                        for (int i : (int[]) f.get(this)) {
                            s.append(i);
                            s.append(",");
                        }
                        s.append("}");
                    } else if (f.getType() == String[].class) {
                        s.append("{");
                        for (String ss : (String[]) f.get(this)) {
                            s.append(ss);
                            s.append(",");
                        }
                        s.append("}");
                    } else {
                        s.append(f.get(this));
                    }
                    s.append(",");
                }
            }
        } catch (IllegalAccessException e) {
            // Every listed field is public, so this exception is not expected; if it does happen,
            // the text built so far is still closed and returned.
            e.printStackTrace();
        }
        s.append("]");
        return s.toString();
    }

    static {
        // Base
        fields.add("isValid");
        fields.add("listSelected");
        fields.add("popupListSelected");

        fields.add("iconMask");
        fields.add("iconLeft");
        fields.add("iconRight");

        fields.add("dialogShowTime");
        fields.add("itemAlign");
        fields.add("hasTitle");
        fields.add("titleIcon");
        fields.add("title");
        fields.add("buttonMask");
        fields.add("buttonTitle");
        fields.add("buttonFlag");

        fields.add("itemMask");
        fields.add("itemCount");
        fields.add("itemText");
        fields.add("itemFlag");

        fields.add("hasProgressBar");
        fields.add("progressBarProgress");
        fields.add("progressBarMax");
        fields.add("d7");

        fields.add("windowType");
        fields.add("updateMode");

        fields.add("encoding");
    }
}
