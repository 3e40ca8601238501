// Stand-in for Qupai's QupaiDraftManager (com.duanqu.qupai.android.app), an outside video recorder no
// registry serves. The device camera keeps no draft; the output video and thumbnail stay (the caller
// still uploads and shows them). Deleting the draft ends the recording session.
package com.duanqu.qupai.android.app;

import android.content.Intent;

public class QupaiDraftManager {

    public void deleteDraft(Intent data) {
        QupaiServiceImpl.recording = null;
    }
}
