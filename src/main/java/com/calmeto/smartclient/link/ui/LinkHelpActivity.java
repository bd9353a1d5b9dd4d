/*
 * Help screen whose third tip is built from three string resources, with the middle part made into
 * an underlined link that opens the system Wi-Fi settings. initViews finds the header and tip
 * views, and initData hides the subtitle and action views, sets the title and builds the link
 * text. initListeners then wires the back icon to back().
 */
package com.calmeto.smartclient.link.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.calmeto.smartclient.R;

public class LinkHelpActivity extends AnimateBaseActivity implements View.OnClickListener {
    private TextView mTip3Tv;
    private TextView mTitleTv;
    private View mBackView;
    private TextView mNextTv;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_link_help);
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        mTip3Tv = (TextView) findViewById(R.id.tv_tip_3);
        mBackView = findViewById(R.id.iv_back);
        mTitleTv = (TextView) findViewById(R.id.tv_main_title);
        mNextTv = (TextView) findViewById(R.id.tv_action);
    }

    @Override
    protected void initData() {
        findViewById(R.id.tv_sub_title).setVisibility(View.GONE);
        findViewById(R.id.tv_sub_title_v).setVisibility(View.GONE);
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setText(getString(R.string.help_page_title));
        mBackView.setVisibility(View.VISIBLE);
        mNextTv.setVisibility(View.GONE);

        // Draws the span in #448ACA with an underline on top of the default link style; a tap
        // launches the platform Wi-Fi settings screen.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#448ACA"));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        };
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String part1 = getString(R.string.help_page_tip_3_1);
        spannableStringBuilder.append(part1);
        // The link starts right after part1, at offset part1.length().
        int index = part1.length();

        String part2 = getString(R.string.help_page_tip_3_2);
        Spanned part2Html = Html.fromHtml(part2);
        // The end uses the length of the parsed HTML, not of part2, because tags are stripped: a
        // part1 of 10 characters and a part2 of "<b>here</b>" give a span from 10 to 14.
        int index2 = index + part2Html.length();
        spannableStringBuilder.append(part2Html);


        String part3 = getString(R.string.help_page_tip_3_3);
        spannableStringBuilder.append(part3);
        // The span is set after part3 is appended, but its offsets cover only part2; exclusive
        // ends keep text inserted at either edge out of the link.
        spannableStringBuilder.setSpan(clickableSpan, index, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTip3Tv.setText(spannableStringBuilder);
        // Without LinkMovementMethod the ClickableSpan would be drawn but would not react to taps.
        mTip3Tv.setMovementMethod(LinkMovementMethod.getInstance());


    }

    @Override
    protected void initListeners() {
        mBackView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            back();
        }
    }

}
