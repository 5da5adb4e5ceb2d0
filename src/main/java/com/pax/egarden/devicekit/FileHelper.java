package com.pax.egarden.devicekit;

import android.content.Context;

import com.pax.linkdata.FileClient;
import com.pax.linkdata.IFileProcess;
import com.pax.linkdata.LinkDevice;
import com.pax.linkdata.cmd.LinkException;

/**
 * Singleton wrapper over FileClient. Every call first resolves deviceID through
 * EgUtils.queryConnectedDevice, so an offline or unknown device throws LinkException before any
 * file operation.
 */
public class FileHelper {

    private static FileHelper mInstance;
    private Context mContext;
    private FileClient mFileClient;

    /**
     * Public, so callers can bypass the singleton and create separate FileClient instances.
     */
    public FileHelper(Context context) {
        mContext = context;
        mFileClient = new FileClient(context);
    }

    public static synchronized FileHelper getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new FileHelper(context);
        }
        return mInstance;
    }

    /**
     * 删除文件
     *
     * @param deviceID 设备ID
     * @param filePath 文件路径
     * @throws LinkException boxSDK接口异常
     */
    public void removeFile(String deviceID, String filePath) throws LinkException {
        LinkDevice linkDevice = EgUtils.queryConnectedDevice(mContext, deviceID);
        mFileClient.removeFile(linkDevice, filePath);
    }

    /**
     * 文件传输
     *
     * @param deviceID               设备ID
     * @param fileNameLocal          本机文件路径
     * @param fileNameRemote         远程文件路径
     * @param isDirectionLocalRemote 传输方向 true：本机到远程器件，false：远程器件到本机
     * @param iFileProcess           传输进度IFileProcess:文件传输进度
     * @throws LinkException boxSDK接口异常
     */
    public void transferFile(String deviceID, String fileNameLocal, String fileNameRemote, boolean
            isDirectionLocalRemote, IFileProcess iFileProcess) throws LinkException {
        LinkDevice linkDevice = EgUtils.queryConnectedDevice(mContext, deviceID);
        mFileClient.transferFile(linkDevice, fileNameLocal, fileNameRemote, isDirectionLocalRemote, iFileProcess);
    }

    /**
     * 取消文件传输
     *
     * @param deviceID               设备ID
     * @param fileNameLocal          本机文件路径
     * @param fileNameRemote         远程文件路径
     * @param isDirectionLocalRemote 传输方向 true：本机到远程器件，false：远程器件到本机
     * @param iFileProcess           传输进度IFileProcess:文件传输进度
     * @throws LinkException boxSDK接口异常
     */
    public void cancelTransferFile(String deviceID, String fileNameLocal, String fileNameRemote, boolean
            isDirectionLocalRemote, IFileProcess iFileProcess) throws LinkException {
        LinkDevice linkDevice = EgUtils.queryConnectedDevice(mContext, deviceID);
        mFileClient.cancelTransferFile(linkDevice, fileNameLocal, fileNameRemote, isDirectionLocalRemote,
                iFileProcess);
    }
}
