/*
 * Spinner-style BaseAdapter over DownLineUserListModel rows. Each row is a single TextView from
 * row_item_downline_user. A reused convertView is kept and only its text is rewritten.
 */
package com.bravetec.mobileapp.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravetec.mobileapp.Models.DownLineUserListModel;
import com.bravetec.mobileapp.R;

import java.util.ArrayList;

/**
 * Spinner adapter over the downline users: each row shows the name and, when there is one, the
 * user id in brackets (the "Select User" placeholder has none).
 */
public class DownLineUserListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DownLineUserListModel> userList;

    public DownLineUserListAdapter(Context context, ArrayList<DownLineUserListModel> userList) {
        this.context = context;
        this.userList = userList;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, since the model list carries no separate id here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when the spinner offers none to reuse. Otherwise the recycled
        // view's text is overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_item_downline_user, parent, false);
        }
        DownLineUserListModel model = userList.get(position);
        TextView text_view_user_name = convertView.findViewById(R.id.text_view_user_name);
        // TextUtils.isEmpty is true for both null and "". Either case shows the bare name, with no
        // empty brackets.
        if (TextUtils.isEmpty(model.getUsername())) {
            text_view_user_name.setText(model.getName());
        } else {
            text_view_user_name.setText(model.getName() + " (" + model.getUsername() + ")");
        }
        return convertView;
    }
}
