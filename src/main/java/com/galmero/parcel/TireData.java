/*
 * Describes one tire: its position, sensor id, pressure, temperature, a bit-packed state and the
 * units for reading them, and moves all of it across Parcel boundaries. Parcelling writes the
 * position as its enum name, then id, pressure, temperature and state, then one byte each for
 * pressure unit, temperature unit and the new-data flag, and finally the original position.
 * readFromParcel consumes the same sequence. Static helpers convert between bar, psi and kPa by
 * way of bar, and between Celsius and Fahrenheit, and toString turns the state bits into labels.
 */
package com.galmero.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.galmero.common.Format;

public class TireData implements Parcelable {
    public static final int InvalidId = -1;
    /**
     * This sentinel stays in pressure and temperature until a real reading is set.
     */
    public static final int InvalidPressure = 255;
    public static final int InvalidTemp = 255;
    /**
     * State is a bit set. The fault bits all lie inside State_ExceptionMask, the low 16 bits.
     * State_WaitUpdate sits at bit 16, outside the mask, so it never counts as a fault.
     */
    public static final int State_Normal = 0x0000;
    public static final int State_WaitUpdate = 0x10000;
    public static final int State_Invalid = 0x0010;
    public static final int State_HighTemp = 0x0020;
    public static final int State_HighPressure = 0x0040;
    public static final int State_SlowLeak = 0x0008;
    public static final int State_FastLeak = 0x0004;
    public static final int State_LowBattery = 0x0002;
    public static final int State_ExceptionMask = 0x00FFFF;

    public enum PressureUnit {
        Bar,
        Psi,
        KPa;
        PressureUnit() {
        }
    }

    public enum TemperatureUnit {
        F_degree,
        C_degree;
        TemperatureUnit() {
        }
    }

    private TireData.Position position = TireData.Position.Invalid;
    private TireData.Position originalPosition = TireData.Position.Invalid;
    private int id = InvalidId;
    private float pressure = InvalidPressure;
    private float temp = InvalidTemp;
    /**
     * A new instance starts flagged invalid, with sentinel id, pressure and temperature and both
     * positions Invalid.
     */
    private int state = State_Invalid;
    /**
     * Carried through parcels and clone; in this class only its setter and readFromParcel change
     * it.
     */
    private boolean newData = false;

    public boolean isNewData() {
        return newData;
    }

    public void setNewData(boolean newData) {
        this.newData = newData;
    }

    public TireData.Position getOriginalPosition() {
        return originalPosition;
    }

    public void setOriginalPosition(TireData.Position originalPosition) {
        this.originalPosition = originalPosition;
    }

    private PressureUnit pressureUnit = PressureUnit.Bar;
    private TemperatureUnit temperatureUnit = TemperatureUnit.C_degree;

    public TireData() {
    }

    private TireData(Parcel in) {
        readFromParcel(in);
    }

    public TireData(TireData.Position pos) {
        setPosition(pos);
    }

    /**
     * Copies field by field. All fields are primitives or enums, so the copy shares no mutable
     * state with the source.
     */
    @Override
    public TireData clone() {
        TireData other = new TireData();
        other.position = this.position;
        other.originalPosition = this.originalPosition;
        other.id = this.id;
        other.pressure = this.pressure;
        other.temp = this.temp;
        other.state = this.state;
        other.newData = this.newData;
        other.pressureUnit = this.pressureUnit;
        other.temperatureUnit = this.temperatureUnit;
        return other;
    }

    protected void readFromParcel(Parcel in) {
        // Enum valueOf throws IllegalArgumentException for a name that is not a Position constant,
        // so the string must be one that writeToParcel wrote.
        setPosition(TireData.Position.valueOf(in.readString()));
        setId(in.readInt());
        setPressure(in.readFloat());
        setTemperature(in.readFloat());
        setState(in.readInt());
        // Unit codes are 0 for Bar, 1 for Psi and 2 for KPa. Any other byte falls back to Bar,
        // just as the temperature switch falls back to Celsius.
        switch (in.readByte()) {
            case 0:
                setPressureUnit(PressureUnit.Bar);
                break;
            case 1:
                setPressureUnit(PressureUnit.Psi);
                break;
            case 2:
                setPressureUnit(PressureUnit.KPa);
                break;
            default:
                setPressureUnit(PressureUnit.Bar);
        }

        switch (in.readByte()) {
            case 0:
                setTemperatureUnit(TemperatureUnit.C_degree);
                break;
            case 1:
                setTemperatureUnit(TemperatureUnit.F_degree);
                break;
            default:
                setTemperatureUnit(TemperatureUnit.C_degree);
                break;
        }

        // Any nonzero byte counts as true.
        newData = in.readByte() != 0;
        originalPosition = TireData.Position.valueOf(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For these enums, name() and the toString() used for the original position give the same
        // text, and readFromParcel's valueOf accepts it.
        dest.writeString(getPosition().name());
        dest.writeInt(getId());
        dest.writeFloat(getPressure());
        dest.writeFloat(getTemperature());
        dest.writeInt(getState());
        switch (getPressureUnit()) {
            case Bar:
                dest.writeByte((byte) 0);
                break;
            case Psi:
                dest.writeByte((byte) 1);
                break;
            case KPa:
                dest.writeByte((byte) 2);
                break;
            default:
                dest.writeByte((byte) 0);
                break;
        }

        switch (getTemperatureUnit()) {
            case C_degree:
                dest.writeByte((byte) 0);
                break;
            case F_degree:
                dest.writeByte((byte) 1);
                break;
            default:
                dest.writeByte((byte) 0);
                break;
        }

        dest.writeByte((byte) (newData ? 1 : 0));
        dest.writeString(originalPosition.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TireData> CREATOR = new Creator<TireData>() {
        @Override
        public TireData createFromParcel(Parcel in) {
            return new TireData(in);
        }

        @Override
        public TireData[] newArray(int size) {
            return new TireData[size];
        }
    };

    public TireData.Position getPosition() {
        return position;
    }

    public void setPosition(TireData.Position position) {
        this.position = position;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getPressure() {
        return pressure;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public float getTemperature() {
        return temp;
    }

    public void setTemperature(float temp) {
        this.temp = temp;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public PressureUnit getPressureUnit() {
        return pressureUnit;
    }

    public void setPressureUnit(PressureUnit unit) {
        this.pressureUnit = unit;
    }

    public TemperatureUnit getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTemperatureUnit(TemperatureUnit unit) {
        this.temperatureUnit = unit;
    }


    public static float bar2kpa(float bar) {
        return bar * 100.0F;
    }

    public static float bar2psi(float bar) {
        // Uses 0.0689 bar per psi, so 1 bar gives about 14.51 psi, and psi2bar(30) gives about
        // 2.067 bar.
        return bar / 0.0689F;
    }

    public static float kpa2bar(float kpa) {
        return kpa / 100.0F;
    }

    public static float psi2bar(float psi) {
        return 0.0689F * psi;
    }

    public static float psi2kpa(float psi) {
        // Goes by way of bar, so 30 psi becomes about 2.067 bar and then about 206.7 kPa.
        return bar2kpa(psi2bar(psi));
    }

    public static float kpa2psi(float kpa) {
        return bar2psi(kpa2bar(kpa));
    }

    public static float C_Degree2F_Degree(float cDegree) {
        // 25 degrees Celsius gives 1.8*25+32 = 77 Fahrenheit. F_Degree2C_Degree reverses it,
        // taking 212 back to 100.
        return (float) (1.8 * cDegree + 32.0);
    }

    public static float F_Degree2C_Degree(float fDegree) {
        return (float) ((fDegree - 32.0F) / 1.8);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append("位置:").append(position.toString())
                .append(",original:").append(this.originalPosition.toString())
                .append(",id:").append(id)
                .append(",压力:").append(Format.doubleToString1(pressure)).append("bar,")
                .append(",温度:").append(Format.doubleToString1(temp)).append("C,")
                .append(",状态:");
        // Keeps only the fault bits. If any are set, a label is appended for each one, so a state
        // of 0x0014 prints both the fast-leak and invalid labels.
        int exception = this.state & TireData.State_ExceptionMask;
        if (exception != 0) {
            if ((exception & TireData.State_FastLeak) == TireData.State_FastLeak) {
                sb.append("快漏气");
            }
            if ((exception & TireData.State_SlowLeak) == TireData.State_SlowLeak) {
                sb.append("慢漏气");
            }
            if ((exception & TireData.State_LowBattery) == TireData.State_LowBattery) {
                sb.append("电量低");
            }
            if ((exception & TireData.State_HighPressure) == TireData.State_HighPressure) {
                sb.append("压力高");
            }
            if ((exception & TireData.State_HighTemp) == TireData.State_HighTemp) {
                sb.append("温度高");
            }
            if ((exception & TireData.State_Invalid) == TireData.State_Invalid) {
                sb.append("轮胎无效");
            }
        } else {
            // With no fault bits set, the normal label needs the whole state to be zero. A state
            // of 0x10000 therefore skips it and prints only the update label.
            if (this.state == TireData.State_Normal) {
                sb.append("正常");
            }
            if ((this.state & TireData.State_WaitUpdate) == TireData.State_WaitUpdate) {
                sb.append("更新中");
            }
        }
        return sb.toString();
    }

    public enum Position {
        Invalid,
        LeftFront,
        RightFront,
        LeftRear,
        RightRear;

        Position() {
        }
    }
}
