/*
 * Robolectric tests of buying courses, paying, orders, the wallet, coupons and addresses, run
 * against the backend whose records BackendTest exposes through server.list(...) as JSON arrays
 * that the tests read and change directly. Each test signs in user 1 through signedIn, opens a
 * screen, acts on its views and then checks both what the screen shows and what the server's
 * records hold. A JsonObject taken from those lists before an action shows the action afterwards,
 * as the order's status does at 817 and the saved address at 975. Screens the app starts are
 * rebuilt from StartTest.next, and their results are handed back through AccountTest.back.
 */
package com.coder.kzxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.coder.kzxt.activity.AddressEditActivity;
import com.coder.kzxt.activity.BalanceChargeHistoryAct;
import com.coder.kzxt.activity.MainBottomTabPagerActivity;
import com.coder.kzxt.activity.MyAddressActivity;
import com.coder.kzxt.activity.My_Balance_Activity;
import com.coder.kzxt.activity.My_Coupons_Activity;
import com.coder.kzxt.activity.My_Order_Activity;
import com.coder.kzxt.activity.My_Order_Search_Activity;
import com.coder.kzxt.activity.My_Wallet_Activity;
import com.coder.kzxt.activity.OrderDetails_Activity;
import com.coder.kzxt.activity.ServiceDetailActivity;
import com.coder.kzxt.activity.SubmitOrderActivity;
import com.coder.kzxt.activity.VideoViewPlayingActivity;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class OrdersTest extends BackendTest {

	/**
	 * Sets only the app's local copy of the user, balance 100.00 and coin 20 included; the
	 * server's user record has its own balance, which tests change through user1(). The
	 * PublicUtils is returned so a test can change one field after, as at 923 and 1016.
	 */
	static PublicUtils signedIn() {
		PublicUtils pu = new PublicUtils(RuntimeEnvironment.getApplication());
		pu.setUid(1);
		pu.setOauth_token("tok1");
		pu.setOauth_token_secret("sec1");
		pu.setUname("Li Lei");
		pu.setUserType(1);
		pu.setIsLogin("yes");
		pu.setBalance("100.00");
		pu.setCoin("20");
		return pu;
	}

	static MainBottomTabPagerActivity meTab() {
		MainBottomTabPagerActivity main = Robolectric.buildActivity(MainBottomTabPagerActivity.class).setup().get();
		main.findViewById(R.id.tab_me).performClick();
		return main;
	}

	/**
	 * The first user record on the server, which the tests treat as the signed-in user 1.
	 */
	static JsonObject user1() {
		return server.list("users").get(0).getAsJsonObject();
	}

	/** The server's newest order. */
	static JsonObject lastOrder() {
		// Taken right after an order is submitted, so the last record is that new order.
		return server.list("orders").get(server.list("orders").size() - 1).getAsJsonObject();
	}

	/**
	 * Finds an order by its orderId text; gives null when no order has that id.
	 */
	static JsonObject order(String id) {
		for (JsonElement e : server.list("orders")) {
			if (e.getAsJsonObject().get("orderId").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The order page as the course screen's buy button opens it. */
	static SubmitOrderActivity buy(String courseId, int classPosition, String publicCourse) {
		// targetType "1" with the course id and class position is what the course screen's buy
		// button puts in; publicCourse "0" or "1" picks the school or public course.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class).putExtra("targetId", courseId)
				.putExtra("targetType", "1").putExtra("selectClassPosition", classPosition).putExtra("publicCourse", publicCourse);
		SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, i).setup().get();
		// The scroll view becomes visible only once the page has loaded the order's data.
		waitFor(() -> submit.findViewById(R.id.orderScroll).getVisibility() == View.VISIBLE);
		return submit;
	}

	/** Row n of the order page's list of related services and courses (the header is row 0). */
	static View related(SubmitOrderActivity submit, int n) {
		// getChildAt counts only rows laid out on screen, so this waits until row n exists there.
		ListView lv = (ListView) submit.findViewById(R.id.orderListView);
		waitFor(() -> lv.getChildCount() > n);
		return lv.getChildAt(n);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void type(View root, int id, String s) {
		((EditText) root.findViewById(id)).setText(s);
	}

	static Dialog dialog() {
		// The latest dialog, which is null before any is shown; callers check for null before
		// using it.
		return ShadowDialog.getLatestDialog();
	}

	static <T extends Activity> T open(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, StartTest.next(from, type)).setup().get();
	}

	static void back(Activity caller, Activity done) {
		AccountTest.back(caller, done);
	}

	/** The views under root with this id, in order. */
	static <T extends View> List<T> all(View root, int id) {
		List<T> out = new ArrayList<T>();
		if (root.getId() == id) {
			@SuppressWarnings("unchecked")
			T t = (T) root;
			out.add(t);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(OrdersTest.<T>all(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return out;
	}

	/** Row n of an order page (0 school, 1 public) once it has loaded. */
	static View orderRow(Activity a, int page, int n) {
		// The order screen has two pull-to-refresh lists, page 0 for school and page 1 for public
		// orders, found in layout order once both exist.
		waitFor(() -> all(a.getWindow().getDecorView(), R.id.pullRefresh).size() == 2);
		PullToRefreshListView pull = OrdersTest.<PullToRefreshListView>all(a.getWindow().getDecorView(), R.id.pullRefresh).get(page);
		ListView lv = pull.getRefreshableView();
		// The adapter is set only when data arrives, so the wait checks for null before the row
		// count.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > n);
		return lv.getAdapter().getView(n, null, lv);
	}

	static int rows(Activity a, int page) {
		PullToRefreshListView pull = OrdersTest.<PullToRefreshListView>all(a.getWindow().getDecorView(), R.id.pullRefresh).get(page);
		// Does not wait; gives 0 while the page has no adapter yet.
		return pull.getRefreshableView().getAdapter() == null ? 0 : pull.getRefreshableView().getAdapter().getCount();
	}

	/** Chooses the balance in the payment dialog and pays with the login password. */
	static void payFromBalance(String password) {
		// Two dialogs are used: the payment chooser, then the password dialog that its pay button
		// opens, which dialog() gives once it is shown.
		Dialog pay = dialog();
		pay.findViewById(R.id.rl_balance_pay).performClick();
		pay.findViewById(R.id.order_pay).performClick();
		Dialog pwd = dialog();
		type(pwd.getWindow().getDecorView(), R.id.edit, password);
		// typing takes a while: the screen ignores a second tap within half a second (Utility.isFastClick)
		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		pwd.findViewById(R.id.rightBtn).performClick();
	}

	@Test
	public void aPaidCourseIsBoughtWithTheBalanceAndJoined() {
		signedIn();
		VideoViewPlayingActivity course = CourseTest.course("102", "Python Basics", null);
		// The service layout shows once the course has loaded its services; joining a paid course
		// opens the order page.
		waitFor(() -> course.findViewById(R.id.serviceLayout).getVisibility() == View.VISIBLE);
		course.findViewById(R.id.join_study).performClick();
		SubmitOrderActivity submit = open(course, SubmitOrderActivity.class);
		waitFor(() -> submit.findViewById(R.id.orderScroll).getVisibility() == View.VISIBLE);
		assertEquals("Python Basics", text(submit, R.id.course_name_text));
		// Row 2 of the related list is the exam service; its details are opened first, then its
		// box is checked.
		related(submit, 2).findViewById(R.id.course_ly).performClick();
		ServiceDetailActivity service = open(submit, ServiceDetailActivity.class);
		waitFor(() -> text(service, R.id.serviceInfo).equals("Exam Registration enters you for the certificate exam."));
		related(submit, 2).findViewById(R.id.public_check).performClick();
		// Checking the service adds its 15.00 to the course's 50.00, so the total is 65.00, as the
		// order's finalPayment is at 811.
		assertEquals("¥ 65.00", text(submit, R.id.money));
		submit.findViewById(R.id.orderSubmit).performClick();
		// The payment dialog shows only after the server has made the order, so lastOrder() below
		// is that order, still unpaid with status "0".
		waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.order_pay) != null);
		JsonObject o = lastOrder();
		assertEquals("0", o.get("status").getAsString());
		assertEquals("402", o.getAsJsonArray("items").get(0).getAsJsonObject().get("classId").getAsString());
		assertEquals("50.00", o.getAsJsonArray("items").get(0).getAsJsonObject().get("price").getAsString());
		assertEquals("Exam Registration", o.getAsJsonArray("items").get(1).getAsJsonObject().get("title").getAsString());
		assertEquals("65.00", o.get("finalPayment").getAsString());
		payFromBalance("123456");
		waitFor(submit::isFinishing);
		// A paid order finishes the page with PAYSUCCESS as its result, which the course screen
		// gets through back().
		assertEquals(SubmitOrderActivity.PAYSUCCESS, shadowOf(submit).getResultCode());
		back(course, submit);
		waitFor(() -> text(course, R.id.join_study).equals(course.getString(R.string.joined_course)));
		// o was read before paying; the same record now holds status "1" and the payment "coin".
		assertEquals("1", o.get("status").getAsString());
		assertEquals("coin", o.get("payment").getAsString());
		// The server's balance drops from 100.00 by 65.00 to 35.00, and the course is added to the
		// user's studied courses.
		assertEquals("35.00", user1().get("balance").getAsString());
		assertTrue(user1().getAsJsonArray("studyCourses").toString().contains("\"102\""));
		View row = orderRow(Robolectric.buildActivity(My_Order_Activity.class).setup().get(), 0, 0);
		assertEquals("Python Basics", text(row, R.id.course_name_text));
		// A paid order's row hides the payment layout that an unpaid row shows at 854.
		assertEquals(View.GONE, row.findViewById(R.id.myOrderBalance_lay).getVisibility());
	}

	@Test
	public void alipayAnswersNotPaidAndTheOrderStaysUnpaid() {
		signedIn();
		SubmitOrderActivity submit = buy("202", 0, "1");
		submit.findViewById(R.id.orderSubmit).performClick();
		waitFor(() -> dialog() != null && dialog().findViewById(R.id.order_pay) != null);
		JsonObject o = lastOrder();
		dialog().findViewById(R.id.order_pay).performClick();
		// A failed payment leaves the page open with the fail toast.
		waitFor(() -> submit.getString(R.string.order_form_pay_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(submit.isFinishing());
		assertEquals("0", o.get("status").getAsString());
		assertEquals("80.00", o.get("finalPayment").getAsString());
		// The order stays unpaid at its 80.00, and the balance is left at 100.00.
		assertEquals("100.00", user1().get("balance").getAsString());
		// only a test may have the stand-in answer paid
		PayTask.payNextWith("9000");
		// With the next pay call answering the code set above, the same button now finishes the
		// page with the success toast.
		dialog().findViewById(R.id.order_pay).performClick();
		waitFor(submit::isFinishing);
		assertEquals(submit.getString(R.string.order_form_pay_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myOrdersListTheServersOrdersAndFindThemBySearch() {
		signedIn();
		MainBottomTabPagerActivity main = meTab();
		main.findViewById(R.id.sliding_my_order_layout).performClick();
		My_Order_Activity orders = open(main, My_Order_Activity.class);
		View unpaid = orderRow(orders, 0, 0);
		assertEquals("Java Advanced", text(unpaid, R.id.course_name_text));
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.myOrderBalance_lay).getVisibility());
		View paid = orderRow(orders, 0, 1);
		assertEquals("English Basics", text(paid, R.id.course_name_text));
		assertEquals(View.GONE, paid.findViewById(R.id.myOrderBalance_lay).getVisibility());
		// The school page holds exactly the two orders above, unpaid first; the public page,
		// reached through the pager, holds one.
		assertEquals(2, rows(orders, 0));
		((android.support.v4.view.ViewPager) orders.findViewById(R.id.pager)).setCurrentItem(1);
		assertEquals("Open Java Lectures", text(orderRow(orders, 1, 0), R.id.course_name_text));
		assertEquals(1, rows(orders, 1));

		orders.findViewById(R.id.rightImage).performClick();
		My_Order_Search_Activity search = open(orders, My_Order_Search_Activity.class);
		// The search text is lower case yet finds the order whose name starts with a capital.
		type(search.getWindow().getDecorView(), R.id.edit_search, "english");
		search.findViewById(R.id.searchText).performClick();
		waitFor(() -> rows(search, 0) == 1);
		assertEquals("English Basics", text(orderRow(search, 0, 0), R.id.course_name_text));
	}

	@Test
	public void anUnpaidOrdersDetailsCancelIt() {
		signedIn();
		MainBottomTabPagerActivity main = meTab();
		main.findViewById(R.id.sliding_my_order_layout).performClick();
		My_Order_Activity orders = open(main, My_Order_Activity.class);
		orderRow(orders, 0, 0).performClick();
		// The details screen is started for a result, so its intent is taken from the next started
		// activity for result.
		OrderDetails_Activity details = Robolectric.buildActivity(OrderDetails_Activity.class,
				shadowOf(orders).getNextStartedActivityForResult().intent).setup().get();
		waitFor(() -> text(details, R.id.orderNum).equals("20251205000602"));
		assertEquals(details.getString(R.string.pay_not_complete), text(details, R.id.orderState));
		assertEquals("¥50.00", text(details, R.id.orderTotal_actualPrice));
		details.findViewById(R.id.cancelOrder).performClick();
		// Cancelling asks for confirmation; the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(details::isFinishing);
		// The server's order record is marked cancelled and the details screen finishes.
		assertEquals("cancelled", order("602").get("status").getAsString());
	}

	@Test
	public void theWalletShowsTheServersBalanceCouponsAndCharges() {
		signedIn();
		// The server's balance is changed before opening the wallet, so 88.50 shown at 907 and 908
		// comes from the server, not from the local 100.00.
		user1().addProperty("balance", "88.50");
		MainBottomTabPagerActivity main = meTab();
		main.findViewById(R.id.sliding_my_wallet_layout).performClick();
		My_Wallet_Activity wallet = open(main, My_Wallet_Activity.class);
		waitFor(() -> wallet.findViewById(R.id.my_wallet_info).getVisibility() == View.VISIBLE);
		assertEquals("2张", text(wallet, R.id.my_coupons_info));
		assertEquals("20个", text(wallet, R.id.my_coin_info));

		wallet.findViewById(R.id.my_coupons_rl).performClick();
		My_Coupons_Activity coupons = open(wallet, My_Coupons_Activity.class);
		ListView lv = ((PullToRefreshListView) coupons.findViewById(R.id.pullRefresh)).getRefreshableView();
		assertEquals("New student coupon", text(lv.getAdapter().getView(0, null, lv), R.id.coupons_name));

		wallet.findViewById(R.id.my_balance_rl).performClick();
		My_Balance_Activity balance = open(wallet, My_Balance_Activity.class);
		waitFor(() -> text(balance, R.id.my_balance_money).equals("¥88.50"));
		waitFor(() -> text(wallet, R.id.my_balance_info).equals("88.50元"));
		// An amount of only "." is refused with the toast that asks for an amount.
		type(balance.getWindow().getDecorView(), R.id.recharge_amount, ".");
		balance.findViewById(R.id.recharge_btn).performClick();
		assertEquals(balance.getString(R.string.input_recharge_amount), ShadowToast.getTextOfLatestToast());
		balance.findViewById(R.id.charge_history).performClick();
		BalanceChargeHistoryAct history = open(balance, BalanceChargeHistoryAct.class);
		ListView charges = ((PullToRefreshListView) history.findViewById(R.id.pullListView)).getRefreshableView();
		waitFor(() -> charges.getAdapter() != null);
		// Two charges are listed; the first is still waiting to be paid and the second was for
		// 100.00.
		assertEquals(2, charges.getAdapter().getCount());
		View created = charges.getAdapter().getView(0, null, charges);
		assertEquals("R20251210000702", text(created, R.id.chargeNumber));
		assertEquals(history.getString(R.string.waitpay), text(created, R.id.chargeStatus));
		assertEquals("¥ 100.00", text(charges.getAdapter().getView(1, null, charges), R.id.chargePayMoney));

		// an expired login shows the server's message
		signedIn().setOauth_token("old");
		// Only built, with no screen checked: the server's refusal shows as its own message in a
		// toast.
		Robolectric.buildActivity(My_Wallet_Activity.class).setup();
		waitFor(() -> "Login expired".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aCouponChosenAtCheckoutLowersThePriceTheServerHolds() {
		signedIn();
		SubmitOrderActivity submit = buy("102", 0, "0");
		// Exactly one coupon is usable for this course.
		assertEquals("1张可用", text(submit, R.id.order_couponsNum));
		submit.findViewById(R.id.order_coupons_layout).performClick();
		My_Coupons_Activity coupons = open(submit, My_Coupons_Activity.class);
		ListView lv = ((PullToRefreshListView) coupons.findViewById(R.id.pullRefresh)).getRefreshableView();
		assertEquals(1, lv.getAdapter().getCount());
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.relativeLayout).performClick();
		back(submit, coupons);
		// The chosen coupon takes 20.00 off the 50.00 course, leaving 30.00 to pay.
		assertEquals("¥ 30.00", text(submit, R.id.money));
		submit.findViewById(R.id.orderSubmit).performClick();
		waitFor(() -> dialog() != null && dialog().findViewById(R.id.order_pay) != null);
		JsonObject o = lastOrder();
		assertEquals("50.00", o.get("totalPrice").getAsString());
		assertEquals("20.00", o.get("couponPayment").getAsString());
		assertEquals("30.00", o.get("finalPayment").getAsString());
		// Submitting the order marks the coupon used on the server.
		assertEquals("1", server.list("coupons").get(0).getAsJsonObject().get("used").getAsString());
	}

	@Test
	public void anAddressIsAddedEditedAndPickedForAnOrder() {
		signedIn();
		SubmitOrderActivity submit = buy("108", 0, "0");
		// The add-address link shows because the user has no address yet.
		assertEquals(View.VISIBLE, submit.findViewById(R.id.tv_add_address).getVisibility());
		submit.findViewById(R.id.tv_add_address).performClick();
		MyAddressActivity addresses = open(submit, MyAddressActivity.class);
		AddressEditActivity add = open(addresses, AddressEditActivity.class);
		View f = add.getWindow().getDecorView();
		type(f, R.id.edit_receiver, "Li Lei");
		type(f, R.id.edit_mobile, "13800000001");
		type(f, R.id.edit_province, "Hebei");
		type(f, R.id.edit_city, "Baoding");
		type(f, R.id.edit_district, "Lianchi");
		type(f, R.id.edit_address_detail, "2 Lake Street");
		add.findViewById(R.id.save_address).performClick();
		back(addresses, add);
		// Index 1 is the address just saved, after the record the server held before.
		JsonObject saved = server.list("addresses").get(1).getAsJsonObject();
		assertEquals("2 Lake Street", saved.get("addressDetail").getAsString());
		waitFor(() -> !all(addresses.getWindow().getDecorView(), R.id.tv_address_edit).isEmpty());
		all(addresses.getWindow().getDecorView(), R.id.tv_address_edit).get(0).performClick();
		AddressEditActivity edit = open(addresses, AddressEditActivity.class);
		assertEquals("2 Lake Street", text(edit.getWindow().getDecorView(), R.id.edit_address_detail));
		type(edit.getWindow().getDecorView(), R.id.edit_address_detail, "9 Hill Road");
		edit.findViewById(R.id.save_address).performClick();
		back(addresses, edit);
		// The edit changed the same record in place, not a new one, so the object read at 966 now
		// holds the new detail.
		assertEquals("9 Hill Road", saved.get("addressDetail").getAsString());
		waitFor(() -> text(addresses.getWindow().getDecorView(), R.id.tv_address_detail).endsWith("9 Hill Road"));
		((View) all(addresses.getWindow().getDecorView(), R.id.tv_address_detail).get(0).getParent()).performClick();
		back(submit, addresses);
		// The order page joins province, city, district and detail with no separators, and the
		// order sent holds the same text.
		waitFor(() -> text(submit, R.id.order_my_address).equals("HebeiBaodingLianchi9 Hill Road"));
		submit.findViewById(R.id.orderSubmit).performClick();
		waitFor(() -> dialog() != null && dialog().findViewById(R.id.order_pay) != null);
		JsonObject a = lastOrder().getAsJsonObject("address");
		assertEquals("Li Lei", a.get("receiver").getAsString());
		assertEquals("HebeiBaodingLianchi9 Hill Road", a.get("address").getAsString());
	}

	@Test
	public void anOrderWithoutAnAddressIsRemindedThenMadeOnceTheAddressIsAdded() {
		signedIn();
		SubmitOrderActivity submit = buy("108", 0, "0");
		submit.findViewById(R.id.orderSubmit).performClick();
		// Submitting with no address only shows the reminder toast; no order is made.
		assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
		submit.findViewById(R.id.tv_add_address).performClick();
		MyAddressActivity addresses = open(submit, MyAddressActivity.class);
		AddressEditActivity add = open(addresses, AddressEditActivity.class);
		int[] ids = { R.id.edit_receiver, R.id.edit_mobile, R.id.edit_province, R.id.edit_city, R.id.edit_district, R.id.edit_address_detail };
		String[] values = { "Li Lei", "13800000001", "Hebei", "Baoding", "Lianchi", "2 Lake Street" };
		for (int i = 0; i < ids.length; i++) {
			type(add.getWindow().getDecorView(), ids[i], values[i]);
		}
		add.findViewById(R.id.save_address).performClick();
		back(addresses, add);
		// Going back from the address list after adding returns the new address to the order page.
		addresses.onBackPressed();
		back(submit, addresses);
		waitFor(() -> text(submit, R.id.order_my_address).equals("HebeiBaodingLianchi2 Lake Street"));
		assertEquals("Drawing Basics", text(submit, R.id.course_name_text));
		submit.findViewById(R.id.orderSubmit).performClick();
		waitFor(() -> dialog() != null && dialog().findViewById(R.id.order_pay) != null);
		JsonObject item = lastOrder().getAsJsonArray("items").get(0).getAsJsonObject();
		// The item holds the course id and the class id that class position 0 stands for.
		assertEquals("108 410", item.get("itemId").getAsString() + " " + item.get("classId").getAsString());
		assertEquals("HebeiBaodingLianchi2 Lake Street", lastOrder().getAsJsonObject("address").get("address").getAsString());
	}

	@Test
	public void aWrongPasswordOrTooSmallABalanceDoesNotPay() {
		// The balance is set to 40.00 both locally and on the server, below the 50.00 course
		// price.
		signedIn().setBalance("40.00");
		user1().addProperty("balance", "40.00");
		SubmitOrderActivity submit = buy("102", 0, "0");
		submit.findViewById(R.id.orderSubmit).performClick();
		waitFor(() -> dialog() != null && dialog().findViewById(R.id.order_pay) != null);
		JsonObject o = lastOrder();
		// 50.00 is more than the balance: the balance page opens instead
		Dialog pay = dialog();
		pay.findViewById(R.id.rl_balance_pay).performClick();
		// Choosing the balance shows it, but paying opens the balance page with "from" set to
		// "order", for a recharge, instead of the password dialog.
		assertEquals(View.VISIBLE, pay.findViewById(R.id.rl_balance).getVisibility());
		pay.findViewById(R.id.order_pay).performClick();
		assertEquals("order", StartTest.next(submit, My_Balance_Activity.class).getStringExtra("from"));
		// The balance is raised on both sides, so only the password can stop the next payment.
		user1().addProperty("balance", "500.00");
		new PublicUtils(submit).setBalance("500.00");
		payFromBalance("654321");
		// The server's wrong-password message is shown as a toast; the page stays open, the order
		// unpaid and the balance untouched.
		waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(submit.isFinishing());
		assertEquals("0", o.get("status").getAsString());
		assertEquals("500.00", user1().get("balance").getAsString());
	}

	@Test
	public void couponsAreOfferedOnlyForTheirCoursesAndAmounts() {
		signedIn();
		// the drawing coupon is for the drawing course only; the new student coupon needs an order of 40.00
		assertEquals("2张可用", text(buy("108", 0, "0"), R.id.order_couponsNum));
		SubmitOrderActivity cheap = buy("203", 0, "1");
		// A cheaper public course qualifies for neither, so the no-coupon string is shown.
		assertEquals(cheap.getString(R.string.no_use_coupon), text(cheap, R.id.order_couponsNum));
	}

	@Test
	public void aRechargeAlipayDoesNotPayStaysWaitingAndLeavesTheBalance() {
		signedIn();
		My_Balance_Activity balance = Robolectric.buildActivity(My_Balance_Activity.class,
				new Intent().putExtra("from", "my_wallet")).setup().get();
		waitFor(() -> text(balance, R.id.my_balance_money).equals("¥100.00"));
		type(balance.getWindow().getDecorView(), R.id.recharge_amount, "30");
		balance.findViewById(R.id.recharge_btn).performClick();
		// The recharge goes through the payment app, which answers not paid, so the fail toast
		// shows.
		waitFor(() -> balance.getString(R.string.order_form_pay_fail).equals(ShadowToast.getTextOfLatestToast()));
		// The newest recharge record is the one just made: status "created", amount 30.00, with
		// the balance left at 100.00.
		JsonObject charge = server.list("rechargeOrders").get(server.list("rechargeOrders").size() - 1).getAsJsonObject();
		assertEquals("created", charge.get("status").getAsString());
		assertEquals("30.00", charge.get("amount").getAsString());
		assertEquals("100.00", user1().get("balance").getAsString());
	}
}
