/*
 * Converts blood pressure between one combined "systolic/diastolic" value and two separate
 * entries, builds the request maps used to add or update indicator values, and checks whether a
 * value exceeds the upper bound of its reference range. XueYaDecompose splits one ProjectVo into
 * two entries with ids "-1" and "-2". XueYaAddSynthesis later finds those ids in the outgoing list
 * of maps and folds them back into one entry keyed by BaseMsg.xueya. XueYaUpdataSynthesis chooses
 * its branch from the shared static BaseMsg.medical_projects_id, so that field must be set before
 * it is called.
 */
package com.ixsarex.doctor.doctor.data.addprojectdata;

import android.text.TextUtils;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.vo.ProjectVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataHandle {

    /**
     * 将血压投影转化为2个model 通过-1,-2区分
     *
     * @param projectVo 初始 血压指标
     * @return 舒张压和收缩压集合
     */
    public static List XueYaDecompose(ProjectVo projectVo) {
        List bloodPressureList = new ArrayList();
        // Default halves used when exam_value is null or empty, so both entries get "0". Splitting
        // "120/80" gives ["120","80"]. A value without "/", such as "120", gives a one-element
        // array, and the diastolic entry's exam_value is then left unset by the length check
        // below.
        String[] bloodArray = {"0", "0"};
        if (projectVo.getExam_value() != null && !"".equals(projectVo.getExam_value())) {
            String bloodPressure = projectVo.getExam_value();
            if (bloodPressure != null & !"".equals(bloodPressure)) {
                bloodArray = bloodPressure.split("/");
            }
        }
        ProjectVo shousuoyaVo = new ProjectVo();
        // The ids "-1" and "-2" are the markers XueYaAddSynthesis searches for under
        // "medical_projects_id", so both places must use the same values.
        shousuoyaVo.setId("-1"); //表示收缩压
        shousuoyaVo.setChi_name(BaseMsg.mApplication.getString(R.string.shousuoya));
        shousuoyaVo.setUnit(BaseMsg.mApplication.getString(R.string.mmHg));
        // Both halves carry the whole unsplit scope string.
        shousuoyaVo.setScope(projectVo.getScope());
        if (bloodArray != null && bloodArray.length > 0) {
            shousuoyaVo.setExam_value(bloodArray[0]);
        }
        bloodPressureList.add(shousuoyaVo);
        ProjectVo shuzhangyaVo = new ProjectVo();
        shuzhangyaVo.setId("-2"); //表示舒张压
        shuzhangyaVo.setChi_name(BaseMsg.mApplication.getString(R.string.shuzhangya));
        shuzhangyaVo.setUnit(BaseMsg.mApplication.getString(R.string.mmHg));
        shuzhangyaVo.setScope(projectVo.getScope());
        if (bloodArray != null && bloodArray.length > 1) {
            shuzhangyaVo.setExam_value(bloodArray[1]);
        }
        bloodPressureList.add(shuzhangyaVo);
        return bloodPressureList;
    }

    /**
     * 将收缩压舒张压从集合中移除，合并成总的血压
     *
     * @param returnList 指标集合
     * @param gaoyaValue 收缩压
     * @param diyaValue  舒张压
     * @param scope      标准值
     * @return 处理后的集合
     */
    public static List XueYaAddSynthesis(List returnList, String gaoyaValue, String diyaValue, String scope) {
        List<Map> bloodPressureMaps = new ArrayList<>();
        //先将hamap 遍历找出收缩压和舒张压
        for (int i = 0; i < returnList.size(); i++) {
            // Each element must be a HashMap, otherwise the cast throws. Matches are gathered
            // first and removed in a second loop, because removing inside this indexed loop would
            // shift later elements and skip some.
            Map map = (HashMap) returnList.get(i);
            String medical_projects_id = (String) map.get("medical_projects_id");
            if ("-1".equals(medical_projects_id) || "-2".equals(medical_projects_id)) {
                bloodPressureMaps.add(map);
            }
        }
        for (int i = 0; i < bloodPressureMaps.size(); i++) {
            // remove(Object) drops the first element equal to the map, and maps compare by
            // content.
            returnList.remove(bloodPressureMaps.get(i));
        }
        // 血压的id 个人的值，标准值
        if (!TextUtils.isEmpty(gaoyaValue) && !TextUtils.isEmpty(diyaValue)) {
            Map map = new HashMap();
            map.put("medical_projects_id", BaseMsg.xueya);
            map.put("exam_value", gaoyaValue + "/" + diyaValue);
            map.put("scope", scope);
            returnList.add(map);
        }
        return returnList;
    }

    /**
     * 将血压更新
     *
     * @param returnList  更新用的集合
     * @param projectVo   原指标，血压值格式 xxx/xxx
     * @param gaoyaValue  收缩压 xxx
     * @param diyaValue   舒张压 xxx
     * @param sendtime    时间
     * @return 更新后的指标
     */
    public static ProjectVo XueYaUpdataSynthesis(List returnList, ProjectVo projectVo, String gaoyaValue, String diyaValue, long sendtime) {
        String gao_di = "";
        ProjectVo updatedVo = new ProjectVo();
        // Fallback halves taken from the stored value, used when only one new half is given. For
        // example, a stored value of "120/80" with gaoyaValue "130" and diyaValue "" gives
        // "130/80".
        String[] xueyaArray = {"0", "0"};
        if (projectVo.getExam_value() != null && !"".equals(projectVo.getExam_value())) {
            String bloodPressure = projectVo.getExam_value();
            if (bloodPressure != null && !"".equals(bloodPressure)) {
                xueyaArray = bloodPressure.split("/");
            }
        }
        Map map = new HashMap();
        // The branch follows the global BaseMsg.medical_projects_id, not projectVo.
        if (BaseMsg.xueya.equals(BaseMsg.medical_projects_id)) {//血压更新

            // If both new halves are "", gao_di stays "" and is stored as the value.
            if (!"".equals(gaoyaValue) && !"".equals(diyaValue)) {
                gao_di = gaoyaValue + "/" + diyaValue;
            } else if (!"".equals(gaoyaValue)) {
                gao_di = gaoyaValue + "/" + xueyaArray[1];
            } else if (!"".equals(diyaValue)) {
                gao_di = xueyaArray[0] + "/" + diyaValue;
            }
            updatedVo.setExam_value(gao_di);
            updatedVo.setMedical_projects_id(BaseMsg.xueya);
            map.put("exam_value", gao_di);
            map.put("medical_projects_id", BaseMsg.xueya);
        } else {
            // Outside blood pressure, the new value is read from the "exam_value" key of the first
            // map the caller put into returnList.
            if (returnList.size() > 0) {
                gao_di = ((HashMap) returnList.get(0)).get("exam_value").toString();
            }
            map.put("medical_projects_id", projectVo.getMedical_projects_id());
            map.put("exam_value", gao_di);
            updatedVo.setExam_value(gao_di);
            updatedVo.setMedical_projects_id(BaseMsg.medical_projects_id);
        }
        // returnList is also an output: the caller's list ends up holding exactly this one update
        // map.
        returnList.clear();
        // Fields common to both branches. exam_time goes into the map as a long but into the
        // returned ProjectVo as a string, and status is always "1".
        map.put("person_id", projectVo.getPerson_id());
        map.put("id", projectVo.getId());
        map.put("exam_time", sendtime);
        map.put("status", "1");
        returnList.add(map);
        updatedVo.setId(projectVo.getId());
        updatedVo.setExam_time(sendtime + "");
        updatedVo.setPerson_id(projectVo.getPerson_id());
        updatedVo.setStatus("1");
        return updatedVo;
    }

    /**
     * 比较 个人的值是否超过了标准值
     *
     * @param medicalProjectsId  代表是什么指标
     * @param examvalue          个人值
     * @param scope              标准值
     * @return 如果个人的值超过了设置值
     */
    public static String compare(String medicalProjectsId, String examvalue, String scope) {
        // A null or empty scope returns null, meaning the value is treated as not out of range.
        if (TextUtils.isEmpty(scope)) {
            return null;
        }
        if (BaseMsg.xueya.equals(medicalProjectsId)) {//如果是 血压的化
            String diastolicMaxText = "0";
            String systolicMaxText = "0";
            // Worked example: examvalue "150/85" with scope "60~90--90~140". scopes[0] "60~90" is
            // the diastolic range and scopes[1] "90~140" the systolic range, the reverse of the
            // examvalue order. The maxima are 90 and 140, and 150 > 140, so the id is returned.
            String[] arry = examvalue.split("/");
            String gaoya_shousuo = arry[0];
            String dilya_shuzhang = arry[1];
            double gaoya_shousuo_value = Double.parseDouble(gaoya_shousuo);
            double dilya_shuzhang_value = Double.parseDouble(dilya_shuzhang);
            String[] scopes = scope.split("--");
            String systolicScope = scopes[1];
            String diastolicScope = scopes[0];
            diastolicMaxText = diastolicScope.split("~")[1];
            double diastolicMax = Double.parseDouble(diastolicMaxText);
            systolicMaxText = systolicScope.split("~")[1];
            double systolicMax = Double.parseDouble(systolicMaxText);
            if (gaoya_shousuo_value > systolicMax || dilya_shuzhang_value > diastolicMax) {
                return medicalProjectsId;
            }
        } else {//不是血压
            if (!TextUtils.isEmpty(scope)) {
                double value = Double.parseDouble(examvalue);
                // Only the upper bound is checked, so values below the minimum return null. For
                // example, scope "3.9--6.1" with value 7 returns the id. A scope without "--",
                // such as "5", is treated as the maximum itself.
                if (scope.contains("--")) {
                    String[] scopes = scope.split("--");
                    String minscopes = scopes[0];
                    String maxscopes = scopes[1];
                    double maxscope = Double.parseDouble(maxscopes);
                    if (value > maxscope) {
                        return medicalProjectsId;
                    }
                } else {
                    double values = Double.parseDouble(scope);
                    if (value > values) {
                        return medicalProjectsId;
                    }
                }
            }
        }
        // null means within range; callers get the id back only for an out-of-range value.
        return null;
    }
}
