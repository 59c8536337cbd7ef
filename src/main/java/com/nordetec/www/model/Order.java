/*
 * Holds one order's data in 58 fields, mostly Strings, and lets Android move it between components
 * as a Parcelable. An Order is either built empty and filled through setters, or built all at once
 * through the full constructor. writeToParcel flattens every field into a Parcel in a fixed order,
 * and CREATOR rebuilds a copy by reading the values back in that same order through the protected
 * Parcel constructor. Two helpers derive display strings from address and reciveaddress by cutting
 * away everything up to the first '区'. No method validates or converts values; numbers stored as
 * Strings stay Strings.
 */
package com.nordetec.www.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Model类
 */
public class Order extends BaseModel implements Parcelable {

    /**
     * addlat, addlng, recivelat and recivelng are Strings, not numbers, so callers must parse them
     * before any numeric use; null or non-numeric text passes through untouched.
     */
    private String addlat;
    private String addlng;
    private String address;
    private String badweather;
    /**
     * base_fee, bountymoney, carmoney, goodcost, kmmoney, moneyfreeze and total are all Strings;
     * no arithmetic or formatting on them happens in this class.
     */
    private String base_fee;
    private String bountymoney;
    private String carmoney;
    private String completetime;
    private String createtime;
    private String createtimes;
    /**
     * currentTime, dayTime, distancecustomer, read_num and timePresent are the float fields. Each
     * must be written with writeFloat and read with readFloat in the same slot, or the parcel
     * stream shifts.
     */
    private float currentTime;
    private String customerid;
    private float dayTime;
    private String distance;
    private float distancecustomer;
    private String duration;
    /**
     * The field name itself starts with "get", so its accessors are getGetdetailedaddress and
     * setGetdetailedaddress.
     */
    private String getdetailedaddress;
    private String goodcost;
    private String goodname;
    private String goodweight;

    /**
     * Declared here, but it comes last both in the full constructor's parameters and in the parcel
     * stream. Field declaration order has no effect; only the write/read order does.
     */
    private String updatetime;
    /**
     * id, items, status, timeIsh and tools are the int fields, each parcelled with
     * writeInt/readInt; they stay 0 if never set after the no-arg constructor.
     */
    private int id;
    private String isdelete;
    private int items;
    private String items_class;
    private String kmmoney;
    private String message;
    private String moneyfreeze;
    private String morekm;
    private String moneyway;
    private String openid;
    private String ordercontent;
    private String orderid;
    /**
     * orderid, orderids and ordernumber are three separate Strings; nothing here links them or
     * derives one from another.
     */
    private String orderids;
    private String ordernumber;
    private String ordertime;
    private float read_num;
    private String reciveaddress;
    private String recivedetail;
    private String recivelat;
    private String recivelng;
    private String recivemoblie;
    private String reciverealname;
    private String resttime;
    private String runnerid;

    private String senddetail;
    private String sendmoblie;
    private String sendrealname;
    private String sendtime;
    /**
     * state and statusa are Strings while status is an int; the three are stored and parcelled
     * separately, and nothing here keeps them consistent with each other.
     */
    private String state;
    private String stateweather;
    private int status;
    private String statusa;
    private String text;
    private int timeIsh;
    private float timePresent;
    private int tools;
    private String total;


    /**
     * Leaves every String null and every number 0, with values then coming from setters. address
     * and reciveaddress must be set before the short-address helpers are called.
     */
    public Order() {
    }

    /**
     * Parameters are positional and mostly Strings. The compiler catches a float or int in the
     * wrong place, but not two swapped String arguments. Call sites must follow this exact order,
     * which ends with updatetime rather than following the field declarations.
     */
    public Order(String addlat, String addlng, String address, String badweather, String base_fee, String bountymoney, String carmoney, String completetime, String createtime, String createtimes, float currentTime, String customerid, float dayTime, String distance, float distancecustomer, String duration, String getdetailedaddress, String goodcost, String goodname, String goodweight, int id, String isdelete, int items, String items_class, String kmmoney, String message, String moneyfreeze, String morekm, String moneyway, String openid, String ordercontent, String orderid, String orderids, String ordernumber, String ordertime, float read_num, String reciveaddress, String recivedetail, String recivelat, String recivelng, String recivemoblie, String reciverealname, String resttime, String runnerid, String senddetail, String sendmoblie, String sendrealname, String sendtime, String state, String stateweather, int status, String statusa, String text, int timeIsh, float timePresent, int tools, String total, String updatetime) {
        this.addlat = addlat;
        this.addlng = addlng;
        this.address = address;
        this.badweather = badweather;
        this.base_fee = base_fee;
        this.bountymoney = bountymoney;
        this.carmoney = carmoney;
        this.completetime = completetime;
        this.createtime = createtime;
        this.createtimes = createtimes;
        this.currentTime = currentTime;
        this.customerid = customerid;
        this.dayTime = dayTime;
        this.distance = distance;
        this.distancecustomer = distancecustomer;
        this.duration = duration;
        this.getdetailedaddress = getdetailedaddress;
        this.goodcost = goodcost;
        this.goodname = goodname;
        this.goodweight = goodweight;
        this.id = id;
        this.isdelete = isdelete;
        this.items = items;
        this.items_class = items_class;
        this.kmmoney = kmmoney;
        this.message = message;
        this.moneyfreeze = moneyfreeze;
        this.morekm = morekm;
        this.moneyway = moneyway;
        this.openid = openid;
        this.ordercontent = ordercontent;
        this.orderid = orderid;
        this.orderids = orderids;
        this.ordernumber = ordernumber;
        this.ordertime = ordertime;
        this.read_num = read_num;
        this.reciveaddress = reciveaddress;
        this.recivedetail = recivedetail;
        this.recivelat = recivelat;
        this.recivelng = recivelng;
        this.recivemoblie = recivemoblie;
        this.reciverealname = reciverealname;
        this.resttime = resttime;
        this.runnerid = runnerid;
        this.senddetail = senddetail;
        this.sendmoblie = sendmoblie;
        this.sendrealname = sendrealname;
        this.sendtime = sendtime;
        this.state = state;
        this.stateweather = stateweather;
        this.status = status;
        this.statusa = statusa;
        this.text = text;
        this.timeIsh = timeIsh;
        this.timePresent = timePresent;
        this.tools = tools;
        this.total = total;
        this.updatetime = updatetime;
    }

    /**
     * Rebuilds an Order from a Parcel written by writeToParcel. A Parcel carries no field names,
     * only a sequence of values, so this read order must match the write order one to one. A
     * missing, extra or reordered read shifts every later field and can pair a String slot with a
     * number. A null String written with writeString comes back here as null.
     */
    protected Order(Parcel in) {
        addlat = in.readString();
        addlng = in.readString();
        address = in.readString();
        badweather = in.readString();
        base_fee = in.readString();
        bountymoney = in.readString();
        carmoney = in.readString();
        completetime = in.readString();
        createtime = in.readString();
        createtimes = in.readString();
        currentTime = in.readFloat();
        customerid = in.readString();
        dayTime = in.readFloat();
        distance = in.readString();
        distancecustomer = in.readFloat();
        duration = in.readString();
        getdetailedaddress = in.readString();
        goodcost = in.readString();
        goodname = in.readString();
        goodweight = in.readString();
        id = in.readInt();
        isdelete = in.readString();
        items = in.readInt();
        items_class = in.readString();
        kmmoney = in.readString();
        message = in.readString();
        moneyfreeze = in.readString();
        morekm = in.readString();
        moneyway = in.readString();
        openid = in.readString();
        ordercontent = in.readString();
        orderid = in.readString();
        orderids = in.readString();
        ordernumber = in.readString();
        ordertime = in.readString();
        read_num = in.readFloat();
        reciveaddress = in.readString();
        recivedetail = in.readString();
        recivelat = in.readString();
        recivelng = in.readString();
        recivemoblie = in.readString();
        reciverealname = in.readString();
        resttime = in.readString();
        runnerid = in.readString();
        senddetail = in.readString();
        sendmoblie = in.readString();
        sendrealname = in.readString();
        sendtime = in.readString();
        state = in.readString();
        stateweather = in.readString();
        status = in.readInt();
        statusa = in.readString();
        text = in.readString();
        timeIsh = in.readInt();
        timePresent = in.readFloat();
        tools = in.readInt();
        total = in.readString();
        // Reads the last value written by writeToParcel, leaving the Parcel position just past
        // this Order so any data written after it can still be read.
        updatetime = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR by reflection when unparcelling an
     * Order, for example from Intent extras or a Bundle; without it, reading fails at runtime.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which is called only from here in
            // this class.
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, which the framework then
            // populates when unparcelling Order arrays.
            return new Order[size];
        }
    };

    public String getAddlat() {
        return addlat;
    }

    public void setAddlat(String addlat) {
        this.addlat = addlat;
    }

    public String getAddlng() {
        return addlng;
    }

    public void setAddlng(String addlng) {
        this.addlng = addlng;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Changes what getShortSendAddress returns from the next call on, since the short form is
     * computed each time and never cached.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getBadweather() {
        return badweather;
    }

    public void setBadweather(String badweather) {
        this.badweather = badweather;
    }

    public String getBase_fee() {
        return base_fee;
    }

    public void setBase_fee(String base_fee) {
        this.base_fee = base_fee;
    }

    public String getBountymoney() {
        return bountymoney;
    }

    public void setBountymoney(String bountymoney) {
        this.bountymoney = bountymoney;
    }

    public String getCarmoney() {
        return carmoney;
    }

    public void setCarmoney(String carmoney) {
        this.carmoney = carmoney;
    }

    public String getCompletetime() {
        return completetime;
    }

    public void setCompletetime(String completetime) {
        this.completetime = completetime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCreatetimes() {
        return createtimes;
    }

    public void setCreatetimes(String createtimes) {
        this.createtimes = createtimes;
    }

    public float getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(float currentTime) {
        this.currentTime = currentTime;
    }

    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public float getDayTime() {
        return dayTime;
    }

    public void setDayTime(float dayTime) {
        this.dayTime = dayTime;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public float getDistancecustomer() {
        return distancecustomer;
    }

    public void setDistancecustomer(float distancecustomer) {
        this.distancecustomer = distancecustomer;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getGetdetailedaddress() {
        return getdetailedaddress;
    }

    public void setGetdetailedaddress(String getdetailedaddress) {
        this.getdetailedaddress = getdetailedaddress;
    }

    public String getGoodcost() {
        return goodcost;
    }

    public void setGoodcost(String goodcost) {
        this.goodcost = goodcost;
    }

    public String getGoodname() {
        return goodname;
    }

    public void setGoodname(String goodname) {
        this.goodname = goodname;
    }

    public String getGoodweight() {
        return goodweight;
    }

    public void setGoodweight(String goodweight) {
        this.goodweight = goodweight;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(String isdelete) {
        this.isdelete = isdelete;
    }

    public int getItems() {
        return items;
    }

    public void setItems(int items) {
        this.items = items;
    }

    public String getItems_class() {
        return items_class;
    }

    public void setItems_class(String items_class) {
        this.items_class = items_class;
    }

    public String getKmmoney() {
        return kmmoney;
    }

    public void setKmmoney(String kmmoney) {
        this.kmmoney = kmmoney;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMoneyfreeze() {
        return moneyfreeze;
    }

    public void setMoneyfreeze(String moneyfreeze) {
        this.moneyfreeze = moneyfreeze;
    }

    public String getMorekm() {
        return morekm;
    }

    public void setMorekm(String morekm) {
        this.morekm = morekm;
    }

    public String getMoneyway() {
        return moneyway;
    }

    public void setMoneyway(String moneyway) {
        this.moneyway = moneyway;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getOrdercontent() {
        return ordercontent;
    }

    public void setOrdercontent(String ordercontent) {
        this.ordercontent = ordercontent;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderids() {
        return orderids;
    }

    public void setOrderids(String orderids) {
        this.orderids = orderids;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public float getRead_num() {
        return read_num;
    }

    public void setRead_num(float read_num) {
        this.read_num = read_num;
    }

    public String getReciveaddress() {
        return reciveaddress;
    }

    /**
     * Same link as setAddress: getShortReceiveAddress reads reciveaddress afresh on every call.
     */
    public void setReciveaddress(String reciveaddress) {
        this.reciveaddress = reciveaddress;
    }

    public String getRecivedetail() {
        return recivedetail;
    }

    public void setRecivedetail(String recivedetail) {
        this.recivedetail = recivedetail;
    }

    public String getRecivelat() {
        return recivelat;
    }

    public void setRecivelat(String recivelat) {
        this.recivelat = recivelat;
    }

    public String getRecivelng() {
        return recivelng;
    }

    public void setRecivelng(String recivelng) {
        this.recivelng = recivelng;
    }

    public String getRecivemoblie() {
        return recivemoblie;
    }

    public void setRecivemoblie(String recivemoblie) {
        this.recivemoblie = recivemoblie;
    }

    public String getReciverealname() {
        return reciverealname;
    }

    public void setReciverealname(String reciverealname) {
        this.reciverealname = reciverealname;
    }

    public String getResttime() {
        return resttime;
    }

    public void setResttime(String resttime) {
        this.resttime = resttime;
    }

    public String getRunnerid() {
        return runnerid;
    }

    public void setRunnerid(String runnerid) {
        this.runnerid = runnerid;
    }

    public String getSenddetail() {
        return senddetail;
    }

    public void setSenddetail(String senddetail) {
        this.senddetail = senddetail;
    }

    public String getSendmoblie() {
        return sendmoblie;
    }

    public void setSendmoblie(String sendmoblie) {
        this.sendmoblie = sendmoblie;
    }

    public String getSendrealname() {
        return sendrealname;
    }

    public void setSendrealname(String sendrealname) {
        this.sendrealname = sendrealname;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateweather() {
        return stateweather;
    }

    public void setStateweather(String stateweather) {
        this.stateweather = stateweather;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusa() {
        return statusa;
    }

    public void setStatusa(String statusa) {
        this.statusa = statusa;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTimeIsh() {
        return timeIsh;
    }

    public void setTimeIsh(int timeIsh) {
        this.timeIsh = timeIsh;
    }

    public float getTimePresent() {
        return timePresent;
    }

    public void setTimePresent(float timePresent) {
        this.timePresent = timePresent;
    }

    public int getTools() {
        return tools;
    }

    public void setTools(int tools) {
        this.tools = tools;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    @Override
    public int describeContents() {
        // 0 reports that no field carries a file descriptor, which holds for these String, int and
        // float fields.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored and every field is written unconditionally, in the order the Parcel
        // constructor reads them back. Strings use writeString, floats writeFloat and ints
        // writeInt, so each field's write call must match its read call in type and position.
        dest.writeString(addlat);
        dest.writeString(addlng);
        dest.writeString(address);
        dest.writeString(badweather);
        dest.writeString(base_fee);
        dest.writeString(bountymoney);
        dest.writeString(carmoney);
        dest.writeString(completetime);
        dest.writeString(createtime);
        dest.writeString(createtimes);
        dest.writeFloat(currentTime);
        dest.writeString(customerid);
        dest.writeFloat(dayTime);
        dest.writeString(distance);
        dest.writeFloat(distancecustomer);
        dest.writeString(duration);
        dest.writeString(getdetailedaddress);
        dest.writeString(goodcost);
        dest.writeString(goodname);
        dest.writeString(goodweight);
        dest.writeInt(id);
        dest.writeString(isdelete);
        dest.writeInt(items);
        dest.writeString(items_class);
        dest.writeString(kmmoney);
        dest.writeString(message);
        dest.writeString(moneyfreeze);
        dest.writeString(morekm);
        dest.writeString(moneyway);
        dest.writeString(openid);
        dest.writeString(ordercontent);
        dest.writeString(orderid);
        dest.writeString(orderids);
        dest.writeString(ordernumber);
        dest.writeString(ordertime);
        dest.writeFloat(read_num);
        dest.writeString(reciveaddress);
        dest.writeString(recivedetail);
        dest.writeString(recivelat);
        dest.writeString(recivelng);
        dest.writeString(recivemoblie);
        dest.writeString(reciverealname);
        dest.writeString(resttime);
        dest.writeString(runnerid);
        dest.writeString(senddetail);
        dest.writeString(sendmoblie);
        dest.writeString(sendrealname);
        dest.writeString(sendtime);
        dest.writeString(state);
        dest.writeString(stateweather);
        dest.writeInt(status);
        dest.writeString(statusa);
        dest.writeString(text);
        dest.writeInt(timeIsh);
        dest.writeFloat(timePresent);
        dest.writeInt(tools);
        dest.writeString(total);
        // A new field must be appended after this line and read after updatetime in the Parcel
        // constructor; inserting one in the middle of only one side makes the two sequences drift
        // apart.
        dest.writeString(updatetime);
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and numbers are not, so a null String prints as
        // 'null' and an empty one as ''. Floats print in Java's default form, e.g. 3.0.
        return "Order{" +
                "addlat='" + addlat + '\'' +
                ", addlng='" + addlng + '\'' +
                ", address='" + address + '\'' +
                ", badweather='" + badweather + '\'' +
                ", base_fee='" + base_fee + '\'' +
                ", bountymoney='" + bountymoney + '\'' +
                ", carmoney='" + carmoney + '\'' +
                ", completetime='" + completetime + '\'' +
                ", createtime='" + createtime + '\'' +
                ", createtimes='" + createtimes + '\'' +
                ", currentTime=" + currentTime +
                ", customerid='" + customerid + '\'' +
                ", dayTime=" + dayTime +
                ", distance='" + distance + '\'' +
                ", distancecustomer=" + distancecustomer +
                ", duration='" + duration + '\'' +
                ", getdetailedaddress='" + getdetailedaddress + '\'' +
                ", goodcost='" + goodcost + '\'' +
                ", goodname='" + goodname + '\'' +
                ", goodweight='" + goodweight + '\'' +
                ", id=" + id +
                ", isdelete='" + isdelete + '\'' +
                ", items=" + items +
                ", items_class='" + items_class + '\'' +
                ", kmmoney='" + kmmoney + '\'' +
                ", message='" + message + '\'' +
                ", moneyfreeze='" + moneyfreeze + '\'' +
                ", morekm='" + morekm + '\'' +
                ", moneyway='" + moneyway + '\'' +
                ", openid='" + openid + '\'' +
                ", ordercontent='" + ordercontent + '\'' +
                ", orderid='" + orderid + '\'' +
                ", orderids='" + orderids + '\'' +
                ", ordernumber='" + ordernumber + '\'' +
                ", ordertime='" + ordertime + '\'' +
                ", read_num=" + read_num +
                ", reciveaddress='" + reciveaddress + '\'' +
                ", recivedetail='" + recivedetail + '\'' +
                ", recivelat='" + recivelat + '\'' +
                ", recivelng='" + recivelng + '\'' +
                ", recivemoblie='" + recivemoblie + '\'' +
                ", reciverealname='" + reciverealname + '\'' +
                ", resttime='" + resttime + '\'' +
                ", runnerid='" + runnerid + '\'' +
                ", senddetail='" + senddetail + '\'' +
                ", sendmoblie='" + sendmoblie + '\'' +
                ", sendrealname='" + sendrealname + '\'' +
                ", sendtime='" + sendtime + '\'' +
                ", state='" + state + '\'' +
                ", stateweather='" + stateweather + '\'' +
                ", status=" + status +
                ", statusa='" + statusa + '\'' +
                ", text='" + text + '\'' +
                ", timeIsh=" + timeIsh +
                ", timePresent=" + timePresent +
                ", tools=" + tools +
                ", total='" + total + '\'' +
                ", updatetime='" + updatetime + '\'' +
                '}';
    }

    //发货地址去掉“区”及之前的部分，若剩余为空则返回完整地址
    public String getShortSendAddress() {
        // Expects a non-null address: contains is called on it directly, and a null address throws
        // NullPointerException.
        String str = address;
        if (str.contains("区")) {
            // Cuts after the first '区' only. For example, "北京市朝阳区建国路88号" has its first '区' at
            // index 5, so substring(6) gives "建国路88号". With "A区B区C" the result is "B区C".
            str = str.substring(address.indexOf("区") + 1);
            // True only when '区' is the last character. For example, "北京市朝阳区" leaves an empty
            // string, so the whole address is returned instead. substring never returns null, so
            // emptiness is the only case this check catches.
            if (TextUtils.isEmpty(str)) {
                return address;
            }
        }
        // Without any '区' the address comes back unchanged.
        return str;
    }

    //收货地址去掉“区”及之前的部分，若剩余为空则返回完整地址
    public String getShortReceiveAddress() {
        // Same rules as getShortSendAddress, applied to reciveaddress, which must also be
        // non-null.
        String str = reciveaddress;
        if (str.contains("区")) {
            // Example: "海淀区中关村大街1号" has '区' at index 2, giving "中关村大街1号".
            str = str.substring(reciveaddress.indexOf("区") + 1);
            // A reciveaddress ending in '区', such as "海淀区", is returned whole rather than as an
            // empty string.
            if (TextUtils.isEmpty(str)) {
                return reciveaddress;
            }
        }
        return str;
    }
}
