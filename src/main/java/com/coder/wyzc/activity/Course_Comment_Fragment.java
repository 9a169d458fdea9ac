/*
 * Shows a list of course comments supplied by the caller through setArrayList. Each row shows the
 * author's avatar, name, date and text. No loading happens here: onCreateView reads whatever list
 * was set before the view was created. It binds MyAdapter only when that list is non-null and
 * shows the empty notice when the list is null or empty. Avatars are loaded through the shared
 * ImageLoader with rounded corners and a default head image for pending, empty or failed loads.
 */
package com.coder.wyzc.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.UILApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 教程评论界面
 */
public class Course_Comment_Fragment extends Fragment {

	private View v;
	private ListView my_listview;
	private MyAdapter adapter;
	//没有评论
	private TextView no_inf_text;
	/**
	 * Comment rows, each map keyed by id, state, content, ctime, username and userface. Stays null
	 * until setArrayList is called.
	 */
	private ArrayList<HashMap<String, String>> arrayList;
	private DisplayImageOptions options;  
	private ImageLoader imageLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//图片加载类
		options = new DisplayImageOptions.Builder()  
        .showStubImage(R.drawable.note_def_head) //设置图片下载期间显示的图片  
        .showImageForEmptyUri(R.drawable.note_def_head) //设置图片Uri为空或是错误的时候显示的图片  
        .showImageOnFail(R.drawable.note_def_head)  //设置图片加载/解码过程中错误时候显示的图片  
        .displayer(new RoundedBitmapDisplayer(10))//圆角显示图片  
        .cacheOnDisc()   //设置下载的图片是否缓存在SD卡中
        .cacheInMemory()      //是否缓存到内存  
        .bitmapConfig(Bitmap.Config.RGB_565)  //设置图片的解码类型//  
        .build();  
		// The options built above are reused for every avatar. The ImageLoader singleton has to be
		// initialised by the application before displayImage is used.
		imageLoader = ImageLoader.getInstance();
        UILApplication.getInstance().addActivity(getActivity());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.course_comment_fragment, container, false);
		
		//实例化控件
		arrayList = getArrayList();

		
		no_inf_text = (TextView)v.findViewById(R.id.no_inf_text);
		my_listview = (ListView)v.findViewById(R.id.my_listview);
		adapter = new MyAdapter();
		// The adapter is attached only for a non-null list, because MyAdapter.getCount
		// dereferences arrayList. Both null and empty lists show the no-comments text.
		if(arrayList != null){
			my_listview.setAdapter(adapter);
			if(arrayList.size() == 0){
				no_inf_text.setVisibility(View.VISIBLE);
			}else{
				no_inf_text.setVisibility(View.GONE);
			}
		}else{
			no_inf_text.setVisibility(View.VISIBLE);
		}
		
		
		
		return v;
	}
	
	
	
	public ArrayList<HashMap<String, String>> getArrayList() {
		return arrayList;
	}



	/**
	 * Must be called before the view is created, since onCreateView reads the list once and
	 * nothing here refreshes the adapter afterwards.
	 */
	public void setArrayList(ArrayList<HashMap<String, String>> arrayList) {
		this.arrayList = arrayList;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Binds the fragment's arrayList directly; row views are reused through convertView.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.comment_item, null);
			}
			TextView user_name= (TextView) convertView.findViewById(R.id.user_name);
			TextView comment_time = (TextView) convertView.findViewById(R.id.comment_time);
			TextView comment_content_text = (TextView) convertView.findViewById(R.id.comment_content_text);
			ImageView hearView = (ImageView) convertView.findViewById(R.id.user_head_img);
			HashMap<String, String> hashMap = arrayList.get(position);
			
			String id = hashMap.get("id");//评论的id
			String state = hashMap.get("state");  //状态
			String content = hashMap.get("content"); //评论内容
			String ctime = hashMap.get("ctime"); //时间
			String username = hashMap.get("username");  //用户名
			String userface = hashMap.get("userface");  //头像
			
			// ctime must be a numeric timestamp string, or Long.parseLong throws. Only the first
			// ten characters of DateUtil's formatted string are shown, so that string must be at
			// least ten characters long.
			comment_time.setText(DateUtil.getDateString(Long.parseLong(ctime)).substring(0, 10)); //时间
			user_name.setText(username);
			comment_content_text.setText(content);  //内容
			// Loads the avatar asynchronously into the recycled ImageView using the rounded-corner
			// options.
			imageLoader.displayImage(userface, hearView, options);  //头像
			
			return convertView;
		}
		
	}
}
