/*
 * Holds the list of BalanceDetail entries returned for a cost-detail query, behind bean-style
 * accessors, plus a toString that prints the list.
 */
package dorsarix.palm.android.network;

import dorsarix.palm.android.model.BalanceDetail;

import com.pnf.dex2jar;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopDorsarixAppServiceGetCostDetailResponseData implements Serializable,IMTOPDataObject {

    private static final long serialVersionUID = 8392167280774619443L;
    /**
     * Stored as the reference passed to setBalanceDetail, and null until then.
     */
    private List<BalanceDetail> balanceDetails;

    public List<BalanceDetail> getBalanceDetail() {
        return balanceDetails;
    }

    public void setBalanceDetail(List<BalanceDetail> thedetails) {
        this.balanceDetails = thedetails;
    }
    @Override
    public String toString() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // With no list set, this prints "MtopDorsarixAppServiceGetCostDetailResponseData
        // [balanceDetails=null]".
        return "MtopDorsarixAppServiceGetCostDetailResponseData [balanceDetails="
                + balanceDetails + "]";
    }

}
