/*
 * Declares binding of a device to a client identity: create and remove a binding, look up a
 * binding ID, send online, bound and beep notifications, and toggle integer extras per identity.
 * Callers can register an IStatusChangeListener per identity to receive DeviceStatusEnum changes.
 * The methods whose names start with db insert, update, delete and list bound-device records as
 * DBDeviceInfo. Every method may throw AssistantException.
 */
package com.pax.egarden.sdkimpl;

import com.pax.egarden.sdkimpl.entitys.device.DBDeviceInfo;
import com.pax.egarden.sdkimpl.exceptions.AssistantException;

import java.util.List;

public interface IBoundManage {

    /**
     * 绑定接口（不带客户的姓名、电话）
     *
     * @param boundId
     *            绑定Id（必选） ：用于标识此绑定的UUID
     *
     * @param structedOrderID
     *            构造之后的orderID， 用于标识
     *
     * @param expireTime
     *            超时时间（必选） ：绑定超时时间
     *
     * @param clientIdentity
     *            绑定身份（必选） ：标识绑定方
     *
     * @throws AssistantException
     *             ： 抛出异常
     */
    public void bound(String boundId, String structedOrderID,long expireTime,String clientIdentity) throws AssistantException;

    /**
     * Same as the four-argument bound, but it also takes a deviceId.
     */
    public void bound(String boundId, String structedOrderID,long expireTime,String clientIdentity,String deviceId) throws AssistantException;

    public void unbound(String boundId) throws AssistantException;

    public String getBoundId(String identity) throws AssistantException;

    public void notifyOnline(String clientIdentity) throws AssistantException;

    public void notifyBound(String clientIdentity) throws AssistantException;

    public void notifyBeep(String clientIdentity) throws AssistantException;

    public void notifyBeep(String clientIdentity, String deviceId) throws AssistantException;

    /**
     * Paired with notifyUnregister, which takes the same clientIdentity and listener.
     */
    public void notifyRegister(String clientIdentity, IStatusChangeListener listener) throws AssistantException;

    public void notifyUnregister(String clientIdentity, IStatusChangeListener listener) throws AssistantException;

    public void notifyStatus(String clientIdentity, String deviceId, DeviceStatusEnum statusEnum, String status)
            throws AssistantException;

    public void boundExtra(String clientIdentity, int extra) throws AssistantException;

    public void unboundExtra(String clientIdentity, int extra) throws AssistantException;

    public void dbInsertBoundDevice(DBDeviceInfo deviceInfo) throws AssistantException;

    public void dbUpdateBoundDevice(DBDeviceInfo deviceInfo) throws AssistantException;

    public void dbDeleteBoundDevice(String deviceId) throws AssistantException;

    public List<DBDeviceInfo> dbQueryBoundDevice() throws AssistantException;

    /**
     * Callback that reports which client identity changed and its new DeviceStatusEnum value.
     */
    public interface IStatusChangeListener {
        public void onStatusChange(String clientIdentity, DeviceStatusEnum statusEnum);
    }

    /**
     * Each constant carries an explicit int code, so reordering the constants leaves the codes
     * unchanged; for example, STATUS_BOUND.getStatus() returns 2.
     */
    enum DeviceStatusEnum {
        STATUS_ONLINE(0), STATUS_OFFLINE(1), STATUS_BOUND(2), STATUS_UNBOUND(3), STATUS_UPDATE(4);

        private final int status;

        private DeviceStatusEnum(int status) {
            this.status = status;
        }

        public int getStatus() {
            return this.status;
        }
    }
}
