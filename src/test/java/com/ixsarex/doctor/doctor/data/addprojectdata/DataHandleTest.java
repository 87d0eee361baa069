/*
 * Tests the DataHandle rules behind the value screens, with no screens involved. A blood pressure
 * record is split into two rows, and rows are merged back into one xueya row. An update with a
 * blank half keeps the stored half. compare flags only values above a scope's upper bound.
 * BaseMsg.medical_projects_id is set for the update case and cleared again at its end.
 */
package com.ixsarex.doctor.doctor.data.addprojectdata;

import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.vo.ProjectVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the value screens rest on: blood pressure split and merge, the range check, the dates */
@RunWith(RobolectricTestRunner.class)
public class DataHandleTest {

    /**
     * row builds a map in the shape the merge reads: an item id, a value, and the same two-part
     * scope.
     */
    private static Map<String, String> row(String id, String value) {
        Map<String, String> map = new HashMap<>();
        map.put("medical_projects_id", id);
        map.put("exam_value", value);
        map.put("scope", "60~90--90~140");
        return map;
    }

    @Test
    public void bloodPressureIsSplitIntoTwoRowsAndMergedBack() {
        ProjectVo record = new ProjectVo();
        record.setExam_value("128/84");
        record.setScope("60~90--90~140");
        // "128/84" must split into the id "-1" carrying 128 and the id "-2" carrying 84.
        List<ProjectVo> halves = DataHandle.XueYaDecompose(record);
        assertEquals("-1", halves.get(0).getId());
        assertEquals("128", halves.get(0).getExam_value());
        assertEquals("-2", halves.get(1).getId());
        assertEquals("84", halves.get(1).getExam_value());

        List rows = new ArrayList();
        rows.add(row("3", "60"));
        rows.add(row("-1", "130"));
        rows.add(row("-2", "85"));
        // The -1 and -2 rows must become one row with the id BaseMsg.xueya and the value "130/85",
        // after the untouched row "3", so three rows become two.
        rows = DataHandle.XueYaAddSynthesis(rows, "130", "85", "60~90--90~140");
        assertEquals(2, rows.size());
        assertEquals("3", ((Map) rows.get(0)).get("medical_projects_id"));
        assertEquals(BaseMsg.xueya, ((Map) rows.get(1)).get("medical_projects_id"));
        assertEquals("130/85", ((Map) rows.get(1)).get("exam_value"));

        // a modify with one half blank keeps the stored other half
        record.setId("7");
        record.setMedical_projects_id(BaseMsg.xueya);
        BaseMsg.medical_projects_id = BaseMsg.xueya;
        // The first half is blank, so the stored 128 is kept and joined with 88. The record keeps
        // the id 7, and the time comes back as the string "1700000000".
        ProjectVo updated = DataHandle.XueYaUpdataSynthesis(new ArrayList(), record, "", "88", 1700000000L);
        assertEquals("128/88", updated.getExam_value());
        assertEquals("7", updated.getId());
        assertEquals("1700000000", updated.getExam_time());
        BaseMsg.medical_projects_id = "";
    }

    @Test
    public void onlyValuesAboveTheUpperBoundAreOutOfRange() {
        // Against "3.9--6.1", 6.2 is above 6.1 and returns the id, while 3.0 returns null even
        // though it is below 3.9. A single number is the bound itself. An empty scope never flags
        // a value.
        assertEquals("2", DataHandle.compare("2", "6.2", "3.9--6.1"));
        assertNull(DataHandle.compare("2", "3.0", "3.9--6.1"));
        assertEquals("4", DataHandle.compare("4", "101", "100"));
        assertNull(DataHandle.compare("3", "60", ""));
        // The first value is checked against 140 and the second against 90. 141/80 and 120/91 are
        // flagged, while 140/90 on both bounds is not, so a value equal to a bound still counts as
        // in range.
        assertEquals(BaseMsg.xueya, DataHandle.compare(BaseMsg.xueya, "141/80", "60~90--90~140"));
        assertEquals(BaseMsg.xueya, DataHandle.compare(BaseMsg.xueya, "120/91", "60~90--90~140"));
        assertNull(DataHandle.compare(BaseMsg.xueya, "140/90", "60~90--90~140"));
    }
}
