/*
 * Builds a centered alert with an optional title, message and one or two buttons. The constructor
 * keeps the default display, whose width sizes the dialog. builder() inflates the view and hides
 * every optional part. The setters only record texts and flags. show() runs setLayout, which reads
 * those flags: with no button set, one 确定 button only closes the dialog; with both set, negative
 * is on the left and positive on the right, with a divider between them; with one set, that button
 * is shown alone with the single-button background. Each button runs the caller's listener, then
 * dismisses. The calls must go in order: constructor, builder, setters, show.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.imocca.imocca.R;

/**
 * 提示对话框：标题、消息和一个或两个按钮（AlertExtDialog 同此，另带输入框）
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;
    /**
     * The width of this display sets the dialog's width in builder.
     */
    private Display display;
    /**
     * The setters set these flags and setLayout reads them at show time, so the setters may be
     * called in any order.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog (Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before any setter or show(): creates the dialog and looks up its views, each
     * optional part hidden until a setter asks for it.
     */
    public AlertDialog builder () {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog, null);

        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = (ImageView) view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 75% of the screen width
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.75), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public AlertDialog setTitle (String title) {
        // An empty title keeps the title hidden even though the text is set.
        showTitle = !TextUtils.isEmpty(title);
        txt_title.setText(title);
        return this;
    }

    public AlertDialog setMsg (String msg) {
        // As with the title, an empty message stays hidden.
        showMsg = !TextUtils.isEmpty(msg);
        txt_msg.setText(msg);
        return this;
    }

    public AlertDialog setCancelable (boolean cancel) {
        // Passed to the Dialog; false stops the back key from closing it.
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton (String text, View.OnClickListener listener) {
        showPosBtn = true;
        // An empty string falls back to the default label 确定.
        setButton(btn_pos, "".equals(text) ? "确定" : text, listener);
        return this;
    }

    public AlertDialog setNegativeButton (String text, View.OnClickListener listener) {
        showNegBtn = true;
        // An empty string falls back to 取消.
        setButton(btn_neg, "".equals(text) ? "取消" : text, listener);
        return this;
    }

    /** The listener (optional) runs first, then the dialog closes. */
    private void setButton (Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    /** Shows what the setters asked for; with no button set, one button only closes the dialog. */
    private void setLayout () {
        txt_title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        txt_msg.setVisibility(showMsg ? View.VISIBLE : View.GONE);

        if (!showPosBtn && !showNegBtn) {
            // The fallback button has no listener, so tapping it only closes the dialog.
            setButton(btn_pos, "确定", null);
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        if (showPosBtn && showNegBtn) {
            // With two buttons, the left and right selectors and the divider line form a split
            // row.
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
            img_line.setVisibility(View.VISIBLE);
        }

        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    public void show () {
        // The layout is applied just before showing, so the flags from all the setters take
        // effect.
        setLayout();
        dialog.show();
    }
}
