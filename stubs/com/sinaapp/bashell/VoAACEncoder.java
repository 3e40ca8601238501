// Stand-in for VoAACEncoder (com.sinaapp.bashell), a native AAC encoder no registry serves. Plain:
// there is no codec, so Enc hands back the PCM it gets.
package com.sinaapp.bashell;

public class VoAACEncoder {

    public void Init(int sampleRate, int bitRate, short channels, short format) {
    }

    public byte[] Enc(byte[] pcm) {
        return pcm;
    }

    public void Uninit() {
    }
}
