/*
 * Shows a drop-down list of saved user accounts under an anchor view, with a width chosen by the
 * caller and a fixed 140 dp height. The constructor inflates the layout by resource name and fills
 * its list with the given user entities. Item clicks go straight to the caller's listener. The
 * adapter's delete-all callback closes the popup.
 */
package com.belnotra.sysdk.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belnotra.sysdk.entity.UserInfoDaoEntity;
import com.belnotra.sysdk.ui.adapter.UsernameListAdapter;
import com.belnotra.sysdk.utils.ResourceUtils;
import com.belnotra.sysdk.utils.ScreenUtils;

import java.util.List;

public class AccountPopupWindow extends PopupWindow {


    public AccountPopupWindow(Activity context, int Width, List<UserInfoDaoEntity> userInfos, AdapterView.OnItemClickListener onItemClickListener) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(ResourceUtils.getLayoutId(context,"mw_popup_username"), null);
        setContentView(contentView);
        setWidth(Width);
        // The height is fixed whatever the number of accounts, so a long list scrolls inside the
        // popup.
        setHeight(ScreenUtils.dp2px(context,140));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A background drawable, here fully transparent, is set so that outside-touch dismissal
        // works on platform versions that need one.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        ListView listView = contentView.findViewById(ResourceUtils.getViewId(context, "list"));
        // When the adapter reports that every entry was deleted, the popup dismisses itself rather
        // than staying open with an empty list.
        listView.setAdapter(new UsernameListAdapter(context, userInfos, new UsernameListAdapter.OnDeleteAllListener() {
            @Override
            public void onDeleteAll() {
               dismiss();
            }
        }));
        // This class adds no dismiss on selection, so the caller's listener must close the popup
        // if needed.
        listView.setOnItemClickListener(onItemClickListener);
    }

    public void showAsViewDown(View view) {
        // A zero offset places the popup flush below the anchor's left edge.
        showAsDropDown(view, 0, 0);
    }
}
