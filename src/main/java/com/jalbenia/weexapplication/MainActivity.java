/*
 * Builds a four-page main screen: SectionsPagerAdapter pulls each page from NavigationHelper, and
 * a bottom TabLayout with custom views swaps icon and text colour on selection. A page listener
 * changes the title bar per page. Lifecycle and state-saving calls are passed on to the map view
 * on App.instance.gdMap when one exists. The scan button leads through the camera permission to a
 * scanner started with request code 2. onActivityResult parses the result into scanResultBean,
 * which opens a page or a dialog whose save action downloads the scan's images, counted by the
 * synchronized doCount.
 */
package com.jalbenia.weexapplication;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.jalbenia.weexapplication.beans.ScanResultBean;
import com.jalbenia.weexapplication.constants.Configs;
import com.jalbenia.weexapplication.customviews.CustomScrollViewPager;
import com.jalbenia.weexapplication.dialogs.CommonDialog;
import com.jalbenia.weexapplication.utils.CommenUtil;
import com.jalbenia.weexapplication.utils.MyThreadPool;
import com.google.android.material.tabs.TabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.ShareAction;

import java.io.File;
import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * Static reference set in onCreate; checkPermissionCamera passes it as the activity for the
     * camera permission request.
     */
    public static MainActivity instance;
    CustomScrollViewPager mViewPager;
    TabLayout tabMain;
    /**
     * Both icon arrays and titles are indexed by tab position, so they must match the order and
     * count of NavigationHelper's pages; an extra page would index past their four entries.
     */
    private int[] iconsNormal = new int[]{R.mipmap.icon_main_tab_index_normal, R.mipmap.icon_main_tab_activity_normal, R.mipmap.icon_main_tab_space_normal, R.mipmap.icon_main_tab_mine_normal};
    private int[] iconsSelected = new int[]{R.mipmap.icon_main_tab_index_focus, R.mipmap.icon_main_tab_activity_focus, R.mipmap.icon_main_tab_space_focus, R.mipmap.icon_main_tab_mine_focus};
    private String[] titles = {"首页", "预约", "场馆", "我的"};

    private ImageView iv_title;
    TextView tvTitle;
    View layoutTitle;
    ImageView imgTitleSearch;
    ImageView imgTitleScan;
    private CommonDialog commonDialog;
    private ScanResultBean scanResultBean;
    /**
     * Count of image downloads not yet finished; doCount(null, ...) adds a whole batch and every
     * success or error callback takes one away.
     */
    private int downloadCurrent = 0;
    private ShareAction shareAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The saved state is stored on App.instance before the pages are built, so any code
        // reading mapBundle sees this launch's bundle.
        App.instance.mapBundle = savedInstanceState;
        setContentView(R.layout.activity_main);
        layoutTitle = findViewById(R.id.layout_title);
        imgTitleSearch = findViewById(R.id.img_title_search);
        imgTitleSearch.setOnClickListener(this);
        imgTitleScan = findViewById(R.id.img_title_scan);
        imgTitleScan.setOnClickListener(this);
        tvTitle = findViewById(R.id.title);
        iv_title = findViewById(R.id.iv_title);
        // Sets the title bar to match case 0 of onPageSelected, because that listener is added
        // later and does not fire for the starting page.
        tvTitle.setText(null);
        iv_title.setVisibility(View.VISIBLE);
        imgTitleSearch.setVisibility(View.VISIBLE);
        imgTitleScan.setVisibility(View.VISIBLE);

        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setScrollable(false);
        mViewPager.setAdapter(sectionsPagerAdapter);
        mViewPager.setCurrentItem(0, false);
        tabMain = findViewById(R.id.main_tab_bottom);
        tabMain.setTabMode(TabLayout.MODE_FIXED);
        tabMain.setupWithViewPager(mViewPager);
        // setupWithViewPager has made one tab per page; each gets a custom view, and only the tab
        // already selected starts with the focus icon and colour, while later changes come from
        // the listener below.
        for (int i = 0; i < tabMain.getTabCount(); i++) {
            TabLayout.Tab tab = tabMain.getTabAt(i);
            if (tab == null) {
                continue;
            }
            View view = LayoutInflater.from(this).inflate(R.layout.item_main_tab, null, false);
            ImageView image = view.findViewById(R.id.tab_image);
            TextView title = view.findViewById(R.id.tab_title);
            image.setImageResource(tab.isSelected() ? iconsSelected[i] : iconsNormal[i]);
            title.setText(titles[i]);
            title.setTextColor(getResources().getColor(tab.isSelected() ? R.color.main_tab_focus : R.color.main_tab_normal));
            tab.setCustomView(view);
        }
        tabMain.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view == null) {
                    return;
                }
                ImageView image = view.findViewById(R.id.tab_image);
                TextView title = view.findViewById(R.id.tab_title);
                image.setImageResource(iconsSelected[tab.getPosition()]);
                title.setTextColor(MainActivity.this.getResources().getColor(R.color.main_tab_focus));
                // Keeps the pager on the tapped tab's page.
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view == null) {
                    return;
                }
                ImageView image = view.findViewById(R.id.tab_image);
                TextView title = view.findViewById(R.id.tab_title);
                image.setImageResource(iconsNormal[tab.getPosition()]);
                title.setTextColor(MainActivity.this.getResources().getColor(R.color.main_tab_normal));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Shows the title bar per page: page 0 has the image title with scan and search,
                // pages 1 and 2 have a text title with search only, and page 3 hides the whole
                // bar, leaving the icon states as they were until another page resets them.
                switch (position) {
                    case 0:
                        layoutTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText(null);
                        iv_title.setVisibility(View.VISIBLE);
                        imgTitleScan.setVisibility(View.VISIBLE);
                        imgTitleSearch.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        layoutTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText("预约");
                        iv_title.setVisibility(View.GONE);
                        imgTitleScan.setVisibility(View.GONE);
                        imgTitleSearch.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        layoutTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText("场馆");
                        iv_title.setVisibility(View.GONE);
                        imgTitleScan.setVisibility(View.GONE);
                        imgTitleSearch.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        layoutTitle.setVisibility(View.GONE);
                        tvTitle.setText("我的");
                        iv_title.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Resolves a position to a title and then to a fragment; for example position 2 gives the
     * third title and the cached SpaceFragment.
     */
    public Fragment onGetFragmentItem(int position) {
        String title = NavigationHelper.getTitle(position);
        Fragment fragment = NavigationHelper.getFragment(title);
        return fragment;
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Labels for getPageTitle; the custom tab views set in onCreate show their own text over
         * them.
         */
        String[] titles = NavigationHelper.getTitles();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return onGetFragmentItem(position);
        }

        @Override
        public int getCount() {
            return NavigationHelper.getItemCount();

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view is only told of lifecycle changes when a map exists; onPause, onDestroy and
        // onSaveInstanceState follow the same check.
        if (App.instance.gdMap != null) {
            App.instance.gdMap.getHostView().onResume();
            Log.d("GDMap", "onResume");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (App.instance.gdMap != null) {
            App.instance.gdMap.getHostView().onPause();
            Log.d("GDMap", "onPause");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (App.instance.gdMap != null) {
            App.instance.gdMap.getHostView().onDestroy();
            // Clearing the reference after destroying its view makes later lifecycle methods skip
            // it.
            App.instance.gdMap = null;
            Log.d("GDMap", "onDestroy");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (App.instance.gdMap != null) {
            App.instance.gdMap.getHostView().onSaveInstanceState(outState);
            Log.d("GDMap", "onSaveInstanceState");
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Each code repeats the action that was waiting for permission: 1002 comes from
        // checkPermissionCamera and 1003 from checkPermissionStorage. Case 1006 replays a share
        // with values cached as static fields on CommenUtil.
        switch (requestCode) {
            case 1001:
                if (App.instance.gdMap != null) {
                    App.instance.gdMap.showMap(null, true);
                }
                break;
            case 1002:
                startActivityForResult(CommenUtil.toSweepCode(this), 2);
                break;
            case 1003:
                loadImg();
                break;
            case 1005:
                CommenUtil.loadApkFromServer(this, App.instance.apkUrl);
                break;
            case 1006:
                CommenUtil.doShareWithDesk(CommenUtil.chache_mContext, CommenUtil.chache_withPanel, CommenUtil.chache_platform, CommenUtil.chache_platformKeyword, CommenUtil.chache_shareType, CommenUtil.chache_text, CommenUtil.chache_title, CommenUtil.chache_description, CommenUtil.chache_webUrl, CommenUtil.chache_shareImg, CommenUtil.chache_thumbImg, CommenUtil.chache_shareBoardListener);
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        CommenUtil.showToastShort(getString(R.string.prompt_permisiion));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_title_scan:
                checkPermissionCamera();
                break;
            case R.id.img_title_search:
                Intent intent = new Intent(this, CommonWeexActivity.class);
                // The current page index is appended to the search URL, so searching from page 1
                // ends the URL with "1".
                intent.putExtra("url", Configs.url_base + Configs.url_search + mViewPager.getCurrentItem());
                intent.putExtra("notitle", true);
                startActivity(intent);
                break;

        }
    }

    /**
     * 检查相机权限
     */
    public void checkPermissionCamera() {
        String[] mPermissionList = new String[]{Manifest.permission.CAMERA,};
        // With permission already granted the scanner starts at once; otherwise
        // onPermissionsGranted case 1002 starts it after the grant.
        if (CommenUtil.checkPermissionAllGranted(mPermissionList)) {
            startActivityForResult(CommenUtil.toSweepCode(this), 2);
        } else {
            ActivityCompat.requestPermissions(instance, mPermissionList,
                    1002);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches both places that start the scanner.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            String isbn = data.getStringExtra("CaptureIsbn");
            if (TextUtils.isEmpty(isbn)) {
                CommenUtil.showToastShort(getString(R.string.prompt_scan_invalid));
                return;
            }
            try {
                // The extra holds JSON; a parse failure or any other exception below falls to the
                // catch and shows the same invalid-scan toast. Only a result with getIsLinan()
                // equal to 1 is used.
                scanResultBean = JSON.parseObject(data.getStringExtra("CaptureIsbn"), ScanResultBean.class);
                if (scanResultBean.getIsLinan() == 1) {

                    // A scan with an image path and at least one image offers the dialog;
                    // otherwise its linanId page opens directly.
                    if (!TextUtils.isEmpty(scanResultBean.getImgPath()) && scanResultBean.getImgLength() > 0) {
                        showCommonDialog();
                    } else {
                        Intent intent = new Intent(this, CommonWeexActivity.class);
                        intent.putExtra("url", Configs.url_base + Configs.url_scan + scanResultBean.getLinanId());
                        startActivity(intent);
                    }
                } else {
                    CommenUtil.showToastShort(getString(R.string.prompt_scan_invalid));
                }
                Log.d("MainActivity", "扫描返回");
            } catch (Exception e) {
                CommenUtil.showToastShort(getString(R.string.prompt_scan_invalid));
            }
        }
    }


    private void showCommonDialog() {
        // The dialog is built once and reused; its callbacks read scanResultBean when clicked, so
        // they act on the latest scan.
        if (commonDialog == null) {
            commonDialog = new CommonDialog(this) {
                @Override
                public void imageSave() {
                    checkPermissionStorage();
                }

                @Override
                public void gotoOther() {
                    Intent intent = new Intent(MainActivity.this, CommonWeexActivity.class);
                    intent.putExtra("url", Configs.url_base + Configs.url_scan + scanResultBean.getLinanId());
                    startActivity(intent);
                }
            };
        }
        commonDialog.show();

    }

    /**
     * 检查存储权限
     */
    public void checkPermissionStorage() {
        // A grant leads straight to loadImg; otherwise onPermissionsGranted case 1003 calls it.
        String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,};
        if (CommenUtil.checkPermissionAllGranted(mPermissionList)) {
            loadImg();
        } else {
            ActivityCompat.requestPermissions(this, mPermissionList,
                    1003);
        }
    }

    private void loadImg() {
        // The whole batch is added to the counter before any task is queued, so a download that
        // finishes early cannot bring it to zero too soon.
        doCount(null, false);
        // Files are saved in a LinAn folder under the public Pictures directory.
        final String docPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "LinAn";
        for (int i = 0; i < scanResultBean.getImgLength(); i++) {
            // Images are numbered from 1: with imgLength 3 the URLs end in 1.png, 2.png and 3.png
            // after imgPath.
            final int finalI = i + 1;
            MyThreadPool.getInstance().fixThreadForScanDownload(new Runnable() {
                String url = scanResultBean.getImgPath() + finalI + ".png";
                // The name carries the time the task was created and the image number, so saving
                // the same scan again does not reuse a file name.
                String fileNane = "linan-" + System.currentTimeMillis() + "-" + finalI + ".png";

                @Override
                public void run() {
                    // Tagging the request with the activity lets OkGo address these downloads by
                    // that tag.
                    OkGo.<File>get(url).tag(MainActivity.this).execute(new FileCallback(docPath, fileNane) {
                        @Override
                        public void onSuccess(Response<File> response) {
                            try {
                                // The media-scan broadcast makes the saved file visible to gallery
                                // apps; any failure here is ignored so the count below still runs.
                                App.instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(response.body())));
                            } catch (Exception e) {

                            }
                            Log.d("qtest", "图片保存成功地址：" + response.body().getAbsolutePath() + "-----url=" + url);
                            doCount(App.instance.getString(R.string.prompt_image_save), false);
                        }

                        @Override
                        public void onError(Response<File> response) {
                            super.onError(response);
                            doCount(App.instance.getString(R.string.prompt_image_save_error), true);
                        }

                        @Override
                        public void downloadProgress(Progress progress) {
                            super.downloadProgress(progress);

                        }
                    });
                }
            });
        }


    }

    /**
     * Synchronized because download callbacks change downloadCurrent. Example with 3 images: the
     * counter starts at 3; a success takes it to 2 with no toast, an error to 1 with an error
     * toast, and the last success to 0, which shows its message and stops the download pool.
     */
    private synchronized void doCount(String msg, boolean isError) {
        if (TextUtils.isEmpty(msg)) {
            CommenUtil.showToastShort(getString(R.string.dialog_download_ing));
            // Adds the image count of the current scanResultBean, the same value loadImg loops
            // over.
            downloadCurrent += scanResultBean.getImgLength();
        } else {

            downloadCurrent--;
            if (downloadCurrent == 0) {
                CommenUtil.showToastShort(msg);
                MyThreadPool.getInstance().stopFixThreadForScanDownload();
            } else {
                if (isError) {
                    CommenUtil.showToastShort(msg);
                }
            }
        }
    }

}
