package com.zallaro.nourishinglife.common.factory;

import android.content.Context;

import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.view.NetProgressBar;

/**
 * The actual construction is done reflectively by BaseFactory.newInstance with the given parameter
 * types and arguments.
 */
public class RunLifeFactory extends BaseFactory {


    /**
     * new instance of Fragment
     *
     * @param clazz
     * @return
     */
    public static <T> T newInstanceFragment(Class<T> clazz) {
        // Uses the no-argument constructor of the class.
        return newInstance(clazz);
    }

    /**
     * new instance netProgress,show this netProgress need to use {@code NetProgressBar.show()}
     *
     * @return
     */
    public static NetProgressBar newInstanceNetProgress() {
        // The progress bar is bound to the activity held by BaseFragment, so it needs an attached
        // owner activity. It is only created here, not shown.
        return newInstance(NetProgressBar.class, new Class[]{Context.class},
                new Object[]{BaseFragment.getOwnerActivity()});
    }

    /**
     * new instance netProgress,show this netProgress need to use {@code NetProgressBar.show()}
     *
     * @param toastMsg display messages
     * @return
     */
    public static NetProgressBar newInstanceNetProgress(String toastMsg) {
        // Needs a constructor taking (Context, String) in that exact order.
        return newInstance(NetProgressBar.class, new Class[]{Context.class, String.class},
                new Object[]{BaseFragment.getOwnerActivity(), toastMsg});
    }

    /**
     * new instance of Service
     *
     * @return
     */
    public static <T> T newInstanceService(Class<T> clazz) {
        return newInstance(clazz);
    }

    /**
     * new instance of Service
     *
     * @return
     */
    public static <T> T newInstanceService(Class<T> clazz, Context context) {
        // The target class needs a public constructor taking exactly one Context parameter.
        return newInstance(clazz, new Class[]{Context.class}, new Object[]{context});
    }

    /**
     * new instance of Service
     *
     * @return
     */
    public static <T> T newInstanceService(Class<T> clazz, Context context, BaseFragment fragment) {
        // The parameter types must match the constructor's declared types exactly; a subclass of
        // BaseFragment is passed as a BaseFragment.
        return newInstance(clazz, new Class[]{Context.class, BaseFragment.class}, new Object[]{context, fragment});
    }


}
