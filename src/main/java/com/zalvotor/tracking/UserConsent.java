/*
 * A user's consent: not yet known, granted or denied.
 */
package com.zalvotor.tracking;

public enum UserConsent {
    Unknown, Granted, Denied
}
