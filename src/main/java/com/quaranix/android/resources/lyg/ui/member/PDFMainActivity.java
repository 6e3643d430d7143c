package com.quaranix.android.resources.lyg.ui.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 合同
 * The contract screen the lists open (JobID, ContracUrl, IsSign, isToSign and, from the company's
 * list, MemberUserID): it hands the same extras on to PDFActivity, which shows, signs and voids.
 */
public class PDFMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        intent.setClass(this, PDFActivity.class);
        startActivity(intent);
        finish();
    }
}
