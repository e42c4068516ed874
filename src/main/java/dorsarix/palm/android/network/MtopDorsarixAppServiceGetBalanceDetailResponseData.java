/*
 * Serializable payload for the balance-detail reply. It holds one AccountBalance for the main
 * account and an array of PrepayInfo entries, each read and written directly. Its toString prints
 * both values.
 */
package dorsarix.palm.android.network;

import dorsarix.palm.android.model.AccountBalance;
import dorsarix.palm.android.model.PrepayInfo;

import com.pnf.dex2jar;

import java.io.Serializable;
import java.util.Arrays;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopDorsarixAppServiceGetBalanceDetailResponseData implements Serializable, IMTOPDataObject {

	/**
	 * The fixed serialVersionUID keeps serialized instances readable across builds. Changing the
	 * value makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = -5957640825642955519L;
	/**
	 * 主帳號餘額狀況
	 */
        private AccountBalance accountBalance;
        /**
         * 指定號碼的預付費款項信息
         */
        private PrepayInfo[] prepayInfo;

        public AccountBalance getAccountBalance() {
                return this.accountBalance;
        }
        public void setAccountBalance(AccountBalance accountBalance) {
                this.accountBalance = accountBalance;
        }
        /**
         * Returns the stored array reference, so changes made to its elements are seen through
         * this object.
         */
        public PrepayInfo[] getPrepayInfo() {
                return this.prepayInfo;
        }
        public void setPrepayInfo(PrepayInfo[] prepayInfo) {
                this.prepayInfo = prepayInfo;
        }
        
    @Override
    public String toString() {
        // Arrays.toString prints each PrepayInfo with its own toString and prints "null" for a
        // null array. String concatenation turns a null accountBalance into "null", so the method
        // does not fail on an unset payload.
        dex2jar.b(dex2jar.a() ? 1 : 0);
        return "MtopDorsarixAppServiceGetBalanceDetailResponseData [accountBalance="
                + accountBalance + ", prepayInfo=" + Arrays.toString(prepayInfo)
                    + "]";
        
    }
        
}
