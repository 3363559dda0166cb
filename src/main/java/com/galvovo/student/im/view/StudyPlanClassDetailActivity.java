/*
 * Shows the materials attached to one lesson, fetched by the lessonId extra, in four sections:
 * before class, after class, courseware files and other material. Each section is a wrapper layout
 * holding a vertical list. The reply decides, section by section, whether the wrapper is hidden or
 * shown with a new adapter over that section's items. All four lists use one adapter class, which
 * shows each item's name and offers a view button when the item has a link. Links containing "pdf"
 * open in the in-app PDF screen, and other links are handed to the system.
 */
package com.galvovo.student.im.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.galvovo.student.im.R;
import com.galvovo.student.im.base.BaseActivity;
import com.galvovo.student.im.bean.StudyClassLessonBean;
import com.galvovo.student.im.net.NetGet;
import com.galvovo.student.im.net.NetPortConfig;
import com.galvovo.student.im.utils.FastClickUtil;
import com.galvovo.student.im.utils.LoadingDialogUtil;
import com.galvovo.student.im.utils.ToastUtil;

import java.util.List;

public class StudyPlanClassDetailActivity extends BaseActivity {
    /**
     * Each wrapper is the section that is toggled between GONE and VISIBLE; the list inside it
     * only gets an adapter when its section has items.
     */
    private LinearLayout linearClassBefore;
    private RecyclerView rcvClassBefore;
    private LinearLayout linearClassAfter;
    private RecyclerView rcvClassAfter;
    private LinearLayout linearClassFile;
    private RecyclerView rcvClassFile;
    private LinearLayout linearClassMaterial;
    private RecyclerView rcvClassMaterial;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_study_plan_class_detail);
        ImageButton ib_back = findViewById(R.id.ib_back_left);
        ib_back.setVisibility(View.VISIBLE);
        ib_back.setImageResource(R.mipmap.icon_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_middle)).setText("课件");
        linearClassBefore = findViewById(R.id.linear_class_before);
        rcvClassBefore = findViewById(R.id.rcv_class_before);
        // Every list gets a vertical LinearLayoutManager here, since a RecyclerView lays out
        // nothing without one; the response handler later only attaches adapters.
        rcvClassBefore.setLayoutManager(new LinearLayoutManager(context));
        linearClassAfter = findViewById(R.id.linear_class_after);
        rcvClassAfter = findViewById(R.id.rcv_class_after);
        rcvClassAfter.setLayoutManager(new LinearLayoutManager(context));
        linearClassFile = findViewById(R.id.linear_class_file);
        rcvClassFile = findViewById(R.id.rcv_class_file);
        rcvClassFile.setLayoutManager(new LinearLayoutManager(context));
        linearClassMaterial = findViewById(R.id.linear_class_material);
        rcvClassMaterial = findViewById(R.id.rcv_class_material);
        rcvClassMaterial.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void initData() {
        getData();
    }

    private void getData() {
        LoadingDialogUtil.show(context, "正在加载...");
        new NetGet() {
            @Override
            protected String url() {
                // A missing lessonId extra becomes 0 and is appended to the lesson-task endpoint.
                return NetPortConfig.getLessonTask + getIntent().getIntExtra("lessonId", 0);
            }

            @Override
            protected void response(String results) {
                LoadingDialogUtil.dismiss(context);
                // A null reply leaves every section as the layout declared it; the loading dialog
                // has already been closed above.
                if (results == null) {
                    return;
                }
                StudyClassLessonBean studyClassLessonBean = JSON.parseObject(results, StudyClassLessonBean.class);
                // Code 0 fills the sections; any other code shows the reply's msg and leaves the
                // sections untouched.
                if (studyClassLessonBean.getCode() == 0) {
                    //课件
                    if (studyClassLessonBean.getData().getBeforeClass() == null || studyClassLessonBean.getData().getBeforeClass().size() == 0) {
                        // A null or empty list hides the whole section, heading included, so no
                        // empty heading is shown; the other three sections follow the same rule.
                        linearClassBefore.setVisibility(View.GONE);
                    } else {
                        linearClassBefore.setVisibility(View.VISIBLE);
                        rcvClassBefore.setAdapter(new ClassLessonTaskAdapter(studyClassLessonBean.getData().getBeforeClass()));
                    }
                    if (studyClassLessonBean.getData().getAfterClass() == null || studyClassLessonBean.getData().getAfterClass().size() == 0) {
                        linearClassAfter.setVisibility(View.GONE);
                    } else {
                        linearClassAfter.setVisibility(View.VISIBLE);
                        rcvClassAfter.setAdapter(new ClassLessonTaskAdapter(studyClassLessonBean.getData().getAfterClass()));
                    }
                    if (studyClassLessonBean.getData().getCourseWare() == null || studyClassLessonBean.getData().getCourseWare().size() == 0) {
                        linearClassFile.setVisibility(View.GONE);
                    } else {
                        linearClassFile.setVisibility(View.VISIBLE);
                        rcvClassFile.setAdapter(new ClassLessonTaskAdapter(studyClassLessonBean.getData().getCourseWare()));
                    }
                    if (studyClassLessonBean.getData().getMaterial() == null || studyClassLessonBean.getData().getMaterial().size() == 0) {
                        linearClassMaterial.setVisibility(View.GONE);
                    } else {
                        linearClassMaterial.setVisibility(View.VISIBLE);
                        rcvClassMaterial.setAdapter(new ClassLessonTaskAdapter(studyClassLessonBean.getData().getMaterial()));
                    }
                } else {
                    ToastUtil.showShortToast(context, studyClassLessonBean.getMsg());
                }
            }
        }.setContext(context);
    }

    /**
     * Keeps the list it is given and draws one row per item; each section builds its own instance.
     */
    private class ClassLessonTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<StudyClassLessonBean.DataDTO.Item> data;

        public ClassLessonTaskAdapter(List<StudyClassLessonBean.DataDTO.Item> data) {
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the layout attributes on the row's root in the
            // XML are not applied to it.
            return new ViewHolder(View.inflate(context, R.layout.class_lesson_task_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tvName.setText(data.get(position).getName());
            // TextUtils.isEmpty is true for a null link as well as an empty one, so a row without
            // a link shows only its name.
            if (TextUtils.isEmpty(data.get(position).getLinkUri())) {
                viewHolder.btnLook.setVisibility(View.GONE);
            } else {
                viewHolder.btnLook.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on every bind and captures this position, so a recycled row
            // opens the item it now shows.
            viewHolder.btnLook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap goes on only when FastClickUtil.isFastClick() returns true;
                    // otherwise it is dropped.
                    if (!FastClickUtil.isFastClick()) {
                        return;
                    }
                    // The test is a plain substring match anywhere in the link, so both a path
                    // ending in notes.pdf and a link with "pdf" in a folder name open the PDF
                    // screen, which gets the link and the item name as extras.
                    if (data.get(position).getLinkUri().contains("pdf")) {
                        Intent intent = new Intent(context, PDFActivity.class);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.putExtra("Uri", data.get(position).getLinkUri());
                        intent.putExtra("Name", data.get(position).getName());
                        context.startActivity(intent);
                    } else {
                        // The parsed URI is handed to the system. If no app can handle it, the
                        // student is told so.
                        Uri uri = Uri.parse(data.get(position).getLinkUri());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            ToastUtil.showShortToast(context, "无法打开此链接");
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the list handed in. Sections with a null or empty list never get an adapter,
            // so this count is never taken on such a list.
            return data.size();
        }

        /**
         * Looks up the name text and the view button once per inflated row, so binding only has to
         * set values.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvName;
            private final Button btnLook;

            public ViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
                btnLook = itemView.findViewById(R.id.btn_look);
            }
        }
    }
}
