/*
 * Marks which cache level supplied a Typeface, each carrying a fixed ARGB color returned by
 * getDebugColor.
 */
package com.elravio.cache;

/**
 * 表示Typeface从哪里获取的枚举
 */

public enum From {
    MEMORY(0xff00ff00),
    DISK(0xff0000ff),
    NETWORK(0xffff0000);

    private int debugColor;

    private From(int debugColor){
        this.debugColor = debugColor;
    }

    public int getDebugColor(){
        return debugColor;
    }
}
