/*
 * Bundles the pay popup settings: several int timings and types, a feedback URL, a list of
 * SzkjGoodsPayPopRespVO entries, a TakuAdVO and an optional takuAdTime. It implements Parcelable.
 * writeToParcel and the Parcel constructor, used by CREATOR, must handle the fields in the same
 * order, and the nested list and ad object are written and rebuilt through their own Parcelable
 * code.
 */
package com.norrarix.hyshow.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SzkjGoodsPayPopRespMapVO implements Parcelable {
    private int viewType;
    private int homeType;
    private int freeTime;
    private int popTime;
    private int resultcoverTime;
    private String feedbackUrl;
    private List<SzkjGoodsPayPopRespVO> list;
    private TakuAdVO takuAd;
    /**
     * Boxed so that a missing value stays distinct from 0; the Parcel code stores it behind a
     * presence byte.
     */
    private Integer takuAdTime;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getHomeType() {
        return homeType;
    }

    public void setHomeType(int homeType) {
        this.homeType = homeType;
    }

    public int getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(int freeTime) {
        this.freeTime = freeTime;
    }

    public int getPopTime() {
        return popTime;
    }

    public void setPopTime(int popTime) {
        this.popTime = popTime;
    }

    public int getResultcoverTime() {
        return resultcoverTime;
    }

    public void setResultcoverTime(int resultcoverTime) {
        this.resultcoverTime = resultcoverTime;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public void setFeedbackUrl(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
    }

    public List<SzkjGoodsPayPopRespVO> getList() {
        return list;
    }

    public void setList(List<SzkjGoodsPayPopRespVO> list) {
        this.list = list;
    }

    public TakuAdVO getTakuAd() {
        return takuAd;
    }

    public void setTakuAd(TakuAdVO takuAd) {
        this.takuAd = takuAd;
    }

    public Integer getTakuAdTime() {
        return takuAdTime;
    }

    public void setTakuAdTime(Integer takuAdTime) {
        this.takuAdTime = takuAdTime;
    }

    public SzkjGoodsPayPopRespMapVO(Parcel in) {
        viewType = in.readInt();
        homeType = in.readInt();
        freeTime = in.readInt();
        popTime = in.readInt();
        resultcoverTime = in.readInt();
        feedbackUrl = in.readString();
        // Rebuilds each element with SzkjGoodsPayPopRespVO.CREATOR; a list written as null comes
        // back null, and an empty list comes back empty.
        list = in.createTypedArrayList(SzkjGoodsPayPopRespVO.CREATOR);
        // The class loader lets readParcelable find TakuAdVO from the class name that
        // writeParcelable stored; if null was written, it returns null.
        takuAd = in.readParcelable(TakuAdVO.class.getClassLoader());
        // Reads the presence byte: 0 means null with no int following, anything else means an int
        // follows, e.g. 30 is stored as byte 1 then int 30.
        if (in.readByte() == 0) {
            takuAdTime = null;
        } else {
            takuAdTime = in.readInt();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(viewType);
        dest.writeInt(homeType);
        dest.writeInt(freeTime);
        dest.writeInt(popTime);
        dest.writeInt(resultcoverTime);
        dest.writeString(feedbackUrl);
        dest.writeTypedList(list);
        // writeParcelable stores the class name before the contents, which is why the reader must
        // use readParcelable and not TakuAdVO's CREATOR directly.
        dest.writeParcelable(takuAd, flags);
        // Writes the presence byte that the constructor tests, so that null and 0 stay distinct
        // after unparceling.
        if (takuAdTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(takuAdTime);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SzkjGoodsPayPopRespMapVO> CREATOR = new Creator<SzkjGoodsPayPopRespMapVO>() {
        @Override
        public SzkjGoodsPayPopRespMapVO createFromParcel(Parcel in) {
            return new SzkjGoodsPayPopRespMapVO(in);
        }

        @Override
        public SzkjGoodsPayPopRespMapVO[] newArray(int size) {
            return new SzkjGoodsPayPopRespMapVO[size];
        }
    };

    /**
     * Leaves feedbackUrl, list, takuAd and takuAdTime null and the ints at 0 until setters fill
     * them.
     */
    public SzkjGoodsPayPopRespMapVO() {
    }
}
