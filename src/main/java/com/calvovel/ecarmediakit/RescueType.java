/*
 * Immutable pair of a service type code (sosType) and a skill name, which can be sent through a
 * Parcel. Each static builder returns one shared instance per kind. The builder looks the kind up
 * in a static map and only constructs and stores it on the first call. The public constructor
 * rejects empty values. Instances rebuilt from a Parcel are new objects, not the cached ones.
 * There is no equals override, so compare instances by their getters rather than by identity.
 */
package com.calvovel.ecarmediakit;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class RescueType implements Parcelable {

    /**
     * Lazy cache lookup shared by all seven builders: the first call creates ("2", "LifeRescue")
     * and stores it under its key, and every later call returns that same object. Each builder
     * uses its own map key and its own fixed code.
     */
    public static RescueType buildLifeRescueType() {
        RescueType lifeRescueType = rescueTypeMap.get("lifeRescue");
        if (null == lifeRescueType) {
            lifeRescueType = new RescueType("2", "LifeRescue");
            rescueTypeMap.put("lifeRescue", lifeRescueType);
        }
        return lifeRescueType;
    }

    public static RescueType buildRoadRescueType() {
        RescueType roadRescueType = rescueTypeMap.get("RoadRescue");
        if (null == roadRescueType) {
            roadRescueType = new RescueType("3", "RoadRescue");
            rescueTypeMap.put("RoadRescue", roadRescueType);
        }
        return roadRescueType;
    }

    public static RescueType buildFatigueAccompanyRescueType() {
        RescueType fatigueAccompanyRescueType = rescueTypeMap.get("FatigueAccompany");
        if (null == fatigueAccompanyRescueType) {
            fatigueAccompanyRescueType = new RescueType("11", "FatigueAccompany");
            rescueTypeMap.put("FatigueAccompany", fatigueAccompanyRescueType);
        }
        return fatigueAccompanyRescueType;
    }

    public static RescueType buildNaviRescueType() {
        RescueType naviRescueType = rescueTypeMap.get("Navi");
        if (null == naviRescueType) {
            naviRescueType = new RescueType("1", "Navi");
            rescueTypeMap.put("Navi", naviRescueType);
        }
        return naviRescueType;
    }

    public static RescueType buildCarTroubleRescueType() {
        RescueType carTroubleRescueType = rescueTypeMap.get("CarTrouble");
        if (null == carTroubleRescueType) {
            carTroubleRescueType = new RescueType("15", "CarTrouble");
            rescueTypeMap.put("CarTrouble", carTroubleRescueType);
        }
        return carTroubleRescueType;
    }

    public static RescueType buildAccidentGuideRescueType() {
        RescueType accidentGuideRescueType = rescueTypeMap.get("AccidentGuide");
        if (null == accidentGuideRescueType) {
            accidentGuideRescueType = new RescueType("13", "AccidentGuide");
            rescueTypeMap.put("AccidentGuide", accidentGuideRescueType);
        }
        return accidentGuideRescueType;
    }

    public static RescueType buildArtificialServiceRescueType() {
        RescueType artificialServiceRescueType = rescueTypeMap.get("ArtificialService");
        if (null == artificialServiceRescueType) {
            artificialServiceRescueType = new RescueType("18", "ArtificialService");
            rescueTypeMap.put("ArtificialService", artificialServiceRescueType);
        }
        return artificialServiceRescueType;
    }


    /**
     * Keyed by a per-builder string, not by sosType. It starts empty and only the builder methods
     * fill it.
     */
    private static final Map<String, RescueType> rescueTypeMap = new HashMap<>();

    private final String sosType;
    private final String skill;

    /**
     * Throws IllegalArgumentException if either argument is null or empty. The message carries
     * both values, for example "sosType=null, skill=Navi".
     */
    public RescueType(String sosType, String skill) {
        if (TextUtils.isEmpty(sosType) || TextUtils.isEmpty(skill)) {
            throw new IllegalArgumentException(String.format("参数不允许为空 sosType=%s, skill=%s", sosType, skill));
        }
        this.sosType = sosType;
        this.skill = skill;
    }

    public String getSosType() {
        return sosType;
    }

    public String getSkill() {
        return skill;
    }

    @Override
    public String toString() {
        return "RescueType{" +
                "sosType='" + sosType + '\'' +
                ", skill='" + skill + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes sosType then skill. The Parcel constructor must read them back in this same order, or
     * the two fields swap.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sosType);
        dest.writeString(this.skill);
    }

    /**
     * Skips the empty check of the public constructor, so a Parcel holding nulls yields an
     * instance with null fields. The result is always a fresh object, never the cached one.
     */
    protected RescueType(Parcel in) {
        this.sosType = in.readString();
        this.skill = in.readString();
    }

    /**
     * Required by Parcelable to rebuild instances from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Creator<RescueType> CREATOR = new Creator<RescueType>() {
        @Override
        public RescueType createFromParcel(Parcel source) {
            return new RescueType(source);
        }

        @Override
        public RescueType[] newArray(int size) {
            return new RescueType[size];
        }
    };
}
