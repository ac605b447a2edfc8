/*
 * A modal editor for one InputProperty. create() inflates the layout and wires the top-bar
 * buttons, then editField() shows the property in one of four editors: a single-line text box, a
 * multi-line text box, a radio list, or a custom editor built by reflection. beforeEdit() picks
 * the editor from the property type. createEditText() and createListView() each hide the other,
 * and onClick() relies on that visibility to decide which value to commit. Text is copied into the
 * property when the confirm button is pressed, while radio choices are written on each tap; in
 * both cases the property's callback then receives the property.
 */
package com.dalnovex.ls.widget.input;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dcitis.ls.R;
import com.dalnovex.app.util.AndroidUtils;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.input.InputOption;
import com.dalnovex.app.widget.input.InputProperty;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputDialog extends Dialog implements View.OnClickListener{
    LinearLayout thisView;
    LinearLayout editorContainer;

    /**
     * Shared by every dialog: it maps a custom editor's class name to its loaded Class, so
     * Class.forName runs once per name after a successful load.
     */
    static Map customerRenderClass = new HashMap();

    TextView tvTitle,tvTips;

    EditText etInput;

    ListView optionView;

    RadioAdapter radioAdapter = null;

    LinearLayout llContent;

    InputProperty fieldProperty = null;

    /**
     * Builds a ready dialog; callers then use editField(). The no-title feature is requested
     * before setContentView, as Android requires. _init_() runs last because it looks up views
     * through the dialog's content.
     */
    static public InputDialog create(Context context){
        LinearLayout dialogView = (LinearLayout) ((LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.fw_dialog_input, null);
        InputDialog dialog = new InputDialog(context,R.style.Dialog_Input);
        dialog.thisView = dialogView;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        dialog._init_();
        return dialog;
    }

    public InputDialog(Context context,int themeResId) {
        super(context,themeResId);
    }

    /**
     * 根据布局控件，进行初始化
     */
    void _init_(){
        editorContainer = (LinearLayout)thisView.findViewById(R.id.ll_container);

        llContent = (LinearLayout)thisView.findViewById(R.id.llContent);

        tvTips = (TextView)thisView.findViewById(R.id.tv_tips);
        tvTitle = (TextView)thisView.findViewById(R.id.fw_topbar_title);

        // Looked up through the dialog rather than thisView; both work only once setContentView
        // has run.
        TextView editOK = (TextView)findViewById(R.id.fw_topbar_right);
        editOK.setOnClickListener(this);

        TextView returnBack = (TextView) findViewById(R.id.fw_topbar_returnBack);
        returnBack.setOnClickListener(this);

    }

    /**
     * Configures the views for the current fieldProperty before show(), so fieldProperty must be
     * set first because every branch reads it. Only the branch matching the type runs, so a type
     * with no branch leaves the editors as they already were. The tips line is updated in every
     * case.
     */
    void beforeEdit(){
        // The title is replaced only when the name is non-blank, and then it takes the label.
        if(!StringUtils.isBlank(fieldProperty.getName())){
            tvTitle.setText(fieldProperty.getLabel());
        }

        if(PropertyType.SINGLE_LINE == fieldProperty.getPropertyType()) {
            EditText editText = createEditText();
            setInputType(editText,fieldProperty);
            setMaxlength(editText,fieldProperty);
            setHint(editText,fieldProperty);
            setDefaultValue(editText,fieldProperty);
        }else if(PropertyType.MULTI_LINE == fieldProperty.getPropertyType()) {
            EditText editText = createEditText();
            setInputType(editText,fieldProperty);
            setMaxlength(editText,fieldProperty);
            setHint(editText,fieldProperty);
            // Overrides the layout height to 120dp, converted to pixels for this device.
            ViewGroup.LayoutParams params = editText.getLayoutParams();
            params.height = AndroidUtils.dp2px(getContext(),120.0F);
            editText.setLayoutParams(params);
            // Runs after setInputType, so the multi-line text type replaces whatever input type
            // the property gave.
            makeMultiLineText(editText);
            setDefaultValue(editText,fieldProperty);

        }else if(PropertyType.RADIO == fieldProperty.getPropertyType()) {
            createListView();

        }else if(PropertyType.CUSTOMER == fieldProperty.getPropertyType()) {
            // The class name must contain a dot, so a bare name without a package is ignored.
            String renderName = fieldProperty.getCustomClassName();
            if(!StringUtils.isBlank(renderName) && renderName.contains(".")){
                Class renderClass = (Class) customerRenderClass.get(renderName);
                if(renderClass == null) {
                    try {
                        // A failed lookup is printed and nothing is cached, so the next edit
                        // tries the lookup again.
                        renderClass = Class.forName(renderName);
                        customerRenderClass.put(renderName, renderClass);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try{
                    // The class needs a public constructor taking (InputDialog, LinearLayout) and
                    // must implement CustomerInput. It receives this dialog and the root layout,
                    // and its show() fills in its own views. Any failure here is printed, and the
                    // dialog is still shown.
                    Constructor constructor = renderClass.getConstructor(new Class[]{InputDialog.class,LinearLayout.class});
                    if (constructor != null) {
                        CustomerInput ins = (CustomerInput)constructor.newInstance(this, thisView);
                        ins.show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }else if(PropertyType.DATE == fieldProperty.getInputType()) {

        }
        setTips(fieldProperty);
    }

    /**
     * 将输入框设置为多行文本
     * @param editText
     */
    void makeMultiLineText(EditText editText){
        if(null != editText) {
            // Plain text with the multi-line flag.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setGravity(Gravity.TOP);
            editText.setSingleLine(false);

            editText.setHorizontallyScrolling(false);
        }
    }
    /**
     * Shows the property's tips, or clears the line and hides it with GONE, so it takes no space,
     * when the tips are blank.
     */
    void setTips(InputProperty fieldProperty){
        if(!StringUtils.isBlank(fieldProperty.getTips())){
            tvTips.setText(fieldProperty.getTips());
            tvTips.setVisibility(View.VISIBLE);
        }else{
            tvTips.setText("");
            tvTips.setVisibility(View.GONE);
        }

    }
    /**
     * Prefills from the property's value, not its text; a blank value clears the box instead.
     */
    void setDefaultValue(EditText editText,InputProperty fieldProperty){
        if(!StringUtils.isBlank(fieldProperty.getValue())){
            editText.setText(fieldProperty.getValue());
        }else{
            editText.setText("");
        }
    }
    /**
     * Replaces all of the box's filters with a single length limit. A max length of 0 or less
     * falls back to 20 characters, so a max length of 50 allows 50 and -1 allows 20.
     */
    void setMaxlength(EditText editText,InputProperty fieldProperty){
        if(fieldProperty.getMaxLength() > 0){
            editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(fieldProperty.getMaxLength()) });
        } else {
            editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
        }
    }
    /**
     * A zero or negative input type from the property means plain text.
     */
    void setInputType(EditText editText,InputProperty fieldProperty){
        if(fieldProperty.getInputType() > 0){
            editText.setInputType(fieldProperty.getInputType());
        }
        else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }
    void setHint(EditText editText,InputProperty fieldProperty){
        if(!StringUtils.isBlank(fieldProperty.getHint())){
            editText.setHint(fieldProperty.getHint());
        }else{
            editText.setHint("");
        }
    }

    /**
     * Reuses the layout's single EditText, resetting its text and making it visible and editable.
     * The option list is hidden and its adapter dropped, so onClick reads the text box.
     */
    EditText createEditText(){
        if(etInput == null) {
            etInput = (EditText) thisView.findViewById(R.id.ed_content);
        }
        etInput.setText("");
        etInput.setVisibility(View.VISIBLE);
        etInput.setEnabled(true);
        etInput.setFocusable(true);
        etInput.setFocusableInTouchMode(true);
        if(optionView != null){
            optionView.setVisibility(View.GONE);
            optionView.setAdapter(null);
        }
        return etInput;
    }
    /**
     * Shows the option list bound to a new RadioAdapter over the property's options and hides the
     * text box. The adapter holds the same option objects as the property, so the check state set
     * on a tap is what the list draws.
     */
    ListView createListView(){
        if(optionView == null) {
            optionView = (ListView) thisView.findViewById(R.id.dialog_input_radio_listView);

        }
        optionView.setVisibility(View.VISIBLE);
        radioAdapter = new RadioAdapter(this, fieldProperty.getOptions());
        optionView.setAdapter(radioAdapter);


        optionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the property's option list directly, which is the same list
                // the adapter shows.
                InputOption option = (InputOption) fieldProperty.getOptions().get(position);
                if(fieldProperty.getPropertyType() == PropertyType.RADIO){
                    // Single choice: tapping the checked option clears it, and any other tap
                    // clears all options and checks that one. With B checked, tapping A leaves
                    // only A checked and sets the text to A's label. Tapping A again leaves none
                    // checked and sets the text to null.
                    if(option.isChecked()){
                        option.setChecked(false);

                    }else{
                        for (InputOption op: (List<InputOption>)fieldProperty.getOptions()) {
                            op.setChecked(false);
                        }
                        option.setChecked(true);
                    }
                    radioAdapter.notifyDataSetChanged();
                    // An option just deselected leaves no text.
                    fieldProperty.setText(option.isChecked() ? option.getLabel() : null);
                    // Fires on every tap when a callback is set, as in onClick.
                    if (fieldProperty.getCallback() != null) {
                        fieldProperty.getCallback().onValueChanged(fieldProperty);
                    }
                }
            }
        });
        if(etInput != null) {
            etInput.setVisibility(View.GONE);
        }
        return optionView;
    }

    /**
     * Stores the property, builds the matching editor, shows the dialog, and brings up the
     * keyboard for text editors.
     */
    public void editField(InputProperty fieldProperty) {
        this.fieldProperty = fieldProperty;
        beforeEdit();
        show();
        // The keyboard is requested after show(), once the text box is in a shown window, and only
        // when the text box is the visible editor.
        if(etInput != null && etInput.getVisibility() == View.VISIBLE){
            etInput.setFocusable(true);
            etInput.setFocusableInTouchMode(true);
            etInput.requestFocus();
            InputMethodManager selfImm = (InputMethodManager) etInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            selfImm.showSoftInput(etInput, 0);
        }
    }

    public InputProperty getFieldProperty() {
        return fieldProperty;
    }

    public void setFieldProperty(InputProperty fieldProperty) {
        this.fieldProperty = fieldProperty;
    }

    public LinearLayout getLlContainer() {
        return editorContainer;
    }
    public LinearLayout getLlContent() {
        return llContent;
    }
    @Override
    public void onClick(View v) {
        // Confirm commits only when the property has a callback. For the text box, its content is
        // written to the property first. For the list, the text was already written on each tap,
        // so only the callback runs.
        if(v.getId() == R.id.fw_topbar_right) {
            if(fieldProperty != null && fieldProperty.getCallback() != null){
                if(etInput != null && etInput.getVisibility() == View.VISIBLE) {
                    String inputValue = etInput.getText().toString();
                    fieldProperty.setText(inputValue);
                    fieldProperty.getCallback().onValueChanged(fieldProperty);
                }
                else if(optionView != null && optionView.getVisibility() == View.VISIBLE) {

                    fieldProperty.getCallback().onValueChanged(fieldProperty);
                }
                dismiss();
            }

        }else if(v.getId() == R.id.fw_topbar_returnBack) {
            dismiss();
        }

        // Every click ends here, so the dialog closes whichever view was clicked and whether or
        // not a value was committed.
        dismiss();
    }

    /**
     * 单选下拉选择
     */
    public static class RadioAdapter extends BaseAdapter {
        /**
         * The same list object as the property's options, so check changes made by the item click
         * appear after notifyDataSetChanged().
         */
        List options;

        final InputDialog dialog;

        public RadioAdapter(InputDialog dialog, List options) {
            this.dialog = dialog;
            this.options = options;

        }

        public int getCount() {
            // A null list shows as an empty list.
            return options == null ? 0 : options.size();
        }

        public InputOption getItem(int position) {
            return (InputOption) options.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            InputOption option = getItem(position);
            // Rows are inflated only when no recycled view is given. Each bind then sets the check
            // mark, the label and, when present, the icon on whichever view is used.
            if (convertView == null) {
                convertView = View.inflate(dialog.getContext(),
                        R.layout.fw_dialog_input_radio_item, null);

                convertView.setTag(option);
            }

            TextView tv_text = (TextView) convertView
                    .findViewById(R.id.dialog_input_radio_text);
            ImageView imgItem = (ImageView) convertView
                    .findViewById(R.id.dialog_input_radio_item_img);
            ImageView imgSelectImage = (ImageView) convertView
                    .findViewById(R.id.dialog_input_radio_selectedImage);
            // The check image is cleared for unchecked options so a recycled row does not keep
            // another option's mark.
            if (!option.isChecked()) {
                imgSelectImage.setImageDrawable(null);
            } else {
                imgSelectImage.setImageResource(R.drawable.fw_dialog_raido_sel);
            }
            tv_text.setText(option.getLabel());

            if(option.getImageRes() > 0) {
                imgItem.setImageResource(option.getImageRes());
            }
            return convertView;
        }

    }
}
