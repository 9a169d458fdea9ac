/*
 * Shows a list of avatar and nickname entries built once from the fragment's arguments, with no
 * network loading, so lazyLoad is empty. initview reads the "smallAvatar" and "nickname"
 * arguments. Each is a parcelable list whose first element is the actual list of strings. It pairs
 * the two inner lists by index into UnfinishNum objects for UnFinishAdapter. When no nickname
 * argument is present, the no-info layout is shown instead of the list.
 */
package com.coder.kzxt.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.kzxt.activity.BaseFragment;
import com.coder.kzxt.entity.UnfinishNum;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class UnfinishFragment extends BaseFragment{
   private UnFinishAdapter unAdapter;
	private  ArrayList<UnfinishNum>unfinish_list;
	private ImageLoader imageLoaderUserface;
	private String itemCount;
	private ListView listview;
	private LinearLayout no_info_layout;
	private View v;
	@Override
	protected void lazyLoad() {

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       // The view is inflated and set up once, then reused; before it is returned, it is detached
       // from any old parent.
       if(v==null){
		   v=inflater.inflate(R.layout.finish_work_fragment,container , false);

		   initview();
	   }

	   ViewGroup parent=(ViewGroup)v.getParent();
	   if(parent!=null){
		   parent.removeView(v);
	   }
		return v;
	}

	private void initview() {
		no_info_layout = (LinearLayout) v.findViewById(R.id.no_info_layout);
		imageLoaderUserface = ImageLoader.getInstance();
		unfinish_list=new ArrayList<>();
		Bundle bundle=getArguments();
		ArrayList unfinishcode=new ArrayList<>();
		ArrayList unfinishnickname=new ArrayList<>();
		// getArguments must be non-null here; both lists are unwrapped from element 0 below.
		unfinishcode =bundle.getParcelableArrayList("smallAvatar");
		unfinishnickname=bundle.getParcelableArrayList("nickname");
		if(unfinishnickname!=null){
			no_info_layout.setVisibility(View.GONE);
			ArrayList<String>unsmall=(ArrayList<String>)unfinishcode.get(0);
			ArrayList<String>unnick=(ArrayList<String>)unfinishnickname.get(0);
			// Loops over the nicknames; the avatar list needs at least as many entries, since
			// entries are matched by index.
			for(int i=0;i<unnick.size();i++) {
				UnfinishNum unfinishNum = new UnfinishNum();
				unfinishNum.setNickname(unnick.get(i));
				unfinishNum.setSmallAvatar(unsmall.get(i));
				unfinish_list.add(unfinishNum);

			}
			itemCount=bundle.getString("itemcount");
			listview=(ListView)v.findViewById(R.id.check_work_list);
			unAdapter=new UnFinishAdapter();
			listview.setAdapter(unAdapter);
		}else{
			no_info_layout.setVisibility(View.VISIBLE);
		}



	}
	public class  UnFinishAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return unfinish_list.size();
		}

		@Override
		public Object getItem(int position) {
			return unfinish_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call instead of reusing convertView; the avatar
            // loads with the header image options.
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.unfinish_work,null);
			ImageView headImage=(ImageView) view.findViewById(R.id.unhead_Img);
			TextView nickname=(TextView)view.findViewById(R.id.unfinish_nickname);
			imageLoaderUserface.displayImage(unfinish_list.get(position).getSmallAvatar(),headImage, ImageLoaderOptions.headerOptions);
			nickname.setText(unfinish_list.get(position).getNickname());
			return view;
		}
	}
}
