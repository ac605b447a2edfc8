/*
 * Shows the downloaded videos of one class and lets the user select and delete them. Setup is
 * split across _find_view_, _init_others_ and _init_view_; param.init loads the list that the
 * adapter, the click handlers and DetailHandler all share and change. The title bar's operate text
 * serves as the mode flag: 编辑 means browsing, where a row tap opens course detail, and 取消 means
 * editing, where a tap toggles selection. Deletion goes through a confirm popup and then a message
 * to DetailHandler.
 */
package com.dalnovex.ls.module.download;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.StatFs;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dcitis.ls.R;
import com.dalnovex.app.activity.BaseActivity;
import com.dalnovex.app.widget.LoadingDialog;
import com.dalnovex.app.widget.TitleBarManager;
import com.dalnovex.app.widget.TitleBarOperateListener;
import com.dalnovex.ls.model.cc.DownloadInfo;
import com.dalnovex.ls.module.course.CourseDetail_At;
import com.dalnovex.ls.navigation.Navigator;
import com.dalnovex.ls.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 描述：课程下载的列表
 */
public class MyDownload_Detail_At extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        TitleBarOperateListener {
    private ListView list_video_had_download_size;// 当前已缓存的详细信息
    LinearLayout ll_video_had_download_all;
    private TextView tv_video_had_download_size;// 已占用空间
    private TextView tv_video_had_download_had_download;// 已复选的
    private TextView tv_video_had_download_all;// 全选
    private TextView tv_sure;
    private TextView tv_cancle;
    LoadingDialog progressDialog;
    private PopupWindow mPopWindow;
    /**
     * Running total shown with an M suffix. param.init sums every entry, select-all resets and
     * re-sums it, and each row tap in edit mode adds or subtracts one entry.
     */
    double downloadSize = 0;
    /**
     * Built together with this activity; it reads the intent only later, in init.
     */
    DetailParam param = new DetailParam(this);
    /**
     * Message code that DetailHandler matches to run the deletion.
     */
    public static final int EVENT_DELETE_VIDEO = 0x2010;


    DetailHandler myHandler;
    MyDownload_Detail_Ad downloadAdapter;

    /**
     * Builds a new confirm popup each time it opens and wires both of its buttons back to onClick.
     * It dims this window to 0.8, and the dismiss listener restores full alpha, so every way of
     * closing the popup undoes the dim.
     */
    private void showPopupWindow() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.delete, null);
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);
        tv_cancle = (TextView) contentView.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        mPopWindow.setTouchable(true);
        mPopWindow.setFocusable(true);
        // A background drawable is set together with outside-touchable, so a tap outside the popup
        // dismisses it.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);
        // 背景变暗
        backgroundAlpha(0.8f);
        View rootview = LayoutInflater.from(this).inflate(R.layout.mydownload_downloaded_fg, null);
        mPopWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    @Override
    public void _find_view_() {
        ll_video_had_download_all = (LinearLayout) findViewById(R.id.ll_video_had_download_all);
        tv_video_had_download_size = (TextView) findViewById(R.id.tv_video_had_download_size);
        list_video_had_download_size = (ListView) findViewById(R.id.list_video_had_download_size);
        tv_video_had_download_had_download = (TextView) findViewById(R.id.tv_video_had_download_delete);
        tv_video_had_download_all = (TextView) findViewById(R.id.tv_video_had_download_all);

    }


    @Override
    public void _init_others_() {
        // The title is the first entry's class name, so it is set only when the list holds at
        // least one entry.
        if (param.downloadInfos != null && (!param.downloadInfos.isEmpty()))
            titleBarManager.setTitle(((DownloadInfo) param.downloadInfos.get(0)).getClassName());
        titleBarManager.setColor(R.color.pink);
        titleBarManager.setOperateText("编辑");
        titleBarManager.setMode(TitleBarManager.MODE_BACK_OPERATE);
        titleBarManager.setOperateListener(this);
        myHandler = new DetailHandler(this);
        progressDialog = new LoadingDialog(this, "请稍后...");
    }

    @Override
    public void _init_view_() {
        // init must run first, because it fills downloadInfos and downloadSize, which the size
        // label and the adapter read.
        param.init();
        tv_video_had_download_had_download.setOnClickListener(this);
        tv_video_had_download_all.setOnClickListener(this);
        // getSize returns whole gigabytes rounded down; 20.0 used and 3.7 GB free reads as
        // 已占用20.00M, 剩余3G可用.
        tv_video_had_download_size.setText("已占用" + String.format("%.2fM", downloadSize) + ", 剩余" + getSize() + "G可用");
        downloadAdapter = new MyDownload_Detail_Ad(this, param.downloadInfos);
        list_video_had_download_size.setAdapter(downloadAdapter);
        list_video_had_download_size.setOnItemClickListener(this);
    }

    /**
     * 设置屏幕背景透明效果
     */
    public void backgroundAlpha(float bgAlpha) {
        // An alpha below 1 with FLAG_DIM_BEHIND fades this activity's window, and 1f restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    public int getLayoutId() {

        return R.layout.my_download_detail_at;
    }

    public void onClick(View v) {
        // One index shared by both select-all loops.
        int vid_itemVideoIndex = 0;
        switch (v.getId()) {
            case R.id.tv_video_had_download_delete:// 删除

                if (param.downloadInfos == null) return;

                // The confirm popup opens only when at least one row is selected; otherwise a
                // toast asks the user to pick files first.
                if (downloadAdapter.getSelectedSize() == 0) {
                    ToastUtil.create(this, "请先选择要删除选的文件", Toast.LENGTH_SHORT).show();
                    return;
                }
                showPopupWindow();
                break;
            case R.id.tv_cancle:
                mPopWindow.dismiss();
                break;
            case R.id.tv_sure:
                mPopWindow.dismiss();
                progressDialog.show();
                // The deletion is queued on DetailHandler and runs after this click returns, so
                // the toast and the refresh here come before the list is trimmed.
                myHandler.obtainMessage(EVENT_DELETE_VIDEO).sendToTarget();
                ToastUtil.create(this, "已删除选中的文件", Toast.LENGTH_SHORT).show();
                downloadAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_video_had_download_all:// 全选
                // The button's own label is the toggle state. 全选 selects every entry and re-sums
                // downloadSize; any other label clears every selection.
                if (tv_video_had_download_all.getText().equals("全选")) {
                    downloadSize = 0;
                    while (vid_itemVideoIndex < param.downloadInfos.size()) {
                        DownloadInfo item = (DownloadInfo) param.downloadInfos.get(vid_itemVideoIndex);
                        item.setIsSelected(true);
                        try {
                            // A size that fails to parse is logged and skipped, so it adds nothing
                            // to the total.
                            downloadSize += Double.parseDouble(item.getSize());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        vid_itemVideoIndex++;
                    }
                    downloadAdapter.notifyDataSetChanged();
                    tv_video_had_download_all.setText("取消全选");
                    tv_video_had_download_had_download.setText("删除(" + downloadAdapter.getSelectedSize() + ")");
                } else {
                    downloadSize = 0;
                    while (vid_itemVideoIndex < param.downloadInfos.size()) {
                        DownloadInfo item = (DownloadInfo) param.downloadInfos.get(vid_itemVideoIndex);
                        item.setIsSelected(false);
                        vid_itemVideoIndex++;
                    }
                    downloadAdapter.notifyDataSetChanged();
                    tv_video_had_download_all.setText("全选");
                }
                break;
        }
    }

    @Override
    public void onClickTitleBarOperate(View v) {
        // Flips the operate text between 编辑 and 取消 and shows or hides the select-all and delete
        // bar and the adapter checkboxes to match. onItemClick and DetailHandler read this same
        // text.
        TextView textView = (TextView) v;
        if (textView.getText().equals("编辑")) {
            textView.setText("取消");
            ll_video_had_download_all.setVisibility(View.VISIBLE);
            if (downloadAdapter != null) {
                downloadAdapter.setEditable(true);
                downloadAdapter.notifyDataSetChanged();
            }
        } else {
            textView.setText("编辑");
            ll_video_had_download_all.setVisibility(View.GONE);
            if (downloadAdapter != null) {
                downloadAdapter.setEditable(false);
                downloadAdapter.notifyDataSetChanged();
            }
        }


    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // The operate text decides what a tap does: 编辑 opens course detail, 取消 toggles selection,
        // and any other text does nothing.
        String operateText = titleBarManager.getOperateView().getText().toString();
        if ("编辑".equals(operateText)) {
            if (param.classDetailDto != null) {
                if (param.classDetailDto.courseInfo != null) {
                    if (param.classDetailDto.goodsLecture.size() > 0) {
                        // Opens course detail in local mode at the tapped position, but only when
                        // courseInfo is set and the lecture list is not empty.
                        Navigator.openCourseDetail(this, param.currentCourse, param.classDetailDto.goodsLecture, CourseDetail_At.SHOW_MODE_LOCAL, position, true);
                        return;
                    }
                }

            }
            return;
        } else if ("取消".equals(operateText)) {
            // Toggles the tapped entry and moves its size in or out of downloadSize; for example,
            // a total of 50.0 with a 12.5 entry becomes 37.5 on deselect.
            if (((DownloadInfo) param.downloadInfos.get(position)).isSelected()) {
                ((DownloadInfo) param.downloadInfos.get(position)).setIsSelected(false);
                double selectSize = Double.parseDouble(((DownloadInfo) param.downloadInfos.get(position)).getSize());
                downloadSize -= selectSize;
            } else {
                ((DownloadInfo) param.downloadInfos.get(position)).setIsSelected(true);
                double selectSize = Double.parseDouble(((DownloadInfo) param.downloadInfos.get(position)).getSize());
                downloadSize += selectSize;
            }

            tv_video_had_download_had_download.setText("删除(" + downloadAdapter.getSelectedSize() + ")");
            downloadAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Free space of external storage when it is mounted, otherwise of the system root. It is
     * computed as available blocks times block size, divided by 2^30 and truncated. For example,
     * 5,000,000 blocks of 4096 bytes is about 19.07 GB, so it returns 19.
     */
    long getSize() {
        long fs = 0;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            fs = availableBlocks * blockSize / (1024 * 1024 * 1024);
        } else {
            File path = Environment.getRootDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            fs = availableBlocks * blockSize / (1024 * 1024 * 1024);
        }
        return fs;
    }

    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume, so the analytics session for this screen closes when
        // the screen leaves the foreground.
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        // Redraws the rows each time the screen returns to the foreground.
        downloadAdapter.notifyDataSetChanged();
        MobclickAgent.onResume(this);
    }

}
