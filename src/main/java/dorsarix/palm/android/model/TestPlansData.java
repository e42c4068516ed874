/*
 * Groups three boxed Long amounts, money, calls and data according to the field notes, which are
 * set together by the constructor and can be replaced later through setters; any of them may be
 * null, so callers that unbox must check first.
 */
package dorsarix.palm.android.model;

public class TestPlansData {
    /** 话费 */
    private Long money;

    /** 通话 */
    private Long content;

    /** 流量 */
    private Long range;

    public TestPlansData(Long money, Long content, Long range){
        this.money = money;
        this.content = content;
        this.range = range;
    }

    public Long getMoney() {
        return money;
    }

    public void setMoney(Long money) {
        this.money = money;
    }

    public Long getContent() {
        return content;
    }

    public void setContent(Long content) {
        this.content = content;
    }

    public Long getRange() {
        return range;
    }

    public void setRange(Long range) {
        this.range = range;
    }
}
