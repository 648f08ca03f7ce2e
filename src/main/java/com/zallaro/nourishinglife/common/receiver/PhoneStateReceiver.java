/*
 * Turns outgoing-call and phone-state broadcasts into app broadcasts whose class.key extra names
 * MainFragment. An outgoing call, a ringing phone and an answered call all send the same
 * new_outgoing_call action. Only the idle state sends a separate idle action, so receivers can
 * tell a call from its end but not which kind of call it is.
 */
package com.zallaro.nourishinglife.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.zallaro.nourishinglife.main.fragment.MainFragment;

/**
 * Description:电话状态的监听与接听状态广播
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than an outgoing call goes to the call-state check below.
        if (intent.getAction().equals(
                "android.intent.action.NEW_OUTGOING_CALL")) {
            // 呼出
            Intent custom = new Intent();
            custom.setAction("com.intent.action.new_outgoing_call");
            custom.putExtra("class.key",
                    MainFragment.class.getName());
            // Sends a copy of custom; the same pattern repeats in each case below.
            context.sendBroadcast(new Intent(custom));
        } else {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Reads the current call state from TelephonyManager, not from the broadcast's extras.
            switch (tm.getCallState()) {

                case TelephonyManager.CALL_STATE_RINGING:
                    // 来电响铃
                    Intent custom1 = new Intent();
                    custom1.setAction("com.intent.action.new_outgoing_call");
                    custom1.putExtra("class.key",
                            MainFragment.class.getName());
                    context.sendBroadcast(new Intent(custom1));
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // 接听
                    Intent custom2 = new Intent();
                    custom2.setAction("com.intent.action.new_outgoing_call");
                    custom2.putExtra("class.key",
                            MainFragment.class.getName());
                    context.sendBroadcast(new Intent(custom2));
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // 空闲
                    Intent custom3 = new Intent();
                    custom3.setAction("com.intent.action.idle");
                    custom3.putExtra("class.key",
                            MainFragment.class.getName());
                    context.sendBroadcast(new Intent(custom3));
                    break;
            }
        }

    }

}
