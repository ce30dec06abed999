/*
 * Shows the recharge screen: a list of purchasable currency amounts under a header that shows the
 * user's gold balance, and opens SelectPayActivity for the tapped amount. onCreate builds the
 * header, wires the adapter and starts the shop-list request, whose result fills the list.
 * onResume asks the server for the balance each time the screen comes to the front. The balance is
 * first shown from the cached user object, then overwritten and saved when the server answers.
 */
package cn.cyvinex.sing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseActivity;
import cn.cyvinex.sing.adapter.ShopListAdapter;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.dbhelper.UserInfoDbHelper;
import cn.cyvinex.sing.model.RechargeValueEntity;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.task.pay.GetPlayerBalanceTask;
import cn.cyvinex.sing.task.pay.GetShopCurrencyListTask;
import cn.cyvinex.sing.utils.StringUtils;

import com.alnemex.library.abs.AbsRecyclerAdapter;
import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.widget.decoration.LinearLayoutColorDivider;
import com.alnemex.library.widget.refresh.OverScrollRecyclerView;

import java.util.ArrayList;

/**
 * 充值
 */
public class ReChargeActivity extends ZMBaseActivity implements AbsRecyclerAdapter.OnItemClickListener {
    @BindView(R.id.recycler_list)
    OverScrollRecyclerView recycler_list;
    /**
     * This view lives inside the header, not the activity layout, so initView looks it up from the
     * inflated header instead of binding it.
     */
    TextView txt_gold_amount;

    RelativeLayout titleLay ;
    private ShopListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        setContentView(R.layout.activity_recharge_layout);

        initView();

        startGetShopTask();

        mAdapter = new ShopListAdapter();
        recycler_list.setAdapter(mAdapter);

        LinearLayoutColorDivider itemDecoration = new LinearLayoutColorDivider(getResources(),
                R.color.color_f6f6f6, R.dimen.dp_1, 1);
        recycler_list.getRecyclerView().addItemDecoration(itemDecoration);

        mAdapter.setOnItemClickListener(this);
    }

    private void initView() {
        // The header is inflated against recycler_list with attachToRoot false, so it gets the
        // list's layout params while addHeaderView decides where it is placed.
        View headerView = LayoutInflater.from(this).inflate(R.layout.include_charge_head_layout, recycler_list, false);
        recycler_list.addHeaderView(headerView);

        titleLay = (RelativeLayout) headerView.findViewById(R.id.titleLay);
        // A color value of 0 is fully transparent, so whatever is behind the title bar shows
        // through.
        titleLay.setBackgroundColor(0);
        txt_gold_amount = (TextView) headerView.findViewById(R.id.txt_gold_amount);
        ((TextView)headerView.findViewById(R.id.txtTitle)).setText("充值");

        final UserInfo userInfo = Constants.getUser();
        // With no user the amount is left as laid out; otherwise the cached gold value shows until
        // startGetCoinTask replaces it.
        if (userInfo != null) {
            txt_gold_amount.setText(StringUtils.parseNumber(userInfo.gold));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to this screen, not only the first start, so the balance is
        // fetched again after coming back from SelectPayActivity.
        startGetCoinTask();
    }

    private void startGetShopTask() {
        GetShopCurrencyListTask task = new GetShopCurrencyListTask(this, null,
                new OnTaskCompleteListener<ArrayList<RechargeValueEntity>>() {
                    @Override
                    public void onTaskComplete(ArrayList<RechargeValueEntity> result) {
                        // The server's items replace the whole list; failure and cancel leave the
                        // list as it was.
                        mAdapter.setList(result);
                    }

                    @Override
                    public void onTaskLoadMoreComplete(ArrayList<RechargeValueEntity> result) {

                    }

                    @Override
                    public void onTaskCancel() {

                    }

                    @Override
                    public void onTaskFailed(String msg, int errorCode) {

                    }
                });

        task.start();
    }

    private void startGetCoinTask() {
        final UserInfo userInfo = Constants.getUser();
        // With no user there is no uid to query, so no request is made.
        if (userInfo == null) {
            return;
        }

        GetPlayerBalanceTask task = new GetPlayerBalanceTask(this,
                new GetPlayerBalanceTask.GetPlayerBalanceRequest(userInfo.uid), new OnTaskCompleteListener<String>() {
            @Override
            public void onTaskComplete(String result) {
                txt_gold_amount.setText(StringUtils.parseNumber(result));

                // The new value is written into the user object from Constants.getUser and saved
                // through UserInfoDbHelper, so the stored user carries the same gold value that is
                // displayed.
                userInfo.gold = result;
                UserInfoDbHelper.saveUser(userInfo);
            }

            @Override
            public void onTaskLoadMoreComplete(String result) {

            }

            @Override
            public void onTaskCancel() {

            }

            @Override
            public void onTaskFailed(String msg, int errorCode) {

            }
        });

        task.start();
    }

    @Override
    public void onItemClick(final RecyclerView.ViewHolder viewHolder, int position) {
        // A click with no holder or a negative position is ignored before any adapter lookup.
        if (viewHolder == null || position < 0) {
            return;
        }

        final RechargeValueEntity entity = mAdapter.getItem(position);
        Intent intent = new Intent(this, SelectPayActivity.class);
        // The item's uid and formatted price travel as the "uid" and "money" extras that
        // SelectPayActivity reads in its onCreate.
        intent.putExtra("uid", entity.uid);
        intent.putExtra("money", entity.getRmbString());
        startActivity(intent);
    }
}
