/*
 * Lets the user write feedback, attach up to three photos and submit both. Picked photos are
 * compressed with Luban, and each compressed file is uploaded on its own. The value returned for
 * each upload is appended to photoData, which backs the photo grid and is sent as imgUrl on
 * submit. The compression and upload callbacks share the index field to count finished files, so
 * the loading dialog closes once the count reaches the number picked. Submitting needs non-empty
 * text; success shows the server message and closes the screen.
 */
package com.jalbenia.weexapplication.actvitys;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jalbenia.weexapplication.BaseActivity;
import com.jalbenia.weexapplication.R;
import com.jalbenia.weexapplication.adapters.ImagePhotosAdapter;
import com.jalbenia.weexapplication.beans.NetResultBean;
import com.jalbenia.weexapplication.constants.Configs;
import com.jalbenia.weexapplication.dialogs.ImagePopupWindow;
import com.jalbenia.weexapplication.myhttp.HttpActionImpl;
import com.jalbenia.weexapplication.myhttp.ResponseProgressListener;
import com.jalbenia.weexapplication.myhttp.ResponseSimpleListener;
import com.jalbenia.weexapplication.utils.CommenUtil;
import com.jalbenia.weexapplication.utils.PathUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 功能：问题反馈
 */
public class FaceBackActivity extends BaseActivity implements TextWatcher {

    private LinearLayout ll_root;              //根布局
    private ImagePopupWindow imagePopupWindow; //预览图片弹框
    private TextView tv_photo;                 //图片数量
    private EditText et_content;               //反馈内容
    private TextView tv_current;               //字符统计

    private ImagePhotosAdapter photoAdapter;         //图片适配器
    /**
     * Holds the values returned by the upload endpoint, one per uploaded photo, in upload order;
     * the adapter reads this same list, so every change needs notifyDataSetChanged.
     */
    private List<String>   photoData;               //图片集合
    /**
     * Items from the latest picker result; its size is the total that index is compared against.
     */
    private List<ImageItem> picsResult;
    /**
     * Counts picked files that are done, whether they failed compression or finished uploading;
     * reset to 0 when each compression batch starts.
     */
    private int index=0;

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(R.layout.activity_face_back);
    }

    @Override
    public void initView() {
        super.initView();
        ll_root = findViewById(R.id.ll_root);
        ((TextView)findViewById(R.id.title)).setText(R.string.faceback);
        ImageView title_back = findViewById(R.id.img_title_scan);
        title_back.setImageResource(R.mipmap.icon_title_back);
        title_back.setVisibility(View.VISIBLE);
        title_back.setOnClickListener(this);
        tv_photo = findViewById(R.id.tv_photo);
        et_content = findViewById(R.id.et_content);
        et_content.addTextChangedListener(this);
        tv_current = findViewById(R.id.tv_current);
        TextView tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The picker is set to multi-select with no cropping and a camera entry before the grid
        // can launch it.
        ImagePicker.getInstance().setMultiMode(true);
        ImagePicker.getInstance().setCrop(false);
        ImagePicker.getInstance().setShowCamera(true);
        RecyclerView lf_photo = findViewById(R.id.lf_photo);
        photoData = new ArrayList<>();
        // The value from CommenUtil.getWidthForScreen, called with 40f, is divided by 3; for 1040
        // this gives 346, so each cell is a 346 by 346 square.
        int width = CommenUtil.getWidthForScreen(new SoftReference<>(this),new SoftReference<>(40.f),null,null)/3;
        RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(width,width);
        photoAdapter = new ImagePhotosAdapter(this,photoData,params);
        lf_photo.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new ImagePhotosAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A position of -1 comes from the add cell and opens the picker; any other
                // position previews the photo at that index in a popup centred on the root layout.
                if(position != -1){
                    imagePopupWindow = new ImagePopupWindow(FaceBackActivity.this,
                            getWindow(),photoData.get(position));
                    imagePopupWindow.showAtLocation(ll_root,Gravity.CENTER,0,0);
                }else{
                    // The limit keeps the total at three: with two photos attached only one more
                    // can be picked, and with none up to three.
                    ImagePicker.getInstance().setSelectLimit(3-photoData.size());
                    Intent intent = new Intent(FaceBackActivity.this,ImageGridActivity.class);
                    // Request code 3 is what onActivityResult checks before it reads the picked
                    // items.
                    startActivityForResult(intent,3);
                }
            }
            @Override
            public void onDeleteClick(View view, int position) {
                // Removing by position shifts later photos down, so the adapter is fully refreshed
                // and the count label is rewritten.
                photoData.remove(position);
                photoAdapter.notifyDataSetChanged();
                tv_photo.setText(""+photoData.size());
            }
        });
    }
    /**
     * 获取图片选择结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's items result with request code 3, the picker launch above, is handled. Any
        // other result leaves the list unchanged.
        if(resultCode == ImagePicker.RESULT_CODE_ITEMS){
            if (data != null && requestCode == 3) {
                picsResult = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // A missing or empty list starts nothing, so no loading dialog appears.
                if(null != picsResult && picsResult.size()>0){
                    //压缩图片
                    qiYaSuoImg();
                }
            }
        }
    }
    // 压缩图片
    private void qiYaSuoImg() {
        // index restarts at 0 for the new batch, and the progress text starts at 0 of the picked
        // count.
        index = 0;
        if(null == picsResult || picsResult.size()< 1) return;
        CommenUtil.showLoadingProgress(this,null,
                getString(R.string.faceback_submit_progress,0,
                        picsResult.size()));
        List<String> listPath = new ArrayList<>();
        for(int i = 0; i < picsResult.size(); i++){
            listPath.add(picsResult.get(i).path);
        }
        // Each file Luban reports to onSuccess is uploaded at once, so uploads in one batch can
        // overlap; onError counts the file as done without uploading it.
        Luban.with(this)
                .load(listPath)
                .ignoreBy(2 << 10) //最小2M
                .setTargetDir(PathUtil.getCompressionCache())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }
                    @Override
                    public void onSuccess(File file) {
                        uploadImage(file);
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.d("faceback","压缩异常："+e.toString());
                        index ++;
                        // Reaching the batch size here means this failure was the last file still
                        // outstanding, so the dialog is closed.
                        if(index == picsResult.size()){
                            CommenUtil.dismissLoading();
                        }
                    }
                }).launch();
    }
    // 上传至服务器
    private void uploadImage(File file) {
        // Posts the file under the field name file to the upload endpoint built from Configs; this
        // listener runs once per file.
        HttpActionImpl.getInstance().postFile(this, Configs.url_base_interface
                + Configs.url_interface_img_upload, "file", file,
                new ResponseProgressListener() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("faceback","onSuccess:"+result);
                        // The data field of the parsed result is stored as the photo reference
                        // that sendFaceback later sends in imgUrl.
                        NetResultBean resultBean = JSON.parseObject(result,NetResultBean.class);
                        photoData.add(resultBean.getData());
                        photoAdapter.notifyDataSetChanged();
                        tv_photo.setText(""+photoData.size());
                        index ++ ;
                        // The progress text is refreshed with the new count, for example 2 of 3
                        // after the second upload, and the dialog is dismissed when the count
                        // reaches the total.
                        CommenUtil.showLoadingProgress(FaceBackActivity.this,
                                null,getString(R.string.faceback_submit_progress,index,
                                        picsResult.size()));
                        if(index == picsResult.size()){
                            CommenUtil.dismissLoading();
                        }
                    }
                    @Override
                    public void onFailure(String errMsg) {
                        Log.e("faceback","onFailure:"+errMsg);
                        // A failed upload still counts toward the total so the dialog can close,
                        // but it adds nothing to photoData.
                        index ++ ;
                        if(index == picsResult.size()){
                            CommenUtil.dismissLoading();
                        }
                        CommenUtil.showToastShort(errMsg);
                    }
                    @Override
                    public void inProgress(long progress, long total, float radio, long bytes) {

                    }
                    @Override
                    public void onLogin(String result) {

                    }
                });
    }
    // 问题反馈
    private void sendFaceback() {
        // Empty text stops the submission before any request, even when photos are attached.
        if(TextUtils.isEmpty(et_content.getText().toString())){
            CommenUtil.showToastShort(getString(R.string.prompt_faceback_content));
            return;
        }
        CommenUtil.showLoading(this);
        Map<String,Object> map = new HashMap<>();
        map.put("content",et_content.getText().toString());
        // imgUrl is sent as an array of the stored upload results; it is empty when no photo was
        // added.
        map.put("imgUrl",photoData.toArray());
        HttpActionImpl.getInstance().post_ActionJson(this,Configs.url_base_interface
                + Configs.url_interface_addhelp,map,false,new ResponseSimpleListener(){
            @Override
            public void onSuccess(String result) {
                NetResultBean resultBean = JSON.parseObject(result,NetResultBean.class);
                CommenUtil.dismissLoading();
                CommenUtil.showToastShort(resultBean.getMessage());
                // The screen closes only on success; on failure the text and photos stay for
                // another try.
                FaceBackActivity.this.finish();
            }

            @Override
            public void onFailure(String errMsg) {
                CommenUtil.dismissLoading();
                CommenUtil.showToastShort(errMsg);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog still showing and calls cancelHttp with this activity, the
        // same context the requests were posted with.
        CommenUtil.dismissLoading();
        HttpActionImpl.getInstance().cancelHttp(this);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d("face","onBackPressed");
        HttpActionImpl.getInstance().cancelHttp(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back icon cancels requests before finishing, and the submit button runs
        // sendFaceback.
        switch (v.getId()){
            case R.id.img_title_scan://返回
                Log.d("face","img_title_scan");
                HttpActionImpl.getInstance().cancelHttp(this);
                finish();
                break;
            case R.id.tv_submit: //提交
                sendFaceback();
                break;
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter shows the full text length after every edit.
        tv_current.setText(""+s.length());
    }
}
