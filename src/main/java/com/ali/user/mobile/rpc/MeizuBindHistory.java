/*
 * Wraps a list of bound account id and token records.
 */
package com.ali.user.mobile.rpc;

import java.util.List;

public class MeizuBindHistory {
    public List<MeizuBindAccount> meizuBindHistory;
}
