/*
 * Collects a fault report for one order and posts it to the server as a multipart upload. The
 * worker picks a fault category from a server-fetched tree, types a description, and can attach a
 * voice clip, one recorded video and up to six photos. Category clicks, loadMalfuncKind and
 * renderThirdGrid share the faultTypes string, built as semicolon-joined ids. mPhotoList drives
 * the photo grid, and path_video and mRecPath are filled by the recorder result and the voice
 * callback. All of these are read only when uploadMalfunction builds the request.
 */
package com.project.electrician.jiedan.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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
import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.project.edxdg.R;
import com.project.electrician.adapter.MalfunctionAdapter;
import com.project.electrician.adapter.MalfunctionThirdAdapter;
import com.project.electrician.bean.MalfuncCategoryBean;
import com.project.electrician.bean.SearchBean;
import com.project.electrician.bean.UploadInfo;
import com.project.electrician.bizentity.AppResponseData;
import com.project.electrician.fw.HttpUtility;
import com.project.electrician.fw.MyEsb;
import com.project.electrician.fw.MyHttpRequest;
import com.project.electrician.fw.MyHttpRequestCallback;
import com.project.electrician.listener.UILPauseOnScrollListener;
import com.project.electrician.qupai.common.Contant;
import com.project.electrician.qupai.common.FileUtils;
import com.project.electrician.ui.activity.VideoPlayActivity;
import com.project.electrician.ui.activity.photopreview.PhotoPagerActivity;
import com.project.electrician.utils.ACache;
import com.project.electrician.utils.GsonHelper;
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
 * Must be started with a SearchBean.Result extra under the key "SearchBean.Result". After a
 * successful upload it returns result code 200, not RESULT_OK, so the caller has to test for 200.
 */
public class ShangchuanActivity extends Activity {
    private ImageView iv_up;
    private MyGridView gridView_category;
    private MalfunctionAdapter malfunctinAdapter;
    /**
     * Second-level entries of the first-level category that matches the order; the grid adapter
     * holds this same list, so it is only changed in place.
     */
    private List<MalfuncCategoryBean.ChildEntity> childEntityList;
    private TextView tv_category;

    private MyGridView thirdGridView_category;
    private MalfunctionThirdAdapter thirdMalfunctinAdapter;
    /**
     * Third-level entries of the currently selected second-level item; emptied and refilled on
     * each second-level click.
     */
    private List<MalfuncCategoryBean.ChildEntity.ChildSecEntity> thirdChildEntityList;
    private TextView thirdtv_category;
    private ImageView thirdiv_up;

    private EditText et_desc_details;//故障描述



    //语音
    private TextView tv_pop_bg;
    private AddVoicePopwin addVoicePopwin;
    private LinearLayout layout_addVoice,ll_voice_jia;
    private TextView tv_timelength;

    //视频
    private ImageView iv_tianjia,iv_play_log,iv_delete_video;
    private TextView tv_video_timelength;


    //图片
    private View ll_pic1,ll_pic2,ll_pic3;
    private ImageView iv_pic1,iv_pic2,iv_pic3,iv_pic4,iv_pic5,iv_pic6,iv_pic7,iv_pic8,iv_pic9;
    private ImageView iv_delete1,iv_delete2,iv_delete3,iv_delete4,iv_delete5,iv_delete6,iv_delete7,iv_delete8,iv_delete9;


    //上传提交
    private LinearLayout ll_shangchuan;

    /**
     * Ids kept as strings so they can be joined straight into faultTypes; both stay null until the
     * category list arrives with children.
     */
    private String faultOne_id;
    private String faulttwo_id;
    /**
     * The order being reported, read from the intent; it supplies the fault type ids to preselect
     * and the order id sent with the upload.
     */
    private  SearchBean.Result bean;
    private ACache aCache;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangchuan);
        aCache = ACache.get(this);
        // handleIntent and the upload dereference this, so the extra must be present.
        bean = (SearchBean.Result) getIntent().getSerializableExtra("SearchBean.Result");
        // Gives GalleryFinal a global config before any picker opens; showPhotoSourceDialog
        // re-initialises it with the capacity still free before each pick.
        initGalleryFinal(9);
        initView();
        handleIntent();
        // Lists and adapters are created here, before initData starts the request whose callback
        // appends to them.
        initGridView();
        initData();
        // Listeners go last because they read the adapters, lists and views set up above.
        initListener();
    }


    private void initGridView() {
        childEntityList = new ArrayList<>();
        malfunctinAdapter = new MalfunctionAdapter(this,childEntityList);
        gridView_category.setAdapter(malfunctinAdapter);
        thirdChildEntityList = new ArrayList<>();
        thirdMalfunctinAdapter = new MalfunctionThirdAdapter(this,thirdChildEntityList);
        thirdGridView_category.setAdapter(thirdMalfunctinAdapter);
    }
    /**
     * Looks up every view this screen uses, then sets up the photo slots and the voice recorder;
     * later code assumes these fields are non-null.
     */
    private void initView() {
        ((TextView)findViewById(R.id.hean_title)).setText(R.string.malfunction_details);
        gridView_category = (MyGridView) findViewById(R.id.category_gridview);
        // Not focusable, presumably so the grid inside the scrolling form does not take focus from
        // the description field.
        gridView_category.setFocusable(false);
        tv_category = (TextView)findViewById(R.id.tv_category);
        iv_up = (ImageView) findViewById(R.id.iv_up);

        thirdGridView_category = (MyGridView) findViewById(R.id.category_thirdgridview);
        thirdGridView_category.setFocusable(false);
        thirdiv_up = (ImageView) findViewById(R.id.iv_thirdup);

        et_desc_details = (EditText) findViewById(R.id.et_desc_details);    //故障描述内容
        thirdtv_category = (TextView)findViewById(R.id.tv_thirdcategory);
        tv_pop_bg = (TextView) findViewById(R.id.tv_pop_bg);

        //语音
        layout_addVoice = (LinearLayout) findViewById(R.id.layout_addVoice);
        tv_timelength = (TextView) findViewById(R.id.tv_voice_timelength);


        //视频
        iv_tianjia = (ImageView) findViewById(R.id.iv_tianjia);

        //图片
        initPic();

        iv_play_log = (ImageView) findViewById(R.id.iv_play_log);
        iv_delete_video = (ImageView) findViewById(R.id.iv_delete_video);
        tv_video_timelength = (TextView) findViewById(R.id.tv_video_timelength);
        // The duration label stays empty until a recording comes back in onActivityResult.
        tv_video_timelength.setText("");

        //上传提交
        ll_shangchuan = (LinearLayout) findViewById(R.id.ll_shangchuan);

        ll_voice_jia = (LinearLayout) findViewById(R.id.ll_voice_jia);


        initVoiceManager();
    }
    /**
     * Creates the VoiceManager and switches between the add button and the playback row based on
     * the file it reports.
     */
    private void initVoiceManager() {
        mLayoutRecord = (LinearLayout) findViewById(R.id.layout_record);
        mLayoutPlay = (RelativeLayout) findViewById(R.id.layout_play);

        voiceManager = new VoiceManager(this,"/com.youmu.voicemanager/audio");

        voiceManager.setVoiceListener(new VoiceCallBack() {   //回调录音时长 总时长
            @Override
            public void voicePath(String path) {
                // mRecPath is what playback, delete and upload all read; it stays "" until this
                // callback runs.
                mRecPath = path;
                // When the reported file exists the add button is hidden and the clip row shows
                // VoiceManager's static total length, e.g. "7s". Otherwise the add button comes
                // back.
                if (ValidateUtil.fileIsExists(mRecPath)) {
                    ll_voice_jia.setVisibility(View.GONE);
                    layout_addVoice.setVisibility(View.VISIBLE);
                    tv_timelength.setText(VoiceManager.mRecTimeSum + "s");
                }else {
                    ll_voice_jia.setVisibility(View.VISIBLE);
                    layout_addVoice.setVisibility(View.GONE);
                }
            }

            @Override
            public void recFinish() {
            }
        });

    }

    /**
     * Seeds faultTypes with the order's second-level id alone. loadMalfuncKind replaces it once
     * the matching category turns out to have children.
     */
    private void handleIntent() {

        faultTypes = "" + bean.getFaultType2().getId();

    }

    /**
     * Posts with no parameters to fetch the full category tree, then finds the entry whose id
     * equals the order's first-level id. It preselects that entry's first child. For first-level
     * id 3 whose first child is 12, faultTypes becomes "3;12". If child 12 has third-level
     * children starting with 40, renderThirdGrid extends it to "3;12;40". Network errors are
     * ignored, which leaves the grids empty and faultTypes at its seeded value.
     */
    private void loadMalfuncKind(){
        HttpUtility.getSingle().httpPostRequest(MyHttpRequest.getAbsUrl("/EMS/service/faulttype/list"), null, new MyHttpRequestCallback<MalfuncCategoryBean[]>() {
            @Override
            public void onLoadNetException(Exception exception, AppResponseData<MalfuncCategoryBean[]> response) {}

            @Override
            public void onLoadResponse(AppResponseData<MalfuncCategoryBean[]> data) {
                    Log.i("tag", data.result[0].getName());
                    // Scans the whole array rather than stopping at the first match.
                    for(int i=0;i<data.result.length;i++){
                        MalfuncCategoryBean malfunc = data.result[i];
                        if(malfunc.getId() == bean.getFaultType1().getId()) {
                            if(malfunc.getChild() != null && malfunc.getChild().size() != 0) {
                                faultOne_id = "" + malfunc.getId();
                                faulttwo_id = "" + malfunc.getChild().get(0).getId();
                                faultTypes = faultOne_id + ";" + faulttwo_id;
                                Log.i("test", "faultTypes=" + faultTypes);
                                // Appended rather than replaced; this only runs once per screen,
                                // so the list starts empty.
                                childEntityList.addAll(malfunc.getChild());
                                malfunctinAdapter.notifyDataSetChanged();  //默认选中二级菜单
                                tv_category.setText(malfunc.getChild().get(0).getName());
                                List<MalfuncCategoryBean.ChildEntity.ChildSecEntity> cseList = malfunc.getChild().get(0).getChild();
                                if (cseList != null && cseList.size() > 0)
                                    renderThirdGrid(cseList);
                            }else {
                                // With no or an empty child list the second-level grid is hidden,
                                // and faultTypes keeps the value set in handleIntent.
                                gridView_category.setVisibility(View.GONE);
                            }
                        }
                    }

            }
        },new MalfuncCategoryBean[0].getClass());
    }

    /**
     * Appends the given third-level entries, selects index 0, shows its name, and adds its id as
     * the third part of faultTypes, e.g. "3;12" becomes "3;12;40". Callers must pass a non-empty
     * list, because index 0 is read. They must also start from an empty thirdChildEntityList,
     * because this appends; the second-level click clears it first.
     */
    void renderThirdGrid(List<MalfuncCategoryBean.ChildEntity.ChildSecEntity> cseList) {
                thirdChildEntityList.addAll(cseList);
                thirdMalfunctinAdapter.setSelect(0);  //默认选中
                faultTypes =  faultOne_id+";"+faulttwo_id+";"+thirdChildEntityList.get(0).getId();
                thirdtv_category.setText(thirdChildEntityList.get(0).getName());
    }


    /**
     * Starts the category request and draws the empty photo grid, which at this point is the add
     * tile in slot 1.
     */
    private void initData() {
        loadMalfuncKind();

        setPic();

    }

    /**
     * The camera and gallery codes are passed to GalleryFinal. Its shared callback does not branch
     * on the code it receives.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private final int REQUEST_CODE_CROP = 1002;
    private final int REQUEST_CODE_EDIT = 1003;


    /**
     * Rebuilt by each initGalleryFinal call, so it always carries the latest selection limit when
     * a picker is opened.
     */
    private  FunctionConfig functionConfig;
    /**
     * Wires every click on the screen. Several handlers rewrite faultTypes, and the photo slots
     * are rebound separately by setClickPic.
     */
    private void initListener() {
        //故障分类
        findViewById(R.id.layout_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no second-level entries there is nothing to expand, so a toast shows
                // instead of an empty grid.
                if (childEntityList.size() == 0){
                    ToastUtils.show(ShangchuanActivity.this,"暂无可选故障分类");
                }else {
                    // Collapsing or expanding the second level does the same to the third level,
                    // so the third grid never stays open on its own.
                    if (gridView_category.getVisibility() == View.VISIBLE){
                        gridView_category.setVisibility(View.GONE);
                        iv_up.setBackgroundResource(R.drawable.down);
                        thirdGridView_category.setVisibility(View.GONE);
                        thirdiv_up.setBackgroundResource(R.drawable.down);
                    }else {
                        gridView_category.setVisibility(View.VISIBLE);
                        iv_up.setBackgroundResource(R.drawable.jiantou);
                        thirdGridView_category.setVisibility(View.VISIBLE);
                        thirdiv_up.setBackgroundResource(R.drawable.jiantou);
                    }
                }
            }
        });

        findViewById(R.id.layout_thirdcategory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thirdChildEntityList.size() == 0){
                    ToastUtils.show(ShangchuanActivity.this,"暂无可选故障分类");
                }else {
                    if (thirdGridView_category.getVisibility() == View.VISIBLE){
                        thirdGridView_category.setVisibility(View.GONE);
                        thirdiv_up.setBackgroundResource(R.drawable.down);
                    }else {
                        thirdGridView_category.setVisibility(View.VISIBLE);
                        thirdiv_up.setBackgroundResource(R.drawable.jiantou);
                    }
                }
            }
        });

        //录音
        findViewById(R.id.iv_voice_jia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the add button and shows the recording panel. VoiceManager then reports
                // the saved file through the voicePath callback set up in initVoiceManager.
                ll_voice_jia.setVisibility(View.GONE);
                mLayoutRecord.setVisibility(View.VISIBLE);
                mLayoutPlay.setVisibility(View.GONE);
                voiceManager.sessionRecord(true);
            }
        });
        //二级目录分类
        gridView_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Marks the tapped cell, shows its name and records the index.
                malfunctinAdapter.setSelect(position);
                MalfuncCategoryBean.ChildEntity mcEntity = childEntityList.get(position);
                tv_category.setText(mcEntity.getName());
                // The outer class name is needed because the click parameter named position hides
                // the field of the same name.
                ShangchuanActivity.this.position = "" +position;

                faulttwo_id = "" + childEntityList.get(position).getId();
                // Picking a second-level item resets faultTypes to two parts, dropping any
                // third-level id from an earlier choice. If the new item has no children, it stays
                // like that.
                faultTypes =  faultOne_id+";"+faulttwo_id;

                // Emptied and redrawn before renderThirdGrid runs, because renderThirdGrid
                // appends.
                thirdChildEntityList.clear();
                thirdMalfunctinAdapter.notifyDataSetChanged();
                if( mcEntity.getChild() != null && mcEntity.getChild().size()>0){
                    renderThirdGrid(mcEntity.getChild());
                }
            }
        });
        //三级目录选择
        thirdGridView_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                thirdMalfunctinAdapter.setSelect(position);
                thirdtv_category.setText(thirdChildEntityList.get(position).getName());
                ShangchuanActivity.this.position = "" +position;

                // Rebuilds all three parts from the current first- and second-level ids, so
                // picking third-level 41 under "3;12" gives "3;12;41".
                faultTypes =  faultOne_id+";"+faulttwo_id+";"+thirdChildEntityList.get(position).getId();
            }
        });
        findViewById(R.id.head_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //语音和视频的添加
        findViewById(R.id.layout_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second way into recording; unlike the add button, it leaves ll_voice_jia as it
                // is.
                mLayoutRecord.setVisibility(View.VISIBLE);
                mLayoutPlay.setVisibility(View.GONE);
                voiceManager.sessionRecord(true);
            }
        });
        //播放语音
        findViewById(R.id.voice_qipao).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				// Only a path accepted by ValidateUtil is played; otherwise the user is told the
				// clip cannot be opened.
				if (ValidateUtil.isValid(mRecPath)) {
					Uri uri = Uri.parse(mRecPath);
					// The player is built once for the current path and reused on later taps.
					// Delete and releasePlayer null it, so the next tap builds a fresh one.
					if(player == null){
						player = MediaPlayer.create(ShangchuanActivity.this, uri);
					}
					// create gives null when the clip cannot be loaded.
					if (player != null) {
						player.start();

                    ToastUtils.show(ShangchuanActivity.this,"播放语音");
					}

                }else{

                    ToastUtils.show(ShangchuanActivity.this,"语音路径无效，无法查看");

				}
            }
            
        });

        // Always opens the recorder; iv_tianjia instead offers playback once a video exists.
        findViewById(R.id.layout_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecordActivity();

            }
        });

        //照相，图库
        findViewById(R.id.layout_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoSourceDialog();
            }
        });
        //语音的删除
        findViewById(R.id.iv_delete_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts when the clip file exists. The player is released before the path is
                // cleared, so it cannot keep playing a removed clip.
                if (ValidateUtil.fileIsExists(mRecPath)){
                    if (player != null) {
                        player.pause();     //暂停
                        player.release();   //释放
                        player = null;
                    }
                    // With the path cleared, uploadMalfunction's existence check no longer
                    // attaches the audio file.
                    mRecPath = "";
                    ll_voice_jia.setVisibility(View.VISIBLE);
                    layout_addVoice.setVisibility(View.GONE);
                    ToastUtils.show(ShangchuanActivity.this,"删除成功");
                }
            }
        });


        //视频添加
        iv_tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no video yet the tap records one. After a recording, the tap asks whether
                // to play it, but only when ValidateUtil accepts the path.
                if (TextUtils.isEmpty(path_video)) {
                    startRecordActivity();
                } else {
                    if (ValidateUtil.isValid(path_video)) {
                        showViewVideoDialog();
                    } else {
                        ToastUtils.show(ShangchuanActivity.this, "视频路径无效，请重新录制");
                    }
                }
            }
        });

        //视频删除图片
        iv_delete_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_video_timelength.setVisibility(View.GONE);    //视频时长
                iv_play_log.setVisibility(View.GONE);       //视频的播放logo
                iv_delete_video.setVisibility(View.GONE);       //删除视频按钮
                // Both paths are cleared so the upload and the play dialog forget the video, and
                // the add image is put back in place of the thumbnail.
                path_thumbnail = "";
                path_video = "";
                Picasso.with(ShangchuanActivity.this).load(R.drawable.tianjia).into(iv_tianjia);
            }
        });

        //上传按钮
        ll_shangchuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress HUD is created on the first upload and reused; both upload
                // callbacks dismiss it.
                if ( zProgressHUD == null) {
                    zProgressHUD = new ZProgressHUD(ShangchuanActivity.this, 1);
                }
                zProgressHUD.setMessage("正在保存数据");
                zProgressHUD.show();
                uploadMalfunction();
            }
        });
    }




    /**
     * Semicolon-joined ids of the selected category levels, one to three parts, sent as the
     * faultTypes parameter.
     */
    private String faultTypes ="";
    /**
     * Index of the last cell tapped in either category grid, kept as a string; both grid click
     * handlers overwrite it.
     */
    private String position = "0";


    private ZProgressHUD zProgressHUD;

    /**
     * Offers camera (item 0) or gallery (item 1). The six-photo cap is checked after the choice,
     * and the picker is then limited to the free places. With 4 photos already taken,
     * initGalleryFinal(2) lets the gallery return at most 2.
     */
    private void showPhotoSourceDialog() {
        final String[] stringItems = {"拍照","相册"};
        final ActionSheetDialog dialog = new ActionSheetDialog(this,stringItems,null);
        dialog.title("选择类型").titleTextSize_SP(14.5f).show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToastUtils.show(ShangchuanActivity.this, stringItems[position]);
                dialog.dismiss();
                // Blocks the picker when the cap is already reached, so the count check in the
                // result callback is not the only guard.
                if (mPhotoList.size()>=6){
                    ToastUtils.show(ShangchuanActivity.this,"已达6张上限");
                    return;
                }
                initGalleryFinal(6-mPhotoList.size());
                switch (position) {
                    case 0://照相
                        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
                        break;
                    case 1://相册
                        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
                        break;
                    default:
                        break;
                }
            }
        });
    }
    //上传信息
    private void uploadMalfunction() {
            KJHttp kjh = new KJHttp();
            HttpParams params = new HttpParams();
            params.put("worker.id", "" + MyEsb.mUserBean.mId);
            params.put("faultTypes", faultTypes);
            params.put("order.id", bean.getOrderId());
            Log.i("kjh", "faultTypes == " + faultTypes);

            params.put("description", et_desc_details.getText().toString());
            //foreach    指定各个名字相同
            if (mPhotoList.size() > 0) {
                for (PhotoInfo info : mPhotoList) {
                    params.put("imageFiles", new File(info.getPhotoPath()));
                    Log.i("kjh", "getPhotoPath == " + info.getPhotoPath());
                }
            }
        if (ValidateUtil.fileIsExists(path_video)){
            params.put("videoFile", new File(path_video));
        }
            if (ValidateUtil.fileIsExists(mRecPath))
            {
                params.put("audioFile", new File(mRecPath));
            }
            kjh.post(MyHttpRequest.getAbsUrl("/EMS/service/workerfault/upload"), params, new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    Log.i("kjh", "t == " + t);
                    UploadInfo uploadInfo = GsonHelper.fromJson(t, UploadInfo.class);
                    // GsonHelper parses the reply into UploadInfo; only its boolean state decides
                    // success.
                    if (uploadInfo.getState()){
            ToastUtils.show(ShangchuanActivity.this, "上传成功");
                        setResult(200);      //需要返回
                        finish();
                    }else {
                        ToastUtils.show(ShangchuanActivity.this, uploadInfo.getMessage());
                    }
                    // Dismissed in both branches; on success this runs after finish() has been
                    // requested.
                    zProgressHUD.dismiss();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    Log.i("kjh", "errorNo == " + errorNo + "  strMsg == " + strMsg);
            // Transport failures keep all entered data on screen, so the user can tap upload
            // again.
            ToastUtils.show(ShangchuanActivity.this, "保存失败，请重试");
                    zProgressHUD.dismiss();
                }
            });
    }







    /**
     * 返回键点击
     */
    @Override
    public void onBackPressed() {
        // The popup is dismissed first so it is not left attached to a window that is closing.
        if (addVoicePopwin != null && addVoicePopwin.isShowing()) {
            addVoicePopwin.dismiss();
        }
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }



    /**
     * Stops playback if it is playing and releases the player, so the next tap on the clip builds a
     * new one.
     */
    private void releasePlayer(){
        // stop() is called only while playing; release() is called whenever a player exists.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }





    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (addVoicePopwin != null) {
            addVoicePopwin.dismiss();
        }
        releasePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground. Tapping the clip afterwards
        // builds a new player.
        releasePlayer();

    }


    //拍照或者相册
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if(resultList != null){
                if ((mPhotoList.size()+resultList.size())>6){

                    ToastUtils.show(ShangchuanActivity.this,"已达6张上限");
                }else {
                    mPhotoList.addAll(resultList);
                    Log.i("path", "Pic_Path == " + mPhotoList.get(0).getPhotoPath());
                    setPic();
                    // Rebinding is needed because each slot's click action depends on the current
                    // photo count.
                    setClickPic();
                }

            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Shows the error text from GalleryFinal; the photo list is left unchanged.
            Toast.makeText(ShangchuanActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Ordered selected photos; index i is shown in slot i+1, and the preview and the delete icons
     * use the same indices.
     */
    private List<PhotoInfo> mPhotoList = new ArrayList<>();
    /**
     * Rebuilds the GalleryFinal config with a selection limit of size and re-initialises the
     * library globally. Editing is on, rotation and cropping are off, the camera is allowed, and
     * nothing is preselected.
     */
    private void initGalleryFinal(int size) {
        ThemeConfig themeConfig = ThemeConfig.DEFAULT;
        List<PhotoInfo> preselected = new ArrayList<>();
        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        ImageLoader imageLoader = new UILImageLoader();
        PauseOnScrollListener pauseOnScrollListener = new UILPauseOnScrollListener(false, true);
        mutiSelect = false;
        functionConfigBuilder.setEnableEdit(true);
        functionConfigBuilder.setEnableRotate(false);
        functionConfigBuilder.setEnableCrop(false);      //关闭裁剪功能
        functionConfigBuilder.setForceCrop(false);
        functionConfigBuilder.setForceCropEdit(true);   //强制裁剪
        functionConfigBuilder.setEnableCamera(true);

        functionConfigBuilder.setSelected(preselected);
        functionConfigBuilder.setMutiSelectMaxSize(size);

        functionConfig = functionConfigBuilder.build();
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageLoader, themeConfig)
                .setFunctionConfig(functionConfig).setPauseOnScrollListener(pauseOnScrollListener)
                .setNoAnimcation(false)
                .build();
        // init replaces the previous global config, so the latest call's limit applies to the next
        // camera or gallery launch.
        GalleryFinal.init(coreConfig);
    }
    private boolean mutiSelect = false;


    //初始化图片界面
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

    /**
     * Rebinds all nine slots with indices 0 to 8. Call it after every change to mPhotoList,
     * because each binding is chosen from the photo count at the time of the call.
     */
    private void setClickPic() {

        setDeleteClick(iv_delete1,0,iv_pic1);
        setDeleteClick(iv_delete2,1,iv_pic2);
        setDeleteClick(iv_delete3,2,iv_pic3);

        setDeleteClick(iv_delete4,3,iv_pic4);
        setDeleteClick(iv_delete5,4,iv_pic5);
        setDeleteClick(iv_delete6,5,iv_pic6);

        setDeleteClick(iv_delete7,6,iv_pic7);
        setDeleteClick(iv_delete8,7,iv_pic8);
        setDeleteClick(iv_delete9,8,iv_pic9);

    }

    /**
     * The delete icon removes the photo at position, then redraws and rebinds; the icon is only
     * visible over a slot that holds a photo. The slot opens the preview at that index when it
     * holds a photo; any later slot opens the source dialog, and the add tile is one of those.
     */
    private void setDeleteClick(ImageView del, final int position, final ImageView current) {
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoList.remove(position);
                setPic();
                setClickPic();
            }
        });
        if (position < mPhotoList.size()){
            current.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared path list is refilled in mPhotoList order, so current_item points
                    // at the same photo in the preview.
                    photoPaths.clear();
                    for (PhotoInfo item : mPhotoList){
                        photoPaths.add(item.getPhotoPath());
                    }
                    Intent intent = new Intent(ShangchuanActivity.this, PhotoPagerActivity.class);
                    intent.putExtra("current_item", position);
                    intent.putExtra("photos", photoPaths);
                    intent.putExtra("show_delete", true);
                    // The preview reports the paths it kept through REQUEST_CODE, which
                    // onActivityResult uses to prune mPhotoList.
                    startActivityForResult(intent, REQUEST_CODE);
                }
            });
        }else {
            current.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhotoSourceDialog();
                }
            });
        }
    }


    /**
     * Request code for the photo preview; it differs from QUPAI_RECORD_REQUEST, so
     * onActivityResult can tell the two apart.
     */
    public static final int REQUEST_CODE = 858;
    private ArrayList<String> photoPaths = new ArrayList<>();

    /**
     * Shows one row for 0 to 2 photos, two rows for 3 to 5, and three rows for 6 to 9, so the add
     * tile always has a visible slot. With 3 photos, row one shows three photos and row two shows
     * only the add tile in slot 4. With 6 photos, rows one and two are full and slot 7 holds the
     * add tile.
     */
    private void setPic() {
        int num = mPhotoList.size();
        if (num >= 0 && num < 3) {
            ll_pic1.setVisibility(View.VISIBLE);
            ll_pic2.setVisibility(View.GONE);
            ll_pic3.setVisibility(View.GONE);
            setSinglePic(1, iv_pic1, iv_delete1, iv_pic2, iv_delete2, iv_pic3, iv_delete3);
        } else if (num >= 3 && num <= 5) {
            ll_pic1.setVisibility(View.VISIBLE);
            ll_pic2.setVisibility(View.VISIBLE);
            ll_pic3.setVisibility(View.GONE);
            setSinglePic(1, iv_pic1, iv_delete1, iv_pic2, iv_delete2, iv_pic3, iv_delete3);
            setSinglePic(4, iv_pic4, iv_delete4, iv_pic5, iv_delete5, iv_pic6, iv_delete6);
        } else if (num > 5 && num <= 9) {
            ll_pic1.setVisibility(View.VISIBLE);
            ll_pic2.setVisibility(View.VISIBLE);
            ll_pic3.setVisibility(View.VISIBLE);
            setSinglePic(1, iv_pic1, iv_delete1, iv_pic2, iv_delete2, iv_pic3, iv_delete3);
            setSinglePic(4, iv_pic4, iv_delete4, iv_pic5, iv_delete5, iv_pic6, iv_delete6);
            setSinglePic(7, iv_pic7, iv_delete7, iv_pic8, iv_delete8, iv_pic9, iv_delete9);
        }

    }

    /**
     * Fills one row whose first slot is number firstSlot (1, 4 or 7). Photos go into the slots up to
     * the count, the next slot gets the add tile, and the rest are hidden. For example, firstSlot 4
     * with 5 photos shows indices 3 and 4 in slots 4 and 5 and the add tile in slot 6. With fewer
     * than firstSlot-1 photos nothing is changed, and setPic hides such rows.
     */
    private void setSinglePic(int firstSlot, ImageView iv1, ImageView iv_del1, ImageView iv2, ImageView iv_del2, ImageView iv3, ImageView iv_del3) {
        if (mPhotoList.size() == firstSlot - 1) {
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.GONE);
            iv3.setVisibility(View.GONE);
            Picasso.with(this).load(R.drawable.tianjia).into(iv1);
            iv_del1.setVisibility(View.GONE);
            iv_del2.setVisibility(View.GONE);
            iv_del3.setVisibility(View.GONE);
        } else if (mPhotoList.size() == firstSlot){
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.VISIBLE);
            iv3.setVisibility(View.GONE);
            Picasso.with(this).load(new File(mPhotoList.get(firstSlot-1).getPhotoPath())).fit().into(iv1);
            Picasso.with(this).load(R.drawable.tianjia).into(iv2);
            iv_del1.setVisibility(View.VISIBLE);
            iv_del2.setVisibility(View.GONE);
            iv_del3.setVisibility(View.GONE);
        }else if (mPhotoList.size() == firstSlot+1){
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.VISIBLE);
            iv3.setVisibility(View.VISIBLE);
            Picasso.with(this).load(new File(mPhotoList.get(firstSlot-1).getPhotoPath())).fit().into(iv1);
            Picasso.with(this).load(new File(mPhotoList.get(firstSlot).getPhotoPath())).fit().into(iv2);
            Picasso.with(this).load(R.drawable.tianjia).into(iv3);
            iv_del1.setVisibility(View.VISIBLE);
            iv_del2.setVisibility(View.VISIBLE);
            iv_del3.setVisibility(View.GONE);
        }else if (mPhotoList.size() >= firstSlot+2){
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.VISIBLE);
            iv3.setVisibility(View.VISIBLE);
            Picasso.with(this).load(new File(mPhotoList.get(firstSlot-1).getPhotoPath())).fit().into(iv1);
            Picasso.with(this).load(new File(mPhotoList.get(firstSlot).getPhotoPath())).fit().into(iv2);
            Picasso.with(this).load(new File(mPhotoList.get(firstSlot+1).getPhotoPath())).fit().into(iv3);
            iv_del1.setVisibility(View.VISIBLE);
            iv_del2.setVisibility(View.VISIBLE);
            iv_del3.setVisibility(View.VISIBLE);
        }
    }


    //录制视频
    private static int QUPAI_RECORD_REQUEST = 1;
    /**
     * Reused for each recording; startRecordActivity overwrites its session, thumbnail and output
     * settings every time.
     */
    private final EditorCreateInfo _CreateInfo = new EditorCreateInfo();
    private String path_video ="";
    private String path_thumbnail;
    /**
     * Configures export from the Contant defaults and limits the session to a maximum of 15 and a
     * minimum of 5. The capture is 480x480 with the flash and the beauty view off. The output goes
     * to a new path from FileUtils, and the thumbnail goes to that path plus ".png". The result
     * comes back to onActivityResult under QUPAI_RECORD_REQUEST.
     */
    private void startRecordActivity() {
        MovieExportOptions movie_options = new MovieExportOptions.Builder()
                .setVideoProfile("high")
                .setVideoBitrate(Contant.DEFAULT_BITRATE)
                .setVideoPreset(Contant.DEFAULT_VIDEO_Preset)
                .setVideoRateCRF(Contant.DEFAULT_VIDEO_RATE_CRF)
                .setOutputVideoLevel(Contant.DEFAULT_VIDEO_LEVEL)
                .setOutputVideoTune(Contant.DEFAULT_VIDEO_TUNE)
                .configureMuxer(Contant.DEFAULT_VIDEO_MOV_FLAGS_KEY, Contant.DEFAULT_VIDEO_MOV_FLAGS_VALUE)
                .build();

        final int DURATION_MAX = 15;//录制最大的时长
        final int DURATION_MIN = 5;//录制最小的时长

        final VideoSessionCreateInfo create_info = new VideoSessionCreateInfo.Builder()
                .setOutputDurationLimit(DURATION_MAX)       //最大
                .setOutputDurationMin(DURATION_MIN) //最小
                .setMovieExportOptions(movie_options)
                .setBeautyProgress(80)  //美颜
                .setBeautySkinOn(false)
                .setCameraFacing(0)
				.setVideoSize(480, 480)
                .setCaptureHeight(getResources().getDimension(R.dimen.qupai_recorder_capture_height_size))
                .setBeautySkinViewOn(false)
                .setFlashLightOn(false)
                .setTimelineTimeIndicator(true)
                .build();


        _CreateInfo.setSessionCreateInfo(create_info);

        _CreateInfo.setNextIntent(null);

        _CreateInfo.setOutputThumbnailSize(480, 480);   //图片480*480
        // Kept in a field because onActivityResult loads the thumbnail from this path plus ".png".
        videoPath = FileUtils.newOutgoingFilePath(this);    //存储路径
        _CreateInfo.setOutputVideoPath(videoPath);
        _CreateInfo.setOutputThumbnailPath(videoPath+".png");       //存储路径
        Log.i("path","videoPath == "+ videoPath);
        Log.i("path","Path == " +videoPath + ".png");
        QupaiServiceImpl qupaiService  =  new QupaiServiceImpl.Builder()
                .setEditorCreateInfo(_CreateInfo).build();

        qupaiService.showRecordPage(this, QUPAI_RECORD_REQUEST);
    }

    /**
     * The output path of the latest recorder launch, set before the recorder page opens.
     */
    private String videoPath;
    private boolean isSaveDone = false;
    /**
     * Shared by the play, delete and release code; null whenever no clip is loaded.
     */
    private MediaPlayer player;
    /**
     * Starts as "" and is set only by the voice callback or cleared by delete.
     */
    private String mRecPath ="";
    private RelativeLayout mLayoutPlay;

    private VoiceManager voiceManager;

    private LinearLayout mLayoutRecord;//点击之后录制语音






    /**
     * Acts only on RESULT_OK, so a cancelled recording or preview changes nothing. A recorder
     * result stores the video path and shows its length, delete button and thumbnail. A preview
     * result prunes mPhotoList to the paths it kept.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //关于视频的界面
        if (resultCode == RESULT_OK ) {
            if (requestCode == QUPAI_RECORD_REQUEST ) {
                EditorResult result = new EditorResult(data);
                String[] thumbnail = result.getThumbnail();
                Long time = result.getDuration();
                path_video = result.getPath();
                ToastUtils.show(this,"视频保存成功！");

                if (ValidateUtil.fileIsExists(path_video)){
                    tv_video_timelength.setVisibility(View.VISIBLE);
                    // The duration is divided by 1,000,000,000 with integer division, so
                    // 12,700,000,000 shows as "时长：12 s".
                    tv_video_timelength.setText("时长："+String.valueOf(time/1000000000)+" s");
                    iv_delete_video.setVisibility(View.VISIBLE);
                    Log.i("path", "tv_video_timelength == " + time);
                    iv_play_log.setVisibility(View.VISIBLE);
                    // The thumbnail is drawn from the path set in startRecordActivity, falling
                    // back to the launcher icon on error. path_thumbnail takes the recorder's
                    // first thumbnail for the playback screen.
                    if (ValidateUtil.isValid(thumbnail) && thumbnail.length > 0) {
                        Picasso.with(this).load(new File(videoPath+".png")).error(R.drawable.ic_launcher).into(iv_tianjia);
                        path_thumbnail = thumbnail[0];
                    }
                    QupaiDraftManager draftManager = new QupaiDraftManager();
                    // The draft is only deleted once the exported file has been confirmed to
                    // exist.
                    draftManager.deleteDraft(data);      //删除草稿
                }else {
                    tv_video_timelength.setVisibility(View.GONE);    //视频时长
                    iv_play_log.setVisibility(View.GONE);       //视频的播放logo
                    iv_delete_video.setVisibility(View.GONE);       //删除视频按钮
                }
            }else if (requestCode == REQUEST_CODE) {
                // The preview hands back the paths it kept; photos deleted there leave the list.
                ArrayList<String> kept = data.getStringArrayListExtra("photos");
                // The loop walks backwards, so removing index i does not shift entries that are
                // still to be checked.
                for (int i = mPhotoList.size() - 1; i >= 0; i--) {
                    if (!kept.contains(mPhotoList.get(i).getPhotoPath())) {
                        mPhotoList.remove(i);
                    }
                }
                setPic();
                // Rebound after pruning, because slot bindings depend on the new count.
                setClickPic();
            }else {
                // Any other request code with RESULT_OK hides the video indicators.
                tv_video_timelength.setVisibility(View.GONE);    //视频时长
                iv_play_log.setVisibility(View.GONE);       //视频的播放logo
                iv_delete_video.setVisibility(View.GONE);       //删除视频按钮
            }
        }
    }
    private BaseAnimatorSet bas_in ;
    private BaseAnimatorSet bas_out;
    /**
     * Asks whether to view the recorded video. The first button only closes the dialog; the second
     * opens VideoPlayActivity with the current video and thumbnail paths.
     */
    private void showViewVideoDialog() {
            bas_in = new BounceTopEnter();
            bas_out = new SlideBottomExit();
            //创建默认正文居中对话框
            final NormalDialog dialog = new NormalDialog(this);
            dialog.isTitleShow(false)
                    .bgColor(Color.parseColor("#383838"))
                    .cornerRadius(5)
                    .content("是否查看已录制的视频?")
                    .contentGravity(Gravity.CENTER)
                    .contentTextColor(Color.parseColor("#ffffff"))
                    .dividerColor(Color.parseColor("#222222"))
                    .btnTextSize(15.5f, 15.5f)
                    .btnTextColor(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"))
                    .btnPressColor(Color.parseColor("#2B2B2B"))
                    .widthScale(0.85f)
                    .showAnim(bas_in)
                    .dismissAnim(bas_out)
                    .show();
            dialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            Intent intent = new Intent(ShangchuanActivity.this, VideoPlayActivity.class);
                            intent.putExtra("path_video", path_video);
                            intent.putExtra("path_thumbnail", path_thumbnail);
                            startActivity(intent);
                        }
                    }
            );


    }

}
