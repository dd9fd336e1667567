/*
 * Holds permission and permission-group name strings as constants, nested the same way as
 * Android's own Manifest class.
 */
package com.Miraria.GlobalGroupware;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.Miraria.GlobalGroupware.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.Miraria.GlobalGroupware.permission.MAPS_RECEIVE";
    }
    public static final class permission_group {
        public static final String STORAGE="android.permission-group.STORAGE";
    }
}
