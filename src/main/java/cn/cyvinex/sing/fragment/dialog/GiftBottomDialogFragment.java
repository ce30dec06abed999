/*
 * Bottom-sheet dialog for sending gifts to one player about one composition. Each time its view is
 * created it loads the sender's coin balance, and it loads the gift list from the server unless an
 * earlier load was marked successful. The list response is split into gift types and commodities,
 * commodities are grouped per type into pages of 7 and then 8 items, and only the first type's
 * pages become RecyclerView grids inside the ViewPager. A tap on the first cell of the first page
 * spends a free gift through SendKissTask, and any other tap buys the tapped gift through
 * SendGiftTask. Both paths then send a chat message to the recipient and post a
 * SendGiftSuccessEvent on EventBus.
 */
package cn.cyvinex.sing.fragment.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.activity.ReChargeActivity;
import cn.cyvinex.sing.adapter.GiftRecyclerAdapter;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.event.SendGiftSuccessEvent;
import cn.cyvinex.sing.model.SendGiftBean;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.task.composition.GetVirtualCommodityListTask;
import cn.cyvinex.sing.task.composition.SendGiftTask;
import cn.cyvinex.sing.task.composition.SendKissTask;
import cn.cyvinex.sing.task.pay.GetPlayerBalanceTask;
import cn.cyvinex.sing.utils.MessageUtils;
import cn.cyvinex.sing.utils.StringUtils;

import com.fenteria.lib.chat.message.ChatMessageCommandType;
import com.fenteria.lib.chat.message.ChatMessageDisplayCategory;
import com.alnemex.library.abs.AbsRecyclerAdapter;
import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.manager.FileDownLoadManager;
import com.alnemex.library.utils.DipUtils;
import com.alnemex.library.utils.ToastUtil;
import com.alnemex.library.widget.decoration.GridSpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bottom dialog that shows the coin balance and the gifts of the first gift type as swipeable
 * pages. Clicking position 0 of the first page sends a free gift; any other position sends the
 * paid gift held by that item.
 */
public class GiftBottomDialogFragment extends BaseBottomDialogFragment implements AbsRecyclerAdapter.OnItemClickListener {

    /**
     * Shows the balance from GetPlayerBalanceTask, and after a paid gift the balance that
     * SendGiftTask returns.
     */
    @BindView(R.id.tv_coin_amount)
    TextView tv_coin_amount;
    /**
     * Holds one page for each entry of the first type's page list; initAllView replaces its
     * adapter as a whole.
     */
    @BindView(R.id.gift_viewpager)
    ViewPager gift_viewpager;

    /**
     * Recipient id from the "playerId" argument; used in both send requests, in the chat message
     * and in the self-gift check.
     */
    private String toPlayerId;
    /**
     * Comes from the "compId" argument and is passed as otherId in both send requests and in the
     * chat message.
     */
    private String otherId;
    /**
     * Copied into the chat message payload under "cover", as compositionName is under
     * "compositionName".
     */
    private String composition_cover;
    private String compositionName;

    /**
     * Page views in page order; GiftPagerAdapter keeps this same list object, so it is cleared and
     * refilled before each new adapter is set.
     */
    private List<View> pagerViews = new ArrayList<>();

    /**
     * Type uids in server order; index 0 decides which type is displayed.
     */
    private List<String> mGiftTypes = new ArrayList<>();
    /**
     * All parsed commodities of every type, before grouping.
     */
    private List<SendGiftBean> list_commodity = new ArrayList<>();

    /**
     * Maps a type uid to that type's pages; each parse replaces the entry for each type, and
     * entries are never removed.
     */
    private final Map<String, ArrayList<List<SendGiftBean>>> map_com2 = new HashMap<String, ArrayList<List<SendGiftBean>>>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.comment_context_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused, so inflation and ButterKnife binding happen only
        // the first time.
        if (view == null) {
            view = inflater.inflate(R.layout.dialog_gift_layout, container, false);
            ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read again on every view creation, so the dialog must be created with an
        // arguments Bundle, or getArguments() returns null here.
        toPlayerId = getArguments().getString("playerId");
        otherId = getArguments().getString("compId");
        composition_cover = getArguments().getString("cover");
        compositionName = getArguments().getString("compositionName");
        // The balance refreshes every time, while the gift list loads only until a load has been
        // marked successful.
        getPlayerAccountBalanceStartTask();
        if (!isInitSuccess) {
            getVirtualGiftListTask();
        }
    }

    /**
     * Download callbacks set or clear this flag and a failed list request clears it; each callback
     * overwrites it, so it reflects whichever ran last.
     */
    private boolean isInitSuccess;

    private void setgiftList(JSONObject root) throws Throwable {
        // Both arrays arrive as JSON text inside string fields, so they are parsed a second time;
        // a missing or malformed field throws, and the caller in getVirtualGiftListTask catches
        // it.
        JSONArray jsonArray = new JSONArray(root.optString("commoditys"));
        JSONArray jsonArrayType = new JSONArray(root.optString("types"));
        // An empty types array keeps the previous types rather than clearing them; the commodities
        // below follow the same rule.
        if (jsonArrayType.length() > 0) {
            mGiftTypes.clear();
            for (int i = 0, count = jsonArrayType.length(); i < count; i++) {
                JSONObject object1 = jsonArrayType.optJSONObject(i);
                String temp = object1.optString("uid");
                mGiftTypes.add(temp);
            }
        }
        if (jsonArray.length() > 0) {
            list_commodity.clear();
            for (int i = 0, count = jsonArray.length(); i < count; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SendGiftBean gift = new SendGiftBean(jsonObject);
                // Each gift's resource download starts as soon as the gift is parsed; the list is
                // built without waiting for it.
                FileDownLoadManager.download(gift.imageAndResource, new FileDownLoadManager.DownloadObserver() {
                    @Override
                    public void onDownloadFinish(String url, File localFile) {
                        isInitSuccess = true;
                    }

                    @Override
                    public void onDownloadFail(String url, int total, String errorMsg) {
                        super.onDownloadFail(url, total, errorMsg);
                        isInitSuccess = false;
                    }
                });
                list_commodity.add(gift);
            }
        }
        // Runs even when both arrays were empty, rebuilding the pages from whatever data was kept.
        setListCommodity();
    }

    private void setListCommodity() {
        int typeSize = mGiftTypes.size();
        // Commodities are picked for each type by categoryId equal to the type uid, so a commodity
        // whose category is not in the types list is never shown.
        for (int i = 0; i < typeSize; i++) {
            List<SendGiftBean> temp = new ArrayList<>();
            String index = mGiftTypes.get(i);
            for (int n = 0, total = list_commodity.size(); n < total; n++) {
                if (list_commodity.get(n).categoryId.equals(index)) {
                    temp.add(list_commodity.get(n));
                }
            }
            // first page holds 7 gifts, the following pages 8 each
            int pagerSize = temp.size() / 8;
            int mod = temp.size() % 8;
            // With k = size / 8, any k ≥ 1 gives k + 1 pages holding 7 + 8k items, enough for any
            // remainder up to 7; k = 0 gives one page for 1 to 7 gifts and none for zero. For
            // example, 16 gifts give k = 2 and three pages of 7, 8 and 1.
            pagerSize = pagerSize > 0 ? pagerSize + 1 : pagerSize + (mod > 0 ? 1 : 0);
            ArrayList<List<SendGiftBean>> giftPager = new ArrayList<>();
            for (int page = 0; page < pagerSize; page++) {
                List<SendGiftBean> pagerItems = new ArrayList<>();
                // Page p > 0 takes indices 8p − 1 through 8p + 6, shifted down by one because page
                // 0 held only 7: page 1 covers 7 to 14 and page 2 starts at 15. Both loops stop at
                // the end of the list, so the last page may be short.
                if (page > 0) {
                    int count = page + 1;
                    int totalSize = count * 8;
                    int pagerIndex = page * 8 - 1;
                    int listSize = temp.size();
                    for (; pagerIndex < totalSize - 1 && pagerIndex < listSize; pagerIndex++) {
                        pagerItems.add(temp.get(pagerIndex));
                    }
                } else {
                    // Page 0 takes indices 0 to 6, or fewer when the type has fewer gifts.
                    int count = page + 1;
                    int totalSize = count * 7;
                    int pagerIndex = page * 7;
                    int listSize = temp.size();
                    for (; pagerIndex < totalSize && pagerIndex < listSize; pagerIndex++) {
                        pagerItems.add(temp.get(pagerIndex));
                    }
                }
                giftPager.add(pagerItems);
            }
            // A type with no gifts maps to an empty page list.
            map_com2.put(index, giftPager);
        }
        // Only the first type is displayed; if its page list is empty, the ViewPager gets no
        // pages.
        if (map_com2.size() > 0 && mGiftTypes.size() > 0) {
            initAllView(map_com2.get(mGiftTypes.get(0)));
        }
    }

    private void initAllView(ArrayList<List<SendGiftBean>> listArrayList) {
        if (listArrayList != null) {
            pagerViews.clear();
            // Each page gets its own 4-column grid and adapter; the adapter also receives the page
            // index, and this fragment handles every item click.
            for (int i = 0; i < listArrayList.size(); i++) {
                GiftRecyclerAdapter adapter;
                RecyclerView recyclerView = new RecyclerView(getContext());
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
                adapter = new GiftRecyclerAdapter(getContext(), i);
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, DipUtils.getIntDip(20.0F), false, 0));
                recyclerView.setAdapter(adapter);
                adapter.setList(listArrayList.get(i));
                adapter.setOnItemClickListener(this);
                pagerViews.add(recyclerView);
            }
            // A new pager adapter is set on every call rather than notifying the old one.
            gift_viewpager.setAdapter(new GiftPagerAdapter(pagerViews));
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        // Null holders are ignored, and a true result from needLogin ends the click.
        if (holder != null) {
            if (Constants.needLogin(getContext())) return;
            GiftRecyclerAdapter.GiftHolder giftHolder = (GiftRecyclerAdapter.GiftHolder) holder;
            // The free gift is found only by its place, position 0 on page 0; any other tap sends
            // the bean held by the tapped holder.
            if (position == 0 && gift_viewpager.getCurrentItem() == 0) {
                UserInfo user = Constants.getUser();
                if (user == null) return;
                // Self-gifting is refused only on the free path, with a toast saying a user cannot
                // give themselves a free gift.
                if (toPlayerId.equals(user.uid)) {
                    ToastUtil.showErrorToast("自己不能给自己赠送免费礼物!");
                    return;
                }
                // When the free-gift count is zero or less, a not-enough-free-gifts toast is shown
                // and no request is made.
                if (Constants.zanNumber == 0 || Constants.zanNumber < 0) {
                    ToastUtil.showErrorToast("免费礼物不足");
                    return;
                }
                // The animation starts before the request is sent, so it runs whether or not the
                // request succeeds.
                giftHolder.send_gift_continue.setVisibility(View.VISIBLE);
                giftHolder.send_gift_continue.startAnimation();
                sendKissMethod(giftHolder);
            } else {
                SendGiftBean sendGift = giftHolder.sendGiftBean;
                if (sendGift != null) {
                    sendGiftMethod(sendGift);
                }
            }
        }
    }

    /**
     * Serves prebuilt views: instantiateItem attaches the stored view for a position and
     * destroyItem detaches it, so pages are never recreated and keep their grids and adapters.
     */
    private static final class GiftPagerAdapter extends PagerAdapter {

        private List<View> views;

        public GiftPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    private void getVirtualGiftListTask() {
        // The list request is sent with a null request object.
        GetVirtualCommodityListTask task = new GetVirtualCommodityListTask(getContext(), null,
                new OnTaskCompleteListener<String>() {
                    @Override
                    public void onTaskComplete(String result) {
                        // Responses of 10 characters or fewer are dropped, as are results that
                        // arrive after isFinishing is set; parse errors are only printed.
                        if (result.length() > 10 && !isFinishing) {
                            try {
                                setgiftList(new JSONObject(result));
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onTaskLoadMoreComplete(String result) {

                    }

                    @Override
                    public void onTaskCancel() {

                    }

                    @Override
                    public void onTaskFailed(String reason, int errorCode) {
                        // Clearing the flag lets the next onViewCreated request the list again.
                        isInitSuccess = false;
                    }
                });
        task.start();
    }

    /**
     * 获取玩家账户余额
     */
    private void getPlayerAccountBalanceStartTask() {
        // Needs a logged-in user with a non-empty uid; a failed request leaves the shown balance
        // unchanged.
        if (Constants.getUser() != null && Constants.getUser().uid != null && !Constants.getUser().uid.isEmpty()) {
            GetPlayerBalanceTask.GetPlayerBalanceRequest request = new GetPlayerBalanceTask.GetPlayerBalanceRequest(Constants.getUser().uid);
            GetPlayerBalanceTask task = new GetPlayerBalanceTask(getContext(), request, new OnTaskCompleteListener<String>() {
                @Override
                public void onTaskComplete(String result) {
                    tv_coin_amount.setText(StringUtils.parseNumber(result));
                }

                @Override
                public void onTaskLoadMoreComplete(String result) {

                }

                @Override
                public void onTaskCancel() {

                }

                @Override
                public void onTaskFailed(String reason, int errorCode) {
                }
            });
            task.start();
        }
    }

    /**
     * 赠送免费礼物
     */
    private void sendKissMethod(final GiftRecyclerAdapter.GiftHolder giftHolder) {
        SendKissTask.SendKissRequet requet = new SendKissTask.SendKissRequet();
        requet.toPlayerId = toPlayerId;
        // A free gift is requested as type "1" with a count of one.
        requet.type = "1";
        requet.otherId = otherId;
        requet.giftNum = "1";
        SendKissTask task = new SendKissTask(getContext(), requet, new OnTaskCompleteListener<Integer>() {
            @Override
            public void onTaskComplete(Integer result) {
                if (isFinishing) return;
                // The local count drops by one with a floor of 0, then a positive result replaces
                // it: with 3 left, a result of 0 leaves 2, and a result of 5 sets 5.
                Constants.zanNumber -= 1;
                if (Constants.zanNumber < 0) Constants.zanNumber = 0;
                if (result > 0) {
                    Constants.zanNumber = result;
                }
                giftHolder.tv_num.setText("" + Constants.zanNumber);
                // Falls back to the name "鲜花" (flower) and an empty image URL when the application
                // has no free commodity.
                String giftName = "鲜花";
                String giftUrl = "";
                SendGiftBean commodity = ZMApplication.getFreeCommodityEntity();
                if (commodity != null) {
                    giftName = commodity.fullName;
                    giftUrl = commodity.imageMin;
                }
                //赠送礼物
                JSONObject jsonObject1 = new JSONObject();
                // The chat text is the sender's nickname, "sent you" and the gift name; the JSON
                // extra carries the cover, a one-item content line, the composition name, the gift
                // name and the image.
                String content = Constants.getUser().nickName + ":给你送了" + giftName;
                try {
                    jsonObject1.put("cover", composition_cover);
                    jsonObject1.put("content", "给你送出了" + giftName + " 1个");
                    jsonObject1.put("compositionName", compositionName);
                    jsonObject1.put("giftName", giftName);
                    jsonObject1.put("giftUrl", giftUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The message is marked to open the composition page and is shown in the gift
                // category.
                MessageUtils.sendUserMessage(toPlayerId, content, jsonObject1.toString(), otherId, ChatMessageCommandType.REDIRECT_TO_COMPOSITION_PAGE, ChatMessageDisplayCategory.GIFT);
                //发送送礼物成功事件
                SendGiftSuccessEvent event = new SendGiftSuccessEvent();
                // The free gift is reported with gid "0", and giftUrl and image_min stay unset
                // when there is no free commodity; the dialog stays open afterwards.
                event.gid = "0";
                event.nickName = Constants.getUser().nickName;
                event.headImage = Constants.getUser().headImgPath;
                event.playerId = Constants.getUser().uid;
                if (commodity != null) {
                    event.giftUrl = commodity.imageAndResource;
                    event.image_min = commodity.imageMin;
                }
                event.num = "1";
                EventBus.getDefault().post(event);
            }

            @Override
            public void onTaskLoadMoreComplete(Integer result) {

            }

            @Override
            public void onTaskCancel() {

            }

            @Override
            public void onTaskFailed(String reason, int errorCode) {
                // Shows the server's reason as an error toast; the local free-gift count is not
                // changed.
                ToastUtil.showErrorToast(reason);
            }
        });
        task.start();
    }

    /**
     * 赠送礼物
     */
    private void sendGiftMethod(final SendGiftBean sendGiftBean) {
        if (sendGiftBean == null) return;
        SendGiftTask.SendGiftRequet requet = new SendGiftTask.SendGiftRequet();
        requet.toPlayerId = toPlayerId;
        // The commodity uid identifies the paid gift on the server.
        requet.commodityId = sendGiftBean.uid;
        requet.otherId = otherId;
        SendGiftTask task = new SendGiftTask(getContext(), requet, new OnTaskCompleteListener<String>() {
            @Override
            public void onTaskComplete(String result) {
                if (isFinishing) return;
                // The result is taken as the new coin balance.
                tv_coin_amount.setText(StringUtils.parseNumber(result));
                String giftName = sendGiftBean.fullName;
                String giftUrl = sendGiftBean.imageMin;
                //赠送礼物
                JSONObject jsonObject1 = new JSONObject();
                String content = Constants.getUser().nickName + ":给你送了" + giftName;
                // Same payload as the free path, but without a giftName key.
                try {
                    jsonObject1.put("cover", composition_cover);
                    jsonObject1.put("content", "给你送出了" + giftName + " 1个");
                    jsonObject1.put("compositionName", compositionName);
                    jsonObject1.put("giftUrl", giftUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MessageUtils.sendUserMessage(toPlayerId, content, jsonObject1.toString(), otherId, ChatMessageCommandType.REDIRECT_TO_COMPOSITION_PAGE, ChatMessageDisplayCategory.GIFT);
                //发送送礼物成功事件
                SendGiftSuccessEvent event = new SendGiftSuccessEvent();
                // Unlike the free path, gid is the commodity uid, and the dialog closes after the
                // event is posted.
                event.gid = sendGiftBean.uid;
                event.nickName = Constants.getUser().nickName;
                event.headImage = Constants.getUser().headImgPath;
                event.playerId = Constants.getUser().uid;
                event.image_min = sendGiftBean.imageMin;
                event.giftUrl = sendGiftBean.imageAndResource;
                event.num = "1";
                EventBus.getDefault().post(event);
                dismiss();
            }

            @Override
            public void onTaskLoadMoreComplete(String result) {

            }

            @Override
            public void onTaskCancel() {

            }

            @Override
            public void onTaskFailed(String reason, int errorCode) {
                ToastUtil.showErrorToast(reason);
            }
        });
        task.start();
    }

    @OnClick({R.id.txt_charge, R.id.iv_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            // Opens ReChargeActivity and leaves the dialog open; the balance is fetched again only
            // on the next onViewCreated.
            case R.id.txt_charge:
                Intent intent = new Intent(getContext(), ReChargeActivity.class);
                view.getContext().startActivity(intent);
                break;
        }
    }
}
