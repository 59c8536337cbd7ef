/*
 * Keeps the customer-service phone number in ACache under one fixed key and reads it back,
 * returning a fixed default number when nothing non-empty is stored.
 */
package com.nordetec.www.util;

import android.text.TextUtils;

import com.nordetec.www.config.Config;

public class CacheUtils {
    private static final String KEY_CUSTOMER_SERVICE = "key_customer_service";

    public static void setCustomerService(String phone){
        ACache aCache =ACache.get(Config.getInstance().getApplicationContext());
        aCache.put(KEY_CUSTOMER_SERVICE,phone);
    }

    public static String getCustomerService(){
        ACache aCache =ACache.get(Config.getInstance().getApplicationContext());
         String phoneStr = aCache.getAsString(KEY_CUSTOMER_SERVICE);
         // Both a missing entry (null) and an empty string lead to the default.
         if(TextUtils.isEmpty(phoneStr)){
             phoneStr = "000-00000000";
         }
         return phoneStr;
    }
}
