/*
 * Shows one notice in a WebView, with its title and time. onCreate reads the notice id from the
 * "notice" extra and calls showNoticeById. If the trader manager has no content yet, that method
 * requests it and shows an empty page. The content reply is posted to the UI handler, and
 * handleMessage shows the notice again once the manager holds the content.
 */
package com.garlefen.mobile.trader.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderActivity;

import org.apache.commons.lang.StringUtils;

public class NoticeActivity extends TraderActivity {
	WebView webView;
	/**
	 * Set from the "notice" extra, or -1 when the extra is absent. It is reused when the content
	 * reply arrives.
	 */
	long noticeId = 0;
	/**
	 * Used only to colour the empty placeholder page.
	 */
	int text_color;
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_NOTICE_RSP://通知内容
			closeProgressDialog();
			// arg1 holds nRet. On success the page is rebuilt from the manager for noticeId, not
			// from msg.obj, once the manager has content; blank content keeps the empty page and
			// asks no more.
			if(msg.arg1==0){
				if (StringUtils.isNotBlank(appRuntime.getTraderManager().getNoticeContent(noticeId)))
					showNoticeById(noticeId);
			}else{
				showErr(msg.arg1);
			}
			break;
		case MSG_TIME_OUT:// 超时
			// The timeout handling reads the message code from arg1.
			if (msg.arg1 == MSG_NOTICE_RSP) {
				closeProgressDialog();
			}
			break;
		}
	}
	
	void showNoticeById(long annouceId){
		String html;
		String content =appRuntime.getTraderManager().getNoticeContent(annouceId);
		// Blank content triggers a request and shows an empty body; a reply with content returns
		// here through message 19.
		if (StringUtils.isBlank(content)) {
			appRuntime.getTraderManager().noticeContentReq(annouceId);
			// Each colour component is printed as two hex digits. For example, red 255, green 136
			// and blue 0 give #FF8800.
			html = String.format("<html><head><meta name=\"viewport\" content=\"width=device-width,height=device-height,initial-scale=1.0,maximum-scale=1.0,minimum-scale=1.0,user-scalable=0\"><style type='text/css'>body{background-color:transparent;color:#%02X%02X%02X}</style></head><body></body></html>",
							Color.red(text_color), Color.green(text_color),
							Color.blue(text_color));
		} else {
			// The content is inserted into the body as HTML, without escaping.
			html = String.format("<html><head><meta name=\"viewport\" content=\"width=device-width,height=device-height,initial-scale=1.0,maximum-scale=1.0,minimum-scale=1.0,user-scalable=0\"><style type='text/css'>body{background-color:transparent;}</style></head><body>%s</body></html>",content);
		}
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8",
				null);
		
		// The title is set both as the screen title and in the title text view.
		String title = appRuntime.getTraderManager().getNoticeTitle(annouceId);
		setTitle(title);
		setText(R.id.textview_notice_title, appRuntime.getTraderManager().getNoticeTitle(annouceId));
		setText(R.id.textview_notice_time, appRuntime.getTraderManager().getNoticeCda(annouceId));
	}
	
	@Override
	public void onNoticesContentRsp(int nSeq,int nRet, long notid, String content) {
		System.out.print("******************************************onNoticesContentRsp******************************************");
		// notid is narrowed to int for arg2, and the content is passed as obj. handleMessage reads
		// neither and takes the content from the manager.
		android_ui_handler.obtainMessage(MSG_NOTICE_RSP, nRet, (int)notid, content).sendToTarget();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		text_color = getResources().getColor(R.color.notice_text_color);
		webView = (WebView) this.findViewById(R.id.webview_notice_content);
		
		if(getIntent()!=null){
			noticeId = getIntent().getLongExtra("notice", -1);
			showNoticeById(noticeId);
		}
	}

}
