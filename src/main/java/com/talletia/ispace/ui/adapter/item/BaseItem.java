/*
 * Abstract menu entry; subclasses define tap and long-press behavior.
 */
package com.talletia.ispace.ui.adapter.item;

public abstract class BaseItem
{

    public BaseItem()
    {
    }

    public abstract void click();

    public abstract void longClick();
}
