/*
 * Stand-in for Play services' ConnectionResult: handed to a failed-connection listener, which the
 * stand-in client never calls.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
