/*
 * Stand-in for JPush (no registry serves it): a push service, so this only lets the shell run.
 * See README.md.
 */
package cn.jpush.android.api;

import java.util.Set;

/** The push service's answer to setting an alias or tags: 0 when accepted. */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
