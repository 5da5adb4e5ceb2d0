package com.pax.linkdata;

import com.pax.linkdata.cmd.channel.ExchangeDataRequestContent;
import com.pax.linkdata.cmd.channel.ExchangeDataResponseContent;

/**
 * 透传数据监听器
 */
public interface IExchangeDataListener {

    /**
     * 当对端发送数据过来时调用该回调
     * @param requestContent 请求内容
     * @return 返回内容
     */
    ExchangeDataResponseContent onExchangeData(ExchangeDataRequestContent requestContent);
}
