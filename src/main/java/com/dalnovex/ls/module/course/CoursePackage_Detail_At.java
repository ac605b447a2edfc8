/*
 * Shows one course package. The package id and name come from the launching intent, and the name
 * shows at once while a HallRequest fetches the package detail. When the reply with code 16400
 * arrives, OnMessageResponse fills in the name, hall, HTML introduction and course count, and
 * hands the course list to the adapter, which has been empty until then. packageId and packageName
 * are read in _find_view_, so that step has to run before _init_view_ and _init_others_ use them.
 */
package com.dalnovex.ls.module.course;

import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dcitis.ls.R;
import com.dalnovex.app.activity.BaseActivity;
import com.dalnovex.app.callback.MessageListener;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.TitleBarManager;
import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.model.hall.ClassUnitDetailDto;
import com.dalnovex.ls.request.HallRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 课包详情：课包介绍和课包内的课程，点击课程封面进入课程详情
 */
public class CoursePackage_Detail_At extends BaseActivity implements MessageListener<JSONObject> {

	private TextView tv_package_detail_name;
	private TextView tv_package_detail_hall;
	private TextView tv_package_detail_intro;
	private TextView tv_package_detail_num;
	private ListView list_package_detail_course;
	CoursePackage_Detail_CourseList_Ad courseListAdapter;
	HallRequest courseBusiness;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	String packageId;
	String packageName;

	@Override
	public int getLayoutId() {
		return R.layout.coursepackage_detail_at;
	}

	@Override
	public void _find_view_() {
		packageId = getIntent().getStringExtra(AppConstants.PACKAGE_ID);
		packageName = getIntent().getStringExtra(AppConstants.PACKAGE_NAME);
		tv_package_detail_name = (TextView) findViewById(R.id.tv_package_detail_name);
		tv_package_detail_hall = (TextView) findViewById(R.id.tv_package_detail_hall);
		tv_package_detail_intro = (TextView) findViewById(R.id.tv_package_detail_intro);
		tv_package_detail_num = (TextView) findViewById(R.id.tv_package_detail_num);
		list_package_detail_course = (ListView) findViewById(R.id.list_package_detail_course);
	}

	@Override
	public void _init_view_() {
		// The shared loader is configured with defaults here, before the adapter that receives it
		// can display any cover.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// The intent's name stays until a reply carries a non-blank goodsName.
		tv_package_detail_name.setText(packageName);
		// 课程列表在请求返回后填充
		courseListAdapter = new CoursePackage_Detail_CourseList_Ad(this, null, imageLoader);
		list_package_detail_course.setAdapter(courseListAdapter);
	}

	@Override
	public void _init_others_() {
		titleBarManager.setBackgroundColorRes(R.color.pink);
		titleBarManager.setStyle(TitleBarManager.MODE_BACK_ONLY);
		titleBarManager.setTitle(packageName);

		// The listener is added before the request is sent so that the reply reaches
		// OnMessageResponse.
		courseBusiness = new HallRequest(this);
		courseBusiness.addListener(this);
		courseBusiness.loadPackageGoodsDetail(packageId);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status, int code) {
		// 课包详情
		if (code == 16400 && courseBusiness.unitDetail != null && courseBusiness.unitDetail.attachMsg != null) {
			// The data comes from courseBusiness.unitDetail rather than from jo. A reply with any
			// other code, or without attachMsg, leaves the screen as it is.
			ClassUnitDetailDto.ClassUnitInfo info = courseBusiness.unitDetail.attachMsg;
			if (info.goodsPackage != null) {
				if (!StringUtils.isBlank(info.goodsPackage.goodsName)) {
					tv_package_detail_name.setText(info.goodsPackage.goodsName);
				}
				// 课包介绍是HTML
				if (info.goodsPackage.details != null) {
					tv_package_detail_intro.setText(Html.fromHtml(info.goodsPackage.details));
				}
			}
			if (info.hallInfo != null) {
				tv_package_detail_hall.setText(info.hallInfo.MC);
			}
			// The count and the adapter use the same list, so 3 entries show 共3门课程 above 3 rows.
			tv_package_detail_num.setText("共" + info.goodsPackageDetails.size() + "门课程");
			courseListAdapter.resetData(info.goodsPackageDetails);
			// The ListView draws the new rows only after notifyDataSetChanged.
			courseListAdapter.notifyDataSetChanged();
		}
	}
}
