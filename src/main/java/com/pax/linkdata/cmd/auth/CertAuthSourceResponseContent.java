/*
 * Holds the two strings returned to the source after certificate authentication, the encrypted
 * data and its message-authentication data. Both are kept as plain values, with no checking or
 * conversion.
 */
package com.pax.linkdata.cmd.auth;

/**
 * 使用证书方式鉴权Source返回的响应数据
 */
public class CertAuthSourceResponseContent {
    /**
     * 锁定后的来源证书后续通信加密数据
     */
    private String encryptData;
    /**
     * 锁定后的来源证书后续通信消息认证数据
     */
    private String macData;

    public String getEncryptData() {
        return encryptData;
    }

    public void setEncryptData(String encryptData) {
        this.encryptData = encryptData;
    }

    public String getMacData() {
        return macData;
    }

    public void setMacData(String macData) {
        this.macData = macData;
    }
}
