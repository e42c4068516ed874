/*
 * Stand-in for the mtop client's upload listener: the address the file is kept under, or the failure.
 */
package mtopsdk.mtop.upload;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

public interface FileUploadBaseListener {

    void onFinish(UploadFileInfo info, String url);

    void onError(String errCode, String errMsg);
}
