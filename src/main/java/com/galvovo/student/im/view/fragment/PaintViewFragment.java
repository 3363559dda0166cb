/*
 * Shows a drawing surface with a toolbar for undo, redo, clear, close and pen colour. onCreateView
 * inflates the layout, keeps the canvas and colour views in fields, and routes every toolbar tap
 * to this fragment's onClick, which dispatches on the tapped view's id. The colour tap builds a
 * popup of five swatches; choosing one updates the swatch view and the pen colour together, then
 * closes the popup. The context saved in onAttach is what the popup is inflated from, so colour
 * picking relies on the fragment being attached.
 */
package com.galvovo.student.im.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvovo.student.im.R;
import com.galvovo.student.im.utils.DrawView;

public class PaintViewFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and used only to inflate the colour popup.
     */
    private Context context;
    private DrawView drawView;
    /**
     * Kept as a field because it is the anchor the colour popup drops down from.
     */
    private LinearLayout linColor;
    /**
     * Small swatch whose background mirrors the current pen colour; the colour listeners set it
     * alongside the pen so the two stay in step.
     */
    private View viewColor;

    /* 依附在Activity上的回调方法 */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.question_bank_paint_view_fragment, null);
        LinearLayout linUndo = root.findViewById(R.id.linear_undo);
        LinearLayout linRedo = root.findViewById(R.id.linear_redo);
        LinearLayout linClear = root.findViewById(R.id.linear_clear);
        LinearLayout linClose = root.findViewById(R.id.linear_close);
        linColor = root.findViewById(R.id.linear_color);

        viewColor = root.findViewById(R.id.view_color);

        drawView = root.findViewById(R.id.drawview);
        // Drawable alpha runs 0 to 255, so 100 leaves the canvas background about 39% opaque.
        drawView.getBackground().setAlpha(100);

        linUndo.setOnClickListener(this);
        linRedo.setOnClickListener(this);
        linClear.setOnClickListener(this);
        linClose.setOnClickListener(this);
        linColor.setOnClickListener(this);

        return root;
    }


    @Override
    public void onClick(View v) {

        // Ids other than the five toolbar rows fall through and do nothing.
        switch (v.getId()){
            case R.id.linear_clear:
                drawView.clear();
                break;
            case R.id.linear_close:
                /* 关闭画画页面 */
                FragmentManager manager = getFragmentManager();
                // Close looks up whatever fragment is registered under the tag "paper" rather than
                // removing this instance, so the host must add this fragment under that tag for
                // close to take it down.
                Fragment fragment = manager.findFragmentByTag("paper");
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
                break;
            case R.id.linear_color:
                /* 选择画笔颜色 */
                View root = LayoutInflater.from(context).inflate(R.layout.question_bank_paint_color_popup, null);
                RelativeLayout blackLayout = root.findViewById(R.id.relative_black);
                RelativeLayout redLayout = root.findViewById(R.id.relative_red);
                RelativeLayout blueLayout = root.findViewById(R.id.relative_blue);
                RelativeLayout greenLayout = root.findViewById(R.id.relative_green);
                RelativeLayout yellowLayout = root.findViewById(R.id.relative_yellow);

                // A new popup is built on every colour tap, sized to wrap its swatch layout.
                PopupWindow popupWindow = new PopupWindow(root,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);//夹带点击弹窗以外的区域，相当于点击弹窗以外的区域将弹窗消失
                // Anchored to the colour row, so it opens directly below that button.
                popupWindow.showAsDropDown(linColor);

                // Each of the five swatch listeners pairs one circle drawable with one Color
                // constant; adding a colour means keeping both in the same listener so the
                // indicator and the pen agree.
                blackLayout.setOnClickListener(new View.OnClickListener() {
                    // 选择绘画颜色为黑色
                    @Override
                    public void onClick(View view) {
                        viewColor.setBackgroundResource(R.drawable.shape_cir_view_black);
                        drawView.setPaintColor(Color.BLACK);
                        popupWindow.dismiss();
                    }
                });
                redLayout.setOnClickListener(new View.OnClickListener() {
                    // 选择绘画颜色为红色
                    @Override
                    public void onClick(View view) {
                        viewColor.setBackgroundResource(R.drawable.shape_cir_view_red);
                        drawView.setPaintColor(Color.RED);
                        popupWindow.dismiss();
                    }
                });
                blueLayout.setOnClickListener(new View.OnClickListener() {
                    // 选择绘画颜色为蓝色
                    @Override
                    public void onClick(View view) {
                        viewColor.setBackgroundResource(R.drawable.shape_cir_view_blue);
                        drawView.setPaintColor(Color.BLUE);
                        popupWindow.dismiss();
                    }
                });
                greenLayout.setOnClickListener(new View.OnClickListener() {
                    // 选择绘画颜色为绿色
                    @Override
                    public void onClick(View view) {
                        viewColor.setBackgroundResource(R.drawable.shape_cir_view_green);
                        drawView.setPaintColor(Color.GREEN);
                        popupWindow.dismiss();
                    }
                });
                yellowLayout.setOnClickListener(new View.OnClickListener() {
                    // 选择绘画颜色为黄色
                    @Override
                    public void onClick(View view) {
                        viewColor.setBackgroundResource(R.drawable.shape_cir_view_yellow);
                        drawView.setPaintColor(Color.YELLOW);
                        popupWindow.dismiss();
                    }
                });

                break;
            case R.id.linear_redo:
                drawView.redo();
                break;
            case R.id.linear_undo:
                drawView.undo();
                break;
        }

    }

}
