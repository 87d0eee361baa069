/*
 * Maps a main-tab radio button id to its fragment and caches each fragment it creates in a static
 * SparseArray. The array is created lazily on the first call. Later calls with the same id return
 * the same instance for as long as the process lives, so a tab keeps its fragment across switches.
 */
package com.ixsarex.doctor.doctor.factory;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.data.DataFragment;
import com.ixsarex.doctor.doctor.exam.ExamFragment;
import com.ixsarex.doctor.doctor.main.MainFragment;
import com.ixsarex.doctor.doctor.mall.MallFragment;
import com.ixsarex.doctor.doctor.my.MyFragment;
import com.ixsarex.doctor.doctor.plan.PlanFragment;

/**
 * 生成fragmen的工厂
 * 
 */
public class FragmentFactory {

	private static SparseArray<Fragment> sFragments;

	/**
	 * 可以根据传递进来的checkid得到相应的fragment对象
	 */
	public static Fragment createFragment(int checkId) {
		if (sFragments == null) {
			sFragments = new SparseArray<>();
		}
		// 如果想要获取对应的fragment对象，首选从集合中去读
		Fragment fragment = sFragments.get(checkId);
		// An id with no case leaves fragment null. That null is stored and returned, and the next
		// call with that id goes through the switch again, because get returns null.
		if (fragment == null) {
			switch (checkId) {
				// 首页
				case R.id.main_rb:
					fragment = new MainFragment();
					break;

				// 商城模块
				case R.id.mall_rb:
					fragment = new MallFragment();
					break;
				//数据模块
				case R.id.data_rb:
					fragment = new DataFragment();
					break;
				//计划模块
				case R.id.plan_rb:
					fragment = new PlanFragment();
					break;
				// 我的模块
				case R.id.my_rb:
					fragment = new MyFragment();
					break;
				// 体检模块
				case R.id.exam_rb:
					fragment = new ExamFragment();
					break;

			}
			// 当集合中没有指定的fragment对象的时候，就需要临时创建一个，并且保存到集合中
			sFragments.put(checkId, fragment);
		}
		return fragment;
	}

}
