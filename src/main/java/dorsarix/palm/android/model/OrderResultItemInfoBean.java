/*
 * Carries one item of an order result: an int result code plus string face price, item id,
 * account, order id, pay order id, tbprice and description. The eight public TAG constants spell
 * the eight field names as strings, one for each field, for code that reads or writes the values
 * under those names. The class itself never uses them and has no logic beyond accessors and
 * toString.
 */
package dorsarix.palm.android.model;

import java.io.Serializable;

public class OrderResultItemInfoBean implements Serializable {

    private static final long serialVersionUID = -1934930546851590535L;

    /**
     * Each constant equals its field's name, so renaming a field without updating its constant
     * breaks name-based lookups.
     */
    public static final String ORDER_RESULT_ITEM_TAG_RESULT = "result";

    public static final String ORDER_RESULT_ITEM_TAG_FP = "facePrice";

    public static final String ORDER_RESULT_ITEM_TAG_ITEMID = "itemId";

    public static final String ORDER_RESULT_ITEM_TAG_ACCOUNT = "account";

    public static final String ORDER_RESULT_ITEM_TAG_ORDERID = "orderId";

    public static final String ORDER_RESULT_ITEM_TAG_PAYORDERID = "payOrderId";

    public static final String ORDER_RESULT_ITEM_TAG_TBPRICE = "tbprice";

    public static final String ORDER_RESULT_ITEM_TAG_DESC = "desc";

    /**
     * A primitive int, so an unset result reads as 0 and cannot be told apart from a real code of
     * 0.
     */
    private int result;

    /**
     * Prices are kept as text and never computed on here; callers must parse them and handle null
     * or non-numeric values.
     */
    private String facePrice;

    private String itemId;

    private String account;

    private String orderId;

    private String payOrderId;

    private String tbprice;

    private String desc;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getFacePrice() {
        return facePrice;
    }

    public void setFacePrice(String facePrice) {
        this.facePrice = facePrice;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getTbprice() {
        return tbprice;
    }

    public void setTbprice(String tbprice) {
        this.tbprice = tbprice;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Prints every field, with unset ones shown as null, which makes the whole item visible in one
     * log line.
     */
    @Override
    public String toString() {
        return "OrderResultItemInfoBean [result=" + result + ", facePrice=" + facePrice + ", itemId=" + itemId
                + ", account=" + account + ", orderId=" + orderId + ", payOrderId=" + payOrderId + ", tbprice="
                + tbprice + ", desc=" + desc + "]";
    }

}
