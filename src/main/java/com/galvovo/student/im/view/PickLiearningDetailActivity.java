/*
 * Reads the "type" and "relateId" extras, and from them picks a title and a lesson endpoint. It
 * fetches the list through an anonymous NetGet that supplies url() and response(). The response is
 * parsed with fastjson into a CoursePackageBean, and its data goes into a CoursePackageAdapter on
 * the list view.
 */
package com.galvovo.student.im.view;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galvovo.student.im.R;
import com.galvovo.student.im.base.BaseActivity;
import com.galvovo.student.im.bean.CoursePackageBean;
import com.galvovo.student.im.net.NetGet;
import com.galvovo.student.im.net.NetPortConfig;
import com.galvovo.student.im.utils.LoadingDialogUtil;
import com.galvovo.student.im.utils.ToastUtil;
import com.galvovo.student.im.view.adapter.CoursePackageAdapter;

/**
 * The lessons of an anytime-learning item: "type" 1 is a micro package ("relateId" its id), 2 a
 * course package ("relateId" the course id).
 */
public class PickLiearningDetailActivity extends BaseActivity {
    private ListView lvLessons;
    private int type;
    private int relateId;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pick_learning_detail);
        // Both extras default to 0. Any type other than 1, including a missing one, takes the
        // course-package title and URL.
        type = getIntent().getIntExtra("type", 0);
        relateId = getIntent().getIntExtra("relateId", 0);
        findViewById(R.id.ib_back_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_middle)).setText(type == 1 ? "微课" : "课程包");
        lvLessons = findViewById(R.id.lv_lessons);
    }

    @Override
    protected void initData() {
        LoadingDialogUtil.show(context, "正在加载...");
        new NetGet() {
            @Override
            protected String url() {
                // The id is appended to the end of the endpoint string. For example, relateId 42
                // makes the chosen endpoint followed by "42".
                return (type == 1 ? NetPortConfig.microPackageLesson : NetPortConfig.coursePackageLesson) + relateId;
            }

            @Override
            protected void response(String data) {
                LoadingDialogUtil.dismiss(context);
                // A null body ends here with no toast; the dialog has already been dismissed.
                if (data == null) {
                    return;
                }
                CoursePackageBean bean = JSON.parseObject(data, CoursePackageBean.class);
                // Any code other than 0 is treated as an error. Its msg is shown and the list
                // stays empty.
                if (bean.getCode() != 0) {
                    ToastUtil.showShortToast(context, bean.getMsg());
                    return;
                }
                lvLessons.setAdapter(new CoursePackageAdapter(bean.getData(), context));
            }
        }.setContext(context);
    }
}
