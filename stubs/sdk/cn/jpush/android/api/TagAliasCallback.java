/* Stand-in for the JPush push SDK (cn.jpush.android.api): result of setting an alias. */
package cn.jpush.android.api;

import java.util.Set;

/**
 * Told the result of JPushInterface.setAlias; code 0 means success.
 */
public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
