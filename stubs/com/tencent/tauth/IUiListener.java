/*
 * Stand-in for the QQ open SDK (no registry serves it): QQ is a host app and a sign-in
 * service, so this only lets the shell run. See README.md.
 */
package com.tencent.tauth;

/** Receives the answer to a QQ call. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
