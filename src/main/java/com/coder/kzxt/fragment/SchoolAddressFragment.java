/*
 * Shows the user's shipping addresses fetched from the server, and lets the user add, edit,
 * delete, set a default or pick one. The first fetch starts from lazyLoad once the page is
 * visible; later fetches start from the retry button, from a return of the add/edit page, or after
 * a successful default/delete request. MyAddressTask downloads and parses the list, then switches
 * among four panels: loading, failure, empty and list. OptionNormalAndDeleteTask sends the
 * default/delete request and, on success, sets flag to 2 and runs MyAddressTask again. The two
 * tasks share asyDialog, so the reload closes the dialog that the operation opened.
 */
package com.coder.kzxt.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.kzxt.activity.AddressEditActivity;
import com.coder.kzxt.activity.BaseFragment;
import com.coder.kzxt.adapter.MyAddressAdapter;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.MyAddressBean;
import com.coder.kzxt.entity.MyAddressResult;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.MyPublicDialog;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址fragment
 */
public class SchoolAddressFragment extends BaseFragment implements
        MyAddressAdapter.OnItemClickListener {
    /**
     * Host activity, captured in onCreate; also used to hand a picked address back to the caller
     * and finish it.
     */
    private Activity mContext;
    private Button load_fail_button;
    private LinearLayout newAddress, jiazai_layout, load_fail_layout, no_info_layout;
    private ImageView no_info_img;
    private TextView no_info_text;
    private RecyclerView recyclerView;
    private MyAddressAdapter adapter;
    /**
     * Supplies the uid, tokens and device id that both requests send.
     */
    private PublicUtils pu;
    private List<MyAddressBean> addressList;
    /**
     * Shared by both tasks: OptionNormalAndDeleteTask opens it, and on success
     * MyAddressTask.onPostExecute is what cancels it.
     */
    private Dialog asyDialog;
    private int flag = 0;//0:初始加载;1:刷新;2:设置默认或删除地址成功后重新加载;
    /**
     * Set only after a non-empty list has been shown; lazyLoad will not fetch again once it is
     * true.
     */
    private boolean mHasLoadedOnce = false;
    private String userInfo;//判断是否是个人中心进来的
    /**
     * Set before the first task runs, so lazyLoad starts at most one fetch; even if that fetch
     * fails, the flag stays true and a later fetch needs the retry button.
     */
    private boolean isPrepared;
    /**
     * Sent as publicCourse to the server and to the edit page; this class never reassigns it.
     */
    private String isCenter = "0";
    /**
     * The list is fetched only when this is neither 0 nor -1; -1 is also the value used when the
     * argument is missing.
     */
    private int localSwitch = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        pu = new PublicUtils(mContext);
        // getArguments() must return a bundle here, or this line throws a NullPointerException.
        localSwitch = getArguments().getInt("local_switch", -1);
        userInfo = getArguments().getString("user_info_entrance", "");
        // Reset so that the first fetch of a new instance shows the inline loading panel rather
        // than a dialog.
        flag = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_address_list, container,
                false);
        initView(view);
        initListener();
        return view;
    }

    private void initView(View view) {
        newAddress = (LinearLayout) view.findViewById(R.id.ll_new_address);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // A RecyclerView lays out nothing without a layout manager; this one gives a vertical
        // list.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        jiazai_layout = (LinearLayout) view.findViewById(R.id.jiazai_layout);
        load_fail_layout = (LinearLayout) view
                .findViewById(R.id.load_fail_layout);
        no_info_layout = (LinearLayout) view.findViewById(R.id.no_info_layout);
        no_info_img = (ImageView) view.findViewById(R.id.no_info_img);
        no_info_text = (TextView) view.findViewById(R.id.no_info_text);
        load_fail_button = (Button) view.findViewById(R.id.load_fail_button);
    }


    private void initListener() {
        // 添加新地址
        newAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        AddressEditActivity.class);
                // Mode "newAddress"; onEditClick opens the same page with "editAddress" and the
                // bean.
                intent.putExtra("add_address", "newAddress");
                intent.putExtra("publicCourse", isCenter);
                // Request code 10013 is matched in onActivityResult, where only result 10012
                // triggers a reload.
                startActivityForResult(intent, 10013);
            }
        });
        // 重新获取地址信息
        load_fail_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry leaves flag unchanged: with 0 the inline loading panel reappears, with 2
                // no loading indicator is shown.
                getRequestData();
            }
        });
    }

    private void getRequestData() {
        // executeOnExecutor exists only from API 11; older platforms fall back to the default
        // execute().
        if (Constants.API_LEVEL_11) {
            new MyAddressTask().executeOnExecutor(Constants.exec);
        } else {
            new MyAddressTask().execute();
        }
    }

    /**
     * ViewPage 方式加载
     */
    @Override
    protected void lazyLoad() {
        // isVisible is inherited from BaseFragment; the three checks together let this run at most
        // once per instance.
        if (!isPrepared && isVisible && !mHasLoadedOnce) {
            isPrepared = true;
            getRequestData();
        }
    }

    @Override
    public void onItemClick(MyAddressBean addressBean) {
        if (addressBean != null) {
            // Sends the same type 2 request that alertDeleteDialog sends after confirmation.
            getNormalAndDeleteAddressRequest(2, addressBean);
        }
    }

    @Override
    public void onEditClick(MyAddressBean addressBean, int position) {
        // 编辑地址
        if (addressBean != null) {
            Intent intent = new Intent(mContext,
                    AddressEditActivity.class);
            intent.putExtra("add_address", "editAddress");
            intent.putExtra("address", addressBean);
            intent.putExtra("publicCourse", isCenter);
            startActivityForResult(intent, 10013);
        }
    }

    // 是否为默认地址
    @Override
    public void onNormalAddressClick(CheckBox checkBox, MyAddressBean bean) {
        // Flips the box and its background at once, before the server replies; the request is type
        // 1 either way, and the list is rebuilt only if the request succeeds.
        if (!checkBox.isChecked()) {
            checkBox.setChecked(true);
            checkBox.setBackgroundResource(R.drawable.normal_address_selected);
        } else {
            checkBox.setChecked(false);
            checkBox.setBackgroundResource(R.drawable.iv_pay_unselected);
        }
        // 设置默认地址
        getNormalAndDeleteAddressRequest(1, bean);
    }

    // 获取地址
    @Override
    public void onAddressClick(MyAddressBean bean) {
        // Picker mode: unless userInfo is exactly "user_info", the tapped address goes back to the
        // caller. An empty userInfo, the default, counts as picker mode.
        if (TextUtils.isEmpty(userInfo) || !userInfo.equals("user_info")) {
            Intent intent = new Intent();
            intent.putExtra("addressBean", bean);
            // Result code 10012 carries the bean under "addressBean".
            mContext.setResult(10012, intent);
            mContext.finish();
        }
    }

    @Override
    public void onDeleteClick(final MyAddressBean addressBean) {
        // 删除地址
        alertDeleteDialog(addressBean);
    }

    /**
     * 删除地址提示框
     */
    private void alertDeleteDialog(final MyAddressBean addressBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(
                R.string.dialog_livelesson_prompt));
        builder.setMessage(getResources().getString(R.string.sure_to_delete));
        builder.setPositiveButton(getResources().getString(
                R.string.password_dialog_ensure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getNormalAndDeleteAddressRequest(2, addressBean);
                    }
                });
        builder.setNegativeButton(
                getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * type is sent as a string: callers use 1 to set the default and 2 to delete. addressBean must
     * be non-null because getId() is read here.
     */
    private void getNormalAndDeleteAddressRequest(int type,
                                                  MyAddressBean addressBean) {
        if (Constants.API_LEVEL_11) {
            new OptionNormalAndDeleteTask(type, addressBean.getId())
                    .executeOnExecutor(Constants.exec);
        } else {
            new OptionNormalAndDeleteTask(type, addressBean.getId()).execute();
        }
    }

    // 加载弹出框
    private void loadDialog() {
        // Each of the four panel helpers shows exactly one of loading, failure, empty and list,
        // and hides the other three.
        jiazai_layout.setVisibility(View.VISIBLE);
        load_fail_layout.setVisibility(View.GONE);
        no_info_layout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    // 加载正常数据
    private void visibleData() {
        load_fail_layout.setVisibility(View.GONE);
        no_info_layout.setVisibility(View.GONE);
        jiazai_layout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    // 网络异常
    private void netWorkLoadFail() {
        load_fail_layout.setVisibility(View.VISIBLE);
        jiazai_layout.setVisibility(View.GONE);
        no_info_layout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    // 没有数据
    private void noData() {
        no_info_layout.setVisibility(View.VISIBLE);
        // Only the text shows in the empty state; the image stays hidden.
        no_info_img.setVisibility(View.GONE);
        no_info_text.setText(getResources().getString(R.string.no_address));
        no_info_text.setTextSize(16);
        no_info_text.setTextColor(getResources().getColor(
                R.color.font_light_gray));
        jiazai_layout.setVisibility(View.GONE);
        load_fail_layout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; any other result, such as a back press with the default cancelled
        // result, leaves the list as it is.
        if (requestCode == 10013 && resultCode == 10012) {
            // 从添加、编辑地址页面返回
            getRequestData();
        }
    }

    public class MyAddressTask extends
            AsyncTask<String, Integer, ArrayList<MyAddressBean>> {
        public boolean refresh = false;
        private BaseResult beanResult;
        private MyAddressResult addressResult;
        private boolean isConnect = false;
        private boolean isData = false;
        private boolean isException = false;
        private boolean codeError = false;

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread. flag 0 shows the inline loading panel and 1 opens a dialog; 2
            // adds nothing, because the operation task's dialog is still showing.
            if (values[0] == 1) {
                if (flag == 1) {
                    asyDialog = MyPublicDialog.createLoadingDialog(mContext);
                    asyDialog.show();
                } else if (flag == 0) {
                    loadDialog();
                }
            }
        }

        @Override
        protected ArrayList<MyAddressBean> doInBackground(String... params) {
            // Published before the network call, so the loading state appears while the request is
            // in progress.
            publishProgress(1);
            String jsonData = null;
            // Example: localSwitch 0 skips the request and returns null with every flag false, so
            // onPostExecute falls through to noData.
            if (localSwitch != 0 && localSwitch != -1) {
                // 判断有无网络
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    jsonData = new CCM_File_down_up()
                            .read_Json_NoThread(Constants.BASE_URL
                                    + "getMyAddressAction?" + "&mid="
                                    + pu.getUid() + "&oauth_token="
                                    + pu.getOauth_token()
                                    + "&oauth_token_secret="
                                    + pu.getOauth_token_secret()
                                    + "&deviceId=" + pu.getImeiNum()
                                    + "&publicCourse=" + isCenter);
                    if (!TextUtils.isEmpty(jsonData)) {
                        try {
                            beanResult = PublicUtils.getJsonString(jsonData);
                            // Only code 1000 counts as success; any other code sets codeError and
                            // ends in the empty state.
                            if (beanResult.getCode() == 1000) {
                                addressResult = (MyAddressResult) PublicUtils
                                        .JsonToBean(beanResult.getAllMsg(),
                                                MyAddressResult.class);
                                addressList = addressResult.getData();
                                isData = true;
                                // The cast runs inside the try, so a non-ArrayList result is
                                // caught and marked as an exception.
                                return (ArrayList<MyAddressBean>) addressList;
                            } else {
                                codeError = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            isException = true;
                        }
                    } else {
                        isData = false;
                    }
                } else {
                    // isConnect true here means the network was unavailable.
                    isConnect = true;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<MyAddressBean> result) {
            super.onPostExecute(result);
            // Shows the list panel first; the branches below switch to another panel when needed.
            // The dialog is cancelled whether flag 1 or the operation task opened it.
            visibleData();
            if (asyDialog != null && asyDialog.isShowing()) {
                asyDialog.cancel();
            }
            // Example: code 1000 with three addresses builds a new adapter that replaces any
            // earlier one; code 1000 with an empty list goes to noData.
            if (isData && result != null && result.size() > 0) {
                mHasLoadedOnce = true;
                adapter = new MyAddressAdapter(mContext, result);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(SchoolAddressFragment.this);
            } else if (isConnect) {
                netWorkLoadFail();
            } else if (isException | codeError) {
                noData();
            } else {
                noData();
            }
        }
    }

    public class OptionNormalAndDeleteTask extends
            AsyncTask<String, Integer, Boolean> {
        private BaseResult beanResult;
        private int type;
        private String id;

        public OptionNormalAndDeleteTask(int type, String id) {
            this.type = type;
            this.id = id;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Unlike MyAddressTask, this task ignores flag and always opens the loading dialog.
            if (values[0] == 1) {
                asyDialog = MyPublicDialog.createLoadingDialog(mContext);
                asyDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            publishProgress(1);
            // 判断有无网络
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                String jsonData = null;
                jsonData = new CCM_File_down_up().OptionNormalAndDeleteAddress(
                        Constants.BASE_URL + "setDefaultAndDelAddressAction?",
                        String.valueOf(pu.getUid()), pu.getOauth_token(),
                        pu.getOauth_token_secret(), pu.getImeiNum(),
                        String.valueOf(type), id, isCenter);
                if (!TextUtils.isEmpty(jsonData)) {
                    try {
                        beanResult = PublicUtils.getJsonString(jsonData);
                        int qu_flag = beanResult.getCode();
                        // Success needs code 1000; an empty body, any other code or a parse
                        // exception all return false.
                        if (qu_flag == 1000) {
                            return true;
                        } else {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // With flag 2 the reload shows no loading indicator of its own, and the dialog
                // opened at 375 stays up until the reload's onPostExecute cancels it.
                flag = 2;
                getRequestData();
            } else {
                // On failure no reload follows, so this task must close its own dialog.
                if (asyDialog != null && asyDialog.isShowing()) {
                    asyDialog.cancel();
                }
                Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
