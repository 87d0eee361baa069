/*
 * Caches the data tab's project list and the exam-member list in the local xUtils database, and
 * orders members into an ArrayAdapter. Project rows are keyed by the active person id together
 * with BaseConfigure.dataFragmentURL: savedata replaces all rows for that pair, and selectData
 * reads them back. The active person is BaseMsg.data_person_id, or BaseMsg.person_id when that is
 * empty. DbException is printed and swallowed, so a failed read returns null and a failed write
 * leaves whatever rows were already stored.
 */
package com.ixsarex.doctor.doctor.data;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.MyDb;
import com.ixsarex.doctor.doctor.vo.ExamPeopleVo;
import com.ixsarex.doctor.doctor.vo.ProjectVo;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class DataModile {
    /**
     * A single shared instance that callers use through DataModile.dao.
     */
    public static DataModile dao = new DataModile();
    /**
     * 获取本地数据
     *
     * @return
     */
    public List selectData() {
        String person_id;
        if ("".equals(BaseMsg.data_person_id)) {
            person_id = BaseMsg.person_id;
        } else {
            person_id = BaseMsg.data_person_id;
        }
        List list = null;
        try {
            // If the query throws, list stays null and that null is returned.
            list = MyDb.getMyDb().getDB().selector(ProjectVo.class).where("person_id", "=", person_id)
                    .and("url", "=", BaseConfigure.dataFragmentURL).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 保存本地数据
     *
     * @param list
     */
    public void savedata(List list) {
        String person_id;
        if ("".equals(BaseMsg.data_person_id)) {
            person_id = BaseMsg.person_id;
        } else {
            person_id = BaseMsg.data_person_id;
        }
        if (list != null) {
            try {
                // Rows for this person and URL are deleted first, so projects missing from the new
                // list do not linger; a null list skips the delete and keeps the old cache.
                MyDb.getMyDb().getDB().delete(ProjectVo.class, WhereBuilder.b("url", "=", BaseConfigure.dataFragmentURL)
                        .and("person_id", "=", person_id));
                for (int i = 0; i < list.size(); i++) {
                    ProjectVo projectVo = (ProjectVo) list.get(i);
                    // Stamping url and person_id here makes the rows match the where clause in
                    // selectData.
                    projectVo.setUrl(BaseConfigure.dataFragmentURL);
                    projectVo.setPerson_id(person_id);
                    MyDb.getMyDb().getDB().saveOrUpdate(projectVo);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存成员列表
     */
    public void savePeople(List examPeopleVos) {
        try {
            // The delete runs even when the list is null, so passing null clears this user's
            // stored members.
            MyDb.getMyDb().getDB().delete(ExamPeopleVo.class, WhereBuilder.b("userId", "=", BaseMsg.userId));
            if (examPeopleVos != null) {
                for (int j = 0; j < examPeopleVos.size(); j++) {
                    ExamPeopleVo examPeopleVo = (ExamPeopleVo) examPeopleVos.get(j);
                    MyDb.getMyDb().getDB().saveOrUpdate(examPeopleVo);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新排序成员列表
     * @param examPeopleVos
     * @param adapter
     * @param context
     */
    public void sortExamPeople(List examPeopleVos, ArrayAdapter adapter, Context context) {
        // The member whose id equals BaseMsg.person_id is moved to the front. With [A,B,C] and B
        // matching, the list becomes [B,A,C] and the next index, 2, reads C, so no element is
        // skipped.
        for (int i = 0; i < examPeopleVos.size(); i++) {
            ExamPeopleVo examPeopleVo = (ExamPeopleVo) examPeopleVos.get(i);
            if (BaseMsg.person_id.equals(examPeopleVo.getId())) {
                examPeopleVos.remove(i);
                examPeopleVos.add(0, examPeopleVo);
            }
        }
        for (int j = 0; j < examPeopleVos.size(); j++) {
            ExamPeopleVo examPeopleVo = (ExamPeopleVo) examPeopleVos.get(j);
            // Names are added in the reordered order, so the current person comes first when
            // present; an empty name shows R.string.me instead.
            if (!"".equals(examPeopleVo.getName())) {
                adapter.add(examPeopleVo.getName());
            } else {
                adapter.add(context.getResources().getString(R.string.me));
            }
        }
        adapter.notifyDataSetChanged();
    }
}
