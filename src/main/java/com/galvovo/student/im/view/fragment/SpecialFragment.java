/*
 * Builds on MaterialFragment.createView and only edits the finished view afterwards, so the ids it
 * looks up must stay in MaterialFragment's layout.
 */
package com.galvovo.student.im.view.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvovo.student.im.R;
import com.galvovo.student.im.bean.QuestionBankBean;
import com.galvovo.student.im.utils.FlexibleView;

/**
 * 题目页（无材料）：与 MaterialFragment 相同，但不显示材料区，题目占满整页，也没有拖动条。
 */
public class SpecialFragment extends MaterialFragment {

    /**
     * A public no-argument constructor lets the system recreate the fragment.
     */
    public SpecialFragment() {
    }

    public SpecialFragment(Context context, QuestionBankBean.PracticeDto.QuestionDto questionDto, boolean preview, boolean answer) {
        // Passes every argument through unchanged; all question state is kept by MaterialFragment.
        super(context, questionDto, preview, answer);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = super.createView(inflater, container);
        view.findViewById(R.id.relative_material).setVisibility(View.GONE);
        FlexibleView flexible = view.findViewById(R.id.flexible);
        // Changing the existing params in place is enough because the view has not been laid out
        // yet.
        flexible.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        flexible.getChildAt(0).setVisibility(View.GONE);
        return view;
    }
}
