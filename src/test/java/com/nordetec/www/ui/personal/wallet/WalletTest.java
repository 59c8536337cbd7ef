/*
 * These tests cover the wallet screens end to end: balance and deposit, income and expense records
 * filtered by month, unpaid recharge and deposit orders, binding and unbinding bank cards,
 * withdrawal, and the input checks that run before anything is sent. setUp logs in as the examined
 * rider and opens drawer item 1, so every test starts on WalletActivity with the seeded balance of
 * 158.50 and one card. The helpers settle after each tap and before each row lookup. turn and
 * firstPicker together drive the framework month dialog's NumberPickers the way a finished swipe
 * would.
 */
package com.nordetec.www.ui.personal.wallet;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.nordetec.www.AppHost;
import com.nordetec.www.R;
import com.nordetec.www.tool.MyTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rider's wallet, opened from the drawer: balance, records, recharge and deposit, bank cards, withdrawal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp") // a phone's screen, so the wallet's card list has room for more than one card
public class WalletTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        // The rider has allowed the phone and storage permissions the payment asks for.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.launchAndLogin("13800000001", "123456");
        host.drawerItem(1);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * The RecyclerView is fetched first and host.settle() runs before the lookup, so the row at
     * that position is bound.
     */
    private View row(int recyclerId, int position) {
        RecyclerView rv = host.view(recyclerId);
        host.settle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(View view) {
        view.performClick();
        host.settle();
    }

    /**
     * This presses the support AlertDialog's OK. The month picker further down is a framework
     * AlertDialog and is handled with its own cast.
     */
    private void confirm() {
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    private String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    private int count(int recyclerId) {
        return ((RecyclerView) host.view(recyclerId)).getAdapter().getItemCount();
    }

    /** Turns a picker of the month dialog to a value, as a rider's swipe ends. */
    private static void turn(NumberPicker picker, int value) {
        // This calls NumberPicker's private setValueInternal with notify set to true, so the
        // picker's value-change listener fires. The public setValue does not notify the listener.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    /**
     * The search is depth first in child order and returns the first picker found. The test takes
     * that picker as the year and its sibling at index 1 as the month.
     */
    private static NumberPicker firstPicker(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = firstPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void walletOpensFromTheDrawerWithBalanceDepositAndCards() {
        assertEquals(WalletActivity.class, host.top().getClass());
        assertEquals("158.50", text(R.id.tv_money));
        assertEquals("押金：200.00元", text(R.id.tv_deposit));
        View card = row(R.id.rv_card, 0);
        assertEquals("农业银行", ((TextView) card.findViewById(R.id.tv_card_type)).getText().toString());
        // The 19-digit number is masked to its first four and last four digits, with 11 asterisks
        // between them.
        assertEquals("6228***********0018", ((TextView) card.findViewById(R.id.tv_card_number)).getText().toString());
    }

    @Test
    public void incomeAndExpenseRecordsAllThenForAPickedMonth() {
        host.click(R.id.ll_income_expenses);
        assertEquals(IncomeExpensesActivity.class, host.top().getClass());
        assertEquals("账户余额：158.50元", text(R.id.tv_money));
        // The seed holds six records, including one from 400 days ago that the month filter below
        // isolates.
        assertEquals(6, count(R.id.rv));
        String all = host.screenText();
        assertTrue(all, all.contains("今日") && all.contains("订单收入") && all.contains("+15.00") && all.contains("到付单"));

        // The month of the seeded order income of 400 days ago holds that line alone.
        Calendar month = Calendar.getInstance();
        // The month is counted back from the current time, so it follows the day the test runs.
        // Calendar.MONTH is zero-based, which is why the picker gets the month plus 1.
        month.setTimeInMillis(System.currentTimeMillis() - 400 * DateUtils.DAY_IN_MILLIS);
        host.click(R.id.nav_right);
        NumberPicker year = firstPicker(AppHost.dialog().getWindow().getDecorView());
        turn(year, month.get(Calendar.YEAR));
        turn((NumberPicker) ((ViewGroup) year.getParent()).getChildAt(1), month.get(Calendar.MONTH) + 1);
        ((android.app.AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        // Only that old order income falls in the picked month, so the list shrinks to a single
        // line showing +12.00.
        assertEquals(1, count(R.id.rv));
        View line = row(R.id.rv, 0);
        assertEquals("订单收入", ((TextView) line.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("+12.00", ((TextView) line.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void rechargeAndDepositWithAliPayEndUnpaidAndLeadBackToTheWallet() {
        host.click(R.id.tv_recharge);
        host.click(R.id.ll_zhifubao);
        host.type(R.id.et_sum, "50");
        host.click(R.id.tv_next);
        assertEquals(PayResultActivity.class, host.top().getClass());
        // The result screen's title tells the flows apart: 充值 for a recharge and 押金充值 for a
        // deposit.
        assertEquals("充值", text(R.id.nav_title));
        assertEquals("支付已取消", text(R.id.tv_recharge_result));
        host.pressBack();
        assertEquals(WalletActivity.class, host.top().getClass());
        // The wallet is brought back with the recharge and its result closed above it.
        for (Activity activity : host.activities()) {
            assertFalse(activity instanceof RechargeActivity || activity instanceof PayResultActivity);
        }

        host.click(R.id.tv_pay_deposit);
        host.click(R.id.ll_zhifubao);
        host.type(R.id.et_sum, "200");
        host.click(R.id.tv_next);
        assertEquals("押金充值", text(R.id.nav_title));
        assertEquals("支付已取消", text(R.id.tv_recharge_result));
        // The navigation button leads back to the wallet just as the back press does in the
        // recharge flow.
        host.click(R.id.nav_left);
        assertEquals(WalletActivity.class, host.top().getClass());
        // Nothing was paid: the balance stands, and the server holds the two orders as unpaid.
        assertEquals("158.50", text(R.id.tv_money));
        host.click(R.id.ll_income_expenses);
        // The six seeded records plus the two unpaid orders make 8, and the two new orders sit
        // first in rows 0 and 1.
        assertEquals(8, count(R.id.rv));
        assertEquals("预支付订单", ((TextView) row(R.id.rv, 0).findViewById(R.id.tv_state)).getText().toString());
        assertEquals("预支付订单", ((TextView) row(R.id.rv, 1).findViewById(R.id.tv_state)).getText().toString());
    }

    @Test
    public void addACardPickedFromTheBankListThenUnbindIt() {
        host.click(R.id.tv_add_card);
        host.type(R.id.et_name, "张晓明");
        // This number differs from the accepted one only in its last digit and fails the card
        // number check, which gives the 请输入有效的银行卡号 toast.
        host.type(R.id.et_number, "6212260202001122335");
        host.click(R.id.et_type);
        assertEquals(SelectBankActivity.class, host.top().getClass());
        // Row 2 of the bank list is 工商银行, following the order that the last test checks.
        tap(row(R.id.rv_bank, 2));
        assertEquals("工商银行", text(R.id.et_type));
        host.type(R.id.et_phone, "13800000001");
        host.click(R.id.tv_apply);
        assertEquals("请输入有效的银行卡号", AppHost.toast());
        host.type(R.id.et_number, "6212260202001122334");
        // A 10-digit phone number is refused before any confirm dialog opens.
        host.type(R.id.et_phone, "1380000000");
        host.click(R.id.tv_apply);
        assertEquals("请输入正确的手机号", AppHost.toast());
        host.type(R.id.et_phone, "13800000001");
        host.click(R.id.tv_apply);
        confirm();
        assertEquals("绑定成功", AppHost.toast());

        assertEquals(WalletActivity.class, host.top().getClass());
        assertEquals(2, count(R.id.rv_card));
        View card = row(R.id.rv_card, 1);
        assertEquals("工商银行", ((TextView) card.findViewById(R.id.tv_card_type)).getText().toString());
        assertEquals("6212***********2334", ((TextView) card.findViewById(R.id.tv_card_number)).getText().toString());

        // Tapping the card opens its screen, whose right navigation button unbinds the card after
        // a confirm.
        tap(card);
        host.click(R.id.nav_right);
        confirm();
        assertEquals("解除绑定成功", AppHost.toast());
        assertEquals(WalletActivity.class, host.top().getClass());
        assertEquals(1, count(R.id.rv_card));
        assertFalse(host.screenText().contains("工商银行"));
    }

    @Test
    public void withdrawToACardThenSeeItInTheWithdrawalRecords() {
        tap(row(R.id.rv_card, 0));
        assertEquals(ApplyWithdrawActivity.class, host.top().getClass());
        // 150 is not a multiple of 100 and is refused on the device. 200 passes that check, but
        // the server refuses it against the 158.50 balance.
        host.type(R.id.et_money, "150");
        host.click(R.id.tv_commit);
        assertEquals("请输入整百金额", AppHost.toast());
        host.type(R.id.et_money, "200");
        host.click(R.id.tv_commit);
        confirm();
        assertEquals("余额不足，当前余额158.50元", AppHost.toast());
        assertEquals(ApplyWithdrawActivity.class, host.top().getClass());

        host.type(R.id.et_money, "100");
        host.click(R.id.tv_commit);
        assertTrue(host.screenText().contains("提现100元"));
        confirm();
        assertEquals("提现申请已提交，请等待审核", AppHost.toast());
        assertEquals(PayResultActivity.class, host.top().getClass());
        assertEquals("提现", text(R.id.nav_title));
        assertEquals("提现申请已提交", text(R.id.tv_recharge_result));
        assertEquals("金额：100元", text(R.id.tv_recharge_result_money));

        host.pressBack();
        assertEquals(WalletActivity.class, host.top().getClass());
        // The 100 is taken from the balance as soon as the withdrawal is submitted: 158.50 - 100 =
        // 58.50, even while the request is still under review.
        assertEquals("58.50", text(R.id.tv_money));
        host.click(R.id.ll_apply_record);
        assertEquals(ApplyRecordActivity.class, host.top().getClass());
        // The new withdrawal sits first in the records, beside the one seeded record.
        assertEquals(2, count(R.id.rv));
        View line = row(R.id.rv, 0);
        assertEquals("提现审核中", ((TextView) line.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("-100.00", ((TextView) line.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void amountsAreCheckedBeforeAnyOrderOrWithdrawalIsSent() {
        host.click(R.id.tv_recharge);
        host.click(R.id.tv_next);
        assertEquals("金额不能为空", AppHost.toast());
        // "0.00" and non-numeric text both count as a zero amount.
        for (String zero : new String[]{"0", "0.00", "abc"}) {
            host.type(R.id.et_sum, zero);
            host.click(R.id.tv_next);
            assertEquals(zero, "金额不能为0", AppHost.toast());
        }
        // WeChat is the channel chosen at first, and no WeChat app is installed.
        host.type(R.id.et_sum, "50");
        host.click(R.id.tv_next);
        // With a valid amount and the default channel, the missing app stops the payment and
        // leaves the rider on the recharge screen.
        assertEquals("未安装微信，无法完成支付", AppHost.toast());
        assertEquals(RechargeActivity.class, host.top().getClass());
        host.pressBack();

        tap(row(R.id.rv_card, 0));
        host.click(R.id.tv_commit);
        assertEquals("请输入金额", AppHost.toast());
        // Zero, 250, a decimal and text are all refused, so only a whole positive multiple of 100
        // passes, as 300 does below.
        for (String notHundreds : new String[]{"0", "250", "100.5", "abc"}) {
            host.type(R.id.et_money, notHundreds);
            host.click(R.id.tv_commit);
            assertEquals(notHundreds, "请输入整百金额", AppHost.toast());
        }
        host.type(R.id.et_money, "300");
        host.type(R.id.et_phone, "");
        host.click(R.id.tv_commit);
        assertEquals("请输入手机号", AppHost.toast());
        host.type(R.id.et_phone, "12345678901");
        host.click(R.id.tv_commit);
        assertEquals("请输入有效的手机号", AppHost.toast());
        // No confirm dialog was ever opened, so every failure here stops before a request could be
        // sent.
        assertNull(AppHost.dialog());
    }

    @Test
    public void aCardNumberNeedsSixteenToNineteenDigitsThatPassTheLuhnCheck() {
        // Valid 19-digit and 16-digit numbers pass. Changing a last digit breaks the Luhn sum, 15
        // digits are too few, and spaces or an empty string also fail.
        assertTrue(MyTool.checkCardNumber("6228480402564890018"));
        assertTrue(MyTool.checkCardNumber("4111111111111111"));
        assertFalse(MyTool.checkCardNumber("6228480402564890019"));
        assertFalse(MyTool.checkCardNumber("411111111111111"));
        assertFalse(MyTool.checkCardNumber("6228 4804 0256 4890 018"));
        assertFalse(MyTool.checkCardNumber(""));

        // The form asks for each field in turn before any number is checked or any request is sent.
        host.click(R.id.tv_add_card);
        host.click(R.id.tv_apply);
        assertEquals("请输入持卡人姓名", AppHost.toast());
        host.type(R.id.et_name, "张晓明");
        host.click(R.id.tv_apply);
        assertEquals("请输入银行卡号", AppHost.toast());
        host.type(R.id.et_number, "6228480402564890018");
        host.click(R.id.tv_apply);
        assertEquals("请选择银行卡类型", AppHost.toast());
        host.click(R.id.et_type);
        tap(row(R.id.rv_bank, 0));
        host.click(R.id.tv_apply);
        assertEquals("请输入手机号", AppHost.toast());
        assertNull(AppHost.dialog());
    }

    @Test
    public void theBankIsTheOneAtThePickedPositionAndStaysMarkedNextTime() {
        String[] banks = {"农业银行", "中国银行", "工商银行", "交通银行", "建设银行"};
        // A bank's select icon takes this color only when that bank is the one marked.
        int marked = host.app.getColor(R.color.bank_icon_select_color);
        host.click(R.id.tv_add_card);
        int last = 0;
        // Banks are picked from last to first, so each opening checks that the mark moved to the
        // previous pick. On the first opening last is 0, so the first bank is marked before any
        // pick.
        for (int i = banks.length - 1; i >= 0; i--) {
            host.click(R.id.et_type);
            for (int j = 0; j < banks.length; j++) {
                View bank = row(R.id.rv_bank, j);
                assertEquals(banks[j], ((TextView) bank.findViewById(R.id.tv_bank_title)).getText().toString());
                assertEquals(j == last, ((TextView) bank.findViewById(R.id.tv_icon_select)).getCurrentTextColor() == marked);
            }
            tap(row(R.id.rv_bank, i));
            assertEquals(banks[i], ((EditText) host.view(R.id.et_type)).getText().toString());
            last = i;
        }
        // Leaving the list without a tap keeps the bank picked before.
        host.click(R.id.et_type);
        host.pressBack();
        assertEquals(AddCardActivity.class, host.top().getClass());
        assertEquals(banks[0], text(R.id.et_type));
    }
}
