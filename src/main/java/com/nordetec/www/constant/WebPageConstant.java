/*
 * Names of help and agreement HTML pages, each a bare file name, plus PATH, a directory that has
 * both a leading and a trailing slash.
 */
package com.nordetec.www.constant;

public class WebPageConstant {
    //存储地址
    public static final String PATH = "/demo/file/html/";

    /**
     * Because PATH ends with a slash and the names have none, plain concatenation gives a full
     * path. For example, PATH + QUESTION_DISCLAIMER gives /demo/file/html/disclaimer.html.
     */
    public static final String QUESTION_APPEAL = "orderthecomplaint.html";
    public static final String QUESTION_EXCEPTION = "abnormalproblem.html";
    public static final String QUESTION_ACCOUNT = "accountbalancewithdrawalandshieldingproblem.html";
    public static final String QUESTION_USE = "appuseof.html";
    public static final String QUESTION_ACCIDENT = "theaccidentandinsuranceproblems.html";
    public static final String QUESTION_RULES = "managementdetails.html";
    public static final String QUESTION_PAOTUI = "runerrandsforhelptobuy.html";
    public static final String QUESTION_PRIVACY = "privacyagreement.html";
    public static final String QUESTION_DISCLAIMER = "disclaimer.html";
    public static final String QUESTION_AGREEMENT = "platformagreement.html";
    public static final String QUESTION_DELIVER = "distributionrule.html";
    public static final String QUESTION_RIDER = "theriderclassification.html";

    //私有化构造方法=========================================
    private WebPageConstant() {
    }
}
