// Stand-in for JCVideoPlayer (fm.jiecao.jcvideoplayer_lib), an outside video player whose served
// versions lack the API the app calls. Built in code on Android's VideoView: a thumbnail, a title and
// a start button (id com.rey.material.R.id.start) that hides the thumbnail and plays the video.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

public class JCVideoPlayer extends FrameLayout {

    /** 0 before playback, 1 once started; release() sets it back to 0. */
    public int CURRENT_STATE;
    public ImageView ivThumb;
    private final VideoView videoView;
    private final TextView titleView;
    private String url;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        ivThumb = new ImageView(context);
        ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(ivThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        final ImageView start = new ImageView(context);
        start.setId(com.rey.material.R.id.start);
        start.setImageResource(android.R.drawable.ic_media_play);
        addView(start, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (url == null) {
                    return;
                }
                ivThumb.setVisibility(GONE);
                start.setVisibility(GONE);
                videoView.setVideoURI(Uri.parse(url));
                videoView.start();
                CURRENT_STATE = 1;
            }
        });
    }

    /** url is a file path or a link. */
    public void setUp(String url, String title) {
        this.url = url;
        titleView.setText(title);
    }

    public void release() {
        videoView.stopPlayback();
        CURRENT_STATE = 0;
    }
}
