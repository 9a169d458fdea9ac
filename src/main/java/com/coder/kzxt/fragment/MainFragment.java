/*
 * Builds the home tab from the server's module configuration: when the tab first becomes visible,
 * a background task fetches the configuration, stores it through PublicUtils, then requests the
 * first four items of each module's list one after another. actionOf picks each module's list
 * action from its style key and moduleView picks the matching adapter, so the two must stay in
 * step. Results are kept in a list in module order, with a null entry for a module whose request
 * failed or has no action, and onPostExecute lays out a view for each module that has data.
 * isPrepared keeps the load to once until a login change or a failure clears it.
 */
package com.coder.kzxt.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.coder.kzxt.activity.AllSearch_Activity;
import com.coder.kzxt.activity.BaseFragment;
import com.coder.kzxt.activity.CategoryCourseListActivity;
import com.coder.kzxt.activity.InformationListActivity;
import com.coder.kzxt.activity.MainBottomTabPagerActivity;
import com.coder.kzxt.activity.PublicCourseListActivity;
import com.coder.kzxt.activity.TopicCourseListActivity;
import com.coder.kzxt.adapter.TopicCourseAdapter;
import com.coder.kzxt.adapter.main.InformationAdapter;
import com.coder.kzxt.adapter.main.LocalCourseHorizontalAdapter;
import com.coder.kzxt.adapter.main.MainFamousTeacherAdapter;
import com.coder.kzxt.adapter.main.MainLiveCourseAdapter;
import com.coder.kzxt.adapter.main.MainMyCourseAdapter;
import com.coder.kzxt.adapter.main.MainNewCourseAdapter;
import com.coder.kzxt.adapter.main.MainNominateAdapter;
import com.coder.kzxt.adapter.main.PublicCourseHorizontalAdapter;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.ConfigResult;
import com.coder.kzxt.entity.CourseResult;
import com.coder.kzxt.entity.FamousTeacherResult;
import com.coder.kzxt.entity.InformationResult;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.MyListView;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.List;

/** The home tab: the modules the server's page configuration names, each filled from its list. */
public class MainFragment extends BaseFragment implements MainBottomTabPagerActivity.OnMainUpdateListener {
	private PublicUtils pu;
	private View v;
	private TextView title;
	private LinearLayout jiazai_layout;
	private LinearLayout module_layout;
	/**
	 * Set while a load is running or done; lazyLoad starts a task only while this is false.
	 */
	private boolean isPrepared;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and reused, so the fields found here stay valid across later
		// calls.
		if (v == null) {
			pu = new PublicUtils(getActivity());
			v = inflater.inflate(R.layout.fragment_main, container, false);
			title = (TextView) v.findViewById(R.id.title);
			title.setText(R.string.main_home);
			v.findViewById(R.id.leftImage).setVisibility(View.GONE);
			jiazai_layout = (LinearLayout) v.findViewById(R.id.jiazai_layout);
			module_layout = (LinearLayout) v.findViewById(R.id.module_layout);
			v.findViewById(R.id.search_ly).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(new Intent(getActivity(), AllSearch_Activity.class));
				}
			});
		}
		// A reused view may still be attached to the container it had before; a View can have only
		// one parent, and returning it attached would make the next addView throw
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}

	@Override
	protected void lazyLoad() {
		// Needs the tab visible and the view built; isVisible is kept by the base fragment.
		// Setting isPrepared before starting keeps a second call from launching a duplicate task.
		if (!isPrepared && isVisible && v != null) {
			isPrepared = true;
			new GetModuleTask().executeOnExecutor(Constants.exec);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Covers the case where the tab is already visible when it is created, so the first load
		// does not wait for another visibility change.
		lazyLoad();
	}

	/** Logged in or out: the modules are loaded again when the tab is next shown. */
	@Override
	public void onMainUpadtection() {
		// Clearing the flag first lets lazyLoad start a fresh task at once if the tab is on
		// screen.
		isPrepared = false;
		lazyLoad();
	}

	/** The list action that fills a module, by its style. */
	private String actionOf(ConfigResult.DataBean.HomePageConfigBean.ModulesBean m) {
		String key = m.getStyleKey();
		// Checks run in this order, so a key in an adapter's types list wins over any prefix test
		// below, and a TOPIC key shares the live list action.
		if (MainNominateAdapter.types.contains(key)) {
			return "qualityCourseListAction";
		} else if (MainNewCourseAdapter.types.contains(key)) {
			return "latestCourseListAction";
		} else if (MainLiveCourseAdapter.types.contains(key) || key.startsWith("TOPIC")) {
			return "liveCourseListAction";
		} else if (key.startsWith("TEACHER")) {
			return "recommendTeacherListAction";
		} else if (key.startsWith("NEWS")) {
			return "newsListAction";
		} else if (key.startsWith("PUBLIC")) {
			return "publicCourseListAction";
		} else if (key.startsWith("CATEGORY")) {
			// The query is already started here, so the action ends in "&" and the caller adds no
			// "?". With id 12 this gives "categoryCourseListAction?categoryId=12&".
			return "categoryCourseListAction?categoryId=" + m.getId() + "&";
		} else if (key.startsWith("STUDENT")) {
			return "studentCourseListAction";
		}
		// A null action means the module is never requested and gets no view.
		return null;
	}

	private class GetModuleTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * config and results are filled in doInBackground and read in onPostExecute; results holds
		 * one entry per module, at the module's index.
		 */
		private ConfigResult config;
		private List<String> results = new ArrayList<String>();

		@Override
		protected void onPreExecute() {
			jiazai_layout.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			CCM_File_down_up ccm = new CCM_File_down_up();
			// The same device and login parameters go on the configuration request and on every
			// module request.
			String auth = "deviceId=" + pu.getImeiNum() + "&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token()
					+ "&oauth_token_secret=" + pu.getOauth_token_secret();
			BaseResult beanResult = PublicUtils.getJsonString(ccm.read_Json_NoThread(Constants.BASE_URL + "getModuleConfigAction?" + auth));
			// Any code other than 1000 fails the whole load, and no module is requested.
			if (beanResult.getCode() != 1000) {
				return false;
			}
			// The raw configuration is stored before parsing, so it is saved even when parsing or
			// a later step fails.
			pu.setModuleConfig(beanResult.getAllMsg());
			config = (ConfigResult) PublicUtils.JsonToBean(beanResult.getAllMsg(), ConfigResult.class);
			for (ConfigResult.DataBean.HomePageConfigBean.ModulesBean m : config.getData().getHomePageConfig().getModules()) {
				String action = actionOf(m);
				String json = null;
				if (action != null) {
					// Requests run one after another on this thread. For a news module the URL is
					// BASE_CHIP + "newsListAction?" + auth + "&preNum=4&page=1"; for a category
					// the "?" is left out.
					BaseResult r = PublicUtils.getJsonString(ccm.read_Json_NoThread(Constants.BASE_CHIP + action
							+ (action.endsWith("&") ? "" : "?") + auth + "&preNum=4&page=1"));
					json = r.getCode() == 1000 ? r.getAllMsg() : null;
				}
				// A null is added even for a failed or skipped module, so the indexes of results
				// keep matching those of modules.
				results.add(json);
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Without an activity the fragment is detached, so the views must not be touched.
			if (getActivity() == null) {
				return;
			}
			jiazai_layout.setVisibility(View.GONE);
			if (!result) {
				// Clearing the flag lets the next lazyLoad try again.
				isPrepared = false;
				return;
			}
			// The tab title changes only when the configuration names one; otherwise the default
			// title stays.
			String name = config.getData().getHomePageConfig().getTabbar().getNameCn();
			if (!TextUtils.isEmpty(name)) {
				title.setText(name);
			}
			// Cleared first so a reload after a login change replaces the modules instead of
			// adding a second set.
			module_layout.removeAllViews();
			List<ConfigResult.DataBean.HomePageConfigBean.ModulesBean> modules = config.getData().getHomePageConfig().getModules();
			for (int i = 0; i < modules.size(); i++) {
				// Modules with no data, or whose builder returns null, are left out without
				// shifting the others.
				View view = results.get(i) == null ? null : moduleView(modules.get(i), results.get(i));
				if (view != null) {
					module_layout.addView(view);
				}
			}
		}
	}

	private View moduleView(final ConfigResult.DataBean.HomePageConfigBean.ModulesBean m, String json) {
		String key = m.getStyleKey();
		// Teacher and news replies have their own result types, so they are parsed before the
		// course parse that every other style shares.
		if (key.startsWith("TEACHER")) {
			FamousTeacherResult teachers = (FamousTeacherResult) PublicUtils.JsonToBean(json, FamousTeacherResult.class);
			return new MainFamousTeacherAdapter(getActivity(), m, teachers.getData().getList()).getView();
		}
		if (key.startsWith("NEWS")) {
			InformationResult news = (InformationResult) PublicUtils.JsonToBean(json, InformationResult.class);
			return listModule(m, new InformationAdapter(getActivity(), news.getData().getList()),
					new Intent(getActivity(), InformationListActivity.class));
		}
		List<CourseResult.DataBean.ListBean> list = ((CourseResult) PublicUtils.JsonToBean(json, CourseResult.class)).getData().getList();
		if (MainNominateAdapter.types.contains(key)) {
			return new MainNominateAdapter(getActivity(), m, list).getView();
		} else if (MainNewCourseAdapter.types.contains(key)) {
			return new MainNewCourseAdapter(getActivity(), m, list).getView();
		} else if (MainLiveCourseAdapter.types.contains(key)) {
			return new MainLiveCourseAdapter(getActivity(), m, list).getView();
		} else if (key.startsWith("PUBLIC")) {
			return listModule(m, new PublicCourseHorizontalAdapter(getActivity(), list), new Intent(getActivity(), PublicCourseListActivity.class));
		} else if (key.startsWith("TOPIC")) {
			return listModule(m, new TopicCourseAdapter(getActivity(), list), new Intent(getActivity(), TopicCourseListActivity.class));
		} else if (key.startsWith("STUDENT")) {
			return new MainMyCourseAdapter(getActivity(), m, list).getView();
		}
		// Reached only by CATEGORY keys, since any key actionOf maps without a case above is never
		// requested; the category id goes with the intent so the list screen can load it.
		return listModule(m, new LocalCourseHorizontalAdapter(getActivity(), "", list),
				new Intent(getActivity(), CategoryCourseListActivity.class).putExtra("id", m.getId()));
	}

	/** A module drawn as a titled list, its "more" opening the module's list screen. */
	private View listModule(final ConfigResult.DataBean.HomePageConfigBean.ModulesBean m, ListAdapter adapter, final Intent more) {
		// An empty list gives no module view, so a module the server filled with nothing stays
		// hidden.
		if (adapter.getCount() == 0) {
			return null;
		}
		View view = View.inflate(getActivity(), R.layout.item_main_mylist, null);
		((MyListView) view.findViewById(R.id.myListView)).setAdapter(adapter);
		((TextView) view.findViewById(R.id.moduleTitle)).setText(m.getModuleName());
		view.findViewById(R.id.loadMore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The same Intent is reused on every click; putExtra overwrites the title, so
				// repeated taps send the same extras.
				startActivity(more.putExtra("title", m.getModuleName()));
			}
		});
		return view;
	}
}
