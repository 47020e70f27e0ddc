/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.elsalin.snow;

public final class Manifest {



    public static final class permission {
        public static final String C2D_MESSAGE = "com.elsalin.snow.permission.C2D_MESSAGE";
    }
}
