/*
 * Full-window editor dialog driven by an InputProperty. create inflates the layout and wires the
 * two top-bar buttons. showWithProperty stores the property and lets applyProperties set the title
 * and body by property type. Type 1 is a text box and type 2 a taller multi-line box. Type 3 is a
 * radio list and type 5 a renderer built by reflection from a class name. The confirm button
 * passes the property to its callback, and the back button only dismisses.
 */
package com.dalnovex.app.widget.input;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnovex.app.DrawableRes;
import com.dalnovex.app.LayoutRes;
import com.dalnovex.app.ResourceIds;
import com.dalnovex.app.StyleRes;
import com.dalnovex.app.util.AndroidUtils;
import com.dalnovex.app.util.StringUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputDialog extends Dialog implements View.OnClickListener {

    LinearLayout rootLayout;
    InputProperty inputProperty = null;
    RadioAdapter radioAdapter = null;

    /**
     * Static, so loaded renderer classes are shared by every dialog; keys are fully qualified
     * class names.
     */
    static Map classCache = new HashMap();
    LinearLayout containerLayout;
    LinearLayout contentLayout;
    TextView tipsView;

    ListView listView;
    EditText editText;
    TextView titleView;

    public InputDialog(Context context, int theme) {
        super(context, theme);
    }

    public static InputDialog create(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout rl = (LinearLayout) inflater.inflate(LayoutRes.fw_dialog_input, null);
        InputDialog inputDialog = new InputDialog(context, StyleRes.Dialog_Input);
        inputDialog.rootLayout = rl;
        // Has to run before setContentView, because Android rejects window features requested
        // after content is set.
        inputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//将对话框的标题隐藏
        inputDialog.setCanceledOnTouchOutside(false);//点击其他区域不关闭
        inputDialog.setCancelable(true);//按返回键可以关闭
        inputDialog.setContentView(rl);
        inputDialog.initViews();
        return inputDialog;
    }


    /**
     * The top-bar buttons are looked up on the dialog itself, which works because create has
     * already set the content view.
     */
    void initViews() {
        containerLayout = (LinearLayout) rootLayout.findViewById(ResourceIds.ll_container);
        contentLayout = (LinearLayout) rootLayout.findViewById(ResourceIds.llContent);
        tipsView = (TextView) rootLayout.findViewById(ResourceIds.tv_tips);
        titleView = (TextView) rootLayout.findViewById(ResourceIds.fw_topbar_title);
        ((TextView) findViewById(ResourceIds.fw_topbar_right)).setOnClickListener(this);
        ((TextView) findViewById(ResourceIds.fw_topbar_returnBack)).setOnClickListener(this);
    }

    void setMultiLine(EditText ed) {
        if (ed != null) {
            // The multi-line flag is ORed into the input type already applied, so applyInputType
            // must run before this.
            ed.setInputType(ed.getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            ed.setGravity(Gravity.TOP);//文字从头开始
            ed.setSingleLine(false);//禁止单行显示
            ed.setHorizontallyScrolling(false);// 不允许水平滚动
        }
    }

    void applyLengthFilter(EditText ed, InputProperty property) {
        // A non-positive max length, such as the value produced when the field sets none, falls
        // back to 20 characters. Any existing filters are replaced.
        if (property.getMaxLength() > 0) {
            ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(property.getMaxLength())});
        } else {
            ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
    }

    public void showWithProperty(InputProperty property) {
        // The property must be set before show, since applyProperties reads it.
        this.inputProperty = property;
        applyProperties();
        show();
        Window dialogWindow = this.getWindow();
        dialogWindow.setContentView(rootLayout);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        // Assigning replaces every other window flag, leaving only dimming behind the dialog.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialogWindow.setAttributes(lp);
        // Focus and the keyboard are requested only for text types; in the radio list the edit box
        // is gone.
        if (editText != null && editText.getVisibility() == View.VISIBLE) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, 0);
        }
    }

    /**
     * Resets the edit box and hides any radio list, so one dialog can switch from the list type to
     * a text type without leftovers.
     */
    EditText prepareEditText() {
        if (editText == null) {
            editText = (EditText) rootLayout.findViewById(ResourceIds.ed_content);
        }
        editText.setText("");
        editText.setVisibility(View.VISIBLE);
        editText.setEnabled(true);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        if (listView != null) {
            listView.setVisibility(View.GONE);
            listView.setAdapter(null);
        }
        return editText;
    }


    void applyHint(EditText ed, InputProperty property) {
        if (!StringUtils.isBlank(property.getHint())) {
            ed.setHint(property.getHint());
        } else {
            ed.setHint("");
        }
    }

    /**
     * The tips line is hidden when blank, so it takes no space.
     */
    void applyTips(InputProperty property) {
        if (!StringUtils.isBlank(property.getTips())) {
            tipsView.setText(property.getTips());
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setText("");
            tipsView.setVisibility(View.GONE);
        }
    }

    ListView prepareRadioList() {
        if (listView == null) {
            listView = (ListView) rootLayout.findViewById(ResourceIds.dialog_input_radio_listView);
        }
        listView.setVisibility(View.VISIBLE);
        // The adapter wraps the property's own options list, so checked states set here stay on
        // the property for the next dialog opened from it.
        radioAdapter = new RadioAdapter(this.inputProperty.getOptions());
        listView.setAdapter(radioAdapter);
        listView.setOnItemClickListener(new RadioItemClickListener(this));
        if (editText != null) editText.setVisibility(View.GONE);
        return listView;
    }


    void applyInputType(EditText ed, InputProperty property) {
        if (property.getInputType() > 0) {
            ed.setInputType(property.getInputType());
        } else {
            ed.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }


    void applyProperties() {
        if (!StringUtils.isBlank(inputProperty.getName())) {
            titleView.setText(inputProperty.getLabel());
        }
        // Type 4 is not edited here; InputFieldClickListener shows a date picker for it.
        if (1 == inputProperty.getPropertyType()) {//单行文本
            EditText ed = prepareEditText();
            applyInputType(ed, inputProperty);
            applyLengthFilter(ed, inputProperty);
            applyHint(ed, inputProperty);
            applyText(ed, inputProperty);
        } else if (2 == inputProperty.getPropertyType()) {//多行文本
            EditText ed = prepareEditText();
            applyInputType(ed, inputProperty);
            applyLengthFilter(ed, inputProperty);
            applyHint(ed, inputProperty);
            ViewGroup.LayoutParams layoutParams = ed.getLayoutParams();
            // The box is 120 dp tall before multi-line mode is set.
            layoutParams.height = AndroidUtils.dp2px(getContext(), 120.0F);
            ed.setLayoutParams(layoutParams);
            setMultiLine(ed);
            applyText(ed, inputProperty);
        } else if (3 == inputProperty.getPropertyType()) {//单选
            prepareRadioList();
        } else if (5 == inputProperty.getPropertyType()) {//自定义渲染，按类名反射创建
            String className = inputProperty.getCustomClassName();
            // Names without a dot are skipped, so only qualified class names are tried.
            if (!StringUtils.isBlank(className) && className.contains(".")) {
                Class cls = (Class) classCache.get(className);
                if (cls == null) {
                    try {
                        // A class that fails to load is not cached, so each later show tries to
                        // load it again.
                        cls = Class.forName(className);
                        classCache.put(className, cls);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                try {
                    // getConstructor only finds a public constructor taking exactly (InputDialog,
                    // LinearLayout), and the created object must implement InputRenderer. Failures
                    // are printed and the dialog stays open without a custom body.
                    Constructor<InputRenderer> con = cls.getConstructor(InputDialog.class, LinearLayout.class);
                    if (con != null) {
                        con.newInstance(this, rootLayout).render();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (4 == inputProperty.getInputType()) {
        }
        applyTips(inputProperty);
    }

    void applyText(EditText ed, InputProperty property) {
        if (!StringUtils.isBlank(property.getValue())) {
            ed.setText(property.getValue());
        } else {
            ed.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.fw_topbar_right) {
            // Without a callback, confirm does nothing and the dialog stays open.
            if (inputProperty == null || inputProperty.getCallback() == null) return;
            if (editText != null && editText.getVisibility() == View.VISIBLE) {
                String newValue = editText.getText().toString();
                // Only the text type copies the typed value into the property here; for the radio
                // list, RadioItemClickListener has already set the text.
                inputProperty.setText(newValue);
                inputProperty.getCallback().onValueChanged(inputProperty);
            } else if (listView != null && listView.getVisibility() == View.VISIBLE) {
                inputProperty.getCallback().onValueChanged(inputProperty);

            }
            dismiss();

        } else if (view.getId() == ResourceIds.fw_topbar_returnBack) {
            dismiss();
        }
    }

    /**
     * Row adapter for the radio options; each row shows a label, an optional image and a checked
     * mark.
     */
    public class RadioAdapter extends BaseAdapter {

        List options;


        public RadioAdapter(List data) {
            this.options = data;
        }

        @Override
        public int getCount() {
            return options == null ? 0 : options.size();
        }

        @Override
        public InputOption getItem(int position) {
            return (InputOption) options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InputOption item = getItem(position);
            if (convertView == null) {
                convertView = View.inflate(InputDialog.this.getContext(), LayoutRes.fw_dialog_input_radio_item, null);
                convertView.setTag(item);
            }
            TextView text = (TextView) convertView.findViewById(ResourceIds.dialog_input_radio_text);
            ImageView itemImage = (ImageView) convertView.findViewById(ResourceIds.dialog_input_radio_item_img);
            ImageView selectedImage = (ImageView) convertView.findViewById(ResourceIds.dialog_input_radio_selectedImage);
            // An unchecked row has its check drawable cleared, so a recycled row cannot keep a
            // mark.
            if (!item.isChecked()) {
                selectedImage.setImageDrawable(null);
            } else {
                selectedImage.setImageResource(DrawableRes.fw_dialog_raido_sel);
            }
            text.setText(item.getLabel());
            // The image is set only for a resource id above zero; options that found no drawable
            // keep the -1 default.
            if (item.getImageRes() > 0) {
                itemImage.setImageResource(item.getImageRes());
            }
            return convertView;
        }
    }
}
