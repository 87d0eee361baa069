/*
 * Contact picker that lists phone contacts. If READ_CONTACTS is already granted it reads them at
 * once; otherwise it asks and reads in the permission callback. Each phone row becomes a
 * ContactBean in the shared list shown by the inner adapter. Tapping a row returns that bean under
 * "contactmsg" with result code 1 and finishes. initEvent must run before loadData, because
 * loadData ends by notifying the adapter that initEvent creates.
 */
package com.ixsarex.doctor.doctor.contact_person;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.util.ReturnButton;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.vo.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录：列出手机联系人，点击一个后以结果码1返回，"contactmsg"为ContactBean
 */
public class ContactListActivity extends BaseActivity {

    /**
     * Only matched in onRequestPermissionsResult to recognise this activity's own request.
     */
    private static final int REQUEST_READ_CONTACTS = 1;
    private TextView mTextTop;
    private ListView mListContact;
    private TextView mTextEmpty;//没有联系人时显示
    /**
     * Shared by loadData, the adapter and the click handler; ListView positions equal list indexes
     * because no header view is added.
     */
    private List<ContactBean> list = new ArrayList<>();
    private ContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        initView();
        // The adapter and empty view are set before any data load, so the screen shows the empty
        // text while permission is pending.
        initEvent();
        //读取通讯录需要权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadData();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        }
    }

    public void initView() {
        new ReturnButton(this);//初始化返回键
        mTextTop = (TextView) findViewById(R.id.text_top);
        mListContact = (ListView) findViewById(R.id.list_contact);
        mTextEmpty = (TextView) findViewById(R.id.text_contact_empty);
    }

    public void initEvent() {
        mTextTop.setText(R.string.tongxunlu);
        adapter = new ContactAdapter();
        mListContact.setAdapter(adapter);
        // The empty view shows while permission is pending, after a refusal, and when the query
        // returns no rows.
        mListContact.setEmptyView(mTextEmpty);
        mListContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //返回选中的联系人
                Intent intent = new Intent();
                // position indexes list directly, matching getItem, which returns
                // list.get(position).
                intent.putExtra("contactmsg", list.get(position));
                // Callers must check for result code 1; leaving with back instead keeps the
                // default canceled result.
                setResult(1, intent);
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_CONTACTS) {
            // An empty grantResults array, which happens when the request is interrupted, counts
            // as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadData();
            } else {
                ToastUtils.toastShort(this, R.string.contact_no_permission);
            }
        }
    }

    /**
     * 读取通讯录里有电话的联系人，按姓名排序
     */
    public void loadData() {
        // Cleared first, so a second call replaces the rows instead of appending to them.
        list.clear();
        ContentResolver resolver = getContentResolver();
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = null;
        try {
            // The phone table returns one row per number, so a contact with two numbers appears
            // twice; rows are sorted by display name ascending.
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ContactBean contactBean = new ContactBean();
                    // Column indexes 0 and 1 follow the projection order: name first, then number.
                    contactBean.setDesplayName(cursor.getString(0));
                    contactBean.setPhoneNum(cursor.getString(1));
                    list.add(contactBean);
                }
            }
        } catch (SecurityException e) {
            // Covers the permission being revoked between the check and the query; the rows read
            // so far are kept.
            ToastUtils.toastShort(this, R.string.contact_no_permission);
        } finally {
            // Closes the cursor whether or not the query threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Runs after failures too, so the list redraws and falls back to the empty view.
        adapter.notifyDataSetChanged();
    }

    /**
     * 联系人列表的适配器
     */
    class ContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows have both texts overwritten on every call, so no stale contact shows.
            if (convertView == null) {
                convertView = LayoutInflater.from(ContactListActivity.this).inflate(R.layout.item_contact_list, parent, false);
            }
            ContactBean contactBean = list.get(position);
            ((TextView) convertView.findViewById(R.id.text_contact_name)).setText(contactBean.getDesplayName());
            ((TextView) convertView.findViewById(R.id.text_contact_phone)).setText(contactBean.getPhoneNum());
            return convertView;
        }
    }
}
