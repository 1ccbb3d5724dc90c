/*
 * Carries the failure details of an eSIM profile download out to a caller's failure callback,
 * holding numeric and text codes beside the message. Callers pick the constructor that matches
 * what they know, and every field it does not set stays 0 or null. In the code shown, resultCode 4
 * marks a server or HTTP failure and 5 a download timeout, while the seven-argument form copies
 * the extras of a system download result broadcast.
 */
package com.lannevex.eSimSdk;

/**
 * 下载异常
 * 下载超时：5
 */
public class DownloadSubscriptionException extends Exception {

    /**
     * 错误码
     */
    public int resultCode;
    /**
     * 详细码
     */
    public int detailedCode;

    /**
     * Operation and error codes are set only by the seven-argument constructor; the two string
     * codes are set by that one or by the four-argument one.
     */
    public int operationCode;
    public int errorCode;
    public String reasonCode;
    public String subjectCode;

    public DownloadSubscriptionException(String message) {
        super(message);
    }

    public DownloadSubscriptionException(String message, int resultCode) {
        super(message);
        this.resultCode = resultCode;
    }

    public DownloadSubscriptionException(String message, int resultCode, int detailedCode) {
        super(message);
        this.resultCode = resultCode;
        this.detailedCode = detailedCode;
    }

    public DownloadSubscriptionException(String message, int resultCode, int detailedCode, int operationCode, int errorCode, String reasonCode, String subjectCode) {
        super(message);
        this.resultCode = resultCode;
        this.detailedCode = detailedCode;
        this.operationCode = operationCode;
        this.errorCode = errorCode;
        this.reasonCode = reasonCode;
        this.subjectCode = subjectCode;
    }

    /**
     * Argument order differs from the other constructors, with the strings first and resultCode
     * last; detailedCode, operationCode and errorCode stay 0.
     */
    public DownloadSubscriptionException(String message, String reasonCode, String subjectCode, int resultCode) {
        super(message);
        this.reasonCode = reasonCode;
        this.subjectCode = subjectCode;
        this.resultCode = resultCode;

    }

    public DownloadSubscriptionException() {
        super();
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getDetailedCode() {
        return detailedCode;
    }

    public void setDetailedCode(int detailedCode) {
        this.detailedCode = detailedCode;
    }

    /**
     * String codes that were never set print as null, numeric ones as 0.
     */
    @Override
    public String toString() {
        return "DownloadSubscriptionException{" +
                "message=" + this.getMessage() +
                ", resultCode=" + resultCode +
                ", detailedCode=" + detailedCode +
                ", operationCode=" + operationCode +
                ", errorCode=" + errorCode +
                ", reasonCode=" + reasonCode +
                ", subjectCode=" + subjectCode +
                '}';
    }
}
