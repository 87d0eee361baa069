/*
 * Shows one medical project's exam records as a line chart. A detail request fills the title and
 * description. A list request for the chosen week, month or year is sorted into one slot per
 * weekday, day or month and drawn. onCreate sets up the views and sends the detail request;
 * onResume and the three period buttons send the list request for the field type. Its callback
 * calls loadLineData, which refills the shared axis and point lists before initLineChart builds
 * the chart from them. When the project id equals BaseMsg.xueya, a second line is drawn from the
 * part of each value after "/".
 */
package com.ixsarex.doctor.doctor.data.examdata;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.data.addprojectdata.AddProjectDataActivity;
import com.ixsarex.doctor.doctor.data.showalldata.ShowAllDataActivity;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.TimeTransformation;
import com.ixsarex.doctor.doctor.util.TimeUtils;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.view.EntryItemView;
import com.ixsarex.doctor.doctor.vo.ProjectVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ExamDataActivity extends BaseActivity implements View.OnClickListener {
    public TextView mTextReturn;

    private TextView mTextTop;
    private EntryItemView mLinExamDataShowAll;
    private EntryItemView mLinExamDataAdd;
    private TextView mTextDataMsg;
    private LineChartView mLineChart;
    private TextView mButZhou;
    private TextView mButYue;
    private TextView mButNian;
    private ImageView mImgNullCharts;

    /**
     * Replaced by the parsed detail response; until then it is an empty instance, which is what
     * the add button passes on.
     */
    ProjectVo projectVo = new ProjectVo();
    /**
     * Set from the intent extra in initData and compared with BaseMsg.xueya to decide whether the
     * second line is drawn; getStringExtra makes it null when the extra is missing.
     */
    String id = "";
    List<ProjectVo> projectVos;
    /**
     * Shared by loadLineData, which clears and refills them, and initLineChart, which wraps them
     * in Axis and Line objects; xPointD is only filled when id equals BaseMsg.xueya.
     */
    List<AxisValue> xAxis = new ArrayList<>();
    List<PointValue> xPoint = new ArrayList<>();
    List<PointValue> xPointD = new ArrayList<>();
    LineChartData data;
    /**
     * Selected period: 1 week, 2 month, 3 year; sent as the list request's type parameter and read
     * again when the response arrives.
     */
    int type = 1;
    /**
     * Label arrays indexed by slot: 31 day numbers for months, seven weekdays starting on Monday,
     * and twelve month names for years.
     */
    String[] month = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
    String[] week = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    String[] year = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_data);

        // initView must run first, because initEvent and initData use the views it looks up.
        initView();
        initEvent();
        initData();
    }

    public void initView() {
        mTextReturn = (TextView) findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        mTextTop = (TextView) findViewById(R.id.text_top);
        mLinExamDataShowAll = (EntryItemView) findViewById(R.id.lin_exam_data_show_all);
        mLinExamDataAdd = (EntryItemView) findViewById(R.id.lin_exam_data_add);
        mTextDataMsg = (TextView) findViewById(R.id.text_data_msg);
        mLineChart = (LineChartView) findViewById(R.id.linechart);
        mButZhou = (TextView) findViewById(R.id.but_exam_data_week);
        mButYue = (TextView) findViewById(R.id.but_exam_data_month);
        mButNian = (TextView) findViewById(R.id.but_exam_data_year);
        mImgNullCharts = (ImageView) findViewById(R.id.img_null_charts);
    }


    public void initEvent() {
        mTextTop.setText(R.string.data);
        mLinExamDataShowAll.setText(getResources().getString(R.string.show_all_data));
        mLinExamDataAdd.setText(getResources().getString(R.string.add_new_data));
        // Week is highlighted at start, matching the initial type of 1.
        mButZhou.setBackgroundResource(R.drawable.b_f_r_n_down);

        mLinExamDataShowAll.setOnClickListener(this);
        mLinExamDataAdd.setOnClickListener(this);
        mButNian.setOnClickListener(this);
        mButYue.setOnClickListener(this);
        mButZhou.setOnClickListener(this);
    }

    /**
     * Resets all three period buttons to the unselected background so that onClick can then
     * highlight just one.
     */
    public void showGray() {
        mButNian.setBackgroundResource(R.drawable.g_f_r);
        mButYue.setBackgroundResource(R.drawable.g_f_r);
        mButZhou.setBackgroundResource(R.drawable.g_f_r);
    }

    private void initLineChart() {//初始化

        Axis axisX = new Axis(); //X轴
        axisX.setName("日期");//X轴名称
        axisX.setValues(xAxis);
        axisX.setMaxLabelChars(4); //X轴上面每个点的最大显示长度
        Axis axisY = new Axis();  //Y轴
        axisY.setMaxLabelChars(3);

        // Both lines use the X positions 0 to alltime-1 set by loadLineData; the second line gets
        // no color here.
        Line line = new Line(xPoint);//xPoint是X轴的点,连接点在一张表格里
        Line lineD = new Line(xPointD);//xPointD是第二条线的点,仅血压时显示

        line.setColor(Color.argb(125, 255, 77, 110));
        List<Line> lines = new ArrayList<>();
        lines.add(line);
        if (BaseMsg.xueya.equals(id)) {
            lines.add(lineD);
        }
        data = new LineChartData();
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        data.setLines(lines);//一个表格里面也可以有多个线条
        data.setAxisXBottom(axisX); //x 轴在底部
        data.setAxisYLeft(axisY); //y 轴在左边

        mLineChart.startDataAnimation();
        mLineChart.setLineChartData(data);//将初始值赋给LineChartView

    }

    /**
     * Builds one value per slot, then the chart. alltime is the slot count (7 weekdays, 12 months,
     * or the days of the month) and time is the slot shown first. time must lie between 0 and
     * alltime, because the loop below only wraps it when it equals alltime. Slots without a record
     * stay "0", and every value must parse as a float.
     */
    public void loadLineData(List<ProjectVo> list, int time, int alltime) {

        xAxis.clear();
        xPoint.clear();  //清除
        xPointD.clear();

        SimpleDateFormat formatter;//日期格式
        String[] times;
        // The week formatter keeps the full date and time so that TimeTransformation.dayForWeek
        // can work out the weekday; month and year only need the day or month number, which
        // becomes the slot.
        if (7 == alltime) {
//        周
            formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
            times = week;
        } else if (12 == alltime) {
//        年
            formatter = new SimpleDateFormat("MM");
            times = year;
        } else {
//        月
            formatter = new SimpleDateFormat("dd");
            times = month;
        }

        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        formatter.format(curDate);


        List<String> dayDataList = new ArrayList<>();
        List<String> dayDataListD = new ArrayList<>();
        for (int n = 0; n < alltime; n++) {
            dayDataList.add("0");
            dayDataListD.add("0");
        }
        for (int k = 0; k < list.size(); k++) {
            // exam_time holds seconds; appending three zeros turns it into milliseconds for Date.
            String exam_time = list.get(k).getExam_time() + "000";
            Date examDate = new Date(Long.parseLong(exam_time));//检查时间
            String examTime = formatter.format(examDate);
            int slot;
            if (7 == alltime) {
                TimeTransformation timeTransformation = new TimeTransformation();
                try {
                    // A failure here aborts the whole load without drawing, so the chart keeps its
                    // previous data.
                    slot = timeTransformation.dayForWeek(examTime) - 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                // Example: a record on the 15th in month mode formats as "15", giving slot 14; in
                // year mode a March record formats as "03", giving slot 2.
                slot = Integer.parseInt(examTime) - 1;
            }
            if (slot < 0) {
                slot = -slot;
            }

            // Removing and then inserting at the same index replaces that slot's value, so when
            // several records fall into one slot the last one in the list wins.
            dayDataList.remove(slot);
            if (BaseMsg.xueya.equals(id)) {
                dayDataListD.remove(slot);
            }

            if (BaseMsg.xueya.equals(id)) {
                String pressure = list.get(k).getExam_value();
                // For BaseMsg.xueya a value like "120/80" is split: "120" goes to the first line
                // and "80" to the second. A value without "/" fills only the first line, and the
                // second line's slot is put back at 0.
                String[] pressures = pressure.split("/");
                if (pressures.length > 1) {
                    dayDataList.add(slot, pressures[0]);
                    dayDataListD.add(slot, pressures[1]);
                } else {
                    dayDataList.add(slot, list.get(k).getExam_value());
                    dayDataListD.add(slot, "0");
                }
            } else {
                dayDataList.add(slot, list.get(k).getExam_value());
            }

        }


        // Rotates the slots so that the chart starts at time. Example for a 30-day month on the
        // 15th: time is 15, so labels "16" to "30" fill i 0 to 14. time then reaches 30 and wraps
        // to 0, and "1" to "15" fill i 15 to 29, so today is last.
        for (int i = 0; i < alltime; i++) { //构造X轴的的值（0，1，2，3）和Y轴的值（50,32,15,26）

            if (time == alltime) {
                time = 0;
            }

            xAxis.add(new AxisValue(i).setLabel(times[time]));
            if (BaseMsg.xueya.equals(id)) {
                String exam_valueD = dayDataListD.get(time);
                xPointD.add(new PointValue(i, Float.parseFloat(exam_valueD)));
            }
            String exam_value = dayDataList.get(time);
            xPoint.add(new PointValue(i, Float.parseFloat(exam_value)));
            time++;
        }

        initLineChart(); //加载数据
    }


    /**
     * Shows a progress dialog and sends the project detail request; detailCallback closes the
     * dialog on success and on error.
     */
    public void initData() {
        IntentUtil.no_intent_msg();
        CustomProgress.show(this, "", false, null);

        //参数
        RequestParams params = new RequestParams(BaseConfigure.dataDetailURL);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        // With a null or empty extra, no id parameter is sent; the non-short-circuit & still
        // handles null, since "".equals(null) is false.
        boolean is_id = id != null & !"".equals(id);
        if (is_id) {
            params.addBodyParameter("id", id);
        }

        MyURL.getMyURL().RequireMsg(params, detailCallback);
    }

    /**
     * Fills the description and title from the project detail and stores the unit and full name in
     * BaseMsg static fields. Empty, "200" and "517" results from resolveData leave the screen
     * unchanged.
     */
    Callback.CommonCallback<String> detailCallback = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {

            String data = MyURL.resolveData(result, ExamDataActivity.this, false);
            if (!"".equals(data) && !"200".equals(data) && !"517".equals(data)) {

                projectVo = JSON.parseObject(data, ProjectVo.class);

                if (projectVo != null) {
                    mTextDataMsg.setText(projectVo.getContent());

                    String chi_name = "";
                    if (projectVo.getChi_name() != null && !"".equals(projectVo.getChi_name())) {
                        // Names over 10 characters are cut to 8 plus "...", so a 12-character name
                        // shows as 11 characters; names of 9 or 10 characters are kept whole.
                        if (projectVo.getChi_name().length() > 10) {
                            chi_name = projectVo.getChi_name().substring(0, 8) + "...";
                        } else {
                            chi_name = projectVo.getChi_name();
                        }
                    }
                    mTextTop.setText(chi_name);
                    BaseMsg.unit = projectVo.getUnit();
                    BaseMsg.chi_name = projectVo.getChi_name();

                }
            }

            // The dialog is closed even when nothing was parsed.
            CustomProgress.dismissDialog();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            CustomProgress.dismissDialog();
            Toast.makeText(x.app(), R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    };

    /**
     * Requests all records of the project for the given period, but only when there is a
     * connection and the intent's value_type is "1". Without a connection, only a toast is shown.
     * With any other value_type, the empty-chart image switches to the error picture.
     */
    public void initLineData(int time) {
        if (!IntentUtil.is_have_internet(this)) {
            ToastUtils.toastShort(this, R.string.internet);
        } else {
            // Page settings are static and shared; a page size of 100000 fetches the whole period
            // in one page.
            Page.page = 1;
            Page.pageSize = 100000;

            Intent intent = getIntent();
            // Read again from the intent rather than taken from the id field.
            String id = intent.getStringExtra("id");
            String value_type = intent.getStringExtra("value_type");

            if ("1".equals(value_type)) {

                IntentUtil.no_intent_msg();

                RequestParams params = new RequestParams(BaseConfigure.dataDetailListURL);
                params.setCacheSize(BaseMsg.cache_size);
                if (id != null && !"".equals(id)) {
                    params.addBodyParameter("medical_projects_id", id);
                }

                // BaseMsg.data_person_id is used when it is set, otherwise BaseMsg.person_id.
                if (BaseMsg.data_person_id != null && !"".equals(BaseMsg.data_person_id)) {
                    params.addBodyParameter("person_id", BaseMsg.data_person_id);
                } else {
                    params.addBodyParameter("person_id", BaseMsg.person_id);
                }

                params.addBodyParameter("page", Page.page + "");
                params.addBodyParameter("pageSize", Page.pageSize + "");

                params.addBodyParameter("type", time + "");
                MyURL.getMyURL().RequireMsg(params, listCallback);
            } else {
                mImgNullCharts.setBackgroundResource(R.mipmap.data_error);
            }
        }
    }

    /**
     * Uses the type field as it is when the response arrives, not as it was when the request was
     * sent, to choose the slot count and the starting slot.
     */
    Callback.CommonCallback<String> listCallback = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            String data = MyURL.resolveData(result, ExamDataActivity.this, true);
            if (!"".equals(data) && !"200".equals(data)) {
                // "517" from resolveData hides the chart and shows the empty image; "" and "200"
                // change nothing.
                if ("517".equals(data)) {
                    mLineChart.setVisibility(View.GONE);
                    mImgNullCharts.setVisibility(View.VISIBLE);
                } else {
                    projectVos = JSON.parseArray(data, ProjectVo.class);
                    // When TimeUtils.returnTime(type) is 0, nothing is redrawn, yet the chart is
                    // still made visible with its earlier data.
                    if (TimeUtils.returnTime(type) != 0) {
                        if (type == 1) {
                            loadLineData(projectVos, TimeUtils.returnTime(type), 7);
                        } else if (type == 2) {

                            // Month mode starts at today's day of the month, so today's slot comes
                            // last; the slot count comes from TimeUtils.returnTime(2).
                            int day = Calendar.getInstance().get(Calendar.DATE);
                            loadLineData(projectVos, day, TimeUtils.returnTime(type));
                        } else if (type == 3) {
                            loadLineData(projectVos, TimeUtils.returnTime(type), 12);
                        }
                    }
                    mLineChart.setVisibility(View.VISIBLE);
                    mImgNullCharts.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Unlike the detail request, no progress dialog is open here, so only the toast is
            // shown.
            Toast.makeText(x.app(), R.string.code_500, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    };

    @Override
    public void onClick(View v) {
        // Each period button greys all three buttons, highlights itself, stores its type, reloads
        // the list and logs an analytics event.
        switch (v.getId()) {
            case R.id.but_exam_data_week:
//                周
                showGray();
                mButZhou.setBackgroundResource(R.drawable.b_f_r_n_down);
                type = 1;
                initLineData(type);
                MobclickAgent.onEvent(ExamDataActivity.this, "Week");
                break;
            case R.id.but_exam_data_month:
//                月
                showGray();
                mButYue.setBackgroundResource(R.drawable.b_f_r_n_down);
                type = 2;
                initLineData(type);
                MobclickAgent.onEvent(ExamDataActivity.this, "Month");
                break;
            case R.id.but_exam_data_year:
//                年
                showGray();
                mButNian.setBackgroundResource(R.drawable.b_f_r_n_down);
                type = 3;
                initLineData(type);
                MobclickAgent.onEvent(ExamDataActivity.this, "Year");
                break;
            case R.id.lin_exam_data_show_all:
                // The full list only opens when id is not empty; the event is logged either way.
                if (!"".equals(id)) {
                    Intent intent = new Intent(ExamDataActivity.this, ShowAllDataActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }

                MobclickAgent.onEvent(ExamDataActivity.this, "Show_All");
                break;
            case R.id.lin_exam_data_add:
                Intent intent = new Intent(ExamDataActivity.this, AddProjectDataActivity.class);
                Bundle bundle = new Bundle();
                // The add screen gets no project class and the current project detail, which is
                // still empty if the detail request has not succeeded.
                bundle.putSerializable("project_class", null);
                bundle.putSerializable("project", projectVo);

                intent.putExtras(bundle);
                startActivity(intent);
                MobclickAgent.onEvent(ExamDataActivity.this, "Data_Add");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen reloads the period shown (the week at first), so data added
        // on another screen shows up under the highlighted button.
        initLineData(type);
        MobclickAgent.onPageStart("ExamDataActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing started in onResume.
        MobclickAgent.onPageEnd("ExamDataActivity");
        MobclickAgent.onPause(this);
    }

}
