/*
 * Presents a full-screen text editor whose title, hint, start text, minimum line count and maximum
 * length all come from intent extras. It returns the trimmed text to the caller with RESULT_OK
 * when the title-bar right button is pressed. It slides in from the bottom and opens the keyboard
 * after a short delay. finish is overridden so that every close plays the slide-down animation and
 * hides the keyboard.
 */
package cn.cyvinex.sing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.abs.ZMBaseActivity;
import cn.cyvinex.sing.widget.ClearableEditText;

public class InputTextActivity extends ZMBaseActivity {

    @BindView(android.R.id.edit)
    ClearableEditText editText;

    /**
     * Obtained from the application context at field initialization, so it is ready before
     * onCreate runs.
     */
    private final InputMethodManager imm = (InputMethodManager) ZMApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

    private int maxLength;
    /**
     * The text the editor started with; the "isChange" result is computed against it.
     */
    private String oldStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_layout);
        overridePendingTransition(R.anim.in_bottom_to_up, R.anim.hold);
        init();
        initListener();

        // The keyboard is requested 500 ms after creation, and not at all if the activity has
        // begun finishing by then.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                imm.showSoftInput(editText, 0);
            }
        }, 500);
    }

    private void init() {
        setTitle(getIntent().getStringExtra("title"));

        int minLines = getIntent().getIntExtra("minLines", 1);
        // The default of 1 means a single-line field; any other value only sets a minimum line
        // count.
        if (minLines == 1) {
            editText.setSingleLine();
        } else {
            editText.setMinLines(minLines);
        }
        // A missing extra leaves -1, which initListener treats as no length limit.
        maxLength = getIntent().getIntExtra("maxLength", -1);
        oldStr = getIntent().getStringExtra("text") == null ? "" : getIntent().getStringExtra("text");
        editText.setText(oldStr);
        editText.setHint(getIntent().getStringExtra("hint"));

        Editable editable = editText.getText();
        // Puts the cursor after the preloaded text instead of at its start.
        Selection.setSelection(editable, editable.length());
    }

    private void initListener() {
        // Only a positive limit installs a LengthFilter; 0 or the default -1 allow any length.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish so it applies to this close; hiding the
        // keyboard here covers every way the screen ends.
        overridePendingTransition(0, R.anim.out_up_to_bottom);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onBtnTitleRightClick(View v) {
        super.onBtnTitleRightClick(v);
        Intent intent = new Intent();
        // Trimmed before comparing, so "abc " against an original "abc" reports isChange as false.
        String newStr = editText.getText().toString().trim();
        intent.putExtra("text", newStr);
        intent.putExtra("isChange", !oldStr.equals(newStr));
        setResult(RESULT_OK, intent);
        finish();
    }
}
