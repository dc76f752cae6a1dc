package app.common.core.ui.base;

import com.trello.rxlifecycle3.components.support.RxFragment;

/**
 * Stand-in for the unserved app.common.core base fragment: an AndroidX fragment with RxLifecycle
 * bindings, as the screens that extend it use it.
 */
public abstract class BaseFragment extends RxFragment {
}
