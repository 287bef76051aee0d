/*
 * Holds a custom permission name as a string constant for other code to use.
 */
package com.dormelio;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dormelio.permission.JPUSH_MESSAGE";
    }
    
}
