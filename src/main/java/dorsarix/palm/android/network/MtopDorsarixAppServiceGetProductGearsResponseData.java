/*
 * Holds the list of ProdGearInfo entries from the product-gears call, with bean accessors and a
 * toString that prints the list.
 */
package dorsarix.palm.android.network;

import dorsarix.palm.android.model.ProdGearInfo;

import com.pnf.dex2jar;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopDorsarixAppServiceGetProductGearsResponseData implements
        Serializable, IMTOPDataObject {

    private static final long serialVersionUID = 6563654666563418008L;
    /**
     * Package-private rather than private, so other classes in this package can reach it without
     * going through the getter.
     */
    List<ProdGearInfo> prodGearList;

    public List<ProdGearInfo> getProdGearList() {
        return prodGearList;
    }

    public void setProdGearList(List<ProdGearInfo> prodGearList) {
        this.prodGearList = prodGearList;
    }

    @Override
    public String toString() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        return "MtopDorsarixAppServiceGetProductGearsResponseData [prodGearList="
                + prodGearList + "]";
    }

}
