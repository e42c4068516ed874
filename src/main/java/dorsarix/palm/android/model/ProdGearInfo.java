/*
 * Describes one product tier: id, name, price, total flow and superposed flow. Ordering, equality
 * and hashing all rest on price alone. As a result, sorting a list puts tiers cheapest first, and
 * a hash-based set keeps only one tier per price.
 */
package dorsarix.palm.android.model;

import java.io.Serializable;

public class ProdGearInfo implements Serializable, Comparable<ProdGearInfo> {

    private static final long serialVersionUID = -7641350078821916803L;

    /**
     * 商品ID
     */
    private String prodId;

    /**
     * 商品名称
     */
    private String prodName;

    /**
     * 商品价格
     */
    private long price;

    /**
     * 本档总流量
     */
    private long totalFlow;

    /**
     * 叠加包规格
     */
    private long superposedFlow;

    public ProdGearInfo() {
        super();
    }

    public String getProdId() {
        return prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getTotalFlow() {
        return totalFlow;
    }

    public void setTotalFlow(long totalFlow) {
        this.totalFlow = totalFlow;
    }

    public long getSuperposedFlow() {
        return superposedFlow;
    }

    public void setSuperposedFlow(long superposedFlow) {
        this.superposedFlow = superposedFlow;
    }

    @Override
    public int compareTo(ProdGearInfo another) {
        // The long difference is reduced to its sign rather than cast to int, so large gaps are
        // not truncated: price 500 against 300 gives 200, which returns 1, and equal prices return
        // 0.
        long num = this.price - another.getPrice();
        return num == 0 ? 0 : (num > 0 ? 1 : -1);
    }

    /**
     * Equality also rests only on price, so two different products at one price are equal. hashCode
     * is derived from price as well, so equal objects share a hash bucket.
     */
    @Override
    public boolean equals(Object o) {
        // A subclass instance also passes the instanceof test, so it equals a plain tier with the
        // same price.
        if (o == null || !(o instanceof ProdGearInfo)) {
            return false;
        }
        ProdGearInfo another = (ProdGearInfo) o;
        if (compareTo(another) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones by XOR, the same mix Long.hashCode uses; a
        // price of 300 hashes to 300.
        return (int) (price ^ (price >>> 32));
    }

    @Override
    public String toString() {
        return "ProdGearInfo [prodId=" + prodId + ", prodName=" + prodName + ", price=" + price + ", totalFlow="
                + totalFlow + ", superposedFlow=" + superposedFlow + "]";
    }
}
