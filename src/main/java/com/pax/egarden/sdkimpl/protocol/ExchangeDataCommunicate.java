/*
 * Receives raw exchange requests from the channel for one registered target owner and turns them
 * into string replies. registerReadListener stores an IResultListener and the owner, then
 * registers the inner dataListener with ChannelClient. dataListener passes the request's string
 * argument to the result listener and sends back its result under the same owner. A request gets a
 * null response when it names another owner or arrives while no owner or listener is set.
 */
package com.pax.egarden.sdkimpl.protocol;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.pax.egarden.sdkimpl.context.AppContext;
import com.pax.egarden.sdkimpl.exceptions.AssistantException;
import com.pax.linkdata.ChannelClient;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.channel.ExchangeDataRequestContent;
import com.pax.linkdata.cmd.channel.ExchangeDataResponseContent;
import com.pax.util.LogUtil;

class ExchangeDataCommunicate
{
    private static final String TAG = ExchangeDataCommunicate.class.getSimpleName();

    private final ChannelClient mChannelClient;
    private IResultListener mResultListener;
    /**
     * Shared between registration and the channel callback; while it is null, every incoming
     * request is refused.
     */
    private String targetOwner;

    public ExchangeDataCommunicate()
    {
        Context context = AppContext.getInstance().getAppContext();

        mChannelClient = new ChannelClient(context);
        mResultListener = null;
        targetOwner = null;
    }

    public interface IResultListener {
        String onSuccess(String data);
    }

    public void registerReadListener(@NonNull IResultListener listener, @NonNull String targetOwner) throws AssistantException
    {
        if (listener == null) {
            throw AssistantException.INVALID_PARAMETER;
        }

        mResultListener = listener;
        try {
            // The owner is stored before registering, so the callback can match requests that
            // arrive as soon as registration completes.
            this.targetOwner = targetOwner;
            mChannelClient.registerDataListener(targetOwner, dataListener);
        } catch (LinkException e) {
            // The LinkException is converted with its error code and message kept.
            throw new AssistantException(e.getErrCode(), e.getErrMsg());
        }
    }

    public void unregisterReadListener(@NonNull IResultListener listener, @NonNull String targetOwner) throws AssistantException
    {
        if (null == listener) {
            throw AssistantException.INVALID_PARAMETER;
        }

        if (null != mResultListener) {
            mResultListener = null;
        }

        try {
            // Unregisters with the owner passed in, not the stored one; the stored owner is
            // cleared only when this call succeeds.
            mChannelClient.unregisterDataListener(targetOwner, dataListener);
        } catch (LinkException e) {
            throw new AssistantException(e.getErrCode(), e.getErrMsg());
        }

        this.targetOwner = null;
    }

    private final ChannelClient.IExchangeDataListener dataListener = new ChannelClient.IExchangeDataListener() {
        @Override
        public ExchangeDataResponseContent onExchangeData(ExchangeDataRequestContent exchangeDataRequestContent) {
            LogUtil.d(TAG, "targetOwner = " + targetOwner + ", requestContent.getTargetOwner() = " + exchangeDataRequestContent.getTargetOwner());
            if (
                    ((targetOwner != null) && TextUtils.equals(exchangeDataRequestContent.getTargetOwner(), targetOwner)) ) {
                if (null != mResultListener) {
                    // A null result from the listener is still sent, as a response whose string
                    // argument is null.
                    String rspData = mResultListener.onSuccess(exchangeDataRequestContent.getStringArg1());
                    ExchangeDataResponseContent responseContent = new ExchangeDataResponseContent();
                    // Echoing the request's owner lets Communicate.write on the sending side
                    // accept the reply, since it compares the owners.
                    responseContent.setTargetOwner(exchangeDataRequestContent.getTargetOwner());
                    responseContent.setStringArg1(rspData);
                    return responseContent;
                } else {
                    LogUtil.e(TAG, "onExchangeData return null 111");
                    return null;
                }
            } else {
                LogUtil.e(TAG, "onExchangeData return null 222");
                return null;
            }
        }

    };
}
