/*
 * Shows a back button and a list of AssignmentCollectVo records handed over in the launching
 * Intent's "value" extra. The list goes straight into an AssignmentCollectAdapter, and the screen
 * makes no network calls.
 */
package com.rd.ayd.activity.project;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.adapter.AssignmentCollectAdapter;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.vo.AssignmentCollectVo;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 待收记录
 *
 */
public class AssignmentCollectAct extends MyActivity {
    private Context context = this;
    private TextView tv_title;
    private ImageView iv_back;
    private ListView listView;
    /**
     * This empty list is replaced in onCreate by whatever the Intent carries.
     */
    private List<AssignmentCollectVo> list = new ArrayList<AssignmentCollectVo>();
    private AssignmentCollectAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_assignment_collect);
    // getSerializableExtra returns null when "value" is absent, so the list handed to the adapter
    // can be null. The cast to a typed List is unchecked.
    list = (List<AssignmentCollectVo>) getIntent().getSerializableExtra("value");
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.include_tv_title);
        tv_title.setText("待收记录");
        iv_back = (ImageView) findViewById(R.id.include_iv_left);
        iv_back.setImageResource(R.drawable.back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.assignmentcontent_lv_collect);
        // The adapter receives the same list object taken from the Intent, not a copy made here.
        adapter = new AssignmentCollectAdapter(context, list);
        listView.setAdapter(adapter);
    }
}
