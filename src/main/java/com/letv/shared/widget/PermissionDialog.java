/*
 * Builds a permission-request dialog whose message names the distinct permission groups of the
 * given permissions. Each group label is wrapped in a highlight format and joined with a localized
 * connector, then placed with the app's label into a content template and rendered through
 * Html.fromHtml. Both constructors pass the same button texts and colours to the inherited
 * setStyle. They differ only in the first listener, which is either supplied by the caller or
 * opens this app's settings screen.
 */
package com.letv.shared.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.text.Html;
import android.view.View;

import com.letv.shared.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionDialog extends StyledDialog{
    Context context;

    public PermissionDialog(final Context context, List<PermissionInfo> permissionInfoList, View.OnClickListener onOKClickListener) throws PackageManager.NameNotFoundException {
        super(context);
        this.context=context;

        setStyle(5,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Targets the system application-details settings with a package: URI
                        // naming this app, starts it from the stored context, then dismisses the
                        // dialog via disappear().
                        Intent intent = new Intent().setAction("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", context.getPackageName(), null)).addFlags(524288);
                        context.startActivity(intent);
                        disappear();
                    }
                },
                onOKClickListener,
                null, new String[]{context.getString(R.string.le_permission_dialog_btn_agree), context.getString(R.string.le_permission_dialog_btn_exit)}, null,
                Html.fromHtml(buildMessage(permissionInfoList)),null,
                new int[]{context.getColor(R.color.le_color_default_blue), context.getColor(R.color.le_bottomsheet_btntext_color)},
                false);
    }

    /**
     * Same message, texts and colours as the other constructor; the caller decides what the first
     * listener does.
     */
    public PermissionDialog(final Context context, List<PermissionInfo> permissionInfoList, View.OnClickListener onOKClickListener, View.OnClickListener onFirstClickListener) throws PackageManager.NameNotFoundException {
        super(context);
        this.context = context;

        setStyle(5,
                onFirstClickListener,
                onOKClickListener,
                null,
                new String[]{context.getString(R.string.le_permission_dialog_btn_agree),
                        context.getString(R.string.le_permission_dialog_btn_exit)}, null,
                Html.fromHtml(buildMessage(permissionInfoList)), null,
                new int[]{context.getColor(R.color.le_color_default_blue),
                        context.getColor(R.color.le_bottomsheet_btntext_color)},
                false);
    }


    /**
     * 生成显示信息
     */
    private String buildMessage(List<PermissionInfo> permissionInfoList) throws PackageManager.NameNotFoundException {
        PackageManager pm=context.getPackageManager();
        String content = context.getString(R.string.le_permission_des_content);
        List<String> permissionLabelList=new ArrayList<>();
        //生成权限组，去重
        for (PermissionInfo info : permissionInfoList) {
            // Looks up each permission's group by name; a group the package manager doesn't know
            // raises NameNotFoundException, which propagates out of the constructor.
            PermissionGroupInfo groupInfo=pm.getPermissionGroupInfo(info.group,0);
            String groupLabel=groupInfo.loadLabel(pm).toString();
            // The contains check keeps first-seen order and drops repeats, so several permissions
            // from one group yield a single label.
            if (!permissionLabelList.contains(groupLabel)){
                permissionLabelList.add(groupLabel);
            }
        }
        StringBuilder sb = new StringBuilder();
        String highLight = context.getString(R.string.le_permission_high_light);
        String and =context.getString(R.string.le_and);

        //拼接权限组
        for (int i = 0; i < permissionLabelList.size()-1; i++) {
            sb.append(String.format(highLight, permissionLabelList.get(i)));
            sb.append(and);
        }
        sb.append(String.format(highLight, permissionLabelList.get(permissionLabelList.size() - 1)));

        //拼接内容
        content=String.format(content,
                pm.getApplicationLabel(context.getApplicationInfo()).toString(),
                sb.toString());

        return content;
    }
}
