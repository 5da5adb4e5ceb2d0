/*
 * Answers protocol requests that another device sends over the channel. Registering hands an
 * internal callback to ExchangeDataCommunicate. Each incoming string is parsed twice: first
 * generically to read command and subcommand, then with the Type of the Request that
 * CommandDataTypeFactory builds for them. The decoded CommandData goes to the single registered
 * IExchangeDataListener, and its Response is wrapped in a new signed envelope addressed back to
 * the sender. Any failure along this path returns null instead of a reply string.
 */
package com.pax.egarden.sdkimpl.protocol;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.exceptions.AssistantException;
import com.pax.egarden.sdkimpl.util.TimeUtil;
import com.pax.util.LogUtil;

import java.lang.reflect.Type;

public class ExchangeDataCommand
{
    private static final String TAG = "ExchangeDataCommand";

    private ExchangeDataCommunicate mCommunicate = new ExchangeDataCommunicate();
    /**
     * Only one listener is kept; registering again replaces it.
     */
    private IExchangeDataListener mExchangeDataListener;

    public interface IExchangeDataListener {
        Response onExchangeData(CommandData<Request> request);
    }

    public ExchangeDataCommand() {
    }

    private ExchangeDataCommunicate.IResultListener resultListener = new ExchangeDataCommunicate.IResultListener() {
        @Override
        public String onSuccess(String data) {
            // The returned string becomes the payload of the channel reply; null means no answer
            // was produced.
            return parseData(data);
        }
    };

    public void registerExchangeDataListener(@NonNull IExchangeDataListener listener, @NonNull String targetOwner) throws AssistantException
    {
        if (listener == null) {
            throw AssistantException.INVALID_PARAMETER;
        }
        mExchangeDataListener = listener;
        mCommunicate.registerReadListener(resultListener, targetOwner);
    }

    public void unregisterExchangeDataListener(@NonNull IExchangeDataListener listener, @NonNull String targetOwner) throws AssistantException
    {
        if (null == listener) {
            throw AssistantException.INVALID_PARAMETER;
        }
        if (null != mExchangeDataListener) {
            mExchangeDataListener = null;
        }
        mCommunicate.unregisterReadListener(resultListener, targetOwner);
        // A fresh ExchangeDataCommunicate replaces the old one, so a later register starts from an
        // instance with no owner or listener set.
        mCommunicate = new ExchangeDataCommunicate();
    }


    private String parseData(String data) {
        LogUtil.d(TAG, "<=== total:" + data.length() + " content:" + data);
        ProtocolData<Request> reqProtocolData;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ProtocolData<Request>>(){}.getType();
            // A malformed string makes Gson throw, which is caught below; at this stage data holds
            // only the generic Request type.
            reqProtocolData = gson.fromJson(data, type);
        } catch (Exception exp) {
            LogUtil.e(TAG, "The request data is not in JSON format");
            return null;
        }

        // An unknown command or subcommand yields null and no reply.
        Request request = CommandDataTypeFactory.createRequest(
                reqProtocolData.getData().getCommand(),
                reqProtocolData.getData().getSubCommand());
        if (null != request) {
            try {
                // This second pass uses the Type the created request reports, so Gson reads data
                // as that class.
                reqProtocolData = fromJson(data, request.getType());
            } catch (AssistantException e) {
                e.printStackTrace();
                LogUtil.e(TAG, "parseData return null 444");
                return null;
            }
            if (null != mExchangeDataListener) {
                Response response = mExchangeDataListener.onExchangeData(reqProtocolData.getData());
                if (null != response) {
                    String rspBuf = packageData(reqProtocolData, response);
                    LogUtil.d(TAG, "===> total:" + rspBuf.length() + " content:" + rspBuf);
                    return rspBuf;
                } else {
                    LogUtil.e(TAG, "parseData return null 333");
                    return null;
                }
            } else {
                LogUtil.e(TAG, "parseData return null 222");
                return null;
            }
        } else {
            LogUtil.e(TAG, "parseData return null 111");
            return null;
        }
    }

    private ProtocolData fromJson(@NonNull String jsonData, Type type) throws AssistantException {
        ProtocolData<Request> request = new ProtocolData<>();
        request.fromJson(jsonData, type);

        return request;
    }

    private String  packageData(ProtocolData<Request> reqProtocolData, Response response)
    {
        CommandData<Response> commandData = new CommandData<>(
                reqProtocolData.getData().getCommand(),
                reqProtocolData.getData().getSubCommand());
        commandData.setData(response);
        ProtocolData<Response> rspProtocolData = new ProtocolData<>(commandData);
        // getCmdCounter reads the counter without incrementing it, so the reply reuses the number
        // last issued by this process rather than the request's counter.
        rspProtocolData.setCounter(ProtocolManage.getInstance().getCmdCounter());
        rspProtocolData.setSender(reqProtocolData.getReceiver());
        rspProtocolData.setReceiver(reqProtocolData.getSender());
        rspProtocolData.setTimestamp(TimeUtil.getTimestamp());
        // Gson leaves out null fields by default, so the text passed to genSignature has no sign
        // key; the signature is then set and the envelope is serialized again.
        rspProtocolData.setSign(null);
        String checkData = rspProtocolData.toJson();
        rspProtocolData.setSign(ProtocolManage.getInstance().genSignature(checkData));

        return rspProtocolData.toJson();
    }

}
