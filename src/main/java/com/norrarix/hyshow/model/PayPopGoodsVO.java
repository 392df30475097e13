/*
 * Holds one purchasable plan shown in a pay popup: identifiers, display text, prices, billing
 * period, payment channel, flags and granted quotas, each with a plain getter and setter.
 * Instances cross Android component boundaries through Parcelable. writeToParcel flattens all 26
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * exactly that order. No setter validates its input, so any range rules stated in the field
 * comments are enforced only by whoever fills the object.
 */
package com.norrarix.hyshow.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayPopGoodsVO implements Parcelable{
    private long id;
    private long areaId;// 数据源区域
    private String name;// 名称
    private String iosId;// ios-id
    private String productId;//产品ID
    private String appName;//产品名称 apple产品名称
    private String description;// 描述
    private int status;// 是否配置 0-不可用 1-可用 可用才显示
    /**
     * Prices are stored as double, so decimal amounts such as 9.9 are held only approximately;
     * round or format them before display or equality checks.
     */
    private double price;// 原价 原费用
    private double otPrice;//特价  牬价，即优惠后的价格。
    private String unit;// 货币单位
    private String period;// 时长:时长+类型 1/y|6/m
    private int payType;// 支付渠道 1-支付宝 2-微信 3-Apple
    private int renew;// 是否自动续费 0-不自动 1-自动 站内判断
    private int hot;//是否热门，0-否，1-是
    private String conent;// 描述
    private String conent1;// 描述-暗网账号额
    private String conent2;// 描述-查找USER账号额
    private String conent3;// 描述-反查LINE账号
    private double rlPrice;// 源原费用--原价
    private double rlRate;
    private long goodboyTime;// 额外增加暗号有效天
    private long points;// 积分余额
    private int level;//优惠等级
    private int personaNum;//角色库次数
    private int objectNum;//反查USER次数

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

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getRenew() {
        return renew;
    }

    public void setRenew(int renew) {
        this.renew = renew;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public String getConent() {
        return conent;
    }

    public void setConent(String conent) {
        this.conent = conent;
    }

    public String getConent1() {
        return conent1;
    }

    public void setConent1(String conent1) {
        this.conent1 = conent1;
    }

    public String getConent2() {
        return conent2;
    }

    public void setConent2(String conent2) {
        this.conent2 = conent2;
    }

    public String getConent3() {
        return conent3;
    }

    public void setConent3(String conent3) {
        this.conent3 = conent3;
    }

    public double getRlPrice() {
        return rlPrice;
    }

    public void setRlPrice(double rlPrice) {
        this.rlPrice = rlPrice;
    }

    public double getRlRate() {
        return rlRate;
    }

    public void setRlRate(double rlRate) {
        this.rlRate = rlRate;
    }

    public long getGoodboyTime() {
        return goodboyTime;
    }

    public void setGoodboyTime(long goodboyTime) {
        this.goodboyTime = goodboyTime;
    }

    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Leaves every numeric field at 0 and every String at null until the setters fill them.
     */
    public PayPopGoodsVO() {
    }

    /**
     * Reads fields in the same sequence and with the same types that writeToParcel writes them;
     * Parcel has no field names, so adding, removing or reordering a field on one side only shifts
     * every later value, e.g. swapping two readInt calls would give status the value meant for
     * payType without any error.
     */
    public PayPopGoodsVO(Parcel in) {
        id = in.readLong();
        areaId = in.readLong();
        // readString returns null when null was written, so any String field can come back null.
        name = in.readString();
        iosId = in.readString();
        productId = in.readString();
        appName = in.readString();
        description = in.readString();
        status = in.readInt();
        price = in.readDouble();
        otPrice = in.readDouble();
        unit = in.readString();
        period = in.readString();
        payType = in.readInt();
        renew = in.readInt();
        hot = in.readInt();
        conent = in.readString();
        conent1= in.readString();
        conent2 = in.readString();
        conent3 = in.readString();
        rlPrice = in.readDouble();
        rlRate = in.readDouble();
        goodboyTime = in.readLong();
        points = in.readLong();
        level = in.readInt();
        personaNum = in.readInt();
        objectNum = in.readInt();

    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor, the only special content this
        // flag reports.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(areaId);
        dest.writeString(name);
        dest.writeString(iosId);
        dest.writeString(productId);
        dest.writeString(appName);
        dest.writeString(description);
        dest.writeInt(status);
        dest.writeDouble(price);
        dest.writeDouble(otPrice);
        dest.writeString(unit);
        dest.writeString(period);
        dest.writeInt(payType);
        dest.writeInt(renew);
        dest.writeInt(hot);
        dest.writeString(conent);
        dest.writeString(conent1);
        dest.writeString(conent2);
        dest.writeString(conent3);
        dest.writeDouble(rlPrice);
        dest.writeDouble(rlRate);
        dest.writeLong(goodboyTime);
        dest.writeLong(points);
        dest.writeInt(level);
        dest.writeInt(personaNum);
        // personaNum and objectNum are written last even though their accessors are declared below
        // CREATOR; a new field should be appended on both sides in the same position.
        dest.writeInt(objectNum);
    }

    /**
     * Android finds this public static field by its exact name CREATOR when rebuilding an
     * instance, for example from Intent extras; renaming it or making it non-static breaks
     * unparceling.
     */
    public static final Creator<PayPopGoodsVO> CREATOR = new Creator<PayPopGoodsVO>() {
        @Override
        public PayPopGoodsVO createFromParcel(Parcel in) {
            return new PayPopGoodsVO(in);
        }

        @Override
        public PayPopGoodsVO[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null; the framework fills
            // them.
            return new PayPopGoodsVO[size];
        }
    };

    public int getPersonaNum() {
        return personaNum;
    }

    public void setPersonaNum(int personaNum) {
        this.personaNum = personaNum;
    }

    public int getObjectNum() {
        return objectNum;
    }

    public void setObjectNum(int objectNum) {
        this.objectNum = objectNum;
    }
}
