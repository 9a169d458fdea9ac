package com.coder.wyzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.kzxt.BackendTest;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.MainActivity;
import com.coder.wyzc.activity.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The older version's main screens, registration and profile, against the backend stand-in. */
public class WMainTest extends BackendTest {

	static PublicUtils signedIn() {
		PublicUtils pu = new PublicUtils(RuntimeEnvironment.getApplication());
		pu.setUid(1);
		pu.setOauth_token("tok1");
		pu.setOauth_token_secret("sec1");
		pu.setUname("Li Lei");
		pu.setIsLogin("yes");
		return pu;
	}

	static JsonObject user1() {
		return server.list("users").get(0).getAsJsonObject();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** The titles of the seed's boutique (quality) courses, in order. */
	static List<String> boutique() {
		List<String> out = new ArrayList<String>();
		for (JsonElement e : server.list("courses")) {
			if (e.getAsJsonObject().has("quality")) {
				out.add(e.getAsJsonObject().get("courseTitle").getAsString());
			}
		}
		return out;
	}

	@Test
	public void theSlidingMainShowsTheBannerCoursesAndDirections() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.my_listview);
		waitFor(() -> list.getAdapter().getCount() == boutique().size() + 1);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(boutique().get(0), text(row, R.id.boutique_course_name));
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.viewGroup);
		assertEquals(2, dots.getChildCount());
	}
}
