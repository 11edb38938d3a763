/*
 * Decides at launch between a first-run agreement screen and going straight to SplashActivity,
 * using the boolean "IsFirstRunWelcome" in the "AppStartFirstActions" preferences, which defaults
 * to true. On first run it builds agreement text in which the terms title and the privacy title
 * are clickable links that open HelpActivity on the matching page. The start button moves on to
 * SplashActivity and clears the flag through clearFirstRunWelcome, so later launches skip this
 * screen. Any exception during setup also falls through to SplashActivity.
 */
package com.ss.phont.privacy;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.abeauty.camerwzl.R;
import com.ss.phont.SplashActivity;
import com.umeng.analytics.MobclickAgent;

public class PrivacyActivity extends AppCompatActivity {
    private TextView privacyText;
    private TextView privacyStartButton;
    private SpannableStringBuilder agreementText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Height over width picks the layout: 2340x1080 gives about 2.17, above 1.9, so the
            // tall layout is used, while 1920x1080 gives about 1.78 and uses the regular one.
            float form = ((getResources().getDisplayMetrics().heightPixels * 1f / getResources().getDisplayMetrics().widthPixels * 1f));
            if (form > 1.9) {
                setContentView(R.layout.activity_privacy_tall);
            } else {
                setContentView(R.layout.activity_privacy);
            }
            MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
            // Automatic activity tracking is turned off because this page is reported by hand with
            // onPageStart and onPageEnd in onResume and onPause.
            MobclickAgent.openActivityDurationTrack(false);
            if (getSharedPreferences("AppStartFirstActions", MODE_PRIVATE)
                    .getBoolean("IsFirstRunWelcome", true)) {

                privacyText = (TextView) findViewById(com.abeauty.camerwzl.R.id.privacy_text);
                privacyStartButton = (TextView) findViewById(com.abeauty.camerwzl.R.id.privacy_start);
                privacyStartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Splash is started and this screen finished before the flag is cleared;
                        // the clear uses apply(), so the write is asynchronous.
                        Intent intent = new Intent(PrivacyActivity.this, SplashActivity.class);
                        startActivity(intent);
                        PrivacyActivity.this.finish();
                        PrivacyActivity.clearFirstRunWelcome(PrivacyActivity.this);
                    }
                });

                try {

                    String teams_of_service = getResources().getString(com.abeauty.camerwzl.R.string.teams_service_text);
                    String privacy_policy = getResources().getString(com.abeauty.camerwzl.R.string.privacy_policy_text);
                    String str = getResources().getString(com.abeauty.camerwzl.R.string.teams_service_detail);
                    agreementText = new SpannableStringBuilder("");
                    agreementText.append(str);
                    int begin_pos = 0;
                    int end_pos = 0;


                    // Each title must appear inside the detail string. The span covers its first
                    // match, from its index to index plus title length, so a title at index 12
                    // with 7 characters spans 12 to 19, end exclusive. With no match indexOf
                    // returns -1 and setSpan throws, and the outer catch then opens the splash
                    // screen.
                    begin_pos = str.indexOf(teams_of_service);
                    end_pos = begin_pos + teams_of_service.length();

                    // Opening HelpActivity with 206 shows the terms page, and the entry animation
                    // is applied right after startActivity.
                    agreementText.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(PrivacyActivity.this, HelpActivity.class);

                            i.putExtra("show_or_hide_title", 101);
                            i.putExtra("switch_webview_select", 206);
                            startActivity(i);
                            PrivacyActivity.this.overridePendingTransition(com.abeauty.camerwzl.R.anim.activity_in, 0);
                        }
                    }, begin_pos, end_pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    agreementText.setSpan(new ForegroundColorSpan(0xfff4a6d0),
                            begin_pos, end_pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    agreementText.setSpan(new UnderlineSpan(), begin_pos, end_pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    begin_pos = str.indexOf(privacy_policy);
                    end_pos = begin_pos + privacy_policy.length();

                    // Same link setup for the privacy title, passing 205 so HelpActivity loads the
                    // privacy page.
                    agreementText.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(PrivacyActivity.this, HelpActivity.class);

                            i.putExtra("show_or_hide_title", 101);
                            i.putExtra("switch_webview_select", 205);
                            startActivity(i);
                            PrivacyActivity.this.overridePendingTransition(com.abeauty.camerwzl.R.anim.activity_in, 0);

                        }
                    }, begin_pos, end_pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    agreementText.setSpan(new ForegroundColorSpan(0xfff4a6d0), begin_pos,
                            end_pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    agreementText.setSpan(new UnderlineSpan(), begin_pos, end_pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // LinkMovementMethod is needed for taps on a ClickableSpan to reach onClick;
                    // without it the spans only change the look of the text.
                    privacyText.setMovementMethod(LinkMovementMethod.getInstance());
                    privacyText.setText(agreementText);
                } catch (Resources.NotFoundException e) {
                }
            } else {
                // When the agreement was already accepted, the screen forwards to splash at once
                // and is finished.
                Intent intent = new Intent(this, SplashActivity.class);
                this.startActivity(intent);
                this.finish();
            }

            //清空窗口的背景图片, 不要默认的，也能提高效率
            getWindow().setBackgroundDrawable(null);
        }
        catch(Exception ex)
        {
            Intent intent = new Intent(this, SplashActivity.class);
            this.startActivity(intent);
            this.finish();
        }
    }

    /**
     * Marks the agreement as accepted by writing false to the same key onCreate reads; being
     * static, it needs only a Context.
     */
    public static void clearFirstRunWelcome(Context context) {
        context.getSharedPreferences("AppStartFirstActions", Context.MODE_PRIVATE).edit()
                .putBoolean("IsFirstRunWelcome", false).apply();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);          //统计时长
        MobclickAgent.onPageStart("PrivacyActivity"); //统计页面
        // Text and movement method are applied again on each resume. privacyText is only assigned
        // on the first-run path; the other paths call finish() inside onCreate, and Android then
        // skips onResume.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(agreementText);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("PrivacyActivity");
    }
}
