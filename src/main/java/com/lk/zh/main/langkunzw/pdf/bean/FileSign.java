/*
 * Per-file signing state: source and output paths, the signature image path, download and signed
 * flags, and a signType string that AppServers matches against the two constants below to choose
 * the upload part name.
 */
package com.lk.zh.main.langkunzw.pdf.bean;

public class FileSign {
    /**
     * AppServers.uploadSignFile sends the file as part file2 for this value and as file1 for
     * SIGN_TYPE_FORM; any other signType sends no file.
     */
    public static final String SIGN_TYPE_FILE = "file_sign";//附件签字
    public static final String SIGN_TYPE_FORM = "form_sign";//表单签字

    private String fileName;//文件名称
    private String inPath;//源文件路径
    private String outPath;//输出文件路径
    private String bitmapPath;//签字图片路径
    /**
     * Boolean fields default to false, so a new instance counts as neither signed nor downloaded
     * until the setters change it.
     */
    private boolean isSign;//是否已被签字
    private String signType;//签字类型
    private boolean isDownloadSuccess;//PDF文件是否下载成功

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getInPath() {
        return inPath;
    }

    public void setInPath(String inPath) {
        this.inPath = inPath;
    }

    public String getOutPath() {
        return outPath;
    }

    public void setOutPath(String outPath) {
        this.outPath = outPath;
    }

    public String getBitmapPath() {
        return bitmapPath;
    }

    public void setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }

    public boolean isSign() {
        return isSign;
    }

    public void setSign(boolean sign) {
        isSign = sign;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public boolean isDownloadSuccess() {
        return isDownloadSuccess;
    }

    public void setDownloadSuccess(boolean downloadSuccess) {
        isDownloadSuccess = downloadSuccess;
    }
}
