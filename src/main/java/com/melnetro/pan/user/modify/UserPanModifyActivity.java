/*
 * Edit screen for the one RelationPan taken from DataManager, covering nickname, gender,
 * daylight-saving flag, birth date and time, and city with its coordinates. setViews loads the pan
 * into the pan field and fills the views from it. It also wires the button groups, whose handlers
 * write straight into the pan, while the date and city pickers write into it through callbacks.
 * submit copies the nickname in and checks the required values. When they pass, it runs a
 * ModifyQueue holding a FetchTask, which reads the pan from DataManager again, sends it and closes
 * this screen on success.
 */
package com.melnetro.pan.user.modify;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.imocca.imocca.R;
import com.melnetro.activity.BaseFragmentActivity;
import com.melnetro.dao.RelationPan;
import com.melnetro.data.DataManager;
import com.melnetro.dst.DstHelpActivity;
import com.melnetro.pan.user.modify.queue.ModifyQueue;
import com.melnetro.pan.user.modify.queue.tasks.FetchTask;
import com.melnetro.pan.utils.PanUtils;
import com.melnetro.utils.MathUtil;
import com.melnetro.utils.Toaster;
import com.melnetro.widget.sheet.button.ButtonGroup;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.peldetia.meitu.wheelviewdemo.widget.DateTimePicker;
import com.peldetia.meitu.wheelviewdemo.widget.LocationPicker;
import com.peldetia.meitu.wheelviewdemo.widget.location.data.Location;

import java.util.Date;

public class UserPanModifyActivity extends BaseFragmentActivity implements View.OnClickListener {
    public View btBack;
    public View btSubmit;
    public View btDstHelp;

    public View btSummerYes;
    public View btSummerNo;

    public View btMale;
    public View btFemale;
    public EditText etUsername;
    public DateTimePicker dateTimePicker;
    public LocationPicker cityPicker;
    public TextView tvTitle;

    public TextView tvBirthday;
    public TextView tvCity;
    ImageView ivHead;

    ButtonGroup summerBtnGroup;
    ButtonGroup sexBtnGroup;

    public View loadingLayout;
    /**
     * Null until setViews runs. The picker callbacks, button handlers and submit all dereference
     * it, so init must have run before any of them is used.
     */
    RelationPan pan;


    @Override
    public void findViews() {
        setContentView(R.layout.user_pan_modify_activity);
        btBack = findViewById(R.id.btBack);
        ivHead = ((ImageView) findViewById(R.id.ivHead));
        btDstHelp = findViewById(R.id.btDstHelp);

        btSubmit = findViewById(R.id.btSubmit);

        dateTimePicker = ((DateTimePicker) findViewById(R.id.dateTimePicker));
        tvBirthday = ((TextView) findViewById(R.id.tvBirthday));

        btSummerYes = findViewById(R.id.btSummerYes);
        btSummerNo = findViewById(R.id.btSummerNo);

        btMale = findViewById(R.id.btMale);
        btFemale = findViewById(R.id.btFemale);

        loadingLayout = findViewById(R.id.loading);
        etUsername = ((EditText) findViewById(R.id.etUsername));

        tvCity = ((TextView) findViewById(R.id.tvCity));
        cityPicker = ((LocationPicker) findViewById(R.id.locationPicker));

        tvTitle = ((TextView) findViewById(R.id.tvTitle));
    }

    @Override
    public void registerEvents() {
        btBack.setOnClickListener(this);
        btDstHelp.setOnClickListener(this);

        btSubmit.setOnClickListener(this);

        tvBirthday.setOnClickListener(this);
        tvCity.setOnClickListener(this);
    }

    @Override
    public void init() {
        setViews();
    }

    /**
     * Only the views registered in registerEvents arrive here. The summer and sex buttons are not
     * registered in this class, so they are not handled by this switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btBack:
                finish();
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

    /**
     * Shows the composed birthday string stored on the pan, not the separate date parts.
     */
    void updateBirthdayViews() {
        tvBirthday.setText(pan.getBirthday());
    }

    void updateCityViews() {
        tvCity.setText(pan.getCity());
    }

    /**
     * The callback is set again before every show. Each pick overwrites all five date parts and
     * rebuilds birthday from them. For example, year "1990", month "5", day "3", hour "8" and
     * minute "30" give "1990-5-3 8:30".
     */
    private void showBirthdayPicker() {
        dateTimePicker.setCallback(new DateTimePicker.Callback() {
            @Override
            public void callback(Date date, String year, String month, String day, String hour, String minute) {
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

    /**
     * Coordinates are stored as separate degree and minute strings. For latitude and longitude,
     * the minutes field is the MathUtil.floorVal result times 60, with the int cast truncating it
     * toward zero before it becomes a string.
     */
    private void showCityPicker() {
        cityPicker.setCallback(new LocationPicker.Callback() {
            @Override
            public void callback(Location location) {
                pan.setCity(location.getCity());
                pan.setLah(String.valueOf(MathUtil.intVal(location.getLat())));
                pan.setLam(String.valueOf((int) (MathUtil.floorVal(location.getLat()) * 60)));
                pan.setLoh(String.valueOf(MathUtil.intVal(location.getLon())));
                pan.setLom(String.valueOf((int) (MathUtil.floorVal(location.getLon()) * 60)));
                updateCityViews();
            }
        });
        cityPicker.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Main pans get circular, memory- and disk-cached head images, while other pans use the
     * loader's default options. Both branches load the same PanUtils.getUri(pan).
     */
    void setViews() {
        pan=DataManager.getInstance().get(RelationPan.class);
        if (PanUtils.isMainPan(pan)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new CircleBitmapDisplayer())
                    .build();
            ImageLoader.getInstance().displayImage(PanUtils.getUri(pan),ivHead, options);
        } else {
            ImageLoader.getInstance().displayImage(PanUtils.getUri(pan),ivHead);
        }

        etUsername.setText(pan.getNick());
        updateBirthdayViews();
        tvCity.setText(pan.getCity());

        summerBtnGroup = new ButtonGroup();
        summerBtnGroup.add(btSummerYes, new ButtonGroup.EventsHandler() {
            @Override
            public void onButtonSelect(View button) {
                pan.setDl("1");
            }
        });

        summerBtnGroup.add(btSummerNo, new ButtonGroup.EventsHandler() {
            @Override
            public void onButtonSelect(View button) {
                pan.setDl("0");
            }
        });
        // Any non-empty dl other than "0" selects yes. A null, empty or "0" dl selects no, so one
        // of the two buttons is always chosen.
        if (!TextUtils.isEmpty(pan.getDl()) && !"0".equals(pan.getDl())) {
            btSummerYes.performClick();
        } else {
            btSummerNo.performClick();
        }

        sexBtnGroup = new ButtonGroup();
        sexBtnGroup.add(btMale, new ButtonGroup.EventsHandler() {
            @Override
            public void onButtonSelect(View button) {
                // The code and its display name are set together because submit rejects a pan
                // missing either one.
                pan.setG("1");
                pan.setG_name("男");
            }
        });
        sexBtnGroup.add(btFemale, new ButtonGroup.EventsHandler() {
            @Override
            public void onButtonSelect(View button) {
                pan.setG("2");
                pan.setG_name("女");
            }
        });

        // Any non-empty g other than "1" selects female, so "2" picks female. Null, empty or "1"
        // picks male.
        if (!TextUtils.isEmpty(pan.getG()) && !"1".equals(pan.getG())) {
            btFemale.performClick();
        } else {
            btMale.performClick();
        }

    }

    /**
     * Called by the queued tasks around their requests: FetchTask calls it when its request
     * starts.
     */
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Checks run in order and stop at the first problem. A missing birthday or city opens that
     * picker instead of showing a message. The nickname is copied into the pan before the check,
     * so a rejected submit still leaves the new text on the pan.
     */
    void submit() {
        pan.setNick(etUsername.getText().toString());
        if (TextUtils.isEmpty(pan.getNick())) {
            Toaster.getInstance().showCenter(this, "用户名不能为空");
        } else if (TextUtils.isEmpty(pan.getG()) || TextUtils.isEmpty(pan.getG_name())) {
            Toaster.getInstance().showCenter(this, "请选择您的性别");
        } else if (TextUtils.isEmpty(pan.getBirthday())) {
            showBirthdayPicker();
        } else if (TextUtils.isEmpty(pan.getCity())) {
            showCityPicker();
        } else {
            // Only reached once nickname, gender, birthday and city are all present. The current
            // user's id is stamped on the pan just before the request is queued.
            pan.setUid(AVUser.getCurrentUser().getObjectId());
            ModifyQueue queue = new ModifyQueue(this);
            queue.add(new FetchTask(this));
            queue.start();
        }

    }
}
