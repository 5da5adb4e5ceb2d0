/*
 * Holds the target side's reply in a certificate-based handshake. It is the counterpart of the
 * source request bean, with the same certificate, signature, handshake key and optional certFrom
 * fields, plus a target key ID and a target random value. Each setter stores its string as given
 * and each getter returns it unchanged. Nothing is validated or converted, so an unset field reads
 * back as null.
 */
package com.pax.linkdata.cmd.auth;

/**
 * 使用证书方式鉴权Target返回的响应数据
 */
public class CertAuthTargetResponseContent {
    /**
     * 根据公钥生成的target公钥ID,后续Source只接受该公钥
     */
    private String targetID;
    /**
     * 以Base64方式表示的目标证书
     */
    private String targetCert;
    /**
     * Target方签名
     */
    private String targetSignValue;
    /**
     * target方的握手公钥
     */
    private String targetHandShakePubKey;
    /**
     * Target产生的随机数
     */
    private String targetRandom;
    /**
     * 接受请求或证书的target方签名，可为空值
     */
    private String certFrom;

    public String getTargetID() {
        return targetID;
    }

    public void setTargetID(String targetID) {
        this.targetID = targetID;
    }

    public String getTargetCert() {
        return targetCert;
    }

    public void setTargetCert(String targetCert) {
        this.targetCert = targetCert;
    }

    public String getTargetSignValue() {
        return targetSignValue;
    }

    public void setTargetSignValue(String targetSignValue) {
        this.targetSignValue = targetSignValue;
    }

    public String getTargetHandShakePubKey() {
        return targetHandShakePubKey;
    }

    public void setTargetHandShakePubKey(String targetHandShakePubKey) {
        this.targetHandShakePubKey = targetHandShakePubKey;
    }

    public String getTargetRandom() {
        return targetRandom;
    }

    /**
     * The random value is kept as an opaque string, and this class never decodes it; its encoding
     * is whatever the code that fills it chooses.
     */
    public void setTargetRandom(String targetRandom) {
        this.targetRandom = targetRandom;
    }

    public String getCertFrom() {
        return certFrom;
    }

    public void setCertFrom(String certFrom) {
        this.certFrom = certFrom;
    }
}
