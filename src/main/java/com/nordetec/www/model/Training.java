package com.nordetec.www.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One training session, as listed by /training/trainingAboutRid and /training/trainingAbout (read
 * with Gson), and passed to TrainingDetailActivity as the Parcelable extra "key_training".
 */
public class Training implements Parcelable {

    private int id;
    /**
     * Training type: 0 is full time; any other value (1) is part time.
     */
    private int mtcsol;
    /**
     * The day of the week as the server words it, for example "周三".
     */
    private String week;
    /**
     * Session start in epoch seconds, kept as a String for Util.formatTheTime(String).
     */
    private String trainingTime;
    private String prompting;
    private String address;
    /**
     * This rider's booking of the session: 0 not booked, 1 booked.
     */
    private int state;

    public Training() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Training(Parcel in) {
        id = in.readInt();
        mtcsol = in.readInt();
        week = in.readString();
        trainingTime = in.readString();
        prompting = in.readString();
        address = in.readString();
        state = in.readInt();
    }

    public static final Creator<Training> CREATOR = new Creator<Training>() {
        @Override
        public Training createFromParcel(Parcel in) {
            return new Training(in);
        }

        @Override
        public Training[] newArray(int size) {
            return new Training[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(mtcsol);
        dest.writeString(week);
        dest.writeString(trainingTime);
        dest.writeString(prompting);
        dest.writeString(address);
        dest.writeInt(state);
    }

    public int getId() {
        return id;
    }

    public int getMtcsol() {
        return mtcsol;
    }

    public String getWeek() {
        return week;
    }

    public String getTrainingTime() {
        return trainingTime;
    }

    public String getPrompting() {
        return prompting;
    }

    public String getAddress() {
        return address;
    }

    public int getState() {
        return state;
    }
}
