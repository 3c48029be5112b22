/*
 * Lets the user edit the RelationPan record and send the changes to the server. findViews binds
 * the layout, registerEvents wires the click handlers and sticky EventBus delivery, and init loads
 * the record from DataManager and fills the form. The birthday, city and relation pickers write
 * straight into pan, and two ButtonGroups set the daylight flag and the gender codes. On submit
 * the fields are checked in a fixed order; if all pass, one UpdateTask runs through a ModifyQueue,
 * and that task later calls back into hideLoading and finish.
 */
package com.melnetro.pan.relation.modify;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.imocca.imocca.R;
import com.melnetro.activity.BaseFragmentActivity;
import com.melnetro.dao.RelationPan;
import com.melnetro.data.DataManager;
import com.melnetro.dst.DstHelpActivity;
import com.melnetro.event.RelationEvent;
import com.melnetro.pan.relation.fragment.GuanxiFragment;
import com.melnetro.pan.relation.modify.queue.ModifyQueue;
import com.melnetro.pan.relation.modify.queue.tasks.UpdateTask;
import com.melnetro.utils.MathUtil;
import com.melnetro.utils.Toaster;
import com.melnetro.widget.sheet.button.ButtonGroup;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldetia.meitu.wheelviewdemo.widget.DateTimePicker;
import com.peldetia.meitu.wheelviewdemo.widget.LocationPicker;
import com.peldetia.meitu.wheelviewdemo.widget.location.data.Location;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class RelationPanModifyActivity extends BaseFragmentActivity implements View.OnClickListener {

    public TextView tvBirthday;

    public TextView tvTitle;

    public TextView tvCity;
    public ImageView ivGuanxi;
    public View btDstHelp;
    public View btSubmit;
    /**
     * Both pickers are widgets in this layout and are reused on every open, so each show method
     * replaces the callback before showing.
     */
    public DateTimePicker dateTimePicker;
    public LocationPicker cityPicker;
    /**
     * Fragment declared in the layout and found by id; its picker opens from the head image and
     * from submit when no relation is set yet.
     */
    public GuanxiFragment relationFragment;
    public View btSummerYes;
    public View btSummerNo;
    public View btMale;
    public View btFemale;
    public View btBack;
    /**
     * Overlay switched by showLoading and hideLoading, which the queued tasks call through their
     * context.
     */
    public View loadingLayout;
    public EditText etUsername;

    /**
     * Record being edited: loaded in setViews, then changed in place by every picker callback and
     * button handler until submit reads it.
     */
    RelationPan pan;
    ButtonGroup sexBtnGroup, summerBtnGroup;

    @Override
    public void findViews() {
        // The content view must be set before the findViewById calls below, or they would find
        // nothing.
        this.setContentView(R.layout.relation_pan_modify_activity);
        btBack = findViewById(R.id.btBack);
        ivGuanxi = (ImageView) findViewById(R.id.ivHead);
        btDstHelp = findViewById(R.id.btDstHelp);
        btSubmit = findViewById(R.id.btSubmit);
        dateTimePicker = (DateTimePicker) findViewById(R.id.dateTimePicker);
        tvBirthday = (TextView) findViewById(R.id.tvBirthday);
        relationFragment = (GuanxiFragment) this.getSupportFragmentManager().findFragmentById(R.id.guanxiFragment);
        btSummerYes = findViewById(R.id.btSummerYes);
        btSummerNo = findViewById(R.id.btSummerNo);
        btMale = findViewById(R.id.btMale);
        btFemale = findViewById(R.id.btFemale);
        loadingLayout = findViewById(R.id.loading);
        etUsername = (EditText) findViewById(R.id.etUsername);
        tvCity = (TextView) findViewById(R.id.tvCity);
        cityPicker = (LocationPicker) findViewById(R.id.locationPicker);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    @Override
    public void registerEvents() {
        btBack.setOnClickListener(this);
        ivGuanxi.setOnClickListener(this);
        btDstHelp.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
        tvBirthday.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        // registerSticky also delivers the last sticky RelationEvent, if one was posted, so a
        // relation chosen before registration still reaches onEventMainThread; it is undone in
        // onDestroy.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void init() {
        setViews();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id; an id with no case is ignored.
        switch (view.getId()) {
            case R.id.btBack:
                finish();
                break;
            case R.id.ivHead:
                showRelPicker();
                break;
            case R.id.btSubmit:
                submit();
                break;
            case R.id.tvBirthday:
                showBirthdayPicker();
                break;
            case R.id.tvCity:
                showCityPicker();
                break;
            case R.id.btDstHelp:
                startActivity(new Intent(this, DstHelpActivity.class));
                break;
        }
    }

    void updateBirthdayViews() {
        tvBirthday.setText(pan.getBirthday());
    }

    void updateCityViews() {
        tvCity.setText(pan.getCity());
    }

    private void showBirthdayPicker() {
        dateTimePicker.setCallback(new DateTimePicker.Callback() {
            @Override
            public void callback(Date date, String year, String month, String day, String hour, String minute) {
                // Keeps each part separately, because the update request sends y, m, d, hh and mm
                // as their own fields, and also builds the display text; for example "1990", "05",
                // "03", "08", "07" gives "1990-05-03 08:07".
                pan.setY(year);
                pan.setM(month);
                pan.setD(day);
                pan.setHh(hour);
                pan.setMm(minute);
                pan.setBirthday(year + "-" + month + "-" + day + " " + hour + ":" + minute);

                updateBirthdayViews();
            }
        });
        dateTimePicker.show();
    }

    private void showCityPicker() {
        cityPicker.setCallback(new LocationPicker.Callback() {
            @Override
            public void callback(Location loc) {

                pan.setCity(loc.getCity());

                // Latitude and longitude are each stored as two strings: the first from
                // MathUtil.intVal, the second from MathUtil.floorVal times 60, with the (int) cast
                // dropping any fraction.
                pan.setLah(String.valueOf(MathUtil.intVal(loc.getLat())));
                pan.setLam(String.valueOf((int) (MathUtil.floorVal(loc.getLat()) * 60)));

                pan.setLoh(String.valueOf(MathUtil.intVal(loc.getLon())));
                pan.setLom(String.valueOf((int) (MathUtil.floorVal(loc.getLon()) * 60)));

                updateCityViews();
            }
        });

        cityPicker.show();
    }

    public void showRelPicker() {
        relationFragment.showPicker();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each RelationEvent; the relation code and both
     * paths go into pan before the head image is redrawn.
     */
    public void onEventMainThread(RelationEvent evt) {
        pan.setRel(evt.getRelation().code);
        pan.setRel_path(evt.getRelation().path);
        pan.setRel_path1(evt.getRelation().path1);
        updateRelationViews();
    }

    void updateRelationViews() {

        ImageLoader.getInstance().displayImage("assets://" + pan.getRel_path(), ivGuanxi);
    }

    void setViews() {
        // Every later edit goes into this object, and the tasks read RelationPan from DataManager
        // again when they build the request.
        pan = DataManager.getInstance().get(RelationPan.class);

        updateRelationViews();

        etUsername.setText(pan.getNick());

        updateBirthdayViews();

        tvCity.setText(pan.getCity());


        summerBtnGroup = new ButtonGroup();
        summerBtnGroup.add(btSummerYes, new ButtonGroup.EventsHandler() {
            @Override
            public void onButtonSelect(View view) {
                pan.setDl("1");
            }
        });
        summerBtnGroup.add(btSummerNo, new ButtonGroup.EventsHandler() {
            @Override
            public void onButtonSelect(View view) {
                pan.setDl("0");
            }
        });

        // An empty or "0" flag selects the No button and any other value selects Yes; performClick
        // runs the click handling as if the user had tapped it.
        if (TextUtils.isEmpty(pan.getDl()) || "0".equals(pan.getDl())) {
            btSummerNo.performClick();
        } else {
            btSummerYes.performClick();
        }


        sexBtnGroup = new ButtonGroup();
        sexBtnGroup.add(btMale, new ButtonGroup.EventsHandler() {
            @Override
            public void onButtonSelect(View view) {
                pan.setG("1");
                pan.setG_name("男");

            }
        });
        sexBtnGroup.add(btFemale, new ButtonGroup.EventsHandler() {
            @Override
            public void onButtonSelect(View view) {
                pan.setG("2");
                pan.setG_name("女");
            }
        });

        // An empty or "1" code selects male, and any other value, for example "2", selects female.
        if (TextUtils.isEmpty(pan.getG()) || "1".equals(pan.getG())) {
            btMale.performClick();
        } else {
            btFemale.performClick();
        }

    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    void submit() {
        // Checks run in order (relation, nickname, gender, birthday, city) and stop at the first
        // gap; a missing relation, birthday or city opens that picker instead of showing a
        // message.
        if (TextUtils.isEmpty(pan.getRel())) {
            showRelPicker();
            return;
        }
        // 起名;
        pan.setNick(etUsername.getText().toString());
        if (TextUtils.isEmpty(pan.getNick())) {

            Toaster.getInstance().showCenter(this, "用户名不能为空");
            return;
        }
        //选择性别
        if (TextUtils.isEmpty(pan.getG()) || TextUtils.isEmpty(pan.getG_name())) {

            Toaster.getInstance().showCenter(this, "请选择您的性别");
            return;
        }
        // 出生日期
        if (TextUtils.isEmpty(pan.getBirthday())) {
            showBirthdayPicker();
            return;
        }
        // 城市
        if (TextUtils.isEmpty(pan.getCity())) {
            showCityPicker();
            return;
        }

        // A new queue holding a single UpdateTask is built on every valid submit.
        ModifyQueue queue = new ModifyQueue(this);

        queue.add(new UpdateTask(this));

        queue.start();
    }
}
