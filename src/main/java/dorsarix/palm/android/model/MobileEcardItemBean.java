/*
 * Serializable recharge card offered for a number: the number, face price, item id and the price
 * actually paid, all as strings (callers parse the prices).
 */
package dorsarix.palm.android.model;

import java.io.Serializable;

public class MobileEcardItemBean implements Serializable {

    private static final long serialVersionUID = 2284135807317641210L;

    private String mobile; // 充值号码
    private String facePrice; // 面值
    private String itemId; // 商品ID
    private String promotionPrice; // 售价

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    @Override
    public String toString() {
        return "MobileEcardItemBean [mobile=" + mobile + ", facePrice=" + facePrice + ", itemId=" + itemId + ", promotionPrice="
                + promotionPrice + "]";
    }
}
