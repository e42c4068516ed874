/*
 * Stand-in for the mtop client's file upload task: the file and the business code it is filed under.
 */
package mtopsdk.mtop.upload.domain;

public class UploadFileInfo {

    private String filePath;
    private String bizCode;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }
}
