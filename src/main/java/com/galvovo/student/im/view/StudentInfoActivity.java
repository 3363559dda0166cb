/*
 * Shows one text page for a group account. Type 0 fetches a trusteeship description, and any other
 * type fetches student information for that type. initView reads the type, a boolean and the
 * account from the launching intent, picks the title and starts the fetch. The text from the reply
 * is then put into a single text view.
 */
package com.galvovo.student.im.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvovo.student.im.R;
import com.galvovo.student.im.base.BaseActivity;
import com.galvovo.student.im.net.NetGet;
import com.galvovo.student.im.net.NetPortConfig;
import com.galvovo.student.im.utils.LoadingDialogUtil;
import com.galvovo.student.im.utils.ToastUtil;

public class StudentInfoActivity extends BaseActivity {
    private int type;//0 托管说明  1 基本情况  2 整体计划
    private String groupAccount;
    private boolean groupType;
    private TextView tvInfo;

    @Override
    protected void initData() {
    }

    /**
     * 0 获取托管说明
     * 非0  学员信息
     */
    private void getData() {
        LoadingDialogUtil.show(context, "正在加载...");
        new NetGet() {
            @Override
            protected String url() {
                // For example, type 2 requests the info endpoint followed by the account and
                // "&type=2", while type 0 uses the trusteeship endpoint with the account alone.
                if (type == 0) {
                    return NetPortConfig.getStudentTrusteeship + groupAccount;
                } else {
                    return NetPortConfig.getStudentInfo + groupAccount + "&type=" + type;
                }
            }

            @Override
            protected void response(String results) {
                LoadingDialogUtil.dismiss(context);
                JSONObject jsonObject = JSON.parseObject(results);
                // A code of 0 means success. The text then comes from "trusteeship" for type 0 and
                // from "data" otherwise; any other code shows the reply's msg instead.
                if ((Integer) jsonObject.get("code") == 0) {
                    if (type == 0) {
                        tvInfo.setText((String) jsonObject.get("trusteeship"));
                    } else {
                        tvInfo.setText((String) jsonObject.get("data"));
                    }
                } else {
                    ToastUtil.showShortToast(context, jsonObject.getString("msg"));
                }
            }
        }.setContext(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_student_info);

        type = getIntent().getIntExtra("type", 0);
        // groupType only matters for type 0, where it switches the title between two wordings.
        groupType = getIntent().getBooleanExtra("groupType", false);
        groupAccount = getIntent().getStringExtra("groupAccount");


        ImageButton ib_back = findViewById(R.id.ib_back_left);
        ib_back.setVisibility(View.VISIBLE);
        ib_back.setImageResource(R.mipmap.icon_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        TextView tv_title = findViewById(R.id.tv_title_middle);
        tvInfo = findViewById(R.id.tv_info);

        // A type other than 0, 1 or 2 leaves the layout's title unchanged.
        if (type == 0) {//托管说明
            tv_title.setText(groupType ? "学习说明" : "托管说明");
        } else if (type == 1) {//基本情况
            tv_title.setText("基本情况");
        } else if (type == 2) {//整体计划
            tv_title.setText("整体计划");
        }

        // Only nonzero types stop on an empty account, showing a toast and skipping the fetch;
        // type 0 is fetched with whatever account was passed.
        if (type != 0 && groupAccount.equals("")) {
            ToastUtil.showShortToast(context, "id 为空");
            return;
        }
        getData();
    }
}
