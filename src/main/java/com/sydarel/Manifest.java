/*
 * Holds one permission name as a compile-time string constant.
 */
package com.sydarel;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.sydarel.permission.C2D_MESSAGE";
    }
}
