package com.dalnovex.ls;

/**
 * Intent extra keys and EventBus event names. Where a screen writes a value under one name and the
 * next screen reads it under another, the two names hold the same key.
 */
public class AppConstants {

	// 账号
	public static final String PHONE_NUMBER = "phone_number";
	public static final String USERNAME = "username";

	// 课程：Navigator and CourseDetail_Eval_Fg write COURSE_ID / EXTRA_GOODS_ID, CourseDetail_At,
	// Eval_At and DetailParam read EXTRA_CLASS_ID / EXTRA_COURSE_ID
	public static final String EXTRA_CLASS_ID = "class_id";
	/**
	 * These aliases must keep the same string as EXTRA_CLASS_ID, or the reading screen gets null
	 * for the id.
	 */
	public static final String COURSE_ID = EXTRA_CLASS_ID;
	public static final String EXTRA_COURSE_ID = EXTRA_CLASS_ID;
	public static final String EXTRA_GOODS_ID = EXTRA_CLASS_ID;
	// the course picture, written as COURSE_PACKAGE_ID and read as EXTRA_CLASS_PIC
	public static final String EXTRA_CLASS_PIC = "class_pic";
	/**
	 * The writer and the reader must agree on this string, so keep it an alias.
	 */
	public static final String COURSE_PACKAGE_ID = EXTRA_CLASS_PIC;
	// 课程详情事件, posted as KEY_CLASS_DETAIL, heard as EVENT_CLASS_DETAIL and CLASS_DETAIL
	public static final String EVENT_CLASS_DETAIL = "event_class_detail";
	/**
	 * EventBus posters and subscribers match by this string, so both aliases must equal
	 * EVENT_CLASS_DETAIL.
	 */
	public static final String KEY_CLASS_DETAIL = EVENT_CLASS_DETAIL;
	public static final String CLASS_DETAIL = EVENT_CLASS_DETAIL;
	// 讲师属性名 in goodsAttribute[].goodsAttributeName
	public static final String TEACHER_ATTRIBUTE = "讲师";

	// 评价：posted as EVENT_EVAL_RATING, heard as EVENT_EVALUATE_SUBMITTED
	public static final String EVENT_EVALUATE_SUBMITTED = "event_evaluate_submitted";
	public static final String EVENT_EVAL_RATING = EVENT_EVALUATE_SUBMITTED;
	// the order id, written as EXTRA_ORDER_ID and read as EXTRA_EVALUATE_ID
	public static final String EXTRA_EVALUATE_ID = "evaluate_id";
	/**
	 * Changing either string breaks the hand-over between the two screens.
	 */
	public static final String EXTRA_ORDER_ID = EXTRA_EVALUATE_ID;
	// the evaluation JSON, written as EVALUATE_JSON and read as EXTRA_EVALUATE
	public static final String EXTRA_EVALUATE = "evaluate_json";
	public static final String EVALUATE_JSON = EXTRA_EVALUATE;

	// 课程包
	public static final String PACKAGE_ID = "package_id";
	public static final String PACKAGE_NAME = "package_name";
	public static final String COURSE_PACKAGE_COURSES_COUNT = "course_package_courses_count";

	// 讲堂：Navigator writes HALL_KSZBM / HALL_KSMC, HallDetail_At reads hallId / hallPic
	public static final String hallId = "hall_kszbm";
	/**
	 * The strings say kszbm and pic but carry the KSZBM and KSMC values. HALL_ID and HALL_NAME are
	 * separate keys.
	 */
	public static final String HALL_KSZBM = hallId;
	public static final String hallPic = "hall_pic";
	public static final String HALL_KSMC = hallPic;
	public static final String HALL_ID = "hall_id";
	public static final String HALL_NAME = "hall_name";
	public static final String changeHallTitleEvent = "changeHallTitleEvent";

	// 下载：Navigator writes LIST, DetailParam reads EXTRA_DOWNLOAD_INFOS
	public static final String EXTRA_DOWNLOAD_INFOS = "download_infos";
	/**
	 * Same string as EXTRA_DOWNLOAD_INFOS, so the list written under LIST is found by the reader.
	 */
	public static final String LIST = EXTRA_DOWNLOAD_INFOS;

	// 纳税信息：Navigator writes ATTACH_MSG, BindCompany_At reads EXTRA_TAX_INFO
	public static final String EXTRA_TAX_INFO = "tax_info";
	/**
	 * Must stay equal to EXTRA_TAX_INFO for BindCompany_At to find the value.
	 */
	public static final String ATTACH_MSG = EXTRA_TAX_INFO;
}
