/*
 * Holds one integer that ImManager places after the package name in the reminder-sound resource
 * URI.
 */
package com.ellelor.douwan.im;

public final class AppResources {

    public static final class MessageIds {
        public static final int msg = 2131558402;
    }
}
