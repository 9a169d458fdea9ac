/*
 * Wraps four SharedPreferences files behind one getter and one setter per key. It also gathers
 * static helpers the screens share: decoding a server answer into a BaseResult, price, status and
 * payment labels, toasts, device ids and list scroll offsets. An instance holds only the
 * preference handles, so one can be made wherever a Context is at hand. The getters and setters go
 * straight to the files, and the static helpers need no instance at all.
 */
package com.coder.kzxt.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.kzxt.asyntask.utils.CommitOffSignTaskNew;
import com.coder.kzxt.entity.BaseResult;
import com.coder.wyzc.activity.R;
import com.google.gson.Gson;

import org.json.JSONObject;

/** The app's stored settings and user, and the helpers that read the server's answers. */
public class PublicUtils {
	/**
	 * Key that getJsonString passes to Decrypt_Utils.decode for every server answer; DES needs at
	 * least 8 bytes of it.
	 */
	public static final String KEY = "w2y0z1cx";
	/**
	 * App-wide settings in the alltag file; clearUserInfo leaves them in place.
	 */
	private SharedPreferences sp;
	/**
	 * The signed-in user's data in user_info; this is the only file clearUserInfo empties.
	 */
	private SharedPreferences userSp;
	/**
	 * Device id (imei_num) and push settings (push_set), each in a file of its own, so they also
	 * survive clearUserInfo.
	 */
	private SharedPreferences imeiSp, pushSp;

	/** The same files and keys as the older version's com.coder.wyzc.utils.PublicUtils, so one login serves both. */
	public PublicUtils(Context ctx) {
		// Android hands back the same SharedPreferences object for a name within a process, so
		// many PublicUtils instances read and write the same data.
		sp = ctx.getSharedPreferences("alltag", Context.MODE_PRIVATE);
		userSp = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		imeiSp = ctx.getSharedPreferences("imei_num", Context.MODE_PRIVATE);
		pushSp = ctx.getSharedPreferences("push_set", Context.MODE_PRIVATE);
	}

	public void clearUserInfo() {
		// Removes every key of user_info at once. All user getters then return their defaults ("",
		// 0 or false) until their values are written again.
		userSp.edit().clear().commit();
	}

	public String getAccount() {
		// Each getter returns a default when its key was never written: "" for text, 0 for
		// numbers, false for flags. Callers therefore test for empty rather than null.
		return userSp.getString("Account", "");
	}

	public void setAccount(String value) {
		// Each setter commits at once. commit writes synchronously on the calling thread, and its
		// success flag is dropped, so setting several fields writes the file once per field.
		userSp.edit().putString("Account", value).commit();
	}

	public String getEmail() {
		return userSp.getString("email", "");
	}

	public void setEmail(String value) {
		userSp.edit().putString("email", value).commit();
	}

	public String getPhone() {
		return userSp.getString("mobile", "");
	}

	public void setPhone(String value) {
		userSp.edit().putString("mobile", value).commit();
	}

	public String getUname() {
		return userSp.getString("uname", "");
	}

	public void setUname(String value) {
		userSp.edit().putString("uname", value).commit();
	}

	public String getUface() {
		return userSp.getString("uface", "");
	}

	public void setUface(String value) {
		userSp.edit().putString("uface", value).commit();
	}

	public String getOauth_token() {
		return userSp.getString("oauth_token", "");
	}

	public void setOauth_token(String value) {
		userSp.edit().putString("oauth_token", value).commit();
	}

	public String getOauth_token_secret() {
		return userSp.getString("oauth_token_secret", "");
	}

	public void setOauth_token_secret(String value) {
		userSp.edit().putString("oauth_token_secret", value).commit();
	}

	public String getIsLogin() {
		return userSp.getString("is_login", "");
	}

	public void setIsLogin(String value) {
		userSp.edit().putString("is_login", value).commit();
	}

	public String getSex() {
		return userSp.getString("sex", "");
	}

	public void setSex(String value) {
		userSp.edit().putString("sex", value).commit();
	}

	public String getMotto() {
		return userSp.getString("motto", "");
	}

	public void setMotto(String value) {
		userSp.edit().putString("motto", value).commit();
	}

	public String getStudentNum() {
		return userSp.getString("StudentNum", "");
	}

	public void setStudentNum(String value) {
		userSp.edit().putString("StudentNum", value).commit();
	}

	public String getIdPhoto() {
		return userSp.getString("IdPhoto", "");
	}

	public void setIdPhoto(String value) {
		userSp.edit().putString("IdPhoto", value).commit();
	}

	public String getBalance() {
		return userSp.getString("Balance", "");
	}

	public void setBalance(String value) {
		userSp.edit().putString("Balance", value).commit();
	}

	public String getCoin() {
		return userSp.getString("Coin", "");
	}

	public void setCoin(String value) {
		userSp.edit().putString("Coin", value).commit();
	}

	public String getCoupons() {
		return userSp.getString("Coupons", "");
	}

	public void setCoupons(String value) {
		userSp.edit().putString("Coupons", value).commit();
	}

	public String getBanner() {
		return userSp.getString("Banner", "");
	}

	public void setBanner(String value) {
		userSp.edit().putString("Banner", value).commit();
	}

	public String getQQName() {
		return userSp.getString("QQName", "");
	}

	public void setQQName(String value) {
		userSp.edit().putString("QQName", value).commit();
	}

	public String getQQUserId() {
		return userSp.getString("QQUserId", "");
	}

	public void setQQUserId(String value) {
		userSp.edit().putString("QQUserId", value).commit();
	}

	public String getWXName() {
		return userSp.getString("WXName", "");
	}

	public void setWXName(String value) {
		userSp.edit().putString("WXName", value).commit();
	}

	public String getWXUserId() {
		return userSp.getString("WXUserId", "");
	}

	public void setWXUserId(String value) {
		userSp.edit().putString("WXUserId", value).commit();
	}

	public String getIsJoin() {
		return userSp.getString("IsJoin", "");
	}

	public void setIsJoin(String value) {
		userSp.edit().putString("IsJoin", value).commit();
	}

	public String getIsJoinCourse() {
		return userSp.getString("IsJoinCourse", "");
	}

	public void setIsJoinCourse(String value) {
		userSp.edit().putString("IsJoinCourse", value).commit();
	}

	public String getPayType() {
		return userSp.getString("PayType", "");
	}

	public void setPayType(String value) {
		userSp.edit().putString("PayType", value).commit();
	}

	public String getSelectClassName() {
		return userSp.getString("SelectClassName", "");
	}

	public void setSelectClassName(String value) {
		userSp.edit().putString("SelectClassName", value).commit();
	}

	public String getNoticeNum() {
		return userSp.getString("NoticeNum", "");
	}

	public void setNoticeNum(String value) {
		userSp.edit().putString("NoticeNum", value).commit();
	}

	public String getChatNickName() {
		return userSp.getString("ChatNickName", "");
	}

	public void setChatNickName(String value) {
		userSp.edit().putString("ChatNickName", value).commit();
	}

	public int getUid() {
		// Numbers are stored with putInt, so reading the same key with getString would throw
		// ClassCastException. 0 is also what a missing key gives.
		return userSp.getInt("uid", 0);
	}

	public void setUid(int value) {
		userSp.edit().putInt("uid", value).commit();
	}

	public int getUserType() {
		return userSp.getInt("UserType", 0);
	}

	public void setUserType(int value) {
		userSp.edit().putInt("UserType", value).commit();
	}

	public int getOpenUid() {
		return userSp.getInt("OpenUid", 0);
	}

	public void setOpenUid(int value) {
		userSp.edit().putInt("OpenUid", value).commit();
	}

	public int getClassingType() {
		return userSp.getInt("ClassingType", 0);
	}

	public void setClassingType(int value) {
		userSp.edit().putInt("ClassingType", value).commit();
	}

	public boolean getIsImLogin() {
		return userSp.getBoolean("IsImLogin", false);
	}

	public void setIsImLogin(boolean value) {
		userSp.edit().putBoolean("IsImLogin", value).commit();
	}

	public boolean getIsUserBg() {
		return userSp.getBoolean("IsUserBg", false);
	}

	public void setIsUserBg(boolean value) {
		userSp.edit().putBoolean("IsUserBg", value).commit();
	}

	public boolean getWifiClose() {
		return userSp.getBoolean("WifiClose", false);
	}

	public void setWifiClose(boolean value) {
		userSp.edit().putBoolean("WifiClose", value).commit();
	}

	public String getImeiNum() {
		// The file and the key share one name. The value is whatever a caller stored and is not
		// read from the device here.
		return imeiSp.getString("imei_num", "");
	}

	public void setImeiNum(String value) {
		imeiSp.edit().putString("imei_num", value).commit();
	}

	public String getDownloadFlag() {
		// Kept in push_set under the key open_move, a name unlike its getter's.
		return pushSp.getString("open_move", "");
	}

	public void setDownloadFlag(String value) {
		pushSp.edit().putString("open_move", value).commit();
	}

	public String getSpreadChannel() {
		// From here on the values live in alltag, which clearUserInfo does not touch.
		return sp.getString("SpreadChannel", "");
	}

	public void setSpreadChannel(String value) {
		sp.edit().putString("SpreadChannel", value).commit();
	}

	public String getRegistType() {
		return sp.getString("RegistType", "");
	}

	public void setRegistType(String value) {
		sp.edit().putString("RegistType", value).commit();
	}

	public String getLoginInfo() {
		return sp.getString("LoginInfo", "");
	}

	public void setLoginInfo(String value) {
		sp.edit().putString("LoginInfo", value).commit();
	}

	public String getOauthType() {
		return sp.getString("OauthType", "");
	}

	public void setOauthType(String value) {
		sp.edit().putString("OauthType", value).commit();
	}

	public String getLoginImg() {
		return sp.getString("LoginImg", "");
	}

	public void setLoginImg(String value) {
		sp.edit().putString("LoginImg", value).commit();
	}

	public String getAdminMobile() {
		return sp.getString("AdminMobile", "");
	}

	public void setAdminMobile(String value) {
		sp.edit().putString("AdminMobile", value).commit();
	}

	public String getNoAccountHint() {
		return sp.getString("NoAccountHint", "");
	}

	public void setNoAccountHint(String value) {
		sp.edit().putString("NoAccountHint", value).commit();
	}

	public String getErrPwdHint() {
		return sp.getString("ErrPwdHint", "");
	}

	public void setErrPwdHint(String value) {
		sp.edit().putString("ErrPwdHint", value).commit();
	}

	public String getCreateCourseExoectTip() {
		return sp.getString("CreateCourseExoectTip", "");
	}

	public void setCreateCourseExoectTip(String value) {
		sp.edit().putString("CreateCourseExoectTip", value).commit();
	}

	public String getProcessWorkExoectTip() {
		return sp.getString("ProcessWorkExoectTip", "");
	}

	public void setProcessWorkExoectTip(String value) {
		sp.edit().putString("ProcessWorkExoectTip", value).commit();
	}

	public String getLookScoreExoectTip() {
		return sp.getString("LookScoreExoectTip", "");
	}

	public void setLookScoreExoectTip(String value) {
		sp.edit().putString("LookScoreExoectTip", value).commit();
	}

	public String getAddWorkTip() {
		return sp.getString("AddWorkTip", "");
	}

	public void setAddWorkTip(String value) {
		sp.edit().putString("AddWorkTip", value).commit();
	}

	public String getAddExamTip() {
		return sp.getString("AddExamTip", "");
	}

	public void setAddExamTip(String value) {
		sp.edit().putString("AddExamTip", value).commit();
	}

	public String getLoginTip() {
		return sp.getString("LoginTip", "");
	}

	public void setLoginTip(String value) {
		sp.edit().putString("LoginTip", value).commit();
	}

	public String getCourseClassImportMemberTip() {
		return sp.getString("CourseClassImportMemberTip", "");
	}

	public void setCourseClassImportMemberTip(String value) {
		sp.edit().putString("CourseClassImportMemberTip", value).commit();
	}

	public String getTaskActivityPage() {
		return sp.getString("TaskActivityPage", "");
	}

	public void setTaskActivityPage(String value) {
		sp.edit().putString("TaskActivityPage", value).commit();
	}

	public String getServiceIntroduce() {
		return sp.getString("ServiceIntroduce", "");
	}

	public void setServiceIntroduce(String value) {
		sp.edit().putString("ServiceIntroduce", value).commit();
	}

	public String getServiceAuth() {
		return sp.getString("ServiceAuth", "");
	}

	public void setServiceAuth(String value) {
		sp.edit().putString("ServiceAuth", value).commit();
	}

	public String getServiceJob() {
		return sp.getString("ServiceJob", "");
	}

	public void setServiceJob(String value) {
		sp.edit().putString("ServiceJob", value).commit();
	}

	public String getWXID() {
		return sp.getString("WXID", "");
	}

	public void setWXID(String value) {
		sp.edit().putString("WXID", value).commit();
	}

	public String getWXSK() {
		return sp.getString("WXSK", "");
	}

	public void setWXSK(String value) {
		sp.edit().putString("WXSK", value).commit();
	}

	public String getQQID() {
		return sp.getString("QQID", "");
	}

	public void setQQID(String value) {
		sp.edit().putString("QQID", value).commit();
	}

	public String getQQSK() {
		return sp.getString("QQSK", "");
	}

	public void setQQSK(String value) {
		sp.edit().putString("QQSK", value).commit();
	}

	public String getModuleConfig() {
		return sp.getString("ModuleConfig", "");
	}

	public void setModuleConfig(String value) {
		sp.edit().putString("ModuleConfig", value).commit();
	}

	public int getShowLogo() {
		return sp.getInt("ShowLogo", 0);
	}

	public void setShowLogo(int value) {
		sp.edit().putInt("ShowLogo", value).commit();
	}

	public int getYunLogin() {
		return sp.getInt("YunLogin", 0);
	}

	public void setYunLogin(int value) {
		sp.edit().putInt("YunLogin", value).commit();
	}

	public boolean getShowLauncher() {
		return sp.getBoolean("ShowLauncher", false);
	}

	public void setShowLauncher(boolean value) {
		sp.edit().putBoolean("ShowLauncher", value).commit();
	}

	/** Sends the sign-ins that were recorded offline (each kind the signed-in user has cached). */
	public void commitOffSign(Context context) {
		// Nothing is sent unless is_login holds some text; any non-empty value counts as signed
		// in.
		if (TextUtils.isEmpty(getIsLogin())) {
			return;
		}
		// Starts three tasks, one per kind, on the shared pool of five threads, so they may run at
		// the same time and finish in any order.
		for (String type : new String[] {"normal", "teacher", "voice"}) {
			new CommitOffSignTaskNew(context, type).executeOnExecutor(Constants.exec);
		}
	}

	/** Whether a text heard by sound is a sign-in number followed by its check digit (the sum of its digits mod 10). */
	public boolean isSignString(String input) {
		// Needs at least two ASCII digits, one for the number and one check digit. Anything else,
		// null included, is rejected before the sum.
		if (input == null || !input.matches("\\d{2,}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < input.length() - 1; i++) {
			sum += input.charAt(i) - '0';
		}
		// For example, "1236" gives 1+2+3 = 6, and 6 mod 10 = 6 matches the last digit, so true.
		// "12" gives sum 1 against a check digit of 2, so false.
		return input.charAt(input.length() - 1) - '0' == sum % 10;
	}

	/** Decodes a server answer and reads its envelope; an empty or broken answer gives code 0. */
	public static BaseResult getJsonString(String raw) {
		BaseResult result = new BaseResult();
		// An empty or null answer returns the fresh BaseResult without trying to decode.
		if (TextUtils.isEmpty(raw)) {
			return result;
		}
		try {
			// decode gives "" on failure, and parsing "" throws, so a badly encoded answer lands
			// in the catch with allMsg still unset.
			String json = Decrypt_Utils.decode(KEY, raw);
			JSONObject o = new JSONObject(json);
			result.setAllMsg(json);
			// optInt and optString read a missing field as 0 or "", so an answer without a code
			// looks the same as code 0.
			result.setCode(o.optInt("code"));
			result.setMsg(o.optString("msg"));
			result.setData(o.optString("data"));
			result.setServerTime(o.optString("serverTime"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static Object JsonToBean(String json, Class<?> type) {
		// Gson maps the JSON onto the given class, and the caller casts the returned Object back
		// to that class.
		return new Gson().fromJson(json, type);
	}

	public static boolean IsEmpty(String s) {
		// Also treats the four-letter text "null" as empty.
		return TextUtils.isEmpty(s) || s.equals("null");
	}

	/** Shows a course's price, or "free" when it has none. */
	public static void setCoursePriceGone(Context context, TextView view, String price) {
		// Both tests are needed: IsEmpty catches "" and "null" before parsing, and the parse
		// catches "0" or "0.00".
		boolean free = IsEmpty(price);
		try {
			free = free || Double.parseDouble(price) == 0;
		} catch (NumberFormatException e) {
			// a price that is no number is shown as it is
		}
		if (free) {
			view.setText(context.getResources().getString(R.string.free));
			view.setTextColor(context.getResources().getColor(R.color.font_green));
		} else {
			// Writes the symbol and a space itself and leaves the view's visibility as it was;
			// setCoursePrice does both differently.
			view.setText("¥ " + price);
			view.setTextColor(context.getResources().getColor(R.color.font_red));
		}
	}

	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/** A class's picture: classes without a picture of their own show the placeholder. */
	public static void SetClassImage(ImageView image, int classId) {
		image.setImageResource(R.drawable.default_img);
	}

	/** A teaching class's state: "1" is in class, anything else is not. */
	public static void setTeachingClassStatus(TextView view, String status) {
		// Only the exact text "1" means in class. null, "0" or " 1" all give the other state.
		view.setText("1".equals(status) ? R.string.class_status_on : R.string.class_status_off);
	}

	public static void makeToast(Context context, String msg) {
		// Same as showToast with the short duration.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static String getIMEI(Context context) {
		try {
			// Without the phone-state permission the call throws SecurityException, which becomes
			// an empty string.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getSimSerialNumber(Context context) {
		try {
			// Same permission rule as getIMEI: a SecurityException becomes an empty string.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	public static String getVersion(Context context) {
		try {
			// versionName of the app's own package; "0" is returned only if that package can't be
			// found.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}

	public boolean isIntentAvailable(Context context, Intent intent) {
		// True when at least one activity accepts the intent with the DEFAULT category, which is
		// what startActivity looks for with an implicit intent.
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	/** How far a list has been scrolled, in pixels. */
	public static int getScrollY(AbsListView list) {
		View c = list.getChildAt(0);
		// A list with no child yet, empty or not laid out, gives 0.
		if (c == null) {
			return 0;
		}
		// Counts each row above as one first-child height. For example, first visible position 3,
		// row height 100 and child top -40 give 40 + 300 = 340.
		return -c.getTop() + list.getFirstVisiblePosition() * c.getHeight();
	}

	/** Shows a price: "free" in green when it is zero or empty, else "¥ price" in red. */
	public static void setCoursePrice(Context context, TextView view, String price) {
		// Unlike setCoursePriceGone, a price that is not a number counts as free here: "abc" shows
		// the free label. The view is made visible in both cases.
		if (isFree(price)) {
			view.setText(context.getResources().getString(R.string.free));
			view.setTextColor(context.getResources().getColor(R.color.font_green));
		} else {
			view.setText(context.getResources().getString(R.string.money_symbol) + price);
			view.setTextColor(context.getResources().getColor(R.color.font_red));
		}
		view.setVisibility(View.VISIBLE);
	}

	private static boolean isFree(String price) {
		try {
			// IsEmpty runs first, so "" and "null" never reach parseDouble; "0.0" parses to 0 and
			// is free.
			return IsEmpty(price) || Double.parseDouble(price) == 0;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	/** How an order was paid, from its payment field ("alipay", "coin"). */
	public static String getPayWay(String payment) {
		// TextUtils.equals accepts null, so a null payment falls through to the empty string like
		// any unknown value.
		if (TextUtils.equals(payment, "alipay")) {
			return "支付宝";
		} else if (TextUtils.equals(payment, "coin")) {
			return "余额支付";
		}
		return "";
	}

	/** The title a chat room member's name card stands for: 1 member, 2 coach, 3 teacher, 4 counsellor, 5 head teacher. */
	public String getUserCard(String nameCard) {
		// Compares text, so null or any value outside "2" to "5", "1" included, gives the member
		// title.
		if ("2".equals(nameCard)) {
			return "助教";
		} else if ("3".equals(nameCard)) {
			return "老师";
		} else if ("4".equals(nameCard)) {
			return "辅导员";
		} else if ("5".equals(nameCard)) {
			return "班主任";
		}
		return "学员";
	}

	/** Gives a chat user's round head its colour, the same for the same user each time. */
	public static void SetChatHeadersImage(TextView head, String identifier) {
		// Five fixed ARGB colours, each fully opaque.
		int[] colors = {0xff4fc1e9, 0xffa0d468, 0xffffce54, 0xffed5565, 0xffac92ec};
		// The index is the identifier's hashCode modulo 5, so the same identifier always gets the
		// same colour. For example, "a" hashes to 97, and 97 mod 5 = 2 picks the third colour. A
		// null identifier is hashed as the text "null".
		head.setBackgroundColor(colors[Math.abs(String.valueOf(identifier).hashCode()) % colors.length]);
	}
}
