/*
 * Pairs a title with a Drawable icon. Both are set only by the constructor, since there are no
 * setters and no blank constructor.
 */
package com.fenvarex.freefiretournament.DataHolder;

import android.graphics.drawable.Drawable;

public class ProfileOptionsDataHolder {

    private String listTitle;
    private Drawable listIcon;

    public ProfileOptionsDataHolder(String listTitle, Drawable listIcon) {
        this.listTitle = listTitle;
        this.listIcon = listIcon;
    }

    public String getListTitle() {
        return listTitle;
    }

    public Drawable getListIcon() {
        return listIcon;
    }
}
