/*
 * Represents one linked device as a Parcelable snapshot: its identity, addresses, role flags,
 * connection details and per-type component lists. The constructor copies these from a DeviceInfo.
 * writeToParcel and CREATOR move the same fields across a Parcel in a fixed order, with each
 * component list carried as a fastjson string. Equality and hashing use only device ID, model and
 * brand. getDeviceSelf builds the local device's instance through DeviceClientImpl, and
 * isDeviceSelf checks an instance against DeviceSelf.
 */
package com.pax.linkdata;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.component.Camera_;
import com.pax.linkdata.deviceinfo.component.Printer;
import com.pax.linkdata.deviceinfo.component.Scales;
import com.pax.linkdata.deviceinfo.component.Scanner;
import com.pax.linkdata.deviceinfo.component.Screen;
import com.pax.linkdata.deviceinfo.component.Storage;
import com.pax.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A class of link device. Represents an end node device that utilized link service.
 */
public class LinkDevice implements Parcelable {
    private String deviceID;
    private String deviceName;
    private String deviceModel;
    private String brandName;
    private String firmwareVersion;
    private String linkIP;
    private String p2pIP;

    /**
     * A null DeviceInfo leaves every String and list field null and both flags false. CREATOR
     * relies on this to get an empty instance, which it then fills from the parcel.
     */
    public LinkDevice(DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            this.deviceID = deviceInfo.getDeviceID();
            this.deviceName = deviceInfo.getDeviceName();
            this.deviceModel = deviceInfo.getDeviceModel();
            this.brandName = deviceInfo.getBrandName();
            this.firmwareVersion = deviceInfo.getFirmwareVersion();
            this.linkIP = deviceInfo.getLinkIP();
            this.p2pIP = deviceInfo.getP2pIP();
            this.isTV = deviceInfo.isTV();
            this.isUserDefinedCenterNode = deviceInfo.isUserDefinedCenterNode();
            this.currentComponentID = deviceInfo.getCurrentComponentID();
            this.connectionType = deviceInfo.getConnectionType();
            this.groupOwnerID = deviceInfo.getGroupOwnerID();
            this.printerList = deviceInfo.getPrinterList();
            this.storageList = deviceInfo.getStorageList();
            this.screenList = deviceInfo.getScreenList();
            this.cameraList = deviceInfo.getCameraList();
            this.scannerList = deviceInfo.getScannerList();
            this.scalesList = deviceInfo.getScalesList();
        }
    }

    /**
     * Java runs field initializers before the constructor body, whatever their textual position.
     * So these false defaults never overwrite the flags copied from DeviceInfo above.
     */
    private boolean isTV = false;
    private boolean isUserDefinedCenterNode = false;
    private String currentComponentID;
    private String connectionType;
    private String groupOwnerID;
    private List<Printer> printerList;
    private List<Storage> storageList;
    private List<Screen> screenList;
    private List<Camera_> cameraList;
    private List<Scanner> scannerList;
    private List<Scales> scalesList;
    public List<Scales> getScalesList() {
        return scalesList;
    }

    /**
     * Get device id.
     *
     * @return String deviceID.
     */
    public String getDeviceID() {
        return deviceID;
    }

    /**
     * Get device name.
     *
     * @return String deviceName.
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Get device model.
     *
     * @return String deviceModel.
     */
    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * Get device brandName.
     *
     * @return String brandName.
     */
    public String getBrandName() {
        return brandName;
    }

    /**
     * Get firmware version.
     *
     * @return String firmwareVersion.
     */
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * Get link IP.
     *
     * @return String linkIP.
     */
    public String getLinkIP() {
        return linkIP;
    }

    /**
     * Get p2p IP.
     *
     * @return String p2pIP.
     */
    public String getP2pIP() {
        return p2pIP;
    }

    /**
     * Is TV product.
     *
     * @return boolean isTV.
     */
    public boolean isTV() {
        return isTV;
    }

    /**
     * Is user defined center node.
     *
     * @return boolean isUserDefinedCenterNode.
     */
    public boolean isUserDefinedCenterNode() {
        return isUserDefinedCenterNode;
    }

    /**
     * Get currentComponentID.
     *
     * @return String currentComponentID.
     */
    public String getCurrentComponentID() {
        return currentComponentID;
    }

    /**
     * Set currentComponentID.
     *
     * @param currentComponentID
     */
    public void setCurrentComponentID(String currentComponentID) {
        // Changing the current component ID leaves equals and hashCode untouched, because neither
        // method reads this field.
        this.currentComponentID = currentComponentID;
    }

    public String getGroupOwnerID() {
        return groupOwnerID;
    }

    /**
     * The group owner ID is outside the equality key, so setting it keeps an instance in the same
     * hash bucket.
     */
    public void setGroupOwnerID(String groupOwnerID) {
        this.groupOwnerID = groupOwnerID;
    }

    public String getConnectionType() {
        return connectionType;
    }

    /**
     * Like the other setters, this changes a field that equals and hashCode ignore.
     */
    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public List<Printer> getPrinterList() {
        return printerList;
    }

    public List<Storage> getStorageList() {
        return storageList;
    }

    public List<Screen> getScreenList() {
        return screenList;
    }

    public List<Camera_> getCameraList() {
        return cameraList;
    }

    public List<Scanner> getScannerList() {
        return scannerList;
    }

    /**
     * Check this LinkDevice if DeviceSelf.
     *
     * @param context
     * @return boolean
     */
    public boolean isDeviceSelf(Context context) {
        // The no-argument DeviceSelf lookup is tried first. The Context-based lookup is used only
        // when it yields null, and if both are null the answer is false.
        DeviceInfo deviceInfo = DeviceSelf.getSelf();
        if (deviceInfo == null) {
            deviceInfo = DeviceSelf.getSelf(context);
            if (deviceInfo == null) {
                return false;
            }
        }
        // Only device IDs are compared here, unlike equals, which also requires model and brand to
        // match.
        return deviceID.equals(deviceInfo.getDeviceID());
    }

    /**
     * A LinkException from the self query is logged and turns into a null result, so callers must
     * check for null. A null DeviceInfo without an exception still yields an instance, with all
     * fields empty.
     */
    public static LinkDevice getDeviceSelf(Context context) {
        DeviceClientImpl deviceClientImpl = DeviceClientImpl.getInstance(context);
        try {
            DeviceInfo deviceInfo = deviceClientImpl.getSelfDeviceInfo();
            return new LinkDevice(deviceInfo);
        } catch (LinkException e) {
            // The error is logged only, not rethrown, so the caller sees a null return instead of
            // the exception.
            LogUtil.e(e.toString());
        }
        return null;
    }

    @Override
    public String toString() {
        // The component lists appear through their own toString output, and null fields print as
        // "null".
        return "DeviceInfo{" +
                "deviceID='" + deviceID + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", brandName='" + brandName + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", linkIP='" + linkIP + '\'' +
                ", p2pIP='" + p2pIP + '\'' +
                ", isTV=" + isTV +
                ", isUserDefinedCenterNode=" + isUserDefinedCenterNode +
                ", currentComponentID='" + currentComponentID + '\'' +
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

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison makes any subclass instance unequal to a LinkDevice, even when
        // the three key fields match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LinkDevice that = (LinkDevice) o;

        // 只要三个相同就认为想同啦
        return Objects.equals(deviceID, that.deviceID) && Objects.equals(deviceModel, that.deviceModel) && Objects.equals(brandName, that.brandName);

    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, with null counted as 0, so equal objects
        // always share a hash. Example: with all three null, the result is 0*31+0, then that times
        // 31 plus 0, which is 0.
        int result = deviceID != null ? deviceID.hashCode() : 0;
        result = 31 * result + (deviceModel != null ? deviceModel.hashCode() : 0);
        result = 31 * result + (brandName != null ? brandName.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares no special objects such as file descriptors in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is a contract: CREATOR reads the same fields in exactly this order, so
        // adding or moving a field means changing both places together.
        dest.writeString(deviceID);
        dest.writeString(deviceName);
        dest.writeString(deviceModel);
        dest.writeString(brandName);
        dest.writeString(firmwareVersion);
        dest.writeString(linkIP);
        dest.writeString(p2pIP);
        // Each boolean travels as one byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (isTV ? 1 : 0));
        dest.writeByte((byte) (isUserDefinedCenterNode ? 1 : 0));
        dest.writeString(currentComponentID);
        dest.writeString(connectionType);
        dest.writeString(groupOwnerID);
        // Each component list is flattened to a JSON string rather than written as parcelable
        // elements. This keeps the parcel format independent of the component classes.
        dest.writeString(JSON.toJSONString(printerList));
        dest.writeString(JSON.toJSONString(storageList));
        dest.writeString(JSON.toJSONString(screenList));
        dest.writeString(JSON.toJSONString(cameraList));
        dest.writeString(JSON.toJSONString(scannerList));
        dest.writeString(JSON.toJSONString(scalesList));
    }

    /**
     * Rebuilds a LinkDevice by reading the parcel in the order writeToParcel used.
     */
    public static final Creator<LinkDevice> CREATOR = new Creator<LinkDevice>() {
        @Override
        public LinkDevice createFromParcel(Parcel in) {
            // Fields are assigned directly because most of them have no setters, and the null
            // argument keeps the constructor from copying anything first.
            LinkDevice linkDevice = new LinkDevice(null);
            linkDevice.deviceID = in.readString();
            linkDevice.deviceName = in.readString();
            linkDevice.deviceModel = in.readString();
            linkDevice.brandName = in.readString();
            linkDevice.firmwareVersion = in.readString();
            linkDevice.linkIP = in.readString();
            linkDevice.p2pIP = in.readString();
            // Reverses the 1/0 encoding of the two flag bytes, in the order isTV first, then the
            // center-node flag.
            linkDevice.isTV = in.readByte() != 0;
            linkDevice.isUserDefinedCenterNode = in.readByte() != 0;
            linkDevice.currentComponentID = in.readString();
            linkDevice.connectionType = in.readString();
            linkDevice.groupOwnerID = in.readString();
            // The anonymous TypeReference subclass keeps the generic element type at runtime. That
            // lets fastjson rebuild Printer objects rather than generic JSON maps, and the same
            // pattern repeats for each list below.
            linkDevice.printerList = JSON.parseObject(in.readString(), new TypeReference<ArrayList<Printer>>() {
            });
            linkDevice.storageList = JSON.parseObject(in.readString(), new TypeReference<ArrayList<Storage>>() {
            });
            linkDevice.screenList = JSON.parseObject(in.readString(), new TypeReference<ArrayList<Screen>>() {
            });
            linkDevice.cameraList = JSON.parseObject(in.readString(), new TypeReference<ArrayList<Camera_>>() {
            });
            linkDevice.scannerList = JSON.parseObject(in.readString(), new TypeReference<ArrayList<Scanner>>() {
            });
            // Scales is the last field written, so it must stay the last string read; a mismatch
            // would shift every value after it.
            linkDevice.scalesList = JSON.parseObject(in.readString(), new TypeReference<ArrayList<Scales>>() {
            });
            return linkDevice;
        }

        @Override
        public LinkDevice[] newArray(int size) {
            // Returns an array with every slot null, as the Parcelable contract expects from
            // newArray.
            return new LinkDevice[size];
        }
    };
}
