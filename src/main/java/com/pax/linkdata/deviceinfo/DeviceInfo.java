/*
 * Describes one device on the link: identity, network addresses, MQTT settings, status flags, and
 * lists of its printers, storage, screens, cameras, scales and scanners. The Context constructor
 * fills everything for the local device from DeviceInfoImpl after DeviceInfoImpl.init, and probes
 * the Android camera API to build matching camera and scanner entries. The no-argument constructor
 * only creates empty lists. Parceling and copy both go through one fastjson string, so every field
 * with a getter and setter travels together. Equality and hash depend only on device ID, model and
 * brand.
 */
package com.pax.linkdata.deviceinfo;

import android.content.Context;
import android.hardware.Camera;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.pax.commonlib.utils.DensityUtil;
import com.pax.linkdata.deviceinfo.component.Camera_;
import com.pax.linkdata.deviceinfo.component.Printer;
import com.pax.linkdata.deviceinfo.component.Scales;
import com.pax.linkdata.deviceinfo.component.Scanner;
import com.pax.linkdata.deviceinfo.component.Screen;
import com.pax.linkdata.deviceinfo.component.Storage;
import com.pax.util.LogUtil;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * the class for device information.
 *
 */
public class DeviceInfo implements Parcelable {

    /**
     * Reads the single JSON string that writeToParcel writes and lets fastjson rebuild the object
     * from it.
     */
    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return JSON.parseObject(source.readString(), DeviceInfo.class);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
    private String deviceID;
    private String deviceName;        // device name
    private String deviceModel;
    private String brandName;
    private String firmwareVersion;
    //the ip belongs to the connection to central share-point.
    private String linkIP;
    private String p2pIP;
    private float stableScore;
    private int businessPort;
    private boolean isCenterNode;
    private boolean isUserDefinedCenterNode;
    private int mqttPort;
    private String mqttUser;
    private String mqttPwd;
    private String mqttPublicTopic;
    private String mqttPrivateTopic;
    private String appVersion;
    //current communication status
    private boolean isOnline = false; // current communication status
    private boolean isTV = false; // is TV or not
    private String currentComponentID;
    private String btName;
    private String btMacAddress;
    //"wlan" or "bt"
    private String connectionType;
    // GroupOwner Device ID
    private String groupOwnerID;
    /**
     * Each list is a CopyOnWriteArrayList when built by either constructor, except printerList in
     * the Context constructor, which is whatever DeviceInfoImpl.getPrinterVector returns; the
     * setters can replace any list with another list type.
     */
    private List<Printer> printerList;
    private List<Storage> storageList;
    private List<Screen> screenList;
    private List<Camera_> cameraList;
    private List<Scales> scalesList;
    private List<Scanner> scannerList;

    public List<Scales> getScalesList() {
        return scalesList;
    }

    public void setScalesList(List<Scales> scalesList) {
        this.scalesList = scalesList;
    }

    /**
     * Appends each entry of mScalesList that scalesList does not already contain, as judged by
     * Scales.equals, and logs every addition. A repeat inside the argument is added once, because
     * contains then finds the first copy. Both lists must be non-null.
     */
    public void addScalesList(List<Scales> mScalesList) {
        for (int i = 0; i < mScalesList.size(); i++){
            if (!scalesList.contains(mScalesList.get(i))){
                scalesList.add(mScalesList.get(i));
                LogUtil.d("DeviceInfo, addScalesList ");
            }
        }
    }

    /**
     * Leaves every scalar field at its Java default and only creates the six empty lists, so
     * addScalesList and isExistCamera can run on a fresh object.
     */
    public DeviceInfo() {
        printerList = new CopyOnWriteArrayList<>();
        storageList = new CopyOnWriteArrayList<>();
        screenList = new CopyOnWriteArrayList<>();
        cameraList = new CopyOnWriteArrayList<>();
        scalesList = new CopyOnWriteArrayList<>();
        scannerList = new CopyOnWriteArrayList<>();
    }

    /**
     * Snapshots the local device. DeviceInfoImpl.init comes first because the reads below depend
     * on it. With a null context nothing is set: every field, including the six lists, stays at
     * its default, so the lists are null.
     */
    public DeviceInfo(Context context) {
        if (context != null) {
            DeviceInfoImpl.init(context);
            deviceID = DeviceInfoImpl.getDeviceID();
            deviceName = DeviceInfoImpl.getDeviceName(context);
            deviceModel = DeviceInfoImpl.getDeviceModel();
            brandName = DeviceInfoImpl.getDeviceBrand();
            firmwareVersion = DeviceInfoImpl.getFirmwareVersion();
            linkIP = DeviceInfoImpl.getDeviceIP(context);
            p2pIP = DeviceInfoImpl.getDeviceP2pIP();
            stableScore = DeviceInfoImpl.getStableScore();
            businessPort = DeviceInfoImpl.getBusinessPort();
            // Both flags come from the same call, so a fresh snapshot always has isCenterNode
            // equal to isUserDefinedCenterNode until a setter changes one of them.
            isCenterNode = isUserDefinedCenterNode =  DeviceInfoImpl.isUserDefinedCenterNode();
            isTV = DensityUtil.isTVSystem(context);
            mqttPort = DeviceInfoImpl.getMqttPort();
            mqttUser = DeviceInfoImpl.getMqttUser();
            mqttPwd = DeviceInfoImpl.getMqttPwd();
            mqttPublicTopic = DeviceInfoImpl.getMqttPublicTopic();
            mqttPrivateTopic = DeviceInfoImpl.getMqttPrivateTopic(context);
            appVersion = DeviceInfoImpl.getAppVersion(context);
            btName = DeviceInfoImpl.getBtName();
            btMacAddress = DeviceInfoImpl.getBtMacAddress();
            groupOwnerID = DeviceInfoImpl.getUserDefinedCenterId();
            // Unlike the other lists, printers come from DeviceInfoImpl rather than starting
            // empty.
            printerList = DeviceInfoImpl.getPrinterVector();
            storageList = new CopyOnWriteArrayList<>();
            screenList = new CopyOnWriteArrayList<>();
            cameraList = new CopyOnWriteArrayList<>();
            scannerList = new CopyOnWriteArrayList<>();
            // Each local snapshot starts with exactly one Screen built from the context and one
            // default Storage, while scales stay empty.
            screenList.add(new Screen(context));
            storageList.add(new Storage());
            scalesList = new CopyOnWriteArrayList<>();
            // These are empty strings rather than null, so the two fields read as blank but set.
            currentComponentID = "";
            connectionType = "";

            // Walks every camera index; only front and back facings produce entries, and any other
            // facing value is skipped.
            int cameracount = Camera.getNumberOfCameras();

            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            for(int cameranum = 0; cameranum < cameracount; cameranum ++){
                Camera.getCameraInfo(cameranum, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){

                    Camera_ camera_ = new Camera_();
                    camera_.setType("Camera");
                    camera_.setName("CAMERA_FACING_FRONT");
                    // The component ID is the facing constant as text, so all front cameras share
                    // one ID. For example, two front lenses at indices 1 and 2 both get the front
                    // ID, and the second is dropped by isExistCamera, which keeps at most one
                    // entry per facing.
                    camera_.setComponentID(String.valueOf(Camera.CameraInfo.CAMERA_FACING_FRONT));
                    camera_.setPreviewSizes(Camera_.getPreviewSizes(cameranum));
                    if (!isExistCamera(camera_.getComponentID())){
                        cameraList.add(camera_);
                        Scanner scanner = new Scanner();
                        scanner.setType("Scanner");
                        scanner.setName("CAMERA_FACING_FRONT");
                        // The scanner is added only together with a new camera, so scannerList
                        // mirrors cameraList one to one and in order, with IDs made of CAMERA_ and
                        // the same facing value.
                        scanner.setComponentID("CAMERA_" + Camera.CameraInfo.CAMERA_FACING_FRONT);
                        scannerList.add(scanner);
                    }
                }else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK){
                    Camera_ camera_ = new Camera_();
                    camera_.setType("Camera");
                    camera_.setName("CAMERA_FACING_BACK");
                    // These are the same steps as the front branch, using the back facing
                    // constant; a device with one back and one front camera ends with two cameras
                    // and two scanners.
                    camera_.setComponentID(String.valueOf(Camera.CameraInfo.CAMERA_FACING_BACK));
                    camera_.setPreviewSizes(Camera_.getPreviewSizes(cameranum));
                    if (!isExistCamera(camera_.getComponentID())) {
                        cameraList.add(camera_);
                        Scanner scanner = new Scanner();
                        scanner.setType("Scanner");
                        scanner.setName("CAMERA_FACING_BACK");
                        scanner.setComponentID("CAMERA_" + Camera.CameraInfo.CAMERA_FACING_BACK);
                        scannerList.add(scanner);
                    }
                }
            }
        }
    }

    /**
     * A linear scan that calls equals on each stored component ID, so every entry in cameraList
     * needs a non-null ID; an empty list returns false.
     */
    private boolean isExistCamera(String componentID){
        for (Camera_ camera_ : cameraList){
            if(camera_.getComponentID().equals(componentID)){
                return true;
            }
        }

        return false;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getLinkIP() {
        return linkIP;
    }

    public void setLinkIP(String linkIP) {
        this.linkIP = linkIP;
    }

    public String getP2pIP() {
        return p2pIP;
    }

    public void setP2pIP(String p2pIP) {
        this.p2pIP = p2pIP;
    }

    public float getStableScore() {
        return stableScore;
    }

    public void setStableScore(float stableScore) {
        this.stableScore = stableScore;
    }

    public int getBusinessPort() {
        return businessPort;
    }

    public void setBusinessPort(int businessPort) {
        this.businessPort = businessPort;
    }

    public boolean isCenterNode() {
        return isCenterNode;
    }

    public void setCenterNode(boolean centerNode) {
        isCenterNode = centerNode;
    }

    public boolean isUserDefinedCenterNode() {
        return isUserDefinedCenterNode;
    }

    public void setUserDefinedCenterNode(boolean userDefinedCenterNode) {
        isUserDefinedCenterNode = userDefinedCenterNode;
    }

    public int getMqttPort() {
        return mqttPort;
    }

    public void setMqttPort(int mqttPort) {
        this.mqttPort = mqttPort;
    }

    public String getMqttUser() {
        return mqttUser;
    }

    public void setMqttUser(String mqttUser) {
        this.mqttUser = mqttUser;
    }

    public String getMqttPwd() {
        return mqttPwd;
    }

    public void setMqttPwd(String mqttPwd) {
        this.mqttPwd = mqttPwd;
    }

    public String getMqttPublicTopic() {
        return mqttPublicTopic;
    }

    public void setMqttPublicTopic(String mqttPublicTopic) {
        this.mqttPublicTopic = mqttPublicTopic;
    }

    public String getMqttPrivateTopic() {
        return mqttPrivateTopic;
    }

    public void setMqttPrivateTopic(String mqttPrivateTopic) {
        this.mqttPrivateTopic = mqttPrivateTopic;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getCurrentComponentID() {
        return currentComponentID;
    }

    public void setCurrentComponentID(String currentComponentID) {
        this.currentComponentID = currentComponentID;
    }

    public String getBtName() {
        return btName;
    }

    public void setBtName(String btName) {
        this.btName = btName;
    }

    public String getBtMacAddress() {
        return btMacAddress;
    }

    public void setBtMacAddress(String btMacAddress) {
        this.btMacAddress = btMacAddress;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getGroupOwnerID() {
        return groupOwnerID;
    }

    public void setGroupOwnerID(String groupOwnerID) {
        this.groupOwnerID = groupOwnerID;
    }

    public List<Printer> getPrinterList() {
        return printerList;
    }

    public void setPrinterList(List<Printer> printerList) {
        this.printerList = printerList;
    }

    public List<Storage> getStorageList() {
        return storageList;
    }

    public void setStorageList(List<Storage> storageList) {
        this.storageList = storageList;
    }

    public List<Screen> getScreenList() {
        return screenList;
    }

    public void setScreenList(List<Screen> screenList) {
        this.screenList = screenList;
    }

    public List<Camera_> getCameraList() {
        return cameraList;
    }

    public void setCameraList(List<Camera_> cameraList) {
        this.cameraList = cameraList;
    }

    public List<Scanner> getScannerList() {
        return scannerList;
    }

    public void setScannerList(List<Scanner> scannerList) {
        this.scannerList = scannerList;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public boolean isTV() {
        return isTV;
    }

    public void setTV(boolean TV) {
        isTV = TV;
    }

    /**
     * Compares against the ID DeviceInfoImpl reports for the running device; deviceID must not be
     * null, since equals is called on it.
     */
    public boolean isDeviceSelf(){
        return this.deviceID.equals(DeviceInfoImpl.getDeviceID());
    }

    /**
     * Prints every field, with component lists shown through their own toString, except mqttPwd,
     * which appears as ****** when set and as null when not.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "deviceID='" + deviceID + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", brandName='" + brandName + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", linkIP='" + linkIP + '\'' +
                ", p2pIP='" + p2pIP + '\'' +
                ", stableScore=" + stableScore +
                ", businessPort=" + businessPort +
                ", isCenterNode=" + isCenterNode +
                ", isUserDefinedCenterNode=" + isUserDefinedCenterNode +
                ", mqttPort=" + mqttPort +
                ", mqttUser='" + mqttUser + '\'' +
                ", mqttPwd='" + (mqttPwd == null ? null : "******") + '\'' +
                ", mqttPublicTopic='" + mqttPublicTopic + '\'' +
                ", mqttPrivateTopic='" + mqttPrivateTopic + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", isOnline=" + isOnline +
                ", isTV=" + isTV +
                ", currentComponentID='" + currentComponentID + '\'' +
                ", btName='" + btName + '\'' +
                ", btMacAddress='" + btMacAddress + '\'' +
                ", connectionType='" + connectionType + '\'' +
                ", groupOwnerID='" + groupOwnerID + '\'' +
                ", printerList=" + printerList +
                ", storageList=" + storageList +
                ", screenList=" + screenList +
                ", cameraList=" + cameraList +
                ", scannerList=" + scannerList +
                ", scalesList=" + scalesList +
                '}';
    }

    /**
     * A shorter log form with identity, links, versions and only the printer and scanner lists;
     * unlike toString, it wraps the two boolean flags in quotes.
     */
    public String toStringLite(){
        return "DeviceInfo{" +
                "deviceID='" + deviceID + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", btName='" + btName + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", connectionType='" + connectionType + '\'' +
                ", groupOwnerID='" + groupOwnerID + '\'' +
                ", isCenterNode='" + isCenterNode + '\'' +
                ", isUserDefinedCenterNode='" + isUserDefinedCenterNode + '\'' +
                ", linkIP='" + linkIP + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", printerList=" + printerList +
                ", scannerList=" + scannerList +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceInfo that = (DeviceInfo) o;

        // Identity is device ID, model and brand only; status, IPs and component lists are
        // ignored. Nulls compare equal to nulls, as hashCode treats them as 0.
        return Objects.equals(deviceID, that.deviceID)
                && Objects.equals(deviceModel, that.deviceModel)
                && Objects.equals(brandName, that.brandName);
    }

    /**
     * Mixes the same three fields as equals with multiplier 31, counting null as 0, so equal
     * objects hash alike. With all three fields null the hash is 0; with only deviceID null it is
     * 31 times the model hash plus the brand hash.
     */
    @Override
    public int hashCode() {
        int result = deviceID != null ? deviceID.hashCode() : 0;
        result = 31 * result + (deviceModel != null ? deviceModel.hashCode() : 0);
        result = 31 * result + (brandName != null ? brandName.hashCode() : 0);
        return result;
    }

    /**
     * No file descriptors are written into the parcel, hence 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flags are ignored; the whole object goes out as one JSON string, so a field fastjson does
     * not serialize is lost on the receiving side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Makes a deep copy by serializing to JSON and parsing back, so the result is a new instance
     * whose lists are separate from this object's.
     */
    public DeviceInfo copy() {
        return JSON.parseObject(JSON.toJSONString(this), DeviceInfo.class);
    }
}
