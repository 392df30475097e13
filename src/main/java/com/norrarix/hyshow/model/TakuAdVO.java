/*
 * Carries five strings with plain setters and getters, and implements Parcelable so an instance
 * can pass through a Parcel, written and read in one fixed order.
 */
package com.norrarix.hyshow.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TakuAdVO implements Parcelable {

    /**
     * All five fields start null; writeString accepts null and readString returns it as null, so
     * unset values survive the round trip.
     */
    private String kaiping;
    private String chaping;
    private String banner;
    private String draw;
    private String jilivideo;

    public void setKaiping(String kaiping) {
        this.kaiping = kaiping;
    }
    public String getKaiping() {
        return kaiping;
    }

    public void setChaping(String chaping) {
        this.chaping = chaping;
    }
    public String getChaping() {
        return chaping;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
    public String getBanner() {
        return banner;
    }

    public void setDraw(String draw) {
        this.draw = draw;
    }
    public String getDraw() {
        return draw;
    }

    public void setJilivideo(String jilivideo) {
        this.jilivideo = jilivideo;
    }
    public String getJilivideo() {
        return jilivideo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here defines the parcel layout; the Parcel constructor must read the same five
        // strings in the same order. Because every field is a string, a mismatch raises no error
        // and just puts values into the wrong fields.
        dest.writeString(this.kaiping);
        dest.writeString(this.chaping);
        dest.writeString(this.banner);
        dest.writeString(this.draw);
        dest.writeString(this.jilivideo);
    }

    public TakuAdVO() {
    }

    public TakuAdVO(Parcel in) {
        this.kaiping = in.readString();
        this.chaping = in.readString();
        this.banner = in.readString();
        this.draw = in.readString();
        this.jilivideo = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<TakuAdVO> CREATOR = new Parcelable.Creator<TakuAdVO>() {
        @Override
        public TakuAdVO createFromParcel(Parcel source) {
            return new TakuAdVO(source);
        }

        @Override
        public TakuAdVO[] newArray(int size) {
            return new TakuAdVO[size];
        }
    };
}
