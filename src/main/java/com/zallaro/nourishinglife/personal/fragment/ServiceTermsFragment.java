/*
 * Shows the service terms screen. initView sets the header title and points the back button at the
 * fragment's click handling. It then finds the agreement TextView and calls initData. initData
 * reads a raw text resource line by line and renders the joined text as HTML in that view.
 */
package com.zallaro.nourishinglife.personal.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.personal.fragment.handler.ServiceTermsUIHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ServiceTermsFragment extends BaseFragment {

    /**
     * Agreement text view; it is assigned in initView just before initData runs, and initData
     * writes into it, so that order must be kept.
     */
    private TextView mRuleOne;

    @Override
    public Class<? extends BaseUIHandler> getUIHandlerClass() {
        return ServiceTermsUIHandler.class;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_user_agreement;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        TextView tv = (TextView) view.findViewById(R.id.header_title);
        tv.setText("用户服务条款");

        ImageButton mBack = (ImageButton) view.findViewById(R.id.header_back);
        mBack.setImageResource(R.drawable.back);
        // Back taps reach onClick, which only passes them on to the base fragment.
        mBack.setOnClickListener(this);

        mRuleOne = (TextView) view.findViewById(R.id.agreement_tent);
        initData();
    }

    /**
     * Any read or parse failure is only printed, and the view keeps the text its layout gave it;
     * the stream is closed in finally on every path.
     */
    private void initData() {
        InputStream is = null;
        try {
            is = getResources().openRawResource(R.raw.service);
            StringBuilder builder = new StringBuilder();
            if (is != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line = "";
                while ((line = reader.readLine()) != null) {
                    // readLine drops line terminators, so one is appended again; lines "a" and "b"
                    // become "a\nb\n".
                    builder.append(line + "\n");
                }
                // The text is set only after the whole resource has been read.
                mRuleOne.setText(Html.fromHtml(builder.toString()));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // is stays null if openRawResource throws, so the close is guarded.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
