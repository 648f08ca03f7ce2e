/*
 * A full-screen, focusable popup whose three buttons share one click listener. The caller
 * therefore tells them apart by view id. tag picks the visible buttons. With 1, only button three
 * shows. With 2, button one is hidden. Any other value shows all three.
 */
package com.zallaro.nourishinglife.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zallaro.nourishinglife.R;

/**
 * 菜单弹出窗口，按tag决定显示哪些按钮
 * 
 */
public class MenuPopupWindow extends PopupWindow {

    private View mMenuView;

    public MenuPopupWindow(Activity context, View.OnClickListener itemsOnClick,int tag) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root layout's own layout params are not applied. The
        // popup size comes from setWidth and setHeight below.
        mMenuView = inflater.inflate(R.layout.fragment_menu_popup_window, null);
        Button float_btn_one = (Button) mMenuView.findViewById(R.id.btn_one);
        Button float_btn_two = (Button) mMenuView.findViewById(R.id.btn_two);
        Button float_btn_three = (Button) mMenuView.findViewById(R.id.btn_three);
        float_btn_one.setOnClickListener(itemsOnClick);
        float_btn_three.setOnClickListener(itemsOnClick);
        float_btn_two.setOnClickListener(itemsOnClick);
        if(tag==1){
        	float_btn_two.setVisibility(View.GONE);
        	float_btn_one.setVisibility(View.GONE);
        }else if(tag==2){
        	float_btn_one.setVisibility(View.GONE);
        }else{
        	float_btn_one.setVisibility(View.VISIBLE);
        	float_btn_two.setVisibility(View.VISIBLE);
        	float_btn_three.setVisibility(View.VISIBLE);
        }
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(-1342177280);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

}
