package com.pax.egarden.sdkimpl;

import com.pax.egarden.sdkimpl.exceptions.AssistantException;

/**
 * 
 * Printer 的 功能接口
 * 
 *
 */
public interface IPrintManage {
    /*****************
     * Beestation interface
     ***********************/
    /*
     * Not Block thread until Print is OK or Failed.
     */
    /**
     * 打印数据
     *
     * @param clientIdentity
     *            客户端的标识（创建此次绑定时传入的clientid的值）
     * @param deviceId
     *            绑定的设备id
     * @param data
     *            打印的byte[] 数据，对应的esc指令
     * @param expectCode
     *            返回的期望码
     * @param listener
     *            打印状态监听器
     * @throws AssistantException
     *             ： 抛出in3， in6，in7， in8， out3， out6异常
     */
    public void printNoBlock(String clientIdentity, String deviceId, byte[] data, String expectCode,
            PrintListener listener) throws AssistantException;
    /**
     * 打印指定数据
     *
     * @param deviceId
     *            target payment device's ID
     * @param rawData
     *            receipt raw data,bytes array
     * @param expectCode
     *            return expect code when finish print
     * @param listener
     *            print listener
     * @throws AssistantException
     *             ： 抛出 in7，in8， out3，out6 異常
     */
    public void printNoBlock(String deviceId, byte[] rawData, String expectCode, PrintListener listener)
            throws AssistantException;

    /*
     * Not Block thread until Print is OK or Failed.
     */
    /**
     * 打印TSC的数据
     *
     * @param clientIdentity
     *            客户端的标识（创建此次绑定时传入的clientid的值）
     * @param deviceId
     *            绑定的设备id
     * @param isBitMove
     *            打印数据
     * @param width
     *            宽度
     * @param height
     *            高度
     * @param gap
     *            间隙
     * @param listener
     *            打印状态监听器
     * @throws AssistantException
     *             ： 抛出in8，out2，out5異常
     */
    public void printNoBlockTSC(String clientIdentity, String deviceId, byte[] isBitMove, int width, int height, int gap,
            PrintListener listener) throws AssistantException;
    /*
     * Not Block thread until Print is OK or Failed.
     */
    public void printNoBlockTSC(String clientIdentity, String deviceId, byte[] pics,PrintListener listener) throws AssistantException;


    /**
     * Returns the paper width reported by the printer of the given device.
     */
    public int getPaperWidth(String deviceId) throws AssistantException;

    /**
     * Same as the one-argument form, with the client identity passed along as in the other
     * two-identity calls.
     */
    public int getPaperWidth(String clientIdentity, String deviceId) throws AssistantException;
    /************ callback intreface/register ****************/

    /**
     * 打印状态监听器
     *
     */
    public interface PrintListener {
        /**
         * 打印成功
         */
        public void onSucceed();

        /**
         * 打印失败
         *
         * @param e
         *            打印异常
         */
        public void onFailed(AssistantException e);
    }
}
