/*
 * Renders a course group chat as a list, one row per ChatEntity, each showing a role badge and a
 * line formatted as "sender: text". getView picks the row style from who sent the message: it
 * compares the sender name with the logged-in user's name from PublicUtils, and for other senders
 * it also checks their group role. It then hands off to displayStudentMsg or displayTeacherMsg,
 * which turn the message element into display text and style the sender prefix. The screendir
 * value given at construction picks dark or white text for student lines, and only when it is 0
 * does tapping another member's row open their info screen. Member-message rows (msgType 1) skip
 * all of this and show plain notice text.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coder.kzxt.activity.Members_Of_ClassInfo_Activity;
import com.coder.kzxt.entity.ChatEntity;
import com.coder.kzxt.entity.CustomMessageBean;
import com.coder.kzxt.im.EmojiUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFaceElem;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class CourseChatListAdapter extends BaseAdapter {
    private static final int ITEMCOUNT = 11;
    /**
     * Row type ids come in send/receive pairs, even for the user's own messages and odd for
     * received ones, except the single group-tips type 8; together they cover 0 to 10.
     */
    public static final int TYPE_FILE_RECV = 5;
    public static final int TYPE_FILE_SEND = 4;
    public static final int TYPE_GROUP_TIPS = 8;
    public static final int TYPE_IMAGE_RECV = 3;
    public static final int TYPE_IMAGE_SEND = 2;
    public static final int TYPE_SOUND_RECV = 7;
    public static final int TYPE_SOUND_SEND = 6;
    public static final int TYPE_TEXT_RECV = 1;
    public static final int TYPE_TEXT_SEND = 0;
    public static final int TYPE_VIDEO_RECV = 10;
    public static final int TYPE_VIDEO_SEND = 9;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Stored as passed, not copied; a null list makes the adapter report zero rows.
     */
    private List<ChatEntity> listMessage = null;
    private PublicUtils pu;
    /**
     * A value of 0 selects dark student text and enables row taps; any other value selects white
     * text and disables taps.
     */
    private int screendir;

    public CourseChatListAdapter(Context context, List<ChatEntity> list, int screendir) {
        this.listMessage = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.pu = new PublicUtils(context);
        this.screendir = screendir;
    }

    public int getCount() {
        if (this.listMessage != null) {
            return this.listMessage.size();
        }
        return 0;
    }

    /**
     * With a null list this returns null; otherwise List.get throws for a position outside the
     * list.
     */
    public Object getItem(int position) {
        if (this.listMessage != null) {
            return this.listMessage.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Maps a regular message (msgType 0) to its row type from the element kind and whether the
     * user sent it. For example, a received Image gives 3 and an own Sound gives 6. Text and
     * SNSTips share types 0 and 1, GroupTips is 8 whatever the sender, and any other msgType or
     * element kind yields -1.
     */
    public int getItemViewType(int position) {
        ChatEntity entity = this.listMessage.get(position);
        if (entity.getMsgType() != 0) {
            return -1;
        }
        if (entity.getElem().getType() == TIMElemType.Text || entity.getElem().getType() == TIMElemType.SNSTips) {
            return entity.getIsSelf() ? 0 : 1;
        }
        if (entity.getElem().getType() == TIMElemType.Image) {
            return entity.getIsSelf() ? 2 : 3;
        }
        if (entity.getElem().getType() == TIMElemType.File) {
            return entity.getIsSelf() ? 4 : 5;
        }
        if (entity.getElem().getType() == TIMElemType.Sound) {
            return entity.getIsSelf() ? 6 : 7;
        }
        if (entity.getElem().getType() == TIMElemType.GroupTips) {
            return 8;
        }
        if (entity.getElem().getType() == TIMElemType.Video) {
            return entity.getIsSelf() ? 9 : 10;
        }
        return -1;
    }

    /**
     * Matches the eleven type ids 0 through 10 declared above.
     */
    public int getViewTypeCount() {
        return 11;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_course_chat, null);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.role_tv = (TextView) convertView.findViewById(R.id.role_tv);
            holder.chat_ly = (LinearLayout) convertView.findViewById(R.id.chat_ly);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ChatEntity entity = this.listMessage.get(position);
        // Member messages (msgType 1) show their stored text in the tip color with the role badge
        // hidden, and never touch the message element.
        if (entity.getMsgType() == 1) {
            String memberMSg = entity.getMemberMsg();
            holder.content.setText(memberMSg);
            holder.role_tv.setVisibility(View.GONE);
            holder.content.setTextColor(this.context.getResources().getColor(R.color.font_yellow_tip));
        } else {
            // Visibility is reset here because a recycled row may come from a member message that
            // hid the badge.
            holder.role_tv.setVisibility(View.VISIBLE);
            TIMMessage msg = entity.getMessage();
            TIMElem elem = entity.getElem();
            // May be null; a null profile makes another user's message count as a student's.
            TIMGroupMemberInfo info = msg.getSenderGroupMemberProfile();
            // Messages are attributed by display name: a sender name equal to the current user's
            // name counts as the user's own, whatever the sender id.
            if (!entity.getSenderName().equals(this.pu.getUname())) {
                // Only the group roles Owner and Admin get the teacher badge; any other role, or a
                // missing profile, falls to the student branch.
                if (info == null || !(info.getRole().toString().equals("Owner") ||info.getRole().toString().equals("Admin"))) {
                    holder.role_tv.setBackgroundResource(R.color.font_blue_role);
                    holder.role_tv.setTextColor(this.context.getResources().getColor(R.color.white));
                    holder.role_tv.setText(R.string.student);
                    // Student text color depends on screendir, while teacher text always uses the
                    // tip color.
                    if (this.screendir == 0) {
                        holder.content.setTextColor(this.context.getResources().getColor(R.color.font_black));
                    } else {
                        holder.content.setTextColor(this.context.getResources().getColor(R.color.font_white));
                    }
                    displayStudentMsg(entity.getSenderName() + ": ", elem, holder, position, entity.getStatus());
                } else {
                    holder.role_tv.setBackgroundResource(R.color.font_yellow_tip);
                    holder.role_tv.setTextColor(this.context.getResources().getColor(R.color.white));
                    holder.role_tv.setText(R.string.teacher);
                    holder.content.setTextColor(this.context.getResources().getColor(R.color.font_yellow_tip));
                    displayTeacherMsg(entity.getSenderName() + ": ", elem, holder, position, entity.getStatus());
                }
            } else if (this.pu.getUserType() == 2) {
                holder.role_tv.setBackgroundResource(R.color.font_yellow_tip);
                holder.role_tv.setTextColor(this.context.getResources().getColor(R.color.white));
                holder.role_tv.setText(R.string.teacher);
                holder.content.setTextColor(this.context.getResources().getColor(R.color.font_yellow_tip));
                displayTeacherMsg(this.pu.getUname() + ": ", elem, holder, position, entity.getStatus());
            } else {
                holder.role_tv.setBackgroundResource(R.color.font_blue_role);
                holder.role_tv.setTextColor(this.context.getResources().getColor(R.color.white));
                holder.role_tv.setText(R.string.student);
                if (this.screendir == 0) {
                    holder.content.setTextColor(this.context.getResources().getColor(R.color.font_black));
                } else {
                    holder.content.setTextColor(this.context.getResources().getColor(R.color.font_white));
                }
                displayStudentMsg(this.pu.getUname() + ": ", elem, holder, position, entity.getStatus());
            }
            // Hides the message container when the formatted content is empty and shows it
            // otherwise, so a recycled row does not keep an earlier GONE state.
            if (!TextUtils.isEmpty(holder.content.getText().toString())) {
                holder.chat_ly.setVisibility(View.VISIBLE);
            } else {
                holder.chat_ly.setVisibility(View.GONE);
            }
            // A new listener is set on each bind so it captures this row's entity; a tap opens the
            // member info screen with the sender id as userid, but only when screendir is 0 and
            // the sender is someone else.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (CourseChatListAdapter.this.screendir == 0 && !entity.getSenderName().equals(CourseChatListAdapter.this.pu.getUname())) {
                        Intent intent = new Intent(CourseChatListAdapter.this.context, Members_Of_ClassInfo_Activity.class);
                        intent.putExtra("userid", entity.getSenderId());
                        CourseChatListAdapter.this.context.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    class ViewHolder {
        public LinearLayout chat_ly;
        public TextView content;
        public TextView role_tv;

        ViewHolder() {
        }
    }

    /**
     * Builds the row text as the sender prefix plus a text form of the element. Text gives its raw
     * text; Image, Sound and the recognized custom types give a bracketed label; Face gives an
     * emoji; GroupTips, SNSTips and other kinds give nothing.
     */
    private void displayStudentMsg(String sender_info, TIMElem elem, ViewHolder holder, int position, TIMMessageStatus status) {
        String text = "";
        if (elem.getType() == TIMElemType.Text) {
            text = ((TIMTextElem) elem).getText();
        } else if (elem.getType() == TIMElemType.Image) {
            text = "[图片]";
        } else if (elem.getType() == TIMElemType.Sound) {
            text = "[语音]";
        } else if (elem.getType() != TIMElemType.GroupTips && elem.getType() != TIMElemType.SNSTips) {
            // The face index is taken as one-based, so index 1 selects pcEmojis[0]; concatenation
            // flattens the emoji spannable to a string, which is converted again with the whole
            // line below.
            if (elem.getType() == TIMElemType.Face) {
                text = text + EmojiUtil.getInstace().getSpannableString(this.context, EmojiUtil.getInstace().pcEmojis[((TIMFaceElem) elem).getIndex() - 1]);
            } else if (elem.getType() == TIMElemType.Custom) {
                TIMCustomElem elemCustom = (TIMCustomElem) elem;
                try {
                    // The custom payload bytes are decoded as UTF-8 JSON; a type other than
                    // signIn, test or homework leaves the text empty, so only the sender prefix
                    // shows.
                    String elemJson = new String(elemCustom.getData(), "UTF-8");
                    CustomMessageBean customMessageBean = (CustomMessageBean) PublicUtils.JsonToBean(elemJson, CustomMessageBean.class);
                    if (customMessageBean.getType().equals("signIn")) {
                        text = "[签到]";
                    } else if (customMessageBean.getType().equals("test")) {
                        text = "[考试]";
                    } else if (customMessageBean.getType().equals("homework")) {
                        text = "[作业]";
                    }
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // The whole line goes through EmojiUtil so emoji codes in a text body render as images,
        // and the span styles only the prefix. For example, with "abc: hi", characters 0 to 4 get
        // style_text0. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        SpannableString spannableString = EmojiUtil.getInstace().getSpannableString(this.context, sender_info + text);
        spannableString.setSpan(new TextAppearanceSpan(this.context, R.style.style_text0), 0, sender_info.length(), 33);
        holder.content.setText(spannableString);
    }

    /**
     * Same conversion as displayStudentMsg; it differs only in styling the prefix with
     * style_text4, and it sets empty text explicitly for other element kinds, which gives the same
     * result.
     */
    private void displayTeacherMsg(String sender_info, TIMElem elem, ViewHolder viewHolder, int position, TIMMessageStatus status) {
        String text = "";
        if (elem.getType() == TIMElemType.Text) {
            text = ((TIMTextElem) elem).getText();
        } else if (elem.getType() == TIMElemType.Image) {
            text = "[图片]";
        } else if (elem.getType() == TIMElemType.Sound) {
            text = "[语音]";
        } else if (elem.getType() != TIMElemType.GroupTips && elem.getType() != TIMElemType.SNSTips) {
            if (elem.getType() == TIMElemType.Face) {
                text = "" + EmojiUtil.getInstace().getSpannableString(this.context, EmojiUtil.getInstace().pcEmojis[((TIMFaceElem) elem).getIndex() - 1]);
            } else if (elem.getType() == TIMElemType.Custom) {
                TIMCustomElem elemCustom = (TIMCustomElem) elem;
                try {
                    String elemJson = new String(elemCustom.getData(), "UTF-8");
                    CustomMessageBean customMessageBean = (CustomMessageBean) PublicUtils.JsonToBean(elemJson, CustomMessageBean.class);
                    if (customMessageBean.getType().equals("signIn")) {
                        text = "[签到]";
                    } else if (customMessageBean.getType().equals("test")) {
                        text = "[考试]";
                    } else if (customMessageBean.getType().equals("homework")) {
                        text = "[作业]";
                    }
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
            } else {
                text = "";
            }
        }
        SpannableString spannableString = EmojiUtil.getInstace().getSpannableString(this.context, sender_info + text);
        spannableString.setSpan(new TextAppearanceSpan(this.context, R.style.style_text4), 0, sender_info.length(), 33);
        viewHolder.content.setText(spannableString);
    }
}
