package com.project.electrician.qupai.common;

/**
 * 视频录制导出参数
 */
public class Contant {

    /** 码率 bit/s */
    public static final int DEFAULT_BITRATE = 800 * 1000;
    /** x264 preset */
    public static final String DEFAULT_VIDEO_Preset = "faster";
    /** x264 crf，越小画质越好 */
    public static final int DEFAULT_VIDEO_RATE_CRF = 25;
    /** H.264 level 3.0 */
    public static final int DEFAULT_VIDEO_LEVEL = 30;
    public static final String DEFAULT_VIDEO_TUNE = "zerolatency";
    /** mp4 的 moov 放在文件头，便于边下边播 */
    public static final String DEFAULT_VIDEO_MOV_FLAGS_KEY = "movflags";
    public static final String DEFAULT_VIDEO_MOV_FLAGS_VALUE = "+faststart";
}
