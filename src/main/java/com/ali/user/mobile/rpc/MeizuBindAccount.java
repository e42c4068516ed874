/*
 * Holds one bound account id and its token. The token can be replaced only from a record with the
 * same id.
 */
package com.ali.user.mobile.rpc;

import android.text.TextUtils;

public class MeizuBindAccount {
    public String accountId;
    public String bindedToken;

    public MeizuBindAccount(){}
    public MeizuBindAccount(String accountId, String bindedToken){
        this.accountId = accountId;
        this.bindedToken = bindedToken;
    }
    public void update(MeizuBindAccount bindParam){
        // TextUtils.equals treats two null ids as equal; an empty new token leaves the old one,
        // and a null bindParam throws.
        if (TextUtils.equals(this.accountId, bindParam.accountId) && !TextUtils.isEmpty(bindParam.bindedToken)){
            this.bindedToken = bindParam.bindedToken;
        }
    }
    @Override
    public String toString(){
        return "<"+accountId+","+bindedToken+">";
    }
}
