// Stand-in for GalleryFinal (cn.finalteam.galleryfinal), an outside photo picker no registry serves.
// The picking is Android's own: PickerActivity asks the system picker or the camera and the chosen
// files come back to the OnHanlderResultCallback as PhotoInfo paths.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static CoreConfig coreConfig;
    private static int requestCode;
    private static OnHanlderResultCallback callback;
    static int maxSize;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, callback, true);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, callback, false);
    }

    private static void open(int code, FunctionConfig config, OnHanlderResultCallback cb, boolean camera) {
        requestCode = code;
        callback = cb;
        maxSize = config.mutiSelectMaxSize;
        Context context = coreConfig.context;
        Intent intent = new Intent(context, PickerActivity.class).putExtra(PickerActivity.EXTRA_CAMERA, camera);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Called by PickerActivity: the picked photos, or null and the reason. */
    static void deliver(List<PhotoInfo> photos, String errorMsg) {
        if (photos != null) {
            callback.onHanlderSuccess(requestCode, photos);
        } else {
            callback.onHanlderFailure(requestCode, errorMsg);
        }
    }
}
