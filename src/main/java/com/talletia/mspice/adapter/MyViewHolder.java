/*
 * Declares an empty holder type with no fields or methods.
 */
package com.talletia.mspice.adapter;

public  class MyViewHolder {
}
