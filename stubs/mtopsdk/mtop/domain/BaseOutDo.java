/*
 * Stand-in for the mtop client's base of typed responses: the envelope's ret, and the data that each
 * subclass types (MtopConvert fills both from the gateway's JSON answer).
 */
package mtopsdk.mtop.domain;

public abstract class BaseOutDo {

    private String[] ret;

    public abstract Object getData();

    public String[] getRet() {
        return ret;
    }

    public void setRet(String[] ret) {
        this.ret = ret;
    }
}
