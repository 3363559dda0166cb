/*
 * Shows the answer options of one question as RecyclerView rows, one row per option of the
 * question passed to setQuestionOptionModels, which must be set before the list is laid out
 * because the row count and every bind read it. Each bind reads dark mode and text size from the
 * "userInfo" preferences, fills the option key and HTML text, and colours the key from the saved
 * user answer or from the options' checked flags. A tap changes checked flags on that shared
 * question object, calls the optional listener and rebinds every row. Type 1 uses circles and
 * keeps a single checked option, type 2 uses squares, and the preview or answer flags block taps.
 */
package com.galvovo.student.im.view.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvovo.student.im.R;
import com.galvovo.student.im.bean.QuestionBankBean;
import com.galvovo.student.im.utils.HtmlLabelUtil;
import com.galvovo.student.im.utils.ImageGetterUtils;
import com.galvovo.student.im.utils.ImgTagHandler;
import com.galvovo.student.im.utils.SPUtil;

import java.util.Arrays;

/**
 * 题目的选项列表
 */
public class QuestionChooseItemAdapter extends RecyclerView.Adapter<QuestionChooseItemAdapter.ViewHolder> {
    /**
     * Optional; while null, a tap still updates state and redraws the rows.
     */
    private OnCheckedClickListener mOnCheckedItemClickListener = null;
    private LayoutInflater inflater;
    /**
     * 1 selects circle styling and single selection, 2 selects square styling; any other value
     * leaves the key with only the dark or light colours, and a tap then only redraws.
     */
    private int type;
    private Context mContext;
    private boolean preview;
    /**
     * Blocks taps just as preview does, and also paints the correct options green during binding.
     */
    private boolean answer;
    /**
     * Rows are its options; the checked flags are written on this same object, so the caller sees
     * the changes.
     */
    private QuestionBankBean.PracticeDto.QuestionDto questionDto;
    /**
     * Holds only the most recently created holder, so the two styling setters below touch that
     * single row directly before rebinding the rest.
     */
    private ViewHolder viewHolder;

    public QuestionChooseItemAdapter(Context context, int type, boolean preview, boolean answer) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        this.type = type;
        this.preview = preview;
        this.answer = answer;
    }

    /**
     * Nothing is notified here, so a replaced question appears only after the next refresh.
     */
    public void setQuestionOptionModels(QuestionBankBean.PracticeDto.QuestionDto questionDto) {
        this.questionDto = questionDto;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_fragment, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * 设置选项文字大小
     */
    public void setQuestionAdapterSize(int textSize) {
        // The loop touches the same single holder on every pass; the rebind that follows sets each
        // row's size from the stored textSize preference, not from this argument.
        for (int i = 0; i < questionDto.getOptions().size(); i++) {
            if (viewHolder != null) {
                viewHolder.tvCheckedName.setTextSize(textSize);
                viewHolder.tvCheckedDescribe.setTextSize(textSize);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置夜间模式
     */
    public void setBackDark(boolean isDark) {
        // Before the first row is made there is none to style; each row reads the mode when bound.
        if (viewHolder == null) return;
        // Uses the same resources as onBindViewHolder, whose rebind reads the darkMode preference
        // again.
        if (isDark) {
            viewHolder.relaItem.setBackgroundResource(R.color.colorDark);
            viewHolder.tvCheckedName.setBackgroundResource(R.drawable.bg_question_choose_trans_dark);
            viewHolder.tvCheckedName.setTextColor(mContext.getResources().getColor(R.color.colorGray));
        } else {
            viewHolder.relaItem.setBackgroundResource(R.color.colorWhite);
            viewHolder.tvCheckedName.setBackgroundResource(R.drawable.bg_question_choose_trans_circle);
            viewHolder.tvCheckedName.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }

        // Read on every bind, defaulting to false, so a change to the preference shows at the next
        // redraw.
        boolean isDark = (boolean) new SPUtil("userInfo").getSharedPreference("darkMode", false);
        if (isDark) {
            holder.relaItem.setBackgroundResource(R.color.colorDark);
            holder.tvCheckedName.setBackgroundResource(R.drawable.bg_question_choose_trans_dark);
            holder.tvCheckedName.setTextColor(mContext.getResources().getColor(R.color.colorGray));
        } else {
            holder.relaItem.setBackgroundResource(R.color.colorWhite);
            holder.tvCheckedName.setBackgroundResource(R.drawable.bg_question_choose_trans_circle);
            holder.tvCheckedName.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }

        // Defaults to 16; the int form of setTextSize takes scaled pixels.
        int textSize = (int) new SPUtil("userInfo").getSharedPreference("textSize", 16);
        holder.tvCheckedName.setTextSize(textSize);
        holder.tvCheckedDescribe.setTextSize(textSize);

        holder.tvCheckedName.setText(questionDto.getOptions().get(position).getKey());
        // The option value is filtered first and then parsed as HTML; images load into this same
        // TextView and img tags go through the custom tag handler.
        holder.tvCheckedDescribe.setText(Html.fromHtml(HtmlLabelUtil.filtrationOptions(questionDto.getOptions().get(position).getValue()),
                new ImageGetterUtils.OptionsImageGetter(mContext, holder.tvCheckedDescribe), new ImgTagHandler(mContext)));

        // Set again on every bind, so the click captures this bind's position and holder.
        holder.lvChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preview || answer) {//查看试卷不能点击作答
                    return;
                } else {
                    // Every flag is cleared before the test below, so the tapped option always
                    // ends checked; for example, with B checked, tapping A leaves only A checked,
                    // and tapping B again keeps B checked.
                    if (type == 1) {
                        for (int i = 0; i < questionDto.getOptions().size(); i++) {
                            questionDto.getOptions().get(i).setChecked(false);
                        }
                        if (questionDto.getOptions().get(position).isChecked()) {
                            questionDto.getOptions().get(position).setChecked(false);
                        } else {
                            questionDto.getOptions().get(position).setChecked(true);
                        }
                    } else if (type == 2) {
                        // Type 2 taps change no flags; they restyle from the current flag, and the
                        // rebind below then restyles again from the saved answer.
                        if (questionDto.getOptions().get(position).isChecked()) {
                            holder.tvCheckedName.setBackgroundResource(R.drawable.bg_question_choose_yellow_square);
                            holder.tvCheckedName.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                        } else {
                            holder.tvCheckedName.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            holder.tvCheckedName.setBackgroundResource(R.drawable.bg_question_choose_trans_square);
                        }
                    }

                    if (mOnCheckedItemClickListener != null) {
                        // The listener runs before notifyDataSetChanged, so any change it makes to
                        // the user answer is what the rebind reads.
                        mOnCheckedItemClickListener.onCheckedItemClick(holder.tvCheckedName.getText().toString(), position);
                    }
                    notifyDataSetChanged();
                }
            }
        });

        if (type == 1) {
            // For type 1 a saved answer outranks the flags and is written back into them; with
            // answer "B", row B is checked and yellow while A and C are cleared.
            if (!TextUtils.isEmpty(questionDto.getUserAnswer())) {
                if (questionDto.getUserAnswer().equals(questionDto.getOptions().get(position).getKey())) {
                    questionDto.getOptions().get(position).setChecked(true);
                    holder.tvCheckedName.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                    holder.tvCheckedName.setBackgroundResource(R.drawable.bg_question_choose_yellow_circle);
                } else {
                    questionDto.getOptions().get(position).setChecked(false);
                    holder.tvCheckedName.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    holder.tvCheckedName.setBackgroundResource(R.drawable.bg_question_choose_trans_circle);
                }
            } else {
                // With no saved answer, the flags set by taps decide the style.
                if (questionDto.getOptions().get(position).isChecked()) {
                    holder.tvCheckedName.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                    holder.tvCheckedName.setBackgroundResource(R.drawable.bg_question_choose_yellow_circle);
                } else {
                    holder.tvCheckedName.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    holder.tvCheckedName.setBackgroundResource(R.drawable.bg_question_choose_trans_circle);
                }
            }
        } else if (type == 2) {
            if (!TextUtils.isEmpty(questionDto.getUserAnswer())) {
                // The saved answer is split on commas and matched exactly, so "A,C" selects A and
                // C; rows that do not match are restyled but keep their flag.
                if (Arrays.asList(questionDto.getUserAnswer().split(",")).contains(questionDto.getOptions().get(position).getKey())) {
                    questionDto.getOptions().get(position).setChecked(true);
                    holder.tvCheckedName.setBackgroundResource(R.drawable.bg_question_choose_yellow_square);
                    holder.tvCheckedName.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                } else {
                    holder.tvCheckedName.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    holder.tvCheckedName.setBackgroundResource(R.drawable.bg_question_choose_trans_square);
                }
            } else {
                // With no saved answer, every type 2 row shows as unselected whatever its flag.
                holder.tvCheckedName.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                holder.tvCheckedName.setBackgroundResource(R.drawable.bg_question_choose_trans_square);
            }
        }

        //显示正确选项
        if (answer) {
            if (type == 1) {
                // Only the background turns green; the text colour chosen above stays, so an
                // option the user picked keeps white text.
                if (questionDto.getOptions().get(position).getRight()) {
                    holder.tvCheckedName.setBackgroundResource(R.drawable.bg_question_choose_green_circle);
                }
            } else if (type == 2) {
                if (questionDto.getOptions().get(position).getRight()) {
                    holder.tvCheckedName.setBackgroundResource(R.drawable.bg_question_choose_green_square);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reads the question directly, so the question must be set before the adapter is attached.
        return questionDto.getOptions().size();
    }

    public void setOnCheckedItemClickListener(OnCheckedClickListener listener) {
        mOnCheckedItemClickListener = listener;
    }

    public interface OnCheckedClickListener {
        /**
         * Receives the option's key as shown in the row and its position in the list.
         */
        void onCheckedItemClick(String optionKey, int position);
    }

    /**
     * Not static, so the outer adapter reads relaItem even though it is private.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCheckedDescribe;
        public TextView tvCheckedName;
        public RelativeLayout lvChecked;
        private final RelativeLayout relaItem;

        public ViewHolder(View itemView) {
            super(itemView);
            // The ids come from item_fragment; lvChecked is the area that takes taps.
            tvCheckedDescribe = itemView.findViewById(R.id.tv_checked_describe);
            tvCheckedName = itemView.findViewById(R.id.tv_checked_name);
            lvChecked = itemView.findViewById(R.id.lv_checked);
            relaItem = itemView.findViewById(R.id.rela_item);

        }
    }

}
