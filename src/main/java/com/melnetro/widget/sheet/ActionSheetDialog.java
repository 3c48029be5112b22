/*
 * Builds a bottom sheet of tappable choices with a title and a Cancel row. builder() inflates the
 * layout, creates the dialog full width along the bottom edge and wires Cancel to dismiss it;
 * setTitle and addSheetItem fill views created there, so builder must come first, then the chained
 * setters, then show. Each item is a TextView appended to the content layout, and its index is
 * fixed when it is added. Tapping an item dismisses the sheet, then calls that item's listener
 * with the index.
 */
package com.melnetro.widget.sheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.imocca.imocca.R;

/**
 * 底部选项菜单：标题、若干选项和“取消”，点选项先关闭再回调
 */
public class ActionSheetDialog {

    /**
     * Each constant carries a hex color string, parsed when an item is built.
     */
    public enum SheetItemColor {
        Blue("#037BFF");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        /** which: the item's position, from 0 in the order added. */
        void onClick(int which);
    }

    /**
     * The dialog and views stay null until builder() runs.
     */
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private LinearLayout lLayout_content;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /** Must run before the setters: creates the dialog at the bottom of the screen, full width. */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; no item listener is called.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Bottom gravity with MATCH_PARENT width spans the bottom of the screen; WRAP_CONTENT
        // height grows with the number of items.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        txt_title.setText(title);
        // The title is made visible only here, so without setTitle it keeps the visibility the
        // layout gives it.
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color,
                                          final OnSheetItemClickListener listener) {
        // The index is the child count before adding, so the first item gets 0 and the second 1,
        // because only this method adds children to this layout.
        final int which = lLayout_content.getChildCount();
        TextView item = new TextView(context);
        item.setText(name);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(Color.parseColor(color.color));
        item.setBackgroundColor(Color.WHITE);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is already dismissing when the listener runs.
                dialog.dismiss();
                listener.onClick(which);
            }
        });
        // Converts 45dp to pixels for this screen, e.g. 90 px at a density of 2.0.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, context.getResources().getDisplayMetrics()));
        // a one-pixel gap over each item shows the sheet's background as a divider
        params.topMargin = 1;
        lLayout_content.addView(item, params);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
