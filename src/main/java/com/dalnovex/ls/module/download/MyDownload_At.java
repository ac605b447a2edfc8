/*
 * Shows the user's video downloads as two swipeable tabs, downloaded and downloading, and sums the
 * stored download sizes into a summary of space used and free. _find_view_ binds the pager, tab
 * strip and summary text, _init_others_ sets up the title bar and the totals, and _init_view_
 * builds both fragments and the pager adapter. The title bar's right button switches both
 * fragments between browse and edit mode through their adapters. onResume runs _init_view_ again,
 * so each resume installs a new pair of fragments and a new adapter.
 */
package com.dalnovex.ls.module.download;

import android.os.Environment;
import android.os.StatFs;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dcitis.ls.R;
import com.dalnovex.app.activity.BaseActivity;
import com.dalnovex.app.widget.TitleBarManager;
import com.dalnovex.app.widget.TitleBarOperateListener;
import com.dalnovex.app.widget.viewpager.TouchInterceptViewPager;
import com.dalnovex.ls.cache.VideoProgressStore;
import com.dalnovex.ls.model.cc.DownloadInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyDownload_At extends BaseActivity implements TitleBarOperateListener {


    /**
     * Tab labels read by getPageTitle by index, so their order must match the order of
     * fragmentList: downloaded first, downloading second.
     */
    public static final String[] titles = new String[]{"已下载", "正在下载"};


    MyDownload_Downloaded_Fg downloadedFragment;      //已下载

    MyDownload_InDownloading_Fg inDownloadingFragment; //正在下载

    private static TouchInterceptViewPager viewPager;

    /**
     * Index of the page the pager last made primary, written by the adapter's setPrimaryItem
     * overrides; being static, it is shared by every instance of this screen.
     */
    public static int curFgIndex;

    public static TabLayout indicator;

    private TextView tv_video_haddownload_size;

    private List fragmentList;


    @Override
    public int getLayoutId() {
        return R.layout.mydownload_at;
    }

    @Override
    public void _find_view_() {
        viewPager = (TouchInterceptViewPager) findViewById(R.id.index_video_download_view_pager);
        indicator = (TabLayout) findViewById(R.id.video_download_titles);
        tv_video_haddownload_size = (TextView) findViewById(R.id.tv_video_haddownload_size);
    }

    /**
     * Running total of download sizes in megabytes, added to in _init_others_ and never reset
     * there.
     */
    double size = 0;

    /**
     * Entries are reset to unselected when browse mode is restored.
     */
    List classVideoListList = new ArrayList();

    @Override
    public void _init_others_() {
        titleBarManager.setTitleBarColor(R.color.pink);
        titleBarManager.setTitleBarMode(TitleBarManager.MODE_BACK_OPERATE);
        titleBarManager.setTitle("我的下载");
        titleBarManager.setRightText("编辑");
        titleBarManager.setOnTitleBarOperateListener(this);

        // Each DownloadInfo size is parsed as a double, so a null or non-numeric size throws here;
        // an empty store leaves the total at 0.
        List downloadInfos = VideoProgressStore.getDownloadInfos();
        for (int i = 0; i < downloadInfos.size(); i++) {
            size = Double.parseDouble(((DownloadInfo) downloadInfos.get(i)).getSize()) + size;
        }
        // For sizes "12.5" and "3.25" the text reads 已占用15.75M, followed by the whole gigabytes
        // that getSize reports as free.
        tv_video_haddownload_size.setText("已占用" + String.format("%.2fM",size) + ",剩余" + getSize() + "G可用");

    }

    @Override
    public void _init_view_() {
        downloadedFragment = new MyDownload_Downloaded_Fg();
        inDownloadingFragment = new MyDownload_InDownloading_Fg();

        // Index 0 is the downloaded list and index 1 the downloading list, matching titles.
        fragmentList = new ArrayList();
        fragmentList.add(downloadedFragment);
        fragmentList.add(inDownloadingFragment);

        viewPager.setAdapter(new VideoDownloadPagerAdapter(
                getSupportFragmentManager(), fragmentList));

        viewPager.setAlwaysDrawnWithCacheEnabled(true);

        indicator.setVisibility(View.VISIBLE);

        // The tabs take their labels from the adapter's getPageTitle, so this call relies on
        // setAdapter having run first.
        indicator.setupWithViewPager(viewPager);
    }

    /**
     * Returns to browse mode: it resets the button text, hides the downloaded tab's select-all
     * bar, clears selections and redraws. The downloaded tab is only touched once its adapter
     * exists, and the downloading tab's two buttons go back to start and pause.
     */
    public void activeBrowseMode() {
        getTitleBarManager().getRightTextView().setText("编辑");
        if (downloadedFragment.videoDownLoadedAdapter != null) {
            downloadedFragment.videoDownLoadedAdapter.browseMode();
            downloadedFragment.rl_video_downloaded_all.setVisibility(View.GONE);
            for (DownloadInfo c:(List<DownloadInfo>)classVideoListList){
                c.setIsSelected(false);
            }
            downloadedFragment.videoDownLoadedAdapter.notifyDataSetInvalidated();
        }
        if (inDownloadingFragment.videoDownLoadingAdapter != null) {
            inDownloadingFragment.videoDownLoadingAdapter.browseMode();
        }
        inDownloadingFragment.tvBeginDownload.setText("开始");
        inDownloadingFragment.tvPauseDownload.setText("暂停");
    }

    /**
     * Enters edit mode: the right button becomes cancel, the select-all bar appears, and the
     * downloading tab's two buttons are relabelled select-all and delete.
     */
    public void activeEditMode() {
        getTitleBarManager().getRightTextView().setText("取消");
        if (downloadedFragment.videoDownLoadedAdapter != null) {
            downloadedFragment.videoDownLoadedAdapter.editMode();
            downloadedFragment.rl_video_downloaded_all.setVisibility(View.VISIBLE);
        }

        if (inDownloadingFragment.videoDownLoadingAdapter != null) {
            inDownloadingFragment.videoDownLoadingAdapter.editMode();
        }
        inDownloadingFragment.tvBeginDownload.setText("全选");
        inDownloadingFragment.tvPauseDownload.setText("删除");
    }


    class VideoDownloadPagerAdapter extends FragmentStatePagerAdapter {
        private List fragmentList;

        public VideoDownloadPagerAdapter(FragmentManager fm, List fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        /**
         * Left empty, so the superclass's removal of a page's fragment is skipped when the pager
         * drops that page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            // A null or empty list yields no fragment; otherwise the position indexes fragmentList
            // directly.
            return fragmentList == null || fragmentList.size() == 0 ? null
                    : (Fragment) fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 and 1 get a title, and any position past the end of titles gets an empty
            // label.
            return (position < titles.length && titles.length > 0) ? titles[position]
                    : "";
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            curFgIndex = position;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void setPrimaryItem(View container, int position, Object object) {
            curFgIndex = position;
            super.setPrimaryItem(container, position, object);
        }
    }

    @Override
    public void onClickTitleBarOperate(View v) {
        TextView mRightBtn = (TextView) v;
        // The button's current label decides the action: 编辑 enters edit mode, and any other text,
        // such as 取消, returns to browse mode.
        if (mRightBtn.getText().equals("编辑")) {
            activeEditMode();
        } else {
            activeBrowseMode();
        }
    }

    /**
     * 获取可用存储空间大小，单位为G
     */
    long getSize() {
        //取得sdcard文件路径
        long blocSize;
        long availaBlock;
        File path;
        StatFs stat;
        long totalSize;
        String status = Environment.getExternalStorageState();
        // External storage is measured when it is mounted; otherwise the system root directory is
        // measured.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory();
            //创建一个StatFs对象
            stat = new StatFs(path.getPath());
            //获取存储块大小
            blocSize = stat.getBlockSize();
            availaBlock = stat.getAvailableBlocks();
        } else {
            path = Environment.getRootDirectory();
            //创建一个StatFs对象
            stat = new StatFs(path.getPath());

            blocSize = stat.getBlockSize();
            availaBlock = stat.getAvailableBlocks();
        }

        // Integer division truncates to whole gigabytes: 4096-byte blocks times 1,000,000 free
        // blocks is 4,096,000,000 bytes, which divided by 1,073,741,824 gives 3.
        totalSize = (blocSize * availaBlock) / (1024 * 1024 * 1024);
        return totalSize;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the download progress store once the screen is destroyed.
        VideoProgressStore.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng统计
        MobclickAgent.onResume(this);
        // Rebuilds the fragments and the pager adapter, so the lists are recreated each time the
        // screen comes back to the foreground.
        _init_view_();
    }
}
