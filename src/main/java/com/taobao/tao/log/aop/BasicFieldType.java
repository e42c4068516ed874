/*
 * Maps numeric type codes to field kinds: codes 1 to 8 give the eight constants before OBJECT in
 * declaration order, and any other code, including 0 or a negative, gives OBJECT.
 */
package com.taobao.tao.log.aop;

public enum BasicFieldType {
    BOOLEAN, BYTE, CHAR, SHOT, INT, LOGN, FLOAT, DOUBLE, OBJECT;

    /**
     * Each handled code is the constant's ordinal plus one, e.g. getType(5) returns INT and
     * getType(9) returns OBJECT.
     */
    public static BasicFieldType getType(int type) {
        BasicFieldType basicType;
        switch (type) {
            case 1:
                basicType = BasicFieldType.BOOLEAN;
                break;
            case 2:
                basicType = BasicFieldType.BYTE;
                break;
            case 3:
                basicType = BasicFieldType.CHAR;
                break;
            case 4:
                basicType = BasicFieldType.SHOT;
                break;
            case 5:
                basicType = BasicFieldType.INT;
                break;
            case 6:
                basicType = BasicFieldType.LOGN;
                break;
            case 7:
                basicType = BasicFieldType.FLOAT;
                break;
            case 8:
                basicType = BasicFieldType.DOUBLE;
                break;
            default:
                basicType = BasicFieldType.OBJECT;
                break;
        }
        return basicType;
    }
}
