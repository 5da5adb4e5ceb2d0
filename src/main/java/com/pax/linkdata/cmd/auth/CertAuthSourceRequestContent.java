/*
 * Carries the four string fields that a source side supplies for certificate-based authentication,
 * as a plain bean with one getter and setter per field and no other behaviour. Nothing here
 * validates, encodes or decodes the values: the certificate is expected to arrive already in
 * Base64 form, and certFrom may stay null.
 */
package com.pax.linkdata.cmd.auth;

/**
 * 使用证书方式鉴权Source请求内容
 */
public class CertAuthSourceRequestContent {
    /**
     * 以Base64方式表示的来源证书
     */
    private String sourceCert;
    /**
     * 来源签名值
     */
    private String sourceSignValue;
    /**
     * 来源握手公钥
     */
    private String sourceHandShakePubKey;
    /**
     * 接受结果或证书的来源签名，可为空值
     */
    private String certFrom;

    public String getSourceCert() {
        return sourceCert;
    }

    public void setSourceCert(String sourceCert) {
        this.sourceCert = sourceCert;
    }

    public String getSourceSignValue() {
        return sourceSignValue;
    }

    public void setSourceSignValue(String sourceSignValue) {
        this.sourceSignValue = sourceSignValue;
    }

    public String getSourceHandShakePubKey() {
        return sourceHandShakePubKey;
    }

    public void setSourceHandShakePubKey(String sourceHandShakePubKey) {
        this.sourceHandShakePubKey = sourceHandShakePubKey;
    }

    public String getCertFrom() {
        return certFrom;
    }

    public void setCertFrom(String certFrom) {
        this.certFrom = certFrom;
    }
}
