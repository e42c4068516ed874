package org.garnevio.android.utils;

/**
 * Same helpers as {@link StringUtils}, under the name some files import.
 */
public class StringUtil extends StringUtils {
}
