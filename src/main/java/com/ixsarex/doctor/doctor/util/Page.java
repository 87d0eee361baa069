/*
 * Holds static paging state shared across list screens: the next page number, page size, total
 * page count and a flag that gates loading the next page. calculatePage derives allPage from a
 * server total, and is_over compares page with it. clearRefresh and addData reset or extend a
 * list, and reopen the gate only when IntentUtil reports a connection.
 */
package com.ixsarex.doctor.doctor.util;

import android.app.Application;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public class Page {
    public static int page=1;//页数
    public static int pageSize=20;//每页条数
    public static int allPage=0;//总页数
    public static Application application;
    public static  boolean is_loading=true;//是否允许加载下一页
    public static boolean is_page=true;
    public static boolean is_over(){
        if(page>allPage){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Rounds up: a total of 45 gives 2 full pages with 5 left over, so allPage is 3; a total of 0
     * gives 0.
     */
    public static void calculatePage(int total) {
        int fullPages=total/pageSize;
        int rest=total%pageSize;
        if(rest==0){
            allPage=fullPages;
        }else{
            allPage=fullPages+1;
        }
    }
    public static void clearRefresh(List list, RecyclerView.Adapter adapter){
        if(list!=null) {
            list.clear();
            adapter.notifyDataSetChanged();
            page=1;
            allowLoadingIfOnline();
        }
    }
    public static void addData(List list, List more, RecyclerView.Adapter adapter){
        list.addAll(more);
        adapter.notifyDataSetChanged();
        allowLoadingIfOnline();
    }
    public static void allowLoadingIfOnline(){
        if(IntentUtil.is_have_internet(application)){
            is_loading=true;
        }else{
            is_loading=false;
        }
    }
}
