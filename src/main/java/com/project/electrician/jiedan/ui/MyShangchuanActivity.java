/*
 * Shows a read-only detail page for the order passed in the intent extra "SearchBean.Result":
 * order number, two worker categories, description, up to nine pictures, one video and one voice
 * clip. onCreate runs initView, initListener and initData in that order. initData fills the
 * labels, splits the picture names and builds the media paths. When pictures exist it calls
 * initPic, which binds the nine picture views and hands over to setPic and setSinglePic for
 * loading with Picasso. The MediaPlayer field player first holds the video clip used to read its
 * length and is later replaced by each voice tap; both players are released in onDestroy.
 */
package com.project.electrician.jiedan.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.edxdg.R;
import com.project.electrician.bean.SearchBean;
import com.project.electrician.ui.activity.VideoPlayActivity;
import com.project.electrician.ui.activity.photopreview.PhotoPagerActivity;
import com.project.electrician.utils.Contant;
import com.project.electrician.utils.ToastUtils;
import com.project.electrician.utils.ValidateUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyShangchuanActivity extends Activity {

	/**
	 * Set only in initData from the intent. When the extra is missing, every label keeps the bare
	 * prefix from initView and no media section is shown.
	 */
	private SearchBean.Result orderBean;

	private TextView hean_title;
	private RelativeLayout head_left;

	private TextView tv_order_no;
	private TextView tv_category_one;
	private TextView tv_category_two;
	private TextView tv_category_three;
	private TextView tv_describetion;

	private TextView tv_video_timelength;
	private TextView tv_voice_timelength;
	private ImageView iv_pic1, iv_pic2, iv_pic3;
	private ImageView iv_pic4, iv_pic5, iv_pic6;
	private ImageView iv_pic7, iv_pic8, iv_pic9;
	private ImageView iv_tianjia;

	private ImageView iv_play_log;

	private LinearLayout layout_addPic, layout_addVideo, layout_addVoice;
	private FrameLayout iv_voice;// 音频

	/**
	 * The three rows of three picture views. setPic shows one, two or three rows depending on
	 * picNum.
	 */
	private View ll_pic1, ll_pic2, ll_pic3;
	/**
	 * Number of names after splitting the image string on ';', so "a.jpg;b.jpg" gives 2. Stays 0
	 * when the order has no images, and then setPic is never reached.
	 */
	private int picNum = 0;

	/**
	 * Stay empty unless initData finds a video or audio name. The click handlers check them with
	 * ValidateUtil before use.
	 */
	private String path_video = "";
	private String path_audio = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiedan_detail);
		// initView must run first because initListener and initData use the views it looks up. The
		// picture views are looked up later, in initPic, and only when images exist.
		initView();
		initListener();
		initData();
	}

	private void initView() {

		hean_title = (TextView) findViewById(R.id.hean_title);
		hean_title.setText("查看详情");

		head_left = (RelativeLayout) findViewById(R.id.head_left);
		tv_order_no = (TextView) findViewById(R.id.tv_order_no);
		tv_order_no.setText("订单号：");

		tv_category_one = (TextView) findViewById(R.id.tv_category_one);
		tv_category_one.setText("一级分类：");

		tv_category_two = (TextView) findViewById(R.id.tv_category_two);
		tv_category_two.setText("二级分类：");

		tv_category_three = (TextView) findViewById(R.id.tv_category_three);
		tv_category_three.setText("三级分类：");
		// initData only fills the first two category labels, so the third stays hidden.
		tv_category_three.setVisibility(View.GONE);

		tv_describetion = (TextView) findViewById(R.id.tv_describetion);

		layout_addPic = (LinearLayout) findViewById(R.id.layout_addPic);

		layout_addVideo = (LinearLayout) findViewById(R.id.layout_addVideo);
		iv_play_log = (ImageView) findViewById(R.id.iv_play_log);
		iv_tianjia = (ImageView) findViewById(R.id.iv_tianjia);
		tv_video_timelength = (TextView) findViewById(R.id.tv_video_timelength);

		layout_addVoice = (LinearLayout) findViewById(R.id.layout_addVoice);
		iv_voice = (FrameLayout) findViewById(R.id.iv_voice);
		tv_voice_timelength = (TextView) findViewById(R.id.tv_voice_timelength);

	}

	private void initListener() {
		iv_tianjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ValidateUtil.isValid(path_video)){
					Intent intent = new Intent(MyShangchuanActivity.this, VideoPlayActivity.class);
					intent.putExtra("path_video", path_video);
					// No thumbnail path is passed; only the video path is known here.
					intent.putExtra("path_thumbnail", "");
					startActivity(intent);
				}else{
					ToastUtils.show(MyShangchuanActivity.this, "视频路径无效，无法查看");
				}
			}
		});
		head_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		iv_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ValidateUtil.isValid(path_audio)){
					Uri uri = Uri.parse(path_audio);

					// Releasing before replacing frees whichever clip the field held, either the
					// video clip initData created to read its length or an earlier voice clip.
					// Each tap therefore plays the voice clip from the start with a fresh player.
					if (player != null) {
						player.release();
					}
					// 根据资源路径生产player
					player = MediaPlayer.create(MyShangchuanActivity.this, uri);
					// create gives null when the clip cannot be loaded.
					if (player != null) {
						player.start();
						ToastUtils.show(MyShangchuanActivity.this, "开始播放语音");
					}
				}else{
					ToastUtils.show(MyShangchuanActivity.this, "语音路径无效，无法查看");
				}
			}
		});

	}

	private void initData() {
		// The key matches the one SearchActivity uses when it starts a detail page.
		orderBean = (SearchBean.Result) getIntent().getSerializableExtra("SearchBean.Result");

		if (ValidateUtil.isValid(orderBean)) {

			tv_order_no.setText("订单号：" + orderBean.getOrderNo());
			// Both categories are absent when the fix was confirmed without an upload. An absent one
			// leaves its label with the bare prefix set in initView.
			if (ValidateUtil.isValid(orderBean.getWorkerFaultType1())) {
				tv_category_one.setText("一级分类：" + orderBean.getWorkerFaultType1().getName());
			}
			if (ValidateUtil.isValid(orderBean.getWorkerFaultType2())) {
				tv_category_two.setText("二级分类：" + orderBean.getWorkerFaultType2().getName());
			}
			tv_describetion.setText(orderBean.getWorkerDescription());

			if (ValidateUtil.isValid(orderBean.getWorkerImage())) {
				// For example, "a.jpg;b.jpg;c.jpg" yields three names and picNum 3, and initPic
				// then loads all three into the first row.
				picArray = orderBean.getWorkerImage().split(";");// 获取图片文件名称
				picNum = picArray.length;

				initPic();
			}

			if (ValidateUtil.isValid(orderBean.getWorkerAideo())) {
				layout_addVideo.setVisibility(View.VISIBLE);
				// The stored name is appended to Contant.BASE_VIDEO to form the full address.
				path_video = Contant.BASE_VIDEO + orderBean.getWorkerAideo();
				// The thumbnail is the app's launcher drawable, not a frame of the video.
				Picasso.with(this).load(R.drawable.ic_launcher).into(iv_tianjia);

				iv_play_log.setVisibility(View.VISIBLE);

				tv_video_timelength.setVisibility(View.VISIBLE);

				if (ValidateUtil.isValid(path_video)) {
					Uri uri = Uri.parse(path_video);

					// The player is created here only to read the clip's length; playback happens
					// in VideoPlayActivity.
					if (player == null) {
						player = MediaPlayer.create(MyShangchuanActivity.this, uri);
					}
				}

				// getDuration is in milliseconds and the integer division truncates, so 12500 ms
				// shows "12 s". A clip that cannot be loaded leaves player null and no length.
				if (player != null) {
					tv_video_timelength.setText(player.getDuration() / 1000 + " s");
				}
			}

			if (ValidateUtil.isValid(orderBean.getWorkerAudio())) {
				layout_addVoice.setVisibility(View.VISIBLE);
				// The stored name is appended to Contant.BASE_AUDIO; the voice click later builds
				// its own player from this path.
				path_audio = Contant.BASE_AUDIO + orderBean.getWorkerAudio();
				tv_voice_timelength.setVisibility(View.VISIBLE);
				if (ValidateUtil.isValid(path_audio)) {
					Uri uri = Uri.parse(path_audio);

					// voicePlayer only supplies the length shown here, and tapping the frame plays
					// through player instead.
					if (voicePlayer == null) {
						voicePlayer = MediaPlayer.create(MyShangchuanActivity.this, uri);
					}
				}
				if (voicePlayer != null) {
					tv_voice_timelength.setText(voicePlayer.getDuration() / 1000 + " s");
				}

			}

		}

	}

	private MediaPlayer player;
	private MediaPlayer voicePlayer;
	/**
	 * picArray holds the bare names from the split, and picList holds the same names prefixed with
	 * Contant.BASE_IMAGE, in the same order.
	 */
	private String[] picArray;
	private ArrayList<String> picList = new ArrayList<String>();

	private void initPic() {

		// These lookups happen only when the order has images, and setPic relies on them being
		// done first.
		ll_pic1 = findViewById(R.id.ll_pic1);
		ll_pic2 = findViewById(R.id.ll_pic2);
		ll_pic3 = findViewById(R.id.ll_pic3);

		iv_pic1 = (ImageView) findViewById(R.id.iv_pic1);
		iv_pic2 = (ImageView) findViewById(R.id.iv_pic2);
		iv_pic3 = (ImageView) findViewById(R.id.iv_pic3);

		iv_pic4 = (ImageView) findViewById(R.id.iv_pic4);
		iv_pic5 = (ImageView) findViewById(R.id.iv_pic5);
		iv_pic6 = (ImageView) findViewById(R.id.iv_pic6);

		iv_pic7 = (ImageView) findViewById(R.id.iv_pic7);
		iv_pic8 = (ImageView) findViewById(R.id.iv_pic8);
		iv_pic9 = (ImageView) findViewById(R.id.iv_pic9);

		if (ValidateUtil.isValid(picArray)) {

			if (picArray.length > 0) {
				// picList keeps picArray's order, so index i in the pager is the picture shown in
				// slot i+1.
				for (int i = 0; i < picArray.length; i++) {
					picList.add(Contant.BASE_IMAGE + picArray[i]);
				}

				// Every one of the nine views gets a listener, whatever picNum is. Each view's
				// fixed index from 0 to 8 becomes the pager's starting item.
				setPicListner(iv_pic1, 0);
				setPicListner(iv_pic2, 1);
				setPicListner(iv_pic3, 2);
				setPicListner(iv_pic4, 3);
				setPicListner(iv_pic5, 4);
				setPicListner(iv_pic6, 5);
				setPicListner(iv_pic7, 6);
				setPicListner(iv_pic8, 7);
				setPicListner(iv_pic9, 8);

			}
		}

		setPic();
	}

	private void setPicListner(ImageView iv, final int position) {
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyShangchuanActivity.this, PhotoPagerActivity.class);
				intent.putExtra("current_item", position);
				// The whole URL list is passed so the pager can swipe through every picture from
				// the tapped one.
				intent.putExtra("photos", picList);
				intent.putExtra("show_delete", true);
				startActivity(intent);
			}
		});
	}

	private void setPic() {

		// The picture section is shown for any count above zero, even when no row branch below
		// matches.
		if (picNum > 0) {
			layout_addPic.setVisibility(View.VISIBLE);
		}

		// Counts 1 to 3 use one row, 4 to 6 use two rows and 7 to 9 use three. For example, 5
		// shows rows one and two and fills slots 1 to 5. Above nine, no row is shown and no image
		// is loaded.
		if (picNum > 0 && picNum <= 3) {

			ll_pic1.setVisibility(View.VISIBLE);
			ll_pic2.setVisibility(View.GONE);
			ll_pic3.setVisibility(View.GONE);
			setSinglePic(1, iv_pic1, iv_pic2, iv_pic3);
		} else if (picNum > 3 && picNum <= 6) {

			ll_pic1.setVisibility(View.VISIBLE);
			ll_pic2.setVisibility(View.VISIBLE);
			ll_pic3.setVisibility(View.GONE);
			setSinglePic(1, iv_pic1, iv_pic2, iv_pic3);
			setSinglePic(4, iv_pic4, iv_pic5, iv_pic6);

		} else if (picNum > 6 && picNum <= 9) {
			ll_pic1.setVisibility(View.VISIBLE);
			ll_pic2.setVisibility(View.VISIBLE);
			ll_pic3.setVisibility(View.VISIBLE);

			setSinglePic(1, iv_pic1, iv_pic2, iv_pic3);
			setSinglePic(4, iv_pic4, iv_pic5, iv_pic6);
			setSinglePic(7, iv_pic7, iv_pic8, iv_pic9);

		}

	}

	/**
	 * 显示一行图片（最多三张），firstSlot为该行第一张图片的序号（从1开始）
	 */
	private void setSinglePic(int firstSlot, ImageView iv1, ImageView iv2, ImageView iv3) {
		// picNum decides how many views in the row get an image. Equal to firstSlot gives one,
		// firstSlot+1 gives two, and anything higher gives all three, so earlier rows always take
		// the last branch. For example, firstSlot 4 with picNum 5 loads picArray[3] and picArray[4].
		if (picNum == firstSlot) {
			// A row's only picture loads at its own size, while two or three are fitted to their
			// views with fit().
			Picasso.with(this).load(Contant.BASE_IMAGE + picArray[firstSlot - 1]).into(iv1);
			Log.i("picArray", Contant.BASE_IMAGE + picArray[firstSlot - 1]);
		} else if (picNum == firstSlot + 1) {
			Picasso.with(this).load(Contant.BASE_IMAGE + picArray[firstSlot - 1]).fit().into(iv1);
			Picasso.with(this).load(Contant.BASE_IMAGE + picArray[firstSlot]).fit().into(iv2);
			Log.i("picArray", Contant.BASE_IMAGE + picArray[firstSlot - 1]);
			Log.i("picArray", Contant.BASE_IMAGE + picArray[firstSlot]);
		} else if (picNum >= firstSlot + 2) {
			Picasso.with(this).load(Contant.BASE_IMAGE + picArray[firstSlot - 1]).fit().into(iv1);
			Picasso.with(this).load(Contant.BASE_IMAGE + picArray[firstSlot]).fit().into(iv2);
			Picasso.with(this).load(Contant.BASE_IMAGE + picArray[firstSlot + 1]).fit().into(iv3);
			Log.i("picArray", Contant.BASE_IMAGE + picArray[firstSlot - 1]);
			Log.i("picArray", Contant.BASE_IMAGE + picArray[firstSlot]);
			Log.i("picArray", Contant.BASE_IMAGE + picArray[firstSlot + 1]);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both players may still be null when the order had no clip or the clip failed to load,
		// hence the checks.
		if (player != null) {
			player.release();
		}
		if (voicePlayer != null) {
			voicePlayer.release();
		}
	}

}
