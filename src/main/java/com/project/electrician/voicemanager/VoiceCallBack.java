package com.project.electrician.voicemanager;

/**
 * Result of a VoiceManager recording.
 */
public interface VoiceCallBack {

    /** 录好的语音文件 */
    void voicePath(String path);

    /** 录音结束 */
    void recFinish();
}
