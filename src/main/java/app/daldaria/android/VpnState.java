/*
 * The four connection states; VpnModel starts at DISCONNECTED.
 */
package app.daldaria.android;

public enum VpnState { DISCONNECTED, CONNECTING, CONNECTED, FAILED }
