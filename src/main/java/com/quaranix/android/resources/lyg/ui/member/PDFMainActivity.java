package com.quaranix.android.resources.lyg.ui.member;

/**
 * 合同查看：下载并显示合同 PDF
 * The contract viewer the contract rows open (extras JobID, ContracUrl, IsSign, isToSign,
 * MemberUserID): PDFActivity itself. isToSign "1" lets the job seeker sign or download, any other
 * value lets the company void the contract.
 */
public class PDFMainActivity extends PDFActivity {
}
