/*
 * Describes a pass-through command to run on an Android device. The command is chosen by an
 * integer code from the constants below, with an optional intent string, package and class names,
 * file name and free parameter. The class notes say which fields each command uses, but the class
 * itself stores whatever is set and never checks the code or its arguments. Like the other message
 * beans, it is parcelled as one fastjson string built from its getters and restored through its
 * setters.
 */
package com.pax.linkdata.cmd.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 透传方式请求数据消息，系统通信命令类型和用途<br>
 * CHANNEL_CMD_SENDBROADCAST<br>
 * 用途：发送广播消息<br>
 * 参数：Intentstring（使用uri方式表示的要传送的intent广播信息）<br><br>
 * CHANNEL_CMD_STARTACTIVITY<br>
 * 用途：发送活动启动消息<br>
 * 参数：Intentstring+ packagename+ ActivityName<br>
 * 规范传递广播的应用：注册广播应用—发送端请求数据-（可选）启动活动<br><br>
 *
 * CHANNEL_CMD_STARTSERVICE<br>
 * 用途：发送服务启动消息<br>
 * 参数：Intentstring+packagename+servicename<br>
 * 规范启动服务的应用：启动应用-（可选）注册广播应用-启动服务<br><br>
 *
 * CHANNEL_CMD_STOPSERVICE<br>
 * 用途：发送服务结束消息<br>
 * 参数：Intentstring+ packagename+ ServiceName<br><br>
 *
 * CHANNEL_CMD_REGISTERACTIVITY<br>
 * 用途：注册活动监听<br>
 * 参数：Intentstring（注册activity时使用），Intentfilter+ packagename+ ActivityName<br><br>
 *
 * CHANNEL_CMD_UNREGISTERACTIVITY<br>
 * 用途：取消注册活动监听<br>
 * 参数：Intentstring（注册activity时使用），Intentfilter+ packagename+ ActivityName<br><br>
 *
 * CHANNEL_CMD_GETWIFIINFO<br>
 * 用途：获取Android设备的mac地址<br>
 * 参数：无<br><br>
 *
 * CHANNEL_CMD_GETPACKAGENAME<br>
 * 用途：获取Android设备TopActivity的包名<br>
 * 参数：无<br><br>
 *
 * CHANNEL_CMD_GETAPPNAME<br>
 * 用途：获取Android设备TopActivity的程序名<br>
 * 参数：无<br><br>
 *
 * CHANNEL_CMD_GETAPPVERSION<br>
 * 用途：获取Android设备TopActivity的程序版本号<br>
 * 参数：无<br><br>
 *
 * CHANNEL_CMD_UPDATEAPP<br>
 * 用途：升级Android设备上的程序<br>
 * 参数：File（文件名）注：在C:/sdcard目录下<br><br>
 *
 * CHANNEL_CMD_REBOOT<br>
 * 用途：重起Android设备<br>
 * 参数：无<br><br>
 *
 * CHANNEL_CMD_SHUTDOWN<br>
 * 用途：关闭Android设备<br>
 * 参数：无<br><br>
 *
 * CHANNEL_CMD_GETSTATUS<br>
 * 用途：获取外设信息<br>
 * 参数：无<br><br>
 *
 * CHANNEL_CMD_GETALLPACKAGENAME<br>
 * 用途：获取系统所有程序列表<br>
 * 参数：无<br><br>
 *
 * CHANNEL_CMD_GET_COMM_TYPE<br>
 * 用途：获取设备的通讯方式<br>
 * 参数：无<br><br>
 *
 * CHANNEL_CMD_INSTALLFILE<br>
 * 用途：使用静默的方式安装一个apk文件或者升级文件<br>
 * 参数：File（文件路径名）注：在C:/sdcard目录下<br><br>
 *
 * CHANNEL_CMD_GETALLAPPINFO<br>
 * 用途：获取设备的所有APP信息列表<br>
 * 参数：无<br><br>
 *
 * CHANNEL_CMD_SETSWITCH<br>
 * 用途：设置开关量<br>
 * 参数：bluetooch/wifi/gprs<br><br>
 *
 * CHANNEL_CMD_GETSWITCH<br>
 * 用途：获取开关量<br>
 * 参数：bluetooch/wifi/gprs<br><br>
 *
 * CHANNEL_CMD_GETSYSTEMTIME<br>
 * 用途：获取时间<br>
 * 参数：无<br><br>
 *
 * CHANNEL_CMD_CONNECTWIFI<br>
 * 用途：连接指定AP<br>
 * 参数：（String类型数据，包含ssid、password）<br>
 * 例如：ssid:1234password:4321<br><br>
 */
public class PassthroughCmdRequestContent implements Parcelable {
    /**
     * These integers are the values carried in cmdType, so an existing constant must not be
     * renumbered. A changed value would make the two sides disagree about which command was sent.
     */
    public static final int CHANNEL_CMD_SENDBROADCAST = 0;
    public static final int CHANNEL_CMD_STARTACTIVITY = 1;
    public static final int CHANNEL_CMD_STARTSERVICE = 2;
    public static final int CHANNEL_CMD_STOPSERVICE = 3;
    public static final int CHANNEL_CMD_REGISTERACTIVITY = 4;
    public static final int CHANNEL_CMD_UNREGISTERACTIVITY = 5;
    public static final int CHANNEL_CMD_GETWIFIINFO = 6;
    public static final int CHANNEL_CMD_GETPACKAGENAME = 7;
    public static final int CHANNEL_CMD_GETAPPNAME = 8;
    public static final int CHANNEL_CMD_GETAPPVERSION = 9;
    public static final int CHANNEL_CMD_UPDATEAPP = 10;
    public static final int CHANNEL_CMD_REBOOT = 11;
    public static final int CHANNEL_CMD_SHUTDOWN = 12;
    public static final int CHANNEL_CMD_GETSTATUS = 13;
    public static final int CHANNEL_CMD_GETALLPACKAGENAME = 14;
    public static final int CHANNEL_CMD_GETBATTERYVALUE = 15;
    public static final int CHANNEL_CMD_CALLBACK = 16;
    public static final int CHANNEL_CMD_SETSWITCH = 17;
    public static final int CHANNEL_CMD_GETSWITCH = 18;
    public static final int CHANNEL_CMD_GETSYSTEMTIME = 19;
    public static final int CHANNEL_CMD_CONNECTWIFI = 20;
    /**
     * The sequence jumps from 21 to 27 here, and codes 22 to 26 are not defined in this class, so
     * new constants cannot assume the numbers are contiguous.
     */
    public static final int CHANNEL_CMD_GET_COMM_TYPE = 21;
    public static final int CHANNEL_CMD_INSTALLFILE = 27;
    public static final int CHANNEL_CMD_GETALLAPPINFO = 28;
    public static final int CHANNEL_CMD_UPLOAD_BATTERYINFO = 29;
    public static final int CHANNEL_CMD_SET_SYSPARAMS = 30;
    public static final int CHANNEL_CMD_GET_SYSPARAMS = 31;
    public static final int CHANNEL_CMD_BEEP_SOUND = 32;

    /**
     * SOURCE retention means the annotation is discarded at compile time and has no effect on the
     * parcel or at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChannelCmdType {
    }

    /** 通道命令类型 */
    private int cmdType;
    /** 广播、活动(本拥有者内)IntentString, 根据属性决定是否注册且广播 */
    private String intentString;
    /** 当intentString为非本地数据时， 包名 */
    private String packageName;
    /** 当intentString为非本地数据时， 类名 */
    private String className;
    /** 当intentString为文件类时，文件名 */
    private String fileName;
    /** 部分命令可能还需要参数(可选) */
    private String cmdParam;

    /**
     * cmdType is a plain int, so any value, including one with no constant, is stored and
     * parcelled unchanged; for example, 11 stands for CHANNEL_CMD_REBOOT.
     */
    public int getCmdType() {
        return cmdType;
    }

    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }

    public String getIntentString() {
        return intentString;
    }

    /**
     * Per the class notes, this is an intent in URI string form; this class keeps it as text and
     * never parses it.
     */
    public void setIntentString(String intentString) {
        this.intentString = intentString;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCmdParam() {
        return cmdParam;
    }

    public void setCmdParam(String cmdParam) {
        this.cmdParam = cmdParam;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        String jsonString;
        jsonString = JSON.toJSONString(this);
        // For a reboot command with only cmdType set to 11, fastjson's defaults omit the null
        // strings and the parcel holds {"cmdType":11}. On reading, the absent fields come back as
        // null.
        dest.writeString(jsonString);
    }

    public static final Creator<PassthroughCmdRequestContent> CREATOR = new Creator<PassthroughCmdRequestContent>() {
        @Override
        public PassthroughCmdRequestContent createFromParcel(Parcel in) {
            String jsonString = in.readString();
            // Must read exactly the one string written above. Any extra write in writeToParcel
            // would need a matching read here, in the same order.
            return JSON.parseObject(jsonString, PassthroughCmdRequestContent.class);
        }

        @Override
        public PassthroughCmdRequestContent[] newArray(int size) {
            // Required by Parcelable.Creator for arrays of this type; it allocates a null-filled
            // array of the given size.
            return new PassthroughCmdRequestContent[size];
        }
    };
}
