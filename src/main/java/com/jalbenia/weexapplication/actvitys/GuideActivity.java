/*
 * Shows four guide images in a banner and leaves only when the last image is tapped. It then opens
 * the main screen, stores the app version name under the guide key of the agreement preferences
 * and finishes itself.
 */
package com.jalbenia.weexapplication.actvitys;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.jalbenia.weexapplication.BaseActivity;
import com.jalbenia.weexapplication.MainActivity;
import com.jalbenia.weexapplication.R;
import com.jalbenia.weexapplication.utils.CommenUtil;
import com.jalbenia.weexapplication.utils.PreferenceUtil;

/**
 * 功能：引导页Activity
 */
public class GuideActivity extends BaseActivity{

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(R.layout.activity_guide);
    }

    @Override
    public void initView() {
        super.initView();
        BGABanner banner_guide_content = findViewById(R.id.banner_guide_content);
        // 设置数据源
        banner_guide_content.setData(null,ImageView.ScaleType.CENTER_CROP ,
                R.mipmap.guide_1,R.mipmap.guide_2,R.mipmap.guide_3,R.mipmap.guide_4);
        // 设置item事件监听
        banner_guide_content.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
                // getItemCount() - 1 is the last page, index 3 for the four images; taps on
                // earlier pages do nothing.
                if(position == banner_guide_content.getItemCount() -1){
                    Intent intent = new Intent(GuideActivity.this,MainActivity.class);
                    startActivity(intent);
                    //标记当前版本引导页已经展示
                    PreferenceUtil.write(GuideActivity.this,"agreement",
                            "guide", CommenUtil.getVersionName(GuideActivity.this));
                    // Finishing removes the guide from the back stack, so pressing back on the
                    // main screen does not return here.
                    GuideActivity.this.finish();
                }
            }

        });
    }

    @Override
    public void initData() {
        super.initData();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // No view id is handled here, so a click only reaches the base class.
        switch (v.getId()){
            default:
                break;
        }
    }

}
