/*
 * Fetches the group list through an anonymous NetGet and parses it with fastjson. showGroups then
 * lists the group names and wires taps to GroupChatActivity. The same JSONArray backs both the
 * names and the click handler, so a tapped row's position indexes straight back into the group it
 * came from.
 */
package com.galvovo.student.im.view;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvovo.student.im.R;
import com.galvovo.student.im.base.BaseActivity;
import com.galvovo.student.im.net.NetGet;
import com.galvovo.student.im.net.NetPortConfig;
import com.galvovo.student.im.utils.LoadingDialogUtil;
import com.galvovo.student.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the student's groups (groupList); a tap opens that group's chat with the extras the login
 * screen gives.
 */
public class SwitchGroupActivity extends BaseActivity {
    private ListView lvGroups;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_switch_group);
        ((TextView) findViewById(R.id.tv_title_middle)).setText("选择群组");
        findViewById(R.id.ib_back_left).setOnClickListener(v -> finish());
        lvGroups = findViewById(R.id.lv_groups);
    }

    @Override
    protected void initData() {
        LoadingDialogUtil.show(context, getString(R.string.tip_msg_loading));
        new NetGet() {
            @Override
            protected String url() {
                return NetPortConfig.groupList;
            }

            @Override
            protected void response(String content) {
                LoadingDialogUtil.dismiss(context);
                // A null body shows nothing and leaves the list empty.
                if (content == null) {
                    return;
                }
                JSONObject json = JSON.parseObject(content);
                // fastjson's getIntValue returns 0 when "code" is missing, so a response without a
                // code counts as success.
                if (json.getIntValue("code") != 0) {
                    ToastUtil.showShortToast(context, json.getString("msg"));
                    return;
                }
                showGroups(json.getJSONArray("data"));
            }
        }.setContext(context);
    }

    /**
     * names is built in the array's order, so list position i matches groups index i.
     */
    private void showGroups(JSONArray groups) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            names.add(groups.getJSONObject(i).getString("groupName"));
        }
        lvGroups.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lvGroups.setOnItemClickListener((parent, view, position, id) -> {
            // Reads from the captured array, not from the adapter's strings, to get the full group
            // object.
            JSONObject group = groups.getJSONObject(position);
            Intent intent = new Intent(context, GroupChatActivity.class);
            intent.putExtra("chatId", group.getString("groupAccount"));
            // chatType 2 and groupType "2" are the same for every group listed here. chatType is
            // an int and groupType a String, so the chat screen must read each with the matching
            // getter.
            intent.putExtra("chatType", 2);
            intent.putExtra("isTopChat", false);
            intent.putExtra("groupName", group.getString("groupName"));
            intent.putExtra("groupType", "2");
            // The extra key "singeGroup" stands as written and carries the "singleGroup" field,
            // which is 0 when absent. "disturb" likewise gives false when absent.
            intent.putExtra("singeGroup", group.getIntValue("singleGroup"));
            intent.putExtra("receiveOption", group.getBooleanValue("disturb"));
            startActivity(intent);
        });
    }
}
