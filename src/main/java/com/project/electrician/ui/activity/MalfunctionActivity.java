/*
 * Collects a fault report and submits it. The user picks a subcategory of a first-level fault type
 * fetched from the server, types a description, and attaches up to six photos, one voice clip and
 * one short video. On Next, everything is posted as one form, and the returned order id and number
 * are passed to FillInActivity. State is shared through fields: faultTypes from category choices,
 * mPhotoList from the picker and the preview, mRecPath from the voice callback, and path_video
 * from the recorder result. uploadMalfunction reads all four, and setPic with setClickPic redraw
 * the photo grid after every change to mPhotoList.
 */
package com.project.electrician.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.PauseOnScrollListener;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.duanqu.qupai.android.app.QupaiDraftManager;
import com.duanqu.qupai.android.app.QupaiServiceImpl;
import com.duanqu.qupai.editor.EditorResult;
import com.duanqu.qupai.engine.session.MovieExportOptions;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.recorder.EditorCreateInfo;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.project.edxdg.R;
import com.project.electrician.adapter.MalfunctionAdapter;
import com.project.electrician.bean.MalfuncCategoryBean;
import com.project.electrician.bean.UploadInfo;
import com.project.electrician.bizentity.AppResponseData;
import com.project.electrician.fw.HttpUtility;
import com.project.electrician.fw.MyEsb;
import com.project.electrician.fw.MyHttpRequest;
import com.project.electrician.fw.MyHttpRequestCallback;
import com.project.electrician.listener.UILPauseOnScrollListener;
import com.project.electrician.qupai.common.Contant;
import com.project.electrician.qupai.common.FileUtils;
import com.project.electrician.ui.activity.photopreview.PhotoPagerActivity;
import com.project.electrician.utils.ACache;
import com.project.electrician.utils.GsonHelper;
import com.project.electrician.utils.SwitchPageHelper;
import com.project.electrician.utils.ToastUtils;
import com.project.electrician.utils.UILImageLoader;
import com.project.electrician.utils.ValidateUtil;
import com.project.electrician.view.AddVoicePopwin;
import com.project.electrician.view.MyGridView;
import com.project.electrician.view.ZProgressHUD;
import com.project.electrician.voicemanager.VoiceCallBack;
import com.project.electrician.voicemanager.VoiceManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * Single screen whose fields carry all report state between the picker, recorder and voice
 * callbacks and the upload.
 */
public class MalfunctionActivity extends Activity {
    /**
     * ****************addvoice片段控件**********************
     */
    private AddVoicePopwin addVoicePopwin;
    /**
     * Records voice clips and reports each finished clip's path through the listener set in
     * initVoiceManager.
     */
    private VoiceManager voiceManager;
    /**
     * Path of the current voice clip; empty means none. The delete icon clears it, and the upload
     * attaches it only if the file exists.
     */
    private String mRecPath = "";
    /**
     * Bound to one clip. It is created lazily by the bubble click and released by voicePath and
     * onDestroy.
     */
    private MediaPlayer player;
    private RelativeLayout mLayoutPlay;
    private LinearLayout mLayoutRecord;
    /**
     * Set to true only in the upload success handler.
     */
    private boolean isSaveDone = false;//保存是否成功
    /**
     * Sent as the faultTypes form value. It starts as the first-level id alone and becomes
     * "first;child" once a subcategory is chosen, for example "3;17".
     */
    private String faultTypes = "";//selected types

    /**
     * Read only by showVoiceState, for the cached "voice_length" text.
     */
    private ACache aCache;
    private TextView tv_category;
    private ImageView iv_up;
    private MyGridView gridView_category;
    /**
     * Starts as the string index of the first-level category from the intent, matched against the
     * response index in loadMalfuncKind. A grid tap later overwrites it with the tapped child's
     * index.
     */
    private String position;
    private EditText et_desc_details;

    private TextView tv_next;
    private TextView tv_pop_bg;
    private LinearLayout layout_addVoice;
    private TextView tv_timelength;
    /**
     * The same list object is held by the adapter, so adding to it and calling
     * notifyDataSetChanged updates the grid. Its emptiness also decides whether the category row
     * can toggle.
     */
    private List<MalfuncCategoryBean.ChildEntity> childEntityList;

    private MalfunctionAdapter malfunctinAdapter;
    /**
     * Request code for the photo preview; its result prunes mPhotoList in onActivityResult.
     */
    public static final int REQUEST_CODE = 858;
    /**
     * Request codes handed to GalleryFinal; the shared result callback does not branch on them.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private final int REQUEST_CODE_CROP = 1002;
    private final int REQUEST_CODE_EDIT = 1003;

    /**
     * Nine photo slots in three rows of three. Slot n (1-based) shows mPhotoList index n - 1, and
     * each slot has its own delete icon.
     */
    private ImageView iv_pic1;
    private ImageView iv_delete1;
    private ImageView iv_pic2;
    private ImageView iv_delete2;
    private ImageView iv_pic3;
    private ImageView iv_delete3;
    private ImageView iv_pic4;
    private ImageView iv_delete4;
    private ImageView iv_pic5;
    private ImageView iv_delete5;
    private ImageView iv_pic6;
    private ImageView iv_delete6;
    private ImageView iv_pic7;
    private ImageView iv_delete7;
    private ImageView iv_pic8;
    private ImageView iv_delete8;
    private ImageView iv_pic9;
    private ImageView iv_delete9;
    /**
     * Row containers for slots 1-3, 4-6 and 7-9; setPic shows only as many rows as the photo count
     * needs.
     */
    private View ll_pic1;
    private View ll_pic2;
    private View ll_pic3;
    /**
     * Ordered photos. Index i is drawn in slot i + 1. The picker callback appends to it; delete
     * icons and the preview result remove from it.
     */
    private List<PhotoInfo> mPhotoList = new ArrayList<>();
    /**
     * ****************视频部分***************
     */
    private static int QUPAI_RECORD_REQUEST = 1;
    private ImageView iv_play_log;
    private ImageView iv_delete_video;
    private TextView tv_video_timelength;
    /**
     * Doubles as the add-video button and, after recording, as the thumbnail; its click either
     * records or plays.
     */
    private ImageView iv_tianjia;
    /**
     * Output path requested from the recorder. path_video, below, holds the path the recorder
     * actually reports, and empty means no video.
     */
    private String videoPath;
    private String path_video = "";
    /**
     * Filled from a successful upload response and passed on to FillInActivity.
     */
    private String order_id;
    private String orderNo;
    /**
     * Created on the first Next tap, then reused; both upload callbacks dismiss it.
     */
    private ZProgressHUD zProgressHUD;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. Views must exist before the grid adapter is set, and before setPic in
        // initData touches the photo slots. handleIntent must set position and faultOne_id before
        // the category response reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_malfunction);
        aCache = ACache.get(this);
        //设置GalleryFinal
        initGalleryFinal(6);
        // initView also binds the photo slot clicks against the still-empty list, so every slot
        // starts out opening the source dialog.
        initView();
        handleIntent();
        initGridView();
        initData();
        initListener();
    }

    /**
     * Creates the list and adapter once; loadMalfuncKind only adds to this same list.
     */
    private void initGridView() {
        childEntityList = new ArrayList<>();
        malfunctinAdapter = new MalfunctionAdapter(this,childEntityList );
        gridView_category.setAdapter(malfunctinAdapter);
    }

    /**
     * Looks up the header, category, description, voice and video views, then wires the photo
     * slots and the voice manager.
     */
    private void initView() {
        ((TextView) findViewById(R.id.hean_title)).setText(R.string.malfunction_details);
        gridView_category = (MyGridView) findViewById(R.id.category_gridview);
        gridView_category.setFocusable(false);
        tv_category = (TextView) findViewById(R.id.tv_category);
        iv_up = (ImageView) findViewById(R.id.iv_up);
        et_desc_details = (EditText) findViewById(R.id.et_desc_details);

        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_pop_bg = (TextView) findViewById(R.id.tv_pop_bg);
        layout_addVoice = (LinearLayout) findViewById(R.id.layout_addVoice);
        tv_timelength = (TextView) findViewById(R.id.tv_voice_timelength);
        iv_tianjia = (ImageView) findViewById(R.id.iv_tianjia);
        initPic();
        iv_play_log = (ImageView) findViewById(R.id.iv_play_log);
        iv_delete_video = (ImageView) findViewById(R.id.iv_delete_video);
        tv_video_timelength = (TextView) findViewById(R.id.tv_video_timelength);
        initVoiceManager();
    }

    /**
     * The record and play layouts are toggled by the voice row click; recorded clips arrive
     * through voicePath.
     */
    private void initVoiceManager() {
        mLayoutRecord = (LinearLayout) findViewById(R.id.layout_record);
        mLayoutPlay = (RelativeLayout) findViewById(R.id.layout_play);
        // The second argument is the storage directory used for recordings.
        voiceManager = new VoiceManager(this, "/com.youmu.voicemanager/audio");
        voiceManager.setVoiceListener(new VoiceCallBack() {
            @Override
            public void voicePath(String paths) {
                mRecPath = paths;
                // The player holds the previous clip, so a new clip gets a new player.
                if (player != null) {
                    player.release();
                    player = null;
                }
                // Shows the bubble with the static recorded-seconds total, e.g. "7s"; a path with
                // no file behind it hides the bubble instead.
                if (ValidateUtil.fileIsExists(mRecPath)) {
                    layout_addVoice.setVisibility(View.VISIBLE);
                    tv_timelength.setText(VoiceManager.mRecTimeSum + "s");
                } else {
                    layout_addVoice.setVisibility(View.GONE);
                }
            }

            @Override
            public void recFinish() {
            }
        });

    }

    /**
     * Requires the launching intent to carry extras with "position" (index of the first-level
     * category) and "id" (its id).
     */
    private void handleIntent() {
        Bundle bundle = getIntent().getExtras();
        position = bundle.getString("position");
        faultOne_id = bundle.getString("id");
        // A category with no children therefore uploads only the first-level id.
        faultTypes = faultOne_id;
    }
    private String faultOne_id;//一级故障id

    /**
     * Starts the category request and draws the empty photo grid, where slot 1 shows the add
     * image.
     */
    private void initData() {
        loadMalfuncKind();
        setPic();
    }

    /**
     * Posts to the fault-type list with no parameters and expects an array of first-level
     * categories. Only the element whose index equals position is used, and its children feed the
     * grid.
     */
    private void loadMalfuncKind() {
        HttpUtility.getSingle().httpPostRequest(MyHttpRequest.getAbsUrl("/EMS/service/faulttype/list"), null, new MyHttpRequestCallback<MalfuncCategoryBean[]>() {

            @Override
            public void onLoadResponse(AppResponseData<MalfuncCategoryBean[]> resp) {
                Log.i("tag", resp.result[0].getName());
                for (int i = 0; i < resp.result.length; i++) {
                    // position is a string, so the index is compared as text: position "2" matches
                    // only i = 2.
                    if (position.equals("" + i)) {
                        MalfuncCategoryBean malfunc = resp.result[i];
                        // A category without a child list hides the grid, and childEntityList
                        // stays empty.
                        if (malfunc.getChild() != null) {

                            //默认选中第一个选项，俩个id以分号隔开
                            if (malfunc.getChild().size() != 0) {
                                // Preselects the first child so an untouched form still sends a
                                // subcategory, e.g. "3;17".
                                MalfunctionActivity.this.faultTypes =
                                        faultOne_id + ";" + malfunc.getChild().get(0).getId();
                                Log.i("test", "faultTypes=" + faultTypes);
                            }
                            // Adding children before notifying lets the adapter, which shares this
                            // list, redraw with them.
                            childEntityList.addAll(malfunc.getChild());
                            malfunctinAdapter.notifyDataSetChanged();
                            if (malfunc.getChild().size() != 0) {
                                tv_category.setText(malfunc.getChild().get(0).getName());
                            }
                        } else {
                            gridView_category.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onLoadNetException(Exception ex, AppResponseData<MalfuncCategoryBean[]> resp) {

            }

        }, new MalfuncCategoryBean[0].getClass());
    }

    /**
     * Wires every click on the screen. Each handler only updates fields, and the upload reads them
     * later.
     */
    private void initListener() {

        // Toggles the subcategory grid and swaps the arrow drawable. With no children loaded, it
        // shows a toast instead.
        findViewById(R.id.layout_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childEntityList.size() == 0) {
                    ToastUtils.show(MalfunctionActivity.this, "暂无可选故障分类");
                } else {
                    if (gridView_category.getVisibility() == View.VISIBLE) {
                        gridView_category.setVisibility(View.GONE);
                        iv_up.setBackgroundResource(R.drawable.down);
                    } else {
                        gridView_category.setVisibility(View.VISIBLE);
                        iv_up.setBackgroundResource(R.drawable.jiantou);
                    }

                }
            }
        });
        gridView_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped cell, shows its name, and rebuilds faultTypes from the
                // first-level id and this child's id.
                MalfunctionActivity.this.malfunctinAdapter.setSelect(position);
                tv_category.setText(childEntityList.get(position).getName());
                MalfunctionActivity.this.position = position+"";
                MalfunctionActivity.this.faultTypes =faultOne_id+ ";" +childEntityList.get(position).getId();

            }
        });
        findViewById(R.id.head_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shows the record layout, hides the play layout, and starts a recording session; the
        // finished path arrives in voicePath.
        findViewById(R.id.layout_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutRecord.setVisibility(View.VISIBLE);
                mLayoutPlay.setVisibility(View.GONE);
                voiceManager.sessionRecord(true);
            }
        });
        //点击qipao浏览语音信息
        findViewById(R.id.voice_qipao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays through the cached player; an invalid path only shows a toast.
                if (ValidateUtil.isValid(mRecPath)) {
                    Uri uri = Uri.parse(mRecPath);
                    // The player is created only when null; voicePath drops it when a new clip
                    // is recorded.
                    if (player == null) {
                        player = MediaPlayer.create(MalfunctionActivity.this, uri);
                    }
                    // create gives null for a clip that cannot be played, such as an empty one.
                    if (player != null) {
                        player.start();
                    }
                } else {
                    ToastUtils.show(MalfunctionActivity.this, "语音路径无效，无法查看");
                }
            }
        });
        // Always starts a fresh recording, replacing any existing video once a new result arrives.
        findViewById(R.id.layout_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecordActivity();
            }
        });

        // Opens the camera-or-gallery choice, which enforces the six-photo cap.
        findViewById(R.id.layout_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoSourceDialog();
            }
        });
        // Clearing mRecPath keeps the clip out of the upload. The file on disk and the current
        // player are left as they are.
        findViewById(R.id.iv_delete_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ValidateUtil.fileIsExists(mRecPath)) {
                    layout_addVoice.setVisibility(View.GONE);
                    mRecPath = "";
                    ToastUtils.show(MalfunctionActivity.this, "删除成功");
                }
            }
        });
        // Shows the progress overlay before the upload; both upload callbacks dismiss it.
        tv_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (zProgressHUD==null){
                    zProgressHUD= new ZProgressHUD(MalfunctionActivity.this, 1);
                }
                zProgressHUD.setMessage("正在保存数据进入下一步");
                zProgressHUD.show();
                uploadMalfunction();
            }

        });
        // An empty path_video records a new video, a valid one opens the player, and anything else
        // only shows a toast.
        iv_tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //没有视频时录制
                if (TextUtils.isEmpty(path_video)) {
                    startRecordActivity();
                } else if (ValidateUtil.isValid(path_video)) {
                    //存在时查看
                    openVideoPlayer();
                } else {
                    ToastUtils.show(MalfunctionActivity.this, "视频路径无效，请重新录制");
                }
            }
        });
        // Resets the video badges and both paths, so the upload skips the video, and puts the add
        // image back in iv_tianjia.
        iv_delete_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_video_timelength.setVisibility(View.GONE);
                iv_play_log.setVisibility(View.GONE);
                iv_delete_video.setVisibility(View.GONE);
                path_thumbnail = "";
                path_video = "";
                Picasso.with(MalfunctionActivity.this).load(R.drawable.tianjia).into(iv_tianjia);
            }
        });
    }

    //初始化GalleryFinal
    private void initGalleryFinal(int count) {

        // Sets up GalleryFinal globally. count caps how many photos one gallery pick may add, and
        // editing and the camera are enabled. It runs again before each pick with the remaining
        // allowance.
        List<PhotoInfo> preselected = new ArrayList<>();
        //设置主题
        ThemeConfig theme = ThemeConfig.DEFAULT;
        //配置功能
        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();

        ImageLoader imageLoader = new UILImageLoader();

        PauseOnScrollListener pauseOnScrollListener = new UILPauseOnScrollListener(false, true);

        mutiSelect = false;
        functionConfigBuilder.setEnableEdit(true);//编辑功能
        functionConfigBuilder.setEnableRotate(false);//旋转功能
        functionConfigBuilder.setEnableCrop(false);//裁剪功能
        functionConfigBuilder.setForceCrop(false);//裁剪去除其他功能
        functionConfigBuilder.setForceCropEdit(true);//单独点击按钮裁剪时编辑去除其他功能仅裁剪功能
        functionConfigBuilder.setEnableCamera(true);//相机功能
        functionConfigBuilder.setSelected(preselected);//添加过滤集合
        functionConfigBuilder.setMutiSelectMaxSize(count);//配置图片最大选择数量
        // Kept in a field because openCamera and openGalleryMuti take it as an argument.
        functionConfig = functionConfigBuilder.build();
        //配置imageloader
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageLoader, theme)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(pauseOnScrollListener)
                .setNoAnimcation(false)
                .build();
        // Replaces the library's global configuration, which is why it is called again before
        // every pick.
        GalleryFinal.init(coreConfig);

    }

    FunctionConfig functionConfig;
    private boolean mutiSelect;

    /**
     * Item 0 opens the camera and item 1 the gallery. The cap is checked when an item is chosen,
     * not when the dialog opens.
     */
    private void showPhotoSourceDialog() {
        final String[] stringItems = {"拍照", "相册"};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, null);
        dialog.title("选择类型").titleTextSize_SP(14.5f).show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToastUtils.show(MalfunctionActivity.this, stringItems[position]);
                dialog.dismiss();

                // Six is the cap even though the grid has nine slots.
                if (mPhotoList.size() >= 6) {
                    ToastUtils.show(MalfunctionActivity.this, "已达6张上限");
                } else {
                    // Passes the remaining room; with 4 photos the gallery may add at most 6 - 4 =
                    // 2.
                    initGalleryFinal(6 - mPhotoList.size());
                    switch (position) {
                        case 0://0 拍照
                            GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
                            break;
                        case 1://1 相册
                            GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
                            break;
                    }
                }
            }
        });
    }


    /**
     * 故障信息上传的根据
     */
    private void uploadMalfunction() {
        // Builds a multipart form with the user id from the static user bean, the fault types, the
        // description, and whichever files exist, then posts it.
        KJHttp kjh = new KJHttp();
        HttpParams params = new HttpParams();
        params.put("user.id", "" + MyEsb.mUserBean.mId);
        // A null faultTypes stops here with a toast and sends nothing.
        if (faultTypes != null) {
            params.put("faultTypes", faultTypes);

            params.put("description", et_desc_details.getText().toString());
            Log.i("kjh","faultTypes == "+faultTypes);
        } else {
            ToastUtils.show(this, "请选择故障分类");
            return;
        }
        // Each photo is added as a File under the same "imageFiles" key, in list order.
        if (mPhotoList.size() > 0) {
            for (PhotoInfo info : mPhotoList) {
                params.put("imageFiles", new File(info.getPhotoPath()));
                Log.i("kjh","getPhotoPath == "+info.getPhotoPath());
            }
        }
        // Video and audio are attached only when their files exist, so cleared or empty paths are
        // skipped.
        if (ValidateUtil.fileIsExists(path_video)) {
            params.put("videoFile", new File(path_video));
        }
        if (ValidateUtil.fileIsExists(mRecPath)) {
            params.put("audioFile", new File(mRecPath));
        }
        // The success body is parsed as UploadInfo JSON. Its state flag decides between moving on
        // and showing the server message.
        kjh.post(MyHttpRequest.getAbsUrl("/EMS/service/fault/upload"), params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.i("kjh","t == "+t);
                UploadInfo uploadInfo =  GsonHelper.fromJson(t, UploadInfo.class);
                if (uploadInfo.getState()){
                    // The id is turned into text by concatenation before being passed on as a
                    // string.
                    order_id =  uploadInfo.getResult().getId()+ "";
                    orderNo = uploadInfo.getResult().getOrderNo();
                    Log.i("kjh", "uploadInfo == " + uploadInfo.getResult().getFaulttypes());
                    MalfunctionActivity.this.isSaveDone = true;
                    if (MalfunctionActivity.this.isSaveDone) {
                        if (order_id != null){
                            // FillInActivity receives the order under the keys "order_id" and
                            // "orderNo".
                            Bundle bundle = new Bundle();
                            bundle.putString("order_id",order_id);
                            bundle.putString("orderNo",orderNo);
                            SwitchPageHelper.startOtherActivityInRight(MalfunctionActivity.this,
                                    FillInActivity.class, bundle);
                        }else {
                            ToastUtils.show(MalfunctionActivity.this, "订单号不能为空");
                        }

                    } else {
                        ToastUtils.show(MalfunctionActivity.this, "请先点保存按钮，进行保存");
                    }
                }else {
                    // Shows the server-supplied message when state is false.
                    ToastUtils.show(MalfunctionActivity.this, uploadInfo.getMessage());
                }
                // Runs after either branch, so the overlay closes whatever the server answered.
                zProgressHUD.dismiss();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Log.i("kjh","errorNo == "+errorNo+ "  strMsg == "+strMsg);
                ToastUtils.show(MalfunctionActivity.this, "保存失败，请重试");
                zProgressHUD.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
    /* 返回键都终止AddVoicePopwin */
        if ((addVoicePopwin != null) && (addVoicePopwin.isShowing())) {
            addVoicePopwin.dismiss();
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the voice bubble only if external storage is mounted, a fixed sound.mp3 exists at its
     * root, and a cached "voice_length" string is present. That string becomes the bubble text.
     */
    private void showVoiceState() {
        //sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            try {
                Log.i("test", "onResume");
                String fileName = Environment.getExternalStorageDirectory().toString() + "/sound.mp3";
                File file = new File(fileName);
                Log.i("test", "filename=" + fileName);
                // Both conditions are needed: a file without a cached length hides the bubble.
                if (file.exists() && aCache.getAsString("voice_length") != null) {
                    layout_addVoice.setVisibility(View.VISIBLE);
                    tv_timelength.setText(aCache.getAsString("voice_length"));
                } else {

                    layout_addVoice.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.i("test", "Exception=" + e.getMessage());
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (addVoicePopwin != null) {
            addVoicePopwin.dismiss();
        }
        if (player != null) {
            player.release();
        }
    }


    /**
     * ****************************图片部分*****************************************
     */
    /* InitView */
    private void initPic() {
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
        iv_delete1 = (ImageView) findViewById(R.id.iv_delete1);
        iv_delete2 = (ImageView) findViewById(R.id.iv_delete2);
        iv_delete3 = (ImageView) findViewById(R.id.iv_delete3);
        iv_delete4 = (ImageView) findViewById(R.id.iv_delete4);
        iv_delete5 = (ImageView) findViewById(R.id.iv_delete5);
        iv_delete6 = (ImageView) findViewById(R.id.iv_delete6);
        iv_delete7 = (ImageView) findViewById(R.id.iv_delete7);
        iv_delete8 = (ImageView) findViewById(R.id.iv_delete8);
        iv_delete9 = (ImageView) findViewById(R.id.iv_delete9);
        setClickPic();
    }

    /* 点击时触发事件 */
    private void setClickPic() {
        setDeleteClick(iv_delete1, 0, iv_pic1);
        setDeleteClick(iv_delete2, 1, iv_pic2);
        setDeleteClick(iv_delete3, 2, iv_pic3);
        setDeleteClick(iv_delete4, 3, iv_pic4);
        setDeleteClick(iv_delete5, 4, iv_pic5);
        setDeleteClick(iv_delete6, 5, iv_pic6);
        setDeleteClick(iv_delete7, 6, iv_pic7);
        setDeleteClick(iv_delete8, 7, iv_pic8);
        setDeleteClick(iv_delete9, 8, iv_pic9);
    }

    /**
     * position is the 0-based slot index. The delete icon removes that photo, then redraws and
     * rebinds. Delete icons are visible only on filled slots, so the index is in range when
     * tapped.
     */
    private void setDeleteClick(ImageView del, final int position, ImageView current) {
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mPhotoList.remove(position);
                setPic();
                setClickPic();
            }
        });
        // A filled slot opens the preview at its own index; an empty slot opens the photo source
        // dialog.
        if (position < mPhotoList.size()) {
            current.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilt from mPhotoList on each tap, so preview index i matches slot i + 1.
                    photoPaths.clear();
                    for (PhotoInfo photoInfo : mPhotoList) {
                        photoPaths.add(photoInfo.getPhotoPath());
                    }
                    Intent intent = new Intent(MalfunctionActivity.this, PhotoPagerActivity.class);
                    //图像当前浏览item
                    intent.putExtra("current_item", position);
                    //图像地址
                    intent.putExtra("photos", photoPaths);
                    //是否显示删除按钮
                    intent.putExtra("show_delete", true);
                    // The preview's kept paths come back in onActivityResult under REQUEST_CODE.
                    startActivityForResult(intent, REQUEST_CODE);
                }
            });
        } else {
            current.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhotoSourceDialog();
                }
            });
        }
    }

    /**
     * Reused buffer of photo paths sent to the preview.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();

    /**
     * Shows enough rows to include the add slot at index num: 0-2 photos use one row, 3-5 use two,
     * and 6-9 use three. With 3 photos, row 1 is full and slot 4 shows the add image. Hidden rows
     * are not redrawn, and counts above nine match no branch.
     */
    private void setPic() {
        int num = mPhotoList.size();
        if (num >= 0 && num < 3) {
            ll_pic1.setVisibility(View.VISIBLE);
            ll_pic2.setVisibility(View.GONE);
            ll_pic3.setVisibility(View.GONE);
            setSinglePic(1, iv_pic1, iv_delete1, iv_pic2, iv_delete2,
                    iv_pic3, iv_delete3);
        } else if (num >= 3 && num <= 5) {
            ll_pic1.setVisibility(View.VISIBLE);
            ll_pic2.setVisibility(View.VISIBLE);
            ll_pic3.setVisibility(View.GONE);
            setSinglePic(1, iv_pic1, iv_delete1, iv_pic2, iv_delete2,
                    iv_pic3, iv_delete3);
            setSinglePic(4, iv_pic4, iv_delete4, iv_pic5, iv_delete5,
                    iv_pic6, iv_delete6);
        } else if ((num > 5) && (num <= 9)) {
            ll_pic1.setVisibility(View.VISIBLE);
            ll_pic2.setVisibility(View.VISIBLE);
            ll_pic3.setVisibility(View.VISIBLE);
            setSinglePic(1, iv_pic1, iv_delete1, iv_pic2, iv_delete2,
                    iv_pic3, iv_delete3);
            setSinglePic(4, iv_pic4, iv_delete4, iv_pic5, iv_delete5,
                    iv_pic6, iv_delete6);
            setSinglePic(7, iv_pic7, iv_delete7, iv_pic8, iv_delete8,
                    iv_pic9, iv_delete9);
        }

    }

    /* 单个图片设置 */
    private void setSinglePic(int firstSlot, ImageView iv1, ImageView iv_del1, ImageView iv2,
                              ImageView iv_del2, ImageView iv3, ImageView iv_del3) {
        // Fills one row of three slots from the photo list; firstSlot is the 1-based number of the
        // row's first slot (1, 4 or 7). The slot right after the last photo shows the add image
        // and has no delete icon. For example, with firstSlot 4 and 4 photos, slot
        // 4 shows photo index 3 and slot 5 shows the add image.
        int photoCount = mPhotoList.size();
        // setPic never calls a row whose first slot lies more than one past the last photo, so
        // these four cases cover every call. With firstSlot 1 and no photos, slot 1 shows only the
        // add image.
        if (photoCount == firstSlot - 1) {
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.GONE);
            iv3.setVisibility(View.GONE);
            Picasso.with(this).load(R.drawable.tianjia).into(iv1);
            iv_del1.setVisibility(View.GONE);
            iv_del2.setVisibility(View.GONE);
            iv_del3.setVisibility(View.GONE);
        } else if (photoCount == firstSlot) {
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.VISIBLE);
            iv3.setVisibility(View.GONE);
            Picasso.with(this).load(new File(mPhotoList.get(firstSlot - 1).getPhotoPath())).fit().into(iv1);
            Picasso.with(this).load(R.drawable.tianjia).into(iv2);
            iv_del1.setVisibility(View.VISIBLE);
            iv_del2.setVisibility(View.GONE);
            iv_del3.setVisibility(View.GONE);
        } else if (photoCount == firstSlot + 1) {
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.VISIBLE);
            iv3.setVisibility(View.VISIBLE);
            Picasso.with(this).load(new File(mPhotoList.get(firstSlot - 1).getPhotoPath())).fit().into(iv1);
            Picasso.with(this).load(new File(mPhotoList.get(firstSlot).getPhotoPath())).fit().into(iv2);
            Picasso.with(this).load(R.drawable.tianjia).into(iv3);
            iv_del1.setVisibility(View.VISIBLE);
            iv_del2.setVisibility(View.VISIBLE);
            iv_del3.setVisibility(View.GONE);
        } else if (photoCount >= firstSlot + 2) {
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.VISIBLE);
            iv3.setVisibility(View.VISIBLE);
            Picasso.with(this).load(new File(mPhotoList.get(firstSlot - 1).getPhotoPath())).fit().into(iv1);
            Picasso.with(this).load(new File(mPhotoList.get(firstSlot).getPhotoPath())).fit().into(iv2);
            Picasso.with(this).load(new File(mPhotoList.get(firstSlot + 1).getPhotoPath())).fit().into(iv3);
            iv_del1.setVisibility(View.VISIBLE);
            iv_del2.setVisibility(View.VISIBLE);
            iv_del3.setVisibility(View.VISIBLE);

        }
    }

    /**
     * ***********************************************视频部分******************************************
     */
    private String path_thumbnail;
    /**
     * Reused for every recording; each call to startRecordActivity overwrites its session, paths
     * and thumbnail size.
     */
    private final EditorCreateInfo _CreateInfo = new EditorCreateInfo();

    /**
     * Configures the recorder page with export options from Contant defaults, a duration limit of
     * 30 and a minimum of 5, and 240x240 video. It then opens the page with a fresh output path;
     * the result returns under QUPAI_RECORD_REQUEST.
     */
    private void startRecordActivity() {
        final MovieExportOptions movie_options = new MovieExportOptions.Builder()
                .setVideoProfile("high")
                .setVideoBitrate(Contant.DEFAULT_BITRATE)
                .setVideoPreset(Contant.DEFAULT_VIDEO_Preset)
                .setVideoRateCRF(Contant.DEFAULT_VIDEO_RATE_CRF)
                .setOutputVideoLevel(Contant.DEFAULT_VIDEO_LEVEL)
                .setOutputVideoTune(Contant.DEFAULT_VIDEO_TUNE)
                .configureMuxer(Contant.DEFAULT_VIDEO_MOV_FLAGS_KEY, Contant.DEFAULT_VIDEO_MOV_FLAGS_VALUE)
                .build();

        //录制限制时间
        final int _DURATION_MAX = 30;
        final int _DURATION_MIN = 5;
        final VideoSessionCreateInfo create_info = new VideoSessionCreateInfo.Builder()
                .setOutputDurationLimit(_DURATION_MAX)
                .setOutputDurationMin(_DURATION_MIN)
                .setMovieExportOptions(movie_options)
                .setBeautyProgress(80)
                .setBeautySkinOn(false)
                .setCameraFacing(0)
                .setVideoSize(240, 240)
                .setCaptureHeight(getResources().getDimension(R.dimen.qupai_recorder_capture_height_size))
                .setBeautySkinViewOn(false)
                .setFlashLightOn(false)
                .setTimelineTimeIndicator(true)
                .build();
        _CreateInfo.setSessionCreateInfo(create_info);
        _CreateInfo.setNextIntent(null);
        _CreateInfo.setOutputThumbnailSize(240, 240);
        // Each recording gets a new file path; the thumbnail path is that path plus ".png".
        videoPath = FileUtils.newOutgoingFilePath(this);
        _CreateInfo.setOutputVideoPath(videoPath);

        _CreateInfo.setOutputThumbnailPath(videoPath + ".png");
        Log.i("path", "videoPath == " + videoPath);
        Log.i("path", "Path == " + videoPath + ".png");
        final QupaiServiceImpl _QupaiService = new QupaiServiceImpl.Builder()
                .setEditorCreateInfo(_CreateInfo)
                .build();
        // Launches the recorder for a result; nothing changes here until onActivityResult runs.
        _QupaiService.showRecordPage(this, QUPAI_RECORD_REQUEST);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled result leaves all state unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == QUPAI_RECORD_REQUEST) {
                final EditorResult editorResult = new EditorResult(data);
                String thumbnail[] = editorResult.getThumbnail();
                Long time = editorResult.getDuration();
                // The reported path replaces any earlier video, so a failed recording clears the
                // attachment too.
                path_video = editorResult.getPath();
                if (ValidateUtil.fileIsExists(path_video)) {
                    tv_video_timelength.setVisibility(View.VISIBLE);
                    // The duration is divided by 1,000,000,000 with whole-number division:
                    // 12,900,000,000 shows "12 s".
                    tv_video_timelength.setText("时长：" + String.valueOf(time / 1000000000L) + " s");
                    iv_delete_video.setVisibility(View.VISIBLE);
                    Log.i("path", "tv_video_timelength == " + time);
                    iv_play_log.setVisibility(View.VISIBLE);
                    // Uses the first thumbnail when the array is valid and non-empty, falling back
                    // to the launcher icon if it fails to load.
                    if (ValidateUtil.isValid(thumbnail) && thumbnail.length > 0) {
                        Picasso.with(this).load(new File(thumbnail[0]))
                                .error(R.drawable.ic_launcher).into(iv_tianjia);
                        path_thumbnail = thumbnail[0];
                    }
                    QupaiDraftManager draftManager = new QupaiDraftManager();
                    // The recorder's draft is removed only after a usable file was returned.
                    draftManager.deleteDraft(data);
                } else {
                    // No file: hides the video badges, though iv_tianjia keeps whatever image it
                    // already showed.
                    tv_video_timelength.setVisibility(View.GONE);
                    iv_play_log.setVisibility(View.GONE);
                    iv_delete_video.setVisibility(View.GONE);
                }
            } else if (requestCode == REQUEST_CODE) {
                // The preview hands back the paths it kept; photos deleted there leave the list.
                ArrayList<String> kept = data.getStringArrayListExtra("photos");
                // Walks from the end so removing index i does not shift the indices still to be
                // checked; with 3 photos, removing index 2 leaves 0 and 1 in place.
                for (int i = mPhotoList.size() - 1; i >= 0; i--) {
                    if (!kept.contains(mPhotoList.get(i).getPhotoPath())) {
                        mPhotoList.remove(i);
                    }
                }
                // Redraws the grid and rebinds the slot clicks for the new count.
                setPic();
                setClickPic();
            } else {
                // Any other request code with RESULT_OK hides the video badges.
                tv_video_timelength.setVisibility(View.GONE);
                iv_play_log.setVisibility(View.GONE);
                iv_delete_video.setVisibility(View.GONE);
            }
        }
    }

    /*
     * 打开视频播放页面
     */
    private void openVideoPlayer() {

        // Passes the video and thumbnail paths to the player screen under "path_video" and
        // "path_thumbnail".
        Intent intent = new Intent(this, VideoPlayActivity.class);
        intent.putExtra("path_video", path_video);
        intent.putExtra("path_thumbnail", path_thumbnail);
        startActivity(intent);
    }

    /**
     * Shared by the camera and the gallery. It ignores the request code and appends the results
     * after the existing photos.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                mPhotoList.addAll(resultList);
                // Logs the first photo's path; the list is non-empty here because results were
                // just added.
                Log.i("path", "Pic_Path == " + mPhotoList.get(0).getPhotoPath());
                // Redraw and rebind must both follow, for the same reason as after a delete.
                setPic();
                setClickPic();
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Shows the library's error text as a short toast and leaves the photo list as it was.
            Toast.makeText(MalfunctionActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };
}
