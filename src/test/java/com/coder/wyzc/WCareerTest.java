/*
 * Exercises the career screens through Robolectric against the career and wyzc data from
 * BackendTest. The hot city, company and post lists lead to their detail screens, the province
 * picker hands a chosen city back, a shared wage shows up in its company's counts, and workplace
 * articles open from their tabs. Suggestions are submitted from the reward screen. The helpers
 * wait for a list to reach an exact row count, build rows through the adapter, and follow launches
 * by class simple name. Tests that need a login call WMainTest.signedIn first.
 */
package com.coder.wyzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.coder.kzxt.BackendTest;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.wyzc.activity.My_PagerAdapter;
import com.coder.wyzc.activity.Povince_List_Activity;
import com.coder.wyzc.activity.R;
import com.coder.wyzc.activity.RewardActivity;
import com.coder.wyzc.activity.SunWagesActivity;
import com.coder.wyzc.activity.TopsyWorkplaceActivity;
import com.coder.wyzc.activity.Wan_Zhuan_ZhiChang;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

/** The older version's career area: shared wages, provinces and cities, workplace articles and the reward screen. */
public class WCareerTest extends BackendTest {

	/**
	 * Takes a View, so an activity is passed as its window's decor view.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Matches on the simple name: the greedy regex drops everything up to the last dot, so
	 * ".activity.LoginActivity" becomes "LoginActivity". The peek waits without consuming, and the
	 * get then removes that launch from the queue.
	 */
	static Intent next(Activity a, String name) {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(name, i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		return i;
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		// setup runs create, start and resume, so screens that load their data in those steps have
		// already begun when the test reads them.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Waits until the list shows n rows, and returns row `pos` as the list would draw it. */
	static View row(AdapterView<?> list, int n, int pos) {
		// The count must equal n, not merely reach it, so a list with more rows never satisfies
		// the wait. The view for pos is built fresh by the adapter, so it need not be on screen.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
		return list.getAdapter().getView(pos, null, list);
	}

	static void click(AdapterView<?> list, int pos) {
		// Passes a freshly built view for pos, with pos as both position and id, as a tap would.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	static JsonObject career() {
		return server.obj("career");
	}

	@Test
	public void theWagesScreenShowsHotListsAndACityACompanyAndAPostOpenWithTheirWages() {
		SunWagesActivity wages = Robolectric.buildActivity(SunWagesActivity.class).setup().get();
		AdapterView<?> cities = (AdapterView<?>) wages.findViewById(R.id.hot_city_gridview);
		AdapterView<?> companies = (AdapterView<?>) wages.findViewById(R.id.hot_comany_listview);
		AdapterView<?> posts = (AdapterView<?>) wages.findViewById(R.id.hot_post_gridview);
		// The hot lists load exactly 3 cities, 4 companies and 4 posts. The first company row
		// shows 3 sharers and the first post an average of 10667.
		assertEquals("Haidian", text(row(cities, 3, 0), R.id.hot_city_tv));
		View northwind = row(companies, 4, 0);
		assertEquals("Northwind Software", text(northwind, R.id.hot_company_tv));
		assertEquals("3个人晒过", text(northwind, R.id.hot_company_tv1));
		assertEquals("10667", text(row(posts, 4, 0), R.id.hot_post_avg_tv));
		// Here the home button opens the login screen, with type sunwages in its intent.
		wages.findViewById(R.id.sunwages_top_home_btn).performClick();
		assertEquals("sunwages", next(wages, "LoginActivity").getStringExtra("type"));

		// Each hot item is clicked on the same wages screen, and its detail screen is built from
		// the captured intent, so each next call takes one launch from the queue in order.
		click(cities, 0);
		Activity city = open(com.coder.wyzc.activity.SunWagesCityDetailActivity.class, next(wages, "SunWagesCityDetailActivity"));
		View first = row((ListView) city.findViewById(R.id.sunwages_company_detail_listview), 2, 0);
		assertEquals("Northwind Software", text(first, R.id.company_name_tv));
		assertEquals("10000", text(first, R.id.company_price_tv2));

		click(companies, 0);
		Activity company = open(com.coder.wyzc.activity.SunWagesCompanyDetailActivity.class, next(wages, "SunWagesCompanyDetailActivity"));
		View java = row((ListView) company.findViewById(R.id.sunwages_company_detail_listview), 2, 0);
		assertEquals("Java developer", text(java, R.id.detail_name_tv));
		assertEquals("10000", text(java, R.id.detail_avg_tv));
		assertEquals("2个人晒过", text(java, R.id.detail_count_tv));

		click(posts, 0);
		Activity post = open(com.coder.wyzc.activity.SunWagesPostDetailActivity.class, next(wages, "SunWagesPostDetailActivity"));
		assertEquals("Java developer", text(post.getWindow().getDecorView(), R.id.sunwages_post_detail_title));
		// Reads row 1 of the post's two companies.
		View shenzhen = row((ListView) post.findViewById(R.id.sunwages_post_detail_listview), 2, 1);
		assertEquals("Shenzhen Devices", text(shenzhen, R.id.detail_name_tv));
		assertEquals("12000", text(shenzhen, R.id.detail_avg_tv));
	}

	@Test
	public void aWageIsSharedWithItsCityCompanyAndPostChosenFromTheirLists() {
		WMainTest.signedIn();
		// Top-level areas are those with pid 0. Each becomes a map of area_id, title and pid as
		// strings, the shape passed in the list extra.
		ArrayList<HashMap<String, String>> provinces = new ArrayList<HashMap<String, String>>();
		for (JsonElement e : career().getAsJsonArray("areas")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("pid").getAsInt() == 0) {
				HashMap<String, String> m = new HashMap<String, String>();
				for (String k : new String[] {"area_id", "title", "pid"}) {
					m.put(k, a.get(k).getAsString());
				}
				provinces.add(m);
			}
		}
		Povince_List_Activity province = open(Povince_List_Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), Povince_List_Activity.class).putExtra("list", provinces));
		ListView plist = (ListView) province.findViewById(R.id.povince_listview);
		// Province row 1 opens its city list. Tapping city row 1, Shenzhen, finishes the city
		// screen with a result.
		click(plist, 1);
		Intent toCity = next(province, "CityActivity");
		Activity city = open(com.coder.wyzc.activity.CityActivity.class, toCity);
		ListView clist = (ListView) city.findViewById(R.id.city_listview);
		assertEquals("Shenzhen", text(row(clist, 2, 1), R.id.povince_text));
		click(clist, 1);
		assertTrue(city.isFinishing());
		// Robolectric does not hand the finished city's result back on its own, so it is delivered
		// to the province screen with the city's result code and no data. The province row then
		// shows the province name with the chosen city beside it.
		shadowOf(province).receiveResult(toCity, shadowOf(city).getResultCode(), null);
		View guangdong = plist.getAdapter().getView(1, null, plist);
		assertEquals("Guangdong---", text(guangdong, R.id.povince_text));
		assertEquals("Shenzhen", text(guangdong, R.id.city_text));

		SunWagesActivity wages = Robolectric.buildActivity(SunWagesActivity.class).setup().get();
		((EditText) wages.findViewById(R.id.sunwages_search_edittext)).setText("shenzhen");
		// A search for shenzhen finds one company, id 3, and the top button of its detail screen
		// opens the wage form.
		wages.findViewById(R.id.sunwages_search_btn).performClick();
		Activity search = open(com.coder.wyzc.activity.Search_company_Activity.class, next(wages, "Search_company_Activity"));
		ListView found = (ListView) search.findViewById(R.id.sunwages_company_detail_listview);
		row(found, 1, 0).findViewById(R.id.list_gongsi_layout).performClick();
		Intent toCompany = next(search, "SunWagesCompanyDetailActivity");
		assertEquals("3", toCompany.getStringExtra("company_id"));
		Activity company = open(com.coder.wyzc.activity.SunWagesCompanyDetailActivity.class, toCompany);
		company.findViewById(R.id.sunwages_company_detail_top_home_btn).performClick();
		Activity commit = open(com.coder.wyzc.activity.SunWagesCommitActivity.class, next(company, "SunWagesCommitActivity"));
		((EditText) commit.findViewById(R.id.sunwages_commit_company_et)).setText("Shenzhen Devices");
		((EditText) commit.findViewById(R.id.sunwages_commit_post_et)).setText("Designer");
		((EditText) commit.findViewById(R.id.sunwages_commit_salary_et)).setText("10000");
		// Company, post and salary are all filled in, so submitting finishes the form with a
		// success toast.
		commit.findViewById(R.id.sunwages_commit_btn).performClick();
		waitFor(commit::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		// The company detail is rebuilt from the same intent to read the data again. Designer now
		// heads its two posts, with two sharers and an average of 9000.
		Activity again = open(com.coder.wyzc.activity.SunWagesCompanyDetailActivity.class, toCompany);
		ListView posts = (ListView) again.findViewById(R.id.sunwages_company_detail_listview);
		View designer = row(posts, 2, 0);
		assertEquals("Designer", text(designer, R.id.detail_name_tv));
		assertEquals("9000", text(designer, R.id.detail_avg_tv));
		assertEquals("2个人晒过", text(designer, R.id.detail_count_tv));
	}

	@Test
	public void aWageWithAFieldLeftEmptyOrNoAmountIsRefused() {
		WMainTest.signedIn();
		Activity commit = Robolectric.buildActivity(com.coder.wyzc.activity.SunWagesCommitActivity.class).setup().get();
		((EditText) commit.findViewById(R.id.sunwages_commit_company_et)).setText("Acme");
		((EditText) commit.findViewById(R.id.sunwages_commit_post_et)).setText("Tester");
		// With no salary the form refuses at once with a toast, so no wait is needed. A salary of
		// 0 goes to the server, whose refusal arrives later and is waited for.
		commit.findViewById(R.id.sunwages_commit_btn).performClick();
		assertEquals("薪资不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) commit.findViewById(R.id.sunwages_commit_salary_et)).setText("0");
		commit.findViewById(R.id.sunwages_commit_btn).performClick();
		waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		// Neither attempt adds anything: wages stay at 8 and companies at 4, so no Acme company is
		// created either.
		assertEquals(8, career().getAsJsonArray("wages").size());
		assertEquals(4, career().getAsJsonArray("companies").size());
	}

	@Test
	public void workplaceArticlesAreListedPagedBySwipingAndOneOpensItsDetail() {
		Wan_Zhuan_ZhiChang w = Robolectric.buildActivity(Wan_Zhuan_ZhiChang.class).setup().get();
		ViewPager pager = (ViewPager) w.findViewById(R.id.main_viewpage);
		// getItemAtPosition gives each tab's view by position, so the list of a tab that is not
		// shown can still be read.
		My_PagerAdapter pages = (My_PagerAdapter) pager.getAdapter();
		PullToRefreshListView first = (PullToRefreshListView) pages.getItemAtPosition(0).findViewById(R.id.ptrlvHeadLineNews);
		// the list's header (the featured pager) and the two articles of the first tab, newest first
		View raise = row(first.getRefreshableView(), 3, 1);
		assertEquals("Asking for a raise", text(raise, R.id.sopsy_data_title_tv));

		// Switches to tab 1 before reading its list; of its two rows, row 1 is Meeting manners.
		pager.setCurrentItem(1);
		ListView second = ((PullToRefreshListView) pages.getItemAtPosition(1).findViewById(R.id.ptrlvHeadLineNewsTwo)).getRefreshableView();
		assertEquals("Meeting manners", text(row(second, 2, 1), R.id.sopsy_data_title_tv));

		// The raise row's layout is clicked on the adapter-built view, and its listener opens the
		// article with jing_id 302.
		raise.findViewById(R.id.zong_layout).performClick();
		Intent toDetail = next(w, "TopsyWorkplaceDetailActivity");
		assertEquals(302, toDetail.getIntExtra("jing_id", 0));
		Activity detail = open(com.coder.wyzc.activity.TopsyWorkplaceDetailActivity.class, toDetail);
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.topsy_detail_title_tv).equals("Asking for a raise"));
		// trim ignores whitespace around the body text; the from line joins source and author with
		// two spaces.
		assertEquals("Show what you delivered and what the market pays.", text(detail.getWindow().getDecorView(), R.id.topsy_detail_content_tv).trim());
		assertEquals("Career desk  Han Meimei", text(detail.getWindow().getDecorView(), R.id.topsy_detail_from_tv));
	}

	@Test
	public void theWorkplaceScreenListsItsFirstTabFromTheServerAndOpensAnArticle() {
		TopsyWorkplaceActivity t = Robolectric.buildActivity(TopsyWorkplaceActivity.class).setup().get();
		RadioGroup tabs = (RadioGroup) t.findViewById(R.id.tab_content);
		// Five tab buttons sit above the pager, and the first page's list fills from the server
		// with two articles.
		assertEquals(5, tabs.getChildCount());
		ViewPager pager = (ViewPager) t.findViewById(R.id.vPager);
		ListView list = (ListView) pager.getChildAt(0).findViewById(R.id.sopsy_data_listview);
		assertEquals("Asking for a raise", text(row(list, 2, 0), R.id.sopsy_data_title_tv));
		assertEquals("Your first interview", text(list.getAdapter().getView(1, null, list), R.id.sopsy_data_title_tv));
		// Tapping row 1, Your first interview, opens article 301.
		click(list, 1);
		assertEquals(301, next(t, "TopsyWorkplaceDetailActivity").getIntExtra("jing_id", 0));
	}

	@Test
	public void theCareerSearchListsThePostsFromTheServer() {
		SunWagesActivity wages = Robolectric.buildActivity(SunWagesActivity.class).setup().get();
		// The post button switches the search to jobs, so the search screen starts with type
		// search_jobs.
		wages.findViewById(R.id.sunwages_search_post_btn).performClick();
		((EditText) wages.findViewById(R.id.sunwages_search_edittext)).setText("a");
		wages.findViewById(R.id.sunwages_search_btn).performClick();
		Intent toSearch = next(wages, "Search_company_Activity");
		assertEquals("search_jobs", toSearch.getStringExtra("type"));
		Activity search = open(com.coder.wyzc.activity.Search_company_Activity.class, toSearch);
		ListView found = (ListView) search.findViewById(R.id.sunwages_company_detail_listview);
		// Two posts match "a". Row 1 is Data analyst with three sharers and career_id 2, and its
		// detail lists three companies, Northwind Software first.
		View analyst = row(found, 2, 1);
		assertEquals("Data analyst", text(analyst, R.id.hot_company_tv));
		assertEquals("3个人晒过", text(analyst, R.id.hot_company_tv1));
		analyst.findViewById(R.id.list_gongsi_layout).performClick();
		Intent toPost = next(search, "SunWagesPostDetailActivity");
		assertEquals("2", toPost.getStringExtra("career_id"));
		Activity post = open(com.coder.wyzc.activity.SunWagesPostDetailActivity.class, toPost);
		ListView where = (ListView) post.findViewById(R.id.sunwages_post_detail_listview);
		assertEquals("Northwind Software", text(row(where, 3, 0), R.id.detail_name_tv));
	}

	@Test
	public void aSuggestionAndAComplaintReachTheServerWithTheirKind() {
		RewardActivity reward = Robolectric.buildActivity(RewardActivity.class).setup().get();
		((RadioButton) reward.findViewById(R.id.rb_jinyi)).setChecked(true);
		((EditText) reward.findViewById(R.id.reward_et)).setText("More evening courses");
		// The counter reads 80 after the 20-character text, which fits a count down from 100.
		assertEquals("80", text(reward.getWindow().getDecorView(), R.id.reward_text_count_tv));
		// The suggestion button makes the entry type 1.
		reward.findViewById(R.id.reward_commit_btn).performClick();
		waitFor(reward::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		RewardActivity complaint = Robolectric.buildActivity(RewardActivity.class).setup().get();
		((RadioButton) complaint.findViewById(R.id.rb_tousu)).setChecked(true);
		// A complaint with empty text gets a failure toast and nothing is stored; once it has text
		// it is accepted as type 2.
		complaint.findViewById(R.id.reward_commit_btn).performClick();
		waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) complaint.findViewById(R.id.reward_et)).setText("The video stalls");
		complaint.findViewById(R.id.reward_commit_btn).performClick();
		waitFor(complaint::isFinishing);

		// Feedback is held in submission order, the suggestion first and then the complaint.
		JsonArray held = server.obj("wyzc").getAsJsonArray("feedback");
		assertEquals(2, held.size());
		assertEquals("1", held.get(0).getAsJsonObject().get("type").getAsString());
		assertEquals("More evening courses", held.get(0).getAsJsonObject().get("info").getAsString());
		assertEquals("2", held.get(1).getAsJsonObject().get("type").getAsString());
		assertEquals("The video stalls", held.get(1).getAsJsonObject().get("info").getAsString());
	}
}
