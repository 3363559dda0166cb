/*
 * Shows a group's messages as plain text rows of sender and extra, reloaded in full from a
 * GroupChatPresenter after each successful send. Text comes from the send button, other messages
 * from a CustomInputFragment in a toggled panel, and a doodled photo from the doodle screen's
 * result; all go through sendMessage. A process-wide permission delegate puts an explanation
 * dialog before the input panel's permission requests, and a popup menu opens feedback and report
 * dialogs, the group's other screens, and the course list after a group-info lookup.
 */
package com.galvovo.student.im.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvovo.student.im.R;
import com.galvovo.student.im.base.BaseActivity;
import com.galvovo.student.im.net.NetGet;
import com.galvovo.student.im.net.NetPortConfig;
import com.galvovo.student.im.net.NetPost;
import com.galvovo.student.im.utils.ActivityManagerUtil;
import com.galvovo.student.im.utils.FeedBackReportDialog;
import com.galvovo.student.im.utils.LoadingDialogUtil;
import com.galvovo.student.im.utils.PermissionDescribeDialog;
import com.galvovo.student.im.utils.ToastUtil;
import com.galvovo.student.im.utils.imageEditer.DoodleActivity;
import com.galvovo.student.im.view.fragment.CustomInputFragment;
import com.tencent.qcloud.tuicore.interfaces.TUIValueCallback;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.presenter.GroupChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The study group's chat, opened with the extras Splash, Login and SwitchGroup put (chatId is the
 * group account). The title bar's right button opens the menu of the group's screens.
 */
public class GroupChatActivity extends BaseActivity {
    /**
     * The request code the input panel opens the doodle screen with.
     */
    private static final int REQUEST_DOODLE = 1001;
    /**
     * Before the input panel asks for a permission (PermissionHelper asks through ActivityCompat
     * with the kind as request code: 1 microphone, 2 camera, 3 storage), says what it is for;
     * confirm goes on to the request, cancel stops there.
     */
    private static final ActivityCompat.PermissionCompatDelegate PERMISSION_DESCRIBER = new ActivityCompat.PermissionCompatDelegate() {
        @Override
        public boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
            // Returning false leaves the request to ActivityCompat's own handling, so other
            // activities and request codes outside 1 to 3 get no description.
            if (!(activity instanceof GroupChatActivity) || requestCode < 1 || requestCode > 3) {
                return false;
            }
            // requestCode picks the row from both string arrays: the camera, code 2, reads index
            // 1.
            PermissionDescribeDialog dialog = new PermissionDescribeDialog(activity,
                    activity.getResources().getStringArray(R.array.permission_titles)[requestCode - 1],
                    activity.getResources().getStringArray(R.array.permission_describes)[requestCode - 1]);
            dialog.setOnClick(new PermissionDescribeDialog.OnClickListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    // Activity.requestPermissions goes straight to the platform, so the delegate
                    // is not asked again for the same request.
                    activity.requestPermissions(permissions, requestCode);
                }

                @Override
                public void onCancel() {
                    // Cancel makes no request, so no permission result arrives for it.
                    dialog.dismiss();
                }
            });
            dialog.show();
            // true tells ActivityCompat the request is handled, so it makes none of its own.
            return true;
        }

        @Override
        public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Activity results are never intercepted.
            return false;
        }
    };
    /**
     * The group account from the chatId extra; it keys the presenter, every screen the menu opens
     * and the group-info request.
     */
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
        // Empty text is ignored; the field is cleared as soon as the send starts, not when it
        // succeeds.
        findViewById(R.id.btn_send).setOnClickListener(v -> {
            String text = etMessage.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                sendMessage(ChatMessageBuilder.buildTextMessage(text));
                etMessage.setText("");
            }
        });
        // The delegate is held statically by ActivityCompat, so it stays set beyond this screen;
        // its instanceof check keeps other activities unaffected.
        ActivityCompat.setPermissionCompatDelegate(PERMISSION_DESCRIBER);
        CustomInputFragment inputFragment = new CustomInputFragment();
        // Messages built by the input panel take the same send path as typed text.
        inputFragment.setOnCustomInputListener(this::sendMessage);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_input_panel, inputFragment).commit();
        View panel = findViewById(R.id.fl_input_panel);
        // The more button toggles the panel between shown and gone.
        findViewById(R.id.btn_input_more).setOnClickListener(v ->
                panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
    }

    @Override
    protected void initData() {
        // Needs groupAccount, which initView reads from the intent; refresh then fills the list
        // from the presenter.
        presenter = new GroupChatPresenter(groupAccount);
        refresh();
    }

    void sendMessage(TUIMessageBean message) {
        presenter.sendMessage(message, new TUIValueCallback<TUIMessageBean>() {
            @Override
            public void onSuccess(TUIMessageBean sent) {
                // A sent message shows only through this full reload; on error the list stays as
                // it is and the error text is shown.
                refresh();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showShortToast(context, errorMessage);
            }
        });
    }

    private void refresh() {
        // rows backs the adapter, so it is emptied and rebuilt in place and the adapter is then
        // told; each message makes one row of sender and extra.
        rows.clear();
        for (TUIMessageBean message : presenter.loadMessages()) {
            rows.add(message.getSender() + "：" + message.getExtra());
        }
        adapter.notifyDataSetChanged();
    }

    private void showMenu(View anchor) {
        // A new menu is built on each tap, so the item title below is set afresh every time.
        PopupMenu menu = new PopupMenu(this, anchor);
        menu.getMenuInflater().inflate(R.menu.group_chat_menu, menu.getMenu());
        // The trusteeship note is a study note in groups of another type than "2" (StudentInfoActivity's title).
        boolean studyNote = !"2".equals(getIntent().getStringExtra("groupType"));
        menu.getMenu().findItem(R.id.menu_trusteeship).setTitle(studyNote ? "学习说明" : "托管说明");
        menu.setOnMenuItemClickListener(item -> {
            // Every handled item returns true; unknown ids return false.
            switch (item.getItemId()) {
                case R.id.menu_feedback:
                    showFeedBackReport(1);
                    return true;
                case R.id.menu_report:
                    showFeedBackReport(2);
                    return true;
                case R.id.menu_study_plan:
                    startActivity(new Intent(this, StudyPlanActivity.class).putExtra("groupAccount", groupAccount));
                    return true;
                case R.id.menu_study_way:
                    startActivity(new Intent(this, StudyWayActivity.class).putExtra("groupAccount", groupAccount));
                    return true;
                case R.id.menu_summary:
                    startActivity(new Intent(this, SummaryListActivity.class).putExtra("groupAccount", groupAccount));
                    return true;
                case R.id.menu_trusteeship:
                case R.id.menu_student_basic:
                case R.id.menu_student_plan:
                    // Maps the three items to StudentInfoActivity types: trusteeship 0, student
                    // basic 1, student plan 2. groupType goes along as the studyNote boolean, not
                    // as the raw string.
                    int type = item.getItemId() == R.id.menu_trusteeship ? 0 : item.getItemId() == R.id.menu_student_basic ? 1 : 2;
                    startActivity(new Intent(this, StudentInfoActivity.class).putExtra("groupAccount", groupAccount)
                            .putExtra("type", type).putExtra("groupType", studyNote));
                    return true;
                case R.id.menu_course:
                    // The course list opens on the group's course, read from its group card and info.
                    new NetGet() {
                        @Override
                        protected String url() {
                            // The group account is appended to the group-info path.
                            return NetPortConfig.studentGroupInfo + groupAccount;
                        }

                        @Override
                        protected void response(String data) {
                            // A null reply does nothing, and a non-zero code shows the message;
                            // otherwise data.courseId opens the course list.
                            if (data == null) {
                                return;
                            }
                            JSONObject info = JSON.parseObject(data);
                            if (info.getIntValue("code") != 0) {
                                ToastUtil.showShortToast(context, info.getString("msg"));
                                return;
                            }
                            startActivity(new Intent(context, CourseActivity.class)
                                    .putExtra("courseId", info.getJSONObject("data").getIntValue("courseId")));
                        }
                    }.setContext(context);
                    return true;
                case R.id.menu_daily:
                    startActivity(new Intent(this, GroupDailyMsgActivity.class).putExtra("groupAccount", groupAccount));
                    return true;
                default:
                    return false;
            }
        });
        menu.show();
    }

    /**
     * type 1 意见反馈, 2 举报: the text goes to the backend's feedback.
     */
    private void showFeedBackReport(int type) {
        // The dialog stays open until a successful reply or a cancel, so a failed send can be
        // retried with the same text.
        FeedBackReportDialog dialog = new FeedBackReportDialog(context, type);
        dialog.setDialogFunctionListener(new FeedBackReportDialog.onDialogFunctionListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(String content) {
                LoadingDialogUtil.show(context, getString(R.string.tip_msg_loading));
                new NetPost() {
                    @Override
                    protected String url() {
                        return NetPortConfig.feedback;
                    }

                    @Override
                    protected Map<String, String> body() {
                        // The form fields are the entered content and the type as text, "1" or
                        // "2".
                        Map<String, String> params = new HashMap<>();
                        params.put("content", content);
                        params.put("type", String.valueOf(type));
                        return params;
                    }

                    @Override
                    protected Context getContext() {
                        return context;
                    }

                    @Override
                    protected void initData(String reply) {
                        LoadingDialogUtil.dismiss(context);
                        // A null reply only closes the loading dialog and leaves the feedback
                        // dialog open.
                        if (reply == null) {
                            return;
                        }
                        JSONObject result = JSON.parseObject(reply);
                        if (result.getIntValue("code") == 0) {
                            ToastUtil.showShortToast(context, getString(R.string.feedback_sent));
                            dialog.dismiss();
                        } else {
                            ToastUtil.showShortToast(context, result.getString("msg"));
                        }
                    }
                };
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The doodled camera photo; back without saving gives RESULT_CANCELED and sends nothing.
        if (requestCode == REQUEST_DOODLE && resultCode == RESULT_OK && data != null) {
            // The path the doodle screen saved under KEY_IMAGE_PATH becomes an image message, sent
            // like any other.
            sendMessage(ChatMessageBuilder.buildImageMessage(data.getStringExtra(DoodleActivity.KEY_IMAGE_PATH)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from ActivityManagerUtil, where initView added it.
        ActivityManagerUtil.getInstance().finishActivity(this);
    }
}
