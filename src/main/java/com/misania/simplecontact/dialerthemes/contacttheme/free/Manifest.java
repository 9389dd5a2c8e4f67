/*
 * Holds this package's C2D_MESSAGE permission name as a string constant for code.
 */
package com.misania.simplecontact.dialerthemes.contacttheme.free;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.misania.simplecontact.dialerthemes.contacttheme.free.permission.C2D_MESSAGE";
    }
}
