/*
 * Base handler that keeps the context, the owning fragment, an arguments bundle and a UICommand in
 * protected fields for subclasses and the click proxy to read. Its navigation methods delegate to
 * the owning fragment and do nothing while that fragment is null, so a handler can be built first
 * and attached later through setFragment. The three event callbacks are empty defaults, and long
 * clicks are reported as not consumed.
 */
package com.zallaro.nourishinglife.activity.fragment.handler;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.command.UICommand;
import com.zallaro.nourishinglife.common.factory.RunLifeFactory;
import com.zallaro.nourishinglife.personal.fragment.LoginFragment;

/**
 * 基类UIHandler
 */
public abstract class BaseUIHandler implements UIHandler {
	
	public BaseUIHandler() {}
	public BaseUIHandler(Context context, BaseFragment fragment, Bundle argument) {
		this.mContext = context;
		this.mFragment = fragment;
		this.mArguments = argument;
	}

	public Bundle getBundle() {
		return mArguments;
	}

	public void setBundle(Bundle argument) {
		this.mArguments = argument;
	}

	public Context getContext() {
		return mContext;
	}
	public void setContext(Context context) {
		this.mContext = context;
	}

	public BaseFragment getFragment() {
		return mFragment;
	}

	/**
	 * The cast is unchecked and type is never read, so a wrong type only fails with a
	 * ClassCastException where the caller uses the result.
	 */
	public <T> T getOwnerFragment(Class<T> type) {
	    return (T) mFragment;
	}

	public void setFragment(BaseFragment fragment) {
		this.mFragment = fragment;
	}

	public UICommand getUiCommand() {
		return mUiCommand;
	}

	public void setUiCommand(UICommand uiCommand) {
		this.mUiCommand = uiCommand;
	}

	/**
	 * A null class gives null instead of reaching the factory.
	 */
	public <F extends BaseFragment> F newInstanceFragment(Class<F> fragment) {
		if (fragment == null)
			return null;

		return RunLifeFactory.newInstanceFragment(fragment);
	}

    @Override
    public void forwardLoginFragment(Integer needId) {
        forwardLoginFragment(needId, null);
    }

    /**
     * A new LoginFragment is opened with the given bundle, and needId is not passed on from here.
     */
    public void forwardLoginFragment(Integer needId, Bundle bundle) {
        forwardFragment(newInstanceFragment(LoginFragment.class), bundle);
    }

    /**
     * Each navigation helper below does nothing when no fragment is attached.
     */
    public void forwardFragment(BaseFragment fragment) {
        if (mFragment != null) {
            mFragment.forwardFragment(fragment);
        }
    }

    public void forwardFragment(BaseFragment fragment, Bundle bundle) {
        if (mFragment != null) {
            mFragment.forwardFragment(fragment, bundle);
        }
    }

    public void forwardFragment(BaseFragment fragment, boolean replace) {
        if (mFragment != null) {
            mFragment.forwardFragment(fragment, replace);
        }
    }

    public void backFragment() {
        if (mFragment != null) {
            mFragment.backFragment();
        }
    }

    public void backFragment(Class<? extends BaseFragment> to) {
        if (mFragment != null) {
            mFragment.backFragment(to);
        }
    }

    public void backFragment(int step) {
        if (mFragment != null) {
            mFragment.backFragment(step);
        }
    }

    public void backFragment(Bundle bundle) {
        if (mFragment != null) {
            mFragment.backFragment(bundle);
        }
    }

    public void backFragment(Class<? extends BaseFragment> to, Bundle bundle) {
        if (mFragment != null) {
            mFragment.backFragment(to, bundle);
        }
    }

    public void backToMain() {
        if (mFragment != null) {
            mFragment.backToMain();
        }
    }

    /**
     * Back handling defaults to going back one fragment, and subclasses can override it.
     */
    protected void onClickBack() {
        backFragment();
    }

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	/**
	 * mArguments is where the click proxy looks for the ids of views that need a login.
	 */
	protected Context mContext;
	protected BaseFragment mFragment;
	protected Bundle mArguments; 
	protected UICommand mUiCommand; 
}
