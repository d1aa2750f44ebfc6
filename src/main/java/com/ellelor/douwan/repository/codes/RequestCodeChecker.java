/*
 * Stateless test on a reply state; any code but 101 and 103, 200 included, gives false.
 */
package com.ellelor.douwan.repository.codes;

/**
 * Session results that end the session, so that the user has to sign in again: 101 (signed in
 * elsewhere) and 103 (the token could not be refreshed).
 */
public class RequestCodeChecker {

    public static boolean endsSession(int code) {
        return code == 101 || code == 103;
    }
}
