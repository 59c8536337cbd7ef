/*
 * Holds the app's custom message permission name as a string constant.
 */
package com.nordetec.www;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.nordetec.www.permission.JPUSH_MESSAGE";
    }
}
