/*
 * Holds one pay popup's settings from the server: the goods and points lists to show, how many
 * goods to show, close-button and subscription-checkbox display values, identifying codes and a
 * retention popup. The setters and getters store and return fields as given. The class implements
 * Parcelable, so a whole instance, nested lists included, can travel through a Parcel.
 * writeToParcel and the Parcel constructor form one fixed sequence: they must write and read the
 * same fields in the same order with the same types. CREATOR connects that constructor to
 * Android's unparceling.
 */
package com.norrarix.hyshow.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SzkjGoodsPayPopRespVO implements Parcelable {
    private long id;
    private long apkId;//apk_id
    private long areaId;
    /**
     * Kept as a raw string; nothing in this class parses or checks it.
     */
    private String type;
    private String name;
    private int status;//是否已配置 0 未配置 1 已配置
    private int necessarily;//配置弹窗充值金额 0 非必须 1 是必须
    private int num;//商品展示几个
    private int goodsType;//商品类型 0 充值金币商品 1 其他商品
    /**
     * Held as one string exactly as received; this class does not split it into separate ids or
     * check its format.
     */
    private String goodsIds;//商品id
    private int closeType;//关闭按钮配置 0 不配置 1 配置
    /**
     * No range is enforced on this or the other transparency values; they are stored and parceled
     * as plain ints.
     */
    private int closeDiaphaneity;//关闭按钮透明度
    private int closeTime;//关闭按钮显示时间
    /**
     * A string rather than a boolean or int, so whatever value arrives is kept as is and parceled
     * with writeString.
     */
    private String subscribe;//是否勾选
    private int subscribeDiaphaneity;//自动订阅按钮透明度
    private int checkDiaphaneity;//自动续费按钮透明度
    private long channelId;
    private String apkCode;//apk_code
    private String appCode;//appCode
    private String channelCode;//channelCode

    private String areaName;//弹窗名称

    /**
     * May be null; the parcel round trip keeps null as null and an empty list as an empty list.
     */
    private List<PayPopGoodsVO> list;//goods VO 充值金币列表
    private List<PayPopPointsVO> pointsList;//points VO 积分兑换列表

    private String turlName;//弹窗图片 按钮图片

    //挽留弹窗
    private long retentionId;//挽留弹窗id
    private int retentionType;//挽留弹窗类型
    private String retentionUrl;//挽留弹窗图片
    private String retentionName;//挽留弹窗名称

    public void setId(long id) {
        this.id = id;
    }
    public long getId() {
        return id;
    }

    public void setApkId(long apkId) {
        this.apkId = apkId;
    }
    public long getApkId() {
        return apkId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }
    public long getAreaId() {
        return areaId;
    }

    public void setType(String type) {
        this.type = type;
    }
    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public int getStatus() {
        return status;
    }

    public void setNecessarily(int necessarily) {
        this.necessarily = necessarily;
    }
    public int getNecessarily() {
        return necessarily;
    }

    public void setNum(int num) {
        this.num = num;
    }
    public int getNum() {
        return num;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }
    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsIds(String goodsIds) {
        this.goodsIds = goodsIds;
    }
    public String getGoodsIds() {
        return goodsIds;
    }

    public void setCloseType(int closeType) {
        this.closeType = closeType;
    }
    public int getCloseType() {
        return closeType;
    }

    public void setCloseDiaphaneity(int closeDiaphaneity) {
        this.closeDiaphaneity = closeDiaphaneity;
    }
    public int getCloseDiaphaneity() {
        return closeDiaphaneity;
    }

    public void setCloseTime(int closeTime) {
        this.closeTime = closeTime;
    }
    public int getCloseTime() {
        return closeTime;
    }

    public void setSubscribe(String subscribe) {
        this.subscribe = subscribe;
    }
    public String getSubscribe() {
        return subscribe;
    }

    public void setSubscribeDiaphaneity(int subscribeDiaphaneity) {
        this.subscribeDiaphaneity = subscribeDiaphaneity;
    }
    public int getSubscribeDiaphaneity() {
        return subscribeDiaphaneity;
    }

    public void setCheckDiaphaneity(int checkDiaphaneity) {
        this.checkDiaphaneity = checkDiaphaneity;
    }
    public int getCheckDiaphaneity() {
        return checkDiaphaneity;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }
    public long getChannelId() {
        return channelId;
    }

    public void setApkCode(String apkCode) {
        this.apkCode = apkCode;
    }
    public String getApkCode() {
        return apkCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
    public String getAppCode() {
        return appCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
    public String getChannelCode() {
        return channelCode;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
    public String getAreaName() {
        return areaName;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getList and are what writeToParcel sends.
     */
    public void setList(List<PayPopGoodsVO> list) {
        this.list = list;
    }
    public List<PayPopGoodsVO> getList() {
        return list;
    }

    public void setPointsList(List<PayPopPointsVO> pointsList) {
        this.pointsList = pointsList;
    }
    public List<PayPopPointsVO> getPointsList() {
        return pointsList;
    }

    public void setTurlName(String turlName) {
        this.turlName = turlName;
    }
    public String getTurlName() {
        return turlName;
    }

    public void setRetentionId(long retentionId) {
        this.retentionId = retentionId;
    }
    public long getRetentionId() {
        return retentionId;
    }

    public void setRetentionType(int retentionType) {
        this.retentionType = retentionType;
    }
    public int getRetentionType() {
        return retentionType;
    }

    public void setRetentionUrl(String retentionUrl) {
        this.retentionUrl = retentionUrl;
    }
    public String getRetentionUrl() {
        return retentionUrl;
    }

    public void setRetentionName(String retentionName) {
        this.retentionName = retentionName;
    }
    public String getRetentionName() {
        return retentionName;
    }

    @Override
    public int describeContents() {
        // Zero flags that the parcel holds no file descriptors; every field is a primitive, a
        // string or a typed list of Parcelables.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here is the parcel format: the Parcel constructor reads the same 28 fields
        // in the same order, from id through retentionName. A new field must be added at the same
        // position in both methods, or every later read lands on the wrong value.
        dest.writeLong(this.id);
        dest.writeLong(this.apkId);
        dest.writeLong(this.areaId);
        dest.writeString(this.type);
        dest.writeString(this.name);
        // Widths must match on both sides: writing a field with writeInt but reading it with
        // readLong would consume more bytes than were written and shift every following field.
        dest.writeInt(this.status);
        dest.writeInt(this.necessarily);
        dest.writeInt(this.num);
        dest.writeInt(this.goodsType);
        dest.writeString(this.goodsIds);
        dest.writeInt(this.closeType);
        dest.writeInt(this.closeDiaphaneity);
        dest.writeInt(this.closeTime);
        dest.writeString(this.subscribe);
        dest.writeInt(this.subscribeDiaphaneity);
        dest.writeInt(this.checkDiaphaneity);
        dest.writeLong(this.channelId);
        dest.writeString(this.apkCode);
        dest.writeString(this.appCode);
        dest.writeString(this.channelCode);
        dest.writeString(this.areaName);
        // writeTypedList writes the element count and then each element through its own
        // writeToParcel; a null list is written as a marker that createTypedArrayList reads back
        // as null.
        dest.writeTypedList(this.list);
        dest.writeTypedList(this.pointsList);
        dest.writeString(this.turlName);
        dest.writeLong(this.retentionId);
        dest.writeInt(this.retentionType);
        dest.writeString(this.retentionUrl);
        dest.writeString(this.retentionName);
    }

    /**
     * Leaves numbers at 0 and references at null; an instance built this way is filled through the
     * setters.
     */
    public SzkjGoodsPayPopRespVO() {
    }

    /**
     * Mirror of writeToParcel: each read must pair with the write at the same position, with the
     * same type.
     */
    public SzkjGoodsPayPopRespVO(Parcel in) {
        this.id = in.readLong();
        this.apkId = in.readLong();
        this.areaId = in.readLong();
        this.type = in.readString();
        this.name = in.readString();
        this.status = in.readInt();
        this.necessarily = in.readInt();
        this.num = in.readInt();
        this.goodsType = in.readInt();
        this.goodsIds = in.readString();
        this.closeType = in.readInt();
        this.closeDiaphaneity = in.readInt();
        this.closeTime = in.readInt();
        this.subscribe = in.readString();
        this.subscribeDiaphaneity = in.readInt();
        this.checkDiaphaneity = in.readInt();
        this.channelId = in.readLong();
        this.apkCode = in.readString();
        this.appCode = in.readString();
        this.channelCode = in.readString();
        this.areaName = in.readString();
        // Rebuilds each element through PayPopGoodsVO.CREATOR into a new ArrayList, so the list
        // after unparceling is never the same instance that was written.
        this.list = in.createTypedArrayList(PayPopGoodsVO.CREATOR);
        this.pointsList = in.createTypedArrayList(PayPopPointsVO.CREATOR);
        this.turlName = in.readString();
        this.retentionId = in.readLong();
        this.retentionType = in.readInt();
        this.retentionUrl = in.readString();
        this.retentionName = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when rebuilding the object from a
     * Parcel, so it must keep that name and type.
     */
    public static final Parcelable.Creator<SzkjGoodsPayPopRespVO> CREATOR = new Parcelable.Creator<SzkjGoodsPayPopRespVO>() {
        @Override
        public SzkjGoodsPayPopRespVO createFromParcel(Parcel source) {
            return new SzkjGoodsPayPopRespVO(source);
        }

        @Override
        public SzkjGoodsPayPopRespVO[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null, for Android to fill
            // when unparceling arrays of this type.
            return new SzkjGoodsPayPopRespVO[size];
        }
    };
}
