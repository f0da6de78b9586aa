package com.telvolio.webapp.presenter;

/**
 * Base of the presenters that feed a view its data.
 */
public abstract class BasePresenter {
}
