/*
 * Shows and edits the key/value entries listed in ConfigHelp.CONFIG_BEANS, behind a code prompt.
 * Pressing ok compares the trimmed input with a fixed code; on a match the password layout is
 * hidden and the settings layout shown. The list adapter shows each bean's key beside its current
 * value from ConfigHelp.get. Long-pressing a row toasts the key and opens a dialog prefilled with
 * that value, and its confirm button stores the trimmed text with ConfigHelp.set. Reset calls
 * ConfigHelp.cleanProp and then refreshes the list so the rows re-read their values.
 */
package com.fenberen.phone.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.phone.R;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.util.ConfigHelp;

public class ConfigSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {

    private ListView configList;
    private ConfigAdapt configAdapt;
    private EditText passWord;
    private Button ok, reset;
    private LinearLayout passLay;
    private RelativeLayout settingLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_project_settings);
        initView();
        // Runs after initView because it uses the adapter created there.
        resetView();
    }

    private void initView() {
        configList = (ListView) findViewById(R.id.configList);
        configList.setOnItemLongClickListener(this);
        // The adapter wraps the shared CONFIG_BEANS array directly, so the row count and order
        // follow that array.
        configAdapt = new ConfigAdapt(ConfigHelp.CONFIG_BEANS);
        configList.setAdapter(configAdapt);
        passLay = (LinearLayout) findViewById(R.id.passLay);
        settingLay = (RelativeLayout) findViewById(R.id.settingLay);
        passWord = (EditText) findViewById(R.id.passWord);
        ok = (Button) findViewById(R.id.ok);
        reset = (Button) findViewById(R.id.reset);
        reset.setOnClickListener(this);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a mismatch the settings layout is left as it is and a toast is shown.
                if (passWord.getText().toString().trim().equals("11331144")) {
                    passLay.setVisibility(View.GONE);
                    settingLay.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(ConfigSettingActivity.this, "密码错误！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void resetView() {
        // notifyDataSetChanged makes the ListView rebind its visible rows, and each rebind reads
        // its value again through ConfigHelp.get.
        configAdapt.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reset:
                // Clears first and refreshes afterwards, so the rows show the values as they are
                // after the reset.
                ConfigHelp.cleanProp();
                resetView();
                Toast.makeText(ConfigSettingActivity.this, "重置成功！", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter returns beens[i] for position i, so this is the bean shown in the pressed
        // row.
        ConfigHelp.ConfigBean item = (ConfigHelp.ConfigBean) adapterView.getAdapter().getItem(i);
        if (item != null) {
            Toast.makeText(this, item.getKEY() + "", Toast.LENGTH_LONG).show();
            showModifyDialog(item);
        }
        // Returning false reports the long press as not consumed.
        return false;
    }

    void showModifyDialog(ConfigHelp.ConfigBean bean) {

        if (bean != null) {
            // The editor is prefilled with the bean's current value and shown in large orange
            // text.
            final EditText editText = new EditText(this);
            editText.setText(ConfigHelp.get(bean));
            editText.setTextSize(30);
            editText.setTextColor(Color.parseColor("#FF661A"));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // A non-cancelable dialog closes only through its buttons. Confirm writes the trimmed
            // text, and cancel has no listener, so it just dismisses.
            builder.setCancelable(false);
            builder.setTitle(bean.getKEY());
            builder.setView(editText);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ConfigHelp.set(bean, editText.getText().toString().trim());
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
        }

    }

    private class ConfigAdapt extends BaseAdapter {

        /**
         * This is the same array instance passed in from ConfigHelp.CONFIG_BEANS, and no copy is
         * made.
         */
        ConfigHelp.ConfigBean[] beens;

        public ConfigAdapt(ConfigHelp.ConfigBean[] beens) {
            this.beens = beens;
        }

        @Override
        public int getCount() {
            return beens.length;
        }

        @Override
        public ConfigHelp.ConfigBean getItem(int i) {
            return beens[i];
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            ConfigHelp.ConfigBean bean = getItem(i);
            // Inflates a row only when no recycled view is offered, caching its two TextViews in a
            // ViewHolder stored as the tag. Recycled rows reuse those views.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.config_item, viewGroup, false);
                holder = new ViewHolder();
                holder.key = (TextView) view.findViewById(R.id.key);
                holder.value = (TextView) view.findViewById(R.id.value);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The key is formatted with a trailing space before it is shown.
            holder.key.setText(String.format("%s ", bean.getKEY()));
            holder.value.setText(ConfigHelp.get(bean));
            return view;
        }

        class ViewHolder {
            TextView key;
            TextView value;
        }
    }

}
