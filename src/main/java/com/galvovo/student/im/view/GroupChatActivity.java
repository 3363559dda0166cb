package com.galvovo.student.im.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galvovo.student.im.R;
import com.galvovo.student.im.base.BaseActivity;
import com.galvovo.student.im.utils.ActivityManagerUtil;
import com.galvovo.student.im.utils.ToastUtil;
import com.tencent.qcloud.tuicore.interfaces.TUIValueCallback;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.presenter.GroupChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The study group's chat, opened with the extras Splash, Login and SwitchGroup put (chatId is the
 * group account). The title bar's right button opens the menu of the group's screens.
 */
public class GroupChatActivity extends BaseActivity {
    private String groupAccount;
    private GroupChatPresenter presenter;
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText etMessage;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_group_chat);
        ActivityManagerUtil.getInstance().addActivity(this);
        groupAccount = getIntent().getStringExtra("chatId");
        ((TextView) findViewById(R.id.tv_title_middle)).setText(getIntent().getStringExtra("groupName"));
        findViewById(R.id.ib_back_left).setOnClickListener(v -> finish());
        ImageButton ibMore = findViewById(R.id.ib_more_right);
        ibMore.setVisibility(View.VISIBLE);
        ibMore.setOnClickListener(this::showMenu);
        ListView lvMessages = findViewById(R.id.lv_messages);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        lvMessages.setAdapter(adapter);
        etMessage = findViewById(R.id.et_message);
        findViewById(R.id.btn_send).setOnClickListener(v -> {
            String text = etMessage.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                sendMessage(ChatMessageBuilder.buildTextMessage(text));
                etMessage.setText("");
            }
        });
    }

    @Override
    protected void initData() {
        presenter = new GroupChatPresenter(groupAccount);
        refresh();
    }

    void sendMessage(TUIMessageBean message) {
        presenter.sendMessage(message, new TUIValueCallback<TUIMessageBean>() {
            @Override
            public void onSuccess(TUIMessageBean sent) {
                refresh();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showShortToast(context, errorMessage);
            }
        });
    }

    private void refresh() {
        rows.clear();
        for (TUIMessageBean message : presenter.loadMessages()) {
            rows.add(message.getSender() + "：" + message.getExtra());
        }
        adapter.notifyDataSetChanged();
    }

    private void showMenu(View anchor) {
        PopupMenu menu = new PopupMenu(this, anchor);
        menu.getMenuInflater().inflate(R.menu.group_chat_menu, menu.getMenu());
        menu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_daily:
                    startActivity(new android.content.Intent(this, GroupDailyMsgActivity.class).putExtra("groupAccount", groupAccount));
                    return true;
                default:
                    return false;
            }
        });
        menu.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerUtil.getInstance().finishActivity(this);
    }
}
