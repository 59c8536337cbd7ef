/*
 * Mutable holder for one record of seven values, all set together by the constructor and changed
 * one at a time through setters. Nothing is validated or derived: money is kept as a String,
 * withdrawaltime as a long and the other five as ints.
 */
package com.nordetec.www.model;

public class IncomeExpenses {


    private int dayTime;
    private int id;
    /**
     * Kept as a String, so any arithmetic needs the caller to parse it; null and non-numeric text
     * are accepted as is.
     */
    private String money;
    private int state;
    private int timePresent;
    private int userid;
    /**
     * The only long field; the int fields such as dayTime and timePresent stop at 2147483647.
     */
    private long withdrawaltime;

    /**
     * There is no no-arg constructor, so every instance needs all seven values at once.
     */
    public IncomeExpenses(int dayTime, int id, String money, int state, int timePresent, int userid, long withdrawaltime) {
        this.dayTime = dayTime;
        this.id = id;
        this.money = money;
        this.state = state;
        this.timePresent = timePresent;
        this.userid = userid;
        this.withdrawaltime = withdrawaltime;
    }

    public int getDayTime() {
        return dayTime;
    }

    public void setDayTime(int dayTime) {
        this.dayTime = dayTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTimePresent() {
        return timePresent;
    }

    public void setTimePresent(int timePresent) {
        this.timePresent = timePresent;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public long getWithdrawaltime() {
        return withdrawaltime;
    }

    public void setWithdrawaltime(long withdrawaltime) {
        this.withdrawaltime = withdrawaltime;
    }

    @Override
    public String toString() {
        // money is printed without quotes, so an empty String shows nothing after "money=" and a
        // null one shows null.
        return "IncomeExpenses{" +
                "dayTime=" + dayTime +
                ", id=" + id +
                ", money=" + money +
                ", state=" + state +
                ", timePresent=" + timePresent +
                ", userid=" + userid +
                ", withdrawaltime=" + withdrawaltime +
                '}';
    }
}
