/*
 * Common base for the app's fragments. Once the host activity has been created it runs findViews,
 * registerEvents and init in that order, so subclasses can bind views, then wire listeners, then
 * fill data. It also tracks the paused state and offers helpers for the typed host activity, the
 * application Session, a centred custom toast and view lookup inside the fragment's own layout.
 */
package com.melnetro.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.imocca.imocca.R;
import com.melnetro.app.ImoccaApplication;
import com.melnetro.app.Session;

public abstract class BaseFragment<T> extends Fragment {
    private boolean isPaused;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        registerEvents();
        init();
    }

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void findViews();

    public abstract void registerEvents();

    public abstract void init();

    /**
     * The cast to T is unchecked, so a wrong T fails with ClassCastException where the result is
     * used, not here.
     */
    public T getActivity_() {
        return (T) getActivity();
    }

    public Context getContext() {
        return getActivity();
    }


    @Override
    public void onPause() {
        super.onPause();
        // isPaused is true between onPause and the next onResume; it starts false before the first
        // resume.
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public Session getSession() {
        // Assumes the application object is an ImoccaApplication; any other type throws
        // ClassCastException.
        return ((ImoccaApplication) getActivity().getApplication()).getSession();
    }

    /**
     * Inflates the custom toast layout, shows it centred for a short time, and returns it so the
     * caller can cancel it.
     */
    public Toast toast(String text) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.toast, null);
        TextView tv = (TextView) view.findViewById(R.id.tvText);
        tv.setText(text);
        Toast toast = new Toast(getContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }

    public View findViewById(int resId) {
        // getView is only set once onCreateView has returned, which holds by the time
        // onActivityCreated calls findViews.
        return getView().findViewById(resId);
    }


}
