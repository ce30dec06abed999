/*
 * Checks recharging: the shop list for a logged-in player, the pay screen opened from a shop row,
 * and the pay screen's reactions to a missing WeChat, a failed Alipay attempt and the pay-result
 * broadcasts. balance asks the backend for the player's coins, so a test can show that an unpaid
 * order left them unchanged. The backend is started before each test.
 */
package cn.cyvinex.sing.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.testutil.Api;
import cn.cyvinex.sing.testutil.Backend;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Recharge: the shop, an order from the backend replacement, and the billing's answer. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Before
    public void backend() {
        Backend.ensureRunning();
    }

    private static String balance(UserInfo user) throws Exception {
        // coinBalance is read as a string so it can be compared as is with the text the shop
        // shows.
        return ((JSONObject) Api.call("userHandler/getPlayerBalance", user.sessionKey)).getString("coinBalance");
    }

    @Test
    public void theShopLeadsToAnOrderThatStaysUnpaid() throws Exception {
        UserInfo user = Api.login("13800000101", "充值");
        String before = balance(user);
        ReChargeActivity recharge = Robolectric.buildActivity(ReChargeActivity.class).setup().get();
        // One second of looper time lets the shop's list and balance requests answer.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        final View list = recharge.findViewById(R.id.recycler_list);
        Api.until(() -> Api.items(list).size() == 3);
        assertEquals(before, ((TextView) recharge.findViewById(R.id.txt_gold_amount)).getText().toString());
        // Row 1 of the three is 60 coins for ¥6. Clicking it passes c6 as the uid extra, and the
        // pay screen shows 6 as the amount.
        View row = Api.row(list, 1);
        assertEquals("60金币", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("¥6", ((TextView) row.findViewById(R.id.txt_charge)).getText().toString());
        row.performClick();
        Intent intent = Api.started(recharge, SelectPayActivity.class);
        assertEquals("c6", intent.getStringExtra("uid"));

        final SelectPayActivity pay = Robolectric.buildActivity(SelectPayActivity.class, intent).setup().get();
        assertEquals("6", ((TextView) pay.findViewById(R.id.txtRmb)).getText().toString());
        pay.findViewById(R.id.txt_pay).performClick();
        // WeChat is the choice selected at first, and this test expects the install-WeChat toast
        // when paying with it.
        Api.until(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // Choosing Alipay must move the selection, ticking iv_ali_pay and unticking iv_pay_wx.
        pay.findViewById(R.id.rl_alipay).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(pay.findViewById(R.id.iv_ali_pay).isSelected());
        assertFalse(pay.findViewById(R.id.iv_pay_wx).isSelected());
        pay.findViewById(R.id.txt_pay).performClick();
        // The Alipay attempt ends in a failure toast. The screen stays open and the server balance
        // is unchanged.
        Api.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertEquals(before, balance(user));
    }

    @Test
    public void weChatsAnswerReachesThePayScreen() throws Exception {
        // Opened directly with c30 as the uid extra, with no shop step.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPayActivity.class).putExtra("uid", "c30");
        SelectPayActivity pay = Robolectric.buildActivity(SelectPayActivity.class, intent).setup().get();
        // The pay screen listens for these action broadcasts. A failure leaves it open; a success
        // finishes it with RESULT_OK and a toast.
        pay.sendBroadcast(new Intent("action_pay_fail"));
        shadowOf(getMainLooper()).idle();
        assertFalse(pay.isFinishing());
        // WeChat's pay result as WXPayEntryActivity hands it on: paid (test code only; billing answers unpaid)
        pay.sendBroadcast(new Intent("action_pay_success"));
        shadowOf(getMainLooper()).idle();
        assertTrue(pay.isFinishing());
        assertEquals("付款成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }
}
