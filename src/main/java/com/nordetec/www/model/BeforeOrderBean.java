package com.nordetec.www.model;

import java.util.List;

/**
 * One year of the earlier orders, read by Gson from /riderHome/earlierOrder:
 * {"year":"2023","list":[Order, ...]}. year is kept as the String received and only shown.
 */
public class BeforeOrderBean {

    private String year;
    private List<Order> list;

    public String getYear() {
        return year;
    }

    public List<Order> getList() {
        return list;
    }
}
