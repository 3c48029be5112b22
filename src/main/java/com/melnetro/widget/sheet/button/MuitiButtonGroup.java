/*
 * Makes a set of views behave as independent toggles. Each click flips the view's selected state,
 * and the per-button handler is notified only when a view becomes selected, not when it is
 * cleared. The query methods go through the buttons in add order, so the lists they return follow
 * that order.
 */
package com.melnetro.widget.sheet.button;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 多选按钮切换
 */
public class MuitiButtonGroup {
    private LinkedList<View> buttons = new LinkedList<View>();

    /**
     * Checked before the per-button handler on every touch; returning true here would skip that
     * handler. In this class it always returns false.
     */
    public boolean onGlobalTouch (View v, MotionEvent event) {
        return false;
    }

    public void add (final View button, final EventsHandler eventsHandler) {
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch (View v, MotionEvent event) {
                return onGlobalTouch(v, event) || eventsHandler.onButtonTouch(button, event);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                if (button.isSelected()) {
                    button.setSelected(false);
                } else {
                    button.setSelected(true);
                    eventsHandler.onButtonSelect(button);
                }
            }
        });
        buttons.add(button);
    }

    /**
     * Only ever selects and fires no handler. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void selectSilence (int position) {
        buttons.get(position).setSelected(true);
    }

    public List<View> getSelectedButtons () {
        List<View> selectedBtns = new ArrayList<>();
        for (View button : buttons) {
            if (button.isSelected()) selectedBtns.add(button);
        }
        return selectedBtns;
    }

    public List<Object> getSelectedButtonTags () {
        List<Object> tags = new ArrayList<>();
        for (View button : buttons) {
            // A selected button without a tag adds null, so the list size always equals the number
            // of selected buttons.
            if (button.isSelected()) tags.add(button.getTag());
        }
        return tags;
    }

    public static class EventsHandler {
        public boolean onButtonTouch(View button, MotionEvent event) {
            return button.onTouchEvent(event);
        }
        public void onButtonSelect(final View button) {}
    }
}
