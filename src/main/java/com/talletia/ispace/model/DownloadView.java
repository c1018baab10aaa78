/*
 * Declares an empty class with no fields or methods.
 */
package com.talletia.ispace.model;

public class DownloadView {
}
