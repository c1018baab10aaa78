package com.drasano.bVNC;

/**
 * An SSH tunnel to the desktop. SPICE sessions here connect directly, so none is ever opened:
 * the session activity only keeps a field of this type.
 */
public class SSHConnection {
}
