/*
 * Common base activity that binds annotated views once content is set and writes titles into the
 * layout's title views. It reports page start and end to the WK data SDK by class name. When
 * destroyed, it disposes every subscription added to mRecycleBin.
 */
package cn.cyvinex.sing.abs;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.cyvinex.sing.R;

import com.alnemex.library.abs.AbsActivity;
import com.alnemex.library.utils.InputMethodUtil;
import com.zennora.data.open.WKData;

import io.reactivex.disposables.CompositeDisposable;

public class ZMBaseActivity extends AbsActivity {
    public CompositeDisposable mRecycleBin = new CompositeDisposable();
    protected void onSetContentView() {
        super.onSetContentView();
        ButterKnife.bind(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.txtTitle)).setText(title);
    }

    public void setBtnTitleRightText(String text) {
        ((TextView) findViewById(R.id.btn_title_right)).setText(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        InputMethodUtil.hideInputMethod();
        WKData.onPageStart(getLocalClassName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        WKData.onPageEnd(getLocalClassName());
    }

    @Override
    protected void onDestroy() {
        mRecycleBin.dispose();
        super.onDestroy();
    }

    /**
     * Empty by default so that subclasses can override it.
     */
    public void onBtnTitleRightClick(View view) {
    }
}
