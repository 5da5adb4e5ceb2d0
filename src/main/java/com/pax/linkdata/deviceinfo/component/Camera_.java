/*
 * Picks camera preview sizes that the device's "video/avc" encoder can handle and reports them as
 * text. getPreviewSizes reads a camera's supported video sizes and puts the size chosen by
 * matchPreviewSize first. It then appends the other sizes that fit inside the encoder maximum
 * found by getCodecMaxSupportSize. Results are cached per camera id in a static map, and a wished
 * size from setExpectPreviewSize waits in static fields until matchPreviewSize uses it.
 */
package com.pax.linkdata.deviceinfo.component;

import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;
import android.util.Range;
import android.util.Size;

import com.pax.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Camera_ extends ComponentBase {

    private String previewSizes;
    /**
     * Static, so the wished size is shared by every caller. -1 means none is set, and
     * matchPreviewSize resets both fields to -1 once it returns a matching size.
     */
    private static int expectPreviewWidth = -1;
    private static int expectPreviewHeight = -1;

    public String getPreviewSizes() {
        return previewSizes;
    }

    public void setPreviewSizes(String previewSizes) {
        if (null != previewSizes) {
            this.previewSizes = previewSizes;
        }
    }

    /**
     * Cache of getPreviewSizes results keyed by camera id. Only successful builds, which are never
     * empty, are stored, so a failed lookup is tried again on the next call.
     */
    private static Map<Integer, String> mPreviewMap = new HashMap<Integer, String>();

    /**
     * 获取当前设备编码器支持的最大尺寸
     */

    public static Point getCodecMaxSupportSize(String mimeType) {
        // Returns null below Lollipop, where VideoCapabilities does not exist, and also when no
        // encoder lists the mime type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        Point size = new Point();
        int numCodecs = MediaCodecList.getCodecCount();
        // Stops at the first encoder whose supported types match mimeType case-insensitively and
        // returns the upper ends of its width and height ranges. Later encoders for the same type
        // are not compared.
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(mimeType);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
                            Range<Integer> widthRange = videoCapabilities.getSupportedWidths();
                            Range<Integer> heightRange = videoCapabilities.getSupportedHeights();
                            size.x = widthRange.getUpper();
                            size.y = heightRange.getUpper();
                            Log.d("EglSurfaceView", "MediaCodec support capabilities,mimeType:" + mimeType + ",maxWidth:" + size.x + ",maxHeight:" + size.y);
                            return size;
                        }
                    }
                }
            }
        }
        return null;
    }


    public static String getPreviewSizes(int cameraId) {
        //一个镜头只计算一次
        if (mPreviewMap.containsKey(cameraId)) {
            return mPreviewMap.get(cameraId);
        }

        // An empty string is returned, and not cached, when the encoder limit or the camera's
        // video size list cannot be read.
        Point codecSize = getCodecMaxSupportSize("video/avc");
        if (codecSize == null) {
            LogUtil.e("getCodecMaxSupportSize return null," + cameraId);
            return "";
        }

        Camera camera = null;
        List<Camera.Size> previewSize = null;
        try {
            // On a device with a single camera, camera 0 is opened whatever id was passed, but the
            // result is still cached under the given id.
            if (Camera.getNumberOfCameras() == 1) {
                camera = Camera.open(0);
            } else {
                camera = Camera.open(cameraId);
            }
            Camera.Parameters parameters = camera.getParameters();
            previewSize = parameters.getSupportedVideoSizes();
            camera.release();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }

        if (previewSize == null || previewSize.isEmpty()) {
            LogUtil.e("previewSize is empty," + cameraId);
            return "";
        }

        // Example: the encoder allows up to 1920x1088 and the camera lists 1280x720, 3840x2160 and
        // 640x480. 1280x720 is the match, 3840x2160 is too large, and the result is
        // "1280X720;640X480;".
        StringBuilder sb = new StringBuilder();
        //压入最佳预览尺寸
        Camera.Size matchCameraSize = matchPreviewSize(previewSize);
        sb.append(matchCameraSize.width + "X" + matchCameraSize.height + ";");

        //压入编码器支持的 previewSize
        for (Camera.Size size : previewSize) {
            if (matchCameraSize.width == size.width && matchCameraSize.height == size.height) {
                continue;
            }
            if (size.width > codecSize.x || size.height > codecSize.y) {
                continue;
            }
            sb.append(size.width + "X" + size.height + ";");
        }

        mPreviewMap.put(cameraId, sb.toString());
        return sb.toString();
    }

    /**
     * 用户设置期望预览尺寸
     *
     * @param width
     * @param height
     */
    public static void setExpectPreviewSize(int width, int height) {
        if (width > 0 && height > 0) {
            expectPreviewWidth = width;
            expectPreviewHeight = height;
        }
    }

    /**
     * 自动预览尺寸大小
     */
    public static Camera.Size matchPreviewSize(List<Camera.Size> previewSize) {
        //获取编解码支持的最大尺寸
        Point codecMaxSize = getCodecMaxSupportSize("video/avc");
        // Priority order: first the wished size if the camera lists it; then the first listed size
        // that is one of the custom sizes and fits the encoder; then the widest fitting 4:3 size,
        // the widest fitting 16:9 size, and finally the widest fitting size of any shape. Without
        // an encoder limit the first listed size is returned, and the wished size is not consumed.
        if (codecMaxSize == null) {
            return previewSize.get(0);
        }

        int maxSupportWidth = codecMaxSize.x;//最大支持宽度
        int maxSupportHeight = codecMaxSize.y;//最大支持高度
        int index = -1;

        //自定义优先尺寸
        List<Size> listCustom = new ArrayList<Size>();
        // Only membership in this list counts, not its order: the camera list is scanned in its
        // own order, so whichever custom size the camera lists first wins.
        listCustom.add(new Size(1920, 1080));
        listCustom.add(new Size(1280, 720));
        listCustom.add(new Size(720, 480));
        listCustom.add(new Size(640, 360));

        //符合16:9的Size集合
        List<Camera.Size> list_16_9 = new ArrayList<Camera.Size>();
        //符合4:3的 Size集合
        List<Camera.Size> list_4_3 = new ArrayList<Camera.Size>();

        //根据用户设置的预览尺寸
        if (expectPreviewWidth > 0 && expectPreviewHeight > 0) {
            for (Camera.Size size : previewSize) {
                if (size.width == expectPreviewWidth && size.height == expectPreviewHeight) {
                    expectPreviewWidth = -1;
                    expectPreviewHeight = -1;
                    return size;
                }
            }
        }

        for (Camera.Size size : previewSize) {
            if (matchCheck(listCustom, size, codecMaxSize)) {
                return size;
            }

            // Exact integer ratio tests: 1280*9 = 720*16 = 11520 makes 1280x720 a 16:9 size, and
            // 640*3 = 480*4 = 1920 makes 640x480 a 4:3 size. Sizes of other shapes go into neither
            // list. Because 4:3 is tried first below, a fitting 4:3 size wins even when a wider
            // 16:9 size fits.
            if (size.width * 9 == size.height * 16) {
                if (size.width > maxSupportWidth || size.height > maxSupportHeight) {
                    continue;
                }
                list_16_9.add(size);
            } else if (size.width * 3 == size.height * 4) {
                if (size.width > maxSupportWidth || size.height > maxSupportHeight) {
                    continue;
                }
                list_4_3.add(size);
            }

        }

        //取4:3最大
        index = findBestScaleSize(list_4_3, codecMaxSize);
        if (index >= 0) {
            return list_4_3.get(index);
        }

        //取16:9最大
        index = findBestScaleSize(list_16_9, codecMaxSize);
        if (index >= 0) {
            return list_16_9.get(index);
        }

        //取最大
        index = findBestScaleSize(previewSize, codecMaxSize);
        return previewSize.get(index);
    }


    /**
     * True when checkSize equals one of the listed sizes and that size fits within codecMax. A
     * null codecMax makes every match fail.
     */
    private static boolean matchCheck(List<Size> sizeList, Camera.Size checkSize, Point codecMax) {
        for (Size size : sizeList) {
            if (size.getWidth() == checkSize.width && size.getHeight() == checkSize.height) {
                if ((codecMax == null) || (size.getWidth() > codecMax.x || size.getHeight() > codecMax.y)) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }


    /**
     * 查找在编码器支持的最大范围内的最大尺寸
     *
     * @param sizes
     * @param codecMax
     * @return
     */
    private static int findBestScaleSize(List<Camera.Size> sizes, Point codecMax) {
        // Returns the index of the widest size that fits codecMax, or -1 when none fits or the
        // list is empty. Height only matters for the fit test. On equal widths the earlier entry
        // is kept, because only a strictly wider size replaces it. A null codecMax lets every size
        // fit.
        int index = -1;
        int maxValue = -1;
        for (Camera.Size size : sizes) {
            if (maxValue < 0) {
                if ((codecMax != null) && (codecMax != null && (size.width > codecMax.x || size.height > codecMax.y))) {
                    continue;
                }
                maxValue = size.width;
                index = sizes.indexOf(size);
                continue;
            }
            if (maxValue < size.width) {
                if ((codecMax != null) && (codecMax != null && (size.width > codecMax.x || size.height > codecMax.y))) {
                    continue;
                }
                maxValue = size.width;
                index = sizes.indexOf(size);
            }
        }
        return index;
    }

    @Override
    public String toString() {
        return "Camera_{" +
                "enable=" + enable +
                ", isExtra=" + isExtra +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", componentID='" + componentID + '\'' +
                ", previewSizes='" + previewSizes + '\'' +
                '}';
    }
}
