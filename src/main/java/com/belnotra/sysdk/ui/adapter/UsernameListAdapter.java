/*
 * Shows saved login accounts in a list, each row with the username, its last login time and a
 * delete icon that opens a confirmation dialog. Confirming removes the account from the
 * UserInfoDao database and from the backing list, then refreshes the rows. Once the list is empty,
 * the OnDeleteAllListener is told. The list passed in is the one that gets changed, so the caller
 * sees the removals.
 */
package com.belnotra.sysdk.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotra.sysdk.database.UserInfoDao;
import com.belnotra.sysdk.entity.UserInfoDaoEntity;
import com.belnotra.sysdk.utils.DateFormatUtils;
import com.belnotra.sysdk.utils.DialogUtils;
import com.belnotra.sysdk.utils.ResourceUtils;
import com.belnotra.sysdk.utils.ToastUtils;
import com.belnotra.sysdk.widget.CommonDialog;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class UsernameListAdapter extends BaseAdapter {

    private List<UserInfoDaoEntity> list;
    private Context mContext;
    private OnDeleteAllListener listener;

    /**
     * The context must be an Activity, because showConfirmDialog casts it to one to show the
     * dialog.
     */
    public UsernameListAdapter(Context context, List<UserInfoDaoEntity> list, OnDeleteAllListener onDeleteAllListener){
        mContext = context;
        this.list = list;
        this.listener = onDeleteAllListener;
    }

    public interface OnDeleteAllListener {
        void onDeleteAll();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VHolder holder;
        // Rows are recycled: a row is inflated and its views looked up by resource name only once,
        // and later bindings reuse the VHolder stored as the row's tag.
        if (convertView == null) {
            holder = new VHolder();
            convertView = LayoutInflater
                    .from(mContext)
                    .inflate(ResourceUtils.getLayoutId(mContext, "mw_item_more_username"), parent, false);
            holder.textView = convertView.findViewById(ResourceUtils.getViewId(mContext, "mw_tv_username"));
            holder.tvTime = convertView.findViewById(ResourceUtils.getViewId(mContext, "mw_tv_time"));
            holder.imageView = convertView.findViewById(ResourceUtils.getViewId(mContext, "mw_iv_username_clear"));
            convertView.setTag(holder);
        } else {
            holder = (VHolder) convertView.getTag();
        }
        UserInfoDaoEntity user = list.get(position);
        holder.textView.setText(user.getUsername());
        // lastLoginTime is held as a string and parsed with Long.parseLong; a non-numeric value
        // throws NumberFormatException here.
        holder.tvTime.setText("最后登录时间：" + DateFormatUtils.formatTimeStamp(Long.parseLong(user.getLastLoginTime()),"yyyy-MM-dd HH:mm:ss"));
        // The click listener is set again on every bind, so a recycled row deletes the position it
        // shows now, not the one it was first built for.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog(position);
            }
        });
        //第一个隐藏删除按钮
        if (position == 0)
            holder.imageView.setVisibility(View.INVISIBLE);
        else
            holder.imageView.setVisibility(View.VISIBLE);
        return convertView;
    }

    private void showConfirmDialog(final int position) {
        DialogUtils.showCommonDialog(
                (Activity) mContext,
                "删除账号记录",
                "是否确认删除 <font color=\"#FA6400\">" + list.get(position).getUsername() + "</font>?",
                true,
                "确定",
                new Function2<TextView, CommonDialog, Unit>() {
                    @Override
                    public Unit invoke(TextView textView, CommonDialog commonDialog) {
                        // The database record is removed before the in-memory entry, and the
                        // adapter is notified last, so getView rebinds against the shortened list
                        // with shifted positions.
                        UserInfoDao mUserInfoDao = new UserInfoDao(mContext);
                        mUserInfoDao.deleteByName(list.get(position).getUsername());
                        mUserInfoDao.closeDataBase();
                        list.remove(position);
                        ToastUtils.showToast(mContext, "已删除！");
                        UsernameListAdapter.this.notifyDataSetChanged();
                        if (list.isEmpty()) listener.onDeleteAll();
                        return null;
                    }
                }
        );
    }

    static class VHolder {
        public TextView textView,tvTime;
        public ImageView imageView;
    }
}
