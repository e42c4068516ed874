/*
 * Pair of int values for a button's background and text colour.
 */
package com.ali.user.mobile.common.api;

public class ButtonStyle {
    public int background;
    public int textColor;
}
