package app.common.core.ui.base;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * Stand-in for the unserved app.common.core base activity: an AppCompat activity with RxLifecycle
 * bindings, as the screens that extend it use it.
 */
public abstract class BaseActivity extends RxAppCompatActivity {
}
