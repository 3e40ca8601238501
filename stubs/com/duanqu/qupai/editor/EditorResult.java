// Stand-in for Qupai's EditorResult (com.duanqu.qupai.editor), an outside video recorder no registry
// serves. The result of the device camera recording started by QupaiServiceImpl: the video path, a
// thumbnail written beside it (when one can be made) and the duration in nanoseconds.
package com.duanqu.qupai.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.duanqu.qupai.android.app.QupaiServiceImpl;
import com.duanqu.qupai.recorder.EditorCreateInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EditorResult {

    private final String path;
    private final String[] thumbnail;
    private final long duration;

    public EditorResult(Intent data) {
        EditorCreateInfo info = QupaiServiceImpl.recording;
        path = info.getOutputVideoPath();
        String thumbnailPath = info.getOutputThumbnailPath();
        thumbnail = writeThumbnail(thumbnailPath, info.getThumbnailWidth(), info.getThumbnailHeight())
                ? new String[]{thumbnailPath} : new String[0];
        duration = readDurationMs() * 1000000L;
    }

    public String getPath() {
        return path;
    }

    /** The thumbnail path, or no element when none could be written. */
    public String[] getThumbnail() {
        return thumbnail;
    }

    /** Nanoseconds; 0 when unknown. */
    public long getDuration() {
        return duration;
    }

    private boolean writeThumbnail(String thumbnailPath, int width, int height) {
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (frame == null || thumbnailPath == null) {
            return false;
        }
        if (width > 0 && height > 0) {
            frame = ThumbnailUtils.extractThumbnail(frame, width, height);
        }
        try (OutputStream out = new FileOutputStream(thumbnailPath)) {
            return frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    private long readDurationMs() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // release() declares IOException from API 29 on; nothing is left to free.
            }
        }
    }
}
