/*
 * Two-wheel picker for a region and a city inside it, built from the location.json asset, which
 * Gson reads into State and City beans. The constructor loads the data, inflates the layout, loads
 * the animations and fills the state wheel. It then fills the city wheel from the first state.
 * Picking a state posts a rebuild of the city wheel. Confirm maps both selected indexes back into
 * the loaded list and passes a Location to the Callback; show and hide slide the panel.
 */
package com.peldetia.meitu.wheelviewdemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.peldetia.meitu.wheelviewdemo.R;
import com.peldetia.meitu.wheelviewdemo.beans.City;
import com.peldetia.meitu.wheelviewdemo.beans.State;
import com.peldetia.meitu.wheelviewdemo.view.LoopView;
import com.peldetia.meitu.wheelviewdemo.view.OnItemSelectedListener;
import com.peldetia.meitu.wheelviewdemo.widget.location.data.Location;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LocationPicker extends FrameLayout {


    public View picker;
    public View btCancel;
    public View btConfirm;
    Animation anim_hide;
    Animation anim_show;

    private LoopView stateWheel;
    private LoopView cityWheel;
    /**
     * year is declared here but not read or written in this class.
     */
    private String year;

    LinkedList<State> states;
    Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * A missing or unreadable asset is printed and then rethrown, so creating the view fails
     * rather than going on with states unset.
     */
    public LocationPicker(Context context, AttributeSet attrs) throws IOException {
        super(context, attrs);

        try {
            loadLocationJson();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        findViews();

        loadAnimations();

        setStateWheel();

        // getFirst throws NoSuchElementException if the JSON array is empty, so the asset must
        // list at least one state.
        setCityWheel(states.getFirst());

    }

    public void loadLocationJson() throws IOException {
        InputStream input = getContext().getAssets().open("location.json");

        Gson gson = new Gson();
        // No charset is given, so the platform default is used, which on Android is UTF-8.
        JsonReader reader = new JsonReader(new InputStreamReader(input));
        try {
            // The TypeToken keeps the generic LinkedList<State> type, so Gson builds State and
            // City objects instead of maps.
            states = gson.fromJson(reader, new TypeToken<LinkedList<State>>() {
            }.getType());
        } finally {
            // Closing the JsonReader also closes the wrapped reader and asset stream, even when
            // parsing throws.
            reader.close();
        }
    }


    public void findViews() {
        setVisibility(GONE);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.location_picker, null);
        // The views are looked up on the inflated tree directly, so this works before the tree is
        // added to the picker.
        picker = view.findViewById(R.id.picker);
        stateWheel = (LoopView) view.findViewById(R.id.stateWheel);
        cityWheel = (LoopView) view.findViewById(R.id.cityWheel);
        btCancel = view.findViewById(R.id.btCancel);
        btConfirm = view.findViewById(R.id.btConfirm);

        addView(view);

        btCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });


        btConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (callback != null) {

                    // The wheel indexes map straight into states and into that state's cities, so
                    // each wheel must hold exactly those lists in the same order.
                    int stateIndex = stateWheel.getSelectedItem();
                    int cityIndex = cityWheel.getSelectedItem();

                    State state = states.get(stateIndex);
                    City city = state.cities.get(cityIndex);

                    if (callback != null) {
                        final Location location = new Location();
                        // The state and city names are joined with one space, so state A and city
                        // B give "A B"; the coordinates come from the city only.
                        location.setCity(state.name + " " + city.name);
                        location.setLat(city.lat);
                        location.setLon(city.lon);
                        callback.callback(location);

                    }
                }

                hide();
            }
        });
    }


    /**
     * Both animations are loaded once and reused on every show and hide. Only the hide animation
     * has a listener, and it sets the picker to GONE when it ends.
     */
    public void loadAnimations() {
        anim_hide = AnimationUtils.loadAnimation(getContext(), R.anim.wl_down);
        anim_show = AnimationUtils.loadAnimation(getContext(), R.anim.wl_up);

        anim_hide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }
        });
    }

    /**
     * 加载省份
     */
    private void setStateWheel() {

        List<String> list = new ArrayList<>();
        for (State state : states) {
            list.add(state.name);
        }

        stateWheel.setNotLoop();
        stateWheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The state is captured here, and the city wheel is rebuilt through post, so the
                // rebuild runs on the UI thread after this selection callback returns.
                final State state = states.get(index);
                cityWheel.post(new Runnable() {
                    @Override
                    public void run() {
                        setCityWheel(state);
                    }
                });

            }
        });
        stateWheel.setItems(list);
        stateWheel.setInitPosition(0);
        stateWheel.setTextSize(15);
        stateWheel.setViewPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), -1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), -1);

    }

    /**
     * 加载城市
     */
    private void setCityWheel(State state) {

        List<String> list = new ArrayList<>();
        // Lists the chosen state's city names in JSON order, matching the indexes that confirm
        // uses.
        for (City city : state.cities)
            list.add(city.name);
        cityWheel.initLoopView(getContext());
        cityWheel.setNotLoop();
        cityWheel.setItems(list);
        // The city wheel is reset to position 0 on every rebuild, so its selected index starts
        // inside the new, possibly shorter, list.
        cityWheel.setInitPosition(0);
        cityWheel.setTextSize(15);
        cityWheel.setViewPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), -1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), -1);

    }


    public void show() {
        // The panel is made visible before the animation starts, so the slide-up can be drawn.
        setVisibility(VISIBLE);
        picker.startAnimation(anim_show);
    }

    public void hide() {
        // Visibility is not changed here; the hide animation's listener sets GONE when the
        // animation ends.
        picker.startAnimation(anim_hide);
    }


    /**
     * Receives the chosen Location from the confirm click, before the hide animation starts.
     */
    public interface Callback {
        /**
         * 提供选中的位置
         */
        void callback(Location location);
    }
}
