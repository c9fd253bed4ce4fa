/*
 * Binds invited user accounts with two avatars, a level badge, name, mobile, terminal nickname,
 * time and a count of shops. When the shop count is positive the count line shows, and a tap on it
 * opens InviteImmediatesShopListActivity with the whole account item. Every view is reset on each
 * bind because rows are recycled through a tag-stored holder.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.app.ui.res.R;

import com.flyco.roundview.RoundTextView;
import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.invite.InviteImmediatesShopListActivity;
import com.evrinor.web.model.ResponseModel.invite.UserAccountInfo;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserAccountAdapter extends BaseListAdapter<UserAccountInfo> {
    private boolean enabled=false;
    public UserAccountAdapter(Context context){
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            if (activity != null) {
                System.out.println("mcontext come");
                LayoutInflater mInflater = activity.getLayoutInflater();
                convertView = mInflater.inflate(R.layout.listview_item_inviteuseraccount, null);

            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_inviteuseraccount, null);
            }
            holder = new ViewHolder();
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.avatarView);
            holder.terminalAvatarView= (CircleImageView) convertView.findViewById(R.id.terminalAvatarView);
            holder.levelView = (RoundTextView) convertView.findViewById(R.id.levelView);
            holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            holder.mobileView = (TextView) convertView.findViewById(R.id.mobileView);
            holder.terminalNickNameView = (TextView) convertView.findViewById(R.id.terminalNickNameView);
            holder.timeView = (TextView) convertView.findViewById(R.id.timeView);
            holder.shopCountView = (TextView) convertView.findViewById(R.id.shopCountView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserAccountInfo userAccountInfo= items.get(position);
        // Each avatar loads only when its URL is neither null nor empty; otherwise its view is
        // reset to the default portrait on this bind.
        if(userAccountInfo.getAvatar()!=null&&!userAccountInfo.getAvatar().equals("")){
            Picasso.get().load(userAccountInfo.getAvatar()).into(holder.avatarView);
        } else {
            // Cancelling first stops an earlier Picasso load for this recycled view from replacing
            // the default portrait.
            Picasso.get().cancelRequest(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.portrait);
        }
        if(userAccountInfo.getTerminalAvatar()!=null&&!userAccountInfo.getTerminalAvatar().equals("")) {
            Picasso.get().load(userAccountInfo.getTerminalAvatar()).into(holder.terminalAvatarView);
        } else {
            Picasso.get().cancelRequest(holder.terminalAvatarView);
            holder.terminalAvatarView.setImageResource(R.drawable.portrait);
        }
        // The badge shows only for levels above 1, so levels 0 and 1 look the same.
        if(userAccountInfo.getLevel()>1){
            holder.levelView.setVisibility(View.VISIBLE);
        } else {
            holder.levelView.setVisibility(View.GONE);
        }
        holder.nameView.setText(userAccountInfo.getName());
        holder.mobileView.setText(userAccountInfo.getMobile());
        holder.terminalNickNameView.setText(userAccountInfo.getTerminalNickName());
        holder.timeView.setText(userAccountInfo.getTime());
        // A count of 3 puts 3 into the label text; zero or less hides the line.
        if(userAccountInfo.getShopCount()>0) {
            holder.shopCountView.setText("他有" + userAccountInfo.getShopCount() + "家认证商户");
            holder.shopCountView.setVisibility(View.VISIBLE);
        } else {
            holder.shopCountView.setVisibility(View.GONE);
        }
        // The listener is attached even while the line is hidden, so it re-checks the count before
        // opening the shop list; it is replaced on every bind to follow the row's current account.
        holder.shopCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userAccountInfo.getShopCount()>0) {
                    InviteImmediatesShopListActivity.start(context,userAccountInfo);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        CircleImageView avatarView;
        CircleImageView terminalAvatarView;
        RoundTextView levelView;
        TextView nameView;
        TextView mobileView;
        TextView terminalNickNameView;
        TextView timeView;
        TextView shopCountView;
    }
}
