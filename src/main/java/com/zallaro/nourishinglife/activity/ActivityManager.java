/*
 * Keeps a process-wide stack of Activity instances in a static Stack and offers finishing and
 * navigation helpers built on it. Callers keep the stack current with pushStack and removeStack;
 * pushStack skips an activity already present. peekStack and popStack return null on an empty
 * stack, so the loops and finish() stop there instead of throwing. Finishing helpers pop each
 * activity before calling its finish(), while clearAll only empties the stack.
 */
package com.zallaro.nourishinglife.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Stack;

/**
 * 栈管理类
 * 
 */
public class ActivityManager {

    /** Activity栈 */
    public static final Stack<Activity> SCREEN_STACK = new Stack<Activity>();

    /**
     * 出栈
     * 
     */
    public static Activity backActivity() {
        // Same as finish(): pops and finishes the top activity and returns it, or null when empty.
        return finish();
    }

    /**
     * 返回到指定Activity，其上的Activity全部销毁
     * 
     * @param cls
     *            类
     * @return null
     */
    public static Activity backToActivity(Class<? extends BaseActivity> cls) {
        // Pops and finishes activities until the top one's class equals cls exactly; subclasses do
        // not match. With [A, B, C] and C on top, asking for A finishes C then B and leaves A. If
        // cls is absent, every activity is finished. The return value is always null.
        if (!isEmpty()) {
            while (peekStack() != null && peekStack().getClass() != cls) {
                popStack().finish();
            }
        }
        return null;
    }

    /**
     * 清除所有Activity
     * 
     */
    public static void clearAll() {
        // Only drops the references; none of the activities is finished.
        if (!isEmpty()) {
            SCREEN_STACK.clear();
        }
    }

    /**
     * 销毁当前Activity
     * 
     * @return
     */
    public static Activity finish() {
        // Returns the activity it finished, or null when the stack was empty.
        Activity activity = peekStack();
        if (activity != null) {
            popStack().finish();
        }
        return activity;
    }

    /**
     * 清空Activity
     * 
     */
    public static void finishAll() {
        if (!isEmpty()) {
            while (peekStack() != null) {
                popStack().finish();
            }
        }
    }

    /**
     * 转向Activity
     * 
     * @param context
     * @param clazz
     */
    public static void forwardActivity(Context context, Class<? extends Activity> clazz) {
        Intent intent = new Intent(context, clazz);
        // REORDER_TO_FRONT brings a running instance of the class to the front instead of starting
        // a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * 转向Activity
     * 
     * @param context
     * @param clazz
     * @param extras
     */
    public static void forwardActivity(Context context, Class<? extends Activity> clazz, Bundle extras) {
        Intent intent = new Intent(context, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * 转向Activity返回结果
     * 
     * @param context
     * @param intent
     *            包含转向Activity的intent
     * @param requestCode
     *            请求码
     */
    public static void forwardActivityForResult(Context context, Intent intent, int requestCode) {
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 转向Activity-返回结果
     * 
     * @param context
     * @param clazz
     * @param requestCode
     */
    public static void forwardActivityForResult(Context context, Class<? extends Activity> clazz, int requestCode) {
        ((Activity) context).startActivityForResult(new Intent(context, clazz), requestCode);
    }

    /**
     * 返回栈中Activity个数
     * 
     * @return
     */
    public static int getCount() {
        // Equal to SCREEN_STACK.size(), which is already 0 when empty.
        return isEmpty() ? 0 : SCREEN_STACK.size();
    }

    /**
     * 获得栈顶Activity
     * 
     * @return
     */
    public static Activity getCurrentStack() {
        return peekStack();
    }

    /**
     * 根据类获得指定一个Activity
     * 
     * @param clazz
     * @return
     */
    public static Activity getStack(Class<? extends Activity> clazz) {
        Activity resultActivity = null;
        // Iteration runs from bottom to top, so the activity pushed earliest wins when several
        // share the class.
        for (Activity stack : SCREEN_STACK) {
            if (stack != null && stack.getClass() == clazz) {
                resultActivity = stack;
                break;
            }
        }
        return resultActivity;
    }

    /**
     * 栈是否为空
     * 
     * @return
     */
    public static boolean isEmpty() {
        return SCREEN_STACK.empty();
    }

    /**
     * 查看栈顶Activity，但栈顶Activity并不释放
     * 
     * @return
     */
    public static Activity peekStack() {
        return SCREEN_STACK.isEmpty() ? null : SCREEN_STACK.peek();
    }

    /**
     * 出栈
     * 
     * @return
     */
    public static Activity popStack() {
        return SCREEN_STACK.isEmpty() ? null : SCREEN_STACK.pop();
    }

    /**
     * 压栈 入栈前检查Activity是否存在，存在则不入栈
     * 
     */
    public static void pushStack(Activity activity) {
        // contains() uses equals(), which for an Activity is identity, so the same instance is
        // never pushed twice.
        if (!SCREEN_STACK.contains(activity)) {
            SCREEN_STACK.push(activity);
        }
    }

    /**
     * activity如在栈中，释放该Activity
     * 
     * @param activity
     */
    public static void removeStack(Activity activity) {
        // Removes the instance wherever it sits, not only at the top.
        if (SCREEN_STACK.contains(activity)) {
            SCREEN_STACK.remove(activity);
        }
    }

}
