/*
 * Adds a fixed display name, which subclasses compare with localized labels.
 */
package com.talletia.ispace.ui.adapter.item;

public abstract class FileItem extends BaseItem
{
    private String name;

    public String getName()
    {
        return name;
    }

    public FileItem(String name)
    {
        this.name = name;
    }
}
