/*
 * Wraps a target in a dynamic proxy that checks login before UI events reach it. For a
 * UIClickAbleInvokerImpl target, invoke follows its command, that command's handler and the
 * handler's bundle to a list of view ids. A call whose first argument is a listed view goes to the
 * handler's forwardLoginFragment while its fragment reports no login, and otherwise reaches the
 * target unchanged.
 */
package com.zallaro.nourishinglife.activity.fragment.proxy;

import android.os.Bundle;
import android.view.View;

import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.command.UIBaseCommand;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class UIClickAbleInvokerProxy implements InvocationHandler {
	
    /**
     * 代理对象
     */
	private Object mTarget;
	
	/**
	 * The proxy implements only the interfaces that the target's own class declares, not those of
	 * its superclasses.
	 */
	public Object bind(Object target) {
		this.mTarget = target;
        return Proxy.newProxyInstance(mTarget.getClass().getClassLoader(),
        								mTarget.getClass().getInterfaces(), this);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
	    Object result = null;
		// For any other target, and whenever the command, its handler or their types do not fit,
		// the call is swallowed and null returned. A primitive boolean return such as
		// onItemLongClick then gets false instead.
		if (mTarget instanceof UIClickAbleInvokerImpl) {
			UIBaseCommand uiCommand = ((UIBaseCommand) ((BaseUIHandler) mTarget).getUiCommand());
			if (uiCommand != null) {
			    BaseUIHandler uiHandler = (BaseUIHandler) uiCommand.getUiHandler();
			    if (uiHandler != null) {
			        Bundle bundle = uiHandler.getBundle();
			        if (bundle != null) {
			            int needId = -1;

			            // 需要登录才能点击的View id
			            int[] needIds = bundle.getIntArray("need.id.key");
    			        int currentId = -1;
    			        boolean found = false;
                        if (needIds != null && args != null) {
                            // For item callbacks the first argument is the AdapterView, so the
                            // list's own id is matched, and non-View first arguments never match.
                            View view = args[0] instanceof View ? (View) args[0] : null;
                            if (view != null) {
    			                currentId = view.getId();
                                // Example: with ids {5, 7}, a view with id 7 sets needId to 7,
                                // while id 9 leaves found false and the call passes through.
                                for (int id : needIds) {
                                    if (id == currentId) {
                                        needId = id;
                                        found = true;
                                        break;
                                    }
                                }
                            }
                        }

                        if (found) {
                            BaseFragment fragment = uiHandler.getFragment();
                            if (fragment != null) {
                                if (!fragment.isLogin()) {
                                    // getMethod finds the public two-argument overload inherited
                                    // from BaseUIHandler, and needId is boxed to Integer.
                                    java.lang.reflect.Method forwardLoginFragment = uiHandler.getClass()
                                            .getMethod("forwardLoginFragment", Integer.class, Bundle.class);
                                    forwardLoginFragment.invoke(uiHandler, needId, bundle);

                                } else {
                                    result = method.invoke(mTarget, args);
                                }
                            }

                        } else {
                            result = method.invoke(mTarget, args);
                        }

			        } else {
			            result = method.invoke(mTarget, args);
			        }
			    }
			}
		}

		// A dynamic proxy cannot return null for a primitive return type without a
		// NullPointerException, so a blocked or swallowed long click reports false.
		if (result == null && method.getReturnType() == boolean.class) {
			result = false;
		}
		return result;
	}
}
