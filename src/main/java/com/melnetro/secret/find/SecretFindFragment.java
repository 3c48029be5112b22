/*
 * Supplies the find-screen layout as this fragment's view; the lookup, event and setup hooks
 * required by the base fragment have empty bodies.
 */
package com.melnetro.secret.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.imocca.imocca.R;
import com.melnetro.fragment.BaseFragment;

public class SecretFindFragment extends BaseFragment {
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.secret_type_normal_find_fragment,container,false);
    }

    @Override
    public void findViews() {

    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void init() {

    }
}
