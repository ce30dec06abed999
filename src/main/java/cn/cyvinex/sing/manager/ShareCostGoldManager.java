/*
 * Charges gold for sharing a composition to the hall or to a group. The constructor starts
 * fetching the price table at once. showConsumeDialog picks the price and share type for the
 * message type and asks the user to confirm. Confirming sends the charge request with the id given
 * to setCompositionId; a shortage opens a recharge prompt, and success calls the optional
 * ShareToRoomListener.
 */
package cn.cyvinex.sing.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.cyvinex.sing.activity.ReChargeActivity;
import cn.cyvinex.sing.model.ShareCost;
import cn.cyvinex.sing.task.composition.GetShareGoldCostTask;
import cn.cyvinex.sing.task.composition.ShareHallGroupTask;
import cn.cyvinex.sing.widget.BaseDialog;

import com.fenteria.lib.chat.message.ChatMessageType;
import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.utils.ToastUtil;

/**
 * 分享需要消耗金币
 *
 */
public class ShareCostGoldManager {

    public interface ShareToRoomListener {
        void onConsumeSuccess();
    }

    /**
     * Filled asynchronously by the fetch that the constructor starts. It stays null if that fetch
     * fails or has not returned, and showConsumeDialog then stops.
     */
    private ShareCost mShareCost;
    private Context mContext;
    /**
     * Stays 0 when messageType is neither GROUP_MESSAGE nor ROOM_MESSAGE; the dialog then shows 0
     * and shareType stays null.
     */
    private int mCostGold;
    private ShareToRoomListener mListener;
    private ChatMessageType messageType;
    private String shareType;//类型 2:大厅 3:群

    public void setListener(ShareToRoomListener listener) {
        mListener = listener;
    }

    private String mCompositionId;

    public ShareCostGoldManager(Context context, ChatMessageType type) {
        mContext = context;
        messageType = type;
        getShareGoldTask();
    }

    public void setCompositionId(String id) {
        mCompositionId = id;
    }

    private void getShareGoldTask() {
        GetShareGoldCostTask task = new GetShareGoldCostTask(mContext, null, new OnTaskCompleteListener<ShareCost>() {

            @Override
            public void onTaskComplete(ShareCost result) {

                mShareCost = result;

            }

            @Override
            public void onTaskFailed(String errString, int errNo) {
                // A failed price fetch only shows a toast and is not retried.
                ToastUtil.showErrorToast(errString);

            }

            @Override
            public void onTaskCancel() {

            }

            @Override
            public void onTaskLoadMoreComplete(ShareCost responseObj) {
            }
        });
        task.start();
    }

    public void showConsumeDialog() {
        if (mShareCost == null || mContext == null) {

            ToastUtil.showErrorToast("内部错误,请稍后再试");
            return;
        }

        if(messageType != null){
            // Example: with a hall cost of 10, a room message shows "10" in the dialog and sends
            // share type "2".
            switch (messageType) {
                case GROUP_MESSAGE://群
                    mCostGold = mShareCost.group;
                    shareType ="3";
                    break;
                case ROOM_MESSAGE://大厅
                    mCostGold = mShareCost.hall;
                    shareType ="2";
                    break;
            }
        }

        BaseDialog.getDialog(mContext, "提示", "发送该作品需要消耗" + mCostGold + "金币，是否继续?", "取消",
                null, "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startCostShareTask();
                    }
                }).show();
    }

    private void startCostShareTask() {
        // shareType and mCompositionId are read when the user confirms, so setCompositionId must
        // be called before then.
        ShareHallGroupTask.ShareHallGroupRequest request = new ShareHallGroupTask.ShareHallGroupRequest(shareType,mCompositionId);
        ShareHallGroupTask task = new ShareHallGroupTask(mContext, request, new OnTaskCompleteListener<Integer>() {
            @Override
            public void onTaskComplete(Integer result) {
                // Result 8 is handled as too little gold and offers ReChargeActivity. SUCCESS
                // calls the listener, if one is set. Any other result does nothing.
                if (result == 8) {
                    BaseDialog.getDialog(mContext, "提示", "当前金币不足", "取消", null, "去充值", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(mContext, ReChargeActivity.class);
                            mContext.startActivity(intent);
                        }
                    }).show();
                } else if (result == ShareHallGroupTask.SUCCESS) {

                    if (mListener != null) {
                        mListener.onConsumeSuccess();
                    }

                }


            }

            @Override
            public void onTaskFailed(String errString, int errNo) {
                // A failed charge request only shows the error text; the listener is not called.
                ToastUtil.showErrorToast(errString);

            }

            @Override
            public void onTaskCancel() {

            }

            @Override
            public void onTaskLoadMoreComplete(Integer responseObj) {
            }
        });
        task.start();
    }
}
