/*
 * Binds a list of ChatEntity messages to chat rows in a ListView, choosing a left or right layout
 * for each message kind and sender. getView inflates or recycles a row and caches its widgets in a
 * ViewHolder. It then sets the time separator, sender name, avatar and resend icon, and hands off
 * to a Display method for text, face, image, sound, custom notice or group tip content. Image and
 * sound payloads are fetched through TIM callbacks and written to files before they are shown or
 * played; a static MediaPlayer and the playing-row fields let one clip be stopped before the next
 * starts. Long-press menus copy, save or delete messages, and a message leaves the backing list
 * only after its removal from the message store succeeds.
 */
package com.coder.kzxt.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.kzxt.activity.ChatNewActivity;
import com.coder.kzxt.activity.ChatShowImageBigActivity;
import com.coder.kzxt.activity.Members_Of_ClassInfo_Activity;
import com.coder.kzxt.activity.SignManageActivityNew;
import com.coder.kzxt.activity.Sign_Student_Activity_New;
import com.coder.kzxt.activity.TestPageActivity;
import com.coder.kzxt.activity.TestpaperFirstActivity;
import com.coder.kzxt.entity.ChatEntity;
import com.coder.kzxt.entity.CourseClassBean;
import com.coder.kzxt.entity.CustomMessageBean;
import com.coder.kzxt.im.EmojiUtil;
import com.coder.kzxt.im.UserInfoManagerNew;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.LogWriter;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.CustomListDialog;
import com.coder.kzxt.views.MyPublicDialog;
import com.coder.kzxt.views.VideoChatHistoryDialog;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFaceElem;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMGroupTipsElemGroupInfo;
import com.tencent.TIMGroupTipsGroupInfoType;
import com.tencent.TIMGroupTipsType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSNSSystemElem;
import com.tencent.TIMSNSSystemType;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 消息适配器
 */
public class ChatMsgListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Backing list is shared with the caller. The adapter reads the previous entry to decide time
	 * separators and removes entries on delete, so any change the caller makes must be followed by
	 * notifyDataSetChanged.
	 */
	private List<ChatEntity> listMessage = null;
	private static String TAG = ChatMsgListAdapter.class.getSimpleName();
	private static final int HANDLER_MESSAGE_REFRESH_LIST = 1;
	private static final int HANDLER_MESSAGE_SEEK_TO = 2;
	private PublicUtils pu;
	private LayoutInflater inflater;
	/**
	 * Static, so every adapter instance shares one player. It is null when nothing is playing, and
	 * both stopCurrentPttMedia and the completion listener release it and set it back to null.
	 */
	public static MediaPlayer mPlayer = null;
	/**
	 * True from MediaPlayer.start until playback completes or stopCurrentPttMedia runs; read by
	 * getView to restore the animation on a rebound row.
	 */
	private boolean mIsVoicePalying = false;

	/**
	 * View type ids returned by getItemViewType. ListView indexes its recycle bins by these ids,
	 * so each must stay below ITEMCOUNT.
	 */
	public static final int TYPE_TEXT_SEND = 0;
	public static final int TYPE_TEXT_RECV = 1;
	public static final int TYPE_IMAGE_SEND = 2;
	public static final int TYPE_IMAGE_RECV = 3;
	public static final int TYPE_SOUND_SEND = 6;
	public static final int TYPE_SOUND_RECV = 7;
	public static final int TYPE_GROUP_TIPS = 8;
	public static final int TYPE_CUSTOM_SEND = 9;
	public static final int TYPE_CUSTOM_RECV = 10;

	/**
	 * One more than the highest type id (10), so ids 0 through 10 each get a recycle bin.
	 */
	private static final int ITEMCOUNT = 11;

	private Activity activity;
	/**
	 * Forced to CHATTYPE_GROUP by the dialog constructor, otherwise taken from the caller.
	 */
	private int mChatType;
	/**
	 * ImageView of the row whose clip is playing. A later tap or stop uses it to end the animation
	 * and put back the idle icon.
	 */
	private ImageView currentPalyingIV;
	/**
	 * Side (sent or received) of the playing clip, passed to stopCurrentPttMedia so the idle icon
	 * matches that side.
	 */
	private boolean currentPalyingSelf;
	private AnimationDrawable currentAnimation;
	/**
	 * Position of the clip last started. getView compares it with the row position; for example,
	 * if the clip at position 4 is playing and row 4 is rebound, the animation is put back on that
	 * row's icon.
	 */
	private int playPos = 0;// 点击音频的索引
	/**
	 * Set when a tap starts resolving an original image and cleared when the viewer opens or the
	 * download fails. It is one flag for all rows, so only one original loads at a time.
	 */
	private Boolean isLoading = false;// 是否加载原图
	private MyPublicDialog progressDialog;
	private ImageLoader imageLoader;
	/**
	 * Join state checked when a custom notice is tapped: "0" and "2" show a join prompt. Any other
	 * value, including the starting empty string, lets the tap open the target screen.
	 */
	private String isJoinStatus;
	/**
	 * When non-null, failed messages are resent through the VideoChatHistoryDialog, and
	 * ChatNewActivity.bFromOrgPic is left untouched after an original image downloads.
	 */
	private Dialog dialog;  //播放回看页面对话框

	/**
	 * Constructor for the replay dialog. The chat type is fixed to group, and resends go through
	 * the given dialog. The context is cast to Activity, so it must be one.
	 */
	public ChatMsgListAdapter(final Context context, Dialog dialog,
			List<ChatEntity> listMessage) {

		this.listMessage = listMessage;
		this.context = context;
		this.dialog = dialog;
		pu = new PublicUtils(context);
		activity = (Activity) context;

		inflater = LayoutInflater.from(context);

		mChatType = ChatNewActivity.CHATTYPE_GROUP;
		imageLoader = ImageLoader.getInstance();
		isJoinStatus = "";
	}

	/**
	 * Constructor without a dialog. dialog stays null, so resend taps cast the context to
	 * ChatNewActivity, and original-image downloads set ChatNewActivity.bFromOrgPic.
	 */
	public ChatMsgListAdapter(final Context context,
			List<ChatEntity> listMessage, int chatType) {
		this.listMessage = listMessage;
		this.context = context;
		pu = new PublicUtils(context);
		activity = (Activity) context;

		inflater = LayoutInflater.from(context);

		mChatType = chatType;
		imageLoader = ImageLoader.getInstance();
		isJoinStatus = "";
	}

	@Override
	public int getCount() {

		// A null list counts as empty, and getItem then returns null.
		return listMessage != null ? listMessage.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return listMessage != null ? listMessage.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Starts at TYPE_GROUP_TIPS, so kinds not matched below (group tips, SNS tips, File and
		// others) use the tips layout. A row with no element gets -1. Example: a received sound
		// message gives TYPE_SOUND_RECV, 7.
		int type = 8;
		ChatEntity item = listMessage.get(position);
		if (item.getElem() == null) {
			type = -1;
		} else if (item.getElem().getType() == TIMElemType.Text
				|| item.getElem().getType() == TIMElemType.Face) {
			type = item.getIsSelf() ? TYPE_TEXT_SEND : TYPE_TEXT_RECV;
		} else if (item.getElem().getType() == TIMElemType.Image) {
			type = item.getIsSelf() ? TYPE_IMAGE_SEND : TYPE_IMAGE_RECV;

		} else if (item.getElem().getType() == TIMElemType.File) {
			// skip unsupport type in current version

		} else if (item.getElem().getType() == TIMElemType.Sound) {
			type = (item.getIsSelf()) ? TYPE_SOUND_SEND : TYPE_SOUND_RECV;

		} else if (item.getElem().getType()
				.equals(TIMElemType.Custom)) {
			type=(item.getIsSelf()) ? TYPE_CUSTOM_SEND : TYPE_CUSTOM_RECV;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {

		return ITEMCOUNT;
	}

	/**
	 * Inflates the layout for the row's view type without attaching it to a parent. Any type not
	 * listed falls back to the group tips layout.
	 */
	private View dynamicCreateView(int pos) {
		View holderView = null;
		int type = getItemViewType(pos);
		switch (type) {
		case TYPE_TEXT_SEND:
			holderView = inflater.inflate(R.layout.item_chat_text_right, null);
			break;
		case TYPE_TEXT_RECV:
			holderView = inflater.inflate(R.layout.item_chat_text_left, null);
			break;
		case TYPE_IMAGE_SEND:
			holderView = inflater.inflate(R.layout.item_chat_pic_right, null);
			break;
		case TYPE_IMAGE_RECV:
			holderView = inflater.inflate(R.layout.item_chat_pic_left, null);
			break;
		case TYPE_SOUND_SEND:
			holderView = inflater.inflate(R.layout.item_chat_ptt_right, null);
			break;
		case TYPE_SOUND_RECV:
			holderView = inflater.inflate(R.layout.item_chat_ptt_left, null);
			break;
		case TYPE_GROUP_TIPS:
			holderView = inflater.inflate(R.layout.item_chat_group_tips, null);
			break;
		case TYPE_CUSTOM_SEND:
			holderView=inflater.inflate(R.layout.item_chat_cuntom_right,null);
			break;
		case TYPE_CUSTOM_RECV:
			holderView=inflater.inflate(R.layout.item_chat_custom_left,null);
			break;
		default:
			holderView = inflater.inflate(R.layout.item_chat_group_tips, null);
		}
		return holderView;
	}

	/**
	 * Binds one row: widgets come from a new or recycled view, then the shared header parts (time,
	 * name, avatar, status) are set, and content goes to the Display method for the element kind.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChatEntity entity = listMessage.get(position);

		TIMElem elem = entity.getElem();
		ViewHolder holder;
		// New rows are inflated for this position's type, and their widgets are looked up once and
		// stored in the tag. Recycled rows reuse that holder, which relies on ListView handing
		// back a view of the same type.
		if (convertView == null) {
			convertView = dynamicCreateView(position);
			holder = new ViewHolder();
			// A message with no element gets a bare tips layout, is returned before a holder is
			// tagged, and gets no binding.
			if (entity.getElem() == null) {
				return convertView;
			}
			holder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);

			// Tip rows have no avatar, name or status widgets, so they only get the tv_msg_content
			// text view in the else branch.
			if (elem.getType() != TIMElemType.GroupTips
					&& elem.getType() != TIMElemType.SNSTips) {
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.iv_avatar);
				holder.tvUserName = (TextView) convertView
						.findViewById(R.id.tv_username);
				holder.tvUserNameCard = (TextView) convertView
						.findViewById(R.id.nameCard);
				holder.nameLy = (LinearLayout) convertView
						.findViewById(R.id.nameLy);
				holder.pbSending = (ProgressBar) convertView
						.findViewById(R.id.pb_status);
				// Only sent-message layouts are searched for the failure icon. ivMsgStatus
				// therefore stays null for received rows, and the code below checks for null
				// before using it.
				if (entity.getIsSelf()) {
					holder.ivMsgStatus = (ImageView) convertView
							.findViewById(R.id.iv_msg_status);
				}

				// Text and face rows share tv_chatcontent; sound rows reuse tvContent for the
				// duration label and ivContent for the play icon.
				if (elem.getType() == TIMElemType.Text
						|| elem.getType() == TIMElemType.Face) {
					holder.tvContent = (TextView) convertView
							.findViewById(R.id.tv_chatcontent);
				}
				else if (elem.getType() == TIMElemType.Image) {
					holder.ivContent = (ImageView) convertView
							.findViewById(R.id.iv_chat_item_content);
					holder.rl_pic_new_content = (RelativeLayout) convertView
							.findViewById(R.id.rl_pic_new_content);
				} else if (elem.getType() == TIMElemType.Sound) {
					holder.tvContent = (TextView) convertView
							.findViewById(R.id.tv_total_time);
					holder.ivContent = (ImageView) convertView
							.findViewById(R.id.iv_chat_item_content);
					holder.rlPttContent = (LinearLayout) convertView
							.findViewById(R.id.rl_chat_item_content);
				} 

				else if (elem.getType() == TIMElemType.SNSTips) {
					holder.tvContent = (TextView) convertView
							.findViewById(R.id.tv_chatcontent);
				}
				else if (elem.getType() == TIMElemType.Video) {
					holder.ivContent = (ImageView) convertView
							.findViewById(R.id.iv_chat_item_content);
					holder.rl_pic_new_content = (RelativeLayout) convertView
							.findViewById(R.id.rl_pic_new_content);
				} 
				else if(elem.getType() == TIMElemType.Custom){
					holder.custom_type=(ImageView) convertView.findViewById(R.id.custom_type);
					holder.custom_contet=(TextView) convertView.findViewById(R.id.custom_contet);
					holder.custom_contet_time=(TextView) convertView.findViewById(R.id.custom_contet_time);
					holder.custom_rl=(RelativeLayout) convertView.findViewById(R.id.custom_rl);
					holder.customLy=(RelativeLayout) convertView.findViewById(R.id.customLy);
				}
			} else {
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_msg_content);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The first row never shows a time label. Later rows show one only when
		// DateUtil.LongInterval judges the gap from the previous message large enough.
		if (position == 0) {
			holder.tvSendTime.setText(DateUtil.getChatTime(entity.getTime()));
			holder.tvSendTime.setVisibility(View.GONE);
		} else {
			if (DateUtil.LongInterval(entity.getTime(), listMessage.get(
					(position - 1)).getTime())) {
				holder.tvSendTime
						.setText(DateUtil.getChatTime(entity.getTime()));
				holder.tvSendTime.setVisibility(View.VISIBLE);
			} else {
				holder.tvSendTime.setVisibility(View.GONE);
			}

		}

		// Tip rows skip the time label and all sender parts: name, avatar, status icon and avatar
		// click.
		if (getItemViewType(position) == TYPE_GROUP_TIPS) {
			holder.tvSendTime.setVisibility(View.GONE);
		} else {

			// Sender name and name card show only in group conversations, and only when the sender
			// name differs from the current user's stored name.
			if (entity.getType() == TIMConversationType.Group
					&& !entity.getSenderName().equals(pu.getUname())) {
				holder.tvUserName.setText(entity.getSenderName());
				// With no group member profile on the message, the card text falls back to
				// pu.getUserCard(NAME_CADE_MEMBER).
				if (entity.getMessage().getSenderGroupMemberProfile() == null) {
					holder.tvUserNameCard.setText(pu
							.getUserCard(NAME_CADE_MEMBER));
				} else {
					holder.tvUserNameCard
							.setText(pu.getUserCard(entity.getMessage()
									.getSenderGroupMemberProfile()
									.getNameCard()));
				}
				holder.nameLy.setVisibility(View.VISIBLE);
				holder.tvUserNameCard.setVisibility(View.VISIBLE);
				holder.tvUserName.setVisibility(View.VISIBLE);
			} else {
				holder.nameLy.setVisibility(View.GONE);
			}

			// Group messages show a fixed group icon. Other rows load the face URL, but a layout
			// without an avatar view shows the element type as a toast instead.
			if (entity.getIsGroupMsg()) {
				holder.avatar.setImageResource(R.drawable.default_group);
			} else {
				if(holder.avatar==null)
				{
					PublicUtils.makeToast(context, "" +elem.getType());
				}
				else
				{
					imageLoader.displayImage(entity.getFaceUrl(),
							holder.avatar, ImageLoaderOptions.headerOptions);
				}
			}

			// The failure icon shows only for a sent message whose status is SendFail. Tapping it
			// resends the original TIMMessage through the activity or the dialog, depending on
			// which constructor built this adapter.
			if((null != holder.ivMsgStatus) && (entity.getStatus() == TIMMessageStatus.SendFail))
			{
				holder.ivMsgStatus.setVisibility(View.VISIBLE);
				holder.ivMsgStatus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(null == dialog){
							((ChatNewActivity)activity).sendMsgContent(entity.getMessage());
						}
						else{
							((VideoChatHistoryDialog)dialog).sendMsgContent(entity.getMessage());
						}

					}
				});
			}else{
				// Hidden on every other status so a recycled sent row does not keep an old failure
				// icon.
				if(null != holder.ivMsgStatus){
					holder.ivMsgStatus.setVisibility(View.GONE);
				}
			}

			// Tapping the avatar opens the member info screen with the sender id as "userid".
			holder.avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							Members_Of_ClassInfo_Activity.class);
					intent.putExtra("userid", entity.getSenderId());
					context.startActivity(intent);
				}
			});

		}
		// Content binding dispatches on element kind. Kinds not listed here, such as SNS tips or
		// File, get no content binding.
		if (elem.getType() == TIMElemType.Text) {
			DisplayTextMsg(elem, holder, position, entity.getStatus());
		} else if (elem.getType() == TIMElemType.Face) {
			DisplayFaceMsg(elem, holder, position, entity.getStatus());
		} else if (elem.getType() == TIMElemType.Image) {
			DisplayPicMsg(elem, entity.getIsSelf(), entity.getStatus(), holder,
					position);
		} else if (elem.getType() == TIMElemType.Sound) {
			DisplayPttMsg(elem, entity.getIsSelf(), holder, position,
					entity.getStatus());
		}
		//判断是否是自定义类型
		else if(elem.getType()==TIMElemType.Custom)
		{
			DisplayCustom(elem,holder,entity.getMessage());
		}
		else if (elem.getType() == TIMElemType.GroupTips) {
			DisplayGroupTips(elem, holder, position);
		}
		return convertView;
	}
	/**
	 * Shows a custom notice. The payload bytes are decoded as UTF-8 JSON into CustomMessageBean;
	 * the bean's type picks the icon and, on tap, the screen to open.
	 */
	private void DisplayCustom(TIMElem elem,ViewHolder  viewHolder,TIMMessage message)
	{
		TIMCustomElem elemCustom=(TIMCustomElem) elem;
		
		try {
			//获取自定义消息内容并解析
			String s=new String(elemCustom.getData(), "UTF-8");
			// An empty payload hides the whole notice.
			if(TextUtils.isEmpty(s))
			{
				viewHolder.customLy.setVisibility(View.GONE);
			}
			else
			{
				LogWriter.d("elem data  = "+s);
				viewHolder.customLy.setVisibility(View.VISIBLE);
				final CustomMessageBean customMessageBean=(CustomMessageBean) PublicUtils.JsonToBean(s, CustomMessageBean.class);
			
				// Type is matched as an exact string. A type other than signIn, test or homework
				// hides the notice, though its title and time are still set.
				if(customMessageBean.getType().equals("signIn"))
				{
					viewHolder.custom_type.setImageResource(R.drawable.notice_sign);
				}
				else if(customMessageBean.getType().equals("test"))
				{
					viewHolder.custom_type.setImageResource(R.drawable.notice_test);
				}
				else if(customMessageBean.getType().equals("homework"))
				{
					viewHolder.custom_type.setImageResource(R.drawable.notice_work);
				}
				else
				{
					viewHolder.customLy.setVisibility(View.GONE);
				}
				viewHolder.custom_contet.setText(customMessageBean.getTitle());
				viewHolder.custom_contet_time.setText(customMessageBean.getTime());
				viewHolder.custom_rl.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The join state is read when the tap happens, not at bind time, so a
						// later setJoinStudyStaus call still takes effect without refreshing the
						// list.
						if(isJoinStatus.equals("0")){
							 PublicUtils.makeToast(context, context.getResources().getString(R.string.please_join_course));
						}else if(isJoinStatus.equals("2")){
							PublicUtils.makeToast(context, context.getResources().getString(R.string.please_join_class));
						}else{
						if(customMessageBean.getType().equals("signIn"))
						{
							// The teacher role is decided by whether the teachers-id string
							// contains the current uid as text, so any substring match counts.
							if(customMessageBean.getTeachersId().contains(""+pu.getUid()))
							{
								//老师
								CourseClassBean b=new CourseClassBean();
								b.setCourseId(Integer.parseInt(customMessageBean.getCourseId()));
								b.setPublicCourse(customMessageBean.getPublicCourse());
								b.setId(Integer.parseInt(customMessageBean.getClassId()));
								b.setSignInNumber(customMessageBean.getId());
								b.setClassName(customMessageBean.getClassName());
								b.setTeachers(customMessageBean.getTeachers());
							
								Intent intent=new Intent(context,SignManageActivityNew.class);
								intent.putExtra("bean", b);
								context.startActivity(intent);
								
							}
							else
							{
								// Students get the sign-in screen with the ids passed as raw
								// strings.
								Intent intent=new Intent(context,Sign_Student_Activity_New.class);
								intent.putExtra("courseId", customMessageBean.getCourseId());
								intent.putExtra("classId", customMessageBean.getClassId());
								intent.putExtra("number", customMessageBean.getId());
								intent.putExtra("publicCourse", customMessageBean.getPublicCourse());
								context.startActivity(intent);
							
							}
						}
						else
						{
							if(customMessageBean.getType().equals("homework"))
							{
								
								
								if(customMessageBean.getTeachersId().contains(""+pu.getUid()))
								{
									//老师预览
									Intent intent=new Intent(context,TestPageActivity.class);
									// Teacher preview passes the id without its last character as
									// resultId; for example, "1234" gives "123".
									intent.putExtra("resultId", customMessageBean.getId().substring(0, customMessageBean.getId().length()-1));
									intent.putExtra("showType", "preview");
									intent.putExtra("publicCourse", customMessageBean.getPublicCourse());
									context.startActivity(intent);
								}
								else
								{
									//学生作业
									
									Intent intent=new Intent(context,TestpaperFirstActivity.class);
									intent.putExtra("name", context.getResources().getString(R.string.work));
									intent.putExtra("testId", customMessageBean.getId());
									intent.putExtra("publicCourse", customMessageBean.getPublicCourse());
									context.startActivity(intent);
								}
								
							}
							else if(customMessageBean.getType().equals("test"))
							{
								//考试
								if(customMessageBean.getTeachersId().contains(""+pu.getUid()))
								{
									//老师预览
									Intent intent=new Intent(context,TestPageActivity.class);
									intent.putExtra("resultId", customMessageBean.getId().substring(0, customMessageBean.getId().length()-1));
									intent.putExtra("showType", "preview");
									intent.putExtra("publicCourse", customMessageBean.getPublicCourse());
									context.startActivity(intent);
								}
								else
								{
									//学生考试
									
									Intent intent=new Intent(context,TestpaperFirstActivity.class);
									intent.putExtra("name", context.getResources().getString(R.string.exam));
									intent.putExtra("testId", customMessageBean.getId());
									intent.putExtra("publicCourse", customMessageBean.getPublicCourse());
									context.startActivity(intent);
								}
							}
						}
					
									}
					}
					
				});
			}
        } catch (UnsupportedEncodingException e1) {
        	// Only a UTF-8 decoding failure is caught here, and it hides the notice.
        	viewHolder.customLy.setVisibility(View.GONE);
        }
		
	}

	/**
	 * Turns an SNS system tip into text. Only the add-friend subtype sets a message; other
	 * subtypes are logged and leave tvContent as it was.
	 */
	private void DisplaySNSTips(TIMElem elem, ViewHolder viewHolder, int position) {
		TIMSNSSystemElem tipsElem = (TIMSNSSystemElem) elem;
		if (tipsElem.getSubType() == TIMSNSSystemType.TIM_SNS_SYSTEM_ADD_FRIEND) {
			viewHolder.tvContent.setText(context.getResources().getString(
					R.string.friend_through));
		} else {
			Log.d(TAG, "sns tips:" + tipsElem.getSubType());
		}
	}
	
	/**
	 * Sets the join state that custom notice taps check. Because the value is read at click time,
	 * rows do not need rebinding.
	 */
	public void setJoinStudyStaus(String joinStudyStaus) {
		this.isJoinStatus = joinStudyStaus;
	}


	/**
	 * Shows text with emoji converted to spans by EmojiUtil. While the message is still sending,
	 * the progress bar shows and no long-press menu is attached.
	 */
	private void DisplayTextMsg(TIMElem elem, final ViewHolder viewHolder,
			final int position, TIMMessageStatus status) {

		TIMTextElem textElem = (TIMTextElem) elem;
		LogWriter.d("textElem text "+textElem.getText());
		SpannableString sa = EmojiUtil.getInstace().getSpannableString(context,textElem.getText());
		viewHolder.tvContent.setText(sa);

		if (status == TIMMessageStatus.Sending) {
			viewHolder.pbSending.setVisibility(View.VISIBLE);
		} else {
			viewHolder.pbSending.setVisibility(View.GONE);
			// Menu entries are added copy first, then delete, and the click handler branches on
			// those indices (0 copy, 1 delete), so their order must stay in step.
			viewHolder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
		
					final CustomListDialog customDialog = new CustomListDialog(
								context);
					
					customDialog.addData(
								context.getResources().getString(R.string.copy),
								context.getResources()
										.getString(R.string.delete));

					customDialog.show();
					customDialog.getListView().setOnItemClickListener(
							new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int ps, long id) {
									// position is captured at bind time. Deletion first removes
									// the message from the SDK store, drops the list entry only if
									// that succeeds, then refreshes the list.
									if (ps == 1) {
										TIMMessage msg = listMessage.get(
												position).getMessage();
										if (msg.remove()) {
											listMessage.remove(position);
											Log.d(TAG, "delete msg succ:"
													+ msg.getSender() + ":"
													+ msg.getMsgId());
										} else {
											Log.e(TAG, "delete msg error:"
													+ msg.getSender() + ":"
													+ msg.getMsgId());
										}
										PublicUtils
												.makeToast(
														context,
														context.getResources()
																.getString(
																		R.string.delete_success));
										notifyDataSetChanged();
									} else if (ps == 0) {
										// Copies the text as displayed in the view, after emoji
										// conversion, rather than the raw element text.
										ClipboardManager clip = (ClipboardManager) context
												.getSystemService(Context.CLIPBOARD_SERVICE);
										clip.setText(viewHolder.tvContent
												.getText().toString());
										PublicUtils.makeToast(
												context,
												context.getResources()
														.getString(
																R.string.copy_clip));
									}
									customDialog.cancel();
								}
							});
					return true;
				}
			});
		}
	}

	private void DisplayFaceMsg(TIMElem elem, final ViewHolder viewHolder,
			final int position, TIMMessageStatus status) {

		TIMFaceElem faceElem = (TIMFaceElem) elem;

		// Face index is 1-based: index 1 selects pcEmojis[0], and the string found there is
		// converted to spans like ordinary text.
		SpannableString sa = EmojiUtil
				.getInstace()
				.getSpannableString(
						context,
						EmojiUtil.getInstace().pcEmojis[faceElem.getIndex() - 1]);
		viewHolder.tvContent.setText(sa);

		if (status == TIMMessageStatus.Sending) {
			viewHolder.pbSending.setVisibility(View.VISIBLE);
		} else {
			viewHolder.pbSending.setVisibility(View.GONE);
			// Same copy/delete menu and index handling as text rows.
			viewHolder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					final CustomListDialog customDialog = new CustomListDialog(
							context);
					customDialog.addData(
							context.getResources().getString(R.string.copy),
							context.getResources()
									.getString(R.string.delete));

					customDialog.show();
					customDialog.getListView().setOnItemClickListener(
							new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int ps, long id) {
									if (ps == 1) {
										TIMMessage msg = listMessage.get(
												position).getMessage();
										if (msg.remove()) {
											listMessage.remove(position);
											Log.d(TAG, "delete msg succ:"
													+ msg.getSender() + ":"
													+ msg.getMsgId());
										} else {
											Log.e(TAG, "delete msg error:"
													+ msg.getSender() + ":"
													+ msg.getMsgId());
										}
										PublicUtils
												.makeToast(
														context,
														context.getResources()
																.getString(
																		R.string.delete_success));
										notifyDataSetChanged();
									} else if (ps == 0) {
										ClipboardManager clip = (ClipboardManager) context
												.getSystemService(Context.CLIPBOARD_SERVICE);
										clip.setText(viewHolder.tvContent
												.getText().toString());
										PublicUtils.makeToast(
												context,
												context.getResources()
														.getString(
																R.string.copy_clip));
									}
									customDialog.cancel();
								}
							});
					return true;
				}
			});
		}
	}

	/**
	 * Builds one sentence for a group tip from the operator's display name, a localised verb and
	 * the affected users' display names. Tip types not handled here leave the text empty.
	 */
	private void DisplayGroupTips(TIMElem elem, ViewHolder viewHolder,
			int position) {
		TIMGroupTipsElem tipsElem = (TIMGroupTipsElem) elem;
		String strTmp = new String();

		Log.d(TAG, "DisplayGroupTips:" + tipsElem.getOpUser() + ":"
				+ tipsElem.getTipsType());
		String strOpUser = UserInfoManagerNew.getInstance().getDisplayName(
				tipsElem.getOpUser());
		if (tipsElem.getTipsType() == TIMGroupTipsType.Join) {
			strTmp = strOpUser
					+ context.getResources().getString(R.string.invite);
			// Names are joined with commas only between entries: users A, B and C give "A,B,C",
			// and a single user gets no comma.
			for (int i = 0; i < tipsElem.getUserList().size(); ++i) {
				strTmp += UserInfoManagerNew.getInstance().getDisplayName(
						tipsElem.getUserList().get(i));
				if (i != tipsElem.getUserList().size() - 1) {
					strTmp += ",";
				}
			}
			strTmp += context.getResources().getString(R.string.chat_join);
		} else if (tipsElem.getTipsType() == TIMGroupTipsType.ModifyGroupInfo) {
			strTmp = strOpUser;
			// Each changed field adds its label and then its new content. Two changes give
			// operator + label1 + content1 + label2 + content2, and unknown field types use the
			// generic detail label.
			for (int i = 0; i < tipsElem.getGroupInfoList().size(); ++i) {
				TIMGroupTipsElemGroupInfo groupInfo = (TIMGroupTipsElemGroupInfo) tipsElem
						.getGroupInfoList().get(i);
				Log.d(TAG, groupInfo.getType() + ":" + groupInfo.getContent());
				if (groupInfo.getType() == TIMGroupTipsGroupInfoType.ModifyName) {
					strTmp += context.getResources().getString(
							R.string.chat_nameamend);
				} else if (groupInfo.getType() == TIMGroupTipsGroupInfoType.ModifyIntroduction) {
					strTmp += context.getResources().getString(
							R.string.chat_introduction);
				} else if (groupInfo.getType() == TIMGroupTipsGroupInfoType.ModifyNotification) {
					strTmp += context.getResources()
							.getString(R.string.chat_notice);
				} else {
					strTmp += context.getResources()
							.getString(R.string.chat_detail);
				}
				strTmp += groupInfo.getContent();
			}
		} else if (tipsElem.getTipsType() == TIMGroupTipsType.Quit) {
			strTmp = strOpUser
					+ context.getResources().getString(R.string.chat_quit);
		} else if (tipsElem.getTipsType() == TIMGroupTipsType.Kick) {

			// Kick text starts from the empty string, so it lists the removed users and the
			// closing phrase without the operator's name.
			for (int i = 0; i < tipsElem.getUserList().size(); ++i) {
				strTmp += UserInfoManagerNew.getInstance().getDisplayName(
						tipsElem.getUserList().get(i));
				if (i != tipsElem.getUserList().size() - 1) {
					strTmp += ",";
				}
			}
			strTmp += context.getResources().getString(R.string.chat_byquit);
		} else if (tipsElem.getTipsType() == TIMGroupTipsType.SetAdmin) {
			strTmp = strOpUser
					+ context.getResources().getString(R.string.sets);
			Log.d(TAG, "set admin:" + tipsElem.getUserList().size());
			for (int i = 0; i < tipsElem.getUserList().size(); ++i) {
				strTmp += UserInfoManagerNew.getInstance().getDisplayName(
						tipsElem.getUserList().get(i));
				if (i != tipsElem.getUserList().size() - 1) {
					strTmp += ",";
				}
			}
			strTmp += context.getResources()
					.getString(R.string.administratorby);
		} else if (tipsElem.getTipsType() == TIMGroupTipsType.CancelAdmin) {
			strTmp = strOpUser
					+ context.getResources().getString(R.string.cancel);
			for (int i = 0; i < tipsElem.getUserList().size(); ++i) {
				strTmp += UserInfoManagerNew.getInstance().getDisplayName(
						tipsElem.getUserList().get(i));
				if (i != tipsElem.getUserList().size() - 1) {
					strTmp += ",";
				}
			}
			strTmp += context.getResources().getString(
					R.string.administrator);
		} else if (tipsElem.getTipsType() == TIMGroupTipsType.ModifyMemberInfo) {
			// Member info changes read operator + banned phrase + affected names, with no closing
			// phrase.
			strTmp = strOpUser
					+ context.getResources().getString(R.string.banned);
			for (int i = 0; i < tipsElem.getUserList().size(); ++i) {
				strTmp += UserInfoManagerNew.getInstance().getDisplayName(
						tipsElem.getUserList().get(i));
				if (i != tipsElem.getUserList().size() - 1) {
					strTmp += ",";
				}
			}
		}

		viewHolder.tvContent.setText(strTmp);

	}

	/**
	 * Writes downloaded bytes to filePath, creating missing parent directories first. IO errors
	 * are logged and swallowed, so the caller is not told whether the write worked.
	 */
	private void SaveMap(String filePath, byte[] data) {

		try {
			File file = new File(filePath);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream fops = new FileOutputStream(file);

			fops.write(data);
			fops.flush();
			fops.close();

		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}

	}

	/**
	 * Decodes an image file and rotates it upright from its EXIF orientation tag. If the EXIF data
	 * cannot be read, the decoded bitmap is returned unrotated.
	 */
	public static Bitmap GetRightOritationNew(String filePath) {
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		ExifInterface ei;
		try {
			ei = new ExifInterface(filePath);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
			return bitmap;
		}
		int degree = 0;
		if (ei != null) {
			int ori = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			// Standard EXIF orientation codes: 3 gives 180 degrees, 6 gives 90 and 8 gives 270.
			// Mirrored and unknown codes get 0, so no rotation.
			switch (ori) {
			case 0:
				degree = 0;
				break;
			case 1:
				degree = 0;
				break;
			case 3:
				degree = 180;
				break;
			case 6:
				degree = 90;
				break;
			case 8:
				degree = 270;
				break;
			default:
				degree = 0;
				break;
			}
		}
		if (degree != 0) {
			Log.d(TAG, "degree:" + degree);
			Matrix m = new Matrix();
			m.postRotate(degree);
			// Rotation builds a new bitmap with filtering on. Example: code 6 on a 4000x3000 image
			// gives a 3000x4000 bitmap.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), m, true);
		}
		Log.d(TAG, "degree:" + degree);
		return bitmap;
	}

	/**
	 * Image rows show a placeholder while sending or after a failed send, otherwise the cached or
	 * downloaded thumbnail. Tapping opens the original, and a long press offers save or delete.
	 */
	private void DisplayPicMsg(final TIMElem e, final boolean isSelf,
			TIMMessageStatus status, final ViewHolder holder, int position) {

		final TIMImageElem elem = (TIMImageElem) e;

		Log.d(TAG, "DisplayPicMsg:");

		// Hidden first so a recycled row does not show the previous message's picture before this
		// message's state decides what to display.
		holder.ivContent.setVisibility(View.GONE);
		if (status == TIMMessageStatus.Sending) {
			holder.ivContent.setVisibility(View.VISIBLE);
			holder.ivContent.setImageResource(R.drawable.imageloader_imglist_default);
			holder.pbSending.setVisibility(View.VISIBLE);
		} else if (status == TIMMessageStatus.SendFail) {
			holder.ivContent.setVisibility(View.VISIBLE);
			holder.ivContent.setImageResource(R.drawable.imageloader_imglist_default);
			holder.pbSending.setVisibility(View.GONE);
		} else {
			holder.pbSending.setVisibility(View.GONE);
			// Only the first Thumb entry is used; the loop breaks after it. The thumbnail is
			// cached as CHAT_PICTURE + uuid + ".png".
			for (final TIMImage image : elem.getImageList()) {

				Log.d(TAG,
						"image type: " + image.getType() + " image size: "
								+ image.getSize() + " image height: "
								+ image.getHeight() + " image width: "
								+ image.getWidth());

				if (image.getType() != TIMImageType.Thumb) {
					continue;
				}

				final String filePath = Constants.CHAT_PICTURE + image.getUuid()
						+ ".png";
				File thumbFile = new File(filePath);
				if (thumbFile.exists()) {
					holder.ivContent.setVisibility(View.VISIBLE);
					holder.ivContent
							.setImageBitmap(GetRightOritationNew(filePath));
				} else {
					
					// On download the bytes are saved to the cache path and shown.
					// notifyDataSetChanged then rebinds rows, which now find the cached file. On
					// error the view is only made visible.
					image.getImage(new TIMValueCallBack<byte[]>() {

						@Override
						public void onError(int code, String desc) {

							Log.e(TAG, "getThumbPic failed. code: " + code
									+ " errmsg: " + desc);
							holder.ivContent.setVisibility(View.VISIBLE);
						}

						@Override
						public void onSuccess(byte[] data) {

							SaveMap(filePath, data);
							holder.ivContent.setVisibility(View.VISIBLE);
							holder.ivContent
									.setImageBitmap(GetRightOritationNew(filePath));

							notifyDataSetChanged();
						}
					});
				}
				break;
			}

			// Click and long-press handlers are attached only for sent or received images, not
			// while sending or after a failed send.
			holder.ivContent.setClickable(true);
			holder.ivContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// 防止多次点击
					if (!isLoading) {
						// The flag and the disabled click stop repeat taps from starting parallel
						// downloads; both are reset when the viewer opens or the download fails.
						isLoading = true;
						holder.ivContent.setClickable(false);
						progressDialog = new MyPublicDialog(context);
						for (final TIMImage image : elem.getImageList()) {

							Log.d(TAG,
									"image type: " + image.getType()
											+ " image size "
											+ image.getSize()
											+ " image height "
											+ image.getHeight()
											+ " image width "
											+ image.getWidth());

							// Only the Original entry is used. A cached file opens
							// ChatShowImageBigActivity at once; otherwise the original is
							// downloaded, saved under its uuid, and then opened.
							if (image.getType() == TIMImageType.Original) {
								final String filePath = Constants.CHAT_PICTURE
										+ image.getUuid() + ".png";
								File orgFile = new File(filePath);
								if (orgFile.exists()) {
									holder.ivContent.setClickable(true);
									isLoading = false;
									Intent intent = new Intent(activity,
											ChatShowImageBigActivity.class);
									intent.putExtra("filePath", filePath);
									activity.startActivity(intent);
									progressDialog.dismiss();
								} else {
									PublicUtils.makeToast(context, "加载中，请稍后。。。");
									image.getImage(new TIMValueCallBack<byte[]>() {

										@Override
										public void onError(int code,
												String desc) {

											Log.e(TAG, "getOriginPic failed."
													+ " code: " + code
													+ " errmsg: " + desc);
											holder.ivContent.setClickable(true);
											Toast.makeText(
													activity,context.getResources().getString(R.string.photoed_fail)
															+ code+ " errmsg: "+ desc,
													Toast.LENGTH_SHORT).show();
											progressDialog.dismiss();
											isLoading = false;
										}

										@Override
										public void onSuccess(byte[] data) {

											Log.d(TAG,
													"getOriginPic success. data size: "
															+ data.length);
											SaveMap(filePath, data);
											holder.ivContent.setClickable(true);
											Intent intent = new Intent(
													activity,
													ChatShowImageBigActivity.class);
											intent.putExtra("filePath",
													filePath);
											activity.startActivity(intent);
											progressDialog.dismiss();
											isLoading = false;
											// Only the activity-backed adapter sets
											// ChatNewActivity.bFromOrgPic after the original
											// arrives.
											if (null == dialog) {
												ChatNewActivity.bFromOrgPic = true;
											}
										}
									});
								}
								break;
							}
						}
					}
				}
			});

			holder.ivContent
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {

							final CustomListDialog customDialog = new CustomListDialog(
									context);
							customDialog.addData(
									context.getResources().getString(R.string.save), context
											.getResources()
											.getString(R.string.delete));

							customDialog.show();
							customDialog.getListView().setOnItemClickListener(
									new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int ps, long id) {
											// Index 0 is save: if the original is already cached,
											// a toast reports it as saved. Otherwise it is
											// downloaded to the same cache path the viewer uses.
											// Any other index deletes the message without a toast.
											if (ps == 0) {
												progressDialog = new MyPublicDialog(
														context);
												for (final TIMImage image : elem
														.getImageList()) {

													Log.d(TAG,
															"image type: "
																	+ image.getType()
																	+ " image size "
																	+ image.getSize()
																	+ " image height "
																	+ image.getHeight()
																	+ " image width "
																	+ image.getWidth());

													if (image.getType() == TIMImageType.Original) {
														final String filePath = Constants.CHAT_PICTURE
																+ image.getUuid()
																+ ".png";
														File orgFile = new File(
																filePath);
														if (orgFile.exists()) {
															PublicUtils
																	.makeToast(context,context.getResources().getString(R.string.photoed));
															progressDialog
																	.dismiss();
														} else {

															image.getImage(new TIMValueCallBack<byte[]>() {

																@Override
																public void onError(
																		int code,
																		String desc) {

																	Log.e(TAG,
																			"getOriginPic failed."
																					+ " code: "
																					+ code
																					+ " errmsg: "
																					+ desc);
																	PublicUtils
																			.makeToast(
																					context,context.getResources()
																									.getString(R.string.photoed_fail)
																									+ code);
																	progressDialog
																			.dismiss();
																}

																@Override
																public void onSuccess(
																		byte[] data) {
																	Log.d(TAG,
																			"getOriginPic success. data size: "
																					+ data.length);
																	SaveMap(filePath,
																			data);
																	PublicUtils
																			.makeToast(
																					context,
																					context.getResources()
																							.getString(
																									R.string.saveed_photo));
																	progressDialog
																			.dismiss();
																	if (null == dialog) {
																		ChatNewActivity.bFromOrgPic = true;
																	}
																}
															});

														}
														break;
													}
												}
											} else {
												TIMMessage msg = listMessage
														.get(position)
														.getMessage();
												if (msg.remove()) {
													listMessage.remove(position);
													Log.d(TAG,
															"delete msg succ:"
																	+ msg.getSender()
																	+ ":"
																	+ msg.getMsgId());
												} else {
													Log.e(TAG,
															"delete msg error:"
																	+ msg.getSender()
																	+ ":"
																	+ msg.getMsgId());
												}

												notifyDataSetChanged();
											}
											customDialog.cancel();
										}
									});
							return true;
						}
					});
		}
	}

	/**
	 * Stops and releases the shared player, stops the current animation and puts back the idle
	 * icon for the given side. It needs currentAnimation and currentPalyingIV set by an earlier
	 * playback.
	 */
	private void stopCurrentPttMedia(boolean bSelf) {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		currentAnimation.stop();
		if (bSelf) {
			currentPalyingIV
					.setImageResource(R.drawable.chat_deatil_voice_right);
		} else {
			currentPalyingIV
					.setImageResource(R.drawable.chatto_voice_question_playing);
		}
		mIsVoicePalying = false;
	}

	/**
	 * Voice rows: the duration label is padded by length, the animation is restored when the
	 * playing row is rebound, a tap plays or stops the clip, and a long press deletes.
	 */
	private void DisplayPttMsg(final TIMElem e, final boolean isSelf,
			final ViewHolder holder, final int position, TIMMessageStatus status) {
		final TIMSoundElem elem = (TIMSoundElem) e;
		final boolean bSelf = isSelf;
		final int tmpPs = position;

		// Padding widens the bubble by duration bucket: up to 10, 11–30, 31–50 and over 50
		// seconds. For example, 25 gives "25''" with the second bucket's trailing spaces.
		if (elem.getDuration() <= 10) {
			holder.tvContent.setText(elem.getDuration() + "''");
		} else if (elem.getDuration() > 10 && elem.getDuration() <= 30) {
			holder.tvContent.setText(elem.getDuration() + "''     ");
		} else if (elem.getDuration() > 30 && elem.getDuration() <= 50) {
			holder.tvContent.setText(elem.getDuration() + "''             ");
		} else if (elem.getDuration() > 50) {
			holder.tvContent.setText(elem.getDuration() + "''                  ");
		}

		final ImageView im = holder.ivContent;
		// A rebound row at the playing position gets a fresh animation started on its icon, and
		// that icon becomes currentPalyingIV so a later stop affects the visible view.
		if (position == playPos && mIsVoicePalying == true) {

			currentPalyingIV = im;
			currentAnimation = null;
			int animationResId;
			if (bSelf) {
				animationResId = R.anim.chat_voice_mystop;
			} else {
				animationResId = R.anim.chat_voice_stop;
			}
			final AnimationDrawable ani = (AnimationDrawable) context
					.getResources().getDrawable(animationResId);

			im.setImageDrawable(ani);
			ani.start();
			currentAnimation = ani;
		} else {
			if (bSelf) {
				im.setImageResource(R.drawable.chat_deatil_voice_right);
			} else {
				im.setImageResource(R.drawable.chatto_voice_question_playing);
			}
		}

		holder.rlPttContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the row whose clip is playing stops it. Any other tap fetches the sound
				// bytes and starts playback.
				if (currentPalyingIV == im && mIsVoicePalying == true) {
					stopCurrentPttMedia(bSelf);
				} else {
					elem.getSound(new TIMValueCallBack<byte[]>() {

						@Override
						public void onError(int code, String desc) {
							Log.e(TAG, "getSound failed. code: " + code
									+ " errmsg: " + desc);
						}

						@Override
						public void onSuccess(final byte[] info) {
							Log.d(TAG, " getSound succ");
							int animationResId;
							if (bSelf) {
								animationResId = R.anim.chat_voice_mystop;
							} else {
								animationResId = R.anim.chat_voice_stop;
							}
							final AnimationDrawable animateDrawable = (AnimationDrawable) context
									.getResources().getDrawable(animationResId);
							// Any clip still playing is stopped with its own side flag before the
							// playing-row fields are moved to this row.
							if (mIsVoicePalying) {
								stopCurrentPttMedia(currentPalyingSelf);
							}
							currentPalyingIV = im;
							currentPalyingSelf = bSelf;
							currentAnimation = animateDrawable;
							playPos = position;
							im.setImageDrawable(animateDrawable);
							Log.d(TAG, "anmination status:" + tmpPs + ":"
									+ animateDrawable.isRunning());
							currentAnimation.start();
							// The bytes are written to one temp file, CHAT_RECORD +
							// "/tmp_ptt.amr", which each playback overwrites. prepare() then runs
							// synchronously before start.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {

									String filePath = Constants.CHAT_RECORD
											+ "/tmp_ptt.amr";

									try {
										File file = new File(filePath);
										if (!file.getParentFile().exists()) {
											file.getParentFile().mkdirs();
										}
										FileOutputStream fops = new FileOutputStream(
												file);

										fops.write(info);
										fops.flush();
										fops.close();
										Log.d(TAG, "voice status:"
												+ mIsVoicePalying);
										if (mIsVoicePalying) {
											stopCurrentPttMedia(bSelf);
										}
										mPlayer = new MediaPlayer();
										mPlayer.setDataSource(filePath);
										mPlayer.prepare();
										mPlayer.start();
										mIsVoicePalying = true;
										// On completion the player is released, and the idle icon
										// is put back using this row's side captured at bind time.
										mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

											@Override
											public void onCompletion(
													MediaPlayer mp) {

												mIsVoicePalying = false;
												if (null != mPlayer) {
													mPlayer.release();
													mPlayer = null;
												}
												currentAnimation.stop();
												if (bSelf) {
													currentPalyingIV
															.setImageResource(R.drawable.chat_deatil_voice_right);
												} else {
													currentPalyingIV
															.setImageResource(R.drawable.chatto_voice_question_playing);
												}
											}
										});
									} catch (IllegalArgumentException e) {
										Log.e(TAG, "ptt paly  failed"
												+ e.toString());
									} catch (IOException e) {
										Log.e(TAG, "ptt paly  failed"
												+ e.toString());
									}

								}
							});

						}
					});

				}
			}
		});

		// The long-press menu is attached only after sending finishes. It has a single delete
		// entry, so any pick deletes the message.
		if (status == TIMMessageStatus.Sending) {
			holder.pbSending.setVisibility(View.VISIBLE);
		} else {
			holder.pbSending.setVisibility(View.GONE);
			holder.rlPttContent
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {

							final CustomListDialog customDialog = new CustomListDialog(
									context);
							customDialog.addData(context.getResources()
									.getString(R.string.delete));

							customDialog.show();
							customDialog.getListView().setOnItemClickListener(
									new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int ps, long id) {
											TIMMessage msg = listMessage.get(
													position).getMessage();
											if (msg.remove()) {
												listMessage.remove(position);
												Log.d(TAG, "delete msg succ:"
														+ msg.getSender() + ":"
														+ msg.getMsgId());
											} else {
												Log.e(TAG, "delete msg error:"
														+ msg.getSender() + ":"
														+ msg.getMsgId());
											}
											notifyDataSetChanged();
											customDialog.cancel();
										}
									});
							return true;
						}
					});
		}
	}

	/**
	 * Widget cache stored in each row's tag. Only the fields for the row's element kind are looked
	 * up in getView; the others stay null.
	 */
	static class ViewHolder {
		public TextView tvSendTime;
		public TextView tvContent;
		public ImageView ivContent;
		public RelativeLayout rl_pic_new_content;
		public RelativeLayout rl_file_content;
		public TextView tvFileSize;
		public TextView tvSaveState;
		public ImageView ivMsgStatus;
		public ProgressBar pbSending;
		public ImageView avatar;
		public TextView tvUserName;
		public TextView tvUserNameCard;
		public LinearLayout nameLy;
		public LinearLayout rlPttContent;
		public RelativeLayout customLy;
		public ImageView custom_type;
		public TextView custom_contet;
		public TextView custom_contet_time;
		public RelativeLayout custom_rl;
	}

	/**
	 * Card key passed to getUserCard when the sender has no group member profile.
	 */
	private static final String NAME_CADE_MEMBER = "1";
	private static final String NAME_CADE_COACH = "2";
	private static final String NAME_CADE_TEACHERS = "3";
	private static final String NAME_CADE_COUNSELING = "4";
	private static final String NAME_CADE_MASTER_TEACHER = "5";
}
