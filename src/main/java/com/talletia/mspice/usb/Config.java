/*
 * Holds one mutable global debug flag, which starts out true.
 */
package com.talletia.mspice.usb;

public class Config {
    public static boolean DEBUG = true;
}
