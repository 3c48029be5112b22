/*
 * Makes a set of views behave as a single-choice group. A click stores the clicked view as the
 * selection, marks only views with the same id as selected, and then notifies the view's own
 * handler and the optional group-wide handler, in that order. selectSilence changes the selection
 * the same way but calls no handlers. Buttons are kept in the order they were added, and that
 * order gives the index passed to the group handler.
 */
package com.melnetro.widget.sheet.button;

import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;

/**
 * 单选按钮切换
 */
public class ButtonGroup{
    LinkedList<View> buttons = new LinkedList<View>();
    View selectedBtn;
    EventsHandler mEventsHandler;

    public void setEventsHandler(EventsHandler eventsHandler) {
        mEventsHandler = eventsHandler;
    }

    public void add(final View button) {
        add(button, new EventsHandler());
    }
    /**
     * Each button may have its own handler, and the touch listener returns whatever that handler
     * returns.
     */
    public void add(final View button, final EventsHandler eventsHandler) {
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return eventsHandler.onButtonTouch(button, event);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedBtn = button;
                for (View tmpButton : buttons) {
                    // Views are compared by id, not by reference, so buttons that share an id are
                    // selected or cleared together.
                    tmpButton.setSelected(tmpButton.getId() == button.getId());
                }
                eventsHandler.onButtonSelect(button);
                if (mEventsHandler != null)
                    mEventsHandler.onButtonSelect(buttons.indexOf(button), button);
            }
        });
        buttons.add(button);
    }

    public boolean hasSelectedBtn() {
        return selectedBtn != null;
    }

    public View getSelectedBtn() {
        return selectedBtn;
    }

    public void selectSilence(Callback callback){
        if (callback != null)
            selectSilence(callback.position());
    }
    /**
     * Throws IndexOutOfBoundsException for an index outside 0..size-1.
     */
    public View selectSilence(int index) {
        View button = buttons.get(index);
        selectedBtn = button;
        for (View tmpButton : buttons) {
            tmpButton.setSelected(tmpButton.getId() == button.getId());
        }
        return button;
    }

    public interface Callback {
        public int position();
    }

    public static class EventsHandler {
        public boolean onButtonTouch(View button, MotionEvent event) {
            // Calling onTouchEvent here keeps the view's normal press and click handling, so the
            // click listener still fires when this result is returned.
            return button.onTouchEvent(event);
        }
        public void onButtonSelect(final View button) {}
        public void onButtonSelect(final int pos, final View button) {}
    }

}
