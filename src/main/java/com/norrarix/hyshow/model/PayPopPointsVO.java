/*
 * Holds one points package offered in a pay popup: ids, name, icon, prices, currency unit, base
 * and gift points, description and area name, exposed through plain getters and setters. It
 * implements Parcelable. writeToParcel writes the 14 fields in declaration order, and the Parcel
 * constructor, called through CREATOR, reads them back in the same order.
 */
package com.norrarix.hyshow.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayPopPointsVO implements Parcelable {
    private long id;
    private long areaId;// 数据源区域
    private String name;// 名称
    private String icon;// icon
    private String iosId;// ios-id
    private String productId;// 系统收款
    private int status;// 是否配置 0小系统不可用 1小系统可用
    private double price;// 原价 原费用
    private double otPrice;//特价  牬价，即优惠后的价格
    private String unit;// 货币单位
    private long points;// 积分
    private long giftPoints;// 赠品积分
    private String conent;// 描述
    private String areaName;// 数据源区域名称

    /**
     * Leaves numeric fields at 0 and Strings at null until setters fill them.
     */
    public PayPopPointsVO() {
    }

    /**
     * Must mirror writeToParcel field for field; points and giftPoints are both longs, so swapping
     * one pair of reads would silently exchange the two values rather than fail.
     */
    public PayPopPointsVO(Parcel in) {
        id = in.readLong();
        areaId = in.readLong();
        name = in.readString();
        icon = in.readString();
        iosId = in.readString();
        productId = in.readString();
        status = in.readInt();
        price = in.readDouble();
        otPrice = in.readDouble();
        unit = in.readString();
        points = in.readLong();
        giftPoints = in.readLong();
        conent = in.readString();
        areaName = in.readString();
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances; newArray returns an
     * array of nulls of the given size.
     */
    public static final Creator<PayPopPointsVO> CREATOR = new Creator<PayPopPointsVO>() {
        @Override
        public PayPopPointsVO createFromParcel(Parcel in) {
            return new PayPopPointsVO(in);
        }

        @Override
        public PayPopPointsVO[] newArray(int size) {
            return new PayPopPointsVO[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAreaId() {
        return areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIosId() {
        return iosId;
    }

    public void setIosId(String iosId) {
        this.iosId = iosId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOtPrice() {
        return otPrice;
    }

    public void setOtPrice(double otPrice) {
        this.otPrice = otPrice;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public long getGiftPoints() {
        return giftPoints;
    }

    public void setGiftPoints(long giftPoints) {
        this.giftPoints = giftPoints;
    }

    public String getConent() {
        return conent;
    }

    public void setConent(String conent) {
        this.conent = conent;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(areaId);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(iosId);
        dest.writeString(productId);
        dest.writeInt(status);
        dest.writeDouble(price);
        dest.writeDouble(otPrice);
        dest.writeString(unit);
        dest.writeLong(points);
        dest.writeLong(giftPoints);
        dest.writeString(conent);
        dest.writeString(areaName);
    }
}
