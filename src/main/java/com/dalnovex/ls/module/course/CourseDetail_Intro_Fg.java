/*
 * Shows a course's introduction tab: when a class-detail event arrives it fills the title,
 * teacher, counts and description, and lets the description expand and collapse. The description
 * HTML is parsed on a worker thread, whose image getter fetches pictures over the network and
 * whose tag handler makes each picture tappable. The finished Spanned is posted through MyHandler
 * back to the handler's thread and set on the description view. Tapping a picture stores its URL
 * in imageUrl and then calls showPopupWindow, which loads that URL into a popup and fades the
 * window until the popup is dismissed.
 */
package com.dalnovex.ls.module.course;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dcitis.ls.R;
import com.dalnovex.app.widget.base.BaseFragment;
import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.model.hall.ClassDetailDto;
import com.dalnovex.ls.util.DisplayOptions;
import com.dalnovex.ls.util.NamedValue;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.Subscribe;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

public class CourseDetail_Intro_Fg extends BaseFragment implements View.OnClickListener {

    /**
     * The expandable description: it receives the parsed HTML and is the view whose line limit
     * onClick toggles.
     */
    TextView mContentText;

    ImageView mImageSpread;

    ImageView mImageShrinkUp;

    RelativeLayout mShowMore;

    // 全文时的状态
    static final int SPREAD_STATE = 2;

    // 收缩起来时的状态
    static final int SHRINK_UP_STATE = 1;

    // 默认状态为收缩
    static int mState = SHRINK_UP_STATE;

    // 默认显示文字的最大行数
    static final int VIDEO_CONTENT_DESC_MAX_LINE = 3;

    TextView tv_class_introduce_text;
    TextView tv_class_introduce_teacher;
    TextView tv_video_num_detail_study;
    TextView tv_video_num_class_detail_video;
    TextView tv_class_introduce_include;//课程介绍-包含
    RelativeLayout rl_play_video;
    LinearLayout rl_class_introduce_include;
    /**
     * Set by the first class-detail event; once it is non-null, later events skip the whole
     * handler body.
     */
    ClassDetailDto classDetailDto;
    /**
     * Holds the description HTML; it is written before the worker thread that reads it is started.
     */
    String html;
    boolean isFromTeXun;

    @Override
    public int getLayoutId() {
        return R.layout.course_detail_intro_fg;
    }

    @Override
    public void _find_view_() {
        mShowMore = (RelativeLayout) findViewById(R.id.show_more);
        mImageSpread = (ImageView) findViewById(R.id.spread);
        mImageShrinkUp = (ImageView) findViewById(R.id.shrink_up);
        tv_class_introduce_text = (TextView) findViewById(R.id.tv_class_introduce_text);
        tv_class_introduce_teacher = (TextView) findViewById(R.id.tv_class_introduce_teacher);
        tv_video_num_detail_study = (TextView) findViewById(R.id.tv_video_num_detail_study);
        tv_video_num_class_detail_video = (TextView) findViewById(R.id.tv_video_num_class_detail_video);
        tv_class_introduce_include = (TextView) findViewById(R.id.tv_class_introduce_include);
        mContentText = (TextView) findViewById(R.id.tv_class_introduce_detail);
        rl_play_video = (RelativeLayout) findViewById(R.id.rl_play_video);
        rl_class_introduce_include = (LinearLayout) findViewById(R.id.rl_class_introduce_include);
        // Needs an arguments bundle on the fragment; a missing key reads as false, which keeps the
        // play-video and includes rows visible.
        isFromTeXun = getArguments().getBoolean("isFromTeXun");

    }

    @Override
    public void _init_others_() {
        // A no-argument Handler binds to the looper of the calling thread, so parsed text is
        // applied on this thread; it must exist before any parse thread posts to it.
        handler = new MyHandler(this);

    }


    @Override
    public void _init_view_() {
        mShowMore.setOnClickListener(this);
        // LinkMovementMethod is what lets the ImageClick spans added during parsing receive taps.
        mContentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    MyHandler handler;
    String imageUrl;

    /**
     * Applies parsed description text. It holds the fragment only weakly, so a message still
     * queued does not keep a closed fragment alive; if the fragment has been collected, the
     * message is dropped.
     */
    static class MyHandler extends Handler {
        WeakReference reference;

        public MyHandler(CourseDetail_Intro_Fg courseDetail_intro_fg) {
            reference = new WeakReference(courseDetail_intro_fg);
        }

        @Override
        public void handleMessage(Message msg) {
            // 257 is the what value the parse thread sets; any other message is passed on
            // unhandled.
            if (msg.what == 257) {
                CourseDetail_Intro_Fg fragment = (CourseDetail_Intro_Fg) reference.get();
                if (fragment != null) {
                    fragment.mContentText.setText(fragment.mContentText.getText());
                    fragment.mContentText.setText((CharSequence) msg.obj);
                }
            }
            super.handleMessage(msg);
        }
    }

    int MESSAGE = 1;

    /**
     * 点击查看更多时改变状态
     */
    @Override
    public void onClick(View v) {
        // Toggles between three lines and unlimited lines and swaps the two arrow icons. mState is
        // static, so the state is shared by every instance of this fragment and a new instance
        // starts from whatever state the last one left.
        switch (v.getId()) {
            case R.id.show_more:
                // 判断当前状态
                if (mState == SPREAD_STATE) {
                    mContentText.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
                    mContentText.requestLayout();
                    mImageShrinkUp.setVisibility(View.GONE);
                    mImageSpread.setVisibility(View.VISIBLE);
                    mState = SHRINK_UP_STATE;
                } else if (mState == SHRINK_UP_STATE) {

                    mContentText.setMaxLines(Integer.MAX_VALUE);
                    mContentText.requestLayout();
                    mImageShrinkUp.setVisibility(View.VISIBLE);
                    mImageSpread.setVisibility(View.GONE);
                    mState = SPREAD_STATE;
                }

                break;

            default:
                break;
        }
    }

    /**
     * Written by the image getter on the parse thread; this one field serves every image in the
     * description.
     */
    Drawable drawable = null;

    /**
     * EventBus subscriber that fills the views from the first CLASS_DETAIL value. Any exception
     * while filling is caught and printed, so the views after the failing step stay unfilled.
     */
    @Subscribe
    public void onEventMainThread(NamedValue data) {
        try {

            if (classDetailDto == null && data.name.equals(AppConstants.CLASS_DETAIL)) {
                classDetailDto = (ClassDetailDto) data.value;
                if (classDetailDto != null) {
                    if (classDetailDto.courseInfo != null && classDetailDto.goodsAttribute != null) {
                        // The title is set only when goodsName is non-empty.
                        if (classDetailDto.courseInfo.goodsName.length() != 0) {


                            if (classDetailDto != null && classDetailDto.courseInfo != null && classDetailDto.courseInfo.goodsName != null) {
                                if (tv_class_introduce_text != null)
                                    tv_class_introduce_text.setText(classDetailDto.courseInfo.goodsName);
                            } else
                                tv_class_introduce_text.setText("加载中...");
                        }
                        if (tv_class_introduce_teacher != null && classDetailDto != null && classDetailDto.goodsAttribute != null) {
                            for (int i = 0; i < classDetailDto.goodsAttribute.size(); i++) {
                                // Takes the first attribute named as the teacher and stops there;
                                // an empty value leaves the label as it was.
                                if (classDetailDto.goodsAttribute.get(i).goodsAttributeName.equals(AppConstants.TEACHER_ATTRIBUTE)) {
                                    if (classDetailDto.goodsAttribute.get(i).goodsAttributeValue.length() != 0 && classDetailDto.goodsAttribute.get(i) != null) {

                                        tv_class_introduce_teacher.setText("讲师：" + classDetailDto.goodsAttribute.get(i).goodsAttributeValue);
                                    }
                                    break;
                                }
                            }
                        }

                        // When the flag is set, the play-video and includes rows are hidden and
                        // the study count, lecture count and includes text are not filled.
                        if (isFromTeXun) {
                            rl_play_video.setVisibility(View.GONE);
                            rl_class_introduce_include.setVisibility(View.GONE);
                        } else {
                            if (classDetailDto.courseInfo.ZXRS.length() != 0)
                                tv_video_num_detail_study.setText(classDetailDto.courseInfo.ZXRS);
                            // Since "".length() is 0, this compares size() with 0, so the lecture
                            // count is shown only for a non-empty list; for 5 lectures the view
                            // shows "5".
                            if (classDetailDto.goodsLecture.size() + "".length() != 0)
                                tv_video_num_class_detail_video.setText(String.valueOf(classDetailDto.goodsLecture.size()));
                            if (classDetailDto.courseInfo.QYMC.length() != 0)
                                tv_class_introduce_include.setText(classDetailDto.courseInfo.QYMC);
                        }

                        // This runs on the parsing thread, so the blocking network fetch stays off
                        // the main thread. On a failed fetch it returns whatever drawable was
                        // fetched last, or null; content that is no image gives null.
                        Html.ImageGetter imageGetter = new Html.ImageGetter() {

                            @Override
                            public Drawable getDrawable(String source) {

                                try {
                                    URL url = new URL(source);

                                    InputStream is = (InputStream) url.getContent();

                                    drawable = Drawable.createFromStream(is, "src");
                                    if (drawable != null)
                                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                return drawable;
                            }
                        };

                    /* 加载html内容 */
                        html = classDetailDto.courseInfo.details;
                        // fromHtml blocks on each image download through imageGetter, so parsing
                        // runs on its own thread and hands the result to handler, with the Spanned
                        // in obj and what set to 257.
                        new Thread(new Runnable() {

                            // Taken from the message pool when the Runnable is built and sent once
                            // from run().
                            private final Message msg = Message.obtain();

                            public void run() {

                            /* 需要HTML.fromHtml()方法将其转化为一个Spanned */
                                Spanned spanned = Html.fromHtml(html, imageGetter, new HandlerUtils(CourseDetail_Intro_Fg.this, getActivity()));

                                msg.what = 257;

                                msg.obj = spanned;

                                handler.sendMessage(msg);

                            }

                        }).start();
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Tag handler passed to fromHtml; it turns each parsed image into a clickable region that
     * opens the popup on the owning fragment.
     */
    public static class HandlerUtils implements Html.TagHandler {
        final CourseDetail_Intro_Fg fragment; // 外部类
        private Context context;


        public HandlerUtils(CourseDetail_Intro_Fg _fragment, Context context) {
            super();
            fragment = _fragment;
            this.context = context;
        }


        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {


            // Relies on the image's ImageSpan already occupying the last character of output when
            // an img tag reaches this handler; that character gets an ImageClick span over the
            // same range, so a tap on the picture reaches ImageClick.onClick. Output must end in
            // an ImageSpan here, since images[0] is read directly.
            if ((tag.toLowerCase().equals("img"))) {
                //获取长度
                int len = output.length();
                //获取图片地址
                ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);

                String imgURL = images[0].getSource();

                //使图片可点击并监听点击事件
                output.setSpan(new ImageClick(this, context, imgURL), len - 1, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }


        /**
         * Carries one image's URL; on tap it writes the URL into the fragment's imageUrl before
         * calling showPopupWindow, which reads that field.
         */
        static class ImageClick extends ClickableSpan {//点击事件
            private Context context;
            private HandlerUtils handlerUtils;

            private String url;

            public ImageClick(HandlerUtils handlerUtils, Context context, String url) {
                super();
                this.handlerUtils = handlerUtils;
                this.context = context;
                this.url = url;
            }

            @Override
            public void onClick(View widget) {
                handlerUtils.fragment.imageUrl = url;
                handlerUtils.fragment.showPopupWindow();
            }
        }
    }

    public PopupWindow mPopWindow;
    private ImageView imageView;

    /**
     * Builds a new popup on each call and loads imageUrl into it through the shared ImageLoader,
     * with the launcher icon as placeholder. The popup closes on a tap on the image or, being
     * focusable and outside-touchable with a background set, on a touch outside it.
     */
    public void showPopupWindow() {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.showimae_at, null);
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(view);
        imageView = (ImageView) view.findViewById(R.id.im_show);
        imageLoader.displayImage(imageUrl, imageView , DisplayOptions.forLoading(R.drawable.ic_launcher));

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });

        mPopWindow.setTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);
        /**
         * 以上均为设置自定义pop的属性
         */


        backgroundAlpha(0.0f);
        LayoutInflater inflater1 = LayoutInflater.from(getActivity());
        View rootview = inflater1.inflate(R.layout.course_detail_intro_fg, null);
// 显示PopupWindow
        mPopWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);

        // Restores the window alpha that was set to 0.0 before showing; each show is paired with
        // this restore on dismiss.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * 设置窗口背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the activity window's alpha (0.0 transparent to 1.0 opaque) and adds the dim-behind
        // flag; the fragment must be attached, as getActivity() is dereferenced.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Process-wide Universal Image Loader singleton; it must have been configured before
     * showPopupWindow uses it.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onResume() {
        super.onResume();
    }
}
