/*
 * Keeps the title bar's settings in fields and pushes them to its views once attach(View) has
 * found them. Each setter stores its value, then calls an apply method that does nothing while the
 * views are null, so earlier settings take effect when attach replays them. Clicks on the operate
 * view go to the operate listener, and any other click goes to a resolved back listener. Most
 * public setters are aliases for a few core ones.
 */
package com.dalnovex.app.widget;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dcitis.ls.R;

/**
 * 标题栏管理: 在页面根视图中找到 fw_topbar 布局(返回按钮、标题、右侧操作按钮), 保存设置并应用到标题栏.
 * 设置可以在找到标题栏之前进行, attach 之后再应用.
 * <p>
 * 按钮模式: 0x1001 显示返回和操作按钮, 0x1002 隐藏返回按钮(根页面), 0x1003 只显示返回按钮.
 */
public class TitleBarManager implements View.OnClickListener {
	public static final int MODE_BACK_OPERATE = 0x1001;
	public static final int MODE_NO_BACK = 0x1002;
	public static final int MODE_BACK_ONLY = 0x1003;

	Activity activity;
	Fragment fragment;

	View titleBar;
	View leftContainer;
	TextView returnBack;
	TextView titleView;
	TextView operateView;

	TitleBarListener titleBarListener;
	TitleBarOperateListener operateListener;

	/**
	 * These are pending settings that attach(View) replays. title takes precedence over titleRes,
	 * and 0 in titleRes or backgroundColorRes means not set.
	 */
	String title;
	int titleRes;
	int backgroundColorRes;
	String operateText;
	int mode = MODE_BACK_OPERATE;
	boolean visible = true;
	boolean enabled = true;

	public TitleBarManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Fragment 的标题栏是主页标签页的标题栏(根页面), 默认不显示返回按钮
	 */
	public TitleBarManager(Fragment fragment) {
		this.fragment = fragment;
		this.mode = MODE_NO_BACK;
	}

	// ############ attach

	/**
	 * 记录页面; 页面实现 TitleBarListener 时作为默认的返回监听. 此时页面可能还没有内容, 不查找视图
	 */
	public void attach(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 在根视图中查找标题栏并应用已保存的设置
	 */
	public void attach(View root) {
		// Any of these ids may be missing from the layout, so each field may be null and every
		// later use checks for it.
		titleBar = root.findViewById(R.id.fw_topbar_layout);
		leftContainer = root.findViewById(R.id.title_left_container);
		returnBack = (TextView) root.findViewById(R.id.fw_topbar_returnBack);
		titleView = (TextView) root.findViewById(R.id.fw_topbar_title);
		operateView = (TextView) root.findViewById(R.id.fw_topbar_right);
		// Only one back target gets the listener: the left container when present, otherwise the
		// return button. This matches the view that applyMode shows or hides.
		if (leftContainer != null) {
			leftContainer.setOnClickListener(this);
		} else if (returnBack != null) {
			returnBack.setOnClickListener(this);
		}
		if (operateView != null) {
			operateView.setOnClickListener(this);
		}
		if (title != null) {
			applyTitle(title);
		} else if (titleRes != 0) {
			// A resource title is resolved here because setTitle(int) cannot resolve it before a
			// view exists.
			applyTitle(root.getResources().getString(titleRes));
		}
		if (backgroundColorRes != 0) {
			applyBackground();
		}
		if (operateText != null && operateView != null) {
			operateView.setText(operateText);
		}
		// Mode and visibility are always reapplied because they have defaults (back plus operate,
		// visible) even if never set.
		applyMode();
		applyVisible();
	}

	public void setRootView(View root) {
		attach(root);
	}

	@Override
	public void onClick(View v) {
		// Any click that is not on the operate view is treated as back, which covers both the left
		// container and the return button.
		if (v == operateView) {
			if (operateListener != null) {
				operateListener.onClickTitleBarOperate(v);
			}
		} else {
			TitleBarListener listener = getTitleBarListener();
			if (listener != null) {
				listener.onClickTitleBarReturnBack(v);
			}
		}
	}

	/**
	 * 没有设置监听时, 由实现了 TitleBarListener 的 Fragment 或 Activity 处理返回
	 */
	TitleBarListener getTitleBarListener() {
		// The lookup order is: the explicit listener, then a fragment that implements the
		// interface, then the activity, given directly or as the fragment's host.
		if (titleBarListener != null) {
			return titleBarListener;
		}
		if (fragment instanceof TitleBarListener) {
			return (TitleBarListener) fragment;
		}
		Activity a = activity != null ? activity : (fragment != null ? fragment.getActivity() : null);
		return a instanceof TitleBarListener ? (TitleBarListener) a : null;
	}

	// ############ title

	public void setTitle(String title) {
		this.title = title;
		applyTitle(title);
	}

	public void setTitle(int resId) {
		// Clears the string title so that a later attach uses this resource id. Before attach, the
		// id is only stored.
		this.title = null;
		this.titleRes = resId;
		if (titleView != null) {
			applyTitle(titleView.getResources().getString(resId));
		}
	}

	public void setTitleText(String title) {
		setTitle(title);
	}

	public void setTitleRes(int resId) {
		setTitle(resId);
	}

	public void setTitleResource(int resId) {
		setTitle(resId);
	}

	void applyTitle(String text) {
		if (titleView != null) {
			titleView.setText(text);
		}
	}

	// ############ background (all take a colour resource id)

	public void setBackgroundColor(int colorRes) {
		this.backgroundColorRes = colorRes;
		applyBackground();
	}

	public void setBackgroundColorRes(int colorRes) {
		setBackgroundColor(colorRes);
	}

	public void setBackground(int colorRes) {
		setBackgroundColor(colorRes);
	}

	public void setTitleBackground(int colorRes) {
		setBackgroundColor(colorRes);
	}

	public void setColor(int colorRes) {
		setBackgroundColor(colorRes);
	}

	public void setTitleBarColor(int colorRes) {
		setBackgroundColor(colorRes);
	}

	public void setTitleColor(int colorRes) {
		setBackgroundColor(colorRes);
	}

	void applyBackground() {
		if (titleBar != null) {
			// The stored value is a colour resource id, resolved through the bar's resources each
			// time it is applied.
			titleBar.setBackgroundColor(titleBar.getResources().getColor(backgroundColorRes));
		}
	}

	// ############ button mode

	public void setMode(int mode) {
		this.mode = mode;
		applyMode();
	}

	public void setStyle(int mode) {
		setMode(mode);
	}

	public void setFlags(int mode) {
		setMode(mode);
	}

	public void setTitleBarMode(int mode) {
		setMode(mode);
	}

	public void setDisplayFlags(int mode) {
		setMode(mode);
	}

	public void setLeftMode(int mode) {
		setMode(mode);
	}

	public void setRightMode(int mode) {
		setMode(mode);
	}

	public void setRightType(int mode) {
		setMode(mode);
	}

	public void setLeftButtonType(int mode) {
		setMode(mode);
	}

	public void setOperateType(int mode) {
		setMode(mode);
	}

	public void setButtonState(int mode) {
		setMode(mode);
	}

	void applyMode() {
		// MODE_NO_BACK hides the back target, and MODE_BACK_ONLY hides the operate view. Any other
		// value, including MODE_BACK_OPERATE, shows both. INVISIBLE keeps the hidden button's
		// layout space.
		View back = leftContainer != null ? leftContainer : returnBack;
		if (back != null) {
			back.setVisibility(mode == MODE_NO_BACK ? View.INVISIBLE : View.VISIBLE);
		}
		if (operateView != null) {
			operateView.setVisibility(mode == MODE_BACK_ONLY ? View.INVISIBLE : View.VISIBLE);
		}
	}

	// ############ operate button

	public void setOperateText(String text) {
		// The text is also stored so that attach can set it if the operate view is not found yet.
		this.operateText = text;
		if (operateView != null) {
			operateView.setText(text);
		}
	}

	public void setRightText(String text) {
		setOperateText(text);
	}

	public TextView getOperateView() {
		return operateView;
	}

	public TextView getRightTextView() {
		return operateView;
	}

	public TextView getActionTextView() {
		return operateView;
	}

	// ############ listeners

	public void setOperateListener(TitleBarOperateListener listener) {
		this.operateListener = listener;
	}

	public void setOnOperateListener(TitleBarOperateListener listener) {
		setOperateListener(listener);
	}

	public void setOnTitleBarOperateListener(TitleBarOperateListener listener) {
		setOperateListener(listener);
	}

	public void setTitleBarListener(TitleBarListener listener) {
		this.titleBarListener = listener;
	}

	public void setTitleListener(TitleBarListener listener) {
		setTitleBarListener(listener);
	}

	public void setOnTitleBarListener(TitleBarListener listener) {
		setTitleBarListener(listener);
	}

	// ############ visibility

	public void show() {
		visible = true;
		applyVisible();
	}

	public void hide() {
		visible = false;
		applyVisible();
	}

	public void showTitleBar() {
		show();
	}

	public void hideTitleBar() {
		hide();
	}

	void applyVisible() {
		if (titleBar != null) {
			// GONE takes the whole bar out of layout, unlike the INVISIBLE used for its buttons.
			titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 标题栏显示且未被 setEnabled(false) 固定时为 true; 网页根据它切换返回按钮
	 */
	public boolean isShowing() {
		// Reads the view's actual visibility, so it returns false before attach even if show() was
		// called.
		return enabled && titleBar != null && titleBar.getVisibility() == View.VISIBLE;
	}

	/**
	 * false: 按钮模式固定为当前设置, 不再随页面状态切换
	 */
	public void setEnabled(boolean enabled) {
		// Only isShowing reads this flag; the setters and apply methods ignore it.
		this.enabled = enabled;
	}
}
