package com.nordetec.www.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A personal message or system notice, parsed by Gson from /systemMassage/runnerIDFind and
 * /systemMassage/findAll, and passed to MessageDetailActivity as a Parcelable.
 */
public class Message implements Parcelable {

    private String title;
    /**
     * Shown as received, so it stays a String (TextView.setText(int) would take a number for a
     * resource id).
     */
    private String createDate;
    private String content;

    protected Message(Parcel in) {
        title = in.readString();
        createDate = in.readString();
        content = in.readString();
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written in the order the Parcel constructor reads: title, createDate, content.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(createDate);
        dest.writeString(content);
    }
}
