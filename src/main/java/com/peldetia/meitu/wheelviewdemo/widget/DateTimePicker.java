/*
 * Slide-up panel with five wheels for year, month, day, hour and minute. It stays hidden until
 * show() animates it in. On confirm it joins the selected wheel labels into one text and parses
 * that back into a Date. It then passes the Date and zero-padded fields to the Callback and slides
 * itself away. Cancel only hides the panel. All wheels are filled in the constructor, so the
 * inflated layout must contain every wheel id before the setup methods run.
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

import com.peldetia.meitu.wheelviewdemo.R;
import com.peldetia.meitu.wheelviewdemo.view.LoopView;
import com.peldetia.meitu.wheelviewdemo.view.OnItemSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateTimePicker extends FrameLayout {

    /**
     * 年
     */
    private LoopView yearWheel;
    /**
     * 月
     */
    private LoopView monthWheel;
    /**
     * 日
     */
    private LoopView dayWheel;

    /**
     * 小时
     */
    private LoopView hourWheel;

    /**
     * 分钟
     */
    private LoopView minuteWheel;
    public View picker;
    public View btCancel;
    public View btConfirm;


    /**
     * Latest selected labels, each with its Chinese unit suffix. The wheel listeners update them,
     * and confirm reads them again from the wheels; they are null until one of those happens.
     */
    private String year;
    private String month;
    private String day;
    private String hh;
    private String mm;

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The panel starts hidden; show() is the only way it becomes visible.
        setVisibility(GONE);

        // Inflated without a parent, so the root layout params in the XML are dropped and
        // FrameLayout's default params apply when it is added.
        View view = LayoutInflater.from(context).inflate(R.layout.date_time_picker, null);
        // The inflated tree must be added before the setup calls and the button lookups below,
        // because they search it with this view's findViewById.
        addView(view);

        //加载数据
        setupYearWheel();
        setupMonthWheel();
        setupDayWheel();
        setupHourWheel();
        setupMinuteWheel();

        picker = findViewById(R.id.picker);
        btCancel = findViewById(R.id.btCancel);
        btConfirm = findViewById(R.id.btConfirm);

        btCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        btConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the wheels are not read at all, and confirm just hides the
                // panel.
                if (callback != null) {
                    year = yearWheel.getSelectText();
                    month = monthWheel.getSelectText();
                    day = dayWheel.getSelectText();
                    hh = hourWheel.getSelectText();
                    mm = minuteWheel.getSelectText();

                    // The joined labels match the pattern below. Single-digit labels such as 3月 or
                    // 7分 still parse, because each number ends at a literal character.
                    String time = year + month + day + hh + mm;

                    //年月日信息
                    SimpleDateFormat dateFormat = new SimpleDateFormat();
                    dateFormat.applyPattern("yyyy年MM月dd号HH时mm分");
                    Date date;
                    try {
                        // SimpleDateFormat is lenient by default, so a day past the end of the
                        // chosen month rolls over into the next month instead of failing.
                        date = dateFormat.parse(time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // If parsing fails, the current time is used instead, so the callback is
                        // still called with a Date.
                        date = new Date();
                    }

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);

                    // The fields come back from the Calendar, not from the labels, so they reflect
                    // any rollover and are zero-padded, for example month 3 becomes 03. Calendar
                    // months start at 0, so 1 is added.
                    callback.callback(date,
                            String.format("%02d", calendar.get(Calendar.YEAR)),
                            String.format("%02d", calendar.get(Calendar.MONTH) + 1),
                            String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)),
                            String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)),
                            String.format("%02d", calendar.get(Calendar.MINUTE)));


                }
                hide();
            }
        });
    }

    /**
     * Visibility becomes GONE only when the slide-down animation ends, so the panel stays on
     * screen while it animates out.
     */
    private void hide() {
        Animation anim_hide = AnimationUtils.loadAnimation(getContext(), R.anim.wl_down);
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
        picker.startAnimation(anim_hide);
    }

    public void show() {
        // Visibility has to be set before the animation starts, or the view would still be GONE
        // and the slide-up would not be drawn.
        setVisibility(VISIBLE);

        Animation anim_show = AnimationUtils.loadAnimation(getContext(), R.anim.wl_up);
        anim_show.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        picker.startAnimation(anim_show);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 加载年
     */
    private void setupYearWheel() {
        // Builds the labels 1900年 through 2099年, 200 items in all; index i holds year 1900 + i.
        yearWheel = (LoopView) findViewById(R.id.yearWheel);
        final ArrayList<String> list = new ArrayList<>();
        for (int i = 1900; i < 2100; i++) {
            list.add(i + "年");
        }
        yearWheel.setNotLoop();
        yearWheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The listener keeps the label, suffix included, and does not keep the index.
                year = list.get(index);
            }
        });
        yearWheel.setItems(list);
        // Index 90 preselects the label for 1900 + 90.
        yearWheel.setInitPosition(90);
        // Here 15 sp is converted to pixels before setTextSize; the other wheels pass 15 directly.
        yearWheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        // 10 dp on the left and right is converted to pixels; -1 is passed for top and bottom.
        yearWheel.setViewPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), -1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), -1);


    }

    /**
     * 加载月
     */
    private void setupMonthWheel() {
        monthWheel = (LoopView) findViewById(R.id.monthWheel);
        final ArrayList<String> list = new ArrayList<>();
        // Months 1 to 12, so index 2 preselects 3月.
        for (int i = 1; i <= 12; i++) {
            list.add(i + "月");
        }
        monthWheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                month = list.get(index);
            }
        });
        monthWheel.setItems(list);
        monthWheel.setInitPosition(2);
        monthWheel.setTextSize(15);
        monthWheel.setViewPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), -1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), -1);

    }

    /**
     * 加载日
     */
    private void setupDayWheel() {
        dayWheel = (LoopView) findViewById(R.id.dayWheel);
        final ArrayList<String> list = new ArrayList<>();
        // Day labels always run 1 to 31, whatever month is selected; index 25 is 26号.
        for (int i = 1; i <= 31; i++) {
            list.add(i + "号");
        }
        dayWheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                day = list.get(index);
            }
        });
        dayWheel.setItems(list);
        dayWheel.setInitPosition(25);
        dayWheel.setTextSize(15);
        dayWheel.setViewPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), -1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), -1);
    }

    /**
     * 加载小时
     */
    private void setupHourWheel() {
        hourWheel = (LoopView) findViewById(R.id.hourWheel);
        final ArrayList<String> list = new ArrayList<>();
        // Hours 0 to 23, so each label's number equals its index.
        for (int i = 0; i <= 23; i++) {
            list.add(i + "时");
        }
        hourWheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                hh = list.get(index);
            }
        });
        hourWheel.setItems(list);
        hourWheel.setInitPosition(25);
        hourWheel.setTextSize(15);
        hourWheel.setViewPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), -1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), -1);
    }

    /**
     * 加载分钟
     */
    private void setupMinuteWheel() {
        minuteWheel = (LoopView) findViewById(R.id.minuteWheel);
        final ArrayList<String> list = new ArrayList<>();
        // Minutes 0 to 59, so index 25 preselects 25分.
        for (int i = 0; i <= 59; i++) {
            list.add(i + "分");
        }
        minuteWheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mm = list.get(index);
            }
        });
        minuteWheel.setItems(list);
        minuteWheel.setInitPosition(25);
        minuteWheel.setTextSize(15);
        minuteWheel.setViewPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), -1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), -1);
    }

    /**
     * Receives the confirmed time from the confirm click on the UI thread; it is called before the
     * hide animation starts.
     */
    public interface Callback {
        /**
         * 提供时间的各种参数
         *
         * @param date   java Date对象 ，其他几个就不用写了，在这个参数里面可以自行提取
         * @param year   年
         * @param month  月
         * @param day    日
         * @param hh     时
         * @param minute 分钟
         */
        void callback(Date date, String year, String month, String day, String hh, String minute);
    }
}
