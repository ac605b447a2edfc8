/*
 * Builds InputField views in a Robolectric activity from attribute sets and checks the dialog each
 * property type opens on a click. Types 1 and 2 edit text, 3 picks from radio options, 4 opens a
 * DatePickerDialog, and 5 with field_customerRender builds a renderer by class name. Tests click
 * the field, idle the main looper so the dialog shows, and act on it. The text tests then confirm
 * through the top-bar button, after which the field's text and its InputProperty hold the new
 * value.
 */
package com.dalnovex.app.widget.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnovex.app.ResourceIds;
import com.dcitis.ls.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// A field with its field_* attributes opens its dialog on a tap; the value comes back
@RunWith(RobolectricTestRunner.class)
public class InputFieldTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * more holds pairs of an attribute id written as a decimal string and its value; the field
	 * becomes the activity's content so that clicks and dialogs have a window.
	 */
	private InputField field(String type, String text, String... more) {
		org.robolectric.android.AttributeSetBuilder b = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.field_name, "nick")
				.addAttribute(R.attr.field_label, "Nickname")
				.addAttribute(R.attr.field_tips, "up to 20 letters")
				.addAttribute(R.attr.field_propertyType, type)
				.addAttribute(android.R.attr.text, text);
		for (int i = 0; i < more.length; i += 2) {
			b.addAttribute(Integer.parseInt(more[i]), more[i + 1]);
		}
		InputField f = new InputField(activity, b.build());
		activity.setContentView(f);
		return f;
	}

	private InputDialog tap(InputField f) {
		f.performClick();
		// The dialog appears only once the main looper has run, so it is idled before
		// getLatestDialog.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return (InputDialog) d;
	}

	private static void confirm(InputDialog d) {
		TextView ok = (TextView) d.findViewById(ResourceIds.fw_topbar_right);
		// The confirm button is the top bar's right view and must read "确定".
		assertEquals("确定", ok.getText().toString());
		ok.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
	}

	@Test
	public void singleLineValueComesBackToTheField() {
		InputField f = field("1", "Bob");
		InputDialog d = tap(f);
		assertEquals("Nickname", ((TextView) d.findViewById(ResourceIds.fw_topbar_title)).getText().toString());
		assertEquals("up to 20 letters", ((TextView) d.findViewById(ResourceIds.tv_tips)).getText().toString());
		EditText ed = (EditText) d.findViewById(ResourceIds.ed_content);
		assertEquals(View.VISIBLE, ed.getVisibility());
		assertEquals("Bob", ed.getText().toString());
		ed.setText("Alice");
		confirm(d);
		assertEquals("Alice", f.getText().toString());
		assertEquals("Alice", f.getInputProperty().getText());
	}

	@Test
	public void multiLineBoxIsTallAndMultiLine() {
		InputField f = field("2", "line one", String.valueOf(android.R.attr.inputType), "textCapSentences");
		InputDialog d = tap(f);
		EditText ed = (EditText) d.findViewById(ResourceIds.ed_content);
		// Expected height is 120dp converted to pixels with rounding: at density 1.0, 120 + 0.5 =
		// 120.5 truncates to 120; at 1.5, 180.5 gives 180.
		assertEquals((int) (activity.getResources().getDisplayMetrics().density * 120 + 0.5f), ed.getLayoutParams().height);
		// Type 2 keeps the inputType from the attribute (text class plus sentence caps) and adds
		// the multi-line flag.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
				ed.getInputType());
		ed.setText("line one\nline two");
		confirm(d);
		assertEquals("line one\nline two", f.getText().toString());
	}

	@Test
	public void radioChoiceComesBackToTheListener() {
		// "m|Male,f|Female" makes two options; the shown text is the part after '|'.
		InputField f = field("3", "", String.valueOf(R.attr.field_radioValues), "m|Male,f|Female");
		final List<String> heard = new ArrayList<String>();
		f.setCallback(new InputValueListener() {
			@Override
			public void onValueChanged(InputProperty p) {
				heard.add(p.getText());
			}
		});
		InputDialog d = tap(f);
		ListView list = (ListView) d.findViewById(ResourceIds.dialog_input_radio_listView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.GONE, d.findViewById(ResourceIds.ed_content).getVisibility());
		// Position 1 picks the second option, Female, and checks only it.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		InputOption female = (InputOption) f.getInputProperty().getOptions().get(1);
		assertTrue(female.isChecked());
		assertFalse(((InputOption) f.getInputProperty().getOptions().get(0)).isChecked());
		confirm(d);
		// The listener fires twice over the item tap and the confirm; the last value is "Female",
		// not "f".
		assertEquals(2, heard.size());
		assertEquals("Female", heard.get(1));
	}

	@Test
	public void radioOptionTappedAgainLeavesTheFieldEmpty() {
		InputField f = field("3", "", String.valueOf(R.attr.field_radioValues), "m|Male,f|Female");
		InputDialog d = tap(f);
		ListView list = (ListView) d.findViewById(ResourceIds.dialog_input_radio_listView);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("Female", f.getText().toString());
		// A second tap on the checked option unchecks it, and the field's text goes back to empty.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertFalse(((InputOption) f.getInputProperty().getOptions().get(1)).isChecked());
		assertEquals("", f.getText().toString());
	}

	@Test
	public void fieldMadeInCodeOpensItsDialog() {
		// A field made in code without an attribute set still opens the text dialog showing its
		// current text.
		InputField f = new InputField(activity);
		f.setText("Bob");
		activity.setContentView(f);
		EditText ed = (EditText) tap(f).findViewById(ResourceIds.ed_content);
		assertEquals("Bob", ed.getText().toString());
	}

	@Test
	public void dateFieldPicksADate() {
		// "2020-3-5" is read as year 2020, month index 2 (DatePicker months count from 0) and day
		// 5.
		InputField f = field("4", "2020-3-5");
		f.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(2020, picker.getDatePicker().getYear());
		assertEquals(2, picker.getDatePicker().getMonth());
		assertEquals(5, picker.getDatePicker().getDayOfMonth());
		// Month index 11 comes back as 12 in the field's text.
		picker.updateDate(2021, 11, 24);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2021-12-24", f.getText().toString());
	}

	/** Renderer named by a field's field_customerRender. */
	public static class Renderer implements InputRenderer {
		/**
		 * Static because the field builds the renderer itself from the class name, leaving the
		 * test no reference to the instance.
		 */
		static InputDialog renderedIn;
		final InputDialog dialog;

		/**
		 * Takes the dialog and a layout; only the dialog is kept, for render to record.
		 */
		public Renderer(InputDialog dialog, LinearLayout root) {
			this.dialog = dialog;
		}

		@Override
		public void render() {
			renderedIn = dialog;
		}
	}

	@Test
	public void customRendererIsBuiltByClassName() {
		InputField f = field("5", "", String.valueOf(R.attr.field_customerRender), Renderer.class.getName());
		InputDialog d = tap(f);
		assertEquals(d, Renderer.renderedIn);
	}
}
