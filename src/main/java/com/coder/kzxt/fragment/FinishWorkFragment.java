/*
 * Lists students' submitted work for one assignment. The data comes only from the fragment
 * arguments: parallel string lists, each delivered as element 0 of an ArrayList argument, are
 * zipped index by index into FinishNum rows and shown in a ListView through FinishAdapter. Tapping
 * a row opens CheckStuWorkActivity for that submission and then finishes the hosting activity.
 * lazyLoad is empty, so nothing is fetched after the view is built.
 */
package com.coder.kzxt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.kzxt.activity.BaseFragment;
import com.coder.kzxt.activity.CheckStuWorkActivity;
import com.coder.kzxt.entity.FinishNum;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FinishWorkFragment extends BaseFragment {

    //已完成
    private ListView listview;
    private ArrayList<FinishNum> finish_list;
    private String isCenter;
    private ImageLoader imageLoaderUserface;
    private String testId;
    private String title = "";
    private View v;
    private FinishAdapter finishAdapter;
    private String itemCount;
    private LinearLayout no_info_layout;
    private int workType;
    /**
     * Parallel lists: index i in each one describes the same student's submission.
     */
    private ArrayList<String> smallAvatar, nickname, id, finishTime, score, status;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initview runs only with the first inflation, so the arguments are read once per fragment
        // instance.
        if (v == null) {
            v = inflater.inflate(R.layout.finish_work_fragment, container, false);
            initview();
        }

        // The cached view may still be attached to an earlier container, and adding it to a new
        // one while it has a parent would throw.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    private void initview() {
        finish_list = new ArrayList<>();
        no_info_layout = (LinearLayout) v.findViewById(R.id.no_info_layout);
        finish_list = new ArrayList<>();

        imageLoaderUserface = ImageLoader.getInstance();
        // getArguments() must be non-null, because its getters are called right away.
        Bundle bundle = getArguments();
        isCenter = bundle.getString("publicCourse");
        testId = bundle.getString("testId");
        title = bundle.getString("name");
        workType = bundle.getInt("workType");
        // Each argument is a list whose first element is the real per-student list, which is why
        // each is unwrapped with get(0) below.
        ArrayList smallAvatar_list = bundle.getParcelableArrayList("smallAvatar");
        ArrayList nickname_list = bundle.getParcelableArrayList("nickname");
        ArrayList finishTime_list = bundle.getParcelableArrayList("finishTime");
        ArrayList score_list = bundle.getParcelableArrayList("score");
        ArrayList id_list = bundle.getParcelableArrayList("id");
        ArrayList status_list = bundle.getParcelableArrayList("status");
        // Only the id argument is checked. If it is present the other five are expected too,
        // otherwise the empty-state layout is shown and no adapter is set.
        if (id_list != null) {
            smallAvatar = (ArrayList) smallAvatar_list.get(0);
            nickname = (ArrayList) nickname_list.get(0);
            finishTime = (ArrayList) finishTime_list.get(0);
            score = (ArrayList) score_list.get(0);
            id = (ArrayList) id_list.get(0);
            status = (ArrayList) status_list.get(0);
            Log.i("size---", id_list.size() + "$$" + id.size());
            // The row count comes from id.size(), so each other list must be at least that long;
            // for example 3 ids with 2 scores throws IndexOutOfBoundsException on i = 2.
            for (int i = 0; i < id.size(); i++) {
                FinishNum finishNum = new FinishNum();
                finishNum.setSmallAvatar(smallAvatar.get(i));
                finishNum.setStatus(status.get(i));
                finishNum.setScore(score.get(i));
                finishNum.setFinishTime(finishTime.get(i));
                finishNum.setId(id.get(i));
                finishNum.setNickname(nickname.get(i));
                finish_list.add(finishNum);
            }
            Log.i("size---", finish_list.size() + "**");
            // The same itemcount text is shown on every row.
            itemCount = bundle.getString("itemcount");
            listview = (ListView) v.findViewById(R.id.check_work_list);
            finishAdapter = new FinishAdapter();
            listview.setAdapter(finishAdapter);

        } else {
            no_info_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    public class FinishAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return finish_list.size();
        }

        @Override
        public Object getItem(int position) {
            return finish_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.finish_work, null);
            ImageView headImage = (ImageView) view.findViewById(R.id.head_Img);
            TextView nickname = (TextView) view.findViewById(R.id.finish_nickname);
            TextView finishTime = (TextView) view.findViewById(R.id.finish_time);
            TextView status = (TextView) view.findViewById(R.id.status);
            TextView num = (TextView) view.findViewById(R.id.work_num);
            imageLoaderUserface.displayImage(finish_list.get(position).getSmallAvatar(), headImage, ImageLoaderOptions.headerOptions);
            nickname.setText(finish_list.get(position).getNickname());
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // finishTime holds Unix seconds. Multiplying by the long 1000L gives milliseconds
            // without int overflow: for example 1500000000 becomes 1500000000000. A non-numeric
            // value throws NumberFormatException.
            int i = Integer.parseInt(finish_list.get(position).getFinishTime());
            String times = sdr.format(new Date(i * 1000L));
            finishTime.setText(times);
            num.setText(itemCount);
            final String status_text = finish_list.get(position).getStatus();
            // "reviewing" shows the pending label in blue and "finished" shows the score plus the
            // points suffix in red. Any other status keeps the layout's default text. isAdded()
            // guards getResources(), which needs the fragment attached.
            if (status_text.equals("reviewing")) {
                status.setText("待阅");
                if (isAdded()) {
                    status.setTextColor(getResources().getColor(R.color.font_blue));
                }
            } else if (status_text.equals("finished")) {
                status.setText(finish_list.get(position).getScore() + "分");
                if (isAdded()) {
                    status.setTextColor(getResources().getColor(R.color.font_red));
                }
            }
            final String resultId = finish_list.get(position).getId();
            final String name = finish_list.get(position).getNickname();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("%%%%%", "******" + status_text);
                    // The assignment id goes in under the lowercase key "testid", and the
                    // assignment title goes in under "name".
                    Intent intent = new Intent(parent.getContext(), CheckStuWorkActivity.class);
                    intent.putExtra("nickname", name);
                    intent.putExtra("resultId", resultId);
                    intent.putExtra("testid", testId);
                    intent.putExtra("name", title);
                    intent.putExtra("status", status_text);
                    intent.putExtra("workType", workType);
                    intent.putExtra("publicCourse", isCenter);
                    startActivity(intent);
                    // The hosting activity is closed right after the review screen starts, so
                    // going back does not return to this list.
                    getActivity().finish();
                }
            });

            return view;
        }
    }
}
