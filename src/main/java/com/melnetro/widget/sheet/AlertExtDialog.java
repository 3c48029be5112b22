/*
 * A text-input alert dialog built in chained calls. builder() must run first, because it inflates
 * the layout and creates the Dialog that every setter and show() use; calling them earlier throws
 * a NullPointerException. Setters store text and listeners and set two flags, and show() then
 * picks which views to make visible from those flags. The positive button's listener receives
 * whatever text is in the input field when the button is tapped.
 */
package com.melnetro.widget.sheet;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.imocca.imocca.R;

/**
 * 增加带edittext的dialog,其余的同AlertDialog
 */
public class AlertExtDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private EditText ext_msg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;
    /**
     * Kept from the constructor so builder() can size the dialog to the screen width.
     */
    private Display display;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertExtDialog (Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Starts with title, input, both buttons and the divider set to GONE, so anything not turned
     * on by a setter or by setLayout stays hidden.
     */
    public AlertExtDialog builder () {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_ext_alertdialog, null);

        // 获取自定义Dialog布局中的控件

        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setVisibility(View.GONE);
        ext_msg = (EditText) view.findViewById(R.id.txt_msg);
        ext_msg.setVisibility(View.GONE);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = (ImageView) view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.75), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public AlertExtDialog setTitle (String title) {
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);

        // A null or empty title hides the title view again, so no blank row appears.
        if (TextUtils.isEmpty(title)) {
            txt_title.setVisibility(View.GONE);
        }
        return this;
    }

    public AlertExtDialog setHint(String hint) {
        ext_msg.setHint(hint);
        return this;
    }

    public AlertExtDialog setCancelable (boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * An empty label falls back to the default text. The listener is not null-checked, so a null
     * listener throws on tap. It is called with the current input text before the dialog is
     * dismissed.
     */
    public AlertExtDialog setPositiveButton (String text, final DialogClickListener listener) {
        showPosBtn = true;
        if ("".equals(text)) {
            btn_pos.setText("确定");
        } else {
            btn_pos.setText(text);
        }
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                listener.onClick(ext_msg.getText().toString());
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Unlike the positive button, this one accepts a null listener; the dialog is dismissed either
     * way.
     */
    public AlertExtDialog setNegativeButton (String text,
                                             final View.OnClickListener listener) {
        showNegBtn = true;
        if ("".equals(text)) {
            btn_neg.setText("取消");
        } else {
            btn_neg.setText(text);
        }
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Runs only from show(). The input field is always made visible, and the two flags select one
     * of four exclusive button layouts. When no button was set, the positive button is reused as a
     * single button that only dismisses and reports nothing.
     */
    private void setLayout () {
        // 未设置任何按钮时，显示一个只关闭对话框的默认按钮
        ext_msg.setVisibility(View.VISIBLE);
        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText("\u0237\ufffd\ufffd");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    dialog.dismiss();
                }
            });
        }


        // 两个按钮都设置了，左右并排显示
        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
            img_line.setVisibility(View.VISIBLE);
        }

        // 只设置了确定按钮,显示一个选项
        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        // 只设置了取消按钮,显示一个选项
        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    /**
     * The flags are never reset, so calling show() again rebuilds the same layout.
     */
    public void show () {
        setLayout();
        dialog.show();
    }

    /**
     * Gets the text the user entered, not a fixed message.
     */
    public interface DialogClickListener{

        void onClick(String msg);
    }
}
