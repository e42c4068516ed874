package com.ut.mini.util;

/**
 * Same helpers as {@link StringUtil}, under the name TransferThread imports.
 */
public class StringUtils extends StringUtil {
}
