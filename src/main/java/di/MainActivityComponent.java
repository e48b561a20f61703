/*
 * Injection entry point through which a component fills MainActivity's dependencies.
 */
package di;

import com.jalmetra.lifepoints.ui.activity.MainActivity;

/** Members injection of MainActivity, which its Hilt_MainActivity base calls on the component. */
public interface MainActivityComponent {
    void injectMainActivity(MainActivity mainActivity);
}
