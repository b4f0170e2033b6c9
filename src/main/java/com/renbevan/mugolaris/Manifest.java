/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.renbevan.mugolaris;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.renbevan.tendangangaruda.music.populer.permission.C2D_MESSAGE";
    }
}
