/*
 * Shows family members with a photo, a display name and an admin label, and highlights the
 * signed-in user. setUsers copies the given users into the adapter's own list. getView resolves
 * each row's name, photo and text colour from that copy and from SessionManager's current user,
 * which it reads again on every bind.
 */
package com.fenvato.smarthome.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.utils.ImageLoaderUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.manager.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberAdapter extends BaseAdapter
{
    private static final String TAG = "com.fenvato.smarthome.common.adapter.d";

    private List<EUser> users;
    private LayoutInflater inflater;

    private boolean clickable = false;
    private boolean visible = true;

    public FamilyMemberAdapter(Context context, List<EUser> users)
    {
        super();
        setUsers(users);

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        if(users!=null) {
            return users.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position)
    {
        return getUser(position);
    }

    public EUser getUser(int pos)
    {
        return users.get(pos);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position,
                        View convertView,
                        ViewGroup parent)
    {
        EUser currentUser = SessionManager.getCurrentUser();
        FamilyViewHolder h;
        EUser user = users.get(position);
        String nickname;
        // The name falls back in two steps: a family remark wins over any nickname, and with
        // neither a remark nor a nickname the row shows the mobile phone.
        if ( TextUtils.isEmpty(user.remarkOfFamily)) {
            nickname = user.nickName;
        }else{
            nickname = user.remarkOfFamily;
        }
        String phone = user.mobilePhone;
        boolean isAdmin = user.isAdmin();
        if ( convertView == null ) {
            convertView = inflater.inflate(R.layout.adapter_family_member, null);

            h = new FamilyViewHolder();
            h.photo = (ImageView) convertView.findViewById(R.id.family_photo);
            h.nameText = (TextView) convertView.findViewById(R.id.family_name);
            h.adminLabel = (TextView) convertView.findViewById(R.id.isAdmin);
            convertView.setTag(h);
        } else {
            h = (FamilyViewHolder) convertView.getTag();
        }

        h.nameText.setText(TextUtils.isEmpty(nickname)? phone : nickname);
        // Set on every bind so a recycled row never keeps another member's admin label.
        h.adminLabel.setVisibility(isAdmin ? View.VISIBLE : View.GONE);

        // Rows without an icon URL get the bundled default photo instead of a load call.
        if (TextUtils.isEmpty(user.icon)) {
            h.photo.setImageResource(R.mipmap.user_photo);
        } else {
            ImageLoaderUtils.loadUserPhoto(parent.getContext(), h.photo, user.icon);
        }

        // Only the row whose user id equals the current session user's id gets the primary colour;
        // with no session user every row uses the content colour.
        if(currentUser != null && currentUser.getUserId().equals(user.getUserId())) {
            h.nameText.setTextColor(ResourceUtils.getColor2(R.color.text_color_primary));
        } else {
            h.nameText.setTextColor(ResourceUtils.getColor2(R.color.text_color_content_66));
        }

        return convertView;
    }

    /**
     * Reuses one list: it is cleared on later calls, and a null argument simply leaves it empty.
     * No notifyDataSetChanged happens here, so callers must trigger the redraw.
     */
    public void setUsers(List<EUser> users)
    {
        if ( this.users == null ) {
            this.users = new ArrayList<>();
        } else {
            this.users.clear();
        }

        if (users == null) {
            return;
        }
        this.users.addAll(users);
    }

    public static final class FamilyViewHolder {
        public ImageView photo;
        public TextView adminLabel,nameText;
    }
}
