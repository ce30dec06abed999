/*
 * Shows the app's about screen. It fills a version label from the installed package's versionName,
 * and opens the terms page in AbsWebActivity when the terms text is tapped.
 */
package cn.cyvinex.sing.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.AbsWebActivity;
import cn.cyvinex.sing.abs.ZMBaseActivity;
import cn.cyvinex.sing.common.Constants;

public class AboutActivity extends ZMBaseActivity {
    @BindView(R.id.txt_version)
    TextView txt_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_layout);
        setTitle("关于唱酱");
        // 版本号
        try {
            // Looks up this app's own package, so flags 0 is enough to get versionName.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            txt_version.setText("版本号:" + (packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the label keeps its layout text, and the screen still opens.
            e.printStackTrace();
        }
    }

    @OnClick(R.id.txt_term)
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.txt_term) {
            Intent intent = new Intent(this,AbsWebActivity.class);
            // AbsWebActivity reads the page address from the "url" extra and the heading from the
            // "title" extra.
            intent.putExtra("url", Constants.TERM_SERVICE);
            intent.putExtra("title", "唱酱用户协议和版权声明");
            startActivity(intent);
            return;
        }
    }
}
