/*
 * Acts as a RelativeLayout that always lays itself and its children out as a square whose side is
 * the width it is offered.
 */
package com.zallaro.nourishinglife.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {  
   
    public SquareLayout(Context context) {  
        super(context);  
    }  
   
    public SquareLayout(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }
    
    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {  
        super(context, attrs, defStyleAttr);  
    }  
  
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // getDefaultSize with 0 takes the spec's size for the AT_MOST and EXACTLY modes and gives
        // 0 for UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0,  
                heightMeasureSpec));  
        int childWidthSize = getMeasuredWidth();  
        int childHeightSize = getMeasuredHeight();  
          
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize,View.MeasureSpec.EXACTLY);  
        // The height spec is replaced by the exact width, so an offered 300 by 500 area becomes
        // 300 by 300.
        heightMeasureSpec = widthMeasureSpec;  
        // 高度和宽度一样  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
    }  
}
